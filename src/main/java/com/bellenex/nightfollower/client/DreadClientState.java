/*
 * Holds the client-side scare state as static fields and turns incoming scare, heartbeat, caver,
 * attention, noise and music calls into effect intensities, on-screen text deadlines and sound
 * playback. The on* handlers write the fields, mostly by raising a value with Math.max so a weaker
 * event never lowers a stronger one. onClientTick runs once per client tick, multiplying each
 * intensity by its own decay factor and zeroing it below 0.01. Timed text and indicators are kept
 * as absolute System.currentTimeMillis deadlines. The chase and caver sound instances are cached
 * so a later "off" call can stop the same instance it started.
 */
package com.bellenex.nightfollower.client;

import com.bellenex.nightfollower.network.ScarePacket;
import com.bellenex.nightfollower.registry.NFSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "nightfollower", value = Dist.CLIENT)
public final class DreadClientState {

    /**
     * Effect intensities set by the handlers and decayed every tick in onClientTick; zero means
     * the effect is off.
     */
    public static float vignette;
    public static float flash;
    public static float redFlash;
    public static float heartbeat;
    public static float glitch;
    public static float staticFx;
    public static float faceFlash;
    /**
     * This and the other *Until fields are absolute millisecond deadlines, computed as
     * System.currentTimeMillis() plus a duration.
     */
    public static long faceTextUntil;

    public static String hnsText = "";
    public static long hnsTextUntil;

    /**
     * -1 means no active ping; onCaverPing restores this value whenever it gets a negative
     * distance.
     */
    public static float caverDistance = -1f;
    public static long caverPingUntil;

    public static String countdownLabel = "ОХОТА НАЧНЁТСЯ ЧЕРЕЗ ";
    /**
     * Clamped to 0..5 by onAttention, and eyeProximity to 0..1, or -1 when hidden.
     */
    public static int eyeAttention;
    public static float eyeProximity = -1f;
    public static long eyeShowUntil;
    public static long eyePulseUntil;
    public static float noiseShare;
    public static float noiseShareSmooth;
    public static long noiseSmoothAt = System.currentTimeMillis();
    public static long noiseShowUntil;

    /**
     * Cached so that onChaseMusic and onCaverMusic can stop exactly the instance they started;
     * nulled when mc.f_91073_ is null.
     */
    private static SimpleSoundInstance chaseInstance;
    private static SimpleSoundInstance caverTensionInstance;
    public static long caverMusicUntil;

    private DreadClientState() {
    }

