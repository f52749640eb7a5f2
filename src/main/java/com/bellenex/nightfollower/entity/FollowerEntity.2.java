package com.bellenex.nightfollower.entity;
import com.bellenex.nightfollower.effect.NFEffects;
import com.bellenex.nightfollower.item.FetishItem;
import com.bellenex.nightfollower.network.AttentionPacket;
import com.bellenex.nightfollower.network.HeartbeatPacket;
import com.bellenex.nightfollower.network.NFNetwork;
import com.bellenex.nightfollower.network.ScarePacket;
import com.bellenex.nightfollower.registry.NFSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;

/**
 * The stalking entity. It reacts when it catches a player staring at it: screaming, retreating,
 * hiding behind a tree, stepping in, or (observer / seeker) playing the stare game.
 */
public class FollowerEntity extends Monster implements GeoEntity {

    // ------- authored modes -------
    public enum Mode { WATCH, PEEK, LURE, AMBUSH, VANISH, DOORKNOCK, HIDESEEK, HUNT, GLASSINV }

    public enum Variant { OBSERVER, HUNTER, SEEKER, CAVER }

    /** ticks until another spot may start a reaction */
    private int spotCooldown;

    /** Nearest living, non-spectator, non-creative player within 72 blocks. */
    public Player getStalkingPlayer() {
        Player best = null;
        // Distances are compared squared to avoid a square root; 72 * 72 = 5184 is the 72-block
        // limit.
        double bestD = 72 * 72.0;
        for (Player p : this.m_9236_().m_6907_()) {
            if (p.m_5833_() || p.m_7500_() || !p.m_6084_()) continue;
            double d = p.m_20280_(this);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    /** true if the player has line of sight and looks almost straight at our eyes from within 48 blocks */
    private boolean isWatchedBy(Player p) {
        Vec3 look = p.m_20252_(1f);
        Vec3 to = this.m_146892_().m_82546_(p.m_146892_());
        double len = to.m_82553_();
        if (len > 48.0) return false;
        // The 48-block range test runs first because it is cheaper than the line-of-sight check.
        if (!p.m_142582_(this)) return false;
        // The dot product of two unit vectors is the cosine of the angle between them; above 0.985
        // means the look is within about 10 degrees of our eyes.
        return look.m_82526_(to.m_82541_()) > 0.985;
    }

    // ------- adaptive observation: the entity reacts when it catches a player staring -------
    private Player rxPlayer;          // who is being reacted to ; null = idle
    private int rxTicks;              // reaction fallback timer in ticks
    /**
     * Each new reaction must reset every rx* and gaze* field; they are reused with different
     * meanings per type, as the notes for rxPeeks and rxRetry show.
     */
    private int rxType = -1;          // -1 idle; 0 scream; 1 retreat; 2 tree-hide; 3 step-in; 4 gaze
    private BlockPos rxTarget;        // retreat / tree perch spot
    private int rxPhase;              // phase of the active reaction
    private int rxPeeks;              // tree-hide peek counter; gaze: unwatched tick counter
    private int rxRetry;              // pathing retry counter; gaze: watched ticks while observing
    // ---- gaze (type 4) ----
    private int gazeTicks;            // watched ticks this encounter
    private int gazeWarned;           // bitmask: 1 far-warn, 2 near-warn, 4 forced-scream done (single-fire)
    private int gazeFixPath;          // ticks since the last path re-acquire
    private boolean gazeNameShown;    // player's name currently shown above its head

    /**
     * Begin a reaction to a player who was caught staring at us. A reaction never interrupts
     * the AMBUSH / VANISH / DOORKNOCK / HIDESEEK / GLASSINV modes.
     */
    private void startReaction(Player p) {
        if (getVariant() == Variant.HUNTER) {
            this.spotCooldown = 140;
            this.m_5496_(NFSounds.AMBUSH.get(), 2.2f, 1.0f);
            return;
        }
        // CAVER: hunt when close, otherwise scurry off into the dark
        if (getVariant() == Variant.CAVER) {
            this.spotCooldown = 100 + f_19796_.m_188503_(60);
            if (this.m_20270_(p) < 13.0) {
                startCaverHunt(p);
            } else {
                scurryIntoDark(p);
            }
            return;
        }
        // OBSERVER & SEEKER: the stare game (reaction type 4)
        if (getVariant() == Variant.OBSERVER || getVariant() == Variant.SEEKER) {
            Mode mode = getMode();
            if (mode == Mode.AMBUSH || mode == Mode.VANISH
                    || mode == Mode.DOORKNOCK || mode == Mode.HIDESEEK
                    || mode == Mode.GLASSINV) return;
            this.spotCooldown = 120 + f_19796_.m_188503_(60);
            this.m_5496_(NFSounds.STARE.get(), 2.5f, 0.55f);
            if (p instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket((byte) 0, 0.55f + f_19796_.m_188501_() * 0.15f), sp);
                NFNetwork.sendToPlayer(new AttentionPacket(attentionOf(p), 0.05f), sp);
            }
            // attention 3+: show the player's name above its head
            if (attentionOf(p) >= 3) showGazeName(p);
            // The gaze fields must be cleared here, since gazeWarned and gazeTicks from an earlier
            // encounter would skip warnings or the initial hold.
            this.rxType = 4;
            this.rxPlayer = p;
            this.rxPhase = 0; this.rxPeeks = 0; this.rxRetry = 0; this.rxTarget = null;
            this.gazeTicks = 0; this.gazeWarned = 0; this.gazeFixPath = 0;
            // 1400 ticks is 70 seconds, a safety limit in case the gaze never reaches a finish on
            // its own.
            this.rxTicks = 1400;
            this.setStance((byte) 0);
            this.setMode(Mode.WATCH);
            return;
        }
        // never interrupt a core scare in progress
        Mode mode = getMode();
        if (mode == Mode.AMBUSH || mode == Mode.VANISH
                || mode == Mode.DOORKNOCK || mode == Mode.HIDESEEK
                || mode == Mode.GLASSINV) return;

        this.spotCooldown = 140 + f_19796_.m_188503_(160);
        this.m_5496_(NFSounds.STARE.get(), 2.4f, 0.6f);
        if (p instanceof ServerPlayer sp) {
            NFNetwork.sendToPlayer(new ScarePacket((byte) 0, 0.6f + f_19796_.m_188501_() * 0.2f), sp);
            NFNetwork.sendToPlayer(new ScarePacket((byte) 7, 0.4f), sp);
        }

        // ---- roll a reaction; a player closer than 7 blocks always gets the scream ----
        double d = m_20270_(p);
        int spotRoll = f_19796_.m_188503_(100);
        // Distance overrides the roll: under 7 blocks the scream is chosen whatever the roll, so
        // the listed percentages hold only for farther players.
        if (spotRoll < 14 || d < 7.0) rxType = 0;          // SCREAM     (14%)
        else if (spotRoll < 55)       rxType = 2;          // HIDE_TREE  (41%)
        else if (spotRoll < 88)       rxType = 1;          // RETREAT    (33%)
        else                          rxType = 3;          // STEP_IN    (12%)

        rxPlayer = p;
        rxPhase = 0; rxPeeks = 0; rxRetry = 0; rxTarget = null;
        switch (rxType) {
            case 1 -> rxTarget = retreatSpot(p);
            // Type 2 may become type 1 here, and the check after the switch may turn that into
            // type 0, so rxType is only final after both steps.
            case 2 -> { rxTarget = findTreeCover(p); if (rxTarget == null) { rxType = 1; rxTarget = retreatSpot(p); } } // no tree -> fall back to retreat
            case 3 -> this.setStance((byte) 1);
            default -> {}
        }
        // no retreat spot either -> scream
        if (rxType == 1 && rxTarget == null) rxType = 0;

        // The timer is set only after the type is final, so a fallback gets the timer of the
        // reaction it fell back to.
        switch (rxType) {
            case 0 -> rxTicks = 22;
            case 1 -> rxTicks = 240;
            case 2 -> rxTicks = 300;
            case 3 -> rxTicks = 100;
            default -> rxTicks = 100;
        }
    }

    /** Start the stare reaction (type 4) directly, without the spot roll. */
    public void beginGaze(Player p) {
        this.spotCooldown = 100;
        this.rxType = 4;
        this.rxPlayer = p;
        this.rxPhase = 0; this.rxPeeks = 0; this.rxRetry = 0; this.rxTarget = null;
        this.gazeTicks = 0; this.gazeWarned = 0; this.gazeFixPath = 0;
        this.rxTicks = 1400;
        this.setStance((byte) 0);
        this.setMode(Mode.WATCH);
        this.m_5496_(NFSounds.STARE.get(), 2.5f, 0.55f);
    }

    /** per-tick state machine driving the active reaction, and the safety timer */
    private void tickReaction() {
        Player p = rxPlayer;
        // Leaving via endReaction, not finishReaction, means no vanish, no final scare and no gaze
        // consequence when the target is gone or an ambush took over.
        if (p == null || !p.m_6084_() || getMode() == Mode.AMBUSH) {
            // core scare took over, or nothing to react to: drop the reaction state
            endReaction();
            return;
        }
        // ---- reaction fallback: timer ran out -> vanish ----
        if (--rxTicks <= 0) {
            finishReaction();
            return;
        }
        switch (rxType) {
            case 0 -> { /* scream: hold still until the timer runs out */ }
            case 1 -> handleRetreat(p);
            case 2 -> handleTreeHide(p);
            case 3 -> handleStepIn(p);
            case 4 -> handleGaze(p);
            default -> finishReaction();
        }
    }

    /** RETREAT: walk out to rxTarget; vanish on arrival */
    private void handleRetreat(Player p) {
        boolean looking = isWatchedBy(p);
        // player looked away and we're already far off -> vanish now
        if (!looking && m_20270_(p) > 12.0) {
            finishReaction();
            return;
        }
        if (rxTarget == null) {
            rxTarget = retreatSpot(p);
            if (rxTarget == null) { finishReaction(); return; }
            rxRetry = 0;
        }
        // Arrival is within 2 blocks of the block centre, compared as squared distance (4.0).
        boolean arrived = this.m_20275_(rxTarget.m_123341_() + 0.5, rxTarget.m_123342_() + 0.5, rxTarget.m_123343_() + 0.5) < 2.0 * 2.0;
        if (arrived) {
            finishReaction();
            return;
        }
        if (m_21573_().m_26571_()) {
            rxRetry++;
            // After the fourth time the navigator reports done without arriving, the target is
            // taken as unreachable.
            if (rxRetry > 3) { finishReaction(); return; }
            this.m_21573_().m_26519_(rxTarget.m_123341_() + 0.5, rxTarget.m_123342_(), rxTarget.m_123343_() + 0.5, 1.0);
        }
    }

    /** HIDE_TREE: walk to a tree perch, then peek at the player from behind it */
    private void handleTreeHide(Player p) {
        if (rxPhase == 0) {
            // player rushed us: no time to hide
            if (m_20270_(p) < 6.0) { finishReaction(); return; }
            if (rxTarget == null) { finishReaction(); return; }
            boolean arrived = this.m_20275_(rxTarget.m_123341_() + 0.5, rxTarget.m_123342_() + 0.5, rxTarget.m_123343_() + 0.5) < 2.0 * 2.0;
            if (arrived) {
                rxPhase = 1;
                this.setMode(Mode.PEEK);
                this.m_21573_().m_26573_();
                this.m_5496_(NFSounds.STARE.get(), 2.0f, 0.85f);
                if (p instanceof ServerPlayer sp) NFNetwork.sendToPlayer(new ScarePacket((byte) 7, 0.45f), sp);
            } else if (m_21573_().m_26571_()) {
                rxRetry++;
                if (rxRetry > 3) { finishReaction(); return; }
                this.m_21573_().m_26519_(rxTarget.m_123341_() + 0.5, rxTarget.m_123342_(), rxTarget.m_123343_() + 0.5, 1.15);
            }
            return;
        }
        // phase 1: PEEK -- face the player, no movement
        this.m_21573_().m_26573_();
        this.m_21563_().m_24946_(p.m_20185_(), p.m_20188_(), p.m_20189_());
        // too close: vanish
        if (m_20270_(p) < 5.0) { finishReaction(); return; }
        // a peek every 3 seconds, at most 6
        if (f_19797_ % 60 == 0 && rxPeeks < 6) {
            rxPeeks++;
            this.triggerAnim("main", "peekflash");
            if (p instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket((byte) 7, 0.35f), sp);
                NFNetwork.sendToPlayer(new HeartbeatPacket(0.5f), sp);
            }
        }
        boolean looking = isWatchedBy(p);
        if (looking) {
            // keep peeking while watched, until the fifth peek
            if (rxPeeks >= 5) finishReaction();
        } else {
            // unwatched: vanish after the third peek
            if (rxPeeks >= 3) finishReaction();
        }
    }

