package pv.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

/**
 * Image loading and the small glyphs drawn by the pv components (arrows, tree nodes, check boxes).
 */
public class PVImage
{
    /**
     * Loads an image from a file, a URL, the applet's code base or the class path, and waits for
     * it. Gives null when nothing can be loaded; names of icons nobody ships (such as "Zoom") give
     * null as well, and the components then draw without them.
     */
    public static Image file11(Component c, String name)
    {
        // A null or empty name gives null without touching the toolkit.
        if (name == null || name.length() == 0)
            return null;
        Image im = null;
        Toolkit tk = Toolkit.getDefaultToolkit();
        try
        {
            URL u = null;
            // An existing file wins over every other reading of the name.
            if (new File(name).isFile())
                im = tk.getImage(name);
            else if (name.indexOf(":/") > 0)
                u = new URL(name);
            else
            {
                // This walks up from c to the nearest enclosing applet and resolves the name
                // against its code base.
                for (Component p = c; p != null && u == null; p = p.getParent())
                    if (p instanceof Applet)
                        u = new URL(((Applet)p).getCodeBase(), name);
                if (u == null)
                    u = PVImage.class.getResource(name.startsWith("/") ? name : "/" + name);
            }
            if (u != null)
                im = tk.getImage(u);
            if (im == null)
                return null;
            // MediaTracker needs a component; an anonymous empty Component serves when c is null.
            MediaTracker mt = new MediaTracker(c == null ? new Component() {} : c);
            mt.addImage(im, 0);
            // This blocks until the image has loaded or failed. An interruption ends up in the
            // catch below and gives null.
            mt.waitForAll();
            if (mt.isErrorAny())
                return null;
        }
        catch (Exception e)
        {
            // Malformed URLs, security refusals and interruptions all give null, like an image
            // that is not found.
            return null;
        }
        return im;
    }

    /** Older name of file11. */
    public static Image file(Component c, String name)
    {
        return file11(c, name);
    }

    /**
     * A shade of the color: n greater than 0 lightens by n eighths towards white, n less than 0
     * darkens by -n eighths, and 0 gives the usual darker shade.
     */
    public static Color shift(Color c, int n)
    {
        if (n == 0)
            return c.darker();
        int r = c.getRed(), g = c.getGreen(), b = c.getBlue();
        if (n > 0)
        {
            n = Math.min(n, 8);
            // n is capped at 8 so no component passes 255. With r = 0 and n = 4, red becomes 0 +
            // 255 * 4 / 8 = 127.
            return new Color(r + (255 - r) * n / 8, g + (255 - g) * n / 8, b + (255 - b) * n / 8);
        }
        n = Math.max(n, -8);
        // n is capped at -8, which gives black. With r = 200 and n = -2, red becomes 200 * 6 / 8 =
        // 150.
        return new Color(r * (8 + n) / 8, g * (8 + n) / 8, b * (8 + n) / 8);
    }

    /**
     * An arrow in a square of the given size. Type bits 0-2: 1 and 5 point down, 2 left, 3 up,
     * 4 right (0 draws nothing); bit 4 moves it by one pixel (pressed); bits 5-6 add that many bars
     * under the arrow. The edge color may be null.
     */
    public static void triangle(Graphics g, Color fill, Color edge, int x, int y, int size, int type)
    {
        // Type 36 (binary 100100) gives dir 4, a right arrow, with 1 bar.
        int dir = type & 7, bars = type >> 5 & 3;
        // Sizes below 3 are not drawn.
        if (dir == 0 || size < 3)
            return;
        if ((type & 16) != 0)
        {
            x++;
            y++;
        }
        int h = size / 2;
        int[] xs, ys;
        // h is the half width of the arrow and q half its depth. With size 12, h = 6 and q = 3, so
        // the arrow is 12 pixels wide and 6 deep around the centre.
        int cx = x + size / 2, cy = y + size / 2, q = h / 2;
        switch (dir)
        {
        case 2: xs = new int[] {cx - q, cx + q, cx + q}; ys = new int[] {cy, cy - h, cy + h}; break;
        case 3: xs = new int[] {cx - h, cx + h, cx}; ys = new int[] {cy + q, cy + q, cy - q}; break;
        case 4: xs = new int[] {cx + q, cx - q, cx - q}; ys = new int[] {cy, cy - h, cy + h}; break;
        default: xs = new int[] {cx - h, cx + h, cx}; ys = new int[] {cy - q, cy - q, cy + q}; break;
        }
        // The fill color is darkened twice before use; a null fill draws black.
        g.setColor(fill == null ? Color.black : fill.darker().darker());
        g.fillPolygon(xs, ys, 3);
        if (edge != null)
        {
            g.setColor(edge);
            g.drawPolygon(xs, ys, 3);
        }
        // The bars take the last color set (the edge, or else the fill) and lie 2 pixels apart
        // below y = cy + q.
        for (int i = 1; i <= bars; i++)
            g.drawLine(cx - h, cy + q + 2 * i, cx + h, cy + q + 2 * i);
    }

