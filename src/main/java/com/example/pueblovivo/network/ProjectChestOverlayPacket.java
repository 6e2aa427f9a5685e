/*
 * Sends the rows of the project list drawn beside an opened chest from server to client. encode
 * writes the title, the row texts, the cancel ids and the chest position, and decode reads them in
 * that order. The handler passes the whole packet to ProjectChestOverlayRenderer on the main
 * thread.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.client.ProjectChestOverlayRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * The project list shown beside an opened chest. lines and cancelIds are parallel; a blank id
 * means the row has no cancel button.
 */
public record ProjectChestOverlayPacket(String title, List<String> lines, List<String> cancelIds, BlockPos chestPos) {
    public static void encode(ProjectChestOverlayPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.title);
        // Each list is written with its own size, so matching lengths are kept by the sender, not
        // by the format.
        buffer.m_236828_(packet.lines, FriendlyByteBuf::m_130070_);
        buffer.m_236828_(packet.cancelIds, FriendlyByteBuf::m_130070_);
        // The chest position is written as one packed long and read back by the matching BlockPos
        // read in decode.
        buffer.m_130064_(packet.chestPos);
    }

    public static ProjectChestOverlayPacket decode(FriendlyByteBuf buffer) {
        return new ProjectChestOverlayPacket(
                buffer.m_130277_(),
                buffer.m_236838_(ArrayList::new, FriendlyByteBuf::m_130277_),
                buffer.m_236838_(ArrayList::new, FriendlyByteBuf::m_130277_),
                buffer.m_130135_()
        );
    }

    public static void handle(ProjectChestOverlayPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Each packet hands the renderer a complete new overlay.
        context.enqueueWork(() -> ProjectChestOverlayRenderer.setOverlay(packet));
        context.setPacketHandled(true);
    }
}
