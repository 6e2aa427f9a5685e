/*
 * Draws a fixed-size reputation panel filled entirely from one ReputationPanelPacket: a reputation
 * line and bar, a world stage and day line, then either the nearby village's name, distance, two
 * trust bars and a state line, or a no-village message. The override below fits the panel to the
 * screen with ResponsivePanelLayout and draws everything at a local origin of 0,0 between begin
 * and end. The superclass draw runs inside that transform with mouse coordinates converted to the
 * same local space. Signed values become bar fractions through normalizeSigned, and the village
 * line is clipped with an ellipsis.
 */
package com.example.pueblovivo.client;

import com.example.pueblovivo.network.ReputationPanelPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ReputationPanelScreen extends Screen {
    /**
     * Handed unchanged to WoodPanelRenderer as the panel background.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("pueblovivo", "textures/gui/reputation_panel.png");
    /**
     * Sizes are in unscaled panel pixels; the layout may shrink them to fit a small screen.
     */
    private static final int PANEL_WIDTH = 252;
    private static final int PANEL_HEIGHT = 178;

    /**
     * Read on every draw, so the panel shows exactly what the packet carried when the screen was
     * built.
     */
    private final ReputationPanelPacket packet;

    public ReputationPanelScreen(ReputationPanelPacket packet) {
        super(Component.m_237115_("gui.pueblovivo.reputation.title"));
        this.packet = packet;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        ResponsivePanelLayout layout = ResponsivePanelLayout.fit(this.f_96543_, this.f_96544_, PANEL_WIDTH, PANEL_HEIGHT);
        layout.begin(graphics);
        // Origin is 0,0 because begin already translated and scaled to the panel's on-screen
        // position.
        renderPanel(graphics, 0, 0);
        renderText(graphics, 0, 0);
        // Must run before end so superclass drawing shares the panel transform, which is why the
        // mouse is converted to local coordinates.
        super.m_88315_(graphics, layout.localMouseX(mouseX), layout.localMouseY(mouseY), partialTick);
        layout.end(graphics);
    }

    private void renderPanel(GuiGraphics graphics, int left, int top) {
        WoodPanelRenderer.render(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, TEXTURE);
    }

    private void renderText(GuiGraphics graphics, int left, int top) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, left + 18, top + 14, 0xFFEEDC9A, false);

        // Running y cursor; each row advances it by that row's text height plus any bar.
        int y = top + 38;
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.reputation.value", packet.reputation(), packet.maxReputation()), left + 18, y, 0xFFE8F5D1, false);
        // Reputation is normalized against the packet's own maximum, unlike the trust bars below.
        renderBar(graphics, left + 18, y + 11, normalizeSigned(packet.reputation(), packet.maxReputation()), 0xFF2F5D50, 0xFF46C68F);
        y += 25;
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.reputation.world", packet.worldStage(), packet.worldDay()), left + 18, y, 0xFFC8E6E0, false);

        y += 15;
        if (packet.hasVillage()) {
            drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.reputation.nearby", PuebloClientText.dynamic(packet.villageName()), packet.distance()), left + 18, y, 212, 0xFFE8F5D1);
            y += 13;
            graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.reputation.local_trust", packet.localTrust()), left + 18, y, 0xFFEEDC9A, false);
            // Trust bars use a fixed range of -1000 to 1000; a local trust of 500 gives (500 +
            // 1000) / 2000 = 0.75, filling round(158 × 0.75) = 119 pixels.
            renderBar(graphics, left + 18, y + 11, normalizeSigned(packet.localTrust(), 1000), 0xFF503327, 0xFFD09645);
            graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.reputation.village_trust", packet.villageTrust()), left + 18, y + 23, 0xFFEEDC9A, false);
            renderBar(graphics, left + 18, y + 34, normalizeSigned(packet.villageTrust(), 1000), 0xFF263A4D, 0xFF55B9E6);
            // Skips past both trust rows, whose labels and bars were placed at fixed offsets from
            // the same y.
            y += 48;
            graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.common.state", villageState()), left + 18, y, stateColor(), false);
        } else {
            drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.common.no_nearby_village"), left + 18, y, 212, 0xFFB8B8B8);
            y += 14;
            graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.reputation.no_local_trust"), left + 18, y, 0xFF8F8F8F, false);
        }
        // Anchored to the panel's bottom-right corner, so its place does not depend on which
        // branch ran.
        graphics.m_280056_(this.f_96547_, PuebloClientText.tr("gui.pueblovivo.common.close"), left + PANEL_WIDTH - 66, top + PANEL_HEIGHT - 18, 0xFF9FAFA8, false);
    }

    /**
     * A 160 by 6 dark frame with a 1-pixel border around a 158-pixel track, filled from the left.
     */
    private void renderBar(GuiGraphics graphics, int x, int y, float progress, int backColor, int fillColor) {
        graphics.m_280509_(x, y, x + 160, y + 6, 0xFF071313);
        graphics.m_280509_(x + 1, y + 1, x + 159, y + 5, backColor);
        // Clamped to 0..158, so a fraction outside [0, 1] can never draw past the track.
        int fill = Math.max(0, Math.min(158, Math.round(158f * progress)));
        graphics.m_280509_(x + 1, y + 1, x + 1 + fill, y + 5, fillColor);
    }

    // Maps a value in [-max, max] onto [0, 1].
    private float normalizeSigned(int value, int max) {
        // A max of zero or below becomes 1, avoiding division by zero; value 0 with max 0 then
        // yields 0.5.
        int safeMax = Math.max(1, max);
        float normalized = (value + safeMax) / (safeMax * 2f);
        // Values beyond the range saturate; 1500 against 1000 gives 1.25, clamped to 1.
        return Math.max(0f, Math.min(1f, normalized));
    }

    private String villageState() {
        // Abandoned takes precedence over emergency, and stateColor checks in the same order so
        // text and colour always match.
        if (packet.abandoned()) {
            return PuebloClientText.tr("gui.pueblovivo.state.abandoned");
        }
        if (packet.emergency()) {
            return PuebloClientText.tr("gui.pueblovivo.state.emergency");
        }
        return PuebloClientText.tr("gui.pueblovivo.state.stable");
    }

    private int stateColor() {
        if (packet.abandoned()) {
            return 0xFFFF7777;
        }
        if (packet.emergency()) {
            return 0xFFFFD36A;
        }
        return 0xFF93E69B;
    }

    private void drawClipped(GuiGraphics graphics, String text, int x, int y, int maxWidth, int color) {
        graphics.m_280056_(this.f_96547_, clip(text, maxWidth), x, y, color, false);
    }

    private String clip(String text, int maxWidth) {
        // Text that fits is returned as is; otherwise it is cut to leave room for "..." so the
        // total stays within maxWidth.
        if (this.f_96547_.m_92895_(text) <= maxWidth) {
            return text;
        }
        return this.f_96547_.m_92834_(text, Math.max(0, maxWidth - this.f_96547_.m_92895_("...")))
            + "...";
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
