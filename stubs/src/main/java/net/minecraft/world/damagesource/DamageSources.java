// Plain stand-in for Minecraft's DamageSources (not the real API): only what Night Follower calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Factory of the damage sources; each Level holds one (Level.m_269111_ damageSources()). */
public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", null, null, false, false);
    private final DamageSource fall = new DamageSource("fall", null, null, true, false);
    private final DamageSource genericKill = new DamageSource("genericKill", null, null, true, true);

    public DamageSources() {}

    public DamageSource m_269264_() { return generic; }                                      // generic
    public DamageSource m_268989_() { return fall; }                                          // fall
    public DamageSource genericKill() { return genericKill; }                                 // host: the console's `die`
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob, mob, false, false); }        // mobAttack
    public DamageSource m_269075_(Player player) { return new DamageSource("player", player, player, false, false); } // playerAttack
}
