// Stand-in for Minecraft/Forge: a registry of values by id, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** containsKey */
    boolean m_7804_(ResourceLocation id);

    /** get */
    T m_7745_(ResourceLocation id);

    /** getKey */
    ResourceLocation m_7981_(T value);
}
