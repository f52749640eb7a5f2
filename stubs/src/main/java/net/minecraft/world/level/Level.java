// Plain stand-in for Minecraft's Level (not the real API): only what Night Follower calls.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.HostLog;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A level over the shared WorldState: blocks, time, light, sky and the entities in it. The server
 * level and the client level are both built on the same WorldState.
 */
public abstract class Level implements LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    /** random */
    public final RandomSource f_46441_;
    /** isClientSide */
    public final boolean f_46443_;

    protected final WorldState worldState;
    protected final List<Entity> entities = new ArrayList<>();
    /** Block ticks waiting to run (only the server level runs them). */
    protected final List<ScheduledTick> scheduled = new ArrayList<>();
    private long tickOrder;

    protected record ScheduledTick(BlockPos pos, Block block, long due, long order) {}
    private final DamageSources damageSources = new DamageSources();

    protected Level(WorldState state, boolean clientSide) {
        this.worldState = state;
        this.f_46443_ = clientSide;
        this.f_46441_ = RandomSource.create(clientSide ? state.seed ^ 0x5DEECE66DL : state.seed);
    }

    public WorldState getWorldState() { return worldState; }

    /** isClientSide */
    @Override public boolean m_5776_() { return f_46443_; }

    /** dimension: the one world is the overworld. */
    public ResourceKey<Level> m_46472_() { return f_46428_; }

    /** getServer: none on this side (ServerLevel answers). */
    @Nullable public MinecraftServer m_7654_() { return null; }

    /** damageSources */
    public DamageSources m_269111_() { return damageSources; }

    // ---- blocks ----

    /** getBlockState */
    @Override public BlockState m_8055_(BlockPos pos) { return worldState.get(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }

    /** setBlock(pos, state, flags): stores it; doors and beds keep their other half in step. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: unlike Minecraft, no neighbour updates, shape updates or client
        // sync follow. Only the other half of a door or bed is kept in step.
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        BlockPos at = pos.m_7949_();
        worldState.set(at.m_123341_(), at.m_123342_(), at.m_123343_(), state);
        Block ob = old.m_60734_(), nb = state.m_60734_();
        if (ob != nb) ob.updatePartner(this, at, old, state);
        nb.updatePartner(this, at, old, state);
        return true;
    }

    /** removeBlock(pos, isMoving): turns it to air. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.AIR.m_49966_(), 3); }

    /** Host: break a block as a player or explosion does (break sound, optional drop of its item). */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState st = m_8055_(pos);
        if (st.m_60795_()) return false;
        m_46796_(2001, pos, Block.m_49956_(st));
        if (drop && !f_46443_ && st.m_60734_().hasLoot()) {
            // This drops the item registered under the block's id, while Minecraft runs the
            // block's loot table.
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(st.m_60734_());
            Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
            if (item != null) m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, new ItemStack(item)));
        }
        return m_7471_(pos, false);
    }

    /** levelEvent(type, pos, data): 2001 is a block breaking (its break sound; particles are not drawn). */
    public void m_46796_(int type, BlockPos pos, int data) {
        // Every type but 2001 does nothing here, while Minecraft acts on many other level events.
        if (type == 2001) {
            BlockState st = Block.m_49803_(data);
            playSoundId(st.m_60734_().soundType().soundId("break"), pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        }
    }

    /**
     * scheduleTick(pos, block, delay): the block's tick runs after delay game ticks if the block is
     * still there; once per position and block. The client side keeps no block ticks.
     */
    public void m_186460_(BlockPos pos, Block block, int delay) {
        if (f_46443_) return;
        BlockPos at = pos.m_7949_();
        for (ScheduledTick t : scheduled) if (t.block() == block && t.pos().equals(at)) return;
        scheduled.add(new ScheduledTick(at, block, m_46467_() + Math.max(0, delay), tickOrder++));
    }

    /** hasChunkAt: the flat world is loaded everywhere. */
    public boolean m_46805_(BlockPos pos) { return true; }

    // ---- time ----

    /** getGameTime */
    public long m_46467_() { return worldState.gameTime; }

    /** getDayTime */
    public long m_46468_() { return worldState.dayTime; }

    /** isNight: day time (mod 24000) from 13000 to 23000. */
    public boolean m_46462_() {
        // Minecraft's isNight tests a sky darkness of 4 or more, so near dusk and dawn it can
        // disagree with this fixed window.
        long t = Math.floorMod(worldState.dayTime, 24000L);
        return t >= 13000 && t < 23000;
    }

    /** isDay */
    public boolean m_46461_() { return !m_46462_(); }

    /** How much the sky light is dimmed now: 0 at noon, 11 at midnight (Minecraft's skyDarken). */
    public int getSkyDarken() {
        // Unlike Minecraft, rain and thunder do not darken the sky here.
        double d0 = frac(worldState.dayTime / 24000.0 - 0.25);
        double d1 = 0.5 - Math.cos(d0 * Math.PI) / 2.0;
        double angle = (d0 * 2.0 + d1) / 3.0;
        double d2 = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(angle * Math.PI * 2.0)));
        return (int) ((1.0 - d2) * 11.0);
    }

    private static double frac(double v) { return v - Math.floor(v); }

    // ---- sky and light ----

    /** canSeeSky: nothing that stops light above the position. */
    public boolean m_45527_(BlockPos pos) { return seesSky(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }

    private boolean seesSky(int x, int y, int z) {
        int top = worldState.columnTop(x, z);
        for (int yy = y + 1; yy <= top; yy++) if (worldState.get(x, yy, z).getLightBlock() > 0) return false;
        return true;
    }

    private boolean passable(int x, int y, int z) { return worldState.get(x, y, z).getLightBlock() < 15; }

    private static final int[][] DIRS = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

    /** Sky light 0..15: 15 under open sky, else one less per block to the nearest such spot. */
    public int getSkyLight(BlockPos pos) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        if (seesSky(x, y, z)) return 15;
        Set<Long> seen = new HashSet<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{x, y, z, 0});
        seen.add(WorldState.key(x, y, z));
        while (!queue.isEmpty()) {
            int[] c = queue.poll();
            if (c[3] >= 14) continue;
            for (int[] d : DIRS) {
                int nx = c[0] + d[0], ny = c[1] + d[1], nz = c[2] + d[2];
                // Each step costs one level even through blocks that dim light only partly, while
                // Minecraft's light engine takes off their full opacity.
                if (!seen.add(WorldState.key(nx, ny, nz)) || !passable(nx, ny, nz)) continue;
                if (seesSky(nx, ny, nz)) return 15 - (c[3] + 1);
                queue.add(new int[]{nx, ny, nz, c[3] + 1});
            }
        }
        return 0;
    }

    /** Block light 0..15: each light block's level less one per block of open path to it. */
    public int getBlockLight(BlockPos pos) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        int reach = 0;
        Map<Long, Integer> em = worldState.emitters();
        for (Map.Entry<Long, Integer> e : em.entrySet()) {
            long k = e.getKey();
            int dist = Math.abs(WorldState.keyX(k) - x) + Math.abs(WorldState.keyY(k) - y) + Math.abs(WorldState.keyZ(k) - z);
            reach = Math.max(reach, e.getValue() - dist);
        }
        if (reach <= 0) return 0;
        int best = em.getOrDefault(WorldState.key(x, y, z), 0);
        Set<Long> seen = new HashSet<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{x, y, z, 0});
        seen.add(WorldState.key(x, y, z));
        while (!queue.isEmpty() && best < reach) {
            int[] c = queue.poll();
            int nd = c[3] + 1;
            if (15 - nd <= best) break;
            for (int[] d : DIRS) {
                int nx = c[0] + d[0], ny = c[1] + d[1], nz = c[2] + d[2];
                long k = WorldState.key(nx, ny, nz);
                if (!seen.add(k)) continue;
                Integer l = em.get(k);
                if (l != null) best = Math.max(best, l - nd);
                if (passable(nx, ny, nz)) queue.add(new int[]{nx, ny, nz, nd});
            }
        }
        return Math.max(0, best);
    }

    /** getMaxLocalRawBrightness: the brighter of block light and the sky light dimmed by the time of day. */
    @Override public int m_46803_(BlockPos pos) {
        return Math.max(getBlockLight(pos), getSkyLight(pos) - getSkyDarken());
    }

    // ---- entities ----

    /** Every entity in this level (a copy). */
    public List<Entity> allEntities() { return new ArrayList<>(entities); }

    /** Adds an entity with no event or print (host: client copies, players). */
    public void addEntityInternal(Entity e) { if (!entities.contains(e)) entities.add(e); }

    public void removeEntityInternal(Entity e) { entities.remove(e); }

    @Nullable public Entity getEntityById(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    /** addFreshEntity: joins the level (false if it already has it or it is removed). */
    public boolean m_7967_(Entity e) {
        if (e == null || e.isRemoved() || entities.contains(e)) return false;
        entities.add(e);
        if (!f_46443_) HostLog.line("entity+", e.getId() + " " + typeId(e) + " " + fmt(e.m_20185_()) + " " + fmt(e.m_20186_()) + " " + fmt(e.m_20189_()));
        return true;
    }

    public static String typeId(Entity e) {
        Object id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        return id == null ? e.getClass().getSimpleName() : id.toString();
    }

    /** getEntitiesOfClass: live entities of that class whose box meets the given box (spectators left out). */
    @Override public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!type.isInstance(e) || e.isRemoved() || e.m_5833_()) continue;
            AABB b = e.m_20191_();
            if (b.f_82288_ < box.f_82291_ && b.f_82291_ > box.f_82288_ && b.f_82289_ < box.f_82292_ && b.f_82292_ > box.f_82289_
                    && b.f_82290_ < box.f_82293_ && b.f_82293_ > box.f_82290_) out.add(type.cast(e));
        }
        return out;
    }

    /** players */
    @Override public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    // ---- sound ----

    /** playSound(except, pos, sound, source, volume, pitch) at the block's centre. */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** playSound(except, x, y, z, sound, source, volume, pitch): the server prints it, once. */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The excluded player, source, volume and pitch are ignored, while Minecraft leaves the
        // excluded player out of those who hear it.
        playSoundId(sound.getLocation().toString(), x, y, z);
    }

    /** Host: prints "[sound] id x y z" for a sound heard in the world (server side only, so it shows once). */
    public void playSoundId(String id, double x, double y, double z) {
        if (!f_46443_) HostLog.line("sound", id + " " + fmt(x) + " " + fmt(y) + " " + fmt(z));
    }

    public static String fmt(double v) { return String.format(Locale.ROOT, "%.1f", v); }
}
