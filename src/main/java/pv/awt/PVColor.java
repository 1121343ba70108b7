/*
 * Implements a drop-down color picker. The component paints a swatch of the current color with
 * optional text and an arrow, and a press on the arrow area or a modified Down key opens a popup
 * Window. An inner component fills the popup with a grid of generated colors and a row of seven
 * palette buttons, and routes its mouse and key events to mouse1 and doKey, which move m_focus.
 * updateColor commits the focused cell into m_clr, fires CHANGED through the listener chain and
 * closes the popup. Options and runtime state share the bit fields mFlags and mStyle, and a cell
 * edit opens a PVColorChooser whose action events return through actionPerformed and cc. The popup
 * window and the chooser are static, so at most one of each exists across all instances.
 */
package pv.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;

import pv.util.PVBorder;
import pv.util.PVColorChooser;
import pv.util.PVImage;
import pv.util.PVUtility;

public class PVColor extends Component implements ActionListener {
	/**
	 * Action IDs are also bits of the action mask in the low byte of mFlags. fireAction delivers
	 * an ID only when all its bits are in the mask, and the default mask of 1 lets only CHANGED
	 * through.
	 */
	public static final int CHANGED = 1;

	public static final int OPENED = 2;

	public static final int CLOSED = 4;

	/**
	 * Static, so there is one popup across all instances. open returns while any instance holds
	 * it, and isPaletteVisible also needs this instance's bit 25.
	 */
	protected static transient Window m_win = null;

	/**
	 * Inner component that fills the popup, created in open. It paints through drawPal and routes
	 * its events to mouse1 and doKey.
	 */
	protected transient Component m_pal;

	/**
	 * Cell overrides keyed by Integer(cell index | palette id << 16). When initColors finds a
	 * color here, it uses that color instead of generating one.
	 */
	public Hashtable m_list;

	protected Dimension m_prefer, m_minS, m_maxS;

	/**
	 * When set, this image is drawn in place of the arrow, at its own width and height.
	 */
	public transient Image m_image;

	public String m_text;

	/**
	 * Shadow color and focused-cell border color. When null, their getters fall back to gray and
	 * to the background.
	 */
	Color m_cSh = Color.gray, m_cBF;

	// mFlags packs the action mask, option switches and runtime state bits
	int m_iBodr, m_iBodrP, m_iBdr, m_iBF, m_iCols, m_iRows, m_iCell, m_iBS,
			mFlags, m_iButH;

	// mStyle packs image style, alignment, shadow, shadow width and image size
	int mStyle;

	transient ActionListener m_aLs;

	/**
	 * Current color. When it is null, paint shows cell 0 and focuses it.
	 */
	transient Color m_clr;

	/**
	 * m_old is the cell last committed and m_focus the highlighted cell, with -1 meaning none.
	 * m_id is the palette number, 0 to 6.
	 */
	transient int m_old, m_focus, m_id;

	/**
	 * Grid colors in column-major order, where index = row + column * m_iRows. The array can be
	 * longer than the current grid after the grid shrinks.
	 */
	public transient Color[] m_c;

	/**
	 * Open cell editor, shared by all instances. While it is non-null, canDo returns false
	 * everywhere, which blocks input.
	 */
	static transient PVColorChooser m_cc;

	/**
	 * Popup content size, computed in open and returned as the inner component's preferred size.
	 */
	transient Dimension m_rPal;

	/**
	 * Inset of the palette border, subtracted from popup mouse coordinates in mouse1.
	 */
	transient int m_x;

	/**
	 * Off-screen buffer, reused while it is at least as large as the component.
	 */
	transient Image m_im;

	public PVColor() {
		this(null, 7, 7);
	}

	public PVColor(Color c) {
		this(c, 7, 7);
	}

	/**
	 * Rows and columns are stored here unclamped. initColors clamps them to 2–20 rows and 7–60
	 * columns whenever it runs with bit 24 clear.
	 */
	public PVColor(Color c, int rows, int columns) {
		m_cSh = Color.gray;
		m_iRows = 7;
		m_iCols = 7;
		m_iCell = 14;
		m_iButH = 14;
		m_iBS = 13;
		m_iBodr = m_iBS;
		m_iBodrP = m_iBS;
		m_iBdr = m_iBS;
		m_iBF = -1;
		// mStyle holds image style 5 in bits 0-7, alignment 2 (right) in bits 8-9, shadow 0 in
		// bits 12-14, shadow width 5 in bits 16-19 and image size 20 from bit 20 up.
		mStyle = 5 | (2 << 8) | (5 << 16) | (20 << 20);
		// mFlags holds action mask 1, buttons image 5 in bits 8-10 and a states field of 1 (so
		// getStates returns 2) in bits 16-17. The boolean options at 0x1000 to 0x80000 are stored
		// inverted, a set bit meaning false, so all of them start true. Bits 24, 25, 27, 28, 29,
		// 30 and 31 hold runtime state: colors generated, popup open, pointer in popup, painted
		// once, focus moved by motion, has focus, and pointer over the component.
		mFlags = 1 | (5 << 8) | (1 << 16);
		m_old = -1;
		m_focus = -1;
		// Sized for the default 7 by 7 grid. initColors enlarges it when the clamped grid needs
		// more cells.
		m_c = new Color[m_iRows * m_iCols];
		m_rPal = new Dimension();
		m_clr = c;
		setRowCount(rows);
		setColumnCount(columns);
		setBackground(Color.lightGray);
		init0();
	}

