// Stand-in for Minecraft/Forge: BedPart, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD,
    FOOT
}
