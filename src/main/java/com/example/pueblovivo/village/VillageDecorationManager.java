package com.example.pueblovivo.village;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * A content village adds one small decoration near its center at most once a day. The blocks
 * follow its identity: specialization first, then trait.
 */
public final class VillageDecorationManager {
    private static final int SPOT_ATTEMPTS = 10;

    private VillageDecorationManager() {
    }

    public static void tick(ServerLevel level, VillageMemory village, long day) {
        if (village.abandoned() || village.population() <= 0 || village.emergency()) {
            return;
        }
        if (day - village.lastDecorationDay() < 1L) {
            return;
        }
        // Only a fed, calm village with good spirits spends time on decoration.
        if (village.morale() < 300 || village.prosperity() < 400 || village.food() < 200 || village.fear() >= 420) {
            return;
        }

        BlockPos spot = findSpot(level, village);
        // No free spot: nothing changes and the next pass tries again.
        if (spot == null) {
            return;
        }
        Block[] decoration = decorationFor(village);
        level.m_7731_(spot, decoration[0].m_49966_(), 3);
        level.m_7731_(spot.m_7494_(), decoration[1].m_49966_(), 3);
        level.m_8767_(ParticleTypes.f_123748_, spot.m_123341_() + 0.5, spot.m_123342_() + 0.5, spot.m_123343_() + 0.5, 6, 0.3, 0.3, 0.3, 0.0);

        village.setLastDecorationDay(day);
        village.addMorale(5);
        village.addProsperity(3);
        VillageChronicle.add(village, day, "Los aldeanos decoraron la aldea según su identidad.");
    }

    /**
     * Lower and upper block of the decoration; food villages get a raised garden bed.
     */
    private static Block[] decorationFor(VillageMemory village) {
        VillageSpecialization specialization = village.specialization();
        VillageTrait trait = village.trait();
        if (specialization == VillageSpecialization.FOOD || (specialization == VillageSpecialization.NONE && trait == VillageTrait.AGRICULTURAL)) {
            return new Block[] {Blocks.f_50093_, Blocks.f_50092_};
        }
        if (specialization == VillageSpecialization.DEFENSE || (specialization == VillageSpecialization.NONE && (trait == VillageTrait.FRONTIER || trait == VillageTrait.FEARFUL))) {
            return new Block[] {Blocks.f_50609_, Blocks.f_50081_};
        }
        if (specialization == VillageSpecialization.MINING || (specialization == VillageSpecialization.NONE && trait == VillageTrait.MINING)) {
            return new Block[] {Blocks.f_50652_, Blocks.f_50081_};
        }
        if (specialization == VillageSpecialization.TRADE || (specialization == VillageSpecialization.NONE && (trait == VillageTrait.TRADING || trait == VillageTrait.PROSPEROUS))) {
            return new Block[] {Blocks.f_49999_, Blocks.f_50081_};
        }
        // Everyone else gets a lamp post.
        return new Block[] {Blocks.f_50132_, Blocks.f_50081_};
    }

    /**
     * A random surface spot 3 to 10 blocks from the center whose block and the one above are
     * free and whose ground is solid; null when none of the attempts finds one.
     */
    private static BlockPos findSpot(ServerLevel level, VillageMemory village) {
        int reach = Math.min(10, Math.max(3, village.radius() / 2));
        for (int i = 0; i < SPOT_ATTEMPTS; i++) {
            int dx = level.f_46441_.m_188503_(reach * 2 + 1) - reach;
            int dz = level.f_46441_.m_188503_(reach * 2 + 1) - reach;
            // Keeps the center itself (usually the bell) clear.
            if (Math.abs(dx) < 3 && Math.abs(dz) < 3) {
                continue;
            }
            BlockPos spot = VillagePopulationGrowth.standingPos(level, village.center().m_7918_(dx, 0, dz));
            if (level.m_8055_(spot).m_60795_()
                    && level.m_8055_(spot.m_7494_()).m_60795_()
                    && !level.m_8055_(spot.m_7495_()).m_60795_()) {
                return spot;
            }
        }
        return null;
    }
}
