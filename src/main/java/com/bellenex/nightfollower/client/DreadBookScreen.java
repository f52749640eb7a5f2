/*
 * Shows a nine-page book in a client screen: a 256×192 spread is centred over a dark translucent
 * overlay. Page text and art come from a fixed static table. The only state that changes is the
 * current page index, which starts at 0 for every new screen. Drawing reads that index to lay out
 * the optional illustration and caption on the left, the title, underline and lines on the right,
 * and the counter and arrows at the bottom. Clicks on the arrow areas and mouse-wheel turns both
 * go through flipPage, which clamps the index and plays a note only when the page really changes.
 */
package com.bellenex.nightfollower.client;

import com.bellenex.nightfollower.registry.NFSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Стилизованная книга «НЕ ВЕРЬ ТИШИНЕ». Раскладка 256×192; страницы
 * листаются стрелками и колесом мыши.
 */
public final class DreadBookScreen extends Screen {

    /**
     * Builds every texture location in the "nightfollower" namespace, so the constants below only
     * give the path inside it.
     */
    private static ResourceLocation tex(String path) {
        return new ResourceLocation("nightfollower", path);
    }

    private static final ResourceLocation BG = tex("textures/gui/dreadbook_bg.png");
    private static final ResourceLocation ART_FIGURE = tex("textures/gui/dreadbook_art_figure.png");
    private static final ResourceLocation ART_HOUSE = tex("textures/gui/dreadbook_art_house.png");
    private static final ResourceLocation ART_CAVE = tex("textures/gui/dreadbook_art_cave.png");
    private static final ResourceLocation ART_SIGIL = tex("textures/gui/dreadbook_art_sigil.png");

    /** Страница книги. art == null → страница без иллюстрации. */
    private static final class Page {
        final ResourceLocation art;
        final String title;
        final String[] lines;

        Page(ResourceLocation art, String title, String[] lines) {
            this.art = art;
            this.title = title;
            this.lines = lines;
        }
    }

