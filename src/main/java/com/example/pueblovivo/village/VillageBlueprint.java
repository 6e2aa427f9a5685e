package com.example.pueblovivo.village;

/**
 * Blueprints a village has unlocked, stored in VillageMemory. The ids equal the chronicle's
 * blueprint keys, and project types map onto them: "wall_line" needs WALL, every predefined
 * project needs the blueprint of its own id.
 */
public final class VillageBlueprint {
    public static final String WAREHOUSE = "warehouse";
    public static final String WALL = "wall";
    public static final String WHEAT_FIELD = "wheat_field";
    public static final String TORCH_ZONE = "torch_zone";
    public static final String SMALL_HOUSE = "small_house";
    public static final String WATCHTOWER = "watchtower";
    public static final String CORRAL = "corral";
    public static final String WELL = "well";
    public static final String PLAZA = "plaza";

    private VillageBlueprint() {
    }

    /**
     * Returns false when the village already had the blueprint. Only a new unlock is written to
     * the chronicle, and only when announce is true.
     */
    public static boolean unlock(VillageMemory village, String blueprint, long day, boolean announce) {
        if (!village.unlockBlueprint(blueprint)) {
            return false;
        }
        if (announce) {
            VillageChronicle.add(village, day, "Nuevo plano desbloqueado: " + label(blueprint) + ".");
        }
        return true;
    }

    public static boolean canUse(VillageMemory village, String projectType) {
        return village.hasBlueprint(blueprintFor(projectType));
    }

    /**
     * Player-facing reason, shown after "[Pueblo Vivo] ", naming what unlocks the blueprint.
     */
    public static String lockedReason(String projectType) {
        String blueprint = blueprintFor(projectType);
        String hint = switch (blueprint) {
            case WALL, WHEAT_FIELD, TORCH_ZONE, SMALL_HOUSE -> " Marca un almacén comunitario para desbloquearlo.";
            case WATCHTOWER, WELL -> " Termina una muralla para desbloquearlo.";
            case CORRAL -> " Termina un campo de trigo para desbloquearlo.";
            case PLAZA -> " Termina una casa pequeña para desbloquearlo.";
            default -> "";
        };
        return "Plano bloqueado: " + label(blueprint) + "." + hint;
    }

    /**
     * Unlocks the blueprints that follow a finished project: a wall leads to the watchtower and
     * the well, a wheat field to the corral, a small house to the plaza. The tutorial unlocks some
     * of them too; an unlock already made is not written twice.
     */
    public static void onProjectCompleted(VillageMemory village, String projectType, long day) {
        switch (projectType) {
            case "wall_line" -> {
                unlock(village, WATCHTOWER, day, true);
                unlock(village, WELL, day, true);
            }
            case "wheat_field" -> unlock(village, CORRAL, day, true);
            case "small_house" -> unlock(village, PLAZA, day, true);
            default -> {
            }
        }
    }

    private static String blueprintFor(String projectType) {
        return "wall_line".equals(projectType) ? WALL : projectType;
    }

    /**
     * Labels match the ones VillageChronicle maps back to blueprint keys.
     */
    private static String label(String blueprint) {
        return switch (blueprint) {
            case WAREHOUSE -> "Almacén";
            case WALL -> "Muralla";
            case WHEAT_FIELD -> "Campo de trigo";
            case TORCH_ZONE -> "Zona de antorchas";
            case SMALL_HOUSE -> "Casa pequeña";
            case WATCHTOWER -> "Atalaya";
            case CORRAL -> "Corral";
            case WELL -> "Pozo";
            case PLAZA -> "Plaza";
            default -> blueprint;
        };
    }
}
