/*
 * Runs whole village scenarios on a TestHost server. `start` registers one village and must run
 * first, because it fills the shared server, level, player and village fields that every helper
 * reads. Tests then push the host forward in one of two ways: `runTicks` gives one update per 80
 * ticks, while `day` jumps the clock to a given day so the daily rules fire. Results are read back
 * through the memory's fields, chronicle entries counted by key, entities near the centre,
 * villagers' bubble keys and the player's messages. `stop` shuts the server down after each test.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.*;

import com.example.pueblovivo.village.*;
import com.example.pueblovivo.village.project.VillageProject;
import com.example.pueblovivo.village.project.VillageProjectData;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The daily village pass as the host runs it: level ticks drive VillageMemoryManager and its managers. */
class VillageLifeTest {
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    /**
     * Set by `start` from the first memory the data holds; every helper below reads it.
     */
    private VillageMemory village;

    @AfterEach
    void stop() {
        // Stays null when `TestHost.fresh` throws before assigning it, so there is nothing to
        // stop.
        if (server != null) server.stop();
    }

    /**
     * Three toolsmiths (no farm food) at y 64, beds four blocks south, registered by the scan
     * around a player at tick 120; the first update follows 40 ticks later, then one every 80.
     * The trait is fixed so the daily rules do not depend on the village id.
     */
    private void start(int beds) {
        server = TestHost.fresh(Map.of("reputation.auto_register_villages", "true",
                "reputation.village_scan_interval_ticks", "120", "reputation.village_update_interval_ticks", "80"));
        level = server.overworld();
        for (int i = 0; i < 3; i++) level.spawnVillager(VillagerProfession.f_35598_, new BlockPos(2 * i, 64, 0));
        for (int i = 0; i < beds; i++) level.setBlock(new BlockPos(2 * i, 64, 4), Blocks.f_50066_);
        player = server.login("Ana");
        player.teleport(new BlockPos(2, 64, 2));
        server.runTicks(120);
        // Takes the first memory in iteration order, so the setup relies on the one cluster
        // producing one registered village.
        village = VillageMemoryData.get(level).all().iterator().next();
        village.setTrait(VillageTrait.ISOLATED);
    }

    private void day(int day) {
        // Day 1 starts at time 0, so day(3) sets 2 × 24000 + 200 = 48200; the 80 ticks that follow
        // cover one update interval inside that day.
        level.setDayTime((day - 1) * 24_000L + 200L);
        server.runTicks(80);
    }

    private long count(String entry) {
        // Chronicle entries are tab-separated, so the leading tab anchors the key. Callers can
        // append "\t$…" to match the entry's argument as well, as the emergency and event keys do.
        return village.chronicleEntries().stream().filter(e -> e.contains("\tchronicle.pueblovivo." + entry)).count();
    }

    private <T extends Entity> List<T> around(Class<T> type) {
        // The search box is the block at the centre grown by radius + 40 on every side, so spawned
        // pillagers and visitors near the edge still count.
        return level.m_6443_(type, new AABB(village.center()).m_82400_(village.radius() + 40), e -> !e.m_213877_());
    }

    private boolean bubble(Set<String> keys) {
        // Passes when any villager nearby has one of the given keys stored under
        // VISIBLE_BUBBLE_KEY; villagers without one cannot match a non-empty key.
        return around(Villager.class).stream().anyMatch(v -> keys.contains(v.getPersistentData().m_128461_(VillageVisibleStateManager.VISIBLE_BUBBLE_KEY)));
    }

