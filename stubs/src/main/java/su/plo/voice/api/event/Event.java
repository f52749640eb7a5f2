// Plain stand-in for Plasmo Voice's Event (not the real API): only what Night Follower calls.
package su.plo.voice.api.event;

public interface Event {}
