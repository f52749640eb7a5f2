/*
 * Bone snare variant of NFTrapEntity: light 2-point snap damage, then a 90-tick effect, 90 ticks
 * of paralysis and 600 ticks of hallucination. A player victim also gets a heartbeat packet and,
 * unless carrying the fetish item, sets off a Caver approach request aimed at the trap's position.
 */
package com.bellenex.nightfollower.entity;

import com.bellenex.nightfollower.effect.NFEffects;
import com.bellenex.nightfollower.item.FetishItem;
import com.bellenex.nightfollower.network.HeartbeatPacket;
import com.bellenex.nightfollower.network.NFNetwork;
import com.bellenex.nightfollower.registry.NFEntities;
import com.bellenex.nightfollower.registry.NFSounds;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Bone snare — cave trap: paralysis, a lasting hallucination, then a Caver approach.
 */
public class BoneSnareEntity extends NFTrapEntity {

    private static final float SNAP_DAMAGE = 2.0f;

    public BoneSnareEntity(EntityType<? extends BoneSnareEntity> type, Level level) { super(type, level); }
    public BoneSnareEntity(Level level, double x, double y, double z) { super(NFEntities.BONE_SNARE.get(), level, x, y, z); }

    @Override protected float snapDamage() { return SNAP_DAMAGE; }

    @Override protected SoundEvent snapSound() { return NFSounds.CAVE_SNARE.get(); }

    @Override protected SoundEvent spendSound() { return NFSounds.VANISH.get(); }

    @Override
    protected void applyVictimEffects(LivingEntity victim) {
        // Extra low-pitched sound at the trap, on top of the snap sound that trigger plays after
        // this method returns.
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11712_, SoundSource.HOSTILE, 1.2f, 0.55f);
        victim.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 90, 0, false, false));
        // Paralysis is given the same 90 ticks as the effect above.
        NFEffects.paralysis(victim, 90);
        NFEffects.hallucination(victim, 600);
    }

    @Override
    protected void onTriggeredExtra(LivingEntity victim) {
        if (victim instanceof Player p) {
            if (p instanceof ServerPlayer sp) {
                // Sending the packet needs a ServerPlayer handle, hence the narrower check inside
                // the Player test.
                NFNetwork.sendToPlayer(new HeartbeatPacket(1.0F), sp);
            }
            if (!FetishItem.isCarrying(p)) {
                // Passes the trap's block position so the approach targets the spot where the
                // victim was caught.
                FollowerEntity.requestCaverApproach(m_9236_(), p, m_20183_());
            }
        }
    }

    @Override protected String snapAnimationName() { return "animation.nf_bone_snare.snap"; }

    @Override protected String spendAnimationName() { return "animation.nf_bone_snare.spent"; }
}
