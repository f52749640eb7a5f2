// Plain stand-in for Minecraft's PushReaction (not the real API): only what Night Follower calls.
package net.minecraft.world.level.material;

public enum PushReaction { NORMAL, DESTROY }
