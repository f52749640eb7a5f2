package com.bellenex.nightfollower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The timed events with eventsEnabled = false, and the behind-you fallback: the behind-you timer runs whatever the switch says. */
class DirectorEventsOffTest {

    @Test
    void noTimedEventsButBehindYouFallsBackToFakeStepsWithoutATree() {
        Host.boot("[horror_events]", "eventsEnabled = false");
        String out = Host.run("time 1000", "tick 10000");
        long sounds = Host.count(out, "[sound]");
        // Over 10000 ticks at least four sounds must play, and every one must be a zombie step.
        assertTrue(sounds >= 4, out);
        assertEquals(sounds, Host.count(out, "[sound] minecraft:entity.zombie.step"), out);
    }
}
