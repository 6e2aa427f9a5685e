// Stand-in for Minecraft/Forge: the built-in registries (items only), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class BuiltInRegistries {
    /** ITEM: every item by id; unknown ids give minecraft:air */
    public static final DefaultedRegistry<Item> f_257033_ = new DefaultedRegistry<>(new ResourceLocation("minecraft", "air"));

    static {
        // The vanilla items register themselves when Items is initialised (the game's bootstrap).
        try {
            Class.forName(Items.class.getName(), true, Items.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private BuiltInRegistries() {
    }
}
