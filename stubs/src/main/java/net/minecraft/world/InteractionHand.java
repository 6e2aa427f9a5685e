// Stand-in for Minecraft/Forge: the player's two hands, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
