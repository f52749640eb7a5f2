// Plain stand-in host helper (not part of Minecraft): block collision and line of sight for the entity stand-ins.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Boxes are double[6]: minX, minY, minZ, maxX, maxY, maxZ. Blocks collide with the boxes of their collision shape. */
public final class HostPhysics {
    private static final double EPS = 1.0E-7;

    private HostPhysics() {}

    private static final List<double[]> NONE = List.of();

    /** The collision boxes (world coordinates) of the block at x y z; empty when entities pass through it. */
    public static List<double[]> blockBoxes(Level level, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        BlockState st = level.m_8055_(pos);
        if (st.m_60795_()) return NONE;
        VoxelShape shape = st.m_60812_(level, pos);
        if (shape.m_83281_()) return NONE;
        List<double[]> out = new ArrayList<>();
        for (AABB b : shape.m_83299_()) out.add(new double[]{x + b.f_82288_, y + b.f_82289_, z + b.f_82290_, x + b.f_82291_, y + b.f_82292_, z + b.f_82293_});
        return out;
    }

    private static int fl(double v) { return (int) Math.floor(v); }

    /** How far box b can move by d along axis (0 x, 1 y, 2 z) before touching a block face. */
    public static double clip(Level level, double[] b, int axis, double d) {
        if (d == 0.0) return 0.0;
        int[] lo = new int[3], hi = new int[3];
        for (int a = 0; a < 3; a++) {
            double min = b[a], max = b[a + 3];
            if (a == axis) { if (d > 0) max += d; else min += d; lo[a] = fl(min) - 1; hi[a] = fl(max) + 1; }
            else { lo[a] = fl(min + EPS); hi[a] = fl(max - EPS); }
        }
        lo[1] -= 1;
        for (int x = lo[0]; x <= hi[0]; x++)
            for (int y = lo[1]; y <= hi[1]; y++)
                for (int z = lo[2]; z <= hi[2]; z++) {
                    for (double[] bb : blockBoxes(level, x, y, z)) {
                        if (!overlapsOther(b, bb, axis)) continue;
                        if (d > 0 && bb[axis] >= b[axis + 3] - EPS) d = Math.min(d, bb[axis] - b[axis + 3]);
                        else if (d < 0 && bb[axis + 3] <= b[axis] + EPS) d = Math.max(d, bb[axis + 3] - b[axis]);
                    }
                }
        return Math.abs(d) < EPS ? 0.0 : d;
    }

    private static boolean overlapsOther(double[] b, double[] bb, int axis) {
        for (int a = 0; a < 3; a++) {
            if (a == axis) continue;
            if (!(bb[a] < b[a + 3] - EPS && bb[a + 3] > b[a] + EPS)) return false;
        }
        return true;
    }

    /** True if any block's collision box overlaps box b. */
    public static boolean collides(Level level, double[] b) {
        for (int x = fl(b[0] + EPS); x <= fl(b[3] - EPS); x++)
            for (int y = fl(b[1] + EPS) - 1; y <= fl(b[4] - EPS); y++)
                for (int z = fl(b[2] + EPS); z <= fl(b[5] - EPS); z++)
                    for (double[] bb : blockBoxes(level, x, y, z)) if (overlapsOther(b, bb, -1)) return true;
        return false;
    }

    /** Marches from a to b in 0.1 steps; false as soon as a point lies inside a block's collision box. */
    public static boolean clearLine(Level level, Vec3 a, Vec3 b) {
        double dx = b.f_82479_ - a.f_82479_, dy = b.f_82480_ - a.f_82480_, dz = b.f_82481_ - a.f_82481_;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int steps = Math.max(1, (int) Math.ceil(len / 0.1));
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            double px = a.f_82479_ + dx * t, py = a.f_82480_ + dy * t, pz = a.f_82481_ + dz * t;
            for (double[] bb : blockBoxes(level, fl(px), fl(py), fl(pz)))
                if (px >= bb[0] && px <= bb[3] && py >= bb[1] && py <= bb[4] && pz >= bb[2] && pz <= bb[5]) return false;
        }
        return true;
    }
}
