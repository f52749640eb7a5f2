// Plain stand-in for Minecraft's PlayerList (not the real API): only what Night Follower calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The players online. */
public class PlayerList {
    /** The integrated server's view distance in chunks. */
    public static final int VIEW_DISTANCE = 12;

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return Collections.unmodifiableList(players); }

    /** getPlayer(uuid) */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getViewDistance */
    public int m_11312_() { return VIEW_DISTANCE; }

    /** Host: a player joins / leaves / is replaced (respawn). */
    public void add(ServerPlayer p) { if (!players.contains(p)) players.add(p); }

    public void remove(ServerPlayer p) { players.remove(p); }

    public void replace(ServerPlayer old, ServerPlayer now) {
        int i = players.indexOf(old);
        if (i < 0) players.add(now);
        else players.set(i, now);
    }
}
