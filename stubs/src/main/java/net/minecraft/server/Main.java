// Stand-in for Minecraft/Forge: the server start (the README's example run), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Starts a server in the run folder (first argument, default "run"), lays out a small village around
 * the origin, logs "Steve" in beside it, lets three minutes (3600 ticks) pass, prints every chat
 * line Steve received, then saves and stops. Only the host's part: the mod reacts through its events.
 */
public final class Main {
    private static final int TICKS = 3600;

    private Main() {
    }

    public static void main(String[] args) {
        Path runDir = Path.of(args.length > 0 ? args[0] : "run");
        MinecraftServer server = MinecraftServer.start(runDir, false);
        ServerLevel level = server.overworld();

        // The ground's top is y=63, so everything stands at y=64.
        level.setBlock(new BlockPos(0, 64, 0), Blocks.f_50680_);
        for (int x = -6; x <= 6; x += 3) {
            level.setBlock(new BlockPos(x, 64, -7), Blocks.f_50066_);
        }
        place(level, Blocks.f_50715_, 7, -2);
        place(level, Blocks.f_50624_, 7, 1);
        place(level, Blocks.f_50620_, -7, -2);
        place(level, Blocks.f_50255_, -7, 1);
        place(level, Blocks.f_50625_, 4, 5);

        BlockPos chestPos = new BlockPos(-4, 64, 5);
        level.setBlock(chestPos, Blocks.f_50087_);
        Container chest = (Container) level.m_7702_(chestPos);
        chest.m_6836_(0, new ItemStack(Items.f_42406_, 6));
        chest.m_6836_(1, new ItemStack(Items.f_42404_, 12));
        chest.m_6836_(2, new ItemStack(Items.f_42594_, 32));
        chest.m_6836_(3, new ItemStack(Items.f_42647_, 16));

        level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(5, 64, -1));
        level.spawnVillager(VillagerProfession.f_35590_, new BlockPos(3, 64, 2));
        level.spawnVillager(VillagerProfession.f_35594_, new BlockPos(5, 64, 1));
        level.spawnVillager(VillagerProfession.f_35586_, new BlockPos(-5, 64, -1));
        level.spawnVillager(VillagerProfession.f_35589_, new BlockPos(-5, 64, 2));
        level.spawnVillager(VillagerProfession.f_35598_, new BlockPos(2, 64, 4));

        ServerPlayer steve = server.login("Steve");
        steve.teleport(new BlockPos(0, 64, 8));

        server.runTicks(TICKS);

        System.out.println("Chat received by " + steve.m_6302_() + " in " + TICKS + " ticks:");
        for (String line : steve.messageTexts()) {
            System.out.println("  " + line);
        }
        server.save();
        server.stop();
    }

    private static void place(ServerLevel level, Block block, int x, int z) {
        level.setBlock(new BlockPos(x, 64, z), block);
    }
}
