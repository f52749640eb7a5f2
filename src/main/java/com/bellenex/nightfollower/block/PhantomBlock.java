/*
 * Decoy block that takes one of three looks through the LOOK property, defaulting to deepslate,
 * and has only a tiny cube in its centre as its shape. Entity contact on the server, any scheduled
 * tick and a player starting to break it all go to the same PhantomThings.vanishPhantom call, so
 * every path ends the same way.
 */
package com.bellenex.nightfollower.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Фантомный блок. Выглядит как настоящий, но если ткнёшь — рассыпается.
 */
public class PhantomBlock extends net.minecraft.world.level.block.Block     {

    /**
     * Each constant maps to a lowercase name that serves as the property value in block-state
     * data, so renaming those strings changes which states resolve.
     */
    public enum Look implements StringRepresentable {
        DEEPSLATE, COBBLE, ORE;
        @Override public String m_7912_() {
            return this == ORE ? "ore" : this == DEEPSLATE ? "deepslate" : "cobble";
        }
    }

    /** Под какой блок маскируется фантом. */
    public static final EnumProperty<Look> LOOK = EnumProperty.m_61587_("look", Look.class);

    /**
     * A 2×2×2-pixel cube centred in the block, covering pixels 7 to 9 on each axis.
     */
    private static final net.minecraft.world.phys.shapes.VoxelShape SHAPE =
            Block.m_49796_(7, 7, 7, 9, 9, 9);

    public PhantomBlock(Properties p) {
        super(p);
        // A new phantom looks like deepslate unless a different LOOK value is set when it is
        // placed.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(LOOK, Look.DEEPSLATE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(LOOK);
    }

    @Override
    public net.minecraft.world.phys.shapes.VoxelShape m_5940_(
            BlockState s, BlockGetter l, BlockPos p, net.minecraft.world.phys.shapes.CollisionContext c) {
        return SHAPE;         // маленький кубик в центре блока
    }

    /**
     * При входе существа в блок — рассыпается.
     */
    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.Entity entity) {
        if (level.f_46443_) return;
        // No entity-type check is made here, so any entity touching the block makes it vanish,
        // including non-living ones.
        com.bellenex.nightfollower.effect.PhantomThings.vanishPhantom(level, pos);
    }

    @Override
    public void m_213897_(BlockState state, net.minecraft.server.level.ServerLevel level,
                     BlockPos pos, net.minecraft.util.RandomSource random) {
        // Unlike the snare blocks, there is no state check here: any scheduled tick on this block
        // makes it vanish.
        com.bellenex.nightfollower.effect.PhantomThings.vanishPhantom(level, pos);
    }

    /**
     * Обработчик начала ломания блока игроком — блок рассыпается.
     */
    public static void onStartBreak(Level level, BlockPos pos, Player player) {
        // Routed to the same vanish call as contact and ticks, so the block disappears as soon as
        // breaking starts.
        com.bellenex.nightfollower.effect.PhantomThings.vanishPhantom(level, pos);
    }
}
