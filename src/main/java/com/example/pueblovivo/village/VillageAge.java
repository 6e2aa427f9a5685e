package com.example.pueblovivo.village;

/**
 * The five ages a village passes through, one per stage 0 to 4. Also used by the client panel, so
 * it must not touch server classes.
 */
public enum VillageAge {
    SHELTER("Refugio", "Contratos básicos, registro de aldea"),
    VILLAGE("Aldea", "Campo de trigo, zona de antorchas, economía básica"),
    TOWN("Villa", "Muralla, atalaya, defensa organizada"),
    STRONGHOLD("Bastión", "Defensa avanzada, crecimiento fuerte"),
    CITY("Ciudad", "Economía avanzada, expansión mayor");

    private final String label;
    private final String unlocks;

    VillageAge(String label, String unlocks) {
        this.label = label;
        this.unlocks = unlocks;
    }

    /**
     * Never null: stages outside 0 to 4 are pinned to the nearest age, so 7 gives CITY.
     */
    public static VillageAge fromStage(int stage) {
        VillageAge[] ages = values();
        return ages[Math.max(0, Math.min(ages.length - 1, stage))];
    }

    public String label() {
        return label;
    }

    /** What the age opens up, shown in the expansion tab. */
    public String unlocks() {
        return unlocks;
    }
}