    @Test
    void criticalFoodStartsEmergencyThatPressesDailyAndEndsWhenFoodRecovers() {
        start(4);
        // `start` ended at tick 120, so these 40 ticks reach tick 160, the first update.
        server.runTicks(40);
        village.setFood(0);
        // Two updates on the same day: the emergency starts once, and the daily pressure does not
        // fire on its opening day.
        server.runTicks(160);
        assertTrue(village.emergency());
        assertEquals(1, count("emergency_started\t$chronicle.pueblovivo.emergency.low_food"));
        assertEquals(0, count("emergency_pressure"));
        // A long crisis wears morale down; the village still leaves once food is back.
        for (int d = 2; d <= 5; d++) {
            day(d);
        }
        // One pressure entry for each of days 2 to 5, so four in all.
        assertEquals(4, count("emergency_pressure\t$chronicle.pueblovivo.emergency.low_food"));
        village.setFood(400);
        server.runTicks(80);
        assertFalse(village.emergency());
        assertEquals(1, count("emergency_recovered"));
        // The clock is still inside day 5 when food recovers, so the flag records that day.
        assertEquals(5L, village.historyFlagDay(VillageChronicle.FLAG_EMERGENCY_RECOVERED));
    }

    @Test
    void theftEmergencyIsNotEndedByTheEmergencyPass() {
        start(4);
        BlockPos chest = new BlockPos(2, 64, 6);
        level.setBlock(chest, Blocks.f_50087_);
        // Opening the chest by hand inside the village starts the emergency with no update tick at
        // all.
        player.rightClickBlock(chest, Direction.UP);
        assertTrue(village.emergency());
        // Two updates pass, yet the emergency stays; it is not the low-food kind that the daily
        // pass ends.
        server.runTicks(160);
        assertTrue(village.emergency());
        assertEquals(0, count("emergency_recovered"));
    }

    @Test
    void lowPantryEventIsActiveUntilTheStewardResolvesIt() {
        start(4);
        server.runTicks(40);
        village.setFood(150);
        // One update with food at 150 is enough to raise the low-pantry event.
        server.runTicks(80);
        assertEquals(VillageDynamicEvent.LOW_PANTRY.id(), village.activeEvent());

        Villager steward = level.spawnVillager(VillagerProfession.f_35589_, new BlockPos(2, 64, -2));
        steward.getPersistentData().m_128379_("PuebloVivoContractMaster", true);
        // From stage 5, the finished tutorial, the steward's click goes on to the event step.
        player.getPersistentData().m_128405_("PuebloVivoTutorialStage", 5);
        player.interact(steward);
        // An empty id means no event is active.
        assertEquals("", village.activeEvent());
        // Resolving the event takes food from 150 to 210, a gain of 60.
        assertEquals(210, village.food());
        assertEquals(1, count("event_resolved\t$chronicle.pueblovivo.event.low_pantry"));
        assertTrue(player.messageTexts().contains("[Pueblo Vivo] El administrador atendió el evento \"Despensa baja\" con tu ayuda."));
    }

    @Test
    void unansweredEventFadesAfterFiveDaysWithoutChronicle() {
        start(4);
        server.runTicks(40);
        village.setFood(150);
        server.runTicks(80);
        for (int d = 2; d <= 5; d++) day(d);
        // On day 5 the event from day 1 is still active.
        assertEquals(VillageDynamicEvent.LOW_PANTRY.id(), village.activeEvent());
        // On day 6 it is cleared without a chronicle entry, and that day is stored as
        // lastEventDay.
        day(6);
        assertEquals("", village.activeEvent());
        assertEquals(6L, village.lastEventDay());
        assertEquals(0, count("event_resolved"));
    }

