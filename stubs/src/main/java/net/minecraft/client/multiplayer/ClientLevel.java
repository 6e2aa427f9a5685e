// Stand-in for Minecraft/Forge: ClientLevel (the client's view of the level), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A client-side level (f_46443_ true) that shows the blocks of the server level it mirrors. */
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.m_46472_(), 0L);
        this.server = server;
    }

    /** getBlockState: as on the server */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        return server.m_8055_(pos);
    }
}
