// Plain stand-in for Forge's EventPriority (not the real one): only what Night Follower calls.
package net.minecraftforge.eventbus.api;

/**
 * Only NORMAL here; Forge also has HIGHEST, HIGH, LOW and LOWEST.
 */
public enum EventPriority { NORMAL }
