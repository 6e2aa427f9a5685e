// Stand-in for Minecraft/Forge: BlockEntity, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Data attached to a placed block (created by Block.m_142194_ when the block is set). */
public class BlockEntity {
    protected final BlockPos f_58858_;
    protected final BlockState f_58857_;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.f_58858_ = pos;
        this.f_58857_ = state;
    }
}
