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

        String reason = criticalNeed(village);
        if (!village.emergency()) {
            if (reason != null) {
                village.setEmergency(true);
                village.setLastEmergencyDay(day);
                village.addFear(10);
                village.addMorale(-10);
                VillageChronicle.add(village, day, "La aldea entró en emergencia: " + reason + ".");
            }
            return;
        }

        // An emergency raised elsewhere (a chest theft) ends here too once nothing is critical.
        if (reason == null) {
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
    private static String criticalNeed(VillageMemory village) {
        if (village.population() <= 0) {
            return "aldea sin población";
        }
        if (village.food() < 60) {
            return "despensa crítica";
        }
        if (village.security() < 40) {
            return "defensa colapsando";
        }
        if (village.morale() < 40) {
            return "moral comunitaria rota";
        }
        if (village.fear() > 800) {
            return "pánico alto";
        }
        return null;
    }
}
