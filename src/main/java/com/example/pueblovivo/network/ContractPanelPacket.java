/*
 * Carries the contract panel's contents from server to client as one record. encode writes every
 * field in declaration order and decode reads them back in that same order, so adding, removing or
 * reordering a field means changing both. The handler queues opening the panel on the client's
 * main thread and goes through PanelScreenOpener, so this record itself never names a client
 * screen class.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.client.PanelScreenOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Snapshot for the contract panel: the tutorial mission, the active contract (when hasActive)
 * and the contracts the steward hands out. Strings are server Spanish, except descriptionKey,
 * which is a translation key.
 */
public record ContractPanelPacket(
        String mainMissionTitle,
        String mainMissionGiver,
        String mainMissionObjective,
        String mainMissionProgress,
        boolean hasActive,
        String descriptionKey,
        int progress,
        int target,
        int rewardCount,
        String rewardName,
        int reputationReward,
        int expiresDay,
        int daysLeft,
        String villageName,
        String issuedBy,
        boolean guardFailed,
        List<String> availableContracts
) {
    /**
     * The write order here is the wire format; it must match the argument order in decode field
     * for field.
     */
    public static void encode(ContractPanelPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.mainMissionTitle);
        buffer.m_130070_(packet.mainMissionGiver);
        buffer.m_130070_(packet.mainMissionObjective);
        buffer.m_130070_(packet.mainMissionProgress);
        buffer.writeBoolean(packet.hasActive);
        buffer.m_130070_(packet.descriptionKey);
        buffer.writeInt(packet.progress);
        buffer.writeInt(packet.target);
        buffer.writeInt(packet.rewardCount);
        buffer.m_130070_(packet.rewardName);
        buffer.writeInt(packet.reputationReward);
        buffer.writeInt(packet.expiresDay);
        buffer.writeInt(packet.daysLeft);
        buffer.m_130070_(packet.villageName);
        buffer.m_130070_(packet.issuedBy);
        buffer.writeBoolean(packet.guardFailed);
        // The list goes out as its size followed by each string, so any number of contracts,
        // including none, fits.
        buffer.m_236828_(packet.availableContracts, FriendlyByteBuf::m_130070_);
    }

    /**
     * Arguments are read in record order, which is the order encode wrote them.
     */
    public static ContractPanelPacket decode(FriendlyByteBuf buffer) {
        return new ContractPanelPacket(
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.readBoolean(),
                buffer.m_130277_(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.m_130277_(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.readBoolean(),
                buffer.m_236838_(ArrayList::new, FriendlyByteBuf::m_130277_)
        );
    }

    /**
     * enqueueWork defers the screen opening to the main thread, since network handlers run off it;
     * marking the packet handled stops the channel treating it as unprocessed.
     */
    public static void handle(ContractPanelPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> PanelScreenOpener.open(packet));
        context.setPacketHandled(true);
    }
}
