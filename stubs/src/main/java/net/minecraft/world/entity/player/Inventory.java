// Stand-in for Minecraft/Forge: Inventory (a player's items), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 the hotbar) and one off-hand slot (index 36). */
public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    /** Selected hotbar slot. */
    public int f_35977_;

    /** getContainerSize. */
    public int m_6643_() {
        return f_35974_.size() + f_35976_.size();
    }

    /** getItem: the live stack. */
    public ItemStack m_8020_(int slot) {
        return slot < f_35974_.size() ? f_35974_.get(slot) : f_35976_.get(slot - f_35974_.size());
    }

    /** setItem. */
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < f_35974_.size()) {
            f_35974_.set(slot, stack);
        } else {
            f_35976_.set(slot - f_35974_.size(), stack);
        }
    }

    /** getSelected: the main-hand stack. */
    public ItemStack m_36056_() {
        return f_35974_.get(f_35977_);
    }

    /** countItem over every slot. */
    public int m_18947_(Item item) {
        int count = 0;
        for (int i = 0; i < m_6643_(); i++) {
            if (m_8020_(i).m_150930_(item)) {
                count += m_8020_(i).m_41613_();
            }
        }
        return count;
    }

    /**
     * add: tops up stacks of the same item, then fills empty main slots; the given stack shrinks by
     * what was taken. True when all of it went in.
     */
    public boolean m_36054_(ItemStack stack) {
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack slot = f_35974_.get(i);
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_()) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                if (moved > 0) {
                    slot.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41777_());
                stack.m_41774_(stack.m_41613_());
            }
        }
        return stack.m_41619_();
    }
}
