/*
 * Exercises the contract system end to end on a test host. village() builds one registered village
 * with a founded council and a player past the tutorial, and every test then drives the steward
 * through click(), which interacts and returns the newest panel packet left on the channel.
 * contract() keeps rerolling random assignments until one has the wanted goal. Each test then
 * feeds the matching trigger (items held, kills near the village, hurt events, clock jumps ticked
 * on the server) and reads the outcome from ContractData, chat lines, inventory counts and
 * advancements. Every test calls village() first, since all fields stay null until it runs.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.*;

import com.example.pueblovivo.contracts.ContractData;
import com.example.pueblovivo.contracts.ContractDefinition;
import com.example.pueblovivo.contracts.ContractDefinition.GoalType;
import com.example.pueblovivo.network.ContractPanelPacket;
import com.example.pueblovivo.util.PlayerVillageData;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ContractsTest {
    /**
     * Assigned only in village(). stop() runs after every test and dereferences it, so a test that
     * skipped village() would fail in teardown.
     */
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private VillageMemory village;
    private Villager steward;

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * A village registered by the scan, the council founded with a book, and a player who finished
     * the tutorial (stage 5).
     */
    private void village() {
        player = TestHost.playerInVillage();
        server = player.m_20194_();
        level = player.m_284548_();
        // Takes the first village the scan registered around the player; the tests expect exactly
        // one.
        village = VillageMemoryData.get(level).all().iterator().next();

        // Sneak-clicking the ground with the item added here founds the council, the same item
        // council() uses in the council tests.
        player.m_150109_().m_36054_(new ItemStack(Items.f_42517_));
        player.setSneaking(true);
        player.rightClickBlock(new BlockPos(2, 63, 14), Direction.UP);
        player.setSneaking(false);
        // The steward is found by its persistent flag within 8 blocks of the house spot, not by
        // role, and the first match is used.
        steward = level.m_6443_(Villager.class, new AABB(new BlockPos(2, 64, 14)).m_82400_(8),
                v -> v.getPersistentData().m_128471_("PuebloVivoContractMaster")).get(0);
        player.getPersistentData().m_128405_("PuebloVivoTutorialStage", 5);
    }

    private ContractPanelPacket click() {
        player.interact(steward);
        // Each interaction is expected to queue a panel packet. Only the newest undelivered packet
        // is read, so packets from earlier clicks in the same test are ignored; the cast fails if
        // the newest is another packet type.
        return (ContractPanelPacket) SimpleChannel.undelivered.get(SimpleChannel.undelivered.size() - 1);
    }

    /** The steward picks at random; other contracts are dropped until one of this goal comes. */
    private ContractDefinition contract(GoalType goal) {
        // Each miss is cleared so the next click assigns a fresh contract instead of showing the
        // active one. After 100 misses the loop throws, failing the test with the goal's name.
        for (int i = 0; i < 100; i++) {
            click();
            if (ContractData.getActive(player).goal() == goal) return ContractData.getActive(player);
            ContractData.clear(player);
        }
        throw new AssertionError("no " + goal);
    }

    /**
     * Most recent chat line, used to check the reply to the latest action.
     */
    private String last() {
        return player.messageTexts().get(player.messageTexts().size() - 1);
    }

    private boolean done(String path) {
        return player.isAdvancementDone(new ResourceLocation("pueblovivo", path));
    }

    @Test
    void assignShowsContractWithTargetRewardReputationAndExpiry() {
        village();
        ContractPanelPacket panel = click();
        ContractDefinition active = ContractData.getActive(player);
        // Assigned on day 0, the contract expires on day 4 with 3 days left. The 12 reputation is
        // the base reward that the emergency test sees doubled, and no other contracts are offered
        // while one is active.
        assertTrue(panel.hasActive());
        assertEquals(active.descriptionKey(), panel.descriptionKey());
        assertEquals(active.target(), panel.target());
        assertEquals(active.rewardAmount(), panel.rewardCount());
        assertEquals(active.rewardItem().m_41466_().getString(), panel.rewardName());
        assertEquals(12, panel.reputationReward());
        assertEquals(4, panel.expiresDay());
        assertEquals(3, panel.daysLeft());
        assertTrue(panel.availableContracts().isEmpty());
    }

    @Test
    void emergencyMultipliesRewards() {
        village();
        // With the emergency flag set, both rewards on the panel double (12 reputation becomes
        // 24), while the stored contract keeps the base item amount.
        village.setEmergency(true);
        ContractPanelPacket panel = click();
        assertEquals(ContractData.getActive(player).rewardAmount() * 2, panel.rewardCount());
        assertEquals(24, panel.reputationReward());
    }

    @Test
    void deliveryTakesItemsPaysRewardAndFeedsVillageOrSaysWhatIsMissing() {
        village();
        ContractDefinition delivery = contract(GoalType.DELIVER_ITEMS);
        // One short of the target: the click keeps the contract and reports the gap, target -
        // (target - 1) = 1, as "Faltan 1 de ...".
        player.m_150109_().m_36054_(new ItemStack(delivery.items().get(0), delivery.target() - 1));
        click();
        assertTrue(ContractData.hasActive(player));
        assertTrue(last().startsWith("[Pueblo Vivo] Faltan 1 de "));

        // Topping up to exactly the target lets the next click complete it: every delivered item
        // is taken, the reward stack is paid, reputation goes from 0 to 12, morale rises and the
        // first-contract advancement is granted.
        player.m_150109_().m_36054_(new ItemStack(delivery.items().get(0), 1));
        int morale = village.morale();
        assertFalse(click().hasActive());
        assertEquals(0, player.m_150109_().m_18947_(delivery.items().get(0)));
        assertEquals(delivery.rewardAmount(), player.m_150109_().m_18947_(delivery.rewardItem()));
        assertEquals(12, PlayerVillageData.getReputation(player));
        assertTrue(village.morale() > morale);
        assertTrue(done("contracts/first_contract"));
    }

    @Test
    void zombieKillsNearVillageCountTowardHuntAndPayAtTarget() {
        village();
        ContractDefinition hunt = contract(GoalType.KILL_ZOMBIES);
        // The first kill is of another entity type; the progress check shows it does not count,
        // while each of the target - 1 kills 6 blocks from the house spot does.
        level.spawn(EntityType.f_20524_, new BlockPos(2, 64, 8)).hurt(player, 1000.0F);
        for (int i = 1; i < hunt.target(); i++) {
            level.spawn(EntityType.f_20501_, new BlockPos(2, 64, 8)).hurt(player, 1000.0F);
        }
        assertEquals(hunt.target() - 1, ContractData.getProgress(player));
        // The kill that reaches the target pays at once, with no click: the contract ends and 3 of
        // Items.f_42587_ arrive, the item that FoundationTest's parseItem returns as its gold
        // nugget fallback.
        level.spawn(EntityType.f_20501_, new BlockPos(2, 64, 8)).hurt(player, 1000.0F);
        assertFalse(ContractData.hasActive(player));
        assertEquals(3, player.m_150109_().m_18947_(Items.f_42587_));
    }

    @Test
    void guardNightSurvivedUnhurtCompletesWithDefenseTrust() {
        village();
        contract(GoalType.PROTECT_VILLAGE);
        // Assignment stores the guard day and an area copied from the village's centre and radius.
        assertEquals(1, ContractData.getGuardTargetDay(player));
        assertEquals(village.center(), ContractData.getGuardCenter(player));
        assertEquals(village.radius(), ContractData.getGuardRadius(player));
        int trust = village.trust();
        // At 14,000 ticks the contract is still open after 5 ticks. Moving to 22,995 and running
        // 10 ticks carries the clock to 23,005, which ends the watch and pays.
        level.setDayTime(14_000L);
        server.runTicks(5);
        assertTrue(ContractData.hasActive(player));
        level.setDayTime(22_995L);
        server.runTicks(10);
        assertFalse(ContractData.hasActive(player));
        // Completion adds 40 trust, 2 of Items.f_42415_ and both advancements, since this guard
        // contract is also the player's first contract.
        assertEquals(trust + 40, village.trust());
        assertEquals(2, player.m_150109_().m_18947_(Items.f_42415_));
        assertTrue(done("contracts/save_village") && done("contracts/first_contract"));
    }

    @Test
    void monsterHitInsideRadiusOnGuardNightFailsOnceAndPanelShowsIt() {
        village();
        contract(GoalType.PROTECT_VILLAGE);
        // The first hit lands before the night is set, and the next lands 300 blocks out, beyond
        // the guard radius; neither fails the watch.
        var zombie = level.spawn(EntityType.f_20501_, new BlockPos(2, 64, 8));
        player.hurt(zombie, 1.0F);
        level.setDayTime(14_000L);
        player.teleport(new BlockPos(300, 64, 0));
        player.hurt(zombie, 1.0F);
        assertFalse(ContractData.isGuardFailed(player));

        // Two hits inside the radius at night produce a single failure message, so a repeat
        // failure is not announced again. The panel then flags the failure.
        player.teleport(new BlockPos(2, 64, 2));
        player.hurt(zombie, 1.0F);
        player.hurt(zombie, 1.0F);
        assertEquals(1, player.messageTexts().stream().filter(t -> t.contains("la protección ha fallado")).count());
        assertTrue(click().guardFailed());

        // The end of the night still closes a failed contract, but pays none of the reward item.
        level.setDayTime(23_100L);
        server.runTicks(2);
        assertFalse(ContractData.hasActive(player));
        assertEquals(0, player.m_150109_().m_18947_(Items.f_42415_));
    }

    @Test
    void contractOlderThanExpireDaysIsCleared() {
        village();
        contract(GoalType.DELIVER_ITEMS);
        // Day 3 plus 100 ticks keeps the contract assigned on day 0. Day 4 plus 100 ticks clears
        // it with the expired message, matching the expiresDay of 4 in the panel test.
        level.setDayTime(3 * 24_000L + 100L);
        server.runTicks(1);
        assertTrue(ContractData.hasActive(player));
        level.setDayTime(4 * 24_000L + 100L);
        server.runTicks(1);
        assertFalse(ContractData.hasActive(player));
        assertEquals(Component.m_237115_("message.pueblovivo.contract_expired").getString(), last());
    }
}
