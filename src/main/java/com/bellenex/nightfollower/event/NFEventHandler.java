package com.bellenex.nightfollower.event;

import com.bellenex.nightfollower.block.PhantomBlock;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Misc Night Follower hooks: the intro note, night counting, paralysis, container ambushes and wake scares. */
@Mod.EventBusSubscriber(modid = "nightfollower")
public final class NFEventHandler {
    private NFEventHandler() {}

    private static final java.util.UUID PARALYSIS_SPEED_ID =
            java.util.UUID.fromString("6b9f2e7a-3c4d-4b1e-9a52-77c1d0a4f011");

    /** Awards the root advancement and hands out the intro note once per player. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        net.minecraft.world.entity.player.Player lp = event.getEntity();
        // Server player only: the advancement needs a server-side player with a running server
        // behind it.
        if (lp instanceof net.minecraft.server.level.ServerPlayer sp && lp.m_20194_() != null) {
            com.bellenex.nightfollower.advancement.NFAdvancements.award(sp, "night_follower_root");
        }
        // The flag is set before the note is handed out, so a later login never gives a second
        // copy, even if the drop path is taken.
        if (lp.getPersistentData().m_128471_("nightfollower_book")) return;
        lp.getPersistentData().m_128379_("nightfollower_book", true);
        net.minecraft.world.item.ItemStack book =
                new net.minecraft.world.item.ItemStack(com.bellenex.nightfollower.registry.NFItems.DREAD_NOTE.get());
        // The note goes into the inventory if there is room, otherwise it is dropped at the
        // player's feet so it is never lost.
        if (!lp.m_150109_().m_36054_(book)) lp.m_36176_(book, false);
        lp.m_6330_(com.bellenex.nightfollower.registry.NFSounds.NOTE.get(),
                net.minecraft.sounds.SoundSource.PLAYERS, 1.1f, 1.0f);
    }

    /** Keep the curse (attention, night watch, nights counted) alive through death and the return trip. */
    @SubscribeEvent
    public static void onPlayerClone(net.minecraftforge.event.entity.player.PlayerEvent.Clone event) {
        net.minecraft.nbt.CompoundTag from = event.getOriginal().getPersistentData();
        net.minecraft.nbt.CompoundTag to = event.getEntity().getPersistentData();
        // Only keys present on the old player are copied; a missing key stays absent, so later
        // reads fall back to their defaults.
        for (String key : new String[]{"nightfollower_book", "nf_attention", "nf_nightwatch",
                "nightfollower_hunter_mark", "nf_nights", "nf_nightmark"}) {
            if (from.m_128441_(key)) to.m_128365_(key, from.m_128423_(key));
        }
    }

