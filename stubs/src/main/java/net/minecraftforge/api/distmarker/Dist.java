// Stand-in for Minecraft/Forge: the physical sides, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
