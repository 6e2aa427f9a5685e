// Stand-in for Minecraft/Forge: a registry with a default entry (the item registry), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Look-ups of unknown ids give the default value, and unknown values the default id, as in the game. */
public class DefaultedRegistry<T> implements Registry<T> {
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public DefaultedRegistry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    /** Registers a value under an id; a second value under the same id replaces the first. */
    public <V extends T> V register(ResourceLocation id, V value) {
        T previous = byId.put(id, value);
        if (previous != null) {
            ids.remove(previous);
        }
        ids.put(value, id);
        return value;
    }

    /** containsKey */
    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** get */
    public T m_7745_(ResourceLocation id) {
        T value = id == null ? null : byId.get(id);
        return value != null ? value : byId.get(defaultKey);
    }

    /** getKey */
    public ResourceLocation m_7981_(T value) {
        return ids.getOrDefault(value, defaultKey);
    }
}
