// Stand-in for Minecraft/Forge: ChestBlock, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Setting a chest creates a 27-slot ChestBlockEntity. */
public class ChestBlock extends Block {
    public ChestBlock(String path) {
        super(path);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }
}
