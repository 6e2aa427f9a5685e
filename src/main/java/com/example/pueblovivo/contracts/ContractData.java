/*
 * Stores one steward contract per player as a compound under a fixed key in the player's
 * persistent data. assign writes the base fields and replaces any earlier contract, setGuard adds
 * the guard fields for a protect contract, and clear removes the whole compound. Every getter
 * reads through root, so with no contract stored they give a blank string, zero or false.
 */
package com.example.pueblovivo.contracts;

import com.example.pueblovivo.village.VillageMemory;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * One active contract per player, kept in the player's persistent data under
 * "pueblovivo_contracts" so it survives death. Rewards are fixed when the contract is given.
 */
public final class ContractData {
    private static final String ROOT = "pueblovivo_contracts";
    private static final String ID = "Id";
    private static final String PROGRESS = "Progress";
    private static final String REWARD_COUNT = "RewardCount";
    private static final String REPUTATION = "Reputation";
    private static final String EXPIRES_DAY = "ExpiresDay";
    private static final String VILLAGE = "Village";
    private static final String GUARD_DAY = "GuardDay";
    private static final String GUARD_RADIUS = "GuardRadius";
    private static final String GUARD_CENTER = "GuardCenter";
    private static final String GUARD_FAILED = "GuardFailed";

    private ContractData() {}

    /**
     * A fresh compound replaces any stored one, so Progress starts at 0 and guard fields from an
     * earlier contract are dropped until setGuard is called again.
     */
    public static void assign(ServerPlayer player, ContractDefinition definition, int rewardCount, int reputation,
                              int expiresDay, String villageId) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_(ID, definition.id());
        tag.m_128405_(REWARD_COUNT, rewardCount);
        tag.m_128405_(REPUTATION, reputation);
        tag.m_128405_(EXPIRES_DAY, expiresDay);
        tag.m_128359_(VILLAGE, villageId);
        player.getPersistentData().m_128365_(ROOT, tag);
    }

    /** A stored id, known or not, counts as active; getActive returns null for an unknown one. */
    public static boolean hasActive(ServerPlayer player) {
        // A missing Id reads as a blank string, and an id of only spaces is also treated as no
        // contract.
        return !root(player).m_128461_(ID).isBlank();
    }

    public static ContractDefinition getActive(ServerPlayer player) {
        // Returns null both when no contract is stored and when the stored id matches no
        // definition.
        return ContractDefinition.byId(root(player).m_128461_(ID));
    }

    public static void clear(ServerPlayer player) {
        // The id, progress, rewards and guard fields are all kept in one compound, so removing it
        // ends the contract in one step.
        player.getPersistentData().m_128473_(ROOT);
    }

    /** Expired once the current day is past the last day the contract runs. */
    public static boolean isExpired(ServerPlayer player, int currentDay) {
        // ExpiresDay is the last day the contract still runs: with 12 stored, day 12 is not
        // expired and day 13 is. With nothing stored it reads 0, so every day after day 0 counts
        // as expired.
        return currentDay > getExpiresDay(player);
    }

    public static int getExpiresDay(ServerPlayer player) {
        return root(player).m_128451_(EXPIRES_DAY);
    }

    public static int getProgress(ServerPlayer player) {
        return root(player).m_128451_(PROGRESS);
    }

    public static void setProgress(ServerPlayer player, int progress) {
        // Overwrites the stored count, so callers pass the new total and not an increment.
        root(player).m_128405_(PROGRESS, progress);
    }

    public static int getRewardCount(ServerPlayer player) {
        return root(player).m_128451_(REWARD_COUNT);
    }

    public static int getReputationReward(ServerPlayer player) {
        return root(player).m_128451_(REPUTATION);
    }

    /** The village the contract was given in; blank when there was none. */
    public static String getVillageId(ServerPlayer player) {
        return root(player).m_128461_(VILLAGE);
    }

    /**
     * Adds to the compound assign wrote, so assign must run first; a later assign drops these
     * fields. A radius of 0 is stored as given.
     */
    public static void setGuard(ServerPlayer player, int targetDay, BlockPos center, int radius) {
        CompoundTag tag = root(player);
        tag.m_128405_(GUARD_DAY, targetDay);
        tag.m_128405_(GUARD_RADIUS, radius);
        tag.m_128365_(GUARD_CENTER, VillageMemory.writePos(center));
    }

    public static boolean hasGuardContract(ServerPlayer player) {
        // The key's presence marks a guard contract, not its value, because a target day of 0 is a
        // valid day.
        return root(player).m_128441_(GUARD_DAY);
    }

    public static int getGuardTargetDay(ServerPlayer player) {
        return root(player).m_128451_(GUARD_DAY);
    }

    public static int getGuardRadius(ServerPlayer player) {
        return root(player).m_128451_(GUARD_RADIUS);
    }

    public static BlockPos getGuardCenter(ServerPlayer player) {
        // The centre is stored as a nested compound written by VillageMemory.writePos and read
        // back with readPos.
        return VillageMemory.readPos(root(player).m_128469_(GUARD_CENTER));
    }

    public static boolean isGuardFailed(ServerPlayer player) {
        // False until setGuardFailed has run for the current contract.
        return root(player).m_128471_(GUARD_FAILED);
    }

    public static void setGuardFailed(ServerPlayer player) {
        root(player).m_128379_(GUARD_FAILED, true);
    }

    /** Reads never create the compound; a missing one gives blanks and zeros. */
    private static CompoundTag root(ServerPlayer player) {
        return player.getPersistentData().m_128469_(ROOT);
    }
}
