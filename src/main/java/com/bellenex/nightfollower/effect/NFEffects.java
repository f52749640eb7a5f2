/*
 * Registers two harmful mob effects, paralysis and hallucination, through a deferred register for
 * the nightfollower namespace. It also provides helpers that apply each effect to an entity. The
 * helpers call get() on the registry objects, so EFFECTS must be registered first. Hallucination
 * picks one of three PhantomThings calls for a server player by a random roll.
 */
package com.bellenex.nightfollower.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class NFEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "nightfollower");

    public static final RegistryObject<MobEffect> PARALYSIS =
            EFFECTS.register("paralysis", ParalysisEffect::new);

    /** Галлюцинация — фантомные монстры, фантомные блоки и визуальный шок. */
    public static final RegistryObject<MobEffect> HALLUCINATION =
            EFFECTS.register("hallucination", HallucinationEffect::new);

    /**
     * Builds a fresh instance with the given duration in ticks, amplifier 0 and both trailing
     * boolean flags false, then passes it to m_7292_ on the entity; hallucination() below does the
     * same for the other effect.
     */
    public static void paralysis(final LivingEntity entity, final int ticks) {
        entity.m_7292_(new MobEffectInstance(PARALYSIS.get(), ticks, 0, false, false));
    }

    public static void hallucination(final LivingEntity entity, final int ticks) {
        entity.m_7292_(new MobEffectInstance(HALLUCINATION.get(), ticks, 0, false, false));
    }

    public static class ParalysisEffect extends MobEffect {
        public ParalysisEffect() {
            super(MobEffectCategory.HARMFUL, 0x2E3D45);
        }
    }

    public static class HallucinationEffect extends MobEffect {
        public HallucinationEffect() {
            super(MobEffectCategory.HARMFUL, 0x6B2FBF);
        }

        @Override
        public boolean m_6584_(final int duration, final int amplifier) {
            return true;
        }

        /** Раз в 120 тиков: фантомный монстр, фантомные блоки или визуальный шок. */
        @Override
        public void m_6742_(final LivingEntity entity, final int amplifier) {
            // Returns early when m_5776_ is true on the entity's level or when the entity is not a
            // ServerPlayer, so only server players reach the roll.
            if (entity.m_9236_().m_5776_() || !(entity instanceof ServerPlayer player)) {
                return;
            }
            // Continues only when f_19797_ is a multiple of 120; for example 240 and 360 pass, and
            // 241 returns.
            if (entity.f_19797_ % 120 != 0) {
                return;
            }
            final ServerLevel level = player.m_284548_();
            final int roll = level.f_46441_.m_188503_(100);
            // A roll below 45 places a phantom monster, 45 to 74 places phantom blocks, and 75 or
            // above triggers the visual shock; a roll of 60 takes the middle branch.
            if (roll < 45) {
                PhantomThings.placePhantomMonster(level, player);
            } else if (roll < 75) {
                PhantomThings.placePhantomBlocks(level, player);
            } else {
                PhantomThings.visualShock(level, player);
            }
        }
    }

    private NFEffects() {
    }
}
