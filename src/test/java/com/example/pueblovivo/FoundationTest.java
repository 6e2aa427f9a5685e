/*
 * Checks the mod's base services on fresh test servers: the common TOML config and how it is read
 * again, the item registry, onboarding messages, which persistent keys survive a respawn, clearing
 * of the village schedule map when the server stops, and advancement granting. Each test starts
 * its own server through TestHost and checks files in the run directory, config values, chat lines
 * or persistent data.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.registry.PuebloItems;
import com.example.pueblovivo.village.VillageMemoryManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class FoundationTest {

    @Test
    void modLoadsWritesEveryConfigTableAndRegistersItems() throws Exception {
        TestHost.fresh();
        String toml = Files.readString(TestHost.runDir().resolve("config/pueblovivo-common.toml"));
        // Each of the six tables must appear as a header in the written file, and max_reputation
        // is written with its default of 200.
        for (String table : new String[] {"reputation", "village_stages", "loot", "contracts", "stages", "population_growth"}) {
            assertTrue(toml.contains("[" + table + "]"), table);
        }
        assertTrue(toml.contains("max_reputation = 200"));
        assertSame(PuebloItems.CITIZENSHIP_MODULE.get(),
                BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("pueblovivo", "citizenship_module")));
        assertSame(PuebloItems.BOUNDARY_MARKER.get(),
                BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("pueblovivo", "boundary_marker")));
    }

    @Test
    void editedConfigIsReadAfterRestartOrReloadAndOutOfRangeFallsBack() throws Exception {
        // The override writes 400 into the file. A value of 5000 is out of range, so the reload
        // falls back to the default 200, not to the previous 400.
        MinecraftServer server = TestHost.fresh(Map.of("reputation.max_reputation", "400"));
        assertEquals(400, PuebloConfig.maxReputation.get());
        Path file = TestHost.runDir().resolve("config/pueblovivo-common.toml");
        Files.writeString(file, Files.readString(file).replace("max_reputation = 400", "max_reputation = 5000"));
        PuebloConfig.reload();
        assertEquals(200, PuebloConfig.maxReputation.get());
        // The file now holds 200, which this replace turns into 300; the restart then reads it
        // back.
        Files.writeString(file, Files.readString(file).replace("max_reputation = 200", "max_reputation = 300"));
        TestHost.restart(server, false);
        assertEquals(300, PuebloConfig.maxReputation.get());
        // A known id resolves to its item, and an unknown id returns the item of the fallback id.
        assertSame(Items.f_42406_, PuebloConfig.parseItem("minecraft:bread", "minecraft:gold_nugget"));
        assertSame(Items.f_42587_, PuebloConfig.parseItem("minecraft:no_such_item", "minecraft:gold_nugget"));
    }

    @Test
    void onboardingWelcomesOnceAndHintsNearVillagersOnce() {
        MinecraftServer server = TestHost.fresh();
        ServerPlayer player = server.login("Alex");
        // Two messages on the first login and none on the second, so the introduction is shown
        // once per player.
        assertTrue(player.messageTexts().size() == 2, player.messageTexts().toString());
        server.logout(player);
        player = server.login("Alex");
        assertTrue(player.messageTexts().isEmpty());

        ServerLevel level = server.overworld();
        // Two villagers 4 blocks away and 400 ticks lead to exactly one detection hint, the
        // English text for its key.
        level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(4, 64, 4));
        level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(-4, 64, 4));
        server.runTicks(400);
        assertEquals(1, player.messageTexts().size(), player.messageTexts().toString());
        assertEquals(english("message.pueblovivo.onboarding.detected"), player.messageTexts().get(0));
    }

    @Test
    void persistentKeysSurviveDeathOthersDoNot() {
        MinecraftServer server = TestHost.fresh();
        ServerPlayer player = server.login("Alex");
        player.getPersistentData().m_128405_("PuebloVivoTutorialStage", 3);
        player.getPersistentData().m_128405_("SomethingElse", 7);
        // Only the mod's prefixed keys and its onboarding compound carry over to the respawned
        // player; the IntroShown flag was set at login.
        ServerPlayer respawned = player.respawn();
        assertEquals(3, respawned.getPersistentData().m_128451_("PuebloVivoTutorialStage"));
        assertFalse(respawned.getPersistentData().m_128441_("SomethingElse"));
        assertTrue(respawned.getPersistentData().m_128469_("pueblovivo_onboarding").m_128471_("IntroShown"));
    }

    @Test
    void stoppingTheServerClearsTheVillageSchedules() throws Exception {
        MinecraftServer server = TestHost.fresh();
        server.runTicks(2);
        // The map is a private static field, so it is read by reflection with a null receiver; two
        // ticks are enough to fill it.
        var schedules = VillageMemoryManager.class.getDeclaredField("SCHEDULES");
        schedules.setAccessible(true);
        assertFalse(((Map<?, ?>) schedules.get(null)).isEmpty());
        server.stop();
        assertTrue(((Map<?, ?>) schedules.get(null)).isEmpty());
    }

    @Test
    void advancementIsGrantedOnceAndUnknownIdsAreIgnored() {
        MinecraftServer server = TestHost.fresh();
        ServerPlayer player = server.login("Alex");
        assertFalse(player.isAdvancementDone(PuebloAdvancements.VILLAGE_REGISTERED));
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.VILLAGE_REGISTERED);
        assertTrue(player.isAdvancementDone(PuebloAdvancements.VILLAGE_REGISTERED));
        // An unknown id is ignored without error, and the server's lookup finds no advancement by
        // that id afterwards.
        PuebloAdvancements.grantIfPossible(player, new ResourceLocation("pueblovivo", "no/such"));
        assertNull(server.m_129889_().m_136041_(new ResourceLocation("pueblovivo", "no/such")));
    }

    /**
     * Returns the translation for the key in the current language, or the key itself when none
     * exists.
     */
    private static String english(String key) {
        return net.minecraft.locale.Language.getInstance().getOrDefault(key);
    }
}
