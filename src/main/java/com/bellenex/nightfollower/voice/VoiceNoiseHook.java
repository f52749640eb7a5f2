package com.bellenex.nightfollower.voice;

import com.bellenex.nightfollower.NightFollowerMod;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModList;

/*
 * Включаем поддержку Plasmo Voice только если этот голосовой мод подключён к серверу Minecraft —
 * если его нет, просто тихо молчим, ничего не ломаем.
 */
public final class VoiceNoiseHook {

    private VoiceNoiseHook() {
    }

    public static void onServerStart(MinecraftServer server) {
        // This check runs before PVVoiceLink is touched, so Plasmo Voice classes are never loaded
        // when that mod is absent.
        if (!ModList.get().isLoaded("plasmovoice")) {
            return;
        }
        // Throwable is caught so linkage errors from a mismatched Plasmo Voice are logged instead
        // of stopping server start.
        try {
            PVVoiceLink.bootstrap(server);
        } catch (Throwable t) {
            NightFollowerMod.LOGGER.warn(
                    "[NightFollower] Plasmo Voice найден, но интеграция не завелась: {}", t.toString());
        }
    }
}
