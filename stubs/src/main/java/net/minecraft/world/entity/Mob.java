// Plain stand-in for Minecraft's Mob (not the real API): only what Night Follower calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

/** A living entity with a brain: goal selectors, navigation, move / look / jump controls. */
public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_; // goalSelector
    protected final GoalSelector f_21346_; // targetSelector
    protected LookControl f_21365_;        // lookControl
    protected MoveControl f_21342_;        // moveControl
    protected JumpControl f_21343_;        // jumpControl
    protected PathNavigation f_21344_;     // navigation
    protected int f_21364_;                // xpReward
    private boolean persistenceRequired;
    private boolean noAi;
    private final Map<BlockPathTypes, Float> pathfindingMalus = new HashMap<>();

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = m_6037_(level);
        if (level != null && !level.m_5776_()) m_8099_();
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() { return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_); }

    protected void m_8099_() {} // registerGoals
    protected PathNavigation m_6037_(Level level) { return new PathNavigation(this, level); } // createNavigation

    public PathNavigation m_21573_() { return f_21344_; } // getNavigation
    public LookControl m_21563_() { return f_21365_; }    // getLookControl
    public MoveControl m_21566_() { return f_21342_; }    // getMoveControl
    public JumpControl m_21569_() { return f_21343_; }    // getJumpControl

    /** finalizeSpawn: nothing to set up for a plain mob; returns the group data as given. */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        // Minecraft's finalizeSpawn also adds a random permanent follow-range bonus and picks
        // left-handedness before returning the data; this stub does neither.
        return spawnData;
    }

    public void m_21441_(BlockPathTypes type, float malus) { pathfindingMalus.put(type, malus); } // setPathfindingMalus
    public float m_21439_(BlockPathTypes type) { Float f = pathfindingMalus.get(type); return f == null ? type.m_77124_() : f; } // getPathfindingMalus
    public void m_21530_() { persistenceRequired = true; }       // setPersistenceRequired
    public void m_21557_(boolean v) { noAi = v; }                // setNoAi
    public boolean m_6785_(double distanceSqr) { return true; }  // removeWhenFarAway

    public int maxHeadXRot() { return 40; }
    public int maxHeadYRot() { return 75; }
    public int headRotSpeed() { return 10; }

    @Override public boolean m_21515_() { return super.m_21515_() && !noAi; } // isEffectiveAi

    /** serverAiStep: goals every tick (full selection on alternate ticks, as Minecraft does), then navigation and controls. */
    @Override
    protected final void m_6140_() {
        f_20891_++;
        // Minecraft resets this idle counter in its despawn check, against the nearest player, not
        // here in the AI step.
        for (Player p : m_9236_().m_6907_()) if (p.m_20280_(this) < 1024.0) { f_20891_ = 0; break; }
        // Minecraft picks the alternate tick from the server tick count, not the level game time.
        long i = m_9236_().m_46467_() + getId();
        if (i % 2 != 0 && f_19797_ > 1) {
            f_21346_.m_186081_(false);
            f_21345_.m_186081_(false);
        } else {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
        if (!f_21342_.movedThisTick()) m_146922_(LookControl.rotateTowards(m_146908_(), f_20885_, 10.0F));
        // The body yaw is set straight to the entity yaw here, where Minecraft turns it through
        // its body-rotation control.
        f_20883_ = m_146908_();
        float diff = Mth.m_14177_(f_20885_ - f_20883_);
        if (Math.abs(diff) > maxHeadYRot()) f_20885_ = f_20883_ + Math.signum(diff) * maxHeadYRot();
    }

    protected void m_8024_() {} // customServerAiStep

    /** Host: the `entities` line with where the head faces (yaw, degrees). */
    @Override public String describe() { return super.describe() + String.format(java.util.Locale.ROOT, " head %.0f", Mth.m_14177_(f_20885_)); }

    /** doHurtTarget: a melee hit for this mob's attack damage. */
    public boolean m_7327_(Entity target) {
        // Minecraft's doHurtTarget also adds knockback, fire and enchantment effects; this one
        // deals only the attack-damage value.
        float dmg = m_21051_(Attributes.f_22281_) == null ? 0.0F : (float) m_21133_(Attributes.f_22281_);
        return target.m_6469_(m_269291_().m_269333_(this), dmg);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; } // mobInteract
    @Override public InteractionResult m_6096_(Player player, InteractionHand hand) { return m_6071_(player, hand); } // interact

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only these two flags are saved, where Minecraft also writes equipment, drop chances,
        // leash and more.
        if (persistenceRequired) tag.m_128379_("PersistenceRequired", true);
        if (noAi) tag.m_128379_("NoAI", true);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
