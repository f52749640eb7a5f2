// Plain stand-in for Minecraft's MobEffectInstance (not the real API): only what Night Follower calls.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/** One active effect on an entity: kind, remaining ticks, amplifier. */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffect m_19544_() { return effect; }      // getEffect
    public int m_19557_() { return duration; }          // getDuration
    public int m_19564_() { return amplifier; }         // getAmplifier
    public boolean m_19571_() { return ambient; }       // isAmbient
    public boolean m_19572_() { return visible; }       // isVisible

    /** update(other): a stronger amplifier, or the same one for longer, takes over; true if anything changed. */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient && (!other.ambient || changed)) { ambient = other.ambient; changed = true; }
        if (other.visible != visible) { visible = other.visible; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }

    /** tick(entity, onUpdate): runs applyEffectTick when due, counts the duration down; false once it has run out. */
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate) {
        // onUpdate is never run; in the real class -1 never runs out.
        if (duration > 0) {
            if (effect.m_6584_(duration, amplifier)) m_19550_(entity);
            duration--;
        }
        return duration > 0;
    }

    /** applyEffect */
    public void m_19550_(LivingEntity entity) {
        if (duration > 0) effect.m_6742_(entity, amplifier);
    }

    @Override public String toString() { return effect + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
