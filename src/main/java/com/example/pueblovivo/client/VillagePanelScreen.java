/*
 * Shows a tabbed village status panel built from one VillagePanelPacket snapshot, which the screen
 * keeps for its whole life and never replaces. All widgets and text sit at fixed offsets from a
 * 292 by 232 panel whose origin is 0,0. ResponsivePanelLayout maps that local space onto the real
 * screen, both when drawing and when forwarding mouse input, so drawing and clicks line up. Tab
 * buttons set activeTab, which picks the render method for the panel body. It also decides which
 * of the two action button groups refreshButtonVisibility turns on. Project buttons start a
 * client-side placement preview, and specialization buttons send a SelectSpecializationPacket to
 * the server.
 */
package com.example.pueblovivo.client;

import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.network.SelectSpecializationPacket;
import com.example.pueblovivo.network.VillagePanelPacket;
import com.example.pueblovivo.village.VillageAge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class VillagePanelScreen extends Screen {
    /**
     * Texture handed to WoodPanelRenderer together with the panel size when the background is
     * drawn.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("pueblovivo", "textures/gui/village_panel_v2.png");

    /**
     * Panel size in local units. Besides sizing the background, it places right- and
     * bottom-anchored items such as the age label and the close hint. It is also passed to
     * ResponsivePanelLayout.fit in rendering and in both mouse overrides, so they all compute the
     * same transform.
     */
    private static final int PANEL_WIDTH = 292;
    private static final int PANEL_HEIGHT = 232;
    /**
     * Full width of each metric bar, including its one-pixel border on each side. That leaves 106
     * pixels for the fill.
     */
    private static final int BAR_WIDTH = 108;

    /**
     * Snapshot that every button flag and every drawn value is read from. It is final, so the
     * screen must be reopened with a new packet to show newer data.
     */
    private final VillagePanelPacket packet;
    /**
     * Only the buttons built by addProjectButton, kept so refreshButtonVisibility can toggle them
     * as a group.
     */
    private final List<Button> projectButtons = new ArrayList<>();
    /**
     * Only the buttons built by addSpecializationButton, toggled as a group in the same way.
     */
    private final List<Button> specializationButtons = new ArrayList<>();
    /**
     * Starts on the summary tab. It is not reset in m_7856_, so rebuilding the widgets keeps the
     * tab the player last picked.
     */
    private Tab activeTab = Tab.RESUMEN;

    public VillagePanelScreen(VillagePanelPacket packet) {
        super(Component.m_237115_("gui.pueblovivo.village.title"));
        this.packet = packet;
    }

    @Override
    protected void m_7856_() {
        // The lists are emptied before the buttons are built again, so repeated calls do not leave
        // stale buttons that refreshButtonVisibility would still toggle.
        projectButtons.clear();
        specializationButtons.clear();

        // Widgets are placed in panel-local coordinates; the layout transform maps them on screen.
        int left = 0;
        int top = 0;

        // Tabs are 32 wide on a 33 step, leaving a one-pixel gap. Eight tabs start at 14 and run
        // to 14 + 231 + 32 = 277, inside the 292-wide panel.
        int tabX = left + 14;
        int tabY = top + 34;
        addTabButton(Tab.RESUMEN, tabX, tabY);
        addTabButton(Tab.PROYECTOS, tabX + 33, tabY);
        addTabButton(Tab.RECURSOS, tabX + 66, tabY);
        addTabButton(Tab.POBLACION, tabX + 99, tabY);
        addTabButton(Tab.DEFENSA, tabX + 132, tabY);
        addTabButton(Tab.EXPANSION, tabX + 165, tabY);
        addTabButton(Tab.CRONICAS, tabX + 198, tabY);
        addTabButton(Tab.AYUDA, tabX + 231, tabY);

        // These share the y = 186 row with the corral, well and plaza project buttons, at the same
        // x positions. They never collide on screen because refreshButtonVisibility ties each
        // group to a different tab.
        addSpecializationButton("gui.pueblovivo.specialization.food", "food", left + 18, top + 186);
        addSpecializationButton("gui.pueblovivo.specialization.mining", "mining", left + 84, top + 186);
        addSpecializationButton("gui.pueblovivo.specialization.trade", "trade", left + 150, top + 186);
        addSpecializationButton("gui.pueblovivo.specialization.defense", "defense", left + 216, top + 186);

        // The last argument is the minimum village stage. For example, the well needs stage 2, so
        // at stage 1 its button is flagged off even if "well" is among the unlocked project ids.
        addProjectButton("gui.pueblovivo.project.watchtower", "watchtower", left + 18, top + 164, 2);
        addProjectButton("gui.pueblovivo.project.field", "wheat_field", left + 84, top + 164, 1);
        addProjectButton("gui.pueblovivo.project.torches_short", "torch_zone", left + 150, top + 164, 1);
        addProjectButton("gui.pueblovivo.project.house", "small_house", left + 216, top + 164, 1);
        addProjectButton("gui.pueblovivo.project.corral", "corral", left + 18, top + 186, 1);
        addProjectButton("gui.pueblovivo.project.well", "well", left + 84, top + 186, 2);
        addProjectButton("gui.pueblovivo.project.plaza", "plaza", left + 150, top + 186, 3);
        // Must run after every button has been added, because it only walks the two lists. Without
        // it, both groups keep the flag they were built with, whatever the current tab.
        refreshButtonVisibility();
    }

    private void addTabButton(Tab tab, int x, int y) {
        m_142416_(Button.m_253074_(Component.m_237115_(tab.labelKey), button -> {
            // Switching tabs changes the body drawn on the next frame and re-applies the group
            // flags at once.
            activeTab = tab;
            refreshButtonVisibility();
        }).m_252987_(x, y, 32, 16).m_253136_());
    }

    private void addProjectButton(String labelKey, String projectType, int x, int y, int minStage) {
        Button button = Button.m_253074_(Component.m_237115_(labelKey), clicked -> {
            // Passes the internal project id plus the already translated label to the preview
            // renderer. Nothing is sent to the server from this button.
            ProjectPlacementPreviewRenderer.start(projectType, PuebloClientText.tr(labelKey));
            m_7379_();
        }).m_252987_(x, y, 60, 18).m_253136_();

        // Decided once, when the button is built: there must be a village, the stage must reach
        // minStage, and the server must list this exact project id as unlocked.
        button.f_93623_ = packet.hasVillage()
                && packet.stage() >= minStage
                && packet.unlockedProjectIds().contains(projectType);
        projectButtons.add(m_142416_(button));
    }

    private void addSpecializationButton(String labelKey, String specializationId, int x, int y) {
        Button button = Button.m_253074_(Component.m_237115_(labelKey), clicked -> {
            // The specialization choice goes to the server as a plain id string. The client itself
            // changes nothing.
            PuebloNetwork.sendToServer(new SelectSpecializationPacket(specializationId));
            m_7379_();
        }).m_252987_(x, y, 60, 18).m_253136_();
        // Unlike project buttons, specialization buttons depend only on a village being present,
        // with no stage or unlock check.
        button.f_93623_ = packet.hasVillage();
        specializationButtons.add(m_142416_(button));
    }

    private void refreshButtonVisibility() {
        // With no village, both groups stay off on every tab. Otherwise at most one group is on,
        // because activeTab cannot be both tabs at once.
        boolean showProjects = packet.hasVillage() && activeTab == Tab.PROYECTOS;
        boolean showSpecializations = packet.hasVillage() && activeTab == Tab.EXPANSION;

        for (Button button : projectButtons) {
            button.f_93624_ = showProjects;
        }
        for (Button button : specializationButtons) {
            button.f_93624_ = showSpecializations;
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // The layout is recomputed each frame from the current screen size and the fixed panel
        // size. This lets a resized window rescale the panel without rebuilding state.
        ResponsivePanelLayout layout = ResponsivePanelLayout.fit(f_96543_, f_96544_, PANEL_WIDTH, PANEL_HEIGHT);
        // Everything between begin and end is drawn in panel-local coordinates. Panel, text and
        // widgets therefore use the same 0,0 origin that m_7856_ placed the buttons against.
        layout.begin(graphics);
        renderPanel(graphics, 0, 0);
        renderContents(graphics, 0, 0);
        // The mouse position is converted to local coordinates before the widgets are drawn, so
        // hover checks compare against local button positions. The widgets are drawn last, on top
        // of the panel and text.
        super.m_88315_(graphics, layout.localMouseX(mouseX), layout.localMouseY(mouseY), partialTick);
        layout.end(graphics);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        ResponsivePanelLayout layout = ResponsivePanelLayout.fit(f_96543_, f_96544_, PANEL_WIDTH, PANEL_HEIGHT);
        // Clicks are converted with the same fit as rendering, so a click lands on the button
        // drawn under it.
        return super.m_6375_(layout.localMouseX(mouseX), layout.localMouseY(mouseY), button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        ResponsivePanelLayout layout = ResponsivePanelLayout.fit(f_96543_, f_96544_, PANEL_WIDTH, PANEL_HEIGHT);
        // Same conversion for this mouse event, keeping the widgets' mouse handling in local
        // space.
        return super.m_6348_(layout.localMouseX(mouseX), layout.localMouseY(mouseY), button);
    }

    private void renderPanel(GuiGraphics graphics, int left, int top) {
        WoodPanelRenderer.render(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, TEXTURE);
    }

    private void renderContents(GuiGraphics graphics, int left, int top) {
        graphics.m_280614_(f_96547_, f_96539_, left + 18, top + 14, -1123174, false);
        graphics.m_280056_(f_96547_, PuebloClientText.tr(activeTab.titleKey), left + 18, top + 58, -8029, false);

        // With no village, only the notice, the registration hint and the close hint are drawn,
        // and the tab body is skipped.
        if (!packet.hasVillage()) {
            drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.common.no_nearby_village"), left + 18, top + 82, 220, -1517382);
            drawWrapped(graphics, PuebloClientText.tr("gui.pueblovivo.village.registration_hint"), left + 18, top + 97, 250, 2, -4675447);
            renderFooter(graphics, left, top);
            return;
        }

        // The name and distance line sits on the left. The age line starts at 292 - 118 = 174 with
        // a width of 98, so it ends at 272, 20 pixels from the right edge.
        int y = top + 76;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.village.distance", PuebloClientText.dynamic(packet.villageName()), packet.distance()),
                left + 18, y, 142, -1509935);
        // The stage is mapped to a VillageAge so its label can be shown next to the raw stage
        // number.
        VillageAge age = VillageAge.fromStage(packet.stage());
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.village.age", packet.stage(), PuebloClientText.dynamic(age.label())),
                left + PANEL_WIDTH - 118, y, 98, -4667216);

        // Every tab body starts 18 pixels under the header row, at local y 94.
        switch (activeTab) {
            case RESUMEN -> renderResumen(graphics, left, top, y + 18);
            case PROYECTOS -> renderProyectos(graphics, left, top, y + 18);
            case RECURSOS -> renderRecursos(graphics, left, top, y + 18);
            case POBLACION -> renderPoblacion(graphics, left, top, y + 18);
            case DEFENSA -> renderDefensa(graphics, left, top, y + 18);
            case EXPANSION -> renderExpansion(graphics, left, top, y + 18);
            case CRONICAS -> renderCronicas(graphics, left, top, y + 18);
            case AYUDA -> renderAyuda(graphics, left, top, y + 18);
        }

        renderFooter(graphics, left, top);
    }

    private void renderResumen(GuiGraphics graphics, int left, int top, int y) {
        renderMetric(graphics, left + 18, y, PuebloClientText.tr("gui.pueblovivo.metric.food"), packet.food(), packet.maxFood(), -13276364, -8661412);
        renderMetric(graphics, left + 158, y, PuebloClientText.tr("gui.pueblovivo.metric.security"), packet.security(), packet.maxSecurity(), -13808024, -10241816);
        // Rows are 27 apart: an 11-pixel label offset plus a 6-pixel bar leaves a 10-pixel gap
        // before the next row.
        y += 27;
        renderMetric(graphics, left + 18, y, PuebloClientText.tr("gui.pueblovivo.metric.prosperity"), packet.prosperity(), packet.maxProsperity(), -9808858, -2050484);
        renderMetric(graphics, left + 158, y, PuebloClientText.tr("gui.pueblovivo.metric.fear"), packet.fear(), packet.maxFear(), -10803408, -1548693);
        y += 27;
        // Trust uses the signed bar, so negative values still show a proportional fill with a
        // different fill color.
        renderSignedMetric(graphics, left + 18, y, PuebloClientText.tr("gui.pueblovivo.metric.trust"), packet.trust(), packet.maxTrust());
        renderMetric(graphics, left + 158, y, PuebloClientText.tr("gui.pueblovivo.metric.morale"), packet.morale(), packet.maxMorale(), -12827088, moraleColor());

        // The last metric row is at y 148, so these text lines land at 176, 188 and 201.
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.village.population_beds", packet.population(), packet.beds()),
                left + 18, y + 28, 250, -1517382);
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.village.trait", PuebloClientText.dynamic(packet.traitLabel())),
                left + 18, y + 40, 126, -7084389);
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.village.biome", PuebloClientText.dynamic(packet.biomeEconomyLabel())),
                left + 148, y + 40, 122, -7084337);
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.village.next", PuebloClientText.dynamic(packet.nextAgeHint())),
                left + 18, y + 53, 250, -4667216);
    }

    private void renderProyectos(GuiGraphics graphics, int left, int top, int y) {
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.village.projects_count", packet.activeProjects(), packet.completedProjects()),
                left + 18, y, 250, -1517382);
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.village.chest", PuebloClientText.dynamic(packet.depositLabel())),
                left + 18, y + 12, 250, -4667216);

        // Blueprint lines are listed only down to local y 142, so they stay clear of the build
        // label at 153 and the project buttons from 164. With the body starting at 94, lines start
        // at 124 and 135; the next would be at 146, so at most two lines show.
        int lineY = y + 30;
        for (String line : packet.blueprintLines()) {
            // The limit is checked before drawing, so a line is never drawn below 142.
            if (lineY > top + 142) {
                break;
            }
            // The color comes from the bracketed status prefix of the line, via blueprintColor.
            int color = blueprintColor(line);
            drawClipped(graphics, PuebloClientText.dynamic(line), left + 18, lineY, 250, color);
            lineY += 11;
        }

        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.village.build"), left + 18, top + 153, -11414, false);
    }

    private void renderRecursos(GuiGraphics graphics, int left, int top, int y) {
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.resource.wood", packet.woodStored()), left + 18, y, -1517382, false);
        // Cobblestone and stone bricks are summed into one stone figure.
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.resource.stone", packet.cobblestoneStored() + packet.stoneBricksStored()), left + 120, y, -1517382, false);
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.resource.food", packet.foodStored()), left + 18, y + 14, -4667216, false);
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.resource.iron", packet.ironStored()), left + 120, y + 14, -4667216, false);
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.resource.torches", packet.torchesStored()), left + 18, y + 28, -4667216, false);
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.resource.tools", packet.toolsStored()), left + 120, y + 28, -4667216, false);
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.resource.emeralds", packet.emeraldsStored()), left + 18, y + 42, -7084389, false);

        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.resource.warehouse", PuebloClientText.dynamic(packet.depositLabel())),
                left + 18, y + 62, 250, -11414);
    }

    private void renderPoblacion(GuiGraphics graphics, int left, int top, int y) {
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.population.villagers", packet.population()), left + 18, y, -1517382, false);
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.population.beds", packet.beds()), left + 18, y + 14, -4667216, false);
        // Free capacity is beds minus population, floored at zero. For example, 5 beds and 7
        // villagers show 0, not -2.
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.population.capacity", Math.max(0, packet.beds() - packet.population())), left + 18, y + 28, -7084389, false);
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.population.food", packet.food()), left + 18, y + 48, -11414, false);
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.population.morale", packet.morale()), left + 18, y + 62, moraleColor(), false);
    }

    private void renderDefensa(GuiGraphics graphics, int left, int top, int y) {
        renderMetric(graphics, left + 18, y, PuebloClientText.tr("gui.pueblovivo.metric.security"), packet.security(), packet.maxSecurity(), -13808024, -10241816);
        renderMetric(graphics, left + 158, y, PuebloClientText.tr("gui.pueblovivo.metric.fear"), packet.fear(), packet.maxFear(), -10803408, -1548693);
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.defense.golems", packet.golems()), left + 18, y + 34, -1517382, false);
        // Threat levels 1 to 3 get their own label and color. Any other value, including 0,
        // negatives or anything above 3, falls back to the calm entry.
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.defense.threat", threatLabel()), left + 18, y + 48, threatColor(), false);
        // The emergency line's color follows the same flag as its yes/no text.
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.defense.emergency", yesNo(packet.emergency())), left + 18, y + 62, packet.emergency() ? -11414 : -7084389, false);
        // The biome description may wrap but is cut to two lines, 10 pixels apart.
        drawWrapped(graphics, PuebloClientText.dynamic(packet.biomeEconomyDescription()), left + 18, y + 76, 250, 2, -4667216);
    }

    private String threatLabel() {
        return switch (packet.threatLevel()) {
            case 1 -> PuebloClientText.tr("gui.pueblovivo.threat.rumors");
            case 2 -> PuebloClientText.tr("gui.pueblovivo.threat.scout");
            case 3 -> PuebloClientText.tr("gui.pueblovivo.threat.raid");
            default -> PuebloClientText.tr("gui.pueblovivo.threat.calm");
        };
    }

    private int threatColor() {
        return switch (packet.threatLevel()) {
            case 1 -> -11414;
            case 2 -> -25774;
            case 3 -> -39065;
            default -> -7084389;
        };
    }

    private int moraleColor() {
        // Morale is compared as a fraction of its maximum. At a maximum of 100, 20 gives 0.2 and
        // takes the first color, 40 gives 0.4 and takes the second, and 60 or more take the third.
        float morale = normalize(packet.morale(), packet.maxMorale());
        if (morale < 0.28F) {
            return -39065;
        }
        if (morale < 0.55F) {
            return -11414;
        }
        return -7084389;
    }

    private void renderExpansion(GuiGraphics graphics, int left, int top, int y) {
        VillageAge age = VillageAge.fromStage(packet.stage());
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.expansion.current_age", packet.stage(), PuebloClientText.dynamic(age.label())),
                left + 18, y, 250, -1517382);
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.expansion.unlocks", PuebloClientText.dynamic(age.unlocks())),
                left + 18, y + 13, 250, -11414);
        int lineY = y + 29;
        // Lines starting with "[OK]" get the highlight color; all others use the default text
        // color.
        for (String line : packet.ageRequirementLines()) {
            int color = line.startsWith("[OK]") ? -7084389 : -1517382;
            drawClipped(graphics, PuebloClientText.dynamic(line), left + 18, lineY, 250, color);
            lineY += 11;
            // Unlike the project list, the limit is checked after the line is drawn. Starting at
            // 123 with an 11-pixel step, lines land at 123, 134, 145, 156 and 167, and the loop
            // stops when the step reaches 178. That keeps them above the specialization label at
            // 174.
            if (lineY > top + 171) {
                break;
            }
        }
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.expansion.specialization"), left + 18, top + 174, -11414, false);
    }

    private void renderCronicas(GuiGraphics graphics, int left, int top, int y) {
        if (packet.chronicleEntries().isEmpty()) {
            graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.chronicle.empty"), left + 18, y, -4667216, false);
            graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.chronicle.hint"), left + 18, y + 14, -11414, false);
            return;
        }

        // Only the six most recent entries are shown.
        int start = Math.max(0, packet.chronicleEntries().size() - 6);
        int lineY = y;
        for (int i = start; i < packet.chronicleEntries().size(); i++) {
            drawClipped(graphics, PuebloClientText.dynamic(packet.chronicleEntries().get(i)), left + 18, lineY, 250, -1517382);
            lineY += 13;
        }
    }

    private void renderAyuda(GuiGraphics graphics, int left, int top, int y) {
        // Two columns at x 18 and 154, each clipped to about 120 pixels. The last two lines span
        // both columns at 248.
        int leftCol = left + 18;
        int rightCol = left + 154;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.quick_start"), leftCol, y, 116, -8029);
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.council"), rightCol, y, 116, -8029);

        int lineY = y + 14;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.step0"), leftCol, lineY, 120, -11414);
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.manager"), rightCol, lineY, 120, -11414);
        lineY += 10;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.step0_detail"), leftCol, lineY, 120, -1517382);
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.manager_detail"), rightCol, lineY, 120, -4667216);
        lineY += 11;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.step1"), leftCol, lineY, 120, -1517382);
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.builder"), rightCol, lineY, 120, -11414);
        lineY += 10;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.step2"), leftCol, lineY, 120, -1517382);
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.builder_detail"), rightCol, lineY, 120, -4667216);
        lineY += 11;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.step3"), leftCol, lineY, 120, -1517382);
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.guardian"), rightCol, lineY, 120, -11414);
        lineY += 10;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.step4"), leftCol, lineY, 120, -1517382);
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.guardian_detail"), rightCol, lineY, 120, -4667216);
        lineY += 11;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.step5"), leftCol, lineY, 248, -1517382);
        lineY += 12;
        drawClipped(graphics, PuebloClientText.tr("gui.pueblovivo.help.tip"), leftCol, lineY, 248, -7084389);
    }

    private String nextAgeHint() {
        if (packet.stage() <= 0) {
            return PuebloClientText.tr("gui.pueblovivo.age_hint.0");
        }
        if (packet.stage() == 1) {
            return PuebloClientText.tr("gui.pueblovivo.age_hint.1");
        }
        if (packet.stage() == 2) {
            return PuebloClientText.tr("gui.pueblovivo.age_hint.2");
        }
        if (packet.stage() == 3) {
            return PuebloClientText.tr("gui.pueblovivo.age_hint.3");
        }
        return PuebloClientText.tr("gui.pueblovivo.age_hint.max");
    }

    private void renderFooterState(GuiGraphics graphics, int left, int top) {
        int y = top + PANEL_HEIGHT - 34;
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.defense.emergency", yesNo(packet.emergency())),
                left + 18, y, packet.emergency() ? -11414 : -7084389, false);
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.common.state", villageState()),
                left + 128, y, stateColor(), false);
    }

    /**
     * Label and value go on one line, with the bar 11 pixels below. The fill is value/max, clamped
     * by normalize.
     */
    private void renderMetric(GuiGraphics graphics, int x, int y, String label, int value, int max, int backColor, int fillColor) {
        graphics.m_280056_(f_96547_, label + ": " + value, x, y, -1517382, false);
        renderBar(graphics, x, y + 11, normalize(value, max), backColor, fillColor);
    }

    private void renderSignedMetric(GuiGraphics graphics, int x, int y, String label, int value, int max) {
        graphics.m_280056_(f_96547_, label + ": " + value, x, y, -1517382, false);
        // The bar background is fixed here. The fill color switches on the sign, with zero counted
        // as non-negative.
        renderBar(graphics, x, y + 11, normalizeSigned(value, max), -11980759, value >= 0 ? -8857463 : -1548693);
    }

    private void renderBar(GuiGraphics graphics, int x, int y, float progress, int backColor, int fillColor) {
        // Three rectangles are drawn: an outer 108 by 6 frame, an inner 106 by 4 background, then
        // the fill from the inner left edge.
        graphics.m_280509_(x, y, x + BAR_WIDTH, y + 6, -16379892);
        graphics.m_280509_(x + 1, y + 1, x + BAR_WIDTH - 1, y + 5, backColor);
        // The fill is rounded from 106 times progress and clamped to 0..106. For example, progress
        // 0.5 gives 53 pixels, and a progress above 1 could never overflow the frame.
        int fill = Math.max(0, Math.min(BAR_WIDTH - 2, Math.round((BAR_WIDTH - 2) * progress)));
        graphics.m_280509_(x + 1, y + 1, x + 1 + fill, y + 5, fillColor);
    }

    private void renderFooter(GuiGraphics graphics, int left, int top) {
        // Close hint placed 66 from the right edge and 18 from the bottom, on every tab and in the
        // no-village view.
        graphics.m_280056_(f_96547_, PuebloClientText.tr("gui.pueblovivo.common.close"), left + PANEL_WIDTH - 66, top + PANEL_HEIGHT - 18, -6312024, false);
    }

    private void drawClipped(GuiGraphics graphics, String text, int x, int y, int maxWidth, int color) {
        graphics.m_280056_(f_96547_, clip(text, maxWidth), x, y, color, false);
    }

    private void drawWrapped(GuiGraphics graphics, String text, int x, int y, int maxWidth, int maxLines, int color) {
        // The text becomes a literal component, so it is not looked up as a translation key. Only
        // the first maxLines of the lines returned are drawn, 10 pixels apart, and the rest are
        // dropped.
        List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(text), maxWidth);
        for (int i = 0; i < Math.min(maxLines, lines.size()); i++) {
            graphics.m_280649_(f_96547_, lines.get(i), x, y + i * 10, color, false);
        }
    }

    private String clip(String text, int maxWidth) {
        // Text that already fits is returned unchanged, without an ellipsis.
        if (f_96547_.m_92895_(text) <= maxWidth) {
            return text;
        }
        // The width budget is reduced by the width of "..." and floored at zero before the text is
        // cut, so the appended ellipsis still fits within maxWidth.
        return f_96547_.m_92834_(text, Math.max(0, maxWidth - f_96547_.m_92895_("..."))) + "...";
    }

    private float normalize(int value, int max) {
        // A zero or negative max is treated as 1 to avoid dividing by zero. The result is clamped
        // to 0..1, so 150 of 100 gives 1 and -5 of 100 gives 0.
        int safeMax = Math.max(1, max);
        return Math.max(0.0F, Math.min(1.0F, (float) value / safeMax));
    }

    // Maps a value in [-max, max] onto [0, 1].
    private float normalizeSigned(int value, int max) {
        // For example, trust -50 with max 100 gives (-50 + 100) / 200 = 0.25, and 0 gives the
        // midpoint 0.5.
        int safeMax = Math.max(1, max);
        return Math.max(0.0F, Math.min(1.0F, (value + safeMax) / (safeMax * 2.0F)));
    }

    private String villageState() {
        // Abandoned takes precedence over emergency. stateColor keeps the same order, so the text
        // and its color always agree.
        if (packet.abandoned()) {
            return PuebloClientText.tr("gui.pueblovivo.state.abandoned");
        }
        if (packet.emergency()) {
            return PuebloClientText.tr("gui.pueblovivo.state.alert");
        }
        return PuebloClientText.tr("gui.pueblovivo.state.stable");
    }

    private int stateColor() {
        if (packet.abandoned()) {
            return -34953;
        }
        if (packet.emergency()) {
            return -11414;
        }
        return -7084389;
    }

    private int blueprintColor(String line) {
        // Prefixes are checked in order and the first match wins. A line with none of them gets
        // the last, default color.
        if (line.startsWith("[completado]")) {
            return -7084389;
        }
        if (line.startsWith("[en construcci\u00f3n]")) {
            return -11414;
        }
        if (line.startsWith("[construible]")) {
            return -4659457;
        }
        if (line.startsWith("[desbloqueado]")) {
            return -1517382;
        }
        return -7503504;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Each tab has two translation keys: labelKey is the short caption on its button, and titleKey
     * is the heading drawn at local y 58 while the tab is active.
     */
    private enum Tab {
        RESUMEN("gui.pueblovivo.tab.summary.short", "gui.pueblovivo.tab.summary"),
        PROYECTOS("gui.pueblovivo.tab.projects.short", "gui.pueblovivo.tab.projects"),
        RECURSOS("gui.pueblovivo.tab.resources.short", "gui.pueblovivo.tab.resources"),
        POBLACION("gui.pueblovivo.tab.population.short", "gui.pueblovivo.tab.population"),
        DEFENSA("gui.pueblovivo.tab.defense.short", "gui.pueblovivo.tab.defense"),
        EXPANSION("gui.pueblovivo.tab.age.short", "gui.pueblovivo.tab.age"),
        CRONICAS("gui.pueblovivo.tab.chronicle.short", "gui.pueblovivo.tab.chronicle"),
        AYUDA("gui.pueblovivo.tab.help.short", "gui.pueblovivo.tab.help");

        private final String labelKey;
        private final String titleKey;

        Tab(String labelKey, String titleKey) {
            this.labelKey = labelKey;
            this.titleKey = titleKey;
        }
    }

    /**
     * Returns translated text, not a raw boolean, for use inside other translated lines.
     */
    private String yesNo(boolean value) {
        return PuebloClientText.tr(value ? "gui.pueblovivo.common.yes" : "gui.pueblovivo.common.no");
    }
}
