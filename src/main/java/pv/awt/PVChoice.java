/*
 * Implements a combo box as an AWT container that holds an editor component (a PVEdit unless
 * another is given) and a drop-down button, with the items in m_list shown in a popup Window
 * filled by a PVChoicePanel. The editor, button, scrollbar and panel all report to this object as
 * their listener. The handlers share bit flags in m_state and m_style, the selection array m_sel
 * and the current index m_focus. Key and mouse handling moves m_focus and m_sel, then changeSel,
 * sync or setValueFrom copy the chosen item into the editor through reflection. Changes go out as
 * ActionEvents whose ids are the bit constants below, filtered by the action mask.
 */
package pv.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Vector;

import pv.util.PVBorder;
import pv.util.PVImage;
import pv.util.PVUtility;

public class PVChoice extends Container implements KeyListener, MouseListener,
		FocusListener, TextListener, AdjustmentListener, Serializable
{
	/**
	 * Each event code is a single bit, so setActionMask can enable any mix of them; fireAction
	 * passes the code as both the ActionEvent id and its modifiers.
	 */
	public static final int EDIT_UPDATED=1, EDIT_CHANGED=2, HIGH_CHANGED=4,
		LIST_OPENED=8, LIST_CLOSED=16, LIST_CHANGED=32, LIST_SCROLLED=64,
		LIST_CLICKED=128, LIST_DBLCLICKED=256, KEY_ENTER=512,
		KEY_ESCAPE=1024, GOT_FOCUS=2048, LOST_FOCUS=4096;
	
	protected Component m_but, m_edit;
	protected transient Adjustable m_scroll;
	protected transient Window m_combo;
	protected transient Container m_panel;
	/**
	 * An item may be a Vector pair of text and image: toString reads element 0 and drawCell draws
	 * element 1.
	 */
	protected Vector m_list;
	/* ListBox */
	Color m_cSelB, m_cSelF, m_cLB, m_cLF, m_cBo=Color.lightGray, m_cBoL;
	Font m_fList;
	/**
	 * m_iRows is recomputed each time the list opens and is limited by m_iMaxRows; the low 16 bits
	 * of m_style are the action mask, which starts with every event enabled.
	 */
	int m_iButW=16, m_iCols=1, m_iRows=10, m_iMaxRows=10, m_iLBodr=23,
		m_iImW, m_iBodr=23, m_iListW, m_gap=2, m_state, m_style=0xffff;
	public int m_cellH;
	protected java.awt.Dimension m_minS, m_maxS;
	public transient int m_cellW;
	/**
	 * Undo value, saved when the control gains focus or Enter is pressed; Escape and an
	 * out-of-range setValueFrom restore it.
	 */
	public transient Object m_old;
	transient ActionListener m_aLs;
	/* Selection */
	protected transient int []m_sel={-1};
	/**
	 * m_first is the top item shown in the list; m_focus is the current item, or -1 when there is
	 * none.
	 */
	public transient int m_first, m_focus=-1;
	transient Image m_imC, m_imL;
	/* Misc */
	transient int m_iW, m_iX, m_iHt=20, m_foc0=-1;
	public transient Object m_item;
	
	public PVChoice()
	{
		this(null, false, true);
	}
	/**
	 * Bit 0x8000 turns on multi-selection and bit 0x20 the focus border; colours and editability
	 * are set after init0 so that they reach the editor it creates.
	 */
	public PVChoice(Component comp, boolean multi, boolean edit)
	{
		if (multi)
			m_state |= 0x8020;
		init0(comp);
		setBackground(Color.white);
		setForeground(Color.black);
		setEditable(edit);
		setSize(100, 20);
	}
	/**
	 * Lays out the children by hand because the layout is null. The button takes the right edge,
	 * and PVBorder.draw, called without a Graphics, leaves re as the inner area, as bdrW also
	 * relies on. For example, an image width of 20 with a gap of 2 in an 80-pixel inner area
	 * leaves the editor 58 pixels, shifted right by 22 when the image is on the left.
	 */
	public void invalidate()
	{
		Rectangle re=new Rectangle(getSize());
		
		if (getShowButton() && m_but != null)
		{
			re.width=re.width-getButtonWidth();
			m_but.setBounds(re.width, 0, getButtonWidth(), re.height);
		}
		PVBorder.draw(null, re, m_iBodr, null);
		m_iX=re.x;
		m_iW=re.width;
		/* Edit */
		if (m_edit != null)
		{
			if (getHideEditor())
				re.width=0;
			else if (m_iImW > 0)
			{
				int i=m_iImW+m_gap;
				if (m_iW < i)
					i=m_iW;
				re.width=re.width-i;
				if (getImageOnLeft())
					re.x=re.x+i;
			}
			m_edit.setBounds(re);
		}
		paint(null);
	}
	/**
	 * A null Graphics is an internal repaint request; it is ignored until a real paint has set bit
	 * 0x80000. Drawing goes through m_imC when double buffering is on and the image can be made,
	 * and exceptions are swallowed.
	 */
	public void paint(Graphics go)
	{
		boolean boV=(go == null);
		
		if (boV && ((m_state&0x80000) == 0))
			return;
		try
		{
			if (boV && (go=getGraphics()) == null)
				return;
			
			Rectangle re=new Rectangle(getSize());
			
			if (m_imC != null && (m_imC.getWidth(null) < re.width ||
				m_imC.getHeight(null) < re.height))
			{
				m_imC=null;
			}
			/* Double Buffer */
			if (getDoubleBuffered() && m_imC == null)
			{
				try
				{
					m_imC=createImage(re.width, re.height);
				}
				catch (Exception ea) {}
			}
			Graphics gc=(m_imC == null
				? go : m_imC.getGraphics());
			Rectangle rm;
			
			// The value is drawn as a cell behind the editor, so an item image, or the whole item
			// when the editor is hidden at zero width, shows on the face.
			if (m_item != null)
			{
				rm=m_edit.getBounds();
				gc.setColor(m_edit.getBackground());
				gc.fillRect(m_iX, rm.y, m_iW, rm.height);
				gc.setColor(m_edit.getForeground());
				drawCell(gc, m_item, m_iX, rm.y, m_iW, rm.height);
			}
			if (getShowButton())
				re.width=re.width-getButtonWidth();
			PVBorder.draw(gc, re, m_iBodr, getBorderColor());
			super.paint(gc);
			if (m_imC != null)
			{
				gc.dispose();
				go.drawImage(m_imC, 0, 0, null);
			}
			if (boV)
				go.dispose();
			m_state |= 0x80000;
		}
		catch (Exception e) {}
	}
	/**
	 * Only dimensions below 2 pixels are filled in: with a size of 0x0 and an editor preferring
	 * 80x22, the default 16-pixel button gives a result of 96x22.
	 */
	public java.awt.Dimension getPreferredSize()
	{
		java.awt.Dimension na=getSize();
		java.awt.Dimension nb=(m_edit == null)
			? new java.awt.Dimension(0, 20)
			: m_edit.getPreferredSize();
		
		if (na.width < 2)
		{
			na.width=(getShowButton() ? getButtonWidth() : 0)
				+(nb.width < 2 ? 100 : nb.width);
		}
		if (na.height < 2)
			na.height=nb.height < 2 ? 20 : nb.height;
		return na;
	}
	public void setMinimumSize(java.awt.Dimension s)
	{
		m_minS=s;
	}
	public java.awt.Dimension getMinimumSize()
	{
		return m_minS == null ? super.getMinimumSize() : m_minS;
	}
	public void setMaximumSize(java.awt.Dimension s)
	{
		m_maxS=s;
	}
	public java.awt.Dimension getMaximumSize()
	{
		return m_maxS == null ? super.getMaximumSize() : m_maxS;
	}
	/**
	 * A press anywhere moves focus into the editor. The container's own focus events are dropped
	 * because foc sends synthesized ones for the control as a whole.
	 */
	protected void processEvent(AWTEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
			requestFocus();
		if (e.getID() != FocusEvent.FOCUS_GAINED
			&& e.getID() != FocusEvent.FOCUS_LOST)
		{
			super.processEvent(e);
		}
	}
	private void readObject(ObjectInputStream aStream)
		throws ClassNotFoundException, IOException
	{
		try
		{
			aStream.defaultReadObject();
		}
		catch (Exception e) {}
		init0(m_edit);
	}
	/**
	 * Used by both the constructor and readObject. The final mask keeps the low 22 bits of m_state
	 * and clears the focus, attached, modified and other bits above them.
	 */
	void init0(Component comp)
	{
		setLayout(null);
		createButton();
		m_but.addMouseListener(this);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setEditObject(comp);
		if (m_list == null)
			m_list=new Vector();
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		m_state &= 0x3fffff;
	}
	/**
	 * A subclass may override this to supply its own button, but m_but must be non-null afterwards
	 * because init0 adds a listener to it.
	 */
	protected void createButton()
	{
		if (m_but == null)
		{
			m_but=new PVImageButton("");
			((PVImageButton) m_but).m_1=((PVImageButton) m_but).m_1
				| 0x3424;
			((PVImageButton) m_but).m_2=((PVImageButton) m_but).m_2
				| 0x88;
			((PVImageButton) m_but).setTriangle(5);
			add(m_but);
		}
	}
	/* Focus change of the whole control */
	void foc(boolean v)
	{
		if (v != ((m_state & 0x40000000) != 0))
		{
			if (v)
			{
				m_state |= 0x40000000;
				if (getEnableUndo())
					m_old=getValue();
			}
			else
			{
				sync();
				m_state &= ~0x4c800000;
				m_old=null;
				setListVisible(false);
			}
			fireAction(v ? GOT_FOCUS : LOST_FOCUS);
			super.processFocusEvent(new FocusEvent(this, v
				? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST));
		}
	}
	/* Event Listeners */
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		// Marks the scrollbar as the source, so drawList does not write the value back into it.
		m_state |= 0x2000000;
		setTopIndex(e.getValue());
	}
	public void focusGained(FocusEvent e)
	{
		// The list closes unless the pointer is over the button, scrollbar or popup, or the list
		// was opened from the keyboard (any bit of 0x88800000).
		m_state |= 0x20000000;
		foc(true);
		if ((m_state & 0x88800000) == 0)
			setListVisible(false);
	}
	public void focusLost(FocusEvent e)
	{
		// Focus moving to the popup or scrollbar while the pointer is over them does not count as
		// losing focus.
		m_state &= ~0x20000000;
		if ((m_state & 0x88800000) == 0)
			foc(false);
	}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e)
	{
		// Entering the button or scrollbar sets 0x800000, which stops focus changes from closing
		// the list.
		m_state &= ~0x80000000;
		if (e.getSource() == m_but || e.getSource() == m_scroll)
			m_state |= 0x800000;
	}
	public void mouseExited(MouseEvent e)
	{
		if (e.getSource() == m_but || e.getSource() == m_scroll)
			m_state &= ~0x80800000;
	}
	public void mousePressed(MouseEvent e)
	{
		// The button toggles the list; a press on the editor closes it.
		foc(true);
		if (e.getSource() == m_but)
		{
			m_state |= 0x800000;
			setListVisible(m_combo == null);
		}
		else if (e.getSource() != m_scroll)
		{
			m_state &= ~0x88800000;
			setListVisible(false);
		}
	}
	public void mouseReleased(MouseEvent e)
	{
		// Gives focus back to the panel after a scrollbar drag so key events keep arriving.
		if (e.getSource() == m_scroll)
			m_panel.requestFocus();
	}
	public void keyReleased(KeyEvent e)
	{
		// Enter and Escape act only on release, because keyPressed skips them; this way each acts
		// once.
		int i=e.getKeyCode();
		
		if (i == KeyEvent.VK_ENTER || i == KeyEvent.VK_ESCAPE)
			doKey(i, false);
	}
	public void keyTyped(KeyEvent e)
	{
		// Used when typing cannot edit the text. Each character jumps to the next item that starts
		// with it, wrapping to the top: with m_focus at 3 and items 1 and 5 starting with 'b', the
		// first 'b' picks 5 and the next one picks 1.
		if (!getEditable() || getHideEditor() || m_iW <= m_iImW)
		{
			int i=findString(String.valueOf(e.getKeyChar()), m_focus+1);
			
			if (i < 0)
				i=findString(String.valueOf(e.getKeyChar()), 0);
			if (i >= 0 && i != m_focus)
			{
				m_sel[0]=m_focus=i;
				setSelectedIndex(i);
				fireAction(EDIT_UPDATED);
			}
		}
	}
	/**
	 * With the list closed, plain Up and Down step through shift. Up or Down with a modifier opens
	 * the list and sets bit 31 so that the focus change does not close it. Other keys go to doKey
	 * when no modifier other than Shift is held.
	 */
	public void keyPressed(KeyEvent e)
	{
		m_state &= ~0x80000000;
		int n=e.getKeyCode();
		int ss=e.getModifiers();
		
		if ((n != KeyEvent.VK_DOWN && n != KeyEvent.VK_UP) || m_combo != null)
		{
			if (n != KeyEvent.VK_ENTER && n != KeyEvent.VK_ESCAPE
				&& (ss&~InputEvent.SHIFT_MASK) == 0)
			{
				doKey(n, ss != 0);
			}
		}
		else if (ss == 0)
			shift(n == KeyEvent.VK_DOWN);
		else if (getOpenByArrow())
		{
			m_state |= 0x80000000;
			setListVisible(true);
		}
	}
	/* Items */
	public void textValueChanged(TextEvent e)
	{
		// doKey sets bit 0x200000 while it writes an item into the editor, so that text is not
		// taken as typing. Otherwise the control is marked modified and, in single selection, the
		// first item whose text starts with the typed text is highlighted.
		if ((m_state & 0x200000) == 0)
		{
			fireAction(EDIT_CHANGED);
			m_state |= 0x4000000;
			if (m_sel.length < 2)
			{
				single(false);
				m_sel[0]=m_focus=findString(instant(toString(getValue())), -1);
				ensureVisible(m_focus);
			}
		}
	}
	/**
	 * With limit-by-caret on a PVEdit, only the text before the caret counts: "apple" with the
	 * caret at 3 gives "app".
	 */
	protected String instant(String s)
	{
		if (getLimitByCaret() && isPVEdit())
		{
			s=s.substring(0, Math.min(((PVEdit) getEditor()).getCaretPos(),
				s.length()));
		}
		return s;
	}
	public Component getEditor()
	{
		return m_edit;
	}
	public void addNotify()
	{
		super.addNotify();
		// Bit 0x10000000 marks the control as attached; the list can only open while it is set.
		m_state |= 0x10000000;
	}
	public void removeNotify()
	{
		// Clears the attached bit and every bit above 0x7ffff except 0x100000 (synchronized
		// selection) before the popup is closed.
		m_state &= 0x17ffff;
		closeList();
		super.removeNotify();
	}
	public void fireAction(int n)
	{
		if ((n&getActionMask()) != 0 && m_aLs != null)
			m_aLs.actionPerformed(new ActionEvent(this, n, null, n));
	}
	public int getActionMask()
	{
		return m_style&0xffff;
	}
	public void setActionMask(int v)
	{
		// Only the low 16 bits change; the high bits of m_style hold style options.
		m_style=(m_style&0xffff0000)|(v&0xffff);
	}
	boolean isPVButton()
	{
		return m_but instanceof PVButton;
	}
	boolean isPVEdit()
	{
		return getEditor() instanceof PVEdit;
	}
	/**
	 * A null argument installs a new PVEdit. The text-listener methods are looked up by
	 * reflection, so an editor without them is still accepted. A PVEdit is configured and given
	 * the control's editable state, and then invalidate places the new editor.
	 */
	public void setEditObject(Component ed)
	{
		if (ed == null)
			ed=new PVEdit();
		if (ed == m_edit)
			return;
		
		Component ob=getEditor();
		
		if (ob != null)
		{
			try
			{
				Method feMethod = ob.getClass().getMethod
					("removeTextListener"
					,new Class[]{TextListener.class});

				feMethod.invoke(ob, new Object[]{this});
			}
			catch (Exception f) {}
			ob.removeFocusListener(this);
			ob.removeKeyListener(this);
			ob.removeMouseListener(this);
			remove(m_edit);
		}
		m_edit=ed;
		add(m_edit);
		ed=getEditor();
		if (isPVEdit())
		{
			((PVEdit) ed).setSelectionOnFocus(1);
			((PVEdit) ed).m_2 |= 0x4000000;
			((PVEdit) ed).setBorderStyle(0);
			setEditable(getEditable());
		}
		ed.addFocusListener(this);
		ed.addKeyListener(this);
		ed.addMouseListener(this);
		try
		{
			Method feMethod = ed.getClass().getMethod("addTextListener"
				,new Class[]{TextListener.class});
			feMethod.invoke(ed, new Object[]{this});
		}
		catch (Exception e) {}
		invalidate();
	}
	public Component getEditObject()
	{
		return m_edit;
	}
	public Component getButtonObject()
	{
		return m_but;
	}
	protected Adjustable createScroll()
	{
		return new Scrollbar(Scrollbar.VERTICAL);
	}
	/**************************************************************************
		Style parameters
	**************************************************************************/
	public void setFont(Font f)
	{
		// The editor follows the control's font, and the two setters below do the same for
		// background and foreground colours.
		super.setFont(f);
		if (m_edit != null)
			m_edit.setFont(f);
	}
	public void setBackground(Color c)
	{
		super.setBackground(c);
		if (m_edit != null)
			m_edit.setBackground(c);
	}
	public void setForeground(Color c)
	{
		super.setForeground(c);
		if (m_edit != null)
			m_edit.setForeground(c);
	}
	public boolean getDoubleBuffered()
	{
		// A set bit 31 means off, so double buffering is on by default. Many of the options below
		// store the inverted value the same way.
		return (m_style & 0x80000000) == 0;
	}
	public void setDoubleBuffered(boolean v)
	{
		if (v)
			m_style &= ~0x80000000;
		else
			m_style |= 0x80000000;
	}
	public int getBorderStyle()
	{
		return m_iBodr;
	}
	public void setBorderStyle(int v)
	{
		m_iBodr=v;
		invalidate();
	}
	public Color getListBorderColor()
	{
		return m_cBoL == null ? getBorderColor() : m_cBoL;
	}
	public void setListBorderColor(Color c)
	{
		// The colour is stored only when it differs from the effective one, so passing the
		// inherited colour leaves the field null and it keeps following the border colour. The
		// list colour and font setters below follow the same rule.
		if (c != getListBorderColor())
			m_cBoL=c;
	}
	public Color getBorderColor()
	{
		// m_cBo starts as light grey. Once it is set to null, the border follows the editor
		// background, falling back to light grey.
		Color c=m_cBo;
		
		if (c == null && getEditor() != null)
		{
			c=getEditor().getBackground();
			if (c == null)
				c=Color.lightGray;
		}
		return c;
	}
	public void setBorderColor(Color c)
	{
		m_cBo=c;
		repaint();
	}
	public void setListBackground(Color c)
	{
		if (c != getListBackground())
			m_cLB=c;
	}
	public Color getListBackground()
	{
		Color b=m_cLB;
		
		if (b == null && getEditor() != null)
			b=getEditor().getBackground();
		return b;
	}
	public void setListForeground(Color f)
	{
		if (f != getListForeground())
			m_cLF=f;
	}
	public Color getListForeground()
	{
		Color f=m_cLF;
		
		if (f == null && getEditor() != null)
			f=getEditor().getForeground();
		return f;
	}
	public void setListSelectionBackground(Color f)
	{
		if (f != getListSelectionBackground())
			m_cSelB=f;
	}
	public Color getListSelectionBackground()
	{
		Color f=m_cSelB;
		
		if (f != null)
			return f;
		return isPVEdit() ? ((PVEdit) getEditor()).getSelectionBackground()
			: new Color(0xff000080);
	}
	public void setListSelectionForeground(Color f)
	{
		if (f != getListSelectionForeground())
			m_cSelF=f;
	}
	public Color getListSelectionForeground()
	{
		Color f=m_cSelF;
		
		if (f != null)
			return f;
		return isPVEdit() ? ((PVEdit) getEditor()).getSelectionForeground()
			: Color.white;
	}
	public void setListFont(Font f)
	{
		if (f != getListFont())
			m_fList=f;
	}
	public Font getListFont()
	{
		Font f=m_fList;
		
		if (f == null && getEditor() != null)
			f=getEditor().getFont();
		return f;
	}
	public int getListBorder()
	{
		return m_iLBodr;
	}
	public void setListBorder(int v)
	{
		m_iLBodr=v;
	}
	public int getListWidth()
	{
		// A width below 10 makes the list as wide as the control.
		return m_iListW < 10 ? getSize().width : m_iListW;
	}
	public void setListWidth(int v)
	{
		m_iListW=v;
	}
	public int getRowHeight()
	{
		// Zero means automatic: setListVisible measures the list font on each opening, and
		// setRowHeight with v <= 0 returns to that.
		return (m_state & 0x4000) == 0 ? 0 : m_cellH;
	}
	public void setRowHeight(int v)
	{
		m_state |= 0x4000;
		if (v <= 0)
			m_state &= ~0x4000;
		m_cellH=v;
	}
	public boolean getMultiSelection()
	{
		return (m_state & 0x8000) != 0;
	}
	public void setMultiSelection(boolean v)
	{
		// Collapses any selection to m_focus before the mode changes.
		single(false);
		m_state &= ~0x8000;
		if (v)
			m_state |= 0x8000;
	}
	public boolean getScrollLinedToButton()
	{
		return (m_state & 0x80) == 0;
	}
	public void setScrollLinedToButton(boolean v)
	{
		m_state |= 0x80;
		if (v)
			m_state &= ~0x80;
	}
	public boolean getSelectByArrow()
	{
		return (m_state & 0x100) == 0;
	}
	public void setSelectByArrow(boolean v)
	{
		m_state |= 0x100;
		if (v)
			m_state &= ~0x100;
	}
	public boolean getGridLines()
	{
		return (m_state & 0x400) != 0;
	}
	public void setGridLines(boolean v)
	{
		m_state &= ~0x400;
		if (v)
			m_state |= 0x400;
	}
	public boolean getCloseOnDoubleClick()
	{
		return (m_style & 0x40000) == 0;
	}
	public void setCloseOnDoubleClick(boolean v)
	{
		m_style |= 0x40000;
		if (v)
			m_style &= ~0x40000;
	}
	public boolean getFocusBorder()
	{
		return (m_state & 0x20) != 0;
	}
	public void setFocusBorder(boolean v)
	{
		m_state &= ~0x20;
		if (v)
			m_state |= 0x20;
	}
	public boolean getShowButton()
	{
		return (m_state & 0x40) == 0;
	}
	public void setShowButton(boolean v)
	{
		m_state |= 0x40;
		if (v)
			m_state &= ~0x40;
		m_but.setVisible(v);
		invalidate();
	}
	public boolean getLimitByCaret()
	{
		return (m_style & 0x800000) == 0;
	}
	public void setLimitByCaret(boolean v)
	{
		m_style |= 0x800000;
		if (v)
			m_style &= ~0x800000;
	}
	public boolean getEnableUndo()
	{
		return (m_state & 0x800) == 0;
	}
	public void setEnableUndo(boolean v)
	{
		m_state |= 0x800;
		if (v)
			m_state &= ~0x800;
	}
	public boolean getSynchronizedSelection()
	{
		return (m_state & 0x100000) != 0;
	}
	public void setSynchronizedSelection(boolean v)
	{
		m_state &= ~0x100000;
		if (v)
			m_state |= 0x100000;
	}
	public boolean getOpenByArrow()
	{
		return (m_state & 0x200) == 0;
	}
	public void setOpenByArrow(boolean v)
	{
		m_state |= 0x200;
		if (v)
			m_state &= ~0x200;
	}
	public boolean getEditable()
	{
		return (m_style & 0x80000) == 0;
	}
	public void setEditable(boolean v)
	{
		m_style |= 0x80000;
		if (v)
			m_style &= ~0x80000;
		if (isPVEdit())
			((PVEdit) getEditor()).setEditable(v);
	}
	public boolean getImageStretched()
	{
		return (m_style & 0x1000000) == 0;
	}
	public void setImageStretched(boolean v)
	{
		m_style &= ~0x1000000;
		if (!v)
			m_style |= 0x1000000;
	}
	public boolean getImageCentered()
	{
		return (m_style & 0x2000000) == 0;
	}
	public void setImageCentered(boolean v)
	{
		m_style &= ~0x2000000;
		if (!v)
			m_style |= 0x2000000;
	}
	public boolean getImageOnLeft()
	{
		return (m_style & 0x4000000) == 0;
	}
	public void setImageOnLeft(boolean v)
	{
		m_style &= ~0x4000000;
		if (!v)
			m_style |= 0x4000000;
	}
	public boolean getImageSelection()
	{
		return (m_style & 0x8000000) != 0;
	}
	public void setImageSelection(boolean v)
	{
		m_style &= ~0x8000000;
		if (v)
			m_style |= 0x8000000;
	}
	public boolean getImageOrText()
	{
		return (m_style & 0x20000000) == 0;
	}
	public void setImageOrText(boolean v)
	{
		m_style &= ~0x20000000;
		if (!v)
			m_style |= 0x20000000;
	}
	public boolean getHideEditor()
	{
		return (m_style & 0x40000000) != 0;
	}
	public void setHideEditor(boolean hd)
	{
		m_style &= ~0x40000000;
		if (hd)
			m_style |= 0x40000000;
		invalidate();
	}
	public int getImageWidth()
	{
		return m_iImW;
	}
	public void setImageWidth(int v)
	{
		m_iImW=v;
		invalidate();
	}
	public int getImageGap()
	{
		return m_gap;
	}
	public void setImageGap(int v)
	{
		m_gap=v;
		invalidate();
	}
	public boolean getUpdateOnlyText()
	{
		return (m_style & 0x10000000) != 0;
	}
	public void setUpdateOnlyText(boolean v)
	{
		m_style &= ~0x10000000;
		if (v)
			m_style |= 0x10000000;
	}
	public int getSorted()
	{
		return (m_state >> 12) & 3;
	}
	public void setSorted(int v)
	{
		// The modes are 0 unsorted, 1 ascending and 2 descending, stored in bits 12-13. The input
		// is folded into that range, so 3 becomes 0 and 5 becomes 1.
		v=(v & 3) % 3;
		m_state=(m_state & (~0x3000)) | (v << 12);
		if (v != 0)
			sort(v == 1);
	}
	/**************************************************************************
		Public interface
	**************************************************************************/
	public Object getHighlightedItem()
	{
		return getItemAt(m_sel[0]);
	}
	public void setHighlightedItem(Object v)
	{
		setHighlightedIndex(indexOf(v, -1));
	}
	public int getHighlightedIndex()
	{
		return m_sel[0];
	}
	/**
	 * An out-of-range index becomes -1. The selection collapses to that index, but the value is
	 * left alone; setSelectedIndex is the one that sets it.
	 */
	public void setHighlightedIndex(int i)
	{
		if (i < -1 || i >= getCount())
			i=-1;
		single(false);
		m_sel[0]=m_focus=i;
		ensureVisible(i);
	}
	public int getSelectedIndex()
	{
		return m_focus;
	}
	public void setSelectedIndex(int i)
	{
		setHighlightedIndex(i);
		// With m_old cleared, an index of -1 empties the value rather than restoring the undo
		// value.
		m_old=null;
		setValueFrom(m_focus);
	}
	public void select(Object v, int i)
	{
		int j=indexOf(v, -1);
		setSelectedIndex(j < 0 ? i : j);
	}
	public int getColumnCount()
	{
		return m_iCols;
	}
	public void setColumnCount(int n)
	{
		if (n < 1)
			n=1;
		if (n > 10)
			n=10;
		m_iCols=n;
	}
	public int getRowCount()
	{
		return m_iRows;
	}
	public int getMaxRowCount()
	{
		return m_iMaxRows;
	}
	public void setMaxRowCount(int n)
	{
		if (n < 1)
			n=1;
		if (n > 70)
			n=70;
		// This also sets the current row count, which setListVisible recomputes when auto row
		// count is on.
		m_iRows=n;
		m_iMaxRows=n;
	}
	public boolean isRangeSelection()
	{
		return (m_state & 0x1000000) != 0;
	}
	public int []getSelection()
	{
		// The live array is returned, so changing it changes the selection.
		return m_sel;
	}
	public void setSelection(int []pi, boolean v)
	{
		m_sel=pi;
		m_state &= ~0x1000000;
		if (v)
			m_state |= 0x1000000;
	}
	public boolean addItem(Object ob)
	{
		return insertItemAt(ob, -1);
	}
	/**
	 * A String image is loaded through PVImage.file11. If there is no image the text is added
	 * alone, if there is no text the image is the item, and otherwise a Vector [ob, img] is added.
	 */
	public boolean addItem(Object ob, Object img)
	{
		if (img instanceof String)
			img=PVImage.file11(this, (String) img);
		if (img == null)
			return addItem(ob);
		if (ob == null)
			return addItem(img);
		Vector v=new Vector(2);
		
		v.addElement(ob);
		v.addElement(img);
		return addItem(v);
	}
	/**
	 * Returns false for null, or for a duplicate when unique items are on. An out-of-range index
	 * appends. In sorted mode insert picks the position. m_focus moves so that it keeps the same
	 * item: with m_focus at 4, inserting at 2 makes it 5.
	 */
	public boolean insertItemAt(Object ob, int i)
	{
		if (ob == null)
			return false;

		int n=getCount();
		
		if (i < 0)
			i=n;
		else if (i > n)
			i=n;
		if (getUniqueItems() && indexOf(ob, 0) >= 0)
			return false;
		setListVisible(false);
		single(false);
		if (getSorted() != 0)
		{
			i=insert(ob);
			if (m_focus >= i)
				m_focus++;
		}
		else if (i == n)
		{
			m_list.addElement(ob);
		}
		else
		{
			m_list.insertElementAt(ob, i);
			if (m_focus >= i)
				m_focus++;
		}
		m_sel[0]=m_focus;
		return true;
	}
	public void setValueFrom(int index)
	{
		setValue((index >= 0 && index < getCount())
			? m_list.elementAt(index) : m_old);
	}
	public void setText(String ob)
	{
		setValue(ob);
	}
	/**
	 * The editor receives the text through setText and select found by reflection, so it can be
	 * any component that has them. Any other component is left unchanged.
	 */
	public void setValue(Object s)
	{
		m_item=s;
		if (s == null)
			s="";
		try
		{
			Method fe = getEditor().getClass().getMethod("setText"
				,new Class[]{String.class});

			fe.invoke(getEditor(), new Object[]{toString(s)});
		}
		catch (Exception f) {}
		try
		{
			Method fe = getEditor().getClass().getMethod("select"
				,new Class[]{int.class, int.class});

			fe.invoke(getEditor(), new Object[]{new Integer(0)
				,new Integer(1000)});
		}
		catch (Exception e) {}
		if (isPVEdit())
			((PVEdit) getEditor()).m_iScroll=0;
		paint(null);
	}
	public Object getValue()
	{
		// While the editor is in use (editable, shown and wider than the image), its text is the
		// value; otherwise the stored item is returned.
		if (getEditable() && !getHideEditor() && m_iW > m_iImW)
		{
			String ts=getText();
			
			if (getUpdateOnlyText() && (m_item instanceof Vector))
				((Vector) m_item).setElementAt(ts, 0);
			else
				m_item=ts;
		}
		return m_item;
	}
	public String getText()
	{
		String s=null;
		
		try
		{
			Method fe = getEditor().getClass().getMethod("getText"
				,new Class[]{});

			s=fe.invoke(getEditor(), new Object[]{}).toString();
		}
		catch (Exception e)
		{
			s=toString(m_item);
		}
		return s;
	}
	public boolean isModified()
	{
		return (m_state & 0x4000000) != 0;
	}
	public void setAutoRowCount(boolean v)
	{
		m_state |= 0x40000;
		if (v)
			m_state &= ~0x40000;
	}
	public boolean getAutoRowCount()
	{
		return (m_state & 0x40000) == 0;
	}
	public void setAutoAdd(boolean v)
	{
		m_state &= ~0x10000;
		if (v)
			m_state |= 0x10000;
	}
	public boolean getAutoAdd()
	{
		return (m_state & 0x10000) != 0;
	}
	/**
	 * Turning this on removes later duplicates, compared with equals: [a, b, a, c, b] becomes [a,
	 * b, c]. The count is re-read on every pass because removals shorten the list.
	 */
	public void setUniqueItems(boolean v)
	{
		m_state |= 0x20000;
		if (v)
		{
			m_state &= ~0x20000;
			setListVisible(false);
			for (int i=-1; ++i+1 < getCount(); )
			{
				Object o=m_list.elementAt(i);
				int j=i+1;
			
				while ((j=m_list.indexOf(o, j)) >= 0)
					m_list.removeElementAt(j);
			}
			int s;
			
			if ((s=getSorted()) != 0)
				sort(s == 1);
		}
	}
	public boolean getUniqueItems()
	{
		return (m_state & 0x20000) == 0;
	}
	public Object getItemAt(int i)
	{
		if (i < 0 || i >= getCount())
			return null;
		return m_list.elementAt(i);
	}
	public boolean setItemAt(Object ob, int i)
	{
		if (i < 0 || i >= getCount() || ob == null)
			return false;
		// The item at index i is checked as well, so storing an item equal to it is refused.
		if (getUniqueItems() && indexOf(ob, 0) >= 0)
			return false;
		setListVisible(false);
		m_list.setElementAt(ob, i);
		return true;
	}
	/**
	 * A String is compared with each item's text, so it also finds Vector pairs. Any other object
	 * is found with equals.
	 */
	public int indexOf(Object ob, int start)
	{
		if (ob instanceof String)
		{
			Object o;
			
			start--;
			while (++start < getCount())
			{
				if ((o=getItemAt(start)) != null
					&& toString(o).equals(ob))
				{
					return start;
				}
			}
		}
		else if (ob != null && start < getCount())
			return m_list.indexOf(ob, start < 0 ? 0 : start);
		return -1;
	}
	/**
	 * Case-insensitive prefix search, so "ap" finds "Apple". An empty string, or a start at or
	 * past the end, gives -1.
	 */
	public int findString(String s, int start)
	{
		int n=getCount();
		
		if (s != null && start-- < n)
		{
			if (start < 0)
				start=-1;
			if ((n=s.length()) > 0)
			{
				while (++start < getCount())
				{
					if (toString(m_list.elementAt(start)).regionMatches(true,
						0, s, 0, n))
					{
						return start;
					}
				}
			}
		}
		return -1;
	}
	public int getCount()
	{
		return m_list.size();
	}
	public void removeAllItems()
	{
		setListVisible(false);
		m_list.removeAllElements();
		single(false);
	}
	public boolean removeItemAt(int i)
	{
		if (i < 0 || i >= getCount())
			return false;
		setListVisible(false);
		m_list.removeElementAt(i);
		single(false);
		return true;
	}
	/**************************************************************************
		m_combo extension
	**************************************************************************/
	public void ensureVisible(int start)
	{
		// Scrolls by the least amount: with 10 rows, 1 column and m_first at 0, index 12 makes 3
		// the top row.
		if (start >= 0)
		{
			if (start < m_first)
				setTopIndex(start);
			else if (start+1 > m_iRows*m_iCols+m_first)
				setTopIndex(start-((m_iRows*m_iCols)-1));
			else
				drawList(null);
		}
	}
	/**
	 * Clamps m_first so that no empty space is shown: 25 items in 10 rows by 1 column allow top
	 * indexes from 0 to 15.
	 */
	public int getTopIndex()
	{
		int i=getCount()-(m_iRows*m_iCols);

		if (m_first > i)
			m_first=i;
		if (m_first < 0)
			m_first=0;
		return m_first;
	}
	public void setTopIndex(int v)
	{
		int r=m_first;
		
		m_first=v;
		// Compares the clamped new top with the old one, so a request that changes nothing does
		// not fire an event or redraw.
		if (r != getTopIndex())
		{
			if (m_combo != null)
				fireAction(LIST_SCROLLED);
			drawList(null);
		}
	}
	public int getButtonWidth()
	{
		return m_iButW;
	}
	public void setButtonWidth(int v)
	{
		if (m_iButW == v || v < 0 || v > 120)
			return;
		m_iButW=v;
		invalidate();
	}
	public boolean isListVisible()
	{
		return m_combo != null;
	}
	public void setListVisible(boolean v)
	{
		int bor, i, j, k;
		
		// Does nothing while the control is detached or when the list is already in the requested
		// state.
		if ((m_state & 0x10000000) == 0 || v == (m_combo != null))
			return;
		if (getShowButton() && isPVButton())
			((PVButton) m_but).setPressed(v);
		
		if (!v)
			closeList();
		else
		{
			j=m_iMaxRows;
			k=getCount();
			// The rows are fitted to the items, from 1 up to m_iMaxRows: 23 items in 2 columns
			// need 12 rows, which is limited to 10.
			if (getAutoRowCount())
			{
				j=((k+m_iCols)-1)/m_iCols;
				if (j > m_iMaxRows)
					j=m_iMaxRows;
				if (j < 1)
					j=1;
			}
			m_iRows=j;
			bor=bdrW();
			if ((m_state & 0x4000) == 0)
			{
				FontMetrics fm=getFontMetrics(getListFont());
				m_cellH=fm.getDescent()+fm.getAscent()-1;
			}
			// The height adds the border on both sides plus 2 pixels. j counts the items beyond
			// the visible cells: 25 items in 10 rows by 1 column give j = 15, a scrollbar and a
			// maximum of 25.
			i=m_cellH*m_iRows+bor*2+2;
			j=k-(m_iRows*m_iCols);
			boolean scrVer=j > 0;
			int iw=getListWidth();
			
			if (scrVer && getShowButton() && getScrollLinedToButton())
				iw=iw+bor;
			// If openList refuses, the button is released again.
			if (!openList(iw, i))
			{
				if (getShowButton() && isPVButton())
					((PVButton) m_but).setPressed(false);
				return;
			}
			if (scrVer)
			{
				m_scroll=createScroll();
				m_scroll.setVisibleAmount(m_iRows-1);
				m_scroll.setBlockIncrement(m_iRows-1);
				m_scroll.setMaximum(j+m_iRows);
				m_scroll.setValue(m_first);
				m_scroll.addAdjustmentListener(this);
				((Component) m_scroll).setBounds(iw-bor-m_iButW, bor,
					m_iButW, i-bor*2);
				((Component) m_scroll).addMouseListener(this);
				((Component) m_scroll).setVisible(true);
				m_panel.add((Component) m_scroll);
			}
			if (m_sel.length < 2)
				setHighlightedItem(getValue());
			m_combo.show();
			m_combo.setVisible(false);
			m_combo.show();
			// When the list is opened by the button or the keyboard, bit 0x800000 or bit 31 keeps
			// this focus change from closing it.
			requestFocus();
		}
	}
	/**
	 * The list border's inset, read as the offset PVBorder.draw applies to a test rectangle.
	 */
	int bdrW()
	{
		Rectangle re=new Rectangle(0, 0, 100, 100);
		
		PVBorder.draw(null, re, m_iLBodr, null);
		return re.x;
	}
	/**
	 * Detaches every listener that was added to the popup before disposing of it.
	 */
	void closeList()
	{
		if (m_combo == null)
			return;
		m_state &= ~0x8000000;
		if (m_scroll != null)
		{
			m_scroll.removeAdjustmentListener(this);
			((Component) m_scroll).removeMouseListener(this);
		}
		m_panel.removeAll();
		m_panel.removeKeyListener(this);
		m_panel.removeFocusListener(this);
		m_scroll=null;
		m_combo.dispose();
		m_combo=null;
		requestFocus();
		fireAction(LIST_CLOSED);
	}
	public synchronized void addActionListener(ActionListener aActionListener)
	{
		m_aLs = AWTEventMulticaster.add(m_aLs, aActionListener);
	}
	public synchronized void removeActionListener
		(ActionListener aActionListener)
	{
		m_aLs = AWTEventMulticaster.remove(m_aLs, aActionListener);
	}
	/**************************************************************************
		Sorting support
	**************************************************************************/
	public void sort(boolean v)
	{
		int j, t, n;
		
		setListVisible(false);
		Object a, b, o;
		
		n=getCount();
		for (int i=-1; ++i+1 < n; )
		{
			a=o=m_list.elementAt(t=i);
			for (int k=i; ++k < n; )
			{
				b=m_list.elementAt(k);
				if ((j=comp(a, b)) != 0 && (v == (j > 0)))
				{
					a=b;
					t=k;
				}
			}
			if (t > i)
			{
				m_list.setElementAt(a, i);
				m_list.setElementAt(o, t);
			}
		}
	}
	/**
	 * Compares item text with case sensitivity; a subclass can override this to change the sort
	 * order.
	 */
	protected int comp(Object ob, Object ob1)
	{
		return toString(ob).compareTo(toString(ob1));
	}
	/* to insert item */
	protected int insert(Object ob)
	{
		int i=getCount();
		boolean boRev=getSorted() == 1;
		
		while (i > 0 && (boRev ^ (comp(ob, m_list.elementAt(i-1)) > 0)))
			i--;
		m_list.insertElementAt(ob, i);
		return i;
	} 
	/* select for keystrokes */
	void doKey(int n, boolean ss)
	{
		ss=ss & getMultiSelection();
		switch (n)
		{
		// If the text changed, it becomes the undo value; with auto-add it is appended, which
		// reports LIST_CHANGED. If nothing is added, sync matches the text to an item.
		case KeyEvent.VK_ENTER:
			fireAction(KEY_ENTER);
			setListVisible(false);
			if (isModified())
			{
				if (getEnableUndo())
					m_old=getValue();
				if (getAutoAdd() && insertItemAt(getValue(), -1))
				{
					m_state &= ~0x4000000;
					fireAction(LIST_CHANGED);
					return;
				}
			}
			sync();
			return;
		case KeyEvent.VK_ESCAPE:
			fireAction(KEY_ESCAPE);
			setListVisible(false);
			setValueFrom(-1);
			return;
		case KeyEvent.VK_TAB:
			foc(false);
			return;
		// Page keys need an open list with more than one row. They move by rows minus one, so
		// m_focus 3 with 10 rows goes to 12.
		case KeyEvent.VK_PAGE_UP:
			if (m_combo == null || m_focus == 0 || m_iRows < 2)
				return;
			single(ss);
			m_focus=m_focus-(m_iRows-1);
			break;
		case KeyEvent.VK_PAGE_DOWN:
			if (m_combo == null || m_focus+1 >= getCount() || m_iRows < 2)
				return;
			single(ss);
			m_focus=m_focus+(m_iRows-1);
			break;
		case KeyEvent.VK_UP:
			if (m_focus == 0)
				return;
			single(ss);
			m_focus--;
			break;
		case KeyEvent.VK_DOWN:
			if (m_focus+1 >= getCount())
				return;
			single(ss);
			m_focus++;
			break;
		default:
			return;
		}
		if (m_focus < 0)
			m_focus=0;
		if (m_focus >= getCount())
			m_focus=getCount()-1;
		m_sel[0]=m_focus;
		// Bit 0x200000 stops the text written by changeSel from counting as typing; bit 0x400000
		// allows changeSel to set the value.
		m_state |= 0x600000;
		fireAction(HIGH_CHANGED);
		if (getSelectByArrow())
			changeSel();
		ensureVisible(m_focus);
		m_state &= ~0x200000;
	} 
	/**
	 * The longest prefix of the text that starts an item picks that item: "applz" fails, "appl"
	 * matches "Apple". With no match, the first item is taken.
	 */
	void sync()
	{
		if (getSynchronizedSelection() && isModified())
		{
			String ts=getText();
			int i=ts.length();
			
			while (i > 0 && ((m_focus=findString(ts.substring(0, i--), -1)) < 0))
			{}
			if (m_focus < 0)
				m_sel=new int []{m_focus=0};
			setValueFrom(m_focus);
			fireAction(EDIT_UPDATED);
			m_state &= ~0x4400000;
		} 
		changeSel();
		m_old=getValue();
	}
	/**
	 * boUp true moves to the next index. At either end the index is clamped and the value is left
	 * unchanged: with 5 items, index 4 stays at 4.
	 */
	public void shift(boolean boUp)
	{
		if (m_focus < 0)
			m_focus=indexOf(getValue(), 0);
		m_focus=m_focus+(boUp ? 1 : -1);
		if (m_focus >= getCount())
			m_focus=getCount()-1;
		else if (m_focus < 0)
			m_focus=0;
		else
		{
			setValueFrom(m_focus);
			fireAction(EDIT_UPDATED);
		}
		m_sel[0]=m_focus;
	}
	/**
	 * A range is first expanded: ends 7 and 4 become [4, 5, 6, 7]. Then i is removed or inserted
	 * in order: toggling 6 in [2, 5, 9] gives [2, 5, 6, 9].
	 */
	public void toggle(int i)
	{
		m_focus=i;
		if (isRangeSelection())
		{
			m_state &= ~0x1000000;
			int ss0, ss1;
			
			ss0=m_sel[0];
			ss1=m_sel[1];
			if (ss0 > ss1)
			{
				ss0=ss1;
				ss1=m_sel[0];
			}
			m_sel=new int [ss1-ss0+1];
			for (i=ss0; i <= ss1; i++)
				m_sel[i-ss0]=i;
		}
		boolean sel=isSelected(m_focus);
		int n=m_sel.length;
		
		if (n == 1)
		{
			if (sel)
			{
				m_sel[0]=-1;
				return;
			}
			if (m_sel[0] < 0)
			{
				m_sel[0]=m_focus;
				return;
			}
		}
		// Stepping i back once places m_focus before the first larger index; if no index is
		// larger, it goes last.
		int ss[]=new int[n+(sel ? -1 : 1)];
		int j=-1;
		
		for (i=-1; ++i < n; )
		{
			int k=m_sel[i];
			
			if (sel)
			{
				if (k == m_focus)
					continue;
			}
			else if (k > m_focus)
			{
				/* insert the new index in order */
				sel=true;
				k=m_focus;
				i--;
			}
			ss[++j]=k;
		}
		if (!sel)
			ss[++j]=m_focus;
		m_sel=ss;
	} 
	/**
	 * With ss true, starts a range anchored at m_focus, keeping the anchor of any existing range;
	 * with ss false, collapses to m_focus. Bit 0x400000 then allows changeSel to set the value.
	 */
	void single(boolean ss)
	{
		if (ss && isRangeSelection())
			return;
		if (m_focus < 0)
			m_focus=0;
		m_sel[0]=m_focus;
		if (!ss && m_sel.length == 1)
			return;
		m_sel=new int [ss ? 2 : 1];
		m_sel[0]=m_focus;
		m_state &= ~0x1000000;
		if (ss)
		{
			m_state |= 0x1000000;
			m_sel[1]=m_focus;
		}
		m_state |= 0x400000;
	} 
	void changeSel()
	{
		// A range whose ends meet becomes a single index.
		boolean boCh=isRangeSelection() && m_sel[0] == m_sel[1];
		
		if (boCh)
		{
			m_state &= ~0x1000000;
			m_sel=new int []{m_focus};
		}
		if ((boCh || m_sel.length == 1) && m_sel[0] == m_focus
			&& (m_state & 0x400000) != 0)
		{
			setValueFrom(m_focus);
			fireAction(EDIT_UPDATED);
		}
		m_state &= ~0x4400000;
	} 
	public boolean isSelected(int i)
	{
		if (isRangeSelection())
		{
			if ((m_sel[0] <= i && m_sel[1] >= i)
				|| (m_sel[0] >= i && m_sel[1] <= i))
			{
				return true;
			}
		}
		else
		{
			// The array is scanned only when i lies between its first and last elements; this
			// relies on the ascending order that toggle keeps.
			int j=m_sel.length-1;
			
			if (i >= m_sel[0] && i <= m_sel[j])
			{
				for (; j >= 0; --j)
				{
					if (m_sel[j] == i)
						return true;
				}
			}
		}
		return false;
	} 
	/* m_combo draw */
	public void drawList(Graphics go)
	{
		if (m_combo == null || (m_state & 0x10000000) == 0)
			return;
		boolean boV=(go == null);
		
		if (boV && (go=m_panel.getGraphics()) == null)
			return;
		// Moves the scrollbar to the top index unless the change came from the scrollbar itself.
		if ((m_state & 0x2000000) == 0)
		{
			if (m_scroll != null)
				m_scroll.setValue(getTopIndex());
		}
		m_state &= ~0x2000000;
		
		Rectangle re=new Rectangle(m_panel.getSize());
		
		if (re.height <= 4)
			return;
		int iwi=0, ihi=0;
		
		// A buffer that is too small is replaced by one at least as large as the old one where it
		// was scanned: an old 100x50 buffer with an 80x60 panel gives 100x60.
		if (m_imL != null && ((iwi=m_imL.getWidth(null)) < re.width
			|| (ihi=m_imL.getHeight(null)) < re.height))
		{
			m_imL=null;
		}
		/* Double Buffer */
		if (getDoubleBuffered() && m_imL == null)
		{
			try
			{
				int wi=re.width, hi=re.height;
				
				if (wi < iwi)
					wi=iwi;
				if (hi < ihi)
					hi=ihi;
				m_imL=createImage(wi, hi);
			}
			catch (Exception ea) {}
		}
		Graphics gc=(m_imL == null
			? go : m_imL.getGraphics());
		
		
		PVBorder.draw(gc, re, m_iLBodr, getListBorderColor());
		if (m_scroll != null)
			re.width=re.width-m_iButW;
		gc.setColor(getListBackground());
		gc.fillRect(re.x, re.y, re.width, re.height);
		m_cellW=(re.width-1)/m_iCols;
		/* Draw Items */
		gc.setFont(getListFont());
		int xx=re.x+1, x=-1, y=-1;
		int i=0, j=0, k=0;
		
		// Items fill the columns top to bottom: with 10 rows and m_first at 3, row 2 of column 1
		// shows item 15.
		while (!((i >= m_iRows) || (j >= m_iCols)))
		{
			k=m_first+i+j*m_iRows;
			if (k >= getCount())
				break;
			if (isSelected(k))
			{
				gc.setColor(getListSelectionBackground());
				gc.fillRect(xx, re.y+i*m_cellH+1, m_cellW-1, m_cellH);
				gc.setColor(getListSelectionForeground());
			}
			else
				gc.setColor(getListForeground());
			Object ob=m_list.elementAt(k);
			
			drawCell(gc, ob, xx, re.y+i*m_cellH+1, m_cellW-1, m_cellH);
			if (m_focus == k && getFocusBorder())
			{
				x=xx;
				y=re.y+i*m_cellH+1;
			}
			if (++i == m_iRows)
			{
				i=0;
				j++;
				xx=xx+m_cellW;
			}
		}
		if (getGridLines())
		{
			gc.setColor(getListForeground());
			for (k=0; ++k < m_iCols; )
				gc.drawLine(re.x+k*m_cellW, re.y, re.x+k*m_cellW, re.y+m_iRows*m_cellH+2);
			for (k=0; ++k < m_iRows; )
				gc.drawLine(re.x, re.y+k*m_cellH, re.x+re.width, re.y+k*m_cellH);
		}
		// y stays at -1 when the focused item is off screen or focus borders are off.
		if (y-- > 0)
		{
			gc.setColor(getListSelectionBackground());
			gc.drawRect(x, y, m_cellW-2, m_cellH);
			gc.setColor(getListSelectionForeground());
			PVBorder.focus(gc, x, y, m_cellW-2, m_cellH);
		}
		// Paints the children, such as the scrollbar, into the same Graphics without calling
		// drawList again.
		m_panel.update(gc);
		if (m_imL != null)
		{
			gc.dispose();
			go.drawImage(m_imL, 0, 0, null);
		}
		if (boV)
			go.dispose();
		m_state &= 0x7fffffff;
	}
	/**
	 * The image gets m_iImW pixels, or the whole cell for a plain Image when m_iImW is 0 and
	 * image-or-text is on; the text takes what is left, minus the gap.
	 */
	protected void drawCell(Graphics go, Object v, int xx, int yy, int ww, int hh)
	{
		int iiw=m_iImW, gap=0, tx=xx, tw;
		
		if (iiw == 0 && getImageOrText() && (v instanceof Image))
			iiw=ww;
		if (iiw > ww)
			iiw=ww;
		ww=ww-iiw;
		if (m_iImW > 0 && iiw != ww)
			gap=m_gap;
		if (iiw < ww)
		{
			int s;
			
			if (getImageOnLeft())
				tx=tx+(iiw+gap);
			if ((tw=ww-gap) > 4)
			{
				String ts=toString(v);
				int n=ts.length();
				FontMetrics fm=go.getFontMetrics();
				
				// The text is cut one character at a time until it fits within the room minus 2
				// pixels, keeping at least one character.
				for (s=fm.stringWidth(ts); s >= tw-2 && --n > 1;
					s=fm.stringWidth(ts))
				{
					ts=ts.substring(0, n);
				}
				go.drawString(ts, tx+1, yy+fm.getAscent()+(hh
					- fm.getHeight())/2);
			}
		}
		/* clear space between image and text */
		if (!getImageSelection())
		{
			// Unless image selection is on, the image area is filled with the list background so
			// the selection colour does not show behind the image.
			int ig;
			
			if ((ig=gap/2) > ww)
				ig=ww;
			go.setColor(getListBackground());
			go.fillRect(getImageOnLeft() ? xx
				: xx+ww-ig, yy, iiw+ig, hh);
		}
		/* Draw image */
		if (v instanceof Vector)
			v=((Vector) v).elementAt(1);
		if (v instanceof Image)
		{
			int ix=getImageOnLeft() ? xx : xx+ww;
			Image im=(Image) v;
			int w=im.getWidth(null);
			int h=im.getHeight(null);
			
			if (w >= iiw)
				w=iiw;
			if (h >= hh)
				h=hh;
			// A stretched image fills its box; otherwise it is centred vertically and placed
			// centred, at the left or at the right.
			if (getImageStretched())
			{
				w=iiw;
				h=hh;
			}
			else
			{
				yy=yy+(hh-h)/2;
				if (getImageCentered())
					ix=ix+(iiw-w)/2;
				else if (!getImageOnLeft())
					ix=ix+(iiw-w);
			}
			go.drawImage(im, ix, yy, w, h, null);
		}
	}
	public String toString(Object v)
	{
		if (v instanceof Vector)
			v=((Vector) v).elementAt(0);
		return v == null ? "" : v.toString();
	}
	/**************************************************************************
		Mouse select for PVChoicePanel
	**************************************************************************/
	void doMouse(MouseEvent e)
	{
		// Waits until the list has been drawn once and the cell sizes are known.
		if (m_cellH == 0 || m_cellW == 0 || m_combo == null)
			return;
		int i, i0=0, y, x;
		Dimension s;
		
		i=e.getID();
		x=e.getX();
		y=e.getY();
		switch (i)
		{
		// Ctrl selects toggle mode (-2); Shift starts a range, and a plain press collapses the
		// selection to one item.
		case MouseEvent.MOUSE_PRESSED:
			fireAction(LIST_CLICKED);
			if (e.getModifiers() == InputEvent.META_MASK)
				return;
			m_panel.requestFocus();
			if (e.getClickCount() > 1)
			{
				fireAction(LIST_DBLCLICKED);
				if (getCloseOnDoubleClick())
				{
					setListVisible(false);
					return;
				}
			}
			if (getMultiSelection())
			{
				if (e.isControlDown())
				{
					i0=-2;
					break;
				}
				single(e.isShiftDown());
			}
			break;
		case MouseEvent.MOUSE_RELEASED:
			if (e.getModifiers() == InputEvent.META_MASK)
				return;
			// Releasing the button commits the highlight; in single selection the list then
			// closes.
			if (getSelectByArrow())
				changeSel();
			if (getMultiSelection())
			{
				drawList(null);
				return;
			}
			setListVisible(false);
			return;
		case MouseEvent.MOUSE_MOVED:
			// Bit 0x8000000 keeps the list open while focus moves into the popup.
			m_state |= 0x8000000; 
			if (getMultiSelection())
				return;
			break;
		case MouseEvent.MOUSE_ENTERED:
			m_state |= 0x8000000; 
			if (getMultiSelection())
				return;
			break;
		case MouseEvent.MOUSE_EXITED:
			m_state &= ~0x88000000; 
			if (getMultiSelection())
				return;
			break;
		case MouseEvent.MOUSE_DRAGGED:
			if ((e.getModifiers()&~InputEvent.BUTTON1_MASK) != 0)
				return;
			if (getMultiSelection())
				i0=-3;
			break;
		default:
			return;
		}
		// Dragging above or below the panel scrolls by one item for each event.
		if (y < -1 && m_first > 0)
		{
			setTopIndex(m_first-1);
			return;
		}
		if ((y > (s=m_panel.getSize()).height+1)
			&& (m_first < getCount()-(m_iRows*m_iCols)))
		{
			setTopIndex(m_first+1);
			return;
		}
		// With a border of 2, cell height 15, cell width 50, 10 rows and m_first at 0, the point
		// 62, 42 becomes 60, 40, which is item 2 + 1*10 = 12.
		i=bdrW();
		x=x-i;
		y=y-i;
		if (x < 4 || x > s.width-5 || y < 3 || y > s.height-(i*2)-4)
			return;
		i=i0;
		i0=m_first+y/m_cellH+x/m_cellW*m_iRows;
		if (i0 >= getCount())
			return;
		if (i == -2)
			toggle(i0);
		else
		{
			if (m_focus == i0)
				return;
			// While dragging, end 0 moves and end 1 keeps the anchor.
			if (i == -3)
				single(true);
			m_state |= 0x400000;
			m_sel[0]=m_focus=i0;
		}
		fireAction(HIGH_CHANGED);
		drawList(null);
	}
	/* open list */
	boolean openList(int w, int h)
	{
		// Fails if a list is already open or the control is detached; the popup is placed below
		// the control and its bounds are passed through PVUtility.screen.
		if (m_combo != null || (m_state & 0x10000000) == 0)
			return false;
		m_iHt=h;
		
		Rectangle re=getBounds();
		
		m_combo=new Window(PVUtility.frame(this, re));
		m_panel=new PVChoicePanel(this);
		m_panel.setLayout(null);
		m_panel.addKeyListener(this);
		m_panel.addFocusListener(this);
		m_combo.setLayout(new BorderLayout());
		m_combo.add("Center", m_panel);
		re.y=re.y+re.height;
		re.width=w;
		re.height=m_iHt;
		PVUtility.screen(this, re);
		m_state &= ~0x2400000;
		m_combo.setBounds(re);
		fireAction(LIST_OPENED);
		return true;
	}
	public void requestFocus()
	{
		if (getEditor() != null)
			getEditor().requestFocus();
	}
	/**
	 * Key events arise in the editor, so key listeners are registered there.
	 */
	public synchronized void addKeyListener(KeyListener l)
	{
		if (getEditor() != null)
			getEditor().addKeyListener(l);
	}
	public synchronized void removeKeyListener(KeyListener l)
	{
		if (getEditor() != null)
			getEditor().removeKeyListener(l);
	}
}
