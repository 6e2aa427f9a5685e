/*
 * Draws a short-lived project list over any chest container screen on the client and turns clicks
 * on its X buttons into cancel requests to the server. setOverlay stores a packet and opens a
 * 30-second window; the render handler draws the panel while the window lasts and saves its
 * position, width and visible row count in static fields. The click handler then passes the mouse
 * to rowAt, which uses those saved fields to find the row that was hit. A row only gets a button
 * when its matching cancel id exists and is not blank.
 */
package com.example.pueblovivo.client;

import com.example.pueblovivo.network.ProjectCancelPacket;
import com.example.pueblovivo.network.ProjectChestOverlayPacket;
import com.example.pueblovivo.network.PuebloNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "pueblovivo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ProjectChestOverlayRenderer {
    /**
     * Static state shared by both handlers; the geometry fields hold whatever the last render
     * computed and are zero until a render has run.
     */
    private static ProjectChestOverlayPacket overlay;
    private static long overlayUntilMs;
    private static int panelX;
    private static int panelY;
    private static int panelWidth;
    private static int visibleLineCount;

    private ProjectChestOverlayRenderer() {
    }

    public static void setOverlay(ProjectChestOverlayPacket packet) {
        overlay = packet;
        overlayUntilMs = System.currentTimeMillis() + 30_000L;
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        // An expired overlay is dropped here, so it stays gone until setOverlay is called again.
        if (overlay == null || System.currentTimeMillis() > overlayUntilMs) {
            overlay = null;
            return;
        }
        if (!(event.getScreen() instanceof ContainerScreen)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        GuiGraphics graphics = event.getGuiGraphics();
        // Width stays between 96 and 168; on a 400 by 240 screen it is 168, (240 - 50) / 12 = 15
        // rows fit, and five lines give height 34 + 60 = 94, x = 400 - 168 - 12 = 220 and y =
        // min(12, 138) = 12.
        int width = Math.min(168, Math.max(96, event.getScreen().f_96543_ - 16));
        int maxLines = Math.max(1, (event.getScreen().f_96544_ - 50) / 12);
        visibleLineCount = Math.min(overlay.lines().size(), maxLines);
        int height = 34 + visibleLineCount * 12;
        int x = Math.max(8, event.getScreen().f_96543_ - width - 12);
        int y = Math.max(8, Math.min(12, event.getScreen().f_96544_ - height - 8));
        panelX = x;
        panelY = y;
        panelWidth = width;

        graphics.m_280509_(x + 3, y + 3, x + width + 3, y + height + 3, 0x90000000);
        graphics.m_280509_(x, y, x + width, y + height, 0xEE2A170B);
        graphics.m_280509_(x + 3, y + 3, x + width - 3, y + height - 3, 0xEE5A3318);
        graphics.m_280509_(x + 6, y + 22, x + width - 6, y + height - 6, 0xCC1B1008);
        graphics.m_280656_(x + 5, x + width - 6, y + 20, 0xFFC08A45);

        String title = minecraft.f_91062_.m_92834_(PuebloClientText.dynamic(overlay.title()), width - 16);
        graphics.m_280056_(minecraft.f_91062_, title, x + 8, y + 8, 0xFFFFE0A3, false);

        int lineY = y + 28;
        for (int i = 0; i < visibleLineCount; i++) {
            String line = overlay.lines().get(i);
            // Rows with a cancel button give 20 more pixels to it, so their text is cut 36 pixels
            // short of the panel width instead of 16.
            int textWidth = hasCancelId(i) ? width - 36 : width - 16;
            String visibleLine = minecraft.f_91062_.m_92834_(PuebloClientText.dynamic(line), textWidth);
            graphics.m_280056_(minecraft.f_91062_, visibleLine, x + 8, lineY, colorFor(line), false);
            if (hasCancelId(i)) {
                int bx = x + width - 20;
                int by = lineY - 2;
                graphics.m_280509_(bx, by, bx + 12, by + 12, 0xAA4A120E);
                graphics.m_280056_(minecraft.f_91062_, "X", bx + 3, by + 2, 0xFFFFB0A0, false);
            }
            lineY += 12;
        }
    }

    @SubscribeEvent
    public static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (overlay == null || System.currentTimeMillis() > overlayUntilMs) {
            return;
        }
        if (!(event.getScreen() instanceof ContainerScreen)) {
            return;
        }
        // rowAt relies on the geometry saved by the latest render, so a click is matched against
        // the panel as it was last drawn.
        int row = rowAt(event.getMouseX(), event.getMouseY());
        if (!hasCancelId(row)) {
            return;
        }
        // Cancelling the event keeps the container screen from handling the same click, and the
        // window is restarted so the panel stays up for another 30 seconds after a cancel is sent.
        PuebloNetwork.sendToServer(new ProjectCancelPacket(overlay.cancelIds().get(row), overlay.chestPos()));
        overlayUntilMs = System.currentTimeMillis() + 30_000L;
        event.setCanceled(true);
    }

    private static int rowAt(double mouseX, double mouseY) {
        int bx = panelX + panelWidth - 20;
        int lineStart = panelY + 28;
        if (mouseX < bx || mouseX > bx + 12) {
            return -1;
        }
        // The cast truncates toward zero, so a point slightly above the first row still yields row
        // 0 and the box check below rejects it; with lines starting at 40, mouseY 53 gives (53 -
        // 40 + 2) / 12 = 1, whose button spans 50 to 62, so row 1 is returned.
        int row = (int) ((mouseY - lineStart + 2) / 12.0);
        if (row < 0 || row >= visibleLineCount) {
            return -1;
        }
        int by = lineStart + (row * 12) - 2;
        return mouseY < by || mouseY > by + 12 ? -1 : row;
    }

    private static boolean hasCancelId(int row) {
        // Returns false for -1, so rowAt's miss value, and rows beyond the cancel id list, never
        // count as buttons.
        return overlay != null
                && row >= 0
                && row < overlay.cancelIds().size()
                && !overlay.cancelIds().get(row).isBlank();
    }

    private static int colorFor(String line) {
        // Colors come from substring checks on the raw line in Spanish and English, tried in
        // order, so a line containing both a completed word and a missing word gets the completed
        // color.
        if (line.contains("completado") || line.contains("completed")) {
            return 0xFF93E69B;
        }
        if (line.contains("faltan") || line.contains("sin depósito") || line.contains("missing") || line.contains("no warehouse")) {
            return 0xFFFFD36A;
        }
        if (line.contains("construyendo") || line.contains("building")) {
            return 0xFFE8F5D1;
        }
        return 0xFFB8C8B0;
    }

}
