package com.bellenex.nightfollower.entity;
import com.bellenex.nightfollower.config.NFConfig;
import com.bellenex.nightfollower.hiding.BedHide;
import com.bellenex.nightfollower.network.NFNetwork;
import com.bellenex.nightfollower.network.ScarePacket;
import com.bellenex.nightfollower.registry.NFSounds;
import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;

public class FollowerEntity extends Monster implements GeoEntity {

    // Что я делаю.
    public enum Mode { WATCH, PEEK, LURE, AMBUSH, VANISH, DOORKNOCK, HIDESEEK, HUNT, GLASSINV }
    // Роль в игре.
    public enum Variant { OBSERVER, HUNTER, SEEKER, CAVER }

    private int trapCooldown = 300;
    private int unseenTicks;
    private int watchTicks;
    private int repositionTimer = 40;
    private BlockPos lurePoint;
    // Дерево, за которым прячусь (PEEK), иногда выглядываю.
    private BlockPos treePos;
    private boolean peekingOut;

    private BlockPos seekDoor;
    // Фаза игры в прятки: 0 — обратный отсчёт, 1 — ищу в доме.
    private int seekPhase;
    // Обратный отсчёт фазы 0 (пока ты не вошёл).
    private int seekCountdown;
    // Оставшееся время игры в прятки.
    private int seekTicks;
    // Обратный отсчёт поимки.
    private int catchCountdown;
    private BlockPos noiseSpot;
    private int noiseTicks;

    // Последняя запомненная позиция игрока.
    private Vec3 lastPlayerPos;
    // Кулдаун шума от шагов.
    private int stepNoiseCooldown;

    private boolean houseSeek;

    private int chaseTrapCooldown = 200;

    private int chaseSealCooldown = 400;

    // Сообщает о шуме всем, кто играет с этим игроком в прятки: громкий шум
    // во время отсчёта его сокращает, иначе просто запоминается место.
    public static void informNoise(@Nullable Player player, @Nullable BlockPos pos, float amount) {
        if (player == null || player.m_9236_().f_46443_) return;
        BlockPos spot = pos == null ? player.m_20183_() : pos;
        // Only followers within 96 blocks of the player and playing hide-and-seek with this same
        // player react.
        for (FollowerEntity follower : player.m_9236_().m_45976_(FollowerEntity.class, player.m_20191_().m_82400_(96.0))) {
            if (follower.m_213877_() || follower.getMode() != Mode.HIDESEEK || follower.getStalkingPlayer() != player) continue;
            // During the countdown a loud noise (3.0 or more) shortens the countdown instead of
            // only being remembered; quieter noise falls through and is stored as a plain noise
            // spot.
            if (follower.seekPhase == 0 && amount >= 3.0F) {
                follower.noiseAlarmFromCountdown(spot);
                continue;
            }
            // Phase 1 is the house search; any other phase value stores no noise.
            if (follower.seekPhase <= 1) follower.setNoise(spot);
        }
    }

    private void noiseAlarmFromCountdown(BlockPos spot) {
        if (seekPhase != 0) return;
        // Caps the remaining countdown at 26 ticks but never raises it, so repeated loud noises
        // cannot lengthen it.
        if (seekCountdown > 26) seekCountdown = 26;
        setNoise(spot);
    }

    private boolean isPlayerHidden(Player player) {
        if (player == null) return false;
        // Hiding in a bed counts regardless of crouching; otherwise the player must crouch next to
        // a bed block.
        if (BedHide.isHidden(player)) return true;
        if (!player.m_6047_()) return false;
        // Searches 1.7 blocks sideways and 0.6 up and down around the player's box, so a bed
        // directly beside the crouching player counts.
        AABB box = player.m_20191_().m_82377_(1.7, 0.6, 1.7);
        BlockPos from = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos to   = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        for (BlockPos bp : BlockPos.m_121940_(from, to)) {
            if (m_9236_().m_8055_(bp).m_60734_() instanceof BedBlock) return true;
        }
        return false;
    }

    public int seekPhasePublic() { return seekPhase; }

