// Stand-in for Minecraft/Forge: VillagerTrades, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.npc;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;

public class VillagerTrades {
    private VillagerTrades() {
    }

    /** One possible offer; null means none for this trader. */
    @FunctionalInterface
    public interface ItemListing {
        MerchantOffer m_213663_(Entity trader, RandomSource random);
    }
}
