// Plain stand-in for Minecraft's Enemy (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.monster;

/** Marker for hostile creatures. */
public interface Enemy {}
