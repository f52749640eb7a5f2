/*
 * Drives one booted game through console commands and checks what the client shows: captured
 * screen frames for the HUD overlay, the gamma value in the player command's output, renderer and
 * animation state from the entities and frame commands, and sound log lines for music loops. Host
 * boots one server per JVM, so time of day, entities and blocks carry over from test to test. The
 * order annotations fix the sequence, and each test first moves a living player to its own x
 * coordinate, away from what earlier tests left behind.
 */
package com.bellenex.nightfollower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.client.Minecraft;

/** The HUD overlay, night gamma, music packets, models and animations, from the console. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientTest {
    /**
     * Matches the entity-added line for a night follower and captures its three coordinates;
     * spawned keeps the first and third, x and z.
     */
    private static final Pattern SPAWNED = Pattern.compile("\\[entity\\+] \\d+ nightfollower:night_follower (\\S+) (\\S+) (\\S+)");

    /**
     * Boots if needed, has the console write the current frame as a PNG into the game directory,
     * then reads that file back.
     */
    private static BufferedImage frame(String name) throws Exception {
        Host.boot();
        File f = Host.gameDir().resolve(name + ".png").toFile();
        Host.run("frame " + f);
        return ImageIO.read(f);
    }

    private static int alpha(BufferedImage img, int x, int y) {
        // The unsigned shift by 24 leaves the top byte of the ARGB pixel, so alpha comes back as
        // 0..255 with no sign extension.
        return img.getRGB(x, y) >>> 24;
    }

    /**
     * Counts pixels with any alpha; the tests treat 0 as nothing drawn by the overlay.
     */
    private static long painted(BufferedImage img) {
        long n = 0;
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) if (alpha(img, x, y) > 0) n++;
        return n;
    }

    /** A living player at x 64 0 (respawned first when dead). */
    private static void fresh(int x) {
        // Checks the first player in the server's list; a dead one is respawned before the
        // teleport.
        if (!Host.server().m_6846_().m_11314_().get(0).m_6084_()) Host.run("respawn");
        Host.run("tp " + x + " 64 0");
    }

    private static double gamma() {
        String out = Host.run("player");
        // Takes the text after "gamma: " up to the next whitespace, so "gamma: 0.24 ..." gives
        // 0.24.
        return Double.parseDouble(out.substring(out.indexOf("gamma: ") + 7).trim().split("\\s")[0]);
    }

    private static double[] spawned(String out) {
        Matcher m = SPAWNED.matcher(out);
        assertTrue(m.find(), out);
        // Group 2, the y coordinate, is skipped; the assertion carries the whole output so a
        // missing spawn line fails with it.
        return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(3))};
    }

    @Test
    @Order(1)
    void hudOverlayPaintsThePacketsEffects() throws Exception {
        // With no effect active, the overlay frame has no painted pixel.
        assertEquals(0, painted(frame("clear")));
        // heartbeat: vignette bands at the edges, the middle clear (the pulse is wall-clock; two frames 450 ms apart)
        Host.run("nf paralysis");
        BufferedImage beat = frame("beat1");
        if (alpha(beat, 2, 2) == 0) { Thread.sleep(450); beat = frame("beat2"); }
        // (2, 2) is a corner pixel and (427, 240) is used as the middle of the frame.
        assertTrue(alpha(beat, 2, 2) > 0);
        assertEquals(0, alpha(beat, 427, 240));
        // A day and 1000 ticks later the heartbeat has fully faded.
        Host.run("time day", "tick 1000");
        assertEquals(0, painted(frame("faded")));
        // noise: the bar under the top edge
        assertTrue(Host.run("nf noise 8", "tick 20").contains("[packet] NoisePacket -> client"));
        BufferedImage noise = frame("noise");
        // (426, 64) lies under the top edge where the noise bar is checked, while the corner stays
        // clear.
        assertTrue(alpha(noise, 426, 64) > 0);
        assertEquals(0, alpha(noise, 2, 2));
        // the follower's grab: a full-screen flash with its scream
        fresh(1000);
        Host.run("time night", "nf attack");
        String out = "";
        // Ticks 5 at a time for at most 200 ticks until the ambush sound plays; out keeps only the
        // last batch, so the next line looks for the scare packet in the batch that played the
        // ambush.
        for (int i = 0; i < 40 && !out.contains("play nightfollower:nf_ambush"); i++) out = Host.run("tick 5");
        assertTrue(out.contains("[packet] ScarePacket -> client"), out);
        assertTrue(alpha(frame("grab"), 427, 240) > 0);
    }

    @Test
    @Order(2)
    void nightGammaEasesDownAndComesBackByDay() {
        fresh(2000);
        Host.run("time day", "tick 2");
        // By day gamma sits at 0.5; at night it eases down, staying strictly between the two
        // values after 20 ticks, and reaches 0.24 after 200 more.
        assertEquals(0.5, gamma(), 1e-9);
        assertTrue(Host.run("time night", "tick 20").contains("[actionbar] ГЛАЗА ПРИВЫКАЮТ К ТЕМНОТЕ"));
        double g = gamma();
        assertTrue(g < 0.5 && g > 0.24, "gamma " + g);
        Host.run("tick 200");
        assertEquals(0.24, gamma(), 1e-9);
        Host.run("time day", "tick 1");
        // One day tick puts gamma back to 0.5 at once, with no easing.
        assertEquals(0.5, gamma(), 1e-9);
    }

    @Test
    @Order(3)
    void gammaIsRestoredWhenTheWorldClosesAtNight() {
        fresh(2500);
        Host.run("time night", "tick 200");
        assertEquals(0.24, gamma(), 1e-9);
        Host.run("logout", "tick 2");
        // After logout the gamma value in the client's options is 0.5 again, so the night value
        // does not stay behind; login and daytime then leave the world ready for later tests.
        assertEquals(0.5, Minecraft.m_91087_().f_91066_.m_231927_().m_231551_(), 1e-9);
        Host.run("login", "time day", "tick 1");
    }

    @Test
    @Order(5)
    void modelsFollowModeStanceAndTriggers() throws Exception {
        fresh(4000);
        Host.run("time night");
        double[] f = spawned(Host.run("nf summon"));
        // Floors the spawn coordinates to the block the follower stands in, so stone can be set
        // two blocks above its feet.
        int fx = (int) Math.floor(f[0]), fz = (int) Math.floor(f[1]);
        Host.run("tick 2");
        assertTrue(Host.run("entities").contains("main=animation.night_follower.idle (last triggered: none)"));
        // a ceiling over its head: it crouches (triggered crouch, then its loop); the eyes layer is a second pass
        assertTrue(Host.run("setblock " + fx + " 66 " + fz + " stone", "tick 3", "entities").contains("crouch_in [triggered] (last triggered: nfcrouch)"));
        Host.run("tick 30");
        assertTrue(Host.run("frame " + Host.gameDir().resolve("model.png"))
                .contains("FollowerRenderer passes=2 main=animation.night_follower.crouch_loop"));
        // Removing the stone and waiting 40 ticks makes it stand back up.
        assertTrue(Host.run("setblock " + fx + " 66 " + fz + " air", "tick 40", "entities").contains("(last triggered: nfrise)"));
        assertTrue(Host.run("nf attack", "tick 2", "entities").contains("[triggered] (last triggered: scream)"));
    }

    @Test
    @Order(6)
    void musicPacketsStartAndStopTheirLoops() {
        fresh(8000);
        Host.run("time night");
        // a cave ring at the edge of view distance, and a pocket for the player
        Host.run("fill 8165 40 -190 8190 41 190 air", "fill 7810 40 -190 7835 41 190 air",
                "fill 7810 40 165 8190 41 190 air", "fill 7810 40 -190 8190 41 -165 air", "fill 7995 40 -5 8005 41 5 air", "tp 8000 40 0");
        // The caver is placed in the tunnel ring, and its tension music starts looping on the
        // client.
        String out = Host.run("nf caver");
        assertTrue(out.contains("[sound] play nightfollower:nf_caver_tension volume=0.95 pitch=1.00 records looping"), out);
        double[] c = spawned(out);
        // a second visit while the loop plays starts no second copy
        out = Host.run("nf caver");
        assertTrue(out.contains("CaverMusicPacket") && !out.contains("play nightfollower:nf_caver_tension"), out);
        // stand 12 blocks from it along its tunnel, looking at it: it starts its hunt
        boolean eastWest = Math.abs(c[0] - 8000) >= 165;
        double px = c[0] + (eastWest ? 0 : -Math.signum(c[0] - 8000) * 12), pz = c[1] + (eastWest ? -Math.signum(c[1]) * 12 : 0);
        // Yaw uses the game's convention, 0 facing +z and 90 facing -x; a caver 12 blocks to +z
        // gives atan2(0, 12) = 0 degrees.
        double yaw = Math.toDegrees(Math.atan2(-(c[0] - px), c[1] - pz));
        out = Host.run("tp " + px + " 40 " + pz + " " + yaw + " 0", "tick 5");
        assertTrue(out.contains("[sound] stop nightfollower:nf_caver_tension"), out);
        assertTrue(out.contains("[sound] play nightfollower:nf_chase_music"), out);
        // Within 200 ticks the chase loop stops too, and the sound manager is left with no loop
        // playing.
        assertTrue(Host.run("tick 200").contains("[sound] stop nightfollower:nf_chase_music"));
        assertTrue(Minecraft.m_91087_().m_91106_().loopingNow().isEmpty());
    }
}
