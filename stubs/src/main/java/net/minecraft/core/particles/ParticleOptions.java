// Stand-in for Minecraft/Forge: what a particle call sends (type and options), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
