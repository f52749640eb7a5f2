// Plain stand-in for Minecraft's Player (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.HostLog;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HostPhysics;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

/** A player: inventory, abilities (creative), cooldowns, pose, sleeping, chat and action bar, Forge's player ticks. */
public class Player extends LivingEntity {
    public enum BedSleepingProblem {
        NOT_POSSIBLE_NOW("block.minecraft.bed.no_sleep"), TOO_FAR_AWAY("block.minecraft.bed.too_far_away"), OTHER_PROBLEM, NOT_SAFE("block.minecraft.bed.not_safe");

        @Nullable private final String messageKey;

        BedSleepingProblem() { this(null); }
        BedSleepingProblem(@Nullable String key) { this.messageKey = key; }

        @Nullable public Component m_36423_() { return messageKey == null ? null : Component.m_237115_(messageKey); } // getMessage
    }

    private final Inventory inventory;
    protected final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final String name;
    private boolean spectator;
    private int sleepCounter;

    public Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        this.f_19820_ = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.inventory = new Inventory(this);
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_);
    }

    public Inventory m_150109_() { return inventory; }       // getInventory
    public Abilities m_150110_() { return abilities; }       // getAbilities
    public ItemCooldowns m_36335_() { return cooldowns; }    // getCooldowns
    public String getNameString() { return name; }
    public String getScoreboardName() { return name; }
    @Override public Component m_7755_() { return Component.m_237113_(name); } // getName

    public boolean m_7500_() { return abilities.f_35937_; }  // isCreative
    @Override public boolean m_5833_() { return spectator; } // isSpectator

    /** Host: creative (instabuild, invulnerable, may fly) or survival. */
    public void setCreative(boolean creative) {
        abilities.f_35937_ = creative;
        abilities.f_35934_ = creative;
        abilities.f_35936_ = creative;
        if (!creative) abilities.f_35935_ = false;
    }

    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }

    // ---- rotation: a player's head, body and view follow its yaw ----
    @Override
    public void m_146922_(float v) {
        super.m_146922_(v);
        f_20885_ = m_146908_();
        f_20883_ = m_146908_();
    }

    // ---- tick ----
    /** tick: PlayerTickEvent START, the living tick, cooldowns and pose, PlayerTickEvent END. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        f_19794_ = m_5833_();
        if (m_5803_()) {
            sleepCounter = Math.min(100, sleepCounter + 1);
            if (!m_9236_().m_5776_() && m_9236_().m_46461_()) m_6145_(false, true);
        } else if (sleepCounter > 0) {
            sleepCounter = Math.min(110, sleepCounter + 1);
            if (sleepCounter >= 110) sleepCounter = 0;
        }
        super.m_8119_();
        cooldowns.m_41518_();
        m_36383_();
        f_20885_ = m_146908_();
        f_20883_ = m_146908_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** updatePlayerPose: sleeping, crouching (shift) or standing -- squeezed to crouching or swimming where that does not fit.
     *  Public (protected in the game) so the console's sneak key can take its pose before the user's next action. */
    public void m_36383_() {
        if (m_21224_() || !canEnterPose(Pose.SWIMMING)) return;
        Pose want = m_5803_() ? Pose.SLEEPING : m_6144_() && !abilities.f_35935_ ? Pose.CROUCHING : Pose.STANDING;
        // Minecraft first takes fall-flying, swimming and spin-attack poses from the player's
        // state. This stub only chooses among sleeping, crouching and standing before squeezing
        // the pose to fit.
        Pose pose = m_5833_() || canEnterPose(want) ? want : canEnterPose(Pose.CROUCHING) ? Pose.CROUCHING : Pose.SWIMMING;
        m_20124_(pose);
    }

    /** Whether the box of that pose fits where the player stands. */
    protected boolean canEnterPose(Pose pose) {
        AABB b = m_6972_(pose).m_20384_(m_20185_(), m_20186_(), m_20189_());
        return !HostPhysics.collides(m_9236_(), new double[]{b.f_82288_ + 1.0E-7, b.f_82289_ + 1.0E-7, b.f_82290_ + 1.0E-7, b.f_82291_ - 1.0E-7, b.f_82292_ - 1.0E-7, b.f_82293_ - 1.0E-7});
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return switch (pose) {
            case SLEEPING, DYING -> EntityDimensions.m_20395_(0.2F, 0.2F);
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.m_20398_(0.6F, 0.6F);
            case CROUCHING -> EntityDimensions.m_20398_(0.6F, 1.5F);
            default -> EntityDimensions.m_20398_(0.6F, 1.8F);
        };
    }

    @Override
    protected float m_6380_(Pose pose, EntityDimensions dims) {
        return switch (pose) {
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            case CROUCHING -> 1.27F;
            case SLEEPING, DYING -> 0.2F;
            default -> 1.62F;
        };
    }

    // ---- damage ----
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (abilities.f_35934_ && !source.bypassesInvulnerability()) return false;
        return super.m_6469_(source, amount);
    }

    /** dropEquipment: the whole inventory falls out. */
    @Override protected void m_5907_() { inventory.m_36071_(); }

    /** attack: a plain hit for the player's attack damage. */
    public void m_5706_(Entity target) {
        // Minecraft's player attack also weighs the attack cooldown, critical hits, sweeps,
        // knockback and enchantments. This stub deals only the attack-damage attribute.
        target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(Attributes.f_22281_));
    }

    /** interactOn: right-click on an entity. */
    public InteractionResult m_36157_(Entity target, InteractionHand hand) { return target.m_6096_(this, hand); }

    // ---- items ----
    @Override
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.m_8020_(40); }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.m_6836_(inventory.f_35977_, stack);
        else inventory.m_6836_(40, stack);
    }

    @Nullable public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) { return m_7197_(stack, false, includeThrowerName); } // drop

    /** drop(stack, dying, includeThrower): throws the stack forward (or scatters it on death) as an item entity. */
    @Nullable
    public ItemEntity m_7197_(ItemStack stack, boolean dying, boolean includeThrowerName) {
        if (stack.m_41619_() || m_9236_().m_5776_()) return null;
        // includeThrowerName is ignored here, whereas Minecraft records this player as the item's
        // thrower when it is true.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (dying) {
            float f = f_19796_.m_188501_() * 0.5F, a = f_19796_.m_188501_() * ((float) Math.PI * 2F);
            item.m_20334_(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            // Minecraft adds a small random spread to a thrown item's motion, but this stub throws
            // it exactly along the view.
            double yaw = Math.toRadians(m_146908_()), pitch = Math.toRadians(m_146909_());
            item.m_20334_(-Math.sin(yaw) * Math.cos(pitch) * 0.3, -Math.sin(pitch) * 0.3 + 0.1, Math.cos(yaw) * Math.cos(pitch) * 0.3);
        }
        m_9236_().m_7967_(item);
        return item;
    }

    // ---- messages and sounds ----
    /** displayClientMessage: the action bar when asked, else chat. */
    public void m_5661_(Component message, boolean actionBar) { HostLog.line(actionBar ? "actionbar" : "chat", message.getString()); }

    /** playNotifySound: a sound only this player hears, where the player is. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (!m_9236_().m_5776_()) HostLog.line("sound", sound.getLocation() + " " + Level.fmt(m_20185_()) + " " + Level.fmt(m_20186_()) + " " + Level.fmt(m_20189_()) + " (to " + name + ")");
    }

    // ---- sleeping ----
    /**
     * startSleepInBed(bed): Forge's PlayerSleepInBedEvent first (a problem set there wins), then Minecraft's own checks
     * (in reach, night, no monster near unless creative). A problem goes to the action bar and is returned; null means asleep.
     */
    @Nullable
    public BedSleepingProblem startSleepInBed(BlockPos bed) {
        PlayerSleepInBedEvent ev = new PlayerSleepInBedEvent(this, Optional.of(bed));
        MinecraftForge.EVENT_BUS.post(ev);
        BedSleepingProblem problem = ev.getResultStatus();
        if (problem == null && !m_9236_().m_5776_()) {
            double dx = m_20185_() - (bed.m_123341_() + 0.5), dy = m_20186_() - bed.m_123342_(), dz = m_20189_() - (bed.m_123343_() + 0.5);
            // Minecraft also refuses in a dimension where beds do not work and on an obstructed
            // bed, and it sets the respawn point. This stub has neither check nor those two enum
            // values, and it sets no respawn point.
            if (m_5803_() || !m_6084_()) problem = BedSleepingProblem.OTHER_PROBLEM;
            else if (Math.abs(dx) > 3.0 || Math.abs(dy) > 2.0 || Math.abs(dz) > 3.0) problem = BedSleepingProblem.TOO_FAR_AWAY;
            else if (m_9236_().m_46461_()) problem = BedSleepingProblem.NOT_POSSIBLE_NOW;
            else if (!m_7500_()) {
                AABB around = new AABB(bed.m_123341_() - 8.0, bed.m_123342_() - 5.0, bed.m_123343_() - 8.0, bed.m_123341_() + 9.0, bed.m_123342_() + 6.0, bed.m_123343_() + 9.0);
                for (Monster m : m_9236_().m_45976_(Monster.class, around)) if (m.m_6935_(this)) { problem = BedSleepingProblem.NOT_SAFE; break; }
            }
        }
        if (problem != null) {
            Component msg = problem.m_36423_();
            if (msg != null) m_5661_(msg, true);
            return problem;
        }
        m_5802_(bed);
        sleepCounter = 0;
        return null;
    }

    /** stopSleepInBed(wakeImmediately, updateLevelForSleepingPlayers) */
    public void m_6145_(boolean wakeImmediately, boolean updateLevel) {
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        // Here updateLevel only reaches the event, while in Minecraft a true value also makes the
        // server level recount its sleeping players.
        m_5796_();
        sleepCounter = wakeImmediately ? 0 : 100;
    }

    // ---- save ----
    @Override
    public CompoundTag m_20240_(CompoundTag tag) {
        super.m_20240_(tag);
        // Minecraft saves Inventory as a list of stacks, each with a Slot byte. This stub keys a
        // compound by its own slot index 0-40, and the game writes no Creative key.
        CompoundTag inv = new CompoundTag();
        for (int i = 0; i < inventory.m_6643_(); i++)
            if (!inventory.m_8020_(i).m_41619_()) inv.m_128365_(String.valueOf(i), inventory.m_8020_(i).m_41739_(new CompoundTag()));
        tag.m_128365_("Inventory", inv);
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128379_("Creative", m_7500_());
        return tag;
    }

    @Override
    public void m_20258_(CompoundTag tag) {
        super.m_20258_(tag);
        inventory.m_6211_();
        CompoundTag inv = tag.m_128469_("Inventory");
        for (String k : inv.m_128431_()) inventory.m_6836_(Integer.parseInt(k), ItemStack.m_41712_(inv.m_128469_(k)));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        setCreative(tag.m_128471_("Creative"));
    }
}
