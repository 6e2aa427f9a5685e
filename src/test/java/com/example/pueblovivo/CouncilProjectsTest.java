/*
 * Drives the village council from founding through the tutorial and the building projects, on a
 * host with both a server and a client. start() lays out villagers and beds east of the origin
 * with events, theft and growth turned off, so the 80-tick village updates are the only changes
 * over time. Helpers wrap the player's actions (holding and sneak-clicking items, talking while
 * standing, placing projects through the client preview) and read back chat lines, advancements,
 * chest contents, blocks and chronicle entries. Most tests go through the same order: found the
 * council, feed the steward, mark the warehouse chest, then stock it and run ticks while a builder
 * uses the materials block by block.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.*;

import com.example.pueblovivo.client.ProjectPlacementPreviewRenderer;
import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.network.SelectSpecializationPacket;
import com.example.pueblovivo.registry.PuebloItems;
import com.example.pueblovivo.util.PlayerVillageData;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryData;
import com.example.pueblovivo.village.VillageRoles;
import com.example.pueblovivo.village.project.VillageProject;
import com.example.pueblovivo.village.project.VillageProjectData;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CouncilProjectsTest {
    /**
     * Warehouse chest for every test that marks one. stock() and stocked() reach it through its
     * block entity, so the block must be placed first.
     */
    private static final BlockPos CHEST = new BlockPos(16, 64, 8);
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private Minecraft client;

    @AfterEach
    void stop() {
        // Both null checks let teardown run even when start() failed partway.
        if (client != null) client.stop();
        if (server != null) server.stop();
    }

    /**
     * Three farmers and eight beds east of the origin; Ana stands sneaking among them with a client.
     * Events, growth and chest theft are off and villages update every 80 ticks.
     */
    private void start() {
        server = TestHost.fresh(Map.of("reputation.enable_village_events", "false",
                "reputation.enable_chest_theft_system", "false", "reputation.village_update_interval_ticks", "80",
                "population_growth.enable_population_growth", "false"), true);
        level = server.overworld();
        for (int i = 0; i < 3; i++) level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(10 + 2 * i, 64, 0));
        for (int i = 0; i < 8; i++) level.setBlock(new BlockPos(10 + 2 * i, 64, 4), Blocks.f_50066_);
        player = server.login("Ana");
        player.teleport(new BlockPos(12, 64, 2));
        player.setSneaking(true);
        client = TestHost.client(server, player, "en_us");
    }

    private void hold(Item item, int count) {
        // Replaces the selected slot outright. A count of 0 puts the empty stack there, which is
        // how council() and sneakClick() put the item away after each click.
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, count == 0 ? ItemStack.f_41583_ : new ItemStack(item, count));
    }

    private void give(Item item, int count) {
        player.m_150109_().m_36054_(new ItemStack(item, count));
    }

    private boolean said(String text) {
        return player.messageTexts().contains(text);
    }

    private boolean done(String id) {
        return player.isAdvancementDone(new ResourceLocation("pueblovivo", "modpack/" + id));
    }

    private Villager member(String role) {
        // Searches a 400-block box around the origin and returns the first villager with the role;
        // it throws when none has it.
        return level.m_6443_(Villager.class, new AABB(-200, 0, -200, 200, 200, 200), v -> VillageRoles.hasRole(v, role)).get(0);
    }

    private VillageMemory village() {
        return VillageMemoryData.get(level).all().iterator().next();
    }

    private Block block(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    private boolean chronicle(String ending) {
        return village().chronicleEntries().stream().anyMatch(entry -> entry.endsWith(ending));
    }

    /** Council members answer a standing player, so a villager's story cannot take the click. */
    private void talk(Villager villager) {
        // Sneaking is restored afterwards because every other helper expects it.
        player.setSneaking(false);
        player.interact(villager);
        player.setSneaking(true);
    }

    /** A book, sneaking, on the ground at x, z: the house goes up on the block above. */
    private void council(int x, int z) {
        // The item is held only for the click on the ground at y 63, then the slot is emptied so
        // later talk() calls use an empty hand.
        hold(Items.f_42517_, 1);
        player.rightClickBlock(new BlockPos(x, 63, z), Direction.UP);
        hold(Items.f_42517_, 0);
    }

    private void sneakClick(Item held, BlockPos pos) {
        hold(held, 1);
        player.rightClickBlock(pos, Direction.UP);
        hold(held, 0);
    }

    private Container chest() {
        return (Container) level.m_7702_(CHEST);
    }

    private void stock(Item item, int count) {
        // The whole count goes into the first empty slot; when no slot is empty, nothing is added.
        for (int slot = 0; slot < chest().m_6643_(); slot++) {
            if (chest().m_8020_(slot).m_41619_()) {
                chest().m_6836_(slot, new ItemStack(item, count));
                return;
            }
        }
    }

    /**
     * Sums every slot holding the item, so stacks spread across slots are counted together.
     */
    private int stocked(Item item) {
        int total = 0;
        for (int slot = 0; slot < chest().m_6643_(); slot++) {
            if (chest().m_8020_(slot).m_150930_(item)) total += chest().m_8020_(slot).m_41613_();
        }
        return total;
    }

    /** Council, 8 bread for the steward, then the warehouse chest: Ana reaches tutorial stage 2. */
    private void toWarehouse() {
        // Leaves the player with a council, a fed village and a marked chest, the state the
        // project tests start from.
        council(0, -8);
        give(Items.f_42406_, 8);
        talk(member("steward"));
        level.setBlock(CHEST, Blocks.f_50087_);
        sneakClick(Items.f_41837_, CHEST);
    }

    /** Day 2 starts; the next village update computes the village's age again. */
    private void nextDay() {
        // The tutorial and project tests rely on this jump to raise the village from age 0 to age
        // 1 before placing age-gated projects.
        level.setDayTime(24_000L + 100L);
        server.runTicks(80);
    }

    /** What the village panel's project button and the next click on a block do on the client. */
    private void place(String type, BlockPos ground) {
        // The preview is started first so that the client's next click on the ground submits the
        // project; the asserts show it building from the block above.
        ProjectPlacementPreviewRenderer.start(type, type);
        client.rightClickBlock(ground, Direction.UP);
    }

    @Test
    void bookFoundsTheCouncilOnceAndBringsMissingMembersBack() {
        start();
        // At 400, 400 no village is in range, so nothing is founded.
        council(400, 400);
        assertTrue(said("[Pueblo Vivo] There is no village here to found a council in."));
        // Stones across y 65 at z -30 block the 7x7 by 4 space. The refusal leaves the ground
        // block unchanged.
        for (int x = -3; x <= 3; x++) level.setBlock(new BlockPos(x, 65, -30), Blocks.f_50652_);
        council(0, -30);
        assertTrue(said("[Pueblo Vivo] No room for the council house here. Clear a 7x7 area, 4 blocks high."));
        assertEquals(Blocks.f_50440_, block(0, 63, -30));

        // Founding at 0, -8 builds the house from y 64 upward and names one villager for each
        // council role.
        council(0, -8);
        assertTrue(said("[Pueblo Vivo] The Village Council has been founded! Meet the Contract Manager, the Master Builder and the Civil Guardian."));
        assertTrue(done("council_house_created"));
        assertEquals(Blocks.f_50652_, block(0, 64, -8));
        assertEquals(Blocks.f_50154_, block(0, 65, -5));
        assertEquals(Blocks.f_50185_, block(-3, 66, -8));
        assertEquals("Contract Manager", member("steward").m_7770_().getString());
        assertEquals("Master Builder", member("master_builder").m_7770_().getString());
        assertEquals("Civil Guardian", member("civil_guardian").m_7770_().getString());

        // A second founding in the same village is refused, and the ground at 0, -40 is left as it
        // was.
        council(0, -40);
        assertTrue(said("[Pueblo Vivo] This village already has a council."));
        assertEquals(Blocks.f_50440_, block(0, 63, -40));

        // With the builder removed, talking to the guardian brings back a new entity with the same
        // name.
        Villager builder = member("master_builder");
        builder.m_146870_();
        talk(member("civil_guardian"));
        assertNotSame(builder, member("master_builder"));
        assertEquals("Master Builder", member("master_builder").m_7770_().getString());
    }

    @Test
    void councilFoundedFarFromTheCentreIsFoundAgain() {
        start();
        council(120, 3);
        // The house stands past radius + 24 from the centre, still within findVillage's radius + 64.
        assertTrue(120 - village().center().m_123341_() > village().radius() + 24);
        // A second attempt 20 blocks further along z still finds the village and its council, and
        // talking to the guardian adds no second steward.
        council(120, 23);
        assertTrue(said("[Pueblo Vivo] This village already has a council."));
        talk(member("civil_guardian"));
        assertEquals(1, level.m_6443_(Villager.class, new AABB(-200, 0, -200, 200, 200, 200), v -> VillageRoles.hasRole(v, "steward")).size());
    }

    @Test
    void tutorialRunsFromBreadToSpecialization() {
        start();
        council(0, -8);
        // Five of the eight requested: the steward reports the shortfall with the held count and
        // takes nothing.
        give(Items.f_42406_, 5);
        talk(member("steward"));
        assertTrue(said("[Contract Manager] The village is hungry. Bring me 8 bread (you have 5)."));
        // Reaching 8 lets the steward take all of them, add 120 food and unlock the warehouse
        // blueprint.
        give(Items.f_42406_, 3);
        int food = village().food();
        talk(member("steward"));
        assertEquals(0, player.m_150109_().m_18947_(Items.f_42406_));
        assertEquals(food + 120, village().food());
        assertTrue(village().hasBlueprint("warehouse"));
        assertTrue(said("[Pueblo Vivo] The village is fed! Use the Citizenship Panel to follow its progress."));
        assertTrue(done("tutorial_feed_village"));
        // From now on the steward only thanks the player, who by this point holds exactly one
        // citizenship module.
        talk(member("steward"));
        assertTrue(said("[Contract Manager] Thank you for the bread! See the Master Builder about a warehouse."));
        assertEquals(1, player.m_150109_().m_18947_(PuebloItems.CITIZENSHIP_MODULE.get()));
        talk(member("master_builder"));
        assertTrue(said("Shift + right-click a chest inside the village to mark it as the warehouse."));

        // Marking the chest with Items.f_41837_ makes it the warehouse and unlocks four blueprints
        // at once.
        level.setBlock(CHEST, Blocks.f_50087_);
        sneakClick(Items.f_41837_, CHEST);
        assertTrue(said("[Pueblo Vivo] Warehouse marked! Wall, wheat field, torch zone and small house blueprints unlocked."));
        assertTrue(List.of("wall", "wheat_field", "torch_zone", "small_house").stream().allMatch(village()::hasBlueprint));
        assertTrue(done("warehouse_marked"));
        talk(member("civil_guardian"));
        assertTrue(said("[Civil Guardian] The village needs a first line of defense: a wall."));

        // Three materials for three wall blocks from x 20 to x 22 along z 12; 600 ticks are enough
        // for the builder to finish them.
        stock(Items.f_42594_, 3);
        sneakClick(Items.f_42000_, new BlockPos(20, 63, 12));
        sneakClick(Items.f_42000_, new BlockPos(22, 63, 12));
        server.runTicks(600);
        assertTrue(said("[Pueblo Vivo] The first defense stands! Watchtower and well blueprints unlocked."));
        assertTrue(done("first_defense_built") && done("project_wall"));
        talk(member("master_builder"));
        assertTrue(said("[Master Builder] Time to grow: the village needs a new house."));

        // The house's plan orders its blocks so each material band builds what it names.
        nextDay();
        assertEquals(1, village().stage());
        // 25 + 8 + 49 + 16 = 98 materials, and the wait below is 98 blocks at 160 ticks each plus
        // one 80-tick update, 15,760 ticks in total.
        stock(Items.f_42594_, 25);
        stock(Items.f_41837_, 8);
        stock(Items.f_42647_, 49);
        stock(Items.f_42000_, 16);
        place("small_house", new BlockPos(30, 63, -10));
        assertTrue(said("[Pueblo Vivo] New project: Casa"));
        server.runTicks(98 * 160 + 80);
        assertTrue(said("[Pueblo Vivo] A new house stands! The village can grow, and the Town Square blueprint is unlocked."));
        assertTrue(done("house_built") && done("project_house"));
        assertEquals(List.of(Blocks.f_50652_, Blocks.f_49999_, Blocks.f_49999_, Blocks.f_50705_, Blocks.f_50705_),
                List.of(block(30, 64, -10), block(30, 65, -10), block(30, 66, -10), block(30, 67, -10), block(30, 68, -10)));
        // Every planned block stands where the preview draws it: the room is roofed, the doorway open.
        BlockPos house = new BlockPos(30, 64, -10);
        assertTrue(VillageProject.plannedPositions("small_house", house, house).stream().noneMatch(p -> level.m_8055_(p).m_60795_()));
        assertEquals(Blocks.f_50705_, block(32, 68, -8));
        assertEquals(List.of(Blocks.f_50016_, Blocks.f_50016_, Blocks.f_50016_), List.of(block(32, 65, -10), block(32, 66, -10), block(32, 65, -8)));
        talk(member("civil_guardian"));
        assertTrue(said("Open the Citizenship Panel and, on the Age tab, pick Food, Mining, Trade or Defense."));

        // Choosing a specialization through the client packet ends the tutorial.
        PuebloNetwork.sendToServer(new SelectSpecializationPacket("food"));
        assertTrue(said("[Pueblo Vivo] Council tutorial complete! The village is yours to grow."));
        assertTrue(done("specialization_chosen") && done("council_tutorial_complete"));
        talk(member("civil_guardian"));
        assertTrue(said("[Civil Guardian] The village is organized. I'll keep watch over its defense."));
        // Base 8: feed and warehouse pay it once, wall, house and specialization twice.
        assertEquals(64, PlayerVillageData.getReputation(player));
    }

    @Test
    void wallWaitsForWarehouseAndMaterialsAndRewardsOfflineCreatorAtLogin() {
        start();
        council(0, -8);
        give(Items.f_42406_, 8);
        talk(member("steward"));
        // Either marker item sets wall points. Point A is set with one and point B is tried with
        // the other, but B is refused until a warehouse exists.
        sneakClick(Items.f_42000_, new BlockPos(20, 63, 12));
        assertTrue(said("[Pueblo Vivo] Wall point A marked. Shift + right-click again to mark point B."));
        sneakClick(PuebloItems.BOUNDARY_MARKER.get(), new BlockPos(22, 63, 12));
        assertTrue(said("[Pueblo Vivo] Mark a village warehouse first (Shift + right-click a chest)."));

        level.setBlock(CHEST, Blocks.f_50087_);
        sneakClick(Items.f_41837_, CHEST);
        // Only one block's worth of material: after 2500 ticks the block at x 20 stands, x 21
        // stays empty, the chest is drained, one builder is still on site, and a message names the
        // missing materials.
        stock(Items.f_42594_, 1);
        sneakClick(PuebloItems.BOUNDARY_MARKER.get(), new BlockPos(20, 63, 12));
        sneakClick(Items.f_42000_, new BlockPos(22, 63, 12));
        server.runTicks(2500);
        assertEquals(Blocks.f_50274_, block(20, 64, 12));
        assertEquals(Blocks.f_50016_, block(21, 64, 12));
        assertEquals(0, stocked(Items.f_42594_));
        assertEquals(1, level.m_6443_(Villager.class, new AABB(0, 0, -20, 30, 100, 20), v -> VillageRoles.hasRole(v, "builder")).size());
        assertTrue(said("[Pueblo Vivo] Falta material en el almacén para Muralla: cobblestone o stone bricks."));

        // Building goes on with the creator logged out. The 2 of Items.f_42018_ finish the
        // remaining two blocks as a different block than the first, so the second named material
        // is accepted.
        server.logout(player);
        stock(Items.f_42018_, 2);
        server.runTicks(400);
        assertEquals(List.of(Blocks.f_50274_, Blocks.f_50609_, Blocks.f_50609_), List.of(block(20, 64, 12), block(21, 64, 12), block(22, 64, 12)));
        assertTrue(chronicle("project_completed\t$chronicle.pueblovivo.project.wall"));
        assertTrue(chronicle("blueprint_unlocked\t$chronicle.pueblovivo.blueprint.watchtower"));
        assertTrue(village().hasBlueprint("well"));

        // Rewards missed while offline are granted at the next login, together with the completion
        // message.
        player = server.login("Ana");
        assertTrue(done("project_completed") && done("project_wall"));
        assertTrue(said("[Pueblo Vivo] The first defense stands! Watchtower and well blueprints unlocked."));
    }

    @Test
    void predefinedProjectChecksThenBuildsOneBlockPerFourCycles() {
        start();
        toWarehouse();
        // Before the first daily update the village is still at age 0, so the torch zone is
        // refused.
        place("torch_zone", new BlockPos(24, 63, -6));
        assertTrue(said("[Pueblo Vivo] The village must reach Age 1 for this project."));
        nextDay();
        place("plaza", new BlockPos(24, 63, -6));
        assertTrue(said("[Pueblo Vivo] The village must reach Age 3 for this project."));
        place("corral", new BlockPos(24, 63, -6));
        assertTrue(said("[Pueblo Vivo] Plano bloqueado: Corral. Termina un campo de trigo para desbloquearlo."));
        // A spot 200 blocks east breaks the 96-block limit; none of the four refusals created a
        // project.
        place("torch_zone", new BlockPos(200, 63, 0));
        assertTrue(said("[Pueblo Vivo] That spot is too far away (96 blocks at most)."));
        assertTrue(VillageProjectData.get(level).all().isEmpty());

        place("torch_zone", new BlockPos(24, 63, -6));
        assertTrue(said("[Pueblo Vivo] New project: Zona de antorchas"));
        assertTrue(said("Materials: 9 antorchas"));
        // The project draws its materials from the marked warehouse chest.
        VillageProject project = VillageProjectData.get(level).all().iterator().next();
        assertEquals(CHEST, project.deposit());
        // Threat level 2 is set so the completion can be seen lowering it to 1.
        village().setThreatLevel(2);
        stock(Items.f_42000_, 9);
        // Within 200 ticks the first torch stands and one of the nine leaves the chest; each of
        // the other 8 takes 160 ticks.
        server.runTicks(200);
        assertEquals(Blocks.f_50081_, block(24, 64, -6));
        assertEquals(8, stocked(Items.f_42000_));
        server.runTicks(8 * 160);
        assertTrue(project.completed());
        // The last block sits 6 blocks further along both x and z than the first.
        assertEquals(Blocks.f_50081_, block(30, 64, 0));
        assertEquals(1, village().threatLevel());
        assertTrue(done("project_torch_zone") && done("project_completed"));
        assertTrue(chronicle("project_completed\t$chronicle.pueblovivo.project.torch_zone"));
    }

    @Test
    void farmerGetsStoryOnceAMinuteAndPaysOnceForTheItems() {
        start();
        council(0, -8);
        // 1200 ticks are one minute at 20 ticks per second. Exactly one of the three farmers gets
        // the story, with its own name and bubble key.
        server.runTicks(1200);
        List<Villager> told = level.m_6443_(Villager.class, new AABB(-200, 0, -200, 200, 200, 200),
                v -> !v.getPersistentData().m_128461_("PuebloVivoStory").isBlank());
        assertEquals(1, told.size());
        Villager farmer = told.get(0);
        assertEquals(VillagerProfession.f_35590_, farmer.m_7141_().m_35571_());
        assertEquals("Worried Farmer", farmer.m_7770_().getString());
        assertEquals("story.pueblovivo.lost_seeds.bubble", farmer.getPersistentData().m_128461_("PuebloVivoStoryBubble"));

        // Holding 5 of the 12 needed, the player gets the request back with the held count.
        give(Items.f_42404_, 5);
        player.interact(farmer);
        String asked = player.messageTexts().get(player.messageTexts().size() - 1);
        assertTrue(asked.startsWith("Replace the lost seeds: bring 12 ") && asked.endsWith("(you have 5)."), asked);
        // The rest is in the off hand, which the count includes, so the delivery takes it too.
        player.m_150109_().f_35976_.set(0, new ItemStack(Items.f_42404_, 7));
        // The delivery takes all 12 from both hands, adds 45 food and 4 reputation.
        int food = village().food();
        player.interact(farmer);
        assertEquals(0, player.m_150109_().m_18947_(Items.f_42404_));
        assertEquals(food + 45, village().food());
        assertEquals(4, PlayerVillageData.getReputation(player));
        assertTrue(said("[Pueblo Vivo] Request fulfilled: Replace the lost seeds"));
        // A second set of 12 is ignored: nothing is taken and no message is added, so the request
        // pays only once.
        int messages = player.messageTexts().size();
        give(Items.f_42404_, 12);
        player.interact(farmer);
        assertEquals(12, player.m_150109_().m_18947_(Items.f_42404_));
        assertEquals(messages, player.messageTexts().size());
    }
}
