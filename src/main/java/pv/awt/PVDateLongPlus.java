package pv.awt;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;

import pv.util.PVBorder;
import pv.util.PVImage;
import pv.util.PVUtility;

/**<b>Extended version of the PVDateLong</b> with a button which opens a PVCalendar
dialog.<br><br><b>Note:</b><ul><li>The dialog is shown in a <u>Window</u> owned by the parent frame.
<li>A right mouse-button press does not open the dialog.</ul><br><b>Default button color</b>:
Color.lightGray.
@see PVCalendar
*/
public class PVDateLongPlus extends PVDateLong implements ActionListener,WindowListener {
	public static final int OPENED=1<<3,
							CLOSED=1<<4;
	protected PVCalendar m_cal;
	Color m_cBut=Color.lightGray;
	int m_iButBo=2031633,
		m_flags=4198400;
	protected Point m_XY;
	transient int m_iButL,m_iButW;
	transient Image m_image;
	transient Dimension m_old;
	/**
	 * Static, so only one calendar window exists across all fields; openCalendar refuses while it
	 * is non-null.
	 */
	protected static transient Window m_win=null;
	/**Creates the field with the given date.*/
	public PVDateLongPlus(Date d) {
		super(d);
		m_iButBo=2031633;
		m_flags=4198400;
	}
	/**Default constructor.*/
	public PVDateLongPlus() {
		this(null);
	}
	protected void init0() {
		if (m_cal==null) m_cal=new PVCalendar();
		super.init0();
		// Clears the open, cursor and press bits so a re-initialised field always starts closed,
		// with no hover state.
		m_flags&=~(1|16+32+64+128);
		m_cal.setActionMask(-1);
		m_cal.setRangeSelection(false);
		m_cal.setMultiSelection(false);
		m_cal.setNumberOfMonths(getCalendarMonths());
		m_cal.addActionListener(this);
	}
	public void paint0(Graphics g) {
		if (g==null) return;
		super.paint0(g);
		Rectangle r=super.myRect();
		r.x=m_iButL;
		r.width=m_iButW;
		if (r.width>1 && r.height>1) {
			PVBorder.shadow(g,r,getShadowColor(),(getParent()==null ? Color.lightGray : getParent().getBackground()),getShadow(),getShadowWidth());
			PVBorder.draw(g,r,m_iButBo,getButtonColor(),isOpened());
			g.setColor(getButtonColor());
			g.fillRect(r.x,r.y,r.width,r.height);
			int t=-1;
			if (m_image!=null) {
				int w=m_image.getWidth(null),h=m_image.getHeight(null);
				// The image is clipped to the button and centred.
				if (w>r.width) w=r.width;
				if (h>r.height) h=r.height;
				r.x+=(r.width-w)/2;
				r.y+=(r.height-h)/2;
				g.drawImage(m_image,r.x,r.y,w,h,null);
			} else {
				switch (getTriangle()) {
				case 0: break;
				case 2: t=37; break;
				case 3: t=69; break;
				case 4: t=101; break;
				case 5: t=0; break;
				default:t=5;break;
				}
			}
			if (t>=0) {
				// Fits the triangle in a square; a non-default style is moved down a quarter of
				// its size.
				if (r.width>r.height) r.width=r.height;
				else r.y+=(r.height-r.width)/2;
				if (t>0) r.y+=r.width>>2;
				PVImage.triangle(g,getButtonColor(),null,r.x,r.y,r.width,t|(m_flags<<4)&16);
			}
		}
	}
	protected Rectangle myRect() {
		Rectangle r=super.myRect();
		int w=getButtonWidth();
		// Width follows the height and is forced odd; for a height of 30, (8+10)|1 gives 19.
		if (w<0) w=8+r.height/3|1;
		r.width-=w;
		m_iButW=w;
		// Also stores the button position and width that paint0 and the mouse hit tests read, so
		// it must run before them.
		m_iButL=getButtonInFront() ? 0 : r.width;
		if (getButtonInFront()) r.x+=w;
		return r;
	}
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource()==m_cal) {
			int k=evt.getModifiers();
			// Any modifier set containing 1<<27 is reduced to exactly 1<<27, but 1<<27 arriving
			// alone is ignored.
			if ((k&(1<<27))!=0) {
				if (k==1<<27) return;
				k=1<<27;
			}
			switch (k) {
			case 1<<9:
				// grows the window back when the calendar became shorter than before
				Component c=(Window)m_cal.getParent();
				int h=m_cal.getSize().height;
				int y;
				// Grows only when the calendar is over 10 pixels high and lost more than 12; for
				// example, old 180 and now 165 grows the window by 15.
				if (h>10 && m_old!=null && c!=null && (y=m_old.height-h)>8+4) {
					c.setSize(c.getSize().width,c.getSize().height+y);
				}
				return;
			case 1<<24:
				if ((m_flags&(1|128|1<<20))!=(1|1<<20)) return;
				if ((m_cal.m_0&(1<<20))==0) return;
				break;
			case 1<<27:
			case 1<<28:
			case 1<<29:
				break;
			default:
				m_flags&=~128;
				return;
			}
			// Only 1<<29 closes without taking the selected date.
			closeCalendar(k!=1<<29);
			requestFocus();
		}
	}
	void doCursor(int l) {
		m_flags&=~(16+32);
		if (l>=m_iButL && l<=m_iButL+m_iButW) m_flags|=32;
		// bit 64 remembers whether the cursor is currently over the button
		if ((m_flags>>1&32)!=(m_flags&32)) {
			int i=Cursor.DEFAULT_CURSOR;
			m_flags|=64;
			if ((m_flags&32)==0) {
				i=Cursor.TEXT_CURSOR;
				m_flags&=~64;
			}
			setCursor(Cursor.getPredefinedCursor(i));
		}
	}
	protected void processEvent(AWTEvent evt) {
		if (isOpened() && evt instanceof FocusEvent) {
			boolean b=(m_flags&128)!=0 || (m_cal.m_0&(1<<26))!=0;
			// Closes on any focus event unless the wait flag, bit 128 or the calendar's bit 26
			// keeps it open; a kept-open focus loss skips super.
			if ((m_flags&(1<<30))==0 && !b) closeCalendar(false);
			if (evt.getID()==FocusEvent.FOCUS_LOST) {
				stopCaret();
				if (isOpened() && b) return;
			}
		}
		if (evt.getID()==KeyEvent.KEY_RELEASED) m_flags&=~(16+128);
		if (evt.getID()==KeyEvent.KEY_PRESSED) {
			switch (((KeyEvent)evt).getKeyCode()) {
			case KeyEvent.VK_ESCAPE:
			case KeyEvent.VK_TAB:
			case KeyEvent.VK_ENTER: closeCalendar(false); break;
			case KeyEvent.VK_DOWN:
				if (((KeyEvent)evt).getModifiers()!=0 && getEditableByCalendar()) {
					m_flags|=128;
					openCalendar();
				}
			}
		}
		super.processEvent(evt);
		if (isEnabled() && m_r!=null && evt instanceof MouseEvent) {
			int l=((MouseEvent)evt).getX();
			switch (evt.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				// A press while open, without the wait flag, only closes.
				if ((m_flags&(1+(1<<30)))==1) {
					closeCalendar(false);
				} else if (getEditableByCalendar() && ((MouseEvent)evt).getModifiers()!=MouseEvent.BUTTON3_MASK && (m_flags&16)==0 && l>=m_iButL && l<=m_iButL+m_iButW) {
					m_flags|=128;
					openCalendar();
				}
				return;
			case MouseEvent.MOUSE_RELEASED:
				m_flags&=~(16+128);
				return;
			case MouseEvent.MOUSE_ENTERED:
			case MouseEvent.MOUSE_MOVED:
				doCursor(l);
				return;
			case MouseEvent.MOUSE_EXITED:
				m_flags&=~32;
				break;
			}
		}
	}
	public void removeNotify() {
		m_flags&=~(16+32+64+128);
		closeCalendar(false);
		super.removeNotify();
	}
	/**Hook to adjust the calendar's position before it is placed below the field; does nothing by default.*/
	public void adjustXY(Rectangle r) {
	}
