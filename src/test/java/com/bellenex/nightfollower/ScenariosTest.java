package com.bellenex.nightfollower;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Glass invasion, hunter, caver, hide-and-seek, on houses and caves built from the
 * console (a tick after each teleport, so the jump is not heard as a step). Timed events are off so no director event takes the follower mid-scene; the
 * first test plays hide-and-seek, so the automatic one stays away for the rest of that game day.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScenariosTest {

    @BeforeAll
    static void boot() {
        // The section and key pair set the common config value before the world starts.
        Host.boot("[horror_events]", "eventsEnabled = false");
    }

    /** A stone house at x..x+8, z 0..8: door at x+4 z 8, a pane at x+8 y 65 z 4, a bed at x+1; player inside. */
    static String house(int x, String... more) {
        // The shell spans y 64 to 70 with a plank roof at 71 and hollow x+1..x+7, z 1..7; the
        // respawn gives a living player, and the last 20 ticks let the teleport step fade.
        String[] base = {"time night", "respawn",
                f("fill %d 64 0 %d 70 8 minecraft:cobblestone", x, x + 8),
                f("fill %d 64 1 %d 70 7 minecraft:air", x + 1, x + 7),
                f("fill %d 71 0 %d 71 8 minecraft:oak_planks", x, x + 8),
                f("setblock %d 64 8 minecraft:oak_door[half=lower,facing=south]", x + 4),
                f("setblock %d 65 8 minecraft:oak_door[half=upper,facing=south]", x + 4),
                f("setblock %d 65 4 minecraft:glass_pane", x + 8),
                f("setblock %d 64 2 minecraft:red_bed[part=foot,facing=north]", x + 1),
                f("setblock %d 64 1 minecraft:red_bed[part=head,facing=north]", x + 1),
                f("tp %d.5 64 4.5", x + 4), "tick 20"};
        String out = Host.run(base);
        // The returned output covers both the build and the scene.
        return out + Host.run(more);
    }

    private static String f(String s, Object... a) {
        return String.format(s, a);
    }

    @Test
    @Order(1)
    void hideAndSeekCountsDownHearsTheNoiseAndCatches() {
        String out = house(1000, "nf hideandseek", "entities");
        assertTrue(out.contains("ПРЯТКИ НАЧАЛИСЬ"), out);
        assertTrue(out.contains("Mode:6b,Variant:\"SEEKER\""), out);
        // Using the bed during the seek brings a scare instead of sleep.
        String bed = Host.run("use 1001 64 1", "player");
        assertTrue(bed.contains("[packet] ScarePacket"), bed);
        assertFalse(bed.contains("SLEEPING"), bed);
        String count = Host.run("tick 40");
        // The countdown sends at least two scare packets within 40 ticks.
        assertTrue(Host.count(count, "[packet] ScarePacket") >= 2, count);
        // Chat counts as noise: the seeker must hear it, find the player and scream within 300
        // ticks.
        String heard = Host.run("say где ты", "tick 300");
        assertTrue(heard.contains("[sound] nightfollower:nf_speech_hearyou"), heard);
        assertTrue(heard.contains("nightfollower:nf_speech_found"), heard);
        assertTrue(heard.contains("nightfollower:nf_big_scream"), heard);
    }

    @Test
    @Order(3)
    void glassBreaksThePaneClusterAndComesIn() {
        // Nothing is built at 3100, so there is no window to break.
        String none = Host.run("time night", "tp 3100.5 64 0.5", "nf glass");
        assertTrue(none.contains("поблизости нет окна"), none);
        // A second pane beside the house's own at 3008 65 4 makes a two-pane cluster, and both
        // must go.
        String out = house(3000, "setblock 3008 65 3 minecraft:glass_pane", "nf glass", "entities");
        assertTrue(out.contains("Mode:8b"), out);
        String in = Host.run("tick 150", "blocks 3008 65 3 3008 65 4", "entities");
        assertTrue(in.contains("[sound] nightfollower:nf_glass_smash"), in);
        assertTrue(in.contains("0 non-air blocks"), in);
        // The follower must end inside the hollow: x 3001 to 3007, z 1 to 7.
        assertTrue(in.matches("(?s).*night_follower 300[1-7]\\.\\d+ 64\\.00 [1-7]\\.\\d+.*"), in);
    }

    @Test
    @Order(0)
    void hunterChasesLiftsAndAnAttackedObserverBecomesOne() {
        String out = Host.run("time night", "respawn", "tp 4000.5 64 0.5", "nf hunter", "entities");
        assertTrue(out.contains("[advancement] nightfollower:nf_hunter_mode"), out);
        assertTrue(out.contains("Mode:7b,Variant:\"HUNTER\""), out);
        String chase = Host.run("tick 150", "entities");
        assertTrue(chase.contains("[packet] ChaseMusicPacket"), chase);
        assertTrue(chase.contains("[advancement] nightfollower:nf_lifted"), chase);
        assertTrue(chase.contains("Mode:7b,Variant:\"HUNTER\""), chase);
        // The respawn gives a living player whatever the hunt did, and the second part plays 300
        // blocks away.
        Host.run("tick 300", "respawn", "tp 4300.5 64 0.5");
        String spawned = Host.run("spawn nightfollower:night_follower 4302.5 64 0.5");
        String id = spawned.replaceAll("(?s).*\\[entity\\+] (\\d+) nightfollower:night_follower.*", "$1");
        // A single hit turns an observer into a hunter.
        String hit = Host.run("attack " + id, "entities");
        assertTrue(hit.contains("Mode:7b,Variant:\"HUNTER\""), hit);
        Host.run("tp 8000.5 64 0.5", "tick 5");
    }

    @Test
    @Order(5)
    void caverComesUndergroundStalksItsPlayerAndLeavesOrHunts() {
        String open = Host.run("time night", "tp 5000.5 64 0.5", "nf caver");
        assertTrue(open.contains("ты не в пещере"), open);
        // Open sky and a plank roof over a surface spot both count as not in a cave.
        String roofed = Host.run("fill 4998 67 -2 5002 67 2 minecraft:oak_planks", "nf caver");
        assertTrue(roofed.contains("ты не в пещере"), roofed);
        // a dark hall around the player with a closed room in its middle, and a ring of tunnels at the
        // edge of the view distance (12 chunks: 162-188 blocks)
        String out = Host.run("fill 4960 50 -40 5040 52 40 minecraft:air", "fill 4994 50 -6 5006 52 6 minecraft:stone",
                "fill 4995 50 -5 5005 52 5 minecraft:air",
                "fill 4800 50 -200 4827 51 200 minecraft:air", "fill 5173 50 -200 5200 51 200 minecraft:air",
                "fill 4800 50 -200 5200 51 -173 minecraft:air", "fill 4800 50 173 5200 51 200 minecraft:air",
                "tp 5000.5 50 0.5", "tick 1", "nf caver", "tick 1", "entities");
        assertTrue(out.contains("ОН В ПЕЩЕРЕ") && out.contains("[packet] CaverMusicPacket"), out);
        Matcher m = Pattern.compile("\\d+ nightfollower:night_follower (\\S+) \\S+ (\\S+) .*CAVER").matcher(out);
        assertTrue(m.find(), out);
        double d = Math.hypot(Double.parseDouble(m.group(1)) - 5000.5, Double.parseDouble(m.group(2)) - 0.5);
        assertTrue(d >= 19 && d <= 35, out); // it jumps in from the edge of view
        // out of its sight it pings each second and sets a bone snare; left alone it leaves with a whisper
        String stalk = Host.run("tick 300");
        // 300 ticks are 15 seconds; at least 14 pings leaves room for one missed second.
        assertTrue(Host.count(stalk, "[packet] CaverPingPacket") >= 14, stalk);
        assertTrue(stalk.contains("nightfollower:bone_snare"), stalk);
        String left = Host.run("tick 300");
        assertTrue(left.contains("[sound] nightfollower:nf_whisper") && left.contains("[sound] stop nightfollower:nf_caver_tension")
                && left.contains("[entity-]"), left);
        // in its sight close by, it hunts
        String hunt = Host.run("fill 4994 50 -6 5006 52 6 minecraft:air", "nf caver", "tick 300");
        assertTrue(hunt.contains("[advancement] nightfollower:nf_caver"), hunt);
    }

    @Test
    @Order(6)
    void windowNeedsStandSpotsOnBothSidesAndThePanelStaysInItsPlane() {
        // Stone at x 6009 to 6010 leaves the window no stand spot outside.
        String out = house(6000, "fill 6009 64 3 6010 66 5 minecraft:stone", "nf glass");
        assertTrue(out.contains("поблизости нет окна"), out);
        // A stone column at 6007 z 4 takes the inside stand spot.
        out = Host.run("fill 6009 64 3 6010 66 5 minecraft:air", "fill 6007 64 4 6007 66 4 minecraft:stone", "nf glass");
        assertTrue(out.contains("поблизости нет окна"), out);
        // The pane at 6008 z 3 is in the wall's plane and the one at 6009 is outside it; only the
        // in-plane cluster breaks, so the 6009 pane stays as the one non-air block.
        out = Host.run("fill 6007 64 4 6007 66 4 minecraft:air", "setblock 6008 65 3 minecraft:glass_pane",
                "setblock 6009 65 3 minecraft:glass_pane", "nf glass", "tick 150", "blocks 6008 65 3 6009 65 4");
        assertTrue(out.contains("[sound] nightfollower:nf_glass_smash"), out);
        assertTrue(out.contains("6009 65 3 minecraft:glass_pane") && out.contains("1 non-air blocks"), out);
    }
}
