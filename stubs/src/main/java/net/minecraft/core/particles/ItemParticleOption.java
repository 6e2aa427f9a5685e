// Stand-in for Minecraft/Forge: an item-shaped particle, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack stack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) {
        this.type = type;
        this.stack = stack.m_41777_();
    }

    /** The type and the item, e.g. "minecraft:item minecraft:bread". */
    @Override
    public String toString() {
        return type + " " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
    }
}
