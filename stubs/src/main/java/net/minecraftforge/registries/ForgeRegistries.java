// Stand-in for Minecraft/Forge: the Forge registries (items only), written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    /** The item registry, the same one as BuiltInRegistries.f_257033_. */
    public static final IForgeRegistry<Item> ITEMS = BuiltInRegistries.f_257033_::register;

    private ForgeRegistries() {
    }
}
