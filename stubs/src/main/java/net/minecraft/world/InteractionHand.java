// Plain stand-in for Minecraft's InteractionHand (not the real API): only what Night Follower calls.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
