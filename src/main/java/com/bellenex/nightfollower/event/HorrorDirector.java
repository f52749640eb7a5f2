/*
 * Schedules night scares for each server level from the level tick. Delayed actions and
 * PhantomThings run in every dimension. Everything else runs only in the level whose key equals
 * Level.f_46428_, which the class doc calls the upper world, and only in the END phase. That part
 * runs the follower guarantee, hide-and-seek, cave stalker and behind-you probes, each on its own
 * timer held as absolute game ticks in static maps. It then rolls one random event per player
 * through fireEvent. The public run* methods stage scenes and return null on success or a reason
 * string; with allowFallback they play fake footsteps instead of failing.
 */
package com.bellenex.nightfollower.event;

import com.bellenex.nightfollower.config.NFConfig;
import com.bellenex.nightfollower.effect.PhantomThings;
import com.bellenex.nightfollower.entity.FollowerEntity;
import com.bellenex.nightfollower.item.FetishItem;
import com.bellenex.nightfollower.item.HunterMarkItem;
import com.bellenex.nightfollower.network.AttentionPacket;
import com.bellenex.nightfollower.network.HeartbeatPacket;
import com.bellenex.nightfollower.network.NFNetwork;
import com.bellenex.nightfollower.network.ScarePacket;
import com.bellenex.nightfollower.registry.NFEntities;
import com.bellenex.nightfollower.registry.NFSounds;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ночной режиссёр. В верхнем мире по личным таймерам игроков разыгрывает события
 * (звуки, частицы, испуги, вторжения), а также отдельно пробует подставить фолловера,
 * начать прятки, пещерного преследователя и появление «за спиной».
 */
@Mod.EventBusSubscriber(modid = "nightfollower")
public final class HorrorDirector {

    /**
     * Keyed by level key, then player UUID, holding the game tick at which that player's next
     * random event may fire. An entry is created on first sight and overwritten after every roll.
     */
    private static final Map<ResourceKey<Level>, Map<UUID, Long>> NEXT_EVENT_BY_PLAYER = new ConcurrentHashMap<>();
    // Время следующей пробы подставить фолловера игрокам, рядом с которыми его нет.
    private static final Map<ResourceKey<Level>, Long> NEXT_GUARANTEE_BY_LEVEL = new ConcurrentHashMap<>();
    // «Прятки»: не чаще раза в игровой день.
    private static final Map<ResourceKey<Level>, Long> HNS_LAST_DAY = new ConcurrentHashMap<>();
    /**
     * Next game tick at which maybeHideSeek looks again. It is re-armed 600 ticks ahead on every
     * look, whether or not a game starts.
     */
    private static final Map<ResourceKey<Level>, Long> HNS_NEXT_TRY = new ConcurrentHashMap<>();

    /**
     * Only static state and static handlers live here, so no instance is ever created.
     */
    private HorrorDirector() {
    }

    /**
     * Пещерный преследователь: отдельная проба раз в 1.5–2.5 минуты, независимо от таймера
     * событий. Если игрок в пещере и рядом нет фолловера, с шансом 40% он появляется
     * на краю дальности прорисовки.
     */
    private static final Map<ResourceKey<Level>, Long> CAVER_NEXT_TRY = new ConcurrentHashMap<>();
    /**
     * The first call only seeds the timer one minute (1200 ticks) ahead. Each later try re-arms
     * the timer before checking players, so a failed or declined spawn still waits the full
     * 1800-plus-random interval.
     */
    private static void maybeCaveStalker(Level level, long now) {
        Long next = CAVER_NEXT_TRY.get(level.m_46472_());
        if (next == null) {
            // Первая проба — через минуту.
            CAVER_NEXT_TRY.put(level.m_46472_(), now + 20L * 60);
            return;
        }
        // Nothing happens until the stored tick is reached.
        if (now < next) return;
        // Adds 1800 ticks plus a random draw bounded by 1200, which matches the 1.5 to 2.5 minute
        // window in the Javadoc.
        CAVER_NEXT_TRY.put(level.m_46472_(), now + 1800L + level.f_46441_.m_188503_(1200));
        for (Player base : level.m_6907_()) {
            if (!(base instanceof ServerPlayer p) || !p.m_6084_() || p.m_5833_()) continue;
            if (FetishItem.isCarrying(p)) continue;
            if (!isPlayerInCave(level, p)) continue;
            // Any follower within 128 blocks, busy or not, skips this player, so a cave stalker
            // never joins an existing follower.
            if (!level.m_45976_(FollowerEntity.class, p.m_20191_().m_82400_(128)).isEmpty()) continue;
            // Only the first player who passes every filter gets the 40% roll. The loop breaks
            // after that roll whether or not anything spawned, so other players wait for the next
            // try.
            if (level.f_46441_.m_188501_() < 0.4f) spawnCaveStalker(level, p);
            break;
        }
    }

    /** Игрок в пещере: неба не видно, а вокруг хватает каменных блоков. */
    public static boolean isPlayerInCave(Level level, Player p) {
        // Open sky at the feet block rules out a cave at once, before the block scan.
        BlockPos here = p.m_20183_();
        if (level.m_45527_(here)) return false;
        int solid = 0;
        // Scans a 7x5x7 box (245 blocks) centred on the feet. Six or more blocks carrying the
        // BlockTags.f_13061_ tag are enough, so even a thin shell of that stone around the player
        // counts as a cave.
        for (BlockPos check : BlockPos.m_121940_(here.m_7918_(-3, -2, -3), here.m_7918_(3, 2, 3))) {
            if (level.m_8055_(check).m_204336_(BlockTags.f_13061_)) solid++;
        }
        return solid >= 6;
    }

