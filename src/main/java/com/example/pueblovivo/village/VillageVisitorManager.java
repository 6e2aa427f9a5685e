package com.example.pueblovivo.village;

import net.minecraft.server.level.ServerLevel;

/**
 * Sends a visitor to a calm village every few days. What the visitor does depends on the village:
 * a refugee stays where a bed is free and food is enough, a merchant comes to a prosperous or
 * trading village, and otherwise a traveller passes by with news and some help.
 */
public final class VillageVisitorManager {
    private static final int VISITOR_INTERVAL_DAYS = 4;

    private VillageVisitorManager() {
    }

    public static void tick(ServerLevel level, VillageMemory village, long day) {
        if (village.abandoned() || village.population() <= 0) {
            return;
        }
        // Visitors avoid villages in crisis or under fear.
        if (village.emergency() || village.fear() >= 500) {
            return;
        }
        // lastVisitorDay starts at 0, so the first visitor comes on day VISITOR_INTERVAL_DAYS.
        if (day - village.lastVisitorDay() < VISITOR_INTERVAL_DAYS) {
            return;
        }

        if (village.bedCount() > village.population() && village.food() >= 200) {
            if (VillagePopulationGrowth.spawnVillager(level, village.center().m_7918_(2, 0, 2)) == null) {
                return;
            }
            village.setPopulation(village.population() + 1);
            village.addFood(-30);
            village.addMorale(8);
            VillageChronicle.add(village, day, "Un refugiado decidió quedarse.");
        } else if (village.prosperity() >= 300
                || village.specialization() == VillageSpecialization.TRADE
                || village.trait() == VillageTrait.TRADING) {
            village.addProsperity(25);
            village.addTrust(4);
            village.addMorale(6);
            VillageChronicle.add(village, day, "Llegó un mercader visitante.");
        } else {
            village.addFood(30);
            village.reduceFear(20);
            village.addMorale(5);
            VillageChronicle.add(village, day, "Un viajero dejó noticias y ayuda.");
        }
        village.setLastVisitorDay(day);
    }
}
