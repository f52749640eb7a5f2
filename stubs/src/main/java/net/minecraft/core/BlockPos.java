// Plain stand-in for Minecraft's BlockPos (not the real API): only what Night Follower calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** containing: the block holding the point (floors each coordinate). */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** offset(dx, dy, dz). */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }       // above
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }  // above(n)
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }      // below
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); } // below(n)
    public BlockPos m_122012_() { return m_7918_(0, 0, -1); }    // north
    public BlockPos m_122019_() { return m_7918_(0, 0, 1); }     // south
    public BlockPos m_122024_() { return m_7918_(-1, 0, 0); }    // west
    public BlockPos m_122029_() { return m_7918_(1, 0, 0); }     // east
    /** relative(direction). */
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    /** relative(direction, distance). */
    public BlockPos m_5484_(Direction d, int n) {
        return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n);
    }
    /** immutable (every BlockPos here is immutable). */
    public BlockPos m_7949_() { return this; }

    /** betweenClosed: every position of the box spanned by the two corners, x fastest, then y, then z. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.m_123341_(), b.m_123341_()), y0 = Math.min(a.m_123342_(), b.m_123342_()), z0 = Math.min(a.m_123343_(), b.m_123343_());
        int x1 = Math.max(a.m_123341_(), b.m_123341_()), y1 = Math.max(a.m_123342_(), b.m_123342_()), z1 = Math.max(a.m_123343_(), b.m_123343_());
        int w = x1 - x0 + 1, h = y1 - y0 + 1;
        long total = (long) w * h * (z1 - z0 + 1);
        return () -> new Iterator<>() {
            long i = 0;
            public boolean hasNext() { return i < total; }
            public BlockPos next() {
                if (i >= total) throw new NoSuchElementException();
                long k = i++;
                // A fresh position each step; Minecraft reuses one mutable position, so callers
                // keeping one must call immutable().
                return new BlockPos(x0 + (int) (k % w), y0 + (int) (k / w % h), z0 + (int) (k / ((long) w * h)));
            }
        };
    }

    @Override public String toString() {
        return "BlockPos{x=" + m_123341_() + ", y=" + m_123342_() + ", z=" + m_123343_() + "}";
    }
}
