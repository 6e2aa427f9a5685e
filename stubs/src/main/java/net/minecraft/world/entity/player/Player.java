// Stand-in for Minecraft/Forge: Player, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.level.Level;

/** A player: name, inventory, sneaking, stats and dropped items. */
public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final Map<ResourceLocation, Integer> stats = new LinkedHashMap<>();
    private final List<ItemStack> drops = new ArrayList<>();
    private boolean sneaking;
    private Merchant tradingMerchant;
    private Component tradingTitle;
    private int tradingLevel;

    public Player(Level level, UUID id, String name) {
        super(EntityType.f_20532_, level, id);
        this.name = name;
    }

    /** getScoreboardName: the player's name. */
    public String m_6302_() {
        return name;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(name);
    }

    /** getInventory. */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getItemInHand. */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    /** isShiftKeyDown. */
    public boolean m_36341_() {
        return sneaking;
    }

    /** isSteppingCarefully (sneaking). */
    public boolean m_6144_() {
        return sneaking;
    }

    /** Driver: sneak on or off. */
    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** spawnAtLocation: there are no item entities, so the stack is kept in drops. */
    public void m_5552_(ItemStack stack, float yOffset) {
        drops.add(stack);
    }

    /** awardStat: counted in stats. */
    public void m_36220_(ResourceLocation stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    /** Records the trading screen the player now has open (Merchant.m_45301_ calls it). */
    public void openMerchant(Merchant merchant, Component title, int level) {
        this.tradingMerchant = merchant;
        this.tradingTitle = title;
        this.tradingLevel = level;
    }

    /**
     * Driver: takes offer `index` on the open trading screen as the game's result slot does: the
     * cost is removed from the inventory, the result added, and the merchant notified (m_6996_).
     * An offer out of stock (m_45380_) or a cost the player can't pay in full trades nothing.
     */
    public void trade(int index) {
        net.minecraft.world.item.trading.MerchantOffer offer = tradingMerchant.m_6616_().get(index);
        ItemStack cost = offer.m_45358_();
        if (offer.m_45380_() || inventory.m_18947_(cost.m_41720_()) < cost.m_41613_()) {
            return;
        }
        int left = cost.m_41613_();
        for (int slot = 0; slot < inventory.m_6643_() && left > 0; slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_41720_() == cost.m_41720_()) {
                int taken = Math.min(left, stack.m_41613_());
                stack.m_41774_(taken);
                left -= taken;
            }
        }
        inventory.m_36054_(offer.m_45368_().m_41777_());
        tradingMerchant.m_6996_(offer);
    }

    /** The merchant whose trading screen is open (its offers are m_6616_()), or null. */
    public Merchant tradingMerchant() {
        return tradingMerchant;
    }
}
