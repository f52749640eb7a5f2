/*
 * Spawns short-lived decoy monsters and fake blocks around a player, removes them once a player
 * comes close or their time runs out, and plays brief scare effects. Decoy monsters carry their
 * expiry game time in persistent data under PHANTOM_TAG, which placePhantomMonster writes and
 * cleanupPhantom reads. Decoy blocks are tracked per dimension in RECORDS by placePhantomBlocks
 * and swept by tickLevel, which hands each finished one to vanishPhantom. visualShock stands apart
 * and only sends packets, particles and sounds.
 */
package com.bellenex.nightfollower.effect;

import com.bellenex.nightfollower.block.PhantomBlock;
import com.bellenex.nightfollower.network.NFNetwork;
import com.bellenex.nightfollower.network.ScarePacket;
import com.bellenex.nightfollower.registry.NFBlocks;
import com.bellenex.nightfollower.registry.NFSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Phantom monsters and blocks that vanish when approached or once they expire, plus short visual shocks.
 */
public final class PhantomThings {
    /**
     * Persistent-data key whose presence marks an entity as a decoy; its long value is the game
     * time after which the decoy expires.
     */
    public static final String PHANTOM_TAG = "nightfollower_phantom_until";
    /**
     * One tracked decoy block: its position and the game time after which it vanishes even if
     * nobody approaches.
     */
    private record BlockRecord(BlockPos pos, long until) {}

    /**
     * Tracked decoy blocks keyed by dimension; the map is concurrent, but each list is a plain
     * ArrayList that tickLevel replaces as a whole.
     */
    private static final Map<ResourceKey<Level>, List<BlockRecord>> RECORDS = new ConcurrentHashMap<>();

    /**
     * Pool the decoy monster is drawn from, each type with equal chance.
     */
    private static final List<EntityType<? extends Monster>> TYPES = List.of(
            EntityType.f_20501_,
            EntityType.f_20524_,
            EntityType.f_20479_,
            EntityType.f_20558_,
            EntityType.f_20562_,
            EntityType.f_20481_,
            EntityType.f_20458_,
            EntityType.f_20554_,
            EntityType.f_20530_,
            EntityType.f_20566_
    );

    private PhantomThings() {}

    /**
     * Tries up to 10 random spots on a ring 13 to 25 blocks from the player and spawns one frozen
     * decoy at the first spot that fits, then stops. For each spot it scans downward for a solid
     * block under an empty cell. If all 10 spots fail, nothing spawns.
     */
    public static void placePhantomMonster(ServerLevel level, ServerPlayer player) {
        // Caps decoys at 4 near this player, so repeated calls don't pile them up.
        if (countPhantoms(level, player) >= 4) return;
        for (int i = 0; i < 10; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // Example: a random value of 0.5 gives 13 + 0.5 × 12 = 19 blocks.
            double dist = 13.0 + level.f_46441_.m_188500_() * 12.0;
            BlockPos base = player.m_20183_().m_7918_((int) Math.round(Math.cos(angle) * dist), 2, (int) Math.round(Math.sin(angle) * dist));
            // The base already sits 2 above the player, so dy from 2 down to -4 covers heights
            // from 4 above to 2 below the player.
            for (int dy = 2; dy >= -4; dy--) {
                var pos = base.m_7918_(0, dy, 0);
                var below = level.m_8055_(pos.m_7495_());
                if (below.m_280555_() && level.m_8055_(pos).m_60795_()) {
                    var entity = TYPES.get(level.f_46441_.m_188503_(TYPES.size())).m_20615_(level);
                    // A type that can't be created ends the whole attempt rather than trying
                    // another spot.
                    if (entity == null) return;
                    entity.m_7678_(pos.m_123341_() + .5, pos.m_123342_(), pos.m_123343_() + .5, level.f_46441_.m_188501_() * 360f, 0f);
                    // The decoy has no AI, cannot be hurt and is kept from natural despawning, so
                    // it stands still and stays until removed.
                    entity.m_21557_(true);
                    entity.m_20331_(true);
                    entity.m_21530_();
                    // Expiry is 250 to 499 ticks after now, since the random part runs from 0 to
                    // 249.
                    entity.getPersistentData().m_128356_(PHANTOM_TAG, level.m_46467_() + 250L + level.f_46441_.m_188503_(250));
                    level.m_7967_(entity);
                    return;
                }
            }
        }
    }

