// Stand-in for Minecraft/Forge: the loading context of a Java mod, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static volatile FMLJavaModLoadingContext current;

    private final IEventBus modEventBus = new EventBus();

    private FMLJavaModLoadingContext() {
    }

    /** The context of the mod being built (after loading: of the last mod built). */
    public static FMLJavaModLoadingContext get() {
        return current;
    }

    /** Called by ModLoader before it constructs a @Mod class: a fresh context with its own bus. */
    public static FMLJavaModLoadingContext beginMod() {
        current = new FMLJavaModLoadingContext();
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
