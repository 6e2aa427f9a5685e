package com.example.pueblovivo.village;

import com.example.pueblovivo.config.PuebloConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Works out the age a village can hold from the [stages] thresholds in the config and the tutorial
 * flags. Each age keeps every requirement of the ages below it, so a village that loses a lower
 * requirement falls back on the next daily update.
 */
public final class VillageAgeEvaluator {
    // Requirements with no [stages] entry in the config.
    private static final int STABLE_FOOD = 200;
    private static final int MINIMUM_SECURITY = 100;
    private static final int COMMUNITY_MORALE = 100;
    private static final int HIGH_MORALE = 300;
    private static final int EXCELLENT_MORALE = 500;

    private VillageAgeEvaluator() {
    }

    /** Returns 0 to 4, the highest age whose requirements and those below it all hold. */
    public static int computeStableAge(VillageMemory village) {
        for (int age = 1; age <= 4; age++) {
            if (!requirements(village, age).stream().allMatch(Requirement::met)) {
                return age - 1;
            }
        }
        return 4;
    }

    /**
     * One line per requirement of the age after the stored stage, "[OK] " when met and "[..] " when
     * not, unmet ones first. Empty at the last age.
     */
    public static List<String> requirementLines(VillageMemory village) {
        if (village.stage() >= 4) {
            return List.of();
        }
        List<Requirement> requirements = new ArrayList<>(requirements(village, village.stage() + 1));
        requirements.sort(Comparator.comparing(Requirement::met));
        List<String> lines = new ArrayList<>();
        for (Requirement requirement : requirements) {
            lines.add((requirement.met() ? "[OK] " : "[..] ") + requirement.text());
        }
        return lines;
    }

    /** The requirements age adds on top of the age below it. */
    private static List<Requirement> requirements(VillageMemory village, int age) {
        int population = village.population();
        int beds = village.bedCount();
        return switch (age) {
            // Aldea: a settled, fed community that has marked its warehouse.
            case 1 -> List.of(
                    atLeast("Población estable", population, PuebloConfig.minVillagersForVillage.get(), " aldeanos"),
                    new Requirement("Camas suficientes para la población", beds >= population),
                    atLeast("Comida estable", village.food(), STABLE_FOOD, ""),
                    atLeast("Seguridad mínima", village.security(), MINIMUM_SECURITY, ""),
                    atLeast("Moral comunitaria", village.morale(), COMMUNITY_MORALE, ""),
                    atLeast("Confianza mínima", village.trust(), PuebloConfig.stage1TrustThreshold.get(), ""),
                    atMost("Miedo controlado", village.fear(), PuebloConfig.stage1FearThreshold.get()),
                    new Requirement("Misión narrativa: marcar el almacén", village.storagePos() != null));
            // Villa: basic projects, the age two thresholds, a free bed and the first defense.
            case 2 -> List.of(
                    new Requirement("Proyectos básicos desbloqueados", village.basicProjectsUnlocked()),
                    atLeast("Comida estable", village.food(), PuebloConfig.stage2FoodThreshold.get(), ""),
                    atLeast("Defensa mínima", village.security(), PuebloConfig.stage2SecurityThreshold.get(), ""),
                    atLeast("Prosperidad sostenida", village.prosperity(), PuebloConfig.stage2ProsperityThreshold.get(), ""),
                    new Requirement("Una cama libre para crecer", beds >= population + 1),
                    new Requirement("Misión narrativa: levantar una defensa", village.advancedDefenseUnlocked()));
            // Bastión: organized defense, strong security, low fear, two free beds and a new house.
            // The food reserve and sustained prosperity keep the age two thresholds.
            case 3 -> List.of(
                    new Requirement("Defensa organizada desbloqueada", village.advancedDefenseUnlocked()),
                    atLeast("Reserva de comida", village.food(), PuebloConfig.stage2FoodThreshold.get(), ""),
                    atLeast("Seguridad fuerte", village.security(), PuebloConfig.stage3SecurityThreshold.get(), ""),
                    atLeast("Prosperidad sostenida", village.prosperity(), PuebloConfig.stage2ProsperityThreshold.get(), ""),
                    atMost("Miedo bajo", village.fear(), PuebloConfig.stage3FearThreshold.get()),
                    atLeast("Moral alta", village.morale(), HIGH_MORALE, ""),
                    new Requirement("Dos camas libres", beds >= population + 2),
                    new Requirement("Misión narrativa: construir una casa", village.populationGrowthUnlocked()));
            // Ciudad: growth, a chosen specialization, city stats, room for migrants and at most
            // rumours of a threat.
            default -> List.of(
                    new Requirement("Crecimiento poblacional desbloqueado", village.populationGrowthUnlocked()),
                    new Requirement("Especialización elegida", village.specialization() != VillageSpecialization.NONE),
                    atLeast("Comida abundante", village.food(), PuebloConfig.stage4FoodThreshold.get(), ""),
                    atLeast("Seguridad de ciudad", village.security(), PuebloConfig.stage4SecurityThreshold.get(), ""),
                    atLeast("Prosperidad avanzada", village.prosperity(), PuebloConfig.stage4ProsperityThreshold.get(), ""),
                    atLeast("Confianza alta", village.trust(), PuebloConfig.stage4TrustThreshold.get(), ""),
                    atLeast("Moral excelente", village.morale(), EXCELLENT_MORALE, ""),
                    new Requirement("Tres camas libres para migrantes", beds >= population + 3),
                    new Requirement("Amenaza baja o solo rumores", village.threatLevel() <= 1));
        };
    }

    private static Requirement atLeast(String text, int value, int threshold, String unit) {
        return new Requirement(text + " (" + threshold + unit + ")", value >= threshold);
    }

    private static Requirement atMost(String text, int value, int threshold) {
        return new Requirement(text + " (" + threshold + " o menos)", value <= threshold);
    }

    private record Requirement(String text, boolean met) {
    }
}
