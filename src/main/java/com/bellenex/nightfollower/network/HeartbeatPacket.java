/*
 * Carries one float heartbeat intensity from server to client. encode and decode move only that
 * float. handle passes it to DreadClientState.onHeartbeat on the main thread, then marks the
 * packet handled.
 */
package com.bellenex.nightfollower.network;

import com.bellenex.nightfollower.client.DreadClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: the intensity of the player's heartbeat. */
public class HeartbeatPacket {

    private final float intensity;

    public HeartbeatPacket(float intensity) {
        this.intensity = intensity;
    }

    public static void encode(HeartbeatPacket packet, FriendlyByteBuf buf) {
        buf.writeFloat(packet.intensity);
    }

    public static HeartbeatPacket decode(FriendlyByteBuf buf) {
        return new HeartbeatPacket(buf.readFloat());
    }

    public static void handle(HeartbeatPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Queued because handle runs on the network thread, not the client's main thread.
        ctx.get().enqueueWork(() -> DreadClientState.onHeartbeat(packet.intensity));
        ctx.get().setPacketHandled(true);
    }
}