	/**
	 * A null Graphics means a direct redraw requested by a setter. With no off-screen buffer (none
	 * yet, or double buffering off) it falls back to repaint(); otherwise it draws through
	 * getGraphics and disposes that context at the end.
	 */
	public void paint(Graphics g) {
		try {
			boolean b = g == null;
			if (b) {
				if (m_im == null) {
					repaint();
					return;
				}
				if ((g = getGraphics()) == null) {
					return;
				}
			}
			Rectangle r = new Rectangle(getSize());
			int w0, h0, w1 = 0, h1 = 0;
			// The buffer is dropped when it is narrower or shorter than the component, and it is
			// recreated at the larger of the old and new sizes. For example, a 100x30 buffer for
			// an 80x40 component becomes 100x40. Because of short-circuiting, h1 stays 0 when the
			// width test already failed.
			if (m_im != null
					&& (((w1 = m_im.getWidth(null)) < r.width) || ((h1 = m_im
							.getHeight(null)) < r.height))) {
				m_im = null;
			}
			if (getDoubleBuffered() && m_im == null) {
				try {
					m_im = createImage((w0 = r.width) > w1 ? w0 : w1,
							(h0 = r.height) > h1 ? h0 : h1);
				} catch (Exception e) {
				}
			}
			Graphics sg = (m_im == null) ? g : m_im.getGraphics();
			// r is passed to these calls before anything is painted. The fill, text and arrow are
			// placed within r as these calls leave it, while the visible shadow and border are
			// drawn last on the fresh rectangle r2 so the fill does not cover them.
			PVBorder.shadow(null, r, null, null, getShadow(), getShadowWidth());
			if (!isFlat()) {
				PVBorder.draw(null, r, m_iBodr, null);
			}
			if ((mFlags & (1 << 24)) == 0) {
				initColors();
			}
			// Marks the component as painted. canDo refuses input until this bit is set, and init0
			// and removeNotify clear it.
			mFlags |= (1 << 28);
			Color clr = m_clr;
			// With no color yet, cell 0 is shown and treated as both focused and committed.
			if (clr == null) {
				clr = m_c[m_old = m_focus = 0];
			}
			sg.setColor(clr);
			sg.fillRect(r.x, r.y, r.width, r.height);
			// In flat mode the border call follows the fill. The fill therefore covers r before
			// the call, and the text and arrow use r as the call leaves it.
			if (isFlat()) {
				PVBorder.draw(null, r, m_iBodr, null);
			}
			r.grow(-1, -1);
			Rectangle r0 = new Rectangle(r);
			int i0 = getImageAlignment();
			if (m_text != null) {
				sg.setColor(getForeground());
				sg.setFont(getFont());
				w0 = sg.getFontMetrics().stringWidth(getText());
				// Text is centered in the width left over after the arrow square, which is
				// r.height wide, unless the arrow is centered. When the arrow is on the left, the
				// text shifts right past it. For example, width 78, height 18, a right arrow and
				// text 30 wide give x = (78 - 18 - 30) / 2 = 15. The baseline sits four fifths of
				// the font size below a vertically centered top.
				int x = r.width - ((i0 == 1) ? 0 : r.height);
				x = (x - w0) / 2 + ((i0 == 0) ? r.height : 0);
				w0 = getFont().getSize();
				sg.drawString(getText(), r.x + x,
						r.y + (w0 * 4) / 5 + (r.height - w0) / 2);
			}
			// The arrow size is capped at the inner height, and an image replaces it with its own
			// size. Nothing is drawn when the width is 3 or less.
			if ((w0 = getImageSize()) > r.height) {
				w0 = r.height;
			}
			h0 = w0;
			if (m_image != null) {
				w0 = m_image.getWidth(null);
				h0 = m_image.getHeight(null);
			}
			if (w0 > 3) {
				// h1 is the vertical margin. r shrinks by it vertically and by about half of it
				// horizontally, then alignment moves r.x to the right (2) or to the center (1).
				h1 = (r.height - h0) / 2;
				r.grow(-(h1 + 1) / 2, -h1);
				if (i0 == 2) {
					r.x += r.width - w0;
				}
				if (i0 == 1) {
					r.x += (r.width - w0 + 1) / 2;
				}
				if (m_image != null) {
					sg.drawImage(m_image, r.x, r.y, null);
				} else {
					// Image style values 1, 5 and 0x45 (see setImageStyle) select the triangle
					// variant; 0 draws no arrow.
					if ((i0 = mStyle & 0x77) > 0) {
						int n = 2;
						if (i0 > 1) {
							int red = clr.getRed(), grn = clr.getGreen();
							// For styles above 1, a dark color uses a shift of -3 instead of 2,
							// and the triangle moves down by a quarter of its size. A color counts
							// as dark when red | (green + 20) | blue is below 144, since + binds
							// tighter than |.
							if ((red | grn + 20 | clr.getBlue()) < (144))
								n = -3;
							r.y += w0 >> 2;
						}
						Color c0 = PVImage.shift(clr, n), c1 = PVImage
								.shift(clr, -6);
						// The two colors swap while the popup is open, and style 0x45 uses one
						// color for both.
						if (isPaletteVisible()) {
							Color c2 = c0;
							c0 = c1;
							c1 = c2;
						}
						if (i0 > 5) {
							c1 = c0;
						}
						PVImage.triangle(sg, c0, c1, r.x, r.y, w0, i0);
					}
				}
			}
			// The focus outline shows when the component has focus (bit 30) or its popup is open.
			if (getFocusRectangle()
					&& ((mFlags & (1 << 30)) != 0 || isPaletteVisible())) {
				sg.setColor(Color.black);
				PVBorder.focus(sg, r0.x, r0.y, r0.width - 1, r0.height - 1);
			}
			Rectangle r2 = new Rectangle(getSize());
			PVBorder.shadow(sg, r2, getShadowColor(), (getParent() == null) ? Color.lightGray
					: getParent().getBackground(), getShadow(),
					getShadowWidth());
			if (!isFlat()) {
				PVBorder.draw(sg, r2, m_iBodr, getBackground(),
						isPaletteVisible());
			}
			// The buffer is copied to the screen only when drawing went to it.
			if (g != sg) {
				sg.dispose();
				g.drawImage(m_im, 0, 0, null);
			}
			if (b)
				g.dispose();
		} catch (Exception e) {
		}
	}

	public void setMinimumSize(Dimension dim) {
		m_minS = dim;
	}

	public Dimension getMinimumSize() {
		return (m_minS == null) ? super.getMinimumSize() : m_minS;
	}

	public void setMaximumSize(Dimension dim) {
		m_maxS = dim;
	}

