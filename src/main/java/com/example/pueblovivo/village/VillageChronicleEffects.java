package com.example.pueblovivo.village;

import com.example.pueblovivo.config.PuebloConfig;

/**
 * Recent turning points in the chronicle keep weighing on the village for a few days. Runs once
 * per day after the stats are clamped, and clamps its own result the same way.
 */
public final class VillageChronicleEffects {
    private VillageChronicleEffects() {
    }

    public static void applyDaily(VillageMemory village, long currentDay) {
        int food = 0;
        int security = 0;
        int prosperity = 0;
        int fear = 0;
        int trust = 0;
        int morale = 0;

        // Pride after a night survived.
        if (VillageChronicle.happenedWithin(village, VillageChronicle.FLAG_SURVIVED_RAID, currentDay, 3)) {
            morale += 5;
            trust += 2;
            fear -= 6;
        }
        // Mourning after a death.
        if (VillageChronicle.happenedWithin(village, VillageChronicle.FLAG_VILLAGER_DEATH, currentDay, 2)) {
            morale -= 6;
            fear += 4;
        }
        // A new family brings hands and hope.
        if (VillageChronicle.happenedWithin(village, VillageChronicle.FLAG_FAMILY_ARRIVED, currentDay, 3)) {
            morale += 4;
            prosperity += 3;
            food -= 2;
        }
        // The first wall changes how safe the village feels.
        if (VillageChronicle.happenedWithin(village, VillageChronicle.FLAG_FIRST_WALL, currentDay, 5)) {
            security += 4;
            trust += 2;
            fear -= 4;
        }
        // Relief after leaving an emergency.
        if (VillageChronicle.happenedWithin(village, VillageChronicle.FLAG_EMERGENCY_RECOVERED, currentDay, 3)) {
            morale += 4;
            trust += 1;
        }

        // The first threat: rumours and a scout keep fear up until it is resolved, then relief.
        boolean threatResolved = village.historyFlagDay(VillageChronicle.FLAG_FIRST_THREAT_RESOLVED) > 0L;
        if (!threatResolved && VillageChronicle.happenedWithin(village, VillageChronicle.FLAG_FIRST_THREAT_STARTED, currentDay, 3)) {
            fear += 3;
            morale -= 2;
        }
        if (!threatResolved && VillageChronicle.happenedWithin(village, VillageChronicle.FLAG_FIRST_THREAT_SCOUT, currentDay, 2)) {
            fear += 4;
            security += 2;
        }
        if (VillageChronicle.happenedWithin(village, VillageChronicle.FLAG_FIRST_THREAT_RESOLVED, currentDay, 3)) {
            morale += 3;
            fear -= 2;
        }

        village.setFood(Math.min(PuebloConfig.maxFood.get(), village.food() + food));
        village.setSecurity(Math.min(PuebloConfig.maxSecurity.get(), village.security() + security));
        village.setProsperity(Math.min(PuebloConfig.maxProsperity.get(), village.prosperity() + prosperity));
        village.setFear(Math.min(PuebloConfig.maxFear.get(), village.fear() + fear));
        village.setMorale(Math.min(PuebloConfig.maxMorale.get(), village.morale() + morale));
        // setTrust keeps trust within -1000 to 1000.
        village.setTrust(village.trust() + trust);
    }
}
