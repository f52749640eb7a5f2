// Stand-in host start: the console, the player's hands (verbs) and the command line, one line at a time.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.BlockStateParser;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;
import su.plo.voice.server.StandInVoiceServer;

/**
 * Reads lines, echoes each as "> line", runs the verb it names or else the command dispatcher (a leading '/' is
 * dropped). Errors print "[error] message". Tests call run(line) after Main.boot.
 */
public final class Console {
    private static final double SPAWN_X = 0.5, SPAWN_Y = 64.0, SPAWN_Z = 0.5;
    private static final int MAX_VOLUME = 32768;

    private static MinecraftServer server;
    private static ServerPlayer player;
    private static String playerName = "Player";
    private static CompoundTag savedPlayer;
    private static boolean quit;

    /** A verb's own refusal or bad input. */
    private static final class ConsoleError extends RuntimeException {
        ConsoleError(String message) { super(message, null, false, false); }
    }

    private Console() {}

    public static void runAll(BufferedReader in) throws IOException {
        String line;
        while (!quit && (line = in.readLine()) != null) run(line);
    }

    /** Runs one line; false once `quit` was given. Blank lines and lines starting with # are skipped. */
    public static boolean run(String raw) {
        String line = raw.strip();
        if (line.isEmpty() || line.startsWith("#")) return !quit;
        System.out.println("> " + line);
        try {
            verb(line);
        } catch (CommandSyntaxException | ConsoleError e) {
            HostLog.line("error", e.getMessage());
        } catch (RuntimeException e) {
            HostLog.line("error", e.toString());
            e.printStackTrace();
        }
        System.out.flush();
        return !quit;
    }

    private static void out(String text) {
        System.out.println(text);
    }