	public Dimension getMaximumSize() {
		return (m_maxS == null) ? super.getMaximumSize() : m_maxS;
	}

	public void setPreferredSize(Dimension dim) {
		m_prefer = dim;
	}

	/**
	 * Without an explicit preferred size, the current size is used, with 80 by 20 substituted for
	 * any dimension under 2.
	 */
	public Dimension getPreferredSize() {
		Dimension size;
		if ((size = m_prefer) == null) {
			size = getSize();
			if (size.width < 2)
				size.width = 80;
			if (size.height < 2)
				size.height = 20;
		}
		return size;
	}

	public boolean getDoubleBuffered() {
		return (mFlags & 0x80000) == 0 ? true : false;
	}

	/**
	 * Pattern for every boolean option here: set the bit, which means false, then clear it when
	 * the value is true.
	 */
	public void setDoubleBuffered(boolean state) {
		mFlags |= 0x80000;
		if (state)
			mFlags &= ~0x80000;
	}

	public void setMouseMovement(boolean state) {
		mFlags |= 0x1000;
		if (state)
			mFlags &= ~0x1000;
	}

	public boolean getMouseMovement() {
		return (mFlags & 0x1000) == 0 ? true : false;
	}

	public void setEditable(boolean state) {
		mFlags |= 0x2000;
		if (state)
			mFlags &= ~0x2000;
	}

	public boolean getEditable() {
		return (mFlags & 0x2000) == 0 ? true : false;
	}

	/**
	 * Maps 0 and 1 to themselves, 2 to 5, and 3 or more to 0x45. Negatives keep only their low
	 * bit, so -1 gives 1. getImageStyle reverses the mapping by testing mStyle & 0x45.
	 */
	public void setImageStyle(int ind) {
		ind = (ind > 1) ? ((ind > 2) ? 0x45 : 5) : (ind & 1);
		mStyle = (mStyle & ~0xFF) | ind;
		paint(null);
	}

	public int getImageStyle() {
		switch (mStyle & 0x45) {
		case 5:
			return 2;
		case 0x45:
			return 3;
		default:
			return mStyle & 1;
		}
	}

	public void setImageAlignment(int ind) {
		mStyle = (mStyle & ~(3 << 8)) | ((ind & 3) << 8);
		paint(null);
	}

	public int getImageAlignment() {
		return (mStyle >> 8 & 3);
	}

	public int getImageSize() {
		return mStyle >>> 20;
	}

	public void setImageSize(int i) {
		mStyle = (mStyle & 0xFFFFF) | ((i & 0xFFF) << 20);
		paint(null);
	}

	/**
	 * The test compares references against getText, which returns an empty string for null, so an
	 * equal but distinct string still repaints.
	 */
	public void setText(String s) {
		if (s != getText()) {
			m_text = s;
			paint(null);
		}
	}

	public String getText() {
		return (m_text == null) ? "" : m_text;
	}

	public void setSelectByArrow(boolean s) {
		mFlags |= 0x4000;
		if (s)
			mFlags &= ~0x4000;
	}

	public boolean getSelectByArrow() {
		return (mFlags & 0x4000) == 0 ? true : false;
	}

	/**
	 * Stored as n - 1 in two bits, so values 1 to 4 round-trip. 0 reads back as 4, and 5 reads
	 * back as 1.
	 */
	public void setStates(int n) {
		mFlags = (mFlags & ~(3 << 16)) | (((n - 1) & 3) << 16);
	}

	public int getStates() {
		return 1 + ((mFlags >> 16) & 3);
	}

	public void setFocusRectangle(boolean f) {
		mFlags |= 0x8000;
		if (f)
			mFlags &= ~0x8000;
	}

	public boolean getFocusRectangle() {
		return (mFlags & 0x8000) == 0 ? true : false;
	}

	public void setSingleClick(boolean b) {
		mFlags |= 0x40000;
		if (b)
			mFlags &= ~0x40000;
	}

	public boolean getSingleClick() {
		return (mFlags & 0x40000) == 0 ? true : false;
	}

	public boolean isFocusTraversable() {
		return isEnabled();
	}

	/**
	 * Flat only when the states field is 1 (two states), the pointer is not over the component
	 * (bit 31) and its popup is closed (bit 25). With any other state count, the border is drawn.
	 */
	public boolean isFlat() {
		return ((mFlags & 0x82030000) == 0x10000) ? true
				: false;
	}

	/**
	 * Transient fields are not restored. init0 re-enables events, ensures m_list exists and clears
	 * the runtime bits, so canDo stays false until the next paint.
	 */
	private void readObject(ObjectInputStream s) throws ClassNotFoundException,
			IOException {
		try {
			s.defaultReadObject();
		} catch (Exception e) {
		}
		init0();
	}

	void init0() {
		enableEvents(AWTEvent.MOUSE_EVENT_MASK + AWTEvent.KEY_EVENT_MASK
				+ AWTEvent.FOCUS_EVENT_MASK);
		if (m_list == null) {
			m_list = new Hashtable();
		}
		// Clears bits 24 to 31, so colors are regenerated and no stale popup, focus or hover state
		// carries over.
		mFlags &= 0xFFFFFF;
	}

	/**
	 * Closing the popup and clearing the runtime bits keeps a removed component from holding the
	 * static window.
	 */
	public void removeNotify() {
		setPaletteVisible(false);
		mFlags &= 0xFFFFFF;
		super.removeNotify();
	}

	/**
	 * Fires only when every bit of i is in the action mask. For example, with mask 3, CHANGED and
	 * OPENED (2) fire but CLOSED (4) does not. The ID is passed as both the event ID and the
	 * modifiers.
	 */
	public void fireAction(int i) {
		if ((i & mFlags) == i) {
			if (m_aLs != null)
				m_aLs.actionPerformed(new ActionEvent(this, i, null, i));
		}
	}

	public int getActionMask() {
		return mFlags & 0xFF;
	}

	public void setActionMask(int n) {
		mFlags = (mFlags & ~0xFF) | (n & 0xFF);
	}

	public int getBorderStyle() {
		return m_iBodr;
	}

