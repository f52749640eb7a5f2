// Plain stand-in for Plasmo Voice's ServerActivationRegisterEvent (not the real API): only what Night Follower calls.
package su.plo.voice.api.server.event.audio.capture;

import su.plo.voice.api.event.EventCancellable;
import su.plo.voice.api.server.audio.capture.ServerActivation;

/** Fired when an activation is registered; cancelling keeps it out. */
public final class ServerActivationRegisterEvent implements EventCancellable {
    private final ServerActivation activation;
    private boolean cancelled;

    public ServerActivationRegisterEvent(ServerActivation activation) { this.activation = activation; }

    public ServerActivation getActivation() { return activation; }

    /**
     * Always false here, unlike Plasmo Voice.
     */
    @Override public boolean isCancelled() { return cancelled; }
}
