/*
 * Carries the reputation panel snapshot from server to client: encode writes the eleven components
 * in declaration order, decode reads them back in the same order to rebuild the record, and handle
 * hands the result to the client's panel opener.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.client.PanelScreenOpener;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Snapshot for the reputation panel: the player's reputation, the world stage and day, and the
 * player's and the village's trust in the nearest village (only meaningful when hasVillage).
 */
public record ReputationPanelPacket(
        int reputation,
        int maxReputation,
        int worldStage,
        int worldDay,
        boolean hasVillage,
        String villageName,
        int distance,
        int localTrust,
        int villageTrust,
        boolean abandoned,
        boolean emergency
) {
    /**
     * The write order is the wire format. decode must read the same types in the same positions,
     * or every field after the first mismatch is misread.
     */
    public static void encode(ReputationPanelPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.reputation);
        buffer.writeInt(packet.maxReputation);
        buffer.writeInt(packet.worldStage);
        buffer.writeInt(packet.worldDay);
        buffer.writeBoolean(packet.hasVillage);
        // The village name is written whatever hasVillage says, so the sender passes a placeholder
        // text when there is no village.
        buffer.m_130070_(packet.villageName);
        buffer.writeInt(packet.distance);
        buffer.writeInt(packet.localTrust);
        buffer.writeInt(packet.villageTrust);
        buffer.writeBoolean(packet.abandoned);
        buffer.writeBoolean(packet.emergency);
    }

    /**
     * The constructor arguments follow the record header, which is also encode's write order, so
     * each read lands in the component it was written from.
     */
    public static ReputationPanelPacket decode(FriendlyByteBuf buffer) {
        return new ReputationPanelPacket(
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readBoolean(),
                buffer.m_130277_(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readBoolean(),
                buffer.readBoolean()
        );
    }

    /**
     * enqueueWork defers opening the screen from the network thread to the main thread. The packet
     * is marked handled at once, without waiting for that work to run.
     */
    public static void handle(ReputationPanelPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> PanelScreenOpener.open(packet));
        context.setPacketHandled(true);
    }
}
