package com.example.pueblovivo.util;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.config.PuebloConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * World stages follow the world's day alone: stage 0 until stage_1_start_day, then 1, 2 and 3 from
 * the [village_stages] start days (10, 30 and 50 by default).
 */
@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public enum WorldStage {
    STAGE_0,
    STAGE_1,
    STAGE_2,
    STAGE_3;

    private static final int SURVIVAL_DAY = 50;

    public int id() {
        return ordinal();
    }

    /**
     * 24000 ticks make one day, so ticks 0 to 23999 give day 1. The max keeps the day at 1 or more.
     */
    public static int dayNumber(Level level) {
        return (int) Math.max(1L, level.m_46468_() / 24000L + 1L);
    }

    public static WorldStage fromLevel(Level level) {
        int day = dayNumber(level);
        // The highest stage whose start day has been reached wins, whatever order the config
        // days are in.
        if (day >= PuebloConfig.stageThreeStartDay.get()) {
            return STAGE_3;
        }
        if (day >= PuebloConfig.stageTwoStartDay.get()) {
            return STAGE_2;
        }
        return day >= PuebloConfig.stageOneStartDay.get() ? STAGE_1 : STAGE_0;
    }

    /**
     * Once a second each server player is granted the stage advancements the world has reached,
     * so players joining later get them too.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.f_19797_ % 20 != 0
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        int stage = fromLevel(player.m_284548_()).id();
        if (stage >= 1) {
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.STAGE1);
        }
        if (stage >= 2) {
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.STAGE2);
        }
        if (stage >= 3) {
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.STAGE3);
        }
        if (dayNumber(player.m_284548_()) >= SURVIVAL_DAY) {
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.SURVIVE_DAY_50);
        }
    }
}
