/*
 * Owns the one channel that all nine packet types share. init must run before any send. It builds
 * the channel once, requires version "1" on both sides, and registers each packet with its
 * encoder, decoder and handler under ids counted up from 0. The two send methods route a message
 * to one player or to the server, and do nothing while the channel is still null.
 */
package com.bellenex.nightfollower.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Single simple-channel for every packet the mod uses.
 */
public final class NFNetwork {

    /**
     * Both acceptance checks require this exact string, so a client and a server holding different
     * values refuse each other's channel.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Never reset. Because init registers only once, the ids end up as 0 to 8.
     */
    private static int packetId = 0;
    private static SimpleChannel channel;

    private NFNetwork() {
    }

    public static void init() {
        // A second call returns here, so the channel is not rebuilt and no ids are handed out
        // twice.
        if (channel != null) {
            return;
        }
        channel = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("nightfollower", "main"),
                () -> PROTOCOL_VERSION,
                version -> PROTOCOL_VERSION.equals(version),
                version -> PROTOCOL_VERSION.equals(version));

        // Ids follow the order of these lines, from ScarePacket as 0 and HeartbeatPacket as 1
        // through CaverMusicPacket as 8. Both sides must register in this same order, and
        // inserting a line shifts the id of every later packet.
        channel.registerMessage(packetId++, ScarePacket.class, ScarePacket::encode, ScarePacket::decode, ScarePacket::handle);
        channel.registerMessage(packetId++, HeartbeatPacket.class, HeartbeatPacket::encode, HeartbeatPacket::decode, HeartbeatPacket::handle);
        channel.registerMessage(packetId++, BedExitPacket.class, BedExitPacket::encode, BedExitPacket::decode, BedExitPacket::handle);
        channel.registerMessage(packetId++, BedStatePacket.class, BedStatePacket::encode, BedStatePacket::decode, BedStatePacket::handle);
        channel.registerMessage(packetId++, CaverPingPacket.class, CaverPingPacket::encode, CaverPingPacket::decode, CaverPingPacket::handle);
        channel.registerMessage(packetId++, ChaseMusicPacket.class, ChaseMusicPacket::encode, ChaseMusicPacket::decode, ChaseMusicPacket::handle);
        channel.registerMessage(packetId++, AttentionPacket.class, AttentionPacket::encode, AttentionPacket::decode, AttentionPacket::handle);
        channel.registerMessage(packetId++, NoisePacket.class, NoisePacket::encode, NoisePacket::decode, NoisePacket::handle);
        channel.registerMessage(packetId++, CaverMusicPacket.class, CaverMusicPacket::encode, CaverMusicPacket::decode, CaverMusicPacket::handle);
    }

    public static void sendToPlayer(Object message, ServerPlayer player) {
        // Before init has run, messages are dropped without an error.
        if (channel == null) {
            return;
        }
        channel.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static void sendToServer(Object message) {
        if (channel == null) {
            return;
        }
        channel.sendToServer(message);
    }
}
