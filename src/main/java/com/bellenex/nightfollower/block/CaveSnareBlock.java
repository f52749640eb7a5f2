/*
 * One-shot floor trap. When a living entity that is not the Follower (and not a player excluded by
 * the check) touches it, it flips to TRIGGERED, plays two sounds and applies darkness, paralysis
 * and hallucination. For players it also sends a heartbeat packet and, unless they carry the
 * fetish, asks the Follower to approach the trap position. Every trigger schedules a tick 120
 * ticks later, and that tick removes the block only while TRIGGERED is true.
 */
package com.bellenex.nightfollower.block;

import com.bellenex.nightfollower.effect.NFEffects;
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
 * Пещерный Ловец — ловушка-сюрприз для подземелий.
 *
 * При наступлении: Тьма + паралич + галлюцинации, игрока
 * начинает искать Преследователь. После этого исчезает.
 */
public class CaveSnareBlock extends Block {

    /**
     * One-shot flag. It is false in the default state and is set before any effect is applied, so
     * later contacts during the 6-second wait are ignored.
     */
    public static final BooleanProperty TRIGGERED = BlockStateProperties.f_61360_;

    /**
     * Covers the full 16×16 footprint but only the bottom 2 of 16 pixels in height.
     */
    private static final VoxelShape SHAPE =
            Block.m_49796_(0, 0, 0, 16, 2, 16);

    public CaveSnareBlock(Properties properties) {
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
        // Without this check every tick an entity stands on the trap would re-apply the effects
        // and reschedule the removal.
        if (state.m_61143_(TRIGGERED)) return;

        if (entity instanceof LivingEntity living) {
            if (living instanceof FollowerEntity) return;
            if (living instanceof Player player
                    && (player.m_7500_() || player.m_5833_())) return; // творческий режим и наблюдатели не срабатывают

            // Ловушка сработала!
            level.m_7731_(pos, state.m_61124_(TRIGGERED, true), 3);
            // Two sounds are layered at the trap position: the mod's cave snare sound at volume
            // 1.8, then a vanilla sound at volume 1.2 with its pitch lowered to 0.55.
            level.m_5594_(null, pos, NFSounds.CAVE_SNARE.get(),
                    SoundSource.HOSTILE, 1.8f, 1.0f);
            level.m_5594_(null, pos, SoundEvents.f_11712_,
                    SoundSource.HOSTILE, 1.2f, 0.55f);

            // Тьма + паралич + галлюцинации
            living.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 90, 0,
                    false, false));

            // Paralysis lasts 90 ticks, the same 4.5 seconds as the darkness above, and the
            // hallucination lasts 600 ticks, which is 30 seconds.
            NFEffects.paralysis(living, 90);
            NFEffects.hallucination(living, 600);

            // Only players get the heartbeat packet and the Follower request. Other living
            // entities still get the effects and the scheduled removal.
            if (living instanceof Player player) {
                // Сердцебиение на стороне клиента
                if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
                    com.bellenex.nightfollower.network.NFNetwork.sendToPlayer(
                            new com.bellenex.nightfollower.network.HeartbeatPacket(1.0f), serverPlayer);
                }
                // Носителя фетиша Преследователь не ищет
                boolean carrying = com.bellenex.nightfollower.item.FetishItem.isCarrying(player);
                // Unlike the surface trap, this passes the trap position, so the Follower is
                // pointed at where the trap fired rather than only at the player.
                if (!carrying) FollowerEntity.requestCaverApproach(level, player, pos);
            }

            // Ловушка исчезает через 6 сек
            level.m_186460_(pos, this, 120);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The TRIGGERED check means a tick that reaches an untriggered block leaves it in place.
        // Removal and the vanish sound happen together.
        if (state.m_61143_(TRIGGERED)) {
            level.m_7471_(pos, false);
            level.m_5594_(null, pos, NFSounds.VANISH.get(),
                    SoundSource.BLOCKS, 0.9f, 0.7f);
        }
    }
}
