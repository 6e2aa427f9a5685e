// Stand-in for Minecraft/Forge: BedBlock, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.block;

/** One block is one bed (no head/foot parts); each is a home POI. */
public class BedBlock extends Block {
    public BedBlock(String path) {
        super(path);
    }
}
