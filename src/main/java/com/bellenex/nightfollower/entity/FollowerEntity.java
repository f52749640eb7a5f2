/*
 * Runs a stalking monster with four roles (observer, hunter, seeker, caver) and nine modes. Both
 * are kept in synced entity data so the animation controller can pick clips from them. On each
 * tick the entity picks the nearest eligible player, keeps a running stare score and may start a
 * reaction state machine. Prioritized inner goal classes then carry out the active mode: watching,
 * peeking from trees, luring, ambush, door knocking, hide-and-seek, window and house invasion,
 * hunting and cave stalking. Fields such as rxType, invPhase, seekPhase and the lift counters pass
 * state between the tick, the goals and the static spawn helpers. Per-player attention and stare
 * totals live in the player's persistent data, and scares reach ServerPlayer targets as NFNetwork
 * packets.
 */
package com.bellenex.nightfollower.entity;
import com.bellenex.nightfollower.advancement.NFAdvancements;
import com.bellenex.nightfollower.config.NFConfig;
import com.bellenex.nightfollower.effect.NFEffects;
import com.bellenex.nightfollower.hiding.BedHide;
import com.bellenex.nightfollower.item.FetishItem;
import com.bellenex.nightfollower.item.HunterMarkItem;
import com.bellenex.nightfollower.network.AttentionPacket;
import com.bellenex.nightfollower.network.CaverMusicPacket;
import com.bellenex.nightfollower.network.CaverPingPacket;
import com.bellenex.nightfollower.network.ChaseMusicPacket;
import com.bellenex.nightfollower.network.HeartbeatPacket;
import com.bellenex.nightfollower.network.NFNetwork;
import com.bellenex.nightfollower.network.ScarePacket;
import com.bellenex.nightfollower.registry.NFEntities;
import com.bellenex.nightfollower.registry.NFItems;
import com.bellenex.nightfollower.registry.NFSounds;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The stalking entity. It reacts when it catches a player staring at it: screaming, retreating,
 * hiding behind a tree, stepping in, or (observer / seeker) playing the stare game.
 */
public class FollowerEntity extends Monster implements GeoEntity {

    // Holds movement and look while a reaction plays out.
    class ReactionGoal extends Goal {
        /**
         * Registers the MOVE and LOOK flags, so a goal of lower priority that shares either flag
         * cannot run while a reaction holds them.
         */
        ReactionGoal() {
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Active only while a reaction is pending. tickReaction counts rxTicks down, and
         * endReaction zeroes rxTicks and nulls rxPlayer, which is what releases this goal.
         */
        @Override
        public boolean m_8036_() {
            return FollowerEntity.this.rxTicks > 0 && FollowerEntity.this.rxPlayer != null;
        }

        @Override
        public boolean m_8045_() {
            // Uses the same test to keep running, so the goal drops out on the first check after
            // endReaction has cleared the reaction fields.
            return m_8036_();
        }

        @Override
        public void m_8037_() {
            // All reaction logic lives in the outer class. The goal only supplies the per-tick
            // call and holds the control flags while the reaction runs.
            FollowerEntity.this.tickReaction();
        }
    }

    /**
     * Carries out VANISH mode, which vanish() sets: a 30-tick countdown in vanishTicks, a teleport
     * partway through, and a return to WATCH at the end.
     */
    class VanishGoal extends Goal {
        private VanishGoal() {
            // Claims only MOVE, so the look control stays free while the entity vanishes.
            m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Becomes active as soon as the synced mode reads VANISH, which in the shown code only
            // vanish() sets.
            return FollowerEntity.this.getMode() == Mode.VANISH;
        }

        @Override
        public void m_8056_() {
            // Plays the vanish sound once at 0.7 volume when the goal starts. doVanish plays it
            // again at full volume when the teleport happens.
            FollowerEntity.this.playVanish(0.7F);
        }

        @Override
        public void m_8037_() {
            FollowerEntity entity = FollowerEntity.this;
            // vanishTicks starts at 30 and is tested before the decrement, so it reads 20 on the
            // goal's eleventh tick. The teleport and hiding happen then, and the entity stays
            // hidden until the count reaches zero on the thirtieth tick.
            if (entity.vanishTicks == 20) {
                entity.doVanish();
            }
            // At zero the flag that doVanish set with m_6842_(true) is cleared again, and WATCH
            // ends this goal because it only runs in VANISH.
            if (--entity.vanishTicks <= 0) {
                entity.m_6842_(false);
                entity.setMode(Mode.WATCH);
            }
        }
    }

    // ------- authored modes -------
    // Что я делаю.
    public enum Mode {
        /**
         * The ordinal is what DATA_MODE holds and what the tag writer stores as a byte. Reordering
         * or inserting constants changes the meaning of stored and synced values.
         */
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

    // Роль в игре.
    public enum Variant {
        /**
         * Synced by ordinal but saved by name. OBSERVER is the synced default and also the
         * fallback when a saved name matches no constant.
         */
        OBSERVER,
        HUNTER,
        SEEKER,
        CAVER
    }

    /**
     * Holds the ordinal of Mode. getMode indexes Mode.values() with it, so every writer must store
     * a valid ordinal.
     */
    private static final EntityDataAccessor<Integer> DATA_MODE =
        SynchedEntityData.m_135353_(FollowerEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Holds the ordinal of Variant. getVariant wraps it with floorMod, so any integer maps to one
     * of the four roles.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
        SynchedEntityData.m_135353_(FollowerEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Flag byte in which only bit 1 is used, for wall climbing. setClimbing changes that bit and
     * keeps the others as they are.
     */
    private static final EntityDataAccessor<Byte> DATA_CLIMBING =
        SynchedEntityData.m_135353_(FollowerEntity.class, EntityDataSerializers.f_135027_);

    /**
     * Holds one of the three STANCE_ constants. setStance compares the old and new values to
     * choose a transition animation.
     */
    private static final EntityDataAccessor<Byte> DATA_STANCE =
        SynchedEntityData.m_135353_(FollowerEntity.class, EntityDataSerializers.f_135027_);
    public static final byte STANCE_NORMAL = 0;
    public static final byte STANCE_CROUCH = 1;
    public static final byte STANCE_LIE = 2;

    /** ticks until another spot may start a reaction */
    private int spotCooldown;
    /**
     * Gates PlaceTrapGoal. It drops by one per tick, is saved in the tag, and a successful chase
     * trap raises it to at least 200.
     */
    private int trapCooldown = 300;

    /**
     * Countdown for VanishGoal. vanish() sets it to 30, and startAmbush and the invasion starts
     * zero it.
     */
    private int vanishTicks;
    /**
     * Ticks in a row with no stalkable player, or with one carrying the fetish. After 200 of them
     * the entity removes itself, unless it is the HUNTER.
     */
    private int unseenTicks;
    /**
     * Net stare score: one up for each watched tick, two down for each unwatched one, never below
     * zero.
     */
    private int seenTicks;
    /**
     * WatchGoal's count of watched ticks before it switches to LURE. It is reset when that goal
     * stops and after each switch.
     */
    private int watchTicks;
    /**
     * WatchGoal's delay before a teleport when the player is too near or too far. standAndStare
     * sets it just past the vanish delay.
     */
    private int repositionTimer = 40;

    /**
     * Ground spot that LureGoal walks to and makes its sounds from. Null means a new spot must be
     * picked, and the field is cleared when that goal stops.
     */
    private BlockPos lurePoint;

    // Дерево, за которым прячусь (PEEK), иногда выглядываю.
    private BlockPos treePos;
    /**
     * Flipped on every peek cycle in BehindGoal, between stepping out toward the player and
     * tucking in behind the trunk.
     */
    private boolean peekingOut;

    /** Позиция двери, в которую стучит сущность. */
    private BlockPos knockPos;
    /**
     * Ticks of knocking left. beginDoorKnock sets 260, and DoorKnockGoal knocks whenever the count
     * is a multiple of 26.
     */
    private int knockTicks;

    /**
     * Ticks until the tick runs vanish(). Zero means nothing is queued. faceJumpScare and
     * standAndStare set it, and the start methods clear it.
     */
    private int vanishQueue;
    /**
     * Same kind of delay as vanishQueue, but it ends in vanishAndGone, which removes the entity.
     * Only the hide-and-seek catch sets it.
     */
    private int goneQueue;

    // hide-and-seek state
    private BlockPos seekDoor;
    // Фаза игры в прятки: 0 — обратный отсчёт, 1 — ищу в доме.
    private int seekPhase;
    // Обратный отсчёт фазы 0 (пока ты не вошёл).
    private int seekCountdown;
    // Оставшееся время игры в прятки.
    private int seekTicks;
    // Обратный отсчёт поимки.
    private int catchCountdown;

    /**
     * Where the last heard noise came from during hide-and-seek. While noiseTicks is positive, the
     * seeker walks here instead of following its patrol.
     */
    private BlockPos noiseSpot;
    /**
     * setNoise sets this to 90. Any positive value counts as a fresh noise until consumeNoise
     * zeroes it.
     */
    private int noiseTicks;

    // Последняя запомненная позиция игрока.
    // player's last tracked position
    private Vec3 lastPlayerPos;
    // Кулдаун шума от шагов.
    private int stepNoiseCooldown;
    // hide-and-seek held inside a house
    private boolean houseSeek;

    /**
     * Drops by one each tick. tryChaseTrickery drops a trap in the player's path only once this
     * has reached zero.
     */
    private int chaseTrapCooldown = 200;
    /**
     * Same kind of gate for the door slam or web. It is only reset after one of them actually
     * succeeds.
     */
    private int chaseSealCooldown = 400;
    /**
     * Last chase-music state sent, so syncChaseMusic sends a packet only when the state changes.
     */
    private boolean chaseMusicOn;
    /**
     * Last caver-music state sent, used in the same way by syncCaverMusic.
     */
    private boolean caverMusicOn;

    // Glass / house invasion state.
    private BlockPos invGlass;
    /**
     * Glass blocks to remove at the strike, copied into a new list by the start methods so that
     * later changes to the caller's list do not reach it.
     */
    private List<BlockPos> invCluster;
    /**
     * Where phase 3 places the entity after it vaults through the broken window.
     */
    private BlockPos invInside;
    /**
     * Start of the window approach. The entity is also put back here when the player is more than
     * 42 away or the first approach times out.
     */
    private BlockPos invOutside;
    /** Glass-invasion phase; -1 when no invasion is running. */
    private int invPhase = -1;
    /**
     * Ticks spent in the current invasion phase. Every phase change resets it to zero, and all
     * phase timings count from it.
     */
    private int invTick;
    /**
     * invTick at which phase 2 smashes the glass. It is −1 after the strike and before the smash
     * phase arms it.
     */
    private int invStrikeAt;
    /**
     * Number of timed-out approaches in phase 0. The second timeout skips straight to the stare
     * phase.
     */
    private int invRetry;
    // When true the invasion finishes as hide-and-seek.
    private boolean invIntoSeek;

    /**
     * Door used by the house invasion. The window-only starts set it to null, which sends phase 10
     * straight on to phase 0.
     */
    private BlockPos invDoor;
    /**
     * Spot in front of invDoor that phase 10 walks to before phase 11 opens the door.
     */
    private BlockPos invDoorOuter;

    /**
     * Set by startCaverHunt. While it is true, CaveStalkGoal runs the chase branch instead of
     * lurking, and the visit timer is paused.
     */
    private boolean caverHunt;
    // The Caver's remaining visit time in ticks; -1 when not visiting.
    private int caverLifeLeft = -1;
    // The player The Caver's visit was started for.
    private Player caverPlayer;

    // lift length set when the follower grabs the player
    private int grabTicks;

    /**
     * Player being carried by the lift. It is still set on the tick the lift ends, so finishLift
     * and the killQueue step can reach the victim.
     */
    private Player liftedPlayer;
    private int liftTicks;
    /**
     * Length the lift started with, so the tick can work out elapsed time as t = liftTotal −
     * liftTicks for the lift curve.
     */
    private int liftTotal;
    /**
     * The caver's point-blank grab sets this to the lift length of 40. When it reaches zero, the
     * lifted player takes 1000 damage and the entity is removed.
     */
    private int killQueue;
    /**
     * Only hunterStrike sets this. finishLift then flings the victim upward instead of simply
     * letting go.
     */
    private boolean liftThrow;
    /**
     * Number of hunterStrike calls to skip: 40 after a lift, 10 after a plain hit. It only counts
     * down when hunterStrike is called.
     */
    private int strikeCd;
    /**
     * Set by stompShake to 20 × (20..35), that is 400 to 700 ticks, and counted down by
     * HunterGoal.
     */
    private int stompCd;
    /**
     * Spacing for spoken lines. say() is skipped while this is positive, and both say and sayNow
     * set it to 110.
     */
    private int voiceCd;
    /**
     * Ticks spent pressed against a wall while wanting to climb toward a player. It drives the hop
     * and then the teleport.
     */
    private int stuckTicks;
    /**
     * Keeps the automatic crouch for 30 ticks after the overhead block clears.
     */
    private int crawlHold;
    /**
     * Marks a crouch that the overhead check started, so only that crouch is undone automatically
     * and a crouch set by a goal is left alone.
     */
    private boolean autoCrawl;

    /**
     * Reaction kinds stored in rxType. tickReaction dispatches on them, and −1 marks the idle
     * state.
     */
    private static final int RX_SCREAM = 0;
    private static final int RX_RETREAT = 1;
    private static final int RX_TREE = 2;
    private static final int RX_STEPIN = 3;
    private static final int RX_GAZE = 4;
    // ------- adaptive observation: the entity reacts when it catches a player staring -------
    // One random micro-reaction that overrides chase-AI briefly.
    private Player rxPlayer;          // who is being reacted to ; null = idle
    private int rxTicks;              // reaction fallback timer in ticks
    private int rxType = -1;          // -1 idle; 0 scream; 1 retreat; 2 tree-hide; 3 step-in; 4 gaze
    private BlockPos rxTarget;        // retreat / tree perch spot
    private int rxPhase;              // phase of the active reaction
    private int rxPeeks;              // tree-hide peek counter; gaze: unwatched tick counter
    private int rxRetry;              // pathing retry counter; gaze: watched ticks while observing
    // ---- gaze (type 4) ----
    private int gazeTicks;            // watched ticks this encounter
    private int gazeWarned;           // bitmask: 1 far-warn, 2 near-warn, 4 forced-scream done (single-fire)
    private int gazeFixPath;          // ticks since the last path re-acquire
    private boolean gazeNameShown;    // player's name currently shown above its head

    /**
     * Starts from Monster's attribute defaults, overrides six values, and returns the builder for
     * the caller to use.
     */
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
        // Water path type is set to −1 here. beginHideSeek and startHouseSeek use the same call
        // with 0 for the door path types.
        this.m_21441_(BlockPathTypes.WATER, -1.0F);
        this.m_21530_();
    }

    /**
     * Registers the four synced entries with their defaults: WATCH, OBSERVER, no climbing bits and
     * normal stance.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_MODE, Mode.WATCH.ordinal());
        this.f_19804_.m_135372_(DATA_VARIANT, Variant.OBSERVER.ordinal());
        this.f_19804_.m_135372_(DATA_CLIMBING, (byte) 0);
        this.f_19804_.m_135372_(DATA_STANCE, STANCE_NORMAL);
    }

    /**
     * Works only if every writer stores a valid ordinal. setMode stores mode.ordinal(), and the
     * tag reader wraps its byte with floorMod first.
     */
    public Mode getMode() {
        return Mode.values()[this.f_19804_.m_135370_(DATA_MODE)];
    }

    public Variant getVariant() {
        // floorMod keeps the index in 0..3 even for a negative value. For example, −1 maps to 3,
        // which is CAVER.
        int len = Variant.values().length;
        return Variant.values()[Math.floorMod(this.f_19804_.m_135370_(DATA_VARIANT), len)];
    }

    public void setVariant(Variant v) {
        this.f_19804_.m_135381_(DATA_VARIANT, v.ordinal());
    }

    /**
     * One translation key per role. Any role not listed, which in practice is OBSERVER, falls to
     * the observer key.
     */
    public Component variantName() {
        return switch (getVariant()) {
            case HUNTER -> Component.m_237115_("entity.nightfollower.hunter");
            case SEEKER -> Component.m_237115_("entity.nightfollower.seeker");
            case CAVER -> Component.m_237115_("entity.nightfollower.caver");
            default -> Component.m_237115_("entity.nightfollower.observer");
        };
    }

    public boolean isClimbingWall() {
        // Tests only bit 1 of the flag byte.
        return (this.f_19804_.m_135370_(DATA_CLIMBING) & 1) != 0;
    }

    public void setClimbing(boolean climbing) {
        byte flags = this.f_19804_.m_135370_(DATA_CLIMBING);
        // Sets or clears bit 1 and keeps the rest. For example, flags 0b110 with climbing true
        // becomes 0b111.
        this.f_19804_.m_135381_(DATA_CLIMBING, climbing ? (byte) (flags | 1) : (byte) (flags & ~1));
    }

    /**
     * After the parent call, a role check over every player that m_6907_ lists turns this spawn
     * into a HUNTER in HUNT mode when any of them is marked. That includes players far away.
     */
    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
        MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, dataTag);
        // When f_46443_ is set, the parent's data is returned without the role check. The same
        // flag guards the server-only steps in setStance, setMode and the tick.
        if (this.m_9236_().f_46443_) return data;
        boolean marked = level.m_6907_()
            .stream().anyMatch(FollowerEntity::isHunterTrigger);
        if (marked) {
            setVariant(Variant.HUNTER);
            setMode(Mode.HUNT);
        }
        return data;
    }

    /**
     * A player counts as marked through the persistent flag or by holding a HunterMarkItem stack
     * in any slot of m_150109_(). The flag is tested first, so flagged players skip the slot scan.
     */
    public static boolean isHunterTrigger(Player player) {
        if (player.getPersistentData().m_128471_("nightfollower_hunter_mark")) return true;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            var st = player.m_150109_().m_8020_(i);
            // Empty stacks are passed over before the item type test.
            if (!st.m_41619_() && st.m_41720_() instanceof HunterMarkItem) return true;
        }
        return false;
    }

    /**
     * Returns the synced climbing bit. The tick sets that bit only while the entity is in contact
     * (f_19862_) and wants to climb.
     */
    @Override
    public boolean m_6147_() {
        return isClimbingWall();
    }

    public byte getStance() {
        return this.f_19804_.m_135370_(DATA_STANCE);
    }

    /**
     * Stores the new stance in every case, but plays transition clips only when f_19862_...
     * rather, only when f_46443_ is false and the stance actually changes. Leaving LIE plays
     * getup, leaving CROUCH plays rise, and NORMAL to NORMAL plays nothing.
     */
    public void setStance(byte stance) {
        byte old = getStance();
        this.f_19804_.m_135381_(DATA_STANCE, stance);

        if (this.m_9236_().f_46443_ || old == stance) return;
        switch (stance) {
            case STANCE_LIE -> triggerAnim("main", "nflie");
            case STANCE_CROUCH -> triggerAnim("main", "nfcrouch");
            default -> {
                if (old == STANCE_LIE) triggerAnim("main", "nfgetup");
                else if (old == STANCE_CROUCH) triggerAnim("main", "nfrise");
            }
        }
    }

    /**
     * Only two modes carry an entry clip. AMBUSH replays the scream on every call, even when
     * already in AMBUSH, while PEEK flashes only when coming from another mode.
     */
    public void setMode(Mode mode) {
        Mode old = getMode();
        this.f_19804_.m_135381_(DATA_MODE, mode.ordinal());
        if (this.m_9236_().f_46443_) return;
        if (mode == Mode.AMBUSH) {
            triggerAnim("main", "scream");
        } else if (mode == Mode.PEEK && old != Mode.PEEK) {
            triggerAnim("main", "peekflash");
        }
    }

    /**
     * One animation cache per entity instance, created when the field is initialized.
     */
    private final AnimatableInstanceCache animCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animCache;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller named main with a 5-tick transition. mainAnimState picks the looping
        // clip each time it is asked, and the named triggerable clips are fired through
        // triggerAnim on the same controller.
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