    /** Спавнит пещерного фолловера в тёмном месте на краю дальности прорисовки игрока. */
    public static boolean spawnCaveStalker(Level level, ServerPlayer target) {
        if (!(level instanceof ServerLevel server)) return false;
        // The view distance is capped at 16 before use, and the ring radius is that value times 16
        // minus 8, never below 24. For example, 10 gives 152 and the cap of 16 gives 248.
        int viewDist = Math.min(16, target.f_8924_.m_6846_().m_11312_());
        double minSearchDist = Math.max(24.0, viewDist * 16.0 - 8);
        for (int attempt = 0; attempt < 24; attempt++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            // Each attempt picks a random angle and scales the radius by 0.88 plus 0.14 times a
            // random double. With a radius of 152 and a draw of 0.5, the distance is 152 × 0.95 =
            // 144.4.
            double dist = minSearchDist * (0.88 + level.f_46441_.m_188500_() * 0.14);
            int x = (int) Math.round(target.m_20185_() + Math.cos(ang) * dist);
            int z = (int) Math.round(target.m_20189_() + Math.sin(ang) * dist);
            // Columns that fail the m_46805_ test at the player's height are skipped before any
            // block is read. All 24 attempts may end this way, and the method then returns false.
            if (!server.m_46805_(new BlockPos(x, target.m_20183_().m_123342_(), z))) continue;
            // Ищем место от 6 блоков выше до 10 блоков ниже уровня игрока.
            int baseY = target.m_20183_().m_123342_();
            // Heights are scanned from six above down to ten below the player's Y, so the highest
            // valid spot in a column wins.
            for (int dy = 6; dy >= -10; dy--) {
                BlockPos at = new BlockPos(x, baseY + dy, z);
                if (!isCaveSpot(server, at)) continue;
                FollowerEntity f = NFEntities.NIGHT_FOLLOWER.get().m_20615_(server);
                // A null from entity creation ends the whole method, not just this attempt.
                if (f == null) return false;
                f.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5,
                        level.f_46441_.m_188501_() * 360f, 0f);
                // Variant and mode are set before the entity is added to the world.
                // startCaverVisit runs last, after the whisper sound and the packets to the
                // target.
                f.setVariant(FollowerEntity.Variant.CAVER);
                f.setMode(FollowerEntity.Mode.WATCH);
                server.m_7967_(f);
                server.m_5594_(null, f.m_20183_(), NFSounds.WHISPER.get(),
                        SoundSource.HOSTILE, 1.5f, 0.6f);
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_CAVE_ROAR, 1f), target);
                NFNetwork.sendToPlayer(new HeartbeatPacket(0.9f), target);
                f.startCaverVisit(target);
                return true;
            }
        }
        return false;
    }

    private static boolean isCaveSpot(ServerLevel level, BlockPos feet) {
        // A valid spot needs air at the feet and at the head, a floor passing m_280555_, no sky,
        // and an m_46803_ value of at most 4. The Javadoc calls that a dark place.
        if (!level.m_8055_(feet).m_60795_()) return false;
        if (!level.m_8055_(feet.m_7494_()).m_60795_()) return false;
        if (!level.m_8055_(feet.m_7495_()).m_280555_()) return false;
        if (level.m_45527_(feet)) return false;
        return level.m_46803_(feet) <= 4;
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Returns early outside the END phase and whenever m_5776_ holds, so each level is handled
        // once per tick.
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) return;
        Level level = event.level;

        // Отложенные звуки и фантомы обрабатываются во всех измерениях.
        processQueuedSounds(level.m_46467_());
        PhantomThings.tickLevel(level, level.m_46467_());

        // From here on, only the level matching Level.f_46428_ is processed.
        if (level.m_46472_() != Level.f_46428_) return;
        long now = level.m_46467_();

        // Ночью подставляет фолловера игрокам, рядом с которыми его нет.
        guaranteeFollower(level, now);
        // «Прятки»: не чаще раза в игровой день.
        maybeHideSeek(level, now);
        // Пещерный преследователь: отдельная проба, не ждёт таймера событий.
        maybeCaveStalker(level, now);
        // «За спиной»: он выходит из-за дерева позади игрока.
        maybeBehindYou(level, now);

        // The config switch stops only the per-player random events below; the four probes above
        // have already run and ignore it.
        if (!NFConfig.EVENTS_ENABLED.get()) return;

        Map<UUID, Long> timers = NEXT_EVENT_BY_PLAYER.computeIfAbsent(level.m_46472_(), k -> new ConcurrentHashMap<>());

        for (Player base : level.m_6907_()) {
            if (!(base instanceof ServerPlayer sp)) continue;
            if (!sp.m_6084_() || sp.m_5833_()) continue;

            Long next = timers.get(sp.m_20148_());
            // On a player's first sight only the timer is set, 400 ticks (20 seconds) ahead, so a
            // player who has just joined gets no event yet.
            if (next == null) {
                // Первое событие — не сразу при заходе.
                timers.put(sp.m_20148_(), now + 400);
                continue;
            }
            if (now < next) continue;
            int min = NFConfig.EVENT_MIN_SECONDS.get();
            int max = NFConfig.EVENT_MAX_SECONDS.get();
            // The span is the gap between the configured minimum and maximum in ticks, and
            // Math.max keeps the random bound positive. For example, min 60 and max 180 give a
            // span of 2400 and a next fire between now+1200 and now+3599. When max is not above
            // min the span is 1, so the next fire is exactly now+20×min.
            int span = Math.max(1, (max - min) * 20);
            // The timer advances before the fetish check, so a skipped event still uses up its
            // interval.
            timers.put(sp.m_20148_(), now + 20L * min + level.f_46441_.m_188503_(span));
            // С фетишем событие пропускается с шансом 85%.
            if (FetishItem.isCarrying(sp) && level.f_46441_.m_188501_() < 0.85F) continue;
            fireEvent(level, sp);
        }
    }

    // ---- «за спиной» ----

    private static final Map<ResourceKey<Level>, Map<UUID, Long>> BEHIND_NEXT_BY_PLAYER =
            new ConcurrentHashMap<>();

    private static void maybeBehindYou(Level level, long now) {
        // Per-level map of per-player next behind-you checks, separate from the random-event
        // timers.
        Map<UUID, Long> timers = BEHIND_NEXT_BY_PLAYER.computeIfAbsent(level.m_46472_(), k -> new ConcurrentHashMap<>());
        for (Player base : level.m_6907_()) {
            if (!(base instanceof ServerPlayer sp)) continue;
            if (!sp.m_6084_() || sp.m_5833_()) continue;
            // Фетиш полностью защищает от этого события.
            if (FetishItem.isCarrying(sp)) continue;
            Long next = timers.get(sp.m_20148_());
            // A player's first sight sets the first check 80 seconds (1600 ticks) ahead.
            if (next == null) { timers.put(sp.m_20148_(), now + 20L * 80); continue; }
            if (now < next) continue;
            // Следующая проверка — через 2–6 минут.
            timers.put(sp.m_20148_(), now + 20L * 120 + level.f_46441_.m_188503_(4800));
            // allowFallback is true here, so a staging that fails plays fake footsteps instead,
            // and the returned value is ignored.
            if (level.f_46441_.m_188501_() < 0.55F) runBehindYou(level, sp, true);
        }
    }

    /** Событие «за спиной». Возвращает null при успехе или причину отказа. */
    public static String runBehindYou(Level level, ServerPlayer target, boolean allowFallback) {
        if (FetishItem.isCarrying(target)) return "фетиш защищает тебя — сними оберег";
        // Если рядом уже есть свободный фолловер — берём его.
        FollowerEntity follower = null;
        // Takes the first free follower in list order within 96 blocks, not the nearest one.
        // Hunters, cavers and followers in the four scene modes are left alone.
        for (FollowerEntity f : level.m_45976_(FollowerEntity.class, target.m_20191_().m_82400_(96))) {
            if (!f.m_213877_()
                    && f.getVariant() != FollowerEntity.Variant.HUNTER
                    && f.getVariant() != FollowerEntity.Variant.CAVER
                    && f.getMode() != FollowerEntity.Mode.HIDESEEK
                    && f.getMode() != FollowerEntity.Mode.GLASSINV
                    && f.getMode() != FollowerEntity.Mode.DOORKNOCK
                    && f.getMode() != FollowerEntity.Mode.PEEK) {
                follower = f;
                break;
            }
        }
        // The tree is searched whether or not a follower was found, so a missing tree fails before
        // anything spawns.
        BlockPos tree = findBehindTree(level, target);
        // Every failure goes through failOrFallback, so with allowFallback the caller gets null and the
        // fake-steps event plays instead.
        if (tree == null) return failOrFallback(level, target, allowFallback, "поблизости нет деревьев — ему не за чем выглядывать");
        // Встаёт с дальней от игрока стороны дерева, иначе — с ближней, иначе — на само дерево.
        Direction inward = horizontalToward(tree, target.m_20183_());
        // Facing away from the player puts him behind the log. For a log at x=0 with the player at
        // x=10, the direction toward the player is EAST, so he is placed on the WEST side at x=-1.
        Direction fromPlayerSide = inward.m_122424_();
        BlockPos at = invasionSpot(level, tree, fromPlayerSide);
        // The second try uses the side facing the player, and the last resort is the log's own
        // position.
        if (at == null) at = invasionSpot(level, tree, horizontalToward(tree, target.m_20183_()));
        if (at == null) at = tree;

        if (follower == null) {
            // A follower is spawned only after a standing spot is settled.
            follower = FollowerEntity.spawnNear(level, target, 10, 21);
        }
        if (follower == null) return failOrFallback(level, target, allowFallback, "он не смог появиться в лесу");
        // The teleport keeps the follower's current yaw and zeroes its pitch.
        follower.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, follower.m_146908_(), 0f);
        follower.startBehindYou(tree, target);
        level.m_5594_(null, at, NFSounds.BEHIND_YOU.get(), SoundSource.HOSTILE, 4.0f, 1.0f);
        NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STATIC, 0.75f), target);
        NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_KNOCK, 0.9f), target);
        NFNetwork.sendToPlayer(new HeartbeatPacket(0.9f), target);
        // Sends the player's current attention value together with 0.05 for the client.
        NFNetwork.sendToPlayer(new AttentionPacket(FollowerEntity.attentionOf(target), 0.05f), target);
        return null;
    }

    /** Бревно в 8–21 блоках от игрока, предпочтительно у него за спиной. */
    @Nullable
    private static BlockPos findBehindTree(Level level, ServerPlayer target) {
        // The back vector is the look vector flipped and flattened onto the horizontal plane.
        Vec3 look = target.m_20154_();
        Vec3 back = new Vec3(-look.f_82479_, 0, -look.f_82481_);
        // When the player looks almost straight up or down the horizontal part nearly vanishes, so
        // +X is used instead of normalising a near-zero vector.
        if (back.m_82556_() < 1.0E-4) back = new Vec3(1, 0, 0); else back = back.m_82541_();
        BlockPos origin = target.m_20183_();
        BlockPos best = null;
        double bestScore = -Double.MAX_VALUE;
        // Scans a 49x13x49 box (31,213 blocks), from 4 below to 8 above the feet, for blocks with
        // the BlockTags.f_13106_ tag.
        for (BlockPos p : BlockPos.m_121940_(origin.m_7918_(-24, -4, -24), origin.m_7918_(24, 8, 24))) {
            BlockState st = level.m_8055_(p);
            if (!st.m_204336_(BlockTags.f_13106_)) continue;
            double dx = p.m_123341_() + 0.5 - (origin.m_123341_() + 0.5);
            double dz = p.m_123343_() + 0.5 - (origin.m_123343_() + 0.5);
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Only horizontal distance counts, so logs high in a canopy are accepted if they fall
            // in the 8 to 21 ring.
            if (dist < 8 || dist > 21) continue;
            Vec3 vTree = new Vec3(dx, 0, dz).m_82541_();
            // Чем точнее за спиной и чем ближе, тем лучше.
            double score = vTree.m_82526_(back) - dist / 100.0;
            if (score > bestScore) {
                bestScore = score;
                best = p.m_7949_();
            }
        }
        // Returns null when no tagged block lies in the ring.
        return best;
    }

    private static void guaranteeFollower(Level level, long now) {
        Long next = NEXT_GUARANTEE_BY_LEVEL.get(level.m_46472_());
        // The first call only seeds the timer 600 ticks ahead.
        if (next == null) {
            NEXT_GUARANTEE_BY_LEVEL.put(level.m_46472_(), now + 600);
            return;
        }
        if (now < next) return;
        // The re-arm to 3000 plus a draw bounded by 2000 comes before the night check, so daytime
        // tries also use up the interval.
        NEXT_GUARANTEE_BY_LEVEL.put(level.m_46472_(), now + 3000 + level.f_46441_.m_188503_(2000));
        if (!level.m_46462_()) return;

        for (Player base : level.m_6907_()) {
            if (!(base instanceof ServerPlayer target)) continue;
            if (!target.m_6084_() || target.m_5833_()) continue;
            if (FetishItem.isCarrying(target)) continue;
            // Players with any follower within 128 blocks are skipped, so at most one summon per
            // try goes to a lone player.
            if (!level.m_45976_(FollowerEntity.class, target.m_20191_().m_82400_(128)).isEmpty()) continue;
            // Чем выше внимание, тем ближе он появляется; при высоком — иногда прямо сзади.
            int curiosity = FollowerEntity.attentionOf(target);
            // A close summon behind the player needs an attention value of at least 3 and a 45%
            // roll.
            boolean behind = curiosity >= 3 && level.f_46441_.m_188501_() < 0.45f;
            FollowerEntity summoned = behind
                    ? FollowerEntity.summonBehind(level, target, 5, 9)
                    : FollowerEntity.spawnNear(level, target, Math.max(10, 24 - curiosity * 3), Math.max(20, 38 - curiosity * 3));
            if (summoned != null) {
                // The gaze name depends only on attention, not on whether the behind branch was
                // taken.
                if (curiosity >= 3) summoned.showGazeName(target);
                // The attention packet with −2.0 is sent only when something was actually
                // summoned.
                NFNetwork.sendToPlayer(new AttentionPacket(curiosity, -2.0f), target);
            }
            // The whisper and the breath are queued even if no follower was summoned;
            // behind(target) is read when each sound plays, so it follows the player's later
            // position.
            scheduleSound(level, 30, () ->
                    playAt(level, behind(target), NFSounds.WHISPER.get(), 1.3f, 0.9f));
            scheduleSound(level, 80, () ->
                    playAt(level, behind(target), NFSounds.BREATH.get(), 1.1f, 0.85f));
        }
    }

    private static void fireEvent(Level level, ServerPlayer p) {
        // r runs from 0 to 139. The six staged scenes take 22, 18, 16, 16, 12 and 12 of those
        // values, and the remaining 44 (about 31%) go to a second, equal roll among 24 minor
        // events. That gives each minor event about 1.3%.
        int r = level.f_46441_.m_188503_(140);
        if (r < 22) {
            evGlassBreak(level, p);   // он лезет через окно
            return;
        }
        if (r < 40) {
            evHouseInvade(level, p); // вторжение в дом через окно и, если есть, дверь
            return;
        }
        if (r < 56) {
            evDoorKnock(level, p); // стук в дверь снаружи
            return;
        }
        if (r < 72) {
            evBehindSilent(level, p); // тихо встал за спиной и смотрит
            return;
        }
        if (r < 84) {
            evFakeAnimal(level, p); // звук животного, а потом на том месте стоит он
            return;
        }
        if (r < 96) {
            evLightDrown(level, p);   // свет рядом гаснет в частицах
            return;
        }
        // Each case index from 0 to 23 maps to exactly one minor event, and evSleepWhisper ignores
        // the rolling player.
        switch (level.f_46441_.m_188503_(24)) {
            case 0 -> evFakeSteps(level, p);
            case 1 -> evWhisperCave(level, p);
            case 2 -> evEyesGlow(level, p);
            case 3 -> evTorchSnuff(level, p);
            case 4 -> evDistantHorn(level, p);
            case 5 -> evDoorSoundKnock(level, p);
            case 6 -> evCreeperHiss(level, p);
            case 7 -> evSheepLure(level, p);
            case 8 -> evBellToll(level, p);
            case 9 -> evAnvilChime(level, p);
            case 10 -> evSpiderScurry(level, p);
            case 11 -> evSkeletonRattle(level, p);
            case 12 -> evZombieMoan(level, p);
            case 13 -> evGroundPulse(level, p);
            case 14 -> evMoonBlink(level, p);
            case 15 -> evSilhouette(level, p);
            case 16 -> evParalysis(level, p);
            case 17 -> evDireGift(level, p);
            case 18 -> evCeilingRain(level, p);
            case 19 -> evGrabScare(level, p);
            case 20 -> evSleepWhisper(level);
            case 21 -> evCallFollower(level, p);
            case 22 -> evEnderFlare(level, p);
            case 23 -> evRedMoon(level, p);
        }
    }

    // ---- универсальные хелперы ----

    /** Очередь отложенных действий (в основном звуков), выполняемых по игровому времени уровня. */
    private record ScheduledSound(long tick, Runnable action) {}
    /**
     * A plain list, unlike the concurrent maps above. Each entry's tick is absolute game time
     * taken from the level that scheduled it.
     */
    private static final List<ScheduledSound> QUEUED_SOUNDS = new ArrayList<>();

    /** Ставит действие в очередь с задержкой в тиках. */
    private static void scheduleSound(Level level, long delayTicks, Runnable action) {
        // Negative delays are clamped to zero, so such an action runs on the next drain.
        QUEUED_SOUNDS.add(new ScheduledSound(level.m_46467_() + Math.max(0, delayTicks), action));
    }

    /** Выполняет наступившие действия; исключения не пробрасываются наружу. */
    private static void processQueuedSounds(long now) {
        if (QUEUED_SOUNDS.isEmpty()) return;
        Iterator<ScheduledSound> it = QUEUED_SOUNDS.iterator();
        while (it.hasNext()) {
            ScheduledSound s = it.next();
            // Entries not yet due stay in the list in their original order.
            if (s.tick() > now) continue;
            // The entry is removed before it runs, so an action that throws is dropped rather than
            // retried every tick.
            it.remove();
            try {
                s.action().run();
            } catch (Exception ignored) {
                // Ошибка одного действия не должна ломать очередь.
            }
        }
    }

    private static void playAt(Level level, Vec3 pos, SoundEvent snd, float vol, float pitch) {
        // Plays at an exact point in the AMBIENT category with null in the player argument.
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, snd, SoundSource.AMBIENT, vol, pitch);
    }

    private static Vec3 behind(Player p) {
        // Four blocks opposite the full view vector, including its vertical part. A player looking
        // down therefore hears these sounds from above.
        return p.m_20182_().m_82546_(p.m_20252_(1.0f).m_82490_(4));
    }

    private static Vec3 ahead(Player p, double d) {
        // Places the point d blocks along the view vector from the player's position at the time
        // of the call.
        return p.m_20182_().m_82549_(p.m_20252_(1.0f).m_82490_(d));
    }

    // ---- мелкие события ----

    private static void evFakeSteps(Level level, ServerPlayer p) {
        for (int i = 0; i < 4; i++) {
            // Four steps land at about 0–7, 12–19, 24–31 and 36–43 ticks. Each step reads
            // behind(p) when it plays, so it follows the player as they turn.
            int delay = 12 * i + level.f_46441_.m_188503_(8);
            scheduleSound(level, delay, () -> playAt(level, behind(p), SoundEvents.f_12614_, 0.55f, 1.0f));
        }
    }

    private static void evWhisperCave(Level level, ServerPlayer p) {
        playAt(level, p.m_20182_(), NFSounds.WHISPER.get(), 0.9f, 1.0f);
    }

    private static void evEyesGlow(Level level, ServerPlayer p) {
        if (!(level instanceof ServerLevel sl)) return;
        // Draws 5 to 9 particle pairs at 6 to 13 blocks around the player.
        int pairs = 5 + level.f_46441_.m_188503_(5);
        for (int i = 0; i < pairs; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            double dist = 6 + level.f_46441_.m_188500_() * 7;
            double x = p.m_20185_() + Math.cos(ang) * dist;
            double z = p.m_20189_() + Math.sin(ang) * dist;
            // Subtracting 0.3 biases the height upward. A draw of 0.3 sits exactly at eye height,
            // and lower or higher draws fall below or rise above it.
            double y = p.m_20188_() + (level.f_46441_.m_188500_() - 0.3) * 3;
            sl.m_8767_(ParticleTypes.f_235898_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
        }
        playAt(level, behind(p), NFSounds.BREATH.get(), 0.9f, 0.9f);
    }

    private static void evTorchSnuff(Level level, ServerPlayer p) {
        int done = 0;
        // Up to 40 random samples in a 25x7x25 box around the feet. The loop stops after two of
        // the two listed block types have been removed with their sound.
        for (int i = 0; i < 40 && done < 2; i++) {
            BlockPos pos = p.m_20183_().m_7918_(level.f_46441_.m_188503_(25) - 12, level.f_46441_.m_188503_(7) - 3,
                    level.f_46441_.m_188503_(25) - 12);
            BlockState st = level.m_8055_(pos);
            if (st.m_60713_(Blocks.f_50081_) || st.m_60713_(Blocks.f_50082_)) {
                level.m_7471_(pos, false);
                level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 1.2f, 0.7f);
                done++;
            }
        }
    }

    private static void evDistantHorn(Level level, ServerPlayer p) {
        // The sound sits 30 to 50 blocks ahead along the current view, at 3.0 volume so it still
        // carries.
        Vec3 pos = ahead(p, 30 + level.f_46441_.m_188500_() * 20);
        playAt(level, pos, SoundEvents.f_12558_, 3.0f, 0.5f);
    }

    private static void evDoorSoundKnock(Level level, ServerPlayer p) {
        for (int i = 0; i < 3; i++) {
            // Three knocks at 0, 10 and 20 ticks, each placed behind the player at the moment it
            // plays.
            int delay = 10 * i;
            scheduleSound(level, delay, () -> playAt(level, behind(p), SoundEvents.f_12599_, 0.8f, 1.15f));
        }
    }

    private static void evCreeperHiss(Level level, ServerPlayer p) {
        playAt(level, behind(p), SoundEvents.f_11837_, 1.0f, 0.85f);
    }

    private static void evSheepLure(Level level, ServerPlayer p) {
        for (int i = 0; i < 3; i++) {
            // Three calls at 0, 60 and 120 ticks, always 12 blocks ahead of wherever the player
            // looks by then.
            int delay = 60 * i;
            scheduleSound(level, delay, () -> playAt(level, ahead(p, 12), SoundEvents.f_12341_, 2.2f, 0.8f));
        }
    }

    private static void evBellToll(Level level, ServerPlayer p) {
        Vec3 pos = ahead(p, 22 + level.f_46441_.m_188500_() * 12);
        playAt(level, pos, SoundEvents.f_11700_, 1.4f, 0.9f);
    }

    private static void evAnvilChime(Level level, ServerPlayer p) {
        playAt(level, behind(p), SoundEvents.f_11668_, 0.7f, 0.55f);
        // The repeat comes 40 ticks later, quieter and lower in pitch.
        scheduleSound(level, 40, () -> playAt(level, behind(p), SoundEvents.f_11668_, 0.5f, 0.45f));
    }

    private static void evSpiderScurry(Level level, ServerPlayer p) {
        for (int i = 0; i < 6; i++) {
            // Six quick sounds at 4-tick steps with up to 2 ticks of jitter.
            int delay = 4 * i + level.f_46441_.m_188503_(3);
            scheduleSound(level, delay, () -> playAt(level, behind(p), SoundEvents.f_12435_, 0.8f, 1.1f));
        }
    }

    private static void evSkeletonRattle(Level level, ServerPlayer p) {
        playAt(level, behind(p), SoundEvents.f_12423_, 0.9f, 0.8f);
        scheduleSound(level, 40, () -> playAt(level, behind(p), SoundEvents.f_12423_, 0.7f, 0.7f));
    }

    private static void evZombieMoan(Level level, ServerPlayer p) {
        // Four blocks straight below the player's position.
        Vec3 pos = p.m_20182_().m_82520_(0, -4, 0); // снизу, из-под пола
        playAt(level, pos, SoundEvents.f_12598_, 2.0f, 0.6f);
    }

    private static void evGroundPulse(Level level, ServerPlayer p) {
        if (level instanceof ServerLevel sl) {
            for (int i = 0; i < 16; i++) {
                // Sixteen points spaced 22.5 degrees apart on a ring of radius 3 just above the
                // feet. The heartbeat is sent only when the level is a ServerLevel.
                double a = (Math.PI * 2 * i) / 16;
                sl.m_8767_(ParticleTypes.f_175830_, p.m_20185_() + Math.cos(a) * 3, p.m_20186_() + 0.2,
                        p.m_20189_() + Math.sin(a) * 3, 1, 0, 0.05, 0, 0);
            }
            NFNetwork.sendToPlayer(new HeartbeatPacket(0.8f), p);
        }
    }

    private static void evMoonBlink(Level level, ServerPlayer p) {
        // Client-side only: no sound or world change, and level is unused.
        NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STARE, 0.75f), p);
        NFNetwork.sendToPlayer(new HeartbeatPacket(0.6f), p);
    }

    private static void evSilhouette(Level level, ServerPlayer p) {
        NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_SILHOUETTE, 1.0f), p);
        playAt(level, behind(p), SoundEvents.f_11852_, 0.8f, 0.6f);
    }

    private static void evParalysis(Level level, ServerPlayer p) {
        // Two effects of 70 and 90 ticks, with amplifiers 3 and 0 and both boolean flags false.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 3, false, false));
        p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 90, 0, false, false));
        playAt(level, p.m_20182_(), NFSounds.HEART.get(), 1.5f, 0.9f);
        NFNetwork.sendToPlayer(new HeartbeatPacket(1.0f), p);
    }

    private static void evDireGift(Level level, ServerPlayer p) {
        // Бросает за спиной игрока два предмета.
        Vec3 pos = behind(p);
        // Both item entities spawn half a block above the behind point, in the same spot.
        level.m_7967_(new ItemEntity(level, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, new ItemStack(Items.f_42583_)));
        level.m_7967_(new ItemEntity(level, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, new ItemStack(Items.f_42500_)));
        playAt(level, pos, SoundEvents.f_12598_, 0.7f, 0.75f);
    }

    private static void evCeilingRain(Level level, ServerPlayer p) {
        if (level instanceof ServerLevel sl) {
            for (int i = 0; i < 26; i++) {
                // Twenty-six particles are spread over a 12x12 square centred on the player, six
                // blocks up, with the sound two blocks higher still.
                double ox = (level.f_46441_.m_188500_() - 0.5) * 12;
                double oz = (level.f_46441_.m_188500_() - 0.5) * 12;
                sl.m_8767_(ParticleTypes.f_123783_, p.m_20185_() + ox, p.m_20186_() + 6,
                        p.m_20189_() + oz, 1, 0, -0.4, 0, 0);
            }
        }
        Vec3 pos = p.m_20182_().m_82520_(0, 8, 0);
        playAt(level, pos, SoundEvents.f_12558_, 1.2f, 0.55f);
    }

    private static void evGrabScare(Level level, ServerPlayer p) {
        // Испуг только ночью или если вокруг темно.
        boolean dark = !level.m_46461_() || level.m_46803_(p.m_20183_()) <= 2;
        if (dark) {
            playAt(level, p.m_20182_(), NFSounds.HEART.get(), 2.0f, 0.7f);
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_GRAB, 1.0f), p);
            NFNetwork.sendToPlayer(new HeartbeatPacket(0.9f), p);
        }
    }

    private static void evSleepWhisper(Level level) {
        // Picks the first sleeping player in the level, who need not be the player who rolled this
        // event. Nothing happens if no one sleeps.
        Player sleeper = level.m_6907_().stream()
                .filter(Player::m_5803_)
                .findFirst()
                .orElse(null);
        if (sleeper == null) return;
        playAt(level, sleeper.m_20182_(), NFSounds.LULLABY.get(), 0.9f, 0.9f);
        NFNetwork.sendToPlayer(new HeartbeatPacket(0.5f), (ServerPlayer) sleeper);
    }

    private static void evCallFollower(Level level, ServerPlayer p) {
        // Quits when m_46461_ holds, for charm carriers, or when any follower is already within 96
        // blocks. The spawned follower is not used further.
        if (level.m_46461_()) return;
        if (FetishItem.isCarrying(p)) return;
        if (!level.m_45976_(FollowerEntity.class, p.m_20191_().m_82400_(96)).isEmpty()) return;
        FollowerEntity.spawnNear(level, p, 26, 40);
    }

    private static void evEnderFlare(Level level, ServerPlayer p) {
        // Three separate points at 12 to 24 blocks, at the player's own Y, each with a sound and a
        // burst of eight particles one block up.
        for (int i = 0; i < 3; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            double dist = 12 + level.f_46441_.m_188500_() * 12;
            Vec3 pos = p.m_20182_().m_82520_(Math.cos(ang) * dist, 0, Math.sin(ang) * dist);
            playAt(level, pos, SoundEvents.f_11852_, 1.0f, 0.8f);
            if (level instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 8, 0.2, 0.5, 0.2, 0.02);
            }
        }
    }

    private static void evRedMoon(Level level, ServerPlayer p) {
        // Кратковременный эффект для всех игроков в мире.
        for (Player other : level.m_6907_()) {
            if (other instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STARE, 0.5f), sp);
                NFNetwork.sendToPlayer(new HeartbeatPacket(0.4f), sp);
            }
        }
        playAt(level, p.m_20182_(), SoundEvents.f_11850_, 0.6f, 0.4f);
    }

    private static boolean followerBusyNear(Level level, Player p) {
        // Counts any follower within 96 blocks, with no filter on variant or mode.
        return !level.m_45976_(FollowerEntity.class, p.m_20191_().m_82400_(96)).isEmpty();
    }

    @Nullable
    private static FollowerEntity obtainFollower(Level level, Player p) {
        // Picks the nearest follower by m_20280_ that is not hunter, caver or in a scene mode, and
        // spawns one 14 to 24 blocks away only when none is free. The result can still be null.
        List<FollowerEntity> nearby = level.m_45976_(FollowerEntity.class, p.m_20191_().m_82400_(96));
        FollowerEntity nearest = null;
        for (FollowerEntity f : nearby) {
            if (f.m_213877_() || f.getVariant() == FollowerEntity.Variant.HUNTER
                    || f.getVariant() == FollowerEntity.Variant.CAVER
                    || f.getMode() == FollowerEntity.Mode.HIDESEEK
                    || f.getMode() == FollowerEntity.Mode.GLASSINV
                    || f.getMode() == FollowerEntity.Mode.DOORKNOCK
                    || f.getMode() == FollowerEntity.Mode.PEEK) continue; // hunter cycle / caver / hide-seek game / invasion / knock / peek owns it
            if (nearest == null || f.m_20280_(p) < nearest.m_20280_(p)) nearest = f;
        }
        return nearest != null ? nearest : FollowerEntity.spawnNear(level, p, 14, 24);
    }

    // ---- hunter mark marker ----

    @SubscribeEvent
    public static void onCraftItem(PlayerEvent.ItemCraftedEvent event) {
        // Returns early when m_5776_ holds, before the cast and item checks.
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        ItemStack stack = event.getCrafting();
        if (!(stack.m_41720_() instanceof HunterMarkItem)) return;
        // Метка сохраняется в данных игрока, а ближайший фолловер становится охотником.
        sp.getPersistentData().m_128379_("nightfollower_hunter_mark", true);
        FollowerEntity follower = obtainFollower(sp.m_9236_(), sp);
        if (follower != null) follower.becomeHunter(sp);
    }

    private static void evFallback(Level level, ServerPlayer p) {
        // The one fallback used by failOrFallback for every staged scene.
        evFakeSteps(level, p);
    }

    // ---- публичные запуски событий ----

    /** Свободный фолловер рядом с игроком или новый, заспавненный поблизости. */
    @Nullable
    public static FollowerEntity requestFollower(ServerPlayer target) {
        // Public entry with the same selection rules as obtainFollower.
        return obtainFollower(target.m_9236_(), target);
    }

    /**
     * Окно: находит ближайшее окно с местом для стойки внутри и снаружи, берёт свободного
     * фолловера (или спавнит) и запускает GLASSINV. Возвращает null при успехе или причину отказа;
     * при allowFallback вместо отказа играет запасное событие.
     */
    public static String runGlassBreak(Level level, ServerPlayer target, boolean allowFallback) {
        // Night is checked before the charm, so during the day the reason is about time even for a
        // carrier.
        if (!level.m_46462_()) return "сейчас не ночь";
        if (FetishItem.isCarrying(target)) return "фетиш защищает тебя — сними оберег";
        FollowerEntity follower = null;
        // This filter leaves out hunters, cavers, HIDESEEK and GLASSINV only. Unlike runBehindYou
        // and obtainFollower, a follower in DOORKNOCK or PEEK mode can be picked here.
        for (FollowerEntity f : level.m_45976_(FollowerEntity.class, target.m_20191_().m_82400_(96))) {
            if (!f.m_213877_() && f.getVariant() != FollowerEntity.Variant.HUNTER
                    && f.getVariant() != FollowerEntity.Variant.CAVER
                    && f.getMode() != FollowerEntity.Mode.HIDESEEK
                    && f.getMode() != FollowerEntity.Mode.GLASSINV) { follower = f; break; }
        }

        List<BlockPos> panel = new ArrayList<>();
        // findWindow fills panel as a side effect whenever it returns a window.
        BlockPos window = findWindow(level, target, panel);
        if (window == null) return failOrFallback(level, target, allowFallback,
                "поблизости нет окна, в которое он мог бы влезть (стекло + проём внутри)");
        // Inward points from the window toward the player, so inside is on the player's side of
        // the glass.
        Direction inward = horizontalToward(window, target.m_20183_());
        BlockPos inside = invasionSpot(level, window, inward);
        if (inside == null) return failOrFallback(level, target, allowFallback,
                "изнутри оконного проёма негде встать");
        // FollowerEntity's own outer search is preferred; the spot opposite inward is the
        // fallback.
        BlockPos outside = FollowerEntity.findGlassOuterSpot(level, target, window);
        if (outside == null) outside = invasionSpot(level, window, inward.m_122424_());
        if (outside == null) return failOrFallback(level, target, allowFallback,
                "снаружи окна негде стоять");
        // A follower is spawned only after all three spots exist, so a bad window layout leaves
        // the world unchanged.
        if (follower == null) follower = FollowerEntity.spawnNear(level, target, 14, 24);
        if (follower == null) return failOrFallback(level, target, allowFallback, "он не смог появиться у дома");
        follower.startGlassInvade(window, panel, inside, outside, target);
        return null;
    }

    private static void evGlassBreak(Level level, ServerPlayer target) {
        runGlassBreak(level, target, true);
    }

    /**
     * Вторжение в дом: как runGlassBreak, но если рядом есть дверь с местом снаружи,
     * запускается вариант с дверью, иначе — только через окно.
     */
    public static String runHouseInvade(Level level, ServerPlayer target, boolean allowFallback) {
        if (!level.m_46462_()) return "сейчас не ночь";
        if (FetishItem.isCarrying(target)) return "фетиш защищает тебя — сними оберег";
        FollowerEntity follower = null;
        for (FollowerEntity f : level.m_45976_(FollowerEntity.class, target.m_20191_().m_82400_(96))) {
            if (!f.m_213877_() && f.getVariant() != FollowerEntity.Variant.HUNTER
                    && f.getVariant() != FollowerEntity.Variant.CAVER
                    && f.getMode() != FollowerEntity.Mode.HIDESEEK
                    && f.getMode() != FollowerEntity.Mode.GLASSINV) { follower = f; break; }
        }
        // Looks for a door within 12 blocks horizontally and 5 vertically of the player's feet.
        BlockPos door = FollowerEntity.findAnyDoorNear(level, target.m_20183_(), 12, 5);
        BlockPos doorOuter = null;
        if (door != null) {
            // Работаем с нижней половиной двери.
            BlockState ds = level.m_8055_(door);
            // The staging below works on the lower half of a two-block door.
            if (ds.m_60734_() instanceof DoorBlock
                    && ds.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
                door = door.m_7495_();
            }
            // Место снаружи двери — на стороне, противоположной игроку.
            Vec3 around = Vec3.m_82512_(door).m_82546_(target.m_20182_());
            Vec3 hdir = new Vec3(around.f_82479_, 0, around.f_82481_);
            hdir = hdir.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : hdir.m_82541_();
            Vec3 perp = new Vec3(-hdir.f_82481_, 0, hdir.f_82479_);
            // Tries straight out at 2.2 first, then 1.2 to either side, then straight out at 3.4.
            double[][] offs = {{2.2, 0}, {2.2, 1.2}, {2.2, -1.2}, {3.4, 0}};
            for (double[] o : offs) {
                BlockPos c = BlockPos.m_274561_(door.m_123341_() + hdir.f_82479_ * o[0] + perp.f_82479_ * o[1],
                        door.m_123342_(), door.m_123343_() + hdir.f_82481_ * o[0] + perp.f_82481_ * o[1]);
                // Each column is checked from two above down to two below the door's Y, and the
                // first ground spot wins.
                for (int dy = 2; dy >= -2; dy--) {
                    BlockPos foot = c.m_7918_(0, dy, 0);
                    if (isGroundSpot(level, foot)) { doorOuter = foot; break; }
                }
                if (doorOuter != null) break;
            }
        }
        List<BlockPos> panel = new ArrayList<>();
        BlockPos window = findWindow(level, target, panel);
        if (window == null) return failOrFallback(level, target, allowFallback,
                "поблизости нет окна, в которое он мог бы влезть (стекло + проём внутри)");
        Direction inward = horizontalToward(window, target.m_20183_());
        BlockPos inside = invasionSpot(level, window, inward);
        if (inside == null) return failOrFallback(level, target, allowFallback,
                "изнутри оконного проёма негде встать");
        BlockPos outside = FollowerEntity.findGlassOuterSpot(level, target, window);
        if (outside == null) outside = invasionSpot(level, window, inward.m_122424_());
        if (outside == null) return failOrFallback(level, target, allowFallback,
                "снаружи окна негде стоять");
        if (follower == null) follower = FollowerEntity.spawnNear(level, target, 14, 24);
        if (follower == null) return failOrFallback(level, target, allowFallback, "он не смог появиться у дома");
        // A door with no free outer spot still goes ahead as a window-only invasion. A window is
        // required either way.
        boolean viaDoor = door != null && doorOuter != null;
        if (viaDoor) {
            follower.startHouseInvade(door, doorOuter, window, panel, inside, outside, target);
        } else {
            follower.startWindowOnlyInvade(window, panel, inside, outside, target);
        }
        return null;
    }

    private static void evHouseInvade(Level level, ServerPlayer target) { runHouseInvade(level, target, true); }

    @Nullable
    private static BlockPos findWindow(Level level, Player p, List<BlockPos> panel) {
        // Searches a 53x15x53 box for glass-like blocks and keeps the one closest by m_123331_.
        // Ties keep the first found.
        BlockPos origin = p.m_20183_();
        BlockPos best = null;
        Direction bestInward = Direction.NORTH;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos c : BlockPos.m_121940_(origin.m_7918_(-26, -6, -26), origin.m_7918_(26, 8, 26))) {
            BlockState st = level.m_8055_(c);
            Block b = st.m_60734_();
            // GlassBlock, any CrossCollisionBlock and one specific block all count as glass, both
            // here and in collectGlassPanel.
            boolean glassy = b instanceof GlassBlock || b instanceof CrossCollisionBlock
                    || st.m_60713_(Blocks.f_152498_);
            if (!glassy) continue;
            // Окно годится, только если есть где встать и снаружи, и внутри.
            Direction inward = horizontalToward(c, origin);
            BlockPos outFeet = standSpotBeside(level, c, inward.m_122424_());
            if (outFeet == null) continue;
            BlockPos inFeet = standSpotBeside(level, c, inward);
            if (inFeet == null) continue;
            double dist = c.m_123331_(origin);
            if (dist < bestDist) {
                bestDist = dist;
                best = c.m_7949_();
                bestInward = inward;
            }
        }
        if (best == null) return null;
        // The panel is collected only for the chosen window, in the plane facing outward.
        collectGlassPanel(level, best, bestInward.m_122424_(), panel);
        return best;
    }

    /** Собирает до 12 смежных стеклянных блоков в плоскости окна. */
    private static void collectGlassPanel(Level level, BlockPos start, Direction outward, List<BlockPos> out) {
        // Breadth-first fill seeded with the start block. The size check runs before each dequeue,
        // and the distance check keeps the fill near the start.
        out.add(start);
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        Direction.Axis plane = outward.m_122434_();
        while (!queue.isEmpty() && out.size() < 12) {
            BlockPos cur = queue.poll();
            for (Direction d : Direction.values()) {
                // Neighbours along the outward axis are skipped, so growth stays in the wall's
                // plane, sideways and vertically.
                if (d.m_122434_() == plane) continue; // смежные блоки в плоскости окна
                BlockPos n = cur.m_121945_(d);
                if (n.m_123331_(start) > 30) continue;
                BlockState st = level.m_8055_(n);
                Block b = st.m_60734_();
                boolean glassy = b instanceof GlassBlock
                        || b instanceof CrossCollisionBlock
                        || st.m_60713_(Blocks.f_152498_);
                // The contains check stops a block from being queued twice; it is a linear search
                // over at most a few entries.
                if (glassy && !out.contains(n)) {
                    out.add(n.m_7949_());
                    queue.add(n);
                }
            }
        }
    }

    /** Место для стойки (два блока воздуха на твёрдом полу) вплотную к блоку с указанной стороны, до 2 блоков ниже. */
    @Nullable
    private static BlockPos standSpotBeside(Level level, BlockPos wall, Direction side) {
        // Tries the column next to the wall at the wall's Y, then one and two lower, and returns
        // the first with two air blocks on a floor that passes m_280555_.
        for (int dy = wall.m_123342_(); dy >= wall.m_123342_() - 2; dy--) {
            BlockPos c = new BlockPos(wall.m_123341_() + side.m_122429_(), dy, wall.m_123343_() + side.m_122431_());
            if (level.m_8055_(c).m_60795_()
                    && level.m_8055_(c.m_7494_()).m_60795_()
                    && level.m_8055_(c.m_7495_()).m_280555_()) return c;
        }
        return null;
    }

    /** Запасной поиск места для стойки: несколько смещений вперёд и вбок от блока. */
    @Nullable
    private static BlockPos forgivingSpot(Level level, BlockPos anchor, Direction primary) {
        // cw and ccw are the sideways turns used for the second value in each offset pair.
        Direction cw = primary.m_122427_();
        Direction ccw = primary.m_122428_();
        // Each pair is steps along primary, then sideways steps (positive toward cw, negative
        // toward ccw). The order runs from straight out to the sides and ends one step behind the
        // anchor; (2,-1) means two forward then one toward ccw.
        int[][] offs = {{1, 0}, {2, 0}, {1, 1}, {1, -1}, {2, 1}, {2, -1}, {0, 1}, {0, -1}, {-1, 0}};
        for (int[] o : offs) {
            BlockPos base = anchor.m_5484_(primary, o[0]);
            if (o[1] != 0) base = base.m_5484_(o[1] > 0 ? cw : ccw, Math.abs(o[1]));
            // Unlike standSpotBeside, this also accepts feet one block above the base.
            for (int dy = 1; dy >= -2; dy--) {
                BlockPos feet = base.m_7918_(0, dy, 0);
                if (level.m_8055_(feet).m_60795_()
                        && level.m_8055_(feet.m_7494_()).m_60795_()
                        && level.m_8055_(feet.m_7495_()).m_280555_()) return feet;
            }
        }
        return null;
    }

    @Nullable
    private static BlockPos invasionSpot(Level level, BlockPos anchor, Direction side) {
        // Strict placement beside the block comes first, and the wider offset search runs only
        // when that fails.
        BlockPos spot = standSpotBeside(level, anchor, side);
        if (spot != null) return spot;
        return forgivingSpot(level, anchor, side);
    }

    /** Горизонтальное направление от блока к цели по преобладающей оси. */
    private static Direction horizontalToward(BlockPos window, BlockPos target) {
        int dx = target.m_123341_() - window.m_123341_();
        int dz = target.m_123343_() - window.m_123343_();
        // Ties favour the x axis, and equal positions return EAST. For example, dx=3 and dz=-5
        // give NORTH.
        if (Math.abs(dx) >= Math.abs(dz)) return dx >= 0 ? Direction.EAST : Direction.WEST;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /** При allowFallback играет запасное событие и возвращает null, иначе возвращает причину. */
    private static String failOrFallback(Level level, ServerPlayer p, boolean allowFallback, String reason) {
        // With allowFallback the caller sees null as success, even though the requested scene did
        // not happen.
        if (allowFallback) {
            evFallback(level, p);
            return null;
        }
        return reason;
    }

    /** Он встаёт снаружи ближайшей двери и стучит. */
    public static String runDoorKnock(Level level, ServerPlayer p, boolean allowFallback) {
        if (!level.m_46462_()) return "сейчас не ночь";
        if (FetishItem.isCarrying(p)) return "фетиш защищает тебя — сними оберег";
        // Door search within 14 blocks horizontally and 4 vertically, tighter vertically than
        // runHouseInvade.
        BlockPos door = FollowerEntity.findAnyDoorNear(level, p.m_20183_(), 14, 4);
        if (door == null) return failOrFallback(level, p, allowFallback, "рядом нет двери (в радиусе 14 блоков)");
        // Место снаружи двери — на стороне, противоположной игроку.
        Vec3 around = Vec3.m_82512_(door).m_82546_(p.m_20182_());
        Vec3 hdir = new Vec3(around.f_82479_, 0, around.f_82481_);
        hdir = hdir.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : hdir.m_82541_();
        Vec3 perp = new Vec3(-hdir.f_82481_, 0, hdir.f_82479_);
        // Same offset pattern as in runHouseInvade: 2.2 straight, 1.2 to either side, then 3.4.
        double[][] offs = {{2.2, 0}, {2.2, 1.2}, {2.2, -1.2}, {3.4, 0}};
        BlockPos at = null;
        for (double[] o : offs) {
            BlockPos c = BlockPos.m_274561_(door.m_123341_() + hdir.f_82479_ * o[0] + perp.f_82479_ * o[1],
                    door.m_123342_(), door.m_123343_() + hdir.f_82481_ * o[0] + perp.f_82481_ * o[1]);
            for (int dy = 2; dy >= -2; dy--) {
                BlockPos foot = c.m_7918_(0, dy, 0);
                if (isGroundSpot(level, foot)) { at = foot; break; }
            }
            if (at != null) break;
        }
        if (at == null) return failOrFallback(level, p, allowFallback,
                "снаружи двери негде стоять — расчисти крыльцо");
        // The follower is obtained only after a standing spot is found, so a blocked porch spawns
        // nothing.
        FollowerEntity follower = obtainFollower(level, p);
        if (follower == null) return failOrFallback(level, p, allowFallback, "он не смог появиться у двери");
        // Teleports to the centre of the ground block before the knock starts.
        follower.m_6021_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        follower.beginDoorKnock(door, p);
        playAt(level, Vec3.m_82512_(door), NFSounds.BREATH.get(), 0.6f, 0.7f);
        return null;
    }

    private static void evDoorKnock(Level level, ServerPlayer p) { runDoorKnock(level, p, true); }

    /** Тихо встаёт прямо за спиной и стоит, глядя на игрока. */
    public static String runBehindSilent(Level level, ServerPlayer p, boolean allowFallback) {
        if (!level.m_46462_()) return "сейчас не ночь";
        if (FetishItem.isCarrying(p)) return "фетиш защищает тебя — сними оберег";
        // Needs a spot between 2.5 and 5 blocks behind per the arguments; a wall or drop behind
        // the player fails here.
        BlockPos at = FollowerEntity.findBehindSpot(level, p, 2.5, 5);
        if (at == null) return failOrFallback(level, p, allowFallback,
                "нет места прямо за спиной — отойди от стены/обрыва");
        FollowerEntity f = obtainFollower(level, p);
        if (f == null) return failOrFallback(level, p, allowFallback, "он не смог появиться рядом");
        f.m_6021_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        // The stare lasts 240 to 319 ticks.
        f.standAndStare(p, 240 + level.f_46441_.m_188503_(80));
        playAt(level, behind(p), NFSounds.BREATH.get(), 0.55f, 0.72f);
        NFNetwork.sendToPlayer(new HeartbeatPacket(0.55f), p);
        return null;
    }

    private static void evBehindSilent(Level level, ServerPlayer p) { runBehindSilent(level, p, true); }

    /** Звук животного впереди, затем на его месте появляется он и смотрит на игрока. */
    public static String runFakeAnimal(Level level, ServerPlayer p, boolean allowFallback) {
        if (!level.m_46462_()) return "сейчас не ночь";
        if (FetishItem.isCarrying(p)) return "фетиш защищает тебя — сними оберег";
        // The source point is fixed when the event starts, 9 to 15 blocks ahead along the current
        // view.
        Vec3 source = ahead(p, 9 + level.f_46441_.m_188500_() * 6);
        playAt(level, source, SoundEvents.f_12341_, 1.9f, 0.72f);
        // Fixed timeline: calls at 0 and 28 ticks, the follower at 45 and a whisper at 95.
        scheduleSound(level, 28, () -> playAt(level, source, SoundEvents.f_12341_, 1.6f, 0.55f));
        scheduleSound(level, 45, () -> {
            // Runs at 45 ticks and reads the player's Y at that moment; a missing spot or follower
            // ends the step silently.
            BlockPos at = FollowerEntity.findSpotNearVec(level, source, p.m_20186_());
            if (at == null) return;
            FollowerEntity f = obtainFollower(level, p);
            if (f == null) return;
            f.m_6021_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
            f.standAndStare(p, 160 + level.f_46441_.m_188503_(80));
            NFNetwork.sendToPlayer(new HeartbeatPacket(0.6f), p);
        });
        scheduleSound(level, 95, () -> playAt(level, p.m_20182_(), NFSounds.WHISPER.get(), 0.9f, 0.85f));
        // Returns null at once, so failures inside the queued steps never reach the caller and no
        // fallback plays.
        return null;
    }

    private static void evFakeAnimal(Level level, ServerPlayer p) { runFakeAnimal(level, p, true); }

    /** Свет рядом с игроком гаснет в частицах, а сзади слышно дыхание. */
    public static String runLightDrown(Level level, ServerPlayer p) {
        // The charm check comes first; for a level that is not a ServerLevel it returns null
        // without doing anything.
        if (FetishItem.isCarrying(p)) return "фетиш защищает тебя — сними оберег";
        if (!(level instanceof ServerLevel sl)) return null;
        evLightDrownBody(level, sl, p);
        return null;
    }

    private static void evLightDrown(Level level, ServerPlayer p) {
        // Same body as runLightDrown but silent on any refusal.
        if (!(level instanceof ServerLevel sl)) return;
        if (FetishItem.isCarrying(p)) return;
        evLightDrownBody(level, sl, p);
    }

    /** Общая часть события для обоих путей запуска. */
    private static void evLightDrownBody(Level level, ServerLevel sl, ServerPlayer p) {
        // The effect lasts 160 ticks and is applied before any block is found, so it lands even
        // when no light is nearby.
        p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 160, 0, false, false));
        List<BlockPos> lights = new ArrayList<>();
        // Up to 200 random samples in a 31x9x31 box (Y from 3 below to 5 above) collect up to five
        // matches among six block types. A block sampled twice is listed twice.
        for (int i = 0; i < 200 && lights.size() < 5; i++) {
            BlockPos pos = p.m_20183_().m_7918_(level.f_46441_.m_188503_(31) - 15,
                    level.f_46441_.m_188503_(9) - 3, level.f_46441_.m_188503_(31) - 15);
            BlockState st = level.m_8055_(pos);
            if (st.m_60713_(Blocks.f_50081_) || st.m_60713_(Blocks.f_50082_) || st.m_60713_(Blocks.f_50681_)
                    || st.m_60713_(Blocks.f_50139_) || st.m_60713_(Blocks.f_50682_) || st.m_60713_(Blocks.f_50683_)) {
                lights.add(pos.m_7949_());
            }
        }
        // Blocks are only covered in particles here, not removed as in evTorchSnuff.
        for (BlockPos pos : lights) {
            sl.m_8767_(ParticleTypes.f_123755_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5,
                    10, 0.1, 0.15, 0.1, 0);
        }
        // The extinguish-style sound plays only at the first match.
        if (!lights.isEmpty()) playAt(level, Vec3.m_82512_(lights.get(0)), SoundEvents.f_11937_, 1.4f, 0.7f);
        playAt(level, behind(p), NFSounds.BREATH.get(), 1.0f, 0.8f);
        NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STATIC, 0.8f), p);
        NFNetwork.sendToPlayer(new HeartbeatPacket(0.85f), p);
    }

    private static boolean isGroundSpot(Level level, BlockPos c) {
        // Same three tests as standSpotBeside: solid floor, then air at the feet and at the head.
        if (!level.m_8055_(c.m_7495_()).m_280555_()) return false;
        if (!level.m_8055_(c).m_60795_() || !level.m_8055_(c.m_7494_()).m_60795_()) return false;
        return true;
    }

    // ---- прятки ----

    /**
     * Проверяет, что игрок в помещении: над головой нет неба и хотя бы в двух горизонтальных
     * направлениях в пределах 5 блоков есть стена. Возвращает null или причину.
     */
    public static String indoorProblem(Level level, Player player) {
        BlockPos pos = player.m_20183_();
        // Sky is tested two blocks above the feet, so an open area just over the head fails.
        if (level.m_45527_(pos.m_6630_(2))) return "над головой видно небо — нужен дом с крышей";
        int walls = 0;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // In each horizontal direction the first depth up to 5 where either block's shape
            // fails m_83281_ counts as one wall, and the scan stops there.
            for (int depth = 1; depth <= 5; depth++) {
                BlockPos low = pos.m_5484_(dir, depth);
                BlockPos high = low.m_6630_(1);
                BlockState lowState = level.m_8055_(low);
                BlockState highState = level.m_8055_(high);
                if (!lowState.m_60812_(level, low).m_83281_() || !highState.m_60812_(level, high).m_83281_()) {
                    walls++;
                    break;
                }
            }
        }
        // Two directions are enough, for example walls to the east and north. A corridor open at
        // both ends still passes if both of its sides are within five blocks.
        return walls >= 2 ? null : "в радиусе 5 блоков меньше двух стен — выйди в помещение";
    }

    private static boolean isPlayerIndoors(Level level, Player player) {
        return indoorProblem(level, player) == null;
    }

    private static void maybeHideSeek(Level level, long now) {
        Long next = HNS_NEXT_TRY.get(level.m_46472_());
        if (next == null) {
            // The first call only seeds the timer 600 ticks ahead.
            HNS_NEXT_TRY.put(level.m_46472_(), now + 600);
            return;
        }
        if (now < next) return;
        // Re-armed every 600 ticks, before the night and day checks.
        HNS_NEXT_TRY.put(level.m_46472_(), now + 600);
        if (!level.m_46462_()) return;
        // Game time divided by 24000 is the day index compared with the last day a game was
        // played.
        long day = level.m_46468_() / 24000L;
        Long lastDay = HNS_LAST_DAY.get(level.m_46472_());
        if (lastDay != null && lastDay == day) return;
        for (Player base : level.m_6907_()) {
            if (!(base instanceof ServerPlayer sp)) continue;
            if (!sp.m_6084_() || sp.m_5833_()) continue;
            if (FetishItem.isCarrying(sp) || !isPlayerIndoors(level, sp)) continue;
            // The first eligible player rolls. Failing the 45% roll ends the whole try, not just
            // this player's turn.
            if (level.f_46441_.m_188501_() > 0.45f) return;
            // A refusal also ends the try. After a success the day is recorded, so any later
            // player fails the day check in startHideSeekHere.
            if (startHideSeekHere(level, sp, true) != null) return;
        }
    }

    /** Запускает прятки у двери дома. Возвращает null при успехе или причину отказа. */
    public static String startHideSeekHere(Level level, ServerPlayer player, boolean checkDayLimit) {
        if (!level.m_46462_()) return "сейчас не ночь — прятки играются только ночью";
        long day = level.m_46468_() / 24000L;
        if (checkDayLimit) {
            Long lastDay = HNS_LAST_DAY.get(level.m_46472_());
            // The daily limit applies only when checkDayLimit is true; a manual start can skip it.
            if (lastDay != null && lastDay == day) return "прятки сегодня уже были — он сыграл своё";
        }
        if (FetishItem.isCarrying(player)) return "фетиш в инвентаре — он в прятки не играет. Убери оберег";
        String indoor = indoorProblem(level, player);
        if (indoor != null) return "ты не в доме: " + indoor;
        // The door must be within 16 blocks horizontally and 4 vertically.
        BlockPos door = FollowerEntity.findAnyDoorNear(level, player.m_20183_(), 16, 4);
        if (door == null) return "рядом нет двери (в радиусе 16) — прятки начинаются у двери дома";
        BlockPos outer = outsideDoorSpot(level, player, door);
        if (outer == null) return "снаружи двери негде стоять — расчисти место у крыльца";
        List<FollowerEntity> nearby = level.m_45976_(FollowerEntity.class, player.m_20191_().m_82400_(96));
        FollowerEntity follower;
        if (!nearby.isEmpty()) {
            // Takes the first follower in the 96-block box regardless of variant or mode, refusing
            // only when it is already in hide-and-seek.
            follower = nearby.get(0);
            if (follower.getMode() == FollowerEntity.Mode.HIDESEEK) return "прятки уже идут";
            // The existing follower is moved to the outer spot; a new one is spawned there only
            // when the box is empty.
            follower.m_6021_(outer.m_123341_() + 0.5, outer.m_123342_(), outer.m_123343_() + 0.5);
        } else {
            follower = FollowerEntity.spawnStalkerAt(level, outer);
            if (follower == null) return "он не смог появиться у двери";
        }
        follower.beginHideSeek(door, player);
        // The day is recorded even for a manual start without the limit, so the automatic probe
        // skips the rest of that day.
        HNS_LAST_DAY.put(level.m_46472_(), day);
        playAt(level, Vec3.m_82512_(door), NFSounds.WHISPER.get(), 1.1f, 0.8f);
        NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_SILHOUETTE, 0.6f), player);
        NFNetwork.sendToPlayer(new HeartbeatPacket(0.5f), player);
        return null;
    }

    public static boolean hideSeekPlayedToday(Level level) {
        Long lastDay = HNS_LAST_DAY.get(level.m_46472_());
        // Reports whether the stored day equals the current day index.
        return lastDay != null && lastDay == level.m_46468_() / 24000L;
    }

    /** Место на земле снаружи двери, на стороне, противоположной игроку. */
    public static BlockPos outsideDoorSpot(Level level, Player player, BlockPos door) {
        // Points horizontally from the player to the door so the spot lands on the far side. It
        // falls back to +X when the player stands almost exactly over the door's centre.
        Vec3 around = Vec3.m_82512_(door).m_82546_(player.m_20182_());
        Vec3 hdir = new Vec3(around.f_82479_, 0, around.f_82481_);
        hdir = hdir.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : hdir.m_82541_();
        Vec3 perp = new Vec3(-hdir.f_82481_, 0, hdir.f_82479_);
        // Starts at 2.4 blocks, slightly farther than the 2.2 used by the knock and house scenes.
        double[][] offs = {{2.4, 0}, {2.4, 1.2}, {2.4, -1.2}, {3.4, 0}};
        for (double[] o : offs) {
            BlockPos c = BlockPos.m_274561_(door.m_123341_() + hdir.f_82479_ * o[0] + perp.f_82479_ * o[1],
                    door.m_123342_(), door.m_123343_() + hdir.f_82481_ * o[0] + perp.f_82481_ * o[1]);
            for (int dy = 2; dy >= -2; dy--) {
                BlockPos foot = c.m_7918_(0, dy, 0);
                if (isGroundSpot(level, foot)) return foot;
            }
        }
        return null;
    }

    @SubscribeEvent
    public static void onTrySleep(PlayerSleepInBedEvent event) {
        // Returns early when m_5776_ holds for the player's level.
        if (event.getEntity().m_9236_().m_5776_()) return;
        Player player = event.getEntity();
        // Пока рядом идут прятки (фаза ниже 3), спать нельзя.
        for (FollowerEntity f : player.m_9236_().m_45976_(FollowerEntity.class, player.m_20191_().m_82400_(48))) {
            // Only a hide-and-seek follower within 48 blocks whose phase is below 3 blocks sleep;
            // one such follower is enough, and the handler returns after the first match.
            if (f.getMode() != FollowerEntity.Mode.HIDESEEK || f.seekPhaseOf() >= 3) continue;
            event.setResult(Player.BedSleepingProblem.NOT_POSSIBLE_NOW);
            if (player instanceof ServerPlayer sp) {
                // The client packet goes only to a ServerPlayer, while the sleep refusal applies
                // either way.
                NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_HNS_NOSLEEP, 1.0f), sp);
            }
            return;
        }
    }
}
