package com.example.pueblovivo.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws the wooden backing shared by the four panels: the texture stretched over the whole
 * panel as the frame, a dark outline around it and a darker inset where the text goes.
 */
@OnlyIn(Dist.CLIENT)
public final class WoodPanelRenderer {
    /**
     * Width of the wooden frame left visible around the inset. Screens start their text at 14 or
     * more, so it stays clear of the frame.
     */
    private static final int FRAME = 6;

    private WoodPanelRenderer() {
    }

    public static void render(GuiGraphics graphics, int x, int y, int width, int height, ResourceLocation texture) {
        // Drop shadow, 3 units down and right.
        graphics.m_280509_(x + 3, y + 3, x + width + 3, y + height + 3, 0x90000000);
        // The whole texture is scaled to the panel, whatever its pixel size.
        graphics.m_280163_(texture, x, y, 0.0F, 0.0F, width, height, width, height);
        // One unit dark outline around the panel.
        graphics.m_280509_(x, y, x + width, y + 1, 0xFF2A170B);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, 0xFF2A170B);
        graphics.m_280509_(x, y, x + 1, y + height, 0xFF2A170B);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, 0xFF2A170B);
        // Inset: a light line as its border, then the dark text area inside it.
        graphics.m_280509_(x + FRAME - 1, y + FRAME - 1, x + width - FRAME + 1, y + height - FRAME + 1, 0xFFC08A45);
        graphics.m_280509_(x + FRAME, y + FRAME, x + width - FRAME, y + height - FRAME, 0xEE1B1008);
    }
}