    /**
     * The switch uses arrow cases, so there is no fall-through, and an unknown type changes
     * nothing.
     */
    public static void onScare(byte type, float intensity) {
        switch (type) {
            // Intensity is capped at 1 before the max, so a stare of 1.7 gives a vignette of 1.
            case ScarePacket.TYPE_STARE -> vignette = Math.max(vignette, Math.min(1f, intensity));
            case ScarePacket.TYPE_GRAB -> {
                // Unlike the other cases, this adds to the current flash and caps it at 1, so
                // repeated grab scares stack.
                flash = Math.min(1.0F, flash + 0.9F);
                redFlash = Math.max(redFlash, 0.6F);
                glitch = Math.max(glitch, 0.7F);
                playScream();
            } case ScarePacket.TYPE_TRAP -> {
                flash = Math.max(flash, 0.7F);
                redFlash = Math.max(redFlash, 0.4F);
                vignette = Math.max(vignette, 0.5F);
                glitch = Math.max(glitch, 0.5F);
                playScream();
            } case ScarePacket.TYPE_SILHOUETTE -> {
                flash = Math.max(flash, 0.55F);
                glitch = Math.max(glitch, 0.35F);
            } case ScarePacket.TYPE_NIGHTMARE -> {
                // Assigned outright rather than through Math.max, so a nightmare always drives
                // both values to full.
                vignette = 1.0F;
                redFlash = 1.0F;
                playScream();
            } case ScarePacket.TYPE_KNOCK -> {
                // Scales with intensity: 1 gives 0.65, and any intensity from about 2.17 upward is
                // capped at 1.
                glitch = Math.max(glitch, Math.min(1f, 0.35f + intensity * 0.30f));
                vignette = Math.max(vignette, 0.30f);
            } case ScarePacket.TYPE_GLITCH -> {
                glitch = 1f;
                staticFx = Math.max(staticFx, 0.7f);
            } case ScarePacket.TYPE_STATIC -> staticFx = Math.max(staticFx, Math.min(1f, intensity));
            case ScarePacket.TYPE_FACE -> {
                faceFlash = 1.0f;
                glitch = 1.0f;
                staticFx = 1.0f;
                faceTextUntil = System.currentTimeMillis() + 1400L;
                playScream();
            } case ScarePacket.TYPE_HNS_CAUGHT -> {
                hnsText = "ТЫ ПРОИГРАЛ";
                hnsTextUntil = System.currentTimeMillis() + 1150L;
                vignette = Math.max(vignette, 0.7f);
            } case ScarePacket.TYPE_HNS_AGAIN -> {
                hnsText = "ПОПРОБУЕМ ЕЩЁ РАЗ?";
                hnsTextUntil = System.currentTimeMillis() + 1150L;
                vignette = Math.max(vignette, 0.85f);
                heartbeat = Math.max(heartbeat, 0.6f);
            } case ScarePacket.TYPE_COUNTDOWN -> {
                // Truncated and clamped to 1..60: an intensity of 0.4 shows 1, and 75 shows 60.
                countdownValue = Math.max(1, (int) Math.min(60f, intensity));
                countdownUntil = System.currentTimeMillis() + 1100L;
                countdownLabel = "ОХОТА НАЧНЁТСЯ ЧЕРЕЗ ";
                // Grows with the seconds left: an intensity of 10 gives a heartbeat of at least
                // 0.55.
                heartbeat = Math.max(heartbeat, 0.35f + intensity * 0.02f);
            } case ScarePacket.TYPE_HNS_NOSLEEP -> {
                hnsText = "ОН ЕЩЁ В ДОМЕ.";
                hnsTextUntil = System.currentTimeMillis() + 1500L;
                vignette = Math.max(vignette, 0.8f);
                heartbeat = Math.max(heartbeat, 0.7f);
            } case ScarePacket.TYPE_CAVE_ROAR -> {
                flash = Math.max(flash, 0.45f);
                vignette = Math.max(vignette, 0.6f);
                glitch = Math.max(glitch, 0.55f);
                staticFx = Math.max(staticFx, 0.8f);
                playUIRoar();
            } case ScarePacket.TYPE_HNS_ENDTIME -> {
                countdownValue = Math.max(1, (int) Math.min(60f, intensity));
                countdownUntil = System.currentTimeMillis() + 1100L;
                countdownLabel = "ПРЯТКИ ЗАКОНЧАТСЯ ЧЕРЕЗ ";
                heartbeat = Math.max(heartbeat, 0.5f);
                vignette = Math.max(vignette, 0.4f);
            } case ScarePacket.TYPE_HOUSE_END -> {
                hnsText = "ОН УШЁЛ.";
                hnsTextUntil = System.currentTimeMillis() + 1800L;
                vignette = Math.max(vignette, 0.6f);
                heartbeat = Math.max(heartbeat, 0.55f);
            }
        }
    }

    /**
     * Caps the intensity at 1, then only raises heartbeat, so a weaker beat leaves a stronger one
     * decaying.
     */
    public static void onHeartbeat(float intensity) {
        heartbeat = Math.max(heartbeat, Math.min(1f, intensity));
    }

    /**
     * A negative distance clears the ping at once; any other distance shows for 2600 ms.
     */
    public static void onCaverPing(float distance) {
        if (distance < 0f) {
            caverDistance = -1f;
            caverPingUntil = 0L;
            return;
        }
        caverDistance = distance;
        caverPingUntil = System.currentTimeMillis() + 2600L;
    }


