// Stand-in for Minecraft/Forge: Heightmap, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    private Heightmap() {
    }

    /** Every type gives the first air above the top non-air block of the column here. */
    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
