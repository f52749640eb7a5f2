/*
 * Carries an attention int and a proximity float from server to client. encode writes them and
 * decode reads them back in the same order. handle queues the update to DreadClientState on the
 * main thread, then marks the packet handled.
 */
package com.bellenex.nightfollower.network;

import com.bellenex.nightfollower.client.DreadClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: the current attention level and proximity value. */
public class AttentionPacket {

    private final int attention;
    private final float proximity;

    public AttentionPacket(int attention, float proximity) {
        this.attention = attention;
        this.proximity = proximity;
    }

    public static void encode(AttentionPacket packet, FriendlyByteBuf buf) {
        // m_130130_ here and m_130242_ in decode must stay paired and come before the float, or
        // both fields are read misaligned.
        buf.m_130130_(packet.attention);
        buf.writeFloat(packet.proximity);
    }

    public static AttentionPacket decode(FriendlyByteBuf buf) {
        return new AttentionPacket(buf.m_130242_(), buf.readFloat());
    }

    public static void handle(AttentionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Queued because handle runs on the network thread, while client state is changed on the
        // main thread.
        ctx.get().enqueueWork(() -> DreadClientState.onAttention(packet.attention, packet.proximity));
        ctx.get().setPacketHandled(true);
    }
}
