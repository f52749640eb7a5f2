/*
 * Bear trap variant of NFTrapEntity: supplies its 6-point snap damage, its sounds and animation
 * names, a 100-tick effect on the victim, and an ambush request when the victim is a player not
 * carrying the fetish item.
 */
package com.bellenex.nightfollower.entity;

import com.bellenex.nightfollower.item.FetishItem;
import com.bellenex.nightfollower.registry.NFEntities;
import com.bellenex.nightfollower.registry.NFSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Bear trap — heavy snap damage and a short darkness effect.
 */
public class BearTrapEntity extends NFTrapEntity {

    private static final float SNAP_DAMAGE = 6.0f;

    public BearTrapEntity(EntityType<? extends BearTrapEntity> type, Level level) { super(type, level); }
    /**
     * Places a new trap at the given coordinates using the registered bear-trap type.
     */
    public BearTrapEntity(Level level, double x, double y, double z) { super(NFEntities.BEAR_TRAP.get(), level, x, y, z); }

    @Override protected float snapDamage() { return SNAP_DAMAGE; }

    @Override protected SoundEvent snapSound() { return SoundEvents.f_12011_; }

    @Override protected SoundEvent spendSound() { return NFSounds.TRAP.get(); }

    @Override
    protected void applyVictimEffects(LivingEntity victim) {
        // Runs inside trigger after the snap damage; lasts 100 ticks at amplifier 0, not ambient
        // and with no particles.
        victim.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false));
    }

    @Override
    protected void onTriggeredExtra(LivingEntity victim) {
        // Players carrying the fetish item are spared the ambush, and non-player victims never
        // cause one.
        if (victim instanceof Player p && !FetishItem.isCarrying(p)) {
            FollowerEntity.requestAmbush(m_9236_(), p);
        }
    }

    /**
     * These strings must match animation names in the trap's animation resource, because
     * registerControllers plays them by name.
     */
    @Override protected String snapAnimationName() { return "animation.nf_bear_trap.snap"; }

    @Override protected String spendAnimationName() { return "animation.nf_bear_trap.spent"; }
}
