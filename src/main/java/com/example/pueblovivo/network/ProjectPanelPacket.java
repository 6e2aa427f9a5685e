/*
 * Carries the project panel's contents from server to client as one flat record. encode writes the
 * fields in declaration order and decode reads them in that order, so both change together. Fields
 * that mean nothing without a village or a project are still written, so each must hold a value.
 * The handler queues opening the panel through PanelScreenOpener on the client's main thread.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.client.PanelScreenOpener;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Snapshot for the project panel: the nearest village's oldest open project. The project
 * fields mean nothing unless hasProject, and nothing but hasVillage is set without a village.
 */
public record ProjectPanelPacket(
        boolean hasVillage,
        String villageName,
        boolean hasProject,
        String projectName,
        int progress,
        int total,
        int materialAvailable,
        int materialMissing,
        int materialNeeded,
        int cobblestone,
        int stoneBricks,
        int workers,
        int skipped,
        boolean hasDeposit,
        String depositLabel,
        String status,
        boolean completed
) {
    /**
     * The write order here is the wire format and must match decode's argument order field for
     * field.
     */
    public static void encode(ProjectPanelPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.hasVillage);
        buffer.m_130070_(packet.villageName);
        buffer.writeBoolean(packet.hasProject);
        buffer.m_130070_(packet.projectName);
        buffer.writeInt(packet.progress);
        buffer.writeInt(packet.total);
        buffer.writeInt(packet.materialAvailable);
        buffer.writeInt(packet.materialMissing);
        buffer.writeInt(packet.materialNeeded);
        buffer.writeInt(packet.cobblestone);
        buffer.writeInt(packet.stoneBricks);
        buffer.writeInt(packet.workers);
        buffer.writeInt(packet.skipped);
        buffer.writeBoolean(packet.hasDeposit);
        buffer.m_130070_(packet.depositLabel);
        buffer.m_130070_(packet.status);
        buffer.writeBoolean(packet.completed);
    }

    /**
     * Arguments are read in record order, the order encode wrote them.
     */
    public static ProjectPanelPacket decode(FriendlyByteBuf buffer) {
        return new ProjectPanelPacket(
                buffer.readBoolean(),
                buffer.m_130277_(),
                buffer.readBoolean(),
                buffer.m_130277_(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readBoolean(),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.readBoolean()
        );
    }

    /**
     * The screen opens on the main thread through enqueueWork, and marking the packet handled
     * stops the channel treating it as unprocessed.
     */
    public static void handle(ProjectPanelPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> PanelScreenOpener.open(packet));
        context.setPacketHandled(true);
    }
}
