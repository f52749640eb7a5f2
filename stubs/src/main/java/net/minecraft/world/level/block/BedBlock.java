// Plain stand-in for Minecraft's BedBlock (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A bed: foot and head halves (the head lies toward FACING); using it puts the player to sleep. */
public class BedBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;

    public BedBlock(Properties properties) {
        super(properties.blockEntity().noOcclusion().shape(shapeBox(0, 0, 0, 1, 9 / 16.0, 1)));
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(PART, BedPart.FOOT));
    }

    /**
     * This stub has no OCCUPIED property, unlike Minecraft's bed, so nothing marks a bed as taken.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(FACING, PART); }

    /** The other half's position. */
    public static BlockPos partnerPos(BlockState state, BlockPos pos) {
        Direction f = state.m_61143_(FACING);
        return state.m_61143_(PART) == BedPart.FOOT ? pos.m_121945_(f) : pos.m_121945_(f.m_122424_());
    }

    /** Right-click: sleep in the bed's head block (the player decides whether that is allowed now). */
    @Override
    public InteractionResult useInternal(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand) {
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        BlockPos head = pos;
        if (state.m_61143_(PART) == BedPart.FOOT) {
            BlockPos p = partnerPos(state, pos);
            if (level.m_8055_(p).m_60734_() == this) head = p;
        }
        player.startSleepInBed(head);
        return InteractionResult.SUCCESS;
    }

    /** Removing one half removes the other. */
    @Override
    public void updatePartner(Level level, BlockPos pos, BlockState oldState, BlockState newState) {
        if (newState.m_60734_() == this || oldState.m_60734_() != this) return;
        BlockPos other = partnerPos(oldState, pos);
        BlockState os = level.m_8055_(other);
        if (os.m_60734_() == this && os.m_61143_(PART) != oldState.m_61143_(PART)) level.m_7731_(other, Blocks.AIR.m_49966_(), 3);
    }
}
