// Plain stand-in for Minecraft's CommandSourceStack (not the real API): only what Night Follower calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.HostLog;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who runs a command: the console player (permission level 4) or the server itself. */
public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.m_237113_("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerLevel level;
    @Nullable private final Entity entity;
    private final int permissionLevel;
    private final String textName;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, @Nullable Entity entity, int permissionLevel, String textName) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    /** sendSuccess: the message is built and shown to the source. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) { chat(message.get()); }

    /** sendFailure: shown red unless the message has its own colour, as Minecraft does. */
    public void m_81352_(Component message) { chat(message.color() == null ? Component.m_237119_().m_7220_(message).m_130940_(net.minecraft.ChatFormatting.RED) : message); }

    /** The chat line, with the colour's name when the message has one. */
    private static void chat(Component c) { HostLog.line("chat", c.getString() + (c.color() == null ? "" : " (" + c.color().name().toLowerCase(java.util.Locale.ROOT) + ")")); }
}
