package pv.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
* Lightweight label. With font style -2 the text is underlined like a hyperlink, and while the
* mouse is over it the text takes the selection foreground.
*/
public class PVStaticText extends Component
{
    String m_text = "";
    int m_fontStyle = -1;
    Color m_cSelF;
    boolean m_over;

    public PVStaticText()
    {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setText(String s)
    {
        // Null is stored as "", so measuring and drawing never get null.
        m_text = s == null ? "" : s;
        repaint();
    }

    /** A java.awt.Font style (0 to 3), -2 for underlined text, -1 for the font as it is. */
    public void setFontStyle(int i)
    {
        m_fontStyle = i;
        repaint();
    }

    /** Text color while the mouse is over the text; null keeps the foreground. */
    public void setSelectionForeground(Color c)
    {
        m_cSelF = c;
    }

    Font font()
    {
        // A label not yet in a container has no font; it measures and draws with Dialog 12.
        Font f = getFont() == null ? new Font("Dialog", Font.PLAIN, 12) : getFont();
        // Only the Font styles 0 to 3 are applied; -1 and -2 keep the font, and -2 is handled in
        // paint.
        return (m_fontStyle >= 0 && m_fontStyle <= 3) ? f.deriveFont(m_fontStyle) : f;
    }

    public Dimension getPreferredSize()
    {
        if (isPreferredSizeSet())
            return super.getPreferredSize();
        FontMetrics fm = getFontMetrics(font());
        // The text starts at x = 2, so 4 px are added to the width; 2 px are added to the height.
        return new Dimension(fm.stringWidth(m_text) + 4, fm.getHeight() + 2);
    }

    public void paint(Graphics g)
    {
        g.setFont(font());
        FontMetrics fm = g.getFontMetrics();
        // Centers the line vertically. For a height of 20, a font height of 16 and an ascent of
        // 12, the baseline is at y = 14.
        int y = (getSize().height - fm.getHeight()) / 2 + fm.getAscent();
        g.setColor(m_over && m_cSelF != null ? m_cSelF : getForeground());
        g.drawString(m_text, 2, y);
        if (m_fontStyle == -2)
            g.drawLine(2, y + 1, 2 + fm.stringWidth(m_text), y + 1);
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if (e.getID() == MouseEvent.MOUSE_ENTERED || e.getID() == MouseEvent.MOUSE_EXITED)
        {
            // m_over is true only between an entered and an exited event.
            m_over = e.getID() == MouseEvent.MOUSE_ENTERED;
            repaint();
        }
        super.processMouseEvent(e);
    }
}
