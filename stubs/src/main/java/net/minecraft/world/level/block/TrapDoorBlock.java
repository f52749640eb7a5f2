// Plain stand-in for Minecraft's TrapDoorBlock (not the real API): only what Night Follower calls.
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
import net.minecraft.world.phys.shapes.VoxelShape;

/** A wooden trapdoor (bottom half): a floor slab when closed, a panel against its side when open. */
public class TrapDoorBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** OPEN */
    public static final BooleanProperty f_57514_ = BlockStateProperties.OPEN;

    private static final double T = 3 / 16.0;

    public TrapDoorBlock(Properties properties) {
        super(properties.noOcclusion());
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(f_57514_, false));
    }

    /**
     * Only facing and open are defined; Minecraft's trapdoor also has HALF, POWERED and
     * WATERLOGGED, so here every trapdoor acts as a bottom one.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(FACING, f_57514_); }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (!state.m_61143_(f_57514_)) return shapeBox(0, 0, 0, 1, T, 1);
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> shapeBox(0, 0, 0, 1, 1, T);
            case WEST -> shapeBox(1 - T, 0, 0, 1, 1, 1);
            case EAST -> shapeBox(0, 0, 0, T, 1, 1);
            default -> shapeBox(0, 0, 1 - T, 1, 1, 1);
        };
    }

    @Override
    public InteractionResult useInternal(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand) {
        return toggleOpen(state, level, pos, f_57514_, "minecraft:block.wooden_trapdoor");
    }
}
