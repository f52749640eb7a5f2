// Plain stand-in for Plasmo Voice's EventPriority (not the real API): only what Night Follower calls.
package su.plo.voice.api.event;

/** Handlers of higher priority run first. */
public enum EventPriority { NORMAL, HIGHEST }