    @Test
    void completedWallResolvesPillagerRumours() {
        start(4);
        village.setThreatLevel(1);
        village.setBasicProjectsUnlocked(true);
        village.unlockBlueprint(VillageBlueprint.WALL);
        server.runTicks(40);
        // Threat level 1 together with an unlocked wall blueprint raises the rumours at the first
        // update.
        assertEquals(VillageDynamicEvent.PILLAGER_RUMORS.id(), village.activeEvent());

        // Two torch clicks mark the wall, a chest with cobblestone becomes its deposit.
        BlockPos c = village.center();
        player.setSneaking(true);
        player.m_150109_().m_36054_(new ItemStack(Items.f_42000_));
        // With the player sneaking, these two clicks are 2 blocks apart along x at y 63,
        // north-east of the centre.
        player.rightClickBlock(new BlockPos(c.m_123341_() + 6, 63, c.m_123343_() + 6), Direction.UP);
        player.rightClickBlock(new BlockPos(c.m_123341_() + 8, 63, c.m_123343_() + 6), Direction.UP);
        player.m_21120_(net.minecraft.world.InteractionHand.MAIN_HAND).m_41774_(1);
        BlockPos chest = new BlockPos(c.m_123341_() - 6, 64, c.m_123343_() + 6);
        level.setBlock(chest, Blocks.f_50087_);
        ((Container) level.m_7702_(chest)).m_6836_(0, new ItemStack(Items.f_42594_, 8));
        player.rightClickBlock(chest, Direction.UP);
        // 1200 ticks give 15 updates, enough for the wall to be built and completed from the
        // 8-item deposit.
        server.runTicks(1200);

        assertEquals(1, count("project_completed\t$chronicle.pueblovivo.project.wall"));
        assertEquals("", village.activeEvent());
        // Completing the project also resolves the rumour event and chronicles it.
        assertEquals(1, count("event_resolved\t$chronicle.pueblovivo.event.pillager_rumors"));
    }

    /** Stage 1 with basic projects and no wall: rumour on day 1, scout on day 2, the decisive night of day 3. */
    private void firstThreat(boolean prepared) {
        start(4);
        village.setStoragePos(new BlockPos(0, 64, 8));
        village.setBasicProjectsUnlocked(true);
        // The only difference between the two outcomes is security at 900 against the default.
        if (prepared) village.setSecurity(900);
        server.runTicks(40);
        assertEquals(1, village.stage());
        assertEquals(1, count("threat_rumor_started"));
        assertTrue(player.messageTexts().stream().anyMatch(t -> t.startsWith("[Pueblo Vivo] Un viajero vio saqueadores")));
        day(2);
        assertEquals(1, count("threat_scout_seen"));
        // Day 2 spawns a single scout pillager near the village.
        assertEquals(1, around(Pillager.class).size());
        day(3);
        // At 200 ticks into day 3 the decisive night has not come yet.
        assertEquals(0L, village.historyFlagDay(VillageChronicle.FLAG_FIRST_THREAT_RESOLVED));
        // 2 × 24000 + 14000 = 62000, which is 14000 ticks into day 3.
        level.setDayTime(2 * 24_000L + 14_000L);
        server.runTicks(80);
        assertTrue(village.historyFlagDay(VillageChronicle.FLAG_FIRST_THREAT_RESOLVED) > 0L);
    }

    @Test
    void preparedVillageSurvivesTheFirstThreat() {
        firstThreat(true);
        assertEquals(1, count("first_threat_survived"));
        assertTrue(player.isAdvancementDone(PuebloAdvancements.FIRST_THREAT_SURVIVED));
        // Only the scout from day 2 remains; the prepared village adds no attackers.
        assertEquals(1, around(Pillager.class).size());
    }

    @Test
    void unpreparedVillageMeetsThreePillagers() {
        firstThreat(false);
        assertEquals(1, count("first_small_attack"));
        assertFalse(player.isAdvancementDone(PuebloAdvancements.FIRST_THREAT_SURVIVED));
        // The scout plus three attacking pillagers make four.
        assertEquals(4, around(Pillager.class).size());
    }

