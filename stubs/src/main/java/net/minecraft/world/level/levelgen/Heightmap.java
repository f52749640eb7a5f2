// Plain stand-in for Minecraft's Heightmap (not the real API): only what Night Follower calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES, OCEAN_FLOOR;

        /** Whether a state counts as the top of the column for this map. */
        public boolean counts(BlockState state, boolean isLeaves) {
            if (state.m_60795_()) return false;
            return switch (this) {
                case WORLD_SURFACE -> true;
                case MOTION_BLOCKING, OCEAN_FLOOR -> state.m_280555_();
                case MOTION_BLOCKING_NO_LEAVES -> state.m_280555_() && !isLeaves;
            };
        }
    }
}
