// Stand-in for Minecraft/Forge: the sound categories, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS,
    HOSTILE,
    NEUTRAL
}
