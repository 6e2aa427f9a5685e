// Stand-in for Minecraft/Forge: VillagerType, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.npc;

/** A villager's biome look; compared by identity. */
public final class VillagerType {
    public static final VillagerType f_35821_ = new VillagerType("plains");

    private final String name;

    private VillagerType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
