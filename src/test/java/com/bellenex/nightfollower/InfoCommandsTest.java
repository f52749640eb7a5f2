/*
 * Drives the nf info commands and the paralysis and hallucination effects by sending console lines
 * through Host.run and checking the returned output text for expected fragments and counts. The
 * tests run in @Order sequence against one shared world and player, so state one test leaves
 * behind can carry into the next: time of day, attention, position and active effects. Each test
 * that builds or spawns things first teleports to its own x column (1000, 2000, 3000, ...) so its
 * blocks and entities stay apart. The has helper fails on the first missing fragment and prints
 * the whole output with it.
 */
package com.bellenex.nightfollower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The info commands (help, status, attention, noise) and the two effects (paralysis, hallucinations). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InfoCommandsTest {

    /**
     * Checks each fragment with contains and stops at the first one missing; the message names
     * that fragment and the full output. With no fragments it passes.
     */
    private static void has(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), p + " missing in:\n" + out);
    }

    @Test @Order(1)
    void helpPrintsTheEighteenCommandLines() {
        String out = Host.run("nf help");
        // Eighteen bullet lines are expected, so adding or removing a help line for an nf
        // subcommand changes this number.
        assertEquals(18, Host.count(out, "[chat] • "), out);
        has(out, "• hideandseek ", "• status ", "command result 1");
    }

    @Test @Order(2)
    void statusFollowsTheWorld() {
        // Setting attention to 0 before status clears whatever earlier runs left, so the "0/5"
        // line holds. By day, status prints one "проверка условий" header and eight bullet lines.
        String day = Host.run("time day", "tp 1000.5 64 0.5", "nf attention 0", "nf status");
        assertEquals(1, Host.count(day, "проверка условий"), day);
        assertEquals(8, Host.count(day, "[chat] • "), day);
        has(day, "Ночь: нет", "Ты в доме: нет — над головой видно небо", "Дверь рядом: не найдена",
                "Фетиш в инвентаре: нет", "Он рядом: не видно", "Внимание наблюдателя: 0/5", "Взгляд за ночь: 0/20");
        // Builds a plank box from 996 to 1004 and hollows 997 to 1003, which gives a roofed room.
        // A north-facing door sits in the wall at z -4 and glass at x 1004, and a follower is
        // spawned inside. The fetish and attention 2 feed the other status lines.
        String night = Host.run("time night",
                "fill 996 63 -4 1004 67 4 oak_planks", "fill 997 64 -3 1003 66 3 air",
                "setblock 1000 64 -4 oak_door[half=lower,facing=north]",
                "setblock 1000 65 -4 oak_door[half=upper,facing=north]", "setblock 1004 65 0 glass",
                "spawn nightfollower:night_follower 1002 64 2", "give nightfollower:night_follower_fetish",
                "nf attention 2", "nf status");
        assertEquals(8, Host.count(night, "[chat] • "), night);
        has(night, "Ночь: да", "Ты в доме: да", "Дверь рядом: есть (в радиусе 16)", "Фетиш в инвентаре: да",
                "Он рядом: 1 шт. — сталкер-наблюдатель", "Внимание наблюдателя: 2/5", "Прятки сегодня: ещё могу сыграть");
        // Returns the world to day so the tests that follow do not start at night.
        Host.run("time day");
    }

    @Test @Order(3)
    void attentionShowsAndSets() {
        String out = Host.run("nf attention 0", "nf attention", "nf attention 3", "nf attention");
        has(out, "Внимание: 0/5", "Внимание установлено: 3/5", "Внимание: 3/5. Взгляд за ночь: 0/20 сек");
    }

    @Test @Order(4)
    void noiseShowsSetsAndDecays() {
        // Standing still first lets any footstep noise of earlier teleports fade out.
        Host.run("tick 200");
        // Noise set to 4 reads 0.8 after 40 ticks. The expected decimals therefore fix a fall of
        // 3.2 over those 40 ticks, and changing the decay rate breaks this line.
        String out = Host.run("nf noise 4", "nf noise", "tick 40", "nf noise");
        has(out, "Шум подтянут до 4 — В ПРЯТКАХ", "Твой шум: 4.0 ", "Твой шум: 0.8 ");
    }

    @Test @Order(5)
    void paralysisCancelsActionsUntilItEnds() {
        String setup = Host.run("time day", "tp 2000.5 64 0.5", "spawn minecraft:zombie 2003 64 0.5", "select 0", "tick 3");
        // The zombie's entity id is taken from its spawn line so that the interact command below
        // can name it.
        Matcher m = Pattern.compile("spawned (\\d+) minecraft:zombie").matcher(setup);
        assertTrue(m.find(), setup);
        String id = m.group(1);
        // The single tick lets the effect take hold before the actions. Each action is then
        // expected to be refused: the jump gets vertical speed 0, and esc, interact and hit are
        // cancelled by an event.
        String on = Host.run("nf paralysis", "tick 1", "jump", "useitem", "esc", "interact " + id, "hit 2000 63 1", "player");
        has(on, "[effect] nightfollower:paralysis 110 0", "[packet] HeartbeatPacket -> client",
                "jumped: vertical speed 0.00", "server cancelled by an event",
                "interact " + id + " minecraft:zombie: cancelled by an event",
                "hit 2000 63 1 (minecraft:grass_block): cancelled by an event", "movement speed: 0.0000");
        // 110 ticks matches the duration in the "[effect] ... paralysis 110" line. Once the effect
        // ends, jump speed is back to 0.42 and movement speed to 0.1.
        String off = Host.run("tick 110", "jump", "tick 20", "hit 2000 63 1", "player");
        has(off, "[effect] - nightfollower:paralysis", "jumped: vertical speed 0.42", "hit 2000 63 1: minecraft:grass_block",
                "movement speed: 0.1000");
    }

    @Test @Order(6)
    void hallucinationsBringPhantomsThatVanish() {
        String out = Host.run("time day", "tp 3000.5 64 0.5", "tick 3", "nf hallucinations");
        has(out, "[effect] nightfollower:hallucination 600 0", "30 секунд галлюцинаций");
        Pattern spawn = Pattern.compile("\\[entity\\+] (\\d+) minecraft:(\\w+) (\\S+) (\\S+) (\\S+)");
        String monster = null;
        // Waits up to five times 120 ticks, the effect's 600 ticks, for the first phantom spawn
        // line. On a match the loop ends and the phantom's checks run once.
        for (int i = 0; i < 5 && monster == null; i++) {
            Matcher m = spawn.matcher(Host.run("tick 120"));
            if (m.find()) {
                monster = m.group(1);
                // Group 3 is the phantom's x and group 5 its z. Moving 2 blocks along +x from it
                // must make it vanish within 2 ticks, with the vanish sound.
                String near = Host.run("entities", "tp " + (Double.parseDouble(m.group(3)) + 2) + " 64 " + m.group(5), "tick 2");
                has(near, monster + " minecraft:" + m.group(2), "nightfollower_phantom_until", "[entity-] " + monster,
                        "[sound] nightfollower:nf_vanish");
            }
        }
        assertNotNull(monster, "no phantom monster in 600 ticks");
        // past the effect's end (600 ticks) and the longest phantom life (519 ticks) after it
        String end = Host.run("tick 1000", "entities", "blocks 2960 64 -40 3040 67 40");
        // Zero non-air blocks over the 80 by 4 by 80 area around the start shows that any phantom
        // blocks the effect placed are gone as well.
        has(end, "[effect] - nightfollower:hallucination", "0 non-air blocks");
        assertFalse(end.contains("nightfollower_phantom_until"), end);
    }

    @Test @Order(7)
    void paralysisModifierIsAddedOnceAndRemoved() {
        String on = Host.run("tp 4000.5 64 0.5", "nf paralysis", "tick 50", "nf paralysis", "tick 50", "player");
        // Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
        // number of times the modifier appears. Two casts 50 ticks apart must still leave exactly
        // one modifier.
        assertEquals(1, on.split("nightfollower_paralysis -1.0 MULTIPLY_TOTAL", -1).length - 1, on);
        // The second cast came 50 ticks before this point, and 50 + 61 = 111 ticks is past its
        // 110-tick length, so the modifier must be gone.
        String off = Host.run("tick 61", "player");
        has(off, "movement speed: 0.1000");
        assertFalse(off.contains("nightfollower_paralysis"), off);
    }

    @Test @Order(8)
    void phantomBlockVanishesOnHitAndTouch() {
        String hit = Host.run("tp 5000.5 64 0.5", "setblock 5003 64 0 nightfollower:phantom", "hit 5003 64 0");
        // The hit itself is cancelled, yet the block turns to air, and the vanish sound plays at
        // the block's centre.
        has(hit, "[sound] nightfollower:nf_vanish 5003.5 64.5 0.5", "cancelled by an event, now minecraft:air");
        // Teleporting into the phantom block's own cell and waiting one tick counts as a touch.
        String touch = Host.run("setblock 5000 64 3 nightfollower:phantom", "tp 5000.5 64 3.5", "tick 1", "blocks 5000 64 3 5000 64 3");
        has(touch, "[sound] nightfollower:nf_vanish 5000.5 64.5 3.5", "0 non-air blocks");
    }

    @Test @Order(9)
    void valuesPastTheRangeAreRefusedBySyntax() {
        // The parser refuses 9 and 13 against the maximums of 5 and 12, so the attention of 1 set
        // first is still in place.
        String out = Host.run("nf attention 1", "nf attention 9", "nf noise 13", "nf attention");
        has(out, "[error] Integer must not be more than 5, found 9", "[error] Integer must not be more than 12, found 13",
                "Внимание: 1/5");
        // A refused value must come back as a plain error line, with no exception name and no
        // stack-frame lines.
        assertFalse(out.contains("Exception") || out.contains("\tat "), out);
    }
}
