// Stand-in for Minecraft/Forge: the custom statistics the mod awards, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    /** TALKED_TO_VILLAGER, a custom stat id */
    public static final ResourceLocation f_12940_ = new ResourceLocation("minecraft", "talked_to_villager");

    private Stats() {
    }
}