/**The new calendar's top-left position.
The default value is null so it is placed below the field, after the method adjustXY.
*/
	public Point getCalendarLocation() {
		return m_XY;
	}
	public void setCalendarLocation(Point xy) {
		m_XY=xy;
	}
/**The calendar dialog's width.
@see PVCalendar#getPreferredSize
*/
	public int getCalendarWidth() {
		if (m_cal==null) return 260;
		return m_cal.getSize().width;
	}
	public void setCalendarWidth(int w) {
		if (m_cal!=null) m_cal.setSize(w,m_cal.getSize().height);
		m_old=null;
	}
/**The calendar dialog's height.*/
	public int getCalendarHeight() {
		if (m_cal==null) return 180;
		return m_cal.getSize().height;
	}
	public void setCalendarHeight(int h) {
		if (m_cal!=null) m_cal.setSize(m_cal.getSize().width,h);
		m_old=null;
	}
/**TRUE for opened calendar dialog.*/
	public boolean isOpened() {
		if ((m_flags&1)==0) return false;
		return true;
	}
/**Number of months shown by the calendar dialog.*/
	public int getCalendarMonths() {
		return m_flags>>12&15;
	}
	public void setCalendarMonths(int i) {
		// Months sit in bits 12 to 15, so 17 becomes 1.
		m_flags=m_flags&~(15<<12)|(i&15)<<12;
		if (m_cal!=null) m_cal.setNumberOfMonths(i&15);
	}
