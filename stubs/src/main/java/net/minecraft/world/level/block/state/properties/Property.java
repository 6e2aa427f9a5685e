// Stand-in for Minecraft/Forge: Property (a block-state property), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.block.state.properties;

/** A named block-state property; compared by identity. */
public class Property<T> {
    private final String name;
    private final Class<T> type;

    public Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() {
        return name;
    }
}