    @Test
    void roofLessBedGetsOneHouseRepairThatCoversIt() {
        start(1);
        // The bed moves next to the centre (2, 64, 1), so the repair's roof covers the centre too.
        level.setBlock(new BlockPos(0, 64, 4), Blocks.f_50016_);
        level.setBlock(new BlockPos(2, 64, 2), Blocks.f_50066_);
        BlockPos chest = new BlockPos(0, 64, 8);
        level.setBlock(chest, Blocks.f_50087_);
        ((Container) level.m_7702_(chest)).m_6836_(0, new ItemStack(Items.f_42647_, 18));
        ((Container) level.m_7702_(chest)).m_6836_(1, new ItemStack(Items.f_41837_, 37));
        // The chest holds the materials the repair takes from storage.
        village.setStoragePos(chest);
        // Four torches and a path by the centre, so the bed is the one thing to repair.
        BlockPos c = village.center();
        for (int i = 0; i < 8; i++) level.setBlock(new BlockPos(c.m_123341_() - 8, 63, c.m_123343_() - 4 + i), Blocks.f_152481_);
        for (int i = 0; i < 4; i++) level.setBlock(new BlockPos(c.m_123341_() + 8, 64, c.m_123343_() - 4 + 2 * i), Blocks.f_50081_);
        server.runTicks(40);
        for (int d = 2; d <= 5; d++) day(d);
        List<VillageProject> repairs = VillageProjectData.get(level).projectsForVillage(village.villageId()).stream()
                .filter(p -> p.type().startsWith("repair_")).toList();
        // One repair of one type only: the bed is the sole fault found over days 2 to 5.
        assertEquals(List.of("repair_house"), repairs.stream().map(VillageProject::type).toList());
        assertEquals(1, count("repair_started"));

        // 8800 ticks give 110 updates to finish the build.
        server.runTicks(55 * 160);
        assertTrue(repairs.get(0).completed());
        // The plan's top layer is the 5x5 over the bed that the repair check looks at.
        assertTrue(repairs.get(0).plannedPositions().stream().noneMatch(p -> level.m_8055_(p).m_60795_()));
        for (int d = 6; d <= 9; d++) day(d);
        // Four more days pass with the bed covered, and no second house repair is created anywhere
        // in the level.
        assertEquals(1, VillageProjectData.get(level).all().stream().filter(p -> p.type().equals("repair_house")).count());
    }

    @Test
    void farRoofLessBedLeavesTheTorchRepairAtTheCentre() {
        start(1);
        // The one bed moves 18 blocks east of the centre, out of the torch search; a path but no torches by the centre.
        BlockPos c = village.center();
        level.setBlock(new BlockPos(0, 64, 4), Blocks.f_50016_);
        level.setBlock(c.m_7918_(18, 0, 0), Blocks.f_50066_);
        BlockPos chest = new BlockPos(0, 64, 8);
        level.setBlock(chest, Blocks.f_50087_);
        ((Container) level.m_7702_(chest)).m_6836_(0, new ItemStack(Items.f_42647_, 64));
        ((Container) level.m_7702_(chest)).m_6836_(1, new ItemStack(Items.f_41837_, 64));
        ((Container) level.m_7702_(chest)).m_6836_(2, new ItemStack(Items.f_42000_, 64));
        village.setStoragePos(chest);
        for (int i = 0; i < 8; i++) level.setBlock(new BlockPos(c.m_123341_() - 8, 63, c.m_123343_() - 4 + i), Blocks.f_152481_);
        // Each day also gets 2000 extra ticks (25 updates), so one repair can finish before the
        // next is chosen.
        for (int d = 2; d <= 9; d++) {
            day(d);
            server.runTicks(2000);
        }
        List<VillageProject> repairs = VillageProjectData.get(level).projectsForVillage(village.villageId()).stream()
                .filter(p -> p.type().startsWith("repair_")).toList();
        // List order shows the torch repair was created before the house repair.
        assertEquals(List.of("repair_torches", "repair_house"), repairs.stream().map(VillageProject::type).toList());
        assertTrue(repairs.stream().allMatch(VillageProject::completed));
        // The torches stand inside the 12-block square that the torch check searches around the centre.
        assertTrue(repairs.get(0).plannedPositions().stream().allMatch(p -> Math.abs(p.m_123341_() - c.m_123341_()) <= 12
                && Math.abs(p.m_123343_() - c.m_123343_()) <= 12));
    }

