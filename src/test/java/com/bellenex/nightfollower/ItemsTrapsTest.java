/*
 * Exercises the trap items, trap entities and snare blocks, the doll, fetish, dread note, hunter
 * mark and spawn egg. Most steps are Host console lines; a few call server and item methods
 * directly. The tests run in @Order and share one player, and fresh gives each test the same
 * starting state: inventory wiped, health 20, effects removed, survival mode, and a teleport to
 * its own x column before the scenario lines run. added pulls a spawned entity's position and id
 * out of the output. bar builds the expected action-bar text from the English language file. frame
 * and changed capture and compare screenshots of the book screen.
 */
package com.bellenex.nightfollower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellenex.nightfollower.entity.FollowerEntity;
import com.bellenex.nightfollower.item.FetishItem;
import com.bellenex.nightfollower.registry.NFItems;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Trap items, trap entities, snare blocks, doll, fetish, dread note, hunter mark, spawn egg. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ItemsTrapsTest {

    /**
     * Returns element 0 of the list these calls yield, so it needs at least one player online.
     * With none, get(0) throws.
     */
    private static ServerPlayer player() {
        return Host.server().m_6846_().m_11314_().get(0);
    }

    /** Empty inventory, full health, no effects, survival, at x 64 0; then the lines. */
    private static String fresh(int x, String... lines) {
        ServerPlayer p = player();
        // Indices 0 through 40 overwrite each of the 41 inventory slots with ItemStack.f_41583_.
        // The same 41 is used as the slot count in fetishCountsInEverySlot.
        for (int i = 0; i < 41; i++) p.m_150109_().m_6836_(i, ItemStack.f_41583_);
        p.m_21153_(20.0F);
        p.m_21219_();
        // The teleport lands on the block centre, x.5 64 0.5, so positions computed later are
        // offsets from there.
        Host.run("gamemode survival", "tp " + x + ".5 64 0.5");
        return Host.run(lines);
    }

    private static void has(String out, String... parts) {
        for (String s : parts) assertTrue(out.contains(s), s + " in:\n" + out);
    }

    /** x, y, z and id of the first "[entity+] id type x y z" of that type. */
    private static double[] added(String out, String type) {
        // The id comes back as the fourth array element, stored as a double, so callers cast it
        // back to int.
        Matcher m = Pattern.compile("\\[entity\\+] (\\d+) " + type + " (\\S+) (\\S+) (\\S+)").matcher(out);
        assertTrue(m.find(), out);
        return new double[] {Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)),
                Double.parseDouble(m.group(4)), Integer.parseInt(m.group(1))};
    }

    private static String bar(String key) {
        // Reads en_us.json from the test classpath on each call and prefixes "[actionbar] ", so
        // the expected text follows the language file. A key that is not in the file makes get
        // return null, and getAsString then throws.
        return "[actionbar] " + JsonParser.parseReader(new InputStreamReader(ItemsTrapsTest.class.getResourceAsStream(
                "/assets/nightfollower/lang/en_us.json"), StandardCharsets.UTF_8)).getAsJsonObject().get(key).getAsString();
    }

    /** Pixels that differ clearly between two frames (the overlay's faint flicker aside). */
    private static int changed(String a, String b) throws Exception {
        // Both images are read from the game directory. Only the first image's width and height
        // are used to bound the loops.
        BufferedImage x = ImageIO.read(Host.gameDir().resolve(a).toFile()), y = ImageIO.read(Host.gameDir().resolve(b).toFile());
        int n = 0;
        for (int i = 0; i < x.getWidth(); i++)
            for (int j = 0; j < x.getHeight(); j++)
                for (int sh = 0; sh < 32; sh += 8)
                    if (Math.abs((x.getRGB(i, j) >>> sh & 255) - (y.getRGB(i, j) >>> sh & 255)) > 24) { n++; break; }
        return n;
    }

    private static String frame(String name) {
        return "frame " + Host.gameDir().resolve(name);
    }

    @Test @Order(1)
    void trapItemsPlaceTheirTrapsAndAreUsedUp() {
        // Using a trap on the top face of the block at y 63 places it at y 64, on the cell centre.
        // The survival placement uses up one snare_trap (2 to 1); the creative placement leaves
        // both cave_snares.
        has(fresh(1000, "give nightfollower:snare_trap 2", "give nightfollower:cave_snare 2", "select 0", "use 1000 63 3 up",
                "select 1", "gamemode creative", "use 1002 63 3 up", "gamemode survival", "player"),
                "nightfollower:bear_trap 1000.5 64.0 3.5", "[sound] minecraft:block.iron_trapdoor.open",
                "nightfollower:bone_snare 1002.5 64.0 3.5", "[sound] minecraft:block.bone_block.fall",
                "0: 1 nightfollower:snare_trap, 1: 2 nightfollower:cave_snare");
    }

    @Test @Order(2)
    void trapItemsRefuseNonSolidBlocksAndMissingHeadroom() {
        String out = fresh(1500, "give nightfollower:snare_trap 4", "select 0",
                "setblock 1500 64 3 minecraft:torch", "use 1500 64 3 up", "use 1502 64 3 up",
                "setblock 1504 64 3 minecraft:stone", "use 1504 63 3 up",
                "setblock 1506 65 3 minecraft:stone", "use 1506 63 3 up", "player");
        // Four refused placements: on a torch, on an air cell, under stone directly above the
        // target, and under stone two blocks above it. None spawns an entity, and all four items
        // stay in the inventory.
        assertEquals(4, Host.count(out, "-> FAIL"), out);
        assertFalse(out.contains("[entity+]"), out);
        has(out, "0: 4 nightfollower:snare_trap");
    }

    @Test @Order(3)
    void bearTrapSnapsHoldsAndGoesAndAmbushesAPlayer() {
        String out = fresh(2000, "time day", "give nightfollower:snare_trap 2", "select 0", "use 2000 63 10 up",
                "spawn minecraft:zombie 2000.5 64 10.5", "tick 4", "entities");
        // The trap's id is kept so its removal can be matched 180 ticks after the snap.
        int trap = (int) added(out, "nightfollower:bear_trap")[3];
        // 6 snap damage through the zombie's armour
        has(out, "[effect] minecraft:slowness 120 3", "[effect] minecraft:darkness 100 0",
                "[sound] minecraft:block.iron_trapdoor.close", "{Health:14.096f}", "anim: main=animation.nf_bear_trap.snap");
        // 100 ticks after the snap, the entity listing marks the trap as last triggered by
        // "nfspend". 80 ticks later, it is removed.
        has(Host.run("tick 100", "entities"), "(last triggered: nfspend)");
        has(Host.run("tick 80"), "[entity-] " + trap + " nightfollower:bear_trap");

        // At night, a player stepping onto a freshly placed trap gets a ScarePacket and the ambush
        // sound.
        has(Host.run("time night", "use 2000 63 20 up", "tp 2000.5 64 20.5", "tick 4"),
                "[packet] ScarePacket -> client", "[sound] nightfollower:nf_ambush");
    }

    @Test @Order(4)
    void boneSnareOnAPlayerBringsTheCaver() {
        String[] fills = new String[9];
        // Nine fills carve a two-block-high air layer at y 40 to 41 over x 2810 to 3190. The
        // strips run along z in steps of 43, and the last one is clipped: i = 0 covers -190 to
        // -148, and i = 8 covers 154 to min(190, 196) = 190.
        for (int i = 0; i < 9; i++)
            fills[i] = "fill 2810 40 " + (-190 + 43 * i) + " 3190 41 " + Math.min(190, -148 + 43 * i) + " minecraft:air";
        fresh(3000, fills);
        double[] c = added(Host.run("time night", "tp 3000.5 40 0.5", "nf caver"), "nightfollower:night_follower");
        double d = Math.hypot(3000.5 - c[0], 0.5 - c[2]);
        // Finds the cell 30 blocks from the caver along the line towards the player. For example,
        // with the caver at z 40.5 straight ahead, d = 40, and tz = floor(40.5 - 40 * 30 / 40) =
        // 10, which is 10 blocks from the player.
        int tx = (int) Math.floor(c[0] + (3000.5 - c[0]) * 30 / d), tz = (int) Math.floor(c[2] + (0.5 - c[2]) * 30 / d);
        String out = Host.run("give nightfollower:cave_snare", "select 0", "use " + tx + " 39 " + tz + " up",
                "tp " + tx + ".5 40 " + tz + ".5", "tick 4");
        has(out, "[effect] nightfollower:paralysis 90 0", "[effect] nightfollower:hallucination 600 0");
        Matcher m = Pattern.compile("\\[sound] nightfollower:nf_stare (\\S+) \\S+ (\\S+)").matcher(out);
        assertTrue(m.find(), out); // the caver comes 10-17 blocks from the player
        // The stare sound must come from within 18 blocks horizontally of the snare cell's centre.
        assertTrue(Math.hypot(Double.parseDouble(m.group(1)) - tx - 0.5, Double.parseDouble(m.group(2)) - tz - 0.5) < 18, out);
    }

    @Test @Order(5)
    void snareBlocksTriggerAndGo() {
        // A zombie on the snare block gets slowness 100 at amplifier 3, plus darkness. After 1 +
        // 139 = 140 ticks the block still shows triggered=true.
        has(fresh(4000, "time day", "setblock 4000 64 5 nightfollower:snare_trap", "spawn minecraft:zombie 4000.5 64 5.5",
                "tick 1", "tick 139", "blocks 4000 64 5 4000 64 5"),
                "[effect] minecraft:slowness 100 3", "[effect] minecraft:darkness 100 0", "snare_trap[triggered=true]");
        // One more tick, 141 in all, removes the block and plays the trap sound.
        has(Host.run("tick 1", "blocks 4000 64 5 4000 64 5"), "[sound] nightfollower:nf_trap", "0 non-air blocks");
        // A player stepping on the same kind of block at night gets the ambush sound and a
        // ScarePacket instead.
        has(Host.run("time night", "setblock 4000 64 20 nightfollower:snare_trap", "tp 4000.5 64 20.5", "tick 1"),
                "[sound] nightfollower:nf_ambush", "[packet] ScarePacket -> client");

        // A player on a cave snare gets paralysis for 90 ticks. The snare block is gone within the
        // following 120 ticks.
        has(fresh(4500, "setblock 4500 64 3 nightfollower:cave_snare", "tp 4500.5 64 3.5", "tick 1", "blocks 4500 64 3 4500 64 3"),
                "cave_snare[triggered=true]", "[effect] nightfollower:paralysis 90 0", "[sound] nightfollower:nf_cave_snare");
        has(Host.run("tick 120", "blocks 4500 64 3 4500 64 3"), "0 non-air blocks");
    }

    @Test @Order(6)
    void dollSummonsAFollowerAtNightAndIsKept() {
        String out = fresh(5000, "time night", "give nightfollower:sacrificial_doll", "select 0", "useitem", "player");
        double[] f = added(out, "nightfollower:night_follower");
        double d = Math.hypot(f[0] - 5000.5, f[2] - 0.5);
        // The summoned follower must land between 15.5 and 28.6 blocks from the player, measured
        // horizontally.
        assertTrue(d >= 15.5 && d <= 28.6, out);
        // The doll is not used up (count 1), and a 1200-tick cooldown appears in the player dump.
        has(out, bar("message.nightfollower.doll_summoned"), "0: 1 nightfollower:sacrificial_doll", "sacrificial_doll 1200t");
    }

    @Test @Order(7)
    void dollCooldownAndMessages() {
        // fresh wipes the inventory but not the item cooldown, so the new doll is refused and
        // nothing spawns.
        String out = fresh(5000, "give nightfollower:sacrificial_doll", "select 0", "useitem");
        assertTrue(out.contains("on cooldown") && !out.contains("[entity+]"), out);
        // After 1200 ticks the cooldown has run out, and this use is answered with the
        // doll_already message.
        has(Host.run("tick 1200", "useitem"), bar("message.nightfollower.doll_already"));
        // At y 200 the refusal is doll_no_room and no cooldown starts; the player is then put back
        // down at y 64.
        out = Host.run("tp 5500.5 200 0.5", "useitem", "player", "tp 5500.5 64 0.5");
        has(out, bar("message.nightfollower.doll_no_room"));
        assertFalse(out.contains("cooldowns:"), out);
        // By day, the doll answers with the night-only message.
        has(Host.run("time day", "useitem"), bar("message.nightfollower.doll_night_only"));
    }

    @Test @Order(8)
    void fetishRefusesSparesAndDrops() {
        // With the fetish carried, nf attack and nf summon are refused with their messages. The
        // snare placed and stepped on still slows the player, and no follower spawns anywhere in
        // the output.
        String out = fresh(6000, "time night", "give nightfollower:night_follower_fetish", "give nightfollower:snare_trap",
                "nf attack", "nf summon", "select 1", "use 6000 63 5 up", "tp 6000.5 64 5.5", "tick 4");
        has(out, "фетиш защищает тебя — он не нападёт", "фетиш держит его на расстоянии", "[effect] minecraft:slowness 120 3");
        assertFalse(out.contains("nightfollower:night_follower "), out);

        int fetish = 0;
        // Spawns twelve followers 3 blocks apart from x 6010. Each is set to 0.5 health, so one
        // attack kills it. Dropped items stay in the world, so the bone count grows by one each
        // kill, and the fetish count read after the last kill is the total over all twelve.
        for (int i = 0; i < 12; i++) {
            int id = (int) added(Host.run("spawn nightfollower:night_follower " + (6010 + 3 * i) + ".5 64 0.5"),
                    "nightfollower:night_follower")[3];
            ((LivingEntity) Host.server().m_129783_().getEntityById(id)).m_21153_(0.5F); // no weapons to kill it quicker
            out = Host.run("attack " + id, "entities");
            has(out, "(dead)");
            assertEquals(i + 1, Host.count(out, "{Item:{id:\"minecraft:bone\""), out);
            fetish = (int) Host.count(out, "night_follower_fetish");
        }
        // At least one fetish drop and fewer than twelve are required over the twelve kills.
        assertTrue(fetish > 0 && fetish < 12, "fetish drops " + fetish);
    }

    @Test @Order(9)
    void fetishCountsInEverySlot() {
        fresh(6500);
        // Each slot in turn holds the only fetish and is then cleared, so isCarrying must be false
        // on the empty inventory and true for every slot, 0 through 40.
        for (int i = 0; i < 41; i++) {
            assertFalse(FetishItem.isCarrying(player()));
            player().m_150109_().m_6836_(i, new ItemStack(NFItems.NIGHT_STALKER_FETISH.get()));
            assertTrue(FetishItem.isCarrying(player()), "slot " + i);
            player().m_150109_().m_6836_(i, ItemStack.f_41583_);
        }
    }

    @Test @Order(10)
    void dreadNoteOpensTheBookAndTurnsPages() throws Exception {
        // Clicking at 273,190 changes more than 100 pixels against the first frame. Clicking at
        // 153,190 gives a frame identical to the first. Exactly three nf_note plays are expected
        // over the whole sequence.
        String out = fresh(6500, "give nightfollower:dread_note", "select 0", "useitem", frame("p1.png"),
                "click 273 190", frame("p2.png"), "click 153 190", frame("p3.png"), "scroll 1", "esc");
        has(out, "[screen] DreadBookScreen", "[screen] none");
        assertEquals(3, Host.count(out, "[sound] play nightfollower:nf_note"), out);
        assertTrue(changed("p1.png", "p2.png") > 100);
        assertEquals(0, changed("p1.png", "p3.png"));
    }

    @Test @Order(11)
    void bookStaysWithinItsPages() throws Exception {
        String out = fresh(6500, "give nightfollower:dread_note", "select 0", "useitem", "scroll -1", "click 153 190");
        // From the first page, scroll -1 and the click at 153,190, plus the eight forward scrolls,
        // must add up to exactly eight note sounds.
        for (int i = 0; i < 8; i++) out += Host.run("scroll 1");
        assertEquals(8, Host.count(out, "nf_note"), out);
        // After that, another forward scroll and a click at 273,190 play no sound and leave the
        // screen unchanged pixel for pixel.
        out = Host.run(frame("a.png"), "scroll 1", "click 273 190", frame("b.png"), "esc");
        assertEquals(0, Host.count(out, "nf_note"), out);
        assertEquals(0, changed("a.png", "b.png"));
    }

    @Test @Order(12)
    void spawnEggSpawnsAFollower() {
        // Used on a block top, the egg spawns the follower on the cell centre above it and uses up
        // one of the two eggs.
        has(fresh(9000, "give nightfollower:night_follower_spawn_egg 2", "select 0", "use 9000 63 3 up", "player"),
                "nightfollower:night_follower 9000.5 64.0 3.5", "0: 1 nightfollower:night_follower_spawn_egg");
    }

    @Test @Order(13)
    void hunterMarkMakesHunters() {
        // The expected Mode byte comes from HUNT's ordinal, so reordering the enum keeps this line
        // in step.
        String hunter = " 64.00 0.50 {Health:90.0f,PersistenceRequired:1b,Mode:" + FollowerEntity.Mode.HUNT.ordinal()
                + "b,Variant:\"HUNTER\"";
        // While the player holds the mark, a follower spawned 10 blocks away comes in as a hunter
        // with 90 health.
        has(fresh(7000, "time night", "give nightfollower:hunter_mark", "spawn nightfollower:night_follower 7010.5 64 0.5",
                "entities"), "7010.50" + hunter);
        // crafting it turns the nearer of two followers
        String observer = " 64.00 0.50 {Health:90.0f,PersistenceRequired:1b,Mode:0b,Variant:\"OBSERVER\"";
        has(fresh(8000, "spawn nightfollower:night_follower 8040.5 64 0.5", "spawn nightfollower:night_follower 8006.5 64 0.5",
                "give minecraft:bone", "give minecraft:redstone", "give minecraft:string", "entities"), "8006.50" + observer);
        // The crafted mark also sets nightfollower_hunter_mark on the player. Of the two
        // followers, only the one at 8006.5, six blocks away, turns hunter and plays the ambush
        // sound; the one at 8040.5 stays observer.
        has(Host.run("craft nightfollower:hunter_mark", "player", "entities"), "nightfollower_hunter_mark:1b",
                "[sound] nightfollower:nf_ambush 8006.5", "8006.50" + hunter, "8040.50" + observer);
    }
}
