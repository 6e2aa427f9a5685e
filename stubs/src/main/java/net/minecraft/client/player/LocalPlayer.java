// Stand-in for Minecraft/Forge: LocalPlayer (the client's own player), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** The client's copy of the server player: same id and name, position copied by mirror(). */
public class LocalPlayer extends Player {
    private final List<Component> actionBar = new ArrayList<>();
    private final List<Component> chat = new ArrayList<>();

    public LocalPlayer(ClientLevel level, ServerPlayer player) {
        super(level, player.m_20148_(), player.m_6302_());
        mirror(player);
    }

    /** Copies the server player's position. */
    public void mirror(ServerPlayer player) {
        m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
    }

    /** displayClientMessage: to the action bar when actionBar is true, else to the chat */
    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? this.actionBar : this.chat).add(message);
    }

    /** Messages shown on the action bar, oldest first. */
    public List<Component> actionBar() {
        return actionBar;
    }
}
