// Stand-in for Minecraft/Forge: the particle types the mod shows, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    /** ITEM */
    public static final ParticleType<ItemParticleOption> f_123752_ = new ParticleType<>(new ResourceLocation("item"));
    /** ANGRY_VILLAGER */
    public static final SimpleParticleType f_123792_ = simple("angry_villager");
    /** HAPPY_VILLAGER */
    public static final SimpleParticleType f_123748_ = simple("happy_villager");
    /** SMOKE */
    public static final SimpleParticleType f_123762_ = simple("smoke");
    /** POOF */
    public static final SimpleParticleType f_123759_ = simple("poof");

    private ParticleTypes() {
    }

    private static SimpleParticleType simple(String path) {
        return new SimpleParticleType(new ResourceLocation(path));
    }
}
