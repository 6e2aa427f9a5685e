package com.example.pueblovivo.client;

import com.example.pueblovivo.network.ContractPanelPacket;
import com.example.pueblovivo.network.ProjectPanelPacket;
import com.example.pueblovivo.network.ReputationPanelPacket;
import com.example.pueblovivo.network.VillagePanelPacket;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Opens the panel screens for the packet handlers. Keeping the screen types here means the packet
 * classes still load on a dedicated server, where the client classes are absent.
 */
@OnlyIn(Dist.CLIENT)
public final class PanelScreenOpener {
    private PanelScreenOpener() {}

    public static void open(ContractPanelPacket packet) {
        Minecraft.m_91087_().m_91152_(new ContractPanelScreen(packet));
    }

    public static void open(ProjectPanelPacket packet) {
        Minecraft.m_91087_().m_91152_(new ProjectPanelScreen(packet));
    }

    public static void open(ReputationPanelPacket packet) {
        Minecraft.m_91087_().m_91152_(new ReputationPanelScreen(packet));
    }

    public static void open(VillagePanelPacket packet) {
        Minecraft.m_91087_().m_91152_(new VillagePanelScreen(packet));
    }
}
