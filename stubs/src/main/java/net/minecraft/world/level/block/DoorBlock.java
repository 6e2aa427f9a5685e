// Stand-in for Minecraft/Forge: DoorBlock, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

/** A door with the facing and half properties (default north, lower). */
public class DoorBlock extends Block {
    public static final Property<Direction> f_52726_ = new Property<>("facing", Direction.class);
    public static final Property<DoubleBlockHalf> f_52730_ = new Property<>("half", DoubleBlockHalf.class);

    public DoorBlock(String path) {
        super(path);
        m_49959_(m_49966_().m_61124_(f_52726_, Direction.NORTH).m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }
}
