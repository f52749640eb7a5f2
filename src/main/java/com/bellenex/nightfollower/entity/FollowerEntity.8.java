package com.bellenex.nightfollower.entity;

import com.bellenex.nightfollower.advancement.NFAdvancements;
import com.bellenex.nightfollower.hiding.BedHide;
import com.bellenex.nightfollower.network.HeartbeatPacket;
import com.bellenex.nightfollower.network.NFNetwork;
import com.bellenex.nightfollower.network.ScarePacket;
import com.bellenex.nightfollower.registry.NFSounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;

public class FollowerEntity extends Monster implements GeoEntity {

    public enum Mode { WATCH, PEEK, LURE, AMBUSH, VANISH, DOORKNOCK, HIDESEEK, HUNT, GLASSINV }

    private int vanishQueue = 0;
    private int goneQueue = 0;

    // hide-and-seek state
    private BlockPos seekDoor;
    private int seekPhase;

    // player's last tracked position
    private Vec3 lastPlayerPos;
    // hide-and-seek held inside a house
    private boolean houseSeek;

    // lift length set when the follower grabs the player
    private int grabTicks;

    class HideSeekGoal extends Goal {

        private final List<BlockPos> patrol = new ArrayList<>();
        private int patrolIndex = 0;
        private int waitTicks = 0;
        private int homingCooldown = 200; // ticks until the next walk toward the player's area
        private int chaseNav = 0;
        private int standTicks = 0;

        private HideSeekGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            return getMode() == Mode.HIDESEEK;
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8041_() {
            m_21573_().m_26573_();
            patrol.clear();
        }

        @Override
        public void m_8037_() {
            FollowerEntity entity = FollowerEntity.this;
            Level level = entity.m_9236_();
            Player target = entity.getStalkingPlayer();
            // Once the seek is caught or unset, only the timer still runs; this tick ends without
            // pathing or sending packets.
            if (target == null || entity.seekDoor == null || entity.seekPhase >= 3) { if (entity.advanceSeekTimer()) endEvent(entity, target); return; }
            // The timer advances once per tick in either branch, so every exit from the hunt
            // passes through endEvent.
            if (entity.advanceSeekTimer()) { endEvent(entity, target); return; }
            // remaining-time display once the hunt gets close to its end
            int scareLimit = entity.houseSeek ? 1200 : 600;
            if (entity.seekTicksOf() <= scareLimit && entity.f_19797_ % 20 == 0 && target instanceof ServerPlayer sp)
                NFNetwork.sendToPlayer(new ScarePacket((byte) 14, entity.seekTicksOf() / 20f + 1f), sp);
            trackPlayerNoise(entity, target);
            entity.trackLastPlayerPos(target);
            // Phase 2 sets the music itself in phaseChase, so this call only keeps it off during
            // the countdown and the sweep.
            if (entity.seekPhase < 2) entity.syncChaseMusic(target, false);

            // Phases: 0 waits at the door, 1 sweeps the house, 2 chases and lifts, 3 is caught and
            // only stops navigation.
            switch (entity.seekPhase) {
                case 0 -> phaseCountdown(entity, target, level);
                case 1 -> phaseSeek(entity, target, level);
                case 2 -> phaseChase(entity, target);
                default -> entity.m_21573_().m_26573_();
            }
            // hiding player close by hears a heartbeat
            if (entity.m_20280_(target) < 49.0 && entity.f_19797_ % 30 == 0 && isPlayerHidden(entity, target)
                    && target instanceof ServerPlayer hidden)
                NFNetwork.sendToPlayer(new HeartbeatPacket(0.65f), hidden);
        }

