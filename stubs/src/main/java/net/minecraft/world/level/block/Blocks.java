// Stand-in for Minecraft/Forge: Blocks (the block constants), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Only the blocks the mod and the host's start example use, under their vanilla ids. */
public final class Blocks {
    public static final Block f_50016_ = new Block("air");
    public static final Block f_50069_ = new Block("stone");
    public static final Block f_50493_ = new Block("dirt");
    public static final Block f_50440_ = new Block("grass_block");
    public static final Block f_50652_ = new Block("cobblestone");
    public static final Block f_49994_ = new Block("gravel");
    public static final Block f_152481_ = new Block("dirt_path");
    public static final Block f_50093_ = new Block("farmland");
    public static final Block f_50092_ = new Block("wheat");
    public static final Block f_49999_ = new Block("oak_log");
    public static final Block f_50705_ = new Block("oak_planks");
    public static final Block f_50398_ = new Block("oak_slab");
    public static final Block f_50132_ = new Block("oak_fence");
    public static final Block f_50185_ = new Block("glass_pane");
    public static final Block f_50609_ = new Block("stone_brick_wall");
    public static final Block f_50274_ = new Block("cobblestone_wall");
    public static final Block f_50081_ = new Block("torch");
    public static final Block f_50082_ = new Block("wall_torch");
    public static final Block f_50154_ = new DoorBlock("oak_door");
    public static final Block f_50087_ = new ChestBlock("chest");
    public static final Block f_50325_ = new ChestBlock("trapped_chest");
    /**
     * A barrel here creates a ChestBlockEntity; in Minecraft a barrel has its own
     * BarrelBlockEntity.
     */
    public static final Block f_50618_ = new Block("barrel") {
        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new ChestBlockEntity(pos, state);
        }
    };
    /**
     * The bell, the bed, the lectern, the blast furnace and the brewing stand get no block entity
     * in this stub, unlike Minecraft, where each of them has one.
     */
    public static final Block f_50680_ = new Block("bell");
    public static final Block f_50066_ = new BedBlock("white_bed");
    // Workstations: each is the job site of one profession (see PoiTypes).
    public static final Block f_50715_ = new Block("composter");
    public static final Block f_50624_ = new Block("lectern");
    public static final Block f_50620_ = new Block("blast_furnace");
    public static final Block f_50625_ = new Block("smithing_table");
    public static final Block f_50255_ = new Block("brewing_stand");

    private Blocks() {
    }
}
