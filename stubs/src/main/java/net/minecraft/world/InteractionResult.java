// Stand-in for Minecraft/Forge: the outcome of a use or click, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS,
    FAIL
}
