package com.bellenex.nightfollower.entity;

import com.bellenex.nightfollower.advancement.NFAdvancements;
import com.bellenex.nightfollower.network.CaverMusicPacket;
import com.bellenex.nightfollower.network.CaverPingPacket;
import com.bellenex.nightfollower.network.ChaseMusicPacket;
import com.bellenex.nightfollower.network.HeartbeatPacket;
import com.bellenex.nightfollower.network.NFNetwork;
import com.bellenex.nightfollower.network.ScarePacket;
import com.bellenex.nightfollower.registry.NFSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;

import software.bernie.geckolib.animatable.GeoEntity;

public class FollowerEntity extends Monster implements GeoEntity {

    public enum Mode { WATCH, PEEK, LURE, AMBUSH, VANISH, DOORKNOCK, HIDESEEK, HUNT, GLASSINV }

    public enum Variant { OBSERVER, HUNTER, SEEKER, CAVER }
    private int vanishTicks;
    private int vanishQueue;
    private int catchCountdown;
    private boolean chaseMusicOn;
    private boolean caverMusicOn;

    // Glass / house invasion state.
    private BlockPos invGlass;
    private java.util.List<BlockPos> invCluster;
    private BlockPos invInside;
    private BlockPos invOutside;
    private int invPhase = -1;
    private int invTick;
    private int invStrikeAt;
    private int invRetry;
    // When true the invasion finishes as hide-and-seek.
    private boolean invIntoSeek;
    private BlockPos invDoor;
    private BlockPos invDoorOuter;

    // The Caver's remaining visit time in ticks; -1 when not visiting.
    private int caverLifeLeft = -1;

    private net.minecraft.world.entity.player.Player liftedPlayer;
    private int liftTicks;
    private int liftTotal;
    private int killQueue;
    private boolean liftThrow;
    private int strikeCd;
    private int stompCd;

    // One random micro-reaction that overrides chase-AI briefly.
    private net.minecraft.world.entity.player.Player rxPlayer;
    private int rxTicks;
    private int rxType = -1;

