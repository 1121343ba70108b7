package pv.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import pv.util.PVBorder;
import pv.util.PVImage;

/**
* Up and down spin buttons, optionally beside an edit object (see PVSpinPlus). A press fires an
* ActionEvent whose modifiers are 64 for up and 128 for down; an embedded PVEdit gets the same
* code through fireAction first. Style bit 0 stacks the buttons (up over down), otherwise they lie
* side by side (down left, up right); bit 3 draws them raised.
*/
public class PVSpin extends Container
{
    int m_style;
    int m_pressed;
    Color m_cBut = Color.lightGray;
    Component m_obj;
    transient ActionListener m_aLs;

    public PVSpin(int style)
    {
        m_style = style;
        setLayout(null);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setButtonColor(Color c)
    {
        m_cBut = c;
        repaint();
    }

    /** The embedded object, or null. */
    public Component getObject()
    {
        return m_obj;
    }

    public synchronized void addActionListener(ActionListener l)
    {
        m_aLs = AWTEventMulticaster.add(m_aLs, l);
    }

    // area of the buttons
    Rectangle buttons()
    {
        Dimension d = getSize();
        // Without an embedded object the whole width is buttons; with one, at most 16 px on the
        // right.
        int w = m_obj == null ? d.width : Math.min(d.width, 16);
        return new Rectangle(d.width - w, 0, w, d.height);
    }

    // area of the up (64) or down (128) button
    Rectangle button(int code)
    {
        Rectangle r = buttons();
        if ((m_style & 1) != 0)
        {
            // Stacked buttons: up gets the top half, down the bottom half. With height 25 both are
            // 12 high, and the last pixel row belongs to neither.
            r.height /= 2;
            if (code == 128)
                r.y += r.height;
        }
        else
        {
            // Side by side: down on the left, up on the right; a width of 16 gives 8 each.
            r.width /= 2;
            if (code == 64)
                r.x += r.width;
        }
        return r;
    }

    public void doLayout()
    {
        // The embedded object fills everything left of the buttons.
        if (m_obj != null)
            m_obj.setBounds(0, 0, buttons().x, getSize().height);
    }

    public Dimension getPreferredSize()
    {
        // Alone the spin asks for 16 x 24; with an object, 16 px are added to its width for the
        // buttons.
        if (m_obj == null)
            return new Dimension(16, 24);
        Dimension d = m_obj.getPreferredSize();
        return new Dimension(d.width + 16, d.height);
    }

    public void paint(Graphics g)
    {
        for (int code = 64; code <= 128; code += 64)
        {
            Rectangle r = button(code);
            g.setColor(m_cBut);
            g.fillRect(r.x, r.y, r.width, r.height);
            PVBorder.draw(g, r, (m_style & 8) != 0 ? 11 : 1, m_cBut, m_pressed == code);
            // The arrow is drawn in a square of the smaller side, centered in the button.
            int s = Math.min(r.width, r.height);
            // The arrow follows the layout; 16 is added while the button is held down.
            int type = ((m_style & 1) != 0 ? (code == 64 ? 3 : 5) : (code == 64 ? 4 : 2)) | (m_pressed == code ? 16 : 0);
            PVImage.triangle(g, m_cBut, null, r.x + (r.width - s) / 2, r.y + (r.height - s) / 2, s, type);
        }
        super.paint(g);
    }

    protected void processMouseEvent(MouseEvent e)
    {
        // Called first so mouse listeners see the event before the buttons act.
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled())
        {
            // A press outside both buttons, for example on the embedded object, leaves 0 and fires
            // nothing.
            m_pressed = button(64).contains(e.getX(), e.getY()) ? 64 : button(128).contains(e.getX(), e.getY()) ? 128 : 0;
            if (m_pressed != 0)
            {
                repaint();
                // The embedded PVEdit gets the code before the action listeners do.
                if (m_obj instanceof PVEdit)
                    ((PVEdit) m_obj).fireAction(m_pressed);
                if (m_aLs != null)
                    m_aLs.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null, m_pressed));
            }
        }
        else if (e.getID() == MouseEvent.MOUSE_RELEASED && m_pressed != 0)
        {
            m_pressed = 0;
            repaint();
        }
    }
}
