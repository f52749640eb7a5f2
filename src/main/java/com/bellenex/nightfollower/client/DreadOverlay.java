/*
 * Draws the mod's screen horror effects each frame from values held in DreadClientState:
 * translucent tints, a black frame that grows with danger, static dots and scanlines, coloured
 * glitch bands, countdown and distance captions, a glyph whisper line, a watching eye and a noise
 * meter. The OVERLAY lambda reads those fields and stacks the effects in a fixed order, so later
 * layers cover earlier ones and the scream darkening ends on top. Jitter comes from a Random
 * seeded with the clock, so each shape holds still for a slice of milliseconds. The noise meter is
 * the one part that writes back, keeping noiseShareSmooth between frames.
 */
package com.bellenex.nightfollower.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/** 2D-эффекты (дедовские): виньетка, вспышка скримера, помехи, битые глаза, надписи, шёпот-текст, индикатор шума. */
public final class DreadOverlay {

    /**
     * Runs once per frame with the screen size w by h. Each effect is gated by a small threshold,
     * so values near zero draw nothing.
     */
    public static final IGuiOverlay OVERLAY = (gui, g, partialTick, w, h) -> {
        float vig = DreadClientState.vignette;
        float flash = DreadClientState.flash;
        float redFlash = DreadClientState.redFlash;
        float glitch = DreadClientState.glitch;
        float stat = DreadClientState.staticFx;
        float faceFlash = DreadClientState.faceFlash;

        // ---- вспышка локальной угрозы (пульс) ----
        float pulse = DreadClientState.pulseOf();
        // Danger is the vignette plus half the pulse, clamped to 0..1. For example, vig 0.8 and
        // pulse 0.6 give 1.1, which clamps to 1.
        float danger = Mth.m_14036_(vig + pulse * 0.5f, 0f, 1f);

        // ---- красная вспышка при скримере ----
        if (redFlash > 0.01f) {
            // Alpha scales with redFlash, and redFlash 1 gives 70 out of 255, so the red tint
            // stays see-through.
            int ra = (int) (redFlash * 70);
            g.m_280509_(0, 0, w, h, argb(ra, 140, 0, 0));
        }

        // ---- виньетка / рамка ужаса ----
        if (danger > 0.02f) {
            int alpha = (int) (danger * 150);
            // At danger 1 the top and bottom bands each cover 28% of the height and the side bands
            // 10% of the width. With h 240, each band is 67 pixels tall.
            int band = (int) (h * 0.28f * danger);
            int black = argb(alpha, 0, 0, 0);
            g.m_280509_(0, 0, w, band, black);
            g.m_280509_(0, h - band, w, h, black);
            int side = (int) (w * 0.10f * danger);
            g.m_280509_(0, 0, side, h, black);
            g.m_280509_(w - side, 0, w, h, black);
        }

        // ---- помехи ----
        if (stat > 0.02f) {
            // The Random is unseeded, so the dots land somewhere new on every frame. stat 1 gives
            // 240 dots.
            Random r = new Random();
            int dots = (int) (70 + stat * 170);
            for (int i = 0; i < dots; i++) {
                // Math.max(1, ...) keeps the bound positive, because nextInt throws when given
                // zero on a zero-size screen.
                int x = r.nextInt(Math.max(1, w));
                int y = r.nextInt(Math.max(1, h));
                int s = 2 + r.nextInt(4);
                int c = r.nextBoolean() ? 240 : 14;
                int ca = (int) (28 + stat * 95);
                g.m_280509_(x, y, Math.min(w, x + s), Math.min(h, y + s), argb(ca, c, c, c));
            }
            int step = 3;
            // The offset cycles through 0..2, moving one step every 55 ms, so the dark one-pixel
            // lines on every third row crawl down the screen.
            int shift = (int) ((System.currentTimeMillis() / 55) % step);
            for (int y = shift; y < h; y += step) {
                g.m_280509_(0, y, w, y + 1, argb((int) (14 + stat * 36), 0, 0, 0));
            }
        }

        // ---- VHS-глитч: разноцветные прорехи ----
        if (glitch > 0.02f) {
            Random r = new Random();
            int bands = 2 + r.nextInt(4);
            for (int i = 0; i < bands; i++) {
                // Band tops stay out of the bottom 44 pixels, and Math.max keeps the bound
                // positive on short screens.
                int y = r.nextInt(Math.max(1, h - 44));
                int bh = 5 + r.nextInt(20);
                int c = r.nextBoolean() ? 190 : 20;
                int col = argb((int) (glitch * 55), c, r.nextBoolean() ? 30 : 90, r.nextBoolean() ? 110 : 200);
                g.m_280509_(0, y, w, Math.min(h, y + bh), col);
                int xs = r.nextInt(Math.max(1, w / 3));
                // A two-pixel dark strip starts somewhere in the left third and spans half the
                // width, giving each band its tear.
                g.m_280509_(xs, y, Math.min(w, xs + w / 2), y + 2, argb((int) (glitch * 120), 0, 0, 0));
            }
        }

        // ---- скример-лицо: белый взрыв + чёрные зубья ----
        if (faceFlash > 0.02f) {
            // faceFlash 1 gives alpha 205, a nearly solid white wash, before five random black
            // lines one to three pixels tall.
            int wa = (int) (faceFlash * 205);
            g.m_280509_(0, 0, w, h, argb(wa, 235, 235, 235));
            Random r = new Random();
            int teeth = 5;
            for (int i = 0; i < teeth; i++) {
                int y = r.nextInt(Math.max(1, h));
                g.m_280509_(0, y, w, y + 1 + r.nextInt(3), argb((int) (faceFlash * 130), 0, 0, 0));
            }
        }

        // The timed sections below all compare against this one timestamp.
        long now = System.currentTimeMillis();

        // ---- немые страшные надписи с нарастающим обратным отсчётом ----
        if (DreadClientState.countdownUntil > now) {
            Font f = Minecraft.m_91087_().f_91062_;
            int n = DreadClientState.countdownValue;
            String msg = DreadClientState.countdownLabel + n;

            // красная рамка по краям экрана, пульсирует каждую секунду
            long tickMs = now % 1000L;
            // urg falls from 1 to 0 across each second, so the border alpha (50..130) peaks at the
            // start of every second.
            float urg = 1f - (tickMs / 1000f);
            int borderAlpha = (int) (50 + 80 * urg);
            int borderWidth = (int) Math.max(14, h * 0.022f);
            g.m_280509_(0, 0, w, borderWidth, argb(borderAlpha, 70, 0, 0));
            g.m_280509_(0, h - borderWidth, w, h, argb(borderAlpha, 70, 0, 0));
            g.m_280509_(0, 0, borderWidth, h, argb(borderAlpha, 70, 0, 0));
            g.m_280509_(w - borderWidth, 0, w, h, argb(borderAlpha, 70, 0, 0));

            // Seeding with now/90 holds the jitter offset, x in -3..3 and y in -2..2, steady for
            // 90 ms before it jumps.
            Random jr = new Random(now / 90L);
            int ox = jr.nextInt(7) - 3;
            int oy = jr.nextInt(5) - 2;

            float maxScale = 2.2f;
            // The scale fits the text into 92% of the width but never goes above 2.2. A 100-pixel
            // message on a 400-wide screen gives 3.68, which is capped at 2.2.
            float sc = Math.min(maxScale, (w * 0.92f) / Math.max(1, f.m_92895_(msg)));
            PoseStack pose = g.m_280168_();
            // Pushing here and popping after the text keeps the scale from leaking into later
            // layers. cx and cy are divided by sc because drawing happens in scaled units.
            pose.m_85836_();
            pose.m_85841_(sc, sc, 1f);
            float cx = (w / sc - f.m_92895_(msg)) / 2f;
            float cy = (h * 0.16f) / sc;

            // тёмный красноватый слой-тень смещённым
            g.m_280056_(f, msg, (int) (cx + ox * .5f + 2), (int) (cy + oy * .5f), argb(150, 140, 0, 0), false);
            g.m_280056_(f, msg, (int) (cx + ox), (int) (cy + oy + 2), argb(190, 10, 0, 0), false);
            // At a count of 3 or less the text alpha flickers with urg (170..240); larger counts
            // stay at 235.
            int a = n <= 3 ? (int) (170 + 70 * urg) : 235;
            g.m_280056_(f, msg, (int) (cx + ox), (int) (cy + oy), argb(a, 226, 214, 214), false);
            pose.m_85849_();
        }

        // ---- «ОН В N БЛОКАХ/РЯДОМ» красным + остаток мелодии в секундах ----
        if (DreadClientState.caverPingUntil > now && DreadClientState.caverDistance >= 0) {
            Font f = Minecraft.m_91087_().f_91062_;
            // The distance is rounded and kept at least 1. The ranges 6 or less, 7 to 14, and
            // above 14 pick three message forms.
            int dist = Math.max(1, Math.round(DreadClientState.caverDistance));
            String msg;
            if (dist <= 6) msg = "\u041e\u041d \u0420\u042f\u0414\u041e\u041c.";
            else if (dist <= 14) msg = "\u041e\u041d \u0411\u041b\u0418\u0417\u041a\u041e... " + dist + " \u0411\u041b";
            else msg = "\u041e\u041d \u0412 " + dist + " \u0411\u041b\u041e\u041a\u0410\u0425";

            long leftMs = DreadClientState.caverMusicUntil - System.currentTimeMillis();
            // The remaining music time is rounded up to whole seconds, so 1500 ms shows 2.
            if (leftMs > 0) msg = msg + " \u00b7 " + (int) Math.ceil(leftMs / 1000.0) + " \u0421\u0415\u041a";
            // чем ближе — тем сильнее дёргается метка
            float cp = (float) Math.min(1.0, 24.0 / Math.max(6, dist));
            Random jr = new Random(now / 120L);
            int jx = (int) ((jr.nextDouble() - 0.5) * (2 + cp * 6));
            int jy = (int) ((jr.nextDouble() - 0.5) * (1 + cp * 4));
            // иногда подменяем символы (не VHS — просто ощущение опасности)
            String txt = msg;
            // A character swap needs cp above 0.55, which means a distance of 43 or less, and then
            // happens in about half of the 120 ms seed slots.
            if (jr.nextBoolean() && cp > 0.55f) {
                int p = jr.nextInt(txt.length());
                txt = txt.substring(0, p) + DreadClientState.GLYPHS[jr.nextInt(DreadClientState.GLYPHS.length)] + txt.substring(p + 1);
            }
            int a = 165 + (int) (70 * cp);
            int tw = f.m_92895_(txt);
            int dx = (w - tw) / 2 + jx;
            // The caption sits 46 pixels above the bottom edge, on a dark box that is 5 pixels
            // wider than the text on each side.
            int dy = h - 46 + jy;
            g.m_280509_(dx - 5, dy - 3, dx + tw + 5, dy + f.f_92714_ + 3, argb((int) (60 + 40 * cp), 0, 0, 0));
            g.m_280056_(f, txt, dx + 1, dy + 1, argb((int) (a * 0.6f), 120, 0, 0), false);
            g.m_280056_(f, txt, dx, dy, argb(a, 216 - (int) (60 * cp), 44, 44), false);
        }

        // ---- «прятки — не слышно»: чёрные полосы + крупно посредине ----
        if (DreadClientState.hnsTextUntil > now && !DreadClientState.hnsText.isEmpty()) {
            // This block draws only when the text is non-empty, so an empty hnsText with a live
            // timer shows no bars.
            Font f = Minecraft.m_91087_().f_91062_;
            String msg = DreadClientState.hnsText;
            int barHeight = (int) (h * 0.18f);
            g.m_280509_(0, 0, w, barHeight, argb(200, 0, 0, 0));
            g.m_280509_(0, h - barHeight, w, h, argb(200, 0, 0, 0));
            int tw = f.m_92895_(msg);
            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            float hs = 2.2f;
            pose.m_85841_(hs, hs, 1f);
            // The x and y are centred in scaled units: half of w/hs minus half the text width. The
            // -5 lifts the text by about half a line.
            g.m_280056_(f, msg, (int) (w / hs / 2f - tw / 2f), (int) (h / hs / 2f - 5), argb(240, 228, 228, 228), false);
            pose.m_85849_();
        }

        // ---- шёпот-текст из глифов посередине экрана ----
        if (DreadClientState.faceTextUntil > now) {
            // The now/180 seed gives a glyph string of 7 to 15 characters that changes every 180
            // ms.
            Random r = new Random(now / 180L);
            Font f = Minecraft.m_91087_().f_91062_;
            int len = 7 + r.nextInt(9);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                sb.append(DreadClientState.GLYPHS[r.nextInt(DreadClientState.GLYPHS.length)]);
            }
            String txt = sb.toString();
            int tw = f.m_92895_(txt);
            int x = (w - tw) / 2;
            int y = h / 2 - 5;
            g.m_280509_(0, h / 2 - 13, w, h / 2 + 13, argb(160, 0, 0, 0));
            g.m_280056_(f, txt, x, y, argb(235, 230, 230, 230), false);
        }

