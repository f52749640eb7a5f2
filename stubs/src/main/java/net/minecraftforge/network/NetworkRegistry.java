// Plain stand-in for Forge's NetworkRegistry (not the real one): only what Night Follower calls.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<String, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        // Forge runs no self-acceptance check when making a channel; version mismatches show up at
        // the connection handshake instead.
        String version = networkProtocolVersion.get();
        if (CHANNELS.containsKey(name.toString())) throw new IllegalArgumentException("Network channel " + name + " already registered.");
        // The one client and the server run the same code, so each side must accept the version it announces.
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version))
            throw new IllegalStateException("Channel " + name + " rejects its own protocol version " + version);
        SimpleChannel ch = new SimpleChannel(name, version);
        CHANNELS.put(name.toString(), ch);
        return ch;
    }

    /** Host: the channels made so far (for the start's load report). */
    public static Map<String, SimpleChannel> channels() { return CHANNELS; }

    private NetworkRegistry() {}
}