    private boolean advanceSeekTimer() {
        if (seekTicks > 0) seekTicks--;
        // Speaks only on the exact tick seekTicks reaches 600, which is 30 seconds left at 20
        // ticks per second.
        if (houseSeek && seekTicks == 600) this.sayNow(NFSounds.SAY_CANTS.get(), 2.8F, 0.85F);
        // Also true when seekTicks was already 0, so an unstarted timer reports as finished.
        return seekTicks <= 0;
    }

    private int seekTicksOf() { return seekTicks; }

    private int seekCountdownOf() { return seekCountdown; }

    private void setSeekCountdown(int ticks) { seekCountdown = ticks; }

    private boolean reduceCountdown() {
        if (seekCountdown <= 0) return false;
        seekCountdown--;
        // Returns true each time the countdown crosses a multiple of 20, i.e. once per second, and
        // also on reaching 0.
        return seekCountdown % 20 == 0;
    }

    private void enterHouse() {
        seekPhase = 1;
        seekCountdown = 0;
        this.sayNow(NFSounds.SAY_COMEOUT.get(), 2.8F, 0.95F);
    }

    private boolean hasFreshNoise() { return noiseTicks > 0; }

    private BlockPos noiseOf() { return noiseSpot != null ? noiseSpot : this.m_20183_(); }

    private void consumeNoise() { noiseSpot = null; noiseTicks = 0; }

    private int catchCountdownOf() { return catchCountdown; }

    private void startCatch() {
        // 60 ticks gives the player three seconds after being found.
        catchCountdown = 60;
        this.sayNow(NFSounds.SAY_FOUND.get(), 3.0F, 0.9F);
    }

    private int reduceCatch() {
        if (catchCountdown > 0) catchCountdown--;
        // Never goes below 0; callers treat 0 as the catch having run out.
        return catchCountdown;
    }

    private void trackLastPlayerPos(Player target) { lastPlayerPos = target.m_20182_(); }

    private Vec3 lastPlayerPos() { return lastPlayerPos; }

    private int stepNoiseCooldownOf() { return stepNoiseCooldown; }

    private void reduceStepNoise() { if (stepNoiseCooldown > 0) stepNoiseCooldown--; }

    private void resetStepNoise(int ticks) { stepNoiseCooldown = ticks; }

    /**
     * Clears every hide-and-seek field so the next game starts from phase 0 with no stale noise or
     * door.
     */
    private void finishHideSeek() {
        seekDoor = null;
        seekPhase = 0;
        seekTicks = 0;
        seekCountdown = 0;
        catchCountdown = 0;
        noiseSpot = null;
        noiseTicks = 0;
        houseSeek = false;
    }

    // ── WATCH: стоит, смотрит; долго смотрят — подвал ─────────────────────
    class WatchGoal extends Goal {
        private int lieTicks;     // если лёг: сколько осталось лежать
        private int lieWatched;   // сколько тиков (лёжа) уже смотрят на нас
        private int lieCooldown = 400; // кулдаун лежания

        private WatchGoal() { m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }

        @Override
        public boolean m_8036_() {
            if (getVariant() == Variant.HUNTER || getVariant() == Variant.CAVER) return false;
            return getStalkingPlayer() != null && getMode() != Mode.VANISH
                    && getMode() != Mode.AMBUSH && getMode() != Mode.LURE
                    && getMode() != Mode.HIDESEEK && getMode() != Mode.GLASSINV;
        }

