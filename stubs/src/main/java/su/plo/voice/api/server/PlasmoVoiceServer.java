// Plain stand-in for Plasmo Voice's PlasmoVoiceServer (not the real API): only what Night Follower calls.
package su.plo.voice.api.server;

import su.plo.voice.api.addon.AddonsLoader;
import su.plo.voice.api.server.audio.capture.ServerActivationManager;
import su.plo.voice.server.StandInVoiceServer;

public interface PlasmoVoiceServer {
    static AddonsLoader getAddonsLoader() { return StandInVoiceServer.get().addonsLoader(); }

    ServerActivationManager getActivationManager();
}
