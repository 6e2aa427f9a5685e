// Stand-in for Minecraft/Forge: the event bus interface, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance methods. */
    void register(Object target);

    /** Runs every matching listener; returns whether the event ended up cancelled. */
    boolean post(Event event);

    void unregisterAll();
}
