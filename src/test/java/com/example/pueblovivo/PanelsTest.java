/*
 * Drives a test server and an attached client together to check the mod's screens from the
 * player's side. Each test builds a small village, then performs the clicks, sneaks and item uses
 * a player would. It then reads either the strings the client drew or the server state that
 * resulted. Setup starts a fresh server with village events and chest theft switched off, logs the
 * player in at the origin and attaches an English client; teardown stops them again. The helpers
 * share the level, player and client fields, and clickPanel lets tests give click targets in the
 * panels' own coordinates.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.*;

import com.example.pueblovivo.client.ContractPanelScreen;
import com.example.pueblovivo.client.ProjectPanelScreen;
import com.example.pueblovivo.client.ReputationPanelScreen;
import com.example.pueblovivo.client.ResponsivePanelLayout;
import com.example.pueblovivo.client.VillagePanelScreen;
import com.example.pueblovivo.contracts.ContractData;
import com.example.pueblovivo.network.CreateProjectPacket;
import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.registry.PuebloItems;
import com.example.pueblovivo.village.VillageChronicle;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryData;
import com.example.pueblovivo.village.VillageRoles;
import com.example.pueblovivo.village.VillageSpecialization;
import com.example.pueblovivo.village.project.VillageProject;
import com.example.pueblovivo.village.project.VillageProjectData;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The four panels, the chest overlay, story bubbles and client text, each from a player's action. */
class PanelsTest {
    /**
     * The warehouse chest used by the resource, project-panel and overlay tests; the resources tab
     * prints it back as "-6, 64, 2".
     */
    private static final BlockPos CHEST = new BlockPos(-6, 64, 2);
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private Minecraft mc;

    @BeforeEach
    void start() {
        // The config map is written to the run folder before the server starts, so both switches
        // are already off when the first village forms.
        server = TestHost.fresh(Map.of("reputation.enable_village_events", "false",
                "reputation.enable_chest_theft_system", "false"), true);
        level = server.overworld();
        player = server.login("Ana");
        // The player stands at the origin; the council helper puts its villagers a few blocks west
        // and north, and CHEST lies six blocks west.
        player.teleport(new BlockPos(0, 64, 0));
        mc = TestHost.client(server, player, "en_us");
    }

    @AfterEach
    void stop() {
        // The client is stopped before the server it was started against.
        mc.stop();
        server.stop();
    }

