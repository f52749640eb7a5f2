package com.bellenex.nightfollower.entity;
import com.bellenex.nightfollower.network.HeartbeatPacket;
import com.bellenex.nightfollower.network.NFNetwork;
import com.bellenex.nightfollower.network.ScarePacket;
import com.bellenex.nightfollower.registry.NFSounds;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;

public class FollowerEntity extends Monster implements GeoEntity {

    public enum Mode { WATCH, PEEK, LURE, AMBUSH, VANISH, DOORKNOCK, HIDESEEK, HUNT, GLASSINV }

    public enum Variant { OBSERVER, HUNTER, SEEKER, CAVER }

    private int vanishTicks;
    private BlockPos knockPos;
    private int knockTicks;
    private BlockPos invGlass;
    private BlockPos invInside;
    private BlockPos invOutside;
    /** Glass-invasion phase; -1 when no invasion is running. */
    private int invPhase = -1;
    private int invTick;
    private int invStrikeAt;
    private int invRetry;
    private boolean invIntoSeek;
    private BlockPos invDoor;
    private BlockPos invDoorOuter;
    private int stompCd;

    /**
     * The glass-invasion sequence: approach the window, stare and knock, smash the glass,
     * climb in, then either hunt or search the house. Phases 10 and 11 walk to a door,
     * open it, lurk, close it again and fall back to the window approach.
     */
    class GlassInvadeGoal extends Goal {
        private GlassInvadeGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            return FollowerEntity.this.invPhase >= 0 && FollowerEntity.this.getMode() == Mode.GLASSINV;
        }

        public boolean m_183429_() {
            return true;
        }

        public void m_8041_() {
            FollowerEntity.this.m_21573_().m_26573_();
        }

