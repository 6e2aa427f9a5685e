// Stand-in for Minecraft/Forge: ContainerScreen (an opened chest, drawn as a plain slot grid), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ContainerScreen extends Screen {
    private static final int COLUMNS = 9;
    private static final int SLOT = 18;
    private static final int IMAGE_WIDTH = 176;

    private final Container container;

    public ContainerScreen(Container container, Component title) {
        super(title);
        this.container = container;
    }

    /** Draws the title and one 18-unit slot per container slot, nine to a row; a stack shows its item id's start and its count. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int size = container.m_6643_();
        int rows = (size + COLUMNS - 1) / COLUMNS;
        int imageHeight = 17 + rows * SLOT + 7;
        int left = (f_96543_ - IMAGE_WIDTH) / 2;
        int top = (f_96544_ - imageHeight) / 2;
        graphics.m_280509_(left, top, left + IMAGE_WIDTH, top + imageHeight, 0xFFC6C6C6);
        graphics.m_280614_(f_96547_, f_96539_, left + 8, top + 6, 0xFF404040, false);
        for (int i = 0; i < size; i++) {
            int x = left + 7 + (i % COLUMNS) * SLOT;
            int y = top + 17 + (i / COLUMNS) * SLOT;
            graphics.m_280509_(x, y, x + SLOT, y + SLOT, 0xFF373737);
            graphics.m_280509_(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, 0xFF8B8B8B);
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }
            String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135815_();
            graphics.m_280056_(f_96547_, f_96547_.m_92834_(id, SLOT - 2), x + 1, y + 1, 0xFFFFFFFF, true);
            if (stack.m_41613_() > 1) {
                String count = String.valueOf(stack.m_41613_());
                graphics.m_280056_(f_96547_, count, x + SLOT - 1 - f_96547_.m_92895_(count), y + 9, 0xFFFFFFFF, true);
            }
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
