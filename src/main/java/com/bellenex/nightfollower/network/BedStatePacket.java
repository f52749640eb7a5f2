/*
 * Carries one boolean from server to client, true when the player hides under a bed and false when
 * they leave. handle queues BedHideClient.setHidden with that value on the main thread, then marks
 * the packet handled.
 */
package com.bellenex.nightfollower.network;

import com.bellenex.nightfollower.client.BedHideClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: the player has hidden under a bed, or left it. */
public class BedStatePacket {

    private final boolean hidden;

    public BedStatePacket(boolean hidden) {
        this.hidden = hidden;
    }

    public static void encode(BedStatePacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.hidden);
    }

    public static BedStatePacket decode(FriendlyByteBuf buf) {
        return new BedStatePacket(buf.readBoolean());
    }

    public static void handle(BedStatePacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Queued because handle runs on the network thread, not the client's main thread.
        ctx.get().enqueueWork(() -> BedHideClient.setHidden(packet.hidden));
        ctx.get().setPacketHandled(true);
    }
}
