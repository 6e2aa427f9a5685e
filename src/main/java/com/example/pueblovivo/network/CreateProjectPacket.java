package com.example.pueblovivo.network;

import com.example.pueblovivo.village.project.PredefinedProject;
import com.example.pueblovivo.village.project.VillageProjectEvents;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the placement preview when the player clicks the spot for a project. The server runs
 * every check itself; an unknown project type does nothing.
 */
public record CreateProjectPacket(String projectType, BlockPos anchor) {
    public static void encode(CreateProjectPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.projectType, 64);
        buffer.m_130064_(packet.anchor);
    }

    public static CreateProjectPacket decode(FriendlyByteBuf buffer) {
        return new CreateProjectPacket(buffer.m_130136_(64), buffer.m_130135_());
    }

    public static void handle(CreateProjectPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            PredefinedProject definition = PredefinedProject.byId(packet.projectType);
            // createPredefinedProject does not check the definition for null.
            if (player == null || definition == null) {
                return;
            }
            VillageProjectEvents.createPredefinedProject(player, definition, packet.anchor);
        });
        context.setPacketHandled(true);
    }
}
