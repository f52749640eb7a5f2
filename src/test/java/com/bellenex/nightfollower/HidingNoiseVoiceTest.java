/*
 * Tests hiding under a bed, the player's noise meter and voice through console commands on a
 * server booted with timed events off. Noise is read by parsing the output of the nf noise
 * command, and block, position and pose checks parse the blocks and player commands. Each test
 * begins with fresh at its own x, which sets day, resets movement and waits until old noise has
 * fallen to zero; the order annotations fix the sequence in the shared world.
 */
package com.bellenex.nightfollower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Bed hiding, noise and voice; each test far from the others, noise let fade first. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HidingNoiseVoiceTest {

    @BeforeAll
    static void boot() {
        Host.boot("[horror_events]", "eventsEnabled = false");
    }

    /** Goes to a fresh spot by day, empty-handed, and lets old noise fade. */
    private static void fresh(int x) {
        // Slot 5 is selected to leave the hand empty; with a decay of 0.4 every 5 ticks, 160 ticks
        // give 32 decays, 12.8, more than the 12 ceiling, so any old noise reaches 0.
        Host.run("time day", "sneak off", "sprint off", "select 5", "tp " + x + ".5 64 0.5", "tick 160");
    }

    private static float noise() {
        // Takes one decimal digit after a dot or a comma, so both "3.2" and "3,2" parse as 3.2.
        Matcher m = Pattern.compile("шум: (\\d+)[.,](\\d)").matcher(Host.run("nf noise"));
        assertTrue(m.find());
        return Float.parseFloat(m.group(1) + "." + m.group(2));
    }

    private static String bed(int x, int z, String floor) {
        // Puts the floor block at y 63 under the foot, then the foot at z and the head at z+1,
        // facing south.
        return Host.run("setblock " + x + " 63 " + z + " " + floor, "setblock " + x + " 64 " + z
                + " red_bed[part=foot,facing=south]", "setblock " + x + " 64 " + (z + 1) + " red_bed[part=head,facing=south]");
    }

    @Test
    @Order(1)
    void sneakUseHidesUnderBedAndJumpGetsUp() {
        fresh(1000);
        bed(1000, 5, "stone");
        Host.run("tp 1000.5 64 3.5", "sneak on");
        String out = Host.run("use 1000 64 5");
        // A sneaking use on the bed sends the bed state packet and cancels the normal use.
        assertTrue(out.contains("[packet] BedStatePacket -> client") && out.contains("cancelled by an event"), out);
        out = Host.run("tick 2", "blocks 1000 63 5 1000 63 5", "player");
        // Once hidden, the floor block under the bed is air and the player lies at y 63 in the
        // swimming pose.
        assertTrue(out.contains("0 non-air blocks") && out.contains("at 1000.50 63.00 5.50") && out.contains("pose SWIMMING"), out);
        out = Host.run("key jump down", "tick 41", "key jump up", "blocks 1000 63 5 1000 63 5");
        // Holding jump for 41 ticks sends exactly one exit packet, and the stone floor comes back.
        assertEquals(1, Host.count(out, "[packet] BedExitPacket -> server"), out);
        assertTrue(out.contains("1000 63 5 minecraft:stone"), out);
        out = Host.run("player");
        // The player ends on top of the bed, at y 64.56.
        assertTrue(out.contains("at 1000.50 64.56 5.50") && out.contains("on ground"), out);

        // Not sneaking, not a bed, a floor of fluid or of air: a normal use.
        Host.run("sneak off");
        assertTrue(Host.run("use 1000 64 5").contains("block.minecraft.bed.no_sleep"));
        Host.run("sneak on", "setblock 1002 64 5 stone");
        assertTrue(Host.run("use 1002 64 5").contains("nothing happened"));
        bed(1004, 5, "water");
        bed(1006, 5, "air");
        out = Host.run("tp 1004.5 64 3.5", "use 1004 64 5", "tp 1006.5 64 3.5", "use 1006 64 5", "player");
        assertEquals(2, Host.count(out, "block.minecraft.bed.no_sleep"), out);
        // None of these uses sends the state packet, and the player is still only crouching.
        assertTrue(!out.contains("BedStatePacket") && out.contains("pose CROUCHING"), out);
    }

    @Test
    @Order(2)
    void unhideOnDriftAndOnDeathWithoutFloor() {
        fresh(2000);
        bed(2000, 5, "stone");
        Host.run("sneak on", "use 2000 64 5", "tick 5", "tp 2000.9 63 5.5", "tick");
        // A 0.4-block shift from the centre of the block keeps the player hidden.
        assertTrue(Host.run("blocks 2000 63 5 2000 63 5").contains("0 non-air"), "a small shift stays hidden");
        String out = Host.run("tp 2001.5 63 5.5", "tick", "blocks 2000 63 5 2000 63 5", "player");
        // A full block off unhides: the packet is sent, the stone returns and the player is set at
        // y 65.
        assertTrue(out.contains("BedStatePacket") && out.contains("2000 63 5 minecraft:stone") && out.contains("at 2000.50 65.00 5.50"), out);

        Host.run("tick 5", "use 2000 64 5", "tick", "die");
        out = Host.run("tick", "blocks 2000 63 5 2000 63 5");
        // Dying while hidden sends the state packet, but the floor block stays air.
        assertTrue(out.contains("BedStatePacket") && out.contains("0 non-air blocks"), out);
        Host.run("respawn");
    }

    @Test
    @Order(3)
    void hiddenPlayersStepsAndFallsAreSilent() {
        fresh(3000);
        bed(3000, -2, "stone");
        // Falling, hidden mid-air 2 blocks aside: neither that step nor the landing is heard (one check, then at most
        // 3 decays in 12 ticks, so either would still show), and the landing does not hurt.
        Host.run("tp 3000.5 84 0.5", "tick 15", "sneak on", "use 3000 64 -2", "tick 12");
        assertEquals(0.0f, noise());
        assertTrue(Host.run("player").contains("health 20.0"));
        Host.run("tp 3000.5 70 0.5", "tick"); // drifts off: up on the bed
    }

    @Test
    @Order(4)
    void stepsFallsAndHurtMakeNoise() {
        fresh(4000);
        Host.run("tp 4100.5 64 0.5", "tick 10");
        // The 100-block teleport adds no noise.
        assertEquals(0.0f, noise(), "a teleport is no step");
        Host.run("tp 4000.5 64 0.5", "tick 10");
        float[] got = new float[3];
        String[] style = {"sprint on", "sprint off", "sneak on"};
        for (int i = 0; i < 3; i++) {
            // Each style is measured after a 160-tick fade, over a 5-block teleport from the last
            // spot: sprinting gives at least 9.2, walking 3.2 to 4.0, sneaking above 0 up to 0.9.
            Host.run("tick 160", style[i], "tp " + (4005 + 5 * i) + ".5 64 0.5", "tick 10");
            got[i] = noise();
        }
        assertTrue(got[0] >= 9.2f && got[1] >= 3.2f && got[1] <= 4.0f && got[2] > 0f && got[2] <= 0.9f,
                got[0] + " " + got[1] + " " + got[2]);

        // A 10-block fall: the hurt at landing, then the fall itself heard at the next check.
        Host.run("sneak off", "tick 160", "tp 4015.5 74 0.5", "tick");
        // Ticks one at a time, at most 60 times, until the player is on the ground.
        for (int i = 0; i < 60 && !Host.run("player").contains("on ground"); i++) Host.run("tick");
        float atLanding = noise();
        // The noise at landing must fall in one of two windows, 1.2 to 1.6 or at least 3.6.
        assertTrue(atLanding >= 1.2f && atLanding <= 1.6f || atLanding >= 3.6f, "hurt " + atLanding);
        Host.run("tick 10");
        assertTrue(noise() >= 2.8f, "fall and hurt");
    }

    @Test
    @Order(5)
    void actionsAddNoiseThatDecaysAndReachesHud() throws InterruptedException {
        fresh(5000);
        Host.run("setblock 5002 64 0 glass", "setblock 5003 64 0 stone", "setblock 5004 64 0 oak_door[half=lower]",
                "setblock 5004 65 0 oak_door[half=upper]", "setblock 5005 64 0 chest");
        String[][] steps = {{"say hello", "3.2"}, {"break 5002 64 0", "3.0"}, {"break 5003 64 0", "2.25"},
                {"place 5006 64 0 stone", "1.6"}, {"use 5004 64 0", "1.0"}, {"use 5005 64 0", "1.4"}};
        for (String[] s : steps) {
            float before = noise();
            Host.run(s[0]);
            // Each action must add its listed amount within 0.11.
            assertEquals(Float.parseFloat(s[1]), noise() - before, 0.11f, s[0]);
            // Above 6, 50 ticks (10 decays, 4.0) lower the meter so the next step is not clipped
            // by the 12 ceiling.
            if (before > 6) Host.run("tick 50");
        }
        Host.run("tick 160", "say a", "say b", "say c", "say d");
        // Four messages at 3.2 each would be 12.8, clipped to 12.0.
        assertEquals(12.0f, noise(), "ceiling");
        Thread.sleep(350); // past the last packet's 320 ms
        long t0 = System.nanoTime();
        String out = Host.run("tick 60");
        long ms = (System.nanoTime() - t0) / 1_000_000;
        long packets = Host.count(out, "[packet] NoisePacket -> client");
        // At most one noise packet per 320 ms, so the count may not exceed the elapsed
        // milliseconds divided by 320, plus one.
        assertTrue(packets >= 1 && packets <= ms / 320 + 1, packets + " in " + ms + " ms");
        // 60 ticks give 12 decays of 0.4, 4.8, so 12 falls to 7.2.
        assertEquals(12.0f - 12 * 0.4f, noise(), 0.05f, "decay 0.4 every 5 ticks");
    }

    @Test
    @Order(6)
    void speakingAddsNoiseOnNextTick() {
        fresh(6000);
        String out = Host.run("speak");
        assertTrue(out.contains("spoke: 1 voice listener"), out);
        // Speech is not counted until the next tick.
        assertEquals(0.0f, noise());
        Host.run("tick");
        float n = noise(); // 3.2, less one decay if one falls on that tick
        assertTrue(n == 3.2f || n == 2.8f, "" + n);
    }

    @Test
    @Order(7)
    void loudNoiseReachesTheSeekingFollower() {
        fresh(7000);
        Host.run("time night", "fill 6996 64 -4 7004 67 4 oak_planks", "fill 6997 64 -3 7003 66 3 air",
                "setblock 7000 64 -4 oak_door[half=lower,facing=north]", "setblock 7000 65 -4 oak_door[half=upper,facing=north]",
                "tp 7000.5 64 0.5");
        // The hide-and-seek command must add the follower.
        assertTrue(Host.run("nf hideandseek").contains("[entity+]"));
        String out = Host.run("tick 5", "say boo");
        // Speech within 5 ticks of the start is heard by the follower.
        assertTrue(out.contains("nf_speech_hearyou"), out);
        // The 200-tick countdown is cut to 26: the search starts well before it would.
        assertTrue(Host.run("tick 40").contains("nf_speech_comeout"));
    }
}