        public void m_8037_() {
            FollowerEntity self = FollowerEntity.this;
            Player target = self.getStalkingPlayer();
            if (target != null && target.m_6084_()) {
                // Leaving the player more than 42 away puts the entity back at the outside spot
                // and skips this tick. The phase and tick counter stay as they are, so the
                // sequence resumes where it left off.
                if (self.m_20270_(target) > 42.0F) {
                    self.m_7678_((double) self.invOutside.m_123341_() + 0.5, (double) self.invOutside.m_123342_(), (double) self.invOutside.m_123343_() + 0.5,
                            self.m_146908_(), 0.0F);
                    self.m_21573_().m_26573_();
                    self.m_5496_((SoundEvent) NFSounds.VANISH.get(), 0.9F, 0.55F);
                    return;
                }

                ++self.invTick;
                BlockPos g = self.invGlass;
                switch (self.invPhase) {
                    case 0 -> {
                        double dx = (double) g.m_123341_() + 0.5 - self.m_20185_();
                        double dz = (double) g.m_123343_() + 0.5 - self.m_20189_();
                        // The path is requested only once, on the first tick of the approach.
                        // Speed is 1.25 when the invasion ends in a house search, and 0.5
                        // otherwise.
                        if (self.invTick == 1) {
                            self.m_21573_().m_26519_((double) g.m_123341_() + 0.5, self.m_20186_(), (double) g.m_123343_() + 0.5, self.invIntoSeek ? 1.25 : 0.5);
                        }

                        self.m_21563_().m_24946_((double) g.m_123341_() + 0.5, (double) g.m_123342_() + 0.6, (double) g.m_123343_() + 0.5);
                        // This is a squared horizontal distance, so the approach ends within about
                        // 1.73 blocks of the glass centre. Height is ignored.
                        if (dx * dx + dz * dz < 3.0) {
                            self.m_21573_().m_26573_();
                            self.m_5496_((SoundEvent) NFSounds.BREATH.get(), 1.4F, 0.45F);
                            self.invPhase = 1;
                            self.invTick = 0;
                        } else if (self.invTick > 150) {
                            ++self.invRetry;
                            if (self.invRetry >= 2) {
                                self.m_21573_().m_26573_();
                                self.invPhase = 1;
                                self.invTick = 0;
                            } else {
                                self.m_21573_().m_26573_();
                                self.m_7678_((double) self.invOutside.m_123341_() + 0.5, (double) self.invOutside.m_123342_(), (double) self.invOutside.m_123343_() + 0.5,
                                        self.m_146908_(), 0.0F);
                                self.m_5496_((SoundEvent) NFSounds.VANISH.get(), 0.9F, 0.55F);
                                self.invTick = 0;
                            }
                        }
                    }
                    case 1 -> {
                        self.m_21573_().m_26573_();
                        self.m_21563_().m_24946_(target.m_20185_(), target.m_20188_(), target.m_20189_());
                        if (self.invTick == 10 && target instanceof ServerPlayer sp) {
                            NFNetwork.sendToPlayer(new ScarePacket((byte) 7, 0.5F), sp);
                        }

                        if (self.invTick == 18) {
                            self.m_5496_((SoundEvent) NFSounds.WHISPER.get(), 1.2F, 0.7F);
                            self.sayNow((SoundEvent) NFSounds.SAY_ISEEYOU.get(), 3.0F, 0.85F);
                        }

                        if (self.invTick == 50) {
                            self.sayNow((SoundEvent) NFSounds.SAY_LETIN.get(), 3.0F, 0.9F);
                        }

                        // The stare runs on a fixed tick timeline. The scare packet goes at 10,
                        // the whisper and line at 18, knocks at 24, 34 and 44, the second line at
                        // 50, and the smash begins at 58.
                        if (self.invTick == 24 || self.invTick == 34 || self.invTick == 44) {
                            self.m_5496_((SoundEvent) NFSounds.KNOCK.get(), 1.7F, 1.55F);
                            if (target instanceof ServerPlayer sp) {
                                NFNetwork.sendToPlayer(new ScarePacket((byte) 5, 0.45F), sp);
                            }
                        }

                        if (self.invTick >= 58) {
                            self.invPhase = 2;
                            self.invTick = 0;
                            // The glass breaks at tick 13 of the smash animation. Setting
                            // invStrikeAt to -1 after the strike keeps the break from repeating on
                            // later ticks.
                            self.invStrikeAt = 13;
                            self.triggerAnim("main", "nfsmash");
                        }
                    }
                    case 2 -> {
                        if (self.invStrikeAt > 0 && self.invTick >= self.invStrikeAt) {
                            self.invStrikeAt = -1;
                            self.breakGlassAndEffects(target);
                        }

                        if (self.invTick >= 20) {
                            self.invPhase = 3;
                            self.invTick = 0;
                        }
                    }
                    case 3 -> {
                        if (self.invTick == 1) {
                            self.triggerAnim("main", "nfvault");
                            self.m_21573_().m_26573_();
                            // On tick 1 the entity jumps onto the glass column but keeps its
                            // current height. On tick 15 it moves to the inside spot.
                            self.m_7678_((double) g.m_123341_() + 0.5, self.m_20186_(), (double) g.m_123343_() + 0.5, self.m_146908_(), 0.0F);
                        }

                        if (self.invTick == 15) {
                            self.m_7678_((double) self.invInside.m_123341_() + 0.5, (double) self.invInside.m_123342_(), (double) self.invInside.m_123343_() + 0.5, self.m_146908_(), 0.0F);
                        }

                        if (self.invTick == 26) {
                            self.triggerAnim("main", "nfcrouch");
                        }

                        if (self.invTick == 42) {
                            self.triggerAnim("main", "nfrise");
                        }

                        if (self.invTick >= 52) {
                            self.invPhase = 4;
                            self.invTick = 0;
                        }
                    }
                    case 4 -> {
                        if (self.invTick >= 6) {
                            // invPhase goes back to -1 before the hand-off, so this goal stops
                            // matching its start condition. The hunt or search goal can then take
                            // over.
                            self.invPhase = -1;
                            if (self.invIntoSeek) {
                                self.startHouseSeek(target);
                            } else {
                                self.becomeHunter(target);
                            }
                        }
                    }
                    case 10 -> {
                        // A door detour without both door positions goes straight back to the
                        // window approach.
                        if (self.invDoorOuter == null || self.invDoor == null) {
                            self.invPhase = 0;
                            self.invTick = 0;
                            return;
                        }

                        BlockPos dp = self.invDoorOuter;
                        if (self.invTick == 1) {
                            self.m_21573_().m_26519_((double) dp.m_123341_() + 0.5, self.m_20186_(), (double) dp.m_123343_() + 0.5, 1.15);
                        }

                        self.m_21563_().m_24946_((double) self.invDoor.m_123341_() + 0.5, (double) self.invDoor.m_123342_() + 1.0, (double) self.invDoor.m_123343_() + 0.5);
                        double ddx = (double) dp.m_123341_() + 0.5 - self.m_20185_();
                        double ddz = (double) dp.m_123343_() + 0.5 - self.m_20189_();
                        // 4.5 squared means about 2.12 blocks from the spot outside the door.
                        if (ddx * ddx + ddz * ddz < 4.5) {
                            self.m_21573_().m_26573_();
                            self.invPhase = 11;
                            self.invTick = 0;
                        } else if (self.invTick > 170) {
                            self.m_21573_().m_26573_();
                            // On a 170-tick timeout, the entity still works the door if it is
                            // within 6 blocks (36 squared). Otherwise it returns to the window
                            // approach.
                            self.invPhase = ddx * ddx + ddz * ddz < 36.0 ? 11 : 0;
                            self.invTick = 0;
                        }
                    }
                    case 11 -> {
                        Level level = self.m_9236_();
                        if (self.invTick == 1) {
                            self.m_21573_().m_26573_();
                            BlockState ds = level.m_8055_(self.invDoor);
                            // The door is opened only if it is still a closed door. A block that
                            // has changed or a door already open is left untouched.
                            if (ds.m_60734_() instanceof DoorBlock && !(Boolean) ds.m_61143_(DoorBlock.f_52727_)) {
                                level.m_7731_(self.invDoor, (BlockState) ds.m_61124_(DoorBlock.f_52727_, true), 3);
                                level.m_5594_((Player) null, self.invDoor, SoundEvents.f_12627_, SoundSource.HOSTILE, 1.1F, 0.7F);
                            }

                            self.triggerAnim("main", "nfcrouch");
                        }

                        self.m_21563_().m_24946_(target.m_20185_(), target.m_20188_(), target.m_20189_());
                        if (self.invTick == 16) {
                            self.m_5496_((SoundEvent) NFSounds.WHISPER.get(), 1.1F, 0.55F);
                        }

                        if (self.invTick == 22) {
                            self.sayNow((SoundEvent) NFSounds.SAY_HELLO.get(), 2.8F, 1.0F);
                        }

                        if (self.invTick == 52) {
                            self.triggerAnim("main", "nfrise");
                        }

                        if (self.invTick == 58) {
                            BlockState ds2 = level.m_8055_(self.invDoor);
                            // The door is closed only if it is still an open door, so a door the
                            // player has shut or broken is left alone.
                            if (ds2.m_60734_() instanceof DoorBlock && (Boolean) ds2.m_61143_(DoorBlock.f_52727_)) {
                                level.m_7731_(self.invDoor, (BlockState) ds2.m_61124_(DoorBlock.f_52727_, false), 3);
                                level.m_5594_((Player) null, self.invDoor, SoundEvents.f_12626_, SoundSource.HOSTILE, 1.0F, 0.68F);
                            }
                        }

                        // After the lurk, the entity goes back to phase 0 with the tick reset. The
                        // path toward the glass is requested again on the next tick.
                        if (self.invTick >= 66) {
                            self.invTick = 0;
                            self.invPhase = 0;
                        }
                    }
                    default -> {
                    }
                }
            } else {
                // Losing the target, whether it is null or dead, ends the invasion and stops chase
                // music before the entity vanishes.
                self.invPhase = -1;
                syncChaseMusic(null, false);
                self.m_21573_().m_26573_();
                self.vanishAndGone();
            }
        }
    }

    /**
     * This goal runs for the HUNTER variant outside VANISH mode. It forces HUNT mode and chases,
     * teleports, stomps or strikes by distance.
     */
    class HunterGoal extends Goal {
        private int navCd;

        private HunterGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            return FollowerEntity.this.getVariant() == Variant.HUNTER && FollowerEntity.this.getMode() != Mode.VANISH;
        }

        public boolean m_183429_() {
            return true;
        }

        public void m_8037_() {
            FollowerEntity self = FollowerEntity.this;
            Player target = self.getStalkingPlayer();
            if (target != null && target.m_6084_()) {
                if (self.getMode() != Mode.HUNT) {
                    self.setMode(Mode.HUNT);
                }

                self.trackLastPlayerPos(target);
                self.syncChaseMusic(target, true);
                double d2 = self.m_20280_(target);
                // 2304 is 48 squared, so a target more than 48 blocks away pulls the entity to
                // within 16 to 30 of them.
                if (d2 > 2304.0) {
                    self.teleportNearTarget(16.0, 30.0);
                } else {
                    // Nudge toward a player standing above when pathing has given up.
                    if (self.m_21573_().m_26571_() && target.m_20186_() > self.m_20186_() + 1.5) {
                        Vec3 toward = new Vec3(target.m_20185_() - self.m_20185_(), 0.0, target.m_20189_() - self.m_20189_());
                        // The push is applied only when the horizontal gap is over 1 block. That
                        // also keeps normalization away from a near-zero vector.
                        if (toward.m_82556_() > 1.0) {
                            toward = toward.m_82541_();
                            self.m_20256_(self.m_20184_().m_82520_(toward.f_82479_ * 0.14, 0.0, toward.f_82481_ * 0.14));
                        }
                    }

                    self.m_21573_().m_26517_(1.4);
                    if (this.navCd > 0) {
                        --this.navCd;
                    } else {
                        self.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.3);
                        // With navCd at 8, the path to the player is recomputed every 9th tick,
                        // not every tick.
                        this.navCd = 8;
                    }

                    self.tryChaseTrickery(target);
                    if (self.stompCd > 0) {
                        --self.stompCd;
                    }

                    // A stomp needs both parties on the ground and within 4 blocks (16 squared).
                    // It is rolled once a second with a 24% chance. Returning here keeps a stomp
                    // and a strike from happening on the same tick.
                    if (d2 < 16.0 && self.stompCd <= 0 && self.m_20096_() && target.m_20096_() && self.f_19797_ % 20 == 0 && self.f_19796_.m_188501_() < 0.24F) {
                        self.stompShake(target);
                        return;
                    }

                    // 3.2 is a squared distance, so a strike needs roughly 1.79 blocks or less.
                    if (d2 < 3.2) {
                        self.hunterStrike(target);
                    }
                }
            } else {
                syncChaseMusic((Player) null, false);
                self.m_21573_().m_26573_();
                self.vanishAndGone();
            }
        }
    }

    /**
     * This goal counts vanishTicks down and returns the entity to WATCH when the count runs out.
     */
    class VanishGoal extends Goal {
        private VanishGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        public boolean m_8036_() {
            return FollowerEntity.this.getMode() == Mode.VANISH;
        }

        public void m_8056_() {
            FollowerEntity.this.playVanish(0.7F);
        }

        public void m_8037_() {
            FollowerEntity self = FollowerEntity.this;
            // The visible vanish happens when the countdown passes 20. If vanishTicks starts below
            // 20, it is skipped and the entity only resets to WATCH.
            if (self.vanishTicks == 20) {
                self.doVanish();
            }

            --self.vanishTicks;
            // When the countdown hits zero, the entity is made visible again and returns to WATCH.
            if (self.vanishTicks <= 0) {
                self.m_6842_(false);
                self.setMode(Mode.WATCH);
            }

        }
    }

    /**
     * This goal holds the entity still and knocks until the door opens, the entity is at the door,
     * or knockTicks runs out.
     */
    class DoorKnockGoal extends Goal {
        private DoorKnockGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            return FollowerEntity.this.getMode() == Mode.DOORKNOCK && FollowerEntity.this.knockPos != null;
        }

        public boolean m_183429_() {
            return true;
        }

        public void m_8037_() {
            FollowerEntity self = FollowerEntity.this;
            Level level = self.m_9236_();
            Player target = self.getStalkingPlayer();
            BlockPos door = self.knockPos;
            if (target != null && door != null) {
                self.m_21573_().m_26573_();
                self.m_21563_().m_24946_(target.m_20185_(), target.m_20188_(), target.m_20189_());
                if (self.knockTicks > 0) {
                    --self.knockTicks;
                }

                BlockState state = level.m_8055_(door);
                boolean open = state.m_60734_() instanceof DoorBlock && (Boolean) state.m_61143_(DoorBlock.f_52727_);
                // Reaching the door counts the same as the player opening it. Either one ends the
                // knocking.
                boolean close = self.m_20275_((double) door.m_123341_() + 0.5, (double) door.m_123342_() + 0.5, (double) door.m_123343_() + 0.5) < 3.5;
                if (open || close) {
                    // knockPos is cleared first, so this goal's start condition fails and the
                    // reaction fires only once.
                    self.knockPos = null;
                    if (target instanceof ServerPlayer sp) {
                        // The door was opened or the entity is right at it: jump-scare the player.
                        self.faceJumpScare(sp);
                    } else {
                        self.startAmbush(target);
                    }

                } else {
                    // knockTicks is counted down before this check, so a knock sounds each time
                    // the counter lands on a multiple of 26.
                    if (self.knockTicks % 26 == 0) {
                        Vec3 dv = Vec3.m_82512_(door);
                        level.m_6263_((Player) null, dv.f_82479_, dv.f_82480_, dv.f_82481_, (SoundEvent) NFSounds.KNOCK.get(), SoundSource.HOSTILE, 1.7F, 1.0F);
                        // The scare and heartbeat go only to a server player within 30 blocks of
                        // the door (900 squared).
                        if (target instanceof ServerPlayer sp && target.m_20238_(dv) < 900.0) {
                            NFNetwork.sendToPlayer(new ScarePacket((byte) 5, 0.5F), sp);
                            NFNetwork.sendToPlayer(new HeartbeatPacket(0.5F), sp);
                        }
                    }

                    if (self.knockTicks <= 0) {
                        this.stopKnock(target);
                    }

                }
            } else {
                // A missing target or door ends the knock the same way the countdown running out
                // does.
                this.stopKnock(target);
            }
        }

        /**
         * This clears the knock state so DoorKnockGoal cannot restart. A server-player target
         * makes the entity vanish, and any other target puts it back to WATCH.
         */
        private void stopKnock(Player target) {
            FollowerEntity.this.knockPos = null;
            FollowerEntity.this.knockTicks = 0;
            if (target instanceof ServerPlayer) {
                FollowerEntity.this.vanish();
            } else {
                FollowerEntity.this.setMode(Mode.WATCH);
            }

        }
    }
}
