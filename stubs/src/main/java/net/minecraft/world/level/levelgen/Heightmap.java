// Stand-in for Minecraft/Forge: Heightmap, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    private Heightmap() {
    }

    /** Every type gives the block above the column's top block that blocks motion (air, torches and wheat pass). */
    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
