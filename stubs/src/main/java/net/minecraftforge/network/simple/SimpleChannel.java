// Plain stand-in for Forge's SimpleChannel (not the real one): only what Night Follower calls.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.HostLog;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Each message is encoded into a FriendlyByteBuf, decoded with the registered decoder and handed to the handler. */
public class SimpleChannel {
    private record Handler<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final String version;
    private final Map<Class<?>, Handler<?>> byType = new LinkedHashMap<>();
    private final Map<Integer, Handler<?>> byIndex = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Invalid discriminator " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate discriminator " + index + " on " + name);
        Handler<MSG> h = new Handler<>(index, messageType, encoder, decoder, messageConsumer);
        byType.put(messageType, h);
        byIndex.put(index, h);
    }

    /**
     * Forge writes the packet to each player's connection; this stub encodes, decodes and runs the
     * handler at once in the same process, with no sender, and a null, offline or serverless
     * target gets nothing.
     */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        MinecraftServer server = MinecraftServer.current();
        for (ServerPlayer p : target.players())
            // A player who is not online has no connection: nothing is sent.
            if (p != null && server != null && server.m_6846_().m_11314_().contains(p)) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    public <MSG> void sendToServer(MSG message) {
        MinecraftServer server = MinecraftServer.current();
        // Forge sends from the client's own connection; here the sender the handler sees is the
        // first player listed online, or null when none is.
        List<ServerPlayer> players = server == null ? List.of() : server.m_6846_().m_11314_();
        deliver(message, NetworkDirection.PLAY_TO_SERVER, players.isEmpty() ? null : players.get(0));
    }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, NetworkDirection dir, ServerPlayer sender) {
        Handler<MSG> h = (Handler<MSG>) byType.get(message.getClass());
        if (h == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        ByteBuf raw = Unpooled.buffer();
        raw.writeByte(h.index());
        h.encoder().accept(message, new FriendlyByteBuf(raw));
        byte[] wire = new byte[raw.writerIndex()];
        raw.getBytes(0, wire);
        HostLog.line("packet", message.getClass().getSimpleName() + " -> "
                + (dir == NetworkDirection.PLAY_TO_CLIENT ? "client" : "server"));
        ByteBuf rawIn = Unpooled.wrappedBuffer(wire);
        Handler<MSG> rh = (Handler<MSG>) byIndex.get((int) rawIn.readUnsignedByte());
        MSG decoded = rh.decoder().apply(new FriendlyByteBuf(rawIn));
        if (rawIn.readableBytes() > 0)
            System.err.println("[network] " + message.getClass().getSimpleName() + ": " + rawIn.readableBytes() + " bytes left unread by the decoder");
        NetworkEvent.Context ctx = new NetworkEvent.Context(dir, sender);
        rh.consumer().accept(decoded, () -> ctx);
    }

    public ResourceLocation getName() { return name; }

    /** Host: the registered message classes in discriminator order. */
    public List<String> messageNames() {
        List<String> out = new ArrayList<>();
        for (Handler<?> h : byIndex.values()) out.add(h.index() + ":" + h.type().getSimpleName());
        return out;
    }
}
