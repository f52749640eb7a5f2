// Plain stand-in for Plasmo Voice's EventCancellable (not the real API): only what Night Follower calls.
package su.plo.voice.api.event;

public interface EventCancellable extends Event {
    boolean isCancelled();
}
