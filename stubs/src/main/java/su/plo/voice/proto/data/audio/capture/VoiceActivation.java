// Plain stand-in for Plasmo Voice's VoiceActivation (not the real API): only what Night Follower calls.
package su.plo.voice.proto.data.audio.capture;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class VoiceActivation {
    public static final String PROXIMITY_NAME = "proximity";
    public static final UUID PROXIMITY_ID = generateId(PROXIMITY_NAME);

    /** Activation ids are derived from their names. */
    public static UUID generateId(String name) { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }

    protected VoiceActivation() {}
}