    /** STEP_IN: walk to within 3 blocks, freeze & stare, vanish once the player looks away */
    private void handleStepIn(Player p) {
        double d = m_20280_(p);
        if (rxPhase == 0) {
            if (d < 3.0 * 3.0) {
                rxPhase = 1; // closed in: stop and stare
                this.m_21573_().m_26573_();
                return;
            }
            if (m_21573_().m_26571_()) {
                // pick a point 1.8-3.5 blocks toward the player from where we stand
                Vec3 to = p.m_20182_().m_82546_(this.m_20182_());
                Vec3 dir = new Vec3(to.f_82479_, 0, to.f_82481_);
                // If the player stands almost straight above or below, the flat direction is near
                // zero and cannot be normalised, so any fixed direction is used.
                dir = (dir.m_82556_() < 1.0E-4) ? new Vec3(1, 0, 0) : dir.m_82541_();
                double dist = Math.sqrt(d);
                // The step is the distance minus 2.2, clamped to 1.8..3.5; for example at 10
                // blocks it is 3.5, and at 4 blocks it is 1.8.
                double step = Math.min(3.5, Math.max(1.8, dist - 2.2));
                BlockPos spot = findGroundNear(this.m_9236_(), this.m_20185_() + dir.f_82479_ * step,
                        this.m_20186_(), this.m_20189_() + dir.f_82481_ * step);
                if (spot == null) { finishReaction(); return; }
                this.m_21573_().m_26519_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, 0.9);
            }
            return;
        }
        // phase 1: STARING -- face the player while watched
        this.m_21573_().m_26573_();
        this.m_21563_().m_24946_(p.m_20185_(), p.m_20188_(), p.m_20189_());
        boolean looking = isWatchedBy(p);
        if (!looking) finishReaction();
    }

    /** end the reaction: a last scare beat, gaze consequences, then vanish */
    private void finishReaction() {
        if (rxPlayer instanceof ServerPlayer sp) {
            NFNetwork.sendToPlayer(new ScarePacket((byte) 6, 0.7f + f_19796_.m_188501_() * 0.2f), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(0.6f), sp);
        }
        // ---- gaze consequence: +1 attention, poltergeist, and it says "stop" ----
        if (rxType == 4 && rxPlayer != null && !rxPlayer.m_213877_()) {
            addAttention(rxPlayer, 1);
            poltergeist(rxPlayer);
            this.sayNow(NFSounds.SAY_STOP.get(), 2.8f, 0.9f);
            if (rxPlayer instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new AttentionPacket(attentionOf(rxPlayer), -1.0f), sp);
            }
        }
        // The name is cleared before vanish so the label does not linger; endReaction clears it
        // again, which the gazeNameShown guard makes harmless.
        clearGazeName();
        if (rxType == 0) {
            this.triggerAnim("main", "scream");
        }
        this.vanish();
        endReaction();
    }

    /** reset reaction state to idle (no despawn) */
    private void endReaction() {
        rxPlayer = null;
        rxTicks = 0;
        rxType = -1;
        rxTarget = null;
        rxPhase = 0; rxPeeks = 0; rxRetry = 0;
        gazeTicks = 0; gazeWarned = 0; gazeFixPath = 0;
        clearGazeName();
        this.setStance((byte) 0);
    }

    // =====================================================================
    //  THE STARE GAME (reaction type 4). While watched it closes in on the player;
    //  when unwatched it backs off and observes from a distance.
    // =====================================================================

    private void handleGaze(Player p) {
        // a carried fetish ends the gaze at once
        if (FetishItem.isCarrying(p)) { finishReaction(); return; }
        boolean watched = isWatchedBy(p);
        double d = m_20270_(p);
        ServerPlayer sp = p instanceof ServerPlayer s ? s : null;

        if (watched) {
            gazeTicks++;
            // night-long stare counter: only watched ticks count
            addNightWatch(p, 1);
        } else {
            // rxPeeks counts unwatched ticks; phase 1 resets it when switching to phase 2, so only
            // unwatched time spent observing counts toward vanishing.
            rxPeeks++; // not watched -> count toward the settle-away/despawn
        }

        // ---- FINALE: 20s of watched time tonight ----
        if (watched && nightWatchOf(p) >= 400) {
            gazeFinale(p, sp);
            return;
        }
        // ---- 17s: one last warning -- scream anim, scare beat and the deep gaze sound ----
        if (watched && nightWatchOf(p) >= 340 && (gazeWarned & 4) == 0) {
            gazeWarned |= 4;
            this.triggerAnim("main", "scream");
            if (sp != null) {
                NFNetwork.sendToPlayer(new ScarePacket((byte) 6, 0.9f), sp);
                NFNetwork.sendToPlayer(new HeartbeatPacket(0.95f), sp);
            }
            this.m_5496_(NFSounds.OBS_GAZE.get(), 2.4f, 0.5f);
        }

        switch (rxPhase) {
            // ---------------- 0: hold still and stare for 26 watched ticks, then walk in ----------------
            case 0 -> {
                this.m_21573_().m_26573_();
                this.m_21563_().m_24946_(p.m_20185_(), p.m_20188_(), p.m_20189_());
                // gazeTicks counts only watched ticks, so an unwatched player keeps it in phase 0
                // until the 1400-tick timer runs out.
                if (gazeTicks >= 26) {
                    rxPhase = 1;
                    gazeFixPath = 0;
                    this.setMode(Mode.LURE);
                    this.m_5496_(NFSounds.OBS_GAZE.get(), 1.8f, 0.75f);
                }
            }
            // ---------------- 1: CLOSING -- walk in to ~2 blocks while watched ----------------
            case 1 -> {
                // the moment the player looks away it stops and switches to observing
                if (!watched) {
                    this.m_21573_().m_26573_();
                    this.setMode(Mode.WATCH);
                    rxPhase = 2;
                    rxPeeks = 0; rxTarget = null;
                    return;
                }
                this.m_21563_().m_24946_(p.m_20185_(), p.m_20188_(), p.m_20189_());
                if (d > 2.2) {
                    // re-path when the path is done or every ~14 ticks, to a point 3.2 blocks short of the player
                    if (m_21573_().m_26571_() || ++gazeFixPath > 14) {
                        gazeFixPath = 0;
                        Vec3 to = p.m_20182_().m_82546_(this.m_20182_());
                        Vec3 dir = new Vec3(to.f_82479_, 0, to.f_82481_);
                        dir = (dir.m_82556_() < 1.0E-4) ? new Vec3(1, 0, 0) : dir.m_82541_();
                        // The goal is measured back from the player along our approach direction,
                        // so it stands 3.2 blocks short of them on our side.
                        BlockPos spot = findGroundNear(this.m_9236_(), p.m_20185_() - dir.f_82479_ * 3.2,
                                p.m_20186_(), p.m_20189_() - dir.f_82481_ * 3.2);
                        if (spot != null) {
                            this.m_21573_().m_26519_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, 0.62);
                        } else {
                            this.m_21573_().m_26573_(); // nowhere to step: hold our spot and stare
                        }
                    }
                } else {
                    this.m_21573_().m_26573_(); // close enough: stand still
                }
                if (d < 12.0 && (gazeWarned & 1) == 0) { // first whisper
                    gazeWarned |= 1;
                    this.m_5496_(NFSounds.WHISPER.get(), 1.6f, 0.8f);
                }
                if (d < 7.0 && (gazeWarned & 2) == 0) {  // a breath, up close
                    gazeWarned |= 2;
                    this.m_5496_(NFSounds.BREATH.get(), 1.8f, 0.7f);
                }
                // once a second: send the attention level and the proximity (0 at 18 blocks, 1 at 4)
                if (sp != null && gazeTicks % 20 == 0) {
                    // Proximity is (18 - d) / 14 clamped to 0..1; for example at 11 blocks it is
                    // 0.5.
                    float prox = (float) Math.max(0.0, Math.min(1.0, (18.0 - d) / 14.0));
                    NFNetwork.sendToPlayer(new AttentionPacket(attentionOf(p), prox), sp);
                }
                // ---- CLOSE: within 5 blocks after 60 watched ticks -> the close scare ----
                if (d < 5.0 && gazeTicks >= 60) {
                    gazeCloseScare(p, sp);
                }
            }
            // ---------------- 2: OBSERVING -- backs off while unwatched, closes back in on a long stare ----------------
            case 2 -> {
                if (watched) {
                    rxRetry++;
                    this.m_21573_().m_26573_();
                    this.m_21563_().m_24946_(p.m_20185_(), p.m_20188_(), p.m_20189_());
                    // player came close while it watched -> close scare
                    if (d < 4.2) { gazeCloseScare(p, sp); return; }
                    // A stare held for more than 18 ticks in a row returns it to closing; any
                    // unwatched tick resets the count.
                    if (rxRetry > 18) {
                        // they keep holding the stare -> close back in
                        rxPhase = 1; rxRetry = 0;
                        this.setMode(Mode.LURE);
                        this.m_5496_(NFSounds.OBS_GAZE.get(), 1.8f, 0.7f);
                    }
                } else {
                    rxRetry = 0;
                    // unwatched for 130 ticks and more than 8 blocks away -> vanish
                    if (rxPeeks >= 130 && d > 8.0) { finishReaction(); return; }
                    if (rxTarget == null) {
                        rxTarget = retreatSpot(p);
                        if (rxTarget == null) { finishReaction(); return; }
                    }
                    boolean arrived = this.m_20275_(rxTarget.m_123341_() + 0.5, rxTarget.m_123342_() + 0.5, rxTarget.m_123343_() + 0.5) < 2.0 * 2.0;
                    if (arrived) {
                        this.m_21573_().m_26573_();
                        // at the spot and unwatched for over 40 ticks -> vanish
                        if (rxPeeks > 40) { finishReaction(); break; }
                    } else if (m_21573_().m_26571_() || gazeFixPath > 24) {
                        // path done or stale: re-path to the retreat spot
                        gazeFixPath = 0;
                        m_21573_().m_26519_(rxTarget.m_123341_() + 0.5, rxTarget.m_123342_(), rxTarget.m_123343_() + 0.5, 0.55);
                    } else {
                        gazeFixPath++;
                    }
                }
            }
            default -> finishReaction();
        }
    }

    /** the close scare: scare beat, paralysis, a hit, +1 attention, poltergeist, then vanish */
    private void gazeCloseScare(Player p, @Nullable ServerPlayer sp) {
        if (sp != null) {
            NFNetwork.sendToPlayer(new ScarePacket((byte) 8, 1.0f), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0f), sp);
            NFEffects.paralysis(p, 80);
        }
        this.m_5496_(NFSounds.AMBUSH.get(), 3.0f, 0.55f);
        // Damage is applied even without a ServerPlayer; only the packets and paralysis need one.
        p.m_6469_(this.m_269291_().m_269333_(this), 8.0f); // the touch
        addAttention(p, 1);
        poltergeist(p);
        if (sp != null) {
            NFNetwork.sendToPlayer(new AttentionPacket(attentionOf(p), -1.0f), sp);
        }
        clearGazeName();
        this.vanish();
        endReaction();
    }

    /** THE FINALE: 20 stared seconds at one player tonight -> scare, hit, then gone for good */
    private void gazeFinale(Player p, @Nullable ServerPlayer sp) {
        // reset the counter immediately so it never fires twice
        setNightWatch(p, 0);
        addAttention(p, 1);
        this.m_5496_(NFSounds.OBS_FINAL.get(), 2.8f, 0.85f);
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20188_(), this.m_20189_(),
                    26, 0.4, 0.8, 0.4, 0.02);
        }
        if (sp != null) {
            NFNetwork.sendToPlayer(new ScarePacket((byte) 8, 1.0f), sp);
            NFNetwork.sendToPlayer(new ScarePacket((byte) 6, 1.0f), sp);
            NFNetwork.sendToPlayer(new HeartbeatPacket(1.0f), sp);
            NFEffects.paralysis(p, 90);
            // Unlike the close scare, the finale hit is applied only to a ServerPlayer.
            p.m_6469_(this.m_269291_().m_269333_(this), 10.0f);
            NFNetwork.sendToPlayer(new AttentionPacket(attentionOf(p), -1.0f), sp);
        }
        clearGazeName();
        // The finale leaves through vanishAndGone, not endReaction, so the reaction fields are not
        // reset here.
        this.vanishAndGone();
    }

    // ---- attention pools ---------------------------------------------------
    //  Two per-player counters kept in the player's persistent data:
    //  • attention (0..5);
    //  • night-watch = stared-at ticks (capped at 600), driving the 20s finale and the 17s warning.

    public static int attentionOf(Player p) {
        // The stored value is clamped on read as well as on write, so a missing or out-of-range
        // tag still yields 0..5.
        return Math.max(0, Math.min(5, p.getPersistentData().m_128451_("nf_attention")));
    }

    public static void addAttention(Player p, int delta) {
        // Clamping after adding means a delta that would push past 5 or below 0 just pins to the
        // bound; for example attention 5 plus 1 stays 5.
        int v = Math.max(0, Math.min(5, attentionOf(p) + delta));
        p.getPersistentData().m_128405_("nf_attention", v);
    }

    /** stared-at ticks accumulated so far (reset by the finale) */
    public static int nightWatchOf(Player p) {
        return Math.max(0, p.getPersistentData().m_128451_("nf_nightwatch"));
    }

    public static void addNightWatch(Player p, int ticks) {
        // The cap of 600 keeps the counter bounded; it stays above the 400 finale threshold, so
        // reaching the finale is never blocked by the cap.
        p.getPersistentData().m_128405_("nf_nightwatch", Math.min(600, nightWatchOf(p) + ticks));
    }

    public static void setNightWatch(Player p, int v) {
        p.getPersistentData().m_128405_("nf_nightwatch", Math.max(0, v));
    }

    // ---- name above the head -----------------------------------------------

    /** show the target player's name as our visible custom name */
    public void showGazeName(Player p) {
        // The flag keeps repeated calls from setting the name again, and lets clearGazeName skip
        // entities whose custom name it never set.
        if (gazeNameShown) return;
        gazeNameShown = true;
        // The name is copied into a literal component when shown, so it is not updated later while
        // the gaze lasts.
        this.m_6593_(Component.m_237113_(p.m_7755_().getString()));
        this.m_20340_(true);
    }

    /** hide the name again */
    public void clearGazeName() {
        if (!gazeNameShown) return;
        gazeNameShown = false;
        this.m_6593_(null);
        this.m_20340_(false);
    }
}
