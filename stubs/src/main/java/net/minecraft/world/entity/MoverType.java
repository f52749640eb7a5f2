// Plain stand-in for Minecraft's MoverType (not the real API): only what Night Follower calls.
package net.minecraft.world.entity;

/**
 * Minecraft also has player, piston and shulker movers.
 */
public enum MoverType { SELF }