	/**
	 * Repaints at once, unlike the palette and cell settings, which take effect when the popup is
	 * next drawn.
	 */
	public void setBorderStyle(int ind) {
		m_iBodr = ind;
		paint(null);
	}

	public int getShadow() {
		return mStyle >> 12 & 7;
	}

	/**
	 * (ind & 7) % 5 keeps the value in 0 to 4, so 7 becomes 2 and 5 becomes 0.
	 */
	public void setShadow(int ind) {
		mStyle = (mStyle & ~(7 << 12)) | ((ind & 7) % 5 << 12);
		paint(null);
	}

	public int getShadowWidth() {
		return mStyle >> 16 & 15;
	}

	public void setShadowWidth(int ind) {
		mStyle = (mStyle & ~(15 << 16)) | ((ind & 15) << 16);
		paint(null);
	}

	public Color getShadowColor() {
		return (m_cSh == null) ? Color.gray : m_cSh;
	}

	public void setShadowColor(Color c) {
		m_cSh = c;
		paint(null);
	}

	public int getPaletteBorder() {
		return m_iBodrP;
	}

	public void setPaletteBorder(int ind) {
		m_iBodrP = ind;
	}

	public int getCellSize() {
		return m_iCell;
	}

	public void setCellSize(int n) {
		m_iCell = n;
	}

	public int getCellBorder() {
		return m_iBdr;
	}

	public void setCellBorder(int ind) {
		m_iBdr = ind;
	}

	public Color getFocusCellBorderColor() {
		return (m_cBF == null) ? getBackground() : m_cBF;
	}

	public void setFocusCellBorderColor(Color c) {
		// When no color is set, passing the background object itself leaves m_cBF null, with the
		// same visible result.
		if (getFocusCellBorderColor() != c)
			m_cBF = c;
	}

	public int getFocusCellBorder() {
		return m_iBF;
	}

	/**
	 * -1 draws the focused cell with the normal cell border in its selected state. Any other value
	 * is used as the border style instead, drawn unselected.
	 */
	public void setFocusCellBorder(int ind) {
		m_iBF = ind;
	}

	public int getColumnCount() {
		return m_iCols;
	}

	/**
	 * Clearing bit 24 makes the next initColors clamp this value and rebuild the grid.
	 */
	public void setColumnCount(int n) {
		mFlags &= ~(1 << 24);
		m_iCols = n;
	}

	public int getRowCount() {
		return m_iRows;
	}

	public void setRowCount(int n) {
		mFlags &= ~(1 << 24);
		m_iRows = n;
	}

	public int getButtonsHeight() {
		return m_iButH & 0xFF;
	}

	/**
	 * Only the low 8 bits are the height. drawPal packs the button layout into the higher bits, so
	 * the getter masks them off, and a height of 0 hides the button row.
	 */
	public void setButtonsHeight(int n) {
		m_iButH = n & 0xFF;
	}

	public int getButtonsBorder() {
		return m_iBS;
	}

	public void setButtonsBorder(int ind) {
		m_iBS = ind;
	}

	public void setButtonsImage(int ind) {
		mFlags = (mFlags & ~(7 << 8)) | ((ind & 7) << 8);
	}

	public int getButtonsImage() {
		return mFlags >> 8 & 7;
	}

	public int getFocusIndex() {
		return m_focus;
	}

	public void setFocusIndex(int n) {
		m_focus = n;
	}

	/**
	 * CHANGED fires only when the new color differs both by reference and by equals, and null to
	 * null does nothing. Focus and the committed index reset, so the next open locates the color
	 * with find.
	 */
	public void setColor(Color c) {
		boolean b = c != m_clr;
		if (b) {
			if (c != null && c.equals(m_clr))
				b = false;
			m_clr = c;
			if (b)
				fireAction(CHANGED);
			m_focus = m_old = -1;
			paint(null);
		}
	}

	public Color getColor() {
		return m_clr;
	}

	/**
	 * Commits the focused cell when it is valid and differs from the last committed one, firing
	 * CHANGED only if the color actually changes. It then closes the popup and takes focus back.
	 * Escape sets m_focus to m_old first, so the commit is skipped.
	 */
	public void updateColor() {
		Color clr;
		boolean b = true;
		if (m_focus >= 0 && m_focus < m_c.length && m_old != m_focus) {
			clr = m_c[m_old = m_focus];
			b = false;
			if (clr.equals(m_clr))
				b = true;
			m_clr = clr;
			if (!b)
				fireAction(CHANGED);
		}
		if (isPaletteVisible()) {
			setPaletteVisible(false);
			requestFocus();
		}
		paint(null);
	}

