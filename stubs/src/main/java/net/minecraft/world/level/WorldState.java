// Plain stand-in host helper (not part of Minecraft): the world's blocks and clock, shared by the
// server level and the client level.
package net.minecraft.world.level;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Endless flat ground (stone below y 60, dirt 60..62, grass at 63, air above) with the blocks that
 * were set stored as overrides; plus day time, game time and the seed for the levels' randoms.
 */
public final class WorldState {
    public static final int GRASS_Y = 63;
    public static final long DEFAULT_SEED = 20240607L;

    public long seed;
    public long dayTime;
    public long gameTime;

    private final Map<Long, BlockState> overrides = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<Long, Integer> emitters = new HashMap<>();

    public WorldState(long seed) {
        Blocks.bootstrap();
        this.seed = seed;
    }

    public static BlockState ground(int y) {
        if (y < 60) return Blocks.STONE.m_49966_();
        if (y < GRASS_Y) return Blocks.DIRT.m_49966_();
        if (y == GRASS_Y) return Blocks.GRASS_BLOCK.m_49966_();
        return Blocks.AIR.m_49966_();
    }

    public BlockState get(int x, int y, int z) {
        BlockState s = overrides.get(key(x, y, z));
        return s != null ? s : ground(y);
    }

    public void set(int x, int y, int z, BlockState state) {
        long k = key(x, y, z);
        if (state == ground(y)) overrides.remove(k);
        else {
            overrides.put(k, state);
            columnTop.merge(key(x, 0, z), y, Math::max);
        }
        int light = state.getLightEmission();
        if (light > 0) emitters.put(k, light);
        else emitters.remove(k);
    }

    /** The highest y anything non-ground was ever set at in this column (at least the grass). */
    public int columnTop(int x, int z) { return Math.max(GRASS_Y, columnTop.getOrDefault(key(x, 0, z), GRASS_Y)); }

    /** Light-giving blocks: packed position -> light level. */
    public Map<Long, Integer> emitters() { return Collections.unmodifiableMap(emitters); }

    public static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    public static int keyX(long k) { return (int) (k >> 38); }
    public static int keyZ(long k) { return (int) (k << 26 >> 38); }
    public static int keyY(long k) { return (int) (k << 52 >> 52); }
}
