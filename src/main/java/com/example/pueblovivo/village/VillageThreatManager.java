/*
 * Advances a village's raid threat by at most one step per call. A scripted first-threat story
 * runs first: a rumour, then a scout, then a decisive night. Once the story is resolved, threat
 * either drops a level when preparation clearly outweighs fear, or climbs one level toward 3.
 * Every step that changes threat stores lastThreatDay, which feeds the one-day cooldown checked at
 * the top of tick. Threat effects shift the village's fear, morale, security, trust and
 * prosperity, write chronicle entries, and message nearby players. Some steps also spawn pillagers
 * at a random point just outside the village.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.config.PuebloConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Holds only static methods; all per-village state is read from and written to the VillageMemory
 * passed in.
 */
public final class VillageThreatManager {
    /**
     * Minimum gap in days between threat changes; with 1, a change on day 5 allows the next check
     * on day 6.
     */
    private static final int THREAT_COOLDOWN_DAYS = 1;

    private VillageThreatManager() {
    }

    /**
     * Order matters here. The story takes precedence over everything else, and reduction is tried
     * before escalation, so a village that qualifies for both only loses a level that call.
     * Abandoned or empty villages, and calls inside the cooldown, are skipped.
     */
    public static void tick(ServerLevel level, VillageMemory village, long day) {
        if (village.abandoned() || village.population() <= 0 || day - village.lastThreatDay() < THREAT_COOLDOWN_DAYS) {
            return;
        }

        if (runFirstThreatStory(level, village, day)) {
            return;
        }

        if (shouldReduceThreat(village)) {
            // shouldReduceThreat returns false at level 0 or below, so this subtraction never
            // takes the level under 0.
            village.setThreatLevel(village.threatLevel() - 1);
            village.setLastThreatDay(day);
            VillageChronicle.add(village, day, "La preparación defensiva redujo la amenaza.");
            return;
        }

        if (shouldEscalate(village)) {
            // shouldEscalate is normally false at level 3, so this usually moves 0 to 1, 1 to 2 or
            // 2 to 3. During the rumours event it can be true at 3; the cap then keeps the level
            // at 3 and the level-3 night runs again.
            int next = Math.min(3, village.threatLevel() + 1);
            village.setThreatLevel(next);
            village.setLastThreatDay(day);
            applyThreat(level, village, next);
        }
    }

    // Scripted first threat: rumour on day one, a scout on day two, the decisive night from day three.
    // While the story is running it blocks the regular threat logic.
    private static boolean runFirstThreatStory(ServerLevel level, VillageMemory village, long day) {
        // Once the resolved flag carries a day, the story is finished and the regular threat logic
        // runs from then on.
        if (village.historyFlagDay("first_threat_resolved") > 0L) {
            return false;
        }

        long startedDay = village.historyFlagDay("first_threat_started");
        // A flag day of 0 or less means the flag has not been set yet.
        if (startedDay <= 0L) {
            if (!shouldStartFirstThreat(village)) {
                return false;
            }
            startFirstThreat(level, village, day);
            return true;
        }

        // The start day counts as story day 1. Started on day 10, day 11 is story day 2 and day 12
        // is story day 3.
        long storyDay = day - startedDay + 1L;
        // The scout flag makes this step happen only once, even if calls arrive late.
        if (storyDay >= 2L && village.historyFlagDay("first_threat_scout") <= 0L) {
            spawnFirstScout(level, village, day);
            return true;
        }

        // From story day 3 on, resolution waits for night; a daytime call falls through to the
        // final return.
        if (storyDay >= 3L && isNight(level)) {
            resolveFirstThreatNight(level, village, day);
            return true;
        }

        // The story is active but no step is due, so returning true blocks the regular logic.
        // lastThreatDay stays unchanged, so the next call checks again.
        return true;
    }

    /**
     * The story needs stage 1 or more, basic projects, at least two villagers and no recorded
     * first wall. While a first wall is recorded, the story does not start.
     */
    private static boolean shouldStartFirstThreat(VillageMemory village) {
        return village.stage() >= 1
                && village.basicProjectsUnlocked()
                && village.population() >= 2
                && village.historyFlagDay("first_wall") <= 0L;
    }