        // waiting at the doorway, then heading inside
        private void phaseCountdown(FollowerEntity entity, Player target, Level level) {
            BlockPos dd = entity.seekDoor;
            entity.m_21573_().m_26573_();
            entity.m_21563_().m_24946_(dd.m_123341_() + 0.5, dd.m_123342_() + 1.0, dd.m_123343_() + 0.5);
            // door already open: skip the countdown
            BlockState ddState = level.m_8055_(dd);
            boolean doorOpen = ddState.m_60734_() instanceof DoorBlock && ddState.m_61143_(DoorBlock.f_52727_);
            // An open door sets the countdown to zero, so the follower enters on this very tick.
            if (doorOpen) entity.setSeekCountdown(0);
            if (entity.reduceCountdown()) {
                // The countdown is in ticks; 45 ticks gives 45 / 20 + 1 = 3 seconds, and the floor
                // of 1 keeps the display from reaching 0.
                int sec = Math.max(1, entity.seekCountdownOf() / 20 + 1);
                if (target instanceof ServerPlayer sp)
                    NFNetwork.sendToPlayer(new ScarePacket((byte) 11, sec), sp);
            }
            // two loud knocks near the end of the countdown
            if (entity.seekCountdownOf() == 40 || entity.seekCountdownOf() == 20) {
                Vec3 d = Vec3.m_82512_(dd);
                level.m_6263_(null, d.f_82479_, d.f_82480_, d.f_82481_, NFSounds.KNOCK.get(), SoundSource.HOSTILE, 1.8f, 0.92f);
            }
            // The patrol is built around where the player stands at the moment of entry.
            if (entity.seekCountdownOf() <= 0) {
                entity.enterHouse();
                rebuildPatrol(entity, target, level);
                Vec3 d = Vec3.m_82512_(dd);
                level.m_6263_(null, d.f_82479_, d.f_82480_, d.f_82481_, SoundEvents.f_12627_, SoundSource.HOSTILE, 0.8f, 0.55f);
            }
        }

        // roaming the house: sweep, scare-check
        private void phaseSeek(FollowerEntity entity, Player target, Level level) {
            // A finished path is stopped so that the arrival checks below see a cleared navigator.
            if (entity.m_21573_().m_26577_()) entity.m_21573_().m_26573_();
            // Spotting is checked before noise and patrol, so a visible player always wins over a
            // sound.
            if (spotPlayer(entity, target)) { enterChase(entity, target); return; }
            if (entity.f_19797_ % 10 == 0) openNearbyBlocks(entity, level);

            // player made a sound: go investigate it instead of walking the patrol
            if (entity.hasFreshNoise()) {
                BlockPos amb = entity.noiseOf();
                entity.m_21573_().m_26519_(amb.m_123341_() + 0.5, amb.m_123342_(), amb.m_123343_() + 0.5, 1.15);
                if (entity.m_21573_().m_26571_()) {
                    waitTicks = 22; entity.consumeNoise(); lookAround(entity);
                }
                return;
            }

            // The steps below run only once the current path is done, so each new destination
            // waits for the last one to finish.
            if (entity.m_21573_().m_26571_()) {
                if (waitTicks > 0) { waitTicks--; lookAround(entity); return; }
                // every so often walk to a spot near the player instead of the patrol
                if (homingCooldown <= 0) {
                    // The next homing walk comes 240 to 359 arrival ticks later, and it only
                    // counts while idle between paths.
                    homingCooldown = 240 + entity.f_19796_.m_188503_(120);
                    // The offset is -6..6 blocks on each axis; if the spot is not indoors, the
                    // player's own block is used.
                    BlockPos dest = target.m_20183_().m_7918_(entity.f_19796_.m_188503_(13) - 6, 0, entity.f_19796_.m_188503_(13) - 6);
                    if (!isIndoorSpot(level, dest)) dest = target.m_20183_();
                    entity.m_21573_().m_26519_(dest.m_123341_() + 0.5, target.m_20186_(), dest.m_123343_() + 0.5, 0.95);
                    waitTicks = 26;
                    return;
                }
                homingCooldown--;

                // outside while the player is indoors: head back to the door
                if (!isIndoorSpot(level, entity.m_20183_()) && isIndoorSpot(level, target.m_20183_())
                        && entity.seekDoor != null) {
                    BlockPos dd = entity.seekDoor;
                    entity.m_21573_().m_26519_(dd.m_123341_() + 0.5, dd.m_123342_(), dd.m_123343_() + 0.5, 1.1);
                    waitTicks = 20;
                    return;
                }
                // Each call with an empty patrol tries a rebuild first; a lone door entry stops
                // the follower from rebuilding on every tick.
                if (patrol.isEmpty()) {
                    rebuildPatrol(entity, target, level);
                    // no indoor spot found at all: fall back to the door
                    if (patrol.isEmpty() && entity.seekDoor != null) patrol.add(entity.seekDoor.m_7949_());
                } else {
                    // The modulo keeps the index in range after a rebuild resets it to 0 or the
                    // list shrinks.
                    BlockPos next = patrol.get(patrolIndex % patrol.size());
                    patrolIndex++;
                    // two laps done: pick fresh spots
                    if (patrolIndex >= patrol.size() * 2) rebuildPatrol(entity, target, level);
                    entity.m_21573_().m_26519_(next.m_123341_() + 0.5, next.m_123342_(), next.m_123343_() + 0.5, 0.95);
                    waitTicks = 26;
                }
            }
        }

