package com.bellenex.nightfollower.entity;

import com.bellenex.nightfollower.advancement.NFAdvancements;
import com.bellenex.nightfollower.item.FetishItem;
import com.bellenex.nightfollower.network.HeartbeatPacket;
import com.bellenex.nightfollower.network.NFNetwork;
import com.bellenex.nightfollower.network.ScarePacket;
import com.bellenex.nightfollower.registry.NFEntities;
import com.bellenex.nightfollower.registry.NFItems;
import com.bellenex.nightfollower.registry.NFSounds;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;

public class FollowerEntity extends Monster implements GeoEntity {

    public enum Mode { WATCH, PEEK, LURE, AMBUSH, VANISH, DOORKNOCK, HIDESEEK, HUNT, GLASSINV }

    public enum Variant { OBSERVER, HUNTER, SEEKER, CAVER }

    private int vanishTicks;

    private BlockPos treePos;

    private boolean peekingOut;

    /** Позиция двери, в которую стучит сущность. */
    private BlockPos knockPos;

    private int knockTicks;

    private int vanishQueue;

    private BlockPos seekDoor;
    private int seekPhase;
    private int seekCountdown;
    private int seekTicks;
    private int catchCountdown;

    private BlockPos noiseSpot;
    private int noiseTicks;

    private Vec3 lastPlayerPos;
    private int stepNoiseCooldown;
    private boolean houseSeek;
    private boolean invIntoSeek;
    private int grabTicks;
    private int voiceCd;
    private Player rxPlayer;
    private int rxTicks;
    private int rxType = -1;

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The entity cannot be damaged while grabTicks is positive. In that case the variant
        // reaction below does not run either, because damaged stays false.
        if (grabTicks > 0) return false;
        boolean damaged = super.m_6469_(source, amount);
        // The reaction runs only when damage was actually applied and the attacker is a player.
        // The HUNTER variant only plays a sound, CAVER and OBSERVER switch to hunting, and every
        // other variant starts an ambush.
        if (damaged && source.m_7640_() instanceof Player p) {
            switch (getVariant()) {
                case HUNTER -> m_5496_((SoundEvent) NFSounds.AMBUSH.get(), 2.0F, 0.95F);
                case CAVER, OBSERVER -> becomeHunter(p);
                default -> startAmbush(p);
            }
        }
        return damaged;
    }

    @Override
    public boolean m_7327_(Entity entity) {
        boolean hit = super.m_7327_(entity);
        if (hit && entity instanceof LivingEntity le) {
            le.m_7292_(new MobEffectInstance(
                    MobEffects.f_216964_, 20 * 6, 0, false, false));
            m_5496_(SoundEvents.f_11922_, 1.4F, 0.5F);
            if (entity instanceof ServerPlayer sp) {
                NFNetwork.sendToPlayer(
                        new ScarePacket((byte) 1, 1.0F), sp);
            }
        }
        return hit;
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // The mob always drops 1 or 2 of this item. Separately, there is a 25% chance to also drop
        // the fetish.
        m_19983_(new ItemStack(Items.f_42500_, 1 + f_19796_.m_188503_(2)));
        if (f_19796_.m_188501_() < 0.25F) {
            m_19983_(new ItemStack((ItemLike) NFItems.NIGHT_STALKER_FETISH.get()));
        }
    }


    public boolean m_6785_(double distance) {
        // Не исчезает по дистанции.
        return false;
    }

    private void teleportNearTarget(double minDist, double maxDist) {
        Player target = getStalkingPlayer();
        if (target == null) return;
        RandomSource r = m_217043_();
        // After 12 failed attempts the entity stays where it is and nothing is reported.
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = r.m_188500_() * Math.PI * 2.0;
            double dist = minDist + r.m_188500_() * (maxDist - minDist);
            int x = (int) Math.round(Math.cos(angle) * dist);
            int z = (int) Math.round(Math.sin(angle) * dist);
            // The search starts 5 blocks above the player's level and scans down to 5 below. The
            // first spot found is therefore the highest one in that column.
            BlockPos base = target.m_20183_().m_7918_(x, 5, z);
            for (int dy = 5; dy >= -5; dy--) {
                BlockPos p = base.m_7918_(0, dy, 0);
                if (isGroundSpot(m_9236_(), p)) {
                    m_6021_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
                    m_21573_().m_26573_();
                    return;
                }
            }
        }
    }

    /**
     * A valid spot has a solid block below it and two air blocks at the spot and above it, which
     * is enough room for a two-block-tall mob.
     */
    private static boolean isGroundSpot(Level level, BlockPos p) {
        BlockState below = level.m_8055_(p.m_7495_());
        return below.m_280555_()
                && level.m_8055_(p).m_60795_()
                && level.m_8055_(p.m_7494_()).m_60795_();
    }

    private BlockPos randomGroundNear(Player target, int minR, int maxR) {
        RandomSource r = m_217043_();
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = r.m_188500_() * Math.PI * 2.0;
            double dist = minR + r.m_188500_() * (maxR - minR);
            BlockPos base = target.m_20183_().m_7918_((int) Math.round(Math.cos(angle) * dist), 3,
                    (int) Math.round(Math.sin(angle) * dist));
            for (int dy = 3; dy >= -3; dy--) {
                BlockPos p = base.m_7918_(0, dy, 0);
                if (isGroundSpot(m_9236_(), p)) return p;
            }
        }
        return null;
    }

    private BlockPos findFoliageNear(Player target) {
        BlockPos origin = target.m_20183_();
        RandomSource r = m_217043_();
        for (int attempt = 0; attempt < 24; attempt++) {
            // The random offset covers −12..12 horizontally and −4..4 vertically. Only 24 samples
            // are taken, so null can come back even when leaves exist nearby.
            BlockPos p = origin.m_7918_(r.m_188503_(25) - 12, r.m_188503_(9) - 4, r.m_188503_(25) - 12);
            BlockState state = m_9236_().m_8055_(p);
            if (state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13035_)) {
                return p;
            }
        }
        return null;
    }

    private BlockPos peekSide(BlockPos tree, Player target) {
        int dx = target.m_146903_() - tree.m_123341_();
        int dz = target.m_146907_() - tree.m_123343_();
        int sx, sz;
        // The side is chosen along the dominant axis from the tree toward the player. On a tie,
        // the X axis wins.
        if (Math.abs(dx) >= Math.abs(dz)) {
            sx = Integer.signum(dx); sz = 0;
        } else {
            sx = 0; sz = Integer.signum(dz);
        }
        // If the player stands exactly on the tree column, the direction would be zero, so the
        // code forces +X to get a usable side.
        if (sx == 0 && sz == 0) sx = 1;
        BlockPos p = tree.m_7918_(sx * 2, 0, sz * 2);
        for (int dy = 2; dy >= -2; dy--) {
            BlockPos q = p.m_7918_(0, dy, 0);
            if (isGroundSpot(m_9236_(), q)) return q;
        }
        // When no ground is found near the side point, the tree position itself is returned, so
        // the result is never null.
        return tree;
    }

    private BlockPos pickLurePoint(Player target) {
        RandomSource r = m_217043_();
        for (int attempt = 0; attempt < 10; attempt++) {
            // The offset is uniform in a 31×31 square, −15..15, around the player. Unlike the ring
            // searches, this one has no minimum distance.
            BlockPos base = target.m_20183_().m_7918_(r.m_188503_(31) - 15, 3, r.m_188503_(31) - 15);
            for (int dy = 3; dy >= -3; dy--) {
                BlockPos p = base.m_7918_(0, dy, 0);
                if (isGroundSpot(m_9236_(), p)) return p;
            }
        }
        return null;
    }

    @Nullable
    public static FollowerEntity spawnNear(Level level, Player target, double minDist, double maxDist) {
        if (!(level instanceof ServerLevel sl)) return null;
        // The scan covers 96 blocks around the target's bounding box. If any follower is already
        // in range, nothing spawns, so spawnNear never adds a second one near the same player.
        if (!sl.m_45976_(FollowerEntity.class, target.m_20191_().m_82400_(96.0)).isEmpty()) return null;
        RandomSource r = sl.f_46441_;
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = r.m_188500_() * Math.PI * 2.0;
            double dist = minDist + r.m_188500_() * (maxDist - minDist);
            int x = (int) Math.round(Math.cos(angle) * dist);
            int z = (int) Math.round(Math.sin(angle) * dist);
            BlockPos base = target.m_20183_().m_7918_(x, 5, z);
            for (int dy = 5; dy >= -5; dy--) {
                BlockPos p = base.m_7918_(0, dy, 0);
                if (isGroundSpot(sl, p)) {
                    FollowerEntity ent = (FollowerEntity) ((EntityType) NFEntities.NIGHT_FOLLOWER.get()).m_20615_(sl);
                    if (ent == null) return null;
                    ent.m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5,
                            sl.f_46441_.m_188501_() * 360f, 0f);
                    ent.setMode(Mode.WATCH);
                    sl.m_7967_(ent);
                    return ent;
                }
            }
        }
        return null;
    }

    public static void requestAmbush(Level level, Player target) {
        if (!(target instanceof ServerPlayer)) return;

        // A player carrying the fetish is never ambushed through this path, whether or not a
        // follower is already nearby.
        if (FetishItem.isCarrying(target)) return;
        List<FollowerEntity> near = level.m_45976_(FollowerEntity.class,
                target.m_20191_().m_82400_(128.0));
        // The nearest existing follower within 128 blocks is reused. A new one is spawned only
        // when that box is empty, at 12–22 blocks from the target. If spawning fails, the ambush
        // is skipped without any message.
        FollowerEntity ent = near.isEmpty() ? spawnNear(level, target, 12.0, 22.0) : nearestOf(near, target);
        if (ent != null) ent.startAmbush(target);
    }

    private static FollowerEntity nearestOf(List<FollowerEntity> list, Player target) {
        FollowerEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (FollowerEntity e : list) {
            double d = e.m_20280_(target);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    /** Естественный спавн только ночью, в темноте и не ближе 96 блоков к другой такой сущности. */
    public static boolean canNaturallySpawn(EntityType<FollowerEntity> type, LevelAccessor level,
                                            MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Only natural spawns are filtered here. Spawn eggs, commands and other reasons are always
        // allowed.
        if (reason != MobSpawnType.NATURAL) return true;
        // The daytime check applies only when the accessor is a full Level. For other accessors
        // the night condition is not tested.
        if (level instanceof Level real && !real.m_46462_()) return false;
        // A light level above 3 at the spawn position blocks a natural spawn.
        if (level.m_46803_(pos) > 3) return false;
        if (!level.m_45976_(FollowerEntity.class, new AABB(pos).m_82400_(96.0)).isEmpty()) return false;
        return true;
    }

    @Nullable
    public static BlockPos findClosedDoorNear(Level level, BlockPos center, int horiz, int vert) {
        // The whole box is scanned in iteration order, so the first match is returned, not
        // necessarily the closest one. A box of horiz 12 and vert 4 covers 25×9×25 blocks.
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-horiz, -vert, -horiz), center.m_7918_(horiz, vert, horiz))) {
            BlockState st = level.m_8055_(p);
            // Only blocks that are doors and not open are accepted. The result is normalized with
            // m_7949_, which gives a single door position that both door halves map to.
            if (st.m_60734_() instanceof DoorBlock && !st.m_61143_(DoorBlock.f_52727_)) {
                return p.m_7949_();
            }
        }
        return null;
    }

    @Nullable
    public static BlockPos findAnyDoorNear(Level level, BlockPos center, int horiz, int vert) {
        // Closed doors take priority. Only when none is found is any door, open or closed,
        // accepted.
        BlockPos closed = findClosedDoorNear(level, center, horiz, vert);
        if (closed != null) return closed;
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-horiz, -vert, -horiz), center.m_7918_(horiz, vert, horiz))) {
            if (level.m_8055_(p).m_60734_() instanceof DoorBlock) return p.m_7949_();
        }
        return null;
    }

    @Nullable
    public static BlockPos findBehindSpot(Level level, ServerPlayer player, double minDist, double maxDist) {
        Vec3 look = player.m_20252_(1.0F);
        Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // A player looking straight up or down has an almost zero horizontal look vector, and
        // normalizing it would give NaN. In that case the code falls back to +Z.
        flat = flat.m_82556_() < 0.0001 ? new Vec3(0.0, 0.0, 1.0) : flat.m_82541_();
        // This vector is perpendicular to flat in the horizontal plane, so it is used to offset
        // the spot to the left or right of the straight-behind line.
        Vec3 side = new Vec3(-flat.f_82481_, 0.0, flat.f_82479_);
        RandomSource r = level.f_46441_;
        for (int attempt = 0; attempt < 10; attempt++) {
            // The range width is at least 0.5, so the spot still varies when minDist equals
            // maxDist. If maxDist is less than minDist, the spot can land beyond maxDist.
            double dist = minDist + r.m_188500_() * Math.max(0.5, maxDist - minDist);
            // The sideways offset is limited to ±30% of the distance behind. For example, at dist
            // 10 the spot moves at most 3 blocks to the side.
            double lateral = (r.m_188500_() - 0.5) * dist * 0.6;
            // Subtracting flat moves the point opposite to where the player looks, which places it
            // behind the player.
            double bx = player.m_20185_() - flat.f_82479_ * dist + side.f_82479_ * lateral;
            double bz = player.m_20189_() - flat.f_82481_ * dist + side.f_82481_ * lateral;
            BlockPos ground = findGroundNear(level, bx, player.m_20186_(), bz);
            if (ground != null) return ground;
        }
        return null;
    }

    @Nullable
    public static FollowerEntity summonBehind(Level level, ServerPlayer player, double minDist, double maxDist) {
        BlockPos ground = findBehindSpot(level, player, minDist, maxDist);
        if (ground == null) return null;
        FollowerEntity ent = createAt(level, ground);
        if (ent == null) return null;
        // The entity stares for 200–279 ticks before vanishing.
        ent.standAndStare(player, 200 + (int) (level.f_46441_.m_188503_(80)));
        return ent;
    }

    @Nullable
    public static BlockPos findSpotNearVec(Level level, Vec3 center, double playerY) {
        RandomSource r = level.f_46441_;
        for (int attempt = 0; attempt < 12; attempt++) {
            double ang = r.m_188500_() * Math.PI * 2.0;
            double dist = 3.0 + r.m_188500_() * 3.0;
            double bx = center.f_82479_ + Math.cos(ang) * dist;
            double bz = center.f_82481_ + Math.sin(ang) * dist;
            BlockPos ground = findGroundNear(level, bx, playerY, bz);
            if (ground != null) return ground;
        }
        return null;
    }

    @Nullable
    public static FollowerEntity summonNearVec(Level level, ServerPlayer player, Vec3 center) {
        BlockPos ground = findSpotNearVec(level, center, player.m_20186_());
        if (ground == null) return null;
        FollowerEntity ent = createAt(level, ground);
        if (ent == null) return null;
        // The entity stares for 120–199 ticks before vanishing.
        ent.standAndStare(player, 120 + (int) (level.f_46441_.m_188503_(80)));
        return ent;
    }

    @Nullable
    public static BlockPos findGlassOuterSpot(Level level, ServerPlayer player, BlockPos pane) {
        Vec3 toPlayer = player.m_20182_().m_82546_(Vec3.m_82512_(pane));
        Vec3 flat = new Vec3(toPlayer.f_82479_, 0.0, toPlayer.f_82481_);
        // When the player stands exactly above or below the pane centre, the direction is
        // undefined, so the code falls back to +X.
        flat = flat.m_82556_() < 0.0001 ? new Vec3(1.0, 0.0, 0.0) : flat.m_82541_();
        // The search moves away from the player through the pane, from 2.5 blocks in steps of 0.5
        // down to 1.0. This means farther outside spots are tried before ones close to the glass.
        for (double dist = 2.5; dist >= 1.0; dist -= 0.5) {
            BlockPos out = BlockPos.m_274561_(pane.m_123341_() - flat.f_82479_ * dist, pane.m_123342_(),
                    pane.m_123343_() - flat.f_82481_ * dist);
            for (int dy = 2; dy >= -2; dy--) {
                BlockPos g = out.m_7918_(0, dy, 0);
                if (isGroundSpot(level, g)) return g;
            }
        }
        return null;
    }

    @Nullable
    public static FollowerEntity spawnAtGlassPerimeter(Level level, ServerPlayer player, BlockPos pane) {
        BlockPos outer = findGlassOuterSpot(level, player, pane);
        if (outer == null) return null;
        FollowerEntity ent = createAt(level, outer);
        if (ent == null) return null;
        ent.standAndStare(player, 160);
        return ent;
    }

    @Nullable
    private static FollowerEntity createAt(Level level, BlockPos ground) {
        if (!(level instanceof ServerLevel sl)) return null;
        FollowerEntity ent = (FollowerEntity) ((EntityType) NFEntities.NIGHT_FOLLOWER.get()).m_20615_(sl);
        if (ent == null) return null;
        ent.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5,
                sl.f_46441_.m_188501_() * 360f, 0f);
        ent.setMode(Mode.WATCH);
        sl.m_7967_(ent);
        return ent;
    }

    @Nullable
    private static BlockPos findGroundNear(Level level, double x, double baseY, double z) {
        BlockPos origin = BlockPos.m_274561_(x, baseY, z);
        for (int dy = 3; dy >= -3; dy--) {
            BlockPos g = origin.m_7918_(0, dy, 0);
            if (isGroundSpot(level, g)) return g;
        }
        return null;
    }

    /** Остановиться и смотреть на игрока; vanishAfter — задержка до исчезновения. */
    public void standAndStare(Player target, int vanishAfter) {
        m_21573_().m_26573_();
        m_21563_().m_24946_(target.m_20185_(), target.m_20188_(), target.m_20189_());
        setMode(Mode.WATCH);
        this.vanishQueue = vanishAfter;
    }

    public void startBehindYou(BlockPos tree, Player target) {
        // If tree is null, the entity's own position is used, so treePos is never null after this
        // call.
        this.treePos = tree != null ? tree : m_20183_();
        this.peekingOut = false;
        // Pending vanish timers and any earlier reaction state are cleared, so an old countdown
        // cannot cut the peek short.
        this.vanishQueue = 0;
        this.vanishTicks = 0;
        this.rxType = -1;
        this.rxPlayer = null;
        this.rxTicks = 0;
        m_6842_(false);
        setStance((byte) 0);
        setMode(Mode.PEEK);
        m_21573_().m_26573_();
    }

    public void beginDoorKnock(BlockPos door, ServerPlayer player) {
        knockPos = door;
        // The door knock waits 260 ticks in total, which at 20 ticks per second is about 13
        // seconds.
        knockTicks = 20 * 13;           // ~13 с ожидания
        setMode(Mode.DOORKNOCK);
        m_21573_().m_26573_();
        m_21563_().m_24946_(player.m_20185_(), player.m_20188_(), player.m_20189_());
    }

    public void faceJumpScare(ServerPlayer player) {
        Vec3 look = player.m_20182_();
        Vec3 dir = player.m_20252_(1.0F);
        // The entity is placed 1.1 blocks along the full look vector. Its height is then set to
        // the player's feet plus 0.05, so looking up or down does not lift it off the ground.
        Vec3 face = look.m_82549_(dir.m_82490_(1.1));
        m_7678_(face.f_82479_, look.f_82480_ + 0.05, face.f_82481_, player.m_146908_(), 0.0F);
        m_6842_(false);
        m_21563_().m_148051_(player);
        m_5496_((SoundEvent) NFSounds.AMBUSH.get(), 3.0F, 0.65F);
        // The animation is triggered only on the server side.
        if (!m_9236_().f_46443_) triggerAnim("main", "scream");
        setMode(Mode.AMBUSH);
        this.vanishQueue = 50;
        NFNetwork.sendToPlayer(
                new ScarePacket((byte) 8, 1.0F), player);
        NFNetwork.sendToPlayer(
                new HeartbeatPacket(1.0F), player);
        // A melee hit is applied right away, which reuses the blindness effect and scare packet
        // from m_7327_.
        m_7327_(player);
    }

    @Nullable
    public static FollowerEntity spawnStalkerAt(Level level, BlockPos pos) {
        return createAt(level, pos);
    }

    /** Начать прятки у двери door. */
    public void beginHideSeek(BlockPos door, Player player) {
        setVariant(Variant.SEEKER);
        this.houseSeek = false;
        this.seekDoor = door;
        this.seekPhase = 0;
        // The countdown is 200 ticks, about 10 seconds, and the whole game lasts 2300 ticks, about
        // 115 seconds.
        this.seekCountdown = 20 * 10;
        this.seekTicks = 20 * 115;
        this.catchCountdown = 0;
        this.noiseSpot = null; this.noiseTicks = 0;
        this.stepNoiseCooldown = 20;
        this.vanishQueue = 0;
        this.knockPos = null; this.knockTicks = 0;
        m_6842_(false); setStance((byte) 0);
        this.lastPlayerPos = player != null ? player.m_20182_() : null;
        // A penalty of 0 lets pathfinding go through closed wooden doors and open doors while
        // seeking.
        m_21441_(BlockPathTypes.DOOR_WOOD_CLOSED, 0.0F);
        m_21441_(BlockPathTypes.DOOR_OPEN, 0.0F);
        setMode(Mode.HIDESEEK);
        m_21573_().m_26573_();
    }

    /** Прятки в доме рядом с игроком. */
    public void startHouseSeek(Player player) {
        this.invIntoSeek = false;
        this.houseSeek = true;
        setVariant(Variant.SEEKER);
        BlockPos anchor = player != null ? player.m_20183_() : m_20183_();
        BlockPos door = findAnyDoorNear(m_9236_(), anchor, 12, 4);
        this.seekDoor = door != null ? door : anchor;
        // The house variant starts directly in phase 1 with no countdown and a 60-second limit. If
        // no door is found within 12 horizontal and 4 vertical blocks, the player's position is
        // used as the door.
        this.seekPhase = 1;
        this.seekCountdown = 0;
        this.seekTicks = 20 * 60;
        this.catchCountdown = 0;
        this.noiseSpot = null; this.noiseTicks = 0;
        this.stepNoiseCooldown = 20;
        this.vanishQueue = 0;
        this.knockPos = null; this.knockTicks = 0;
        m_6842_(false); setStance((byte) 0);
        this.lastPlayerPos = player != null ? player.m_20182_() : null;
        m_21441_(BlockPathTypes.DOOR_WOOD_CLOSED, 0.0F);
        m_21441_(BlockPathTypes.DOOR_OPEN, 0.0F);
        setMode(Mode.HIDESEEK);
        m_21573_().m_26573_();
        m_5496_((SoundEvent) NFSounds.WHISPER.get(), 1.5F, 0.6F);
        // sayNow is used so that this line is not dropped by the voice cooldown, and it also
        // resets that cooldown.
        sayNow((SoundEvent) NFSounds.SAY_COMEOUT.get(), 2.6F, 1.0F);
        if (player instanceof ServerPlayer sp) {
            NFAdvancements.award(sp, "nf_invade_seek");
            NFNetwork.sendToPlayer(
                    new HeartbeatPacket(0.85F), sp);
        }
    }

    /** Запомнить точку шума во время пряток. */
    public void setNoise(BlockPos pos) {
        // Noise is ignored outside hide-and-seek and during phase 2.
        if (getMode() != Mode.HIDESEEK || seekPhase == 2) return;
        this.noiseSpot = pos;
        // The noise spot is remembered for 90 ticks, about 4.5 seconds.
        this.noiseTicks = 5 * 18;
        say((SoundEvent) NFSounds.SAY_HEARYOU.get(), 2.6F, 0.95F);   // «Я тебя слышу!»
    }

    /** Говорить не чаще раза в ~5 секунд (антиспам). */
    public void say(SoundEvent sound, float volume, float pitch) {
        if (voiceCd > 0) return;
        // The cooldown is 110 ticks, which is about 5.5 seconds at 20 ticks per second.
        voiceCd = 110;
        m_5496_(sound, volume, pitch);
    }

    /** Звучит всегда, без проверки задержки. */
    public void sayNow(SoundEvent sound, float volume, float pitch) {
        voiceCd = 110;
        m_5496_(sound, volume, pitch);
    }


}