    private static void startFirstThreat(ServerLevel level, VillageMemory village, long day) {
        // Math.max keeps a higher existing threat level rather than lowering it to 1.
        village.setThreatLevel(Math.max(village.threatLevel(), 1));
        village.setLastThreatDay(day);
        village.addFear(18);
        village.addMorale(-6);
        VillageChronicle.mark(village, day, "first_threat_started", "Un viajero dijo haber visto saqueadores cerca del camino.");
        notifyPlayers(level, village, "[Pueblo Vivo] Un viajero vio saqueadores cerca de " + shortId(village) + ". El Consejo recomienda preparar defensas.");
        level.m_5594_(null, village.center(), SoundEvents.f_12503_, SoundSource.NEUTRAL, 0.55F, 0.85F);
    }

    private static void spawnFirstScout(ServerLevel level, VillageMemory village, long day) {
        village.setThreatLevel(Math.max(village.threatLevel(), 2));
        village.setLastThreatDay(day);
        village.addFear(30);
        village.addSecurity(-8);
        village.addMorale(-12);
        VillageChronicle.mark(village, day, "first_threat_scout", "Un explorador saqueador observó la aldea desde los límites.");
        // Just a single pillager; the three-pillager attack is kept for a failed third night.
        spawnPillagers(level, village, 1);
        notifyPlayers(level, village, "[Pueblo Vivo] Un explorador saqueador ronda " + shortId(village) + ". La tercera noche será peligrosa si la aldea no está preparada.");
    }

    private static void resolveFirstThreatNight(ServerLevel level, VillageMemory village, long day) {
        village.setLastThreatDay(day);
        int preparation = preparationScore(village);
        // Danger is current fear plus a fixed 120; for example, fear 100 needs a preparation of
        // 220 or more.
        int danger = village.fear() + 120;
        // Both branches set first_threat_resolved, so either outcome ends the story and hands
        // control to the regular logic.
        if (preparation >= danger) {
            village.setThreatLevel(0);
            village.reduceFear(80);
            village.addSecurity(35);
            village.addMorale(70);
            village.addTrust(20);
            VillageChronicle.mark(village, day, "survived_raid", "La aldea sobrevivió su primera noche peligrosa gracias a la preparación.");
            VillageChronicle.mark(village, day, "first_threat_resolved", "El primer rumor de saqueadores terminó sin que la aldea cayera.");
            notifyPlayers(level, village, "[Pueblo Vivo] " + shortId(village) + " sobrevivió la primera amenaza. La moral de la aldea subió.");
            grantNearby(level, village, PuebloAdvancements.FIRST_THREAT_SURVIVED);
            level.m_5594_(null, village.center(), SoundEvents.f_12504_, SoundSource.NEUTRAL, 0.8F, 1.1F);
            level.m_8767_(ParticleTypes.f_123748_, village.center().m_123341_() + 0.5, village.center().m_123342_() + 1.2, village.center().m_123343_() + 0.5, 14, 1.8, 0.45, 1.8, 0.02);
        } else {
            village.setThreatLevel(3);
            village.addFear(65);
            // The security loss after an attack is read from config rather than fixed here.
            village.addSecurity(-PuebloConfig.securityDecayAfterAttack.get());
            village.addMorale(-35);
            village.addProsperity(-20);
            VillageChronicle.add(village, day, "La tercera noche trajo el primer ataque pequeño de saqueadores.");
            VillageChronicle.mark(village, day, "first_threat_resolved", "La primera amenaza terminó en combate.");
            spawnPillagers(level, village, 3);
            notifyPlayers(level, village, "[Pueblo Vivo] Primera amenaza: saqueadores atacan " + shortId(village) + ". Defiende la aldea.");
        }
    }

    /**
     * Worked example: security 100, morale 200 (adds 50) and prosperity 120 (adds 20) give 170,
     * and a recorded first wall raises it to 260. Negative morale or prosperity contributes 0
     * because of Math.max.
     */
    private static int preparationScore(VillageMemory village) {
        int preparation = village.security() + Math.max(0, village.morale() / 4) + Math.max(0, village.prosperity() / 6);
        if (village.advancedDefenseUnlocked()) {
            preparation += 70;
        }
        if (village.specialization() == VillageSpecialization.DEFENSE) {
            preparation += 60;
        }
        if (village.historyFlagDay("first_wall") > 0L) {
            preparation += 90;
        }
        return preparation;
    }

