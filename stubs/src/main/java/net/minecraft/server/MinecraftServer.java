// Stand-in for Minecraft/Forge: MinecraftServer, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.LocalConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server of one run folder: an overworld, the online players, advancements and the villager
 * trade listings. World files live under RUN/world (level.dat with the clock, data/NAME.dat,
 * playerdata/UUID.dat).
 */
public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
    /**
     * Fixed at 0 and never stored in level.dat; the game keeps a seed per world in its level data.
     */
    private static final long SEED = 0L;
    private final Path worldDir;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancementManager = new ServerAdvancementManager();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    private final Map<VillagerProfession, Map<Integer, List<VillagerTrades.ItemListing>>> trades = new LinkedHashMap<>();
    private boolean stopped;

    private MinecraftServer(Path runDir) {
        this.worldDir = runDir.resolve("world");
        this.overworld = new ServerLevel(this, Level.f_46428_, worldDir.resolve("data"), SEED);
        CompoundTag clock = read(worldDir.resolve("level.dat"));
        if (clock != null) {
            overworld.setGameTime(clock.m_128454_("Time"));
            overworld.setDayTime(clock.m_128454_("DayTime"));
        }
    }

    /**
     * Driver: loads the mods for this side, creates the overworld, then posts one
     * VillagerTradesEvent per profession (levels 1..5) and keeps the listings.
     */
    public static MinecraftServer start(Path runDir, boolean client) {
        LOGGER.info("Starting server in {}", runDir.toAbsolutePath());
        ModLoader.loadMods(runDir, client);
        MinecraftServer server = new MinecraftServer(runDir);
        for (VillagerProfession profession : VillagerProfession.ALL) {
            // Each level starts as an empty list, so only the mods' handlers supply listings;
            // Forge fills these lists with the vanilla trades before posting the event.
            Map<Integer, List<VillagerTrades.ItemListing>> levels = new HashMap<>();
            for (int level = 1; level <= 5; level++) {
                levels.put(level, new ArrayList<>());
            }
            MinecraftForge.EVENT_BUS.post(new VillagerTradesEvent(levels, profession));
            server.trades.put(profession, levels);
        }
        return server;
    }

    /** getAllLevels. */
    public Iterable<ServerLevel> m_129785_() {
        // Only the overworld here; the game's getAllLevels also yields the Nether, the End and any
        // other loaded dimension.
        return List.of(overworld);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** getAdvancements. */
    public ServerAdvancementManager m_129889_() {
        return advancementManager;
    }

    /** getPlayerList. */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** The listings per level (1..5) that handlers of VillagerTradesEvent left for a profession. */
    public Map<Integer, List<VillagerTrades.ItemListing>> trades(VillagerProfession profession) {
        return trades.getOrDefault(profession, Map.of());
    }

    /**
     * Driver: one tick. ServerTickEvent START; each level ticks (LevelTickEvent START, time, entities,
     * LevelTickEvent END); PlayerTickEvent START and END around each online player's tick;
     * ServerTickEvent END.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : m_129785_()) {
            level.tick();
        }
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) {
            if (player.m_213877_()) {
                continue;
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Driver: n ticks. */
    public void runTicks(int n) {
        for (int i = 0; i < n; i++) {
            tick();
        }
    }

    /**
     * Driver: logs a player in at the world spawn (offline-mode UUID from the name), restores its
     * saved data (persistent data, position, advancements) and posts PlayerLoggedInEvent.
     */
    public ServerPlayer login(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld, id, name, advancementsOf(id));
        moveToSpawn(player);
        CompoundTag saved = read(playerFile(id));
        if (saved != null) {
            CompoundTag forgeData = saved.m_128469_("ForgeData");
            for (String key : forgeData.m_128431_()) {
                player.getPersistentData().m_128365_(key, forgeData.m_128423_(key));
            }
            if (saved.m_128441_("PosX")) {
                player.m_6034_(saved.m_128457_("PosX"), saved.m_128457_("PosY"), saved.m_128457_("PosZ"));
            }
        }
        overworld.m_7967_(player);
        playerList.m_11314_().add(player);
        LOGGER.info("{} joined the game", name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Driver: saves the player's data and takes it out of the world. */
    public void logout(ServerPlayer player) {
        savePlayer(player);
        player.m_284548_().removePlayer(player);
        playerList.m_11314_().remove(player);
        LOGGER.info("{} left the game", player.m_6302_());
    }

    /** Called by ServerPlayer.respawn(): the new player keeps id, name, advancements and permission level. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(this, overworld, old.m_20148_(), old.m_6302_(), old.m_8960_());
        fresh.setPermissionLevel(old.permissionLevel());
        moveToSpawn(fresh);
        old.m_284548_().removePlayer(old);
        old.m_146870_();
        int index = playerList.m_11314_().indexOf(old);
        if (index >= 0) {
            playerList.m_11314_().set(index, fresh);
        } else {
            playerList.m_11314_().add(fresh);
        }
        overworld.m_7967_(fresh);
        if (LocalConnection.player == old) {
            LocalConnection.player = fresh;
        }
        // wasDeath is always true here; the game passes false when the player is copied without
        // dying, as on leaving the End.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        return fresh;
    }

    /** Driver: writes dirty saved data of every level, the world clock and every online player's data. */
    public void save() {
        for (ServerLevel level : m_129785_()) {
            level.m_8895_().save();
        }
        CompoundTag clock = new CompoundTag();
        clock.m_128356_("Time", overworld.m_46467_());
        clock.m_128356_("DayTime", overworld.m_46468_());
        write(clock, worldDir.resolve("level.dat"));
        for (ServerPlayer player : playerList.m_11314_()) {
            savePlayer(player);
        }
    }

    /** Driver: ServerStoppingEvent, LevelEvent.Unload per level, then save; a second call does nothing. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        LOGGER.info("Stopping server");
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerLevel level : m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
        save();
        LocalConnection.player = null;
    }

    private void moveToSpawn(ServerPlayer player) {
        // Spawn is the heightmap top above 0,0 here; the game uses the spawn point stored in the
        // level data.
        BlockPos spawn = overworld.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(0, 0, 0));
        player.teleport(spawn);
    }

    private PlayerAdvancements advancementsOf(UUID id) {
        return advancements.computeIfAbsent(id, key -> {
            PlayerAdvancements progress = new PlayerAdvancements(advancementManager);
            CompoundTag saved = read(playerFile(key));
            if (saved != null) {
                progress.load(saved.m_128469_("Advancements"));
            }
            return progress;
        });
    }

    private Path playerFile(UUID id) {
        return worldDir.resolve("playerdata").resolve(id + ".dat");
    }

    private void savePlayer(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("ForgeData", player.getPersistentData().m_6426_());
        tag.m_128365_("Advancements", player.m_8960_().save());
        // Stored as three floats named PosX, PosY and PosZ, so the saved position loses precision;
        // the game saves a "Pos" list of doubles.
        tag.m_128350_("PosX", (float) player.m_20185_());
        tag.m_128350_("PosY", (float) player.m_20186_());
        tag.m_128350_("PosZ", (float) player.m_20189_());
        write(tag, playerFile(player.m_20148_()));
    }

    private static void write(CompoundTag tag, Path file) {
        try {
            // NbtIo.write here writes uncompressed NBT, while the game's level.dat and playerdata
            // files are gzip-compressed, so neither can read the other's files.
            NbtIo.write(tag, file);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private static CompoundTag read(Path file) {
        try {
            return NbtIo.read(file);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
