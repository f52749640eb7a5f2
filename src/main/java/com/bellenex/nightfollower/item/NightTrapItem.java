/*
 * Places a trap entity when the item is used on a block. The use checks the clicked block and a
 * two-block space beside its clicked face. The client stops there with a success result. The
 * server then creates the entity from the supplied type, centres it in the space, adds it to the
 * level, plays the optional sound and takes one item. Any failed check returns FAIL before
 * anything changes, so a failed use costs no item.
 */
package com.bellenex.nightfollower.item;

import com.bellenex.nightfollower.entity.NFTrapEntity;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Places a {@link NFTrapEntity} on top of a solid block.
 */
public class NightTrapItem extends Item {

    /**
     * Only called inside use, not in the constructor, so the entity type is looked up each time a
     * trap is placed.
     */
    private final Supplier<? extends EntityType<? extends NFTrapEntity>> trapType;
    /**
     * Null means the trap is placed without a sound.
     */
    @Nullable
    private final SoundEvent placeSound;

    public NightTrapItem(Supplier<? extends EntityType<? extends NFTrapEntity>> trapType,
                         @Nullable SoundEvent placeSound, Properties properties) {
        super(properties);
        this.trapType = trapType;
        this.placeSound = placeSound;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos clicked = context.m_8083_();
        BlockPos spot = clicked.m_121945_(context.m_43719_());

        if (!level.m_8055_(clicked).m_280555_()) {
            return InteractionResult.FAIL;
        }
        // The spot and the block above it must both pass the same test, so the trap gets two
        // blocks of height.
        if (!level.m_8055_(spot).m_60795_() || !level.m_8055_(spot.m_7494_()).m_60795_()) {
            return InteractionResult.FAIL;
        }

        // The server places the trap; the client only reports success.
        if (level.f_46443_) return InteractionResult.m_19078_(true);
        EntityType<? extends NFTrapEntity> type = trapType.get();
        NFTrapEntity trap = type.m_20615_(level);
        if (trap == null) {
            return InteractionResult.FAIL;
        }
        // Centres the trap on its block with its base at the block's bottom, with zero rotation:
        // spot (10, 64, -3) becomes (10.5, 64.0, -2.5).
        trap.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, 0.0F, 0.0F);
        // If the level refuses the entity, the use returns FAIL before the sound plays or the
        // stack changes.
        if (!level.m_7967_(trap)) {
            return InteractionResult.FAIL;
        }

        if (placeSound != null) {
            level.m_5594_(null, spot, placeSound, SoundSource.HOSTILE, 0.7F, 1.1F);
        }
        ItemStack stack = context.m_43722_();
        // One item is taken only when the context has a player whose flag f_35937_ is false; with
        // no player the stack is left as it is.
        if (context.m_43723_() != null && !context.m_43723_().m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        // The client already returned at the earlier check, so the flag passed here is always
        // false.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
