/*
 * Checks how a player's reputation with managed villages moves and what it changes. It covers the
 * costs of hitting, killing and opening village chests, the rewards for mob kills and cures, the
 * cap at both ends, and world stages that follow the day count. It also covers the trades and
 * prices villagers offer. Each test first calls village(), which fills the server, level, player
 * and village fields from TestHost.playerInVillage, so every helper depends on that call coming
 * first. Teardown stops whatever server the field holds, including one replaced by a restart.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.*;

import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.util.PlayerVillageData;
import com.example.pueblovivo.util.WorldStage;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TextColor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ReputationTest {
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private VillageMemory village;

    @AfterEach
    void stop() {
        server.stop();
    }

    /** The village TestHost.playerInVillage registers around the player. */
    private void village() {
        player = TestHost.playerInVillage();
        // The server and level are taken from the player, so the fields point at the server
        // TestHost just started.
        server = player.m_20194_();
        level = player.m_284548_();
        village = VillageMemoryData.get(level).all().iterator().next();
    }

    private int rep() {
        return PlayerVillageData.getReputation(player);
    }

    private String text(String key, Object... args) {
        // Builds the translated component and returns its string, so it compares with the chat
        // messages as plain text.
        return Component.m_237110_(key, args).getString();
    }

    private boolean done(String path) {
        return player.isAdvancementDone(new ResourceLocation("pueblovivo", path));
    }

    private void kill(LivingEntity victim) {
        // The 1000 damage comes from the player, so the death counts as the player's kill.
        victim.hurt(player, 1000.0F);
    }

    private Villager trader(VillagerProfession profession, int x) {
        // x picks the column at z −3; columns from x 400 on lie outside the village, as the trade
        // test uses.
        Villager villager = level.spawnVillager(profession, new BlockPos(x, 64, -3));
        villager.m_34375_(villager.m_7141_().m_35561_(5));
        return villager;
    }

    @Test
    void hittingVillagerOrGolemCostsReputationWithRedWarning() {
        village();
        player.attack(level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(2, 64, 1)));
        assertEquals(-5, rep());
        List<String> texts = player.messageTexts();
        assertEquals(List.of(text("message.pueblovivo.reputation_changed", 0, -5, -5, "villager_hit"),
                text("message.pueblovivo.reputation_penalty_warning")), texts.subList(texts.size() - 2, texts.size()));
        assertEquals(TextColor.m_131270_(ChatFormatting.RED),
                player.messages().get(player.messages().size() - 1).m_7383_().m_131135_());

        player.attack(level.spawn(EntityType.f_20460_, new BlockPos(4, 64, 2)));
        assertEquals(-7, rep());
    }

    @Test
    void killingVillagerCostsBaseLossAndPutsVillageInMourning() {
        village();
        int fear = village.fear(), trust = village.trust(), morale = village.morale();
        kill(level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(2, 64, 1)));
        assertEquals(-5, rep());
        assertTrue(village.fear() > fear && village.trust() < trust && village.morale() < morale);
        assertTrue(village.chronicleEntries().stream().anyMatch(e -> e.contains("chronicle.pueblovivo.villager_died")));
    }

    @Test
    void villageChestCostsTheftOncePer600TicksButNotForOperatorsOrWhenDisabled() {
        village();
        BlockPos chest = new BlockPos(2, 64, 6);
        level.setBlock(chest, Blocks.f_50087_);
        player.rightClickBlock(chest, Direction.UP);
        player.rightClickBlock(chest, Direction.UP);
        // The second open falls inside the 600-tick window and costs nothing, so −12 is a single
        // charge.
        assertEquals(-12, rep());
        server.runTicks(600);
        player.rightClickBlock(chest, Direction.UP);
        // After 600 ticks the next open charges 12 again, taking reputation from −12 to −24.
        assertEquals(-24, rep());

        server.runTicks(600);
        player.setPermissionLevel(2);
        player.rightClickBlock(chest, Direction.UP);
        player.setPermissionLevel(0);
        PuebloConfig.enableChestTheftSystem.set(false);
        player.rightClickBlock(chest, Direction.UP);
        // Neither the open at permission level 2 nor the one made after the config switch is
        // turned off is charged.
        assertEquals(-24, rep());
    }

    @Test
    void outsideManagedVillageNothingChanges() {
        village();
        // 400 blocks east lies outside the registered village, so the hit, chest open and kill
        // there leave reputation at 0.
        BlockPos far = new BlockPos(400, 64, 0);
        player.teleport(far);
        level.setBlock(far.m_7918_(0, 0, 2), Blocks.f_50087_);
        level.spawnVillager(VillagerProfession.f_35590_, far.m_7918_(2, 0, 0));
        player.attack(level.spawnVillager(VillagerProfession.f_35590_, far.m_7918_(1, 0, 0)));
        player.rightClickBlock(far.m_7918_(0, 0, 2), Direction.UP);
        kill(level.spawn(EntityType.f_20501_, far.m_7918_(3, 0, 0)));
        assertEquals(0, rep());
    }

    @Test
    void listedMobKillsNearVillagersAndCureAttemptsEarnReputation() {
        village();
        int security = village.security();
        kill(level.spawn(EntityType.f_20501_, new BlockPos(2, 64, 8)));
        // The listed kill near the villagers earns 6, raises security and grants the
        // positive-reputation advancement.
        assertEquals(6, rep());
        assertTrue(village.security() > security);
        assertTrue(done("contracts/positive_reputation"));
        // An unlisted mob (a golem) earns nothing.
        kill(level.spawn(EntityType.f_20460_, new BlockPos(2, 64, 8)));
        assertEquals(6, rep());

        player.m_150109_().m_36054_(new ItemStack(Items.f_42436_));
        player.interact(level.spawn(EntityType.f_20530_, new BlockPos(4, 64, 8)));
        // The cure attempt with the given item earns 12 more, taking reputation from 6 to 18.
        assertEquals(18, rep());
        assertTrue(done("contracts/cure_zombie_villager"));
        assertTrue(player.messageTexts().contains(text("message.pueblovivo.cure_zombie_villager")));
    }

    @Test
    void reputationStopsAtMaximumAndGrantsItsAdvancement() {
        village();
        PlayerVillageData.addReputation(player, 198);
        kill(level.spawn(EntityType.f_20524_, new BlockPos(2, 64, 8)));
        // From 198 the kill's reward is clipped at 200; the −1000 change below is clipped at −200,
        // which addReputation returns.
        assertEquals(200, rep());
        assertTrue(done("contracts/max_reputation"));
        assertEquals(-200, PlayerVillageData.addReputation(player, -1000));
    }

    @Test
    void worldStagesFollowConfiguredStartDaysAndHoldAfterRestart() {
        village();
        // Each pair is a day and its expected stage, so stages 1, 2 and 3 start on days 10, 30 and
        // 50.
        int[][] dayStage = {{9, 0}, {10, 1}, {29, 1}, {30, 2}, {50, 3}};
        for (int[] pair : dayStage) {
            // The time is set 100 ticks into the given day, (day − 1) × 24000 + 100, so day 10 is
            // 216100; 20 ticks then let the stage update.
            level.setDayTime((pair[0] - 1) * 24_000L + 100L);
            server.runTicks(20);
            assertEquals(pair[1], WorldStage.fromLevel(level).id());
        }
        assertTrue(done("stages/stage_1") && done("stages/stage_2") && done("stages/stage_3"));
        assertTrue(done("contracts/survive_day_50"));
        // The stage reached holds after a restart in the same folder.
        server = TestHost.restart(server, false);
        assertEquals(WorldStage.STAGE_3, WorldStage.fromLevel(server.overworld()));
    }

    @Test
    void modTradesOnlyInManagedVillagesAndFromTheirWorldStage() {
        village();
        List<VillagerProfession> professions = List.of(VillagerProfession.f_35590_, VillagerProfession.f_35589_,
                VillagerProfession.f_35586_, VillagerProfession.f_35598_, VillagerProfession.f_35592_);
        // Offer counts per profession in the list's order; traders at x 400 and up, outside the
        // village, get none at any stage.
        int[] stageZero = {1, 1, 0, 0, 1};
        int[] stageThree = {5, 5, 4, 4, 4};
        for (int i = 0; i < 5; i++) {
            assertEquals(stageZero[i], trader(professions.get(i), i).m_6616_().size());
            assertEquals(0, trader(professions.get(i), 400 + i).m_6616_().size());
        }
        // 49 × 24000 is the first tick of day 50, which is stage 3.
        level.setDayTime(49 * 24_000L);
        for (int i = 0; i < 5; i++) {
            MerchantOffers offers = trader(professions.get(i), i).m_6616_();
            assertEquals(stageThree[i], offers.size());
            assertTrue(offers.stream().allMatch(o -> o.m_45352_().m_150930_(Items.f_42616_)));
        }
    }

    @Test
    void reputationScreenHidesHigherTiersAndMovesPrices() {
        village();
        level.setDayTime(49 * 24_000L);
        Villager farmer = trader(VillagerProfession.f_35590_, 0);
        player.interact(farmer);
        // The interaction opens a separate merchant rather than the villager itself, showing only
        // one of the farmer's offers at reputation 0.
        assertNotSame(farmer, player.tradingMerchant());
        assertEquals(1, player.tradingMerchant().m_6616_().size());

        // The villager is released before each re-open so it is not treated as busy.
        farmer.m_7189_(null);
        PlayerVillageData.addReputation(player, 100);
        player.interact(farmer);
        MerchantOffers offers = player.tradingMerchant().m_6616_();
        // At reputation 100 all five offers show, and only the screen's copy is repriced; the
        // villager keeps 3.
        assertEquals(5, offers.size());
        // The tier-3 offer costing 3 emeralds is 40% cheaper at reputation 100: 2.
        assertEquals(2, offers.get(4).m_45358_().m_41613_());
        assertEquals(3, farmer.m_6616_().get(4).m_45358_().m_41613_());

        farmer.m_7189_(null);
        PlayerVillageData.addReputation(player, -1000);
        player.interact(farmer);
        // At -200 the 1-emerald bread costs at most 170%: 2.
        assertEquals(2, player.tradingMerchant().m_6616_().get(0).m_45358_().m_41613_());
    }

    @Test
    void tradeOnReputationScreenUsesVillagersOfferAndFeedsVillage() {
        village();
        // The trade runs the villager's own first offer, so its use count is read from the farmer.
        Villager farmer = trader(VillagerProfession.f_35590_, 0);
        player.interact(farmer);
        int prosperity = village.prosperity();
        // Without emeralds nothing is traded and the village does not count it.
        player.trade(0);
        assertEquals(0, farmer.m_6616_().get(0).m_45371_());
        assertEquals(0, player.m_150109_().m_18947_(Items.f_42406_));
        assertEquals(prosperity, village.prosperity());
        player.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 10));
        player.trade(0);
        // With emeralds, one use is recorded, 5 items arrive, prosperity rises and the player's
        // trust in this village becomes 2.
        assertEquals(1, farmer.m_6616_().get(0).m_45371_());
        assertEquals(5, player.m_150109_().m_18947_(Items.f_42406_));
        assertTrue(village.prosperity() > prosperity);
        assertEquals(2, village.getPlayerTrust(player.m_20148_()));
    }

    @Test
    void sneakingBabySleepingAndBusyVillagersKeepTheirOwnScreen() {
        village();
        Villager farmer = trader(VillagerProfession.f_35590_, 0);
        player.setSneaking(true);
        player.interact(farmer);
        assertSame(farmer, player.tradingMerchant());
        player.setSneaking(false);

        Villager baby = trader(VillagerProfession.f_35590_, 2);
        baby.setBaby(true);
        player.interact(baby);
        assertSame(baby, player.tradingMerchant());

        Villager sleeper = trader(VillagerProfession.f_35590_, 4);
        sleeper.setSleeping(true);
        player.interact(sleeper);
        assertSame(sleeper, player.tradingMerchant());

        Villager busy = trader(VillagerProfession.f_35590_, 6);
        busy.m_7189_(server.login("Bea"));
        player.interact(busy);
        assertSame(busy, player.tradingMerchant());
    }
}
