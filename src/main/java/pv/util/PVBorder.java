package pv.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws the border styles of the pv components. A style is the kind times 10 plus the width in
 * pixels: kind 0 is a flat line in the given color, 1 raised, 2 sunken, 3 etched (sunken outside,
 * raised inside) and 4 or more bumped; for example 21 is a 1 pixel sunken border and 0 is none.
 * Styles above 0xFFFF are packed with the kind in bits 4-7 and the width in bits 0-3.
 * Every draw shrinks the rectangle to the interior; a null Graphics only measures.
 */
public class PVBorder
{
    /** Builds a style code: kind 0 gives no border, thick gives a 2 pixel border. */
    public static int set(int kind, boolean thick)
    {
        // Kind 2 thick gives 22; kind 0 gives 0 whatever thick is.
        return kind == 0 ? 0 : kind * 10 + (thick ? 2 : 1);
    }

    public static void draw(Graphics g, Rectangle r, int style, Color c)
    {
        draw(g, r, style, c, false);
    }

    /** With pressed, raised and sunken kinds are drawn the other way round. */
    public static void draw(Graphics g, Rectangle r, int style, Color c, boolean pressed)
    {
        if (style > 0xFFFF)
            style = (style >> 4 & 15) * 10 + (style & 15);
        // Only the last two digits count, e.g. 123 is kind 2, width 3; width 0 leaves r untouched.
        int kind = style / 10 % 10, w = style % 10;
        if (w <= 0)
            return;
        if (g != null)
        {
            Color base = c == null ? Color.lightGray : c;
            Color light = base.brighter(), dark = base.darker();
            // Pressed swaps raised and sunken.
            boolean sunk = (kind == 2 || kind == 3) != pressed;
            for (int i = 0; i < w; i++)
            {
                Color tl = light, br = dark;
                if (kind == 0)
                    tl = br = (c == null ? Color.black : c);
                else
                {
                    // Etched and bumped borders turn the other way in their inner half.
                    boolean in = kind > 2 && i >= (w + 1) / 2 ? !sunk : sunk;
                    if (in)
                    {
                        tl = dark;
                        br = light;
                    }
                    // The outer ring of a wider raised or sunken border gets stronger contrast.
                    if (i == 0 && kind < 3 && w > 1)
                    {
                        tl = in ? dark.darker() : Color.white;
                        br = in ? light : dark.darker();
                    }
                }
                // Ring i is inset by i on every side; the far edges subtract 1 because drawLine
                // includes both end points.
                int x = r.x + i, y = r.y + i, x2 = r.x + r.width - 1 - i, y2 = r.y + r.height - 1 - i;
                g.setColor(tl);
                g.drawLine(x, y, x2, y);
                g.drawLine(x, y, x, y2);
                g.setColor(br);
                g.drawLine(x, y2, x2, y2);
                g.drawLine(x2, y, x2, y2);
            }
        }
        // Shrinks even without a Graphics, so measuring matches drawing.
        r.grow(-w, -w);
    }

    /** Dotted focus rectangle. */
    public static void focus(Graphics g, int x, int y, int w, int h)
    {
        // Every second pixel, end points included, so the rectangle spans w + 1 by h + 1.
        for (int i = 0; i <= w; i += 2)
        {
            g.drawLine(x + i, y, x + i, y);
            g.drawLine(x + i, y + h, x + i, y + h);
        }
        for (int i = 0; i <= h; i += 2)
        {
            g.drawLine(x, y + i, x, y + i);
            g.drawLine(x + w, y + i, x + w, y + i);
        }
    }

    /**
     * A drop shadow of the given width along the right and bottom edge (style 0 or width 0: none);
     * the corners it leaves free are filled with the parent's background.
     */
    public static void shadow(Graphics g, Rectangle r, Color c, Color parentBg, int style, int w)
    {
        if (style == 0 || w <= 0)
            return;
        // Shrinks before the null check, so measuring gives the same interior.
        r.width -= w;
        r.height -= w;
        if (g == null)
            return;
        g.setColor(parentBg == null ? Color.lightGray : parentBg);
        g.fillRect(r.x + r.width, r.y, w, w);
        g.fillRect(r.x, r.y + r.height, w, w);
        g.setColor(c == null ? Color.gray : c);
        // The strips start w in from the top and left, leaving the corner squares above for the
        // parent's background.
        g.fillRect(r.x + r.width, r.y + w, w, r.height);
        g.fillRect(r.x + w, r.y + r.height, r.width, w);
    }
}
