// Stand-in for Minecraft/Forge: BlockHitResult, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A targeted block and face. */
public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this.direction = direction;
        this.blockPos = blockPos;
    }

    /** getBlockPos. */
    public BlockPos m_82425_() {
        return blockPos;
    }

    /** getDirection. */
    public Direction m_82434_() {
        return direction;
    }

    @Override
    public Type m_6662_() {
        return Type.BLOCK;
    }
}
