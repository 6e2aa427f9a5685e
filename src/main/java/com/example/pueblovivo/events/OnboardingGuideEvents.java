/*
 * Sends one-time onboarding chat messages and records what was shown in a compound tag kept in the
 * player's persistent data. On login, the welcome and manager messages go out once. After that,
 * every 200 player ticks while village memory is enabled, the tick handler looks for a registered
 * village or a group of villagers nearby and shows a single village hint for whichever condition
 * is met first. Each flag is set before its message is sent, so each message appears at most once
 * while its flag stays stored.
 */
package com.example.pueblovivo.events;

import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OnboardingGuideEvents {
    private static final String ROOT = "pueblovivo_onboarding";
    private static final String INTRO_SHOWN = "IntroShown";
    private static final String VILLAGE_HINT_SHOWN = "VillageHintShown";
    private static final int HINT_INTERVAL_TICKS = 200;

    private OnboardingGuideEvents() {}

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        CompoundTag tag = root(player);
        if (tag.m_128471_(INTRO_SHOWN)) {
            return;
        }
        tag.m_128379_(INTRO_SHOWN, true);

        player.m_213846_(Component.m_237115_("message.pueblovivo.onboarding.welcome")
                .m_130940_(ChatFormatting.GOLD));
        player.m_213846_(Component.m_237115_("message.pueblovivo.onboarding.manager")
                .m_130940_(ChatFormatting.YELLOW));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.m_9236_().f_46443_) {
            return;
        }
        // The modulo on the player's tick counter limits the village lookup and entity search to
        // one tick in 200 rather than every tick.
        if (!PuebloConfig.enableVillageMemory.get() || player.f_19797_ % HINT_INTERVAL_TICKS != 0) {
            return;
        }

        CompoundTag tag = root(player);
        if (tag.m_128471_(VILLAGE_HINT_SHOWN)) {
            return;
        }

        Optional<VillageMemory> nearest = VillageMemoryManager.findNearest(player.m_284548_(), player.m_20183_());
        // The player counts as inside when the straight-line distance is within the village radius
        // plus 24; a village of radius 40 triggers the hint up to 64 blocks from its center.
        if (nearest.isPresent() && distanceToVillage(player, nearest.get()) <= nearest.get().radius() + 24) {
            tag.m_128379_(VILLAGE_HINT_SHOWN, true);
            player.m_213846_(Component.m_237115_("message.pueblovivo.onboarding.registered")
                    .m_130940_(ChatFormatting.GREEN));
            return;
        }

        // The box grows the player's block by 36 horizontally and 12 vertically, about 73 by 25 by
        // 73 blocks, and removed villagers are filtered out.
        List<Villager> nearbyVillagers = player.m_284548_().m_6443_(
                Villager.class,
                new AABB(player.m_20183_()).m_82377_(36.0D, 12.0D, 36.0D),
                villager -> !villager.m_213877_()
        );
        // With fewer than two villagers nothing is stored, so the check runs again at the next
        // interval.
        if (nearbyVillagers.size() >= 2) {
            tag.m_128379_(VILLAGE_HINT_SHOWN, true);
            player.m_213846_(Component.m_237115_("message.pueblovivo.onboarding.detected")
                    .m_130940_(ChatFormatting.GREEN));
        }
    }

    /**
     * Creates the child tag on first use and returns the stored instance, so callers' writes land
     * in the persistent data.
     */
    private static CompoundTag root(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(ROOT)) {
            data.m_128365_(ROOT, new CompoundTag());
        }
        return data.m_128469_(ROOT);
    }

    private static double distanceToVillage(ServerPlayer player, VillageMemory village) {
        return Math.sqrt(player.m_20183_().m_123331_(village.center()));
    }
}
