/*
 * Carries one float noise share from server to client. encode and decode move only that float.
 * handle passes it to DreadClientState.onNoise on the main thread, then marks the packet handled.
 */
package com.bellenex.nightfollower.network;

import com.bellenex.nightfollower.client.DreadClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: the player's current noise share. */
public class NoisePacket {

    private final float share;

    public NoisePacket(float share) {
        this.share = share;
    }

    public static void encode(NoisePacket packet, FriendlyByteBuf buf) {
        buf.writeFloat(packet.share);
    }

    public static NoisePacket decode(FriendlyByteBuf buf) {
        return new NoisePacket(buf.readFloat());
    }

    public static void handle(NoisePacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Queued because handle runs on the network thread, not the client's main thread.
        ctx.get().enqueueWork(() -> DreadClientState.onNoise(packet.share));
        ctx.get().setPacketHandled(true);
    }
}
