package com.example.pueblovivo.village;

import com.example.pueblovivo.config.PuebloConfig;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Lets a new family move in once the tutorial house unlocks growth, when the village has a free
 * bed and enough food, security, calm and trust ([population_growth] in the config).
 */
public final class VillagePopulationGrowth {
    private VillagePopulationGrowth() {
    }

    public static void tick(ServerLevel level, VillageMemory village, long day) {
        if (!PuebloConfig.enablePopulationGrowth.get() || !village.populationGrowthUnlocked()) {
            return;
        }
        if (village.abandoned() || village.population() <= 0) {
            return;
        }
        // lastGrowthDay 0 means the village never grew, so the first arrival is not delayed.
        if (village.lastGrowthDay() > 0L && day - village.lastGrowthDay() < PuebloConfig.populationGrowthCooldownDays.get()) {
            return;
        }
        // A free bed is one more bed than villagers.
        if (village.bedCount() <= village.population()) {
            return;
        }
        if (village.food() < PuebloConfig.populationGrowthMinFood.get()
                || village.security() < PuebloConfig.populationGrowthMinSecurity.get()
                || village.fear() > PuebloConfig.populationGrowthMaxFear.get()
                || village.trust() < PuebloConfig.populationGrowthMinTrust.get()) {
            return;
        }

        BlockPos home = nearestBed(level, village);
        if (spawnVillager(level, home == null ? village.center() : home) == null) {
            return;
        }
        village.setLastGrowthDay(day);
        village.addFood(-PuebloConfig.populationGrowthFoodCost.get());
        // Counted now; the next recalc confirms it from the world.
        village.setPopulation(village.population() + 1);
        village.addMorale(10);
        VillageChronicle.mark(village, day, VillageChronicle.FLAG_FAMILY_ARRIVED, "Llegó una nueva familia a la aldea.");
    }

    /**
     * Adds a plain villager standing on the surface at pos. Also used for refugees who stay.
     * Returns null when the entity could not be created.
     */
    static Villager spawnVillager(ServerLevel level, BlockPos pos) {
        Villager villager = EntityType.f_20492_.m_20615_(level);
        if (villager == null) {
            return null;
        }
        BlockPos stand = standingPos(level, pos);
        villager.m_7678_(stand.m_123341_() + 0.5D, stand.m_123342_(), stand.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        level.m_7967_(villager);
        level.m_8767_(ParticleTypes.f_123748_, stand.m_123341_() + 0.5, stand.m_123342_() + 1.0, stand.m_123343_() + 0.5, 6, 0.3, 0.3, 0.3, 0.0);
        return villager;
    }

    /**
     * The first free block above the ground at pos's column: the heightmap answer, moved up one
     * if that block is taken.
     */
    static BlockPos standingPos(ServerLevel level, BlockPos pos) {
        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
        return level.m_8055_(surface).m_60795_() ? surface : surface.m_7494_();
    }

    private static BlockPos nearestBed(ServerLevel level, VillageMemory village) {
        return level.m_8904_().m_27181_(
                        type -> type.m_203565_(PoiTypes.f_218060_),
                        village.center(),
                        village.radius(),
                        PoiManager.Occupancy.ANY
                )
                .filter(poi -> level.m_46805_(poi.m_27257_()))
                .map(poi -> poi.m_27257_().m_7949_())
                .min(Comparator.comparingDouble(pos -> pos.m_123331_(village.center())))
                .orElse(null);
    }
}
