package com.bellenex.nightfollower.entity;

import com.bellenex.nightfollower.advancement.NFAdvancements;
import com.bellenex.nightfollower.effect.NFEffects;
import com.bellenex.nightfollower.network.CaverPingPacket;
import com.bellenex.nightfollower.network.HeartbeatPacket;
import com.bellenex.nightfollower.network.NFNetwork;
import com.bellenex.nightfollower.network.ScarePacket;
import com.bellenex.nightfollower.registry.NFSounds;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;

public class FollowerEntity extends Monster implements GeoEntity {

    public enum Mode { WATCH, PEEK, LURE, AMBUSH, VANISH, DOORKNOCK, HIDESEEK, HUNT, GLASSINV }

    public enum Variant { OBSERVER, HUNTER, SEEKER, CAVER }

    private Vec3 lastPlayerPos;
    private boolean caverHunt;
    private int caverLifeLeft = -1;
    private int killQueue;

    // ======================================================================
    //  AI / BEHAVIOR
    // ======================================================================

    private boolean placeChaseTrap(Player player) {
        Vec3 dir = new Vec3(player.m_20185_() - m_20185_(), 0, player.m_20189_() - m_20189_());
        // The follower and the player share the same horizontal position, so there is no direction
        // to place along.
        if (dir.m_82556_() < 1.0E-4) return false;
        dir = dir.m_82541_();
        // The trap lands 3 to 6 blocks beyond the player, on the far side from the follower.
        double dist = 3 + f_19796_.m_188500_() * 3;
        BlockPos spot = findGroundNear(m_9236_(), player.m_20185_() + dir.f_82479_ * dist, player.m_20186_(), player.m_20189_() + dir.f_82481_ * dist);
        // Rejects spots closer than 4 blocks to the player, so the trap is never dropped at the
        // player's feet.
        if (spot == null || spot.m_123331_(player.m_20183_()) < 4) return false;
        BlockState existing = m_9236_().m_8055_(spot);
        if (!existing.m_60795_() || !m_9236_().m_8055_(spot.m_7494_()).m_60795_()) return false;
        // Allows only one bear trap within 4 blocks horizontally and 2 vertically of the spot.
        if (!m_9236_().m_45976_(BearTrapEntity.class, new AABB(spot).m_82377_(4, 2, 4)).isEmpty()) return false;
        m_9236_().m_7967_(new BearTrapEntity(m_9236_(), spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5));
        m_9236_().m_5594_(null, spot, SoundEvents.f_12012_, SoundSource.HOSTILE, 0.45f, 1.35f);
        return true;
    }

    /** Environmental trickery: slam a nearby open door near the player, or web their exit. */
    private boolean sealPassage(Player player) {
        if (f_19796_.m_188499_()) {
            return slamDoorNear(player);
        }
        return webCorridorBehind(player);
    }

