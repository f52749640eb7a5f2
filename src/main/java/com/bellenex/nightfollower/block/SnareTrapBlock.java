/*
 * Surface floor trap that fires once per placement. A living entity other than the Follower (and
 * other than a player excluded by the check) springs it. That sets TRIGGERED, plays a click, and
 * applies a strong slowdown and darkness. A player is additionally targeted by a Follower ambush
 * and sent a trap scare packet. Springing schedules a tick 140 ticks later that removes the
 * triggered block with the trap sound.
 */
package com.bellenex.nightfollower.block;

import com.bellenex.nightfollower.entity.FollowerEntity;
import com.bellenex.nightfollower.registry.NFSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Капкан-ловушка — плита-ловушка.
 *
 * Когда живое существо наступает — срабатывает:
 * - сильное Замедление
 * - Тьма
 * - для игрока: засада Преследователя и испуг
 *
 * После срабатывания ловушка остаётся на месте 7 сек, затем исчезает.
 */
public class SnareTrapBlock extends Block {

    /**
     * Set as the first step of spring, so every later contact is rejected by the early return in
     * the entity handler.
     */
    public static final BooleanProperty TRIGGERED = BlockStateProperties.f_61360_;

    // Тонкая плита (3/16 блока)
    private static final VoxelShape SHAPE =
            Block.m_49796_(0, 0, 0, 16, 3, 16);

    /**
     * Placed traps start untriggered, so the first qualifying contact fires them.
     */
    public SnareTrapBlock(Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(TRIGGERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(TRIGGERED);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level.f_46443_) return;
        if (state.m_61143_(TRIGGERED)) return; // уже сработала

        // Срабатывает ТОЛЬКО на живое существо не Преследователь
        if (!(entity instanceof LivingEntity living)) return;
        // The Follower can walk over its own traps without setting them off.
        if (living instanceof FollowerEntity) return;
        if (living instanceof Player player && (player.m_7500_() || player.m_5833_())) return;

        // Springing comes before the player branch, so the block is already TRIGGERED and its
        // removal is already scheduled when the ambush is requested.
        spring(level, pos, state, living);
        if (living instanceof Player player) {
            // Only the level and player are passed, with no trap position, in contrast to the cave
            // snare's approach request.
            FollowerEntity.requestAmbush(level, player);
            // испуг на стороне клиента
            if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                // The trap type and strength 1.0 are passed to the scare packet as they are; the
                // client handler decides what they mean.
                com.bellenex.nightfollower.network.NFNetwork.sendToPlayer(
                        new com.bellenex.nightfollower.network.ScarePacket(
                                com.bellenex.nightfollower.network.ScarePacket.TYPE_TRAP, 1.0f), sp);
            }
        }
    }

    /** Срабатывание: щелчок, замедление и Тьма. */
    private void spring(Level level, BlockPos pos, BlockState state, LivingEntity living) {
        // Update flag 3 both notifies neighbours and sends the change to clients.
        level.m_7731_(pos, state.m_61124_(TRIGGERED, true), 3);
        level.m_5594_(null, pos, SoundEvents.f_144206_,
                SoundSource.BLOCKS, 1.0f, 0.6f);
        // Amplifier 3 means level IV of the effect, and 100 ticks is 5 seconds. The darkness below
        // runs for the same 5 seconds at level I. Both effects have their ambient and particle
        // flags set to false.
        living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3,
                false, false));
        living.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0,
                false, false));

        // Исчезает через 7 сек (140 тиков)
        level.m_186460_(pos, this, 140);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only a triggered trap is removed, so a tick on an unsprung trap leaves it armed.
        if (state.m_61143_(TRIGGERED)) {
            level.m_7471_(pos, false);
            // The trap sound plays at volume 1.2 at the moment of removal, marking the end of the
            // 7-second wait.
            level.m_5594_(null, pos, NFSounds.TRAP.get(),
                    SoundSource.BLOCKS, 1.2f, 1.0f);
        }
    }
}
