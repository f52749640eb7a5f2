// Plain stand-in host helper (not part of Minecraft): the route a PathNavigation walks round obstacles.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

/**
 * When the straight line to the target is blocked at feet or head height, an A* search over block
 * cells (feet and head free, solid ground below; 8 ways without cutting corners, a step up of one,
 * drops of up to three) gives the block centres to walk through. Doors pass by the mob's path
 * malus. No route found: the caller keeps the straight line.
 */
final class HostPath {
    private static final int BUDGET = 2500;

    private HostPath() {}

    static Deque<Vec3> find(Mob mob, Level level, Vec3 target) {
        Deque<Vec3> out = new ArrayDeque<>();
        Vec3 a = mob.m_20182_();
        BlockPos from = mob.m_20183_(), to = BlockPos.m_274561_(target.f_82479_, target.f_82480_, target.f_82481_);
        double dx = target.f_82479_ - a.f_82479_, dz = target.f_82481_ - a.f_82481_;
        int n = (int) Math.ceil(Math.sqrt(dx * dx + dz * dz) / 0.3);
        boolean clear = true;
        for (int i = 1; i <= n && clear; i++) {
            BlockPos c = BlockPos.m_274561_(a.f_82479_ + dx * i / n, from.m_123342_(), a.f_82481_ + dz * i / n);
            clear = open(mob, level, c) && open(mob, level, c.m_7494_());
        }
        if (clear) return out;
        Map<BlockPos, BlockPos> parent = new HashMap<>();
        Map<BlockPos, Double> cost = new HashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>((p, q) -> Double.compare((Double) p[1], (Double) q[1]));
        cost.put(from, 0.0);
        queue.add(new Object[]{from, 0.0});
        int budget = BUDGET;
        while (!queue.isEmpty() && budget-- > 0) {
            BlockPos cur = (BlockPos) queue.poll()[0];
            if (cur.m_123341_() == to.m_123341_() && cur.m_123343_() == to.m_123343_() && Math.abs(cur.m_123342_() - to.m_123342_()) <= 1) {
                for (BlockPos p = cur; parent.containsKey(p); p = parent.get(p)) out.addFirst(new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5));
                if (!out.isEmpty()) out.removeLast(); // the last cell is the target itself
                return out;
            }
            for (int sx = -1; sx <= 1; sx++) for (int sz = -1; sz <= 1; sz++) {
                if (sx == 0 && sz == 0) continue;
                BlockPos next = step(mob, level, cur, sx, sz);
                if (next == null) continue;
                double g = cost.get(cur) + Math.sqrt(sx * sx + sz * sz) + Math.abs(next.m_123342_() - cur.m_123342_());
                if (g >= cost.getOrDefault(next, Double.MAX_VALUE)) continue;
                cost.put(next, g);
                parent.put(next, cur);
                queue.add(new Object[]{next, g + Math.sqrt(next.m_123331_(to))});
            }
        }
        return out;
    }

    /** The cell reached by one step (sx, sz) from cur, or null. Diagonals need both sides free at the same height. */
    private static BlockPos step(Mob mob, Level level, BlockPos cur, int sx, int sz) {
        if (sx != 0 && sz != 0) {
            BlockPos d = cur.m_7918_(sx, 0, sz);
            return stand(mob, level, d) && stand(mob, level, cur.m_7918_(sx, 0, 0)) && stand(mob, level, cur.m_7918_(0, 0, sz)) ? d : null;
        }
        BlockPos c = cur.m_7918_(sx, 0, sz);
        if (stand(mob, level, c)) return c;
        if (!open(mob, level, c.m_7494_())) return null;
        if (!open(mob, level, c)) return open(mob, level, cur.m_6630_(2)) && stand(mob, level, c.m_7494_()) ? c.m_7494_() : null;
        for (int k = 1; k <= 3; k++) {
            BlockPos d = c.m_6625_(k);
            if (stand(mob, level, d)) return d;
            if (!open(mob, level, d)) return null;
        }
        return null;
    }

    private static boolean stand(Mob mob, Level level, BlockPos p) {
        BlockPos below = p.m_7495_();
        return open(mob, level, p) && open(mob, level, p.m_7494_()) && !level.m_8055_(below).m_60812_(level, below).m_83281_();
    }

    private static boolean open(Mob mob, Level level, BlockPos p) {
        BlockState s = level.m_8055_(p);
        if (s.m_60734_() instanceof DoorBlock)
            return mob.m_21439_(s.m_61143_(DoorBlock.f_52727_) ? BlockPathTypes.DOOR_OPEN : BlockPathTypes.DOOR_WOOD_CLOSED) >= 0.0F;
        return s.m_60812_(level, p).m_83281_();
    }
}