        @Override
        public void m_8037_() {
            Player p = getStalkingPlayer();
            if (p == null) return;
            // Голову/взгляд к игроку всегда — даже лёжа.
            FollowerEntity.this.m_21563_().m_24946_(p.m_20185_(), p.m_20188_(), p.m_20189_());

            if (lieCooldown > 0) lieCooldown--;

            // ── Лёжа: если долго смотрят — встаёт.
            if (lieTicks > 0) {
                lieTicks--;
                if (isWatchedBy(p)) {
                    // Has to be watched for more than 30 ticks in a row while lying; looking away
                    // resets the count at line 201.
                    if (++lieWatched > 30) {
                        lieTicks = 0;
                        FollowerEntity.this.setStance((byte) 0);
                        // After getting up, lying is blocked for 30–70 seconds.
                        lieCooldown = 600 + FollowerEntity.this.f_19796_.m_188503_(800);
                        FollowerEntity.this.m_5496_(NFSounds.STARE.get(), 2.2F, 0.5F);
                    }
                } else {
                    lieWatched = 0;
                }
                if (lieTicks == 0 && FollowerEntity.this.getStance() != 0) {
                    FollowerEntity.this.setStance((byte) 0);
                    lieCooldown = 600 + FollowerEntity.this.f_19796_.m_188503_(800);
                }
                FollowerEntity.this.m_21573_().m_26573_();
                return;
            }

            // ── Иногда ложится пугать (давно не видят, кулдаун прошёл) ────
            if (lieCooldown <= 0 && unseenTicks > 40 && FollowerEntity.this.getStance() == 0
                    && FollowerEntity.this.f_19796_.m_188503_(100) < 2) {
                FollowerEntity.this.setStance((byte) 2);
                lieTicks = 160 + FollowerEntity.this.f_19796_.m_188503_(200); // 8–18 сек
                lieWatched = 0;
                return;
            }

            // ── Стою / слежу ──────────────────────────────────────────────
            if (isWatchedBy(p)) {
                FollowerEntity.this.m_21573_().m_26573_();
                // The threshold is re-rolled every tick, so the effective watch time before luring
                // varies between 9 and 19 seconds.
                if (++watchTicks > 180 + FollowerEntity.this.f_19796_.m_188503_(200)) {
                    watchTicks = 0;
                    setMode(Mode.LURE); // подвал
                }
            } else {
                // слишком далеко или близко — переставляется
                double d2 = FollowerEntity.this.m_20280_(p);
                // Distances are squared: it repositions only when farther than about 31.6 blocks
                // or closer than 10.
                if ((d2 > 1000 || d2 < 100) && --repositionTimer <= 0) {
                    repositionTimer = 60 + FollowerEntity.this.f_19796_.m_188503_(60);
                    // The timer only counts down while out of range and unwatched, so
                    // repositioning waits 3–6 seconds between jumps.
                    teleportNearTarget(13, 26);
                }
            }
        }

        @Override
        public void m_8041_() {
            watchTicks = 0;
        }
    }

    // ── PEEK: выглядывает из-за дерева, при сближении убегает и исчезает ──
    class BehindGoal extends Goal {
        // PEEK: цикл выглядывания, следование и смена дерева.
        private int peekCycle;
        private int followCd;
        private int treeSwap;
        // Фаза: 0 — выглядывает, 1 — прячется, 2 — убегает.
        private int fleePhase;
        private int fleeTicks;

        private BehindGoal() { m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }

        @Override
        public boolean m_8036_() {
            return getMode() == Mode.PEEK && getStalkingPlayer() != null;
        }

        @Override public boolean m_183429_() { return true; }

        @Override
        public void m_8041_() {
            FollowerEntity.this.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            FollowerEntity self = FollowerEntity.this;
            Player player = self.getStalkingPlayer();
            if (player == null) {
                self.setMode(Mode.WATCH);
                return;
            }
            switch (fleePhase) {
                case 0 -> tickPeek(self, player);
                case 1 -> tickHide(self, player);
                default -> tickFlee(self, player);
            }
        }

        // ── Фаза 0: выглядывает из-за дерева; без дерева — следует за игроком.
        private void tickPeek(FollowerEntity self, Player player) {
            double d2 = self.m_20280_(player);
            // Squared distance; the player coming within 7 blocks always ends peeking and starts
            // hiding.
            if (d2 < 7 * 7) {
                startHide(self, player);
                return;
            }
            if (self.treePos == null) {
                tickFollow(self, player, d2);
                return;
            }
            self.m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());
            // The look-at above still runs every tick even while the peek cycle waits.
            if (--peekCycle > 0) return;

