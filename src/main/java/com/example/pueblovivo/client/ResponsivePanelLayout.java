/*
 * Computes a uniform scale, never above 1, and centring offsets so a fixed-size panel fits the
 * screen inside an 8-pixel margin on each side. begin pushes a translate then a scale, end pops
 * it, and the two mouse methods invert that transform into panel coordinates.
 */
package com.example.pueblovivo.client;

import net.minecraft.client.gui.GuiGraphics;

public record ResponsivePanelLayout(float scale, float offsetX, float offsetY) {
    private static final int SCREEN_MARGIN = 8;

    public static ResponsivePanelLayout fit(int screenWidth, int screenHeight, int panelWidth, int panelHeight) {
        float availableWidth = Math.max(1f, screenWidth - SCREEN_MARGIN * 2f);
        float availableHeight = Math.max(1f, screenHeight - SCREEN_MARGIN * 2f);
        // Example: a 200 by 300 screen and a 252 by 178 panel give 184 / 252 ≈ 0.73 against 284 /
        // 178 ≈ 1.6, so scale ≈ 0.73 and offsetX = (200 − 184) / 2 = 8.
        float scale = Math.min(1f, Math.min(availableWidth / panelWidth, availableHeight / panelHeight));
        float offsetX = (screenWidth - panelWidth * scale) * 0.5f;
        float offsetY = (screenHeight - panelHeight * scale) * 0.5f;
        return new ResponsivePanelLayout(scale, offsetX, offsetY);
    }

    public void begin(GuiGraphics graphics) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(offsetX, offsetY, 0f);
        graphics.m_280168_().m_85841_(scale, scale, 1f);
    }

    public void end(GuiGraphics graphics) {
        graphics.m_280168_().m_85849_();
    }

    public int localMouseX(double mouseX) {
        return (int) Math.floor((mouseX - offsetX) / scale);
    }

    public int localMouseY(double mouseY) {
        return (int) Math.floor((mouseY - offsetY) / scale);
    }
}
