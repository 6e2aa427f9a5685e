/*
 * Carries this mod's per-player persistent data across a player clone, which Forge raises when a
 * new player entity replaces the old one, for example on respawn. Each listed key present on the
 * original is deep-copied onto the replacement. Keys that are absent are skipped and leave the
 * replacement's value untouched.
 */
package com.example.pueblovivo.events;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayerDataPersistenceEvents {

    private static final List<String> PERSISTENT_KEYS = List.of(
            "PuebloVivo",
            "pueblovivo_contracts",
            "pueblovivo_onboarding",
            "PuebloVivoTutorialStage",
            "PuebloVivoCitizenshipGranted",
            "PuebloVivoProjects"
    );

    private PlayerDataPersistenceEvents() {}

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getOriginal() instanceof ServerPlayer original) || !(event.getEntity() instanceof ServerPlayer replacement)) {
            return;
        }

        CompoundTag source = original.getPersistentData();
        CompoundTag target = replacement.getPersistentData();
        for (String key : PERSISTENT_KEYS) {
            Tag value = source.m_128423_(key);
            if (value != null) {
                // A copy rather than the same tag, so the old and new entities never share one
                // mutable tag.
                target.m_128365_(key, value.m_6426_());
            }
        }
    }
}