    private static void verb(String line) throws CommandSyntaxException {
        String[] a = line.split("\\s+");
        String v = a[0].toLowerCase(Locale.ROOT);
        switch (v) {
            case "tick" -> tick(a.length > 1 ? integer(a[1]) : 1);
            case "time" -> time(arg(a, a.length > 2 && a[1].equalsIgnoreCase("set") ? 2 : 1, "time day|night|<ticks>"));
            case "setblock" -> {
                need(a, 5, "setblock x y z <block>");
                BlockPos pos = pos(a, 1);
                level().m_7731_(pos, state(a[4]), 3);
                out("set " + fmt(pos) + " " + level().m_8055_(pos));
            }
            case "fill" -> fill(a);
            case "blocks" -> blocks(a);
            case "tp" -> tp(a);
            case "look" -> {
                need(a, 3, "look yaw pitch");
                ServerPlayer p = needPlayer();
                p.m_146922_(number(a[1]).floatValue());
                p.m_146926_(number(a[2]).floatValue());
                p.f_20885_ = p.m_146908_();
                out("looking yaw " + p.m_146908_() + " pitch " + p.m_146909_());
            }
            case "give" -> give(a);
            case "select" -> {
                int slot = integer(arg(a, 1, "select <0-8>"));
                if (slot < 0 || slot > 8) throw new ConsoleError("slot must be 0-8");
                Inventory inv = needPlayer().m_150109_();
                inv.f_35977_ = slot;
                // The hotbar slot is picked on the client first.
                LocalPlayer lp = Minecraft.m_91087_().f_91074_;
                if (lp != null) lp.m_150109_().f_35977_ = slot;
                out("selected slot " + slot + ": " + stack(inv.m_36056_()));
            }
            case "sneak" -> {
                boolean on = onOff(arg(a, 1, "sneak on|off"));
                ServerPlayer p = needPlayer();
                p.m_20260_(on);
                // The game turns the held key into the pose on the player's next tick, before any later click of a user lands.
                p.m_36383_();
                out("sneaking " + (on ? "on" : "off") + ", pose " + p.m_20089_());
            }
            case "sprint" -> {
                boolean on = onOff(arg(a, 1, "sprint on|off"));
                needPlayer().m_6858_(on);
                out("sprinting " + (on ? "on" : "off"));
            }
            case "jump" -> {
                ServerPlayer p = needPlayer();
                if (!p.m_20096_()) throw new ConsoleError("not on the ground");
                p.m_6135_();
                out("jumped: vertical speed " + fmt(p.m_20184_().f_82480_));
            }
            case "use" -> use(a);
            case "useitem" -> useItem();
            case "hit" -> hit(a);
            case "break" -> breakBlock(pos(need(a, 4, "break x y z"), 1));
            case "place" -> place(a);
            case "attack" -> attack(a);
            case "interact" -> interact(a);
            case "craft" -> craft(item(arg(a, 1, "craft <item>")));
            case "wake" -> {
                ServerPlayer p = needPlayer();
                if (!p.m_5803_()) throw new ConsoleError("not sleeping");
                p.m_6145_(false, true);
                out("woke up at " + fmt(p.m_20182_()));
            }
            case "say" -> say(line.substring(a[0].length()).strip());
            case "speak" -> out("spoke: " + StandInVoiceServer.get().speak(needPlayer()) + " voice listener(s) on the proximity activation");
            case "key" -> {
                need(a, 3, "key <name> down|up");
                if (a[2].equalsIgnoreCase("down")) Minecraft.m_91087_().keyDown(a[1]);
                else if (a[2].equalsIgnoreCase("up")) Minecraft.m_91087_().keyUp(a[1]);
                else throw new ConsoleError("key <name> down|up");
            }
            case "scroll" -> Minecraft.m_91087_().scroll(number(arg(a, 1, "scroll <delta>")));
            case "click" -> Minecraft.m_91087_().click(number(need(a, 3, "click x y")[1]), number(a[2]));
            case "esc" -> Minecraft.m_91087_().esc();
            case "frame" -> Minecraft.m_91087_().frame(new File(arg(a, 1, "frame <file.png>")));
            case "spawn" -> spawn(a);
            case "entities" -> entities();
            case "player" -> playerInfo();
            case "creative" -> creative();
            case "gamemode" -> { // the player's game mode: creative or survival
                boolean c = arg(a, 1, "gamemode creative|survival").equalsIgnoreCase("creative");
                needPlayer().setCreative(c);
                out("game mode " + (c ? "creative" : "survival"));
            }
            case "reload" -> reload();
            case "logout" -> logout();
            case "login" -> {
                if (player != null) throw new ConsoleError(player.getNameString() + " is already logged in");
                login(server, playerName);
            }
            case "die" -> {
                ServerPlayer p = needPlayer();
                if (!p.m_6084_()) throw new ConsoleError("already dead");
                p.m_6469_(p.m_269291_().genericKill(), Float.MAX_VALUE);
                out("died: health " + p.m_21223_());
            }
            case "respawn" -> respawn();
            case "quit", "stop" -> {
                quit = true;
                out("bye");
            }
            default -> command(line.startsWith("/") ? line.substring(1) : line);
        }
    }

    // ---------------------------------------------------------------- login, logout, respawn

    /** A player joins: made (with their saved data, if any), added to the level and the player list, PlayerLoggedInEvent. */
    public static ServerPlayer login(MinecraftServer srv, String name) {
        server = srv;
        playerName = name;
        ServerLevel level = srv.m_129783_();
        ServerPlayer p = new ServerPlayer(srv, level, name);
        if (savedPlayer != null) p.loadForReload(savedPlayer);
        else p.m_7678_(SPAWN_X, SPAWN_Y, SPAWN_Z, 0.0F, 0.0F);
        player = p;
        level.addEntityInternal(p);
        srv.m_6846_().add(p);
        HostLog.line("chat", name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        // The client joins at once: it gets its level and its copy of the player.
        Minecraft.m_91087_().hostTick();
        return p;
    }

    private static void logout() {
        ServerPlayer p = needPlayer();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        savedPlayer = p.saveForReload();
        server.m_6846_().remove(p);
        p.m_9236_().removeEntityInternal(p);
        p.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        player = null;
        HostLog.line("chat", p.getNameString() + " left the game");
    }

    /** After death: a new player object at the spawn; PlayerEvent.Clone(new, old, wasDeath). */
    private static void respawn() {
        ServerPlayer old = needPlayer();
        if (old.m_6084_()) throw new ConsoleError(old.getNameString() + " is alive");
        ServerLevel level = server.m_129783_();
        level.removeEntityInternal(old);
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        ServerPlayer p = new ServerPlayer(server, level, old.getNameString());
        // The new player always stands at the fixed spawn, while the game uses a set respawn point
        // when there is one. This code copies nothing over from the old player itself; only Clone
        // listeners can, while the game's respawn carries some of the old player's data across.
        p.m_7678_(SPAWN_X, SPAWN_Y, SPAWN_Z, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old, true));
        level.addEntityInternal(p);
        server.m_6846_().replace(old, p);
        player = p;
        Minecraft.m_91087_().hostTick();
        out("respawned at " + fmt(p.m_20182_()) + " (entity " + p.getId() + ")");
    }

