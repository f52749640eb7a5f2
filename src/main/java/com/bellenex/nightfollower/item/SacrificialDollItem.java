/*
 * Handles using the doll. The client returns a success holder at once. The server runs a chain of
 * checks (night, cooldown, no follower nearby, room to spawn) and stops at the first one that
 * fails, returning a fail holder, most of them with a status message to the player. Only a
 * successful summon plays the sound, starts the 1200 cooldown and sends the summoned message. No
 * path shrinks the stack, so the doll is never used up.
 */
package com.bellenex.nightfollower.item;

import com.bellenex.nightfollower.entity.FollowerEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Summons the follower near the player at night. A cooldown limits how
 * often it can be used.
 */
public class SacrificialDollItem extends Item {

    public SacrificialDollItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        if (!level.m_46462_()) {
            player.m_5661_(
                    Component.m_237115_("message.nightfollower.doll_night_only")
                            .m_130940_(ChatFormatting.DARK_PURPLE),
                    true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // An active cooldown fails silently, with no message.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // The player's box is grown by 96 on every side. A follower 90 blocks away along x still
        // blocks the summon, while one 100 blocks away does not.
        if (!level.m_45976_(FollowerEntity.class,
                player.m_20191_().m_82400_(96.0)).isEmpty()) {
            player.m_5661_(
                    Component.m_237115_("message.nightfollower.doll_already")
                            .m_130940_(ChatFormatting.GRAY),
                    true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // A null result means no spawn spot was found, which is reported to the player as no room.
        FollowerEntity follower = FollowerEntity.spawnNear(level, player, 16.0, 28.0);
        if (follower == null) {
            player.m_5661_(
                    Component.m_237115_("message.nightfollower.doll_no_room")
                            .m_130940_(ChatFormatting.GRAY),
                    true);
            return InteractionResultHolder.m_19100_(stack);
        }

        BlockPos pos = follower.m_20183_();
        // The sound plays at the centre of the follower's block, so it comes from where the
        // follower appeared.
        level.m_6263_(null, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, SoundEvents.f_11899_, SoundSource.HOSTILE, 2.0F, 0.5F);

        // The cooldown is set only here, after a summon, so failed attempts never start it.
        player.m_36335_().m_41524_(this, 1200);
        player.m_5661_(
                Component.m_237115_("message.nightfollower.doll_summoned")
                        .m_130940_(ChatFormatting.DARK_RED),
                true);
        return InteractionResultHolder.m_19092_(stack, false);
    }
}
