// Stand-in for Minecraft/Forge: a registry of values by id, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.core;

public interface Registry<T> {
}