    // ---------------------------------------------------------------- world

    private static void tick(int n) {
        if (n < 0) throw new ConsoleError("tick count must be 0 or more");
        for (int i = 0; i < n; i++) server.tickServer();
        out("ticked " + n + ": game time " + level().m_46467_() + ", day time " + level().m_46468_()
                + (level().m_46462_() ? " (night)" : " (day)"));
    }

    private static void time(String what) {
        long t = switch (what.toLowerCase(Locale.ROOT)) {
            case "day" -> 1000L;
            case "noon" -> 6000L;
            case "night" -> 13000L;
            case "midnight" -> 18000L;
            default -> number(what).longValue();
        };
        level().getWorldState().dayTime = t;
        out("day time set to " + t + (level().m_46462_() ? " (night)" : " (day)"));
    }

    private static void fill(String[] a) {
        need(a, 8, "fill x1 y1 z1 x2 y2 z2 <block>");
        BlockPos p1 = pos(a, 1), p2 = pos(a, 4);
        BlockState st = state(a[7]);
        int n = 0;
        for (BlockPos p : box(p1, p2)) {
            level().m_7731_(p, st, 3);
            n++;
        }
        out("filled " + n + " blocks with " + st);
    }

    private static void blocks(String[] a) {
        need(a, 7, "blocks x1 y1 z1 x2 y2 z2");
        int n = 0;
        for (BlockPos p : box(pos(a, 1), pos(a, 4))) {
            BlockState st = level().m_8055_(p);
            if (st.m_60795_()) continue;
            out(fmt(p) + " " + st);
            n++;
        }
        out(n + " non-air blocks");
    }

    private static void tp(String[] a) {
        need(a, 4, "tp x y z [yaw pitch]");
        ServerPlayer p = needPlayer();
        float yaw = a.length > 5 ? number(a[4]).floatValue() : p.m_146908_();
        float pitch = a.length > 5 ? number(a[5]).floatValue() : p.m_146909_();
        p.m_7678_(number(a[1]), number(a[2]), number(a[3]), yaw, pitch);
        p.f_20885_ = yaw;
        p.m_20256_(Vec3.f_82478_);
        p.f_19789_ = 0.0F;
        out("teleported to " + fmt(p.m_20182_()) + " yaw " + yaw + " pitch " + pitch);
    }

    private static void spawn(String[] a) {
        need(a, 5, "spawn <type> x y z [natural|command]");
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id(a[1]));
        if (type == null) throw new ConsoleError("Unknown entity type " + id(a[1]));
        MobSpawnType reason = a.length > 5 && a[5].equalsIgnoreCase("natural") ? MobSpawnType.NATURAL : MobSpawnType.COMMAND;
        BlockPos pos = BlockPos.m_274561_(number(a[2]), number(a[3]), number(a[4]));
        ServerLevel level = level();
        // A natural spawn here checks only the registered placement predicate. The game's natural
        // spawning also weighs things such as distance from players and mob caps.
        if (reason == MobSpawnType.NATURAL && !placementAllows(type, level, pos)) {
            out("spawn " + id(a[1]) + " at " + fmt(pos) + ": refused by its spawn placement rule");
            return;
        }
        Entity e = type.m_20592_(level, null, null, pos, reason, false, false);
        out(e == null ? "spawn " + id(a[1]) + " at " + fmt(pos) + ": cancelled" : "spawned " + e.getId() + " " + id(a[1]) + " (" + reason + ")");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean placementAllows(EntityType<?> type, ServerLevel level, BlockPos pos) {
        SpawnPlacementRegisterEvent.Placement<?> p = SpawnPlacementRegisterEvent.PLACEMENTS.get(type);
        if (p == null) return true;
        return ((SpawnPlacements.SpawnPredicate) p.predicate()).m_217080_((EntityType) type, level, MobSpawnType.NATURAL, pos, level.f_46441_);
    }

