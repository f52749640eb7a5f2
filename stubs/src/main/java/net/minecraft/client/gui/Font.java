// Plain stand-in for Minecraft's Font (not the real API): only what Night Follower calls.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Minecraft's 9-pixel font measured as 6 px per character (7 when bold); § formatting codes take no room.
 * Glyphs are painted with an AWT monospaced font, or as 5x7 blocks where AWT has no font.
 */
public class Font {
    private static final int[] COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private static boolean awtFails;

    /** lineHeight */
    public final int f_92714_ = 9;

    /** width(text) */
    public int m_92895_(String text) {
        if (text == null) return 0;
        int w = 0;
        boolean bold = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A lone § at the end is measured as a glyph here, while vanilla stops at it.
            if (c == '\u00a7' && i + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(++i));
                if (code == 'l') bold = true;
                else if (code == 'r' || Character.digit(code, 16) >= 0) bold = false;
                continue;
            }
            w += bold ? 7 : 6;
        }
        return w;
    }

    /** Host: paints the text with its top-left at (x, y) in the current transform; returns the x after it. */
    public int paint(Graphics2D g, String text, int x, int y, int color) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        int alpha = color & 0xFF000000;
        int rgb = color;
        boolean bold = false, strike = false, underline = false;
        int cx = x;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(++i));
                int d = Character.digit(code, 16);
                if (d >= 0) { rgb = alpha | COLORS[d]; bold = strike = underline = false; }
                else if (code == 'r') { rgb = color; bold = strike = underline = false; }
                else if (code == 'l') bold = true;
                else if (code == 'm') strike = true;
                else if (code == 'n') underline = true;
                continue;
            }
            int adv = bold ? 7 : 6;
            g.setColor(new Color(rgb, true));
            glyph(g, c, cx, y);
            if (bold) glyph(g, c, cx + 1, y);
            if (strike) g.fillRect(cx, y + 3, adv, 1);
            if (underline) g.fillRect(cx, y + 8, adv, 1);
            cx += adv;
        }
        return cx;
    }

    private static void glyph(Graphics2D g, char c, int x, int y) {
        if (Character.isWhitespace(c)) return;
        if (!awtFails) {
            try {
                g.setFont(AWT);
                g.drawString(String.valueOf(c), x, y + 7);
                return;
            } catch (Throwable t) {
                awtFails = true;
            }
        }
        g.fillRect(x, y, 5, 7);
    }
}
