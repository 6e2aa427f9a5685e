package com.example.pueblovivo.village.project;

import com.example.pueblovivo.village.VillageMemory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * One village work order. Progress is the index of the next planned position; advance and skip
 * both move it on, so a skipped position is not tried again. The layouts below are shared with the
 * client's placement preview, so the outline drawn is the plan the server builds.
 */
public final class VillageProject {
    private final String id;
    private final String villageId;
    private final String type;
    private final BlockPos start;
    private final BlockPos end;
    /**
     * Null until a chest is marked or the village storage is assigned.
     */
    private BlockPos deposit;
    /**
     * UUID string of the player who created the project; null for automatic repairs.
     */
    private String creatorId;
    private int progress;
    private int skipped;
    private boolean completed;

    public VillageProject(String id, String villageId, String type, BlockPos start, BlockPos end) {
        this.id = id;
        this.villageId = villageId;
        this.type = type;
        this.start = start;
        this.end = end;
    }

    public static VillageProject fromTag(CompoundTag tag) {
        VillageProject project = new VillageProject(
            tag.m_128461_("id"),
            tag.m_128461_("villageId"),
            tag.m_128461_("type"),
            VillageMemory.readPos(tag.m_128469_("start")),
            VillageMemory.readPos(tag.m_128469_("end"))
        );
        if (tag.m_128441_("deposit")) {
            project.deposit = VillageMemory.readPos(tag.m_128469_("deposit"));
        }
        if (tag.m_128441_("creatorId")) {
            project.creatorId = tag.m_128461_("creatorId");
        }
        project.progress = tag.m_128451_("progress");
        project.skipped = tag.m_128451_("skipped");
        project.completed = tag.m_128471_("completed");
        return project;
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", id);
        tag.m_128359_("villageId", villageId);
        tag.m_128359_("type", type);
        tag.m_128365_("start", VillageMemory.writePos(start));
        tag.m_128365_("end", VillageMemory.writePos(end));
        if (deposit != null) {
            tag.m_128365_("deposit", VillageMemory.writePos(deposit));
        }
        if (creatorId != null) {
            tag.m_128359_("creatorId", creatorId);
        }
        tag.m_128405_("progress", progress);
        tag.m_128405_("skipped", skipped);
        tag.m_128379_("completed", completed);
        return tag;
    }

    public String id() {
        return id;
    }

    public String villageId() {
        return villageId;
    }

    public String type() {
        return type;
    }

    public BlockPos deposit() {
        return deposit;
    }

    public void setDeposit(BlockPos deposit) {
        this.deposit = deposit;
    }

    public String creatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public int progress() {
        return progress;
    }

    public int skipped() {
        return skipped;
    }

    public boolean completed() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * A block was placed at the current position.
     */
    public void advance() {
        progress++;
    }

    /**
     * The current position could not be built; it is counted and passed over.
     */
    public void skip() {
        skipped++;
        progress++;
    }

    /**
     * Recomputed on each call from the type and the two stored points.
     */
    public List<BlockPos> plannedPositions() {
        return plannedPositions(type, start, end);
    }

    /**
     * Every layout extends toward +x and +z from start, whatever way the player faces, and index 0
     * is start itself. Only a wall uses end. Unknown types plan only start. The order is the build
     * order: VillageProjectEvents picks each position's material by its index.
     */
    public static List<BlockPos> plannedPositions(String type, BlockPos start, BlockPos end) {
        return switch (type) {
            case "wall_line" -> linePositions(start, end);
            case "watchtower" -> watchtowerPositions(start);
            case "wheat_field" -> wheatFieldPositions(start);
            case "torch_zone" -> torchZonePositions(start);
            case "small_house" -> smallHousePositions(start);
            case "corral" -> corralPositions(start);
            case "well" -> wellPositions(start);
            case "plaza" -> plazaPositions(start);
            case "repair_house" -> repairHousePositions(start);
            case "repair_torches" -> repairTorchPositions(start);
            case "repair_path" -> repairPathPositions(start);
            default -> List.of(start);
        };
    }

    /**
     * One position per step along the longest axis, both markers included; A and B 4 apart in x
     * and 2 in z give 5 positions.
     */
    private static List<BlockPos> linePositions(BlockPos from, BlockPos to) {
        int dx = to.m_123341_() - from.m_123341_();
        int dy = to.m_123342_() - from.m_123342_();
        int dz = to.m_123343_() - from.m_123343_();
        int steps = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
        List<BlockPos> positions = new ArrayList<>();
        positions.add(from);
        for (int i = 1; i <= steps; i++) {
            positions.add(from.m_7918_(
                (int) Math.round((double) dx * i / steps),
                (int) Math.round((double) dy * i / steps),
                (int) Math.round((double) dz * i / steps)));
        }
        return positions;
    }