    /**
     * Pages are listed in reading order, and the counter shows index + 1. The § codes in the
     * strings are Minecraft formatting codes for colour, bold, strikethrough and reset. A lone " "
     * entry still takes up one 10-pixel row, so it works as a blank line.
     */
    private static final Page[] PAGES = new Page[]{
            // 1 — Обложка
            new Page(ART_SIGIL, "§0§lНЕ ВЕРЬ ТИШИНЕ", new String[]{
                    "§0Эту книжку нашла",
                    "§0мама? сосед? не",
                    "§0важно. Она была",
                    "§0У ТЕБЯ НА ПОРОГЕ.", " ",
                    "§8(кто приносит такие",
                    "§8вещи. зачем.",
                    "§8ответ внизу. нет)"}),

            // 2 — Кто он
            new Page(ART_FIGURE, "§0КТО ОН",
                    new String[]{"§0Я видел его ночью.",
                            "§0За окном. Просто",
                            "§0стоял и смотрел.", " ",
                            "§7днём — тоже есть.",
                            "§7стоит. не дышит.", " ",
                            "§4ПОСМОТРИШЬ ДОЛГО",
                            "§4— СДЕЛАЕТ ШАГ.", " ",
                            "§0Отведи глаза.",
                            "§0Отходи сам."}),

            // 3 — Правила
            new Page(null, "§0ПРАВИЛА",
                    new String[]{"§0§l1. §0НЕ СМОТРИ долго.",
                            "§0§l2. §0НЕ БЕЙ его.",
                            "§0§l3. §0Тихо после",
                            "§0     заката.",
                            "§0§l4. §0Ломать, строить —",
                            "§0     только ДНЁМ.", " ",
                            "§8§mон слышит всё§r§8—",
                            "§8проверено. ошибок",
                            "§8нет"}),

            // 4 — Стук в дверь
            new Page(ART_HOUSE, "§0СТУК В ДВЕРЬ",
                    new String[]{"§0Три ночи. Три",
                            "§0удара. я знал,",
                            "§0что не надо.", " ",
                            "§4НЕ ОТКРЫВАЙ.", " ",
                            "§0У окна он тоже",
                            "§0бывает. Смотрит.",
                            "§0Потом — стекло.", " ",
                            "§4СЧЁТ ВНИМАЕТ.",
                            "§4— ПРЯЧЬСЯ."}),

            // 5 — Под кроватью
            new Page(null, "§0ПОД КРОВАТЬЮ",
                    new String[]{"§0Лучшее место.",
                            "§0Сиди тихо. Сиди",
                            "§0тихо даже когда:", " ",
                            "§7— слышишь шаги",
                            "§7— слышишь ДЫХАНИЕ",
                            "§7— слышишь, что он",
                            "§7  тебя нашёл", " ",
                            "§0Выходи только",
                            "§0когда тихо."}),

            // 6 — Охотник
            new Page(null, "§4ОХОТНИК",
                    new String[]{"§0Если БИТЬ его —",
                            "§0он перестаёт",
                            "§0играть.", " ",
                            "§0Бегает быстрее.",
                            "§0Хватает, ОРЁТ",
                            "§0В ЛИЦО И ШВЫРЯЕТ",
                            "§0К НЕБУ.", " ",
                            "§0Может ТОПНУТЬ.",
                            "§0Земля срывается.",
                            "§4НЕ БЕЙ."}),

            // 7 — Глубже
            new Page(ART_CAVE, "§0ГЛУБЖЕ",
                    new String[]{"§0В пещере он",
                            "§0другой.", " ",
                            "§7Факелы гаснут.",
                            "§7Шёпот в ушах.", " ",
                            "§4КОСТИ НА ПОЛУ =",
                            "§4ЕГО КАПКАН.", " ",
                            "§0Увидел глаза?",
                            "§4РЁВ. БЕГИ. НАВЕРХ."}),

            // 8 — Что я проверил
            new Page(ART_SIGIL, "§0ЧТО Я ПРОВЕРИЛ",
                    new String[]{"§7— амулет: кожа +",
                            "§7  уголь(блок) +",
                            "§7  тотем. держи.", " ",
                            "§7— капкан: паутина",
                            "§7  + нить + палки",
                            "§7  + красная пыль", " ",
                            "§0МЕТКУ не крафти.",
                            "§0Даже не думай."}),

            // 9 — Последнее
            new Page(null, "§4ПОСЛЕДНЕЕ",
                    new String[]{" ", " ",
                            "§0Если это читаешь",
                            "§0не ты —", " ",
                            "§4он уже твой.", " ", " ",
                            "§0§m— подпись —§r§0", " ", "§8? ? ?"}),};

    /**
     * Zero-based index into PAGES. flipPage keeps it within 0 to PAGES.length - 1, which makes
     * PAGES[page] in rendering always in bounds.
     */
    private int page = 0;

