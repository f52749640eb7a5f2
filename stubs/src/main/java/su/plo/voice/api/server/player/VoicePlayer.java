// Plain stand-in for Plasmo Voice's VoicePlayer (not the real API): only what Night Follower calls.
package su.plo.voice.api.server.player;

/** A player connected to voice chat. */
public interface VoicePlayer {
    McServerPlayer getInstance();
}