    private boolean slamDoorNear(Player player) {
        BlockPos base = player.m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(base.m_7918_(-6, -2, -6), base.m_7918_(6, 3, 6))) {
            BlockState state = m_9236_().m_8055_(pos);
            if (state.m_60734_() instanceof DoorBlock && state.m_61143_(DoorBlock.f_52727_)) {
                // The positions from the range iteration are a reused mutable object, so a fixed
                // copy is taken before it is stored or passed to the world.
                BlockPos immutable = pos.m_7949_();
                // Skips a door whose block or the block above it is the player's own position, so
                // the door is never shut on the cell the player stands in.
                if (immutable.equals(player.m_20183_()) || immutable.m_7494_().equals(player.m_20183_())) {
                    continue;
                }
                m_9236_().m_7731_(immutable, state.m_61124_(DoorBlock.f_52727_, false), 3);
                m_9236_().m_5594_(null, immutable, SoundEvents.f_12626_, SoundSource.HOSTILE, 1.4f, 0.7f);
                return true;
            }
        }
        return false;
    }

    private boolean webCorridorBehind(Player player) {
        Vec3 run = lastPlayerPos == null ? null
                : new Vec3(player.m_20185_() - lastPlayerPos.f_82479_, 0, player.m_20189_() - lastPlayerPos.f_82481_);
        // If the player has barely moved since the last recorded position (under about 0.1 blocks
        // of horizontal travel), the web goes along the follower-to-player line instead of the
        // player's running direction.
        Vec3 dir = (run == null || run.m_82556_() < 0.01)
                ? new Vec3(player.m_20185_() - m_20185_(), 0, player.m_20189_() - m_20189_()) : run;
        // A horizontal vector of near-zero length cannot be normalized into a usable direction, so
        // the method gives up instead of placing anything.
        if (dir.m_82556_() < 1.0E-4) return false;
        dir = dir.m_82541_();
        // Probes the points 2, 3, 4 and 5 blocks ahead of the player and webs the first one that
        // qualifies.
        for (double dist = 2; dist <= 5; dist += 1) {
            BlockPos spot = BlockPos.m_274561_(player.m_20185_() + dir.f_82479_ * dist, player.m_20186_(), player.m_20189_() + dir.f_82481_ * dist);
            BlockState at = m_9236_().m_8055_(spot);
            if (!at.m_60795_() || !m_9236_().m_8055_(spot.m_7494_()).m_60795_()) continue;
            BlockState floor = m_9236_().m_8055_(spot.m_7495_());
            // The spot needs a floor with a collision shape under it, so no web is left hanging
            // over a drop.
            if (floor.m_60812_(m_9236_(), spot.m_7495_()).m_83281_()) continue;
            int walls = 0;
            for (Direction side : Direction.Plane.HORIZONTAL) {
                BlockPos rel = spot.m_121945_(side);
                if (m_9236_().m_8055_(rel).m_60804_(m_9236_(), rel)) walls++;
            }
            // Two or more solid horizontal neighbours mark a corridor or a corner, where a web
            // actually blocks the way.
            if (walls >= 2) {
                m_9236_().m_7731_(spot, Blocks.f_50033_.m_49966_(), 3);
                m_9236_().m_5594_(null, spot, SoundEvents.f_12642_, SoundSource.HOSTILE, 0.8f, 0.5f);
                return true;
            }
        }
        return false;
    }

    class AmbushGoal extends Goal {
        private int chargeTicks;

        private AmbushGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        public boolean m_8036_() {
            return getMode() == Mode.AMBUSH && getVariant() != Variant.HUNTER;
        }

        public boolean m_183429_() {
            return true;
        }

        public void m_8056_() {
            this.chargeTicks = 90; // ~4.5s of pursuit before giving up and vanishing
        }

        public void m_8037_() {
            Player player = getStalkingPlayer();
            if (player == null) {
                setMode(Mode.WATCH);
                return;
            }
            if (--this.chargeTicks <= 0) {
                vanish();
                return;
            }
            FollowerEntity.this.m_21573_().m_26517_(1.35);
            FollowerEntity.this.m_21573_().m_26519_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 1.25);
            // When the path has ended but the player is more than 1.5 blocks higher, a horizontal
            // push of 0.14 per tick toward the player keeps the follower pressing in. Only a gap
            // larger than 1 block gets the push, which also keeps the normalize away from a zero
            // vector.
            if (FollowerEntity.this.m_21573_().m_26571_() && player.m_20186_() > FollowerEntity.this.m_20186_() + 1.5) {
                Vec3 toPlayer = new Vec3(player.m_20185_() - m_20185_(), 0, player.m_20189_() - m_20189_());
                if (toPlayer.m_82556_() > 1.0) {
                    toPlayer = toPlayer.m_82541_();
                    m_20256_(m_20184_().m_82520_(toPlayer.f_82479_ * 0.14, 0, toPlayer.f_82481_ * 0.14));
                }
            }
            tryChaseTrickery(player);
            // Squared distance under 3 means about 1.73 blocks. The follower strikes once and then
            // vanishes, so an ambush ends in a single hit at most.
            if (FollowerEntity.this.m_20280_(player) < 3) {
                FollowerEntity.this.m_7327_(player);
                vanish();
            }
        }

        public void m_8041_() {
            FollowerEntity.this.m_21573_().m_26517_(1.0);
        }
    }

    // ======================================================================
    //  CAVER STATE MACHINE (cave-jumpscare STALKER)
    // ======================================================================

    /**
     * The cave-stalker: lurks in the dark around the player, scurries off or starts a hunt
     * when watched, sets bone snares and runs cave events; once hunting, it chases the
     * player and lifts them at point-blank range.
     */
    class CaveStalkGoal extends Goal {
        private int eventCooldown = 400;
        private int trapCooldown = 250;
        private int scareCooldown;
        private int rollCd;
        private int huntNav;

        private CaveStalkGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        public boolean m_8036_() {
            return getVariant() == Variant.CAVER
                    && getMode() != Mode.VANISH && getMode() != Mode.HIDESEEK;
        }

        public boolean m_183429_() { return true; }

        public void m_8041_() { m_21573_().m_26573_(); }

        public void m_8037_() {
            FollowerEntity self = FollowerEntity.this;
            Player player = self.getStalkingPlayer();
            if (player == null || !player.m_6084_()) {
                self.syncChaseMusic(null, false);
                m_21573_().m_26573_();
                self.vanishAndGone();
                return;
            }
            // Only WATCH and AMBUSH are kept while this goal runs. Any other mode is forced back
            // to WATCH every tick.
            if (self.getMode() != Mode.WATCH && self.getMode() != Mode.AMBUSH) self.setMode(Mode.WATCH);
            self.trackLastPlayerPos(player);

            // Life countdown, paused while hunting or lifting.
            if (self.caverLifeLeft >= 0 && !self.isCaverHunt() && !self.isLifting() && --self.caverLifeLeft <= 0) {
                self.caverLifeLeft = -1;
                // Time is up: it leaves with a whisper.
                self.m_5496_(NFSounds.WHISPER.get(), 1.2f, 0.65f);
                self.vanishAndGone();
                return;
            }

            // Every second: cave detector ping; every two seconds when close: heartbeat.
            double distSq = self.m_20280_(player);
            // All distance checks here compare squared values. The ping goes every 20 ticks within
            // 96 blocks and carries the real distance, which is why it takes the square root. The
            // heartbeat goes every 40 ticks within 20 blocks, and is stronger inside 10 blocks.
            if ((self.f_19797_ % 20) == 0 && distSq < 96 * 96 && player instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new CaverPingPacket((float) Math.sqrt(distSq)), sp);
            }
            if ((self.f_19797_ % 40) == 0 && distSq < 20 * 20 && player instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new HeartbeatPacket(distSq < 10 * 10 ? 0.75f : 0.45f), sp);
            }

            // While hunting, all stalking logic, including the rolls, scares and cave events
            // below, is skipped.
            if (self.isCaverHunt()) {
                caverChaseTick(self, player, distSq);
                return;
            }

            if (scareCooldown > 0) scareCooldown--;
            // Proximity roll for a hunt instead of a stare.
            if (rollCd > 0) rollCd--;
            else {
                // The next hunt roll comes 80 to 139 ticks later. Each roll starts a hunt with a
                // 50% chance, and only if the player is within 28 blocks and in line of sight.
                rollCd = 80 + self.f_19796_.m_188503_(60);
                if (distSq < 28 * 28 && self.m_142582_(player) && self.f_19796_.m_188501_() < 0.5f) {
                    self.startCaverHunt(player);
                    return;
                }
            }

            boolean watched = distSq < 24 * 24 && self.isWatchedBy(player);
            if (watched && scareCooldown <= 0 && self.getMode() != Mode.AMBUSH) {
                // Being watched triggers a reaction at most once every 60 to 119 ticks.
                scareCooldown = 60 + self.f_19796_.m_188503_(60);
                if (distSq < 13 * 13) self.startCaverHunt(player); // watched from close by: it rushes you
                else self.scurryIntoDark(player);    // watched from afar: it slips back into the dark
                return;
            }

            // A squared distance of 14 is about 3.7 blocks. If an unhunting caver gets this close
            // without being watched, it plays a face jumpscare and leaves for good.
            if (distSq < 14 && !watched) {
                self.syncChaseMusic(player, false);
                if (player instanceof ServerPlayer sp) self.faceJumpScare(sp);
                self.vanishAndGone();
                return;
            }
            // Beyond 60 blocks the caver does not walk. It jumps back to a cave spot 20 to 34
            // blocks from the player.
            if (distSq > 60 * 60) {
                self.teleportCaveNear(player, 20, 34);
                return;
            }

            // Stalking pace: lurk around the player, picking a new spot once the last one is reached.
            if (m_21573_().m_26571_()) {
                BlockPos lurk = self.randomGroundNear(player, 8, 15);
                if (lurk != null) {
                    m_21573_().m_26519_(lurk.m_123341_() + 0.5, lurk.m_123342_(), lurk.m_123343_() + 0.5, 0.8);
                }
            }
            m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());

            if (--trapCooldown <= 0) {
                // The next snare comes after 450 to 1099 ticks, and the next cave event after 900
                // to 1999 ticks. The two counters tick only while stalking.
                trapCooldown = 450 + self.f_19796_.m_188503_(650);
                self.placeCaveTrap(player);
            }
            if (--eventCooldown <= 0) {
                eventCooldown = 900 + self.f_19796_.m_188503_(1100);
                self.runCaveEvent(player);
            }
        }

        private void caverChaseTick(FollowerEntity self, Player player, double distSq) {
            // While lifting, the caver is held in place but keeps looking at the player. The
            // music, trap and scream logic is skipped.
            if (self.isLifting()) {
                m_21573_().m_26573_();
                m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());
                return; // held still while lifting
            }
            self.syncChaseMusic(player, true);
            if (self.getMode() == Mode.WATCH || self.getMode() == Mode.PEEK) self.setMode(Mode.AMBUSH);

            if (distSq > 60 * 60) {
                self.teleportCaveNear(player, 16, 30);
                return;
            }
            // The path to the player is recomputed once every 9 ticks rather than every tick.
            if (huntNav > 0) {
                huntNav--;
            } else {
                m_21573_().m_26519_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 1.35);
                huntNav = 8;
            }
            m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());

            // Now and then it sets a snare during the chase.
            if (--trapCooldown <= 0) {
                trapCooldown = 500 + self.f_19796_.m_188503_(400);
                if (self.f_19796_.m_188501_() < 0.35f) self.placeCaveTrap(player);
            }

            // Point-blank: scream and lift the player.
            if (distSq < 11.0 && player instanceof ServerPlayer sp) {
                self.m_5496_(NFSounds.BIG_SCREAM.get(), 3f, 0.9f);
                NFNetwork.sendToPlayer(new ScarePacket((byte) 8, 1.0f), sp);
                NFNetwork.sendToPlayer(new HeartbeatPacket(1.0f), sp);
                self.syncChaseMusic(player, false);
                self.startLift(player, 40);
                // The kill queue is set to the same 40 as the lift length passed just above.
                self.killQueue = 40;
                return;
            }
        }
    }

    /** Teleports the first caver found within 128 blocks close to the player. */
    public static void requestCaverApproach(Level level, Player player, BlockPos trapPos) {
        // Only the first matching caver in the list returned by the area query is moved, even when
        // several are present.
        for (FollowerEntity f : level.m_45976_(FollowerEntity.class, player.m_20191_().m_82400_(128))) {
            if (f.getVariant() == Variant.CAVER && !f.m_213877_()) {
                f.teleportCaveNear(player, 10, 17);
                f.m_5496_(NFSounds.STARE.get(), 1.8f, 0.6f);
                return;
            }
        }
    }

    /** Teleports to a random ground spot around the player with a puff of smoke. */
    private void teleportTowardPlayer(Player player, double minDist, double maxDist) {
        // The distances are rounded to whole blocks before the ground search.
        BlockPos spot = randomGroundNear(player, (int) Math.round(minDist), (int) Math.round(maxDist));
        if (spot == null) return;
        m_6021_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        m_21573_().m_26573_();
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 1.2, m_20189_(), 8, 0.25, 0.5, 0.25, 0.02);
        }
        m_5496_(NFSounds.VANISH.get(), 0.8f, 1.15f);
    }

    /** Starts the caver's hunt on the player. */
    public void startCaverHunt(Player player) {
        // Repeated calls do nothing, so the roar, advancement and packets fire once per hunt.
        if (getVariant() != Variant.CAVER || caverHunt) return;
        caverHunt = true;
        // Starting a hunt clears the life countdown, so a hunting caver no longer times out.
        caverLifeLeft = -1;
        m_5496_(NFSounds.ROAR.get(), 3f, 0.85f);
        sayNow(NFSounds.SAY_DOWN.get(), 3.0f, 0.9f);
        // The caver track is stopped before the chase track starts, so the two never play
        // together.
        syncCaverMusic(player, false);   // the hunt has its own track: never two songs
        syncChaseMusic(player, true);
        m_6842_(false); // visible while it hunts
        m_21573_().m_26517_(1.35);
        if (player instanceof ServerPlayer sp) {
            NFAdvancements.award(sp, "nf_caver");
            NFNetwork.sendToPlayer(new ScarePacket((byte) 13, 1.0f), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0f), sp);
        }
    }

    public boolean isCaverHunt() { return caverHunt; }

    /** Slips back into the dark near the player with a puff of smoke and a scare. */
    public void scurryIntoDark(Player player) {
        teleportCaveNear(player, 9, 16);
        m_5496_(NFSounds.VANISH.get(), 1.6f, 0.8f);
        setStance((byte) 0);
        m_21573_().m_26573_();
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + 1.0, m_20189_(), 14, 0.3, 0.6, 0.3, 0.02);
        }
        if (player instanceof ServerPlayer sp) {
            NFNetwork.sendToPlayer(new ScarePacket((byte) 7, 0.7f), sp);
            NFEffects.hallucination(this, 350);
        }
    }

    /** Instant reposition to a dark, roofed cave spot between minDist and maxDist around the player. */
    private void teleportCaveNear(Player player, double minDist, double maxDist) {
        RandomSource random = m_217043_();
        // Makes up to 16 random tries. If none of them finds a cave spot, the caver stays where it
        // is.
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = random.m_188500_() * Math.PI * 2;
            double distance = minDist + random.m_188500_() * (maxDist - minDist);
            BlockPos base = BlockPos.m_274561_(
                    player.m_20185_() + Math.cos(angle) * distance, player.m_20186_() + 4,
                    player.m_20189_() + Math.sin(angle) * distance);
            // The base is already 4 blocks above the player, so this column scan covers from 8
            // above down to 4 below the player's height.
            for (int dy = 4; dy >= -8; dy--) {
                BlockPos test = base.m_7918_(0, dy, 0);
                if (isCaveSpot(m_9236_(), test)) {
                    m_6021_(test.m_123341_() + 0.5, test.m_123342_(), test.m_123343_() + 0.5);
                    m_21573_().m_26573_();
                    return;
                }
            }
        }
    }

    private static boolean isCaveSpot(Level level, BlockPos pos) {
        if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()) return false;
        // The floor block must be solid, so the caver never lands over a void.
        if (!level.m_8055_(pos.m_7495_()).m_280555_()) return false; // no dropping into voids
        if (level.m_45527_(pos)) return false;
        // Light level 4 or lower counts as dark enough.
        return level.m_46803_(pos) <= 4; // must be genuinely dark
    }

    private boolean placeCaveTrap(Player player) {
        Vec3 dir = new Vec3(player.m_20185_() - m_20185_(), 0, player.m_20189_() - m_20189_());
        if (dir.m_82556_() < 1.0E-4) return false;
        dir = dir.m_82541_();
        double dist = 2.5 + f_19796_.m_188500_() * 3.5;
        // The minus sign puts the snare 2.5 to 6 blocks behind the player as seen from the caver,
        // unlike the chase trap, which goes ahead of the player.
        BlockPos spot = findGroundNear(m_9236_(), player.m_20185_() - dir.f_82479_ * dist, player.m_20186_(), player.m_20189_() - dir.f_82481_ * dist);
        // Rejects spots closer than 2.2 blocks to the player.
        if (spot == null || spot.m_123331_(player.m_20183_()) < 2.2) return false;
        BlockState existing = m_9236_().m_8055_(spot);
        if (!existing.m_60795_() || !m_9236_().m_8055_(spot.m_7494_()).m_60795_()) return false;
        // Allows only one snare within 4 blocks horizontally and 2 vertically.
        if (!m_9236_().m_45976_(BoneSnareEntity.class, new AABB(spot).m_82377_(4, 2, 4)).isEmpty()) return false;
        m_9236_().m_7967_(new BoneSnareEntity(m_9236_(), spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5));
        m_9236_().m_5594_(null, spot, SoundEvents.f_11711_, SoundSource.HOSTILE, 0.5f, 0.8f);
        return true;
    }

    /** Random cave event: dousing nearby lights, a cave-in, or a whisper from the dark. */
    private void runCaveEvent(Player player) {
        Level level = m_9236_();
        int pick = f_19796_.m_188503_(3);
        if (pick == 0) {
            // Light-douser: snuff up to eight lights around the player.
            BlockPos base = player.m_20183_();
            int doused = 0;
            for (BlockPos pos : BlockPos.m_121940_(base.m_7918_(-10, -4, -10), base.m_7918_(10, 5, 10))) {
                // Stops after 8 lights, counting across the whole 21 by 10 by 21 box around the
                // player.
                if (doused >= 8) break;
                BlockState state = level.m_8055_(pos);
                if (state.m_60713_(Blocks.f_50081_) || state.m_60713_(Blocks.f_50082_) || state.m_60713_(Blocks.f_50681_)
                        || state.m_60713_(Blocks.f_50682_) || state.m_60713_(Blocks.f_50683_)
                        || state.m_60713_(Blocks.f_50684_) || state.m_60713_(Blocks.f_50141_)) {
                    BlockPos at = pos.m_7949_();
                    level.m_7471_(at, false);
                    level.m_5594_(null, at, SoundEvents.f_11937_, SoundSource.AMBIENT, 0.9f, 0.7f);
                    if (level instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(ParticleTypes.f_123762_, at.m_123341_() + 0.5, at.m_123342_() + 0.4, at.m_123343_() + 0.5, 6, 0.1, 0.1, 0.1, 0.01);
                    }
                    doused++;
                }
            }
            // The scare is sent only if at least one light was actually put out.
            if (doused > 0 && player instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket((byte) 5, 0.6f), sp);
            }
        } else if (pick == 1) {
            // Cave-in: drop a falling block from the ceiling above the player.
            for (int tryUp = 3; tryUp <= 9; tryUp++) {
                BlockPos ceiling = player.m_20183_().m_6630_(tryUp);
                if (level.m_8055_(ceiling).m_280555_() && level.m_8055_(ceiling.m_7495_()).m_60795_()) {
                    BlockPos dropAt = ceiling.m_7495_();
                    FallingBlockEntity.m_201971_(level, dropAt, Blocks.f_49994_.m_49966_());
                    level.m_5594_(null, dropAt, SoundEvents.f_11993_, SoundSource.AMBIENT, 1.6f, 0.6f);
                    break;
                }
            }
            // The rumble plays even when no ceiling was found and nothing fell.
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_215780_, SoundSource.AMBIENT, 1.4f, 0.5f);
        } else {
            // A whisper from a random spot around the player.
            double angle = f_19796_.m_188500_() * Math.PI * 2;
            // The whisper comes from 7 to 14 blocks away at a random angle, 1 block above the
            // player's feet level.
            double dist = 7 + f_19796_.m_188500_() * 7;
            Vec3 at = player.m_20182_().m_82520_(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
            level.m_6263_(null, at.f_82479_, at.f_82480_ + 1, at.f_82481_, NFSounds.WHISPER.get(), SoundSource.AMBIENT, 1.7f, 0.55f);
            if (player instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket((byte) 7, 0.55f), sp);
            }
        }
    }

}
