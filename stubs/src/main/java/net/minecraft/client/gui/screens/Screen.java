// Stand-in for Minecraft/Forge: Screen (a GUI screen holding its widgets), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

public class Screen implements Renderable {
    /** title */
    protected final Component f_96539_;
    /** width in GUI units */
    public int f_96543_;
    /** height in GUI units */
    public int f_96544_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** widgets drawn each frame, in the order added */
    protected final List<Renderable> renderables = new ArrayList<>();
    private Button pressed;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Called by Minecraft.m_91152_ when the screen is shown: sets the size and rebuilds the widgets. */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.renderables.clear();
        this.pressed = null;
        m_7856_();
    }

    /** init: builds the widgets */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    public <T extends Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** render: draws the widgets */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground: darkens the whole screen */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC8101010);
    }

    /** mouseClicked: the first visible, active button under the mouse is pressed */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (Renderable renderable : renderables) {
            if (renderable instanceof Button widget && widget.m_6375_(mouseX, mouseY, button)) {
                pressed = widget;
                return true;
            }
        }
        return false;
    }

    /** mouseReleased: releases the button that the last press hit */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        Button widget = pressed;
        pressed = null;
        return widget != null && widget.m_6348_(mouseX, mouseY, button);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }
}
