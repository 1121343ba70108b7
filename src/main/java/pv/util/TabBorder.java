package pv.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws one notebook tab: filled with the given color, with cut upper corners of n / 4 pixels and
 * a 3-D outline of the border style (see PVBorder); an unselected tab also gets its bottom line.
 */
public class TabBorder
{
    public static void draw(Graphics g, Rectangle r, int borderStyle, Color fill, boolean selected, int n)
    {
        // k is the size of the cut corners: n = 16 gives 4-pixel cuts. The six points run from the
        // bottom left, up and across the top, and down to the bottom right.
        int k = n / 4, x2 = r.x + r.width - 1, y2 = r.y + r.height - 1;
        int[] xs = {r.x, r.x, r.x + k, x2 - k, x2, x2};
        int[] ys = {y2, r.y + k, r.y, r.y, r.y + k, y2};
        g.setColor(fill);
        g.fillPolygon(xs, ys, 6);
        if (borderStyle == 0)
            return;
        Color c = fill == null ? Color.lightGray : fill;
        // A tens digit of 2 swaps the light and dark sides. The first 4 points trace the left
        // side, the left cut and the top edge.
        g.setColor(borderStyle / 10 % 10 == 2 ? c.darker() : c.brighter());
        g.drawPolyline(xs, ys, 4);
        g.setColor(borderStyle / 10 % 10 == 2 ? c.brighter() : c.darker());
        g.drawLine(x2 - k, r.y, x2, r.y + k);
        g.drawLine(x2, r.y + k, x2, y2);
        // A selected tab has no bottom line, so it joins the page below it.
        if (!selected)
            g.drawLine(r.x, y2, x2, y2);
    }
}
