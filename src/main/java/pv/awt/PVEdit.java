/*
 * Keeps a single line of text with a caret and an anchor, the span between them being the
 * selection, and draws everything itself. Key, mouse and focus events change m_text, m_caret and
 * m_anchor through text(), type(), erase() and select(), then call paint(null), which draws at
 * once through getGraphics while the field is showing. Within this class a TextEvent is fired only
 * from text(), and only when the text really differs. Painting and mouse hit tests share one
 * geometry: myRect() gives the text area and textX() the text start, and textX() also updates the
 * scroll offset. Subclasses hook in through init0(), type() and erase().
 */
package pv.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import pv.util.PVBorder;

/**
* Lightweight single-line text editor with its own caret and selection, 3-D text, border styles,
* a character filter and a length limit. Text changes fire TextEvents, Enter fires an ActionEvent.
* paint(null) repaints at once.
*/
public class PVEdit extends Component
{
    /** Flag word; bit 26 is set by an owner (PVChoice, PVCombo) that draws the border itself. */
    public int m_2;
    /** Horizontal scroll offset of the text in pixels. */
    public int m_iScroll;
    /** The component rectangle of the last paint; null until painted. */
    protected Rectangle m_r;
    /**
     * The stored text; odometer zeros are added only when shown, so indexes into it never count
     * them.
     */
    String m_text = "";
    /**
     * The selection runs between the anchor and the caret in either order, so the anchor may lie
     * after the caret; the getters use min and max.
     */
    int m_caret, m_anchor;
    boolean m_editable = true, m_aureole, m_autoResize, m_caretOn = true;
    /**
     * m_selOnFocus starts at 1, so by default the whole text is selected when the focus comes;
     * m_iBodr 21 is the border style passed to PVBorder.draw.
     */
    int m_selOnFocus = 1, m_selPaint, m_iBodr = 21, m_align, m_fontStyle = -1, m_h3D, m_v3D, m_odometer, m_maxLen;
    int m_shadow, m_shadowW = 3;
    Color m_c3D = Color.white, m_cDis = Color.gray, m_cSh = Color.gray;
    Color m_cSelB = new Color(0x000080), m_cSelF = Color.white;
    String m_include;
    transient TextListener m_tLs;
    transient ActionListener m_aLs;

    public PVEdit()
    {
        // Runs from the constructor, before any subclass field initializers, so subclass state
        // created here must not be overwritten by an initializer afterwards.
        init0();
    }

