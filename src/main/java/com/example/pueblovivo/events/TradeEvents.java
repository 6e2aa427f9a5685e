/*
 * Adds reputation-gated trades to villagers in managed villages and swaps their trading screen for
 * a filtered one. onVillagerTrades appends listings to five professions; each listing yields an
 * offer only for a villager in a managed village once the world stage is high enough. When a
 * player uses a qualifying villager, onVillagerInteract cancels the normal interaction and opens a
 * ReputationMerchant built from copies of the villager's offers. The merchant recognises the added
 * offers through TRADE_RULES, hides those whose tier the player's reputation misses, reprices the
 * rest, and maps each trade back to the villager's original offer. Each TRADE_RULES entry must
 * carry the same numbers as its addTrade call, or findRule will not recognise the offer.
 */
package com.example.pueblovivo.events;

import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.util.PlayerVillageData;
import com.example.pueblovivo.util.ReputationUtil;
import com.example.pueblovivo.util.WorldStage;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.VillageRoles;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TradeEvents {
    /**
     * Persistent-data flag; a villager with it set is left to its own interaction.
     */
    private static final String CONTRACT_MASTER = "PuebloVivoContractMaster";
    /**
     * The same five professions that onVillagerTrades adds to; only villagers with one of them get
     * the filtered screen.
     */
    private static final Set<VillagerProfession> SUPPORTED_PROFESSIONS = Set.of(
            VillagerProfession.f_35590_,
            VillagerProfession.f_35589_,
            VillagerProfession.f_35586_,
            VillagerProfession.f_35598_,
            VillagerProfession.f_35592_
    );
    /**
     * Fields are result item, count sold, f_42616_ cost, max uses and reputation tier, in the
     * order findRule compares them; each entry mirrors one addTrade call below.
     */
    private static final List<TradeRule> TRADE_RULES = List.of(
            rule(Items.f_42406_, 5, 1, 16, 0),
            rule(Items.f_42405_, 12, 2, 16, 2),
            rule(Items.f_42406_, 8, 2, 12, 2),
            rule(Items.f_42517_, 6, 3, 8, 3),
            rule(Items.f_42410_, 1, 3, 4, 3),
            rule(Items.f_42451_, 7, 1, 12, 0),
            rule(Items.f_42417_, 2, 4, 10, 2),
            rule(Items.f_42525_, 4, 3, 8, 2),
            rule(Items.f_42692_, 8, 3, 8, 3),
            rule(Items.f_42686_, 1, 48, 1, 3),
            rule(Items.f_42416_, 3, 2, 12, 2),
            rule(Items.f_42416_, 6, 4, 8, 2),
            rule(Items.f_42415_, 1, 12, 4, 3),
            rule(Items.f_42467_, 1, 8, 2, 3),
            rule(Items.f_42416_, 7, 4, 16, 1),
            rule(Items.f_42427_, 1, 2, 12, 1),
            rule(Items.f_42385_, 1, 7, 8, 3),
            rule(Items.f_42432_, 1, 5, 4, 3),
            rule(Items.f_42402_, 6, 1, 16, 0),
            rule(Items.f_42412_, 8, 1, 24, 2),
            rule(Items.f_42411_, 1, 4, 8, 2),
            rule(Items.f_42717_, 1, 7, 4, 3)
    );

    private TradeEvents() {
    }

    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        if (event.getType() == VillagerProfession.f_35590_) {
            // After the level come the sold item, f_42616_ cost, max uses, count sold and required
            // world stage, so this call gives 1 cost for 5 items, 16 uses, and matches
            // rule(Items.f_42406_, 5, 1, 16, 0).
            addTrade(event, 1, Items.f_42406_, 1, 16, 5, 0);
            addTrade(event, 2, Items.f_42405_, 2, 16, 12, 2);
            addTrade(event, 3, Items.f_42406_, 2, 12, 8, 2);
            addTrade(event, 4, Items.f_42517_, 3, 8, 6, 3);
            addTrade(event, 5, Items.f_42410_, 3, 4, 1, 3);
        }
        if (event.getType() == VillagerProfession.f_35589_) {
            addTrade(event, 1, Items.f_42451_, 1, 12, 7, 0);
            addTrade(event, 2, Items.f_42417_, 4, 10, 2, 2);
            addTrade(event, 3, Items.f_42525_, 3, 8, 4, 2);
            addTrade(event, 4, Items.f_42692_, 3, 8, 8, 3);
            addTrade(event, 5, Items.f_42686_, 48, 1, 1, 3);
        }
        if (event.getType() == VillagerProfession.f_35586_) {
            addTrade(event, 2, Items.f_42416_, 2, 12, 3, 2);
            addTrade(event, 3, Items.f_42416_, 4, 8, 6, 2);
            addTrade(event, 4, Items.f_42415_, 12, 4, 1, 3);
            addTrade(event, 5, Items.f_42467_, 8, 2, 1, 3);
        }
        if (event.getType() == VillagerProfession.f_35598_) {
            addTrade(event, 2, Items.f_42416_, 4, 16, 7, 1);
            addTrade(event, 3, Items.f_42427_, 2, 12, 1, 1);
            addTrade(event, 4, Items.f_42385_, 7, 8, 1, 3);
            addTrade(event, 5, Items.f_42432_, 5, 4, 1, 3);
        }
        if (event.getType() == VillagerProfession.f_35592_) {
            addTrade(event, 2, Items.f_42402_, 1, 16, 6, 0);
            addTrade(event, 3, Items.f_42412_, 1, 24, 8, 2);
            addTrade(event, 4, Items.f_42411_, 4, 8, 1, 2);
            addTrade(event, 5, Items.f_42717_, 7, 4, 1, 3);
        }
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onVillagerInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        // At LOWEST priority this runs after other handlers, so one that has already canceled the
        // event wins.
        if (event.isCanceled() || event.getLevel().f_46443_ || !(event.getTarget() instanceof Villager villager)) {
            return;
        }
        // Any failed check returns without touching the event, leaving the villager's own
        // interaction to run; the short-circuit order means level is bound before isManagedVillage
        // uses it.
        if (!SUPPORTED_PROFESSIONS.contains(villager.m_7141_().m_35571_())
                || !villager.m_6084_()
                || villager.m_6162_()
                || villager.m_5803_()
                || villager.m_35306_()
                || player.m_36341_()
                || player.m_21120_(event.getHand()).m_150930_(Items.f_42601_)
                || villager.getPersistentData().m_128471_(CONTRACT_MASTER)
                || !VillageRoles.role(villager).isBlank()
                || !(villager.m_9236_() instanceof ServerLevel level)
                || !VillageMemoryManager.isManagedVillage(level, villager.m_20183_())) {
            return;
        }

        // With no offers there is nothing to filter, so the normal interaction goes ahead.
        MerchantOffers originalOffers = villager.m_6616_();
        if (originalOffers.isEmpty()) {
            return;
        }

        // Open a reputation-filtered trading screen in place of the villager's own
        ReputationMerchant merchant = new ReputationMerchant(villager, player, originalOffers);
        // m_7189_ forwards the player to the villager first, so the villager's m_7962_ returns
        // them when m_6996_ later credits a trade.
        merchant.m_7189_(player);
        merchant.m_45301_(player, villager.m_5446_(), villager.m_7141_().m_35576_());
        player.m_36220_(Stats.f_12940_);
        // The result is set before canceling so the canceled interaction still reports SUCCESS
        // instead of letting the villager handle it.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Appends a listing whose offer is built lazily per trader; the captured arguments fix price,
     * uses and stage.
     */
    private static void addTrade(VillagerTradesEvent event, int level, Item sellItem, int baseCost, int maxUses, int resultCount, int requiredWorldStage) {
        // A level with no list in the event gets nothing added, with no error.
        List<VillagerTrades.ItemListing> offers = event.getTrades().get(level);
        if (offers == null) {
            return;
        }
        // A null return gives no offer from this listing for this trader.
        offers.add((trader, random) -> {
            if (!(trader instanceof Villager villager)
                    || !(villager.m_9236_() instanceof ServerLevel serverLevel)
                    || !VillageMemoryManager.isManagedVillage(serverLevel, villager.m_20183_())) {
                return null;
            }
            // The required stage is compared with the world's stage id, so a trade with stage 2
            // stays absent while the id is 0 or 1.
            if (WorldStage.fromLevel(villager.m_9236_()).id() < requiredWorldStage) {
                return null;
            }
            ItemStack sell = new ItemStack(sellItem, resultCount);
            // The max keeps the cost at 1 or more even if baseCost were zero or negative.
            ItemStack buy = new ItemStack(Items.f_42616_, Math.max(1, baseCost));
            // Each offer gives 1 villager xp per use and a 0.05 price multiplier.
            return new MerchantOffer(buy, sell, maxUses, 1, 0.05F);
        });
    }

    private static TradeRule rule(Item item, int resultCount, int baseCost, int maxUses, int reputationTier) {
        return new TradeRule(item, resultCount, baseCost, maxUses, reputationTier);
    }

    /**
     * First match wins. Item and count are both compared, so the two f_42406_ rules, 5 for 1 and 8
     * for 2, stay apart; an offer with no match returns null and is shown unfiltered.
     */
    private static TradeRule findRule(MerchantOffer offer) {
        for (TradeRule rule : TRADE_RULES) {
            if (offer.m_45368_().m_150930_(rule.resultItem)
                    && offer.m_45368_().m_41613_() == rule.resultCount
                    && offer.m_45352_().m_150930_(Items.f_42616_)
                    && offer.m_45352_().m_41613_() == rule.baseCost
                    && offer.m_45373_() == rule.maxUses) {
                return rule;
            }
        }
        return null;
    }

    // Tiers 1-3 need a share of the configured maximum; any other tier has no requirement
    private static int requiredReputation(int tier) {
        // The clamp keeps a zero or negative setting from making every threshold 0; with max 100
        // tiers 1 to 3 need 10, 30 and 50, with max 5 they need 1, 2 and 3.
        int max = Math.max(1, PuebloConfig.maxReputation.get());
        return switch (tier) {
            case 1 -> Math.max(1, (int) Math.ceil(max * 0.10D));
            case 2 -> Math.max(1, (int) Math.ceil(max * 0.30D));
            case 3 -> Math.max(1, (int) Math.ceil(max * 0.50D));
            // Only a reputation below -max hides a tier-0 offer.
            default -> -max;
        };
    }

    private record TradeRule(Item resultItem, int resultCount, int baseCost, int maxUses, int reputationTier) {
    }

    // Presents copies of a villager's offers, hiding those the player's reputation does not unlock
    private static final class ReputationMerchant implements Merchant {
        /**
         * Every Merchant call not about the offer list goes to this villager.
         */
        private final Villager villager;
        private final MerchantOffers offers = new MerchantOffers();
        /**
         * Keyed by identity, so only the exact copy instances put here find their original,
         * whatever MerchantOffer equality does.
         */
        private final Map<MerchantOffer, MerchantOffer> originalByCopy = new IdentityHashMap<>();

        private ReputationMerchant(Villager villager, Player player, MerchantOffers originals) {
            this.villager = villager;
            // A player that is not a ServerPlayer counts as reputation 0.
            int reputation = player instanceof ServerPlayer serverPlayer
                    ? PlayerVillageData.getReputation(serverPlayer)
                    : 0;
            int vanillaReputation = villager.m_35532_(player);
            MobEffectInstance hero = player.m_21124_(MobEffects.f_19595_);

            for (MerchantOffer original : originals) {
                TradeRule rule = findRule(original);
                // A hidden offer gets no copy and no map entry.
                if (rule != null && reputation < requiredReputation(rule.reputationTier)) {
                    continue;
                }

                // A new MerchantOffer is built from original.m_45384_(); all price changes below
                // go to it, and the original is used again only in m_6996_.
                MerchantOffer copy = new MerchantOffer(original.m_45384_());
                copy.m_45376_();
                if (vanillaReputation != 0) {
                    // Applied only when the villager's m_35532_ value for this player is non-zero;
                    // the change is the negated product of that value and the copy's m_45378_.
                    copy.m_45353_(-Mth.m_14143_(vanillaReputation * copy.m_45378_()));
                }
                if (hero != null) {
                    // With amplifier 0 and a cost count of 10 the discount is floor(0.3 × 10) = 3;
                    // amplifier 2 gives floor(0.425 × 10) = 4; a count of 2 gives floor(0.6) = 0,
                    // raised to 1 below.
                    double heroDiscount = 0.3D + 0.0625D * hero.m_19564_();
                    int discount = (int) Math.floor(heroDiscount * copy.m_45352_().m_41613_());
                    copy.m_45353_(-Math.max(discount, 1));
                }
                if (rule != null) {
                    // Done last so the reputation price starts from the m_45358_ count seen after
                    // the earlier changes; the delta is the gap between ReputationUtil's price and
                    // that count.
                    int currentCost = copy.m_45358_().m_41613_();
                    int reputationCost = ReputationUtil.adjustReputationPrice(currentCost, reputation);
                    copy.m_45353_(reputationCost - currentCost);
                }
                // List and map are filled together, so each offer built here has an original to
                // trade against.
                this.offers.add(copy);
                this.originalByCopy.put(copy, original);
            }
        }

        /**
         * Forwards to the villager, so the trading player lives on the villager and m_7962_ below
         * reads it back from there.
         */
        @Override
        public void m_7189_(Player player) {
            this.villager.m_7189_(player);
        }

        @Override
        public Player m_7962_() {
            return this.villager.m_7962_();
        }

        @Override
        public MerchantOffers m_6616_() {
            // Gives the filtered copies, not the villager's own list.
            return this.offers;
        }

        @Override
        public void m_6255_(MerchantOffers newOffers) {
            // Offers put in this way have no entry in originalByCopy, so m_6996_ ignores trades on
            // them.
            this.offers.clear();
            this.offers.addAll(newOffers);
        }

        @Override
        public void m_6996_(MerchantOffer offer) {
            // An offer that is not one of this merchant's copies is not passed on to the villager.
            MerchantOffer original = this.originalByCopy.get(offer);
            if (original == null) {
                return;
            }
            // The copy gets m_45374_ so the screen's list reflects the trade, and the villager's
            // m_6996_ gets the matching original so its own offer and trade handling are updated.
            offer.m_45374_();
            this.villager.m_6996_(original);
            // The trading player's trade also counts for the villager's village.
            if (this.villager.m_7962_() instanceof ServerPlayer player) {
                VillageMemoryManager.findNearest(player.m_284548_(), this.villager.m_20183_())
                        .ifPresent(village -> VillageMemoryManager.onVillagerTrade(player, village.villageId()));
            }
        }

        @Override
        public void m_7713_(ItemStack stack) {
            // This and the methods after it pass straight through, so sounds, xp and flags stay
            // those of the villager.
            this.villager.m_7713_(stack);
        }

        @Override
        public int m_7809_() {
            return this.villager.m_7809_();
        }

        @Override
        public void m_6621_(int xp) {
            this.villager.m_6621_(xp);
        }

        @Override
        public boolean m_7826_() {
            return this.villager.m_7826_();
        }

        @Override
        public SoundEvent m_7596_() {
            return this.villager.m_7596_();
        }

        @Override
        public boolean m_7862_() {
            return this.villager.m_7862_();
        }

        @Override
        public boolean m_183595_() {
            return this.villager.m_183595_();
        }
    }
}
