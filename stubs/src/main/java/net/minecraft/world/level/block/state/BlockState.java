// Stand-in for Minecraft/Forge: BlockState, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

/** A block plus property values; immutable, equal when block and values are equal. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block) {
        this(block, Map.of());
    }

    private BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(values);
    }

    /** getBlock. */
    public Block m_60734_() {
        return block;
    }

    /** is(Block). */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** isAir. */
    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    /** canBeReplaced: only air here. */
    public boolean m_247087_() {
        return m_60795_();
    }

    /** setValue: a copy with the property set. */
    public <T> BlockState m_61124_(Property<T> property, T value) {
        Map<Property<?>, Object> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    /** getValue: the property's value, null when the block has no such property. */
    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> property) {
        return (T) values.get(property);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState other && other.block == block && other.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block.id() + (values.isEmpty() ? "" : values.toString());
    }
}
