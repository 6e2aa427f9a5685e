// Stand-in for Minecraft/Forge: something with item slots (a chest), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** getItem: the live stack in a slot (ItemStack.f_41583_ when empty) */
    ItemStack m_8020_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** setChanged: called after the contents were edited */
    void m_6596_();
}
