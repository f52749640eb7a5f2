package com.bellenex.nightfollower;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * J16-J20: glass invasion, house invasion, hunter, caver, hide-and-seek, on houses and caves built
 * from the console (a tick after each teleport, so the jump is not heard as a step). Timed events are off so no director event takes the follower mid-scene; the
 * first test plays hide-and-seek, so the automatic one stays away for the rest of that game day.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScenariosTest {

    @BeforeAll
    static void boot() {
        Host.boot("[horror_events]", "eventsEnabled = false");
    }

    /** A stone house at x..x+8, z 0..8: door at x+4 z 8, a pane at x+8 y 65 z 4, a bed at x+1; player inside. */
    private static String house(int x, String... more) {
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
        String bed = Host.run("use 1001 64 1", "player");
        assertTrue(bed.contains("[packet] ScarePacket"), bed);
        assertFalse(bed.contains("SLEEPING"), bed);
        String count = Host.run("tick 40");
        assertTrue(Host.count(count, "[packet] ScarePacket") >= 2, count);
        String heard = Host.run("say где ты", "tick 300");
        assertTrue(heard.contains("[sound] nightfollower:nf_speech_hearyou"), heard);
        assertTrue(heard.contains("nightfollower:nf_speech_found"), heard);
        assertTrue(heard.contains("nightfollower:nf_big_scream"), heard);
    }

    @Test
    @Order(2)
    void houseInvadeComesByDoorAndWindowThenSeeksAndTheHiderOutlastsIt() {
        String out = house(2000, "tp 2002.5 64 2.5", "sneak on", "tick 20", "nf houseinvade");
        assertTrue(out.contains("[advancement] nightfollower:nf_door_knock"), out);
        String in = Host.run("tick 700");
        assertTrue(in.contains("minecraft:block.wooden_door.open"), in);
        assertTrue(in.contains("[advancement] nightfollower:nf_glass"), in);
        assertTrue(in.contains("[advancement] nightfollower:nf_invade_seek"), in);
        String end = Host.run("tick 1300", "sneak off");
        assertTrue(end.contains("[advancement] nightfollower:nf_seek_survive"), end);
        assertTrue(end.contains("[entity-]"), end);
    }

    @Test
    @Order(3)
    void glassBreaksThePaneClusterAndComesIn() {
        String none = Host.run("time night", "tp 3100.5 64 0.5", "nf glass");
        assertTrue(none.contains("поблизости нет окна"), none);
        String out = house(3000, "setblock 3008 65 3 minecraft:glass_pane", "nf glass", "entities");
        assertTrue(out.contains("Mode:8b"), out);
        String in = Host.run("tick 150", "blocks 3008 65 3 3008 65 4", "entities");
        assertTrue(in.contains("[sound] nightfollower:nf_glass_smash"), in);
        assertTrue(in.contains("0 non-air blocks"), in);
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
        Host.run("tick 300", "respawn", "tp 4300.5 64 0.5");
        String spawned = Host.run("spawn nightfollower:night_follower 4302.5 64 0.5");
        String id = spawned.replaceAll("(?s).*\\[entity\\+] (\\d+) nightfollower:night_follower.*", "$1");
        String hit = Host.run("attack " + id, "entities");
        assertTrue(hit.contains("Mode:7b,Variant:\"HUNTER\""), hit);
        Host.run("tp 8000.5 64 0.5", "tick 5");
    }

    @Test
    @Order(5)
    void caverComesOnlyUnderground() {
        String open = Host.run("time night", "tp 5000.5 64 0.5", "nf caver");
        assertTrue(open.contains("ты не в пещере"), open);
        String roofed = Host.run("fill 4998 67 -2 5002 67 2 minecraft:oak_planks", "nf caver");
        assertTrue(roofed.contains("ты не в пещере"), roofed);
        // a pocket at y 50 and a ring of tunnels at the edge of the view distance (12 chunks: 162-188 blocks)
        String out = Host.run("fill 4998 50 -2 5002 51 2 minecraft:air",
                "fill 4800 50 -200 4827 51 200 minecraft:air", "fill 5173 50 -200 5200 51 200 minecraft:air",
                "fill 4800 50 -200 5200 51 -173 minecraft:air", "fill 4800 50 173 5200 51 200 minecraft:air",
                "tp 5000.5 50 0.5", "nf caver");
        assertTrue(out.contains("ОН В ПЕЩЕРЕ"), out);
        assertTrue(out.matches("(?s).*\\[entity\\+] \\d+ nightfollower:night_follower.*"), out);
        assertTrue(out.contains("[packet] CaverMusicPacket"), out);
    }

    @Test
    @Order(6)
    void windowNeedsStandSpotsOnBothSidesAndThePanelStaysInItsPlane() {
        String out = house(6000, "fill 6009 64 3 6010 66 5 minecraft:stone", "nf glass");
        assertTrue(out.contains("поблизости нет окна"), out);
        out = Host.run("fill 6009 64 3 6010 66 5 minecraft:air", "fill 6007 64 4 6007 66 4 minecraft:stone", "nf glass");
        assertTrue(out.contains("поблизости нет окна"), out);
        out = Host.run("fill 6007 64 4 6007 66 4 minecraft:air", "setblock 6008 65 3 minecraft:glass_pane",
                "setblock 6009 65 3 minecraft:glass_pane", "nf glass", "tick 150", "blocks 6008 65 3 6009 65 4");
        assertTrue(out.contains("[sound] nightfollower:nf_glass_smash"), out);
        assertTrue(out.contains("6009 65 3 minecraft:glass_pane") && out.contains("1 non-air blocks"), out);
    }

    @Test
    @Order(7)
    void hideAndSeekComesAtMostOnceADay() {
        String today = house(7000, "nf status", "tick 6000");
        assertTrue(today.contains("уже были"), today);
        assertFalse(today.contains("nf_speech_comeout"), today);
        String next = Host.run("time 37000", "tick 6000");
        assertTrue(next.contains("nf_speech_comeout"), next);
    }
}