    /** Two farmers and a bed west of Ana; a book, sneaking, on the ground founds the council and registers the village. */
    private VillageMemory council() {
        level.setBlock(new BlockPos(-8, 64, -4), Blocks.f_50066_);
        level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(-6, 64, -3));
        level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(-5, 64, -3));
        // The sneak flag and the held item are set just for this click and reset afterwards, so
        // later steps start from a player who is standing and empty-handed.
        player.setSneaking(true);
        hold(Items.f_42517_);
        mc.rightClickBlock(new BlockPos(0, 63, 6), Direction.UP);
        hold(null);
        player.setSneaking(false);
        // Takes the first registered village, which in this freshly wiped world is the one the
        // click just founded.
        return VillageMemoryData.get(level).all().iterator().next();
    }

    /** What the tutorial's warehouse step leaves: age 1, basic projects and the torch zone / field blueprints. */
    private void firstAge(VillageMemory village) {
        village.setStage(1);
        village.setBasicProjectsUnlocked(true);
        village.unlockBlueprint("torch_zone");
        village.unlockBlueprint("wheat_field");
    }

    private void hold(Item item) {
        // A null item puts the empty stack back, which council and useModule use to clear the hand
        // after each action.
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, item == null ? ItemStack.f_41583_ : new ItemStack(item));
    }

    private void useModule(boolean sneaking) {
        // The module opens the village panel when used standing and the reputation panel while
        // sneaking, as the tests below check.
        hold(PuebloItems.CITIZENSHIP_MODULE.get());
        player.setSneaking(sneaking);
        player.useItem(InteractionHand.MAIN_HAND);
        player.setSneaking(false);
        hold(null);
    }

    private Villager member(Predicate<Villager> which) {
        // Searches a 200 by 200 area around the origin from y 0 to 100; get(0) throws on an empty
        // result, so a missing villager fails the calling test at once.
        return level.m_6443_(Villager.class, new AABB(-100, 0, -100, 100, 100, 100), which).get(0);
    }

    /** Clicks panel-local x, y of a panel of that size, mapped like the screens map it. */
    private void clickPanel(int width, int height, int x, int y) {
        ResponsivePanelLayout layout = ResponsivePanelLayout.fit(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, width, height);
        // The 0.5 aims at the middle of the panel pixel before scaling; for example, at scale 2
        // and offset 10, panel x 114 maps to 10 + 114.5 × 2 = 239.
        mc.click(layout.offsetX() + (x + 0.5) * layout.scale(), layout.offsetY() + (y + 0.5) * layout.scale());
    }

    private void villageTab(int index) {
        // Tabs sit in a row at panel y 42, starting at x 14 and 33 apart; the 16 lands near a
        // tab's middle, so index 2 clicks x 14 + 66 + 16 = 96.
        clickPanel(292, 232, 14 + 33 * index + 16, 42);
    }

    /** Every string the last frame drew on screen, one per line. */
    private String shown() {
        // A frame is rendered before reading, so the text reflects any state the test changed
        // since the last frame.
        mc.renderFrame();
        return String.join("\n", mc.f_91062_.screenText);
    }

    private static String tr(String key, Object... args) {
        // Resolves the key in the language the current client loaded, so the expected strings
        // follow whatever language TestHost.client was given.
        return I18n.m_118938_(key, args);
    }

    @Test
    void villagePanelShowsTheNearestVillageInEightTabs() {
        VillageMemory village = council();
        assertTrue(player.isAdvancementDone(new ResourceLocation("pueblovivo", "modpack/village_registered")));
        // The council's own lookup scans quietly.
        assertFalse(player.messageTexts().contains(tr("message.pueblovivo.onboarding.registered")));
        useModule(false);
        assertInstanceOf(VillagePanelScreen.class, mc.f_91080_);
        String summary = shown();
        // The header names the village by the x and z of its centre.
        assertTrue(summary.contains("Village " + village.center().m_123341_() + ", " + village.center().m_123343_()), summary);
        assertTrue(summary.contains(tr("gui.pueblovivo.village.age", 0, "Shelter")), summary);
        String[] tabs = {"summary", "projects", "resources", "population", "defense", "age", "chronicle", "help"};
        for (int i = 0; i < tabs.length; i++) {
            villageTab(i);
            assertTrue(shown().contains(tr("gui.pueblovivo.tab." + tabs[i])), tabs[i]);
        }
    }

    @Test
    void resourcesTabCountsTheWarehouseChest() {
        council();
        // The five stacks hold 3, 5, 1, 4 and 2 items; the assertions check the per-category
        // totals the resources tab adds up from them.
        level.setBlock(CHEST, Blocks.f_50087_);
        Container chest = (Container) level.m_7702_(CHEST);
        chest.m_6836_(0, new ItemStack(Items.f_41837_, 3));
        chest.m_6836_(1, new ItemStack(Items.f_42647_, 5));
        chest.m_6836_(2, new ItemStack(Items.f_42427_));
        chest.m_6836_(3, new ItemStack(Items.f_42406_, 4));
        chest.m_6836_(4, new ItemStack(Items.f_42405_, 2));
        // A sneaking right-click marks this chest as the village's warehouse, whose contents and
        // position the resources tab then reads.
        player.setSneaking(true);
        mc.rightClickBlock(CHEST, Direction.UP);
        player.setSneaking(false);
        useModule(false);
        villageTab(2);
        String text = shown();
        assertTrue(text.contains(tr("gui.pueblovivo.resource.wood", 8)), text);
        assertTrue(text.contains(tr("gui.pueblovivo.resource.tools", 1)), text);
        assertTrue(text.contains(tr("gui.pueblovivo.resource.food", 6)), text);
        assertTrue(text.contains(tr("gui.pueblovivo.resource.warehouse", "-6, 64, 2")), text);
    }

    @Test
    void villagePanelWithoutVillageShowsTheRegistrationHint() {
        // No village has been founded here, so the panel has nothing nearby to show.
        useModule(false);
        String text = shown();
        assertTrue(text.contains(tr("gui.pueblovivo.common.no_nearby_village")), text);
        assertFalse(text.contains(tr("gui.pueblovivo.village.build")), text);
    }

    @Test
    void builderWithoutVillageRegistersTheVillageAroundThePlayerAndSaysSo() {
        // Unlike the quiet council lookup, talking to a master builder when no village exists
        // scans the surroundings, registers one and tells the player.
        level.setBlock(new BlockPos(-8, 64, -4), Blocks.f_50066_);
        level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(-6, 64, -3));
        Villager builder = level.spawnVillager(VillagerProfession.f_35595_, new BlockPos(-5, 64, -3));
        VillageRoles.assign(builder, "master_builder");
        player.interact(builder);
        assertEquals(1, VillageMemoryData.get(level).all().size());
        assertTrue(player.messageTexts().contains(tr("message.pueblovivo.onboarding.registered")));
        assertTrue(player.isAdvancementDone(new ResourceLocation("pueblovivo", "modpack/village_registered")));
    }

    @Test
    void projectButtonStartsThePreviewAndTheNextClickCreatesTheProject() {
        VillageMemory village = council();
        firstAge(village);
        useModule(false);
        villageTab(1);
        // Panel point 114, 173 is the field button in the projects tab; the next test clicks the
        // same point below age 1.
        clickPanel(292, 232, 114, 173);
        assertNull(mc.f_91080_);
        assertEquals(tr("message.pueblovivo.project.place_preview", tr("gui.pueblovivo.project.field")), mc.actionBar().get(mc.actionBar().size() - 1).getString());
        // The outline the client draws is the plan the server builds.
        mc.lookAt(new BlockPos(-14, 63, -12), Direction.UP);
        mc.renderFrame();
        // Looking at the anchor block makes the preview draw 36 outline entries for the field.
        assertEquals(36, LevelRenderer.OUTLINES.size());
        mc.rightClickBlock(new BlockPos(-14, 63, -12), Direction.UP);
        // The new project is linked to the council's village and reported as its active one.
        assertEquals("wheat_field", VillageProjectData.get(level).activeForVillage(village.villageId()).orElseThrow().type());
    }

    @Test
    void projectButtonsStayInactiveBelowTheirAge() {
        VillageMemory village = council();
        // The blueprint is there; only the age (0, the field needs 1) keeps the button inactive.
        village.setBasicProjectsUnlocked(true);
        village.unlockBlueprint("wheat_field");
        useModule(false);
        villageTab(1);
        // Because the screen stays open and no project exists afterwards, the click is shown to
        // have been ignored.
        clickPanel(292, 232, 114, 173);
        assertInstanceOf(VillagePanelScreen.class, mc.f_91080_);
        assertTrue(VillageProjectData.get(level).all().isEmpty());
    }

    @Test
    void specializationButtonChangesTheVillage() {
        VillageMemory village = council();
        useModule(false);
        villageTab(5);
        // On the age tab, panel point 48, 195 is the food specialization button.
        clickPanel(292, 232, 48, 195);
        assertEquals(VillageSpecialization.FOOD, village.specialization());
        // The expected message is built as a translatable component holding a nested one, then
        // compared as resolved text.
        assertTrue(player.messageTexts().contains(Component.m_237110_("message.pueblovivo.specialization_selected",
                Component.m_237115_("gui.pueblovivo.specialization.food")).getString()));
    }

    @Test
    void projectPanelShowsNoProjectThenTheActiveProject() {
        VillageMemory village = council();
        firstAge(village);
        // The council set-up includes a villager with the master_builder role, found here by that
        // role.
        Villager builder = member(v -> VillageRoles.hasRole(v, "master_builder"));
        player.interact(builder);
        assertInstanceOf(ProjectPanelScreen.class, mc.f_91080_);
        // No project exists yet, so the panel shows its empty state.
        assertTrue(shown().contains(tr("gui.pueblovivo.project.none_active")));

        level.setBlock(CHEST, Blocks.f_50087_);
        ((Container) level.m_7702_(CHEST)).m_6836_(0, new ItemStack(Items.f_42000_, 5));
        // The packet creates the torch zone directly, without the preview step the button goes
        // through.
        PuebloNetwork.sendToServer(new CreateProjectPacket("torch_zone", new BlockPos(-14, 64, -12)));
        player.setSneaking(true);
        mc.rightClickBlock(CHEST, Direction.UP);
        player.setSneaking(false);
        player.interact(builder);
        String text = shown();
        assertTrue(text.contains("Torch Zone"), text);
        // Nothing is built yet, so progress reads 0 of 9, and with 4 still missing the state is
        // missing materials.
        assertTrue(text.contains(tr("gui.pueblovivo.common.progress", 0, 9)), text);
        assertTrue(text.contains(tr("gui.pueblovivo.project.material", 5)), text);
        assertTrue(text.contains(tr("gui.pueblovivo.project.missing", 4)), text);
        assertTrue(text.contains(tr("gui.pueblovivo.common.state", "missing materials")), text);
    }

    @Test
    void contractPanelShowsTheMissionThenTheActiveContract() {
        council();
        // The contract master is picked by its persistent-data flag, not by profession.
        Villager steward = member(v -> v.getPersistentData().m_128471_("PuebloVivoContractMaster"));
        player.interact(steward);
        assertInstanceOf(ContractPanelScreen.class, mc.f_91080_);
        String text = shown();
        assertTrue(text.contains("Feed the Village"), text);
        assertTrue(text.contains(tr("gui.pueblovivo.contract.none_active")), text);
        // The zombie contract's two numbers, 8 and 12, are passed to the line as strings.
        assertTrue(text.contains(tr("gui.pueblovivo.contract.available_line", tr("contract.pueblovivo.kill_zombies"), "8", "12")), text);

        // Setting the tutorial stage to 5 and talking again completes the steward step; the panel
        // then shows the contract that became active.
        player.getPersistentData().m_128405_("PuebloVivoTutorialStage", 5);
        player.interact(steward);
        assertTrue(player.messageTexts().contains(tr("message.pueblovivo.tutorial.steward.complete")));
        text = shown();
        assertTrue(text.contains(tr("gui.pueblovivo.contract.active")), text);
        assertTrue(text.contains(tr(ContractData.getActive(player).descriptionKey())), text);
    }

    @Test
    void reputationPanelOpensFromTheModuleWhileSneaking() {
        VillageMemory village = council();
        // Trust is added to this village only, so it shows as local trust while the reputation
        // value stays 0 of 200.
        village.addPlayerTrust(player.m_20148_(), 40);
        useModule(true);
        assertInstanceOf(ReputationPanelScreen.class, mc.f_91080_);
        String text = shown();
        assertTrue(text.contains(tr("gui.pueblovivo.reputation.value", 0, 200)), text);
        assertTrue(text.contains(tr("gui.pueblovivo.reputation.world", 0, 1)), text);
        assertTrue(text.contains(tr("gui.pueblovivo.reputation.local_trust", 40)), text);
    }

    @Test
    void chestOverlayListsProjectsAndItsCrossCancelsOne() {
        VillageMemory village = council();
        firstAge(village);
        level.setBlock(CHEST, Blocks.f_50087_);
        PuebloNetwork.sendToServer(new CreateProjectPacket("torch_zone", new BlockPos(-14, 64, -12)));
        PuebloNetwork.sendToServer(new CreateProjectPacket("torch_zone", new BlockPos(-24, 64, -12)));
        // The copy keeps the order all() gave before the cancel, so index 0 is the project that
        // must remain.
        List<VillageProject> projects = List.copyOf(VillageProjectData.get(level).all());
        player.setSneaking(true);
        mc.rightClickBlock(CHEST, Direction.UP);
        player.setSneaking(false);
        assertInstanceOf(ContainerScreen.class, mc.f_91080_);
        String text = shown();
        assertTrue(text.contains("Torch Zone 0/9"), text);
        // Row 2 holds the later project, whose deposit the chest became; its X sits 20 in from the
        // 168 wide panel's right edge. Only that project goes.
        mc.click(Minecraft.GUI_WIDTH - 12 - 20 + 6, 12 + 28 + 24 - 2 + 6);
        // Equality with the first element of the snapshot shows the earlier project is untouched
        // and only the later one was removed.
        assertEquals(projects.subList(0, 1), List.copyOf(VillageProjectData.get(level).all()));
        assertTrue(player.messageTexts().contains(tr("message.pueblovivo.project.cancelled")));
    }

    @Test
    void storyBubbleIsDrawnOnlyWithinSixBlocks() {
        Villager near = level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(3, 64, 0));
        near.getPersistentData().m_128359_("PuebloVivoStoryBubble", "story.pueblovivo.lost_seeds.bubble");
        Villager far = level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(12, 64, 0));
        far.getPersistentData().m_128359_("PuebloVivoVisibleBubble", "bubble.pueblovivo.visible.afraid");
        mc.renderFrame();
        assertEquals(List.of("\u201C" + tr("story.pueblovivo.lost_seeds.bubble") + "\u201D"), mc.f_91062_.worldText);
    }

    @Test
    void serverSpanishShowsInEnglishOnEnglishClientsAndStaysOnSpanishOnes() {
        VillageMemory village = council();
        VillageChronicle.add(village, 2, "Se marc\u00f3 el primer almac\u00e9n comunitario.");
        VillageChronicle.add(village, 3, "Llegaron unos viajeros.");
        useModule(false);
        villageTab(6);
        String english = shown();
        assertTrue(english.contains(tr("gui.pueblovivo.village.age", 0, "Shelter")), english);
        assertTrue(english.contains("Day 3: Llegaron unos viajeros."), english);
        assertTrue(english.contains("Day 2: The first community warehouse was marked."), english);

        // The English client is stopped before a Spanish one attaches to the same server and
        // world.
        mc.stop();
        mc = TestHost.client(server, player, "es_es");
        useModule(false);
        villageTab(6);
        String spanish = shown();
        assertTrue(spanish.contains(tr("gui.pueblovivo.village.age", 0, "Refugio")), spanish);
        assertTrue(spanish.contains("D\u00eda 3: Llegaron unos viajeros."), spanish);
        assertTrue(spanish.contains("Day 2: The first community warehouse was marked."), spanish);
    }
}
