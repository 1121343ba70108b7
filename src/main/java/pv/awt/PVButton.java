package pv.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import pv.util.PVBorder;

/**
* Lightweight 3-D push or toggle button with a text. A null background makes it transparent.
* paint(null) repaints at once.
*/
public class PVButton extends Component
{
   /**
   * State and option bits: 1 mouse over, 2 mouse held down, 4 cannot get the focus, 0x20 mouse
   * ignored (listeners still get the events), 0x40 pressed, 0x400 a click toggles the pressed
   * state, 0x800 focus rectangle around the text only, 0x4000000 size changed since the last
   * paint. Subclasses keep their own bits in the rest.
   */
   public int m_1;
   public int m_2;
   /** Size of the inner area: low 12 bits width + 1, bits 20 and up height + 1. */
   public long m_3;
   public String m_text = "";
   int m_align;
   int m_iBodr;
   int m_t3dX = 1, m_t3dY = 1;
   String m_cmd;
   transient ActionListener m_aLs;

   /** align: 1 left, 2 right, otherwise centred; border: a PVBorder style. */
   public PVButton(String text_, int align, int border)
   {
     setText(text_);
     m_align = align;
     m_iBodr = border;
     enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
   }

   public String getText()
   { return m_text;
   }
   public void setText(String s)
   { m_text = s == null ? "" : s;
     m_1 |= 0x4000000;
     paint( (Graphics)null);
   }
   /** Offsets of the light 3-D shadow of the text; 0, 0 draws the text flat. */
   public void setText3D(int x, int y)
   { m_t3dX = x;
     m_t3dY = y;
     paint( (Graphics)null);
   }
   public void setTextAlignment(int a)
   { m_align = a;
     paint( (Graphics)null);
   }
   public void setBorderStyle(int b)
   { m_iBodr = b;
     m_1 |= 0x4000000;
     paint( (Graphics)null);
   }
   public void setFocusRectAroundText(boolean b)
   { m_1 = b ? m_1 | 0x800 : m_1 & ~0x800;
   }
   public void setCanKeepPressed(boolean b)
   { m_1 = b ? m_1 | 0x400 : m_1 & ~0x400;
   }
   public void setCanGetFocus(boolean b)
   { m_1 = b ? m_1 & ~4 : m_1 | 4;
   }
   public void setEnableMouse(boolean b)
   { m_1 = b ? m_1 & ~0x20 : m_1 | 0x20;
     // Clears the held-down bit, so a press in progress does not leave the button drawn down.
     m_1 &= ~2;
     paint( (Graphics)null);
   }
   /** True while pressed, or held down by the mouse. */
   public boolean getPressed()
   { return (m_1 & 0x42) != 0;
   }
   public void setPressed(boolean b)
   { m_1 = b ? m_1 | 0x40 : m_1 & ~0x40;
     paint( (Graphics)null);
   }
   public boolean isFocusTraversable()
   { return (m_1 & 4) == 0;
   }
   /** The fill color: the background, or the parent's for a transparent button. */
   public Color getBackColor()
   { Color c = getBackground();
     // getBackground already falls back to the parent's color; lightGray is used only when no
     // ancestor has one.
     return c == null ? Color.lightGray : c;
   }
   public void setActionCommand(String s)
   { m_cmd = s;
   }
   public synchronized void addActionListener(ActionListener l)
   { m_aLs = AWTEventMulticaster.add(m_aLs, l);
   }
   public synchronized void removeActionListener(ActionListener l)
   { m_aLs = AWTEventMulticaster.remove(m_aLs, l);
   }
   void fire()
   { if( (m_1 & 0x400) != 0) m_1 ^= 0x40;
     paint( (Graphics)null);
     if( m_aLs != null)
       m_aLs.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_cmd == null ? m_text : m_cmd));
   }

   public Dimension getPreferredSize()
   { Dimension d = getTextDimension();
     Rectangle r = new Rectangle(0, 0, 100, 100);
     PVBorder.draw(null, r, m_iBodr, null);
     // Adds 200 - 2 * r.width plus 8 of padding. For example, if the call leaves r 96 wide, the
     // text width grows by 8 + 8 = 16.
     d.width += 200 - 2 * r.width + 8;
     d.height += 200 - 2 * r.height + 6;
     return d;
   }
   protected Dimension getTextDimension()
   { FontMetrics fm = getFont() == null ? null : getFontMetrics(getFont());
     if( fm == null || m_text.length() == 0) return new Dimension(0, 0);
     // The 3-D offset widens the size in either direction.
     return new Dimension(fm.stringWidth(m_text) + Math.abs(m_t3dX), fm.getHeight() + Math.abs(m_t3dY));
   }

   public void update(Graphics g)
   { paint(g);
   }
   public void paint(Graphics g_)
   { Graphics g = g_;
     // With no Graphics given, nothing is drawn unless the button is showing and getGraphics
     // succeeds. That Graphics is disposed at the end.
     if( g == null && (!isShowing() || (g = getGraphics()) == null)) return;
     Rectangle r = new Rectangle(getSize());
     Color bg = getBackColor();
     if( isBackgroundSet())
     { g.setColor(bg);
       g.fillRect(r.x, r.y, r.width, r.height);
     }
     PVBorder.draw(g, r, m_iBodr, bg, (m_1 & 0x42) != 0);
     // Packs both sizes into one long. For example, 80 x 30 gives (31 << 20) | 81.
     long size = ((long)(r.height + 1) << 20) | (r.width + 1);
     if( size != m_3)
     { m_3 = size;
       m_1 |= 0x4000000;
     }
     Rectangle t = drawTextAndImage(g, r.x, r.y, r.width, r.height);
     if( hasFocus() && t != null)
     { g.setColor(getForeground());
       // Without the 0x800 bit, the focus mark goes round the whole button.
       if( (m_1 & 0x800) == 0) t = r;
       PVBorder.focus(g, t.x + 1, t.y + 1, t.width - 3, t.height - 3);
     }
     if( g_ == null) g.dispose();
   }
   /** Draws the text into the given area and gives the rectangle of the text. */
   protected Rectangle drawTextAndImage(Graphics g_, int x_, int y_, int w_, int h_)
   { Dimension d = getTextDimension();
     // Centred by default. For example, a width of 80 with text 40 wide gives x_ + 20. Align 1 or
     // 2 puts the text 2 px from the left or right edge.
     int x = x_ + (w_ - d.width) / 2;
     if( (m_align & 3) == 1) x = x_ + 2;
     if( (m_align & 3) == 2) x = x_ + w_ - d.width - 2;
     int y = y_ + (h_ - d.height) / 2;
     // While held down by the mouse, the text shifts 1 px right and down.
     if( (m_1 & 2) != 0) { x++; y++; }
     if( d.width > 0)
     { FontMetrics fm = getFontMetrics(getFont());
       g_.setFont(getFont());
       if( m_t3dX != 0 || m_t3dY != 0)
       { g_.setColor(getBackColor().brighter());
         g_.drawString(m_text, x + m_t3dX, y + m_t3dY + fm.getAscent());
       }
       g_.setColor(isEnabled() ? getForeground() : Color.gray);
       g_.drawString(m_text, x, y + fm.getAscent());
     }
     // One pixel larger on the left and top and three on the right and bottom, to leave room for
     // the focus mark.
     return new Rectangle(x - 1, y - 1, d.width + 4, d.height + 4);
   }

   protected void processMouseEvent(MouseEvent e)
   { super.processMouseEvent(e);
     // super runs first, so listeners get every mouse event even when the button is disabled or
     // ignores the mouse.
     if( !isEnabled() || (m_1 & 0x20) != 0) return;
     switch( e.getID())
     { case MouseEvent.MOUSE_PRESSED:
         if( isFocusTraversable()) requestFocus();
         m_1 |= 2;
         break;
       case MouseEvent.MOUSE_RELEASED:
         // A click needs both the press and the release on the button. Releasing outside only
         // lifts the button.
         boolean click = (m_1 & 2) != 0 && contains(e.getX(), e.getY());
         m_1 &= ~2;
         // fire repaints by itself, so the paint below is skipped.
         if( click) { fire(); return; }
         break;
       case MouseEvent.MOUSE_ENTERED: m_1 |= 1; break;
       case MouseEvent.MOUSE_EXITED: m_1 &= ~1; break;
       // Other mouse events, clicks among them, change no state and need no repaint.
       default: return;
     }
     paint( (Graphics)null);
   }
   protected void processKeyEvent(KeyEvent e)
   { super.processKeyEvent(e);
     // Space and Enter fire even while the 0x20 bit makes the button ignore the mouse.
     if( isEnabled() && e.getID() == KeyEvent.KEY_PRESSED
         && (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER))
       fire();
   }
   protected void processFocusEvent(FocusEvent e)
   { super.processFocusEvent(e);
     paint( (Graphics)null);
   }
}