    /**
     * Returns early while mc.f_91073_ is null and drops the cached instance, so the next "on"
     * builds a fresh one.
     */
    public static void onCaverMusic(boolean on) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            caverTensionInstance = null;
            return;
        }
        if (on) {
            if (caverTensionInstance == null) {
                caverTensionInstance = new SimpleSoundInstance(
                        NFSounds.CAVER_TENSION.get().m_11660_(), SoundSource.RECORDS,
                        0.95f, 1f, mc.f_91073_.f_46441_, true, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
            }
            // The play call is skipped while the instance is still playing, so a repeated "on"
            // starts no second copy that the stop would miss. caverMusicUntil is renewed to 30 s
            // ahead each time.
            if (!mc.m_91106_().m_120403_(caverTensionInstance)) mc.m_91106_().m_120367_(caverTensionInstance);
            caverMusicUntil = System.currentTimeMillis() + 30000L;
        } else if (caverTensionInstance != null) {
            // Stops the cached instance, then forgets it and clears the 30 s window so the next
            // "on" starts over.
            mc.m_91106_().m_120399_(caverTensionInstance);
            caverTensionInstance = null;
            caverMusicUntil = 0L;
        }
    }

    // proximity <= -1.5 pulses the eye, <= -0.5 hides the distance, otherwise it is a 0..1 closeness
    public static void onAttention(int attention, float proximity) {
        // Proximity acts as a mode flag: -2 pulses the eye, -1 hides the distance for 700 ms, and
        // 0.3 shows a closeness of 0.3 for 2200 ms.
        long now = System.currentTimeMillis();
        if (proximity <= -1.5f) {
            eyeAttention = Math.max(0, Math.min(5, attention));
            eyePulseUntil = now + 2200L;
            // Math.max keeps an already later show deadline from being shortened by the pulse.
            eyeShowUntil = Math.max(eyeShowUntil, now + 2200L);
            eyeProximity = 0.15f;
        } else if (proximity <= -0.5f) {
            eyeProximity = -1f;
            eyeShowUntil = now + 700L;
        } else {
            eyeAttention = Math.max(0, Math.min(5, attention));
            eyeProximity = Math.max(0f, Math.min(1f, proximity));
            eyeShowUntil = now + 2200L;
        }
    }

    /**
     * Clamps the share to 0..1 and shows it for 1900 ms; onClientTick zeroes noiseShare once that
     * deadline passes.
     */
    public static void onNoise(float share) {
        long now = System.currentTimeMillis();
        noiseShare = Math.max(0f, Math.min(1f, share));
        noiseShowUntil = now + 1900L;
    }

    /**
     * Works like onCaverMusic but leaves no deadline behind, and builds its instance with false
     * where the caver instance passes true.
     */
    public static void onChaseMusic(boolean on) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            chaseInstance = null;
            return;
        }
        if (on) {
            if (chaseInstance == null) {
                chaseInstance = new SimpleSoundInstance(
                        NFSounds.CHASE_MUSIC.get().m_11660_(), SoundSource.RECORDS,
                        0.9f, 1f, mc.f_91073_.f_46441_, false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
            }
            if (!mc.m_91106_().m_120403_(chaseInstance)) mc.m_91106_().m_120367_(chaseInstance);
        } else if (chaseInstance != null) {
            mc.m_91106_().m_120399_(chaseInstance);
            chaseInstance = null;
        }
    }

    /**
     * Does nothing while mc.f_91073_ is null, so scares that arrive then show their visuals
     * without sound.
     */
    private static void playScream() {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // The pitch is randomised per scream: 0.7 plus 0.3 times the value drawn from f_46441_.
        float pitch = 0.7F + mc.f_91073_.f_46441_.m_188501_() * 0.3F;
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(NFSounds.AMBUSH.get(), pitch, 0.8F));
    }

    private static void playUIRoar() {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // Uses a narrower random spread than the scream, 0.85 plus 0.2 times the drawn value.
        float pitch = 0.85F + mc.f_91073_.f_46441_.m_188501_() * 0.2F;
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(NFSounds.ROAR.get(), pitch, 1.0F));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase passes, so the decay runs once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        // Drops the cached sound instances while mc.f_91073_ is null, yet the decay below still
        // runs.
        if (mc.f_91073_ == null) {
            chaseInstance = null;
            caverTensionInstance = null;
        }
        // Each factor sets how long its effect lingers: a grab flash of 0.9 at 0.90 per tick falls
        // below 0.01 after 43 ticks, and a full heartbeat at 0.995 takes about 919 ticks.
        vignette *= 0.975F;
        flash *= 0.90F;
        redFlash *= 0.96F;
        heartbeat *= 0.995F;
        glitch *= 0.88F;
        staticFx *= 0.94F;
        faceFlash *= 0.86F;

        // The 0 test skips a deadline that was already cleared, so noiseShare is reset only once
        // per display.
        if (noiseShowUntil > 0 && System.currentTimeMillis() > noiseShowUntil) {
            noiseShare = 0f;
            noiseShowUntil = 0L;
        }
        // Snaps values below 0.01 to exactly zero, so the decay ends instead of shrinking forever
        // and pulseOf's zero check can return early.
        if (vignette < 0.01F) vignette = 0;
        if (flash < 0.01F) flash = 0;
        if (redFlash < 0.01F) redFlash = 0;
        if (heartbeat < 0.01F) heartbeat = 0;
        if (glitch < 0.01F) glitch = 0;
        if (staticFx < 0.01F) staticFx = 0;
        if (faceFlash < 0.01F) faceFlash = 0;
    }

    /**
     * Turns heartbeat into a beat that repeats every 900 ms: the phase runs from 0 to 1 within
     * each 900 ms window, and Mth.m_14031_ of phase times PI is scaled by heartbeat, so at 450 ms
     * the argument is PI/2.
     */
    public static float pulseOf() {
        if (heartbeat <= 0) return 0;
        float phase = (System.currentTimeMillis() % 900L) / 900.0F;
        return Mth.m_14031_(phase * (float) Math.PI) * heartbeat;
    }

    /**
     * Written only by the COUNTDOWN and HNS_ENDTIME scare cases, with countdownUntil set 1100 ms
     * ahead.
     */
    public static int countdownValue;
    public static long countdownUntil;

    static final char[] GLYPHS = "oooOO01шшшннмс##@@..,,--__%.?".toCharArray();

}
