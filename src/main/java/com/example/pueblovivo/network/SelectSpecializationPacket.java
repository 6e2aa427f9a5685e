/*
 * Lets a player set the specialization of the village nearest to them. The client sends only an id
 * string. The server resolves it with VillageSpecialization.byId and finds the nearest village to
 * the player's position. It then stores the choice, runs the tutorial hook, marks village data
 * dirty, and replies with a green confirmation naming the specialization; when no village is
 * found, a red message is sent instead.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.village.TutorialProgression;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.VillageSpecialization;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SelectSpecializationPacket(String specializationId) {
    /**
     * The 32 cap is used by both encode and decode, so changing it on one side only would break
     * reading.
     */
    public static void encode(SelectSpecializationPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.specializationId, 32);
    }

    public static SelectSpecializationPacket decode(FriendlyByteBuf buffer) {
        return new SelectSpecializationPacket(buffer.m_130136_(32));
    }

    public static void handle(SelectSpecializationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // The id is resolved once, so the same value is stored on the village, passed to the
            // tutorial hook and used in the message key.
            VillageSpecialization specialization = VillageSpecialization.byId(packet.specializationId);
            VillageMemoryManager.findNearest(player.m_284548_(), player.m_20183_()).ifPresentOrElse(
                    village -> {
                        village.setSpecialization(specialization);
                        TutorialProgression.onSpecializationChosen(player, village, specialization);
                        // markDirtyNow runs after both the village change and the tutorial hook,
                        // so the dirty mark comes after both updates.
                        VillageMemoryManager.data(player.m_284548_()).markDirtyNow();
                        // The name key is built from the specialization's id; for example, an id x
                        // gives gui.pueblovivo.specialization.x.
                        player.m_213846_(Component.m_237110_(
                                "message.pueblovivo.specialization_selected",
                                Component.m_237115_("gui.pueblovivo.specialization." + specialization.id())
                        ).m_130940_(ChatFormatting.GREEN));
                    },
                    () -> player.m_213846_(Component.m_237115_("message.pueblovivo.specialization_no_village").m_130940_(ChatFormatting.RED))
            );
        });
        context.setPacketHandled(true);
    }
}
