// Stand-in for Minecraft/Forge: PlayerAdvancements (one player's advancement progress), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/** Progress per advancement; saved in the player's data file as {id: {criterion: true}}. */
public class PlayerAdvancements {
    private final ServerAdvancementManager manager;
    private final Map<ResourceLocation, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerAdvancementManager manager) {
        this.manager = manager;
    }

    /** getOrStartProgress. */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement.m_138327_(), id -> new AdvancementProgress(advancement.criteria()));
    }

    /** award: grants one criterion; true if it was not granted before. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        return m_135996_(advancement).m_8196_(criterion);
    }

    /** Whether every criterion of that advancement is granted (false for an unknown id). */
    public boolean isDone(ResourceLocation id) {
        Advancement advancement = manager.m_136041_(id);
        return advancement != null && m_135996_(advancement).m_8193_();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        progress.forEach((id, p) -> {
            CompoundTag criteria = new CompoundTag();
            for (String criterion : p.m_8220_()) {
                criteria.m_128379_(criterion, true);
            }
            tag.m_128365_(id.toString(), criteria);
        });
        return tag;
    }

    public void load(CompoundTag tag) {
        for (String key : tag.m_128431_()) {
            Advancement advancement = manager.m_136041_(ResourceLocation.m_135820_(key));
            if (advancement != null) {
                for (String criterion : tag.m_128469_(key).m_128431_()) {
                    m_135988_(advancement, criterion);
                }
            }
        }
    }
}
