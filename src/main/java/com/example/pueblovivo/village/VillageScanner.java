/*
 * Builds a new village record from a scan around a given position, or returns empty when the area
 * has too few villagers or beds. findOrCreate clamps the requested radius and reads the minimum
 * counts from PuebloConfig, then calls scanEnvironment. scanEnvironment counts villagers and
 * golems in a box, collects bed positions, and moves the center to the mean of villagers and beds.
 * It then widens the radius to cover them and counts workstation POIs around the new center. The
 * resulting ScanContext feeds the starting food, security, prosperity and fear formulas.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.PuebloVivo;
import com.example.pueblovivo.config.PuebloConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.PoiTypeTags;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;

/**
 * Finds stable village records from villager, bed and workstation clusters.
 */
public final class VillageScanner {
    private VillageScanner() {
    }

    public static Optional<VillageMemory> findOrCreate(ServerLevel level, BlockPos origin, int maxRadius) {
        // The radius is never below 16 and never above either the configured radius or maxRadius;
        // with a config of 64, maxRadius 48 gives 48 and maxRadius 8 gives 16.
        int radius = Math.max(16, Math.min(PuebloConfig.villageRadius.get(), maxRadius));
        int minVillagers = Math.max(1, PuebloConfig.minVillagersForVillage.get());
        int minBeds = Math.max(0, PuebloConfig.minBedsForVillage.get());
        ScanContext ctx = scanEnvironment(level, origin, radius);
        if (PuebloConfig.enableDebugLogs.get()) {
            PuebloVivo.LOGGER.debug(
                "Village scan at {} found {} villagers, {} beds, {} golems, {} workstations and radius {}",
                origin,
                ctx.villagerCount,
                ctx.bedCount,
                ctx.golemCount,
                ctx.workstationCount,
                ctx.radius
            );
        }

        // Both thresholds come from config but are floored, so at least one villager is always
        // required while the bed minimum may be zero.
        if (ctx.villagerCount < minVillagers) {
            return Optional.empty();
        }
        if (ctx.bedCount < minBeds) {
            return Optional.empty();
        }

        String dimension = level.m_46472_().m_135782_().toString();
        // The id and the record use the scan's recomputed center and radius, not origin and the
        // clamped radius, so scans started from different spots in the same village can produce
        // the same id.
        String id = VillageMemory.makeVillageId(dimension, ctx.center, ctx.radius);
        VillageMemory memory = new VillageMemory(
            id,
            dimension,
            ctx.center,
            ctx.radius,
            initialFoodFromContext(ctx),
            initialSecurityFromContext(ctx),
            initialProsperityFromContext(ctx),
            initialFearFromContext(ctx),
            0,
            true
        );
        // The counts go through setters after construction because the constructor takes only the
        // starting stat values.
        memory.setPopulation(ctx.villagerCount);
        memory.setGolemCount(ctx.golemCount);
        memory.setBedCount(ctx.bedCount);
        memory.setWorkstationCount(ctx.workstationCount);
        return Optional.of(memory);
    }

    public static ScanContext scanEnvironment(ServerLevel level, BlockPos center, int radius) {
        // The fallback block walk always gets a budget of at least 100 blocks, even if the config
        // value is smaller.
        int maxBlocks = Math.max(100, PuebloConfig.maxBlocksScannedPerVillage.get());
        // The box spans radius blocks horizontally and 16 blocks vertically around center, and the
        // +1 on the max X and Z edges includes the column at center + radius.
        AABB box = new AABB(
            center.m_123341_() - radius,
            center.m_123342_() - 16,
            center.m_123343_() - radius,
            center.m_123341_() + radius + 1,
            center.m_123342_() + 16,
            center.m_123343_() + radius + 1
        );

        // The villager list is capped at maxEntitiesScannedPerVillage, and villagerCount, the
        // center average and the farmer count all use this capped list.
        List<Villager> villagers = level.m_6443_(Villager.class, box, villager -> !villager.m_213877_())
            .stream()
            .limit(PuebloConfig.maxEntitiesScannedPerVillage.get())
            .toList();
        int villagerCount = villagers.size();
        // Only the capped golem count is kept; the golems themselves do not affect the center or
        // the radius.
        int golemCount = Math.min(
            level.m_6443_(IronGolem.class, box, golem -> !golem.m_213877_()).size(),
            PuebloConfig.maxEntitiesScannedPerVillage.get()
        );

        // Fall back to a block scan when no bed POIs are registered nearby.
        List<BlockPos> beds = findBedPois(level, center, radius);
        if (beds.isEmpty()) {
            beds = findBedsNear(level, center, radius, maxBlocks);
        }
        int bedCount = beds.size();
        // The center and radius are refined before workstations are counted, so the workstation
        // count covers the recentered and possibly larger area rather than the original box.
        BlockPos anchor = computeVillageCenter(center, villagers, beds);
        // The scan radius is passed as the minimum, so the stable radius is never smaller than the
        // area that was scanned.
        int stableRadius = computeVillageRadius(anchor, radius, villagers, beds);

        // Workstations are POIs in the PoiTypeTags tag within stableRadius of the anchor, of any
        // occupancy, and their count is capped at the raw maxBlocksScannedPerVillage value without
        // the 100-block floor.
        int workstationCount = (int) level.m_8904_().m_27181_(
            type -> type.m_203656_(PoiTypeTags.f_215875_),
            anchor,
            stableRadius,
            PoiManager.Occupancy.ANY
        ).filter(poi -> level.m_46805_(poi.m_27257_()))
            .limit(PuebloConfig.maxBlocksScannedPerVillage.get())
            .count();

        return new ScanContext(villagerCount, golemCount, bedCount, workstationCount, anchor, stableRadius, villagers, beds);
    }

