// Plain stand-in for Minecraft's SpawnGroupData (not the real API): only what Night Follower calls.
package net.minecraft.world.entity;

/** Data shared by a group of mobs spawned together (a marker, as in Minecraft). */
public interface SpawnGroupData {}