    /**
     * Chooses a clip by mode first, then by climbing, hide-and-seek chase, stance and movement.
     * HUNT is handled before the switch, so the hunter shows only the run and idle loops.
     */
    private PlayState mainAnimState(AnimationState<FollowerEntity> event) {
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
                // seekPhase 2 is the hide-and-seek chase, where the seeker runs instead of
                // walking.
                if (getMode() == Mode.HIDESEEK && seekPhase >= 2 && event.isMoving()) {
                    yield event.setAndContinue(RawAnimation.begin()
                        .thenLoop("animation.night_follower.run"));
                }
                // Stance clips apply only in these three modes. Elsewhere a crouched or lying
                // stance falls through to the walk or idle loop.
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

    /**
     * Returns the same 0.7 by 1.95 box for every pose, so crouching and lying change the animation
     * but not the box.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20398_(0.7F, 1.95F);
    }

    /**
     * Writes Mode as an ordinal byte and Variant as its name. invPhase and the hide-and-seek and
     * reaction fields are not written, which is why the tick resets a GLASSINV whose invPhase is
     * −1.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128344_("Mode", (byte) getMode().ordinal());
        tag.m_128359_("Variant", getVariant().name());
        tag.m_128405_("TrapCooldown", this.trapCooldown);
        tag.m_128405_("CaverLife", this.caverLifeLeft);
    }

    /**
     * Reads back the same keys. A missing Mode or Variant keeps the current synced value, and a
     * missing CaverLife reads as −1, meaning no visit.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        Mode[] modes = Mode.values();
        if (tag.m_128441_("Mode")) {
            // floorMod wraps any stored byte into range. For example, 11 with nine modes becomes
            // 2, which is LURE.
            setMode(modes[Math.floorMod(tag.m_128445_("Mode"), modes.length)]);
        }
        if (tag.m_128441_("Variant")) {
            // A saved name that matches no constant falls back to OBSERVER instead of failing the
            // load.
            try { setVariant(Variant.valueOf(tag.m_128461_("Variant"))); }
            catch (IllegalArgumentException e) { setVariant(Variant.OBSERVER); }
        }
        // Read without the presence check that Mode, Variant and CaverLife get.
        this.trapCooldown = tag.m_128451_("TrapCooldown");
        this.caverLifeLeft = tag.m_128441_("CaverLife") ? tag.m_128451_("CaverLife") : -1;
    }

    /**
     * A lower number wins when goals share flags. Door knock and glass invasion come first, and
     * reaction, hunter and cave stalking tie at 3, above ambush, lure, traps, hide-and-seek,
     * peeking and watching. Most goals also test the mode themselves, so the priorities mostly
     * settle overlaps.
     */
    @Override
    protected void m_8099_() {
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

    /**
     * Drains the vanish queues, keeps the climb and crouch flags, moves a lifted player, and runs
     * the delayed kill and the cooldowns. It then scores how long the stalked player stares, sends
     * heartbeats, and removes itself when alone or in daylight.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        // Both queues are drained before the f_46443_ check, so they also count down where that
        // flag is set.
        if (vanishQueue > 0 && --vanishQueue == 0) vanish();
        if (goneQueue > 0 && --goneQueue == 0) vanishAndGone();
        // Everything below is skipped when f_46443_ is set.
        if (this.m_9236_().f_46443_) return;
        // Mode is saved but invPhase is not, so a GLASSINV left with no running phase, after a
        // reload for example, is reset to WATCH with a vanish 3 ticks later.
        if (getMode() == Mode.GLASSINV && invPhase < 0) {
            setMode(Mode.WATCH);
            vanishQueue = 3;
            return;
        }

        // Climbing is wanted while m_26572_ holds or in AMBUSH, and never in VANISH. The climb bit
        // is then only set while f_19862_ also holds, the same contact flag the stuck check below
        // uses.
        boolean wantsClimb =
            (this.m_21573_().m_26572_() || getMode() == Mode.AMBUSH)
                && getMode() != Mode.VANISH;
        setClimbing(wantsClimb && this.f_19862_);

        // crouch while something solid is overhead, stand up again a while after it clears
        boolean blocked = this.m_9236_().m_8055_(this.m_20183_().m_6630_(2)).m_280555_();
        boolean canHide = getMode() != Mode.VANISH && getMode() != Mode.AMBUSH
            && getStance() != STANCE_LIE;
        // While blocked, crawlHold is refilled to 30 on every tick. The stance therefore returns
        // to normal 30 clear ticks after the last blocked one, and only when autoCrawl shows that
        // this check started the crouch.
        if (blocked && canHide) {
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
        // Counts only while in contact, wanting to climb and with a known player. Any other tick
        // resets the count.
        if (this.f_19862_ && wantsClimb && unstickPlayer != null) {
            this.stuckTicks++;
            // After 24 stuck ticks it hops every tick, 0.12 sideways toward the player and 0.32
            // up. On tick 81 the count resets and it teleports 2 to 5 blocks from the player.
            if (this.stuckTicks > 24) {
                Vec3 dir = new Vec3(unstickPlayer.m_20185_() - this.m_20185_(), 0.0,
                    unstickPlayer.m_20189_() - this.m_20189_());
                // The direction is normalized only when it is not near zero, so standing almost
                // exactly level with the player's column gives a straight upward hop.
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

        // grabTicks blocks all damage while positive. The m_20331_ flag that startLift set is
        // cleared when the count drops to 1, one tick before damage is taken again.
        if (this.grabTicks > 0 && --this.grabTicks == 1) {
            this.m_20331_(false);
        }

        // carry the lifted player up in front of its face
        if (this.liftTicks > 0 && this.liftedPlayer != null) {
            this.liftTicks--;
            Player lp = this.liftedPlayer;
            // The lift breaks off, without finishLift, when the player is gone, dead, or more than
            // 400 away by m_20280_.
            if (lp.m_213877_() || lp.m_21224_() || lp.m_20280_(this) > 400.0) {
                this.liftTicks = 0;
                this.liftedPlayer = null;
            } else {
                int t = this.liftTotal - this.liftTicks;
                double vy;
                if (t < 12) vy = 0.02 + 0.0062 * t;
                else if (this.liftTicks > 10) vy = 0.09;
                else vy = 0.05 + 0.004 * this.liftTicks;
                Vec3 look = this.m_20154_();
                double dx = this.m_20185_() + look.f_82479_ * 1.15 - lp.m_20185_();
                double dz = this.m_20189_() + look.f_82481_ * 1.15 - lp.m_20189_();
                double vx = Math.max(-0.12, Math.min(0.12, dx * 0.16));
                double vz = Math.max(-0.12, Math.min(0.12, dz * 0.16));
                lp.m_20334_(vx, vy, vz);
                lp.f_19864_ = true;
                lp.f_19789_ = 0.0F;
                // (t & 3) == 0 gives a particle puff every fourth tick of the lift.
                if ((t & 3) == 0 && this.m_9236_() instanceof ServerLevel slv) {
                    slv.m_8767_(ParticleTypes.f_123755_, lp.m_20185_(), lp.m_20186_() + 0.1, lp.m_20189_(),
                        2, 0.2, 0.15, 0.2, 0.005);
                }
                // finishLift runs on the tick the count hits zero, before the branch that clears
                // liftedPlayer, so a throw still has its victim.
                if (this.liftTicks == 0) finishLift();
            }
        } else if (this.liftTicks <= 0 && this.liftedPlayer != null) {
            this.liftedPlayer = null;
        }

        // The caver sets killQueue and liftTicks to the same 40, and both count in this tick, so
        // the kill lands on the same tick the lift ends. It reads the victim before this block
        // clears liftedPlayer.
        if (this.killQueue > 0 && --this.killQueue == 0) {
            Player kp = this.liftedPlayer;
            this.liftedPlayer = null;
            if (kp != null) kp.m_6469_(this.m_269291_().m_269333_(this), 1000.0F);
            vanishAndGone();
        }

        // These cooldowns drop by one on every tick, whichever goal is active.
        if (spotCooldown > 0) spotCooldown--;
        if (trapCooldown > 0) trapCooldown--;
        if (chaseTrapCooldown > 0) chaseTrapCooldown--;
        if (chaseSealCooldown > 0) chaseSealCooldown--;
        if (voiceCd > 0) voiceCd--;

        // A player who carries the fetish counts as no player at all. After 200 such ticks in a
        // row the entity removes itself, which the HUNTER never does.
        Player stalking = getStalkingPlayer();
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
        // than 8 net watched ticks; a reaction already running is not restarted.
        seenTicks = watched ? seenTicks + 1 : Math.max(0, seenTicks - 2);
        // PEEK is left to BehindGoal. spotCooldown spaces reactions apart even after one has
        // ended.
        if (seenTicks > 8 && spotCooldown <= 0 && getMode() != Mode.PEEK && rxType < 0) {
            startReaction(stalking);
        }
        // heartbeat grows stronger the closer it is and the more attention the player has drawn
        if (this.f_19797_ % 40 == 0 && this.m_20270_(stalking) < 18.0) {
            float beat = (float) (0.28 + (18.0 - this.m_20270_(stalking)) / 18.0 * 0.58
                + attentionOf(stalking) * 0.03);
            NFNetwork.sendToPlayer(new HeartbeatPacket(Math.min(1.0F, beat)), (ServerPlayer) stalking);
        }
        // A check every 100 ticks while m_46461_ holds removes non-hunters outside AMBUSH and PEEK
        // when m_46803_ at their block exceeds 8.
        if (this.m_9236_().m_46461_() && getVariant() != Variant.HUNTER && getMode() != Mode.AMBUSH
            && getMode() != Mode.PEEK && this.f_19797_ % 100 == 0
            && this.m_9236_().m_46803_(this.m_20183_()) > 8) {
            vanishAndGone();
        }
    }

    /**
     * Nearest living, non-spectator, non-creative player within 72 blocks; The Caver stalks the
     * player its visit was started for, however far, while alive, no spectator and in its level.
     */
    public Player getStalkingPlayer() {
        // The caver sticks to its visit player only while that player passes these checks.
        // Otherwise it falls back to the nearest-player scan that the other roles use.
        if (getVariant() == Variant.CAVER && caverPlayer != null && caverPlayer.m_6084_()
                && !caverPlayer.m_5833_() && caverPlayer.m_9236_() == this.m_9236_()) return caverPlayer;
        Player best = null;
        // Compares squared values, so 72 × 72 = 5184 is the 72-block limit and no square root is
        // needed.
        double bestD = 72 * 72.0;
        for (Player p : this.m_9236_().m_6907_()) {
            // Only a strictly smaller value replaces best, so on a tie the earlier player in the
            // list is kept.
            if (p.m_5833_() || p.m_7500_() || !p.m_6084_()) continue;
            double d = p.m_20280_(this);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    /** true if the player has line of sight and looks almost straight at our eyes from within 48 blocks */
    private boolean isWatchedBy(Player p) {
        // Compares the player's view vector with the unit vector from their eyes to the entity's
        // eyes. A dot product above 0.985 is a cone of about 10 degrees either side. The cheap
        // range test runs before the sight test.
        Vec3 look = p.m_20252_(1f);
        Vec3 to = this.m_146892_().m_82546_(p.m_146892_());
        double len = to.m_82553_();
        if (len > 48.0) return false;
        if (!p.m_142582_(this)) return false;
        return look.m_82526_(to.m_82541_()) > 0.985;
    }

    /**
     * Begin a reaction to a player who was caught staring at us. A reaction never interrupts
     * the AMBUSH / VANISH / DOORKNOCK / HIDESEEK / GLASSINV modes.
     */
    private void startReaction(Player p) {
        // The HUNTER only roars and sets a 140-tick cooldown. It never enters a reaction state.
        if (getVariant() == Variant.HUNTER) {
            this.spotCooldown = 140;
            this.m_5496_(NFSounds.AMBUSH.get(), 2.2f, 1.0f);
            return;
        }
        // CAVER: hunt when close, otherwise scurry off into the dark
        if (getVariant() == Variant.CAVER) {
            // Caver cooldown is 100 to 159 ticks. Within 13 it starts the hunt, and farther off it
            // teleports away through scurryIntoDark.
            this.spotCooldown = 100 + f_19796_.m_188503_(60);
            if (this.m_20270_(p) < 13.0) {
                startCaverHunt(p);
            } else {
                scurryIntoDark(p);
            }
            return;
        }
        // OBSERVER & SEEKER: the stare game (reaction type 4)
        if (getVariant() == Variant.OBSERVER || getVariant() == Variant.SEEKER) {
            Mode mode = getMode();
            if (mode == Mode.AMBUSH || mode == Mode.VANISH
                    || mode == Mode.DOORKNOCK || mode == Mode.HIDESEEK
                    || mode == Mode.GLASSINV) return;
            // The stare game gets a 120 to 179 tick cooldown. The name over the head, added below
            // at attention 3 or more, is removed again by clearGazeName when the reaction ends.
            this.spotCooldown = 120 + f_19796_.m_188503_(60);
            this.m_5496_(NFSounds.STARE.get(), 2.5f, 0.55f);
            if (p instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STARE, 0.55f + f_19796_.m_188501_() * 0.15f), sp);
                NFNetwork.sendToPlayer(new AttentionPacket(attentionOf(p), 0.05f), sp);
            }
            // attention 3+: show the player's name above its head
            if (attentionOf(p) >= 3) showGazeName(p);
            this.rxType = RX_GAZE;
            this.rxPlayer = p;
            this.rxPhase = 0; this.rxPeeks = 0; this.rxRetry = 0; this.rxTarget = null;
            this.gazeTicks = 0; this.gazeWarned = 0; this.gazeFixPath = 0;
            // 1400 ticks is only the safety limit. handleGaze normally ends the game much sooner
            // through its own exits.
            this.rxTicks = 1400;
            this.setStance(STANCE_NORMAL);
            this.setMode(Mode.WATCH);
            return;
        }
        // never interrupt a core scare in progress
        Mode mode = getMode();
        if (mode == Mode.AMBUSH || mode == Mode.VANISH
                || mode == Mode.DOORKNOCK || mode == Mode.HIDESEEK
                || mode == Mode.GLASSINV) return;

        this.spotCooldown = 140 + f_19796_.m_188503_(160);
        this.m_5496_(NFSounds.STARE.get(), 2.4f, 0.6f);
        if (p instanceof ServerPlayer sp) {
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STARE, 0.6f + f_19796_.m_188501_() * 0.2f), sp);
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STATIC, 0.4f), sp);
        }

        // ---- roll a reaction; a player closer than 7 blocks always gets the scream ----
        double d = m_20270_(p);
        int spotRoll = f_19796_.m_188503_(100);
        if (spotRoll < 14 || d < 7.0) rxType = RX_SCREAM;    // SCREAM     (14%)
        else if (spotRoll < 55)       rxType = RX_TREE;      // HIDE_TREE  (41%)
        else if (spotRoll < 88)       rxType = RX_RETREAT;   // RETREAT    (33%)
        else                          rxType = RX_STEPIN;    // STEP_IN    (12%)

        rxPlayer = p;
        rxPhase = 0; rxPeeks = 0; rxRetry = 0; rxTarget = null;
        switch (rxType) {
            case RX_RETREAT -> rxTarget = retreatSpot(p);
            case RX_TREE -> { rxTarget = findTreeCover(p); if (rxTarget == null) { rxType = RX_RETREAT; rxTarget = retreatSpot(p); } } // no tree -> fall back to retreat
            case RX_STEPIN -> this.setStance(STANCE_CROUCH);
            default -> {}
        }
        // no retreat spot either -> scream
        if (rxType == RX_RETREAT && rxTarget == null) rxType = RX_SCREAM;

        switch (rxType) {
            case RX_SCREAM -> rxTicks = 22;
            case RX_RETREAT -> rxTicks = 240;
            case RX_TREE -> rxTicks = 300;
            case RX_STEPIN -> rxTicks = 100;
            default -> rxTicks = 100;
        }
    }

    /** Start the stare reaction (type 4) directly, without the spot roll. */
    public void beginGaze(Player p) {
        // Sets up the same state as the stare-game branch of startReaction, but with a flat 100
        // cooldown, no variant or mode check, no packets and no name display.
        this.spotCooldown = 100;
        this.rxType = RX_GAZE;
        this.rxPlayer = p;
        this.rxPhase = 0; this.rxPeeks = 0; this.rxRetry = 0; this.rxTarget = null;
        this.gazeTicks = 0; this.gazeWarned = 0; this.gazeFixPath = 0;
        this.rxTicks = 1400;
        this.setStance(STANCE_NORMAL);
        this.setMode(Mode.WATCH);
        this.m_5496_(NFSounds.STARE.get(), 2.5f, 0.55f);
    }

    /** per-tick state machine driving the active reaction, and the safety timer */
    private void tickReaction() {
        // Called every tick by ReactionGoal. It guards for a missing, dead or overridden target,
        // runs the safety timer, then dispatches on rxType.
        Player p = rxPlayer;
        if (p == null || !p.m_6084_() || getMode() == Mode.AMBUSH) {
            // core scare took over, or nothing to react to: drop the reaction state
            endReaction();
            return;
        }
        // ---- reaction fallback: timer ran out -> vanish ----
        if (--rxTicks <= 0) {
            finishReaction();
            return;
        }
        // Each handler may end the reaction itself through finishReaction, which vanishes, or
        // endReaction, which does not.
        switch (rxType) {
            case RX_SCREAM -> { /* scream: hold still until the timer runs out */ }
            case RX_RETREAT -> handleRetreat(p);
            case RX_TREE -> handleTreeHide(p);
            case RX_STEPIN -> handleStepIn(p);
            case RX_GAZE -> handleGaze(p);
            default -> finishReaction();
        }
    }

    /** RETREAT: walk out to rxTarget; vanish on arrival */
    private void handleRetreat(Player p) {
        boolean looking = isWatchedBy(p);
        // player looked away and we're already far off -> vanish now
        if (!looking && m_20270_(p) > 12.0) {
            finishReaction();
            return;
        }
        if (rxTarget == null) {
            rxTarget = retreatSpot(p);
            if (rxTarget == null) { finishReaction(); return; }
            rxRetry = 0;
        }
        boolean arrived = this.m_20275_(rxTarget.m_123341_() + 0.5, rxTarget.m_123342_() + 0.5, rxTarget.m_123343_() + 0.5) < 2.0 * 2.0;
        if (arrived) {
            finishReaction();
            return;
        }
        if (m_21573_().m_26571_()) {
            rxRetry++;
            if (rxRetry > 3) { finishReaction(); return; }
            this.m_21573_().m_26519_(rxTarget.m_123341_() + 0.5, rxTarget.m_123342_(), rxTarget.m_123343_() + 0.5, 1.0);
        }
    }

    /** HIDE_TREE: walk to a tree perch, then peek at the player from behind it */
    private void handleTreeHide(Player p) {
        if (rxPhase == 0) {
            // player rushed us: no time to hide
            if (m_20270_(p) < 6.0) { finishReaction(); return; }
            if (rxTarget == null) { finishReaction(); return; }
            boolean arrived = this.m_20275_(rxTarget.m_123341_() + 0.5, rxTarget.m_123342_() + 0.5, rxTarget.m_123343_() + 0.5) < 2.0 * 2.0;
            if (arrived) {
                rxPhase = 1;
                this.setMode(Mode.PEEK);
                this.m_21573_().m_26573_();
                this.m_5496_(NFSounds.STARE.get(), 2.0f, 0.85f);
                if (p instanceof ServerPlayer sp) NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STATIC, 0.45f), sp);
            } else if (m_21573_().m_26571_()) {
                rxRetry++;
                if (rxRetry > 3) { finishReaction(); return; }
                this.m_21573_().m_26519_(rxTarget.m_123341_() + 0.5, rxTarget.m_123342_(), rxTarget.m_123343_() + 0.5, 1.15);
            }
            return;
        }
        // phase 1: PEEK -- face the player, no movement
        this.m_21573_().m_26573_();
        this.m_21563_().m_24946_(p.m_20185_(), p.m_20188_(), p.m_20189_());
        // too close: vanish
        if (m_20270_(p) < 5.0) { finishReaction(); return; }
        // a peek every 3 seconds, at most 6
        if (f_19797_ % 60 == 0 && rxPeeks < 6) {
            rxPeeks++;
            this.triggerAnim("main", "peekflash");
            if (p instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STATIC, 0.35f), sp);
                NFNetwork.sendToPlayer(new HeartbeatPacket(0.5f), sp);
            }
        }
        boolean looking = isWatchedBy(p);
        if (looking) {
            // keep peeking while watched, until the fifth peek
            if (rxPeeks >= 5) finishReaction();
        } else {
            // unwatched: vanish after the third peek
            if (rxPeeks >= 3) finishReaction();
        }
    }

    /** STEP_IN: walk to within 3 blocks, freeze & stare, vanish once the player looks away */
    private void handleStepIn(Player p) {
        double d = m_20280_(p);
        if (rxPhase == 0) {
            if (d < 3.0 * 3.0) {
                rxPhase = 1; // closed in: stop and stare
                this.m_21573_().m_26573_();
                return;
            }
            if (m_21573_().m_26571_()) {
                // pick a point 1.8-3.5 blocks toward the player from where we stand
                Vec3 to = p.m_20182_().m_82546_(this.m_20182_());
                Vec3 dir = new Vec3(to.f_82479_, 0, to.f_82481_);
                dir = (dir.m_82556_() < 1.0E-4) ? new Vec3(1, 0, 0) : dir.m_82541_();
                double dist = Math.sqrt(d);
                double step = Math.min(3.5, Math.max(1.8, dist - 2.2));
                BlockPos spot = findGroundNear(this.m_9236_(), this.m_20185_() + dir.f_82479_ * step,
                        this.m_20186_(), this.m_20189_() + dir.f_82481_ * step);
                if (spot == null) { finishReaction(); return; }
                this.m_21573_().m_26519_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, 0.9);
            }
            return;
        }
        // phase 1: STARING -- face the player while watched
        this.m_21573_().m_26573_();
        this.m_21563_().m_24946_(p.m_20185_(), p.m_20188_(), p.m_20189_());
        boolean looking = isWatchedBy(p);
        if (!looking) finishReaction();
    }

    /** end the reaction: a last scare beat, gaze consequences, then vanish */
    private void finishReaction() {
        // Always sends a glitch and a heartbeat and then calls vanish(); as HUNTER, vanish() only
        // clears the vanish counters. Only a stare-game ending also raises attention, may trigger
        // poltergeist and speaks.
        if (rxPlayer instanceof ServerPlayer sp) {
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_GLITCH, 0.7f + f_19796_.m_188501_() * 0.2f), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(0.6f), sp);
        }
        // ---- gaze consequence: +1 attention, poltergeist, and it says "stop" ----
        if (rxType == RX_GAZE && rxPlayer != null && !rxPlayer.m_213877_()) {
            // Attention is raised before poltergeist reads it, so a player at 1 reaches 2 and can
            // already lose torches at this ending.
            addAttention(rxPlayer, 1);
            poltergeist(rxPlayer);
            this.sayNow(NFSounds.SAY_STOP.get(), 2.8f, 0.9f);
            if (rxPlayer instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new AttentionPacket(attentionOf(rxPlayer), -1.0f), sp);
            }
        }
        // endReaction calls clearGazeName again, and the shown flag makes that second call do
        // nothing.
        clearGazeName();
        if (rxType == RX_SCREAM) {
            this.triggerAnim("main", "scream");
        }
        // endReaction runs last, so the rxType checks above still see the type of the reaction
        // that is ending.
        this.vanish();
        endReaction();
    }

    /** reset reaction state to idle (no despawn) */
    private void endReaction() {
        // Serves both quiet aborts and the tail of finishReaction. It does not change the mode, so
        // a LURE or PEEK set by the reaction stays until something else changes it.
        rxPlayer = null;
        rxTicks = 0;
        rxType = -1;
        rxTarget = null;
        rxPhase = 0; rxPeeks = 0; rxRetry = 0;
        gazeTicks = 0; gazeWarned = 0; gazeFixPath = 0;
        clearGazeName();
        this.setStance(STANCE_NORMAL);
    }

    // =====================================================================
    //  THE STARE GAME (reaction type 4). While watched it closes in on the player;
    //  when unwatched it backs off and observes from a distance.
    // =====================================================================

    private void handleGaze(Player p) {
        // a carried fetish ends the gaze at once
        if (FetishItem.isCarrying(p)) { finishReaction(); return; }
        // Looking at or away from the entity decides every branch below. d is taken once per tick
        // for all the distance tests.
        boolean watched = isWatchedBy(p);
        double d = m_20270_(p);
        // Packets need a ServerPlayer. sp stays null otherwise, and every send below is then
        // skipped.
        ServerPlayer sp = p instanceof ServerPlayer s ? s : null;

        // Watched ticks feed both gazeTicks for this encounter and the player's total for the
        // night. Unwatched ticks go into rxPeeks, which the observing phase uses.
        if (watched) {
            gazeTicks++;
            // night-long stare counter: only watched ticks count
            addNightWatch(p, 1);
        } else {
            rxPeeks++; // not watched -> count toward the settle-away/despawn
        }

        // ---- FINALE: 20s of watched time tonight ----
        if (watched && nightWatchOf(p) >= 400) {
            // 400 stare ticks is 20 seconds at 20 ticks per second. The total persists in player
            // data, so several short stares can add up to it.
            gazeFinale(p, sp);
            return;
        }
        // ---- 17s: one last warning -- scream anim, scare beat and the deep gaze sound ----
        if (watched && nightWatchOf(p) >= 340 && (gazeWarned & 4) == 0) {
            // Bit 4 makes the warning fire once per encounter. gazeWarned resets with each
            // reaction, so when a new encounter starts with the total between 340 and 399, the
            // warning fires on its first watched tick.
            gazeWarned |= 4;
            this.triggerAnim("main", "scream");
            if (sp != null) {
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_GLITCH, 0.9f), sp);
                NFNetwork.sendToPlayer(new HeartbeatPacket(0.95f), sp);
            }
            this.m_5496_(NFSounds.OBS_GAZE.get(), 2.4f, 0.5f);
        }

        // Phases: 0 stands and stares, 1 closes in while watched, 2 backs off and observes while
        // unwatched. Phases 1 and 2 can switch back and forth.
        switch (rxPhase) {
            // ---------------- 0: hold still and stare for 26 watched ticks, then walk in ----------------
            case 0 -> {
                this.m_21573_().m_26573_();
                this.m_21563_().m_24946_(p.m_20185_(), p.m_20188_(), p.m_20189_());
                // gazeTicks grows only while watched, so looking away holds this phase rather than
                // moving it on.
                if (gazeTicks >= 26) {
                    rxPhase = 1;
                    gazeFixPath = 0;
                    // ReactionGoal outranks LureGoal on the MOVE flag, so LURE here changes the
                    // animation to the creep loop without starting the lure behaviour.
                    this.setMode(Mode.LURE);
                    this.m_5496_(NFSounds.OBS_GAZE.get(), 1.8f, 0.75f);
                }
            }
            // ---------------- 1: CLOSING -- walk in to ~2 blocks while watched ----------------
            case 1 -> {
                // the moment the player looks away it stops and switches to observing
                if (!watched) {
                    this.m_21573_().m_26573_();
                    this.setMode(Mode.WATCH);
                    rxPhase = 2;
                    // rxPeeks restarts the unwatched count for the observing phase, and a null
                    // rxTarget makes it choose a fresh retreat spot.
                    rxPeeks = 0; rxTarget = null;
                    return;
                }
                this.m_21563_().m_24946_(p.m_20185_(), p.m_20188_(), p.m_20189_());
                // 2.2 blocks is the stopping distance. Beyond it, the walk aims 3.2 short of the
                // player, so the two end up about 2 to 3 blocks apart.
                if (d > 2.2) {
                    // re-path when the path is done or every ~14 ticks, to a point 3.2 blocks short of the player
                    if (m_21573_().m_26571_() || ++gazeFixPath > 14) {
                        gazeFixPath = 0;
                        Vec3 to = p.m_20182_().m_82546_(this.m_20182_());
                        Vec3 dir = new Vec3(to.f_82479_, 0, to.f_82481_);
                        dir = (dir.m_82556_() < 1.0E-4) ? new Vec3(1, 0, 0) : dir.m_82541_();
                        // The point lies on the flat line from the player back toward the entity.
                        // findGroundNear searches 3 blocks above and below the player's height for
                        // ground.
                        BlockPos spot = findGroundNear(this.m_9236_(), p.m_20185_() - dir.f_82479_ * 3.2,
                                p.m_20186_(), p.m_20189_() - dir.f_82481_ * 3.2);
                        if (spot != null) {
                            this.m_21573_().m_26519_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, 0.62);
                        } else {
                            this.m_21573_().m_26573_(); // nowhere to step: hold our spot and stare
                        }
                    }
                } else {
                    this.m_21573_().m_26573_(); // close enough: stand still
                }
                // Each bit makes its sound play once per encounter, even if the player backs away
                // and the entity closes in again.
                if (d < 12.0 && (gazeWarned & 1) == 0) { // first whisper
                    gazeWarned |= 1;
                    this.m_5496_(NFSounds.WHISPER.get(), 1.6f, 0.8f);
                }
                if (d < 7.0 && (gazeWarned & 2) == 0) {  // a breath, up close
                    gazeWarned |= 2;
                    this.m_5496_(NFSounds.BREATH.get(), 1.8f, 0.7f);
                }
                // once a second: send the attention level and the proximity (0 at 18 blocks, 1 at 4)
                if (sp != null && gazeTicks % 20 == 0) {
                    // For example, at 11 blocks prox = (18 − 11) / 14 = 0.5. It clamps to 1 under
                    // 4 blocks and to 0 beyond 18.
                    float prox = (float) Math.max(0.0, Math.min(1.0, (18.0 - d) / 14.0));
                    NFNetwork.sendToPlayer(new AttentionPacket(attentionOf(p), prox), sp);
                }
                // ---- CLOSE: within 5 blocks after 60 watched ticks -> the close scare ----
                if (d < 5.0 && gazeTicks >= 60) {
                    // Both conditions must hold, so a player who walks up early is not touched
                    // until 60 watched ticks have built up.
                    gazeCloseScare(p, sp);
                }
            }
            // ---------------- 2: OBSERVING -- backs off while unwatched, closes back in on a long stare ----------------
            case 2 -> {
                // rxRetry counts watched ticks here. More than 18 sends the entity back to closing
                // in, and any unwatched tick resets the count.
                if (watched) {
                    rxRetry++;
                    this.m_21573_().m_26573_();
                    this.m_21563_().m_24946_(p.m_20185_(), p.m_20188_(), p.m_20189_());
                    // player came close while it watched -> close scare
                    if (d < 4.2) { gazeCloseScare(p, sp); return; }
                    // Holding the stare for 19 ticks in a row while it observes is enough to
                    // restart the approach.
                    if (rxRetry > 18) {
                        // they keep holding the stare -> close back in
                        rxPhase = 1; rxRetry = 0;
                        this.setMode(Mode.LURE);
                        this.m_5496_(NFSounds.OBS_GAZE.get(), 1.8f, 0.7f);
                    }
                } else {
                    rxRetry = 0;
                    // unwatched for 130 ticks and more than 8 blocks away -> vanish
                    if (rxPeeks >= 130 && d > 8.0) { finishReaction(); return; }
                    // The retreat spot is chosen once per observing stretch, 7 to 20 blocks out on
                    // the side of the entity away from the player.
                    if (rxTarget == null) {
                        rxTarget = retreatSpot(p);
                        if (rxTarget == null) { finishReaction(); return; }
                    }
                    // Arrival means within 2 blocks of the spot's block centre; the squared value
                    // is compared with 4.
                    boolean arrived = this.m_20275_(rxTarget.m_123341_() + 0.5, rxTarget.m_123342_() + 0.5, rxTarget.m_123343_() + 0.5) < 2.0 * 2.0;
                    if (arrived) {
                        this.m_21573_().m_26573_();
                        // at the spot and unwatched for over 40 ticks -> vanish
                        if (rxPeeks > 40) { finishReaction(); break; }
                    } else if (m_21573_().m_26571_() || gazeFixPath > 24) {
                        // path done or stale: re-path to the retreat spot
                        gazeFixPath = 0;
                        // gazeFixPath serves here as a path-age counter, so a path older than 24
                        // ticks is refreshed even while still running. The 0.55 speed is slower
                        // than the 0.62 closing walk.
                        m_21573_().m_26519_(rxTarget.m_123341_() + 0.5, rxTarget.m_123342_(), rxTarget.m_123343_() + 0.5, 0.55);
                    } else {
                        gazeFixPath++;
                    }
                }
            }
            default -> finishReaction();
        }
    }

    /** the close scare: scare beat, paralysis, a hit, +1 attention, poltergeist, then vanish */
    private void gazeCloseScare(Player p, @Nullable ServerPlayer sp) {
        // Paralysis and the scare packets are sent only to a ServerPlayer. The hit, the attention
        // increase and the poltergeist apply to any player.
        if (sp != null) {
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_FACE, 1.0f), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0f), sp);
            NFEffects.paralysis(p, 80);
        }
        this.m_5496_(NFSounds.AMBUSH.get(), 3.0f, 0.55f);
        p.m_6469_(this.m_269291_().m_269333_(this), 8.0f); // the touch
        // Attention is raised before poltergeist and the packet read it, so both see the new
        // level.
        addAttention(p, 1);
        poltergeist(p);
        if (sp != null) {
            NFNetwork.sendToPlayer(new AttentionPacket(attentionOf(p), -1.0f), sp);
        }
        clearGazeName();
        // vanish() sets VANISH while endReaction returns the reaction fields to idle, so
        // ReactionGoal stops and VanishGoal takes over.
        this.vanish();
        endReaction();
    }

    /** THE FINALE: 20 stared seconds at one player tonight -> scare, hit, then gone for good */
    private void gazeFinale(Player p, @Nullable ServerPlayer sp) {
        // reset the counter immediately so it never fires twice
        setNightWatch(p, 0);
        // Attention rises before the closing packet reads it, so the client receives the raised
        // level.
        addAttention(p, 1);
        this.m_5496_(NFSounds.OBS_FINAL.get(), 2.8f, 0.85f);
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20188_(), this.m_20189_(),
                    26, 0.4, 0.8, 0.4, 0.02);
        }
        if (sp != null) {
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_FACE, 1.0f), sp);
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_GLITCH, 1.0f), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0f), sp);
            NFEffects.paralysis(p, 90);
            // Unlike the close scare, the finale's hit and paralysis sit inside the ServerPlayer
            // branch.
            p.m_6469_(this.m_269291_().m_269333_(this), 10.0f);
            NFNetwork.sendToPlayer(new AttentionPacket(attentionOf(p), -1.0f), sp);
        }
        clearGazeName();
        // Ends in removal rather than vanish(), so this follower does not come back after the
        // finale.
        this.vanishAndGone();
    }

    // ---- attention pools ---------------------------------------------------
    //  Two per-player counters kept in the player's persistent data:
    //  • attention (0..5);
    //  • night-watch = stared-at ticks (capped at 600), driving the 20s finale and the 17s warning.

    public static int attentionOf(Player p) {
        // Clamped on read as well as on write, so any stored value reads within 0..5.
        return Math.max(0, Math.min(5, p.getPersistentData().m_128451_("nf_attention")));
    }

    public static void addAttention(Player p, int delta) {
        // For example, attention 5 plus 1 stays 5, and 0 minus 1 stays 0.
        int v = Math.max(0, Math.min(5, attentionOf(p) + delta));
        p.getPersistentData().m_128405_("nf_attention", v);
    }

    /** stared-at ticks accumulated so far (reset by the finale) */
    public static int nightWatchOf(Player p) {
        // Floored at zero on read, but only addNightWatch applies the 600 cap.
        return Math.max(0, p.getPersistentData().m_128451_("nf_nightwatch"));
    }

    public static void addNightWatch(Player p, int ticks) {
        // Capped at 600, well above the finale threshold of 400, which resets the total to zero
        // when it fires.
        p.getPersistentData().m_128405_("nf_nightwatch", Math.min(600, nightWatchOf(p) + ticks));
    }

    public static void setNightWatch(Player p, int v) {
        // Negative values are stored as zero.
        p.getPersistentData().m_128405_("nf_nightwatch", Math.max(0, v));
    }

    // ---- name above the head -----------------------------------------------

    /** show the target player's name as our visible custom name */
    public void showGazeName(Player p) {
        // The flag stops the name being applied twice and lets clearGazeName skip its work when no
        // name is shown. The player's name is copied as plain text.
        if (gazeNameShown) return;
        gazeNameShown = true;
        this.m_6593_(Component.m_237113_(p.m_7755_().getString()));
        this.m_20340_(true);
    }

    /** hide the name again */
    public void clearGazeName() {
        // Does nothing when no name is shown, so finishReaction and endReaction can both call it.
        if (!gazeNameShown) return;
        gazeNameShown = false;
        this.m_6593_(null);
        this.m_20340_(false);
    }

    // Snuffs torches near the player — or, failing that, knocks the off-hand item away.
    // Needs Watcher attention of at least 2; the item drop needs 3.
    private void poltergeist(net.minecraft.world.entity.player.Player player) {
        // Runs only at attention 2 or more, and then only 60% of the time. Snuffing torches is
        // tried first, and the off-hand drop only when no torch went out.
        int attention = attentionOf(player);
        if (attention < 2 || f_19796_.m_188501_() > 0.6F) return;
        int broken = 0;
        net.minecraft.core.BlockPos center = player.m_20183_();
        // Scans x and z ±7 and y −2..+3 around the player's block. Each TorchBlock found goes out
        // on a coin flip, and the scan stops after three.
        for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.m_121940_(
                center.m_7918_(-7, -2, -7), center.m_7918_(7, 3, 7))) {
            net.minecraft.world.level.block.state.BlockState state = m_9236_().m_8055_(p);
            if (!(state.m_60734_() instanceof net.minecraft.world.level.block.TorchBlock)) continue;
            if (!f_19796_.m_188499_()) continue;
            m_9236_().m_7471_(p, false);
            if (m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123762_, p.m_123341_() + 0.5, p.m_123342_() + 0.4,
                        p.m_123343_() + 0.5, 7, 0.12, 0.18, 0.12, 0.01);
            }
            if (++broken >= 3) break;
        }
        boolean threw = false;
        // Needs attention 3 or more, no snuffed torch and a 40% roll. An off-hand stack that
        // matches Items.f_42747_ is left alone.
        if (broken == 0 && attention >= 3 && f_19796_.m_188501_() < 0.4F) {
            net.minecraft.world.item.ItemStack held = player.m_21206_();
            if (!held.m_41619_() && !held.m_150930_(net.minecraft.world.item.Items.f_42747_)) {
                // The off-hand slot is replaced before the same stack object goes into the drop,
                // so the item is moved rather than copied.
                player.m_21008_(net.minecraft.world.InteractionHand.OFF_HAND,
                        net.minecraft.world.item.ItemStack.f_41583_);
                net.minecraft.world.entity.item.ItemEntity drop = new net.minecraft.world.entity.item.ItemEntity(
                        m_9236_(), player.m_20185_(), player.m_20186_() + 0.4, player.m_20189_(), held);
                drop.m_32010_(60);
                m_9236_().m_7967_(drop);
                if (m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123755_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                            5, 0.2, 0.2, 0.2, 0.01);
                }
                threw = true;
            }
        }
        // The sound and the scare play only when a torch went out or an item was knocked away.
        if (broken > 0 || threw) {
            m_5496_(NFSounds.OBS_POLT.get(), 1.9F, 1.0F);
            if (player instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STATIC, 0.55F), sp);
                NFNetwork.sendToPlayer(new HeartbeatPacket(0.75F), sp);
            }
        }
    }

    // Looks for a tree (or a two-high solid column) 4..15 blocks from the player and
    // returns a ground spot beside it.
    @Nullable
    private BlockPos findTreeCover(net.minecraft.world.entity.player.Player player) {
        net.minecraft.core.BlockPos self = m_20183_();
        for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.m_121940_(
                self.m_7918_(-10, -1, -10), self.m_7918_(10, 2, 10))) {
            net.minecraft.world.level.block.state.BlockState trunk = m_9236_().m_8055_(p);
            net.minecraft.world.level.block.state.BlockState top = m_9236_().m_8055_(p.m_7494_());
            boolean isTree = (trunk.m_204336_(net.minecraft.tags.BlockTags.f_13106_)
                    && top.m_204336_(net.minecraft.tags.BlockTags.f_13106_))
                    || (trunk.m_60804_(m_9236_(), p) && top.m_60804_(m_9236_(), p.m_7494_()));
            if (!isTree) continue;
            double playerDist = player.m_20275_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
            if (playerDist < 16.0 || playerDist > 225.0) continue; // 4..15 blocks
            net.minecraft.world.phys.Vec3 away = net.minecraft.world.phys.Vec3.m_82512_(p).m_82546_(player.m_20182_());
            net.minecraft.world.phys.Vec3 flat = new net.minecraft.world.phys.Vec3(away.f_82479_, 0.0, away.f_82481_);
            if (flat.m_82556_() < 1.0E-4) flat = new net.minecraft.world.phys.Vec3(1, 0, 0);
            else flat = flat.m_82541_();
            net.minecraft.core.BlockPos cand = net.minecraft.core.BlockPos.m_274561_(
                    p.m_123341_() + 0.5 - flat.f_82479_ * 1.8, p.m_123342_(),
                    p.m_123343_() + 0.5 - flat.f_82481_ * 1.8);
            net.minecraft.core.BlockPos ground = findGroundNear(m_9236_(),
                    cand.m_123341_() + 0.3, p.m_123342_(), cand.m_123343_() + 0.3);
            if (ground != null) return ground;
        }
        return null;
    }

    // A backward hop: a spot on the far side from the player, roughly seven to twenty
    // blocks away, shifted a random amount to one side, still on solid ground.
    @Nullable
    private BlockPos retreatSpot(net.minecraft.world.entity.player.Player player) {
        // Candidates lie on the flat line from the player through the entity. Tries step outward:
        // 7–10, 9–12 and so on up to 17–20 blocks. The first with ground within 3 of the entity's
        // height wins.
        net.minecraft.world.phys.Vec3 away = m_20182_().m_82546_(player.m_20182_());
        net.minecraft.world.phys.Vec3 flat = new net.minecraft.world.phys.Vec3(away.f_82479_, 0.0, away.f_82481_);
        // When the two share x and z, the direction defaults to +x.
        if (flat.m_82556_() < 1.0E-4) flat = new net.minecraft.world.phys.Vec3(1, 0, 0);
        flat = flat.m_82541_();
        net.minecraft.world.phys.Vec3 side = new net.minecraft.world.phys.Vec3(-flat.f_82481_, 0.0, flat.f_82479_);

        // The sideways shift, up to ±3 along the perpendicular vector side, is rolled once, so all
        // six tries lie on one parallel line.
        double sideMag = (f_19796_.m_188500_() - 0.5) * 6.0;
        for (int i = 0; i < 6; i++) {
            double dist = 7.0 + i * 2.0 + f_19796_.m_188500_() * 3.0;
            net.minecraft.core.BlockPos ground = findGroundNear(m_9236_(),
                    m_20185_() + flat.f_82479_ * dist + side.f_82479_ * sideMag, m_20186_(),
                    m_20189_() + flat.f_82481_ * dist + side.f_82481_ * sideMag);
            if (ground != null) return ground;
        }
        return null;
    }

    public void vanish() {
        // The HUNTER does not enter VANISH. Instead any queued or running vanish is cancelled and
        // its mode is left alone.
        if (getVariant() == Variant.HUNTER) {
            // The Hunter does not vanish.
            vanishTicks = 0;
            vanishQueue = 0;
            return;
        }
        vanishTicks = 30;
        // The stance goes back to normal first, so the entity never enters VANISH lying or
        // crouched.
        setStance(STANCE_NORMAL);
        setMode(Mode.VANISH);
    }

    /**
     * Starts the glass invasion at phase 0: places the entity at {@code outsideSpot}
     * facing {@code glass} and records the cluster to shatter and the inside and
     * outside spots.
     */
    public void startGlassInvade(BlockPos glass, java.util.List<BlockPos> cluster,
                                 BlockPos insideSpot, BlockPos outsideSpot,
                                 net.minecraft.world.entity.player.Player player) {
        // A second start during a running invasion is ignored, so the first run keeps its spots
        // and cluster.
        if (invPhase >= 0) return;
        invIntoSeek = false;
        invDoor = null;
        invDoorOuter = null;
        invGlass = glass.m_7949_();
        invCluster = new java.util.ArrayList<>();
        for (BlockPos p : cluster) invCluster.add(p.m_7949_());
        invInside = insideSpot.m_7949_();
        invOutside = outsideSpot.m_7949_();
        invPhase = 0;
        invTick = 0;
        invStrikeAt = -1;
        invRetry = 0;
        // Pending vanishes and any reaction type are cleared so nothing pulls the entity out of
        // GLASSINV mid-sequence.
        vanishQueue = 0;
        vanishTicks = 0;
        rxType = -1;
        setStance(STANCE_NORMAL);
        setMode(Mode.GLASSINV);
        // Made visible again in case an earlier doVanish had hidden it.
        m_6842_(false);
        m_21573_().m_26573_();
        // Placed outside, facing the glass.
        m_7678_(outsideSpot.m_123341_() + 0.5, outsideSpot.m_123342_(),
                outsideSpot.m_123343_() + 0.5, m_146908_(), 0);
        m_21563_().m_24946_(glass.m_123341_() + 0.5, glass.m_123342_() + 0.5,
                glass.m_123343_() + 0.5);
        m_5496_(NFSounds.BREATH.get(), 1.6F, 0.5F);
        if (player instanceof ServerPlayer sp) {
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_SILHOUETTE, 0.75F), sp);
            NFNetwork.sendToPlayer(new com.bellenex.nightfollower.network.AttentionPacket(
                    attentionOf(player), 0.05F), sp);
        }
    }

    /**
     * Same as the glass invasion, but finishing as hide-and-seek.
     */
    public void startWindowOnlyInvade(BlockPos glass, java.util.List<BlockPos> cluster,
                                      BlockPos insideSpot, BlockPos outsideSpot,
                                      net.minecraft.world.entity.player.Player player) {
        startGlassInvade(glass, cluster, insideSpot, outsideSpot, player);
        // Set after the start call, so even when an invasion was already running, this switches
        // that run's ending to hide-and-seek.
        invIntoSeek = true;
    }

    /**
     * Starts the house invasion at phase 10, by way of the door, finishing as
     * hide-and-seek.
     */
    public void startHouseInvade(BlockPos door, BlockPos doorOuter, BlockPos glass,
                                 java.util.List<BlockPos> cluster, BlockPos insideSpot,
                                 BlockPos outsideSpot, net.minecraft.world.entity.player.Player player) {
        // Same guard and resets as the window start, but it begins at phase 10 by the door, does
        // not teleport, and always ends in hide-and-seek.
        if (invPhase >= 0) return;
        invDoor = door.m_7949_();
        invDoorOuter = doorOuter.m_7949_();
        invIntoSeek = true;
        invGlass = glass.m_7949_();
        invCluster = new java.util.ArrayList<>();
        for (BlockPos p : cluster) invCluster.add(p.m_7949_());
        invInside = insideSpot.m_7949_();
        invOutside = outsideSpot.m_7949_();
        invPhase = 10;
        invTick = 0;
        invStrikeAt = -1;
        invRetry = 0;
        vanishQueue = 0;
        vanishTicks = 0;
        rxType = -1;
        setStance(STANCE_NORMAL);
        setMode(Mode.GLASSINV);
        m_6842_(false);
        m_21573_().m_26573_();
        m_5496_(NFSounds.BREATH.get(), 1.5F, 0.48F);
        sayNow(NFSounds.SAY_OPEN.get(), 2.8F, 0.9F);
        if (player instanceof ServerPlayer sp) {
            NFAdvancements.award(sp, "nf_door_knock");
            NFNetwork.sendToPlayer(new com.bellenex.nightfollower.network.AttentionPacket(
                    attentionOf(player), 0.05F), sp);
        }
    }

    private void breakGlassAndEffects(net.minecraft.world.entity.player.Player player) {
        // Does nothing when f_46443_ is set. Each non-air cluster block gets level event 2001 with
        // its state id and is then removed; blocks already empty are skipped.
        if (m_9236_().f_46443_) return;
        if (m_9236_() instanceof ServerLevel sl && invCluster != null) {
            for (BlockPos p : invCluster) {
                net.minecraft.world.level.block.state.BlockState st = m_9236_().m_8055_(p);
                if (st.m_60795_()) continue;
                m_9236_().m_46796_(2001, p, net.minecraft.world.level.block.Block.m_49956_(st));
                m_9236_().m_7471_(p, false);
            }
            // Shards scattering outward from the breach — they sell the impact.
            sl.m_8767_(ParticleTypes.f_123796_, invGlass.m_123341_() + 0.5,
                    invGlass.m_123342_() + 0.5, invGlass.m_123343_() + 0.5, 14, 0.35, 0.45, 0.35, 0.08);
        }
        // The sounds play at the entity's position rather than at the glass.
        m_9236_().m_5594_(null, m_20183_(), NFSounds.GLASS_SMASH.get(),
                net.minecraft.sounds.SoundSource.HOSTILE, 3.4F, 1.0F);
        m_9236_().m_5594_(null, m_20183_(), net.minecraft.sounds.SoundEvents.f_11983_,
                net.minecraft.sounds.SoundSource.HOSTILE, 1.7F, 0.9F);
        m_9236_().m_5594_(null, m_20183_(), net.minecraft.sounds.SoundEvents.f_11983_,
                net.minecraft.sounds.SoundSource.HOSTILE, 1.2F, 1.3F);
        // The effect lasts 90 ticks and is applied to any player, not only a ServerPlayer.
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19610_, 90, 0, false, false));
        if (player instanceof ServerPlayer sp) {
            NFAdvancements.award(sp, "nf_glass");
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_KNOCK, 1.0F), sp);
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_GLITCH, 0.65F), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0F), sp);
        }
    }

    /** Turns this entity into The Hunter. */
    public void becomeHunter(net.minecraft.world.entity.player.Player player) {
        // Runs once: an existing HUNTER is left as it is. Clearing the vanish counters means a
        // queued vanish cannot interrupt the new hunt, and HUNT mode lets HunterGoal take over.
        if (getVariant() == Variant.HUNTER) return;
        setVariant(Variant.HUNTER);
        m_6842_(false); // visible again
        vanishQueue = 0;
        vanishTicks = 0;
        setMode(Mode.HUNT);
        m_5496_(NFSounds.AMBUSH.get(), 2.6F, 0.75F);
        if (player instanceof ServerPlayer sp) {
            NFAdvancements.award(sp, "nf_hunter_mode");
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_GLITCH, 1.0F), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0F), sp);
        }
    }

    // ----- The Hunter: lift -------------------------------------------------------

    public void startLift(net.minecraft.world.entity.player.Player player, int durationTicks) {
        // A dead or null player is ignored. The lift itself happens in the tick, which moves the
        // player each tick until liftTicks runs out.
        if (player == null || player.m_21224_()) return;
        this.liftedPlayer = player;
        this.liftTicks = durationTicks;
        this.liftTotal = durationTicks;
        // The seize paralyzes; the effect outlasts the lift by a little margin.
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                com.bellenex.nightfollower.effect.NFEffects.PARALYSIS.get(), durationTicks + 40, 0, false, false));
        // The grab clip plays and navigation stops, so the entity holds its ground while the tick
        // carries the player. Paralysis lasts 40 ticks longer than the lift.
        triggerAnim("main", "nfgrab");
        this.m_21573_().m_26573_();
        this.m_20331_(true);
        if (player instanceof ServerPlayer sp) {
            NFAdvancements.award(sp, "nf_lifted");
        }
    }

    private void finishLift() {
        // Called from the tick when liftTicks reaches zero. Without liftThrow it only clears the
        // m_20331_ flag, so caver and hide-and-seek lifts just end.
        this.m_20331_(false);
        if (!liftThrow) return;
        liftThrow = false;
        net.minecraft.world.entity.player.Player victim = liftedPlayer;
        if (victim == null || victim.m_213877_() || victim.m_21224_()) return;
        sayNow(NFSounds.SAY_MINE.get(), 3.0F, 0.8F);
        // Throws the player straight up at 1.75 with up to ±0.2 random sideways drift.
        victim.m_20334_((f_19796_.m_188500_() - 0.5) * 0.4, 1.75, (f_19796_.m_188500_() - 0.5) * 0.4);
        victim.f_19864_ = true;
        victim.f_19789_ = 0.0F;
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123796_, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                    18, 0.5, 0.5, 0.5, 0.05);
        }
        this.m_5496_(NFSounds.ROAR.get(), 2.2F, 0.5F);
        if (victim instanceof ServerPlayer sp) {
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_TRAP, 0.8F), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0F), sp);
        }
    }

    public void hunterStrike(net.minecraft.world.entity.player.Player player) {
        // HunterGoal calls this on every tick within range, so strikeCd counts in-range ticks. For
        // example, 40 after a lift means 40 such ticks before the next strike.
        if (player.m_21224_()) return;
        if (strikeCd > 0) {
            strikeCd--;
            return;
        }
        // No new strike while a lift or a pending kill is running.
        if (isLifting() || killQueue > 0) return;
        // The Hunter either lifts and throws or attacks outright, half the time each.
        if (f_19796_.m_188501_() < 0.5F) {
            strikeCd = 40;
            liftThrow = true;
            startLift(player, 26);
            m_5496_(NFSounds.ROAR.get(), 3.0F, 0.7F);
            if (player instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_CAVE_ROAR, 1.0F), sp);
                NFNetwork.sendToPlayer(new HeartbeatPacket(1.0F), sp);
            }
        } else {
            strikeCd = 10;
            // A plain hit goes through the overridden attack below, which adds the effect and the
            // grab packet.
            this.m_7327_(player);
        }
    }

    // ----- The Hunter: stomp-shake ----------------------------------------------------

    public void stompShake(net.minecraft.world.entity.player.Player player) {
        if (player.m_21224_()) return;
        // Cooldown of 400 to 700 ticks: 20 × (20 + 0..15).
        stompCd = 20 * (20 + f_19796_.m_188503_(16));
        player.m_20334_((f_19796_.m_188500_() - 0.5) * 0.35, 1.05, (f_19796_.m_188500_() - 0.5) * 0.35);
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
        // Loose surface blocks around the player are thrown up as falling blocks on the
        // server, so every client sees them.
        if (m_9236_() instanceof ServerLevel sl) {
            // Collects up to 18 surface blocks, in scan order, within ±3 horizontally and ±1
            // vertically of the block under the player. Each must have air above it.
            java.util.List<net.minecraft.core.BlockPos> loose = new java.util.ArrayList<>();
            net.minecraft.core.BlockPos feet = player.m_20183_().m_7495_();
            for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.m_121940_(
                    feet.m_7918_(-3, -1, -3), feet.m_7918_(3, 1, 3))) {
                net.minecraft.world.level.block.state.BlockState st = m_9236_().m_8055_(p);
                if (st.m_60795_() || !st.m_280555_() || st.m_155947_()) continue;
                if (!m_9236_().m_8055_(p.m_7494_()).m_60795_()) continue; // surface only
                loose.add(p.m_7949_());
                if (loose.size() >= 18) break;
            }
            int thrown = 0;
            // Picks at random from those and throws up to 8. Each is removed and respawned as a
            // falling block with 0.55 to 0.85 upward speed and a little drift.
            while (!loose.isEmpty() && thrown < 8) {
                net.minecraft.core.BlockPos p = loose.remove(f_19796_.m_188503_(loose.size()));
                net.minecraft.world.level.block.state.BlockState st = m_9236_().m_8055_(p);
                if (st.m_60795_()) continue;
                m_9236_().m_7471_(p, false);
                net.minecraft.world.entity.item.FallingBlockEntity fb =
                        net.minecraft.world.entity.item.FallingBlockEntity.m_201971_(m_9236_(), p, st);
                fb.m_20334_((f_19796_.m_188500_() - 0.5) * 0.22, 0.55 + f_19796_.m_188500_() * 0.3,
                        (f_19796_.m_188500_() - 0.5) * 0.22);
                m_9236_().m_7967_(fb);
                thrown++;
            }
            // Dust rising from the cracks.
            sl.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() - 0.4,
                    player.m_20189_(), 26, 2.6, 0.3, 2.6, 0.02);
        }
        this.m_9236_().m_5594_(null, m_20183_(), net.minecraft.sounds.SoundEvents.f_11913_,
                net.minecraft.sounds.SoundSource.HOSTILE, 1.6F, 0.6F);
        this.m_5496_(NFSounds.KNOCK.get(), 2.4F, 0.5F);
        if (player instanceof ServerPlayer sp) {
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_KNOCK, 1.0F), sp);
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_GLITCH, 0.55F), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0F), sp);
        }
    }

    public boolean isLifting() { return liftTicks > 0; }

    void trimCatch(int ticks) {
        // Can only shorten. phaseChase trims the 60-tick catch to 50 so that it ends along with
        // the 50-tick lift.
        if (catchCountdown > ticks) catchCountdown = ticks;
    }

    private void vanishAndGone() {
        // Music is switched off first, while getStalkingPlayer can still find the player to send
        // the packets to. Removal comes last.
        syncChaseMusic(getStalkingPlayer(), false);
        if (getVariant() == Variant.CAVER) {
            syncCaverMusic(null, false);
            if (getStalkingPlayer() instanceof ServerPlayer sp) {
                // Dismiss the radar ping too.
                NFNetwork.sendToPlayer(new CaverPingPacket(-1.0F), sp);
            }
        }
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20188_(), m_20189_(),
                    22, 0.4, 0.7, 0.4, 0.02);
        }
        m_5496_(NFSounds.VANISH.get(), 1.0F, 0.5F);
        // Removed for good.
        m_146870_();
    }

    void syncChaseMusic(net.minecraft.world.entity.player.Player player, boolean on) {
        // Repeat calls with the same state send nothing. A null player falls back to the stalked
        // one, and no packet goes out unless the target is a ServerPlayer.
        if (chaseMusicOn == on) return;
        chaseMusicOn = on;
        net.minecraft.world.entity.player.Player p =
                player != null ? player : getStalkingPlayer();
        if (p instanceof ServerPlayer sp) NFNetwork.sendToPlayer(new ChaseMusicPacket(on), sp);
    }

    void syncCaverMusic(net.minecraft.world.entity.player.Player player, boolean on) {
        if (caverMusicOn == on) return;
        caverMusicOn = on;
        net.minecraft.world.entity.player.Player p =
                player != null ? player : getStalkingPlayer();
        if (p instanceof ServerPlayer sp) NFNetwork.sendToPlayer(new CaverMusicPacket(on), sp);
    }

    /** Starts a visit of The Caver and its music. */
    public void startCaverVisit(net.minecraft.world.entity.player.Player player) {
        // CaveStalkGoal counts this down, pausing during a hunt or lift, and startCaverHunt sets
        // it to −1.
        caverLifeLeft = 600; // 30 seconds of roaming
        caverPlayer = player;
        syncCaverMusic(player, true);
    }

    private void doVanish() {
        // VanishGoal calls this partway through. The entity tries to teleport 22 to 40 blocks from
        // the stalked player, and is hidden afterwards whether or not a spot was found.
        if (m_9236_() instanceof ServerLevel sl) {
            // Smoke puff where it disappears.
            sl.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20188_(), m_20189_(),
                    16, 0.3, 0.6, 0.3, 0.02);
        }
        m_5496_(NFSounds.VANISH.get(), 1.0F, 0.5F);
        teleportNearTarget(22.0, 40.0);
        m_6842_(true); // hidden after the teleport
    }

    /** Plays the vanish sound at the given volume. */
    public void playVanish(float volume) {
        m_5496_(NFSounds.VANISH.get(), volume, 0.6F);
    }

    public void startAmbush(net.minecraft.world.entity.player.Player player) {
        // Carrying the fetish prevents an ambush.
        if (com.bellenex.nightfollower.item.FetishItem.isCarrying(player)) return;
        // A repeat call is ignored so the scream and sound do not restart. A running vanish
        // countdown is cancelled along with the mode change.
        if (getMode() == Mode.AMBUSH) return;
        setMode(Mode.AMBUSH);
        m_6842_(false);
        vanishTicks = 0;
        m_5496_(NFSounds.AMBUSH.get(), 2.2F, 0.7F);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Immune while grabTicks is positive, which covers the hide-and-seek catch lift.
        if (grabTicks > 0) return false;
        boolean damaged = super.m_6469_(source, amount);
        // Reacts only when m_7640_ is a player. The HUNTER roars, CAVER and OBSERVER turn into the
        // HUNTER, and a SEEKER starts an ambush.
        if (damaged && source.m_7640_() instanceof Player p) {
            switch (getVariant()) {
                case HUNTER -> m_5496_(NFSounds.AMBUSH.get(), 2.0F, 0.95F);
                case CAVER, OBSERVER -> becomeHunter(p);
                default -> startAmbush(p);
            }
        }
        return damaged;
    }

    @Override
    public boolean m_7327_(Entity entity) {
        // After a landed hit, a living target gets a 120-tick effect, and a ServerPlayer also gets
        // the grab scare.
        boolean hit = super.m_7327_(entity);
        if (hit && entity instanceof LivingEntity le) {
            le.m_7292_(new MobEffectInstance(
                    MobEffects.f_216964_, 20 * 6, 0, false, false));
            m_5496_(SoundEvents.f_11922_, 1.4F, 0.5F);
            if (entity instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(
                        new ScarePacket(ScarePacket.TYPE_GRAB, 1.0F), sp);
            }
        }
        return hit;
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        // On top of the parent's drops: 1 to 2 of one item, plus a 25% chance of the fetish.
        super.m_7472_(source, looting, recentlyHit);
        m_19983_(new ItemStack(Items.f_42500_, 1 + f_19796_.m_188503_(2)));
        if (f_19796_.m_188501_() < 0.25F) {
            m_19983_(new ItemStack(NFItems.NIGHT_STALKER_FETISH.get()));
        }
    }


    public boolean m_6785_(double distance) {
        // Не исчезает по дистанции.
        return false;
    }

    private void teleportNearTarget(double minDist, double maxDist) {
        // Up to 12 random points on a ring between minDist and maxDist around the player. Each
        // column is scanned from 10 above the player's block level down to that level, and the
        // first standable spot wins. If all fail, the entity stays where it is.
        Player target = getStalkingPlayer();
        if (target == null) return;
        RandomSource r = m_217043_();
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = r.m_188500_() * Math.PI * 2.0;
            double dist = minDist + r.m_188500_() * (maxDist - minDist);
            // Offsets are rounded to whole blocks. For example, angle 0 and distance 22.4 give x
            // 22, z 0.
            int x = (int) Math.round(Math.cos(angle) * dist);
            int z = (int) Math.round(Math.sin(angle) * dist);
            BlockPos base = target.m_20183_().m_7918_(x, 5, z);
            for (int dy = 5; dy >= -5; dy--) {
                BlockPos p = base.m_7918_(0, dy, 0);
                if (isGroundSpot(m_9236_(), p)) {
                    m_6021_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
                    m_21573_().m_26573_();
                    return;
                }
            }
        }
    }

    /**
     * A spot is standable when the block below passes m_280555_ and the spot and the block above
     * are air, which leaves two clear blocks for the 1.95-high body.
     */
    private static boolean isGroundSpot(Level level, BlockPos p) {
        BlockState below = level.m_8055_(p.m_7495_());
        return below.m_280555_()
                && level.m_8055_(p).m_60795_()
                && level.m_8055_(p.m_7494_()).m_60795_();
    }

    /**
     * Same ring search as teleportNearTarget, but each column is scanned from 6 above the player's
     * level down to it, and the spot is returned instead of moving. Returns null after 12 misses.
     */
    private BlockPos randomGroundNear(Player target, int minR, int maxR) {
        RandomSource r = m_217043_();
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = r.m_188500_() * Math.PI * 2.0;
            double dist = minR + r.m_188500_() * (maxR - minR);
            BlockPos base = target.m_20183_().m_7918_((int) Math.round(Math.cos(angle) * dist), 3,
                    (int) Math.round(Math.sin(angle) * dist));
            for (int dy = 3; dy >= -3; dy--) {
                BlockPos p = base.m_7918_(0, dy, 0);
                if (isGroundSpot(m_9236_(), p)) return p;
            }
        }
        return null;
    }

    /**
     * 24 random probes within ±12 horizontally and ±4 vertically of the player. The matching block
     * itself is returned, not a place to stand, so callers path to it.
     */
    private BlockPos findFoliageNear(Player target) {
        BlockPos origin = target.m_20183_();
        RandomSource r = m_217043_();
        for (int attempt = 0; attempt < 24; attempt++) {
            BlockPos p = origin.m_7918_(r.m_188503_(25) - 12, r.m_188503_(9) - 4, r.m_188503_(25) - 12);
            BlockState state = m_9236_().m_8055_(p);
            if (state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13035_)) {
                return p;
            }
        }
        return null;
    }

    private BlockPos peekSide(BlockPos tree, Player target) {
        int dx = target.m_146903_() - tree.m_123341_();
        int dz = target.m_146907_() - tree.m_123343_();
        int sx, sz;
        if (Math.abs(dx) >= Math.abs(dz)) {
            sx = Integer.signum(dx); sz = 0;
        } else {
            sx = 0; sz = Integer.signum(dz);
        }
        if (sx == 0 && sz == 0) sx = 1;
        BlockPos p = tree.m_7918_(sx * 2, 0, sz * 2);
        for (int dy = 2; dy >= -2; dy--) {
            BlockPos q = p.m_7918_(0, dy, 0);
            if (isGroundSpot(m_9236_(), q)) return q;
        }
        return tree;
    }

    /**
     * 10 tries at random columns within ±15 of the player, each scanned from 6 above the player's
     * level down to it.
     */
    private BlockPos pickLurePoint(Player target) {
        RandomSource r = m_217043_();
        for (int attempt = 0; attempt < 10; attempt++) {
            BlockPos base = target.m_20183_().m_7918_(r.m_188503_(31) - 15, 3, r.m_188503_(31) - 15);
            for (int dy = 3; dy >= -3; dy--) {
                BlockPos p = base.m_7918_(0, dy, 0);
                if (isGroundSpot(m_9236_(), p)) return p;
            }
        }
        return null;
    }

    @Nullable
    public static FollowerEntity spawnNear(Level level, Player target, double minDist, double maxDist) {
        if (!(level instanceof ServerLevel sl)) return null;
        if (!sl.m_45976_(FollowerEntity.class, target.m_20191_().m_82400_(96.0)).isEmpty()) return null;
        RandomSource r = sl.f_46441_;
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = r.m_188500_() * Math.PI * 2.0;
            double dist = minDist + r.m_188500_() * (maxDist - minDist);
            int x = (int) Math.round(Math.cos(angle) * dist);
            int z = (int) Math.round(Math.sin(angle) * dist);
            BlockPos base = target.m_20183_().m_7918_(x, 5, z);
            for (int dy = 5; dy >= -5; dy--) {
                BlockPos p = base.m_7918_(0, dy, 0);
                if (isGroundSpot(sl, p)) {
                    FollowerEntity ent = NFEntities.NIGHT_FOLLOWER.get().m_20615_(sl);
                    if (ent == null) return null;
                    ent.m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5,
                            sl.f_46441_.m_188501_() * 360f, 0f);
                    ent.setMode(Mode.WATCH);
                    sl.m_7967_(ent);
                    return ent;
                }
            }
        }
        return null;
    }

    public static void requestAmbush(Level level, Player target) {
        // Only ServerPlayer targets without the fetish. The nearest follower within 128 is reused;
        // only when there is none is one spawned 12 to 22 blocks away. startAmbush then checks the
        // fetish and the mode again.
        if (!(target instanceof ServerPlayer)) return;

        if (FetishItem.isCarrying(target)) return;
        List<FollowerEntity> near = level.m_45976_(FollowerEntity.class,
                target.m_20191_().m_82400_(128.0));
        FollowerEntity ent = near.isEmpty() ? spawnNear(level, target, 12.0, 22.0) : nearestOf(near, target);
        if (ent != null) ent.startAmbush(target);
    }

    private static FollowerEntity nearestOf(List<FollowerEntity> list, Player target) {
        // Returns null only for an empty list, and requestAmbush calls it only with a non-empty
        // one.
        FollowerEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (FollowerEntity e : list) {
            double d = e.m_20280_(target);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    /** Естественный спавн только ночью, в темноте и не ближе 96 блоков к другой такой сущности. */
    public static boolean canNaturallySpawn(EntityType<FollowerEntity> type, LevelAccessor level,
                                            MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Spawn reasons other than natural pass every check. On a LevelAccessor that is not a
        // Level the m_46462_ test is skipped, and the light and spacing tests still apply.
        if (reason != MobSpawnType.NATURAL) return true;
        if (level instanceof Level real && !real.m_46462_()) return false;
        if (level.m_46803_(pos) > 3) return false;
        if (!level.m_45976_(FollowerEntity.class, new AABB(pos).m_82400_(96.0)).isEmpty()) return false;
        return true;
    }

    @Nullable
    public static BlockPos findClosedDoorNear(Level level, BlockPos center, int horiz, int vert) {
        // Returns the first closed door in scan order, not the nearest. A door spans two blocks,
        // so either half may come back.
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-horiz, -vert, -horiz), center.m_7918_(horiz, vert, horiz))) {
            BlockState st = level.m_8055_(p);
            if (st.m_60734_() instanceof DoorBlock && !st.m_61143_(DoorBlock.f_52727_)) {
                return p.m_7949_();
            }
        }
        return null;
    }

    @Nullable
    public static BlockPos findAnyDoorNear(Level level, BlockPos center, int horiz, int vert) {
        // Prefers a closed door anywhere in the box over an open one, at the cost of a second
        // scan.
        BlockPos closed = findClosedDoorNear(level, center, horiz, vert);
        if (closed != null) return closed;
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-horiz, -vert, -horiz), center.m_7918_(horiz, vert, horiz))) {
            if (level.m_8055_(p).m_60734_() instanceof DoorBlock) return p.m_7949_();
        }
        return null;
    }

    @Nullable
    public static BlockPos findBehindSpot(Level level, ServerPlayer player, double minDist, double maxDist) {
        // Uses the flattened look direction. When the player looks straight up or down, 'behind'
        // defaults to −z.
        Vec3 look = player.m_20252_(1.0F);
        Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        flat = flat.m_82556_() < 0.0001 ? new Vec3(0.0, 0.0, 1.0) : flat.m_82541_();
        Vec3 side = new Vec3(-flat.f_82481_, 0.0, flat.f_82479_);
        RandomSource r = level.f_46441_;
        for (int attempt = 0; attempt < 10; attempt++) {
            // Math.max keeps a spread of at least 0.5 when maxDist is not above minDist. The
            // sideways offset is up to ±30% of dist, for example ±3 at 10 blocks.
            double dist = minDist + r.m_188500_() * Math.max(0.5, maxDist - minDist);
            double lateral = (r.m_188500_() - 0.5) * dist * 0.6;
            double bx = player.m_20185_() - flat.f_82479_ * dist + side.f_82479_ * lateral;
            double bz = player.m_20189_() - flat.f_82481_ * dist + side.f_82481_ * lateral;
            BlockPos ground = findGroundNear(level, bx, player.m_20186_(), bz);
            if (ground != null) return ground;
        }
        return null;
    }

    @Nullable
    public static FollowerEntity summonBehind(Level level, ServerPlayer player, double minDist, double maxDist) {
        // The new follower faces the player in WATCH, with a vanish queued 200 to 279 ticks later.
        BlockPos ground = findBehindSpot(level, player, minDist, maxDist);
        if (ground == null) return null;
        FollowerEntity ent = createAt(level, ground);
        if (ent == null) return null;
        ent.standAndStare(player, 200 + level.f_46441_.m_188503_(80));
        return ent;
    }

    @Nullable
    public static BlockPos findSpotNearVec(Level level, Vec3 center, double playerY) {
        RandomSource r = level.f_46441_;
        for (int attempt = 0; attempt < 12; attempt++) {
            double ang = r.m_188500_() * Math.PI * 2.0;
            double dist = 3.0 + r.m_188500_() * 3.0;
            double bx = center.f_82479_ + Math.cos(ang) * dist;
            double bz = center.f_82481_ + Math.sin(ang) * dist;
            BlockPos ground = findGroundNear(level, bx, playerY, bz);
            if (ground != null) return ground;
        }
        return null;
    }

    @Nullable
    public static FollowerEntity summonNearVec(Level level, ServerPlayer player, Vec3 center) {
        BlockPos ground = findSpotNearVec(level, center, player.m_20186_());
        if (ground == null) return null;
        FollowerEntity ent = createAt(level, ground);
        if (ent == null) return null;
        // Stares for 120 to 199 ticks before vanishing.
        ent.standAndStare(player, 120 + level.f_46441_.m_188503_(80));
        return ent;
    }

    @Nullable
    public static BlockPos findGlassOuterSpot(Level level, ServerPlayer player, BlockPos pane) {
        // Steps out from the pane on the side away from the player, from 2.5 down to 1.0 blocks,
        // so the farthest standable spot wins. Each point is checked ±2 vertically.
        Vec3 toPlayer = player.m_20182_().m_82546_(Vec3.m_82512_(pane));
        Vec3 flat = new Vec3(toPlayer.f_82479_, 0.0, toPlayer.f_82481_);
        flat = flat.m_82556_() < 0.0001 ? new Vec3(1.0, 0.0, 0.0) : flat.m_82541_();
        for (double dist = 2.5; dist >= 1.0; dist -= 0.5) {
            BlockPos out = BlockPos.m_274561_(pane.m_123341_() - flat.f_82479_ * dist, pane.m_123342_(),
                    pane.m_123343_() - flat.f_82481_ * dist);
            for (int dy = 2; dy >= -2; dy--) {
                BlockPos g = out.m_7918_(0, dy, 0);
                if (isGroundSpot(level, g)) return g;
            }
        }
        return null;
    }

    @Nullable
    public static FollowerEntity spawnAtGlassPerimeter(Level level, ServerPlayer player, BlockPos pane) {
        BlockPos outer = findGlassOuterSpot(level, player, pane);
        if (outer == null) return null;
        FollowerEntity ent = createAt(level, outer);
        if (ent == null) return null;
        // Stares for a fixed 160 ticks before vanishing.
        ent.standAndStare(player, 160);
        return ent;
    }

    @Nullable
    private static FollowerEntity createAt(Level level, BlockPos ground) {
        // Shared by the summon helpers. Unlike spawnNear, it does not check for other followers
        // nearby.
        if (!(level instanceof ServerLevel sl)) return null;
        FollowerEntity ent = NFEntities.NIGHT_FOLLOWER.get().m_20615_(sl);
        if (ent == null) return null;
        ent.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5,
                sl.f_46441_.m_188501_() * 360f, 0f);
        ent.setMode(Mode.WATCH);
        sl.m_7967_(ent);
        return ent;
    }

    @Nullable
    private static BlockPos findGroundNear(Level level, double x, double baseY, double z) {
        BlockPos origin = BlockPos.m_274561_(x, baseY, z);
        for (int dy = 3; dy >= -3; dy--) {
            BlockPos g = origin.m_7918_(0, dy, 0);
            if (isGroundSpot(level, g)) return g;
        }
        return null;
    }

    /** Остановиться и смотреть на игрока; vanishAfter — задержка до исчезновения. */
    public void standAndStare(Player target, int vanishAfter) {
        // Navigation stops and the head turns to the player's eyes once. The mode and the queued
        // vanish then keep it in place.
        m_21573_().m_26573_();
        m_21563_().m_24946_(target.m_20185_(), target.m_20188_(), target.m_20189_());
        setMode(Mode.WATCH);
        this.vanishQueue = vanishAfter;
        // It stays where it was put: the watch goal's reposition waits until after the vanish.
        this.repositionTimer = vanishAfter + 1;
    }

    public void startBehindYou(BlockPos tree, Player target) {
        // Without a tree, its own position stands in as the trunk, so BehindGoal still has a peek
        // anchor.
        this.treePos = tree != null ? tree : m_20183_();
        this.peekingOut = false;
        this.vanishQueue = 0;
        this.vanishTicks = 0;
        // Reaction and vanish state are cleared so nothing cuts PEEK short straight away.
        this.rxType = -1;
        this.rxPlayer = null;
        this.rxTicks = 0;
        m_6842_(false);
        setStance(STANCE_NORMAL);
        setMode(Mode.PEEK);
        m_21573_().m_26573_();
    }

    public void beginDoorKnock(BlockPos door, ServerPlayer player) {
        // DoorKnockGoal decrements before testing, so the knocks land at 234, 208 and so on down
        // to 0: ten in all, the last on the tick the wait runs out.
        knockPos = door;
        knockTicks = 20 * 13;           // ~13 с ожидания
        setMode(Mode.DOORKNOCK);
        m_21573_().m_26573_();
        m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());
    }

    public void faceJumpScare(ServerPlayer player) {
        // Placed 1.1 blocks along the player's view, at the player's feet height plus 0.05, taking
        // the player's yaw. The look control then turns it toward the player.
        Vec3 look = player.m_20182_();
        Vec3 dir = player.m_20252_(1.0F);
        Vec3 face = look.m_82549_(dir.m_82490_(1.1));
        m_7678_(face.f_82479_, look.f_82480_ + 0.05, face.f_82481_, player.m_146908_(), 0.0F);
        m_6842_(false);
        m_21563_().m_148051_(player);
        m_5496_(NFSounds.AMBUSH.get(), 3.0F, 0.65F);
        if (!m_9236_().f_46443_) triggerAnim("main", "scream");
        setMode(Mode.AMBUSH);
        // vanish() follows 50 ticks later through vanishQueue unless a caller resets the queue.
        this.vanishQueue = 50;
        NFNetwork.sendToPlayer(
                new ScarePacket(ScarePacket.TYPE_FACE, 1.0F), player);
        NFNetwork.sendToPlayer(
                new HeartbeatPacket(1.0F), player);
        // The strike goes through the overridden attack, so a landed hit adds the effect and the
        // grab packet.
        m_7327_(player);
    }

    @Nullable
    public static FollowerEntity spawnStalkerAt(Level level, BlockPos pos) {
        return createAt(level, pos);
    }

    /** Начать прятки у двери door. */
    public void beginHideSeek(BlockPos door, Player player) {
        // Forces the SEEKER role and a fresh outdoor game: a 10-second countdown at the door
        // (phase 0) inside a 115-second limit.
        setVariant(Variant.SEEKER);
        this.houseSeek = false;
        this.seekDoor = door;
        this.seekPhase = 0;
        this.seekCountdown = 20 * 10;
        this.seekTicks = 20 * 115;
        this.catchCountdown = 0;
        this.noiseSpot = null; this.noiseTicks = 0;
        this.stepNoiseCooldown = 20;
        this.vanishQueue = 0;
        this.knockPos = null; this.knockTicks = 0;
        m_6842_(false); setStance(STANCE_NORMAL);
        // Seeding lastPlayerPos and the 20-tick step-noise delay keeps the player's first steps
        // from counting as noise.
        this.lastPlayerPos = player != null ? player.m_20182_() : null;
        // Door path types are set to 0 so the seeker's paths can go through doors, which
        // openNearbyBlocks opens as it passes.
        m_21441_(BlockPathTypes.DOOR_WOOD_CLOSED, 0.0F);
        m_21441_(BlockPathTypes.DOOR_OPEN, 0.0F);
        setMode(Mode.HIDESEEK);
        m_21573_().m_26573_();
    }

    /** Прятки в доме рядом с игроком. */
    public void startHouseSeek(Player player) {
        // Skips the countdown, starting at phase 1 with a 60-second limit. The nearest door found
        // within 12 horizontally and 4 vertically becomes the fallback patrol point and return
        // target.
        this.invIntoSeek = false;
        this.houseSeek = true;
        setVariant(Variant.SEEKER);
        // Without a player, its own position anchors the door search.
        BlockPos anchor = player != null ? player.m_20183_() : m_20183_();
        BlockPos door = findAnyDoorNear(m_9236_(), anchor, 12, 4);
        this.seekDoor = door != null ? door : anchor;
        this.seekPhase = 1;
        this.seekCountdown = 0;
        this.seekTicks = 20 * 60;
        this.catchCountdown = 0;
        this.noiseSpot = null; this.noiseTicks = 0;
        this.stepNoiseCooldown = 20;
        this.vanishQueue = 0;
        this.knockPos = null; this.knockTicks = 0;
        m_6842_(false); setStance(STANCE_NORMAL);
        this.lastPlayerPos = player != null ? player.m_20182_() : null;
        m_21441_(BlockPathTypes.DOOR_WOOD_CLOSED, 0.0F);
        m_21441_(BlockPathTypes.DOOR_OPEN, 0.0F);
        setMode(Mode.HIDESEEK);
        m_21573_().m_26573_();
        m_5496_(NFSounds.WHISPER.get(), 1.5F, 0.6F);
        sayNow(NFSounds.SAY_COMEOUT.get(), 2.6F, 1.0F);
        if (player instanceof ServerPlayer sp) {
            NFAdvancements.award(sp, "nf_invade_seek");
            NFNetwork.sendToPlayer(
                    new HeartbeatPacket(0.85F), sp);
        }
    }

    /** Запомнить точку шума во время пряток. */
    public void setNoise(BlockPos pos) {
        // Ignored outside HIDESEEK and during the chase. Each call replaces the spot, sets 90
        // fresh-noise ticks and speaks, subject to the voice cooldown.
        if (getMode() != Mode.HIDESEEK || seekPhase == 2) return;
        this.noiseSpot = pos;
        this.noiseTicks = 5 * 18;
        say(NFSounds.SAY_HEARYOU.get(), 2.6F, 0.95F);   // «Я тебя слышу!»
    }

    /** Говорить не чаще раза в ~5 секунд (антиспам). */
    public void say(SoundEvent sound, float volume, float pitch) {
        if (voiceCd > 0) return;
        voiceCd = 110;
        m_5496_(sound, volume, pitch);
    }

    /** Звучит всегда, без проверки задержки. */
    public void sayNow(SoundEvent sound, float volume, float pitch) {
        // Also resets the cooldown, so a forced line silences say() for the next 110 ticks.
        voiceCd = 110;
        m_5496_(sound, volume, pitch);
    }

    // Сообщает о шуме всем, кто играет с этим игроком в прятки: громкий шум
    // во время отсчёта его сокращает, иначе просто запоминается место.
    public static void informNoise(@Nullable Player player, @Nullable BlockPos pos, float amount) {
        // Only followers already in HIDESEEK with this player as their target react.
        if (player == null || player.m_9236_().f_46443_) return;
        BlockPos spot = pos == null ? player.m_20183_() : pos;
        for (FollowerEntity follower : player.m_9236_().m_45976_(FollowerEntity.class, player.m_20191_().m_82400_(96.0))) {
            if (follower.m_213877_() || follower.getMode() != Mode.HIDESEEK || follower.getStalkingPlayer() != player) continue;
            // During the countdown a noise of 3 or more cuts it short. Any other noise in phases 0
            // and 1 just marks the spot, and the chase ignores it.
            if (follower.seekPhase == 0 && amount >= 3.0F) {
                follower.noiseAlarmFromCountdown(spot);
                continue;
            }
            if (follower.seekPhase <= 1) follower.setNoise(spot);
        }
    }

    private void noiseAlarmFromCountdown(BlockPos spot) {
        if (seekPhase != 0) return;
        // Cuts the countdown to at most 26 ticks, so 150 left becomes 26. A shorter remaining
        // count is left as it is.
        if (seekCountdown > 26) seekCountdown = 26;
        setNoise(spot);
    }

    private boolean isPlayerHidden(Player player) {
        if (player == null) return false;
        if (BedHide.isHidden(player)) return true;
        if (!player.m_6047_()) return false;
        AABB box = player.m_20191_().m_82377_(1.7, 0.6, 1.7);
        BlockPos from = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos to   = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        for (BlockPos bp : BlockPos.m_121940_(from, to)) {
            if (m_9236_().m_8055_(bp).m_60734_() instanceof BedBlock) return true;
        }
        return false;
    }

    public int seekPhaseOf() { return seekPhase; }

    private boolean advanceSeekTimer() {
        // Floors at zero. In a house game it speaks once when 600 ticks remain. True means time is
        // up.
        if (seekTicks > 0) seekTicks--;
        if (houseSeek && seekTicks == 600) this.sayNow(NFSounds.SAY_CANTS.get(), 2.8F, 0.85F);
        return seekTicks <= 0;
    }

    private int seekTicksOf() { return seekTicks; }

    private int seekCountdownOf() { return seekCountdown; }

    private void setSeekCountdown(int ticks) { seekCountdown = ticks; }

    private boolean reduceCountdown() {
        // True on every whole second of what remains, when the value is a multiple of 20, which is
        // when the countdown packet goes out. False once at zero.
        if (seekCountdown <= 0) return false;
        seekCountdown--;
        return seekCountdown % 20 == 0;
    }

    private void enterHouse() {
        seekPhase = 1;
        seekCountdown = 0;
        this.sayNow(NFSounds.SAY_COMEOUT.get(), 2.8F, 0.95F);
    }

    private boolean hasFreshNoise() { return noiseTicks > 0; }

    private BlockPos noiseOf() { return noiseSpot != null ? noiseSpot : this.m_20183_(); }

    private void consumeNoise() { noiseSpot = null; noiseTicks = 0; }

    private int catchCountdownOf() { return catchCountdown; }

    private void startCatch() {
        // A 60-tick grace before the catch completes. phaseChase trims it to 50 when the lift
        // starts.
        catchCountdown = 60;
        this.sayNow(NFSounds.SAY_FOUND.get(), 3.0F, 0.9F);
    }

    private int reduceCatch() {
        if (catchCountdown > 0) catchCountdown--;
        return catchCountdown;
    }

    private void trackLastPlayerPos(Player target) { lastPlayerPos = target.m_20182_(); }

    private Vec3 lastPlayerPos() { return lastPlayerPos; }

    private int stepNoiseCooldownOf() { return stepNoiseCooldown; }

    private void reduceStepNoise() { if (stepNoiseCooldown > 0) stepNoiseCooldown--; }

    private void resetStepNoise(int ticks) { stepNoiseCooldown = ticks; }

    private void finishHideSeek() {
        // Clears the game state but leaves the mode and role alone. Callers choose between removal
        // and WATCH.
        seekDoor = null;
        seekPhase = 0;
        seekTicks = 0;
        seekCountdown = 0;
        catchCountdown = 0;
        noiseSpot = null;
        noiseTicks = 0;
        houseSeek = false;
    }

    // ── WATCH: стоит, смотрит; долго смотрят — подвал ─────────────────────
    class WatchGoal extends Goal {
        private int lieTicks;     // если лёг: сколько осталось лежать
        private int lieWatched;   // сколько тиков (лёжа) уже смотрят на нас
        private int lieCooldown = 400; // кулдаун лежания

        private WatchGoal() { m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }

        @Override
        public boolean m_8036_() {
            // Never for HUNTER or CAVER. PEEK and DOORKNOCK are not excluded here; their goals
            // outrank this one on MOVE and LOOK and keep it out.
            if (getVariant() == Variant.HUNTER || getVariant() == Variant.CAVER) return false;
            return getStalkingPlayer() != null && getMode() != Mode.VANISH
                    && getMode() != Mode.AMBUSH && getMode() != Mode.LURE
                    && getMode() != Mode.HIDESEEK && getMode() != Mode.GLASSINV;
        }

        @Override
        public void m_8037_() {
            Player p = getStalkingPlayer();
            if (p == null) return;
            // Голову/взгляд к игроку всегда — даже лёжа.
            FollowerEntity.this.m_21563_().m_24946_(p.m_20185_(), p.m_20188_(), p.m_20189_());

            // The lie cooldown counts down on every tick this goal runs.
            if (lieCooldown > 0) lieCooldown--;

            // ── Лёжа: если долго смотрят — встаёт.
            if (lieTicks > 0) {
                // While lying, the entity holds still and counts stares. It gets up early only
                // after more than 30 watched ticks in a row.
                lieTicks--;
                if (isWatchedBy(p)) {
                    // Has to be watched for more than 30 ticks in a row while lying; looking away
                    // resets the count below.
                    if (++lieWatched > 30) {
                        lieTicks = 0;
                        FollowerEntity.this.setStance(STANCE_NORMAL);
                        // After standing up, a long cooldown of 600 to 1399 ticks before it may
                        // lie down again.
                        lieCooldown = 600 + FollowerEntity.this.f_19796_.m_188503_(800);
                        FollowerEntity.this.m_5496_(NFSounds.STARE.get(), 2.2F, 0.5F);
                    }
                } else {
                    lieWatched = 0;
                }
                // Lying ran out without a long stare: stand up and start the cooldown. The stance
                // check stops a watched get-up from rolling the cooldown a second time.
                if (lieTicks == 0 && FollowerEntity.this.getStance() != STANCE_NORMAL) {
                    FollowerEntity.this.setStance(STANCE_NORMAL);
                    lieCooldown = 600 + FollowerEntity.this.f_19796_.m_188503_(800);
                }
                // Navigation stays stopped for the whole lie.
                FollowerEntity.this.m_21573_().m_26573_();
                return;
            }

            // ── Иногда ложится пугать (давно не видят, кулдаун прошёл) ────
            if (lieCooldown <= 0 && unseenTicks > 40 && FollowerEntity.this.getStance() == STANCE_NORMAL
                    && FollowerEntity.this.f_19796_.m_188503_(100) < 2) {
                FollowerEntity.this.setStance(STANCE_LIE);
                lieTicks = 160 + FollowerEntity.this.f_19796_.m_188503_(200); // 8–18 сек
                lieWatched = 0;
                return;
            }

            // ── Стою / слежу ──────────────────────────────────────────────
            if (isWatchedBy(p)) {
                FollowerEntity.this.m_21573_().m_26573_();
                // The limit 180 + 0..199 is drawn fresh on every watched tick rather than once, so
                // the switch to LURE comes after a varying wait.
                if (++watchTicks > 180 + FollowerEntity.this.f_19796_.m_188503_(200)) {
                    watchTicks = 0;
                    setMode(Mode.LURE); // подвал
                }
            } else {
                // слишком далеко или близко — переставляется
                double d2 = FollowerEntity.this.m_20280_(p);
                // d2 over 1000 or under 100 means outside roughly 10 to 31.6 blocks. The timer
                // only drops on those ticks, and the teleport lands 13 to 26 blocks from the
                // player.
                if ((d2 > 1000 || d2 < 100) && --repositionTimer <= 0) {
                    repositionTimer = 60 + FollowerEntity.this.f_19796_.m_188503_(60);
                    teleportNearTarget(13, 26);
                }
            }
        }

        @Override
        public void m_8041_() {
            // Resetting here means each new WATCH stretch starts counting stares from zero.
            watchTicks = 0;
        }
    }

    // ── PEEK: выглядывает из-за дерева, при сближении убегает и исчезает ──
    class BehindGoal extends Goal {
        // PEEK: цикл выглядывания, следование и смена дерева.
        private int peekCycle;
        /**
         * Ticks until the next re-path toward the player while following without a tree.
         */
        private int followCd;
        /**
         * Tuck-ins at the current tree. After 2 or 3 of them the tree is dropped.
         */
        private int treeSwap;
        // Фаза: 0 — выглядывает, 1 — прячется, 2 — убегает.
        private int fleePhase;
        private int fleeTicks;

        private BehindGoal() { m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }

        @Override
        public boolean m_8036_() {
            // Runs whenever the mode is PEEK and a player is known, whichever call set PEEK.
            return getMode() == Mode.PEEK && getStalkingPlayer() != null;
        }

        @Override public boolean m_183429_() { return true; }

        @Override
        public void m_8041_() {
            FollowerEntity.this.m_21573_().m_26573_();
            // A run that ends mid-flight starts the next one peeking again.
            fleePhase = 0;
            fleeTicks = 0;
        }

        @Override
        public void m_8037_() {
            FollowerEntity self = FollowerEntity.this;
            Player player = self.getStalkingPlayer();
            // Without a player, PEEK falls straight back to WATCH.
            if (player == null) {
                self.setMode(Mode.WATCH);
                return;
            }
            switch (fleePhase) {
                case 0 -> tickPeek(self, player);
                case 1 -> tickHide(self, player);
                default -> tickFlee(self, player);
            }
        }

        // ── Фаза 0: выглядывает из-за дерева; без дерева — следует за игроком.
        private void tickPeek(FollowerEntity self, Player player) {
            // Inside 7 blocks (49 squared) it starts hiding. Without a tree it follows the player;
            // otherwise it alternates peeking out and tucking in on peekCycle.
            double d2 = self.m_20280_(player);
            if (d2 < 7 * 7) {
                startHide(self, player);
                return;
            }
            // treePos is null after a tree swap or when startBehindYou had nothing better; the
            // follow branch may later find a new one.
            if (self.treePos == null) {
                tickFollow(self, player, d2);
                return;
            }
            self.m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());
            // The look at the player above still happens every tick. Only the switch waits for
            // peekCycle.
            if (--peekCycle > 0) return;

            // фаза между выглядыванием и прятаньем — сменяемся не сразу
            peekCycle = self.peekingOut ? 40 + self.f_19796_.m_188503_(30) : 20 + self.f_19796_.m_188503_(20);
            // The duration above is picked before this toggle, so the hidden stretch that follows
            // peeking lasts 40 to 69 ticks and the peeking stretch lasts 20 to 39.
            self.peekingOut = !self.peekingOut;

            if (self.peekingOut) {
                // выходит из-за дерева на сторону игрока и глядит на него
                BlockPos side = spotBesideTree(self, treePos, player, true);
                self.m_21573_().m_26519_(side.m_123341_() + 0.5, side.m_123342_(), side.m_123343_() + 0.5, 0.8);
                self.m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());
                self.m_5496_(NFSounds.BREATH.get(), 0.7F, 1.1F);
            } else {
                // прячется за дерево с дальней стороны
                BlockPos away = spotBesideTree(self, treePos, player, false);
                self.m_21573_().m_26519_(away.m_123341_() + 0.5, away.m_123342_(), away.m_123343_() + 0.5, 1.0);
            }

            // после парочки выглядываний — идёт искать другое дерево
            if (!self.peekingOut && ++treeSwap >= 2 + self.f_19796_.m_188503_(2)) {
                // Counted only on tuck-in switches. Once the rolled 2 or 3 is reached, treePos is
                // cleared and the follow branch looks for a new tree.
                treeSwap = 0;
                self.treePos = null;
            }
        }

        // ── Следует за игроком, иногда выбирает дерево для выглядывания ────
        private void tickFollow(FollowerEntity self, Player player, double d2) {
            // Beyond 50 blocks (2500 squared) it teleports 12 to 22 blocks from the player instead
            // of walking.
            if (d2 > 50 * 50) {
                self.teleportNearTarget(12, 22);
                followCd = 30;
                return;
            }
            if (followCd > 0) followCd--;
            // Re-paths straight to the player every 25 to 44 ticks.
            if (followCd <= 0) {
                followCd = 25 + self.f_19796_.m_188503_(20);
                self.m_21573_().m_26519_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 1.0);
            }
            // A 2% chance per tick to probe for foliage. A hit counts only if it is within 14 of
            // the player and more than 5 from the entity; it then becomes the tree with a short
            // first cycle of 16 ticks.
            if (self.f_19796_.m_188501_() < 0.02F) {
                BlockPos tree = self.findFoliageNear(player);
                if (tree != null && tree.m_123331_(player.m_20183_()) < 14 * 14
                        && tree.m_123331_(self.m_20183_()) > 5 * 5) {
                    treePos = tree;
                    peekingOut = false;
                    peekCycle = 16;
                    self.m_21573_().m_26519_(tree.m_123341_() + 0.5, tree.m_123342_(), tree.m_123343_() + 0.5, 1.05);
                }
            }
            self.m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());
        }

        // Точка рядом со стволом со стороны игрока
        // или, наоборот, с дальней от игрока стороны.
        private BlockPos spotBesideTree(FollowerEntity self, BlockPos tree, Player player, boolean towardPlayer) {
            // Takes the dominant axis toward the player. For example, a player 5 east and 2 north
            // of the trunk gives +x. The spot goes to ground within ±3, or is used as it is when
            // none is found.
            int dx = player.m_146903_() - tree.m_123341_();
            int dz = player.m_146907_() - tree.m_123343_();
            int sx, sz;
            if (Math.abs(dx) >= Math.abs(dz)) { sx = Integer.signum(dx); sz = 0; }
            else { sx = 0; sz = Integer.signum(dz); }
            if (sx == 0 && sz == 0) sx = 1;
            if (!towardPlayer) { sx = -sx; sz = -sz; }
            // 1 блок со стороны игрока, 2 с дальней
            int dist = towardPlayer ? 1 : 2;
            BlockPos side = tree.m_7918_(sx * dist, 0, sz * dist);
            BlockPos ground = findGroundNear(self.m_9236_(), side.m_123341_() + 0.5, side.m_123342_(), side.m_123343_() + 0.5);
            return ground != null ? ground : side;
        }

        // ── Фаза 1: прячется за деревом, затем убегает ─────────────────────
        private void tickHide(FollowerEntity self, Player player) {
            self.m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());
            // The first tick only sets the path to the far side. fleeTicks = 1 records that it was
            // issued.
            if (fleeTicks == 0) {
                BlockPos side = self.treePos != null ? self.treePos : self.m_20183_();
                BlockPos away = spotBesideTree(self, side, player, false);
                self.m_21573_().m_26519_(away.m_123341_() + 0.5, away.m_123342_(), away.m_123343_() + 0.5, 1.2);
                fleeTicks = 1;
                return;
            }
            // Counts ticks since the hide path was issued, up to the 26-tick limit.
            fleeTicks++;
            // добежал или вышло время — убегает прочь от игрока
            if (self.m_21573_().m_26571_() || fleeTicks > 26) {
                self.m_5496_(NFSounds.VANISH.get(), 1.0F, 0.8F);
                Vec3 away = new Vec3(self.m_20185_() - player.m_20185_(), 0, self.m_20189_() - player.m_20189_());
                away = away.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : away.m_82541_();
                // случайный сдвиг вбок
                double jitter = (self.f_19796_.m_188500_() - 0.5) * 12.0;
                double ox = -away.f_82481_ * jitter, oz = away.f_82479_ * jitter;
                // Target is 30 blocks further along the away line, with a sideways shift of up to
                // ±6. Without ground there, it paths to 30 blocks from the player at the same
                // speed.
                double targetX = self.m_20185_() + away.f_82479_ * 30 + ox;
                double targetZ = self.m_20189_() + away.f_82481_ * 30 + oz;
                BlockPos spot = findGroundNear(self.m_9236_(), targetX, self.m_20186_(), targetZ);
                if (spot == null) {
                    self.m_21573_().m_26519_(player.m_20185_() + away.f_82479_ * 30, player.m_20186_(), player.m_20189_() + away.f_82481_ * 30, 1.35);
                } else {
                    self.m_21573_().m_26519_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, 1.35);
                }
                fleePhase = 2;
                fleeTicks = 0;
            }
        }

        // ── Фаза 2: убегает и исчезает ─────────────────────────────────────
        private void tickFlee(FollowerEntity self, Player player) {
            // Ends on any of: path done, more than 36 blocks from the player (36 × 36 squared), or
            // 260 ticks.
            fleeTicks++;
            boolean arrived = player == null || self.m_21573_().m_26571_()
                    || self.m_20280_(player) > 36 * 36
                    || fleeTicks > 260;          // таймаут
            if (arrived) {
                // Removal rather than vanish(), so this follower does not come back after fleeing.
                self.vanishAndGone();
                self.setMode(Mode.WATCH);
            }
        }

        private void startHide(FollowerEntity self, Player player) {
            fleePhase = 1;
            fleeTicks = 0;
            self.m_21573_().m_26573_();
            if (player instanceof ServerPlayer sp)
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STATIC, 0.4F), sp);
        }
    }

    // ── LURE: манит к точке звуками, при подходе — засада ─────────────────
    class LureGoal extends Goal {
        /**
         * Ticks until the next lure sound. It is reset to 40 whenever a new lure point is picked.
         */
        private int soundTimer = 40;

        private LureGoal() { m_7021_(EnumSet.of(Flag.MOVE)); }

        @Override
        public boolean m_8036_() { return getMode() == Mode.LURE && getStalkingPlayer() != null; }

        @Override
        public boolean m_183429_() { return true; }

        @Override
        public void m_8037_() {
            Player player = getStalkingPlayer();
            if (player == null) {
                FollowerEntity.this.setMode(Mode.WATCH);
                return;
            }

            // A new point is picked when there is none or the player has moved more than 40 blocks
            // from it. If no ground is found, the entity drops back to WATCH.
            if (lurePoint == null || lurePoint.m_123331_(player.m_20183_()) > 40 * 40) {
                lurePoint = pickLurePoint(player);
                if (lurePoint == null) {
                    FollowerEntity.this.setMode(Mode.WATCH);
                    return;
                }
                soundTimer = 40;
            }
            // The path is reissued every tick toward the point's block corner at speed 0.8.
            FollowerEntity.this.m_21573_().m_26519_(lurePoint.m_123341_(), lurePoint.m_123342_(), lurePoint.m_123343_(), 0.8D);

            // The first sound comes 40 ticks after a new point, then every 50 to 119 ticks, played
            // at the point rather than at the entity.
            if (--soundTimer <= 0) {
                soundTimer = 50 + FollowerEntity.this.f_19796_.m_188503_(70);
                BlockPos p = lurePoint;
                FollowerEntity.this.m_9236_().m_6263_(null, p.m_123341_() + 0.5, p.m_123342_() + 1.0, p.m_123343_() + 0.5,
                        SoundEvents.f_12341_, SoundSource.HOSTILE, 2.2F, 0.8F);
                if (FollowerEntity.this.m_9236_() instanceof ServerLevel sl)
                    sl.m_8767_(ParticleTypes.f_235898_, p.m_123341_() + 0.5, p.m_123342_() + 1.0, p.m_123343_() + 0.5,
                            2, 0.2, 0.3, 0.2, 0.0);
            }

            // The ambush fires once the player is within 4 blocks of the point, not of the entity.
            if (lurePoint.m_123331_(player.m_20183_()) < 4 * 4) {
                FollowerEntity.this.startAmbush(player);
            }
        }

        @Override
        public void m_8041_() {
            // Clearing the point means the next lure picks a fresh one.
            lurePoint = null;
        }
    }

    // ── Ставит медвежий капкан рядом с игроком ─────────────────────────────
    class PlaceTrapGoal extends Goal {
        private PlaceTrapGoal() { m_7021_(EnumSet.of(Flag.MOVE)); }

        @Override
        public boolean m_8036_() {
            // Only while m_46461_ is false, off cooldown, outside AMBUSH, VANISH and HIDESEEK, and
            // with a player known.
            return trapCooldown <= 0 && !FollowerEntity.this.m_9236_().m_46461_()
                    && getMode() != Mode.AMBUSH && getMode() != Mode.VANISH
                    && getMode() != Mode.HIDESEEK && getStalkingPlayer() != null;
        }

        @Override
        public void m_8037_() {
            Player player = getStalkingPlayer();
            if (player == null) return;
            double d = m_20270_(player);
            // On each tick the goal runs, a player 6 to 24 blocks off who is not looking gets a
            // NFConfig.TRAP_CHANCE roll. Most ticks return early and keep the goal alive without
            // placing anything.
            if (d < 6 || d > 24) return;
            if (isWatchedBy(player)) return;
            if (f_19796_.m_188500_() >= NFConfig.TRAP_CHANCE.get()) return;

            // The trap goes on ground 4 to 9 blocks from the player, unless another trap lies
            // within 6 horizontally and 2 vertically of the spot.
            BlockPos spot = randomGroundNear(player, 4, 9);
            if (spot == null) return;
            if (!m_9236_().m_45976_(BearTrapEntity.class,
                    new AABB(spot).m_82377_(6, 2, 6)).isEmpty()) return;

            m_9236_().m_7967_(new BearTrapEntity(m_9236_(), spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5));
            m_9236_().m_5594_(null, spot, SoundEvents.f_12012_, SoundSource.HOSTILE, 0.35f, 1.4f);
            // 500 to 1099 ticks until the next. A positive cooldown also fails this goal's start
            // test, which ends it.
            trapCooldown = 500 + f_19796_.m_188503_(600);
        }
    }

    // ── Трюки в погоне: капкан на пути или перекрытие прохода ──
    private void tryChaseTrickery(Player target) {
        // Checked once every 20 ticks, at 4 to 16 blocks. A single roll from 0 to 99 chooses:
        // under 30 tries a trap, 30 to 59 tries sealing, the rest does nothing.
        if (this.f_19797_ % 20 != 0) return;
        double dist = this.m_20270_(target);
        if (dist < 4.0 || dist > 16.0) return;
        int roll = this.f_19796_.m_188503_(100);
        boolean skilled = this.getVariant() == Variant.HUNTER;
        // A failed attempt leaves its cooldown at zero, so it can be tried again a second later.
        if (chaseTrapCooldown <= 0 && roll < 30) {
            if (placeChaseTrap(target)) {
                // For example, the HUNTER's trap cooldown is 250 to 549 and others' 600 to 1199.
                // The regular trap goal is also held off for at least 200.
                chaseTrapCooldown = (skilled ? 250 : 600) + this.f_19796_.m_188503_(skilled ? 300 : 600);
                trapCooldown = Math.max(trapCooldown, 200);
            }
        } else if (chaseSealCooldown <= 0 && roll >= 30 && roll < 60) {
            if (sealPassage(target)) {
                // Seal cooldown is 350 to 699 for the HUNTER and 700 to 1399 for the rest.
                chaseSealCooldown = (skilled ? 350 : 700) + this.f_19796_.m_188503_(skilled ? 350 : 700);
            }
        }
    }

    // ======================================================================
    //  AI / BEHAVIOR
    // ======================================================================

    private boolean placeChaseTrap(Player player) {
        // Puts the trap 3 to 6 blocks past the player on the line from the entity through them, so
        // it lies ahead of a player running away.
        Vec3 dir = new Vec3(player.m_20185_() - m_20185_(), 0, player.m_20189_() - m_20189_());
        if (dir.m_82556_() < 1.0E-4) return false;
        dir = dir.m_82541_();
        double dist = 3 + f_19796_.m_188500_() * 3;
        BlockPos spot = findGroundNear(m_9236_(), player.m_20185_() + dir.f_82479_ * dist, player.m_20186_(), player.m_20189_() + dir.f_82481_ * dist);
        // Rejected when too near the player's block (under 4 by m_123331_), when the two blocks
        // are not clear, or when another trap is within 4 horizontally.
        if (spot == null || spot.m_123331_(player.m_20183_()) < 4) return false;
        BlockState existing = m_9236_().m_8055_(spot);
        if (!existing.m_60795_() || !m_9236_().m_8055_(spot.m_7494_()).m_60795_()) return false;
        if (!m_9236_().m_45976_(BearTrapEntity.class, new AABB(spot).m_82377_(4, 2, 4)).isEmpty()) return false;
        m_9236_().m_7967_(new BearTrapEntity(m_9236_(), spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5));
        m_9236_().m_5594_(null, spot, SoundEvents.f_12012_, SoundSource.HOSTILE, 0.45f, 1.35f);
        return true;
    }

    /** Environmental trickery: slam a nearby open door near the player, or web their exit. */
    private boolean sealPassage(Player player) {
        // A coin flip picks one of the two. If the chosen one fails, the other is not tried.
        if (f_19796_.m_188499_()) {
            return slamDoorNear(player);
        }
        return webCorridorBehind(player);
    }

    private boolean slamDoorNear(Player player) {
        // Closes the first open door found within 6 horizontally of the player.
        BlockPos base = player.m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(base.m_7918_(-6, -2, -6), base.m_7918_(6, 3, 6))) {
            BlockState state = m_9236_().m_8055_(pos);
            if (state.m_60734_() instanceof DoorBlock && state.m_61143_(DoorBlock.f_52727_)) {
                BlockPos immutable = pos.m_7949_();
                // A door whose position, or the position above it, is the player's block is
                // skipped, so the door the player stands in stays open.
                if (immutable.equals(player.m_20183_()) || immutable.m_7494_().equals(player.m_20183_())) {
                    continue;
                }
                m_9236_().m_7731_(immutable, state.m_61124_(DoorBlock.f_52727_, false), 3);
                m_9236_().m_5594_(null, immutable, SoundEvents.f_12626_, SoundSource.HOSTILE, 1.4f, 0.7f);
                return true;
            }
        }
        return false;
    }

    private boolean webCorridorBehind(Player player) {
        // The direction is the player's movement since lastPlayerPos. When that is under 0.1
        // blocks, the line from entity to player is used instead. The web goes 2 to 5 blocks ahead
        // along it.
        Vec3 run = lastPlayerPos == null ? null
                : new Vec3(player.m_20185_() - lastPlayerPos.f_82479_, 0, player.m_20189_() - lastPlayerPos.f_82481_);
        Vec3 dir = (run == null || run.m_82556_() < 0.01)
                ? new Vec3(player.m_20185_() - m_20185_(), 0, player.m_20189_() - m_20189_()) : run;
        if (dir.m_82556_() < 1.0E-4) return false;
        dir = dir.m_82541_();
        for (double dist = 2; dist <= 5; dist += 1) {
            BlockPos spot = BlockPos.m_274561_(player.m_20185_() + dir.f_82479_ * dist, player.m_20186_(), player.m_20189_() + dir.f_82481_ * dist);
            BlockState at = m_9236_().m_8055_(spot);
            if (!at.m_60795_() || !m_9236_().m_8055_(spot.m_7494_()).m_60795_()) continue;
            BlockState floor = m_9236_().m_8055_(spot.m_7495_());
            if (floor.m_60812_(m_9236_(), spot.m_7495_()).m_83281_()) continue;
            int walls = 0;
            // Counts horizontal neighbours that pass m_60804_. Two or more make the spot a
            // corridor; a one-wide hallway, for example, has two.
            for (Direction side : Direction.Plane.HORIZONTAL) {
                BlockPos rel = spot.m_121945_(side);
                if (m_9236_().m_8055_(rel).m_60804_(m_9236_(), rel)) walls++;
            }
            // Only the first spot that qualifies gets a web.
            if (walls >= 2) {
                m_9236_().m_7731_(spot, Blocks.f_50033_.m_49966_(), 3);
                m_9236_().m_5594_(null, spot, SoundEvents.f_12642_, SoundSource.HOSTILE, 0.8f, 0.5f);
                return true;
            }
        }
        return false;
    }

    class AmbushGoal extends Goal {
        /**
         * Ticks left in the charge before it gives up and vanishes.
         */
        private int chargeTicks;

        private AmbushGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        public boolean m_8036_() {
            // Runs for every role but the HUNTER while in AMBUSH.
            return getMode() == Mode.AMBUSH && getVariant() != Variant.HUNTER;
        }

        public boolean m_183429_() {
            return true;
        }

        public void m_8056_() {
            this.chargeTicks = 90; // ~4.5s of pursuit before giving up and vanishing
        }

        public void m_8037_() {
            Player player = getStalkingPlayer();
            if (player == null) {
                setMode(Mode.WATCH);
                return;
            }
            // Running out calls vanish() rather than removing the entity, so the follower can
            // return.
            if (--this.chargeTicks <= 0) {
                vanish();
                return;
            }
            FollowerEntity.this.m_21573_().m_26517_(1.35);
            FollowerEntity.this.m_21573_().m_26519_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 1.25);
            // When the path has ended and the player stands more than 1.5 above, it adds a 0.14
            // push toward them, but only if they are more than 1 block away on the flat.
            if (FollowerEntity.this.m_21573_().m_26571_() && player.m_20186_() > FollowerEntity.this.m_20186_() + 1.5) {
                Vec3 toPlayer = new Vec3(player.m_20185_() - m_20185_(), 0, player.m_20189_() - m_20189_());
                if (toPlayer.m_82556_() > 1.0) {
                    toPlayer = toPlayer.m_82541_();
                    m_20256_(m_20184_().m_82520_(toPlayer.f_82479_ * 0.14, 0, toPlayer.f_82481_ * 0.14));
                }
            }
            tryChaseTrickery(player);
            // Once m_20280_ drops under 3 it strikes once and vanishes. VANISH then ends this
            // goal, so each ambush lands at most one hit.
            if (FollowerEntity.this.m_20280_(player) < 3) {
                FollowerEntity.this.m_7327_(player);
                vanish();
            }
        }

        public void m_8041_() {
            FollowerEntity.this.m_21573_().m_26517_(1.0);
        }
    }

    // ======================================================================
    //  CAVER STATE MACHINE (cave-jumpscare STALKER)
    // ======================================================================

    /**
     * The cave-stalker: lurks in the dark around the player, scurries off or starts a hunt
     * when watched, sets bone snares and runs cave events; once hunting, it chases the
     * player and lifts them at point-blank range.
     */
    class CaveStalkGoal extends Goal {
        /**
         * Ticks until the next cave event while lurking; each event resets it to 900 to 1999.
         */
        private int eventCooldown = 400;
        /**
         * This goal's own trapCooldown, separate from the outer field of the same name that
         * PlaceTrapGoal uses.
         */
        private int trapCooldown = 250;
        /**
         * Ticks before another stare can set off a hunt or a scurry.
         */
        private int scareCooldown;
        /**
         * Ticks until the next 50% hunt roll.
         */
        private int rollCd;
        /**
         * Throttles re-pathing during the hunt to one path every 9 ticks.
         */
        private int huntNav;

        private CaveStalkGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        public boolean m_8036_() {
            // Runs for the CAVER in any mode except VANISH and HIDESEEK.
            return getVariant() == Variant.CAVER
                    && getMode() != Mode.VANISH && getMode() != Mode.HIDESEEK;
        }

        public boolean m_183429_() { return true; }

        public void m_8041_() { m_21573_().m_26573_(); }

        public void m_8037_() {
            FollowerEntity self = FollowerEntity.this;
            Player player = self.getStalkingPlayer();
            // Losing the player ends the visit for good, with the music switched off first.
            if (player == null || !player.m_6084_()) {
                self.syncChaseMusic(null, false);
                m_21573_().m_26573_();
                self.vanishAndGone();
                return;
            }
            // Any mode other than WATCH or AMBUSH is forced back to WATCH.
            if (self.getMode() != Mode.WATCH && self.getMode() != Mode.AMBUSH) self.setMode(Mode.WATCH);
            self.trackLastPlayerPos(player);

            // Life countdown, paused while hunting or lifting.
            if (self.caverLifeLeft >= 0 && !self.isCaverHunt() && !self.isLifting() && --self.caverLifeLeft <= 0) {
                // The visit timer stays at −1 after it runs out; the entity leaves with a whisper.
                self.caverLifeLeft = -1;
                // Time is up: it leaves with a whisper.
                self.m_5496_(NFSounds.WHISPER.get(), 1.2f, 0.65f);
                self.vanishAndGone();
                return;
            }

            // Every second: cave detector ping; every two seconds when close: heartbeat.
            double distSq = self.m_20280_(player);
            // The ping carries the real distance within 96 blocks. The heartbeat is 0.75 under 10
            // blocks and 0.45 under 20.
            if ((self.f_19797_ % 20) == 0 && distSq < 96 * 96 && player instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new CaverPingPacket((float) Math.sqrt(distSq)), sp);
            }
            if ((self.f_19797_ % 40) == 0 && distSq < 20 * 20 && player instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new HeartbeatPacket(distSq < 10 * 10 ? 0.75f : 0.45f), sp);
            }

            // Once hunting, every tick goes to caverChaseTick and the lurking logic below no
            // longer runs.
            if (self.isCaverHunt()) {
                caverChaseTick(self, player, distSq);
                return;
            }

            if (scareCooldown > 0) scareCooldown--;
            // Proximity roll for a hunt instead of a stare.
            if (rollCd > 0) rollCd--;
            else {
                // Every 80 to 139 ticks, a player within 28 blocks and in sight has a coin-flip
                // chance of starting the hunt.
                rollCd = 80 + self.f_19796_.m_188503_(60);
                if (distSq < 28 * 28 && self.m_142582_(player) && self.f_19796_.m_188501_() < 0.5f) {
                    self.startCaverHunt(player);
                    return;
                }
            }

            // Stares count only within 24 blocks. Each response sets a 60 to 119 tick cooldown.
            boolean watched = distSq < 24 * 24 && self.isWatchedBy(player);
            if (watched && scareCooldown <= 0 && self.getMode() != Mode.AMBUSH) {
                scareCooldown = 60 + self.f_19796_.m_188503_(60);
                if (distSq < 13 * 13) self.startCaverHunt(player); // watched from close by: it rushes you
                else self.scurryIntoDark(player);    // watched from afar: it slips back into the dark
                return;
            }

            // distSq under 14 is about 3.7 blocks. Unwatched that close, it jump-scares a
            // ServerPlayer and then removes itself.
            if (distSq < 14 && !watched) {
                self.syncChaseMusic(player, false);
                if (player instanceof ServerPlayer sp) self.faceJumpScare(sp);
                self.vanishAndGone();
                return;
            }
            // Beyond 60 blocks it teleports to a dark spot 20 to 34 blocks away instead of
            // walking.
            if (distSq > 60 * 60) {
                self.teleportCaveNear(player, 20, 34);
                return;
            }

            // Stalking pace: lurk around the player, picking a new spot once the last one is reached.
            if (m_21573_().m_26571_()) {
                // Lurk spots are 8 to 15 blocks from the player, picked only when the last path
                // has finished.
                BlockPos lurk = self.randomGroundNear(player, 8, 15);
                if (lurk != null) {
                    m_21573_().m_26519_(lurk.m_123341_() + 0.5, lurk.m_123342_(), lurk.m_123343_() + 0.5, 0.8);
                }
            }
            m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());

            if (--trapCooldown <= 0) {
                // While lurking, a snare comes every 450 to 1099 ticks and a cave event every 900
                // to 1999.
                trapCooldown = 450 + self.f_19796_.m_188503_(650);
                self.placeCaveTrap(player);
            }
            if (--eventCooldown <= 0) {
                eventCooldown = 900 + self.f_19796_.m_188503_(1100);
                self.runCaveEvent(player);
            }
        }

        private void caverChaseTick(FollowerEntity self, Player player, double distSq) {
            // While lifting, it holds still and keeps looking. The kill itself comes from
            // killQueue in the tick.
            if (self.isLifting()) {
                m_21573_().m_26573_();
                m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());
                return; // held still while lifting
            }
            self.syncChaseMusic(player, true);
            // AMBUSH switches to the ambush clip. CaveStalkGoal outranks AmbushGoal on MOVE, so
            // AmbushGoal's charge does not start.
            if (self.getMode() == Mode.WATCH || self.getMode() == Mode.PEEK) self.setMode(Mode.AMBUSH);

            if (distSq > 60 * 60) {
                self.teleportCaveNear(player, 16, 30);
                return;
            }
            // Re-paths every 9 ticks at speed 1.35.
            if (huntNav > 0) {
                huntNav--;
            } else {
                m_21573_().m_26519_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 1.35);
                huntNav = 8;
            }
            m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());

            // Now and then it sets a snare during the chase.
            if (--trapCooldown <= 0) {
                // During the chase, each 500 to 899 tick interval gives only a 35% chance of a
                // snare.
                trapCooldown = 500 + self.f_19796_.m_188503_(400);
                if (self.f_19796_.m_188501_() < 0.35f) self.placeCaveTrap(player);
            }

            // Point-blank: scream and lift the player.
            if (distSq < 11.0 && player instanceof ServerPlayer sp) {
                self.m_5496_(NFSounds.BIG_SCREAM.get(), 3f, 0.9f);
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_FACE, 1.0f), sp);
                NFNetwork.sendToPlayer(new HeartbeatPacket(1.0f), sp);
                self.syncChaseMusic(player, false);
                // distSq under 11 is about 3.3 blocks, and only a ServerPlayer is grabbed. Chase
                // music is cut before the lift.
                self.startLift(player, 40);
                self.killQueue = 40;
                return;
            }
        }
    }

    /** Teleports the first caver found within 128 blocks close to the player. */
    public static void requestCaverApproach(Level level, Player player, BlockPos trapPos) {
        // Moves the first caver in list order, not the nearest, to a dark spot 10 to 17 blocks
        // from the player.
        for (FollowerEntity f : level.m_45976_(FollowerEntity.class, player.m_20191_().m_82400_(128))) {
            if (f.getVariant() == Variant.CAVER && !f.m_213877_()) {
                f.teleportCaveNear(player, 10, 17);
                f.m_5496_(NFSounds.STARE.get(), 1.8f, 0.6f);
                return;
            }
        }
    }

    /** Teleports to a random ground spot around the player with a puff of smoke. */
    private void teleportTowardPlayer(Player player, double minDist, double maxDist) {
        // Both radii are rounded to whole blocks before the ring search. With no spot found there
        // is no move and no effects.
        BlockPos spot = randomGroundNear(player, (int) Math.round(minDist), (int) Math.round(maxDist));
        if (spot == null) return;
        m_6021_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        m_21573_().m_26573_();
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 1.2, m_20189_(), 8, 0.25, 0.5, 0.25, 0.02);
        }
        m_5496_(NFSounds.VANISH.get(), 0.8f, 1.15f);
    }

    /** Starts the caver's hunt on the player. */
    public void startCaverHunt(Player player) {
        // One-shot: callers that are not CAVER, or a caver already hunting, are ignored.
        if (getVariant() != Variant.CAVER || caverHunt) return;
        caverHunt = true;
        // The visit timer is set to −1 so the caver does not leave on time during the hunt.
        caverLifeLeft = -1;
        m_5496_(NFSounds.ROAR.get(), 3f, 0.85f);
        sayNow(NFSounds.SAY_DOWN.get(), 3.0f, 0.9f);
        syncCaverMusic(player, false);   // the hunt has its own track: never two songs
        syncChaseMusic(player, true);
        m_6842_(false); // visible while it hunts
        m_21573_().m_26517_(1.35);
        if (player instanceof ServerPlayer sp) {
            NFAdvancements.award(sp, "nf_caver");
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_CAVE_ROAR, 1.0f), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0f), sp);
        }
    }

    public boolean isCaverHunt() { return caverHunt; }

    /** Slips back into the dark near the player with a puff of smoke and a scare. */
    public void scurryIntoDark(Player player) {
        // If no dark spot is found the entity stays where it is, but still plays the effects and
        // sends the hallucination.
        teleportCaveNear(player, 9, 16);
        m_5496_(NFSounds.VANISH.get(), 1.6f, 0.8f);
        setStance(STANCE_NORMAL);
        m_21573_().m_26573_();
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + 1.0, m_20189_(), 14, 0.3, 0.6, 0.3, 0.02);
        }
        if (player instanceof ServerPlayer sp) {
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STATIC, 0.7f), sp);
            NFEffects.hallucination(sp, 350);
        }
    }

    /** Instant reposition to a dark, roofed cave spot between minDist and maxDist around the player. */
    private void teleportCaveNear(Player player, double minDist, double maxDist) {
        RandomSource random = m_217043_();
        // 16 tries. Each column is scanned from 8 above down to 4 below the player's height, so a
        // spot slightly below the player is possible.
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = random.m_188500_() * Math.PI * 2;
            double distance = minDist + random.m_188500_() * (maxDist - minDist);
            BlockPos base = BlockPos.m_274561_(
                    player.m_20185_() + Math.cos(angle) * distance, player.m_20186_() + 4,
                    player.m_20189_() + Math.sin(angle) * distance);
            for (int dy = 4; dy >= -8; dy--) {
                BlockPos test = base.m_7918_(0, dy, 0);
                if (isCaveSpot(m_9236_(), test)) {
                    m_6021_(test.m_123341_() + 0.5, test.m_123342_(), test.m_123343_() + 0.5);
                    m_21573_().m_26573_();
                    return;
                }
            }
        }
    }

    /**
     * Stricter than isGroundSpot: it adds the m_45527_ and light tests, so open ground in light
     * fails.
     */
    private static boolean isCaveSpot(Level level, BlockPos pos) {
        if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()) return false;
        if (!level.m_8055_(pos.m_7495_()).m_280555_()) return false; // no dropping into voids
        if (level.m_45527_(pos)) return false;
        return level.m_46803_(pos) <= 4; // must be genuinely dark
    }

    private boolean placeCaveTrap(Player player) {
        // Unlike placeChaseTrap, the snare goes 2.5 to 6 blocks behind the player on the entity's
        // side, between the two of them.
        Vec3 dir = new Vec3(player.m_20185_() - m_20185_(), 0, player.m_20189_() - m_20189_());
        if (dir.m_82556_() < 1.0E-4) return false;
        dir = dir.m_82541_();
        double dist = 2.5 + f_19796_.m_188500_() * 3.5;
        BlockPos spot = findGroundNear(m_9236_(), player.m_20185_() - dir.f_82479_ * dist, player.m_20186_(), player.m_20189_() - dir.f_82481_ * dist);
        // A spot closer than the 2.2 limit by m_123331_, or one without two clear blocks, is
        // rejected, as is one with another snare within 4 horizontally.
        if (spot == null || spot.m_123331_(player.m_20183_()) < 2.2) return false;
        BlockState existing = m_9236_().m_8055_(spot);
        if (!existing.m_60795_() || !m_9236_().m_8055_(spot.m_7494_()).m_60795_()) return false;
        if (!m_9236_().m_45976_(BoneSnareEntity.class, new AABB(spot).m_82377_(4, 2, 4)).isEmpty()) return false;
        m_9236_().m_7967_(new BoneSnareEntity(m_9236_(), spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5));
        m_9236_().m_5594_(null, spot, SoundEvents.f_11711_, SoundSource.HOSTILE, 0.5f, 0.8f);
        return true;
    }

    /** Random cave event: dousing nearby lights, a cave-in, or a whisper from the dark. */
    private void runCaveEvent(Player player) {
        Level level = m_9236_();
        // Three outcomes with equal odds: lights out, a cave-in, or a whisper.
        int pick = f_19796_.m_188503_(3);
        if (pick == 0) {
            // Light-douser: snuff up to eight lights around the player.
            BlockPos base = player.m_20183_();
            int doused = 0;
            // Scans x and z ±10 and y −4..+5 around the player in order and stops at 8 lights.
            // Each is removed outright.
            for (BlockPos pos : BlockPos.m_121940_(base.m_7918_(-10, -4, -10), base.m_7918_(10, 5, 10))) {
                if (doused >= 8) break;
                BlockState state = level.m_8055_(pos);
                if (state.m_60713_(Blocks.f_50081_) || state.m_60713_(Blocks.f_50082_) || state.m_60713_(Blocks.f_50681_)
                        || state.m_60713_(Blocks.f_50682_) || state.m_60713_(Blocks.f_50683_)
                        || state.m_60713_(Blocks.f_50684_) || state.m_60713_(Blocks.f_50141_)) {
                    BlockPos at = pos.m_7949_();
                    level.m_7471_(at, false);
                    level.m_5594_(null, at, SoundEvents.f_11937_, SoundSource.AMBIENT, 0.9f, 0.7f);
                    if (level instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(ParticleTypes.f_123762_, at.m_123341_() + 0.5, at.m_123342_() + 0.4, at.m_123343_() + 0.5, 6, 0.1, 0.1, 0.1, 0.01);
                    }
                    doused++;
                }
            }
            if (doused > 0 && player instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_KNOCK, 0.6f), sp);
            }
        } else if (pick == 1) {
            // Cave-in: drop a falling block from the ceiling above the player.
            for (int tryUp = 3; tryUp <= 9; tryUp++) {
                // Looks from 3 to 9 above the player's block for a solid block with air beneath
                // it, and starts one falling block from that air spot.
                BlockPos ceiling = player.m_20183_().m_6630_(tryUp);
                if (level.m_8055_(ceiling).m_280555_() && level.m_8055_(ceiling.m_7495_()).m_60795_()) {
                    BlockPos dropAt = ceiling.m_7495_();
                    FallingBlockEntity.m_201971_(level, dropAt, Blocks.f_49994_.m_49966_());
                    level.m_5594_(null, dropAt, SoundEvents.f_11993_, SoundSource.AMBIENT, 1.6f, 0.6f);
                    break;
                }
            }
            // The rumble plays even when no ceiling was found.
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_215780_, SoundSource.AMBIENT, 1.4f, 0.5f);
        } else {
            // A whisper from a random spot around the player.
            double angle = f_19796_.m_188500_() * Math.PI * 2;
            // The whisper comes from 7 to 14 blocks away, one block above the player's height.
            double dist = 7 + f_19796_.m_188500_() * 7;
            Vec3 at = player.m_20182_().m_82520_(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
            level.m_6263_(null, at.f_82479_, at.f_82480_ + 1, at.f_82481_, NFSounds.WHISPER.get(), SoundSource.AMBIENT, 1.7f, 0.55f);
            if (player instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STATIC, 0.55f), sp);
            }
        }
    }

    /**
     * The glass-invasion sequence: approach the window, stare and knock, smash the glass,
     * climb in, then either hunt or search the house. Phases 10 and 11 walk to a door,
     * open it, lurk, close it again and fall back to the window approach.
     */
    class GlassInvadeGoal extends Goal {
        private GlassInvadeGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            // Needs both a running phase and GLASSINV. The tick resets a GLASSINV that has no
            // phase.
            return FollowerEntity.this.invPhase >= 0 && FollowerEntity.this.getMode() == Mode.GLASSINV;
        }

        public boolean m_183429_() {
            return true;
        }

        public void m_8041_() {
            FollowerEntity.this.m_21573_().m_26573_();
        }

        public void m_8037_() {
            FollowerEntity self = FollowerEntity.this;
            Player target = self.getStalkingPlayer();
            if (target != null && target.m_6084_()) {
                // More than 42 away, it snaps back to the outside spot and returns before invTick
                // advances, so the sequence waits for the player.
                if (self.m_20270_(target) > 42.0F) {
                    self.m_7678_(self.invOutside.m_123341_() + 0.5, self.invOutside.m_123342_(), self.invOutside.m_123343_() + 0.5,
                            self.m_146908_(), 0.0F);
                    self.m_21573_().m_26573_();
                    self.m_5496_(NFSounds.VANISH.get(), 0.9F, 0.55F);
                    return;
                }

                // invTick is raised before the switch, so a check for 1 matches the first tick of
                // each phase.
                ++self.invTick;
                BlockPos g = self.invGlass;
                switch (self.invPhase) {
                    case 0 -> {
                        double dx = g.m_123341_() + 0.5 - self.m_20185_();
                        double dz = g.m_123343_() + 0.5 - self.m_20189_();
                        // The path is issued once, on the first tick. A run that ends in
                        // hide-and-seek approaches at 1.25 instead of 0.5.
                        if (self.invTick == 1) {
                            self.m_21573_().m_26519_(g.m_123341_() + 0.5, self.m_20186_(), g.m_123343_() + 0.5, self.invIntoSeek ? 1.25 : 0.5);
                        }

                        self.m_21563_().m_24946_(g.m_123341_() + 0.5, g.m_123342_() + 0.6, g.m_123343_() + 0.5);
                        // Close means within about 1.7 blocks (√3) of the glass centre on the
                        // flat.
                        if (dx * dx + dz * dz < 3.0) {
                            self.m_21573_().m_26573_();
                            self.m_5496_(NFSounds.BREATH.get(), 1.4F, 0.45F);
                            self.invPhase = 1;
                            self.invTick = 0;
                        } else if (self.invTick > 150) {
                            // After 150 ticks without arriving: the first time it resets to the
                            // outside spot and tries again, the second time it starts the stare
                            // wherever it stands.
                            ++self.invRetry;
                            if (self.invRetry >= 2) {
                                self.m_21573_().m_26573_();
                                self.invPhase = 1;
                                self.invTick = 0;
                            } else {
                                self.m_21573_().m_26573_();
                                self.m_7678_(self.invOutside.m_123341_() + 0.5, self.invOutside.m_123342_(), self.invOutside.m_123343_() + 0.5,
                                        self.m_146908_(), 0.0F);
                                self.m_5496_(NFSounds.VANISH.get(), 0.9F, 0.55F);
                                self.invTick = 0;
                            }
                        }
                    }
                    case 1 -> {
                        // Timeline in invTick: static at 10, whisper and line at 18, knocks at 24,
                        // 34 and 44, another line at 50, and the smash phase from 58.
                        self.m_21573_().m_26573_();
                        self.m_21563_().m_24946_(target.m_20185_(), target.m_20188_(), target.m_20189_());
                        if (self.invTick == 10 && target instanceof ServerPlayer sp) {
                            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STATIC, 0.5F), sp);
                        }

                        if (self.invTick == 18) {
                            self.m_5496_(NFSounds.WHISPER.get(), 1.2F, 0.7F);
                            self.sayNow(NFSounds.SAY_ISEEYOU.get(), 3.0F, 0.85F);
                        }

                        if (self.invTick == 50) {
                            self.sayNow(NFSounds.SAY_LETIN.get(), 3.0F, 0.9F);
                        }

                        if (self.invTick == 24 || self.invTick == 34 || self.invTick == 44) {
                            self.m_5496_(NFSounds.KNOCK.get(), 1.7F, 1.55F);
                            if (target instanceof ServerPlayer sp) {
                                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_KNOCK, 0.45F), sp);
                            }
                        }

                        if (self.invTick >= 58) {
                            self.invPhase = 2;
                            self.invTick = 0;
                            self.invStrikeAt = 13;
                            self.triggerAnim("main", "nfsmash");
                        }
                    }
                    case 2 -> {
                        // The glass breaks 13 ticks into the smash clip, and the phase lasts 20
                        // ticks.
                        if (self.invStrikeAt > 0 && self.invTick >= self.invStrikeAt) {
                            self.invStrikeAt = -1;
                            self.breakGlassAndEffects(target);
                        }

                        if (self.invTick >= 20) {
                            self.invPhase = 3;
                            self.invTick = 0;
                        }
                    }
                    case 3 -> {
                        // Vault timeline: moved onto the glass column at 1, placed inside at 15,
                        // crouch clip at 26, rise at 42, next phase at 52.
                        if (self.invTick == 1) {
                            self.triggerAnim("main", "nfvault");
                            self.m_21573_().m_26573_();
                            self.m_7678_(g.m_123341_() + 0.5, self.m_20186_(), g.m_123343_() + 0.5, self.m_146908_(), 0.0F);
                        }

                        if (self.invTick == 15) {
                            self.m_7678_(self.invInside.m_123341_() + 0.5, self.invInside.m_123342_(), self.invInside.m_123343_() + 0.5, self.m_146908_(), 0.0F);
                        }

                        if (self.invTick == 26) {
                            self.triggerAnim("main", "nfcrouch");
                        }

                        if (self.invTick == 42) {
                            self.triggerAnim("main", "nfrise");
                        }

                        if (self.invTick >= 52) {
                            self.invPhase = 4;
                            self.invTick = 0;
                        }
                    }
                    case 4 -> {
                        // After 6 ticks the invasion ends. invPhase is cleared first, then the run
                        // becomes house hide-and-seek when invIntoSeek is set, or the HUNTER
                        // otherwise.
                        if (self.invTick >= 6) {
                            self.invPhase = -1;
                            if (self.invIntoSeek) {
                                self.startHouseSeek(target);
                            } else {
                                self.becomeHunter(target);
                            }
                        }
                    }
                    case 10 -> {
                        // Without door data, it falls back to the window approach.
                        if (self.invDoorOuter == null || self.invDoor == null) {
                            self.invPhase = 0;
                            self.invTick = 0;
                            return;
                        }

                        BlockPos dp = self.invDoorOuter;
                        if (self.invTick == 1) {
                            self.m_21573_().m_26519_(dp.m_123341_() + 0.5, self.m_20186_(), dp.m_123343_() + 0.5, 1.15);
                        }

                        self.m_21563_().m_24946_(self.invDoor.m_123341_() + 0.5, self.invDoor.m_123342_() + 1.0, self.invDoor.m_123343_() + 0.5);
                        double ddx = dp.m_123341_() + 0.5 - self.m_20185_();
                        double ddz = dp.m_123343_() + 0.5 - self.m_20189_();
                        // Within about 2.1 blocks (√4.5) of the outer spot it moves to the door
                        // phase. After 170 ticks it takes phase 11 if within 6 blocks, and
                        // otherwise drops the door for the window.
                        if (ddx * ddx + ddz * ddz < 4.5) {
                            self.m_21573_().m_26573_();
                            self.invPhase = 11;
                            self.invTick = 0;
                        } else if (self.invTick > 170) {
                            self.m_21573_().m_26573_();
                            self.invPhase = ddx * ddx + ddz * ddz < 36.0 ? 11 : 0;
                            self.invTick = 0;
                        }
                    }
                    case 11 -> {
                        Level level = self.m_9236_();
                        // Opens the door once if it is closed, then crouches. Later ticks whisper
                        // at 16, greet at 22, rise at 52 and shut the door at 58 if it is still
                        // open.
                        if (self.invTick == 1) {
                            self.m_21573_().m_26573_();
                            BlockState ds = level.m_8055_(self.invDoor);
                            if (ds.m_60734_() instanceof DoorBlock && !ds.m_61143_(DoorBlock.f_52727_)) {
                                level.m_7731_(self.invDoor, ds.m_61124_(DoorBlock.f_52727_, true), 3);
                                level.m_5594_(null, self.invDoor, SoundEvents.f_12627_, SoundSource.HOSTILE, 1.1F, 0.7F);
                            }

                            self.triggerAnim("main", "nfcrouch");
                        }

                        self.m_21563_().m_24946_(target.m_20185_(), target.m_20188_(), target.m_20189_());
                        if (self.invTick == 16) {
                            self.m_5496_(NFSounds.WHISPER.get(), 1.1F, 0.55F);
                        }

                        if (self.invTick == 22) {
                            self.sayNow(NFSounds.SAY_HELLO.get(), 2.8F, 1.0F);
                        }

                        if (self.invTick == 52) {
                            self.triggerAnim("main", "nfrise");
                        }

                        if (self.invTick == 58) {
                            BlockState ds2 = level.m_8055_(self.invDoor);
                            if (ds2.m_60734_() instanceof DoorBlock && ds2.m_61143_(DoorBlock.f_52727_)) {
                                level.m_7731_(self.invDoor, ds2.m_61124_(DoorBlock.f_52727_, false), 3);
                                level.m_5594_(null, self.invDoor, SoundEvents.f_12626_, SoundSource.HOSTILE, 1.0F, 0.68F);
                            }
                        }

                        // The door visit ends by handing over to the window approach from phase 0.
                        if (self.invTick >= 66) {
                            self.invTick = 0;
                            self.invPhase = 0;
                        }
                    }
                    default -> {
                    }
                }
            } else {
                // With the player lost or dead, the invasion ends, music stops and the entity is
                // removed.
                self.invPhase = -1;
                syncChaseMusic(null, false);
                self.m_21573_().m_26573_();
                self.vanishAndGone();
            }
        }
    }

    class HunterGoal extends Goal {
        /**
         * Throttles re-pathing to one path every 9 ticks.
         */
        private int navCd;

        private HunterGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            // Runs for the HUNTER in any mode but VANISH, forcing HUNT on each tick.
            return FollowerEntity.this.getVariant() == Variant.HUNTER && FollowerEntity.this.getMode() != Mode.VANISH;
        }

        public boolean m_183429_() {
            return true;
        }

        public void m_8037_() {
            FollowerEntity self = FollowerEntity.this;
            Player target = self.getStalkingPlayer();
            if (target != null && target.m_6084_()) {
                if (self.getMode() != Mode.HUNT) {
                    self.setMode(Mode.HUNT);
                }

                self.trackLastPlayerPos(target);
                self.syncChaseMusic(target, true);
                double d2 = self.m_20280_(target);
                // 2304 is 48 squared. Farther than that, it teleports 16 to 30 blocks from the
                // player.
                if (d2 > 2304.0) {
                    self.teleportNearTarget(16.0, 30.0);
                } else {
                    // Nudge toward a player standing above when pathing has given up.
                    if (self.m_21573_().m_26571_() && target.m_20186_() > self.m_20186_() + 1.5) {
                        Vec3 toward = new Vec3(target.m_20185_() - self.m_20185_(), 0.0, target.m_20189_() - self.m_20189_());
                        if (toward.m_82556_() > 1.0) {
                            toward = toward.m_82541_();
                            self.m_20256_(self.m_20184_().m_82520_(toward.f_82479_ * 0.14, 0.0, toward.f_82481_ * 0.14));
                        }
                    }

                    // Applied on every tick before the throttled path.
                    self.m_21573_().m_26517_(1.4);
                    if (this.navCd > 0) {
                        --this.navCd;
                    } else {
                        self.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.3);
                        this.navCd = 8;
                    }

                    self.tryChaseTrickery(target);
                    if (self.stompCd > 0) {
                        --self.stompCd;
                    }

                    // A stomp needs d2 under 16 (4 blocks), both on the ground by m_20096_, a
                    // whole-second tick, a 24% roll and no cooldown. A stomp skips the strike for
                    // that tick.
                    if (d2 < 16.0 && self.stompCd <= 0 && self.m_20096_() && target.m_20096_() && self.f_19797_ % 20 == 0 && self.f_19796_.m_188501_() < 0.24F) {
                        self.stompShake(target);
                        return;
                    }

                    // d2 under 3.2 is about 1.8 blocks.
                    if (d2 < 3.2) {
                        self.hunterStrike(target);
                    }
                }
            } else {
                // With no living player, the hunt ends in removal.
                syncChaseMusic(null, false);
                self.m_21573_().m_26573_();
                self.vanishAndGone();
            }
        }
    }

    class DoorKnockGoal extends Goal {
        private DoorKnockGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            // Runs only in DOORKNOCK with a door set. Clearing knockPos ends it.
            return FollowerEntity.this.getMode() == Mode.DOORKNOCK && FollowerEntity.this.knockPos != null;
        }

        public boolean m_183429_() {
            return true;
        }

        public void m_8037_() {
            FollowerEntity self = FollowerEntity.this;
            Level level = self.m_9236_();
            Player target = self.getStalkingPlayer();
            BlockPos door = self.knockPos;
            if (target != null && door != null) {
                self.m_21573_().m_26573_();
                self.m_21563_().m_24946_(target.m_20185_(), target.m_20188_(), target.m_20189_());
                if (self.knockTicks > 0) {
                    --self.knockTicks;
                }

                BlockState state = level.m_8055_(door);
                // The door counts as open only if the block is still a DoorBlock with the open
                // property set.
                boolean open = state.m_60734_() instanceof DoorBlock && state.m_61143_(DoorBlock.f_52727_);
                boolean close = self.m_20275_(door.m_123341_() + 0.5, door.m_123342_() + 0.5, door.m_123343_() + 0.5) < 3.5;
                // An opened door, or coming within about 1.9 blocks (√3.5) of it, ends the knock.
                // A ServerPlayer gets the jump scare and any other player an ambush.
                if (open || close) {
                    self.knockPos = null;
                    if (target instanceof ServerPlayer sp) {
                        // The door was opened or the entity is right at it: jump-scare the player.
                        self.faceJumpScare(sp);
                    } else {
                        self.startAmbush(target);
                    }

                } else {
                    // The knock plays at the door, and the player gets the packets only within 30
                    // blocks (900 squared).
                    if (self.knockTicks % 26 == 0) {
                        Vec3 dv = Vec3.m_82512_(door);
                        level.m_6263_(null, dv.f_82479_, dv.f_82480_, dv.f_82481_, NFSounds.KNOCK.get(), SoundSource.HOSTILE, 1.7F, 1.0F);
                        if (target instanceof ServerPlayer sp && target.m_20238_(dv) < 900.0) {
                            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_KNOCK, 0.5F), sp);
                            NFNetwork.sendToPlayer(new HeartbeatPacket(0.5F), sp);
                        }
                    }

                    // Time is up with the door still shut and the entity still away from it.
                    if (self.knockTicks <= 0) {
                        this.stopKnock(target);
                    }

                }
            } else {
                this.stopKnock(target);
            }
        }

        private void stopKnock(Player target) {
            FollowerEntity.this.knockPos = null;
            FollowerEntity.this.knockTicks = 0;
            // A timeout with a ServerPlayer vanishes. Otherwise the entity falls back to WATCH.
            if (target instanceof ServerPlayer) {
                FollowerEntity.this.vanish();
            } else {
                FollowerEntity.this.setMode(Mode.WATCH);
            }

        }
    }

    class HideSeekGoal extends Goal {

        /**
         * Indoor spots around the player, shuffled when built and visited in a loop.
         */
        private final List<BlockPos> patrol = new ArrayList<>();
        /**
         * Counts visits. It is taken modulo the patrol size, and a rebuild follows after two laps.
         */
        private int patrolIndex = 0;
        /**
         * Ticks to wait, looking around, before taking the next patrol step.
         */
        private int waitTicks = 0;
        private int homingCooldown = 200; // ticks until the next walk toward the player's area
        /**
         * Throttles re-pathing during the chase to one path every 9 ticks.
         */
        private int chaseNav = 0;
        /**
         * Ticks spent stalled more than 3 blocks from the player during the chase, before a
         * teleport.
         */
        private int standTicks = 0;

        private HideSeekGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Runs only in HIDESEEK; WatchGoal and PlaceTrapGoal leave that mode alone.
            return getMode() == Mode.HIDESEEK;
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8041_() {
            // Clearing the patrol makes a resumed game build a new one.
            m_21573_().m_26573_();
            patrol.clear();
        }

        @Override
        public void m_8037_() {
            FollowerEntity entity = FollowerEntity.this;
            Level level = entity.m_9236_();
            Player target = entity.getStalkingPlayer();
            // A missing player or door, or phase 3 after a catch, only advances the timer, so
            // running out of time still ends the event.
            if (target == null || entity.seekDoor == null || entity.seekPhase >= 3) { if (entity.advanceSeekTimer()) endEvent(entity, target); return; }
            if (entity.advanceSeekTimer()) { endEvent(entity, target); return; }
            // remaining-time display once the hunt gets close to its end
            int scareLimit = entity.houseSeek ? 1200 : 600;
            // Sends the seconds left plus one every 20 ticks, 60 seconds before the end in a house
            // game and 30 outdoors. For example, 599 ticks left sends 30.95.
            if (entity.seekTicksOf() <= scareLimit && entity.f_19797_ % 20 == 0 && target instanceof ServerPlayer sp)
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_HNS_ENDTIME, entity.seekTicksOf() / 20f + 1f), sp);
            // Noise tracking runs before lastPlayerPos is updated, so each check compares against
            // the previous tick's position.
            trackPlayerNoise(entity, target);
            entity.trackLastPlayerPos(target);
            // Music is kept off outside the chase phase.
            if (entity.seekPhase < 2) entity.syncChaseMusic(target, false);

            switch (entity.seekPhase) {
                case 0 -> phaseCountdown(entity, target, level);
                case 1 -> phaseSeek(entity, target, level);
                case 2 -> phaseChase(entity, target);
                default -> entity.m_21573_().m_26573_();
            }
            // hiding player close by hears a heartbeat
            if (entity.m_20280_(target) < 49.0 && entity.f_19797_ % 30 == 0 && isPlayerHidden(entity, target)
                    && target instanceof ServerPlayer hidden)
                NFNetwork.sendToPlayer(new HeartbeatPacket(0.65f), hidden);
        }

        // waiting at the doorway, then heading inside
        private void phaseCountdown(FollowerEntity entity, Player target, Level level) {
            BlockPos dd = entity.seekDoor;
            // It holds at the door and watches it while the countdown runs.
            entity.m_21573_().m_26573_();
            entity.m_21563_().m_24946_(dd.m_123341_() + 0.5, dd.m_123342_() + 1.0, dd.m_123343_() + 0.5);
            // door already open: skip the countdown
            BlockState ddState = level.m_8055_(dd);
            boolean doorOpen = ddState.m_60734_() instanceof DoorBlock && ddState.m_61143_(DoorBlock.f_52727_);
            // An open door zeroes the countdown, so the entity enters on this same tick.
            if (doorOpen) entity.setSeekCountdown(0);
            if (entity.reduceCountdown()) {
                // For example, the first true return is at 180 left, which gives 180 / 20 + 1 = 10
                // seconds.
                int sec = Math.max(1, entity.seekCountdownOf() / 20 + 1);
                if (target instanceof ServerPlayer sp)
                    NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_COUNTDOWN, sec), sp);
            }
            // two loud knocks near the end of the countdown
            if (entity.seekCountdownOf() == 40 || entity.seekCountdownOf() == 20) {
                // Knocks at 40 and 20 left, at the door's centre.
                Vec3 d = Vec3.m_82512_(dd);
                level.m_6263_(null, d.f_82479_, d.f_82480_, d.f_82481_, NFSounds.KNOCK.get(), SoundSource.HOSTILE, 1.8f, 0.92f);
            }
            // At zero it moves inside, builds the patrol around the player and plays the door
            // sound.
            if (entity.seekCountdownOf() <= 0) {
                entity.enterHouse();
                rebuildPatrol(entity, target, level);
                Vec3 d = Vec3.m_82512_(dd);
                level.m_6263_(null, d.f_82479_, d.f_82480_, d.f_82481_, SoundEvents.f_12627_, SoundSource.HOSTILE, 0.8f, 0.55f);
            }
        }

        // roaming the house: sweep, scare-check
        private void phaseSeek(FollowerEntity entity, Player target, Level level) {
            if (entity.m_21573_().m_26577_()) entity.m_21573_().m_26573_();
            // Seeing the player switches to the chase at once, before any noise or patrol logic.
            if (spotPlayer(entity, target)) { enterChase(entity, target); return; }
            // Every 10 ticks it opens doors, trapdoors and gates around itself.
            if (entity.f_19797_ % 10 == 0) openNearbyBlocks(entity, level);

            // player made a sound: go investigate it instead of walking the patrol
            if (entity.hasFreshNoise()) {
                // Walks toward the noise on every tick. On arrival the noise is used up, and it
                // waits 22 ticks looking around.
                BlockPos amb = entity.noiseOf();
                entity.m_21573_().m_26519_(amb.m_123341_() + 0.5, amb.m_123342_(), amb.m_123343_() + 0.5, 1.15);
                if (entity.m_21573_().m_26571_()) {
                    waitTicks = 22; entity.consumeNoise(); lookAround(entity);
                }
                return;
            }

            // The patrol logic runs only once the current path has finished.
            if (entity.m_21573_().m_26571_()) {
                if (waitTicks > 0) { waitTicks--; lookAround(entity); return; }
                // every so often walk to a spot near the player instead of the patrol
                if (homingCooldown <= 0) {
                    homingCooldown = 240 + entity.f_19796_.m_188503_(120);
                    // Random offset up to ±6 around the player. If that spot is not indoors, the
                    // player's own block is used.
                    BlockPos dest = target.m_20183_().m_7918_(entity.f_19796_.m_188503_(13) - 6, 0, entity.f_19796_.m_188503_(13) - 6);
                    if (!isIndoorSpot(level, dest)) dest = target.m_20183_();
                    entity.m_21573_().m_26519_(dest.m_123341_() + 0.5, target.m_20186_(), dest.m_123343_() + 0.5, 0.95);
                    waitTicks = 26;
                    return;
                }
                // homingCooldown counts down only on these idle ticks, not during walks.
                homingCooldown--;

                // outside while the player is indoors: head back to the door
                if (!isIndoorSpot(level, entity.m_20183_()) && isIndoorSpot(level, target.m_20183_())
                        && entity.seekDoor != null) {
                    BlockPos dd = entity.seekDoor;
                    entity.m_21573_().m_26519_(dd.m_123341_() + 0.5, dd.m_123342_(), dd.m_123343_() + 0.5, 1.1);
                    waitTicks = 20;
                    return;
                }
                // An empty patrol is rebuilt, with the door added when no indoor spot was found.
                // The else branch only runs with a non-empty list, so the modulo never divides by
                // zero.
                if (patrol.isEmpty()) {
                    rebuildPatrol(entity, target, level);
                    // no indoor spot found at all: fall back to the door
                    if (patrol.isEmpty() && entity.seekDoor != null) patrol.add(entity.seekDoor.m_7949_());
                } else {
                    // For example, with 4 spots, indices 0 to 7 visit each spot twice, and the
                    // rebuild comes at 8.
                    BlockPos next = patrol.get(patrolIndex % patrol.size());
                    patrolIndex++;
                    // two laps done: pick fresh spots
                    if (patrolIndex >= patrol.size() * 2) rebuildPatrol(entity, target, level);
                    entity.m_21573_().m_26519_(next.m_123341_() + 0.5, next.m_123342_(), next.m_123343_() + 0.5, 0.95);
                    waitTicks = 26;
                }
            }
        }

        // chase, then the catch
        private void phaseChase(FollowerEntity entity, Player target) {
            // Chase music stays on while chasing.
            entity.syncChaseMusic(target, true);
            if (isPlayerHidden(entity, target)) { // slipped into a hiding spot -> search again
                entity.seekPhase = 1;
                entity.syncChaseMusic(target, false);
                entity.consumeNoise();
                entity.m_5496_(NFSounds.WHISPER.get(), 1.6f, 0.7f);
                if (target instanceof ServerPlayer sp) NFNetwork.sendToPlayer(new HeartbeatPacket(0.8f), sp);
                return;
            }
            // Before the catch: re-path every 9 ticks and open blocks along the way.
            if (entity.catchCountdownOf() <= 0) {
                // re-path toward the player every few ticks
                if (chaseNav > 0) {
                    chaseNav--;
                } else {
                    entity.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.28);
                    openNearbyBlocks(entity, entity.m_9236_());
                    chaseNav = 8;
                }
                // standing still while still well off from the player: teleport closer
                if (entity.m_21573_().m_26571_() && entity.m_20280_(target) > 9.0) {
                    if (++standTicks > 30) { // ~1.5s
                        standTicks = 0;
                        entity.teleportTowardPlayer(target, 2.0, 5.0);
                    }
                } else {
                    standTicks = 0;
                }
                // 3.2 squared is about 1.8 blocks. Only a ServerPlayer is caught.
                boolean onPlayer = entity.m_20280_(target) < 3.2;
                if (onPlayer && target instanceof ServerPlayer sp) {
                    entity.startCatch();
                    NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_HNS_CAUGHT, 1f), sp);
                }
            } else {
                // First tick of the catch: grabTicks 50 makes the entity immune to damage, and the
                // catch is trimmed to 50 ticks to match the 50-tick lift.
                if (entity.grabTicks <= 0) {
                    entity.grabTicks = 50;
                    entity.trimCatch(50);
                    entity.startLift(target, 50);
                    if (entity.m_9236_() instanceof ServerLevel sl)
                        sl.m_8767_(ParticleTypes.f_123762_, entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), 10, 0.3, 0.6, 0.3, 0.02);
                } else if (entity.isLifting()) {
                    entity.m_21573_().m_26573_(); // already rising; don't fight it with a path
                } else if (entity.m_20280_(target) > 20.0) {
                    // drifted off: move back toward the player slowly
                    entity.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 0.55);
                } else {
                    entity.m_21573_().m_26573_();
                }
                // keep eye contact throughout the lift
                entity.m_21563_().m_24946_(target.m_20185_(), target.m_20188_(), target.m_20189_());
                // With the count at 49 on the first tick, the packet at 30 comes 19 ticks in, and
                // the catch completes at 0.
                int cd = entity.reduceCatch();
                if (cd == 30 && target instanceof ServerPlayer sp)
                    NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_HNS_AGAIN, 1f), sp);
                if (cd <= 0 && target instanceof ServerPlayer sp) { // caught
                    // Phase 3 stops the game logic. faceJumpScare's queued vanish is cancelled, so
                    // removal comes 26 ticks later through goneQueue.
                    entity.seekPhase = 3;
                    entity.syncChaseMusic(target, false);
                    entity.m_5496_(NFSounds.BIG_SCREAM.get(), 3.0f, 0.9f);
                    entity.faceJumpScare(sp);
                    sp.m_6469_(entity.m_269291_().m_269333_(entity), 1000f);
                    entity.finishHideSeek();
                    entity.vanishQueue = 0;
                    entity.goneQueue = 26;
                }
            }
        }

        private boolean spotPlayer(FollowerEntity entity, Player target) {
            // The 81 limit is 9 blocks squared. Within 9 squared, about 3 blocks, no cone check is
            // needed.
            double dsq = entity.m_20280_(target);
            if (dsq > 81.0) return false; // >9 blocks
            if (isPlayerHidden(entity, target)) return false;
            // Line of sight is required at every range, and hidden players are never spotted.
            if (!entity.m_142582_(target)) return false;
            if (dsq <= 9.0) return true;
            Vec3 look = entity.m_20252_(1f).m_82541_();
            Vec3 to = new Vec3(target.m_20185_() - entity.m_20185_(), target.m_20188_() - entity.m_20188_(),
                    target.m_20189_() - entity.m_20189_()).m_82541_();
            return look.m_82526_(to) >= 0.25; // ~75deg cone
        }

        private void enterChase(FollowerEntity entity, Player target) {
            // Phase 2 makes phaseChase run from the next tick.
            entity.seekPhase = 2;
            entity.m_5496_(NFSounds.CHASE.get(), 2.5f, 0.95f);
            if (entity.houseSeek) entity.sayNow(NFSounds.SAY_THERE.get(), 3.2f, 1.0f);
            else if (entity.f_19796_.m_188499_()) entity.sayNow(NFSounds.SAY_ISEEYOU.get(), 3.2f, 1.0f);
            else entity.sayNow(NFSounds.SAY_RUN.get(), 3.2f, 0.85f);

            if (target instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new HeartbeatPacket(1.0f), sp);
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STATIC, 0.45f), sp);
            }
        }

        // hidden = in a bed hide, or crouching next to a bed
        private boolean isPlayerHidden(FollowerEntity entity, Player target) {
            if (target == null) return false;
            if (BedHide.isHidden(target)) return true;
            if (!target.m_6047_()) return false;
            // 'Next to a bed' means inside the player's box grown 1.7 horizontally and 0.6
            // vertically.
            AABB box = target.m_20191_().m_82377_(1.7, 0.6, 1.7);
            BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
            BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
            for (BlockPos p : BlockPos.m_121940_(min, max)) {
                if (entity.m_9236_().m_8055_(p).m_60734_() instanceof BedBlock) return true;
            }
            return false;
        }

        // movement above a threshold since the last tracked position counts as a noise
        private void trackPlayerNoise(FollowerEntity entity, Player target) {
            // While the step-noise cooldown runs, positions are not compared.
            if (entity.stepNoiseCooldownOf() > 0) { entity.reduceStepNoise(); return; }
            Vec3 pos = target.m_20182_();
            Vec3 last = entity.lastPlayerPos();
            if (last == null) return;
            double dx = pos.f_82479_ - last.f_82479_;
            double dz = pos.f_82481_ - last.f_82481_;
            double step = Math.sqrt(dx * dx + dz * dz);
            boolean hidden = isPlayerHidden(entity, target);
            boolean crouch = target.m_6047_();
            // Per-tick threshold: 0.11 walking, 0.16 crouching. A 0.13 step, for example, is heard
            // only when not crouching. A heard step blocks further checks for 14 ticks, or 30 if
            // crouching.
            double loud = crouch ? 0.16 : 0.11;
            if (!hidden && step > loud) {
                entity.setNoise(target.m_20183_());
                entity.resetStepNoise(crouch ? 30 : 14);
            }
        }

        private void openNearbyBlocks(FollowerEntity entity, Level level) {
            BlockPos base = entity.m_20183_();
            // Box of ±2 horizontally, from foot level to one block up. Only closed doors,
            // trapdoors and gates are opened, each with its own sound, and nothing is closed
            // again.
            for (BlockPos p : BlockPos.m_121940_(base.m_7918_(-2, 0, -2), base.m_7918_(2, 1, 2))) {
                BlockState st = level.m_8055_(p);
                Block b = st.m_60734_();
                BlockState opened = null;
                if (b instanceof DoorBlock && !st.m_61143_(DoorBlock.f_52727_)) {
                    opened = st.m_61124_(DoorBlock.f_52727_, Boolean.TRUE);
                    level.m_5594_(null, p, SoundEvents.f_12627_, SoundSource.HOSTILE, 1f, 0.82f);
                } else if (b instanceof TrapDoorBlock && !st.m_61143_(TrapDoorBlock.f_57514_)) {
                    opened = st.m_61124_(TrapDoorBlock.f_57514_, Boolean.TRUE);
                    level.m_5594_(null, p, SoundEvents.f_12629_, SoundSource.HOSTILE, 0.9f, 0.88f);
                } else if (b instanceof FenceGateBlock && !st.m_61143_(FenceGateBlock.f_53341_)) {
                    opened = st.m_61124_(FenceGateBlock.f_53341_, Boolean.TRUE);
                    level.m_5594_(null, p, SoundEvents.f_11873_, SoundSource.HOSTILE, 0.9f, 0.9f);
                }
                if (opened != null) level.m_7731_(p, opened, 3);
            }
        }

        // up to 10 random indoor spots around the player
        private void rebuildPatrol(FollowerEntity entity, Player target, Level level) {
            // Resets index and wait so the new list starts from its first entry.
            patrol.clear();
            patrolIndex = 0;
            waitTicks = 0;
            BlockPos center = target.m_20183_();
            Set<BlockPos> seen = new HashSet<>();
            // Up to 160 random probes within ±12 horizontally and −3..+7 vertically of the player.
            // seen skips repeats, and at most 10 indoor spots are kept.
            for (int t = 0; t < 160 && patrol.size() < 10; t++) {
                BlockPos cand = center.m_7918_(level.f_46441_.m_188503_(25) - 12, level.f_46441_.m_188503_(11) - 3, level.f_46441_.m_188503_(25) - 12);
                if (seen.add(cand) && isIndoorSpot(level, cand)) patrol.add(cand.m_7949_());
            }
            // so the loop isn't the same order every cycle
            Collections.shuffle(patrol, new Random());
        }

        private boolean isIndoorSpot(Level level, BlockPos p) {
            // The spot must be air over a floor that passes m_280555_.
            if (!level.m_8055_(p).m_60795_()) return false;
            BlockState floor = level.m_8055_(p.m_7495_());
            if (!floor.m_280555_()) return false;
            // enclosed-ish: a ceiling within 7, and solid blocks within 3 on at least 3 sides
            boolean ceil = false;
            for (int up = 2; up <= 7; up++) {
                if (!level.m_8055_(p.m_6630_(up)).m_60795_()) { ceil = true; break; }
            }
            if (!ceil) return false;
            // Each direction counts once if any of the 3 blocks out passes m_280555_. A corridor
            // with walls on both sides and one ahead counts 3 and passes.
            int walls = 0;
            for (Direction d : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST})
                for (int s = 1; s <= 3; s++)
                    if (level.m_8055_(p.m_5484_(d, s)).m_280555_()) { walls++; break; }
            return walls >= 3;
        }

        private void lookAround(FollowerEntity entity) {
            // Looks at a random point 4 blocks away at eye height.
            double a = entity.f_19796_.m_188500_() * Math.PI * 2.0;
            entity.m_21563_().m_24946_(entity.m_20185_() + Math.cos(a) * 4.0, entity.m_20188_(), entity.m_20189_() + Math.sin(a) * 4.0);
        }

        // time ran out without a catch
        private void endEvent(FollowerEntity entity, Player target) {
            // A coin flip picks the parting line.
            entity.syncChaseMusic(target, false);
            if (entity.f_19796_.m_188499_()) entity.sayNow(NFSounds.SAY_NOTTHIS.get(), 2.6f, 0.9f);
            else entity.sayNow(NFSounds.SAY_FINDYOU.get(), 3.0f, 0.85f);
            // Only house games send the end packet and the survival advancement.
            if (entity.houseSeek && target instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_HOUSE_END, 1f), sp);
                NFAdvancements.award(sp, "nf_seek_survive");
            }
            entity.finishHideSeek();
            // With a ServerPlayer the entity is removed. Otherwise it returns to WATCH, still in
            // the SEEKER role.
            if (target instanceof ServerPlayer) {
                entity.vanishAndGone();
            } else entity.setMode(Mode.WATCH);
        }
    }

}
