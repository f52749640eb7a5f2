// Plain stand-in for Plasmo Voice's PlayerAudioEndPacket (not the real API): only what Night Follower calls.
package su.plo.voice.proto.packets.tcp.serverbound;

/** Sent when a player stops speaking. */
public final class PlayerAudioEndPacket {
    private final long sequence;
    private final short distance;

    public PlayerAudioEndPacket(long sequence, short distance) {
        this.sequence = sequence;
        this.distance = distance;
    }
}
