/*
 * Links Plasmo Voice's proximity activation to the mod's noise system, so each time a player
 * starts speaking, VOICE_NOISE is added at that player's position. onAddonInitialize builds the
 * listener objects once and attaches them if the proximity activation already exists.
 * onActivationRegistered attaches them again when a proximity activation is registered later, and
 * onAddonShutdown removes those same objects. The noise itself is added on the server thread
 * through PVVoiceLink.
 */
package com.bellenex.nightfollower.voice;

import com.bellenex.nightfollower.NightFollowerMod;
import com.bellenex.nightfollower.event.NoiseSystem;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import su.plo.voice.api.addon.AddonInitializer;
import su.plo.voice.api.addon.InjectPlasmoVoice;
import su.plo.voice.api.addon.annotation.Addon;
import su.plo.voice.api.event.EventPriority;
import su.plo.voice.api.event.EventSubscribe;
import su.plo.voice.api.server.PlasmoVoiceServer;
import su.plo.voice.api.server.audio.capture.ServerActivation;
import su.plo.voice.api.server.event.audio.capture.ServerActivationRegisterEvent;
import su.plo.voice.api.server.player.VoicePlayer;
import su.plo.voice.proto.data.audio.capture.VoiceActivation;

/*
 * Аддон Plasmo Voice: когда игрок начинает говорить через proximity-активацию,
 * поднимаем "шум" в точке, где он стоит.
 */
@Addon(id = "nightfollower", version = "1.0.0", authors = "modauthor")
public final class VoiceNoiseAddon implements AddonInitializer {

    /**
     * Added once per speech start, however long the speech lasts, since the end listener adds
     * nothing.
     */
    private static final float VOICE_NOISE = 3.2F;

    @InjectPlasmoVoice
    private PlasmoVoiceServer voiceServer;

    private ServerActivation.PlayerActivationStartListener startListener;
    private ServerActivation.PlayerActivationEndListener endListener;

    @Override
    public void onAddonInitialize() {
        // Слушатели создаются один раз, чтобы при выключении снять те же экземпляры.
        this.startListener = VoiceNoiseAddon::onSpeakStart;
        // The end listener returns IGNORED for every packet; it is only attached and removed
        // alongside the start listener. A method reference evaluated again would be a new object,
        // which is why both are stored rather than recreated at removal.
        this.endListener = (player, packet) -> ServerActivation.Result.IGNORED;

        // Any Throwable from the lookup or the attach is logged as a warning rather than
        // propagated. If the proximity activation is absent, nothing is attached here.
        try {
            voiceServer.getActivationManager()
                    .getActivationById(VoiceActivation.PROXIMITY_ID)
                    .ifPresent(this::attach);
            NightFollowerMod.LOGGER.info("[NightFollower] Голос игрока теперь в мире: Преследователь слышит микрофон");
        } catch (Throwable t) {
            NightFollowerMod.LOGGER.warn(
                    "[NightFollower] Не удалось подключиться к proximity-активации: {}", t.toString());
        }
    }

    @Override
    public void onAddonShutdown() {
        if (startListener == null || voiceServer == null) {
            return;
        }
        try {
            voiceServer.getActivationManager()
                    .getActivationById(VoiceActivation.PROXIMITY_ID)
                    .ifPresent(activation -> {
                        activation.removePlayerActivationStartListener(startListener);
                        activation.removePlayerActivationEndListener(endListener);
                    });
        } catch (Throwable ignored) {
            // ошибки при выключении игнорируем
        }
    }

    /**
     * При регистрации proximity-активации заново подключаем к ней слушатели.
     */
    @EventSubscribe(priority = EventPriority.HIGHEST)
    public void onActivationRegistered(ServerActivationRegisterEvent event) {
        if (event.isCancelled()) {
            return;
        }
        final ServerActivation activation = event.getActivation();
        // Here activations are filtered by the name "proximity", whereas initialization looks one
        // up by VoiceActivation.PROXIMITY_ID.
        if (!"proximity".equals(activation.getName())) {
            return;
        }
        attach(activation);
    }

    private void attach(ServerActivation activation) {
        try {
            // Removing before adding stops a repeated attach from stacking listeners. If
            // initialization attached the listener and this activation is registered again, a
            // plain second add would make one speech start add 3.2 twice, 6.4 in total.
            if (startListener != null) {
                activation.removePlayerActivationStartListener(startListener);
                activation.onPlayerActivationStart(startListener);
            }
            if (endListener != null) {
                activation.removePlayerActivationEndListener(endListener);
                activation.onPlayerActivationEnd(endListener);
            }
        } catch (Throwable t) {
            NightFollowerMod.LOGGER.warn("[NightFollower] Слушатель голоса не прицепился: {}", t.toString());
        }
    }

    private static void onSpeakStart(VoicePlayer player) {
        try {
            // Only the UUID is read on the listener's thread. The player is looked up again inside
            // the queued task, so a player who left in between yields null and no noise is added.
            final java.util.UUID id = player.getInstance().getUuid();
            final MinecraftServer server = PVVoiceLink.server();
            if (server == null) {
                return;
            }
            // World state and the player list are touched only on the server thread, so the
            // player lookup and the noise are queued with execute; the position is read then.
            server.execute(() -> {
                final ServerPlayer sp = PVVoiceLink.playerBy(id);
                if (sp != null) NoiseSystem.add(sp, VOICE_NOISE, sp.m_20183_());
            });
        } catch (Throwable ignored) {
            // ошибки в голосовом потоке игнорируем
        }
    }
}