    private static boolean isNight(ServerLevel level) {
        // Position within a 24000-tick day; values from 13000 to 23000 inclusive count as night.
        long time = level.m_46468_() % 24000L;
        return time >= 13000L && time <= 23000L;
    }

    private static boolean shouldEscalate(VillageMemory village) {
        // During the pillager-rumours event, the pressure rules below are skipped. Escalation then
        // depends only on security falling short of fear plus 120, whatever the current level.
        if (village.activeEvent().equals(VillageDynamicEvent.PILLAGER_RUMORS.id())) {
            return village.security() < village.fear() + 120;
        }

        // Example: fear 200 and security 150 give 50; a FRONTIER trait adds 80 for 130, which is
        // above 120, so a level-0 village at stage 1 or more escalates.
        int pressure = village.fear() - village.security();
        if (village.emergency()) {
            pressure += 120;
        }
        if (village.food() < 140 || village.morale() < 140) {
            pressure += 45;
        }
        if (village.trait() == VillageTrait.FRONTIER) {
            pressure += 80;
        }
        if (village.trait() == VillageTrait.FEARFUL) {
            pressure += 50;
        }

        // The bar rises with each level: over 120 from level 0, over 150 from level 1, over 190
        // from level 2. Level 3 and above never escalate here.
        if (village.threatLevel() == 0) {
            return village.stage() >= 1 && pressure > 120;
        }
        if (village.threatLevel() == 1) {
            return pressure > 150;
        }
        if (village.threatLevel() == 2) {
            return pressure > 190;
        }
        return false;
    }

    private static boolean shouldReduceThreat(VillageMemory village) {
        if (village.threatLevel() <= 0) {
            return false;
        }
        // This weights things differently from preparationScore: prosperity/5, morale/6, bonuses
        // of 80 and 70, and no wall bonus. The total must beat fear by more than 260, so fear 50
        // needs more than 310.
        int preparation = village.security() + Math.max(0, village.prosperity() / 5) + Math.max(0, village.morale() / 6);
        if (village.advancedDefenseUnlocked()) {
            preparation += 80;
        }
        if (village.specialization() == VillageSpecialization.DEFENSE) {
            preparation += 70;
        }
        return preparation > village.fear() + 260;
    }

    private static void applyThreat(ServerLevel level, VillageMemory village, int threatLevel) {
        // The effects grow with the level: rumours only, then a single scout, then a dangerous
        // night that may turn into an attack.
        switch (threatLevel) {
            case 1 -> {
                village.addFear(25);
                village.addTrust(-4);
                village.addMorale(-10);
                // The chronicle day comes from level time rather than the day given to tick. Time
                // 50000 gives 50000/24000+1 = 3, and Math.max keeps it at least 1.
                VillageChronicle.add(village, Math.max(1, level.m_46468_() / 24000L + 1), "Comenzaron rumores de saqueadores.");
                notifyPlayers(level, village, "[Pueblo Vivo] Se oyen rumores de saqueadores cerca de " + shortId(village) + ".");
            }
            case 2 -> {
                village.addFear(45);
                village.addSecurity(-15);
                village.addMorale(-22);
                VillageChronicle.add(village, Math.max(1, level.m_46468_() / 24000L + 1), "Un explorador saqueador rondó los límites.");
                spawnPillagers(level, village, 1);
                notifyPlayers(level, village, "[Pueblo Vivo] Un explorador saqueador ronda la aldea " + shortId(village) + ".");
            }
            case 3 -> {
                village.addFear(65);
                village.addSecurity(-PuebloConfig.securityDecayAfterAttack.get());
                village.addMorale(-35);
                VillageChronicle.add(village, Math.max(1, level.m_46468_() / 24000L + 1), "La aldea pasó una noche peligrosa.");
                notifyPlayers(level, village, "[Pueblo Vivo] Noche peligrosa en " + shortId(village) + ": prepara murallas, antorchas o atalaya.");
                // Security here already includes the decay above. Example: security 100, morale 80
                // and fear 70 give 100+20 = 120, which is under 230, so the attack happens.
                if (village.security() + village.morale() / 4 < village.fear() + 160) {
                    village.addProsperity(-20);
                    VillageChronicle.add(village, Math.max(1, level.m_46468_() / 24000L + 1), "La noche peligrosa terminó en un ataque pequeño.");
                    spawnPillagers(level, village, 3);
                    notifyPlayers(level, village, "[Pueblo Vivo] Ataque pequeño: saqueadores entran por los límites de " + shortId(village) + ".");
                } else {
                    VillageChronicle.mark(village, Math.max(1, level.m_46468_() / 24000L + 1), "survived_raid", "La aldea sobrevivió una noche peligrosa gracias a su preparación.");
                }
            }
            // tick only passes levels 1 to 3; any other value changes nothing.
            default -> {
            }
        }
    }

