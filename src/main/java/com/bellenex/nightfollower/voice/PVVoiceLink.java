/*
 * Keeps the running MinecraftServer in a static field for the Plasmo Voice addon and resolves
 * player UUIDs against it. bootstrap stores the server before loading VoiceNoiseAddon, so
 * listeners the addon attaches can already reach server() and playerBy.
 */
package com.bellenex.nightfollower.voice;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import su.plo.voice.api.server.PlasmoVoiceServer;

/*
 * Связь с MinecraftServer. Аддон загружаем через
 * {@link PlasmoVoiceServer#getAddonsLoader()}.
 */
final class PVVoiceLink {

    private static MinecraftServer currentServer;

    private PVVoiceLink() {
    }

    static void bootstrap(MinecraftServer server) {
        currentServer = server;
        PlasmoVoiceServer.getAddonsLoader().load(new VoiceNoiseAddon());
    }

    static MinecraftServer server() {
        return currentServer;
    }

    static ServerPlayer playerBy(UUID id) {
        // Reading the field once into a local keeps the null check and the lookup on the same
        // server reference.
        final MinecraftServer server = currentServer;
        if (server == null || id == null) {
            return null;
        }
        return server.m_6846_().m_11259_(id);
    }
}