    private static List<BlockPos> findBedPois(ServerLevel level, BlockPos center, int radius) {
        // Collects bed POIs of any occupancy within radius of center, up to
        // maxBlocksScannedPerVillage positions; an empty result triggers the block walk in
        // scanEnvironment.
        return level.m_8904_().m_27181_(
                poi -> poi.m_203565_(PoiTypes.f_218060_),
                center,
                radius,
                PoiManager.Occupancy.ANY
            )
            .limit(PuebloConfig.maxBlocksScannedPerVillage.get())
            .map(poi -> poi.m_27257_())
            .toList();
    }

    private static List<BlockPos> findBedsNear(ServerLevel level, BlockPos center, int radius, int maxBlocks) {
        int blocks = 0;
        List<BlockPos> beds = new ArrayList<>();
        // Each column covers 25 heights, from 12 below center to 12 above, inclusive.
        int vertical = 12;
        int verticalStart = center.m_123342_() - vertical;
        int verticalEnd = center.m_123342_() + vertical;
        // Walk outward ring by ring, scanning each column until the block budget runs out.
        for (int ring = 0; ring <= radius && blocks < maxBlocks; ring++) {
            // Ring r covers the 8r columns on the border of a (2r+1)-square: the dx loop scans the
            // full top and bottom rows, and the dz loop adds the left and right sides without
            // their corners. Ring 0 scans only the center column.
            for (int dx = -ring; dx <= ring && blocks < maxBlocks; dx++) {
                scanBedColumn(level, center, dx, -ring, verticalStart, verticalEnd, maxBlocks - blocks, beds);
                // Each column is charged its full 25 blocks even when scanBedColumn stopped early,
                // so blocks can end above maxBlocks. With a budget of 100, ring 0 uses 25, then
                // ring 1 reaches 100 at its third column and the walk stops.
                blocks += verticalEnd - verticalStart + 1;
                if (ring > 0) {
                    // A column scanned after the budget is already spent gets a remaining budget
                    // of zero or less and checks nothing.
                    scanBedColumn(level, center, dx, ring, verticalStart, verticalEnd, maxBlocks - blocks, beds);
                    blocks += verticalEnd - verticalStart + 1;
                }
            }
            for (int dz = -ring + 1; dz <= ring - 1 && blocks < maxBlocks; dz++) {
                scanBedColumn(level, center, -ring, dz, verticalStart, verticalEnd, maxBlocks - blocks, beds);
                blocks += verticalEnd - verticalStart + 1;
                if (ring > 0) {
                    scanBedColumn(level, center, ring, dz, verticalStart, verticalEnd, maxBlocks - blocks, beds);
                    blocks += verticalEnd - verticalStart + 1;
                }
            }
        }
        return beds;
    }

    private static void scanBedColumn(
        ServerLevel level,
        BlockPos center,
        int dx,
        int dz,
        int verticalStart,
        int verticalEnd,
        int remainingBudget,
        List<BlockPos> beds
    ) {
        int checked = 0;
        // The column is scanned bottom to top and stops after remainingBudget positions, so a
        // budget of zero or less checks no block.
        for (int y = verticalStart; y <= verticalEnd && checked < remainingBudget; y++) {
            checked++;
            BlockPos pos = new BlockPos(center.m_123341_() + dx, y, center.m_123343_() + dz);
            // A bed is two blocks; only its head is counted, so each bed counts once.
            if (level.m_8055_(pos).m_60734_() instanceof BedBlock && level.m_8055_(pos).m_61143_(BedBlock.f_49440_) == BedPart.HEAD) {
                beds.add(pos);
            }
        }
    }

