// Stand-in for Minecraft/Forge: one trade (cost, result, uses, price changes), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.item.trading;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCost;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    /** Added to the cost count (negative is a discount). */
    private int specialPriceDiff;

    public MerchantOffer(ItemStack baseCost, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.baseCost = baseCost;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    /** Reads an offer written by m_45384_. */
    public MerchantOffer(CompoundTag tag) {
        this.baseCost = ItemStack.m_41712_(tag.m_128469_("buy"));
        this.result = ItemStack.m_41712_(tag.m_128469_("sell"));
        this.uses = tag.m_128451_("uses");
        this.maxUses = tag.m_128451_("maxUses");
        this.xp = tag.m_128451_("xp");
        this.priceMultiplier = tag.m_128457_("priceMultiplier");
        this.specialPriceDiff = tag.m_128451_("specialPrice");
    }

    /** createTag */
    public CompoundTag m_45384_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("buy", baseCost.m_41739_(new CompoundTag()));
        tag.m_128365_("sell", result.m_41739_(new CompoundTag()));
        tag.m_128405_("uses", uses);
        tag.m_128405_("maxUses", maxUses);
        tag.m_128405_("xp", xp);
        tag.m_128350_("priceMultiplier", priceMultiplier);
        tag.m_128405_("specialPrice", specialPriceDiff);
        return tag;
    }

    /** getBaseCostA: the cost before any price change */
    public ItemStack m_45352_() {
        return baseCost;
    }

    /** getCostA: a copy of the cost with the price changes applied, kept between 1 and the stack size */
    public ItemStack m_45358_() {
        ItemStack cost = baseCost.m_41777_();
        if (!cost.m_41619_()) {
            cost.m_41764_(Math.max(1, Math.min(baseCost.m_41613_() + specialPriceDiff, baseCost.m_41741_())));
        }
        return cost;
    }

    /** getResult */
    public ItemStack m_45368_() {
        return result;
    }

    /** getUses */
    public int m_45371_() {
        return uses;
    }

    /** getMaxUses */
    public int m_45373_() {
        return maxUses;
    }

    /** isOutOfStock */
    public boolean m_45380_() {
        return uses >= maxUses;
    }

    /** increaseUses */
    public void m_45374_() {
        uses++;
    }

    /** getPriceMultiplier */
    public float m_45378_() {
        return priceMultiplier;
    }

    /** addToSpecialPriceDiff */
    public void m_45353_(int amount) {
        specialPriceDiff += amount;
    }

    /** resetSpecialPriceDiff */
    public void m_45376_() {
        specialPriceDiff = 0;
    }
}