    protected void init0()
    {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    public String getText()
    {
        return m_text;
    }

    public void setText(String s)
    {
        text(s == null ? "" : s, 0);
        m_anchor = m_caret = 0;
        m_iScroll = 0;
        paint((Graphics) null);
    }

    // replaces the text, puts the caret at the given position and tells the text listeners
    void text(String s, int caret)
    {
        // Compared before the assignment so that a text() call that keeps the same text sends no
        // TextEvent.
        boolean changed = !s.equals(m_text);
        m_text = s;
        // The caret is clamped to the new length and the selection collapses onto it; no repaint
        // happens here, so callers paint afterwards.
        m_anchor = m_caret = Math.min(caret, s.length());
        // Keeps the height and takes only the preferred width, which textWidth derives from the
        // shown text.
        if (m_autoResize)
            setSize(getPreferredSize().width, getSize().height);
        if (changed && m_tLs != null)
            m_tLs.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
    }

    /** Selects from start to end; the caret goes to end. */
    public void select(int start, int end)
    {
        int n = m_text.length();
        // Both ends are clamped to 0..length, so out of range arguments select up to the nearest
        // end instead of failing.
        m_anchor = Math.max(0, Math.min(start, n));
        m_caret = Math.max(0, Math.min(end, n));
        paint((Graphics) null);
    }

    public int getCaretPos()
    {
        return m_caret;
    }

    public int getSelectionStart()
    {
        return Math.min(m_anchor, m_caret);
    }

    public int getSelectionEnd()
    {
        return Math.max(m_anchor, m_caret);
    }

    /** 1 while the field has the focus, otherwise 0. */
    public int checkFocus()
    {
        return hasFocus() ? 1 : 0;
    }

    public Color getBackColor()
    {
        // Falls back to white unless a background was set on this component.
        return isBackgroundSet() ? getBackground() : Color.white;
    }

    public Color getSelectionBackground()
    {
        return m_cSelB;
    }

    public Color getSelectionForeground()
    {
        return m_cSelF;
    }

    public void setEditable(boolean b)
    {
        m_editable = b;
    }

    /** 1 selects the whole text when the focus comes, 0 keeps the selection. */
    public void setSelectionOnFocus(int i)
    {
        m_selOnFocus = i;
    }

    /**
    * 0 paints the selection only while focused, 1 also without the focus, 2 paints the whole
    * text as selected while focused (list style).
    */
    public void setSelectionPaint(int i)
    {
        m_selPaint = i;
        paint((Graphics) null);
    }

    public void setBorderStyle(int i)
    {
        m_iBodr = i;
        paint((Graphics) null);
    }

    /** 0 left, 1 centre, 2 right. */
    public void setAlignment(int i)
    {
        m_align = i;
        paint((Graphics) null);
    }

    /** A java.awt.Font style (0 to 3), -2 for underlined text, -1 for the font as it is. */
    public void setFontStyle(int i)
    {
        m_fontStyle = i;
        paint((Graphics) null);
    }

    public void setHorizontal3D(int i)
    {
        m_h3D = i;
        paint((Graphics) null);
    }

    public void setVertical3D(int i)
    {
        m_v3D = i;
        paint((Graphics) null);
    }

    public void setText3DColor(Color c)
    {
        m_c3D = c;
        paint((Graphics) null);
    }

    public void setDisabledForeground(Color c)
    {
        m_cDis = c;
    }

    /** A one pixel halo of the 3-D text color around the text. */
    public void setAureole(boolean b)
    {
        m_aureole = b;
        paint((Graphics) null);
    }

    /** Shows the text with leading zeros up to this many characters (0: off). */
    public void setOdometer(int n)
    {
        m_odometer = n;
        paint((Graphics) null);
    }

    /** The width follows the text. */
    public void setAutoResize(boolean b)
    {
        m_autoResize = b;
    }

    /** Only these characters can be typed; null allows all. */
    public void setIncludeCharacters(String s)
    {
        m_include = s;
    }

    /** At most this many characters can be typed; 0 means no limit. */
    public void setMaxLength(int n)
    {
        m_maxLen = n;
    }

    public int getShadow()
    {
        return m_shadow;
    }

    /** Shadow style of PVBorder.shadow; 0 for none. */
    public void setShadow(int i)
    {
        m_shadow = i;
    }

    public int getShadowWidth()
    {
        return m_shadowW;
    }

    public void setShadowWidth(int i)
    {
        m_shadowW = i;
    }

    public Color getShadowColor()
    {
        return m_cSh;
    }

    public void setShadowColor(Color c)
    {
        m_cSh = c;
    }

    public synchronized void addTextListener(TextListener l)
    {
        m_tLs = AWTEventMulticaster.add(m_tLs, l);
    }

    public synchronized void removeTextListener(TextListener l)
    {
        m_tLs = AWTEventMulticaster.remove(m_tLs, l);
    }

    public synchronized void addActionListener(ActionListener l)
    {
        m_aLs = AWTEventMulticaster.add(m_aLs, l);
    }

    public synchronized void removeActionListener(ActionListener l)
    {
        m_aLs = AWTEventMulticaster.remove(m_aLs, l);
    }

    /** Fires an ActionEvent whose id and modifiers are the given code. */
    public void fireAction(int id)
    {
        if (m_aLs != null)
            m_aLs.actionPerformed(new ActionEvent(this, id, m_text, id));
    }

    /** Hides the caret until the field gets the focus or a key again. */
    public void stopCaret()
    {
        m_caretOn = false;
        paint((Graphics) null);
    }

    /** Types a character over the selection. */
    protected void type(char c)
    {
        // A filter character outside m_include drops the key silently, as does a read-only field.
        if (!m_editable || (m_include != null && m_include.indexOf(c) < 0))
            return;
        int s = getSelectionStart(), e = getSelectionEnd();
        // The new length would be length minus the selection plus one; for example with a limit of
        // 5 and "abcde", typing over a 2 character selection gives 4 and is allowed, while typing
        // with no selection would give 6 and is refused.
        if (m_maxLen > 0 && m_text.length() - (e - s) >= m_maxLen)
            return;
        text(m_text.substring(0, s) + c + m_text.substring(e), s + 1);
    }

    /** Deletes the selection, or the character before (back) or after the caret. */
    protected void erase(boolean back)
    {
        int s = getSelectionStart(), e = getSelectionEnd();
        if (!m_editable)
            return;
        // With no selection one character next to the caret is taken; at either end nothing is
        // widened, so text() is called with the same text and fires nothing.
        if (s == e)
        {
            if (back && s > 0)
                s--;
            else if (!back && e < m_text.length())
                e++;
        }
        text(m_text.substring(0, s) + m_text.substring(e), s);
    }

    protected void processKeyEvent(KeyEvent e)
    {
        // Listeners see the key first and can consume it, which stops all editing below.
        super.processKeyEvent(e);
        if (e.isConsumed() || !isEnabled())
            return;
        m_caretOn = true;
        if (e.getID() == KeyEvent.KEY_TYPED)
        {
            char c = e.getKeyChar();
            // Only printable characters are typed; control characters, DEL (127) and Ctrl
            // combinations are left to KEY_PRESSED handling or ignored.
            if (c >= ' ' && c != 127 && !e.isControlDown())
                type(c);
        }
        else if (e.getID() == KeyEvent.KEY_PRESSED)
        {
            int n = m_text.length(), c = m_caret;
            switch (e.getKeyCode())
            {
            case KeyEvent.VK_LEFT: c--; break;
            case KeyEvent.VK_RIGHT: c++; break;
            case KeyEvent.VK_HOME: c = 0; break;
            case KeyEvent.VK_END: c = n; break;
            // erase has already moved the caret and collapsed the selection through text(), so c
            // is set equal to m_caret and the anchor step below is skipped.
            case KeyEvent.VK_BACK_SPACE: erase(true); c = m_caret; break;
            case KeyEvent.VK_DELETE: erase(false); c = m_caret; break;
            case KeyEvent.VK_ENTER: fireAction(ActionEvent.ACTION_PERFORMED); break;
            // Both branches return: select paints by itself, and a plain A is left to KEY_TYPED.
            case KeyEvent.VK_A: if (e.isControlDown()) select(0, n); return;
            default: return;
            }
            // Left at position 0 gives -1 and is clamped back to 0; Shift keeps the anchor so the
            // selection grows or shrinks with the caret.
            if (c != m_caret)
            {
                m_caret = Math.max(0, Math.min(c, n));
                if (!e.isShiftDown())
                    m_anchor = m_caret;
            }
        }
        else
            return;
        paint((Graphics) null);
    }

    protected void processMouseEvent(MouseEvent e)
    {
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled())
        {
            // A plain click collapses the selection at the clicked index; Shift keeps the anchor,
            // extending the selection to it.
            requestFocus();
            m_caret = pos(e.getX());
            if (!e.isShiftDown())
                m_anchor = m_caret;
            // A double or later click selects the whole text after the caret was placed.
            if (e.getClickCount() > 1)
                select(0, m_text.length());
            paint((Graphics) null);
        }
    }

