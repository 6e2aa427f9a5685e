package com.example.pueblovivo.contracts;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.util.ReputationUtil;
import com.example.pueblovivo.util.WorldStage;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.VillageStatsCalculator;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Gives, advances and pays the steward's contracts. State lives in ContractData; the village the
 * contract was given in gains through VillageStatsCalculator.onContractCompleted.
 */
public final class ContractManager {
    private static final long NIGHT_START = 13000L;
    /** The guard night ends at day time 23000, the same bound the night checks use. */
    private static final long NIGHT_END = 23000L;

    private ContractManager() {}

    /**
     * Picks one of the five contracts at random. Rewards are fixed now: the item count and the
     * reputation are multiplied when the village is in an emergency.
     */
    public static void assignRandom(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        ContractDefinition[] all = ContractDefinition.values();
        ContractDefinition definition = all[level.f_46441_.m_188503_(all.length)];
        Optional<VillageMemory> village = VillageMemoryManager.findNearest(level, player.m_20183_());
        int day = WorldStage.dayNumber(level);
        ContractData.assign(player, definition, definition.rewardAmount() * emergencyMultiplier(village.orElse(null)),
                reputationReward(village.orElse(null)),
                day + PuebloConfig.contractExpireDays.get(), village.map(VillageMemory::villageId).orElse(""));

        if (definition.goal() == ContractDefinition.GoalType.PROTECT_VILLAGE) {
            // The coming night: tonight unless it has already begun. A radius of 0 makes the
            // damage check fall back to 48 blocks.
            int night = level.m_46468_() % 24000L < NIGHT_START ? day : day + 1;
            ContractData.setGuard(player, night,
                    village.map(VillageMemory::center).orElse(player.m_20183_()),
                    village.map(VillageMemory::radius).orElse(0));
        }
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Nuevo contrato: ")
                .m_7220_(Component.m_237115_(definition.descriptionKey()))
                .m_130946_(" (" + definition.target() + ")")
                .m_130940_(ChatFormatting.GOLD));
    }

    /**
     * The reputation a contract given now pays. village may be null.
     */
    public static int reputationReward(VillageMemory village) {
        return (PuebloConfig.contractBaseRewardReputation.get() + PuebloConfig.reputationGainContract.get())
                * emergencyMultiplier(village);
    }

    private static int emergencyMultiplier(VillageMemory village) {
        return village != null && village.emergency() ? PuebloConfig.emergencyContractMultiplier.get() : 1;
    }

    /**
     * A click on the steward with an active contract. A delivery takes the whole target at once
     * or nothing; the other kinds only report where they stand.
     */
    public static void onItemDeliveryAttempt(ServerPlayer player) {
        ContractDefinition definition = ContractData.getActive(player);
        if (definition == null) {
            // An unknown stored contract counts as none, so a new one is given in its place.
            ContractData.clear(player);
            assignRandom(player);
            return;
        }
        if (definition.goal() == ContractDefinition.GoalType.PROTECT_VILLAGE) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Protege la aldea la noche del día "
                    + ContractData.getGuardTargetDay(player) + ".").m_130940_(ChatFormatting.YELLOW));
            return;
        }
        if (definition.goal() == ContractDefinition.GoalType.KILL_ZOMBIES) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Zombies: " + ContractData.getProgress(player)
                    + "/" + definition.target() + ".").m_130940_(ChatFormatting.YELLOW));
            return;
        }

        int held = 0;
        for (Item item : definition.items()) {
            held += player.m_150109_().m_18947_(item);
        }
        ContractData.setProgress(player, Math.min(held, definition.target()));
        if (held < definition.target()) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Faltan " + (definition.target() - held) + " de ")
                    .m_7220_(definition.items().get(0).m_41466_())
                    .m_130946_(" para el contrato.")
                    .m_130940_(ChatFormatting.YELLOW));
            return;
        }
        removeItems(player.m_150109_(), definition, definition.target());
        complete(player, definition);
    }

    /** Only zombies count, and only toward an active kill contract. */
    public static void onMobKilled(ServerPlayer killer, LivingEntity victim) {
        ContractDefinition definition = ContractData.getActive(killer);
        if (definition == null || definition.goal() != ContractDefinition.GoalType.KILL_ZOMBIES
                || victim.m_6095_() != EntityType.f_20501_) {
            return;
        }
        int progress = ContractData.getProgress(killer) + 1;
        ContractData.setProgress(killer, progress);
        if (progress >= definition.target()) {
            complete(killer, definition);
            return;
        }
        killer.m_213846_(Component.m_237113_("[Pueblo Vivo] Zombies: " + progress + "/" + definition.target() + ".")
                .m_130940_(ChatFormatting.YELLOW));
    }

    /**
     * Settles the guard once its night is over: unhurt completes it, a failed night ends it with
     * nothing.
     */
    public static void onNightGuardTick(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        int day = WorldStage.dayNumber(level);
        int target = ContractData.getGuardTargetDay(player);
        if (day < target || (day == target && level.m_46468_() % 24000L < NIGHT_END)) {
            return;
        }
        if (ContractData.isGuardFailed(player)) {
            ContractData.clear(player);
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] La guardia nocturna terminó sin éxito.").m_130940_(ChatFormatting.RED));
            return;
        }
        complete(player, ContractDefinition.PROTECT_VILLAGE);
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.SAVE_VILLAGE);
    }

    public static void onGuardNightFailure(ServerPlayer player) {
        ContractData.setGuardFailed(player);
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Un monstruo te hirió en la guardia: la protección ha fallado.")
                .m_130940_(ChatFormatting.RED));
    }

    private static void complete(ServerPlayer player, ContractDefinition definition) {
        ItemStack reward = new ItemStack(definition.rewardItem(), ContractData.getRewardCount(player));
        if (!player.m_150109_().m_36054_(reward)) {
            player.m_5552_(reward, 0.5F);
        }
        int reputation = ContractData.getReputationReward(player);
        String villageId = ContractData.getVillageId(player);
        ContractData.clear(player);

        VillageMemoryManager.byId(player.m_284548_(), villageId).ifPresent(village -> {
            VillageStatsCalculator.onContractCompleted(village, definition.food(), definition.security(),
                    definition.prosperity(), definition.fear(), definition.trust());
            VillageMemoryManager.data(player.m_284548_()).markDirtyNow();
        });
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Contrato completado: ")
                .m_7220_(Component.m_237115_(definition.descriptionKey()))
                .m_130940_(ChatFormatting.GREEN));
        ReputationUtil.addReputation(player, reputation, "contract_" + definition.id());
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.FIRST_CONTRACT);
    }

    /** Takes the amount from the listed items, lowest slot first. */
    private static void removeItems(Inventory inventory, ContractDefinition definition, int amount) {
        int remaining = amount;
        for (int i = 0; i < inventory.m_6643_() && remaining > 0; i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (definition.items().contains(stack.m_41720_())) {
                int removed = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(removed);
                remaining -= removed;
            }
        }
    }
}
