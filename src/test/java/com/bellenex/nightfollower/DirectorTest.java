/*
 * Checks the horror director in one server booted with a fixed event gap and a container trap
 * chance of 1. The tests run in the given order and share the world, its clock and its entities,
 * so each goes to its own far x coordinate (10000, 20000 and on) before setting up. Most checks
 * read the console output of a batch of ticks for sound, packet and entity-added lines, and random
 * outcomes are checked against ranges over many tries.
 */
package com.bellenex.nightfollower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The director's timers, the night spawn thinning, the container ambush and the wake-up scare. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DirectorTest {

    /**
     * 15 s is 300 ticks, the spacing the first test relies on; a trap chance of 1 makes every
     * container opening at night spring the ambush.
     */
    @BeforeAll
    static void boot() {
        // eventMinSeconds above eventMaxSeconds: the gap between timed events is fixed at 15 s.
        Host.boot("[horror_events]", "eventMinSeconds = 15", "eventMaxSeconds = 10", "[stalker]", "chestTrapChance = 1.0");
    }

    /** Runs the lines again and again (at most rounds times) until the text shows. */
    private static String until(String text, int rounds, String... lines) {
        // Collects the output of every round, so text seen in an early round is still in the
        // result; once rounds run out the caller's assertion fails.
        String out = "";
        for (int i = 0; i < rounds && !out.contains(text); i++) out += Host.run(lines);
        return out;
    }

    private static boolean shows(String out) {
        // Any sound, packet or added entity counts as something an event showed.
        return out.contains("[sound]") || out.contains("[packet]") || out.contains("[entity+]");
    }

    private static boolean followerAdded(String out) {
        // Only entity-added lines for the night follower count, not other mobs.
        return out.lines().anyMatch(l -> l.startsWith("[entity+]") && l.contains("nightfollower:night_follower"));
    }

    /** A closed 9x9 plank house around (x, 0) with a door on its north wall; the player inside. */
    private static String[] house(int x) {
        // A 9x9 shell, 4 high, of planks from x-4 to x+4 and z -4 to 4; the 7x7x3 inside is
        // cleared, the door is set as two halves at z -4, and the player stands in the middle.
        return new String[]{"fill " + (x - 4) + " 64 -4 " + (x + 4) + " 67 4 minecraft:oak_planks",
                "fill " + (x - 3) + " 64 -3 " + (x + 3) + " 66 3 minecraft:air",
                "setblock " + x + " 64 -4 minecraft:oak_door[half=lower,facing=north]",
                "setblock " + x + " 65 -4 minecraft:oak_door[half=upper,facing=north]", "tp " + x + ".5 64 0.5"};
    }

    @Test
    @Order(1)
    void timedEventsStart400TicksAfterLoginThenFixedGapWhenMinAboveMax() {
        Host.run("time 1000");
        // Nothing shows in the first 400 ticks after the clock is set.
        assertFalse(shows(Host.run("tick 400")));
        int shown = 0;
        // Events at ticks 401, 701, 1001, 1301 (some show nothing by day); what they play lasts at most 130 ticks.
        for (int k = 0; k < 4; k++) {
            // Each 300-tick gap is split 130 + 170: the event and its sounds fall in the first
            // part, and the remaining 170 ticks must stay silent.
            shown += shows(Host.run("tick 130")) ? 1 : 0;
            assertFalse(shows(Host.run("tick 170")));
        }
        // Some events show nothing by day, so only 2 of the 4 must show.
        assertTrue(shown >= 2, "shown " + shown);
    }

    @Test
    @Order(2)
    void nightGuaranteeSummonsAFollowerWithWhisperAndBreathOnlyAtNight() {
        Host.run("tp 10000.5 64 0.5", "time 1000");
        // 5000 daytime ticks bring no follower; the guarantee only acts at night.
        assertFalse(followerAdded(Host.run("tick 5000")));
        String out = Host.run("time night", "tick 5000");
        // The summoned follower comes with the attention packet at once, the whisper and the breath after.
        Matcher m = Pattern.compile("\\[entity\\+] \\d+ nightfollower:night_follower .*\n\\[packet] AttentionPacket").matcher(out);
        assertTrue(m.find(), out);
        assertTrue(out.indexOf("nightfollower:nf_whisper", m.end()) > 0 && out.indexOf("nightfollower:nf_breath", m.end()) > 0, out);
    }

    @Test
    @Order(3)
    void hideAndSeekStartsByItselfInAHouseAtNightOnceADay() {
        Host.run(house(20000));
        Host.run("time night");
        // Up to 30 rounds of 100 ticks; the whisper is expected just inside the door, at z -3.5.
        assertTrue(until("nf_whisper 20000.5 64.5 -3.5", 30, "tick 100").contains("nf_whisper 20000.5 64.5 -3.5"));
        // Away from the game at once (he would find the player), into a second house the same day.
        Host.run(house(21000));
        assertFalse(Host.run("tick 6000").contains("nf_whisper 21000.5 64.5 -3.5"), "second game the same day");
        Host.run(house(22000));
        // 37000 is 13000 into the next day, the next evening, so the once-a-day limit no longer
        // blocks a game.
        Host.run("time 37000");
        assertTrue(until("nf_whisper 22000.5 64.5 -3.5", 60, "tick 100").contains("nf_whisper 22000.5 64.5 -3.5"), "next day");
        // Leaves the third house so the game started there is left behind.
        Host.run("tp 23000.5 64 0.5");
    }

    @Test
    @Order(4)
    void caveProbeBringsACaverAtTheEdgeOfView() {
        // The stone is laid in six fills covering every block whose x or z offset from the player
        // is between 111 and 215; the player sits in a 3x3x2 air pocket at y 61 under it.
        int x = 30000;
        // A roof over the ring the stalker is searched in (165-192 blocks out), the player in a pocket of stone.
        Host.run("time 1000", "fill " + (x - 215) + " 66 -215 " + x + " 66 -111 minecraft:stone",
                "fill " + (x + 1) + " 66 -215 " + (x + 215) + " 66 -111 minecraft:stone",
                "fill " + (x - 215) + " 66 111 " + x + " 66 215 minecraft:stone",
                "fill " + (x + 1) + " 66 111 " + (x + 215) + " 66 215 minecraft:stone",
                "fill " + (x - 215) + " 66 -110 " + (x - 111) + " 66 110 minecraft:stone",
                "fill " + (x + 111) + " 66 -110 " + (x + 215) + " 66 110 minecraft:stone",
                "fill " + (x - 1) + " 61 -1 " + (x + 1) + " 62 1 minecraft:air", "tp " + x + ".5 61 0.5");
        // Each round resets the clock to 1000 and runs 9000 ticks, at most four times.
        String out = until("CaverMusicPacket", 4, "time 1000", "tick 9000");
        assertTrue(followerAdded(out) && out.contains("[packet] CaverMusicPacket"), out);
    }

    @Test
    @Order(5)
    void behindYouComesOnItsOwnTimerFromBehindATree() {
        // Yaw 0 faces +z, so the 4-high log 12 blocks to -z stands right behind the player.
        Host.run("tp 40000.5 64 0.5 0 0", "fill 40000 64 -12 40000 67 -12 minecraft:oak_log");
        assertTrue(until("nightfollower:nf_behind_you", 4, "time 1000", "tick 9000").contains("nf_behind_you 40000.5 64.5 -12.5"));
    }

    @Test
    @Order(6)
    void nightThinsNaturalMonsterSpawnsButNotTheFollower() {
        Host.run("tp 50000.5 64 0.5", "time 18000");
        StringBuilder natural = new StringBuilder();
        // 50 natural zombie spawns at night; between 36 and 49 of them must be cancelled.
        for (int i = 0; i < 50; i++) natural.append(Host.run("spawn minecraft:zombie 50020 64 " + (i * 3) + " natural"));
        long cancelled = Host.count(natural.toString(), ": cancelled");
        assertTrue(cancelled >= 36 && cancelled <= 49, "cancelled " + cancelled);
        for (int i = 0; i < 5; i++) {
            // Spawns made by command are never cancelled.
            assertEquals(0, Host.count(Host.run("spawn minecraft:zombie 50040 64 " + (i * 3) + " command"), "cancelled"));
            int fx = 50200 + i * 200;
            // Each follower gets its own 3x3x2 air pocket below ground, 200 blocks apart, so none
            // is within 96 blocks of another.
            Host.run("fill " + fx + " 61 0 " + (fx + 2) + " 62 2 minecraft:air");
            assertTrue(Host.run("spawn nightfollower:night_follower " + (fx + 1) + " 61 1 natural").contains("spawned"));
        }
        String refused = "refused by its spawn placement rule";
        // Light above 3 (open sky at night), another follower within 96 blocks, daytime.
        assertTrue(Host.run("spawn nightfollower:night_follower 51500 64 0 natural").contains(refused));
        Host.run("fill 50290 61 0 50292 62 2 minecraft:air");
        // 50291 is 90 blocks from the follower at 50201, inside the 96-block range.
        assertTrue(Host.run("spawn nightfollower:night_follower 50291 61 1 natural").contains(refused));
        Host.run("time 1000", "fill 52000 61 0 52002 62 2 minecraft:air");
        assertTrue(Host.run("spawn nightfollower:night_follower 52001 61 1 natural").contains(refused));
        for (int i = 0; i < 5; i++) {
            // By day natural zombie spawns are no longer thinned.
            assertEquals(0, Host.count(Host.run("spawn minecraft:zombie 50060 64 " + (i * 3) + " natural"), "cancelled"));
        }
    }

    @Test
    @Order(7)
    void openingAContainerSpringsTheAmbushExceptInBrightDay() {
        Host.run("tp 60000.5 64 0.5", "time 18000");
        for (String c : new String[]{"chest", "barrel", "shulker_box"}) {
            // The block name's length gives each container its own z: chest 5, barrel 6,
            // shulker_box 11.
            int z = c.length();
            String out = Host.run("setblock 60002 64 " + z + " minecraft:" + c, "use 60002 64 " + z);
            assertTrue(out.contains("[packet] HeartbeatPacket") && out.contains("[packet] ScarePacket"), out);
            // The ambush sound is only required for the chest.
            assertTrue(!c.equals("chest") || out.contains("nightfollower:nf_ambush"), out);
        }
        String day = Host.run("time 6000", "setblock 60020 64 0 minecraft:chest", "use 60020 64 0");
        // At time 6000 opening a chest sends no packet at all.
        assertFalse(day.contains("[packet]"), day);
    }

    @Test
    @Order(8)
    void wakingUpBringsTheNightmareAboutOnceInFour() {
        Host.run("tp 70000.5 64 0.5", "setblock 70002 64 0 minecraft:red_bed[part=foot,facing=south]",
                "setblock 70002 64 1 minecraft:red_bed[part=head,facing=south]");
        int scares = 0;
        for (int i = 0; i < 40; i++) {
            // Each round sets night, sleeps in the bed for 5 ticks and wakes; a scare must bring
            // darkness and the evoker sound.
            Host.run("time 18000", "use 70002 64 0", "tick 5");
            String out = Host.run("wake");
            if (out.contains("[packet] ScarePacket")) {
                scares++;
                assertTrue(out.contains("[effect] minecraft:darkness") && out.contains("evoker.prepare_summon"), out);
            }
        }
        // About one in four over 40 tries is about 10; 4 to 18 leaves room for chance.
        assertTrue(scares >= 4 && scares <= 18, "scares " + scares);
    }

    @Test
    @Order(9)
    void fetishCarrierGetsNoGuaranteeAndNoContainerAmbush() {
        Host.run("tp 80000.5 64 0.5", "give nightfollower:night_follower_fetish", "time night");
        // With the fetish carried, 10000 night ticks bring no follower, and a chest, trapped at
        // chance 1, sends no packet.
        assertFalse(followerAdded(Host.run("tick 10000")));
        assertFalse(Host.run("time 18000", "setblock 80002 64 0 minecraft:chest", "use 80002 64 0").contains("[packet]"));
    }
}
