// Stand-in for Minecraft/Forge: DoubleBlockHalf, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
