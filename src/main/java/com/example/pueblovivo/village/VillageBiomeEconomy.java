package com.example.pueblovivo.village;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Economy a village gets from the biome at its centre. Each one adds small daily modifiers on top
 * of the stats rules, and carries the Spanish label and description the panel shows.
 */
public enum VillageBiomeEconomy {
    PLAINS("plains", "Templada", "Economía equilibrada; responde bien a granjas y rutas."),
    DESERT("desert", "Desértica", "Necesita agua y comida; el pozo importa mucho."),
    // "Taiga" reads the same in English, so the client needs no mapping for it.
    TAIGA("taiga", "Taiga", "Tiene madera y refugio, pero necesita calor e iluminación."),
    SAVANNA("savanna", "Sabana", "Crece rápido con comida, pero tiene menos piedra estable."),
    SNOWY("snowy", "Nevada", "Necesita calor y reservas; la moral cae si está descuidada."),
    JUNGLE("jungle", "Selvática", "Abunda comida y madera, pero la seguridad se complica."),
    SWAMP("swamp", "Pantano", "Tiene agua y barro; prospera lento y da más miedo."),
    MOUNTAIN("mountain", "Montañosa", "Fuerte en piedra y defensa, débil en comida."),
    COASTAL("coastal", "Costera", "Buena comida y comercio, vulnerable por bordes abiertos.");

    private final String id;
    private final String label;
    private final String description;

    VillageBiomeEconomy(String id, String label, String description) {
        this.id = id;
        this.label = label;
        this.description = description;
    }

    /**
     * Reads the biome at pos. A biome without a key, or one no rule below names, is PLAINS.
     */
    public static VillageBiomeEconomy fromLevel(ServerLevel level, BlockPos pos) {
        return level.m_204166_(pos).m_203543_()
                .map(key -> fromBiomePath(key.m_135782_().m_135815_()))
                .orElse(PLAINS);
    }

    /**
     * Matches parts of the vanilla biome path. The order settles overlaps: "windswept_savanna" is
     * a savanna, "snowy_beach" is coastal and "snowy_taiga" is snowy.
     */
    private static VillageBiomeEconomy fromBiomePath(String path) {
        if (path.contains("swamp")) return SWAMP;
        if (path.contains("jungle") || path.contains("bamboo")) return JUNGLE;
        if (path.contains("desert") || path.contains("badlands")) return DESERT;
        if (path.contains("savanna")) return SAVANNA;
        if (path.contains("beach") || path.contains("shore") || path.contains("ocean") || path.contains("river")) return COASTAL;
        if (path.contains("snowy") || path.contains("frozen") || path.contains("ice") || path.equals("grove")) return SNOWY;
        if (path.contains("taiga")) return TAIGA;
        if (path.contains("peaks") || path.contains("slopes") || path.contains("windswept") || path.contains("hills")) return MOUNTAIN;
        return PLAINS;
    }

    /**
     * Returns null for an unknown id; VillageMemory then falls back to PLAINS.
     */
    public static VillageBiomeEconomy byId(String id) {
        for (VillageBiomeEconomy economy : values()) {
            if (economy.id.equals(id)) {
                return economy;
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

    public String description() {
        return description;
    }

    /**
     * Adds this biome's daily modifiers to economy. The caller adds them to the day's stats before
     * clamping. The thresholds read the village as it was before today's rules.
     */
    public void apply(VillageMemory village, MutableEconomy economy) {
        switch (this) {
            case PLAINS -> {
                // Farms and roads: more workstations, a little more food and trade.
                economy.food += 2 + Math.min(4, village.workstationCount() / 2);
                economy.prosperity += 2;
            }
            case DESERT -> {
                economy.food -= 6;
                economy.prosperity += 2;
                if (village.food() < 250) {
                    economy.morale -= 4;
                }
            }
            case TAIGA -> {
                economy.prosperity += 3;
                economy.security += 3;
                // Long dark nights without warmth and light.
                economy.fear += 3;
                economy.morale -= 2;
            }
            case SAVANNA -> {
                economy.food += 5;
                economy.prosperity -= 2;
            }
            case SNOWY -> {
                economy.food -= 4;
                if (village.food() < 300) {
                    economy.morale -= 6;
                }
            }
            case JUNGLE -> {
                economy.food += 6;
                economy.prosperity += 2;
                economy.security -= 5;
                economy.fear += 2;
            }
            case SWAMP -> {
                economy.food += 2;
                economy.prosperity -= 3;
                economy.fear += 5;
            }
            case MOUNTAIN -> {
                economy.security += 6;
                economy.prosperity += 2;
                economy.food -= 5;
            }
            case COASTAL -> {
                economy.food += 4;
                economy.prosperity += 4;
                economy.security -= 4;
            }
        }
    }

    /** The day's biome modifiers, all starting at 0. */
    public static final class MutableEconomy {
        public int food;
        public int security;
        public int prosperity;
        public int fear;
        public int morale;
    }
}
