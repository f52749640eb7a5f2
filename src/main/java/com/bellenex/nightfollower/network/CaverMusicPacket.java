/*
 * Carries one boolean from server to client that switches the caver music on or off. handle passes
 * it to DreadClientState.onCaverMusic on the main thread, then marks the packet handled.
 */
package com.bellenex.nightfollower.network;

import com.bellenex.nightfollower.client.DreadClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: turns the caver music on or off. */
public class CaverMusicPacket {

    private final boolean on;

    public CaverMusicPacket(boolean on) {
        this.on = on;
    }

    public static void encode(CaverMusicPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.on);
    }

    public static CaverMusicPacket decode(FriendlyByteBuf buf) {
        return new CaverMusicPacket(buf.readBoolean());
    }

    public static void handle(CaverMusicPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Queued because handle runs on the network thread, not the client's main thread.
        ctx.get().enqueueWork(() -> DreadClientState.onCaverMusic(packet.on));
        ctx.get().setPacketHandled(true);
    }
}
