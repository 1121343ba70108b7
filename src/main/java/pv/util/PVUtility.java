package pv.util;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Static helpers for placing a popup rectangle relative to a component and keeping it on screen.
 */
public class PVUtility
{
    // Walks up to the enclosing frame, adding the offsets of the parents
    // below the first window to the given bounds.

    public static final Frame frame(Component c, Rectangle bounds)
    {
        // Once a Window or an applet has been passed, offsets stop being added, so only parents up
        // to and including the first window or applet contribute.
        boolean window = false;
        for (;;)
        {
            if (c instanceof Frame)
                break;
            // Returns null when the chain ends without a Frame, since the cast of null succeeds.
            if ((c = c.getParent()) == null)
                break;
            if (!window)
            {
                // An applet's screen position is absolute, so it is added instead of its offset
                // within its parent.
                if (c instanceof Applet)
                {
                    Point p = c.getLocationOnScreen();
                    bounds.x += p.x;
                    bounds.y += p.y;
                }
                else
                {
                    bounds.x += c.getBounds().x;
                    bounds.y += c.getBounds().y;
                }
            }
            window = window || c instanceof Window || c instanceof Applet;
        }
        return (Frame)c;
    }

    // Ensure the bounds will fit on the screen.

    public static final void screen(Component c, Rectangle bounds)
    {
        // Example: screen height 768, bounds y 700, height 100, component height 20: 830 > 768, so
        // y becomes 580.
        Dimension d = c.getToolkit().getScreenSize();
        // The 30 pixels are a bottom margin; on overflow the bounds flip above the component.
        if (bounds.y + bounds.height + 30 > d.height)
            bounds.y -= c.getSize().height + bounds.height;
        // d now holds the largest allowed origin, so later clamps compare against it.
        if (bounds.y > (d.height -= bounds.height+30))
            bounds.y = d.height;
        if (bounds.x > (d.width -= bounds.width))
            bounds.x = d.width;
        // The zero clamps come last so that the top-left corner stays visible when the bounds
        // exceed the screen.
        if (bounds.y<0)
        	bounds.y=0;
        if (bounds.x<0)
        	bounds.x=0;
    }
}
