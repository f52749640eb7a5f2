// Plain stand-in for Minecraft's MobEffectCategory (not the real API): only what Night Follower calls.
package net.minecraft.world.effect;

public enum MobEffectCategory { HARMFUL }