    private static void spawnPillagers(ServerLevel level, VillageMemory village, int count) {
        // All pillagers of one call share a single edge point and are spread a few blocks around
        // it.
        BlockPos base = edgeSpawn(level, village);
        for (int i = 0; i < count; i++) {
            // Each pillager's spot is moved by a random amount of up to 3 blocks either way on x
            // and z, then raised to the surface.
            BlockPos pos = base.m_7918_(level.f_46441_.m_188503_(7) - 3, 0, level.f_46441_.m_188503_(7) - 3);
            pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
            Pillager pillager = EntityType.f_20513_.m_20615_(level);
            // When creation yields null, that pillager is skipped, but the sound at the base point
            // still plays after the loop.
            if (pillager != null) {
                pillager.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
                pillager.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
                level.m_7967_(pillager);
                level.m_8767_(ParticleTypes.f_123762_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, 8, 0.35, 0.2, 0.35, 0.0);
            }
        }
        level.m_5594_(null, base, SoundEvents.f_12355_.get(), SoundSource.HOSTILE, 0.7F, 1.25F);
    }

    // Picks a random point on one of the four sides of a square just outside the village radius.
    private static BlockPos edgeSpawn(ServerLevel level, VillageMemory village) {
        // The square's half-width is the village radius plus 16, but never below 24. A radius of
        // 30 gives 46, and the spot along the chosen side then ranges from -46 to 46.
        int radius = Math.max(24, village.radius() + 16);
        int side = level.f_46441_.m_188503_(4);
        int x = village.center().m_123341_();
        int z = village.center().m_123343_();
        if (side == 0) {
            x += radius;
            z += level.f_46441_.m_188503_(radius * 2 + 1) - radius;
        } else if (side == 1) {
            x -= radius;
            z += level.f_46441_.m_188503_(radius * 2 + 1) - radius;
        } else if (side == 2) {
            z += radius;
            x += level.f_46441_.m_188503_(radius * 2 + 1) - radius;
        } else {
            z -= radius;
            x += level.f_46441_.m_188503_(radius * 2 + 1) - radius;
        }
        // Height comes from the heightmap at that column; the center's y only fills the
        // constructor.
        return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, village.center().m_123342_(), z));
    }

    private static void notifyPlayers(ServerLevel level, VillageMemory village, String message) {
        // Compares squared distances, so the cutoff is the village radius plus 96 blocks; a radius
        // of 32 reaches 128.
        level.m_6907_().stream()
                .filter(player -> player.m_20183_().m_123331_(village.center()) <= (village.radius() + 96.0) * (village.radius() + 96.0))
                .forEach(player -> player.m_213846_(Component.m_237113_(message)));
    }

    /**
     * Uses the same reach as notifyPlayers, so players who get the survival message are the ones
     * offered the advancement.
     */
    private static void grantNearby(ServerLevel level, VillageMemory village, ResourceLocation advancementId) {
        level.m_6907_().stream()
                .filter(player -> player.m_20183_().m_123331_(village.center()) <= (village.radius() + 96.0) * (village.radius() + 96.0))
                .forEach(player -> PuebloAdvancements.grantIfPossible(player, advancementId));
    }

    private static String shortId(VillageMemory village) {
        // Ids of up to 8 characters are shown whole; longer ones are cut to their first 8.
        return village.villageId().length() <= 8 ? village.villageId() : village.villageId().substring(0, 8);
    }
}
