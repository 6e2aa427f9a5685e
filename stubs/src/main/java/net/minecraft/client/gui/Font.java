// Stand-in for Minecraft/Forge: the client Font (Java2D metrics of one fixed small font), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * Widths are whole pixels per character, taken from Java2D metrics of a 9-point monospaced font,
 * so they are the same on every run. Text is drawn glyph by glyph at those same advances.
 */
public class Font {
    /** Glyph tops sit at y, the baseline 7 pixels lower, like the game's font. */
    private static final int BASELINE = 7;

    private final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private final java.awt.FontMetrics metrics;

    /** Text drawn in the world (m_272077_) during the last Minecraft.renderFrame(); there is no world renderer. */
    public final List<String> worldText = new ArrayList<>();
    /** Strings drawn on screen through GuiGraphics during the last Minecraft.renderFrame(), in drawing order. */
    public final List<String> screenText = new ArrayList<>();

    public Font() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(awtFont);
        g.dispose();
    }

    /** width of a string */
    public int m_92895_(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            width += metrics.charWidth(cp);
            i += Character.charCount(cp);
        }
        return width;
    }

    /** width of a component's text */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth: the longest prefix no wider than maxWidth */
    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            width += metrics.charWidth(cp);
            if (width > maxWidth) {
                break;
            }
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }

    /** split: word-wraps the text into lines no wider than maxWidth (a single over-long word is cut) */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) {
            lines.add(FormattedCharSequence.m_13714_(line, text.m_7383_()));
        }
        return lines;
    }

    List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String rest : text.split("\n", -1)) {
            while (m_92895_(rest) > maxWidth) {
                int fit = m_92834_(rest, maxWidth).length();
                int space = rest.lastIndexOf(' ', fit);
                if (space > 0) {
                    lines.add(rest.substring(0, space));
                    rest = rest.substring(space + 1);
                } else {
                    int cut = Math.max(1, fit);
                    lines.add(rest.substring(0, cut));
                    rest = rest.substring(cut);
                }
            }
            lines.add(rest);
        }
        return lines;
    }

    /** The plain text of a line of characters. */
    static String plain(FormattedCharSequence sequence) {
        StringBuilder text = new StringBuilder();
        sequence.m_13731_((index, style, codePoint) -> {
            text.appendCodePoint(codePoint);
            return true;
        });
        return text.toString();
    }

    /** drawInBatch for world text (e.g. a bubble over a villager): recorded, since no world is drawn */
    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        String string = text.getString();
        worldText.add(string);
        return (int) x + m_92895_(string);
    }

    /** Draws text with its top-left at x, y in ARGB color (alpha 0 counts as opaque); returns the x after it. */
    int draw(Graphics2D g, String text, int x, int y, int color, boolean shadow) {
        screenText.add(text);
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        if (shadow) {
            drawGlyphs(g, text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        }
        return drawGlyphs(g, text, x, y, color);
    }

    private int drawGlyphs(Graphics2D g, String text, int x, int y, int color) {
        g.setFont(awtFont);
        g.setColor(new java.awt.Color(color, true));
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            g.drawString(new String(Character.toChars(cp)), x, y + BASELINE);
            x += metrics.charWidth(cp);
            i += Character.charCount(cp);
        }
        return x;
    }

    public enum DisplayMode {
        SEE_THROUGH
    }
}
