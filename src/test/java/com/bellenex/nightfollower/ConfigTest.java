package com.bellenex.nightfollower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** An edited config file: the file keeps the edits, every chest a trap, an out-of-range value back to its default. */
class ConfigTest {

    @Test
    void editedConfigChangesBehaviour() throws Exception {
        // 99999 is above the 7200 maximum, so it is logged once and the file is rewritten with the
        // default 120.
        String boot = Host.boot("[horror_events]", "eventsEnabled = false", "eventMaxSeconds = 99999",
                "[stalker]", "chestTrapChance = 1.0");
        assertEquals(1, Host.count(boot, "eventMaxSeconds = 99999 is missing or out of range, default 120 used"));
        String toml = Files.readString(Host.gameDir().resolve("config/nightfollower-common.toml"));
        for (String s : new String[] {"eventsEnabled = false", "eventMaxSeconds = 120", "chestTrapChance = 1.0", "#Range: 10 ~ 7200"})
            assertTrue(toml.contains(s), s + " in\n" + toml);
        // With chestTrapChance 1 every opened chest springs the ambush.
        String chest = Host.run("time night", "tp 1000.5 64 0.5", "setblock 1002 64 0 chest",
                "use 1002 64 0", "use 1002 64 0", "use 1002 64 0");
        // Three uses of the same chest must each spring the ambush: at chance 1.0 there is no roll
        // to miss.
        assertEquals(3, Host.count(chest, "[packet] HeartbeatPacket"), chest);
    }
}
