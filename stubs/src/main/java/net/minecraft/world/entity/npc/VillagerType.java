// Stand-in for Minecraft/Forge: VillagerType, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.npc;

/** A villager's biome look; compared by identity. */
public final class VillagerType {
    public static final VillagerType f_35819_ = new VillagerType("desert");
    public static final VillagerType f_35820_ = new VillagerType("jungle");
    public static final VillagerType f_35821_ = new VillagerType("plains");
    public static final VillagerType f_35822_ = new VillagerType("savanna");
    public static final VillagerType f_35823_ = new VillagerType("snow");
    public static final VillagerType f_35824_ = new VillagerType("swamp");
    public static final VillagerType f_35825_ = new VillagerType("taiga");

    private final String name;

    private VillagerType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
