// Stand-in for Minecraft/Forge: the game and config folders, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Null until ModLoader.loadMods sets them for a run folder. */
public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    private volatile Path path;

    public Path get() {
        return path;
    }

    /** GAMEDIR = gameDir, CONFIGDIR = gameDir/config (created). */
    public static void loadAbsolutePaths(Path gameDir) {
        Path game = gameDir.toAbsolutePath().normalize();
        Path config = game.resolve("config");
        try {
            Files.createDirectories(config);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        GAMEDIR.path = game;
        CONFIGDIR.path = config;
    }
}
