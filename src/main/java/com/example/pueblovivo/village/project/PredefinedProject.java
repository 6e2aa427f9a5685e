/*
 * Fixed catalogue of buildable projects; each id matches a case in
 * VillageProject.plannedPositions, and byId turns a saved or requested id back into its constant.
 */
package com.example.pueblovivo.village.project;

/**
 * The seven projects the village panel offers. Labels are the names VillageChronicle and the
 * client map; costs count the blocks of each layout in VillageProject by material band.
 */
public enum PredefinedProject {
    /**
     * Argument order: id, label, cost summary, benefit, minimum village stage.
     */
    WATCHTOWER("watchtower", "Atalaya", "20 troncos, 9 cobblestone y 4 antorchas", "Mejora defensa y vigilancia.", 2),
    /**
     * Cost totals equal planned positions: 20 border plus 16 inner cells give 36.
     */
    WHEAT_FIELD("wheat_field", "Campo de trigo", "20 vallas y 16 semillas", "Produce comida comunitaria.", 1),
    TORCH_ZONE("torch_zone", "Zona de antorchas", "9 antorchas", "Ilumina límites y baja miedo nocturno.", 1),
    /**
     * 25 + 8 + 49 + 16 = 98, the count smallHousePositions plans.
     */
    SMALL_HOUSE("small_house", "Casa", "25 cobblestone, 8 troncos, 49 tablones y 16 antorchas", "Aumenta capacidad de población.", 1),
    CORRAL("corral", "Corral", "24 vallas y 2 antorchas", "Apoya comida y seguridad rural.", 1),
    /**
     * 9 + 12 + 9 + 2 = 32, matching wellPositions.
     */
    WELL("well", "Pozo", "9 cobblestone, 12 troncos, 9 tablones y 2 antorchas", "Estabiliza comida y moral.", 2),
    PLAZA("plaza", "Plaza", "49 cobblestone y 7 antorchas", "Mejora moral, confianza y visitantes.", 3);

    private final String id;
    private final String label;
    private final String costSummary;
    private final String benefit;
    /**
     * Lowest village stage at which the project may be offered: 1 for most, 2 for watchtower and
     * well, 3 for plaza.
     */
    private final int minStage;

    PredefinedProject(String id, String label, String costSummary, String benefit, int minStage) {
        this.id = id;
        this.label = label;
        this.costSummary = costSummary;
        this.benefit = benefit;
        this.minStage = minStage;
    }

    /**
     * Linear search; an unknown or null id returns null rather than a default, so callers must
     * check it.
     */
    public static PredefinedProject byId(String id) {
        for (PredefinedProject project : values()) {
            if (project.id.equals(id)) {
                return project;
            }
        }
        return null;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    public String costSummary() {
        return costSummary;
    }

    public String benefit() {
        return benefit;
    }

    public int minStage() {
        return minStage;
    }
}