    /**
     * The layout is a 3x3 footprint: corner posts at y 0–4, a full platform at y 5, and corner
     * caps at y 6. That is 20 + 9 + 4 = 33 boxes.
     */
    private static List<BlockPos> watchtowerPositions(BlockPos start) {
        List<BlockPos> positions = new ArrayList<>();
        for (int y = 0; y < 5; y++) {
            positions.add(start.m_7918_(0, y, 0));
            positions.add(start.m_7918_(2, y, 0));
            positions.add(start.m_7918_(0, y, 2));
            positions.add(start.m_7918_(2, y, 2));
        }
        for (int x = 0; x <= 2; x++) {
            for (int z = 0; z <= 2; z++) {
                positions.add(start.m_7918_(x, 5, z));
            }
        }
        positions.add(start.m_7918_(0, 6, 0));
        positions.add(start.m_7918_(2, 6, 0));
        positions.add(start.m_7918_(0, 6, 2));
        positions.add(start.m_7918_(2, 6, 2));
        return positions;
    }

    /**
     * The 6x6 border (20 boxes) comes first, then the 4x4 interior (16), for 36 in total.
     */
    private static List<BlockPos> wheatFieldPositions(BlockPos start) {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = 0; x < 6; x++) {
            for (int z = 0; z < 6; z++) {
                if (x == 0 || z == 0 || x == 5 || z == 5) {
                    positions.add(start.m_7918_(x, 0, z));
                }
            }
        }
        for (int x = 1; x < 5; x++) {
            for (int z = 1; z < 5; z++) {
                positions.add(start.m_7918_(x, 0, z));
            }
        }
        return positions;
    }

    /**
     * Points are spaced 3 apart across 0..6, giving a 3x3 grid of 9 torch spots.
     */
    private static List<BlockPos> torchZonePositions(BlockPos start) {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = 0; x <= 6; x += 3) {
            for (int z = 0; z <= 6; z += 3) {
                positions.add(start.m_7918_(x, 0, z));
            }
        }
        return positions;
    }

    /**
     * The house has a 5x5 floor, edge walls at y 1–3 and a 5x5 roof at y 4. A two-high doorway is
     * left open at x=2 on the z=0 side. The material bands are 25 cobblestone, 8 logs, 49 planks
     * and then torches, so the eight corner-post blocks at y 1–2 come right after the floor: the
     * floor (25) takes cobblestone, the posts (8) logs, the other 38 wall blocks, the 9 roof blocks
     * over the room and the first 2 roof edge blocks planks, and the last 14 roof edge blocks (on
     * top of the walls) and the 2 extras beside the door torches.
     */
    private static List<BlockPos> smallHousePositions(BlockPos start) {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = 0; x <= 4; x++) {
            for (int z = 0; z <= 4; z++) {
                positions.add(start.m_7918_(x, 0, z));
            }
        }
        for (int y = 1; y <= 2; y++) {
            positions.add(start.m_7918_(0, y, 0));
            positions.add(start.m_7918_(4, y, 0));
            positions.add(start.m_7918_(0, y, 4));
            positions.add(start.m_7918_(4, y, 4));
        }
        for (int y = 1; y <= 3; y++) {
            for (int x = 0; x <= 4; x++) {
                for (int z = 0; z <= 4; z++) {
                    boolean edge = x == 0 || z == 0 || x == 4 || z == 4;
                    boolean door = x == 2 && z == 0 && y <= 2;
                    boolean post = (x == 0 || x == 4) && (z == 0 || z == 4) && y <= 2;
                    if (edge && !door && !post) {
                        positions.add(start.m_7918_(x, y, z));
                    }
                }
            }
        }
        for (int x = 1; x <= 3; x++) {
            for (int z = 1; z <= 3; z++) {
                positions.add(start.m_7918_(x, 4, z));
            }
        }
        for (int x = 0; x <= 4; x++) {
            for (int z = 0; z <= 4; z++) {
                if (x == 0 || z == 0 || x == 4 || z == 4) {
                    positions.add(start.m_7918_(x, 4, z));
                }
            }
        }
        positions.add(start.m_7918_(1, 2, 0));
        positions.add(start.m_7918_(3, 2, 0));
        return positions;
    }

    /**
     * The fence is a 7x7 perimeter: 14 boxes along x plus 10 along z. Two raised markers sit just
     * inside opposite corners.
     */
    private static List<BlockPos> corralPositions(BlockPos start) {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = 0; x <= 6; x++) {
            positions.add(start.m_7918_(x, 0, 0));
            positions.add(start.m_7918_(x, 0, 6));
        }
        for (int z = 1; z <= 5; z++) {
            positions.add(start.m_7918_(0, 0, z));
            positions.add(start.m_7918_(6, 0, z));
        }
        positions.add(start.m_7918_(1, 1, 1));
        positions.add(start.m_7918_(5, 1, 5));
        return positions;
    }

    /**
     * The well has a 3x3 base, corner posts at y 1–3 and a 3x3 roof at y 4, plus centre markers.
     */
    private static List<BlockPos> wellPositions(BlockPos start) {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = 0; x <= 2; x++) {
            for (int z = 0; z <= 2; z++) {
                positions.add(start.m_7918_(x, 0, z));
            }
        }
        for (int y = 1; y <= 3; y++) {
            positions.add(start.m_7918_(0, y, 0));
            positions.add(start.m_7918_(2, y, 0));
            positions.add(start.m_7918_(0, y, 2));
            positions.add(start.m_7918_(2, y, 2));
        }
        for (int x = 0; x <= 2; x++) {
            for (int z = 0; z <= 2; z++) {
                positions.add(start.m_7918_(x, 4, z));
            }
        }
        positions.add(start.m_7918_(1, 1, 1));
        positions.add(start.m_7918_(1, 4, 1));
        return positions;
    }

    /**
     * The plaza is a 7x7 floor (49 boxes) with a 3-high centre column at (3, 3) and four raised
     * markers at the inner corners.
     */
    private static List<BlockPos> plazaPositions(BlockPos start) {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = 0; x <= 6; x++) {
            for (int z = 0; z <= 6; z++) {
                positions.add(start.m_7918_(x, 0, z));
            }
        }
        positions.add(start.m_7918_(3, 1, 3));
        positions.add(start.m_7918_(3, 2, 3));
        positions.add(start.m_7918_(3, 3, 3));
        positions.add(start.m_7918_(1, 1, 1));
        positions.add(start.m_7918_(5, 1, 1));
        positions.add(start.m_7918_(1, 1, 5));
        positions.add(start.m_7918_(5, 1, 5));
        return positions;
    }

    /**
     * VillageRepairManager anchors a house repair two blocks before the bed in x and z, so the bed
     * sits at (2, 2) of this 5x5 area. Two-high plank walls fill the middle of three sides (18,
     * the plank band), leaving the z=0 side open, then three-high log posts go up at the four
     * corners and a 5x5 log roof covers y 3, the layer above the bed that needsHouseRepair checks.
     */
    private static List<BlockPos> repairHousePositions(BlockPos start) {
        List<BlockPos> positions = new ArrayList<>();
        for (int y = 0; y <= 1; y++) {
            for (int i = 1; i <= 3; i++) {
                positions.add(start.m_7918_(0, y, i));
                positions.add(start.m_7918_(4, y, i));
                positions.add(start.m_7918_(i, y, 4));
            }
        }
        for (int y = 0; y <= 2; y++) {
            positions.add(start.m_7918_(0, y, 0));
            positions.add(start.m_7918_(4, y, 0));
            positions.add(start.m_7918_(0, y, 4));
            positions.add(start.m_7918_(4, y, 4));
        }
        for (int x = 0; x <= 4; x++) {
            for (int z = 0; z <= 4; z++) {
                positions.add(start.m_7918_(x, 3, z));
            }
        }
        return positions;
    }

    /**
     * Four torches, the count at which VillageRepairManager stops asking for torch repairs, spaced
     * 3 apart like the torch zone.
     */
    private static List<BlockPos> repairTorchPositions(BlockPos start) {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = 0; x <= 3; x += 3) {
            for (int z = 0; z <= 3; z += 3) {
                positions.add(start.m_7918_(x, 0, z));
            }
        }
        return positions;
    }

    /**
     * Eight path blocks, the count at which VillageRepairManager stops asking for path repairs. The
     * anchor is 4 blocks from the village centre in x, so the line runs along +z and passes beside
     * the centre rather than over it.
     */
    private static List<BlockPos> repairPathPositions(BlockPos start) {
        List<BlockPos> positions = new ArrayList<>();
        for (int z = 0; z < 8; z++) {
            positions.add(start.m_7918_(0, 0, z));
        }
        return positions;
    }
}
