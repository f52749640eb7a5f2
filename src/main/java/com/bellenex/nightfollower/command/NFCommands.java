/*
 * Registers the /nf command tree and implements each subcommand as a private handler that resolves
 * the executing player, checks preconditions, and hands the work to HorrorDirector,
 * FollowerEntity, NFEffects or NoiseSystem. Most scene calls return a String that is null on
 * success or the reason for failure. Handlers turn that into chat output through ok or fail, which
 * return 1 or 0 as the command result. The status handler gathers several condition checks into a
 * multi-line report built with the line helper.
 */
package com.bellenex.nightfollower.command;

import com.bellenex.nightfollower.effect.NFEffects;
import com.bellenex.nightfollower.entity.FollowerEntity;
import com.bellenex.nightfollower.event.HorrorDirector;
import com.bellenex.nightfollower.event.NoiseSystem;
import com.bellenex.nightfollower.item.FetishItem;
import com.bellenex.nightfollower.network.HeartbeatPacket;
import com.bellenex.nightfollower.network.NFNetwork;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Holds only static members; the private constructor prevents instances.
 */
public final class NFCommands {
    private NFCommands() {}

    /**
     * Builds one literal tree under nf. Because attention and noise take optional integer
     * arguments with bounds 0..5 and 0..12, brigadier rejects values outside those ranges before
     * setAttention or setNoise run. Without an argument, the same literals show the current value
     * instead.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent e) {
        // Все подкоманды /nf доступны с уровнем прав 2.
        e.getDispatcher().register(Commands.m_82127_("nf").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("help").executes(c -> helpList(c.getSource())))
                .then(Commands.m_82127_("hideandseek").executes(c -> startHideSeek(c.getSource())))
                .then(Commands.m_82127_("attack").executes(c -> startAttack(c.getSource())))
                .then(Commands.m_82127_("hunter").executes(c -> startHunter(c.getSource())))
                .then(Commands.m_82127_("caver").executes(c -> startCaver(c.getSource())))
                .then(Commands.m_82127_("paralysis").executes(c -> tryParalysis(c.getSource())))
                .then(Commands.m_82127_("hallucinations").executes(c -> tryHallucination(c.getSource())))
                .then(Commands.m_82127_("knock").executes(c -> runEvent(c.getSource(), "knock")))
                .then(Commands.m_82127_("glass").executes(c -> runEvent(c.getSource(), "glass")))
                .then(Commands.m_82127_("houseinvade").executes(c -> startHouseInvade(c.getSource())))
                .then(Commands.m_82127_("behindyou").executes(c -> startBehindYou(c.getSource())))
                .then(Commands.m_82127_("behind").executes(c -> runEvent(c.getSource(), "behind")))
                .then(Commands.m_82127_("decoy").executes(c -> runEvent(c.getSource(), "decoy")))
                .then(Commands.m_82127_("blackout").executes(c -> runEvent(c.getSource(), "blackout")))
                .then(Commands.m_82127_("summon").executes(c -> summonWatcher(c.getSource())))
                .then(Commands.m_82127_("gaze").executes(c -> startGaze(c.getSource())))
                .then(Commands.m_82127_("attention")
                        .executes(c -> showAttention(c.getSource()))
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 5))
                                .executes(c -> setAttention(c.getSource(),
                                        IntegerArgumentType.getInteger(c, "level")))))
                .then(Commands.m_82127_("noise")
                        .executes(c -> showNoise(c.getSource()))
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, 12))
                                .executes(c -> setNoise(c.getSource(),
                                        IntegerArgumentType.getInteger(c, "value")))))
                .then(Commands.m_82127_("status").executes(c -> showStatus(c.getSource())))
        );
    }

    /** /nf help — короткий список команд. */
    private static int helpList(CommandSourceStack src) {
        // The names are padded to a common width so the dashes line up in the list.
        String[] lines = {
                "hideandseek          — запустить прятки прямо сейчас",
                "attack               — он выскакивает из темноты и бросается",
                "hunter               — превратить его в ОХОТНИКА (погоня до конца)",
                "caver                — пещерный сталкер (только в пещере)",
                "knock                — стук в дверь",
                "glass                — стук по окну и разбитое стекло",
                "houseinvade          — ДОМ: дверь-поклон, окно, влезание и 60 сек пряток внутри",
                "behind               — он за спиной",
                "behindyou            — БЕХАЙНД Ю: голос и он выглядывает за деревом за спиной (день и ночь)",
                "decoy                — «овца», которая на самом деле он",
                "blackout             — свет умирает (гаснут факелы и фонари)",
                "summon               — он приходит и стоит, глядя на тебя",
                "gaze                 — ритуал «взгляд» с наблюдателем (только ночь)",
                "attention            — показать внимание (0-5) / attention <0-5> поставить",
                "noise                — показать шум (0-12) / noise <0-12> поставить",
                "paralysis            — тест оцепенения (5 сек)",
                "hallucinations       — тест галлюцинаций (30 сек)",
                "status               — диагностика условий"
        };
        // Each entry is sent as a separate chat line with a bullet prefix rather than one joined
        // message.
        for (String l : lines) {
            src.m_288197_(() -> Component.m_237113_("• " + l).m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        }
        return 1;
    }

    /** /nf hideandseek — прятки прямо СЕЙЧАС. */
    private static int startHideSeek(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // A null result means the scene started; any other value is the reason it could not start,
        // and that reason is shown to the player.
        String fail = HorrorDirector.startHideSeekHere(player.m_9236_(), player, false);
        if (fail != null) return fail(src, fail);
        return ok(src, "ПРЯТКИ НАЧАЛИСЬ — прячься! Он уже у двери...");
    }

    /** /nf attack — он выскакивает из темноты и бежит.
     * Требует ночи; не срабатывает с фетишем и во время пряток. */
    private static int startAttack(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Level level = player.m_9236_();
        // The checks run in a fixed order, night, then fetish, then an active hide-and-seek, so
        // the player sees the first blocking reason. No follower is requested until all three
        // pass.
        if (!level.m_46462_()) {
            return fail(src, "сейчас не ночь — он нападает только в темноте");
        }
        // ЗАЩИТА ФЕТИШЕМ: если игрок несёт фетиш — атака не срабатывает
        if (FetishItem.isCarrying(player)) {
            return fail(src, "фетиш защищает тебя — он не нападёт. Убери оберег");
        }
        // The search area is the player's bounding box grown by 96 blocks on each axis. A single
        // follower in HIDESEEK mode anywhere in that box blocks the attack.
        List<FollowerEntity> nearby = level.m_45976_(
                FollowerEntity.class, player.m_20191_().m_82400_(96));
        for (FollowerEntity f : nearby) {
            if (f.getMode() == FollowerEntity.Mode.HIDESEEK) {
                return fail(src, "он занят прятками — сейчас не до нападения");
            }
        }
        FollowerEntity follower = HorrorDirector.requestFollower(player);
        if (follower == null) {
            return fail(src, "он не смог появиться рядом — попробуй в другом месте");
        }
        // Появляется в пяти блоках перед игроком по направлению взгляда
        Vec3 ahead = player.m_20182_()
                .m_82549_(player.m_20252_(1.0F).m_82490_(5.0));
        // The player's Y is passed as the height reference for the spot search.
        BlockPos spot = FollowerEntity.findSpotNearVec(level, ahead, player.m_20186_());
        // If no spot is found, the follower stays wherever requestFollower placed it, and the
        // ambush still starts. Adding 0.5 to X and Z centres it on the block.
        if (spot != null) {
            follower.m_6021_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        }
        follower.startAmbush(player);
        return ok(src, "ОН БРОСИЛСЯ! БЕГИ!");
    }

    /** /nf hunter — он прямо сейчас становится ОХОТНИКОМ (погоня до конца). */
    private static int startHunter(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // Unlike attack, gaze and summon, this handler does not check for night, a fetish or
        // hide-and-seek before turning the follower into a hunter.
        FollowerEntity follower = HorrorDirector.requestFollower(player);
        if (follower == null) {
            return fail(src, "он не смог появиться рядом — попробуй в другом месте");
        }
        follower.becomeHunter(player);
        return ok(src, "ОН СТАЛ ОХОТНИКОМ — он не уйдёт, пока не закончит...");
    }

    /** /nf caver — пещерный сталкер (должен быть под землёй). */
    private static int startCaver(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // The cave check and the spawn attempt fail separately, so the player can tell "not
        // underground" apart from "no place to spawn".
        if (!HorrorDirector.isPlayerInCave(player.m_9236_(), player)) {
            return fail(src, "ты не в пещере — он приходит только под землёй, среди камня");
        }
        boolean spawned = HorrorDirector.spawnCaveStalker(player.m_9236_(), player);
        if (!spawned) {
            return fail(src, "он не нашёл карман пещеры на краю прогрузки — сдвинься и попробуй снова");
        }
        return ok(src, "ОН В ПЕЩЕРЕ. Следи за счётчиком внизу экрана...");
    }

    /** /nf paralysis — тест режима оцепенения 5 сек. */
    private static int tryParalysis(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // 110 ticks is 5.5 seconds at 20 ticks per second, a little longer than the 5 seconds the
        // message promises. A HeartbeatPacket carrying 1.0F is sent only to this player's client.
        NFEffects.paralysis(player, 110);
        NFNetwork.sendToPlayer(
                new HeartbeatPacket(1.0F), player);
        return ok(src,
                "ТЕЛА БОЛЬШЕ НЕТ: 5 секунд оцепенения — не двинуться, не прыгнуть, не взять...");
    }

    /** /nf hallucinations — 30 сек галлюцинаций. */
    private static int tryHallucination(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // 600 ticks at 20 ticks per second is the 30 seconds quoted in the reply.
        NFEffects.hallucination(player, 600);
        return ok(src, "ТЕПЕРЬ ТЫ ВИДИШЬ ЧУЖОЕ: 30 секунд галлюцинаций...");
    }

    /** /nf behindyou — BEHIND YOU (он выглядывает из-за дерева за спиной). */
    private static int startBehindYou(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        String fail = HorrorDirector.runBehindYou(player.m_9236_(), player, false);
        if (fail != null) return fail(src, fail);
        return ok(src, "BEHIND YOU. Обернись к дереву позади себя — он смотрит оттуда");
    }

    /** /nf houseinvade — ВЕСЬ сценарий «Пришёл в дом». */
    private static int startHouseInvade(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        String fail = HorrorDirector.runHouseInvade(player.m_9236_(), player, false);
        if (fail != null) return fail(src, fail);
        return ok(src, "ДОМ: дверь — заглянул — окно — разбил — ВНУТРИ. Он будет слушать каждый звук. 60 секунд");
    }

    /** Точечный запуск одной сцены для тестов: knock/glass/behind/decoy/blackout */
    private static int runEvent(CommandSourceStack src, String id) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Level level = player.m_9236_();
        // Only the five literals registered for runEvent reach this switch, so the default branch
        // is never taken from the command tree. Four scenes receive false as a third argument;
        // runLightDrown takes only level and player.
        String fail = switch (id) {
            case "knock"   -> HorrorDirector.runDoorKnock(level, player, false);
            case "glass"   -> HorrorDirector.runGlassBreak(level, player, false);
            case "behind"  -> HorrorDirector.runBehindSilent(level, player, false);
            case "decoy"   -> HorrorDirector.runFakeAnimal(level, player, false);
            case "blackout" -> HorrorDirector.runLightDrown(level, player);
            default -> "неизвестная сцена";
        };
        if (fail != null) return fail(src, fail);
        return ok(src, "Сцена «" + idRu(id) + "» запущена — слушай и смотри");
    }

