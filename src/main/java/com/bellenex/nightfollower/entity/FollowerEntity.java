package com.bellenex.nightfollower.entity;
import com.bellenex.nightfollower.item.FetishItem;
import com.bellenex.nightfollower.item.HunterMarkItem;
import com.bellenex.nightfollower.network.HeartbeatPacket;
import com.bellenex.nightfollower.network.NFNetwork;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class FollowerEntity extends Monster implements GeoEntity {

    class ReactionGoal extends Goal {
        ReactionGoal() {
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Runs only while reaction ticks remain and a player is set; it takes both movement
            // and looking.
            return FollowerEntity.this.rxTicks > 0 && FollowerEntity.this.rxPlayer != null;
        }

        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public void m_8037_() {
            FollowerEntity.this.tickReaction();
        }
    }

    class VanishGoal extends Goal {
        private VanishGoal() {
            m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return FollowerEntity.this.getMode() == Mode.VANISH;
        }

        @Override
        public void m_8056_() {
            FollowerEntity.this.playVanish(0.7F);
        }

        @Override
        public void m_8037_() {
            FollowerEntity entity = FollowerEntity.this;
            // doVanish fires when the counter passes 20; the counter must start above 20 for this
            // to trigger, and at zero the entity is shown again and returns to watching.
            if (entity.vanishTicks == 20) {
                entity.doVanish();
            }
            if (--entity.vanishTicks <= 0) {
                entity.m_6842_(false);
                entity.setMode(Mode.WATCH);
            }
        }
    }

    public enum Mode {
        WATCH,
        PEEK,
        LURE,
        AMBUSH,
        VANISH,
        DOORKNOCK,
        HIDESEEK,
        HUNT,
        GLASSINV
    }

    public enum Variant {
        OBSERVER,
        HUNTER,
        SEEKER,
        CAVER
    }

    private static final EntityDataAccessor<Integer> DATA_MODE =
        SynchedEntityData.m_135353_(FollowerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
        SynchedEntityData.m_135353_(FollowerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Byte> DATA_CLIMBING =
        SynchedEntityData.m_135353_(FollowerEntity.class, EntityDataSerializers.f_135027_);

    private static final EntityDataAccessor<Byte> DATA_STANCE =
        SynchedEntityData.m_135353_(FollowerEntity.class, EntityDataSerializers.f_135027_);
    public static final byte STANCE_NORMAL = 0;
    public static final byte STANCE_CROUCH = 1;
    public static final byte STANCE_LIE = 2;

    private int spotCooldown;
    private int trapCooldown = 300;

    private int vanishTicks;
    private int unseenTicks;
    private int seenTicks;
    private int watchTicks;
    private int repositionTimer = 40;

    private BlockPos lurePoint;

    private BlockPos treePos;
    private boolean peekingOut;

    private BlockPos knockPos;
    private int knockTicks;

    private int vanishQueue;
    private int goneQueue;

    private BlockPos seekDoor;
    private int seekPhase;
    private int seekCountdown;
    private int seekTicks;
    private int catchCountdown;

    private BlockPos noiseSpot;
    private int noiseTicks;

    private Vec3 lastPlayerPos;
    private int stepNoiseCooldown;
    private boolean houseSeek;

    private int chaseTrapCooldown = 200;
    private int chaseSealCooldown = 400;
    private boolean chaseMusicOn;
    private boolean caverMusicOn;

    private BlockPos invGlass;
    private List<BlockPos> invCluster;
    private BlockPos invInside;
    private BlockPos invOutside;
    private int invPhase = -1;
    private int invTick;
    private int invStrikeAt;
    private int invRetry;
    private boolean invIntoSeek;

    private BlockPos invDoor;
    private BlockPos invDoorOuter;

    private boolean caverHunt;
    private int caverLifeLeft = -1;

    private int grabTicks;

    private Player liftedPlayer;
    private int liftTicks;
    private int liftTotal;
    private int killQueue;
    private boolean liftThrow;
    private int strikeCd;
    private int stompCd;
    private int voiceCd;
    private int stuckTicks;
    private int crawlHold;
    private boolean autoCrawl;

    private static final int RX_BLINK = 0;
    private static final int RX_RETREAT = 1;
    private static final int RX_TREE = 2;
    private static final int RX_STEPIN = 3;
    private static final int RX_GAZE = 4;
    private Player rxPlayer;
    private int rxTicks;
    private int rxType = -1;
    private BlockPos rxTarget;
    private int rxPhase;
    private int rxPeeks;
    private int rxRetry;
    private int gazeTicks;
    private int gazeWarned;
    private int gazeFixPath;
    private boolean gazeNameShown;

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 90.0D)
            .m_22268_(Attributes.f_22279_, 0.30D)
            .m_22268_(Attributes.f_22281_, 5.0D)
            .m_22268_(Attributes.f_22277_, 72.0D)
            .m_22268_(Attributes.f_22278_, 0.6D)
            .m_22268_(Attributes.f_22284_, 4.0D);
    }

    public FollowerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 12;
        this.m_21441_(BlockPathTypes.WATER, -1.0F);
        this.m_21530_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_MODE, Mode.WATCH.ordinal());
        this.f_19804_.m_135372_(DATA_VARIANT, Variant.OBSERVER.ordinal());
        this.f_19804_.m_135372_(DATA_CLIMBING, (byte) 0);
        this.f_19804_.m_135372_(DATA_STANCE, (byte) 0);
    }

    public Mode getMode() {
        // Assumes the synced value is a valid ordinal; load wraps it with floorMod before calling
        // setMode.
        return Mode.values()[this.f_19804_.m_135370_(DATA_MODE)];
    }

    public Variant getVariant() {
        int len = Variant.values().length;
        // floorMod keeps any synced integer, even negative, inside the variant range.
        return Variant.values()[Math.floorMod(this.f_19804_.m_135370_(DATA_VARIANT), len)];
    }

    public void setVariant(Variant v) {
        this.f_19804_.m_135381_(DATA_VARIANT, v.ordinal());
    }

    public Component variantName() {
        return switch (getVariant()) {
            case HUNTER -> Component.m_237115_("entity.nightfollower.hunter");
            case SEEKER -> Component.m_237115_("entity.nightfollower.seeker");
            case CAVER -> Component.m_237115_("entity.nightfollower.caver");
            default -> Component.m_237115_("entity.nightfollower.observer");
        };
    }

    public boolean isClimbingWall() {
        // Only bit 0 of the byte is used; setClimbing keeps the other bits as they are.
        return (this.f_19804_.m_135370_(DATA_CLIMBING) & 1) != 0;
    }

    public void setClimbing(boolean climbing) {
        byte flags = this.f_19804_.m_135370_(DATA_CLIMBING);
        this.f_19804_.m_135381_(DATA_CLIMBING, climbing ? (byte) (flags | 1) : (byte) (flags & ~1));
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
        MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, dataTag);
        // Client-side spawns skip the check; on the server, any player in the level carrying the
        // mark item or the persistent flag turns this spawn into a hunting hunter.
        if (this.m_9236_().f_46443_) return data;
        boolean marked = level.m_6907_()
            .stream().anyMatch(FollowerEntity::isHunterTrigger);
        if (marked) {
            setVariant(Variant.HUNTER);
            setMode(Mode.HUNT);
        }
        return data;
    }

    public static boolean isHunterTrigger(Player player) {
        if (player.getPersistentData().m_128471_("nightfollower_hunter_mark")) return true;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            var st = player.m_150109_().m_8020_(i);
            if (!st.m_41619_() && st.m_41720_() instanceof HunterMarkItem) return true;
        }
        return false;
    }

    @Override
    public boolean m_6147_() {
        return isClimbingWall();
    }

    public byte getStance() {
        return this.f_19804_.m_135370_(DATA_STANCE);
    }

    public void setStance(byte stance) {
        byte old = getStance();
        this.f_19804_.m_135381_(DATA_STANCE, stance);

        // The stance is synced on both sides, but transition animations fire only on the server
        // and only when the stance actually changes.
        if (this.m_9236_().f_46443_ || old == stance) return;
        switch (stance) {
            case STANCE_LIE -> triggerAnim("main", "nflie");
            case STANCE_CROUCH -> triggerAnim("main", "nfcrouch");
            default -> {
                // Returning to normal plays the matching get-up animation for the stance being
                // left.
                if (old == STANCE_LIE) triggerAnim("main", "nfgetup");
                else if (old == STANCE_CROUCH) triggerAnim("main", "nfrise");
            }
        }
    }

    public void setMode(Mode mode) {
        Mode old = getMode();
        this.f_19804_.m_135381_(DATA_MODE, mode.ordinal());
        if (this.m_9236_().f_46443_) return;
        // A scream plays each time ambush is set, even if already ambushing; the peek flash only
        // on entering peek.
        if (mode == Mode.AMBUSH) {
            triggerAnim("main", "scream");
        } else if (mode == Mode.PEEK && old != Mode.PEEK) {
            triggerAnim("main", "peekflash");
        }
    }

    private final AnimatableInstanceCache animCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animCache;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 5, this::mainAnimState)
            .triggerableAnim("scream", RawAnimation.begin()
                .thenPlay("animation.night_follower.stare"))
            .triggerableAnim("peekflash", RawAnimation.begin()
                .thenPlay("animation.night_follower.peekflash"))
            .triggerableAnim("nflie", RawAnimation.begin()
                .thenPlay("animation.night_follower.lie_in")
                .thenLoop("animation.night_follower.lie_loop"))
            .triggerableAnim("nfgetup", RawAnimation.begin()
                .thenPlay("animation.night_follower.getup"))
            .triggerableAnim("nfcrouch", RawAnimation.begin()
                .thenPlay("animation.night_follower.crouch_in")
                .thenLoop("animation.night_follower.crouch_loop"))
            .triggerableAnim("nfrise", RawAnimation.begin()
                .thenPlay("animation.night_follower.crouch_out"))
            .triggerableAnim("nfgrab", RawAnimation.begin()
                .thenPlay("animation.night_follower.grab"))
            .triggerableAnim("nfsmash", RawAnimation.begin()
                .thenPlay("animation.night_follower.smash"))
            .triggerableAnim("nfvault", RawAnimation.begin()
                .thenPlay("animation.night_follower.vault")));
    }

    private PlayState mainAnimState(AnimationState<FollowerEntity> event) {
        // Hunting overrides all other animation choices with run or idle.
        if (getMode() == Mode.HUNT) {
            return event.isMoving()
                ? event.setAndContinue(RawAnimation.begin().thenLoop("animation.night_follower.run"))
                : event.setAndContinue(RawAnimation.begin().thenLoop("animation.night_follower.idle"));
        }
        return switch (getMode()) {
            case AMBUSH -> event.setAndContinue(RawAnimation.begin()
                .thenPlayAndHold("animation.night_follower.ambush"));
            case VANISH -> event.setAndContinue(RawAnimation.begin()
                .thenPlay("animation.night_follower.vanish"));
            case PEEK -> event.isMoving()
                ? event.setAndContinue(RawAnimation.begin().thenLoop("animation.night_follower.walk"))
                : event.setAndContinue(RawAnimation.begin().thenLoop("animation.night_follower.peek"));
            case LURE -> event.setAndContinue(RawAnimation.begin()
                .thenLoop("animation.night_follower.creep"));
            default -> {
                if (isClimbingWall()) {
                    yield event.setAndContinue(RawAnimation.begin()
                        .thenLoop("animation.night_follower.climb"));
                }
                // Seek phases 2 and up use the running loop while moving.
                if (getMode() == Mode.HIDESEEK && seekPhase >= 2 && event.isMoving()) {
                    yield event.setAndContinue(RawAnimation.begin()
                        .thenLoop("animation.night_follower.run"));
                }
                if (getMode() == Mode.WATCH || getMode() == Mode.HIDESEEK || getMode() == Mode.PEEK) {
                    byte stance = getStance();
                    if (stance == STANCE_LIE) {
                        yield event.setAndContinue(RawAnimation.begin()
                            .thenLoop("animation.night_follower.lie_loop"));
                    }
                    if (stance == STANCE_CROUCH) {
                        yield event.isMoving()
                            ? event.setAndContinue(RawAnimation.begin()
                                .thenLoop("animation.night_follower.creep"))
                            : event.setAndContinue(RawAnimation.begin()
                                .thenLoop("animation.night_follower.crouch_loop"));
                    }
                }
                yield event.isMoving()
                    ? event.setAndContinue(RawAnimation.begin().thenLoop("animation.night_follower.walk"))
                    : event.setAndContinue(RawAnimation.begin().thenLoop("animation.night_follower.idle"));
            }
        };
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20398_(0.7F, 1.95F);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128344_("Mode", (byte) getMode().ordinal());
        tag.m_128359_("Variant", getVariant().name());
        tag.m_128405_("TrapCooldown", this.trapCooldown);
        tag.m_128405_("CaverLife", this.caverLifeLeft);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        Mode[] modes = Mode.values();
        if (tag.m_128441_("Mode")) {
            setMode(modes[Math.floorMod(tag.m_128445_("Mode"), modes.length)]);
        }
        if (tag.m_128441_("Variant")) {
            // An unknown variant name falls back to observer instead of failing the load.
            try { setVariant(Variant.valueOf(tag.m_128461_("Variant"))); }
            catch (IllegalArgumentException e) { setVariant(Variant.OBSERVER); }
        }
        // A missing trap cooldown reads as 0; a missing caver life stays at -1.
        this.trapCooldown = tag.m_128451_("TrapCooldown");
        this.caverLifeLeft = tag.m_128441_("CaverLife") ? tag.m_128451_("CaverLife") : -1;
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win; goals sharing a number and flags do not preempt each other.
        this.f_21345_.m_25352_(0, new DoorKnockGoal());
        this.f_21345_.m_25352_(0, new GlassInvadeGoal());
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new VanishGoal());
        this.f_21345_.m_25352_(3, new ReactionGoal());
        this.f_21345_.m_25352_(3, new HunterGoal());
        this.f_21345_.m_25352_(3, new CaveStalkGoal());
        this.f_21345_.m_25352_(4, new AmbushGoal());
        this.f_21345_.m_25352_(5, new LureGoal());
        this.f_21345_.m_25352_(6, new PlaceTrapGoal());
        this.f_21345_.m_25352_(7, new HideSeekGoal());
        this.f_21345_.m_25352_(8, new BehindGoal());
        this.f_21345_.m_25352_(9, new WatchGoal());
        this.f_21345_.m_25352_(10, new WaterAvoidingRandomStrollGoal(this, 0.4D));

    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // These queues count down on both sides before the client check, so a queued vanish fires
        // exactly when the counter hits zero and never when it starts at zero.
        if (vanishQueue > 0 && --vanishQueue == 0) vanish();
        if (goneQueue > 0 && --goneQueue == 0) vanishAndGone();
        if (this.m_9236_().f_46443_) return;
        // A glass invasion mode with no active phase (invPhase below zero, e.g. after loading) is
        // abandoned: back to watching and a vanish three ticks later.
        if (getMode() == Mode.GLASSINV && invPhase < 0) {
            setMode(Mode.WATCH);
            vanishQueue = 3;
            return;
        }

        // Climbing is only wanted while a path is in progress or during an ambush, never while
        // vanishing, and is only set while pressed against a wall.
        boolean wantsClimb =
            (this.m_21573_().m_26572_() || getMode() == Mode.AMBUSH)
                && getMode() != Mode.VANISH;
        setClimbing(wantsClimb && this.f_19862_);

        // crouch while something solid is overhead, stand up again a while after it clears
        boolean blocked = this.m_9236_().m_8055_(this.m_20183_().m_6630_(2)).m_280555_();
        boolean canHide = getMode() != Mode.VANISH && getMode() != Mode.AMBUSH
            && getStance() != STANCE_LIE;
        if (blocked && canHide) {
            // Refreshed every blocked tick, so standing up happens 30 ticks after the last blocked
            // tick, and only for a crouch this code started itself.
            this.crawlHold = 30;
            if (getStance() != STANCE_CROUCH) {
                setStance(STANCE_CROUCH);
                autoCrawl = true;
            }
        } else if (this.crawlHold > 0) {
            this.crawlHold--;
        } else if (getStance() == STANCE_CROUCH && autoCrawl) {
            setStance(STANCE_NORMAL);
            autoCrawl = false;
        }

        // stuck against a wall: hop toward the player, then teleport near them
        Player unstickPlayer = getStalkingPlayer();
        // After 24 stuck ticks it hops toward the player each tick; after 80 it teleports 2 to 5
        // blocks from them and the count restarts.
        if (this.f_19862_ && wantsClimb && unstickPlayer != null) {
            this.stuckTicks++;
            if (this.stuckTicks > 24) {
                Vec3 dir = new Vec3(unstickPlayer.m_20185_() - this.m_20185_(), 0.0,
                    unstickPlayer.m_20189_() - this.m_20189_());
                // Normalising only above a tiny length avoids dividing by near zero when directly
                // under the player.
                if (dir.m_82556_() > 0.01) dir = dir.m_82541_();
                this.m_20334_(dir.f_82479_ * 0.12, 0.32, dir.f_82481_ * 0.12);
            }
            if (this.stuckTicks > 80) {
                this.stuckTicks = 0;
                teleportTowardPlayer(unstickPlayer, 2.0, 5.0);
            }
        } else {
            this.stuckTicks = 0;
        }

        // Invulnerability from a grab is cleared when the counter passes 1, not 0.
        if (this.grabTicks > 0 && --this.grabTicks == 1) {
            this.m_20331_(false);
        }

        // carry the lifted player up in front of its face
        if (this.liftTicks > 0 && this.liftedPlayer != null) {
            this.liftTicks--;
            Player lp = this.liftedPlayer;
            // Dropping the hold when the player is removed, dead, or more than 20 blocks away
            // (squared distance 400) keeps a stale reference from being carried.
            if (lp.m_213877_() || lp.m_21224_() || lp.m_20280_(this) > 400.0) {
                this.liftTicks = 0;
                this.liftedPlayer = null;
            } else {
                // t counts ticks since the lift began; for the first 12 ticks the climb speeds up
                // from 0.02 to about 0.09, holds at 0.09, then eases from 0.09 down to 0.05 over
                // the last 10 ticks.
                int t = this.liftTotal - this.liftTicks;
                double vy;
                if (t < 12) vy = 0.02 + 0.0062 * t;
                else if (this.liftTicks > 10) vy = 0.09;
                else vy = 0.05 + 0.004 * this.liftTicks;
                Vec3 look = this.m_20154_();
                double dx = this.m_20185_() + look.f_82479_ * 1.15 - lp.m_20185_();
                double dz = this.m_20189_() + look.f_82481_ * 1.15 - lp.m_20189_();
                // Horizontal pull toward a point 1.15 blocks in front of the face is proportional
                // to the gap but clamped to 0.12 per tick, so a far player drifts in rather than
                // snapping.
                double vx = Math.max(-0.12, Math.min(0.12, dx * 0.16));
                double vz = Math.max(-0.12, Math.min(0.12, dz * 0.16));
                lp.m_20334_(vx, vy, vz);
                // Marking the player's motion as changed makes the server push the velocity to the
                // client; zeroing fall distance keeps the lift from causing fall damage.
                lp.f_19864_ = true;
                lp.f_19789_ = 0.0F;
                // Particles every fourth tick of the lift.
                if ((t & 3) == 0 && this.m_9236_() instanceof ServerLevel slv) {
                    slv.m_8767_(ParticleTypes.f_123755_, lp.m_20185_(), lp.m_20186_() + 0.1, lp.m_20189_(),
                        2, 0.2, 0.15, 0.2, 0.005);
                }
                // The lift ends on the tick the counter reaches zero, so finishLift runs exactly
                // once per lift.
                if (this.liftTicks == 0) finishLift();
            }
        } else if (this.liftTicks <= 0 && this.liftedPlayer != null) {
            this.liftedPlayer = null;
        }

        // The kill reads liftedPlayer before clearing it, so it must still hold the carried player
        // when the queue runs out; the large damage amount is meant to be lethal.
        if (this.killQueue > 0 && --this.killQueue == 0) {
            Player kp = this.liftedPlayer;
            this.liftedPlayer = null;
            if (kp != null) kp.m_6469_(this.m_269291_().m_269333_(this), 1000.0F);
            vanishAndGone();
        }

        if (spotCooldown > 0) spotCooldown--;
        if (trapCooldown > 0) trapCooldown--;
        if (chaseTrapCooldown > 0) chaseTrapCooldown--;
        if (chaseSealCooldown > 0) chaseSealCooldown--;
        if (voiceCd > 0) voiceCd--;

        Player stalking = getStalkingPlayer();
        // With no stalked player, or one carrying the fetish, non-hunters leave after 200 such
        // ticks in a row; hunters stay.
        if (stalking == null || FetishItem.isCarrying(stalking)) {
            if (getVariant() == Variant.HUNTER) return;
            if (++unseenTicks > 200) {
                vanishAndGone();
            }
            return;
        }

        unseenTicks = 0;
        boolean watched = isWatchedBy(stalking);
        // Being looked at adds one per tick and looking away removes two, so a reaction needs more
        // than 8 net watched ticks.
        seenTicks = watched ? seenTicks + 1 : Math.max(0, seenTicks - 2);
        if (seenTicks > 8 && spotCooldown <= 0 && getMode() != Mode.PEEK) {
            startReaction(stalking);
        }
        // heartbeat grows stronger the closer it is and the more attention the player has drawn
        if (this.f_19797_ % 40 == 0 && this.m_20270_(stalking) < 18.0) {
            float beat = (float) (0.28 + (18.0 - this.m_20270_(stalking)) / 18.0 * 0.58
                + attentionOf(stalking) * 0.03);
            NFNetwork.sendToPlayer(new HeartbeatPacket(Math.min(1.0F, beat)), (ServerPlayer) stalking);
        }
        // In daylight, every 100 ticks, a non-hunter not ambushing or peeking leaves if its spot
        // has brightness above 8.
        if (this.m_9236_().m_46461_() && getVariant() != Variant.HUNTER && getMode() != Mode.AMBUSH
            && getMode() != Mode.PEEK && this.f_19797_ % 100 == 0
            && this.m_9236_().m_46803_(this.m_20183_()) > 8) {
            vanishAndGone();
        }
    }

}
