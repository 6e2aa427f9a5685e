/*
 * Shows a village's mood on at most eight villagers per call: those inside the village box, sorted
 * by horizontal distance from the center. One mood is chosen in priority order: hunger, then fear
 * or emergency, then prosperity; otherwise their bubbles are cleared. Each mood writes a bubble
 * translation key into the villager's persistent data, spawns particles and sometimes plays a
 * sound. Fear also sends some villagers toward the nearest bell or bed. Prosperity can hand off to
 * VillageDecorationManager no more than once a day.
 */
package com.example.pueblovivo.village;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public final class VillageVisibleStateManager {
    /**
     * Public so other code can read the same persistent-data entry.
     */
    public static final String VISIBLE_BUBBLE_KEY = "PuebloVivoVisibleBubble";
    /**
     * Caps how many villagers are touched in one pass.
     */
    private static final int MAX_VILLAGERS_PER_PASS = 8;

    private VillageVisibleStateManager() {
    }

    public static void tick(ServerLevel level, VillageMemory village, long day) {
        if (village.abandoned() || village.population() <= 0) {
            return;
        }

        AABB box = new AABB(village.center()).m_82400_(village.radius());
        // Distance uses each villager's own y, so sorting is by horizontal distance and the limit
        // keeps those closest to the center column.
        List<Villager> villagers = level.m_6443_(Villager.class, box, villager -> !villager.m_213877_() && !villager.m_21525_())
                .stream()
                .sorted(Comparator.comparingDouble(villager -> villager.m_20275_(
                        village.center().m_123341_() + 0.5,
                        villager.m_20186_(),
                        village.center().m_123343_() + 0.5)))
                .limit(MAX_VILLAGERS_PER_PASS)
                .toList();

        if (villagers.isEmpty()) {
            return;
        }

        // Hunger takes precedence over fear, and prosperity is shown only when neither hunger nor
        // fear applies.
        if (village.food() < 140) {
            showHunger(level, villagers, village);
            return;
        }

        if (village.fear() > 560 || village.emergency()) {
            showFear(level, villagers, village);
            return;
        }

        if (village.prosperity() > 520 && village.morale() > 320 && village.fear() < 420) {
            showProsperity(level, villagers, village, day);
            return;
        }

        // Only the selected villagers are cleared; ones beyond the nearest eight keep whatever
        // bubble they had.
        clearVisibleBubbles(villagers);
    }

    private static void showHunger(ServerLevel level, List<Villager> villagers, VillageMemory village) {
        for (Villager villager : villagers) {
            // Roughly one villager in three gets a new bubble each pass; the rest keep their
            // previous value.
            if (level.f_46441_.m_188503_(3) != 0) {
                continue;
            }
            villager.getPersistentData().m_128359_(VISIBLE_BUBBLE_KEY, level.f_46441_.m_188499_() ? "bubble.pueblovivo.visible.need_food" : "bubble.pueblovivo.visible.have_bread");
            level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_42406_)), villager.m_20185_(), villager.m_20186_() + 1.35, villager.m_20189_(), 2, 0.15, 0.15, 0.15, 0.01);
        }
        if (level.f_46441_.m_188503_(4) == 0) {
            level.m_5594_(null, village.center(), SoundEvents.f_12507_, SoundSource.NEUTRAL, 0.35F, 0.85F);
        }
    }

    private static void showFear(ServerLevel level, List<Villager> villagers, VillageMemory village) {
        // Without a bell or bed, villagers head to the storage position, or to the center when no
        // storage is set.
        BlockPos refuge = findRefuge(level, village).orElse(village.storagePos() == null ? village.center() : village.storagePos());
        for (Villager villager : villagers) {
            villager.getPersistentData().m_128359_(VISIBLE_BUBBLE_KEY, level.f_46441_.m_188499_() ? "bubble.pueblovivo.visible.afraid" : "bubble.pueblovivo.visible.to_bell");
            level.m_8767_(ParticleTypes.f_123792_, villager.m_20185_(), villager.m_20186_() + 1.45, villager.m_20189_(), 1, 0.18, 0.18, 0.18, 0.0);
            // About half of the villagers are sent toward the refuge each pass; all of them get
            // the bubble.
            if (level.f_46441_.m_188503_(2) == 0) {
                moveToward(villager, refuge);
            }
        }
        if (level.f_46441_.m_188503_(3) == 0) {
            level.m_5594_(null, refuge, SoundEvents.f_11699_, SoundSource.BLOCKS, 0.35F, 1.25F);
        }
    }

    private static void showProsperity(ServerLevel level, List<Villager> villagers, VillageMemory village, long day) {
        for (Villager villager : villagers) {
            if (level.f_46441_.m_188503_(4) != 0) {
                continue;
            }
            villager.getPersistentData().m_128359_(VISIBLE_BUBBLE_KEY, level.f_46441_.m_188499_() ? "bubble.pueblovivo.visible.growing" : "bubble.pueblovivo.visible.good_day");
            level.m_8767_(ParticleTypes.f_123748_, villager.m_20185_(), villager.m_20186_() + 1.35, villager.m_20189_(), 2, 0.25, 0.2, 0.25, 0.0);
        }
        // Decoration needs at least one day since lastDecorationDay and then a further
        // one-in-three roll.
        if (day - village.lastDecorationDay() >= 1L && level.f_46441_.m_188503_(3) == 0) {
            VillageDecorationManager.tick(level, village, day);
        }
    }

    // Nearest bell or bed around the center; the scan is capped to keep the search cheap.
    private static Optional<BlockPos> findRefuge(ServerLevel level, VillageMemory village) {
        // Even at radius 10 the box holds 21 * 21 * 17 = 7497 positions, at 24 it holds 40817. The
        // box is walked outward from the center, so the 5000 cap leaves out only its far part.
        int radius = Math.min(24, Math.max(10, village.radius()));
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        int scanned = 0;
        int maxScan = 5000;
        for (BlockPos pos : BlockPos.m_121925_(village.center(), radius, 8, radius)) {
            if (++scanned > maxScan) {
                break;
            }
            if (!level.m_8055_(pos).m_60713_(Blocks.f_50680_) && !(level.m_8055_(pos).m_60734_() instanceof BedBlock)) {
                continue;
            }
            // Only the closest match is kept; on equal distances the first one found wins.
            double distance = pos.m_123331_(village.center());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.m_7949_();
            }
        }
        return Optional.ofNullable(best);
    }

    private static void moveToward(Villager villager, BlockPos target) {
        PathNavigation navigation = villager.m_21573_();
        // Villagers already within 3 blocks (squared distance 9) are left in place, as are those
        // with no navigation.
        if (navigation == null || villager.m_20275_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5) < 9.0) {
            return;
        }
        navigation.m_26519_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, 0.55);
    }

    private static void clearVisibleBubbles(List<Villager> villagers) {
        for (Villager villager : villagers) {
            villager.getPersistentData().m_128473_(VISIBLE_BUBBLE_KEY);
        }
    }
}
