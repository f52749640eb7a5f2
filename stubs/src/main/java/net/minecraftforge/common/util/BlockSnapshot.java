// Plain stand-in for Forge's BlockSnapshot (not the real one): only what Night Follower calls.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** The block at a position before a change; getCurrentBlock reads what is there now. */
public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState replaced;

    private BlockSnapshot(LevelAccessor level, BlockPos pos, BlockState replaced) {
        this.level = level;
        this.pos = pos;
        this.replaced = replaced;
    }

    /**
     * Only the block state is kept; Forge's snapshot also keeps the block entity data.
     */
    public static BlockSnapshot create(LevelAccessor level, BlockPos pos) { return new BlockSnapshot(level, pos, level.m_8055_(pos)); }

    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getReplacedBlock() { return replaced; }
    public BlockState getCurrentBlock() { return level.m_8055_(pos); }

    /** Puts the replaced block back. */
    public boolean restore() { return level instanceof Level l && l.m_7731_(pos, replaced, 3); }
}