        // ---- битые глаза вблизи ----
        if (DreadClientState.eyeShowUntil > now) {
            Font f = Minecraft.m_91087_().f_91062_;
            boolean spawn = DreadClientState.eyePulseUntil > now;
            // elapsed counts from 2200 ms before eyeShowUntil and is clamped at zero. Both the
            // pulse and the fade-in are timed from that point.
            long elapsed = Math.max(0L, now - (DreadClientState.eyeShowUntil - 2200L));
            float open;
            if (spawn) {
                // During the spawn pulse the opening follows a triangle wave from 0 to 1 and back
                // every 500 ms. Phase 0.25 gives 0.5.
                float phase = (elapsed % 500L) / 500f;
                open = Mth.m_14036_(1f - Math.abs(phase * 2f - 1f), 0f, 1f);
            } else {
                // Outside the spawn pulse, the opening target is clamped to 0.12..1 and ramps in
                // over 700 ms. Above proximity 0.55 it blinks down to 20% for 120 ms of every 3
                // seconds.
                float target = Mth.m_14036_(DreadClientState.eyeAttention * 0.16f + DreadClientState.eyeProximity * 0.7f, 0.12f, 1f);
                long fadeIn = Math.max(0L, Math.min(700L, now - (DreadClientState.eyeShowUntil - 2200L)));
                open = target * (fadeIn / 700f);
                if (DreadClientState.eyeProximity > 0.55f && (now % 3000L) < 120L) open *= 0.2f;
            }

            int cx = w / 2;
            int cy = 14;
            int hw = 13;
            // The half-height grows from 2 to 8 pixels as open goes from 0 to 1.
            int hh = (int) Math.max(1, Math.round(2 + open * 6));
            float eyePulse = DreadClientState.pulseOf();
            // While spawning, a fixed 0.45 replaces the proximity share; the clamped sum is then
            // scaled to an alpha of up to 200.
            int shadow = (int) (Mth.m_14036_(DreadClientState.eyeAttention * 0.10f + (spawn ? 0.45f : DreadClientState.eyeProximity * 0.3f), 0f, 1f) * 200);
            g.m_280509_(cx - hw, cy - hh, cx + hw, cy + hh, argb(shadow, 6, 5, 7));

            int whiteHw = Math.max(2, Math.round(2.5f + DreadClientState.eyeProximity * 2.5f + eyePulse * 2f));
            int whiteHh = Math.max(1, Math.round(hh * 0.62f));
            int whiteA = (int) (150 + 80 * Math.max(DreadClientState.eyeProximity, spawn ? 0.7f : 0f));
            g.m_280509_(cx - whiteHw, cy - whiteHh, cx + whiteHw, cy + whiteHh, argb(Math.min(255, whiteA), 232, 228, 214));
            // A two-pixel dark pupil sits over the white at 85% of its alpha.
            g.m_280509_(cx - 1, cy - whiteHh, cx + 1, cy + whiteHh, argb((int) (Math.min(255, whiteA) * 0.85f), 10, 8, 9));

            // The warning shows only outside the spawn pulse and above proximity 0.45. Above 0.7,
            // one character may be swapped in each 140 ms slot.
            if (!spawn && DreadClientState.eyeProximity > 0.45f) {
                String msg = "\u041e\u041d \u041f\u041e\u0414\u041a\u0420\u0410\u0414\u042b\u0412\u0410\u0415\u0422\u0421\u042f";
                Random r = new Random(now / 140L);
                String txt = msg;
                if (DreadClientState.eyeProximity > 0.7f && r.nextBoolean()) {
                    int p = r.nextInt(msg.length());
                    txt = msg.substring(0, p) + DreadClientState.GLYPHS[r.nextInt(DreadClientState.GLYPHS.length)] + msg.substring(p + 1);
                }
                int la = (int) (90 + DreadClientState.eyeProximity * 90);
                int lx = cx - f.m_92895_(txt) / 2;
                g.m_280056_(f, txt, lx + 1, cy + hh + 5, argb((int) (la * 0.5f), 0, 0, 0), false);
                g.m_280056_(f, txt, lx, cy + hh + 4, argb(la, 205 - (int) (80 * DreadClientState.eyeProximity), 40, 40), false);
            }
        }

