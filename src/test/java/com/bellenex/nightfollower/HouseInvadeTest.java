package com.bellenex.nightfollower;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The house invasion with the default config: neither the timed events nor a scene asked for mid-climb (as a timed
 * event asks) take the invading follower.
 */
class HouseInvadeTest {

    @Test
    void houseInvadeComesByDoorAndWindowThenSeeksAndTheHiderOutlastsIt() {
        Host.boot();
        // The twenty ticks after the teleport keep the landing from being heard as a step before
        // the invasion is asked for.
        String out = ScenariosTest.house(2000, "tp 2002.5 64 2.5", "sneak on", "tick 20", "nf houseinvade");
        assertTrue(out.contains("[advancement] nightfollower:nf_door_knock"), out);
        String in = Host.run("tick 150", "nf behind", "tick 550");
        assertTrue(in.contains("minecraft:block.wooden_door.open"), in);
        assertTrue(in.contains("[advancement] nightfollower:nf_glass"), in);
        assertTrue(in.contains("[advancement] nightfollower:nf_invade_seek"), in);
        // The player sneaks through the whole seek; the survive advancement and the follower's
        // removal must both show within these 1300 ticks.
        String end = Host.run("tick 1300", "sneak off");
        assertTrue(end.contains("[advancement] nightfollower:nf_seek_survive"), end);
        assertTrue(end.contains("[entity-]"), end);
    }
}
