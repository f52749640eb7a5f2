/*
 * Carries one float distance from server to client for a caver ping. encode and decode move only
 * that float. handle passes it to DreadClientState.onCaverPing on the main thread, then marks the
 * packet handled.
 */
package com.bellenex.nightfollower.network;

import com.bellenex.nightfollower.client.DreadClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: a caver ping at the given distance. */
public class CaverPingPacket {

    private final float distance;

    public CaverPingPacket(float distance) {
        this.distance = distance;
    }

    public static void encode(CaverPingPacket packet, FriendlyByteBuf buf) {
        buf.writeFloat(packet.distance);
    }

    public static CaverPingPacket decode(FriendlyByteBuf buf) {
        return new CaverPingPacket(buf.readFloat());
    }

    public static void handle(CaverPingPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Queued because handle runs on the network thread, not the client's main thread.
        ctx.get().enqueueWork(() -> DreadClientState.onCaverPing(packet.distance));
        ctx.get().setPacketHandled(true);
    }
}