/**Get the PVCalendar object memorized in PVDateLongPlus.*/
	public PVCalendar getCalendarObject() {
		return m_cal;
	}
/**TRUE to hide the calendar dialog on mouse double-click.
*/
	public boolean getCloseOnDoubleClick() {
		if ((m_flags&(1<<20))!=0) return false;
		return true;
	}
	public void setCloseOnDoubleClick(boolean b) {
		// Stored inverted: a set bit 20 means no close on double-click.
		m_flags|=1<<20;
		if (b) m_flags&=~(1<<20);
	}
/**TRUE to keep the calendar dialog open on focus loss, deactivation and mouse presses
on the field, so it is left only by choosing a date.
<p>The default value is FALSE.</p>
*/
	public boolean getWaitForCalendarDate() {
		if ((m_flags&(1<<30))==0) return false;
		return true;
	}
	public void setWaitForCalendarDate(boolean b) {
		m_flags&=~(1<<30);
		if (b) m_flags|=1<<30;
	}
/**TRUE if the button is the first component (so the displayed text is shifted).
*/
	public boolean getButtonInFront() {
		if ((m_flags&(1<<31))==0) return false;
		return true;
	}
	public void setButtonInFront(boolean b) {
		m_flags&=~(1<<31);
		if (b) m_flags|=1<<31;
		invalidate();
	}
/**FALSE to keep the calendar dialog from being opened.*/
	public boolean getEditableByCalendar() {
		if ((m_flags&(1<<11))!=0) return false;
		return true;
	}
	public void setEditableByCalendar(boolean b) {
		m_flags|=1<<11;
		if (b) m_flags&=~(1<<11);
	}
/**-1 for a width proportional to the height, otherwise at most 60.*/
	public int getButtonWidth() {
		if ((m_flags&(63<<24))==0) return -1;
		// Stores the width plus one in bits 24 to 29, so 0 means proportional; for example, 20 is
		// stored as 21, and values are clamped to 60.
		return (m_flags>>24&63)-1;
	}
	public void setButtonWidth(int x) {
		m_flags&=~(63<<24);
		if (x>=0) {
			if (x>63-3) x=63-3;
			m_flags|=(x+1)<<24;
		}
		invalidate();
	}
