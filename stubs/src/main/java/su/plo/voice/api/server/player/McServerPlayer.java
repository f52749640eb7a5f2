// Plain stand-in for Plasmo Voice's McServerPlayer (not the real API): only what Night Follower calls.
package su.plo.voice.api.server.player;

import java.util.UUID;

/** The game player behind a voice player. */
public interface McServerPlayer {
    UUID getUuid();
}
