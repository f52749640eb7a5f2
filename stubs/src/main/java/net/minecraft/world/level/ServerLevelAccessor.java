// Plain stand-in for Minecraft's ServerLevelAccessor (not the real API): only what Night Follower calls.
package net.minecraft.world.level;

/**
 * This declares nothing of its own here, while Minecraft's interface adds getLevel.
 */
public interface ServerLevelAccessor extends LevelAccessor {
}
