// Plain stand-in for Plasmo Voice's ServerActivationManager (not the real API): only what Night Follower calls.
package su.plo.voice.api.server.audio.capture;

import java.util.Optional;
import java.util.UUID;

public interface ServerActivationManager {
    Optional<ServerActivation> getActivationById(UUID id);
}
