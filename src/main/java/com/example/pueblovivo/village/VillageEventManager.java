/*
 * Runs the daily village updates: when village events are enabled in the config, each village goes
 * through the emergency, dynamic event, threat, repair, visible state, decoration and visitor
 * steps in that fixed order, then may get a weekly bonus or a fear penalty. The level's village
 * data is fetched once, and its method is called once after every village is done.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.config.PuebloConfig;

import net.minecraft.server.level.ServerLevel;

public final class VillageEventManager {
    private VillageEventManager() {}
    public static void tick(ServerLevel level, long day, Iterable<VillageMemory> villages) {
        if (!PuebloConfig.enableVillageEvents.get()) return;
        VillageMemoryData data = VillageMemoryData.get(level);
        for (VillageMemory village : villages) {
            VillageEmergencyManager.tick(level, village, day);
            VillageDynamicEvents.evaluate(village, day);
            VillageThreatManager.tick(level, village, day);
            VillageRepairManager.tick(level, village, day);
            VillageVisibleStateManager.tick(level, village, day);
            VillageDecorationManager.tick(level, village, day);
            VillageVisitorManager.tick(level, village, day);

            // All thresholds are strict, so a trust of exactly 650 never qualifies, and the day
            // test holds on every call made on days 0, 7, 14 and so on.
            if (village.trust() > 650 && village.prosperity() > 500 && day % 7L == 0L) {
                // Trusted, prosperous villages leave emergency weekly without a chronicle entry.
                village.setEmergency(false);
                village.addProsperity(8);
                village.addTrust(5);
            }
            if (village.fear() > 600 && level.m_46467_() % 4L == 0L) {
                // Fear keeps damaging trust while it remains high.
                village.addTrust(-2);
            }
        }
        // Runs even when there are no villages to update.
        data.m_77762_();
    }
}
