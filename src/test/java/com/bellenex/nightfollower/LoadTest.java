/*
 * Boots the host once and reads back from its startup output what the mod registered: each
 * registry's count and names, the network channel, the command, the client renderers and overlay,
 * and the addon line. It also checks the common config file written at boot, the root advancement
 * and starting note from the first login, and the creative-tab contents.
 */
package com.bellenex.nightfollower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The start loads the mod, and the player's first login. */
class LoadTest {

    @Test
    void startLoadsEverythingTheModRegisters() throws Exception {
        // The count in parentheses after each registry name must change whenever something is
        // registered or removed.
        String out = Host.boot();
        assertTrue(out.contains("block (3): snare_trap, cave_snare, phantom"), out);
        assertTrue(out.contains("item (7):"), out);
        assertTrue(out.contains("entity_type (3): night_follower, bear_trap, bone_snare"), out);
        assertTrue(out.contains("sound_event (36):"), out);
        assertTrue(out.contains("mob_effect (2): paralysis, hallucination"), out);
        assertTrue(out.contains("channel nightfollower:main (9 messages)"), out);
        assertTrue(out.contains("commands: nf"), out);
        assertEquals(3, Host.count(out, "[client] renderer nightfollower:"), out);
        assertTrue(out.contains("overlay nightfollower:nightfollower_dread"), out);
        assertTrue(out.contains("Addon nightfollower"), out);
        // The common config file must exist in the game directory after boot and contain the
        // eventsEnabled key.
        assertTrue(Files.readString(Host.gameDir().resolve("config/nightfollower-common.toml")).contains("eventsEnabled"));
        assertTrue(out.contains("[advancement] nightfollower:night_follower_root"), out);
        assertTrue(Host.run("player").contains("nightfollower:dread_note"));

        // Tab entries are listed in tab order, so the joined strings below depend on that order.
        String tabs = Host.run("creative");
        assertTrue(tabs.contains("nightfollower:night_follower_spawn_egg"), tabs);
        assertTrue(tabs.contains("nightfollower:snare_trap, nightfollower:cave_snare"), tabs);
        assertTrue(tabs.contains("nightfollower:dread_note, nightfollower:night_follower_fetish, "
                + "nightfollower:sacrificial_doll, nightfollower:hunter_mark"), tabs);
    }
}
