/*
 * Opens at most one automatic repair project at a time for a living village with a storage
 * position. Checks run only on days whose parity matches the village id's hash, and not while an
 * uncompleted repair project exists. Torches, then paths, then the house around the nearest bed
 * are probed. The first failing probe gives the project's anchor, and the project's deposit is set
 * to the village storage. Morale and a chronicle line reward each new project, and no state is
 * kept in the class itself.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.village.project.VillageProject;
import com.example.pueblovivo.village.project.VillageProjectData;

import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

public final class VillageRepairManager {
    private VillageRepairManager() {
    }

    public static void tick(ServerLevel level, VillageMemory village, long day) {
        if (village.abandoned() || village.population() <= 0 || village.storagePos() == null) {
            return;
        }

        // Stagger repair checks across villages by day parity.
        if (day % 2 != Math.floorMod(village.villageId().hashCode(), 2)) {
            return;
        }

        VillageProjectData data = VillageProjectData.get(level);
        // All three values returned by chooseRepairType start with "repair_", so any pending
        // repair blocks a new one.
        if (hasActiveRepair(data, village)) {
            return;
        }

        Optional<BlockPos> anchor = findRepairAnchor(level, village);
        if (anchor.isEmpty()) {
            return;
        }

        String type = chooseRepairType(level, village, anchor.get());
        // The random UUID makes ids unique even for repeated types. The anchor fills both position
        // arguments.
        VillageProject project = new VillageProject(
                "repair_" + type + "_" + UUID.randomUUID(),
                village.villageId(),
                type,
                anchor.get(),
                anchor.get()
        );
        project.setDeposit(village.storagePos());
        data.put(project);
        village.addMorale(4);
        VillageChronicle.add(village, day, "Se abrió una obra automática de reparación: " + repairName(type) + ".");
    }

    private static boolean hasActiveRepair(VillageProjectData data, VillageMemory village) {
        for (VillageProject project : data.projectsForVillage(village.villageId())) {
            if (!project.completed() && project.type().startsWith("repair_")) {
                return true;
            }
        }
        return false;
    }

    private static Optional<BlockPos> findRepairAnchor(ServerLevel level, VillageMemory village) {
        // Priority order is torches first, then paths, then house, as in chooseRepairType. The
        // first check that fails picks the anchor. Torches and paths are checked around the
        // unadjusted village center; their anchors sit on the surface above it.
        BlockPos center = surface(level, village.center());
        if (needsTorchRepair(level, village.center())) {
            return Optional.of(center.m_7918_(2, 0, 2));
        }

        if (needsPathRepair(level, village.center())) {
            return Optional.of(center.m_7918_(-4, 0, 0));
        }

        Optional<BlockPos> bed = findNearestBed(level, village);
        if (bed.isPresent() && needsHouseRepair(level, bed.get())) {
            // The house anchor is the surface column two blocks back on x and z from the bed.
            return bed.map(pos -> surface(level, pos.m_7918_(-2, 0, -2)));
        }

        return Optional.empty();
    }

    private static String chooseRepairType(ServerLevel level, VillageMemory village, BlockPos anchor) {
        // Checks run against the unadjusted village center, the same center findRepairAnchor
        // checks. House is the fallback when neither the torch check nor the path check fails.
        if (needsTorchRepair(level, village.center())) {
            return "repair_torches";
        }
        if (needsPathRepair(level, village.center())) {
            return "repair_path";
        }
        return "repair_house";
    }

    private static Optional<BlockPos> findNearestBed(ServerLevel level, VillageMemory village) {
        // The search radius is half the village radius, clamped to 8..24. For example, 30 gives
        // 15, 100 gives 24 and 10 gives 8.
        int radius = Math.min(24, Math.max(8, village.radius() / 2));
        // Searches POIs matching PoiTypes.f_218060_ within that radius, regardless of occupancy.
        // Only positions passing m_46805_ are kept, each mapped through m_7949_, and the nearest
        // to the center is returned.
        return level.m_8904_().m_27181_(
                        type -> type.m_203565_(PoiTypes.f_218060_),
                        village.center(),
                        radius,
                        PoiManager.Occupancy.ANY
                )
                .filter(poi -> level.m_46805_(poi.m_27257_()))
                .map(poi -> poi.m_27257_().m_7949_())
                .min(Comparator.comparingDouble(pos -> pos.m_123331_(village.center())));
    }

    /**
     * A 5x5 layer one below the bed and a 5x5 layer three above it are checked for states where
     * m_60795_ holds. Repair is needed if 3 of the 25 below or 8 of the 25 above match.
     */
    private static boolean needsHouseRepair(ServerLevel level, BlockPos bed) {
        int missingSupport = 0;
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                BlockPos floor = bed.m_7918_(x, -1, z);
                if (level.m_8055_(floor).m_60795_()) {
                    missingSupport++;
                }
            }
        }

        // Count open air where a roof would be above the bed.
        int missingCover = 0;
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                BlockPos roof = bed.m_7918_(x, 3, z);
                if (level.m_8055_(roof).m_60795_()) {
                    missingCover++;
                }
            }
        }

        return missingSupport >= 3 || missingCover >= 8;
    }

    /**
     * The scan box is 25x7x25, or 4375 positions, and it exits early once 4 matches of either
     * block are found. Fewer than 4 matches means repair.
     */
    private static boolean needsTorchRepair(ServerLevel level, BlockPos center) {
        int torches = 0;
        int radius = 12;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -2, -radius), center.m_7918_(radius, 4, radius))) {
            if (level.m_8055_(pos).m_60713_(Blocks.f_50081_) || level.m_8055_(pos).m_60713_(Blocks.f_50082_)) {
                torches++;
                if (torches >= 4) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The scan box is 21x5x21, or 2205 positions, and it exits early once 8 matches are found.
     */
    private static boolean needsPathRepair(ServerLevel level, BlockPos center) {
        int paths = 0;
        int radius = 10;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -2, -radius), center.m_7918_(radius, 2, radius))) {
            if (level.m_8055_(pos).m_60713_(Blocks.f_152481_) || level.m_8055_(pos).m_60713_(Blocks.f_49994_)) {
                paths++;
                if (paths >= 8) {
                    return false;
                }
            }
        }
        return true;
    }

    private static BlockPos surface(ServerLevel level, BlockPos pos) {
        return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
    }

    /**
     * Any type not matched falls through to the house label.
     */
    private static String repairName(String type) {
        return switch (type) {
            case "repair_torches" -> "reponer antorchas";
            case "repair_path" -> "rellenar camino";
            default -> "reparar vivienda";
        };
    }
}
