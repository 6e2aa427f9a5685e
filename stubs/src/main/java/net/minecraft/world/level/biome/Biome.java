// Stand-in for Minecraft/Forge: Biome, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.biome;

/** Only a type: a level's biome is known by its key (ServerLevel.m_204166_). */
public class Biome {
}