    /**
     * Counts tagged mobs in the player's bounding box grown by 64 blocks on every side.
     */
    private static int countPhantoms(ServerLevel level, ServerPlayer player) {
        int count = 0;
        for (var e : level.m_45976_(Mob.class, player.m_20191_().m_82400_(64.0))) {
            if (e.getPersistentData().m_128441_(PHANTOM_TAG)) count++;
        }
        return count;
    }

    /**
     * Removes a tagged decoy once its expiry time has passed or any player is inside its box grown
     * by 5 blocks; untagged entities are left alone. Particles and sound play only on a server
     * level, but removal happens on either side.
     */
    public static void cleanupPhantom(Entity entity) {
        if (!entity.getPersistentData().m_128441_(PHANTOM_TAG)) return;
        Level level = entity.m_9236_();
        boolean expired = level.m_46467_() > entity.getPersistentData().m_128454_(PHANTOM_TAG);
        boolean near = !level.m_45976_(Player.class, entity.m_20191_().m_82400_(5.0)).isEmpty();
        if (!(expired || near)) return;
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123759_, entity.m_20185_(), entity.m_20186_() + .9, entity.m_20189_(), 10, .3, .4, .3, .01);
            sl.m_8767_(ParticleTypes.f_123762_, entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(), 12, .4, .5, .4, .02);
            sl.m_5594_(null, entity.m_20183_(), NFSounds.VANISH.get(), SoundSource.AMBIENT, .8f, 0.9f);
        }
        entity.m_146870_();
    }

    /**
     * Makes up to 12 attempts at a random empty cell within 10 blocks horizontally and 3
     * vertically of the player, places one decoy block at the first cell that passes, records it
     * and stops. In a stone-rich area, 65% of attempts need the cell to touch a tagged block on
     * one of its six faces; other attempts need a solid block beneath.
     */
    public static void placePhantomBlocks(ServerLevel level, ServerPlayer player) {
        boolean stoneFrame = isSurroundedByStone(level, player.m_20183_());
        for (int i = 0; i < 12 && RECORDS.size() < 400; i++) {
            BlockPos target = player.m_20183_().m_7918_(level.f_46441_.m_188503_(21) - 10, level.f_46441_.m_188503_(7) - 3, level.f_46441_.m_188503_(21) - 10);
            if (!level.m_8055_(target).m_60795_()) continue;
            Block block;
            if (stoneFrame && level.f_46441_.m_188501_() < .65f) {
                boolean touch = false;
                for (BlockPos p : new BlockPos[]{target.m_122012_(), target.m_122019_(), target.m_122029_(), target.m_122024_(), target.m_7495_(), target.m_7494_()}) {
                    if (level.m_8055_(p).m_204336_(BlockTags.f_13061_)) { touch = true; break; }
                }
                if (!touch) continue;
                block = NFBlocks.PHANTOM.get();
            } else {
                if (!level.m_8055_(target.m_7495_()).m_280555_()) continue;
                block = NFBlocks.PHANTOM.get();
            }
            BlockState state = block.m_49966_();
            // Only in stone-rich areas: 40% of placements get the ORE look, half of the remaining
            // 60% get DEEPSLATE, so 40% ORE, 30% DEEPSLATE and 30% the default look.
            if (stoneFrame && level.f_46441_.m_188501_() < .40f) state = state.m_61124_(PhantomBlock.LOOK, PhantomBlock.Look.ORE);
            else if (stoneFrame && level.f_46441_.m_188499_()) state = state.m_61124_(PhantomBlock.LOOK, PhantomBlock.Look.DEEPSLATE);
            level.m_7731_(target, state, 3);
            // Schedules a block tick 260 to 519 ticks ahead, separate from the 320-tick expiry
            // kept in the record.
            level.m_186460_(target, block, 260 + level.f_46441_.m_188503_(260));
            // Stores an immutable copy of the position, since the record outlives this call.
            RECORDS.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>()).add(new BlockRecord(target.m_7949_(), level.m_46467_() + 320L));
            break;
        }
    }

    /**
     * Rebuilds the dimension's record list: records whose block is no longer a PhantomBlock are
     * dropped silently, those with a player near or past their expiry are vanished and dropped,
     * and the rest are kept.
     */
    public static void tickLevel(Level level, long time) {
        var list = RECORDS.get(level.m_46472_());
        if (list == null || list.isEmpty()) return;
        var keep = new ArrayList<BlockRecord>();
        for (var rec : list) {
            if (!(level.m_8055_(rec.pos()).m_60734_() instanceof PhantomBlock)) continue;
            boolean near = false;
            // The test uses squared block distance, so 7.3 is a radius of about 2.7 blocks.
            for (var p : level.m_6907_()) if (p.m_20183_().m_123331_(rec.pos()) < 7.3) { near = true; break; }
            if (near || time > rec.until()) vanishPhantom(level, rec.pos());
            else keep.add(rec);
        }
        list.clear();
        RECORDS.put(level.m_46472_(), keep);
    }

    /**
     * Does nothing unless a PhantomBlock is still at the position, so repeated calls are harmless;
     * otherwise it removes the block and, on a server, shows a puff of particles and plays the
     * vanish sound.
     */
    public static void vanishPhantom(Level level, BlockPos pos) {
        if (!(level.m_8055_(pos).m_60734_() instanceof PhantomBlock)) return;
        level.m_7471_(pos, false);
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123759_, pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5, 8, .25, .25, .25, .01);
            sl.m_8767_(ParticleTypes.f_123762_, pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5, 10, .3, .3, .3, .02);
            sl.m_5594_(null, pos, NFSounds.VANISH.get(), SoundSource.AMBIENT, .7f, 1.05f);
        }
    }

    /**
     * Counts tagged blocks in the 7 × 5 × 7 box centred on the position (245 cells); 6 or more
     * makes the area count as stone-rich.
     */
    private static boolean isSurroundedByStone(Level level, BlockPos pos) {
        int stone = 0;
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-3, -2, -3), pos.m_7918_(3, 2, 3))) {
            if (level.m_8055_(p).m_204336_(BlockTags.f_13061_)) stone++;
        }
        return stone >= 6;
    }

    /**
     * Draws 0 to 99 and picks one of three shocks: below 45 (45%) sends the silhouette and static
     * overlays, 45 to 79 (35%) places a particle column and whisper 5 to 9 blocks along the
     * player's view, and 80 to 99 (20%) places one particle 6 blocks ahead with a quieter sound at
     * the player.
     */
    public static void visualShock(ServerLevel level, ServerPlayer player) {
        int type = level.f_46441_.m_188503_(100);

        if (type < 45) {
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_SILHOUETTE, .50f), player);
            NFNetwork.sendToPlayer(new ScarePacket(ScarePacket.TYPE_STATIC, .45f), player);
        } else if (type < 80) {
            Vec3 look = player.m_20154_();
            // The offset follows the full look vector, so looking down or up moves the spot
            // vertically as well.
            Vec3 pos = player.m_20182_().m_82549_(look.m_82490_(5.0 + level.f_46441_.m_188500_() * 4.0)).m_82520_(0, .8, 0);
            level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 26, .35, .90, .35, .01);
            level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, NFSounds.WHISPER.get(), SoundSource.AMBIENT, .9f, .65f);
        } else {
            Vec3 look = player.m_20154_();
            Vec3 pos = player.m_20182_().m_82549_(look.m_82490_(6.0)).m_82520_(0, 1.0, 0);
            level.m_8767_(ParticleTypes.f_123807_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0, 0, 0, 0);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11880_, SoundSource.AMBIENT, .5f, 1.4f);
        }
    }
}