        // ---- индикатор ШУМА ----
        if (DreadClientState.noiseShare > 0.01f || DreadClientState.noiseShareSmooth > 0.01f) {
            // плавное затухание/нарастание полоски
            long dn = System.currentTimeMillis();
            // dt is clamped to 1..100 ms, so a long gap between frames cannot make the bar jump.
            float dt = Math.min(0.1f, Math.max(0.001f, (dn - DreadClientState.noiseSmoothAt) / 1000f));
            DreadClientState.noiseSmoothAt = dn;
            float target = DreadClientState.noiseShare;
            float kSpeed = (target > DreadClientState.noiseShareSmooth) ? 6.5f : 2.2f; // копится быстро, спадает плавно
            // Each step is limited to kSpeed*dt, so the bar rises at up to 6.5 per second and
            // falls at up to 2.2. At dt 0.05 it can rise by at most 0.325.
            DreadClientState.noiseShareSmooth += Mth.m_14036_(target - DreadClientState.noiseShareSmooth, -kSpeed * dt, kSpeed * dt);
            float share = DreadClientState.noiseShareSmooth;

            // part runs from 0 to 1 over the last 1900 ms before noiseShowUntil and fades the
            // meter out. Earlier it is negative, and the clamp on the next line keeps alpha within
            // 1.
            float part = Math.min(1f, (dn - (DreadClientState.noiseShowUntil - 1900L)) / 1900f);
            // Alpha starts from share*2.2+0.25, capped at 1, so share 0.3 gives 0.91 before the
            // fade.
            float a = Mth.m_14036_(Math.min(share * 2.2f + 0.25f, 1f) * (1f - part), 0f, 1f);
            int bw = 132;
            int cx = w / 2;
            int x = cx - bw / 2;
            int y = 30;
            int bh = 5;
            g.m_280509_(x - 1, y - 1, cx + bw / 2 + 1, y + bh + 1, argb((int) (a * 150), 6, 6, 8));
            // The fill is 132*share pixels, so share 0.5 gives 66.
            int fill = (int) (bw * share);
            int col;
            if (share < 0.45f) col = argb(220, 190, 200, 210);      // тихо
            else if (share < 0.80f) col = argb(235, 220, 170, 70);  // заметно
            else col = argb(245, 225, 60, 60);                      // громко — красным
            // контрастный «бегущий» блик в начале заполнения самой полоски (не обесцвечивает её)
            int head = (int) (5 + 7 * DreadClientState.pulseOf());
            // Fill and highlight both draw only when the fill is wider than the head, so a very
            // short fill shows no bar at all.
            if (fill > head) {
                g.m_280509_(x + 1, y, x + 1 + fill, y + bh, col);
                // The highlight takes the fill's alpha raised by 34, at most 255.
                g.m_280509_(x + 1, y, x + 1 + head, y + bh, argb(Math.min(255, (col >>> 24) + 0x22), 250, 250, 250));
            }
            // The thin mark sits at 72% of the bar, near where the colour turns red at 0.80.
            int thX = x + (int) (bw * 0.72f);
            g.m_280509_(thX, y - 3, thX + 1, y + bh + 2, argb((int) (a * 190), 205, 130, 130));
            Font f = Minecraft.m_91087_().f_91062_;
            String label = "\u0428\u0423\u041c";
            int labelAlpha = (int) (a * 170);
            g.m_280056_(f, label, x, y - 9, argb(labelAlpha, 200, 200, 205), false);
        } else {
            // пока полоска скрыта, держим отметку времени свежей и обнуляем сглаживание
            if (DreadClientState.noiseSmoothAt != System.currentTimeMillis()) {
                // While hidden, the timestamp is kept current so the first visible frame gets a
                // small dt, and smoothing restarts from zero.
                DreadClientState.noiseSmoothAt = System.currentTimeMillis();
                DreadClientState.noiseShareSmooth = 0f;
            }
        }

        // ---- затемнение-вспышка скримера ----
        if (flash > 0.01f) {
            // The dark flash is the last layer and covers everything else. flash 1 gives alpha
            // 200.
            int fa = (int) (flash * 200);
            g.m_280509_(0, 0, w, h, argb(fa, 0, 0, 0));
        }
    };

    /**
     * Packs four channels, each expected in 0..255, into one ARGB int with alpha in the top byte.
     */
    private static int argb(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Only the static members are used, so no instances are made.
     */
    private DreadOverlay() {}
}
