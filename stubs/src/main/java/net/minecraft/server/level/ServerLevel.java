// Stand-in for Minecraft/Forge: ServerLevel, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A server dimension: saved data, POIs, one biome, sound and particle logs, and its tick. */
public class ServerLevel extends Level {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerLevel");
    private static final ResourceKey<net.minecraft.core.Registry<Biome>> BIOMES =
            ResourceKey.m_135788_(new ResourceLocation("worldgen/biome"));
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final PoiManager poiManager = new PoiManager(this);
    private final List<String> soundLog = new ArrayList<>();
    private final List<String> particleLog = new ArrayList<>();
    private Holder<Biome> biome;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir, long seed) {
        super(false, dimension, seed);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
        setBiome(new ResourceLocation("minecraft", "plains"));
    }

    /** getServer. */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDataStorage. */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** getPoiManager. */
    public PoiManager m_8904_() {
        return poiManager;
    }

    /** players: the level's players that are still in it. */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    /** getCurrentDifficultyAt. */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance(m_46468_());
    }

    /** getBiome: the level's one biome. */
    public Holder<Biome> m_204166_(BlockPos pos) {
        return biome;
    }

    /** Driver: the biome of the whole level (default minecraft:plains). */
    public void setBiome(ResourceLocation id) {
        this.biome = new Holder.Reference<>(ResourceKey.m_135785_(BIOMES, id), new Biome());
    }

    /** addFreshEntity; a villager draws its offers if it has none. */
    @Override
    public boolean m_7967_(Entity entity) {
        super.m_7967_(entity);
        if (entity instanceof Villager villager) {
            villager.m_6616_();
        }
        return true;
    }

    /** playSound: appended to the sound log. */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        String line = String.format(Locale.ROOT, "%s %s at %d, %d, %d volume %.2f pitch %.2f", sound.m_11660_(),
                source.name().toLowerCase(Locale.ROOT), pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), volume, pitch);
        soundLog.add(line);
        LOGGER.debug("Sound {}", line);
    }

    /** sendParticles: appended to the particle log. */
    public void m_8767_(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        String line = String.format(Locale.ROOT, "%s x%d at %.2f, %.2f, %.2f", particle, count, x, y, z);
        particleLog.add(line);
        LOGGER.debug("Particles {}", line);
    }

    /** Driver: sets a block's default state; a bed is laid whole, its head at pos and its foot one block south. */
    public void setBlock(BlockPos pos, Block block) {
        if (block instanceof BedBlock) {
            m_7731_(pos.m_7918_(0, 0, 1), block.m_49966_(), 3);
            m_7731_(pos, block.m_49966_().m_61124_(BedBlock.f_49440_, BedPart.HEAD), 3);
            return;
        }
        m_7731_(pos, block.m_49966_(), 3);
    }

    /** Driver: creates an entity standing on the block centre of pos and adds it. */
    public <T extends Entity> T spawn(EntityType<T> type, BlockPos pos) {
        T entity = type.m_20615_(this);
        entity.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 0.0F, 0.0F);
        m_7967_(entity);
        return entity;
    }

    /** Driver: a level-1 villager of that profession, placed then added (offers drawn there). */
    public Villager spawnVillager(VillagerProfession profession, BlockPos pos) {
        Villager villager = EntityType.f_20492_.m_20615_(this);
        villager.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 0.0F, 0.0F);
        villager.m_34375_(villager.m_7141_().m_35565_(profession));
        m_7967_(villager);
        return villager;
    }

    /** One tick: LevelTickEvent START, time +1, every non-player entity ticks, LevelTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        advanceTime();
        for (Entity entity : new ArrayList<>(entities)) {
            if (!(entity instanceof Player) && !entity.m_213877_()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::m_213877_);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    /** Takes a player out of the level (logout, respawn). */
    public void removePlayer(ServerPlayer player) {
        entities.remove(player);
    }
}
