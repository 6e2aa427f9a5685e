package com.example.pueblovivo.village;

/**
 * Character a village is born with. It is picked from the village id, so it never changes for a
 * given village, and it is saved by id.
 */
public enum VillageTrait {
    AGRICULTURAL("agricultural", "Agrícola"),
    MINING("mining", "Minera"),
    TRADING("trading", "Comerciante"),
    FRONTIER("frontier", "Fronteriza"),
    FEARFUL("fearful", "Miedosa"),
    PROSPEROUS("prosperous", "Próspera"),
    ISOLATED("isolated", "Aislada");

    private final String id;
    private final String label;

    VillageTrait(String id, String label) {
        this.id = id;
        this.label = label;
    }

    /**
     * String.hashCode is fixed by the language, so the same id gives the same trait on every run.
     */
    public static VillageTrait fromVillageId(String villageId) {
        VillageTrait[] traits = values();
        return traits[Math.floorMod(villageId == null ? 0 : villageId.hashCode(), traits.length)];
    }

    /**
     * Returns null for an unknown id; VillageMemory then falls back to the trait of the village id.
     */
    public static VillageTrait byId(String id) {
        for (VillageTrait trait : values()) {
            if (trait.id.equals(id)) {
                return trait;
            }
        }
        return null;
    }

    public String id() {
        return id;
    }

    /** Spanish name shown in the village panel. */
    public String label() {
        return label;
    }
}
