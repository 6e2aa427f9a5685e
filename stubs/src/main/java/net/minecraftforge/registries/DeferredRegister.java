// Stand-in for Minecraft/Forge: a mod's list of entries for one registry, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final List<Entry<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    /** Adds an entry "modid:name"; its value is made when this register is registered. */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.add(new Entry<>(object, supplier));
        return object;
    }

    /**
     * Makes every entry and puts it into the registry at once (the stand-in has no registry event);
     * registering again, e.g. on a new load, makes fresh values that replace the old ones.
     */
    public void register(IEventBus bus) {
        for (Entry<? extends T> entry : entries) {
            entry.registerInto(registry);
        }
    }

    private record Entry<I>(RegistryObject<I> object, Supplier<? extends I> supplier) {
        void registerInto(IForgeRegistry<? super I> registry) {
            I value = supplier.get();
            registry.register(object.getId(), value);
            object.bind(value);
        }
    }
}
