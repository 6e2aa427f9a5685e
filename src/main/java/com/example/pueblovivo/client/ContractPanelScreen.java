/*
 * Draws a read-only contract panel on the client from a single ContractPanelPacket. It shows the
 * main mission block first, then either a hint that no contract is active or the active contract's
 * progress, rewards, expiry, village and issuer, then a list of available contracts and a close
 * label. The packet is fixed at construction and read on every frame, so new data needs a new
 * screen with a new packet. Rows are placed in panel-local coordinates on a running contentY, and
 * long text is cut with an ellipsis by clip.
 */
package com.example.pueblovivo.client;

import com.example.pueblovivo.network.ContractPanelPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ContractPanelScreen extends Screen {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pueblovivo", "textures/gui/contracts_panel.png");
    /**
     * Panel size in panel-local units; the layout fits this box to the screen, and the footer
     * position and the list cutoff are both measured from PANEL_HEIGHT.
     */
    private static final int PANEL_WIDTH = 286;
    private static final int PANEL_HEIGHT = 210;
    /**
     * Outer bar width; inside its one-pixel border this leaves 196 pixels for the fill.
     */
    private static final int BAR_WIDTH = 198;

    private final ContractPanelPacket packet;

    public ContractPanelScreen(ContractPanelPacket packet) {
        super(Component.m_237115_("gui.pueblovivo.contract.title"));
        this.packet = packet;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Everything below is drawn from origin 0,0 between layout.begin and layout.end, and the
        // mouse position is converted with localMouseX and localMouseY so that super receives it
        // in the same panel coordinates.
        ResponsivePanelLayout layout = ResponsivePanelLayout.fit(this.f_96543_, this.f_96544_, PANEL_WIDTH, PANEL_HEIGHT);
        layout.begin(graphics);
        int x = 0;
        int y = 0;
        renderPanel(graphics, x, y);
        renderContents(graphics, x, y);
        super.m_88315_(graphics, layout.localMouseX(mouseX), layout.localMouseY(mouseY), partialTick);
        layout.end(graphics);
    }

    private void renderPanel(GuiGraphics graphics, int x, int y) {
        WoodPanelRenderer.render(graphics, x, y, PANEL_WIDTH, PANEL_HEIGHT, TEXTURE);
    }

    private void renderContents(GuiGraphics graphics, int x, int y) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, x + 18, y + 14, 0xFFFFE0A3, false);

        // Rows stack from contentY: the main mission block sits at 38, 51, 63 and 75, and the next
        // section starts 20 lower, at 95.
        int contentY = y + 38;
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.contract.main_mission"), x + 18, contentY, 0xFFFFE0A3, false);
        drawClipped(graphics, PuebloClientText.dynamic(packet.mainMissionTitle()), x + 98, contentY, 150, 0xFFE8F5D1);
        contentY += 13;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.contract.requested_by", PuebloClientText.dynamic(packet.mainMissionGiver())), x + 18, contentY, 240, 0xFFB8C8B0);
        contentY += 12;
        drawClipped(graphics, PuebloClientText.dynamic(packet.mainMissionObjective()), x + 18, contentY, 246, 0xFFE8D8BA);
        contentY += 12;
        drawClipped(graphics, PuebloClientText.dynamic(packet.mainMissionProgress()), x + 18, contentY, 246, 0xFF93E69B);
        contentY += 20;

        // Without an active contract only two hint lines follow, at 95 and 108, and the available
        // list starts at 108 + 19 = 127; the early return skips every active-contract field.
        if (!packet.hasActive()) {
            drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.contract.none_active"), x + 18, contentY, 246, 0xFFE8D8BA);
            contentY += 13;
            drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.contract.talk_to_manager"), x + 18, contentY, 246, 0xFFB8A889);
            renderAvailableContracts(graphics, x, y, contentY + 19);
            renderFooter(graphics, x, y);
            return;
        }

        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.contract.active"), x + 18, contentY, 0xFFFFE0A3, false);
        drawClipped(graphics, Component.m_237115_(packet.descriptionKey()).getString(), x + 93, contentY, 152, 0xFFE8F5D1);

        contentY += 14;
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.common.progress", packet.progress(), packet.target()), x + 18, contentY, 0xFFE8D8BA, false);
        renderProgressBar(graphics, x + 18, contentY + 11);

        // In the active branch rows land at 95 (label), 109 (progress text), 120 (bar), 131, 144,
        // 157, 170 and 183, so the available list header goes at 183 + 16 = 199.
        contentY += 22;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.contract.reward", packet.rewardCount(), packet.rewardName()), x + 18, contentY, 246, 0xFFCDEAC0);

        contentY += 13;
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.contract.reputation_reward", packet.reputationReward()), x + 18, contentY, 0xFFCDEAC0, false);

        contentY += 13;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.contract.expires", packet.expiresDay(), packet.daysLeft()), x + 18, contentY, 246, expirationColor());

        contentY += 13;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.contract.village", PuebloClientText.dynamic(packet.villageName())), x + 18, contentY, 246, 0xFFE8D8BA);

        contentY += 13;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.contract.issuer", PuebloClientText.dynamic(packet.issuedBy())), x + 18, contentY, 150, 0xFFB8A889);
        if (packet.guardFailed()) {
            // The failure label shares the issuer row, starting 94 pixels from the right edge,
            // which is why the issuer text is clipped to 150 instead of 246.
            graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.contract.protection_failed"), x + PANEL_WIDTH - 94, contentY, 0xFFFF7777, false);
        }
        renderAvailableContracts(graphics, x, y, contentY + 16);
        renderFooter(graphics, x, y);
    }

    private void renderProgressBar(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + BAR_WIDTH, y + 6, 0xFF070707);
        graphics.m_280509_(x + 1, y + 1, x + BAR_WIDTH - 1, y + 5, 0xFF4B3322);
        // target is raised to at least 1 so the division cannot be by zero, and the ratio is
        // clamped to 0..1; progress 3 of 4 fills round(196 * 0.75) = 147 pixels, and progress
        // above target fills all 196.
        int target = Math.max(1, packet.target());
        float ratio = Math.max(0.0f, Math.min(1.0f, packet.progress() / (float) target));
        int fill = Math.round((BAR_WIDTH - 2) * ratio);
        graphics.m_280509_(x + 1, y + 1, x + 1 + fill, y + 5, 0xFFD7A64A);
    }

    private int expirationColor() {
        // Zero or negative days left and exactly one day left each get their own color; any larger
        // count uses the normal text color.
        if (packet.daysLeft() <= 0) {
            return 0xFFFF7777;
        }
        if (packet.daysLeft() <= 1) {
            return 0xFFFFD36A;
        }
        return 0xFFE8D8BA;
    }

    private void renderAvailableContracts(GuiGraphics graphics, int x, int y, int contentY) {
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.contract.available"), x + 18, contentY, 0xFFFFE0A3, false);

        int lineY = contentY + 13;
        if (packet.availableContracts().isEmpty()) {
            drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.contract.none_available"), x + 18, lineY, 246, 0xFFB8A889);
            return;
        }

        // Each entry is drawn before the bottom check, so at least one shows; with the header at
        // 127, entries land at 140, 151, 162 and 173, then lineY becomes 184, passes 182
        // (PANEL_HEIGHT - 28) and the loop stops.
        for (String availableContract : packet.availableContracts()) {
            drawClipped(graphics, PuebloClientText.dynamic(availableContract), x + 18, lineY, 246, 0xFFB8C8B0);
            lineY += 11;
            if (lineY > y + PANEL_HEIGHT - 28) {
                break;
            }
        }
    }

    private void renderFooter(GuiGraphics graphics, int x, int y) {
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.common.close"), x + PANEL_WIDTH - 66, y + PANEL_HEIGHT - 18, 0xFF9FAFA8, false);
    }

    private void drawClipped(GuiGraphics graphics, String text, int x, int y, int maxWidth, int color) {
        graphics.m_280056_(this.f_96547_, clip(text, maxWidth), x, y, color, false);
    }

    private String clip(String text, int maxWidth) {
        // Text that fits is returned unchanged; otherwise it is cut to the width left after the
        // ellipsis, with that width kept from going below zero, and the ellipsis is appended.
        if (this.f_96547_.m_92895_(text) <= maxWidth) {
            return text;
        }
        return this.f_96547_.m_92834_(text, Math.max(0, maxWidth - this.f_96547_.m_92895_("..."))) + "...";
    }
}
