/*
 * Tests the village memory layer on a TestHost server. Tests cover registration by the periodic
 * scan around a player, merging of nearby clusters, bed and golem counting, the once-a-day stat
 * update, age advance, abandonment and revival, and saving across a restart. `start` usually turns
 * events and growth off so that only the memory logic runs; two tests build their own config
 * instead. `cluster` and `playerAt` place the scene before ticks run. The last two tests call
 * VillageAgeEvaluator and VillageChronicleEffects directly on a memory built by hand, with no
 * scan.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.*;

import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.village.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VillageMemoryTest {
    private MinecraftServer server;
    private ServerLevel level;

    @AfterEach
    void stop() {
        // Each test assigns server before anything can fail, so there is no null check here.
        server.stop();
    }

    // Scan every 120 ticks and update every 80; events and growth off so only the memory runs.
    private void start(boolean autoRegister) {
        server = TestHost.fresh(Map.of(
                "reputation.auto_register_villages", String.valueOf(autoRegister),
                "reputation.village_scan_interval_ticks", "120",
                "reputation.village_update_interval_ticks", "80",
                "reputation.enable_village_events", "false",
                "population_growth.enable_population_growth", "false"));
        level = server.overworld();
    }

    /** Farmers in a row at y 64 from x, beds four blocks south of them. */
    private List<Villager> cluster(int x, int villagers, int beds) {
        List<Villager> spawned = new ArrayList<>();
        // Villagers stand 2 blocks apart along x at z 0, and beds 4 blocks south of them at z 4.
        for (int i = 0; i < villagers; i++) spawned.add(level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(x + 2 * i, 64, 0)));
        for (int i = 0; i < beds; i++) level.setBlock(new BlockPos(x + 2 * i, 64, 4), Blocks.f_50066_);
        return spawned;
    }

    private ServerPlayer playerAt(int x) {
        ServerPlayer player = server.login("Ana");
        player.teleport(new BlockPos(x, 64, 2));
        return player;
    }

    private List<VillageMemory> villages() {
        return new ArrayList<>(VillageMemoryData.get(level).all());
    }

    private void nextDay(int day) {
        // Day 1 begins at time 0, so nextDay(2) sets 24100 and then runs one update interval.
        level.setDayTime((day - 1) * 24_000L + 100L);
        server.runTicks(80);
    }

    @Test
    void registersVillageAroundPlayerAndMergesNearbyCluster() {
        start(true);
        cluster(0, 3, 2);
        // This entity is what the scan counts as the one golem below.
        level.spawn(EntityType.f_20460_, new BlockPos(2, 64, 8));
        ServerPlayer player = playerAt(2);
        // One scan interval at 120 ticks registers the village.
        server.runTicks(120);

        assertEquals(1, villages().size());
        VillageMemory village = villages().get(0);
        assertTrue(player.messageTexts().contains("[Pueblo Vivo] Aldea escaneada: " + village.villageId()));
        assertEquals(3, village.population());
        assertEquals(2, village.bedCount());
        assertEquals(1, village.golemCount());

        // A second cluster outside the first radius but within merge range joins it.
        cluster(100, 2, 1);
        player.teleport(new BlockPos(102, 64, 2));
        server.runTicks(120);
        // Still a single memory with the same id: the second scan joined the first village and
        // made no new one.
        assertEquals(List.of(village), villages());
        // Each scan announces the village id, so two scans give two identical messages.
        assertEquals(2, player.messageTexts().stream().filter(t -> t.equals("[Pueblo Vivo] Aldea escaneada: " + village.villageId())).count());
    }

    @Test
    void bedsFoundByTheBlockScanCountOncePerBed() {
        server = TestHost.fresh(Map.of("reputation.auto_register_villages", "true",
                "reputation.village_scan_interval_ticks", "120", "reputation.village_radius", "16",
                "contracts.max_blocks_scanned_per_village", "20000", "reputation.enable_village_events", "false"));
        level = server.overworld();
        cluster(0, 3, 0);
        // Two beds (head and foot) past the 16-block POI search around Ana, within the block scan.
        level.setBlock(new BlockPos(13, 64, 14), Blocks.f_50066_);
        // These two beds count as 2 in bedCount, not as extra pairs.
        level.setBlock(new BlockPos(15, 64, 14), Blocks.f_50066_);
        playerAt(2);
        server.runTicks(120);
        assertEquals(2, villages().get(0).bedCount());
    }

    @Test
    void tooFewVillagersRegistersNothing() {
        start(true);
        // A single villager is too few: two scans over 240 ticks register nothing.
        cluster(0, 1, 2);
        ServerPlayer player = playerAt(0);
        server.runTicks(240);
        assertTrue(villages().isEmpty());
        assertTrue(player.messageTexts().stream().noneMatch(t -> t.contains("Aldea escaneada")));
    }

    @Test
    void defaultConfigRegistersNothing() {
        // Without the auto-register setting, three villagers and three beds still yield no
        // village.
        server = TestHost.fresh(Map.of("reputation.village_scan_interval_ticks", "120"));
        level = server.overworld();
        cluster(0, 3, 3);
        playerAt(2);
        server.runTicks(240);
        assertTrue(villages().isEmpty());
    }

    @Test
    void dailyUpdateFollowsWorldRunsOncePerDayAndAdvancesAge() {
        start(true);
        level.setBiome(new ResourceLocation("minecraft:desert"));
        cluster(0, 3, 4);
        playerAt(2);
        server.runTicks(120);
        VillageMemory village = villages().get(0);
        // The warehouse the tutorial marks is the last requirement of age 1.
        village.setStoragePos(new BlockPos(0, 64, 8));
        level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(6, 64, 0));
        // 40 more ticks reach the first update at tick 160.
        server.runTicks(40);

        assertEquals(4, village.population());
        assertEquals(VillageBiomeEconomy.DESERT, village.biomeEconomy());
        assertEquals(1, village.stage());
        // The entry reads day 1, key, then the new age.
        assertTrue(village.chronicleEntries().contains("@pv\t1\tchronicle.pueblovivo.age_advanced\t1"));

        // More updates on the same day only refresh the counts.
        int food = village.food();
        server.runTicks(160);
        // Two more updates on day 1 leave food unchanged.
        assertEquals(food, village.food());
        assertEquals(1L, village.lastStatsDay());
        nextDay(2);
        assertEquals(2L, village.lastStatsDay());
        // The day 2 update runs the daily rules, so food moves.
        assertNotEquals(food, village.food());

        // Below half of max_food a day costs 8 more prosperity, whatever the population.
        village.setFood(900);
        int prosperity = village.prosperity();
        nextDay(3);
        int fed = village.prosperity() - prosperity;
        village.setFood(200);
        prosperity = village.prosperity();
        nextDay(4);
        // Comparing the two days' prosperity changes cancels every other daily effect, so only the
        // food rule shows.
        assertEquals(fed - 8, village.prosperity() - prosperity);
    }

    @Test
    void emptyVillageIsAbandonedAfterTwoDaysAndRevivedByVillagers() {
        start(true);
        List<Villager> villagers = cluster(0, 3, 3);
        playerAt(2);
        // The scan runs at 120 and the first update at 160.
        server.runTicks(160);
        VillageMemory village = villages().get(0);
        villagers.forEach(Villager::m_146870_);

        nextDay(2);
        assertEquals(0, village.population());
        // One day at zero population is not enough to abandon the village; fear is still below
        // 600.
        assertFalse(village.abandoned());
        assertTrue(village.fear() < 600);
        nextDay(3);
        assertTrue(village.abandoned());
        // The second day at zero marks it abandoned and raises fear to at least 600.
        assertTrue(village.fear() >= 600);

        int trust = village.trust();
        level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(0, 64, 0));
        server.runTicks(80);
        assertFalse(village.abandoned());
        // One villager back within range revives the village at the next update and adds 30 trust.
        assertEquals(trust + 30, village.trust());
    }

    @Test
    void villageIsBackAfterRestart() {
        start(true);
        level.setBiome(new ResourceLocation("minecraft:snowy_taiga"));
        cluster(0, 3, 3);
        ServerPlayer player = playerAt(2);
        server.runTicks(160);
        VillageMemory village = villages().get(0);
        village.setSpecialization(VillageSpecialization.TRADE);
        village.addPlayerTrust(player.m_20148_(), 40);
        VillageChronicle.mark(village, 1, VillageChronicle.FLAG_FIRST_WALL, "La primera muralla cambió la confianza de la aldea.");
        VillageMemoryData.get(level).markDirtyNow();
        // The tag is taken after markDirtyNow, so it matches what was saved.
        CompoundTag saved = village.toTag();
        server = TestHost.restart(server, false);
        level = server.overworld();
        VillageMemory back = VillageMemoryData.get(level).get(village.villageId()).orElseThrow();
        // The reloaded memory serialises to the same tag, so every field survived the restart.
        assertEquals(saved, back.toTag());
        assertEquals(VillageSpecialization.TRADE, back.specialization());
        assertEquals(VillageBiomeEconomy.SNOWY, back.biomeEconomy());
        assertEquals(VillageTrait.fromVillageId(village.villageId()), back.trait());
        assertEquals(40, back.getPlayerTrust(player.m_20148_()));
        assertEquals(1L, back.historyFlagDay(VillageChronicle.FLAG_FIRST_WALL));
        assertEquals(3, back.population());
    }

    @Test
    void ageNeedsWarehouseAndFollowsStageThresholds() {
        start(false);
        VillageMemory village = new VillageMemory("v", "minecraft:overworld", new BlockPos(0, 64, 0), 32, 300, 200, 100, 100, 0, true);
        village.setPopulation(2);
        village.setBedCount(2);
        // Age stays 0 until a storage position is set.
        assertEquals(0, VillageAgeEvaluator.computeStableAge(village));
        village.setStoragePos(new BlockPos(0, 64, 0));
        assertEquals(1, VillageAgeEvaluator.computeStableAge(village));

        PuebloConfig.stage1FearThreshold.set(50);
        PuebloConfig.reload();
        // Lowering the stage 1 fear threshold to 50 drops the village back to age 0.
        assertEquals(0, VillageAgeEvaluator.computeStableAge(village));
        // "[..]" marks the requirement that is not yet met, and it comes first in the list.
        assertEquals("[..] Miedo controlado (50 o menos)", VillageAgeEvaluator.requirementLines(village).get(0));
    }

    @Test
    void chronicleFlagsWeighOnlyWhileRecent() {
        start(false);
        VillageMemory village = new VillageMemory("v", "minecraft:overworld", new BlockPos(0, 64, 0), 32, 300, 200, 100, 100, 0, true);
        VillageChronicle.mark(village, 5, VillageChronicle.FLAG_VILLAGER_DEATH, "Murió un aldeano y la comunidad quedó de luto.");
        int morale = village.morale();
        VillageChronicleEffects.applyDaily(village, 6);
        // The day 6 pass, one day after the death flag, lowers morale.
        assertTrue(village.morale() < morale);
        morale = village.morale();
        VillageChronicleEffects.applyDaily(village, 9);
        // By day 9 the day 5 flag no longer counts, so morale stays the same.
        assertEquals(morale, village.morale());
    }
}