    private static BlockPos computeVillageCenter(BlockPos fallback, List<Villager> villagers, List<BlockPos> beds) {
        // The sums are longs so that adding many coordinates cannot overflow an int before the
        // division.
        long x = 0;
        long y = 0;
        long z = 0;
        int count = 0;
        // Villagers and beds each weigh one, so the center leans toward whichever group is larger.
        // Villagers at x 0 and 10 and one bed at x 20 give 30 / 3 = 10.
        for (Villager villager : villagers) {
            BlockPos pos = villager.m_20183_();
            x += pos.m_123341_();
            y += pos.m_123342_();
            z += pos.m_123343_();
            count++;
        }
        for (BlockPos bed : beds) {
            x += bed.m_123341_();
            y += bed.m_123342_();
            z += bed.m_123343_();
            count++;
        }
        if (count <= 0) {
            // With no villagers and no beds the scan origin is kept as the center.
            return fallback;
        }
        return new BlockPos((int) Math.round((double) x / count), (int) Math.round((double) y / count), (int) Math.round((double) z / count));
    }

    private static int computeVillageRadius(
        BlockPos center,
        int minimumRadius,
        List<Villager> villagers,
        List<BlockPos> beds
    ) {
        double maxDistance = 0.0D;
        for (Villager villager : villagers) {
            maxDistance = Math.max(maxDistance, horizontalDistance(center, villager.m_20183_()));
        }
        for (BlockPos bed : beds) {
            maxDistance = Math.max(maxDistance, horizontalDistance(center, bed));
        }
        // The radius is the farthest villager or bed plus a 24-block margin, rounded up and capped
        // at 192, but never below minimumRadius. A farthest distance of 30.2 gives ceil(54.2) =
        // 55. With no points it gives max(minimumRadius, 24).
        return Math.max(minimumRadius, Math.min(192, (int) Math.ceil(maxDistance + 24.0D)));
    }

    /**
     * Only X and Z are used, so height differences do not affect the village radius.
     */
    private static double horizontalDistance(BlockPos a, BlockPos b) {
        int dx = a.m_123341_() - b.m_123341_();
        int dz = a.m_123343_() - b.m_123343_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    private static int initialFoodFromContext(ScanContext ctx) {
        // Farmers are villagers whose profession is VillagerProfession.f_35590_, counted over the
        // capped villager list.
        int farmers = (int) ctx.villagers.stream()
            .filter(villager -> villager.m_7141_().m_35571_() == VillagerProfession.f_35590_)
            .count();
        // Two farmers, 6 beds and 3 workstations give 250 + 80 + 30 + 12 = 372.
        return 250 + farmers * 40 + ctx.bedCount * 5 + ctx.workstationCount * 4;
    }

    private static int initialSecurityFromContext(ScanContext ctx) {
        // One golem and 8 villagers give 150 + 80 + 80 = 310.
        return 150 + ctx.golemCount * 80 + ctx.villagers.size() * 10;
    }

    private static int initialProsperityFromContext(ScanContext ctx) {
        // Three workstations and 6 beds give 100 + 45 + 30 = 175.
        return 100 + ctx.workstationCount * 15 + ctx.bedCount * 5;
    }

    private static int initialFearFromContext(ScanContext ctx) {
        // Each golem lowers the starting fear by 30, and the floor at zero means 7 or more golems
        // start at 0, since 200 - 210 is negative.
        return Math.max(0, 200 - ctx.golemCount * 30);
    }

    /**
     * Holds one scan's results; the lists are stored as given, not copied, and villagerCount
     * equals villagers.size() when built by scanEnvironment.
     */
    public static final class ScanContext {
        public final int villagerCount;
        public final int golemCount;
        public final int bedCount;
        public final int workstationCount;
        public final BlockPos center;
        public final int radius;
        public final List<Villager> villagers;
        public final List<BlockPos> beds;

        public ScanContext(
            int villagerCount,
            int golemCount,
            int bedCount,
            int workstationCount,
            BlockPos center,
            int radius,
            List<Villager> villagers,
            List<BlockPos> beds
        ) {
            this.villagerCount = villagerCount;
            this.golemCount = golemCount;
            this.bedCount = bedCount;
            this.workstationCount = workstationCount;
            this.center = center;
            this.radius = radius;
            this.villagers = villagers;
            this.beds = beds;
        }
    }
}
