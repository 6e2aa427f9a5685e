// Stand-in for Minecraft/Forge: Renderable (something a screen draws each frame), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    /** render */
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