    /**
     * Tree node glyphs: 10 is the minus box of an expanded node, 11 the plus box of a collapsed
     * one; 0 a closed and 1 an open folder; other even types a square, odd types a round leaf.
     */
    public static void node(Graphics g, Color c, int x, int y, int w, int h, int type)
    {
        if (type == 10 || type == 11)
        {
            g.setColor(c);
            g.fillRect(x, y, w, h);
            g.setColor(Color.gray);
            // drawRect spans w + 1 by h + 1 pixels, so the outline reaches one pixel past the
            // filled box.
            g.drawRect(x, y, w, h);
            g.setColor(Color.black);
            g.drawLine(x + 2, y + h / 2, x + w - 2, y + h / 2);
            if (type == 11)
                g.drawLine(x + w / 2, y + 2, x + w / 2, y + h - 2);
            return;
        }
        g.setColor(c);
        if (type == 0 || type == 1)
        {
            // The folder body fills everything below the top quarter, and the tab sits above it.
            // With h = 16, the body starts at y + 4 and the tab at y + 2, 4 pixels high.
            g.fillRect(x, y + h / 4, w - 1, h - h / 4 - 1);
            g.fillRect(x, y + h / 8, w / 2, h / 4);
            g.setColor(Color.darkGray);
            g.drawRect(x, y + h / 4, w - 1, h - h / 4 - 1);
            if (type == 1)
                g.drawLine(x + 2, y + h / 2, x + w - 1, y + h / 2);
        }
        else if ((type & 1) == 0)
            g.fillRect(x + w / 4, y + h / 4, w / 2, h / 2);
        else
            g.fillOval(x + w / 4, y + h / 4, w / 2, h / 2);
    }

    /** A 13x13 check box at x, y; raised draws a sunken 3-D frame instead of a flat one. */
    public static void checkbox(Graphics g, Color bg, int x, int y, boolean checked, boolean raised)
    {
        g.setColor(bg == null ? Color.white : bg);
        g.fillRect(x, y, 13, 13);
        if (raised)
            PVBorder.draw(g, new java.awt.Rectangle(x, y, 13, 13), 22, Color.lightGray);
        else
        {
            g.setColor(Color.darkGray);
            // drawRect with 12 covers 13 pixels, matching the 13x13 fill.
            g.drawRect(x, y, 12, 12);
        }
        if (checked)
        {
            g.setColor(Color.black);
            // The check mark is three one-pixel strokes, each one pixel lower, which makes it 3
            // pixels thick.
            for (int i = 0; i < 3; i++)
            {
                g.drawLine(x + 3, y + 5 + i, x + 5, y + 7 + i);
                g.drawLine(x + 5, y + 7 + i, x + 9, y + 3 + i);
            }
        }
    }

    /** A 13x13 check box at 0, 0; a null background draws it white. */
    public static void checkbox(Graphics g, Color bg, boolean checked)
    {
        checkbox(g, bg, 0, 0, checked, true);
    }
}
