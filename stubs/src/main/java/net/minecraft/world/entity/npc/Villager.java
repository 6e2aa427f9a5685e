// Stand-in for Minecraft/Forge: Villager, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.npc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/**
 * Profession data, offers, trading player, xp and per-player reputation. Offers are drawn from the
 * server's VillagerTradesEvent listings (every level up to the villager's, nulls skipped) when the
 * profession or level changes, when the villager is added to a level, and when asked while empty.
 */
public class Villager extends LivingEntity implements Merchant {
    private VillagerData data = new VillagerData(VillagerType.f_35821_, VillagerProfession.f_35585_, 1);
    private final MerchantOffers offers = new MerchantOffers();
    private final Map<UUID, Integer> reputation = new HashMap<>();
    private Player tradingPlayer;
    private int xp;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    /** getVillagerData. */
    public VillagerData m_7141_() {
        return data;
    }

    /** setVillagerData: a new profession or level draws the offers again. */
    public void m_34375_(VillagerData newData) {
        boolean changed = newData.m_35571_() != data.m_35571_() || newData.m_35576_() != data.m_35576_();
        this.data = newData;
        if (changed) {
            drawOffers();
        }
    }

    /** Replaces the offers with those the trade listings give now. */
    public void drawOffers() {
        offers.clear();
        MinecraftServer server = m_20194_();
        if (server == null) {
            return;
        }
        Map<Integer, List<VillagerTrades.ItemListing>> listings = server.trades(data.m_35571_());
        for (int level = 1; level <= data.m_35576_(); level++) {
            for (VillagerTrades.ItemListing listing : listings.getOrDefault(level, List.of())) {
                MerchantOffer offer = listing.m_213663_(this, m_9236_().f_46441_);
                if (offer != null) {
                    offers.add(offer);
                }
            }
        }
    }

    /** getPlayerReputation. */
    public int m_35532_(Player player) {
        return reputation.getOrDefault(player.m_20148_(), 0);
    }

    /** isTrading. */
    public boolean m_35306_() {
        return tradingPlayer != null;
    }

    @Override
    public MerchantOffers m_6616_() {
        if (offers.isEmpty()) {
            drawOffers();
        }
        return offers;
    }

    @Override
    public void m_6255_(MerchantOffers newOffers) {
        offers.clear();
        offers.addAll(newOffers);
    }

    @Override
    public void m_7189_(Player player) {
        this.tradingPlayer = player;
    }

    @Override
    public Player m_7962_() {
        return tradingPlayer;
    }

    /** notifyTrade: the offer records a use. */
    @Override
    public void m_6996_(MerchantOffer offer) {
        offer.m_45374_();
    }

    @Override
    public void m_7713_(ItemStack stack) {
    }

    @Override
    public int m_7809_() {
        return xp;
    }

    @Override
    public void m_6621_(int xp) {
        this.xp = xp;
    }

    @Override
    public boolean m_7826_() {
        return true;
    }

    @Override
    public SoundEvent m_7596_() {
        return SoundEvents.f_12509_;
    }

    @Override
    public boolean m_7862_() {
        return m_9236_().f_46443_;
    }

    @Override
    public boolean m_183595_() {
        return true;
    }
}