    /**
     * Turns a scene id into the Russian name used in the success message; an unknown id is echoed
     * back unchanged.
     */
    private static String idRu(String id) {
        return switch (id) {
            case "knock" -> "стук в дверь";
            case "glass" -> "стекло";
            case "behind" -> "он за спиной";
            case "decoy" -> "овца-обманка";
            case "blackout" -> "свет умирает";
            default -> id;
        };
    }

    /** /nf gaze — встреча «взгляд» (ритуал). Только ночью. */
    private static int startGaze(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Level level = player.m_9236_();
        // The night, fetish and hide-and-seek checks mirror startAttack and use the same 96-block
        // box.
        if (!level.m_46462_()) {
            return fail(src, "он приходит только ночью — встреча «взгляд» после заката");
        }
        if (FetishItem.isCarrying(player)) {
            return fail(src, "фетиш держит его на расстоянии — убери оберег");
        }
        List<FollowerEntity> nearby = level.m_45976_(
                FollowerEntity.class, player.m_20191_().m_82400_(96));
        for (FollowerEntity f : nearby) {
            if (f.getMode() == FollowerEntity.Mode.HIDESEEK) {
                return fail(src, "он занят прятками — сейчас не тот час");
            }
        }
        // A follower already nearby is reused instead of spawning a new one, and only the first
        // one in the query result is considered. The variant checks below therefore apply to that
        // single follower: a HUNTER or CAVER first in the list blocks the gaze even if others are
        // present.
        FollowerEntity follower = nearby.isEmpty()
                ? HorrorDirector.requestFollower(player) : nearby.get(0);
        if (follower == null) {
            return fail(src, "нет места для появления рядом — попробуй в другом месте");
        }
        if (follower.getVariant() == FollowerEntity.Variant.HUNTER) {
            return fail(src, "он в ярости ОХОТНИКА — на него взгляд не действует");
        }
        if (follower.getVariant() == FollowerEntity.Variant.CAVER) {
            return fail(src, "пещерный такого обряда не знает");
        }
        follower.beginGaze(player);
        return ok(src, "ВЗГЛЯД НАЧАЛСЯ. Смотришь — он подкрадывается, отведёшь — отойдёт. Досмотришь час — пожалеешь");
    }

