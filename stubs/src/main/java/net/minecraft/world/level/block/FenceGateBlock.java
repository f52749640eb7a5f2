// Plain stand-in for Minecraft's FenceGateBlock (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A fence gate: a bar across the block, 1.5 high to collide with when closed, passable when open. */
public class FenceGateBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** OPEN */
    public static final BooleanProperty f_53341_ = BlockStateProperties.OPEN;

    public FenceGateBlock(Properties properties) {
        super(properties.noOcclusion());
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(f_53341_, false));
    }

    /**
     * Only facing and open are defined here; Minecraft's fence gate also has IN_WALL and POWERED,
     * and its outline drops by 3/16 when it sits in a wall.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(FACING, f_53341_); }

    private static boolean alongX(BlockState state) {
        Direction f = state.m_61143_(FACING);
        return f == Direction.NORTH || f == Direction.SOUTH;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return alongX(state) ? shapeBox(0, 0, 6 / 16.0, 1, 1, 10 / 16.0) : shapeBox(6 / 16.0, 0, 0, 10 / 16.0, 1, 1);
    }

    @Override
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        if (state.m_61143_(f_53341_)) return Shapes.m_83040_();
        return alongX(state) ? shapeBox(0, 0, 6 / 16.0, 1, 1.5, 10 / 16.0) : shapeBox(6 / 16.0, 0, 0, 10 / 16.0, 1.5, 1);
    }

    @Override
    public InteractionResult useInternal(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand) {
        return toggleOpen(state, level, pos, f_53341_, "minecraft:block.fence_gate");
    }
}
