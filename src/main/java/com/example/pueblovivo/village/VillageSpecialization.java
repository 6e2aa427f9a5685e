package com.example.pueblovivo.village;

/**
 * Focus the Council chooses for a village. The id is saved and names the
 * "gui.pueblovivo.specialization.<id>" key; the label is the Spanish text the chronicle maps back
 * to that key.
 */
public enum VillageSpecialization {
    NONE("none", "Sin especialización"),
    FOOD("food", "Comida"),
    MINING("mining", "Minería"),
    TRADE("trade", "Comercio"),
    DEFENSE("defense", "Defensa");

    private final String id;
    private final String label;

    VillageSpecialization(String id, String label) {
        this.id = id;
        this.label = label;
    }

    /**
     * Never null: an unknown or missing id gives NONE.
     */
    public static VillageSpecialization byId(String id) {
        for (VillageSpecialization specialization : values()) {
            if (specialization.id.equals(id)) {
                return specialization;
            }
        }
        return NONE;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }
}
