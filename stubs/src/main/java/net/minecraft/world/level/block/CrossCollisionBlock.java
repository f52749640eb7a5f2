// Plain stand-in for Minecraft's CrossCollisionBlock (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Panes and bars: a thin post that reaches toward the neighbours it connects to (other panes,
 * glass, solid cubes). Connections are read from the world when the shape is asked for.
 */
public class CrossCollisionBlock extends Block {
    public CrossCollisionBlock(Properties properties) { super(properties.noOcclusion()); }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        double lo = 7 / 16.0, hi = 9 / 16.0;
        if (level == null || pos == null) return shapeBox(lo, 0, lo, hi, 1, hi);
        // Connections are read from the world here, unlike Minecraft, where they are stored as
        // state properties.
        boolean x = connects(level, pos.m_121945_(Direction.EAST)) || connects(level, pos.m_121945_(Direction.WEST));
        boolean z = connects(level, pos.m_121945_(Direction.NORTH)) || connects(level, pos.m_121945_(Direction.SOUTH));
        if (x && z) return shapeBox(0, 0, 0, 1, 1, 1);
        if (x) return shapeBox(0, 0, lo, 1, 1, hi);
        if (z) return shapeBox(lo, 0, 0, hi, 1, 1);
        return shapeBox(lo, 0, lo, hi, 1, hi);
    }

    private static boolean connects(BlockGetter level, BlockPos p) {
        BlockState s = level.m_8055_(p);
        Block b = s.m_60734_();
        return b instanceof CrossCollisionBlock || b instanceof GlassBlock || s.m_60804_(level, p);
    }
}
