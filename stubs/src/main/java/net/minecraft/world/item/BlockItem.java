// Stand-in for Minecraft/Forge: the item form of a block, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registered under the same id as its block, which is how a block finds its item here
 * (BuiltInRegistries.f_257033_.m_7745_(blockId)); it is named like the block.
 */
public class BlockItem extends Item {
    public BlockItem(Properties properties) {
        super(properties);
    }

    /** getDescriptionId: "block.<namespace>.<path>" */
    @Override
    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return "block." + id.m_135827_() + "." + id.m_135815_();
    }
}
