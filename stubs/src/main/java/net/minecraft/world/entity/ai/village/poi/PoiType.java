// Stand-in for Minecraft/Forge: PoiType, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.world.level.block.Block;

/** A kind of point of interest: the blocks that make one. */
public final class PoiType {
    private final Set<Block> blocks;

    public PoiType(Set<Block> blocks) {
        this.blocks = Set.copyOf(blocks);
    }

    public boolean matches(Block block) {
        return blocks.contains(block);
    }
}
