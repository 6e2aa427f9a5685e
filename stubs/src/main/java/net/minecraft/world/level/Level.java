// Stand-in for Minecraft/Forge: Level, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Blocks, block entities, entities and time of one dimension. The ground is flat: stone up to y=59,
 * dirt 60-62, grass at 63, air above; placed blocks override it. Heights run from -64 to 319.
 */
public class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    /** isClientSide. */
    public final boolean f_46443_;
    /** random. */
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> placed = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension, long seed) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.f_46441_ = RandomSource.m_216335_(seed);
    }

    /** isClientSide. */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** dimension. */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getGameTime. */
    public long m_46467_() {
        return gameTime;
    }

    /** getDayTime. */
    public long m_46468_() {
        return dayTime;
    }

    /** Driver: sets the day time (ticks; 24000 per day). */
    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Driver: sets the game time (ticks since the world began), as the saved level data does. */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** Advances game time and day time by one tick. */
    protected void advanceTime() {
        gameTime++;
        dayTime++;
    }

    /** isNight: 13000 to 22999 of each day. */
    public boolean m_46462_() {
        long time = Math.floorMod(dayTime, 24000L);
        return time >= 13000L && time < 23000L;
    }

    /** isLoaded: inside the world border. */
    public boolean m_46805_(BlockPos pos) {
        return Math.abs(pos.m_123341_()) < 30_000_000 && Math.abs(pos.m_123343_()) < 30_000_000;
    }

    /** getMinBuildHeight. */
    public int m_141937_() {
        return MIN_Y;
    }

    /** getMaxBuildHeight (exclusive). */
    public int m_151558_() {
        return MAX_Y;
    }

    /** getBlockState. */
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = placed.get(pos);
        return state != null ? state : ground(pos.m_123342_()).m_49966_();
    }

    private Block ground(int y) {
        if (y < MIN_Y || y > 63) {
            return Blocks.f_50016_;
        }
        return y == 63 ? Blocks.f_50440_ : y >= 60 ? Blocks.f_50493_ : Blocks.f_50069_;
    }

    /**
     * setBlock: replaces the block; a block that has a block entity (chests) gets a new one, and
     * the old one goes when the block changes. The flags are ignored.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (ground(key.m_123342_()).m_49966_().equals(state)) {
            placed.remove(key);
        } else {
            placed.put(key, state);
        }
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(key);
            BlockEntity blockEntity = state.m_60734_().m_142194_(key, state);
            if (blockEntity != null) {
                blockEntities.put(key, blockEntity);
            }
        }
        return true;
    }

    /** getBlockEntity: null if none. */
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Every block set by m_7731_ that differs from the flat ground. */
    public Map<BlockPos, BlockState> placedBlocks() {
        return Collections.unmodifiableMap(placed);
    }

    /** Air, torches and wheat have no collision, so the MOTION_BLOCKING heightmaps pass them. */
    private static final List<Block> NO_COLLISION = List.of(Blocks.f_50016_, Blocks.f_50081_, Blocks.f_50082_, Blocks.f_50092_);

    /** getHeightmapPos: the block above the column's top block that blocks motion. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        int x = pos.m_123341_();
        int z = pos.m_123343_();
        int top = 63;
        for (BlockPos p : placed.keySet()) {
            if (p.m_123341_() == x && p.m_123343_() == z && p.m_123342_() > top) {
                top = p.m_123342_();
            }
        }
        while (top >= MIN_Y && NO_COLLISION.contains(m_8055_(new BlockPos(x, top, z)).m_60734_())) {
            top--;
        }
        return new BlockPos(x, top + 1, z);
    }

    /** addFreshEntity. */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** getEntitiesOfClass: entities not removed whose box meets the area and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(area)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }
}
