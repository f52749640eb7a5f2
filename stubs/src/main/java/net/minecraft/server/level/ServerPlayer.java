// Plain stand-in for Minecraft's ServerPlayer (not the real API): only what Night Follower calls.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

/** The server's player: its server, level and advancements. */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; // server

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel
    @Override public MinecraftServer m_20194_() { return f_8924_; }    // getServer
    public PlayerAdvancements m_8960_() { return PlayerAdvancements.of(this); } // getAdvancements
}
