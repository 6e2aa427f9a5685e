// Stand-in for Minecraft/Forge: the client Options, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client;

public class Options {
    /** hideGui (F1): world overlays such as bubbles are not drawn */
    public boolean f_92062_;
}
