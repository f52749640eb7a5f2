// Plain stand-in for Plasmo Voice's EventBus (not the real API): only what Night Follower calls.
package su.plo.voice.api.event;

public interface EventBus {
    /** Subscribes the listener's @EventSubscribe methods on behalf of the addon. */
    void register(Object addon, Object listener);

    /** Calls the handlers, highest priority first; returns whether the event passed (not cancelled). */
    <E extends Event> boolean fire(E event);
}
