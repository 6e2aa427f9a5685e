// Stand-in for Minecraft/Forge: a Forge registry that mod entries go into, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** Adds a value under an id; a second value under the same id replaces the first. */
    void register(ResourceLocation key, V value);
}
