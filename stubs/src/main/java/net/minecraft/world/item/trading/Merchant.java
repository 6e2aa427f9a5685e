// Stand-in for Minecraft/Forge: something a player trades with (a villager), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.item.trading;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Merchant {
    /** setTradingPlayer */
    void m_7189_(Player player);

    /** getTradingPlayer */
    Player m_7962_();

    /** getOffers */
    MerchantOffers m_6616_();

    /** overrideOffers */
    void m_6255_(MerchantOffers offers);

    /** notifyTrade: an offer was used */
    void m_6996_(MerchantOffer offer);

    /** notifyTradeUpdated: the stack in the result slot changed */
    void m_7713_(ItemStack stack);

    /** getVillagerXp */
    int m_7809_();

    /** overrideXp */
    void m_6621_(int xp);

    /** showProgressBar */
    boolean m_7826_();

    /** getNotifyTradeSound */
    SoundEvent m_7596_();

    /** isClientSide */
    boolean m_7862_();

    /** canRestock */
    boolean m_183595_();

    /** openTradingScreen: the player gets this merchant's trading screen with that title and merchant level */
    default void m_45301_(Player player, Component title, int level) {
        player.openMerchant(this, title, level);
    }
}
