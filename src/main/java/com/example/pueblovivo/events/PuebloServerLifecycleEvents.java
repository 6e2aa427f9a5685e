/*
 * Clears in-memory runtime state when server-side levels unload and when the server stops. A level
 * unload drops only that dimension's village-memory schedule. Stopping the server clears every
 * schedule along with project and villager-story runtime state, so none of it reaches a later
 * server run in the same process.
 */
package com.example.pueblovivo.events;

import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.VillagerStoryEvents;
import com.example.pueblovivo.village.project.VillageProjectEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PuebloServerLifecycleEvents {

    private PuebloServerLifecycleEvents() {}

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            VillageMemoryManager.clearSchedule(level.m_46472_());
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        VillageMemoryManager.clearSchedules();
        VillageProjectEvents.clearAllRuntimeState();
        VillagerStoryEvents.resetRuntimeState();
    }
}