    private static void entities() {
        List<Entity> all = level().allEntities();
        for (Entity e : all) {
            String anim = Minecraft.m_91087_().animationOf(e);
            CompoundTag forge = e.getPersistentData();
            out(e.describe() + (forge.m_128456_() ? "" : " forge=" + forge) + (anim.isEmpty() ? "" : " anim: " + anim));
        }
        out(all.size() + " entities");
    }

    /** Every entity saved to NBT and loaded back as a new object of its type (players: their own data round-trips). */
    private static void reload() {
        ServerLevel level = level();
        int n = 0;
        StringJoiner ids = new StringJoiner(", ");
        for (Entity e : level.allEntities()) {
            if (e.isRemoved()) continue;
            CompoundTag tag = e.saveForReload();
            if (e instanceof ServerPlayer p) {
                p.loadForReload(tag);
                continue;
            }
            Entity copy = e.m_6095_().m_20615_(level);
            if (copy == null) continue;
            copy.loadForReload(tag);
            level.removeEntityInternal(e);
            e.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
            level.addEntityInternal(copy);
            ids.add(e.getId() + "->" + copy.getId());
            n++;
        }
        out("reloaded " + n + " entities" + (n > 0 ? " (" + ids + ")" : ""));
    }

    // ---------------------------------------------------------------- the player's hands

    private static void give(String[] a) {
        Item item = item(arg(a, 1, "give <item> [count]"));
        int count = a.length > 2 ? integer(a[2]) : 1;
        if (count < 1) throw new ConsoleError("count must be 1 or more");
        ServerPlayer p = needPlayer();
        int left = count;
        while (left > 0) {
            int n = Math.min(left, Math.max(1, item.m_41459_()));
            ItemStack st = new ItemStack(item, n);
            p.m_150109_().m_36054_(st);
            if (!st.m_41619_()) p.m_36176_(st, false);
            left -= n;
        }
        out("gave " + count + " " + ForgeRegistries.ITEMS.getKey(item));
    }

    /** Right-click on a block: RightClickBlock, then the block's use (unless sneaking with an item), then the held item's useOn. */
    private static void use(String[] a) {
        need(a, 4, "use x y z [face]");
        ServerPlayer p = needPlayer();
        BlockPos pos = pos(a, 1);
        Direction face = a.length > 4 ? direction(a[4]) : Direction.UP;
        ServerLevel level = level();
        // Only the main hand is tried. The game's right-click goes on to the off hand when the
        // main hand does nothing.
        InteractionHand hand = InteractionHand.MAIN_HAND;
        Vec3 at = new Vec3(pos.m_123341_() + 0.5 + face.m_122429_() * 0.5, pos.m_123342_() + 0.5 + face.m_122430_() * 0.5,
                pos.m_123343_() + 0.5 + face.m_122431_() * 0.5);
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        String where = "use " + fmt(pos) + " " + face.name().toLowerCase(Locale.ROOT) + " (" + level.m_8055_(pos) + ")";
        PlayerInteractEvent.RightClickBlock ev = new PlayerInteractEvent.RightClickBlock(p, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(ev)) {
            out(where + ": cancelled by an event -> " + ev.getCancellationResult());
            return;
        }
        ItemStack held = p.m_21120_(hand);
        boolean skipBlock = p.m_6144_() && !(p.m_21205_().m_41619_() && p.m_21206_().m_41619_());
        if (ev.getUseBlock() == Event.Result.ALLOW || (ev.getUseBlock() != Event.Result.DENY && !skipBlock)) {
            BlockState st = level.m_8055_(pos);
            InteractionResult r = st.m_60734_().useInternal(st, level, pos, p, hand);
            if (r.m_19077_()) {
                out(where + ": block -> " + r);
                return;
            }
        }
        // The held item's useOn runs here even while the item is on cooldown. The game skips this
        // step during a cooldown unless the event's useItem is ALLOW.
        if (ev.getUseItem() == Event.Result.ALLOW || (!held.m_41619_() && ev.getUseItem() != Event.Result.DENY)) {
            int count = held.m_41613_();
            ResourceLocation item = ForgeRegistries.ITEMS.getKey(held.m_41720_());
            InteractionResult r = held.m_41661_(new UseOnContext(p, hand, hit));
            if (p.m_7500_()) held.m_41764_(count);
            out(where + ": " + item + " -> " + r);
            return;
        }
        out(where + ": nothing happened");
    }

