/*
 * Turns player actions into reputation changes through ReputationUtil, each tagged with a reason
 * string, but only where VillageMemoryManager.isManagedVillage accepts the position of the target,
 * victim or block. Hitting villagers or iron golems costs reputation. A villager kill applies the
 * configured villager-kill value, while slaying listed mob types near villagers earns a reward and
 * notifies VillageMemoryManager and ContractManager. Using either of two items on a zombie
 * villager grants reputation and an advancement. Right-clicking a chest-like block near villagers
 * counts as theft, with a 600-tick cooldown per player.
 */
package com.example.pueblovivo.events;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.contracts.ContractManager;
import com.example.pueblovivo.util.PlayerVillageData;
import com.example.pueblovivo.util.ReputationUtil;
import com.example.pueblovivo.village.VillageMemoryManager;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ReputationEvents {

    /**
     * Measured in level game ticks and compared against the tick of the last penalty stored for
     * each player.
     */
    private static final int CHEST_PENALTY_COOLDOWN_TICKS = 600;
    /**
     * Only kills of these entity types, made near a villager, earn the kill reward.
     */
    private static final Set<EntityType<?>> POSITIVE_MOBS = Set.of(
            EntityType.f_20501_,
            EntityType.f_20524_,
            EntityType.f_20513_,
            EntityType.f_20495_
    );

    private ReputationEvents() {}

    @SubscribeEvent
    public static void onPlayerAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        Entity target = event.getTarget();
        ServerLevel level = player.m_284548_();

        if (!VillageMemoryManager.isManagedVillage(level, target.m_20183_())) {
            return;
        }

        // abs keeps the penalty a loss even when the config holds a negative value.
        int base = Math.abs(PuebloConfig.reputationLossBase.get());

        if (target instanceof Villager) {
            ReputationUtil.addReputation(player, -base, "villager_hit");
            player.m_213846_(Component.m_237115_("message.pueblovivo.reputation_penalty_warning").m_130940_(ChatFormatting.RED));
        }

        if (target instanceof IronGolem) {
            // Golems cost half the base, rounded down but never below 1: a base of 5 gives -2, and
            // a base of 1 gives -1.
            ReputationUtil.addReputation(player, -Math.max(1, base / 2), "golem_hit");
            player.m_213846_(Component.m_237115_("message.pueblovivo.reputation_penalty_warning").m_130940_(ChatFormatting.RED));
        }
    }

    @SubscribeEvent
    public static void onPlayerKilledEntity(LivingDeathEvent event) {
        // Kills whose source entity is not a server player are ignored.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) {
            return;
        }

        LivingEntity victim = event.getEntity();
        Level level = victim.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        if (!VillageMemoryManager.isManagedVillage(serverLevel, victim.m_20183_())) {
            return;
        }

        if (victim instanceof Villager) {
            ReputationUtil.addReputation(killer, PuebloConfig.reputationLossBase.get(), "villager_kill");
            VillageMemoryManager.onVillagerDeath(killer);
            // The early return keeps a villager kill from also reaching the mob-reward branch.
            return;
        }

        // Proximity is measured from the victim, so the killer may stand more than 24 blocks from
        // any villager.
        if (POSITIVE_MOBS.contains(victim.m_6095_()) && PlayerVillageData.isNearVillager(level, victim, 24.0D)) {
            int reward = Math.abs(PuebloConfig.reputationGainBase.get());
            ReputationUtil.addReputation(killer, reward, "mob_near_village");
            VillageMemoryManager.onMonsterKill(serverLevel, killer);
            ContractManager.onMobKilled(killer, victim);
        }
    }

    @SubscribeEvent
    public static void onInteractWithZombieVillager(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (event.getLevel().f_46443_) {
            return;
        }
        if (!(event.getTarget() instanceof ZombieVillager)) {
            return;
        }
        if (!VillageMemoryManager.isManagedVillage(player.m_284548_(), event.getTarget().m_20183_())) {
            return;
        }
        if (event.getItemStack() == null || event.getItemStack().m_41619_()) {
            return;
        }

        if (!event.getItemStack().m_150930_(Items.f_42436_) && !event.getItemStack().m_150930_(Items.f_42437_)) {
            return;
        }

        // Rewards the cure attempt; the vanilla curing itself is left untouched.
        int reward = Math.max(1, PuebloConfig.reputationGainBase.get() * 2);
        // The reward is double the gain base with a floor of 1: a base of 3 gives 6, and a base of
        // 0 or less gives 1.
        ReputationUtil.addReputation(player, reward, "zombie_villager_attempted");
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.CURE_ZOMBIE_VILLAGER);
        player.m_213846_(Component.m_237115_("message.pueblovivo.cure_zombie_villager").m_130940_(ChatFormatting.GREEN));
    }

    @SubscribeEvent
    public static void onPlayerOpenContainer(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Players who pass the level-2 permission check are exempt from theft penalties.
        if (player.m_20310_(2)) {
            return;
        }
        // Theft only applies when the system is enabled and the player is inside a managed village near villagers.
        if (!PuebloConfig.enableChestTheftSystem.get()) {
            return;
        }

        BlockPos pos = event.getPos();
        if (!VillageMemoryManager.isManagedVillage(level, pos)) {
            return;
        }

        if (!isVillageChest(level, pos)) {
            return;
        }

        // The villager must be within 24 blocks of the player, not of the chest.
        if (!PlayerVillageData.isNearVillager(level, player, 24.0D)) {
            return;
        }

        long nowTick = level.m_46467_();
        long lastPenaltyTick = PlayerVillageData.getLastChestPenaltyTick(player);
        // Example: with the last penalty at tick 1000, opening at 1500 gives 500 and is skipped,
        // while opening at 1600 gives 600 and is penalized.
        if (nowTick - lastPenaltyTick < CHEST_PENALTY_COOLDOWN_TICKS) {
            return;
        }

        // The timestamp is stored before the penalty is applied, so the next 600-tick window
        // starts from this opening.
        PlayerVillageData.updateLastChestPenaltyTick(player, nowTick);
        // The theft value from config is passed unchanged, so its sign decides the direction of
        // the change.
        ReputationUtil.addReputation(player, PuebloConfig.reputationLossTheft.get(), "chest_open");
        VillageMemoryManager.onChestTheft(player);
    }

    private static boolean isVillageChest(Level level, BlockPos pos) {
        // Matches any of three block types, reading the block state again for each test.
        return level.m_8055_(pos).m_60713_(Blocks.f_50087_)
                || level.m_8055_(pos).m_60713_(Blocks.f_50325_)
                || level.m_8055_(pos).m_60713_(Blocks.f_50618_);
    }
}