	/**
	 * Returns the first match in column-major order, bounded by the current grid because m_c can
	 * be longer. Returns -1 for null or no match.
	 */
	public int find(Color clr) {
		if (clr != null) {
			for (int i = 0; i < m_c.length && i < m_iRows * m_iCols; ++i) {
				if (clr.equals(m_c[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Rows and columns are clamped only when bit 24 is clear. Columns are built from last to
	 * first: palette 0 has a gray column 0 followed by hue groups, and palettes 1 to 6 are tints
	 * set by base(). Each column gets per-channel start values rs and step sizes ks, and each row
	 * is then offset from them.
	 */
	public void initColors() {
		int rows = m_iRows, cols = m_iCols;
		if ((mFlags & (1 << 24)) == 0) {
			if (rows < 2)
				rows = 2;
			if (rows > 20)
				rows = 20;
			m_iRows = rows;
			if (cols < 7)
				cols = 7;
			if (cols > 60)
				cols = 60;
			m_iCols = cols;
		}
		mFlags |= (1 << 24);
		m_id %= 7;
		int l = cols * rows;
		if (m_c.length < l) {
			m_c = new Color[l];
		}
		// The first nr rows, about a third, are lightened instead of darkened, and kS spreads a
		// darkening of up to 180 over the remaining rows; with 7 rows, nr = 2 and kS = 36. ng is
		// the number of columns per hue group, and the ng0 leftover columns go one each to the
		// first groups.
		int nr = (rows - 1) / 3;
		int ng = (cols - 1) / 6;
		int ng0 = cols - 1 - ng * 6;
		int[] rs = new int[3], ks = new int[3], bs = new int[3];
		int kS = 180 / (rows - nr);
		base(bs, m_id);
		while (cols-- > 0) {
			rs[2] = rs[1] = rs[0] = 255;
			// pos counts columns from a start padded to a multiple of 3, and the brightness xx
			// rises every three columns, capped at 240. With 7 columns: pad 2 and total 9, so
			// column 6 gives 125 + 2 * 440 / 9 = 222 and column 0 gives 125. A channel weighted 1
			// takes xx, a channel weighted 2 takes 15 + xx * (pos % 3 + 2) / 5, and a channel
			// weighted 0 stays 255.
			if (m_id != 0) {
				// tinted palettes: brightness grows with the column
				int all = m_iCols;
				int pad = 3 - all % 3;
				int total = all + pad;
				int pos = pad + cols;
				int xx;
				if ((xx = 125 + pos / 3 * 440 / total - total / 10 * 4) > 240)
					xx = 240;
				for (int j = 0; j < 3; ++j) {
					if (bs[j] > 0)
						rs[j] = (bs[j] == 1) ? xx : 15 + xx * (pos % 3 + 2) / 5;
				}
			} else if (cols == 0) {
				// first column of the base palette holds the grays
				kS = 265 / m_iRows;
				// The gray column has no lightened rows and a step of 265 / rows, which is 37 with
				// 7 rows, giving 255 down to 33. Column 0 is generated last, so changing kS and nr
				// here affects no other column.
				nr = 0;
			} else {
				// Columns 1 onward form six hue groups, gb 0 to 5. Zeroing rs[0] (blue), rs[1]
				// (green) and rs[2] (red) as tested below gives yellow, green, cyan, blue, magenta
				// and red. With 7 columns, each group is one column.
				int i = cols - 1;
				int gn = ng;
				if (i >= ng0 * (gn + 1)) {
					i -= ng0;
				} else {
					gn++;
				}
				int gb;
				if ((gb = i / gn) > 2)
					rs[1] = 0;
				if (gb > 0 && gb < 4)
					rs[2] = 0;
				if (gb < 2 || gb == 5)
					rs[0] = 0;
				// br runs down within even groups and up within odd ones, so adjacent groups have
				// equal br where they meet. A positive br ORs a lightening value into all three
				// channels, 192 for two-column groups.
				int br = ((gb & 1) == 0) ? gn - 1 - i % gn : i % gn;
				if (br > 0) {
					int f = (gn == 2) ? 192 : 55 + br * (210 / gn);
					rs[0] |= f;
					rs[1] |= f;
					rs[2] |= f;
				}
			}
			// Each channel's step scales kS by its start value, with a floor of 5 so zero channels
			// still change from row to row.
			for (int j = 0; j < 3; ++j) {
				if ((ks[j] = kS * rs[j] / 255) < 5)
					ks[j] = 5;
			}
			for (int r = m_iRows; r-- > 0;) {
				int m = r + cols * m_iRows;
				// An override in m_list wins. Otherwise z is this row's offset from row nr:
				// lightened rows in palette 0 use 190 * z / (nr + 1) - 80, and every other row
				// uses ks * z. Results below 30 drop to 0 and results above 255 clamp. For
				// example, with 7 rows, a 0 channel in row 0 gets z = -206 and ends at 206.
				if ((m_c[m] = (Color) m_list.get(new Integer(m | (m_id << 16)))) == null) {
					int j = 0, gb = 0;
					while (j < 3) {
						int z = r - nr;
						z = (z < 0 && m_id == 0) ? 190 * z / (nr + 1) - 80
								: ks[j] * z;
						if ((z = rs[j] - z) < 30)
							z = 0;
						if (z > 255)
							z = 255;
						// Channel j goes to byte j of the 0xRRGGBB value, so j values 0, 1 and 2
						// are blue, green and red.
						gb |= z << (8 * (j++));
					}
					m_c[m] = new Color(gb);
				}
			}
		}
	}

	public Color getColorAt(int x) {
		return (x >= 0 && x < m_c.length) ? m_c[x] : null;
	}

	/**
	 * x is the palette (reduced mod 7) and id is the cell index, matching the key initColors
	 * reads. A null color removes the override, and a negative id does nothing. Clearing bit 24
	 * regenerates the grid on the next initColors.
	 */
	public void setColorAt(Color c, int x, int id) {
		if (id >= 0) {
			if (c == null) {
				m_list.remove(new Integer(id | ((x % 7) << 16)));
			} else {
				m_list.put(new Integer(id | ((x % 7) << 16)), c);
			}
			mFlags &= 0xFEFFFFFF;
		}
	}

	public boolean isPaletteVisible() {
		return (m_win != null && ((mFlags & (1 << 25)) != 0)) ? true : false;
	}

	/**
	 * cc(8) first closes any open cell editor without saving. Closing clears bits 25 and 27 and
	 * fires CLOSED, and the component repaints in either case.
	 */
	public void setPaletteVisible(boolean s) {
		cc(8);
		if (s) {
			open();
		} else {
			if (isPaletteVisible()) {
				mFlags &= 0xf5ffffff;
				m_win.dispose();
				m_win = null;
				fireAction(CLOSED);
			}
		}
		paint(null);
	}

	/**
	 * With a null Graphics, it draws on the popup component's own context and disposes it
	 * afterwards. The button row is skipped when bit 29 shows that focus moved by mouse motion;
	 * the bit is then cleared, so the next draw includes the row.
	 */
	void drawPal(Graphics g) {
		boolean dg = g == null;
		if (dg && m_pal != null) {
			g = m_pal.getGraphics();
		}
		if (g != null) {
			try {
				if ((mFlags & (1 << 24)) == 0)
					initColors();
				Color bg = getBackground();
				Rectangle r = new Rectangle(m_pal.getSize());
				PVBorder.draw(g, r, getPaletteBorder(), bg);
				int x, xb0, w0, bw, i, j, y, n, x0, y0, t, shade = 230;
				x0 = r.x;
				y0 = r.y;
				i = -1;
				xb0 = m_iButH & 0xFF;
				w0 = m_iCols * m_iCell;
				Color clr;
				boolean sel;
				if ((mFlags & (1 << 29)) == 0 && (xb0 != 0)) {
					y = y0 + m_iRows * m_iCell;
					// Seven buttons share the grid width, and the leftover (under 7 pixels) is
					// split to both sides and filled with the background. The leftover is packed
					// at bit 8 and the button width at bit 12, so mouse1 can read half the
					// leftover as (m_iButH >> 9) & 7. For example, a width of 135 gives buttons 19
					// wide and an offset of 1.
					x = w0 - w0 / 7 * 7;
					bw = w0 / 7;
					// remember the button layout for mouse hit testing
					m_iButH = xb0 | (x << 8) | (bw << 12);
					x = x0 + x / 2;
					int side;
					if ((side = x - x0) > 0) {
						g.setColor(bg);
						g.fillRect(x0, y, side, xb0);
						g.fillRect(x0 + w0 - side, y, side, xb0);
					}

					int bs[] = new int[3];
					t = getButtonsImage();
					Rectangle rb = null;
					// Buttons image 0 becomes -1 (no image), and 1 stays 1, or becomes 0 when the
					// image style is 1. 6 and 7 become 11 and 13, while 2 to 5 stay as they are.
					// Values below 2 draw triangles; the rest draw nodes.
					if (t <= 1 && --t == 0 && getImageStyle() != 1)
						t++;
					if (t > 5)
						t = (t - 5) * 2 + 9;
					// Each button is tinted 40 below 230 per unit of its palette's base weights,
					// and the current palette's button is drawn selected. The image rectangle rb
					// is fitted once on the first button and shifted by i * bw for the others.
					while (++i < 7) {
						base(bs, i);
						clr = new Color(shade - bs[2] * 40, shade - bs[1] * 40,
								shade - bs[0] * 40);
						r = new Rectangle(x + i * bw, y, bw, xb0);
						PVBorder.draw(g, r, m_iBS, clr, sel = i == m_id);
						g.setColor(clr);
						g.fillRect(r.x, r.y, r.width, r.height);
						if (t >= 0) {
							if (rb == null) {
								r.grow(-1, -1);
								rb = new Rectangle(r);
								n = getImageSize();
								if (n > rb.width)
									n = rb.width;
								if (t == 1)
									rb.height += rb.height / 2;
								if (n > rb.height)
									n = rb.height;
								rb.x += (rb.width - n) / 2;
								rb.height = rb.width = n;
								if (t == 1) {
									n -= n / 3;
								}
								if (r.height > n) {
									rb.y += (r.height - n) / 2;
								}
								side = rb.width;
								if (t > 1)
									side--;
							}
							if (t < 2) {
								PVImage.triangle(g, Color.white, null,
										rb.x + i * bw, rb.y, side, t * 4 | 1
												| (sel ? 16 : 0));
							} else {
								PVImage.node(g, PVImage.shift(clr, sel ? 0 : -4),
										rb.x + i * bw, rb.y, side, side, t);
							}
						}
					}
				}

				mFlags &= 0xDFFFFFFF;
				for (i = -1; ++i < m_iCols;) {
					for (j = -1; ++j < m_iRows;) {
						r.x = x0 + i * m_iCell;
						r.y = y0 + j * m_iCell;
						r.height = r.width = m_iCell;
						// Cells are laid out in column-major order, matching the indexes of m_c.
						n = (j + i * m_iRows);
						x = m_iBdr;
						clr = getBackground();
						if (sel = n == m_focus) {
							if (!(sel = m_iBF == -1))
								x = m_iBF;
							clr = getFocusCellBorderColor();
						}
						PVBorder.draw(g, r, x, clr, sel);
						g.setColor(m_c[n]);
						g.fillRect(r.x, r.y, r.width, r.height);
					}
				}

				if (dg)
					g.dispose();
			} catch (Exception eee) {
			}
		}
	}

	/**
	 * Channel weights per palette. Palette 0 has none, and palettes 1 to 6 weight two channels
	 * with values summing to 3 and leave the third at 0. For example, 1 gives bs[2] = 1 and bs[0]
	 * = 2, and 6 gives bs[0] = 2 and bs[1] = 1.
	 */
	void base(int[] bs, int x) {
		bs[2] = bs[1] = bs[0] = 0;
		if (x > 0) {
			if (x < 3) {
				bs[2] = x;
				bs[0] = 3 - x;
			} else if ((x = x - 2) < 3) {
				bs[1] = x;
				bs[2] = 3 - x;
			} else {
				x -= 2;
				bs[0] = x;
				bs[1] = 3 - x;
			}
		}
	}

	public synchronized void addActionListener(ActionListener aL) {
		m_aLs = AWTEventMulticaster.add(m_aLs, aL);
	}

	public synchronized void removeActionListener(ActionListener aL) {
		m_aLs = AWTEventMulticaster.remove(m_aLs, aL);
	}

	/**
	 * Mouse events reach mouse0 only when canDo allows. Key events always reach doKey, which
	 * checks canDo itself. Losing focus closes the popup unless the pointer is inside it (bit 27)
	 * or a cell editor is open.
	 */
	protected void processEvent(AWTEvent e) {
		super.processEvent(e);
		if (e instanceof MouseEvent && canDo()) {
			mouse0((MouseEvent) e);
		}
		if (e instanceof KeyEvent) {
			doKey((KeyEvent) e);
		}
		if (e instanceof FocusEvent) {
			if (e.getID() == FocusEvent.FOCUS_GAINED) {
				mFlags |= (1 << 30);
			} else {
				mFlags &= ~(1 << 30);
				if ((mFlags & (1 << 27)) == 0
						&& m_cc == null) {
					setPaletteVisible(false);
				}
			}
			paint(null);
		}
	}

	/**
	 * Given the column-major order, Up and Down move by one cell within a column, and Left and
	 * Right move by m_iRows to the neighbouring column.
	 */
	void doKey(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED && canDo()) {
			boolean b;
			int rc, up;
			switch (e.getKeyCode()) {
			case KeyEvent.VK_DOWN:
				rc = 1;
				break;
			case KeyEvent.VK_UP:
				rc = -1;
				break;
			case KeyEvent.VK_RIGHT:
				rc = m_iRows;
				break;
			case KeyEvent.VK_LEFT:
				rc = -m_iRows;
				break;
			case KeyEvent.VK_TAB:
			case KeyEvent.VK_ENTER:
				updateColor();
				return;
			case KeyEvent.VK_ESCAPE:
				m_focus = m_old;
				updateColor();
				return;
			case KeyEvent.VK_SPACE:
				modify();
				return;
			default:
				return;
			}
			// Without modifiers, arrows act only when select-by-arrow is on or the popup is open.
			// From no focus they start at cell 0. They stop at the grid edges without wrapping,
			// and they commit at once when the popup is closed.
			b = e.getModifiers() != 0;
			if (!b) {
				if (!getSelectByArrow() && !isPaletteVisible()) {
					return;
				}
				if (m_focus < 0)
					rc = 1;
				up = m_focus + rc;
				if (up < 0 || up >= m_iRows * m_iCols) {
					return;
				}
				m_focus = up;
				if (!isPaletteVisible()) {
					updateColor();
				}
				drawPal(null);
				return;
			}
			// With any modifier, Down opens the popup and Up closes it, while Left and Right step
			// to the previous or next palette, wrapping through setPalette.
			if (rc == 1 || rc == -1) {
				setPaletteVisible(rc == 1);
				return;
			}
			if (isPaletteVisible()) {
				setPalette(m_id + rc / m_iRows);
			}

		}
	}

	/**
	 * Input is accepted only after the first paint, while no instance has a cell editor open, and
	 * while the component is showing and enabled.
	 */
	boolean canDo() {
		return ((mFlags & (1 << 28)) != 0)
				&& m_cc == null && isShowing() && isEnabled();
	}

	/**
	 * Bit 31 tracks the pointer over the component. Entering repaints when there are several
	 * states, so a flat look can change, and leaving or moving outside clears the bit.
	 */
	void mouse0(MouseEvent e) {
		boolean active;
		Rectangle r = new Rectangle(getSize());
		mFlags |= 0x80000000;
		if ((e.getID() == MouseEvent.MOUSE_ENTERED) && (getStates() > 1)) {
			paint(null);
		}
		if (e.getID() == MouseEvent.MOUSE_EXITED || e.getX() < 0
				|| e.getX() > r.width || e.getY() < 0 || e.getY() > r.height) {
			mFlags &= ~0x80000000;
			if (isFlat())
				paint(null);
			return;
		}
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			return;
		}
		if (e.getID() != MouseEvent.MOUSE_PRESSED || !canDo()
				|| !isFocusTraversable()) {
			return;
		}
		requestFocus();
		int xb0 = getImageSize();
		PVBorder.shadow(null, r, null, null, getShadow(), getShadowWidth());
		PVBorder.draw(null, r, m_iBodr, null);
		// Only a press inside the bordered area while the popup is closed can open it; any other
		// press closes it. The hot strip is the image size wide (or the whole width when that size
		// is 0), at least as wide as the height, and placed left (0), centered (1) or right (2).
		// Alignment 3 uses the whole area. For example, with r 80 wide and 20 high, size 20 and
		// right alignment, x must exceed 60.
		active = r.contains(e.getPoint()) && !isPaletteVisible();
		if (active) {
			if (xb0 == 0) {
				xb0 = r.width;
			}
			if (xb0 < r.height)
				xb0 = r.height;
			r.x = e.getX() - r.x;
			r.y = e.getY() - r.y;
			switch (getImageAlignment()) {
			case 1:
				active = (r.x > (r.width - xb0) / 2 && r.x < xb0
						+ (r.width - xb0) / 2) ? true : false;
				break;
			case 0:
				active = (r.x < xb0) ? true : false;
				break;
			case 2:
				active = (r.x > r.width - xb0) ? true : false;
				break;
			default:
				break;
			}
		}
		setPaletteVisible(active);
	}

	void mouse1(MouseEvent e) {
		int y, x;
		// Handles popup events and ignores releases. Bit 27 is set while the pointer is inside the
		// popup window, which stops focus loss from closing it.
		if (!canDo() || m_win == null || e.getID() == MouseEvent.MOUSE_RELEASED) {
			return;
		}
		x = e.getX();
		y = e.getY();
		mFlags |= (1 << 27);
		if (e.getID() == MouseEvent.MOUSE_EXITED || x < 0 || x > m_win.getSize().width
				|| y < 0 || y > m_win.getSize().height) {
			mFlags &= ~(1 << 27);
			return;
		}
		// Pointer coordinates are shifted by the border inset. y becomes a row index, while x
		// stays in pixels.
		x = x - m_x;
		y = (y - m_x) / m_iCell;
		if (m_cc != null || x < 0 || x >= m_iCols * m_iCell || y < 0) {
			return;
		}
		// When mouse movement is off, IDs from MOUSE_MOVED upward (moved, entered and dragged) are
		// dropped, leaving clicks and presses.
		if (!getMouseMovement() && e.getID() >= MouseEvent.MOUSE_MOVED) {
			return;
		}
		if (y >= m_iRows) {
			// click in the row of palette buttons
			y = (m_iButH >> 12) & 0xFFF;
			if (y != 0) {
				// The button index comes from the packed layout as (x - offset) / button width.
				// Only a press on a different palette's button switches palettes.
				y = (x - ((m_iButH >> 9) & 7)) / y;
				if (m_iButH != 0 && e.getID() == MouseEvent.MOUSE_PRESSED) {
					if (y >= 0 && y < 7 && y != m_id) {
						setPalette(y);
					}
				}
			}
			return;
		}
		// Cell index in column-major order. Focus follows the pointer, and a move sets bit 29 so
		// that drawPal redraws only the cells.
		y += (x / m_iCell * m_iRows);
		if (m_focus != y) {
			m_focus = y;
			if (e.getID() >= MouseEvent.MOUSE_MOVED) {
				mFlags |= (1 << 29);
			}
			drawPal(null);
		}
		if (e.getID() == MouseEvent.MOUSE_CLICKED) {
			// A click with exactly the right button edits the cell. A double click, or any click
			// in single-click mode, commits it.
			if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
				modify();
			} else if (e.getClickCount() > 1 || getSingleClick()) {
				updateColor();
			}
		}
	}

	/**
	 * A negative index selects palette 6, and larger ones wrap mod 7. The grid is rebuilt, and
	 * focus moves to the current color's cell in it, or to -1.
	 */
	public void setPalette(int i) {
		m_id = (i < 0) ? 6 : i % 7;
		if (canDo()) {
			initColors();
			m_focus = find(m_clr);
			drawPal(null);
		}
	}

	/**
	 * Edits only when editing is on, a valid cell is focused, input is allowed and the popup is
	 * open. The chooser is titled with the 1-based row, column and palette, centered over the
	 * popup, and reports back through actionPerformed. Clearing bits 27 and 31 resets the pointer
	 * tracking that cc checks before closing the popup.
	 */
	public void modify() {
		Rectangle r1, r2;
		if (getEditable() && m_focus >= 0 && m_focus < m_c.length && canDo()
				&& isPaletteVisible()) {
			try {
				m_cc = new PVColorChooser(new StringBuffer("Edit cell ").append(
						m_focus % m_iRows + 1).append(",").append(
						m_focus / m_iRows + 1).append(" in palette ").append(m_id + 1)
						.toString(), m_c[m_focus]);
				r1 = m_cc.getBounds();
				r2 = m_win.getBounds();
				r1.x = r2.x + (r2.width - r1.width) / 2;
				r1.y = r2.y + (r2.height - r1.height) / 2;
				m_cc.setBounds(r1);
				m_cc.addActionListener(this);
				mFlags &= 0x77ffffff;
			} catch (Exception eee) {
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		cc(e.getID());
	}

	/**
	 * Odd IDs, and calls made with no editor open, are ignored. ID 0 stores the editor's m_old
	 * color as an override for the focused cell and redraws, and any even ID then disposes the
	 * editor. ID 8 comes from setPaletteVisible and does nothing more. ID 6 closes the popup when
	 * the pointer is neither in it nor over the component; other IDs return focus to the popup.
	 */
	void cc(int id) {
		if ((id & 1) == 0 && m_cc != null) {
			if (id == 0) {
				setColorAt(m_cc.m_old, m_id, m_focus);
				drawPal(null);
			}
			m_cc.removeActionListener(this);
			m_cc.dispose();
			m_cc = null;
			if (id != 8) {
				if (id == 6
						&& ((mFlags & 0x88000000) == 0)) {
					setPaletteVisible(false);
				} else {
					m_pal.requestFocus();
				}
			}
		}
	}

	/**
	 * Does nothing while any instance has a popup open or while input is not allowed.
	 */
	void open() {
		if (m_win != null || !canDo()) {
			return;
		}
		// Border calls on a dummy 100x100 rectangle give the inset r.x. That inset is added on
		// every side of the grid, and the buttons height is added below it.
		Rectangle r = new Rectangle(0, 0, 100, 100);
		PVBorder.draw(null, r, getPaletteBorder(), null);
		m_x = r.x;
		m_rPal.width = 2 * r.x + m_iCols * m_iCell;
		m_rPal.height = 2 * r.x + m_iRows * m_iCell;
		m_rPal.height += getButtonsHeight();
		Rectangle rr = getBounds();
		m_win = new Window(PVUtility.frame(this, rr));
		// In invalidate, the inner component grows the window when it is laid out more than 2
		// pixels shorter than m_rPal, and it enables its own events there. It paints through
		// drawPal in both update and paint, which skips the background clear.
		m_pal = new Component() {
			public void invalidate() {
				int i;
				if ((i = getSize().height) > 10
						&& ((i = m_rPal.height - i) > 2)) {
					m_win.setSize(m_win.getSize().width, m_win.getSize().height
							+ i);
				}
				enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK
						+ AWTEvent.MOUSE_EVENT_MASK
						+ AWTEvent.KEY_EVENT_MASK + AWTEvent.FOCUS_EVENT_MASK);
			}

			public Dimension getPreferredSize() {
				return m_rPal;
			}

			public void update(Graphics g) {
				drawPal(g);
			}

			public void paint(Graphics g) {
				drawPal(g);
			}

			protected void processEvent(AWTEvent e) {
				super.processEvent(e);
				if (e instanceof MouseEvent) {
					mouse1((MouseEvent) e);
				}
				if (e instanceof KeyEvent) {
					doKey((KeyEvent) e);
				}
				if (e instanceof FocusEvent) {
					if (e.getID() == FocusEvent.FOCUS_LOST) {
						if ((mFlags & (1 << 27)) == 0
								&& m_cc == null) {
							setPaletteVisible(false);
						}
					}
				}
			}
		};
		m_win.setLayout(new BorderLayout());
		m_win.add("Center", m_pal);
		mFlags |= (1 << 25);
		// The popup is placed below the component. If that would come within 30 pixels of the
		// screen bottom, it flips above; it is then clamped to the right and bottom edges and to
		// 0.
		rr.y += rr.height;
		Dimension scr = getToolkit().getScreenSize();
		if (rr.y + m_rPal.height + 30 > scr.height)
			rr.y -= rr.height + m_rPal.height + 1;
		if (rr.x + m_rPal.width > scr.width)
			rr.x = scr.width - m_rPal.width;
		if (rr.y + m_rPal.height + 30 > scr.height)
			rr.y = scr.height - m_rPal.height - 30;
		if (rr.x < 0)
			rr.x = 0;
		if (rr.y < 0)
			rr.y = 0;
		m_win.setBounds(rr.x, rr.y, m_rPal.width, m_rPal.height);
		// Focus starts on the current color's cell before OPENED fires and the window shows.
		m_focus = find(m_clr);
		fireAction(OPENED);
		m_win.show();
		m_pal.requestFocus();
	}
}
