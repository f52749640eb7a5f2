/*
 * Follows one player through login, death and respawn, dawns and daytime, the written config file,
 * and a reload. The player's persistent data is read through the player dump and entity state
 * through entity listings. The tests run in @Order on shared state: the first test boots the world
 * and sets the note flag that later tests expect, and the watch helper raises the night-watch
 * value that later checks look for. data extracts the persistent-data compound as text. tags
 * reduces an entity listing to a sorted summary of type, first NBT compound and synced data, so
 * two listings can be compared as strings.
 */
package com.bellenex.nightfollower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.bellenex.nightfollower.entity.FollowerEntity;
import com.bellenex.nightfollower.registry.NFEntities;

import net.minecraft.nbt.CompoundTag;

/** Login and note, death and respawn, nights, config file, reload saving (default config). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayerLifecycleTest {

    private static String data() {
        // The match stays on one line, running from the first brace after "persistent data: " to
        // the last closing brace on that line. If no line matches, the test fails.
        Matcher m = Pattern.compile("persistent data: (\\{.*})").matcher(Host.run("player"));
        assertTrue(m.find());
        return m.group(1);
    }

    /** Starts a gaze at x and looks at the follower for 20 ticks, so the night watch grows. */
    private static void watch(int x) {
        // Takes the follower's x and z from the nf gaze output and turns the player to face it.
        // atan2(-dx, dz) gives the yaw in Minecraft's convention: a follower 10 blocks east (dx
        // 10, dz 0) gives -90°, which faces +x. Twenty ticks of looking then follow.
        String out = Host.run("time night", "tp " + x + ".5 64 0.5 0 0", "tick 1", "nf gaze");
        Matcher m = Pattern.compile("night_follower (\\S+) \\S+ (\\S+)").matcher(out);
        assertTrue(m.find(), out);
        double dx = Double.parseDouble(m.group(1)) - x - 0.5, dz = Double.parseDouble(m.group(2)) - 0.5;
        Host.run("look " + Math.toDegrees(Math.atan2(-dx, dz)) + " 0", "tick 20");
    }

    @Test @Order(1)
    void loginAwardsRootAndOneNote() {
        String boot = Host.boot();
        // The first login gives exactly one root advancement, one note sound and the note in slot
        // 0.
        assertEquals(1, Host.count(boot, "[advancement] nightfollower:night_follower_root"));
        assertEquals(1, Host.count(boot, "[sound] nightfollower:nf_note"));
        assertTrue(Host.run("player").contains("0: 1 nightfollower:dread_note"));
        // Logging out and in again plays no note sound and leaves the single note.
        String again = Host.run("logout", "login", "player");
        assertEquals(0, Host.count(again, "nf_note"));
        assertEquals(1, Host.count(again, "dread_note"));
        // A player who never had the note, with a full inventory: it lands at their feet.
        Host.server().m_6846_().m_11314_().get(0).getPersistentData().m_128473_("nightfollower_book");
        String full = Host.run("tp 1000.5 64 0.5", "give stone 2304", "logout", "login", "entities");
        assertEquals(1, Host.count(full, "[sound] nightfollower:nf_note"));
        assertTrue(full.lines().anyMatch(l -> l.contains("minecraft:item 1000.") && l.contains("dread_note")), full);
    }

    @Test @Order(2)
    void cloneKeepsTheCurseAndOnlyPresentKeys() {
        // After a death and respawn, the note flag survives. The other keys are absent because
        // nothing has set them yet.
        Host.run("die", "respawn");
        String bare = data();
        assertTrue(bare.contains("nightfollower_book:1b"), bare);
        for (String k : new String[] {"nf_attention", "nf_nightwatch", "nf_nights", "nightfollower_hunter_mark"})
            assertFalse(bare.contains(k), bare);
        watch(2000);
        // Time 23999 plus two ticks crosses a dawn after the watch. The hunter mark is crafted
        // from the three ingredients, and attention is set to 4.
        Host.run("time 23999", "tick 2", "give bone", "give redstone", "give string",
                "craft nightfollower:hunter_mark", "nf attention 4");
        String before = data();
        assertTrue(before.matches(".*nf_nightwatch:[1-9].*") && before.contains("nightfollower_hunter_mark:1b"), before);
        Host.run("die", "respawn");
        String after = data();
        // Strips the outer braces, splits on commas, and requires each key:value pair to reappear
        // unchanged after the respawn.
        for (String kv : before.substring(1, before.length() - 1).split(","))
            assertTrue(after.contains(kv), kv + " lost: " + after);
    }

    @Test @Order(3)
    void dawnsCountNightsAndDayEasesAttention() {
        Host.run("tp 3000.5 64 0.5", "time day", "tick 1");
        // Keeps the digits after nf_nights, or nothing when the key is absent. The leading "0"
        // then turns an absent key into 0: "nf_nights:7" gives "07", which parses as 7.
        int n0 = Integer.parseInt(("0" + data().replaceAll(".*nf_nights:(\\d+).*|.*", "$1")));
        for (int n = n0 + 1; n <= n0 + 7; n++) {
            // Each pass sets night and then crosses one dawn, so the count goes up by one. The
            // advancement is expected only at an absolute count of 7, so with a starting count of
            // 7 or more it is never expected.
            String out = Host.run("time night", "tick 1", "time 23999", "tick 2");
            assertEquals(n == 7 ? 1 : 0, Host.count(out, "[advancement] nightfollower:nf_seven_nights"), "dawn " + n);
            assertTrue(data().contains("nf_nights:" + n));
        }
        watch(3000);
        Host.run("time day", "nf attention 3");
        assertTrue(data().matches(".*nf_nightwatch:[1-9].*"));
        // Each 1200 ticks of day lowers attention by one, from 3 to 2 to 1. The first 1200 ticks
        // also reset the night watch to 0.
        Host.run("tick 1200");
        String d = data();
        assertTrue(d.contains("nf_attention:2") && d.contains("nf_nightwatch:0"), d);
        Host.run("tick 1200");
        assertTrue(data().contains("nf_attention:1"));
    }

    @Test @Order(4)
    void configFileWrittenWithCommentsAndDefaults() throws Exception {
        // Checks a section header, a comment line, a range line and default values as written into
        // the generated file.
        String toml = Files.readString(Host.gameDir().resolve("config/nightfollower-common.toml"));
        for (String s : new String[] {"[horror_events]", "#Включить случайные щелчки", "eventsEnabled = true",
                "#Range: 5 ~ 3600", "eventMinSeconds = 35", "eventMaxSeconds = 120", "[stalker]",
                "trapChance = 0.004", "chestTrapChance = 0.06", "callFollowerCooldown = 150"})
            assertTrue(toml.contains(s), s);
    }

    private static String tags(String out) {
        StringBuilder b = new StringBuilder();
        // Keeps only lines that start with an id and a nightfollower type, sorted as text. Each
        // becomes its type, its first brace-delimited compound (matched lazily to the first
        // closing brace), and the contents of data[...].
        out.lines().filter(l -> l.matches("\\d+ nightfollower:.*")).sorted()
                .forEach(l -> b.append(l.replaceAll("^\\d+ (\\S+) .*?(\\{.*?}) data\\[(.*?)].*", "$1 $2 $3")).append('\n'));
        return b.toString();
    }

    @Test @Order(5)
    void reloadKeepsFollowersAndTraps() {
        Host.run("time night", "tp 4000.5 64 0.5", "spawn nightfollower:bear_trap 4000.5 64 6.5",
                "spawn nightfollower:bone_snare 4000.5 64 0.5", "tick 5",
                "tp 4200.5 64 0.5", "setblock 4203 64 0 glass", "nf glass", "tp 4400.5 64 0.5", "nf hunter",
                "tp 4600.5 40 0.5", "fill 4598 40 -2 4602 41 2 air", "fill 4730 40 -100 4789 41 100 air",
                "fill 4411 40 -100 4470 41 100 air", "fill 4500 40 130 4700 41 189 air",
                "fill 4500 40 -189 4700 41 -130 air", "nf caver");
        // Before the reload: a hunter in mode 7, an observer in mode 8 from the glass scene, a
        // caver with CaverLife 600, the armed bear trap, and the bone snare already triggered by
        // the player standing on it.
        String before = tags(Host.run("entities"));
        for (String s : new String[] {"Mode:7b,Variant:\"HUNTER\"", "Mode:8b,Variant:\"OBSERVER\"",
                "CaverLife:600", "bear_trap {} 0=0, 1=0, 2=0",
                "bone_snare {nfTrapTrigger:1} 0=0, 1=0, 2=1"})
            assertTrue(before.contains(s), s + " in\n" + before);
        Host.run("reload");
        String after = tags(Host.run("entities"));
        // Followers and the armed trap come back as they were; the snapped trap comes back spent.
        assertEquals(before.replace("{nfTrapTrigger:1} 0=0, 1=0, 2=1", "{nfTrapTrigger:1,nfTrapSpent:1b} 0=0, 1=0, 2=2"), after);
        String next = tags(Host.run("tick 1", "entities"));
        // One tick after the reload, the mode-8 observer is in mode 0 and the spent snare has been
        // removed.
        assertTrue(next.contains("Mode:0b,Variant:\"OBSERVER\"") && !next.contains("Mode:8b"), next);
        assertFalse(next.contains("bone_snare"), next);
    }

    @Test @Order(6)
    void savedVariantMissingOrUnknownIsObserver() {
        Host.run("time night", "tp 6000.5 64 0.5", "nf hunter");
        FollowerEntity hunter = Host.server().m_129783_().allEntities().stream()
                .filter(e -> e instanceof FollowerEntity f && f.getVariant() == FollowerEntity.Variant.HUNTER)
                .map(e -> (FollowerEntity) e).findFirst().orElseThrow();
        for (String v : new String[] {"BOGUS", null}) {
            // A fresh tag is saved on each pass, so the bogus value and the removed key are each
            // tried against an otherwise complete hunter tag. Both must load as OBSERVER.
            CompoundTag tag = hunter.saveForReload();
            if (v == null) tag.m_128473_("Variant");
            else tag.m_128359_("Variant", v);
            FollowerEntity copy = NFEntities.NIGHT_FOLLOWER.get().m_20615_(Host.server().m_129783_());
            copy.loadForReload(tag);
            assertEquals(FollowerEntity.Variant.OBSERVER, copy.getVariant(), String.valueOf(v));
        }
    }
}