        // chase, then the catch
        private void phaseChase(FollowerEntity entity, Player target) {
            entity.syncChaseMusic(target, true);
            // Hiding during a chase, even mid-grab, drops the follower back to phase 1, and the
            // noise is cleared so it does not head straight to the spot.
            if (isPlayerHidden(entity, target)) { // slipped into a hiding spot -> search again
                entity.seekPhase = 1;
                entity.syncChaseMusic(target, false);
                entity.consumeNoise();
                entity.m_5496_(NFSounds.WHISPER.get(), 1.6f, 0.7f);
                if (target instanceof ServerPlayer sp) NFNetwork.sendToPlayer(new HeartbeatPacket(0.8f), sp);
                return;
            }
            // A catch countdown above zero means the grab has started; until then this branch
            // pathfinds toward the player.
            if (entity.catchCountdownOf() <= 0) {
                // re-path toward the player every few ticks
                if (chaseNav > 0) {
                    chaseNav--;
                } else {
                    entity.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.28);
                    openNearbyBlocks(entity, entity.m_9236_());
                    chaseNav = 8;
                }
                // standing still while still well off from the player: teleport closer
                if (entity.m_21573_().m_26571_() && entity.m_20280_(target) > 9.0) {
                    if (++standTicks > 30) { // ~1.5s
                        standTicks = 0;
                        entity.teleportTowardPlayer(target, 2.0, 5.0);
                    }
                } else {
                    standTicks = 0;
                }
                // 3.2 is a squared distance, about 1.8 blocks.
                boolean onPlayer = entity.m_20280_(target) < 3.2;
                if (onPlayer && target instanceof ServerPlayer sp) {
                    entity.startCatch();
                    NFNetwork.sendToPlayer(new ScarePacket((byte) 9, 1f), sp);
                }
            } else {
                // grabTicks is set once per grab, so the lift, the 50-tick catch trim and the
                // particles all happen only on the first grab tick.
                if (entity.grabTicks <= 0) {
                    entity.grabTicks = 50;
                    entity.trimCatch(50);
                    entity.startLift(target, 50);
                    if (entity.m_9236_() instanceof ServerLevel sl)
                        sl.m_8767_(ParticleTypes.f_123762_, entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), 10, 0.3, 0.6, 0.3, 0.02);
                } else if (entity.isLifting()) {
                    entity.m_21573_().m_26573_(); // already rising; don't fight it with a path
                } else if (entity.m_20280_(target) > 20.0) {
                    // drifted off: move back toward the player slowly
                    entity.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 0.55);
                } else {
                    entity.m_21573_().m_26573_();
                }
                // keep eye contact throughout the lift
                entity.m_21563_().m_24946_(target.m_20185_(), target.m_20188_(), target.m_20189_());
                int cd = entity.reduceCatch();
                // The second scare is sent when 30 ticks of the catch remain, 20 ticks into a
                // 50-tick lift.
                if (cd == 30 && target instanceof ServerPlayer sp)
                    NFNetwork.sendToPlayer(new ScarePacket((byte) 10, 1f), sp);
                // The catch only counts for a server player; any other target keeps lifting until
                // the seek timer ends it.
                if (cd <= 0 && target instanceof ServerPlayer sp1) { // caught
                    entity.seekPhase = 3;
                    entity.syncChaseMusic(target, false);
                    entity.m_5496_(NFSounds.BIG_SCREAM.get(), 3.0f, 0.9f);
                    entity.faceJumpScare(sp1);
                    sp1.m_6469_(entity.m_269291_().m_269333_(entity), 1000f);
                    entity.finishHideSeek();
                    // A 26-tick gone delay replaces any queued vanish, so the follower leaves just
                    // after the jump scare.
                    entity.vanishQueue = 0;
                    entity.goneQueue = 26;
                }
            }
        }

        private boolean spotPlayer(FollowerEntity entity, Player target) {
            double dsq = entity.m_20280_(target);
            // Distances are squared: beyond 9 blocks there is no sighting, and within 3 blocks
            // line of sight alone is enough.
            if (dsq > 81.0) return false; // >9 blocks
            if (isPlayerHidden(entity, target)) return false;
            if (!entity.m_142582_(target)) return false;
            if (dsq <= 9.0) return true;
            Vec3 look = entity.m_20252_(1f).m_82541_();
            Vec3 to = new Vec3(target.m_20185_() - entity.m_20185_(), target.m_20188_() - entity.m_20188_(),
                    target.m_20189_() - entity.m_20189_()).m_82541_();
            // A dot product of 0.25 means within about 75 degrees of the look direction.
            return look.m_82526_(to) >= 0.25; // ~75deg cone
        }

        private void enterChase(FollowerEntity entity, Player target) {
            entity.seekPhase = 2;
            entity.m_5496_(NFSounds.CHASE.get(), 2.5f, 0.95f);
            if (entity.houseSeek) entity.sayNow(NFSounds.SAY_THERE.get(), 3.2f, 1.0f);
            else if (entity.f_19796_.m_188499_()) entity.sayNow(NFSounds.SAY_ISEEYOU.get(), 3.2f, 1.0f);
            else entity.sayNow(NFSounds.SAY_RUN.get(), 3.2f, 0.85f);

            if (target instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new HeartbeatPacket(1.0f), sp);
                NFNetwork.sendToPlayer(new ScarePacket((byte) 7, 0.45f), sp);
            }
        }

        // hidden = in a bed hide, or crouching next to a bed
        private boolean isPlayerHidden(FollowerEntity entity, Player target) {
            if (target == null) return false;
            if (BedHide.isHidden(target)) return true;
            // Without a bed hide, only a crouching player counts as hidden, and only if a bed is
            // within 1.7 blocks sideways and 0.6 up or down of the hitbox.
            if (!target.m_6047_()) return false;
            AABB box = target.m_20191_().m_82377_(1.7, 0.6, 1.7);
            BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
            BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
            for (BlockPos p : BlockPos.m_121940_(min, max)) {
                if (entity.m_9236_().m_8055_(p).m_60734_() instanceof BedBlock) return true;
            }
            return false;
        }

        // movement above a threshold since the last tracked position counts as a noise
        private void trackPlayerNoise(FollowerEntity entity, Player target) {
            // During the cooldown no movement is checked at all.
            if (entity.stepNoiseCooldownOf() > 0) { entity.reduceStepNoise(); return; }
            Vec3 pos = target.m_20182_();
            Vec3 last = entity.lastPlayerPos();
            // No noise is possible until a previous position has been stored by
            // trackLastPlayerPos.
            if (last == null) return;
            double dx = pos.f_82479_ - last.f_82479_;
            double dz = pos.f_82481_ - last.f_82481_;
            double step = Math.sqrt(dx * dx + dz * dz);
            boolean hidden = isPlayerHidden(entity, target);
            boolean crouch = target.m_6047_();
            // Crouching raises the step needed for a noise from 0.11 to 0.16 blocks per tick and
            // lengthens the quiet period to 30 ticks from 14.
            double loud = crouch ? 0.16 : 0.11;
            if (!hidden && step > loud) {
                entity.setNoise(target.m_20183_());
                entity.resetStepNoise(crouch ? 30 : 14);
            }
        }

        private void openNearbyBlocks(FollowerEntity entity, Level level) {
            BlockPos base = entity.m_20183_();
            // A 5×5 area at feet and head height; only closed doors, trapdoors and gates are
            // opened, each with its own sound.
            for (BlockPos p : BlockPos.m_121940_(base.m_7918_(-2, 0, -2), base.m_7918_(2, 1, 2))) {
                BlockState st = level.m_8055_(p);
                Block b = st.m_60734_();
                BlockState opened = null;
                if (b instanceof DoorBlock && !st.m_61143_(DoorBlock.f_52727_)) {
                    opened = st.m_61124_(DoorBlock.f_52727_, Boolean.TRUE);
                    level.m_5594_(null, p, SoundEvents.f_12627_, SoundSource.HOSTILE, 1f, 0.82f);
                } else if (b instanceof TrapDoorBlock && !st.m_61143_(TrapDoorBlock.f_57514_)) {
                    opened = st.m_61124_(TrapDoorBlock.f_57514_, Boolean.TRUE);
                    level.m_5594_(null, p, SoundEvents.f_12629_, SoundSource.HOSTILE, 0.9f, 0.88f);
                } else if (b instanceof FenceGateBlock && !st.m_61143_(FenceGateBlock.f_53341_)) {
                    opened = st.m_61124_(FenceGateBlock.f_53341_, Boolean.TRUE);
                    level.m_5594_(null, p, SoundEvents.f_11873_, SoundSource.HOSTILE, 0.9f, 0.9f);
                }
                // Flag 3 updates neighbours and sends the change to clients.
                if (opened != null) level.m_7731_(p, opened, 3);
            }
        }

        // up to 10 random indoor spots around the player
        private void rebuildPatrol(FollowerEntity entity, Player target, Level level) {
            patrol.clear();
            patrolIndex = 0;
            waitTicks = 0;
            BlockPos center = target.m_20183_();
            Set<BlockPos> seen = new HashSet<>();
            // At most 160 tries within ±12 blocks across and -3..+7 up and down; the seen set
            // keeps any spot from being added twice.
            for (int t = 0; t < 160 && patrol.size() < 10; t++) {
                BlockPos cand = center.m_7918_(level.f_46441_.m_188503_(25) - 12, level.f_46441_.m_188503_(11) - 3, level.f_46441_.m_188503_(25) - 12);
                if (seen.add(cand) && isIndoorSpot(level, cand)) patrol.add(cand.m_7949_());
            }
            // so the loop isn't the same order every cycle
            Collections.shuffle(patrol, new Random());
        }

        private boolean isIndoorSpot(Level level, BlockPos p) {
            if (!level.m_8055_(p).m_60795_()) return false;
            BlockState floor = level.m_8055_(p.m_7495_());
            // The ceiling search starts two blocks up, so the block right above the spot is not
            // checked.
            if (!floor.m_280555_()) return false;
            // enclosed-ish: a ceiling within 7, and solid blocks within 3 on at least 3 sides
            boolean ceil = false;
            for (int up = 2; up <= 7; up++) {
                if (!level.m_8055_(p.m_6630_(up)).m_60795_()) { ceil = true; break; }
            }
            if (!ceil) return false;
            int walls = 0;
            for (Direction d : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST})
                for (int s = 1; s <= 3; s++)
                    if (level.m_8055_(p.m_5484_(d, s)).m_280555_()) { walls++; break; }
            return walls >= 3;
        }

        private void lookAround(FollowerEntity entity) {
            double a = entity.f_19796_.m_188500_() * Math.PI * 2.0;
            entity.m_21563_().m_24946_(entity.m_20185_() + Math.cos(a) * 4.0, entity.m_20188_(), entity.m_20189_() + Math.sin(a) * 4.0);
        }

        // time ran out without a catch
        private void endEvent(FollowerEntity entity, Player target) {
            entity.syncChaseMusic(target, false);
            if (entity.f_19796_.m_188499_()) entity.sayNow(NFSounds.SAY_NOTTHIS.get(), 2.6f, 0.9f);
            else entity.sayNow(NFSounds.SAY_FINDYOU.get(), 3.0f, 0.85f);
            if (entity.houseSeek && target instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket((byte) 15, 1f), sp);
                NFAdvancements.award(sp, "nf_seek_survive");
            }
            entity.finishHideSeek();
            // A player that is not a server player, or none at all, sends the follower back to
            // WATCH rather than vanishing it.
            if (target instanceof ServerPlayer) {
                entity.vanishAndGone();
            } else entity.setMode(Mode.WATCH);
        }
    }
}
