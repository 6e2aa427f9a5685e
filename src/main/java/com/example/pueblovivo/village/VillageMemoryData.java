package com.example.pueblovivo.village;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The remembered villages of one level, keyed by village id and saved with the level.
 */
public final class VillageMemoryData extends SavedData {
    private static final String DATA_NAME = "pueblovivo_villages";
    private final Map<String, VillageMemory> villages = new LinkedHashMap<>();

    public static VillageMemoryData get(ServerLevel level) {
        // Villages saved without a dimension take this level's.
        String dimension = level.m_46472_().m_135782_().toString();
        return level.m_8895_().m_164861_(tag -> load(tag, dimension), VillageMemoryData::new, DATA_NAME);
    }

    private static VillageMemoryData load(CompoundTag tag, String dimension) {
        VillageMemoryData data = new VillageMemoryData();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("villages", 10);
        for (Tag raw : list) {
            VillageMemory village = VillageMemory.fromTag((CompoundTag) raw, dimension);
            data.villages.put(village.villageId(), village);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (VillageMemory village : villages.values()) {
            list.add(village.toTag());
        }
        tag.m_128365_("villages", list);
        return tag;
    }

    /**
     * Nearest village of this level's dimension by horizontal distance to the centre, however far
     * away; callers apply their own range.
     */
    public Optional<VillageMemory> findNearest(ServerLevel level, int x, int z) {
        String dimension = level.m_46472_().m_135782_().toString();
        return villages.values().stream()
                .filter(village -> village.dimension().equals(dimension))
                .min(Comparator.comparingDouble(village -> {
                    double dx = village.center().m_123341_() - x;
                    double dz = village.center().m_123343_() - z;
                    return dx * dx + dz * dz;
                }));
    }

    public Optional<VillageMemory> get(String villageId) {
        return Optional.ofNullable(villages.get(villageId));
    }

    /** Live view in insertion order; callers that remove while walking it iterate a copy. */
    public Collection<VillageMemory> all() {
        return villages.values();
    }

    public void put(VillageMemory village) {
        villages.put(village.villageId(), village);
        m_77762_();
    }

    public boolean remove(String villageId) {
        boolean removed = villages.remove(villageId) != null;
        if (removed) {
            m_77762_();
        }
        return removed;
    }

    public void markDirtyNow() {
        m_77762_();
    }
}
