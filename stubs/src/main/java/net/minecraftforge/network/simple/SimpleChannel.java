// Stand-in for Minecraft/Forge: a packet channel, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.LocalConnection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Every send encodes the message with its registered encoder into a fresh FriendlyByteBuf (its
 * index first, as a VarInt), then reads the index back and decodes with that index's decoder. The
 * decoded copy goes to the handler at once: client→server with LocalConnection.player as sender,
 * server→client (sender null) only when the target is the local player; a decoded copy for any
 * other player is appended to {@link #undelivered} and no handler runs.
 */
public class SimpleChannel {
    /** Decoded messages sent to players whose client does not run in this process, oldest first. */
    public static final List<Object> undelivered = new CopyOnWriteArrayList<>();

    private record Codec<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** Registering an index again replaces the message it stood for. */
    public synchronized <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Codec<M> codec = new Codec<>(index, messageType, encoder, decoder, handler);
        Codec<?> old = byIndex.put(index, codec);
        if (old != null) {
            byType.remove(old.type());
        }
        byType.put(messageType, codec);
    }

    public void sendToServer(Object message) {
        receive(encode(message), LocalConnection.player);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        FriendlyByteBuf buffer = encode(message);
        ServerPlayer player = target.player();
        ServerPlayer local = LocalConnection.player;
        if (player != null && local != null && player.m_20148_().equals(local.m_20148_())) {
            receive(buffer, null);
        } else {
            undelivered.add(codec(buffer.m_130242_()).decoder().apply(buffer));
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized FriendlyByteBuf encode(Object message) {
        Codec<Object> codec = (Codec<Object>) byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on channel " + name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(codec.index());
        codec.encoder().accept(message, buffer);
        return buffer;
    }

    private void receive(FriendlyByteBuf buffer, ServerPlayer sender) {
        Codec<Object> codec = codec(buffer.m_130242_());
        Object message = codec.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        codec.handler().accept(message, () -> context);
    }

    @SuppressWarnings("unchecked")
    private synchronized Codec<Object> codec(int index) {
        Codec<Object> codec = (Codec<Object>) byIndex.get(index);
        if (codec == null) {
            throw new IllegalStateException("Unknown message index " + index + " on channel " + name);
        }
        return codec;
    }
}
