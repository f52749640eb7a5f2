// Plain stand-in for Minecraft's DamageSource (not the real API): only what Night Follower calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** A damage type id plus the entity behind the hit. */
public class DamageSource {
    private final String msgId;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;
    private final boolean bypassesArmor;
    private final boolean bypassesInvulnerability;

    /**
     * Bypass flags are plain booleans here; the real class reads them from damage-type tags.
     */
    public DamageSource(String msgId, @Nullable Entity direct, @Nullable Entity causing, boolean bypassesArmor, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.directEntity = direct;
        this.causingEntity = causing;
        this.bypassesArmor = bypassesArmor;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    @Nullable public Entity m_7640_() { return causingEntity; }        // getEntity: who is responsible
    public boolean bypassesArmor() { return bypassesArmor; }
    public boolean bypassesInvulnerability() { return bypassesInvulnerability; }
    /** isCreativePlayer */
    public boolean m_269065_() { return causingEntity instanceof Player p && p.m_150110_().f_35937_; }

    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
