// Stand-in for Minecraft/Forge: the status effects the mod checks, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    /** HERO_OF_THE_VILLAGE */
    public static final MobEffect f_19595_ = new MobEffect(new ResourceLocation("minecraft", "hero_of_the_village"));

    private MobEffects() {
    }
}
