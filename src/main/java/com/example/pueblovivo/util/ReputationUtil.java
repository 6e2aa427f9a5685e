/*
 * Static helpers for player reputation: scaling a price by reputation, changing a player's
 * reputation with a chat notice and advancement checks, and finding the player behind a damage
 * source.
 */
package com.example.pueblovivo.util;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.config.PuebloConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

public final class ReputationUtil {
    private ReputationUtil() {
    }

    /**
     * Reputation is clamped to plus or minus maxRep, which is at least 1. With maxRep 100 and
     * multiplier 0.01, reputation 150 clamps to 100, giving factor 0.0, raised to 0.45, so base 20
     * becomes 9. Reputation -30 gives factor 1.3, so base 20 becomes 26. The result is never below
     * 1.
     */
    public static int adjustReputationPrice(int base, int reputation) {
        int maxRep = Math.max(1, PuebloConfig.maxReputation.get());
        int clampedReputation = Math.max(-maxRep, Math.min(maxRep, reputation));
        double priceFactor = 1.0D - (clampedReputation * PuebloConfig.priceReputationMultiplier.get());
        // Price factor is kept between 45% and 170% of the base price.
        priceFactor = Math.max(0.45D, Math.min(1.70D, priceFactor));
        return Math.max(1, (int) Math.round(base * priceFactor));
    }

    /**
     * Returns the new value reported by PlayerVillageData. A message is sent only when amount is
     * nonzero, but both advancement checks still run on a zero amount. The max check compares
     * against the raw config value, without the minimum of 1 used above.
     */
    public static int addReputation(ServerPlayer player, int amount, String reason) {
        int before = PlayerVillageData.getReputation(player);
        int after = PlayerVillageData.addReputation(player, amount);
        if (amount != 0) {
            player.m_213846_(Component.m_237110_(
                    "message.pueblovivo.reputation_changed",
                    before,
                    after,
                    amount,
                    reason
            ));
        }
        if (after > 0) {
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.POSITIVE_REPUTATION);
        }
        if (after >= PuebloConfig.maxReputation.get()) {
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.MAX_REPUTATION);
        }
        return after;
    }

    /**
     * Returns the entity itself if it is a ServerPlayer, or a projectile's m_19749_() if that is
     * one; in any other case it returns null, which callers must handle.
     */
    public static ServerPlayer getPlayerFromDamageSource(Entity source) {
        if (source instanceof ServerPlayer player) {
            return player;
        }
        if (source instanceof Projectile projectile && projectile.m_19749_() instanceof ServerPlayer owner) {
            return owner;
        }
        return null;
    }
}