    /** /nf attention — показать внимание наблюдателя. */
    private static int showAttention(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        int a = FollowerEntity.attentionOf(player);
        // nightWatchOf is divided by 20 to convert ticks to whole seconds with integer division,
        // so 399 ticks shows as 19.
        int nightWatch = FollowerEntity.nightWatchOf(player) / 20;
        return ok(src, "Внимание: " + a + "/5. Взгляд за ночь: " + nightWatch + "/20 сек");
    }

    /** /nf attention <0-5> — поставить внимание. */
    private static int setAttention(CommandSourceStack src, int value) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // The level is set by adding the difference from the current value. For example, current 4
        // and target 1 calls addAttention with -3. This relies on addAttention being additive.
        FollowerEntity.addAttention(player, value - FollowerEntity.attentionOf(player));
        return ok(src, "Внимание установлено: " + value + "/5");
    }

    /** /nf noise — показать текущий шум игрока. */
    private static int showNoise(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        float level = NoiseSystem.levelOf(player.m_20148_());
        // String.format uses the default locale, so the one-decimal value may show a comma instead
        // of a point.
        return ok(src, "Твой шум: " + String.format("%.1f", level)
                + " (порог «он услышал» ~1.0, разговор/микрофон 3.2). Шкала в HUD включается сама");
    }

    /** /nf noise <0-12> — поставить шум вручную. */
    private static int setNoise(CommandSourceStack src, int value) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // As with attention, the target is reached by adding a delta, here a float. For example, a
        // current noise of 2.7 and a target of 5 adds 2.3.
        float delta = value - NoiseSystem.levelOf(player.m_20148_());
        NoiseSystem.add(player, delta);
        // Values of 3 and above get the warning that the follower hears it during hide-and-seek.
        // Lower values get the advice to hide quietly.
        return ok(src, "Шум подтянут до " + value + (value >= 3
                ? " — В ПРЯТКАХ ОН ЭТО СЛЫШИТ И СРЫВАЕТ СЧЁТ" : " — прячься тише"));
    }

    /** /nf summon — он приходит к игроку и стоит, глядя на него. */
    private static int summonWatcher(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Level level = player.m_9236_();
        if (!level.m_46462_()) {
            return fail(src, "днём он не выйдет — только ночью");
        }
        if (FetishItem.isCarrying(player)) {
            return fail(src, "фетиш держит его на расстоянии. Убери оберег");
        }
        FollowerEntity follower = HorrorDirector.requestFollower(player);
        if (follower == null) {
            return fail(src, "нет места для появления рядом — попробуй в другом месте");
        }
        // 600 ticks is 30 seconds at 20 ticks per second.
        follower.standAndStare(player, 600); // 30 сек
        return ok(src, "ОН ПРИШЁЛ И СМОТРИТ... не моргай");
    }

    /** /nf status — диагностика условий появления наблюдателя. */
    private static int showStatus(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        Level level = player.m_9236_();
        boolean night = level.m_46462_();
        // A null value means the player counts as indoors; otherwise the string explains why not
        // and is added to the report.
        String indoorFail = HorrorDirector.indoorProblem(level, player);
        // Only whether a door was found matters here. The value 16 matches the radius printed in
        // the report.
        boolean doorNearby = FollowerEntity.findAnyDoorNear(level, player.m_20183_(), 16, 4) != null;
        boolean fetish = FetishItem.isCarrying(player);
        // The same 96-block box is queried twice: once for the count shown and once to pick the
        // first follower whose variant names the kind.
        int alive = level.m_45976_(FollowerEntity.class,
                player.m_20191_().m_82400_(96)).size();
        boolean played = HorrorDirector.hideSeekPlayedToday(level);
        String kind = "-";
        List<FollowerEntity> nearFollowers = level.m_45976_(
                FollowerEntity.class, player.m_20191_().m_82400_(96));
        if (!nearFollowers.isEmpty()) {
            // Any variant other than HUNTER, SEEKER or CAVER is reported as the plain watcher.
            kind = switch (nearFollowers.get(0).getVariant()) {
                case HUNTER -> "СТАЛКЕР-ОХОТНИК (погоня до конца!)";
                case SEEKER -> "сталкер-искатель (прятки)";
                case CAVER -> "ПЕЩЕРНЫЙ СТАЛКЕР (смотри счётчик снизу)";
                default -> "сталкер-наблюдатель";
            };
        }

        // Every report line is sent separately, with green for favourable conditions and red or
        // yellow for blocking or notable ones. A carried fetish shows yellow because it protects
        // against the follower.
        src.m_288197_(() -> Component.m_237113_("── Ночной Преследователь: проверка условий ──")
                .m_130940_(ChatFormatting.DARK_PURPLE), false);
        line(src, "Ночь", night ? "да" : "нет (он выходит только ночью)",
                night ? ChatFormatting.GREEN : ChatFormatting.RED);
        line(src, "Ты в доме", indoorFail == null ? "да" : "нет — " + indoorFail,
                indoorFail == null ? ChatFormatting.GREEN : ChatFormatting.RED);
        line(src, "Дверь рядом", doorNearby ? "есть (в радиусе 16)" : "не найдена",
                doorNearby ? ChatFormatting.GREEN : ChatFormatting.RED);
        line(src, "Фетиш в инвентаре",
                fetish ? "да (защита от него)" : "нет",
                fetish ? ChatFormatting.YELLOW : ChatFormatting.GREEN);
        line(src, "Он рядом", alive > 0 ? alive + " шт. — " + kind : "не видно",
                alive > 0 ? ChatFormatting.YELLOW : ChatFormatting.GREEN);
        line(src, "Внимание наблюдателя",
                FollowerEntity.attentionOf(player) + "/5 (растёт с встречами, тает на свету)",
                ChatFormatting.LIGHT_PURPLE);
        line(src, "Взгляд за ночь",
                (FollowerEntity.nightWatchOf(player) / 20) + "/20 сек — досмотришь только, если хочешь ФИНАЛ",
                ChatFormatting.LIGHT_PURPLE);
        line(src, "Прятки сегодня", played ? "уже были" : "ещё могу сыграть",
                played ? ChatFormatting.YELLOW : ChatFormatting.GREEN);
        // Always reports success, since the status report cannot fail once the player is resolved.
        return 1;
    }

    /**
     * Prints a single "label: value" report line in the given colour for showStatus.
     */
    private static void line(CommandSourceStack src, String label, String value, ChatFormatting color) {
        src.m_288197_(() -> Component.m_237113_("• " + label + ": " + value)
                .m_130940_(color), false);
    }

    /** Сообщение об ошибке в чат (тёмно-красным). */
    private static int fail(CommandSourceStack src, String reason) {
        // Returning 0 gives brigadier a zero command result. Every early exit in the handlers goes
        // through this method.
        src.m_81352_(Component.m_237113_("НЕВОЗМОЖНО: " + reason).m_130940_(ChatFormatting.DARK_RED));
        return 0;
    }

    /**
     * Prefixes the reply with "> " and returns 1, the success result used by every handler that
     * completes.
     */
    private static int ok(CommandSourceStack src, String msg) {
        src.m_288197_(() -> Component.m_237113_("> " + msg).m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        return 1;
    }
}
