// Plain stand-in for Plasmo Voice's ServerActivation (not the real API): only what Night Follower calls.
package su.plo.voice.api.server.audio.capture;

import java.util.UUID;

import su.plo.voice.api.server.player.VoicePlayer;
import su.plo.voice.proto.packets.tcp.serverbound.PlayerAudioEndPacket;

/** A voice activation (like "proximity") whose listeners hear players start and stop speaking. */
public interface ServerActivation {
    UUID getId();

    String getName();

    void onPlayerActivationStart(PlayerActivationStartListener listener);

    boolean removePlayerActivationStartListener(PlayerActivationStartListener listener);

    void onPlayerActivationEnd(PlayerActivationEndListener listener);

    boolean removePlayerActivationEndListener(PlayerActivationEndListener listener);

    enum Result { IGNORED }

    @FunctionalInterface
    interface PlayerActivationStartListener {
        void onActivationStart(VoicePlayer player);
    }

    @FunctionalInterface
    interface PlayerActivationEndListener {
        Result onActivationEnd(VoicePlayer player, PlayerAudioEndPacket packet);
    }
}
