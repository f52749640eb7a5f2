// Plain stand-in for Minecraft's Entity (not the real API): only what Night Follower calls.
package net.minecraft.world.entity;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Anything in the level: position, rotation, motion with block collision, synced data, save/load. */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /** Shared flags: 1 shift key down, 3 sprinting, 5 invisible. */
    protected static final EntityDataAccessor<Byte> f_19805_ = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135027_);
    /** Pose, as its ordinal. */
    protected static final EntityDataAccessor<Integer> DATA_POSE = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135028_);

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER }

    public enum MovementEmission { NONE, ALL }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_; // uuid
    protected final RandomSource f_19796_; // random
    public final SynchedEntityData f_19804_; // entityData (public: the client mirror copies it)
    public int f_19797_; // tickCount
    public double f_19854_, f_19855_, f_19856_; // xo, yo, zo
    public float f_19859_, f_19860_; // yRotO, xRotO
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround;
    public boolean f_19862_; // horizontalCollision
    public boolean f_19863_; // verticalCollision
    public boolean f_19864_; // hurtMarked
    public boolean f_19811_; // blocksBuilding
    public boolean f_19812_; // hasImpulse
    public boolean f_19794_; // noPhysics
    public float f_19789_; // fallDistance
    public int f_19802_; // invulnerableTime
    protected EntityDimensions dimensions;
    protected float eyeHeight;
    @Nullable private RemovalReason removalReason;
    private boolean invulnerable, noGravity, silent, customNameVisible;
    @Nullable private Component customName;
    @Nullable private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Seeded from the id, so rolls and UUID repeat between runs; the real entity's source is
        // unseeded.
        this.f_19796_ = RandomSource.create(id * 0x9E3779B97F4A7C15L + 0x5DEECE66DL);
        this.f_19820_ = new UUID(f_19796_.m_188505_(), f_19796_.m_188505_());
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.f_19804_.m_135372_(f_19805_, (byte) 0);
        this.f_19804_.m_135372_(DATA_POSE, Pose.STANDING.ordinal());
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
        this.eyeHeight = m_6380_(Pose.STANDING, dimensions);
    }

    // ---- identity ----
    public int getId() { return id; }
    public void m_20234_(int id) { this.id = id; }       // setId
    public UUID m_20148_() { return f_19820_; }           // getUUID
    public EntityType<?> m_6095_() { return type; }      // getType
    public Level m_9236_() { return level; }              // level
    public RandomSource m_217043_() { return f_19796_; }  // getRandom
    public DamageSources m_269291_() { return level.m_269111_(); } // damageSources

    @Nullable public MinecraftServer m_20194_() { return level instanceof ServerLevel sl ? sl.m_7654_() : null; } // getServer

    /** Forge: data kept with the entity across saves (and, for players, copied on respawn by the mod). */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    protected abstract void m_8097_();                    // defineSynchedData
    protected abstract void m_7378_(CompoundTag tag);     // readAdditionalSaveData
    protected abstract void m_7380_(CompoundTag tag);     // addAdditionalSaveData

    // ---- tick ----
    /** The level's part of a tick: old position (server side; the client mirror sets it itself) and tickCount. */
    protected final void hostPreTick() {
        if (!level.m_5776_()) setOldPosAndRot();
        f_19797_++;
    }

    public void setOldPosAndRot() {
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
    }

    /**
     * Unlike the real tick, this also does the level's part: old position (server side) and
     * tickCount.
     */
    public void m_8119_() { hostPreTick(); m_6075_(); }  // tick

    public void m_6075_() {}                              // baseTick

    // ---- removal ----
    public boolean isRemoved() { return removalReason != null; }
    public boolean m_213877_() { return isRemoved(); }    // isRemoved
    public void m_142687_(RemovalReason reason) { if (removalReason == null) removalReason = reason; } // remove
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); } // discard
    public boolean m_6084_() { return !isRemoved(); }    // isAlive

    // ---- position and rotation ----
    public double m_20185_() { return x; }  // getX
    public double m_20186_() { return y; }  // getY
    public double m_20189_() { return z; }  // getZ
    public double m_20188_() { return y + eyeHeight; } // getEyeY
    public Vec3 m_20182_() { return new Vec3(x, y, z); } // position
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); } // getEyePosition
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); } // blockPosition
    public int m_146903_() { return (int) Math.floor(x); } // getBlockX
    public int m_146907_() { return (int) Math.floor(z); } // getBlockZ
    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot
    public void m_146922_(float v) { if (Float.isFinite(v)) yRot = v; } // setYRot
    public void m_146926_(float v) { if (Float.isFinite(v)) xRot = v; } // setXRot

    public void m_20343_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; } // setPosRaw
    public void m_6034_(double x, double y, double z) { m_20343_(x, y, z); } // setPos

    /** moveTo(x, y, z, yRot, xRot): places the entity and makes it its old position too. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        setOldPosAndRot();
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }

    public Vec3 m_20184_() { return deltaMovement; }                     // getDeltaMovement
    public void m_20256_(Vec3 v) { deltaMovement = v; }                  // setDeltaMovement
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); } // setDeltaMovement
    public boolean m_20096_() { return onGround; }     // onGround
    public boolean m_20068_() { return noGravity; }    // isNoGravity

    // ---- geometry ----
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); } // getDimensions
    public float m_20205_() { return dimensions.f_20377_; }  // getBbWidth
    public float m_20206_() { return dimensions.f_20378_; }  // getBbHeight
    protected float m_6380_(Pose pose, EntityDimensions dims) { return dims.f_20378_ * 0.85F; } // getStandingEyeHeight

    /** refreshDimensions: size and eye height follow the pose. */
    public void m_6210_() {
        Pose pose = m_20089_();
        dimensions = m_6972_(pose);
        eyeHeight = m_6380_(pose, dimensions);
    }

    public AABB m_20191_() { return dimensions.m_20384_(x, y, z); } // getBoundingBox
    protected double[] box() { double w = dimensions.f_20377_ / 2.0; return new double[]{x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w}; }

    public Pose m_20089_() { int i = f_19804_.m_135370_(DATA_POSE); return Pose.values()[Math.floorMod(i, Pose.values().length)]; } // getPose
    public void m_20124_(Pose pose) { if (pose != m_20089_()) { f_19804_.m_135381_(DATA_POSE, pose.ordinal()); m_6210_(); } } // setPose
    public boolean m_217003_(Pose pose) { return m_20089_() == pose; } // hasPose

    // ---- distances and directions ----
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); } // distanceTo
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }       // distanceToSqr(entity)
    public double m_20275_(double x, double y, double z) { double dx = this.x - x, dy = this.y - y, dz = this.z - z; return dx * dx + dy * dy + dz * dz; } // distanceToSqr
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); } // distanceToSqr(Vec3)

    /** calculateViewVector(xRot, yRot) */
    protected final Vec3 m_20171_(float xRot, float yRot) {
        float f = xRot * ((float) Math.PI / 180F), f1 = -yRot * ((float) Math.PI / 180F);
        float cy = (float) Math.cos(f1), sy = (float) Math.sin(f1), cx = (float) Math.cos(f), sx = (float) Math.sin(f);
        return new Vec3(sy * cx, -sx, cy * cx);
    }
    public Vec3 m_20154_() { return m_20171_(xRot, yRot); }                  // getLookAngle
    /**
     * Ignores partial; the real one blends old and new yaw, and pitch in getViewVector, unless
     * partial is 1.
     */
    public float m_5675_(float partial) { return yRot; }                      // getViewYRot
    public Vec3 m_20252_(float partial) { return m_20171_(xRot, m_5675_(partial)); } // getViewVector

    // ---- flags ----
    protected boolean m_20291_(int bit) { return (f_19804_.m_135370_(f_19805_) & (1 << bit)) != 0; } // getSharedFlag
    protected void m_20115_(int bit, boolean v) { // setSharedFlag
        byte b = f_19804_.m_135370_(f_19805_);
        f_19804_.m_135381_(f_19805_, (byte) (v ? b | (1 << bit) : b & ~(1 << bit)));
    }
    public boolean m_6144_() { return m_20291_(1); }           // isShiftKeyDown
    public void m_20260_(boolean v) { m_20115_(1, v); }        // setShiftKeyDown
    public boolean m_6047_() { return m_217003_(Pose.CROUCHING); } // isCrouching
    public boolean m_20142_() { return m_20291_(3); }          // isSprinting
    public void m_6858_(boolean v) { m_20115_(3, v); }          // setSprinting
    public boolean m_20145_() { return m_20291_(5); }          // isInvisible
    public void m_6842_(boolean v) { m_20115_(5, v); }          // setInvisible
    public boolean m_20147_() { return invulnerable; }          // isInvulnerable
    public void m_20331_(boolean v) { invulnerable = v; }       // setInvulnerable
    public boolean m_5833_() { return false; }                  // isSpectator
    public boolean m_6094_() { return false; }                  // isPushable
    public boolean m_5829_() { return false; }                  // canBeCollidedWith
    public boolean m_6087_() { return false; }                  // isPickable
    protected MovementEmission m_142319_() { return MovementEmission.ALL; } // getMovementEmission
    /**
     * Any fluid at the feet counts here, lava too; the real check tracks water contact during the
     * base tick.
     */
    public boolean m_20069_() { return !level.m_8055_(m_20183_()).m_60819_().m_76178_(); } // isInWater

    /** isInvulnerableTo: removed, or invulnerable to anything but a kill command or a creative player. */
    public boolean m_6673_(DamageSource source) {
        return isRemoved() || invulnerable && !source.bypassesInvulnerability() && !source.m_269065_();
    }

    /** hurt: plain entities take no damage (only marked as hit). */
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6673_(source)) f_19864_ = true;
        return false;
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; } // interact

    // ---- names ----
    public void m_6593_(@Nullable Component name) { customName = name; } // setCustomName
    public void m_20340_(boolean v) { customNameVisible = v; }      // setCustomNameVisible
    public Component m_7755_() { return customName != null ? customName : type.m_20676_(); } // getName

    // ---- sounds and drops ----
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; } // getSoundSource

    /** playSound: heard by everyone around, from this entity's position. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
    }

    @Nullable public ItemEntity m_19983_(ItemStack stack) { return m_5552_(stack, 0.0F); } // spawnAtLocation

    /** spawnAtLocation(stack, yOffset): drops the stack as an item entity (server side). */
    @Nullable public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        // Always adds the item to the level; Forge's real version adds it to the capture list
        // instead while drops are captured.
        if (stack.m_41619_() || level.m_5776_()) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.m_32010_(10);
        level.m_7967_(item);
        return item;
    }

    // ---- motion ----
    /** move: moves by the vector, stopping at block faces; sets onGround, collisions and fall distance. */
    public void m_6478_(MoverType mover, Vec3 mv) {
        // Unlike the real move, no-physics motion also clears collisions and onGround.
        if (f_19794_) {
            m_6034_(x + mv.f_82479_, y + mv.f_82480_, z + mv.f_82481_);
            f_19862_ = f_19863_ = false;
            onGround = false;
            return;
        }
        // Y, then X, then Z; the real move takes Z before X when its size is larger.
        double[] b = box();
        double dy = HostPhysics.clip(level, b, 1, mv.f_82480_);
        b[1] += dy; b[4] += dy;
        double dx = HostPhysics.clip(level, b, 0, mv.f_82479_);
        b[0] += dx; b[3] += dx;
        double dz = HostPhysics.clip(level, b, 2, mv.f_82481_);
        m_6034_(x + dx, y + dy, z + dz);
        boolean cx = Math.abs(dx - mv.f_82479_) > 1.0E-5, cz = Math.abs(dz - mv.f_82481_) > 1.0E-5;
        f_19862_ = cx || cz;
        f_19863_ = Math.abs(dy - mv.f_82480_) > 1.0E-5;
        onGround = f_19863_ && mv.f_82480_ < 0.0;
        if (f_19862_ || f_19863_) {
            Vec3 v = deltaMovement;
            deltaMovement = new Vec3(cx ? 0.0 : v.f_82479_, f_19863_ ? 0.0 : v.f_82480_, cz ? 0.0 : v.f_82481_);
        }
        m_7840_(dy, onGround);
    }

    /** checkFallDamage: counts the fall while dropping, lands it on touching the ground. */
    protected void m_7840_(double dy, boolean ground) {
        if (ground) {
            // Goes straight to causeFallDamage; the real one lands through the block below, so hay
            // or slime change the damage.
            if (f_19789_ > 0.0F) m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            f_19789_ = 0.0F;
        } else if (dy < 0.0) {
            f_19789_ -= (float) dy;
        }
    }

    /** causeFallDamage: nothing for plain entities. */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    // ---- save / load ----
    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Flat keys and plain-text names; real saves use Pos, Motion and Rotation lists and JSON
        // names.
        tag.m_128347_("PosX", x); tag.m_128347_("PosY", y); tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_); tag.m_128347_("MotionY", deltaMovement.f_82480_); tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot); tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("Invisible", m_20145_());
        tag.m_128362_("UUID", f_19820_);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (silent) tag.m_128379_("Silent", true);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        // Motion is kept as read; the real load zeroes any axis whose size exceeds 10.
        deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        f_19789_ = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        m_6842_(tag.m_128471_("Invisible"));
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        silent = tag.m_128471_("Silent");
        noGravity = tag.m_128471_("NoGravity");
        persistentData = tag.m_128441_("ForgeData") ? tag.m_128469_("ForgeData").m_6426_() : null;
        m_7378_(tag);
    }

    /** Host: the whole entity as NBT, with its type id (what a world save keeps). */
    public CompoundTag saveForReload() {
        CompoundTag tag = new CompoundTag();
        ResourceLocation key = EntityType.m_20613_(type);
        if (key != null) tag.m_128359_("id", key.toString());
        return m_20240_(tag);
    }

    /** Host: reads back what saveForReload wrote. */
    public void loadForReload(CompoundTag tag) { m_20258_(tag); }

    /** Host: one line for the console's `entities` verb: id, type, position, the entity's own saved data and its synced data. */
    public String describe() {
        CompoundTag extra = new CompoundTag();
        m_7380_(extra);
        ResourceLocation key = EntityType.m_20613_(type);
        return String.format(Locale.ROOT, "%d %s %.2f %.2f %.2f %s data[%s]", id, key == null ? type.toString() : key.toString(), x, y, z, extra, f_19804_.describe());
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), m_7755_().getString(), id, x, y, z);
    }
}
