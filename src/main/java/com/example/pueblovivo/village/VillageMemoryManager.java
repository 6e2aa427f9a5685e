/*
 * Keeps per-dimension village records current. The config-gated tick scans around players to
 * register villages and runs a round-robin update over stored villages. It then marks or revives
 * abandoned villages and hands the updated list to VillageEventManager. Timing lives in a static
 * map of TickSchedule entries keyed by the level key. upsert folds a scanned candidate into the
 * nearest overlapping record in the same dimension. The event hooks apply stat changes to the
 * named or nearest village and then mark the saved data dirty.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.config.PuebloConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class VillageMemoryManager {
    /**
     * Entries are created lazily in tick and kept until clearSchedule or clearSchedules. A fresh
     * entry starts every field at zero, so its first scan and update run as soon as the tick value
     * reaches the configured intervals.
     */
    private static final Map<ResourceKey<Level>, TickSchedule> SCHEDULES = new HashMap<>();

    private VillageMemoryManager() {
    }

    public static void clearSchedule(ResourceKey<Level> dimension) {
        SCHEDULES.remove(dimension);
    }

    public static void clearSchedules() {
        SCHEDULES.clear();
    }

    public static void tick(ServerLevel level, long tick) {
        if (!PuebloConfig.enableVillageMemory.get()) {
            return;
        }

        TickSchedule schedule = SCHEDULES.computeIfAbsent(level.m_46472_(), ignored -> new TickSchedule());

        // lastScanTick advances only when a scan actually runs. For example, with interval 200 and
        // lastScanTick 1000, tick 1199 skips (199) and tick 1200 scans.
        if (PuebloConfig.autoRegisterVillages.get()
                && tick - schedule.lastScanTick >= PuebloConfig.villageScanIntervalTicks.get()) {
            scanAroundPlayers(level);
            schedule.lastScanTick = tick;
        }

        // Order matters here. updateVillages recalculates stats first, markAbandoned then judges
        // the same list, and the event manager receives it afterwards. The day number is
        // m_46468_() / 24000 + 1, floored at 1; for example, 50000 gives 2 + 1 = 3.
        if (tick - schedule.lastUpdateTick >= PuebloConfig.villageUpdateIntervalTicks.get()) {
            List<VillageMemory> updatedVillages = updateVillages(level, schedule);
            schedule.lastUpdateTick = tick;
            markAbandoned(level, updatedVillages);
            VillageEventManager.tick(level, Math.max(1, level.m_46468_() / 24_000L + 1L), updatedVillages);
        }
    }

    /**
     * Each ServerPlayer reached counts toward maxVillagesUpdatedPerCycle, whether or not a scan
     * follows. With a limit of 2, only the first two server players in list order are checked per
     * scan. A player standing in a non-abandoned known village is skipped; otherwise any
     * VillageScanner result is upserted and the player is told its id.
     */
    private static void scanAroundPlayers(ServerLevel level) {
        VillageMemoryData data = VillageMemoryData.get(level);
        int processed = 0;

        for (Player player : level.m_6907_()) {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                continue;
            }

            // The check comes before processed++, so at most limit players are handled, and a
            // limit of 0 handles none.
            if (processed >= PuebloConfig.maxVillagesUpdatedPerCycle.get()) {
                break;
            }
            processed++;

            BlockPos pos = serverPlayer.m_20183_();

            Optional<VillageMemory> nearest = data.findNearest(level, pos.m_123341_(), pos.m_123343_());
            if (nearest.isPresent() && nearest.get().isAt(pos) && !nearest.get().abandoned()) {
                continue;
            }

            VillageScanner.findOrCreate(level, pos, PuebloConfig.villageRadius.get()).ifPresent(candidate -> {
                VillageMemory merged = upsert(level, candidate);
                serverPlayer.m_213846_(Component.m_237113_("[Pueblo Vivo] Aldea escaneada: " + merged.villageId()));
            });
        }

        // Runs even when no player produced a scan.
        data.markDirtyNow();
    }

    /**
     * The returned record may be a different object from candidate: an existing record mutated in
     * place, or candidate itself when nothing overlaps.
     */
    public static VillageMemory upsert(ServerLevel level, VillageMemory candidate) {
        VillageMemoryData data = VillageMemoryData.get(level);
        VillageMemory merged = mergeOrAdd(data, candidate);
        data.put(merged);
        data.markDirtyNow();
        return merged;
    }

    /**
     * Only the single nearest record is considered. Its distance is the square root of m_123331_
     * and may exceed the radius by up to 24. For example, radius 48 accepts a distance of 70 (70
     * <= 72).
     */
    public static boolean isManagedVillage(ServerLevel level, BlockPos pos) {
        return findNearest(level, pos)
                .filter(village -> !village.abandoned())
                .filter(village -> Math.sqrt(pos.m_123331_(village.center())) <= village.radius() + 24.0)
                .isPresent();
    }

    /**
     * Among same-dimension records that pass shouldMerge, the one with the smallest m_123331_ to
     * the candidate's center wins.
     */
    private static VillageMemory mergeOrAdd(VillageMemoryData data, VillageMemory candidate) {
        Optional<VillageMemory> candidateMerge = data.all().stream()
                .filter(v -> v.dimension().equals(candidate.dimension()))
                .filter(v -> shouldMerge(v, candidate))
                .min(Comparator.comparingDouble(v -> v.center().m_123331_(candidate.center())));

        if (candidateMerge.isEmpty()) {
            return candidate;
        }

        VillageMemory existing = candidateMerge.get();
        BlockPos mergedCenter = mergedCenter(existing, candidate);
        // The radius must be computed before setCenter and setRadius, because mergedRadius reads
        // existing's old center and radius.
        int mergedRadius = mergedRadius(mergedCenter, existing, candidate);

        existing.setCenter(mergedCenter);
        existing.setRadius(mergedRadius);
        // Taking the maximum means a merge never lowers these stats. Fields not set below, such as
        // trust and morale, keep existing's values.
        existing.setFood(Math.max(existing.food(), candidate.food()));
        existing.setSecurity(Math.max(existing.security(), candidate.security()));
        existing.setProsperity(Math.max(existing.prosperity(), candidate.prosperity()));
        existing.setFear(Math.max(existing.fear(), candidate.fear()));
        existing.setPopulation(Math.max(existing.population(), candidate.population()));
        existing.setGolemCount(Math.max(existing.golemCount(), candidate.golemCount()));
        existing.setBedCount(Math.max(existing.bedCount(), candidate.bedCount()));
        existing.setWorkstationCount(Math.max(existing.workstationCount(), candidate.workstationCount()));
        existing.setLastUpdatedDay(Math.max(existing.lastUpdatedDay(), candidate.lastUpdatedDay()));
        existing.setAbandoned(false);
        return existing;
    }

    /**
     * Records merge when their circles overlap with 32 blocks of slack. For example, radii 40 and
     * 30 give a limit of 102, so centers 100 apart merge and centers 110 apart do not.
     */
    private static boolean shouldMerge(VillageMemory existing, VillageMemory candidate) {
        double distance = Math.sqrt(existing.center().m_123331_(candidate.center()));
        double mergedLimit = existing.radius() + candidate.radius() + 32.0;
        return distance <= mergedLimit;
    }

    /**
     * Each center is weighted by beds plus population, with a minimum weight of 1. For example,
     * existing at x=0 with weight 3 and candidate at x=100 with weight 1 give round(100 / 4) = 25.
     */
    private static BlockPos mergedCenter(VillageMemory existing, VillageMemory candidate) {
        int existingWeight = Math.max(1, existing.bedCount() + existing.population());
        int candidateWeight = Math.max(1, candidate.bedCount() + candidate.population());
        int total = existingWeight + candidateWeight;

        int x = Math.round((float) (existing.center().m_123341_() * existingWeight
                + candidate.center().m_123341_() * candidateWeight) / total);
        int y = Math.round((float) (existing.center().m_123342_() * existingWeight
                + candidate.center().m_123342_() * candidateWeight) / total);
        int z = Math.round((float) (existing.center().m_123343_() * existingWeight
                + candidate.center().m_123343_() * candidateWeight) / total);

        return new BlockPos(x, y, z);
    }

    /**
     * The new radius is the farther reach of either original circle from the new center, ceiled
     * and clamped to 16..192. Continuing the example, 25+40=65 and 75+30=105 give 105.
     */
    private static int mergedRadius(BlockPos mergedCenter, VillageMemory existing, VillageMemory candidate) {
        double existingReach = Math.sqrt(mergedCenter.m_123331_(existing.center())) + existing.radius();
        double candidateReach = Math.sqrt(mergedCenter.m_123331_(candidate.center())) + candidate.radius();
        return Math.max(16, Math.min(192, (int) Math.ceil(Math.max(existingReach, candidateReach))));
    }

    /**
     * Villages are walked in round-robin order from a cursor. Villages failing m_46805_ count as
     * visited but not toward the limit. The walk stops after limit updates or one full pass. For
     * example, with 5 villages, cursor 3 and limit 2, indices 3 and 4 are updated and the cursor
     * becomes 0.
     */
    private static List<VillageMemory> updateVillages(ServerLevel level, TickSchedule schedule) {
        VillageMemoryData data = VillageMemoryData.get(level);
        long day = Math.max(1, level.m_46468_() / 24_000L + 1L);
        // The snapshot copy keeps data.remove below from disturbing the iteration; floorMod keeps
        // an old cursor in range if the count shrank.
        List<VillageMemory> villages = new ArrayList<>(data.all());
        List<VillageMemory> updated = new ArrayList<>();

        if (villages.isEmpty()) {
            schedule.updateCursor = 0;
            return updated;
        }

        int start = Math.floorMod(schedule.updateCursor, villages.size());
        int visited = 0;
        int limit = Math.max(1, PuebloConfig.maxVillagesUpdatedPerCycle.get());

        while (visited < villages.size() && updated.size() < limit) {
            VillageMemory village = villages.get((start + visited) % villages.size());
            visited++;

            if (!level.m_46805_(village.center())) {
                continue;
            }

            // The stage is captured before recalc, so a chronicle line is written only when the
            // stage rises.
            int previousStage = village.stage();
            village.setBiomeEconomy(VillageBiomeEconomy.fromLevel(level, village.center()));

            VillageStatsCalculator.recalc(village, level, day);

            if (village.stage() > previousStage) {
                VillageChronicle.add(village, day, "La aldea avanzó a Edad " + village.stage() + ": " + VillageAge.fromStage(village.stage()).label() + ".");
            }

            VillagePopulationGrowth.tick(level, village, day);

            // A removed village is still added to updated, so markAbandoned and the event manager
            // see it.
            if (village.abandoned() && !PuebloConfig.enableAbandonedVillages.get()) {
                data.remove(village.villageId());
            }

            updated.add(village);
        }

        schedule.updateCursor = (start + visited) % villages.size();

        if (!updated.isEmpty()) {
            data.markDirtyNow();
        }

        return updated;
    }

    /**
     * A village abandons once its population is zero and the day minus lastUpdatedDay is at least
     * 2; its fear is then raised to at least 600. For example, on day 10, lastUpdatedDay 8
     * abandons and 9 does not. A populated but abandoned village is revived with +30 trust.
     */
    private static void markAbandoned(ServerLevel level, Iterable<VillageMemory> updatedVillages) {
        VillageMemoryData data = VillageMemoryData.get(level);
        long day = Math.max(1, level.m_46468_() / 24_000L + 1L);

        for (VillageMemory village : updatedVillages) {
            if (village.population() == 0) {
                long daysWithoutVillagers = day - village.lastUpdatedDay();
                if (daysWithoutVillagers >= 2L) {
                    village.setAbandoned(true);
                    village.setFear(Math.max(village.fear(), 600));
                }
            } else if (village.abandoned()) {
                village.setAbandoned(false);
                village.setTrust(village.trust() + 30);
            }
        }

        data.markDirtyNow();
    }

    public static Optional<VillageMemory> findNearest(ServerLevel level, BlockPos pos) {
        return VillageMemoryData.get(level).findNearest(level, pos.m_123341_(), pos.m_123343_());
    }

    public static Optional<VillageMemory> byId(ServerLevel level, String villageId) {
        return VillageMemoryData.get(level).get(villageId);
    }

    public static VillageMemoryData data(ServerLevel level) {
        return VillageMemoryData.get(level);
    }

    /**
     * An unknown id is a no-op. The record is looked up in the ServerLevel given by the player's
     * m_284548_().
     */
    public static void onVillagerTrade(ServerPlayer player, String villageId) {
        Optional<VillageMemory> found = byId(player.m_284548_(), villageId);
        if (found.isEmpty()) {
            return;
        }

        VillageStatsCalculator.onTrade(found.get());
        found.get().addPlayerTrust(player.m_20148_(), 2);
        VillageMemoryData.get(player.m_284548_()).markDirtyNow();
    }

    /**
     * Unlike isManagedVillage, no abandonment or radius filter is applied to the nearest record
     * here.
     */
    public static void onMonsterKill(ServerLevel level, ServerPlayer player) {
        findNearest(level, player.m_20183_()).ifPresent(village -> {
            VillageStatsCalculator.onMonsterKilled(village);
            village.addMorale(3);
            VillageMemoryData.get(level).markDirtyNow();
        });
    }

    /**
     * The nearest village is found from the player's position, not the villager's. Trust loss
     * comes from config, while fear, morale and food use fixed amounts.
     */
    public static void onVillagerDeath(ServerPlayer player) {
        findNearest(player.m_284548_(), player.m_20183_()).ifPresent(village -> {
            long day = Math.max(1, player.m_284548_().m_46468_() / 24_000L + 1L);
            village.addFear(22);
            village.addTrust(-PuebloConfig.trustLossVillagerDeath.get());
            village.addMorale(-80);
            village.addFood(-6);
            VillageChronicle.mark(village, day, "villager_death", "Murió un aldeano y la comunidad quedó de luto.");
            VillageMemoryData.get(player.m_284548_()).markDirtyNow();
        });
    }

    /**
     * This flags an emergency and also lowers this player's own trust by 12, on top of the
     * village-wide penalties.
     */
    public static void onChestTheft(ServerPlayer player) {
        findNearest(player.m_284548_(), player.m_20183_()).ifPresent(village -> {
            village.addFear(12);
            village.addTrust(-8);
            village.setEmergency(true);
            village.addFood(-8);
            village.addSecurity(-10);
            village.addProsperity(-5);
            village.addMorale(-25);
            village.addPlayerTrust(player.m_20148_(), -12);
            VillageMemoryData.get(player.m_284548_()).markDirtyNow();
        });
    }

    /**
     * Mutable timing state for one dimension, written only by tick and updateVillages.
     */
    private static final class TickSchedule {
        private long lastScanTick;
        private long lastUpdateTick;
        private int updateCursor;
    }
}
