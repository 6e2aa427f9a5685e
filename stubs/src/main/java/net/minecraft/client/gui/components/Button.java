// Stand-in for Minecraft/Forge: Button (a plain painted button), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button implements Renderable {
    /** active: only an active button can be pressed */
    public boolean f_93623_ = true;
    /** visible: a hidden button is neither drawn nor pressed */
    public boolean f_93624_ = true;

    private final Component message;
    private final OnPress onPress;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    /** mouseClicked: a left click on an active, visible button presses it */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        // Pressing here only runs the OnPress callback, while the game's widget also plays its
        // click sound first.
        onPress();
        return true;
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return button == 0;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        boolean hovered = isMouseOver(mouseX, mouseY);
        // The button is painted as flat filled rectangles with its label cut to fit, whereas the
        // game draws a textured button sprite.
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1,
                !f_93623_ ? 0xFF3A3A3A : hovered ? 0xFF7C84B8 : 0xFF6F6F6F);
        Font font = Minecraft.m_91087_().f_91062_;
        String label = font.m_92834_(message.getString(), width - 4);
        int textX = x + (width - font.m_92895_(label)) / 2;
        int textY = y + (height - 8) / 2;
        graphics.m_280056_(font, label, textX, textY, f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
