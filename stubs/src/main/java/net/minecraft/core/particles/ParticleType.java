// Stand-in for Minecraft/Forge: a particle type, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation id;

    public ParticleType(ResourceLocation id) {
        this.id = id;
    }

    /** The particle id, e.g. "minecraft:happy_villager". */
    @Override
    public String toString() {
        return id.toString();
    }
}