/**The calendar-button's color.
*/
	public Color getButtonColor() {
		if (m_cBut==null) return getBackColor();
		return m_cBut;
	}
	public void setButtonColor(Color c) {
		m_cBut=c;
		paint(null);
	}
/**0 for none, 2 to 5 for other triangle styles, otherwise the default triangle.
(Not for image case.)
*/
	public int getTriangle() {
		return m_flags>>21&7;
	}
	public void setTriangle(int i) {
		m_flags=(m_flags&~(7<<21))|(i&7)<<21;
		paint(null);
	}
/**The border style of the calendar-button.
*/
	public int getButtonBorder() {
		return m_iButBo;
	}
	public void setButtonBorder(int i) {
		m_iButBo=i;
		paint(null);
	}
/**The image shown on the button instead of the triangle.
*/
	public void setImage(Image i) {
		m_image=i;
		paint(null);
	}
	public Image getImage() {
		return m_image;
	}
/**Close the currently opened Window of an established calendar.
@param sel TRUE to change current date to the selected one.
*/
	public boolean closeCalendar(boolean sel) {
		if (!isOpened()) return false;
		// Clears the open bit before dispose, so events raised during disposal see a closed field
		// and return early.
		m_flags&=~(1+128);
		// A failing dispose is ignored and m_win is still cleared, so a later open is not blocked.
		try {m_win.dispose();}
		catch (Exception ex) {}
		m_win=null;
		if (sel) {
			Date d=m_cal.getSelDate();
			// Fires a change only for a non-null date that differs.
			if (d!=null && !d.equals(getDate())) {
				setDate(d);
				fireChange();
			}
		}
		paint(null);
		fireAction(CLOSED);
		return true;
	}
/**Open the Window of an established calendar, if not yet opened.
@see #setCalendarWidth
@see #setCalendarHeight
@see #getCalendarMonths
@see #setCalendarMonths
*/
	public boolean openCalendar() {
		if (isOpened() || m_cal==null || m_win!=null || getParent()==null) return false;
		Rectangle r=getBounds();
		Frame f=PVUtility.frame(this,r);
		if (m_XY==null) {
			adjustXY(r);
			// With no fixed location, the window opens just below the field.
			r.y+=r.height;
		} else {
			r.x=m_XY.x;
			r.y=m_XY.y;
		}
		// The first open caches the preferred size, and later opens restore that size.
		if (m_old==null) m_old=m_cal.getPreferredSize();
		else m_cal.setSize(m_old);
		r.width=m_old.width;
		r.height=m_old.height;
		try {m_win=new Window(f);}
		catch (Exception ex) {return false;}
		m_win.addWindowListener(this);
		limits();
		m_cal.setSelDate(getDate());
		m_win.setBackground(getParent().getBackground());
		m_win.setLayout(new BorderLayout());
		m_win.add("Center",m_cal);
		PVUtility.screen(this,r);
		m_win.setBounds(r);
		// Marks the field open and clears bit 16 before OPENED is fired and the window is shown.
		m_flags=m_flags&~16|1;
		fireAction(OPENED);
		paint(null);
		m_win.show();
		return true;
	}

	public void windowOpened(WindowEvent l){}
	public void windowClosed(WindowEvent l){}
	public void windowIconified(WindowEvent l){}
	public void windowDeiconified(WindowEvent l){}
	public void windowActivated(WindowEvent l){}
	public void windowClosing(WindowEvent l){}
	public void windowDeactivated(WindowEvent l){
		m_flags|=16;
		// Closes unless the wait flag or bit 128 is set.
		if ((m_flags&((1<<30)+128))==0) closeCalendar(false);
	}
}
