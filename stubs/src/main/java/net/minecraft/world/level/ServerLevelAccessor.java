// Plain stand-in for Minecraft's ServerLevelAccessor (not the real API): only what Night Follower calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    /** getLevel */
    ServerLevel m_6018_();
}
