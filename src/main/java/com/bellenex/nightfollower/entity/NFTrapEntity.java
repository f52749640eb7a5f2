/*
 * Shared lifecycle for ground traps that catch the first eligible living entity stepping on them,
 * hold it briefly, then go spent and remove themselves. The state is a synced integer: the server
 * moves it from ARMED to SNAPPED to SPENT, and the client watches it in its tick to fire the
 * matching one-shot animation. Subclasses supply damage, sounds, animation names and victim
 * effects, which trigger calls in a fixed order. Timing counts snapTicks from the snap: HOLD_TICKS
 * of holding, then the spent phase until HOLD_TICKS + SPENT_TICKS, 180 ticks in all.
 */
package com.bellenex.nightfollower.entity;

import com.bellenex.nightfollower.network.NFNetwork;
import com.bellenex.nightfollower.network.ScarePacket;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base for the traps: armed, snapped (holding), spent.
 */
public abstract class NFTrapEntity extends Entity implements GeoEntity {

    /**
     * Values stored in DATA_STATE; they only move forward, and SPENT never returns to ARMED.
     */
    public static final int STATE_ARMED = 0;
    public static final int STATE_SNAPPED = 1;
    public static final int STATE_SPENT = 2;

    /**
     * Synced to clients so their tick can see the snaps and spends that the server decides.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.m_135353_(NFTrapEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Save key written as 1 once the trap has left ARMED.
     */
    private static final String TRIGGER_KEY = "nfTrapTrigger";
    private static final String SPEND_KEY = "nfTrapSpent";

    /**
     * HOLD_TICKS ends the hold phase; the trap is removed when snapTicks reaches HOLD_TICKS +
     * SPENT_TICKS, which is 180.
     */
    protected static final int HOLD_TICKS = 80;
    protected static final int SPENT_TICKS = 100;

    /**
     * The held victim; it is not saved, so a reloaded trap never holds anyone.
     */
    @Nullable protected LivingEntity caught;
    protected int snapTicks;
    /**
     * Client-side flags so each animation is triggered once per entity instance rather than on
     * every tick.
     */
    protected boolean playedSnap;
    protected boolean playedSpend;

    private final AnimatableInstanceCache animCache = GeckoLibUtil.createInstanceCache(this);

    protected NFTrapEntity(EntityType<? extends NFTrapEntity> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    /**
     * Copies the position into the previous-position fields so old and new positions agree from
     * the first tick.
     */
    protected NFTrapEntity(EntityType<? extends NFTrapEntity> type, Level level, double x, double y, double z) {
        this(type, level);
        m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
    }

    protected abstract float snapDamage();

    @Nullable protected abstract SoundEvent snapSound();

    @Nullable protected abstract SoundEvent spendSound();

    protected abstract void applyVictimEffects(LivingEntity victim);

    protected abstract String snapAnimationName();

    protected abstract String spendAnimationName();

    /**
     * Optional hook, run right after applyVictimEffects during a snap.
     */
    protected void onTriggeredExtra(LivingEntity victim) {
    }

    @Override
    protected void m_8097_() {
        // Every new trap starts armed; loading may then move it to spent.
        this.f_19804_.m_135372_(DATA_STATE, STATE_ARMED);
    }

    public int state() {
        return this.f_19804_.m_135370_(DATA_STATE);
    }

    private void setState(int value) {
        this.f_19804_.m_135381_(DATA_STATE, value);
    }

    /**
     * Plays the snap animation on the client; "main" and "nfsnap" must match the controller set up
     * in registerControllers.
     */
    public void clientSnap() {
        triggerAnim("main", "nfsnap");
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Any saved trigger marks the trap as used: it jumps to the end of the spent phase, so the
        // next server tick raises snapTicks to 181 and removes it. A trap saved mid-hold therefore
        // does not resume holding.
        if (tag.m_128451_(TRIGGER_KEY) != 0) {
            this.snapTicks = HOLD_TICKS + SPENT_TICKS;
            setState(STATE_SPENT);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Armed traps write nothing, which load reads as 0, so they stay armed.
        if (state() != STATE_ARMED) {
            tag.m_128405_(TRIGGER_KEY, 1);
        }
        if (state() == STATE_SPENT) {
            tag.m_128379_(SPEND_KEY, true);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client side only mirrors the synced state into animations and never runs trap logic.
        if (this.m_9236_().f_46443_) {
            if (state() == STATE_SNAPPED && !playedSnap) {
                playedSnap = true;
                clientSnap();
            }
            if (state() == STATE_SPENT && !playedSpend) {
                playedSpend = true;
                triggerAnim("main", "nfspend");
            }
            return;
        }
        if (state() == STATE_ARMED) {
            // Scans for a victim only on every fourth tick of the entity's age.
            if (this.f_19797_ % 4 == 0) {
                findVictim();
            }
            return;
        }

        // Counting starts from the 0 set in trigger, so the first held tick is 1 and the hold
        // lasts until snapTicks reaches 80.
        this.snapTicks++;
        if (state() == STATE_SNAPPED) {
            holdVictim();
            if (snapTicks >= HOLD_TICKS) {
                enterSpent();
            }
        } else if (state() == STATE_SPENT) {
            // Plays the spend sound once, at snapTicks 140, 40 ticks before removal.
            if (snapTicks == HOLD_TICKS + SPENT_TICKS - 40 && spendSound() != null) {
                this.m_9236_().m_5594_(null, this.m_20183_(), spendSound(), SoundSource.BLOCKS, 0.8f, 0.7f);
            }
            if (snapTicks >= HOLD_TICKS + SPENT_TICKS) {
                this.m_146870_();
            }
        }
    }

    private void findVictim() {
        // The zone is the trap's box widened by 0.15 horizontally and 0.1 vertically on each side.
        AABB zone = this.m_20191_().m_82377_(0.15, 0.1, 0.15);
        List<LivingEntity> found = this.m_9236_().m_45976_(LivingEntity.class, zone);
        for (LivingEntity candidate : found) {
            if (candidate instanceof FollowerEntity) {
                continue;
            }
            if (candidate instanceof Player p && (p.m_5833_() || p.m_7500_())) {
                continue;
            }
            if (!candidate.m_6084_()) {
                continue;
            }
            if (candidate.m_20147_()) {
                continue;
            }
            // Skips anything whose feet are more than 0.55 above the trap's base, such as an
            // entity jumping over it.
            if (candidate.m_20191_().f_82289_ > this.m_20186_() + 0.55) {
                continue;
            }
            // Only the first eligible candidate in the list is caught.
            trigger(candidate);
            return;
        }
    }

    /**
     * State goes to SNAPPED and snapTicks resets before the damage and subclass hooks run, so the
     * hooks see a snapped trap; the snap sound, client scare packet and particles follow.
     */
    private void trigger(LivingEntity living) {
        this.caught = living;
        this.snapTicks = 0;
        this.playedSnap = false;
        setState(STATE_SNAPPED);

        DamageSource source = this.m_9236_().m_269111_().m_269264_();
        living.m_6469_(source, snapDamage());
        // Every victim gets this hidden effect for 120 ticks at amplifier 3, whatever the
        // subclass.
        living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 3, false, false));

        applyVictimEffects(living);
        onTriggeredExtra(living);

        if (snapSound() != null) {
            this.m_9236_().m_5594_(null, this.m_20183_(), snapSound(), SoundSource.HOSTILE, 1.6f, 1.0f);
        }
        if (living instanceof ServerPlayer sp) {
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_TRAP, 1.0f), sp);
        }

