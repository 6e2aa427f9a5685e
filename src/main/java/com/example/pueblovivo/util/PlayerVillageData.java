package com.example.pueblovivo.util;

import com.example.pueblovivo.config.PuebloConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Per-player village data kept in the player's persistent data under "PuebloVivo", so it survives
 * death through PlayerDataPersistenceEvents.
 */
public final class PlayerVillageData {
    private static final String ROOT = "PuebloVivo";
    private static final String REPUTATION = "Reputation";
    private static final String LAST_CHEST_PENALTY_TICK = "LastChestPenaltyTick";

    private PlayerVillageData() {}

    public static int getReputation(ServerPlayer player) {
        return root(player).m_128451_(REPUTATION);
    }

    /**
     * Returns the new value, kept within plus or minus max_reputation.
     */
    public static int addReputation(ServerPlayer player, int amount) {
        int max = PuebloConfig.maxReputation.get();
        int value = Math.max(-max, Math.min(max, getReputation(player) + amount));
        root(player).m_128405_(REPUTATION, value);
        return value;
    }

    /**
     * True when a living villager stands within radius blocks of the entity.
     */
    public static boolean isNearVillager(Level level, Entity entity, double radius) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return false;
        }
        return !serverLevel.m_6443_(Villager.class, new AABB(entity.m_20183_()).m_82400_(radius),
                villager -> !villager.m_213877_() && villager.m_20280_(entity) <= radius * radius).isEmpty();
    }

    /**
     * A player never penalised reads as long ago, so the first chest opening is not held back by
     * the cooldown.
     */
    public static long getLastChestPenaltyTick(ServerPlayer player) {
        CompoundTag tag = root(player);
        return tag.m_128441_(LAST_CHEST_PENALTY_TICK) ? tag.m_128454_(LAST_CHEST_PENALTY_TICK) : Integer.MIN_VALUE;
    }

    public static void updateLastChestPenaltyTick(ServerPlayer player, long tick) {
        root(player).m_128356_(LAST_CHEST_PENALTY_TICK, tick);
    }

    private static CompoundTag root(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(ROOT)) {
            data.m_128365_(ROOT, new CompoundTag());
        }
        return data.m_128469_(ROOT);
    }
}
