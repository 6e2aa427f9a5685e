// Stand-in for Minecraft/Forge: an advancement (id and criteria names), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;

    public Advancement(ResourceLocation id, Collection<String> criteria) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
    }

    /** getId */
    public ResourceLocation m_138327_() {
        return id;
    }

    /** The criterion names; all of them must be granted for the advancement to be done. */
    public List<String> criteria() {
        return criteria;
    }
}
