// Plain stand-in for Minecraft's DoorBlock (not the real API): only what Night Follower calls.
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
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A wooden door: two halves that open and close together; a thin panel that swings aside when open. */
public class DoorBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** OPEN */
    public static final BooleanProperty f_52727_ = BlockStateProperties.OPEN;
    public static final EnumProperty<DoorHingeSide> HINGE = BlockStateProperties.DOOR_HINGE;
    /** HALF */
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.DOUBLE_BLOCK_HALF;

    private static final double T = 3 / 16.0;

    public DoorBlock(Properties properties) {
        super(properties.noOcclusion());
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(f_52727_, false)
                .m_61124_(HINGE, DoorHingeSide.LEFT).m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }

    /**
     * The state definition lacks the POWERED property that Minecraft's DoorBlock declares, so
     * states here carry only half, facing, open and hinge.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_52730_, FACING, f_52727_, HINGE); }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.m_61143_(FACING);
        boolean closed = !state.m_61143_(f_52727_);
        boolean right = state.m_61143_(HINGE) == DoorHingeSide.RIGHT;
        Direction side = switch (facing) {
            case SOUTH -> closed ? Direction.SOUTH : (right ? Direction.EAST : Direction.WEST);
            case WEST -> closed ? Direction.WEST : (right ? Direction.SOUTH : Direction.NORTH);
            case NORTH -> closed ? Direction.NORTH : (right ? Direction.WEST : Direction.EAST);
            default -> closed ? Direction.EAST : (right ? Direction.NORTH : Direction.SOUTH);
        };
        return switch (side) {
            case SOUTH -> shapeBox(0, 0, 0, 1, 1, T);
            case NORTH -> shapeBox(0, 0, 1 - T, 1, 1, 1);
            case WEST -> shapeBox(1 - T, 0, 0, 1, 1, 1);
            default -> shapeBox(0, 0, 0, T, 1, 1);
        };
    }

    /** Right-click: open or close both halves, with the door sound. */
    @Override
    public InteractionResult useInternal(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand) {
        return toggleOpen(state, level, pos, f_52727_, "minecraft:block.wooden_door");
    }

    /** The halves follow each other: same open/facing/hinge; removing one removes the other. */
    @Override
    public void updatePartner(Level level, BlockPos pos, BlockState oldState, BlockState newState) {
        // Minecraft keeps the two halves in step through neighbour shape updates, which also turn
        // a half into air once its partner is gone; here this hook does both jobs.
        if (newState.m_60734_() == this) {
            DoubleBlockHalf half = newState.m_61143_(f_52730_);
            BlockPos other = half == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
            BlockState os = level.m_8055_(other);
            if (os.m_60734_() == this && os.m_61143_(f_52730_) != half) {
                BlockState want = os.m_61124_(f_52727_, newState.m_61143_(f_52727_))
                        .m_61124_(FACING, newState.m_61143_(FACING)).m_61124_(HINGE, newState.m_61143_(HINGE));
                if (want != os) level.m_7731_(other, want, 3);
            }
        } else if (oldState.m_60734_() == this) {
            DoubleBlockHalf half = oldState.m_61143_(f_52730_);
            BlockPos other = half == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
            BlockState os = level.m_8055_(other);
            if (os.m_60734_() == this && os.m_61143_(f_52730_) != half) level.m_7731_(other, Blocks.AIR.m_49966_(), 3);
        }
    }
}
