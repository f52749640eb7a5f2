// Plain stand-in for Minecraft's ServerLevel (not the real API): only what Night Follower calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.HostLog;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldState;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** The one overworld on the server: ticks time, scheduled block ticks and every entity. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    /** Particles sent with sendParticles (not drawn; counted). */
    public long particlesSent;

    public ServerLevel(MinecraftServer server, WorldState state) {
        super(state, false);
        this.server = server;
    }

    /** getServer */
    @Override public MinecraftServer m_7654_() { return server; }

    /** players */
    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    /** sendParticles: not drawn; counted. Returns how many players it went to. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particlesSent += Math.max(1, count);
        // Counts every player at any distance, unlike Minecraft, which counts only players near
        // enough to be sent the particles.
        return m_6907_().size();
    }

    /** One game tick: time, due block ticks, each entity's tick and the blocks its box touches, then removals. */
    public void tickWorld() {
        worldState.gameTime++;
        // Always advances, unlike Minecraft, which holds the day time while doDaylightCycle is
        // false.
        worldState.dayTime++;
        long now = worldState.gameTime;
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduled.iterator(); it.hasNext(); ) {
            ScheduledTick t = it.next();
            if (t.due() <= now) { due.add(t); it.remove(); }
        }
        due.sort((a, b) -> a.due() != b.due() ? Long.compare(a.due(), b.due()) : Long.compare(a.order(), b.order()));
        for (ScheduledTick t : due) {
            BlockState st = m_8055_(t.pos());
            if (st.m_60734_() == t.block()) t.block().m_213897_(st, this, t.pos(), f_46441_);
        }
        for (Entity e : allEntities()) {
            if (e.isRemoved()) continue;
            e.m_8119_();
            if (!e.isRemoved()) touchBlocks(e);
        }
        for (Entity e : allEntities()) {
            if (e.isRemoved()) {
                entities.remove(e);
                HostLog.line("entity-", e.getId() + " " + typeId(e));
            }
        }
    }

    /** entityInside for every non-air block the entity's box touches. */
    private void touchBlocks(Entity e) {
        AABB b = e.m_20191_();
        int x0 = (int) Math.floor(b.f_82288_ + 1.0E-7), y0 = (int) Math.floor(b.f_82289_ + 1.0E-7), z0 = (int) Math.floor(b.f_82290_ + 1.0E-7);
        int x1 = (int) Math.floor(b.f_82291_ - 1.0E-7), y1 = (int) Math.floor(b.f_82292_ - 1.0E-7), z1 = (int) Math.floor(b.f_82293_ - 1.0E-7);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    if (e.isRemoved()) return;
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState st = m_8055_(p);
                    if (!st.m_60795_()) st.m_60734_().m_7892_(st, this, p, e);
                }
    }
}
