/*
 * Drives a scripted game host through each Night Follower `nf` scene command and checks the
 * outcome by parsing the host's text output: follower lines from `entities`, mode bytes, head yaw,
 * sound, effect and packet lines, and chat replies. The host is booted once, so blocks, followers,
 * time and counters carry over from test to test. That is why the order is fixed and each test
 * works at its own x (1000, 2000, … 12000). The helpers pick the follower nearest a point, and
 * soundNear filters sounds by x, so leftovers from earlier spots are ignored.
 */
package com.bellenex.nightfollower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The watcher scenes, each at its own spot far from the others, timed events off. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WatcherScenesTest {
    /**
     * MODE takes the number in a field like "Mode:2b" and HEAD takes the signed integer after "
     * head ", for example -175 from " head -175".
     */
    private static final Pattern MODE = Pattern.compile("Mode:(\\d+)b"), HEAD = Pattern.compile(" head (-?\\d+)");

    @BeforeAll
    static void boot() {
        // Runs once for the whole class, so every test shares one world with timed events off.
        Host.boot("[horror_events]", "eventsEnabled = false");
    }

    /** Player at (x, 64, 0.5) facing +z, at night. */
    private static String at(int x, String... lines) {
        // The time is set to night before each scene because most scenes refuse by day. Yaw 0 and
        // pitch 0 face +z, and the .5 puts the player in the middle of the block.
        Host.run("time night", "tp " + x + ".5 64 0.5 0 0");
        return Host.run(lines);
    }

    /** The `entities` line of the follower nearest to (x, z). */
    private static String follower(double x, double z) {
        String best = null;
        double bd = Double.MAX_VALUE;
        // Picks the nearest follower by horizontal distance only, ignoring y, so followers
        // thousands of blocks away at earlier spots lose to the one near this spot.
        for (String l : Host.run("entities").split("\n")) {
            if (!l.matches("\\d+ nightfollower:night_follower .*")) continue;
            double[] p = pos(l);
            double d = Math.hypot(p[0] - x, p[2] - z);
            if (d < bd) { bd = d; best = l; }
        }
        // Fails the test, instead of returning null, when the `entities` output has no follower
        // line at all.
        assertTrue(best != null, "no follower");
        return best;
    }

    private static double[] pos(String line) {
        String[] a = line.split(" ");
        // Expects lines shaped "id type x y z …", so fields 2 to 4 are the coordinates. Any other
        // layout throws NumberFormatException.
        return new double[]{Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])};
    }

    private static int mode(String line) {
        Matcher m = MODE.matcher(line);
        assertTrue(m.find(), line);
        return Integer.parseInt(m.group(1));
    }

    private static double dist(String line, double x, double z) {
        double[] p = pos(line);
        return Math.hypot(p[0] - x, p[2] - z);
    }

    /** Yaw from the player at (x, z) toward the follower of this line. */
    private static double yawTo(String line, double x, double z) {
        double[] p = pos(line);
        // Converts the math angle, counted from +x, to the game's yaw, where 0 faces +z. A
        // follower straight ahead at +z gives atan2(1, 0) = 90, minus 90 = 0. One straight behind
        // gives -90 - 90 = -180.
        return Math.toDegrees(Math.atan2(p[2] - z, p[0] - x)) - 90.0;
    }

    /** Whether the output has the sound within 50 blocks of x (followers left at other spots make theirs too). */
    private static boolean soundNear(String out, String sound, double x) {
        // Group 1 is the first number after the sound name, which is the x coordinate compared
        // below.
        Matcher m = Pattern.compile("\\[sound] " + sound + " (\\S+) ").matcher(out);
        while (m.find()) if (Math.abs(Double.parseDouble(m.group(1)) - x) < 50) return true;
        return false;
    }

    private static double angleGap(double a, double b) {
        // Gives the smallest gap between two yaws, from 0 to 180. Adding 540 keeps Java's signed
        // remainder positive. For a=350 and b=10: 340 % 360 + 540 = 880, 880 % 360 = 160, and |160
        // - 180| = 20.
        return Math.abs(((a - b) % 360 + 540) % 360 - 180);
    }

    @Test @Order(1)
    void summonStaresFromAfarThenVanishes() {
        String out = at(1000, "nf summon", "tick 20");
        assertTrue(out.contains("[entity+]") && out.contains("ОН ПРИШЁЛ И СМОТРИТ"), out);
        String f = follower(1000.5, 0.5);
        double d = dist(f, 1000.5, 0.5);
        // The summoned follower must stand 13 to 25 blocks from the player.
        assertTrue(d >= 13 && d <= 25, f);
        assertEquals(0, mode(f), f);
        Matcher h = HEAD.matcher(f);
        // yawTo gives the direction from the player to the follower, so adding 180 gives the
        // direction back at the player. The head must point within 10 degrees of that.
        assertTrue(h.find() && angleGap(Double.parseDouble(h.group(1)), yawTo(f, 1000.5, 0.5) + 180) < 10, f);
        // With the 20 ticks already run, no vanish sound may come before tick 590 after the
        // summon, and one must come by tick 650.
        assertFalse(soundNear(Host.run("tick 570"), "nightfollower:nf_vanish", 1000));
        assertTrue(soundNear(Host.run("tick 60"), "nightfollower:nf_vanish", 1000));
        // The nearest follower is then more than 20.5 blocks away.
        assertTrue(dist(follower(1000.5, 0.5), 1000.5, 0.5) > 20.5);
    }

    @Test @Order(2)
    void gazeClosesInWhenWatchedAndBacksOffWhenNot() {
        // Attention starts at 0 here, so the final check of 1 out of 5 counts only this scene.
        String out = at(2000, "nf attention 0", "nf gaze");
        assertTrue(out.contains("ВЗГЛЯД НАЧАЛСЯ"), out);
        String f = follower(2000.5, 0.5);
        // d0 and yaw are taken once, while the follower stands at its first spot, so that "look
        // yaw" points the player straight at it.
        double d0 = dist(f, 2000.5, 0.5), yaw = yawTo(f, 2000.5, 0.5);
        // watched past the spot check's cooldown: the running gaze is not restarted
        Host.run(String.format(Locale.ROOT, "look %.2f 0", yaw), "tick 120");
        f = follower(2000.5, 0.5);
        double d1 = dist(f, 2000.5, 0.5);
        assertEquals(2, mode(f), f);
        // While watched for 120 ticks it must be in mode 2 and more than 4 blocks closer than at
        // the start.
        assertTrue(d1 < d0 - 4, d0 + " -> " + f);
        assertTrue(Host.run("nf attention").contains("Взгляд за ночь: 3/20"));
        // The player turns away (yaw + 180). Within 60 ticks the follower must have backed off by
        // more than 2 blocks from d1.
        Host.run(String.format(Locale.ROOT, "look %.2f 0", yaw + 180), "tick 60");
        assertTrue(dist(follower(2000.5, 0.5), 2000.5, 0.5) > d1 + 2);
        // This check does not filter by position the way soundNear does. A speech-stop sound from
        // any spot counts.
        assertTrue(Host.run("tick 100").contains("[sound] nightfollower:nf_speech_stop"));
        assertTrue(Host.run("nf attention").contains("Внимание: 1/5"));
    }

    @Test @Order(3)
    void gazeIsRefusedForHunterAndCaver() {
        String out = at(3000, "nf hunter", "nf gaze");
        assertTrue(out.contains("НЕВОЗМОЖНО: он в ярости ОХОТНИКА — на него взгляд не действует (dark_red)"), out);
        // a cave: stone roof out past the caver's search ring (view distance 12 chunks)
        Host.run("tp 10000.5 64 0.5 0 0");
        // x steps over -200, -120, -40, 40 and 120. That gives five slices 80 blocks wide, which
        // together roof x 9800 to 10199 and z -200 to 199 at y 66.
        for (int x = -200; x < 200; x += 80)
            Host.run("fill " + (10000 + x) + " 66 -200 " + (10000 + x + 79) + " 66 199 minecraft:stone");
        out = Host.run("nf caver");
        // Captures the spawned follower's x and z and skips its y.
        Matcher m = Pattern.compile("\\[entity\\+] \\d+ nightfollower:night_follower (\\S+) \\S+ (\\S+)").matcher(out);
        assertTrue(out.contains("ОН В ПЕЩЕРЕ") && m.find(), out);
        // it appears at the edge of view distance; walk up within 96 blocks of it
        out = Host.run(String.format(Locale.ROOT, "tp %.1f 64 %.1f", 10000.5 + (Double.parseDouble(m.group(1)) - 10000.5) * 0.7,
                0.5 + (Double.parseDouble(m.group(2)) - 0.5) * 0.7), "nf gaze");
        assertTrue(out.contains("НЕВОЗМОЖНО: пещерный такого обряда не знает"), out);
    }

    @Test @Order(4)
    void behindStandsAtYourBackThenVanishes() {
        String out = at(4000, "nf behind");
        assertTrue(out.contains("[sound] nightfollower:nf_breath") && out.contains("[packet] HeartbeatPacket"), out);
        String f = follower(4000.5, 0.5);
        double d = dist(f, 4000.5, 0.5);
        // pos z < 0.5 puts it behind a player who faces +z. It must be 2 to 6 blocks away and in
        // mode 0.
        assertTrue(d >= 2 && d <= 6 && pos(f)[2] < 0.5 && mode(f) == 0, f);
        // it stays where it was put while it stares
        assertFalse(soundNear(Host.run("tick 235"), "nightfollower:nf_vanish", 4000));
        // The distance must match the first reading to 0.01, so it has not moved after 235 ticks.
        assertEquals(d, dist(follower(4000.5, 0.5), 4000.5, 0.5), 0.01);
        // The vanish must come between tick 235 and tick 325.
        assertTrue(soundNear(Host.run("tick 90"), "nightfollower:nf_vanish", 4000));
    }

    @Test @Order(5)
    void behindYouPeeksFromALogInTheRingOnly() {
        // A single log 4 blocks behind the player gets a refusal. The five-block log column 12
        // blocks behind, added next, is used.
        String out = at(5000, "setblock 5000 64 -4 minecraft:oak_log", "nf behindyou");
        assertTrue(out.contains("НЕВОЗМОЖНО: поблизости нет деревьев"), out);
        out = Host.run("fill 5000 64 -12 5000 68 -12 minecraft:oak_log", "nf behindyou");
        // The sound comes from the centre of the column's base block.
        assertTrue(out.contains("[sound] nightfollower:nf_behind_you 5000.5 64.5 -12.5") && out.contains("BEHIND YOU"), out);
        String f = follower(5000.5, -12.5);
        // The follower stands within 2.1 of (5000.5, -11.5), one block on the player's side of the
        // log.
        assertTrue(mode(f) == 1 && dist(f, 5000.5, -11.5) < 2.1, f);
        Host.run("tick 100");
        f = follower(5000.5, -12.5);
        // After 100 ticks it is still in mode 1, at full listed health 90, and its y is exactly
        // 64.
        assertTrue(mode(f) == 1 && f.contains("Health:90.0f") && pos(f)[1] == 64.0, f);
        // sent hiding, then cut off (the player out of its reach): sent peeking again, it peeks
        Host.run("tp 5000.5 64 -6.5 180 0", "tick 1", "tp 5000.5 64 100.5 0 0", "tick 3", "tp 5000.5 64 0.5 0 0", "nf behindyou");
        out = Host.run("tick 60");
        // No vanish sound from any spot may come in the next 60 ticks.
        assertFalse(out.contains("nf_vanish"), out);
        assertTrue(dist(follower(5000.5, -12.5), 5000.5, -12.5) < 2.1);
    }

    @Test @Order(6)
    void decoyBleatsAheadThenItStandsThere() {
        String out = at(6000, "nf decoy");
        assertTrue(out.contains("[sound] minecraft:entity.sheep.ambient"), out);
        // The sheep sound plays at once, but no entity spawns during the first 44 ticks. It spawns
        // on tick 45.
        assertFalse(Host.run("tick 44").contains("[entity+]"));
        out = Host.run("tick 1");
        assertTrue(out.contains("[entity+] ") && out.contains("[packet] HeartbeatPacket"), out);
        String f = follower(6000.5, 0.5);
        double ahead = pos(f)[2] - 0.5;
        // The player's z is 0.5, so the follower must stand 2 to 21 blocks ahead on +z.
        assertTrue(ahead > 2.5 && ahead < 21.5 && mode(f) == 0, f);
    }

    @Test @Order(7)
    void blackoutDarkensAndSnuffsALightNearby() {
        // Torches cover a 13 by 13 square, ±6 around the player, and the player's own block is
        // cleared.
        String out = at(7000, "fill 6994 64 -6 7006 64 6 minecraft:torch", "setblock 7000 64 0 minecraft:air", "nf blackout");
        assertTrue(out.contains("[effect] minecraft:darkness 160"), out);
        Matcher m = Pattern.compile("\\[sound] minecraft:block.fire.extinguish (\\S+) 64.5 (\\S+)").matcher(out);
        assertTrue(m.find(), out);
        // The snuffed light must lie inside that ±6 square.
        assertTrue(Math.abs(Double.parseDouble(m.group(1)) - 7000.5) <= 6 && Math.abs(Double.parseDouble(m.group(2)) - 0.5) <= 6, out);
        assertTrue(out.contains("[sound] nightfollower:nf_breath") && out.contains("[packet] ScarePacket") && out.contains("Сцена «свет умирает»"), out);
    }

    @Test @Order(8)
    void knockFromThePorchOfTheNearestClosedDoor() {
        String out = at(8000, "fill 7996 64 16 8004 66 16 minecraft:stone",
                "setblock 8000 64 16 minecraft:oak_door[half=lower]", "setblock 8000 65 16 minecraft:oak_door[half=upper]", "nf knock");
        // The only door so far is about 16 blocks away, outside the radius of 14 blocks given in
        // the reply.
        assertTrue(out.contains("НЕВОЗМОЖНО: рядом нет двери (в радиусе 14 блоков)"), out);
        // Adds an open door 5 blocks behind the player and a closed door 5 blocks ahead, with
        // stone filling z 6 to 10 behind that closed door. The scene is refused while that space
        // is solid.
        Host.run("fill 7996 64 -5 8004 66 -5 minecraft:stone",
                "setblock 8000 64 -5 minecraft:oak_door[half=lower,open=true]", "setblock 8000 65 -5 minecraft:oak_door[half=upper,open=true]",
                "fill 7996 64 5 8004 66 5 minecraft:stone", "fill 7996 61 6 8004 68 10 minecraft:stone",
                "setblock 8000 64 5 minecraft:oak_door[half=lower]", "setblock 8000 65 5 minecraft:oak_door[half=upper]");
        assertTrue(Host.run("nf knock").contains("НЕВОЗМОЖНО: снаружи двери негде стоять"));
        // Clearing the stone lets the knock scene run; then 100 ticks pass.
        out = Host.run("fill 7996 64 6 8004 68 10 minecraft:air", "nf knock", "tick 100");
        String f = follower(8000.5, 7.5);
        // It must be in mode 5, within 3.6 of the door, on the far side of it (z > 6).
        assertTrue(mode(f) == 5 && dist(f, 8000.5, 5.5) < 3.6 && pos(f)[2] > 6, f);
        // Exactly three knock sounds must come from the door's block centre.
        assertEquals(3, Host.count(out, "[sound] nightfollower:nf_knock 8000.5 64.5 5.5"), out);
    }

    @Test @Order(9)
    void behindIsRefusedWithAWallAtYourBack() {
        // The stone fills z -7 to -1, that is 1.5 to 7.5 blocks behind the player, from y 61 to
        // 68.
        String out = at(9000, "fill 8995 61 -7 9006 68 -1 minecraft:stone", "nf behind");
        assertTrue(out.contains("НЕВОЗМОЖНО: нет места прямо за спиной"), out);
    }

    @Test @Order(10)
    void attackLeapsAheadAndItsHitBringsDarkness() {
        String out = at(11000, "nf attack");
        assertTrue(out.contains("ОН БРОСИЛСЯ") && out.contains("[sound] nightfollower:nf_ambush"), out);
        String f = follower(11000.5, 5.5);
        // The follower lands near a point 5 blocks ahead, within 6.8, in mode 3.
        assertTrue(mode(f) == 3 && dist(f, 11000.5, 5.5) <= 6.8, f);
        out = Host.run("tick 40");
        assertTrue(out.contains("[effect] minecraft:darkness 120") && out.contains("[packet] ScarePacket"), out);
        assertTrue(follower(11000.5, 5.5).contains("last triggered: scream"));
        // The hit must leave the player below 20 health.
        assertFalse(Host.run("player").contains("health 20.0/20.0"));
    }

    @Test @Order(11)
    void scenesRefuseByDayAndWithTheFetish() {
        String[] scenes = {"summon", "gaze", "behind", "behindyou", "decoy", "blackout", "knock", "attack"};
        Host.run("tp 12000.5 64 0.5 0 0", "time day");
        for (String s : scenes) {
            String out = Host.run("nf " + s);
            // behindyou and blackout have no night check: the first wants a tree, the second runs
            boolean night = !s.startsWith("behindyou") && !s.equals("blackout");
            assertEquals(night, out.contains("[chat] НЕВОЗМОЖНО:") && (out.contains("ноч") || out.contains("днём")), out);
        }
        // By day, behindyou still fails, on its tree check.
        assertTrue(Host.run("nf behindyou").contains("НЕВОЗМОЖНО: поблизости нет деревьев"));
        // At night, with the fetish item, every one of the eight scenes gets a dark_red refusal,
        // including the two without a night check.
        Host.run("time night", "give nightfollower:night_follower_fetish");
        for (String s : scenes) {
            String out = Host.run("nf " + s);
            assertTrue(out.contains("[chat] НЕВОЗМОЖНО: фетиш") && out.contains("(dark_red)"), out);
        }
    }
}
