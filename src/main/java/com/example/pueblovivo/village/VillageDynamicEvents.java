package com.example.pueblovivo.village;

import com.example.pueblovivo.util.WorldStage;
import com.example.pueblovivo.village.project.VillageProject;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Starts at most one community event per village and resolves it when the steward acts on it or
 * when a project that answers it is completed.
 */
public final class VillageDynamicEvents {
    /**
     * Days without an active event before a new one may start.
     */
    private static final int EVENT_COOLDOWN_DAYS = 2;
    /**
     * An event left unattended this many days fades on its own, without a chronicle entry.
     */
    private static final int EVENT_MAX_DAYS = 5;

    private VillageDynamicEvents() {
    }

    public static void evaluate(VillageMemory village, long day) {
        if (village.abandoned() || village.population() <= 0) {
            return;
        }

        VillageDynamicEvent active = VillageDynamicEvent.byId(village.activeEvent());
        if (active != null) {
            if (day - village.activeEventStartDay() >= EVENT_MAX_DAYS) {
                // Nobody answered, so the community is disappointed.
                village.clearActiveEvent(day);
                village.addMorale(-15);
                village.addTrust(-5);
            }
            return;
        }
        // An unknown stored id is dropped.
        if (!village.activeEvent().isBlank()) {
            village.clearActiveEvent(day);
            return;
        }

        // lastEventDay 0 means no event has happened yet.
        if (village.lastEventDay() > 0L && day - village.lastEventDay() < EVENT_COOLDOWN_DAYS) {
            return;
        }

        VillageDynamicEvent next = pickEvent(village);
        if (next != null) {
            village.setActiveEvent(next.id(), day);
            village.addMorale(-5);
        }
    }

    /**
     * The steward resolves the active event with the player's help. Returns false when there is
     * no event, so the normal contract flow runs instead.
     */
    public static boolean handleContractMasterInteract(ServerPlayer player, VillageMemory village) {
        VillageDynamicEvent active = VillageDynamicEvent.byId(village.activeEvent());
        if (active == null) {
            return false;
        }
        long day = WorldStage.dayNumber(player.m_284548_());
        resolve(village, active, day);
        village.addPlayerTrust(player.m_20148_(), 5);
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] El administrador atendió el evento \"" + active.title() + "\" con tu ayuda.").m_130940_(ChatFormatting.GREEN));
        return true;
    }

    /**
     * A completed project resolves the active event it answers; other projects change nothing.
     */
    public static void onProjectCompleted(ServerPlayer player, VillageMemory village, VillageProject project) {
        VillageDynamicEvent active = VillageDynamicEvent.byId(village.activeEvent());
        if (active == null || !answers(active, project.type())) {
            return;
        }
        long day = WorldStage.dayNumber(player.m_284548_());
        resolve(village, active, day);
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] La obra resolvió el evento \"" + active.title() + "\".").m_130940_(ChatFormatting.GREEN));
    }

    // Checked in this order, so a village with several problems gets the most pressing one.
    private static VillageDynamicEvent pickEvent(VillageMemory village) {
        if (village.threatLevel() >= 1) {
            return VillageDynamicEvent.PILLAGER_RUMORS;
        }
        if (village.fear() > 350) {
            return VillageDynamicEvent.NIGHT_FEAR;
        }
        if (village.food() < 180) {
            return VillageDynamicEvent.LOW_PANTRY;
        }
        if (village.population() > village.bedCount()) {
            return VillageDynamicEvent.HOMELESS_FAMILY;
        }
        return null;
    }

    private static boolean answers(VillageDynamicEvent event, String projectType) {
        return switch (event) {
            case NIGHT_FEAR -> "torch_zone".equals(projectType) || "watchtower".equals(projectType);
            case HOMELESS_FAMILY -> "small_house".equals(projectType);
            case LOW_PANTRY -> "wheat_field".equals(projectType) || "corral".equals(projectType);
            case PILLAGER_RUMORS -> "wall_line".equals(projectType) || "watchtower".equals(projectType);
        };
    }

    private static void resolve(VillageMemory village, VillageDynamicEvent event, long day) {
        switch (event) {
            case NIGHT_FEAR -> {
                village.reduceFear(60);
                village.addMorale(15);
            }
            case HOMELESS_FAMILY -> {
                village.addMorale(20);
                village.addTrust(5);
            }
            case LOW_PANTRY -> {
                village.addFood(60);
                village.addMorale(10);
            }
            case PILLAGER_RUMORS -> {
                village.addSecurity(40);
                village.reduceFear(30);
            }
        }
        village.clearActiveEvent(day);
        VillageChronicle.add(village, day, "Se resolvió el evento \"" + event.title() + "\".");
    }
}
