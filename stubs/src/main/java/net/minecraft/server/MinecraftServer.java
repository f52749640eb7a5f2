// Plain stand-in for Minecraft's MinecraftServer (not the real API): only what Night Follower calls.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/** The one integrated server: a single overworld, the player list, advancements, commands and the tick loop. */
public class MinecraftServer {
    private static MinecraftServer current;

    private final long seed;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands(Commands.CommandSelection.INTEGRATED);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private ServerLevel overworld;
    private int tickCount;

    public MinecraftServer(long seed) {
        this.seed = seed;
        current = this;
    }

    /** The server of this host (null before the start made it). */
    public static MinecraftServer current() { return current; }

    /** Host: the overworld once the world is created. */
    public void setOverworld(ServerLevel level) { overworld = level; }

    /** overworld */
    public ServerLevel m_129783_() { return overworld; }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return overworld == null ? List.of() : List.of(overworld); }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() { return advancements; }

    /** getCommands */
    public Commands m_129892_() { return commands; }

    /** Runs a task on the server thread: queued (as from another thread), and run before the next tick. */
    public void execute(Runnable task) {
        // Always queued, even when called on the server thread, where Minecraft runs the task at
        // once.
        synchronized (tasks) { tasks.add(task); }
    }

    /** Host: runs the queued tasks. */
    public void runPendingTasks() {
        while (true) {
            Runnable r;
            synchronized (tasks) { r = tasks.poll(); }
            if (r == null) return;
            r.run();
        }
    }

    /** One server tick, then the client's tick. */
    public void tickServer() {
        runPendingTasks();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        for (ServerLevel level : m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, () -> true));
            level.tickWorld();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, () -> true));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
        // The client tick is run here as well, unlike Minecraft, where the server tick never
        // drives the client.
        Minecraft mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        ClientLevel cl = mc.f_91073_;
        if (cl != null) MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.START, cl, () -> true));
        mc.hostTick();
        if (cl != null) MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.END, cl, () -> true));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
