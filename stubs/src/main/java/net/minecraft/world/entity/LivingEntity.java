// Plain stand-in for Minecraft's LivingEntity (not the real API): only what Night Follower calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.HostLog;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Health, damage and death, effects, attributes, hands, jumping, simple physics and line of sight. */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    public float f_20883_; // yBodyRot
    public float f_20884_; // yBodyRotO
    public float f_20885_; // yHeadRot
    public float f_20886_; // yHeadRotO
    public int f_20916_;   // hurtTime
    public int f_20919_;   // deathTime
    protected boolean f_20890_; // dead
    protected boolean f_20899_; // jumping
    protected float f_20898_;   // lastHurt
    protected int f_20889_;     // lastHurtByPlayerTime
    protected int f_20891_;     // noActionTime
    private int noJumpDelay;
    private float speed;
    @Nullable private LivingEntity lastHurtByMob;
    @Nullable private BlockPos sleepingPos;
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
        this.f_19811_ = true;
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    /**
     * Defines no synched data in this stub; vanilla registers health, effect colour and other
     * fields here.
     */
    @Override protected void m_8097_() {}

    // ---- attributes ----
    @Nullable public AttributeInstance m_21051_(Attribute a) { return attributes.m_22146_(a); } // getAttribute
    public double m_21133_(Attribute a) { return attributes.m_22181_(a); }                    // getAttributeValue

    // ---- health ----
    public float m_21223_() { return health; }                                                       // getHealth
    public void m_21153_(float h) { health = Math.max(0.0F, Math.min(h, m_21233_())); }            // setHealth
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }                      // getMaxHealth
    public boolean m_21224_() { return m_21223_() <= 0.0F; }                                       // isDeadOrDying
    @Override public boolean m_6084_() { return !isRemoved() && m_21223_() > 0.0F; }               // isAlive
    @Override public boolean m_6094_() { return m_6084_() && !m_5833_(); }                         // isPushable
    @Override public boolean m_6087_() { return !isRemoved(); }                                    // isPickable
    public float m_6113_() { return speed; }                                                         // getSpeed
    public void m_7910_(float s) { speed = s; }                                                      // setSpeed

    // ---- rotation: the head leads the view ----
    @Override public float m_5675_(float partial) { return f_20885_; }

    // ---- tick ----
    @Override
    public void m_8119_() {
        hostPreTick();
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        m_6075_();
        m_8107_();
        if (m_5803_()) m_146926_(0.0F);
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (!m_9236_().m_5776_()) tickEffects();
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (f_20889_ > 0) f_20889_--;
        if (m_21224_()) m_6153_();
    }

    /** tickDeath: the body stays 20 ticks, then is removed. */
    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_9236_().m_5776_() && !isRemoved()) m_142687_(RemovalReason.KILLED);
    }

    /** isEffectiveAi: whether this side runs the entity's brain and motion. */
    public boolean m_21515_() { return !m_9236_().m_5776_(); }

    /** aiStep: the brain (server), jumping, then travel. The client mirror only shows what the server computed. */
    public void m_8107_() {
        if (m_9236_().m_5776_()) return;
        if (noJumpDelay > 0) noJumpDelay--;
        if (m_21224_() || m_5803_()) f_20899_ = false;
        else if (m_21515_()) m_6140_();
        if (f_20899_) {
            if (m_20069_()) m_20256_(m_20184_().m_82520_(0.0, 0.04, 0.0));
            else if (m_20096_() && noJumpDelay == 0) {
                m_6135_();
                noJumpDelay = 10;
            }
        }
        // Travel always gets a zero vector here and ignores its input anyway, so a mob moves only
        // by velocity set elsewhere; vanilla passes the strafe, vertical and forward inputs.
        if (m_21515_() && !m_5803_()) m_7023_(Vec3.f_82478_);
    }

    protected void m_6140_() { f_20891_++; } // serverAiStep
    public int m_21216_() { return f_20891_; } // getNoActionTime

    public void m_6862_(boolean jumping) { f_20899_ = jumping; } // setJumping

    /** jumpFromGround: 0.42 up (sprinting adds a push forward); Forge's LivingJumpEvent follows. */
    public void m_6135_() {
        Vec3 before = m_20184_();
        // Jump height is a fixed 0.42; vanilla scales it by the block's jump factor and adds Jump
        // Boost.
        m_20334_(before.f_82479_, 0.42, before.f_82481_);
        if (m_20142_()) {
            float f = m_146908_() * ((float) Math.PI / 180F);
            m_20256_(m_20184_().m_82520_(-Math.sin(f) * 0.2, 0.0, Math.cos(f) * 0.2));
        }
        f_19812_ = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /** travel: move with collisions, climb walls when allowed, then gravity and friction. */
    public void m_7023_(Vec3 input) {
        if (m_6147_()) {
            Vec3 v = m_20184_();
            m_20334_(v.f_82479_, Math.max(v.f_82480_, -0.15), v.f_82481_);
            f_19789_ = 0.0F;
        }
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        double vy = v.f_82480_;
        if ((f_19862_ || f_20899_) && m_6147_()) vy = 0.2;
        boolean water = m_20069_();
        if (!m_20068_()) vy -= water ? 0.02 : 0.08;
        // Ground friction is fixed at 0.546, vanilla's value for ordinary blocks (0.6 × 0.91), so
        // ice gives no extra slide.
        double friction = water ? 0.8 : m_20096_() ? 0.546 : 0.91;
        m_20334_(v.f_82479_ * friction, vy * 0.98, v.f_82481_ * friction);
    }

    /**
     * Always false in this stub, so the climbing branches in travel run only where a subclass
     * overrides it; vanilla checks the block at the feet for ladders, vines and the like.
     */
    public boolean m_6147_() { return false; } // onClimbable

    /** hasLineOfSight: eye to eye, within 128 blocks, through no block with a collision shape. */
    public boolean m_142582_(Entity e) {
        if (e.m_9236_() != m_9236_()) return false;
        Vec3 a = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 b = new Vec3(e.m_20185_(), e.m_20188_(), e.m_20189_());
        if (b.m_82546_(a).m_82553_() > 128.0) return false;
        // Samples points 0.1 apart rather than vanilla's exact ray clip against collision shapes.
        return HostPhysics.clearLine(m_9236_(), a, b);
    }

    // ---- damage ----
    /** hurt: invulnerability and cooldown, Forge's LivingHurtEvent, armor, health, knockback, death. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // No Forge LivingAttackEvent is posted first, and shields, Fire Resistance and helmets are
        // not checked as in vanilla.
        if (m_6673_(source) || m_9236_().m_5776_() || m_21224_()) return false;
        if (m_5803_()) m_5796_();
        f_20891_ = 0;
        boolean fresh = true;
        if (f_19802_ > 10) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
            fresh = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20916_ = 10;
        }
        Entity attacker = source.m_7640_();
        if (attacker instanceof LivingEntity le) lastHurtByMob = le;
        if (attacker instanceof Player) f_20889_ = 100;
        if (fresh) {
            f_19864_ = true;
            if (attacker != null) {
                double dx = attacker.m_20185_() - m_20185_(), dz = attacker.m_20189_() - m_20189_();
                if (dx * dx + dz * dz < 1.0E-4) { dx = (Math.random() - Math.random()) * 0.01; dz = (Math.random() - Math.random()) * 0.01; }
                m_147240_(0.4, dx, dz);
            }
        }
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** actuallyHurt: Forge's LivingHurtEvent may change or cancel the amount; armor absorbs part of it. */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent ev = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        amount = ev.getAmount();
        if (amount <= 0.0F) return;
        if (!source.bypassesArmor()) {
            float armor = (float) (m_21051_(Attributes.f_22284_) == null ? 0.0 : m_21133_(Attributes.f_22284_));
            float tough = (float) (m_21051_(Attributes.f_22285_) == null ? 0.0 : m_21133_(Attributes.f_22285_));
            float f = 2.0F + tough / 4.0F;
            float f1 = Math.max(armor * 0.2F, Math.min(armor - amount / f, 20.0F));
            amount = amount * (1.0F - f1 / 25.0F);
        }
        // Health drops right after armor: no Resistance, enchantment protection, absorption or
        // Forge LivingDamageEvent step as in vanilla.
        m_21153_(m_21223_() - amount);
    }

    /** knockback(strength, x, z): pushed away from (x, z) relative to this entity. */
    public void m_147240_(double strength, double x, double z) {
        AttributeInstance res = m_21051_(Attributes.f_22278_);
        strength *= 1.0 - (res == null ? 0.0 : res.m_22135_());
        if (strength <= 0.0) return;
        f_19812_ = true;
        Vec3 v = m_20184_();
        Vec3 d = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        // No Forge LivingKnockBackEvent is posted before the push.
        m_20334_(v.f_82479_ / 2.0 - d.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_, v.f_82481_ / 2.0 - d.f_82481_);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // No Forge LivingFallEvent and no Jump Boost reduction: a 5.5-block fall with multiplier 1
        // gives ceil(2.5) = 3 damage.
        int dmg = (int) Math.ceil((distance - 3.0F) * multiplier);
        if (dmg <= 0) return false;
        m_6469_(source, dmg);
        return true;
    }

    /** die: drops (the type's custom loot, then equipment) on the server; the body is removed 20 ticks later. */
    public void m_6667_(DamageSource source) {
        if (isRemoved() || f_20890_) return;
        // No Forge LivingDeathEvent is posted, so nothing can cancel the death.
        f_20890_ = true;
        if (!m_9236_().m_5776_()) m_6668_(source);
        m_20124_(Pose.DYING);
    }

    /** dropAllDeathLoot */
    protected void m_6668_(DamageSource source) {
        // Looting is always 0, and there is no loot table, experience or Forge LivingDropsEvent as
        // in vanilla.
        m_7472_(source, 0, f_20889_ > 0);
        m_5907_();
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {} // dropCustomDeathLoot: nothing by default
    protected void m_5907_() {}                                                       // dropEquipment

    // ---- effects ----
    private void tickEffects() {
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
            MobEffectInstance inst = activeEffects.get(effect);
            if (inst == null) continue;
            if (!inst.m_19552_(this, () -> {})) {
                activeEffects.remove(effect);
                m_7285_(inst);
            }
        }
    }

    public boolean m_21023_(MobEffect e) { return activeEffects.containsKey(e); }          // hasEffect
    public Collection<MobEffectInstance> m_21220_() { return new ArrayList<>(activeEffects.values()); } // getActiveEffects
    /**
     * Always true here; vanilla refuses Regeneration and Poison for undead mobs, and Forge posts
     * MobEffectEvent.Applicable.
     */
    public boolean m_7301_(MobEffectInstance inst) { return true; }                         // canBeAffected

    public boolean m_7292_(MobEffectInstance inst) { return m_147207_(inst, null); }       // addEffect

    /** addEffect(instance, source): a new effect starts, a stronger or longer one updates the running one. */
    public boolean m_147207_(MobEffectInstance inst, @Nullable Entity source) {
        // No Forge MobEffectEvent.Added is posted when an effect starts or updates.
        if (!m_7301_(inst)) return false;
        MobEffectInstance old = activeEffects.get(inst.m_19544_());
        if (old == null) {
            activeEffects.put(inst.m_19544_(), inst);
            inst.m_19544_().m_6385_(this, attributes, inst.m_19564_());
            logEffect(inst);
            return true;
        }
        if (old.m_19558_(inst)) {
            old.m_19544_().m_6386_(this, attributes, old.m_19564_());
            old.m_19544_().m_6385_(this, attributes, old.m_19564_());
            logEffect(old);
            return true;
        }
        return false;
    }

    private void logEffect(MobEffectInstance inst) {
        if (!m_9236_().m_5776_()) HostLog.line("effect", inst.m_19544_() + " " + inst.m_19557_() + " " + inst.m_19564_());
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect e) {
        MobEffectInstance inst = activeEffects.remove(e);
        if (inst == null) return false;
        m_7285_(inst);
        return true;
    }

    /** removeAllEffects */
    public boolean m_21219_() {
        if (activeEffects.isEmpty()) return false;
        for (MobEffect e : new ArrayList<>(activeEffects.keySet())) m_21195_(e);
        return true;
    }

    /** onEffectRemoved */
    protected void m_7285_(MobEffectInstance inst) {
        inst.m_19544_().m_6386_(this, attributes, inst.m_19564_());
        if (!m_9236_().m_5776_()) HostLog.line("effect", "- " + inst.m_19544_());
    }

    // ---- hands ----
    public ItemStack m_21120_(InteractionHand hand) { return handItems[hand.ordinal()]; }               // getItemInHand
    public void m_21008_(InteractionHand hand, ItemStack stack) { handItems[hand.ordinal()] = stack; }  // setItemInHand
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }                         // getMainHandItem
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }                          // getOffhandItem

    // ---- sleeping ----
    public boolean m_5803_() { return sleepingPos != null; }                     // isSleeping
    public Optional<BlockPos> m_21257_() { return Optional.ofNullable(sleepingPos); } // getSleepingPos

    /** startSleeping: lies on the bed block. */
    public void m_5802_(BlockPos pos) {
        sleepingPos = pos.m_7949_();
        m_20124_(Pose.SLEEPING);
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5);
        m_20256_(Vec3.f_82478_);
    }

    /** stopSleeping: stands up on top of the bed. */
    public void m_5796_() {
        BlockPos pos = sleepingPos;
        sleepingPos = null;
        m_20124_(Pose.STANDING);
        // Stands on top of the bed block instead of the free spot beside the bed that vanilla
        // searches for.
        if (pos != null) m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5);
    }

    // ---- save ----
    @Override
    public void m_7380_(CompoundTag tag) { tag.m_128350_("Health", m_21223_()); }

    @Override
    public void m_7378_(CompoundTag tag) { if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health")); }

    /** Active effects and permanent attribute modifiers travel with the full save. */
    @Override
    public CompoundTag m_20240_(CompoundTag tag) {
        super.m_20240_(tag);
        CompoundTag effects = new CompoundTag();
        for (MobEffectInstance inst : activeEffects.values()) {
            CompoundTag e = new CompoundTag();
            e.m_128405_("Duration", inst.m_19557_());
            e.m_128405_("Amplifier", inst.m_19564_());
            e.m_128379_("Ambient", inst.m_19571_());
            e.m_128379_("Visible", inst.m_19572_());
            effects.m_128365_(String.valueOf(inst.m_19544_()), e);
        }
        tag.m_128365_("ActiveEffects", effects);
        return tag;
    }

    @Override
    public void m_20258_(CompoundTag tag) {
        super.m_20258_(tag);
        for (MobEffectInstance old : activeEffects.values()) old.m_19544_().m_6386_(this, attributes, old.m_19564_());
        activeEffects.clear();
        CompoundTag effects = tag.m_128469_("ActiveEffects");
        for (String key : effects.m_128431_()) {
            MobEffect effect = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getValue(new net.minecraft.resources.ResourceLocation(key));
            if (effect == null) continue;
            CompoundTag e = effects.m_128469_(key);
            MobEffectInstance inst = new MobEffectInstance(effect, e.m_128451_("Duration"), e.m_128451_("Amplifier"), e.m_128471_("Ambient"), e.m_128471_("Visible"));
            activeEffects.put(effect, inst);
            effect.m_6385_(this, attributes, inst.m_19564_());
        }
    }
}
