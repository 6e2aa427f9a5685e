// Stand-in for Minecraft/Forge: a merchant's list of offers, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers() {
    }
}
