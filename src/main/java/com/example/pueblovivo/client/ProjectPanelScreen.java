/*
 * Shows a client-side view of a village building project from one ProjectPanelPacket, in one of
 * three states: no village nearby, a village with no active project, or the full project view with
 * progress, material, block counts, workers, warehouse and status. The first two states draw their
 * hints and return early, while the full view stacks rows on a running lineY. Every string drawn
 * through drawClipped passes through PuebloClientText.dynamic and is then cut to width with an
 * ellipsis. The packet is read on every frame and never changed.
 */
package com.example.pueblovivo.client;

import com.example.pueblovivo.network.ProjectPanelPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ProjectPanelScreen extends Screen {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pueblovivo", "textures/gui/contracts_panel.png");
    /**
     * Panel box in panel-local units; the footer sits at PANEL_HEIGHT - 18 = 154, and PANEL_WIDTH
     * - 40 = 232 is the usual clip width.
     */
    private static final int PANEL_WIDTH = 272;
    private static final int PANEL_HEIGHT = 172;
    /**
     * Outer bar width; inside its one-pixel border this leaves 180 pixels for the fill.
     */
    private static final int BAR_WIDTH = 182;

    private final ProjectPanelPacket packet;

    public ProjectPanelScreen(ProjectPanelPacket packet) {
        super(Component.m_237115_("gui.pueblovivo.project.title"));
        this.packet = packet;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Drawing happens from origin 0,0 between begin and end, and super gets the mouse in the
        // same panel-local coordinates through localMouseX and localMouseY.
        ResponsivePanelLayout layout = ResponsivePanelLayout.fit(this.f_96543_, this.f_96544_, PANEL_WIDTH, PANEL_HEIGHT);
        layout.begin(graphics);
        WoodPanelRenderer.render(graphics, 0, 0, PANEL_WIDTH, PANEL_HEIGHT, TEXTURE);
        renderContents(graphics, 0, 0);
        super.m_88315_(graphics, layout.localMouseX(mouseX), layout.localMouseY(mouseY), partialTick);
        layout.end(graphics);
    }

    private void renderContents(GuiGraphics graphics, int x, int y) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, x + 18, y + 14, 0xFFFFE0A3, false);

        if (!packet.hasVillage()) {
            drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.common.no_nearby_village"), x + 18, y + 43, PANEL_WIDTH - 40, 0xFFE8D8BA);
            drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.project.scan_hint"), x + 18, y + 58, PANEL_WIDTH - 40, 0xFFB8A889);
            renderFooter(graphics, x, y);
            return;
        }

        // A village exists at this point, so this state shows only its name and two hints.
        if (!packet.hasProject()) {
            drawClipped(graphics, packet.villageName(), x + 18, y + 43, PANEL_WIDTH - 40, 0xFFE8F5D1);
            drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.project.none_active"), x + 18, y + 59, PANEL_WIDTH - 40, 0xFFE8D8BA);
            drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.project.mark_hint"), x + 18, y + 74, PANEL_WIDTH - 40, 0xFFB8A889);
            renderFooter(graphics, x, y);
            return;
        }

        // Full view rows: names at 39, progress at 56 with its bar at 67, material at 82 with its
        // bar at 93, block counts at 109, workers at 124, warehouse at 139 and state at 154.
        int lineY = y + 39;
        drawClipped(graphics, packet.projectName(), x + 18, lineY, 96, 0xFFE8F5D1);
        drawClipped(graphics, packet.villageName(), x + 132, lineY, 120, 0xFFB8C8B0);
        lineY += 17;
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.common.progress", packet.progress(), packet.total()), x + 18, lineY, 0xFFE8D8BA, false);
        // The total is raised to at least 1 before the bar divides by it, so a project with a zero
        // total cannot cause a division by zero.
        renderProgressBar(graphics, x + 18, lineY + 11, packet.progress(), Math.max(1, packet.total()), 0xFF6A5426, 0xFFE0B64C);

        lineY += 26;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.project.material", packet.materialAvailable()), x + 18, lineY, 122, materialColor());
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.project.missing", packet.materialMissing()), x + 158, lineY, materialColor(), false);
        // The bar compares available material to needed material, while the text beside it shows
        // the missing count; both labels keep the warning color until a deposit exists and nothing
        // is missing.
        renderProgressBar(graphics, x + 18, lineY + 11, packet.materialAvailable(), Math.max(1, packet.materialNeeded()), 0xFF4B3322, 0xFFD7A64A);

        lineY += 27;
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.project.cobblestone", packet.cobblestone()), x + 18, lineY, 0xFFB8C8B0, false);
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.project.stone_bricks", packet.stoneBricks()), x + 126, lineY, 0xFFB8C8B0, false);

        lineY += 15;
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.project.workers", packet.workers()), x + 18, lineY, 0xFFE8D8BA, false);
        // A nonzero skipped count switches this label to the highlight color.
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.project.skipped", packet.skipped()), x + 132, lineY, packet.skipped() > 0 ? 0xFFFFD36A : 0xFFB8C8B0, false);

        lineY += 15;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.project.warehouse", PuebloClientText.dynamic(packet.depositLabel())), x + 18, lineY, PANEL_WIDTH - 40, packet.hasDeposit() ? 0xFFCDEAC0 : 0xFFFFD36A);

        lineY += 15;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.common.state", PuebloClientText.dynamic(packet.status())), x + 18, lineY, PANEL_WIDTH - 40, statusColor());
        renderFooter(graphics, x, y);
    }

    private void renderProgressBar(GuiGraphics graphics, int x, int y, int value, int max, int backColor, int fillColor) {
        graphics.m_280509_(x, y, x + BAR_WIDTH, y + 6, 0xFF070707);
        graphics.m_280509_(x + 1, y + 1, x + BAR_WIDTH - 1, y + 5, backColor);
        // Callers pass max already raised to at least 1, and the ratio is clamped to 0..1; 45 of
        // 60 fills round(180 * 0.75) = 135 pixels, and any overshoot fills all 180.
        float ratio = Math.max(0.0f, Math.min(1.0f, value / (float) max));
        int fill = Math.round((BAR_WIDTH - 2) * ratio);
        graphics.m_280509_(x + 1, y + 1, x + 1 + fill, y + 5, fillColor);
    }

    private int materialColor() {
        return packet.hasDeposit() && packet.materialMissing() <= 0 ? 0xFFCDEAC0 : 0xFFFFD36A;
    }

    private int statusColor() {
        // A completed project takes its color first; otherwise the state follows the same
        // deposit-and-missing rule as materialColor, with a different color once it is ready.
        if (packet.completed()) {
            return 0xFF93E69B;
        }
        return packet.hasDeposit() && packet.materialMissing() <= 0 ? 0xFFE8F5D1 : 0xFFFFD36A;
    }

    private void renderFooter(GuiGraphics graphics, int x, int y) {
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.common.close"), x + PANEL_WIDTH - 66, y + PANEL_HEIGHT - 18, 0xFF9FAFA8, false);
    }

    private void drawClipped(GuiGraphics graphics, String text, int x, int y, int maxWidth, int color) {
        // This helper applies PuebloClientText.dynamic itself, so text already built by
        // PuebloClientText.tr goes through it a second time before clipping.
        graphics.m_280056_(this.f_96547_, clip(PuebloClientText.dynamic(text), maxWidth), x, y, color, false);
    }

    private String clip(String text, int maxWidth) {
        // Text that fits is returned as is; otherwise it is cut to the width left after the
        // ellipsis, never below zero, and the ellipsis is appended.
        if (this.f_96547_.m_92895_(text) <= maxWidth) {
            return text;
        }
        return this.f_96547_.m_92834_(text, Math.max(0, maxWidth - this.f_96547_.m_92895_("..."))) + "...";
    }
}
