// Stand-in for Minecraft/Forge: BedBlock, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

/** A bed is two blocks, a head and a foot (the default state); only the head is a home POI. */
public class BedBlock extends Block {
    public static final Property<BedPart> f_49440_ = new Property<>("part", BedPart.class);

    public BedBlock(String path) {
        super(path);
        m_49959_(m_49966_().m_61124_(f_49440_, BedPart.FOOT));
    }
}