    // Snuffs torches near the player — or, failing that, knocks the off-hand item away.
    // Needs Watcher attention of at least 2; the item drop needs 3.
    private void poltergeist(net.minecraft.world.entity.player.Player player) {
        int attention = attentionOf(player);
        // Snuffing needs attention 2 or more and then passes only 40% of the time, since the early
        // return fires when the roll is above 0.6.
        if (attention < 2 || f_19796_.m_188501_() > 0.6F) return;
        int broken = 0;
        net.minecraft.core.BlockPos center = player.m_20183_();
        for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.m_121940_(
                center.m_7918_(-7, -2, -7), center.m_7918_(7, 3, 7))) {
            net.minecraft.world.level.block.state.BlockState state = m_9236_().m_8055_(p);
            if (!(state.m_60734_() instanceof net.minecraft.world.level.block.TorchBlock)) continue;
            // Each torch in the 15x6x15 box around the player is snuffed only on a coin flip, so
            // the torches that go out differ from visit to visit.
            if (!f_19796_.m_188499_()) continue;
            m_9236_().m_7471_(p, false);
            if (m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123762_, p.m_123341_() + 0.5, p.m_123342_() + 0.4,
                        p.m_123343_() + 0.5, 7, 0.12, 0.18, 0.12, 0.01);
            }
            // At most three torches go out per call; the count also decides below whether the
            // off-hand drop is tried.
            if (++broken >= 3) break;
        }
        boolean threw = false;
        // The off-hand item is knocked away only when no torch was snuffed, attention is 3 or
        // more, and a 40% roll passes.
        if (broken == 0 && attention >= 3 && f_19796_.m_188501_() < 0.4F) {
            net.minecraft.world.item.ItemStack held = player.m_21206_();
            // Empty stacks and one specific item are never knocked away; everything else in the
            // off hand can be.
            if (!held.m_41619_() && !held.m_150930_(net.minecraft.world.item.Items.f_42747_)) {
                player.m_21008_(net.minecraft.world.InteractionHand.OFF_HAND,
                        net.minecraft.world.item.ItemStack.f_41583_);
                net.minecraft.world.entity.item.ItemEntity drop = new net.minecraft.world.entity.item.ItemEntity(
                        m_9236_(), player.m_20185_(), player.m_20186_() + 0.4, player.m_20189_(), held);
                // A 60-tick pickup delay keeps the player from grabbing the dropped item straight
                // back.
                drop.m_32010_(60);
                m_9236_().m_7967_(drop);
                if (m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123755_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                            5, 0.2, 0.2, 0.2, 0.01);
                }
                threw = true;
            }
        }
        // Sound and client scare packets fire only if something actually happened, so a quiet call
        // stays silent.
        if (broken > 0 || threw) {
            m_5496_(NFSounds.OBS_POLT.get(), 1.9F, 1.0F);
            if (player instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket((byte) 7, 0.55F), sp);
                NFNetwork.sendToPlayer(new HeartbeatPacket(0.75F), sp);
            }
        }
    }

    // Looks for a tree (or a two-high solid column) 4..15 blocks from the player and
    // returns a ground spot beside it.
    @Nullable
    private BlockPos findTreeCover(net.minecraft.world.entity.player.Player player) {
        net.minecraft.core.BlockPos self = m_20183_();
        for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.m_121940_(
                self.m_7918_(-10, -1, -10), self.m_7918_(10, 2, 10))) {
            net.minecraft.world.level.block.state.BlockState trunk = m_9236_().m_8055_(p);
            net.minecraft.world.level.block.state.BlockState top = m_9236_().m_8055_(p.m_7494_());
            boolean isTree = (trunk.m_204336_(net.minecraft.tags.BlockTags.f_13106_)
                    && top.m_204336_(net.minecraft.tags.BlockTags.f_13106_))
                    || (trunk.m_60804_(m_9236_(), p) && top.m_60804_(m_9236_(), p.m_7494_()));
            if (!isTree) continue;
            double playerDist = player.m_20275_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
            // Squared distances are compared, so 16 and 225 bound the tree to between 4 and 15
            // blocks from the player.
            if (playerDist < 16.0 || playerDist > 225.0) continue; // 4..15 blocks
            net.minecraft.world.phys.Vec3 away = net.minecraft.world.phys.Vec3.m_82512_(p).m_82546_(player.m_20182_());
            net.minecraft.world.phys.Vec3 flat = new net.minecraft.world.phys.Vec3(away.f_82479_, 0.0, away.f_82481_);
            // If the tree sits straight above or below the player the flat direction has no
            // length; the x axis is used so that normalizing never divides by zero.
            if (flat.m_82556_() < 1.0E-4) flat = new net.minecraft.world.phys.Vec3(1, 0, 0);
            else flat = flat.m_82541_();
            // The candidate is 1.8 blocks on the player's side of the trunk, opposite the away
            // vector, so the entity stands beside the tree facing the player.
            net.minecraft.core.BlockPos cand = net.minecraft.core.BlockPos.m_274561_(
                    p.m_123341_() + 0.5 - flat.f_82479_ * 1.8, p.m_123342_(),
                    p.m_123343_() + 0.5 - flat.f_82481_ * 1.8);
            net.minecraft.core.BlockPos ground = findGroundNear(m_9236_(),
                    cand.m_123341_() + 0.3, p.m_123342_(), cand.m_123343_() + 0.3);
            // The first column that yields ground wins, so the result follows block scan order and
            // is not the nearest tree.
            if (ground != null) return ground;
        }
        return null;
    }

    // A backward hop: a spot on the far side from the player, roughly seven to twenty
    // blocks away, shifted a random amount to one side, still on solid ground.
    @Nullable
    private BlockPos retreatSpot(net.minecraft.world.entity.player.Player player) {
        net.minecraft.world.phys.Vec3 away = m_20182_().m_82546_(player.m_20182_());
        net.minecraft.world.phys.Vec3 flat = new net.minecraft.world.phys.Vec3(away.f_82479_, 0.0, away.f_82481_);
        // Same guard as for the tree search: a zero horizontal offset falls back to the x axis
        // before normalizing.
        if (flat.m_82556_() < 1.0E-4) flat = new net.minecraft.world.phys.Vec3(1, 0, 0);
        flat = flat.m_82541_();
        // The vector perpendicular to the flat direction, used for the sideways shift.
        net.minecraft.world.phys.Vec3 side = new net.minecraft.world.phys.Vec3(-flat.f_82481_, 0.0, flat.f_82479_);

        // The sideways shift is picked once, in -3..3 blocks, so every distance tried stays on the
        // same side line.
        double sideMag = (f_19796_.m_188500_() - 0.5) * 6.0;
        for (int i = 0; i < 6; i++) {
            // Tries run from about 7 to 10 blocks out up to about 17 to 20 (7 + 5*2 + 3), nearest
            // first; null comes back if none of the six has ground.
            double dist = 7.0 + i * 2.0 + f_19796_.m_188500_() * 3.0;
            net.minecraft.core.BlockPos ground = findGroundNear(m_9236_(),
                    m_20185_() + flat.f_82479_ * dist + side.f_82479_ * sideMag, m_20186_(),
                    m_20189_() + flat.f_82481_ * dist + side.f_82481_ * sideMag);
            if (ground != null) return ground;
        }
        return null;
    }

    // Holds movement and look while a reaction plays out.
    class ReactionGoal extends net.minecraft.world.entity.ai.goal.Goal {
        ReactionGoal() {
            m_7021_(java.util.EnumSet.of(net.minecraft.world.entity.ai.goal.Goal.Flag.MOVE,
                    net.minecraft.world.entity.ai.goal.Goal.Flag.LOOK));
        }
        /**
         * The goal runs only while a reaction has ticks left and a player to react to, and holds
         * MOVE and LOOK so other goals can't steer the entity meanwhile.
         */
        @Override public boolean m_8036_() { return rxTicks > 0 && rxPlayer != null; }
        @Override public boolean m_8045_() { return m_8036_(); }
        @Override public void m_8037_() { tickReaction(); }
    }

    public void vanish() {
        // The Hunter's vanish counters are cleared here, so any vanish queued before it became the
        // Hunter is dropped.
        if (getVariant() == Variant.HUNTER) {
            // The Hunter does not vanish.
            vanishTicks = 0;
            vanishQueue = 0;
            return;
        }
        vanishTicks = 30;
        setStance((byte) 0);
        setMode(Mode.VANISH);
    }

    /**
     * Starts the glass invasion at phase 0: places the entity at {@code outsideSpot}
     * facing {@code glass} and records the cluster to shatter and the inside and
     * outside spots.
     */
    public void startGlassInvade(BlockPos glass, java.util.List<BlockPos> cluster,
                                 BlockPos insideSpot, BlockPos outsideSpot,
                                 net.minecraft.world.entity.player.Player player) {
        // A running invasion (phase 0 or above) is never restarted, so its stored positions stay
        // valid until it ends.
        if (invPhase >= 0) return;
        // Door fields and the seek flag are reset, since a house invasion may have left them set.
        invIntoSeek = false;
        invDoor = null;
        invDoorOuter = null;
        // Positions are turned into immutable copies so the caller's mutable positions can't
        // change them later.
        invGlass = glass.m_7949_();
        invCluster = new java.util.ArrayList<>();
        for (BlockPos p : cluster) invCluster.add(p.m_7949_());
        invInside = insideSpot.m_7949_();
        invOutside = outsideSpot.m_7949_();
        invPhase = 0;
        invTick = 0;
        invStrikeAt = -1;
        invRetry = 0;
        // Pending vanishes and reactions are cleared so they can't interrupt the invasion.
        vanishQueue = 0;
        vanishTicks = 0;
        rxType = -1;
        setStance((byte) 0);
        setMode(Mode.GLASSINV);
        m_6842_(false);
        m_21573_().m_26573_();
        // Placed outside, facing the glass.
        m_7678_(outsideSpot.m_123341_() + 0.5, outsideSpot.m_123342_(),
                outsideSpot.m_123343_() + 0.5, m_146908_(), 0);
        m_21563_().m_24946_(glass.m_123341_() + 0.5, glass.m_123342_() + 0.5,
                glass.m_123343_() + 0.5);
        m_5496_(NFSounds.BREATH.get(), 1.6F, 0.5F);
        if (player instanceof ServerPlayer sp) {
            NFNetwork.sendToPlayer(new ScarePacket((byte) 3, 0.75F), sp);
            NFNetwork.sendToPlayer(new com.bellenex.nightfollower.network.AttentionPacket(
                    attentionOf(player), 0.05F), sp);
        }
    }

    /**
     * Same as the glass invasion, but finishing as hide-and-seek.
     */
    public void startWindowOnlyInvade(BlockPos glass, java.util.List<BlockPos> cluster,
                                      BlockPos insideSpot, BlockPos outsideSpot,
                                      net.minecraft.world.entity.player.Player player) {
        startGlassInvade(glass, cluster, insideSpot, outsideSpot, player);
        // Set after the start call, which resets it to false; if an invasion was already running,
        // this still sets the flag on that invasion.
        invIntoSeek = true;
    }

    /**
     * Starts the house invasion at phase 10, by way of the door, finishing as
     * hide-and-seek.
     */
    public void startHouseInvade(BlockPos door, BlockPos doorOuter, BlockPos glass,
                                 java.util.List<BlockPos> cluster, BlockPos insideSpot,
                                 BlockPos outsideSpot, net.minecraft.world.entity.player.Player player) {
        // Same rule as the glass invasion: it does not start while any invasion phase is active.
        if (invPhase >= 0) return;
        invDoor = door.m_7949_();
        invDoorOuter = doorOuter.m_7949_();
        invIntoSeek = true;
        invGlass = glass.m_7949_();
        invCluster = new java.util.ArrayList<>();
        for (BlockPos p : cluster) invCluster.add(p.m_7949_());
        invInside = insideSpot.m_7949_();
        invOutside = outsideSpot.m_7949_();
        // Phase 10 starts the door route; the glass invasion starts at 0.
        invPhase = 10;
        invTick = 0;
        invStrikeAt = -1;
        invRetry = 0;
        vanishQueue = 0;
        vanishTicks = 0;
        rxType = -1;
        setStance((byte) 0);
        setMode(Mode.GLASSINV);
        m_6842_(false);
        m_21573_().m_26573_();
        m_5496_(NFSounds.BREATH.get(), 1.5F, 0.48F);
        sayNow(NFSounds.SAY_OPEN.get(), 2.8F, 0.9F);
        if (player instanceof ServerPlayer sp) {
            NFAdvancements.award(sp, "nf_door_knock");
            NFNetwork.sendToPlayer(new com.bellenex.nightfollower.network.AttentionPacket(
                    attentionOf(player), 0.05F), sp);
        }
    }

    private void breakGlassAndEffects(net.minecraft.world.entity.player.Player player) {
        // Client worlds return early, so blocks are broken and effects sent only on the server.
        if (m_9236_().f_46443_) return;
        if (m_9236_() instanceof ServerLevel sl && invCluster != null) {
            for (BlockPos p : invCluster) {
                net.minecraft.world.level.block.state.BlockState st = m_9236_().m_8055_(p);
                // Blocks already gone, for example from an earlier break, are skipped, so no break
                // effect plays twice.
                if (st.m_60795_()) continue;
                // World event 2001 plays the break particles and sound of the block state given by
                // its id.
                m_9236_().m_46796_(2001, p, net.minecraft.world.level.block.Block.m_49956_(st));
                m_9236_().m_7471_(p, false);
            }
            // Shards scattering outward from the breach — they sell the impact.
            sl.m_8767_(ParticleTypes.f_123796_, invGlass.m_123341_() + 0.5,
                    invGlass.m_123342_() + 0.5, invGlass.m_123343_() + 0.5, 14, 0.35, 0.45, 0.35, 0.08);
        }
        m_9236_().m_5594_(null, m_20183_(), NFSounds.GLASS_SMASH.get(),
                net.minecraft.sounds.SoundSource.HOSTILE, 3.4F, 1.0F);
        m_9236_().m_5594_(null, m_20183_(), net.minecraft.sounds.SoundEvents.f_11983_,
                net.minecraft.sounds.SoundSource.HOSTILE, 1.7F, 0.9F);
        m_9236_().m_5594_(null, m_20183_(), net.minecraft.sounds.SoundEvents.f_11983_,
                net.minecraft.sounds.SoundSource.HOSTILE, 1.2F, 1.3F);
        // A 90-tick effect, with ambient and particles both off.
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19610_, 90, 0, false, false));
        if (player instanceof ServerPlayer sp) {
            NFAdvancements.award(sp, "nf_glass");
            NFNetwork.sendToPlayer(new ScarePacket((byte) 5, 1.0F), sp);
            NFNetwork.sendToPlayer(new ScarePacket((byte) 6, 0.65F), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0F), sp);
        }
    }

    /** Turns this entity into The Hunter. */
    public void becomeHunter(net.minecraft.world.entity.player.Player player) {
        if (getVariant() == Variant.HUNTER) return;
        setVariant(Variant.HUNTER);
        m_6842_(false); // visible again
        vanishQueue = 0;
        vanishTicks = 0;
        setMode(Mode.HUNT);
        m_5496_(NFSounds.AMBUSH.get(), 2.6F, 0.75F);
        if (player instanceof ServerPlayer sp) {
            NFAdvancements.award(sp, "nf_hunter_mode");
            NFNetwork.sendToPlayer(new ScarePacket((byte) 6, 1.0F), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0F), sp);
        }
    }

    // ----- The Hunter: lift -------------------------------------------------------

    public void startLift(net.minecraft.world.entity.player.Player player, int durationTicks) {
        // Null or dead players are ignored, so the lift state is only ever set for a live target.
        if (player == null || player.m_21224_()) return;
        this.liftedPlayer = player;
        this.liftTicks = durationTicks;
        this.liftTotal = durationTicks;
        // The seize paralyzes; the effect outlasts the lift by a little margin.
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                com.bellenex.nightfollower.effect.NFEffects.PARALYSIS.get(), durationTicks + 40, 0, false, false));
        triggerAnim("main", "nfgrab");
        this.m_21573_().m_26573_();
        // The entity is invulnerable during the lift; finishLift turns this off on every path.
        this.m_20331_(true);
        if (player instanceof ServerPlayer sp) {
            NFAdvancements.award(sp, "nf_lifted");
        }
    }

    private void finishLift() {
        this.m_20331_(false);
        // Only a lift started by hunterStrike throws; other lifts just end here.
        if (!liftThrow) return;
        liftThrow = false;
        net.minecraft.world.entity.player.Player victim = liftedPlayer;
        // A victim who is gone or dead is not thrown, but the throw flag is already cleared.
        if (victim == null || victim.m_213877_() || victim.m_21224_()) return;
        sayNow(NFSounds.SAY_MINE.get(), 3.0F, 0.8F);
        // A strong upward launch with a small random sideways drift of up to ±0.2.
        victim.m_20334_((f_19796_.m_188500_() - 0.5) * 0.4, 1.75, (f_19796_.m_188500_() - 0.5) * 0.4);
        victim.f_19864_ = true;
        // Fall distance is reset so the launch starts counting from zero.
        victim.f_19789_ = 0.0F;
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123796_, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                    18, 0.5, 0.5, 0.5, 0.05);
        }
        this.m_5496_(NFSounds.ROAR.get(), 2.2F, 0.5F);
        if (victim instanceof ServerPlayer sp) {
            NFNetwork.sendToPlayer(new ScarePacket((byte) 2, 0.8F), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0F), sp);
        }
    }

    public void hunterStrike(net.minecraft.world.entity.player.Player player) {
        if (player.m_21224_()) return;
        // While the cooldown runs, each call only counts it down, so it counts calls, not ticks.
        if (strikeCd > 0) {
            strikeCd--;
            return;
        }
        // No new strike starts while a lift or a queued kill is still pending.
        if (isLifting() || killQueue > 0) return;
        // The Hunter either lifts and throws or attacks outright, half the time each.
        if (f_19796_.m_188501_() < 0.5F) {
            // The throw has a 40-call cooldown and the plain attack 10.
            strikeCd = 40;
            liftThrow = true;
            startLift(player, 26);
            m_5496_(NFSounds.ROAR.get(), 3.0F, 0.7F);
            if (player instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket((byte) 13, 1.0F), sp);
                NFNetwork.sendToPlayer(new HeartbeatPacket(1.0F), sp);
            }
        } else {
            strikeCd = 10;
            this.m_7327_(player);
        }
    }

    // ----- The Hunter: stomp-shake ----------------------------------------------------

    public void stompShake(net.minecraft.world.entity.player.Player player) {
        if (player.m_21224_()) return;
        // The next stomp waits 20 to 35 seconds: 20 * (20 + 0..15) gives 400 to 700 ticks.
        stompCd = 20 * (20 + f_19796_.m_188503_(16));
        player.m_20334_((f_19796_.m_188500_() - 0.5) * 0.35, 1.05, (f_19796_.m_188500_() - 0.5) * 0.35);
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
        // Loose surface blocks around the player are thrown up as falling blocks on the
        // server, so every client sees them.
        if (m_9236_() instanceof ServerLevel sl) {
            java.util.List<net.minecraft.core.BlockPos> loose = new java.util.ArrayList<>();
            net.minecraft.core.BlockPos feet = player.m_20183_().m_7495_();
            for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.m_121940_(
                    feet.m_7918_(-3, -1, -3), feet.m_7918_(3, 1, 3))) {
                net.minecraft.world.level.block.state.BlockState st = m_9236_().m_8055_(p);
                // Air, blocks that aren't solid and blocks with a block entity are left alone, so
                // containers are never lifted.
                if (st.m_60795_() || !st.m_280555_() || st.m_155947_()) continue;
                if (!m_9236_().m_8055_(p.m_7494_()).m_60795_()) continue; // surface only
                loose.add(p.m_7949_());
                // At most 18 candidates are gathered, taken in scan order.
                if (loose.size() >= 18) break;
            }
            int thrown = 0;
            // Up to 8 blocks are picked at random from the candidates; entries already turned to
            // air are skipped without counting.
            while (!loose.isEmpty() && thrown < 8) {
                net.minecraft.core.BlockPos p = loose.remove(f_19796_.m_188503_(loose.size()));
                net.minecraft.world.level.block.state.BlockState st = m_9236_().m_8055_(p);
                if (st.m_60795_()) continue;
                m_9236_().m_7471_(p, false);
                net.minecraft.world.entity.item.FallingBlockEntity fb =
                        net.minecraft.world.entity.item.FallingBlockEntity.m_201971_(m_9236_(), p, st);
                fb.m_20334_((f_19796_.m_188500_() - 0.5) * 0.22, 0.55 + f_19796_.m_188500_() * 0.3,
                        (f_19796_.m_188500_() - 0.5) * 0.22);
                m_9236_().m_7967_(fb);
                thrown++;
            }
            // Dust rising from the cracks.
            sl.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() - 0.4,
                    player.m_20189_(), 26, 2.6, 0.3, 2.6, 0.02);
        }
        this.m_9236_().m_5594_(null, m_20183_(), net.minecraft.sounds.SoundEvents.f_11913_,
                net.minecraft.sounds.SoundSource.HOSTILE, 1.6F, 0.6F);
        this.m_5496_(NFSounds.KNOCK.get(), 2.4F, 0.5F);
        if (player instanceof ServerPlayer sp) {
            NFNetwork.sendToPlayer(new ScarePacket((byte) 5, 1.0F), sp);
            NFNetwork.sendToPlayer(new ScarePacket((byte) 6, 0.55F), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0F), sp);
        }
    }

    public boolean isLifting() { return liftTicks > 0; }

    void trimCatch(int ticks) {
        // Only shortens the catch countdown and never lengthens it.
        if (catchCountdown > ticks) catchCountdown = ticks;
    }

    private void vanishAndGone() {
        // Chase music is stopped before removal, or the client would keep playing it.
        syncChaseMusic(getStalkingPlayer(), false);
        if (getVariant() == Variant.CAVER) {
            syncCaverMusic(null, false);
            if (getStalkingPlayer() instanceof ServerPlayer sp0) {
                // Dismiss the radar ping too.
                NFNetwork.sendToPlayer(new CaverPingPacket(-1.0F), sp0);
            }
        }
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20188_(), m_20189_(),
                    22, 0.4, 0.7, 0.4, 0.02);
        }
        m_5496_(NFSounds.VANISH.get(), 1.0F, 0.5F);
        // Removed for good.
        m_146870_();
    }

    void syncChaseMusic(net.minecraft.world.entity.player.Player player, boolean on) {
        // Repeat calls with the same state send nothing, so a packet goes out only on a change.
        if (chaseMusicOn == on) return;
        chaseMusicOn = on;
        ServerPlayer target = null;
        net.minecraft.world.entity.player.Player p =
                player != null ? player : getStalkingPlayer();
        if (p instanceof ServerPlayer sp) target = sp;
        if (target != null) NFNetwork.sendToPlayer(new ChaseMusicPacket(on), target);
    }

    void syncCaverMusic(net.minecraft.world.entity.player.Player player, boolean on) {
        if (caverMusicOn == on) return;
        caverMusicOn = on;
        ServerPlayer target = null;
        net.minecraft.world.entity.player.Player p =
                player != null ? player : getStalkingPlayer();
        if (p instanceof ServerPlayer sp) target = sp;
        if (target != null) NFNetwork.sendToPlayer(new CaverMusicPacket(on), target);
    }

    /** Starts a visit of The Caver and its music. */
    public void startCaverVisit(net.minecraft.world.entity.player.Player player) {
        // 600 ticks at 20 per second is 30 seconds.
        caverLifeLeft = 600; // 30 seconds of roaming
        syncCaverMusic(player, true);
    }

    private void doVanish() {
        if (m_9236_() instanceof ServerLevel sl) {
            // Smoke puff where it disappears.
            sl.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20188_(), m_20189_(),
                    16, 0.3, 0.6, 0.3, 0.02);
        }
        m_5496_(NFSounds.VANISH.get(), 1.0F, 0.5F);
        // The teleport comes before hiding, so the puff and sound play at the old spot.
        teleportNearTarget(22.0, 40.0);
        m_6842_(true); // hidden after the teleport
    }

    /** Plays the vanish sound at the given volume. */
    public void playVanish(float volume) {
        m_5496_(NFSounds.VANISH.get(), volume, 0.6F);
    }

    public void startAmbush(net.minecraft.world.entity.player.Player player) {
        // Carrying the fetish prevents an ambush.
        if (com.bellenex.nightfollower.item.FetishItem.isCarrying(player)) return;
        // Calling again during an ambush does nothing, so the sound does not replay.
        if (getMode() == Mode.AMBUSH) return;
        setMode(Mode.AMBUSH);
        m_6842_(false);
        vanishTicks = 0;
        m_5496_(NFSounds.AMBUSH.get(), 2.2F, 0.7F);
    }

}
