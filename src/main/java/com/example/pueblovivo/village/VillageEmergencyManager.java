package com.example.pueblovivo.village;

import net.minecraft.server.level.ServerLevel;

/**
 * Puts a village in emergency when one of its needs becomes critical, presses the community once
 * a day while it lasts, and takes it out once no critical need remains.
 */
public final class VillageEmergencyManager {
    private VillageEmergencyManager() {
    }

    public static void tick(ServerLevel level, VillageMemory village, long day) {
        // Abandoned villages keep whatever state they had until they are repopulated.
        if (village.abandoned()) {
            return;
        }

        // Morale is not counted once an emergency runs: the pressure itself lowers it, so counting
        // it would keep the village in emergency after the need that started it has passed.
        String reason = criticalNeed(village, !village.emergency());
        if (!village.emergency()) {
            // A new emergency waits for the day after the last one ended.
            if (reason != null && day > village.lastEmergencyDay()) {
                village.setEmergency(true);
                village.setLastEmergencyDay(day);
                village.addFear(10);
                village.addMorale(-10);
                VillageChronicle.add(village, day, "La aldea entró en emergencia: " + reason + ".");
            }
            return;
        }

        // Only an emergency this manager began ends here. One raised elsewhere (a chest theft) has
        // no entry since the last recovery, and waits for a monster kill, a contract or the weekly
        // rule.
        if (reason == null) {
            if (village.lastEmergencyDay() <= village.historyFlagDay(VillageChronicle.FLAG_EMERGENCY_RECOVERED)) {
                return;
            }
            village.setEmergency(false);
            village.setLastEmergencyDay(day);
            village.addMorale(15);
            VillageChronicle.mark(village, day, VillageChronicle.FLAG_EMERGENCY_RECOVERED, "La aldea salió del estado de emergencia.");
            return;
        }

        // lastEmergencyDay is set on entry and on every press, so the pressure falls at most once
        // a day and never on the day the emergency began.
        if (day > village.lastEmergencyDay()) {
            village.setLastEmergencyDay(day);
            village.addMorale(-10);
            village.addProsperity(-5);
            village.addTrust(-2);
            village.addFear(5);
            VillageChronicle.add(village, day, "La emergencia presionó a la comunidad: " + reason + ".");
        }
    }

    /**
     * Returns the label of the first critical need, or null when none is critical. The labels are
     * the ones the chronicle recognises.
     */
    private static String criticalNeed(VillageMemory village, boolean countMorale) {
        if (village.population() <= 0) {
            return "aldea sin población";
        }
        if (village.food() < 60) {
            return "despensa crítica";
        }
        if (village.security() < 40) {
            return "defensa colapsando";
        }
        if (countMorale && village.morale() < 40) {
            return "moral comunitaria rota";
        }
        if (village.fear() > 800) {
            return "pánico alto";
        }
        return null;
    }
}
