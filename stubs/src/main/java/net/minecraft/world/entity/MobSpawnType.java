// Plain stand-in for Minecraft's MobSpawnType (not the real API): only what Night Follower calls.
package net.minecraft.world.entity;

/**
 * Minecraft has more spawn reasons than these.
 */
public enum MobSpawnType {
    NATURAL,
    REINFORCEMENT, SPAWN_EGG, COMMAND, PATROL
}
