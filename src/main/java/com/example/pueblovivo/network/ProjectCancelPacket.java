/*
 * Handles a client request to cancel a village project from its storage chest. The decoded packet
 * is processed in queued work. That work checks, in order, the distance to the chest, that the
 * project exists and is unfinished, that the position holds a chest that is both the village
 * storage and the project deposit, and that the player is the creator or passes m_20310_(2). Each
 * failed check sends a translated message and stops. A successful removal clears the project's
 * runtime state and resends the chest overlay.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.project.VillageProject;
import com.example.pueblovivo.village.project.VillageProjectData;
import com.example.pueblovivo.village.project.VillageProjectEvents;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraftforge.network.NetworkEvent;

public record ProjectCancelPacket(String projectId, BlockPos chestPos) {
    /**
     * The id is written first and the position second, and decode reads them in the same order;
     * the 128 cap appears on both sides and must stay equal.
     */
    public static void encode(ProjectCancelPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.projectId, 128);
        buffer.m_130064_(packet.chestPos);
    }

    public static ProjectCancelPacket decode(FriendlyByteBuf buffer) {
        return new ProjectCancelPacket(buffer.m_130136_(128), buffer.m_130135_());
    }

    public static void handle(ProjectCancelPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // All checks and the data change run inside the queued work, not in the calling thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sender or a blank id, the handler returns without sending any message.
            if (player == null || packet.projectId.isBlank()) {
                return;
            }

            // The player must stand within 8 blocks of the chest centre (squared distance).
            if (player.m_20275_(packet.chestPos.m_123341_() + 0.5D, packet.chestPos.m_123342_() + 0.5D, packet.chestPos.m_123343_() + 0.5D) > 64.0D) {
                player.m_213846_(Component.m_237115_("message.pueblovivo.project.cancel_too_far"));
                return;
            }

            VillageProjectData data = VillageProjectData.get(player.m_284548_());
            // A missing id becomes null so that one branch reports it.
            VillageProject project = data.get(packet.projectId).orElse(null);
            if (project == null) {
                player.m_213846_(Component.m_237115_("message.pueblovivo.project.cancel_missing"));
                return;
            }
            if (project.completed()) {
                player.m_213846_(Component.m_237115_("message.pueblovivo.project.cancel_completed"));
                return;
            }

            // The village may be null here; that is not reported on its own and only makes the
            // storage match below fail.
            VillageMemory village = VillageMemoryManager.byId(player.m_284548_(), project.villageId()).orElse(null);
            boolean validChest = player.m_284548_().m_8055_(packet.chestPos).m_60734_() instanceof ChestBlock;
            boolean matchesVillageStorage = village != null && village.storagePos() != null && village.storagePos().equals(packet.chestPos);
            boolean matchesProjectDeposit = project.deposit() != null && project.deposit().equals(packet.chestPos);
            // All three must hold at the same position. For example, a real chest that is the
            // village storage but not the project's deposit still gets the wrong-storage message.
            if (!validChest || !matchesVillageStorage || !matchesProjectDeposit) {
                player.m_213846_(Component.m_237115_("message.pueblovivo.project.cancel_wrong_storage"));
                return;
            }

            // Ownership is an exact string match between m_20148_().toString() and creatorId; a
            // player who is not the creator must pass m_20310_(2).
            boolean creator = player.m_20148_().toString().equals(project.creatorId());
            if (!creator && !player.m_20310_(2)) {
                player.m_213846_(Component.m_237115_("message.pueblovivo.project.cancel_not_owner"));
                return;
            }

            // When remove returns false, nothing else happens and the player gets no message.
            boolean removed = data.remove(packet.projectId);
            if (removed) {
                // Runtime state is cleared only after a successful removal; the overlay is then
                // resent for the same village and chest.
                VillageProjectEvents.clearRuntimeState(packet.projectId);
                player.m_213846_(Component.m_237115_("message.pueblovivo.project.cancelled"));
                VillageProjectEvents.sendProjectChestOverlay(player, player.m_284548_(), village, packet.chestPos);
            }
        });
        // The packet is marked handled as soon as the work is queued, before that work runs.
        context.setPacketHandled(true);
    }
}