    /** Right-click in the air: the client side, then the server side (cooldown, RightClickItem, the item's use). */
    private static void useItem() {
        ServerPlayer p = needPlayer();
        // Only the main hand is used, while the game tries the off hand too when the main hand's
        // use passes.
        InteractionHand hand = InteractionHand.MAIN_HAND;
        Minecraft mc = Minecraft.m_91087_();
        String client = "no client player";
        String held = stack(p.m_21120_(hand));
        LocalPlayer lp = mc.f_91074_;
        if (lp != null && mc.f_91073_ != null) {
            lp.syncFrom(p);
            client = useItemOn(mc.f_91073_, lp, hand);
        }
        String srv = useItemOn(level(), p, hand);
        out("useitem " + held + ": client " + client + ", server " + srv);
    }

    private static String useItemOn(Level level, net.minecraft.world.entity.player.Player p, InteractionHand hand) {
        ItemStack held = p.m_21120_(hand);
        if (held.m_41619_()) return "empty hand";
        if (p.m_36335_().m_41519_(held.m_41720_())) return "on cooldown";
        PlayerInteractEvent.RightClickItem ev = new PlayerInteractEvent.RightClickItem(p, hand);
        if (MinecraftForge.EVENT_BUS.post(ev)) return "cancelled by an event -> " + ev.getCancellationResult();
        int count = held.m_41613_();
        InteractionResultHolder<ItemStack> r = held.m_41682_(level, p, hand);
        ItemStack after = r.m_19095_();
        if (p.m_7500_() && after == held) after.m_41764_(count);
        if (after != held || after.m_41619_()) p.m_21008_(hand, after.m_41619_() ? ItemStack.f_41583_ : after);
        return String.valueOf(r.m_19089_());
    }

    private static void hit(String[] a) {
        need(a, 4, "hit x y z");
        ServerPlayer p = needPlayer();
        BlockPos pos = pos(a, 1);
        BlockState st = level().m_8055_(pos);
        // The event always carries the up face here, while in the game it carries the face that
        // was actually hit.
        PlayerInteractEvent.LeftClickBlock ev = new PlayerInteractEvent.LeftClickBlock(p, pos, Direction.UP,
                PlayerInteractEvent.LeftClickBlock.Action.START);
        if (MinecraftForge.EVENT_BUS.post(ev)) {
            out("hit " + fmt(pos) + " (" + st + "): cancelled by an event, now " + level().m_8055_(pos));
            return;
        }
        if (p.m_7500_()) {
            breakBlock(pos);
            return;
        }
        out("hit " + fmt(pos) + ": " + st);
    }

