package com.example.pueblovivo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Blocks;

/**
 * Starts the stand-in server for tests. The mod's config file is bound once per process, so every
 * server of this JVM runs in one run folder; a fresh start wipes the world and rewrites the config.
 */
public final class TestHost {
    private static Path runDir;
    private static MinecraftServer current;

    private TestHost() {
    }

    public static MinecraftServer fresh() {
        return fresh(Map.of());
    }

    /** Keys are "table.key", e.g. "reputation.auto_register_villages" → "true". */
    public static MinecraftServer fresh(Map<String, String> config) {
        return fresh(config, false);
    }

    public static MinecraftServer fresh(Map<String, String> config, boolean client) {
        stopCurrent();
        try {
            if (runDir == null) {
                runDir = Files.createTempDirectory("pueblovivo-test");
            }
            Path world = runDir.resolve("world");
            if (Files.exists(world)) {
                try (Stream<Path> files = Files.walk(world)) {
                    for (Path p : files.sorted(Comparator.reverseOrder()).toList()) {
                        Files.delete(p);
                    }
                }
            }
            Map<String, StringBuilder> tables = new LinkedHashMap<>();
            config.forEach((key, value) -> {
                int dot = key.indexOf('.');
                tables.computeIfAbsent(key.substring(0, dot), t -> new StringBuilder())
                        .append(key.substring(dot + 1)).append(" = ").append(value).append('\n');
            });
            StringBuilder toml = new StringBuilder();
            tables.forEach((table, lines) -> toml.append('[').append(table).append("]\n").append(lines));
            Files.createDirectories(runDir.resolve("config"));
            Files.writeString(runDir.resolve("config").resolve("pueblovivo-common.toml"), toml.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        current = MinecraftServer.start(runDir, client);
        return current;
    }

    /**
     * Three farmers at y 64 from x 0 with beds four blocks south, registered by the scan around
     * the player "Ana" standing among them; village events off. Returns that player.
     */
    public static ServerPlayer playerInVillage() {
        MinecraftServer server = fresh(Map.of("reputation.auto_register_villages", "true",
                "reputation.village_scan_interval_ticks", "120", "reputation.enable_village_events", "false"));
        ServerLevel level = server.overworld();
        for (int i = 0; i < 3; i++) {
            level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(2 * i, 64, 0));
            level.setBlock(new BlockPos(2 * i, 64, 4), Blocks.f_50066_);
        }
        ServerPlayer player = server.login("Ana");
        player.teleport(new BlockPos(2, 64, 2));
        server.runTicks(120);
        return player;
    }

    /** Stops the server and starts it again in the same folder, keeping the world and config. */
    public static MinecraftServer restart(MinecraftServer server, boolean client) {
        server.stop();
        current = MinecraftServer.start(runDir, client);
        return current;
    }

    public static Minecraft client(MinecraftServer server, ServerPlayer player, String language) {
        return Minecraft.start(server, player, language);
    }

    public static Path runDir() {
        return runDir;
    }

    public static List<String> texts(ServerPlayer player) {
        return player.messageTexts();
    }

    private static void stopCurrent() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }
}