    public DreadBookScreen() {
        super(Component.m_237113_("НЕ ВЕРЬ ТИШИНЕ"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Centres the fixed 256×192 book. For example, a screen 480 wide gives bx = (480 - 256) /
        // 2 = 112. Every other coordinate is an offset from bx and by, so drawing and click
        // hit-testing stay aligned at any window size.
        int bx = (this.f_96543_ - 256) / 2;
        int by = (this.f_96544_ - 192) / 2;

        // Почти чёрный полупрозрачный полог поверх мира.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xD0020202);
        // 256×256, мы рисуем верхние 192 строки — книга целиком.
        g.m_280163_(BG, bx, by, 0.0F, 0.0F, 256, 192, 256, 256);

        Page pg = PAGES[page];
        Font f = Minecraft.m_91087_().f_91062_;

        // The 64×64 art sits at bx + 34. Its horizontal centre, bx + 66, is reused below to centre
        // the caption.
        if (pg.art != null) {
            // Иллюстрация слева и подпись под ней.
            g.m_280163_(pg.art, bx + 34, by + 52, 0.0F, 0.0F, 64, 64, 64, 64);
            // The caption is chosen by comparing references with the art constants, so a page only
            // gets a caption if its art is one of these exact instances.
            String cap = pg.art == ART_FIGURE ? "§8он. по памяти."
                    : pg.art == ART_HOUSE ? "§8окно. 3 ночи."
                            : pg.art == ART_CAVE ? "§8не ходи вниз."
                                    : pg.art == ART_SIGIL ? "§8его знак." : "";
            // Subtracting half the caption's pixel width from bx + 66 centres the text under the
            // illustration.
            g.m_280056_(f, cap, bx + 66 - f.m_92895_(cap) / 2, by + 124, 0xFF514738, false);
        }

        int tx = bx + 146;
        g.m_280056_(f, pg.title, tx, by + 26, 0xFFFFFFFF, false);
        // Draws a 1-pixel translucent dark-red rule just under the title. It runs 4 pixels past
        // the title's rendered width, which the font measures with formatting codes taken into
        // account.
        g.m_280509_(tx, by + 35, tx + f.m_92895_(pg.title) + 4, by + 36, 0x66591616);

        int y = by + 46;
        for (String line : pg.lines) {
            g.m_280056_(f, line, tx, y, 0xFFFFFFFF, false);
            // Lines sit 10 pixels apart starting at by + 46. With 11 lines, the last one is drawn
            // at by + 146.
            y += 10;
        }

        // Builds a counter such as "3 / 9" and centres it on the book's middle, bx + 128.
        String nav = (page + 1) + " / " + PAGES.length;
        g.m_280056_(f, nav, bx + 128 - f.m_92895_(nav) / 2, by + 166, 0xFF6F6353, false);
        // Each arrow is drawn only when a page exists in that direction. The click handler uses
        // the same conditions, so an arrow that isn't shown can't be clicked.
        if (page > 0) {
            g.m_280056_(f, "§l‹", bx + 66, by + 164, 0xFF6F6353, false);
        }
        if (page < PAGES.length - 1) {
            g.m_280056_(f, "§l›", bx + 186, by + 164, 0xFF6F6353, false);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Клики по стрелкам листают страницы
        int bx = (this.f_96543_ - 256) / 2;
        int by = (this.f_96544_ - 192) / 2;
        // The 24×22 hit box, from bx + 56 to bx + 80 and by + 156 to by + 178, surrounds the back
        // arrow drawn at (bx + 66, by + 164).
        if (page > 0 && mouseX >= bx + 56 && mouseX <= bx + 80 && mouseY >= by + 156
                && mouseY <= by + 178) {
            flipPage(-1);
            return true;
        }
        // The forward hit box, from bx + 176 to bx + 200, surrounds the arrow drawn at bx + 186 in
        // the same way. Clicks outside both boxes go on to the base screen.
        if (page < PAGES.length - 1 && mouseX >= bx + 176 && mouseX <= bx + 200 && mouseY >= by + 156
                && mouseY <= by + 178) {
            flipPage(+1);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Колесо мыши листает страницы (вверх — вперёд, вниз — назад)
        if (Double.compare(delta, 0.0D) != 0) {
            // Any nonzero wheel delta turns exactly one page, however large the delta is. The
            // event is reported as handled even at the first or last page, where flipPage changes
            // nothing.
            flipPage(delta > 0 ? +1 : -1);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private void flipPage(int dir) {
        // Clamps the target index to the valid range. For example, on the last page (index 8), +1
        // gives min(8, 9) = 8, which equals the current page, so nothing happens and no sound
        // plays.
        int next = Math.max(0, Math.min(PAGES.length - 1, page + dir));
        if (next != page) {
            page = next;
            Minecraft mc = Minecraft.m_91087_();
            // Plays the mod's NOTE sound at pitch 1.18 through the client sound manager, only
            // after a real page change.
            mc.m_91106_()
                    .m_120367_(SimpleSoundInstance.m_119752_(NFSounds.NOTE.get(), 1.18F));
        }
    }
}