    /** Counts nights survived (seven earn an advancement), eases attention by day and applies the paralysis slowdown. */
    @SubscribeEvent
    public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END
                || event.player.m_9236_().m_5776_()) return;
        net.minecraft.world.entity.player.Player pl = event.player;
        net.minecraft.nbt.CompoundTag tag = pl.getPersistentData();
        boolean wasNight = tag.m_128471_("nf_nightmark");
        // A flip from night to day counts one night; the flag starts false, so a player first seen
        // at night counts on the next dawn. Only the overworld's sky is read: a dimension with a
        // fixed time never reports day.
        boolean isNight = !pl.m_9236_().m_46461_();
        if (wasNight != isNight && pl.m_9236_().m_46472_() == net.minecraft.world.level.Level.f_46428_) {
            tag.m_128379_("nf_nightmark", isNight);
            if (!isNight) {
                int nights = tag.m_128451_("nf_nights") + 1;
                tag.m_128405_("nf_nights", nights);
                // The check is >= 7, so the award is sent again on every later dawn; awarding has
                // to tolerate repeats.
                if (nights >= 7 && pl instanceof net.minecraft.server.level.ServerPlayer sp) {
                    com.bellenex.nightfollower.advancement.NFAdvancements.award(sp, "nf_seven_nights");
                }
            }
        }
        // Attention wears off slowly through the day; the night watch resets.
        if (pl.m_9236_().m_46461_() && pl.f_19797_ % 1200 == 0 && pl.f_19797_ > 0) {
            if (com.bellenex.nightfollower.entity.FollowerEntity.attentionOf(pl) > 0) {
                com.bellenex.nightfollower.entity.FollowerEntity.addAttention(pl, -1);
            }
            if (com.bellenex.nightfollower.entity.FollowerEntity.nightWatchOf(pl) > 0) {
                com.bellenex.nightfollower.entity.FollowerEntity.setNightWatch(pl, 0);
            }
        }
        net.minecraft.world.entity.ai.attributes.AttributeInstance speed =
                pl.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_);
        // A player without a movement speed attribute gets no paralysis slowdown at all.
        if (speed == null) return;
        boolean paralyzed = pl.m_21023_(com.bellenex.nightfollower.effect.NFEffects.PARALYSIS.get());
        net.minecraft.world.entity.ai.attributes.AttributeModifier existing =
                speed.m_22111_(PARALYSIS_SPEED_ID);
        // The modifier has a fixed id, so it is added at most once and removed by the same id once
        // the effect ends; -1.0 with MULTIPLY_TOTAL scales speed to zero.
        if (paralyzed) {
            if (existing == null) {
                speed.m_22118_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                        PARALYSIS_SPEED_ID, "nightfollower_paralysis", -1.0,
                        net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        } else if (existing != null) {
            speed.m_22120_(PARALYSIS_SPEED_ID);
        }
    }

    /** Paralysis: no jumping, no using items or interacting. */
    @SubscribeEvent
    public static void onJump(net.minecraftforge.event.entity.living.LivingEvent.LivingJumpEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        // The jump event cannot be cancelled, so the jump's upward speed is taken back instead.
        if (event.getEntity().m_21023_(com.bellenex.nightfollower.effect.NFEffects.PARALYSIS.get())) {
            net.minecraft.world.phys.Vec3 v = event.getEntity().m_20184_();
            event.getEntity().m_20334_(v.f_82479_, 0.0, v.f_82481_);
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity().m_21023_(com.bellenex.nightfollower.effect.NFEffects.PARALYSIS.get()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEntityInteract(net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity().m_21023_(com.bellenex.nightfollower.effect.NFEffects.PARALYSIS.get()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity().m_21023_(com.bellenex.nightfollower.effect.NFEffects.PARALYSIS.get()))
            event.setCanceled(true);
    }

    /** Phantom blocks react to the first strike; paralysis also stops hitting blocks. */
    @SubscribeEvent
    public static void onLeftClickBlock(net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickBlock event) {
        net.minecraft.world.level.Level level = event.getLevel();
        net.minecraft.world.entity.player.Player pl = event.getEntity();
        if (level.m_5776_()) return;
        // Phantom blocks come first and always cancel the strike, whether the player is paralysed
        // or not.
        if (level.m_8055_(event.getPos()).m_60734_() instanceof PhantomBlock) {
            PhantomBlock.onStartBreak(level, event.getPos(), pl);
            event.setCanceled(true);
            return;
        }
        if (pl.m_21023_(com.bellenex.nightfollower.effect.NFEffects.PARALYSIS.get()))
            event.setCanceled(true);
    }

    /** Entities marked as phantoms are handed to the phantom cleanup. */
    @SubscribeEvent
    public static void onLivingTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent event) {
        net.minecraft.world.entity.LivingEntity e = event.getEntity();
        if (e.m_9236_().m_5776_()) return;
        if (e.getPersistentData().m_128441_("nightfollower_phantom_until")) {
            com.bellenex.nightfollower.effect.PhantomThings.cleanupPhantom(e);
        }
    }

    /** Opening a container may spring an ambush, unless the fetish is carried
     * or it is a bright day at the container. */
    @SubscribeEvent
    public static void onRightClickBlock(net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        net.minecraft.world.level.Level level = event.getLevel();
        net.minecraft.world.entity.player.Player pl = event.getEntity();
        // Only server players go on, because the scare packets need a ServerPlayer to be sent to.
        if (level.m_5776_() || !(pl instanceof net.minecraft.server.level.ServerPlayer sp)) return;
        if (pl.m_21023_(com.bellenex.nightfollower.effect.NFEffects.PARALYSIS.get())) {
            event.setCanceled(true);
            return;
        }
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(event.getPos());
        boolean container = state.m_60734_() instanceof net.minecraft.world.level.block.ChestBlock
                || state.m_60734_() instanceof net.minecraft.world.level.block.BarrelBlock
                || state.m_60734_() instanceof net.minecraft.world.level.block.ShulkerBoxBlock;
        if (!container) return;
        // Carrying the fetish protects from the ambush.
        if (com.bellenex.nightfollower.item.FetishItem.isCarrying(pl)) return;
        // A brightly lit spot in daytime is safe.
        if (level.m_46461_() && level.m_46803_(event.getPos().m_7494_()) > 8) return;
        // The roll is in [0,1), so a chance of 0 never traps and a chance of 1 always does.
        if (!(level.f_46441_.m_188500_() < com.bellenex.nightfollower.config.NFConfig.CHEST_TRAP_CHANCE.get())) return;
        com.bellenex.nightfollower.network.NFNetwork.sendToPlayer(
                new com.bellenex.nightfollower.network.HeartbeatPacket(0.7f), sp);
        com.bellenex.nightfollower.network.NFNetwork.sendToPlayer(
                new com.bellenex.nightfollower.network.ScarePacket(com.bellenex.nightfollower.network.ScarePacket.TYPE_STARE, 0.4f), sp);
        com.bellenex.nightfollower.entity.FollowerEntity.requestAmbush(level, pl);
    }

    /** Waking up sometimes brings a scare: a loud sound and a short darkness. */
    @SubscribeEvent
    public static void onWakeUp(net.minecraftforge.event.entity.player.PlayerWakeUpEvent event) {
        net.minecraft.world.entity.player.Player pl = event.getEntity();
        net.minecraft.world.level.Level level = pl.m_9236_();
        if (level.m_5776_() || !(pl instanceof net.minecraft.server.level.ServerPlayer sp)) return;
        // Roughly one wake-up in four brings the scare.
        if (level.f_46441_.m_188500_() >= 0.25) return;
        com.bellenex.nightfollower.network.NFNetwork.sendToPlayer(
                new com.bellenex.nightfollower.network.ScarePacket(com.bellenex.nightfollower.network.ScarePacket.TYPE_NIGHTMARE, 1.0f), sp);
        level.m_6263_(null, pl.m_20185_(), pl.m_20186_(), pl.m_20189_(),
                net.minecraft.sounds.SoundEvents.f_11899_, net.minecraft.sounds.SoundSource.HOSTILE, 2.0f, 0.6f);
        // 80 ticks is four seconds; the effect shows neither ambient particles nor an icon.
        pl.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_216964_, 80, 0, false, false));
    }
}
