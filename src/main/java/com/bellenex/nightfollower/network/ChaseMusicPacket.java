/*
 * Carries one boolean from server to client that switches the chase music on or off. handle passes
 * it to DreadClientState.onChaseMusic on the main thread, then marks the packet handled.
 */
package com.bellenex.nightfollower.network;

import com.bellenex.nightfollower.client.DreadClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: turns the chase music on or off. */
public class ChaseMusicPacket {

    private final boolean on;

    public ChaseMusicPacket(boolean on) {
        this.on = on;
    }

    public static void encode(ChaseMusicPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.on);
    }

    public static ChaseMusicPacket decode(FriendlyByteBuf buf) {
        return new ChaseMusicPacket(buf.readBoolean());
    }

    public static void handle(ChaseMusicPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Queued because handle runs on the network thread, not the client's main thread.
        ctx.get().enqueueWork(() -> DreadClientState.onChaseMusic(packet.on));
        ctx.get().setPacketHandled(true);
    }
}