    @Test
    void moodsShowHungerThenFearThenProsperity() {
        start(4);
        server.runTicks(40);
        village.setFood(100);
        // 800 ticks give 10 updates with food at 100.
        server.runTicks(800);
        assertTrue(bubble(Set.of("bubble.pueblovivo.visible.need_food", "bubble.pueblovivo.visible.have_bread")));

        // A bell beside the centre, nearer than the beds, is the refuge: the search goes outward from the centre.
        BlockPos bell = village.center().m_7918_(0, 0, -1);
        level.setBlock(bell, Blocks.f_50680_);
        village.setFood(400);
        village.setFear(700);
        server.runTicks(800);
        assertTrue(bubble(Set.of("bubble.pueblovivo.visible.afraid", "bubble.pueblovivo.visible.to_bell")));
        // The navigation target is the bell's block centre, x + 0.5 and z + 0.5.
        assertTrue(around(Villager.class).stream().anyMatch(v -> v.m_21573_().getTarget() != null
                && v.m_21573_().getTarget().f_82479_ == bell.m_123341_() + 0.5 && v.m_21573_().getTarget().f_82481_ == bell.m_123343_() + 0.5));

        village.setFear(100);
        village.setProsperity(600);
        village.setMorale(400);
        server.runTicks(800);
        assertTrue(bubble(Set.of("bubble.pueblovivo.visible.good_day", "bubble.pueblovivo.visible.growing")));
        // All these ticks stay inside day 1 (120 + 40 + 3 × 800 = 2560 < 24000), so decoration
        // happened on day 1 and only once.
        assertEquals(1L, village.lastDecorationDay());
        assertEquals(1, count("decorated"));
    }

    @Test
    void growthDecorationAndVisitorsFollowTheirDayFields() {
        start(6);
        village.setSpecialization(VillageSpecialization.FOOD);
        village.setFood(600);
        village.setSecurity(300);
        village.setTrust(50);
        village.setMorale(400);
        village.setProsperity(450);
        server.runTicks(40);
        // Growth waits for the tutorial's house step.
        assertEquals(0, count("family_arrived"));
        // Three villagers spawned and no growth yet.
        assertEquals(3, around(Villager.class).size());
        assertEquals(1, count("decorated"));
        // A food village decorates with a small garden.
        assertEquals(1, level.placedBlocks().values().stream().filter(s -> s.m_60713_(Blocks.f_50092_)).count());

        int food = village.food();
        village.setPopulationGrowthUnlocked(true);
        server.runTicks(160);
        assertEquals(4, around(Villager.class).size());
        assertEquals(1, count("family_arrived"));
        // A family arriving adds one villager and costs 80 food.
        assertEquals(food - 80, village.food());
        // The same day's later updates add no second decoration.
        assertEquals(1, count("decorated"));

        day(2);
        assertEquals(1, count("family_arrived"));
        // Day 2 decorates again but brings no new family.
        assertEquals(2, count("decorated"));
        day(4);
        assertEquals(2, count("family_arrived"));
        assertEquals(1, count("refugee_stayed"));
        // 3 + 1 (day 1 family) + 1 (day 4 family) + 1 (refugee) = 6.
        assertEquals(6, around(Villager.class).size());
        assertEquals(4L, village.lastVisitorDay());
    }

    @Test
    void withoutAFreeBedTheVisitorIsATravellerOrAMerchant() {
        // Three beds for three villagers leaves no free bed.
        start(3);
        server.runTicks(40);
        village.setProsperity(100);
        day(4);
        // With prosperity at 100 and no free bed, the day 4 visitor is a traveller.
        assertEquals(1, count("traveler_helped"));
        village.setProsperity(500);
        day(7);
        // Prosperity 500 still gives no merchant on day 7; one arrives on day 8.
        assertEquals(0, count("merchant_arrived"));
        day(8);
        assertEquals(1, count("merchant_arrived"));
        // The merchant does not add to the villagers counted near the centre.
        assertEquals(3, around(Villager.class).size());
    }
}
