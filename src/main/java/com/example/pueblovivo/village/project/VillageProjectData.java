/*
 * Keeps a world's village projects, keyed by project id in insertion order, plus a per-player set
 * of project ids whose rewards are still owed, and converts both to and from NBT. Mutators call
 * m_77762_ after a change, and the write and load methods mirror each other's tag layout. Lookups
 * by village scan every project, and which one is returned depends on that insertion order.
 */
package com.example.pueblovivo.village.project;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class VillageProjectData extends SavedData {
    private static final String DATA_NAME = "pueblovivo_projects";
    private final Map<String, VillageProject> projects = new LinkedHashMap<>();
    private final Map<UUID, Set<String>> pendingRewards = new LinkedHashMap<>();
    private int updateCursor;

    /**
     * Passes load and the constructor to the level's storage under DATA_NAME, so every call on the
     * same level shares one instance.
     */
    public static VillageProjectData get(ServerLevel level) {
        return level.m_8895_().m_164861_(VillageProjectData::load, VillageProjectData::new, DATA_NAME);
    }

    /**
     * Duplicate project ids in the list leave the later project stored but at the first one's
     * position, since a LinkedHashMap keeps a key's original place on re-put.
     */
    private static VillageProjectData load(CompoundTag tag) {
        VillageProjectData data = new VillageProjectData();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("projects", 10);
        for (Tag raw : list) {
            VillageProject project = VillageProject.fromTag((CompoundTag) raw);
            data.projects.put(project.id(), project);
        }
        // Only the keys of each player's compound are read back, so the boolean value written for
        // each project id is never checked.
        CompoundTag pendingTag = tag.m_128469_("pendingRewards");
        for (String rawPlayerId : pendingTag.m_128431_()) {
            try {
                UUID playerId = UUID.fromString(rawPlayerId);
                CompoundTag projectTag = pendingTag.m_128469_(rawPlayerId);
                data.pendingRewards.put(playerId, new LinkedHashSet<>(projectTag.m_128431_()));
            } catch (IllegalArgumentException ignored) {
                // entries whose key is not a valid UUID are skipped
            }
        }
        return data;
    }

    /**
     * Writes projects as a list of compounds and pendingRewards as a compound whose keys are
     * player UUID strings, each holding one key per owed project id.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (VillageProject project : projects.values()) {
            list.add(project.toTag());
        }
        tag.m_128365_("projects", list);
        CompoundTag pendingTag = new CompoundTag();
        for (Map.Entry<UUID, Set<String>> entry : pendingRewards.entrySet()) {
            CompoundTag projectTag = new CompoundTag();
            for (String projectId : entry.getValue()) {
                projectTag.m_128379_(projectId, true);
            }
            pendingTag.m_128365_(entry.getKey().toString(), projectTag);
        }
        tag.m_128365_("pendingRewards", pendingTag);
        return tag;
    }

    public Collection<VillageProject> all() {
        return projects.values();
    }

    public Optional<VillageProject> get(String projectId) {
        return Optional.ofNullable(projects.get(projectId));
    }

    public int updateCursor() {
        return updateCursor;
    }

    /**
     * Negative values clamp to zero, so -3 is stored as 0.
     */
    public void setUpdateCursor(int updateCursor) {
        this.updateCursor = Math.max(0, updateCursor);
    }

    public void addPendingReward(UUID playerId, String projectId) {
        if (playerId == null || projectId == null || projectId.isBlank()) {
            return;
        }
        // m_77762_ is called only when the set grew, so adding the same project twice changes
        // nothing.
        if (pendingRewards.computeIfAbsent(playerId, ignored -> new LinkedHashSet<>()).add(projectId)) {
            m_77762_();
        }
    }

    public List<String> pendingRewards(UUID playerId) {
        // Returns an immutable copy, empty for unknown players, so callers cannot alter the stored
        // set.
        return List.copyOf(pendingRewards.getOrDefault(playerId, Set.of()));
    }

    public void removePendingReward(UUID playerId, String projectId) {
        Set<String> rewards = pendingRewards.get(playerId);
        if (rewards == null || !rewards.remove(projectId)) {
            return;
        }
        // Empty player entries are dropped so they are not written out as empty compounds.
        if (rewards.isEmpty()) {
            pendingRewards.remove(playerId);
        }
        m_77762_();
    }

    /**
     * Returns the earliest inserted unfinished project; with A done, B and C active for one
     * village, this gives B.
     */
    public Optional<VillageProject> activeForVillage(String villageId) {
        return projects.values().stream()
                .filter(project -> project.villageId().equals(villageId))
                .filter(project -> !project.completed())
                .findFirst();
    }

    /**
     * Returns the last inserted unfinished project, so the example above gives C.
     */
    public Optional<VillageProject> latestActiveForVillage(String villageId) {
        VillageProject latest = null;
        for (VillageProject project : projects.values()) {
            if (project.villageId().equals(villageId) && !project.completed()) {
                latest = project;
            }
        }
        return Optional.ofNullable(latest);
    }

    public List<VillageProject> projectsForVillage(String villageId) {
        return projects.values().stream()
                .filter(project -> project.villageId().equals(villageId))
                .toList();
    }

    public void completeOtherActive(String villageId, String keepProjectId) {
        for (VillageProject project : projects.values()) {
            if (project.villageId().equals(villageId) && !project.id().equals(keepProjectId) && !project.completed()) {
                project.setCompleted(true);
            }
        }
        // Marks the data even when no project was changed.
        m_77762_();
    }

    public void put(VillageProject project) {
        projects.put(project.id(), project);
        m_77762_();
    }

    /**
     * Returns true only when an entry with that id existed.
     */
    public boolean remove(String projectId) {
        boolean removed = projects.remove(projectId) != null;
        if (removed) {
            m_77762_();
        }
        return removed;
    }

    public void markDirtyNow() {
        m_77762_();
    }
}