        if (this.m_9236_() instanceof ServerLevel sl) {
            // The particles take their texture from the block under the trap.
            sl.m_8767_(
                    new BlockParticleOption(ParticleTypes.f_123794_, this.m_9236_().m_8055_(this.m_20183_().m_7495_())),
                    m_20185_(), m_20186_() + 0.1, m_20189_(), 14, 0.35, 0.05, 0.35, 0.05);
        }
    }

    /**
     * On each snapped tick, drops a dead or missing victim but keeps the hold timer running; ends
     * the hold early if the victim is more than 1.6 blocks away on either horizontal axis or 1.2
     * vertically; otherwise damps its motion and deals periodic damage.
     */
    private void holdVictim() {
        LivingEntity living = caught;
        if (living == null || !living.m_6084_()) {
            caught = null;
            return;
        }
        double dx = Math.abs(living.m_20185_() - m_20185_());
        double dz = Math.abs(living.m_20189_() - m_20189_());
        double dy = Math.abs(living.m_20186_() - m_20186_());
        if (dx > 1.6 || dz > 1.6 || dy > 1.2) {
            caught = null;
            enterSpent();
            return;
        }
        // Keeps 15% of the victim's horizontal motion and 30% of its vertical motion each tick.
        living.m_20256_(living.m_20184_().m_82542_(0.15, 0.30, 0.15));
        living.f_19812_ = false;
        living.f_19864_ = true;
        // Damage lands at snapTicks 20, 40, 60 and 80, the last on the same tick the hold ends,
        // because the HOLD_TICKS check in m_8119_ runs after this call.
        if (snapTicks % 20 == 0 && snapTicks > 0) {
            living.m_6469_(this.m_9236_().m_269111_().m_269264_(), 2.0f);
        }
    }

    /**
     * Clears the victim and zeroes the trap's own motion; the spent phase keeps counting from the
     * current snapTicks, so an early release still removes the trap at 180.
     */
    private void enterSpent() {
        this.caught = null;
        setState(STATE_SPENT);
        this.m_20334_(0, 0, 0);
    }

    public boolean isArmed() {
        return state() == STATE_ARMED;
    }

    /**
     * These three overrides return false, so the trap is never pushed and is neither a collision
     * nor a pick target.
     */
    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    /**
     * With no movement emission, the trap makes no step sounds or game events when it moves.
     */
    @Override
    protected Entity.MovementEmission m_142319_() {
        return Entity.MovementEmission.NONE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animCache;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The default predicate always stops, so only triggered animations play; the transition is
        // 2 ticks, and the names here pair with the triggerAnim calls in m_8119_ and clientSnap.
        controllers.add(new AnimationController<>(this, "main", 2, state -> PlayState.STOP)
                .triggerableAnim("nfsnap", RawAnimation.begin().thenPlay(snapAnimationName()))
                .triggerableAnim("nfspend", RawAnimation.begin().thenPlay(spendAnimationName())));
    }
}
