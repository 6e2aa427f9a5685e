// Stand-in for Minecraft/Forge: listener priorities, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.eventbus.api;

/** Listeners run in declaration order: HIGHEST first, LOWEST last. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
