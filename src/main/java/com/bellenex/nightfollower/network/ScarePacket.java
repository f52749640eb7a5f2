/*
 * Tells the client to play one scare effect. A one-byte type and a float intensity are written,
 * read back in the same order, and handed to DreadClientState.onScare on the main thread. The
 * constants name the type values from 0 to 15.
 */
package com.bellenex.nightfollower.network;

import com.bellenex.nightfollower.client.DreadClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: trigger one of the scare effects. */
public class ScarePacket {

    /**
     * Each type fits in one byte. The values run from 0 to 15 with no gaps, so a new type needs a
     * value that is not yet taken.
     */
    public static final byte TYPE_STARE = 0;
    public static final byte TYPE_GRAB = 1;
    public static final byte TYPE_TRAP = 2;
    public static final byte TYPE_SILHOUETTE = 3;
    public static final byte TYPE_NIGHTMARE = 4;
    public static final byte TYPE_KNOCK = 5;
    public static final byte TYPE_GLITCH = 6;
    public static final byte TYPE_STATIC = 7;
    public static final byte TYPE_FACE = 8;
    public static final byte TYPE_HNS_CAUGHT = 9;
    public static final byte TYPE_HNS_AGAIN = 10;
    public static final byte TYPE_COUNTDOWN = 11;
    public static final byte TYPE_HNS_NOSLEEP = 12;
    public static final byte TYPE_CAVE_ROAR = 13;
    public static final byte TYPE_HNS_ENDTIME = 14;
    public static final byte TYPE_HOUSE_END = 15;

    private final byte type;
    private final float intensity;

    public ScarePacket(byte type, float intensity) {
        this.type = type;
        this.intensity = intensity;
    }

    public static void encode(ScarePacket packet, FriendlyByteBuf buf) {
        // The type goes first as a single byte, then the float; decode must read them in this same
        // order.
        buf.writeByte(packet.type);
        buf.writeFloat(packet.intensity);
    }

    public static ScarePacket decode(FriendlyByteBuf buf) {
        return new ScarePacket(buf.readByte(), buf.readFloat());
    }

    public static void handle(ScarePacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The byte is passed on unchanged, and picking the effect for it is left to the client
        // state.
        ctx.get().enqueueWork(() -> DreadClientState.onScare(packet.type, packet.intensity));
        ctx.get().setPacketHandled(true);
    }
}