    protected void processMouseMotionEvent(MouseEvent e)
    {
        super.processMouseMotionEvent(e);
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && isEnabled())
        {
            // Only the caret follows a drag; the anchor stays where the press put it, which forms
            // the selection.
            m_caret = pos(e.getX());
            paint((Graphics) null);
        }
    }

    protected void processFocusEvent(FocusEvent e)
    {
        super.processFocusEvent(e);
        if (e.getID() == FocusEvent.FOCUS_GAINED)
        {
            m_caretOn = true;
            // Only m_selOnFocus 1 selects everything; any other value keeps caret and selection.
            if (m_selOnFocus == 1)
                select(0, m_text.length());
        }
        // Repainted on gain and loss alike, since the caret and the focus-only selection depend on
        // the focus.
        paint((Graphics) null);
    }

    public boolean isFocusTraversable()
    {
        return true;
    }

    Font font()
    {
        Font f = getFont();
        if (f == null)
            f = new Font("Dialog", Font.PLAIN, 12);
        // Styles 0 to 3 derive the font with that style; -1, -2 and other values keep it as it is,
        // -2 being drawn underlined by paint0.
        return (m_fontStyle >= 0 && m_fontStyle <= 3) ? f.deriveFont(m_fontStyle) : f;
    }

    // the text as shown: with leading zeros for an odometer
    String shown()
    {
        String s = m_text;
        // For example with m_odometer 5 the text "42" shows as "00042"; the difference in length
        // is the pad that hit tests and painting add to text indexes.
        while (s.length() < m_odometer)
            s = "0" + s;
        return s;
    }

    /** The rectangle the text is drawn in. */
    protected Rectangle myRect()
    {
        Rectangle r = new Rectangle(getSize());
        // Bit 26 set means the owner draws the border, so only the one pixel inset applies;
        // otherwise r goes through the same PVBorder calls paint0 makes, here with no Graphics.
        if ((m_2 & 0x4000000) == 0)
        {
            PVBorder.shadow(null, r, null, null, m_shadow, m_shadowW);
            PVBorder.draw(null, r, m_iBodr, null);
        }
        r.grow(-1, -1);
        return r;
    }

    // x of the text start, scrolled so that the caret stays inside r
    int textX(FontMetrics fm, Rectangle r)
    {
        String s = shown();
        int w = fm.stringWidth(s), x = r.x + 1;
        if (m_align == 1)
            x = r.x + (r.width - w) / 2;
        if (m_align == 2)
            x = r.x + r.width - w - 2;
        // The caret's index in the shown text is pad plus m_caret, so leading odometer zeros are
        // measured too.
        int cx = x + fm.stringWidth(s.substring(0, s.length() - m_text.length() + m_caret)) - m_iScroll;
        // The scroll moves just far enough to keep the caret one pixel inside the right edge, or
        // below one pixel in from the left edge.
        if (cx > r.x + r.width - 2)
            m_iScroll += cx - (r.x + r.width - 2);
        if (cx < r.x + 1)
            m_iScroll -= r.x + 1 - cx;
        // When the whole text fits, scrolling is dropped so the alignment alone places it.
        if (w < r.width - 2)
            m_iScroll = 0;
        return x - m_iScroll;
    }

    // text index nearest to the x position
    int pos(int x)
    {
        FontMetrics fm = getFontMetrics(font());
        String s = shown();
        // Calling textX here also updates m_iScroll, so the hit test uses the same offset the next
        // paint will.
        int pad = s.length() - m_text.length(), x0 = textX(fm, myRect());
        for (int i = 0; i < m_text.length(); i++)
            if (x < x0 + (fm.stringWidth(s.substring(0, pad + i)) + fm.stringWidth(s.substring(0, pad + i + 1))) / 2)
                return i;
        return m_text.length();
    }

    public Dimension getPreferredSize()
    {
        FontMetrics fm = getFontMetrics(font());
        Rectangle r = new Rectangle(0, 0, 100, 100);
        if ((m_2 & 0x4000000) == 0)
        {
            PVBorder.shadow(null, r, null, null, m_shadow, m_shadowW);
            PVBorder.draw(null, r, m_iBodr, null);
        }
        // 100 minus r.width is the space the shadow and border take; adding 6 horizontally and 4
        // vertically gives room for the insets of myRect and the text margin.
        return new Dimension(textWidth(fm) + 106 - r.width, fm.getHeight() + 104 - r.height);
    }

    int textWidth(FontMetrics fm)
    {
        // Without auto resize the field is at least eight zeros wide; with it at least one zero,
        // so the width shrinks with the text.
        return Math.max(fm.stringWidth(shown()), m_autoResize ? fm.charWidth('0') : fm.stringWidth("00000000"));
    }

    public void update(Graphics g)
    {
        paint(g);
    }

    public void paint(Graphics g)
    {
        if (g != null)
            paint0(g);
        else if (isShowing() && (g = getGraphics()) != null)
        {
            paint0(g);
            g.dispose();
        }
    }

    public void paint0(Graphics g)
    {
        Rectangle r = new Rectangle(getSize());
        // Kept so code outside paint can learn the size at the last paint.
        m_r = new Rectangle(r);
        Color bg = getBackColor();
        // The parent's color is laid first so the shadow area, outside the border, blends with the
        // parent.
        g.setColor(getParent() == null ? Color.lightGray : getParent().getBackground());
        g.fillRect(r.x, r.y, r.width, r.height);
        if ((m_2 & 0x4000000) == 0)
        {
            PVBorder.shadow(g, r, m_cSh, getParent() == null ? Color.lightGray : getParent().getBackground(), m_shadow, m_shadowW);
            g.setColor(bg);
            g.fillRect(r.x, r.y, r.width, r.height);
            PVBorder.draw(g, r, m_iBodr, getParent() == null ? Color.lightGray : getParent().getBackground());
        }
        else
        {
            g.setColor(bg);
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        Rectangle t = myRect();
        // The created Graphics clips drawing to the text area, and the translate keeps coordinates
        // in component space, so text scrolled beyond the edges is cut off.
        Graphics c = g.create(t.x, t.y, t.width, t.height);
        c.translate(-t.x, -t.y);
        c.setFont(font());
        FontMetrics fm = c.getFontMetrics();
        String s = shown();
        int pad = s.length() - m_text.length();
        // The baseline centers the font height vertically within the text area.
        int x = textX(fm, t), y = t.y + (t.height - fm.getHeight()) / 2 + fm.getAscent();
        boolean focus = hasFocus();
        Color fg = isEnabled() ? getForeground() : m_cDis;
        // List style: the whole area takes the selection colors and the text is drawn in the
        // selection foreground; the caret and the partial selection below are skipped.
        if (m_selPaint == 2 && focus)
        {
            c.setColor(m_cSelB);
            c.fillRect(t.x, t.y, t.width, t.height);
            fg = m_cSelF;
        }
        if (m_aureole || m_h3D != 0 || m_v3D != 0)
        {
            c.setColor(m_c3D);
            // The halo draws the text four times, one pixel left, right, up and down; otherwise
            // one copy is offset by the 3-D amounts.
            if (m_aureole)
                for (int i = 0; i < 4; i++)
                    c.drawString(s, x + (i < 2 ? i * 2 - 1 : 0), y + (i < 2 ? 0 : i * 2 - 5));
            else
                c.drawString(s, x + m_h3D, y + m_v3D);
        }
        c.setColor(fg);
        c.drawString(s, x, y);
        // The underline runs one pixel below the baseline across the whole shown text, odometer
        // zeros included.
        if (m_fontStyle == -2)
            c.drawLine(x, y + 1, x + fm.stringWidth(s), y + 1);
        int s0 = getSelectionStart(), s1 = getSelectionEnd();
        if (s0 < s1 && m_selPaint != 2 && (focus || m_selPaint == 1))
        {
            // The selection is redrawn on top: its background first, then its characters again in
            // the selection foreground.
            int x0 = x + fm.stringWidth(s.substring(0, pad + s0));
            c.setColor(m_cSelB);
            c.fillRect(x0, t.y, fm.stringWidth(m_text.substring(s0, s1)), t.height);
            c.setColor(m_cSelF);
            c.drawString(m_text.substring(s0, s1), x0, y);
        }
        // The caret needs the focus, an editable field, a key or the focus since stopCaret, and no
        // list style.
        if (focus && m_caretOn && m_editable && m_selPaint != 2)
        {
            int cx = x + fm.stringWidth(s.substring(0, pad + m_caret));
            c.setColor(fg);
            c.drawLine(cx, t.y + 1, cx, t.y + t.height - 2);
        }
        c.dispose();
    }
}
