// Stand-in for Minecraft/Forge: Block, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A block type, compared by identity; its id is the vanilla one. */
public class Block {
    private final ResourceLocation id;
    private BlockState defaultState;

    public Block(String path) {
        this.id = new ResourceLocation("minecraft", path);
        this.defaultState = new BlockState(this);
    }

    /** registerDefaultState. */
    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    /** defaultBlockState. */
    public BlockState m_49966_() {
        return defaultState;
    }

    /** asItem: the item registered under the block's id. */
    public Item m_5456_() {
        return BuiltInRegistries.f_257033_.m_7745_(id);
    }

    /** newBlockEntity: null for blocks without one. */
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return null;
    }

    public ResourceLocation id() {
        return id;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