    private static void breakBlock(BlockPos pos) {
        ServerPlayer p = needPlayer();
        ServerLevel level = level();
        BlockState st = level.m_8055_(pos);
        if (st.m_60795_()) throw new ConsoleError("nothing to break at " + fmt(pos));
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, st, p))) {
            out("break " + fmt(pos) + " (" + st + "): cancelled by an event");
            return;
        }
        // A non-creative break always asks for drops here, with no check of the held tool. The
        // game's player block breaking only drops when the tool can harvest the block.
        level.destroyBlock(pos, !p.m_7500_());
        out("broke " + fmt(pos) + " (" + st + "), now " + level.m_8055_(pos));
    }

    private static void place(String[] a) {
        need(a, 5, "place x y z <block>");
        ServerPlayer p = needPlayer();
        ServerLevel level = level();
        BlockPos pos = pos(a, 1);
        BlockState st = state(a[4]);
        BlockSnapshot snap = BlockSnapshot.create(level, pos);
        level.m_7731_(pos, st, 3);
        // The block below always stands in as the placed-against state, while in the game it is
        // the block whose face was clicked.
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snap, level.m_8055_(pos.m_7495_()), p))) {
            snap.restore();
            out("place " + fmt(pos) + " " + st + ": cancelled by an event");
            return;
        }
        out("placed " + fmt(pos) + " " + level.m_8055_(pos));
    }

    private static void attack(String[] a) {
        Entity target = entity(arg(a, 1, "attack <entity id>"));
        String before = target instanceof LivingEntity le ? " health " + le.m_21223_() : "";
        needPlayer().m_5706_(target);
        String after = target instanceof LivingEntity le ? " -> " + le.m_21223_() : "";
        out("attacked " + target.getId() + " " + Level.typeId(target) + before + after + (target.m_6084_() ? "" : " (dead)"));
    }

    /** Right-click on an entity: EntityInteractSpecific, then EntityInteract, then the entity's interact. */
    private static void interact(String[] a) {
        Entity target = entity(arg(a, 1, "interact <entity id>"));
        ServerPlayer p = needPlayer();
        InteractionHand hand = InteractionHand.MAIN_HAND;
        String what = "interact " + target.getId() + " " + Level.typeId(target);
        PlayerInteractEvent.EntityInteractSpecific at = new PlayerInteractEvent.EntityInteractSpecific(p, hand, target,
                new Vec3(0.0, target.m_20206_() / 2.0, 0.0));
        if (MinecraftForge.EVENT_BUS.post(at)) {
            out(what + ": cancelled by an event (EntityInteractSpecific) -> " + at.getCancellationResult());
            return;
        }
        PlayerInteractEvent.EntityInteract ev = new PlayerInteractEvent.EntityInteract(p, hand, target);
        if (MinecraftForge.EVENT_BUS.post(ev)) {
            out(what + ": cancelled by an event (EntityInteract) -> " + ev.getCancellationResult());
            return;
        }
        out(what + ": " + p.m_36157_(target, hand));
    }

    /** A shapeless recipe making the item: ItemCraftedEvent, its ingredients taken from the inventory, the result given. */
    private static void craft(Item wanted) {
        ServerPlayer p = needPlayer();
        Inventory inv = p.m_150109_();
        Main.Recipe recipe = null;
        List<Integer> slots = null;
        for (Main.Recipe r : Main.RECIPES) {
            if (r.result() != wanted) continue;
            recipe = r;
            slots = findIngredients(inv, r);
            if (slots != null) break;
        }
        if (recipe == null) throw new ConsoleError("no recipe makes " + ForgeRegistries.ITEMS.getKey(wanted));
        if (slots == null) throw new ConsoleError("missing ingredients for " + recipe.id() + ": " + names(recipe));
        ItemStack result = new ItemStack(recipe.result(), recipe.count());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, result));
        // Each ingredient slot loses one item and nothing is left behind. Game crafting returns
        // remainders, such as the empty bucket of a milk bucket.
        for (int s : slots) inv.m_8020_(s).m_41774_(1);
        for (int s : slots) if (inv.m_8020_(s).m_41619_()) inv.m_6836_(s, ItemStack.f_41583_);
        ItemStack give = result.m_41777_();
        inv.m_36054_(give);
        if (!give.m_41619_()) p.m_36176_(give, false);
        out("crafted " + stack(result) + " (" + recipe.id() + ")");
    }

    private static List<Integer> findIngredients(Inventory inv, Main.Recipe r) {
        int[] used = new int[inv.m_6643_()];
        List<Integer> slots = new ArrayList<>();
        for (List<Item> any : r.ingredients()) {
            int found = -1;
            for (int s = 0; s < inv.m_6643_() && found < 0; s++) {
                ItemStack st = inv.m_8020_(s);
                if (!st.m_41619_() && any.contains(st.m_41720_()) && st.m_41613_() > used[s]) found = s;
            }
            if (found < 0) return null;
            used[found]++;
            slots.add(found);
        }
        return slots;
    }

    private static String names(Main.Recipe r) {
        StringJoiner j = new StringJoiner(", ");
        for (List<Item> any : r.ingredients()) {
            StringJoiner alt = new StringJoiner("|");
            for (Item i : any) alt.add(String.valueOf(ForgeRegistries.ITEMS.getKey(i)));
            j.add(alt.toString());
        }
        return j.toString();
    }

    private static void say(String text) {
        if (text.isEmpty()) throw new ConsoleError("say <text>");
        ServerPlayer p = needPlayer();
        ServerChatEvent ev = new ServerChatEvent(p, text, Component.m_237113_("<" + p.getNameString() + "> " + text));
        if (MinecraftForge.EVENT_BUS.post(ev)) {
            out("chat cancelled by an event");
            return;
        }
        HostLog.line("chat", ev.getMessage().getString());
    }

    private static void command(String cmd) throws CommandSyntaxException {
        ServerLevel level = level();
        // Commands run at permission level 4 here, for the player too, while the game gives a
        // player only their operator level.
        CommandSourceStack src = player != null ? new CommandSourceStack(server, level, player, 4, player.getNameString())
                : new CommandSourceStack(server, level, null, 4, "Server");
        int r = server.m_129892_().m_82094_().execute(cmd, src);
        out("command result " + r);
    }

    // ---------------------------------------------------------------- reports

    private static void playerInfo() {
        ServerPlayer p = needPlayer();
        out(String.format(Locale.ROOT, "player %s (entity %d) at %.2f %.2f %.2f yaw %.1f pitch %.1f, health %.1f/%.1f, pose %s%s%s%s%s%s",
                p.getNameString(), p.getId(), p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_(),
                p.m_21223_(), p.m_21233_(), p.m_20089_(), p.m_6144_() ? ", sneaking" : "", p.m_20142_() ? ", sprinting" : "",
                p.m_5803_() ? ", sleeping at " + fmt(p.m_21257_().get()) : "", p.m_20096_() ? ", on ground" : ", in the air",
                p.m_7500_() ? ", creative" : "", p.m_6084_() ? "" : ", DEAD"));
        StringJoiner fx = new StringJoiner(", ");
        for (MobEffectInstance e : p.m_21220_())
            fx.add(ForgeRegistries.MOB_EFFECTS.getKey(e.m_19544_()) + " " + e.m_19557_() + "t amp " + e.m_19564_());
        out("effects: " + (fx.length() == 0 ? "none" : fx));
        StringJoiner mods = new StringJoiner(", ", " (modifiers: ", ")").setEmptyValue("");
        for (var m : p.m_21051_(Attributes.f_22279_).m_22122_()) mods.add(m.m_22214_() + " " + m.m_22218_() + " " + m.m_22217_());
        out(String.format(Locale.ROOT, "movement speed: %.4f", p.m_21133_(Attributes.f_22279_)) + mods);
        Inventory inv = p.m_150109_();
        StringJoiner items = new StringJoiner(", ");
        for (int i = 0; i < inv.m_6643_(); i++) if (!inv.m_8020_(i).m_41619_()) items.add(i + ": " + stack(inv.m_8020_(i)));
        out("inventory (selected " + inv.f_35977_ + "): " + (items.length() == 0 ? "empty" : items));
        Map<Item, Integer> cds = p.m_36335_().remaining();
        if (!cds.isEmpty()) {
            StringJoiner j = new StringJoiner(", ");
            cds.forEach((i, t) -> j.add(ForgeRegistries.ITEMS.getKey(i) + " " + t + "t"));
            out("cooldowns: " + j);
        }
        out("persistent data: " + p.getPersistentData());
        StringJoiner adv = new StringJoiner(", ");
        p.m_8960_().completed().forEach(x -> adv.add(String.valueOf(x.m_138327_())));
        out("advancements: " + (adv.length() == 0 ? "none" : adv));
        out("gamma: " + Minecraft.m_91087_().f_91066_.m_231927_().m_231551_());
    }

    private static void creative() {
        int n = 0;
        for (Map.Entry<ResourceKey<CreativeModeTab>, List<ItemStack>> e : Main.CREATIVE.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            StringJoiner j = new StringJoiner(", ");
            for (ItemStack s : e.getValue()) j.add(String.valueOf(ForgeRegistries.ITEMS.getKey(s.m_41720_())));
            out("tab " + e.getKey().m_135782_() + ": " + j);
            n++;
        }
        if (n == 0) out("no creative tab got any item");
    }

    // ---------------------------------------------------------------- parsing helpers

    private static ServerLevel level() { return server.m_129783_(); }

    private static ServerPlayer needPlayer() {
        if (player == null) throw new ConsoleError("no player is logged in");
        return player;
    }

    private static String[] need(String[] a, int n, String usage) {
        if (a.length < n) throw new ConsoleError("usage: " + usage);
        return a;
    }

    private static String arg(String[] a, int i, String usage) { return need(a, i + 1, usage)[i]; }

    private static int integer(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new ConsoleError("not a whole number: " + s);
        }
    }

    private static Double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new ConsoleError("not a number: " + s);
        }
    }

    private static boolean onOff(String s) {
        if (s.equalsIgnoreCase("on") || s.equalsIgnoreCase("true")) return true;
        if (s.equalsIgnoreCase("off") || s.equalsIgnoreCase("false")) return false;
        throw new ConsoleError("expected on or off, got " + s);
    }

    private static BlockPos pos(String[] a, int i) {
        return BlockPos.m_274561_(number(a[i]), number(a[i + 1]), number(a[i + 2]));
    }

    private static List<BlockPos> box(BlockPos p1, BlockPos p2) {
        int x0 = Math.min(p1.m_123341_(), p2.m_123341_()), x1 = Math.max(p1.m_123341_(), p2.m_123341_());
        int y0 = Math.min(p1.m_123342_(), p2.m_123342_()), y1 = Math.max(p1.m_123342_(), p2.m_123342_());
        int z0 = Math.min(p1.m_123343_(), p2.m_123343_()), z1 = Math.max(p1.m_123343_(), p2.m_123343_());
        long vol = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
        if (vol > MAX_VOLUME) throw new ConsoleError("too many blocks in the area (" + vol + " > " + MAX_VOLUME + ")");
        List<BlockPos> out = new ArrayList<>();
        for (int y = y0; y <= y1; y++)
            for (int z = z0; z <= z1; z++)
                for (int x = x0; x <= x1; x++) out.add(new BlockPos(x, y, z));
        return out;
    }

    private static BlockState state(String s) {
        try {
            return BlockStateParser.parse(s);
        } catch (IllegalArgumentException e) {
            throw new ConsoleError(e.getMessage());
        }
    }

    private static Direction direction(String s) {
        try {
            return Direction.valueOf(s.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new ConsoleError("face must be up, down, north, south, east or west");
        }
    }

    private static ResourceLocation id(String s) { return s.contains(":") ? new ResourceLocation(s) : new ResourceLocation("minecraft", s); }

    private static Item item(String s) {
        Item item = ForgeRegistries.ITEMS.getValue(id(s));
        if (item == null) throw new ConsoleError("Unknown item " + id(s));
        return item;
    }

    private static Entity entity(String s) {
        Entity e = level().getEntityById(integer(s));
        if (e == null) throw new ConsoleError("no entity with id " + s);
        return e;
    }

    private static String stack(ItemStack s) {
        return s.m_41619_() ? "empty" : s.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(s.m_41720_());
    }

    private static String fmt(BlockPos p) { return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_(); }

    private static String fmt(Vec3 v) { return fmt(v.f_82479_) + " " + fmt(v.f_82480_) + " " + fmt(v.f_82481_); }

    private static String fmt(double d) { return String.format(Locale.ROOT, "%.2f", d); }
}