            // фаза между выглядыванием и прятаньем — сменяемся не сразу
            peekCycle = self.peekingOut ? 40 + self.f_19796_.m_188503_(30) : 20 + self.f_19796_.m_188503_(20);
            self.peekingOut = !self.peekingOut;

            if (self.peekingOut) {
                // выходит из-за дерева на сторону игрока и глядит на него
                BlockPos side = spotBesideTree(self, treePos, player, true);
                self.m_21573_().m_26519_(side.m_123341_() + 0.5, side.m_123342_(), side.m_123343_() + 0.5, 0.8);
                self.m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());
                self.m_5496_(NFSounds.BREATH.get(), 0.7F, 1.1F);
            } else {
                // прячется за дерево с дальней стороны
                BlockPos away = spotBesideTree(self, treePos, player, false);
                self.m_21573_().m_26519_(away.m_123341_() + 0.5, away.m_123342_(), away.m_123343_() + 0.5, 1.0);
            }

            // после парочки выглядываний — идёт искать другое дерево
            if (!self.peekingOut && ++treeSwap >= 2 + self.f_19796_.m_188503_(2)) {
                treeSwap = 0;
                self.treePos = null;
            }
        }

        // ── Следует за игроком, иногда выбирает дерево для выглядывания ────
        private void tickFollow(FollowerEntity self, Player player, double d2) {
            // Beyond 50 blocks it teleports rather than walking, then waits 30 ticks before the
            // next move order.
            if (d2 > 50 * 50) {
                self.teleportNearTarget(12, 22);
                followCd = 30;
                return;
            }
            if (followCd > 0) followCd--;
            if (followCd <= 0) {
                followCd = 25 + self.f_19796_.m_188503_(20);
                self.m_21573_().m_26519_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 1.0);
            }
            if (self.f_19796_.m_188501_() < 0.02F) {
                BlockPos tree = self.findFoliageNear(player);
                // A tree is taken only if it is within 14 blocks of the player and more than 5
                // blocks from the follower.
                if (tree != null && tree.m_123331_(player.m_20183_()) < 14 * 14
                        && tree.m_123331_(self.m_20183_()) > 5 * 5) {
                    treePos = tree;
                    peekingOut = false;
                    peekCycle = 16;
                    self.m_21573_().m_26519_(tree.m_123341_() + 0.5, tree.m_123342_(), tree.m_123343_() + 0.5, 1.05);
                }
            }
            self.m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());
        }

        // Точка рядом со стволом со стороны игрока
        // или, наоборот, с дальней от игрока стороны.
        private BlockPos spotBesideTree(FollowerEntity self, BlockPos tree, Player player, boolean towardPlayer) {
            int dx = player.m_146903_() - tree.m_123341_();
            int dz = player.m_146907_() - tree.m_123343_();
            int sx, sz;
            // Snaps to the dominant axis so the spot is straight beside the trunk; a player 5 east
            // and 2 north gives sx = 1, sz = 0.
            if (Math.abs(dx) >= Math.abs(dz)) { sx = Integer.signum(dx); sz = 0; }
            else { sx = 0; sz = Integer.signum(dz); }
            // Player standing on the trunk column gives no direction, so east is used.
            if (sx == 0 && sz == 0) sx = 1;
            if (!towardPlayer) { sx = -sx; sz = -sz; }
            // 1 блок со стороны игрока, 2 с дальней
            int dist = towardPlayer ? 1 : 2;
            BlockPos side = tree.m_7918_(sx * dist, 0, sz * dist);
            BlockPos ground = findGroundNear(self.m_9236_(), side.m_123341_() + 0.5, side.m_123342_(), side.m_123343_() + 0.5);
            // Falls back to the raw side block when no ground is found there.
            return ground != null ? ground : side;
        }

        // ── Фаза 1: прячется за деревом, затем убегает ─────────────────────
        private void tickHide(FollowerEntity self, Player player) {
            self.m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());
            // First tick of the hide phase only issues the move; fleeTicks = 1 marks it as done.
            if (fleeTicks == 0) {
                BlockPos side = self.treePos != null ? self.treePos : self.m_20183_();
                BlockPos away = spotBesideTree(self, side, player, false);
                self.m_21573_().m_26519_(away.m_123341_() + 0.5, away.m_123342_(), away.m_123343_() + 0.5, 1.2);
                fleeTicks = 1;
                return;
            }
            fleeTicks++;
            // добежал или вышло время — убегает прочь от игрока
            if (self.m_21573_().m_26571_() || fleeTicks > 26) {
                self.m_5496_(NFSounds.VANISH.get(), 1.0F, 0.8F);
                Vec3 away = new Vec3(self.m_20185_() - player.m_20185_(), 0, self.m_20189_() - player.m_20189_());
                // Direction is undefined when standing on the player, so it flees east.
                away = away.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : away.m_82541_();
                // случайный сдвиг вбок
                double jitter = (self.f_19796_.m_188500_() - 0.5) * 12.0;
                // Perpendicular to the flee direction, up to 6 blocks either side.
                double ox = -away.f_82481_ * jitter, oz = away.f_82479_ * jitter;
                double targetX = self.m_20185_() + away.f_82479_ * 30 + ox;
                double targetZ = self.m_20189_() + away.f_82481_ * 30 + oz;
                BlockPos spot = findGroundNear(self.m_9236_(), targetX, self.m_20186_(), targetZ);
                if (spot == null) {
                    // Without ground there, it aims 30 blocks from the player instead of from
                    // itself.
                    self.m_21573_().m_26519_(player.m_20185_() + away.f_82479_ * 30, player.m_20186_(), player.m_20189_() + away.f_82481_ * 30, 1.35);
                } else {
                    self.m_21573_().m_26519_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, 1.35);
                }
                fleePhase = 2;
                fleeTicks = 0;
            }
        }

        // ── Фаза 2: убегает и исчезает ─────────────────────────────────────
        private void tickFlee(FollowerEntity self, Player player) {
            fleeTicks++;
            boolean arrived = player == null || self.m_21573_().m_26571_()
                    || self.m_20280_(player) > 36 * 36
                    || fleeTicks > 260;          // таймаут
            if (arrived) {
                self.vanishAndGone();
                self.setMode(Mode.WATCH);
            }
        }

        private void startHide(FollowerEntity self, Player player) {
            fleePhase = 1;
            fleeTicks = 0;
            self.m_21573_().m_26573_();
            if (player instanceof ServerPlayer sp)
                NFNetwork.sendToPlayer(new ScarePacket((byte) 7, 0.4F), sp);
        }
    }

    // ── LURE: манит к точке звуками, при подходе — засада ─────────────────
    class LureGoal extends Goal {
        private int soundTimer = 40;

        private LureGoal() { m_7021_(EnumSet.of(Flag.MOVE)); }

        @Override
        public boolean m_8036_() { return getMode() == Mode.LURE && getStalkingPlayer() != null; }

        @Override
        public boolean m_183429_() { return true; }

        @Override
        public void m_8037_() {
            Player player = getStalkingPlayer();
            if (player == null) {
                FollowerEntity.this.setMode(Mode.WATCH);
                return;
            }

            // A new lure point is picked when none exists or the player has moved more than 40
            // blocks away from it.
            if (lurePoint == null || lurePoint.m_123331_(player.m_20183_()) > 40 * 40) {
                lurePoint = pickLurePoint(player);
                if (lurePoint == null) {
                    FollowerEntity.this.setMode(Mode.WATCH);
                    return;
                }
                soundTimer = 40;
            }
            FollowerEntity.this.m_21573_().m_26519_(lurePoint.m_123341_(), lurePoint.m_123342_(), lurePoint.m_123343_(), 0.8D);

            if (--soundTimer <= 0) {
                soundTimer = 50 + FollowerEntity.this.f_19796_.m_188503_(70);
                BlockPos p = lurePoint;
                FollowerEntity.this.m_9236_().m_6263_(null, p.m_123341_() + 0.5, p.m_123342_() + 1.0, p.m_123343_() + 0.5,
                        SoundEvents.f_12341_, SoundSource.HOSTILE, 2.2F, 0.8F);
                if (FollowerEntity.this.m_9236_() instanceof ServerLevel sl)
                    sl.m_8767_(ParticleTypes.f_235898_, p.m_123341_() + 0.5, p.m_123342_() + 1.0, p.m_123343_() + 0.5,
                            2, 0.2, 0.3, 0.2, 0.0);
            }

            // Coming within 4 blocks of the lure point springs the ambush.
            if (lurePoint.m_123331_(player.m_20183_()) < 4 * 4) {
                FollowerEntity.this.startAmbush(player);
            }
        }

        @Override
        public void m_8041_() {
            lurePoint = null;
        }
    }

    // ── Ставит медвежий капкан рядом с игроком ─────────────────────────────
    class PlaceTrapGoal extends Goal {
        private PlaceTrapGoal() { m_7021_(EnumSet.of(Flag.MOVE)); }

        @Override
        public boolean m_8036_() {
            return trapCooldown <= 0 && !FollowerEntity.this.m_9236_().m_46461_()
                    && getMode() != Mode.AMBUSH && getMode() != Mode.VANISH
                    && getMode() != Mode.HIDESEEK && getStalkingPlayer() != null;
        }

        @Override
        public void m_8037_() {
            Player player = getStalkingPlayer();
            if (player == null) return;
            double d = m_20270_(player);
            // Placement needs the player 6 to 24 blocks away and not looking.
            if (d < 6 || d > 24) return;
            if (isWatchedBy(player)) return;
            if (f_19796_.m_188500_() >= NFConfig.TRAP_CHANCE.get()) return;

            BlockPos spot = randomGroundNear(player, 4, 9);
            if (spot == null) return;
            // Skips the spot if any bear trap already lies within 6 blocks sideways and 2
            // vertically.
            if (!m_9236_().m_45976_(BearTrapEntity.class,
                    new AABB(spot).m_82377_(6, 2, 6)).isEmpty()) return;

            m_9236_().m_7967_(new BearTrapEntity(m_9236_(), spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5));
            m_9236_().m_5594_(null, spot, SoundEvents.f_12012_, SoundSource.HOSTILE, 0.35f, 1.4f);
            // Only a successful placement resets the cooldown, to 25–55 seconds.
            trapCooldown = 500 + f_19796_.m_188503_(600);
        }
    }

    // ── Трюки в погоне: капкан на пути или перекрытие прохода ──
    private void tryChaseTrickery(Player target) {
        // Runs at most once per second (every 20 ticks), so the percentage roll below is per
        // second, not per tick.
        if (this.f_19797_ % 20 != 0) return;
        double dist = this.m_20270_(target);
        if (dist < 4.0 || dist > 16.0) return;
        // One roll picks at most one trick per check: 0–29 tries a trap, 30–59 tries sealing,
        // 60–99 does nothing this second.
        int roll = this.f_19796_.m_188503_(100);
        boolean skilled = this.getVariant() == Variant.HUNTER;
        // A seal can only happen on a roll of 30–59, so it is never tried on a tick whose roll
        // falls under 30, even when the trap is on cooldown.
        if (chaseTrapCooldown <= 0 && roll < 30) {
            if (placeChaseTrap(target)) {
                // Cooldowns are reset only when the trick actually succeeded; a failed placement
                // leaves the roll free to try again next second. HUNTER gets 250–549 ticks here,
                // others 600–1199.
                chaseTrapCooldown = (skilled ? 250 : 600) + this.f_19796_.m_188503_(skilled ? 300 : 600);
                // Pushes the idle-trap cooldown to at least 200 so a chase trap is not followed at
                // once by a second trap from the trap goal.
                trapCooldown = Math.max(trapCooldown, 200);
            }
        } else if (chaseSealCooldown <= 0 && roll >= 30 && roll < 60) {
            if (sealPassage(target)) {
                // HUNTER waits 350–699 ticks before the next seal, others 700–1399.
                chaseSealCooldown = (skilled ? 350 : 700) + this.f_19796_.m_188503_(skilled ? 350 : 700);
            }
        }
    }

}
