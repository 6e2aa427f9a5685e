// Stand-in for Minecraft/Forge: a stack of items (item, count, custom name), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Mutable in place. A stack of air, or of count 0 or less, is empty. */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private Component customName;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** of: reads a stack written by m_41739_; an unknown id gives air */
    public static ItemStack m_41712_(CompoundTag tag) {
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(tag.m_128461_("id"))), tag.m_128451_("Count"));
        if (tag.m_128441_("Name")) {
            stack.customName = Component.Serializer.m_130701_(tag.m_128461_("Name"));
        }
        return stack;
    }

    /** save: id, Count and, if set, the custom Name as JSON */
    public CompoundTag m_41739_(CompoundTag tag) {
        tag.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(m_41720_()).toString());
        tag.m_128405_("Count", m_41613_());
        if (customName != null) {
            tag.m_128359_("Name", Component.Serializer.m_130703_(customName));
        }
        return tag;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem: air for an empty stack */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getCount: 0 for an empty stack */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** grow */
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    /** setHoverName: a custom name; null removes it */
    public ItemStack m_41714_(Component name) {
        this.customName = name;
        return this;
    }

    /** getHoverName: the custom name, else the item's name */
    public Component m_41786_() {
        return customName != null ? customName : m_41720_().m_41466_();
    }

    /** copy: same item, count and name (the empty stack for an empty one) */
    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.customName = customName;
        return copy;
    }

    /** e.g. "3 bread" */
    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
