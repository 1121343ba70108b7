/*
 * A combo box built from an edit field, a toggle button and a dropdown panel, m_combo, which is
 * added to the parent container beside this one while open. Items are strings in a Vector; m_iSel
 * is the highlighted item and m_iOld the committed selection, whose text is copied into the edit.
 * Key, mouse, focus, text and scrollbar events from the parts all arrive here, move m_iSel, and
 * are committed through changeSel, while drawImage paints the panel through an offscreen image.
 * Options and transient states are packed as bits in m_flags, and notifications go out as
 * ActionEvents whose modifiers carry one event code, filtered by m_acts.
 */
package pv.awt;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Scrollbar;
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
import java.util.Vector;

import pv.util.PVBorder;

//                -- Actions
// EDIT_UPDATED
// EDIT_CHANGED
// HIGH_CHANGED
// LIST_OPENED    -- User has opened dropdown list
// LIST_CHANGED
// LIST_CLOSED
// LIST_SCROLLED
// LIST_CLICKED
// LIST_DBLCLICKED
// KEY_ENTER
// KEY_ESCAPE
// GOT_FOCUS
// LOST_FOCUS

public class PVCombo extends Container implements KeyListener, MouseListener, FocusListener, TextListener, AdjustmentListener {

  /**
   * Styles 0 and 1 show the button and drop the list on demand; 2 and 3 hide the button and keep
   * the list shown. Bit 0, the DROP_LIST bit, makes the edit read-only.
   */
  public static final int DROP_EDIT = 0;
  public static final int DROP_LIST = 1;
  public static final int EDIT      = 2;
  public static final int LIST      = 3;

  /**
   * Each code is a distinct bit so m_acts can hold any set of them; fireEvent sends a single code
   * as the ActionEvent modifiers.
   */
  public static final int EDIT_UPDATED   =    1;
  public static final int EDIT_CHANGED   =    2;
  public static final int HIGH_CHANGED   =    4;
  public static final int LIST_OPENED    =    8;
  public static final int LIST_CLOSED    =   16;
  public static final int LIST_CHANGED   =   32;
  public static final int LIST_SCROLLED  =   64;
  public static final int LIST_CLICKED   =  128;
  public static final int LIST_DBLCLICKED =  256;
  public static final int KEY_ENTER      =  512;
  public static final int KEY_ESCAPE     = 1024;
  public static final int GOT_FOCUS      = 2048;
  public static final int LOST_FOCUS     = 4096;

  /**
   * Listener chain built by AWTEventMulticaster; being transient, it is not serialized.
   */
  transient ActionListener m_Ls;

  public PVImageButton m_but;
  public PVEdit        m_edit;
  public Scrollbar     m_scroll;
  protected Vector     m_list;
  public Container     m_combo;
  Color    m_cSelB, m_cSelF;
  /**
   * m_iButW is the width of both the button and the scrollbar; m_iRows is the row count in use,
   * recomputed by setShowList and capped by m_iMaxRows; m_iBodr is the border style passed to
   * PVBorder.
   */
  int      m_iButW = 16, m_iCols = 1, m_iRows = 10;
  int      m_iMaxRows = 10, m_iBodr = 23;
  /**
   * m_iWidth and m_iHeight hold the size last laid out by refresh, with -1 meaning not laid out,
   * which keeps drawImage and LIST_SCROLLED quiet. m_iFirst is the first visible item; m_iSel and
   * m_iOld use -1 for none.
   */
  transient int      m_iWidth = -1, m_iHeight = -1, m_iFirst, m_iSel = -1, m_iOld = -1;
  /**
   * Item area width excluding border and scrollbar, and the cell size; doMouse divides by the cell
   * size, so it checks them for zero.
   */
  transient int      m_iListW, m_iCellH, m_iCellW;
  transient Image    m_im;
  // packed state: option bits, case, sort order, style, border width and list/focus bits
  int      m_flags;
  /**
   * Every code is below 0x10000, so the default mask lets all of them through.
   */
  protected int      m_acts = 0xffff;

  public PVCombo() {
    this(0);
  }

  public PVCombo(int style) {
    // The style occupies bits 14-15 of m_flags.
    m_flags |= (style & 3) << 14;
    init0();
  }


  public void invalidate() {
    // Any invalidation of the combo lays its parts out again through refresh.
    refresh(true);
  }

  public Dimension getPreferredSize() {
    // A current size of at least 2 pixels is returned as is; otherwise the edit's preferred size
    // is used, plus the button width for dropdown styles, with a 20-pixel height before an edit
    // exists.
    Dimension d = getSize(), ps = m_edit == null ? new Dimension(0, 20) : m_edit.getPreferredSize();
    if (d.width < 2)   d.width = (getStyle() < EDIT ? m_iButW : 0) + ps.width;
    if (d.height < 2)  d.height = ps.height;
    return d;
  }

  private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
    try {
      s.defaultReadObject();
    } catch (Exception e) {
    }
    // Transient fields and listener registrations are rebuilt after deserialization.
    init0();
  }


  /**
   * Shared by the constructors and readObject, so children are created only when absent, while
   * listeners are attached on every call.
   */
  void init0() {
    setLayout(null);
    m_iWidth = -1;
    // Passing null always installs a new PVEdit, replacing any existing one.
    setEditObject(null);

    if (m_but == null) {
      m_but = new PVImageButton("");
      m_but.setCanKeepPressed(true);
      m_but.setCanGetFocus(false);
      m_but.setTriangle(5);
      m_but.setEnableMouse(false);
      add(m_but);
    }
    m_but.addMouseListener(this);

    if (m_combo == null) {
      // The panel's whole content comes from drawImage.
      m_combo = new Container() {
        public void paint(Graphics g) {
          drawImage(g);
        }
      };
      m_combo.setLayout(null);
    }

    if (m_scroll == null) {
      m_scroll = new Scrollbar(Scrollbar.VERTICAL);
      m_combo.add(m_scroll);
    }
    m_scroll.addAdjustmentListener(this);
    m_scroll.addMouseListener(this);

    if (m_list == null) {
      m_list = new Vector();
    }

    // Stores the border inset in m_flags before any layout reads it.
    setListBorder(m_iBodr);
    if (getStyle() > DROP_LIST) {
      setShowList(true);
    }
    // Keeps bits 0-23 and bit 29 (list requested) and clears bits 24-28 and 30; with bit 28
    // cleared, the next setShowList(true) adds the panel to the parent again.
    m_flags &= 0x20ffffff;
  }


  public void removeNotify() {
    super.removeNotify();
    // Marks the combo as not laid out and the panel as not attached, so the next refresh rebuilds
    // both.
    m_iWidth = -1;
    m_flags &= 0x20ffffff;
  }


  public void fireEvent(int sel) {
    // EDIT_CHANGED always sets the modified bit 26. Unless bit 24 says the text came from key
    // navigation, it drops the committed selection and, with the list hidden, the highlight as
    // well.
    if (sel == EDIT_CHANGED) {
      m_flags |= 1 << 26;
      if ((m_flags & (1 << 24)) == 0) {
        m_iOld = -1;
        if (!getShowList()) m_iSel = -1;
      }
    }
    if ((sel & m_acts) == 0 || m_Ls == null) return;
    m_Ls.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null, sel));
  }

  public int getEventMask() {
    return m_acts;
  }

  public void setEventMask(int mask) {
    m_acts = mask;
  }

  public void setEditObject(PVEdit edit) {
    if (edit == null || !(edit instanceof PVEdit)) edit = new PVEdit();
    if (edit == m_edit) return;
    // All four listeners move from the old edit to the new one, so the old edit no longer drives
    // this combo.
    if (this.m_edit != null) {
      this.m_edit.removeTextListener(this);
      this.m_edit.removeFocusListener(this);
      this.m_edit.removeKeyListener(this);
      this.m_edit.removeMouseListener(this);
      remove(this.m_edit);
    }
    this.m_edit = edit;
    add(this.m_edit);
    this.m_edit.setSelectionOnFocus(1);
    this.m_edit.m_2 |= 1 << 26;
    this.m_edit.addTextListener(this);
    this.m_edit.addFocusListener(this);
    this.m_edit.addKeyListener(this);
    this.m_edit.addMouseListener(this);
    // The masked style is 1 for DROP_LIST and LIST, giving a read-only edit with selection paint
    // 2; other styles get an editable edit with paint 0.
    int style = getStyle() & DROP_LIST;
    this.m_edit.setEditable(style == 0);
    this.m_edit.setSelectionPaint(style << 1);
    refresh(true);
  }


  public void adjustmentValueChanged(AdjustmentEvent event) {
    // Focus returns to the edit so keys keep working after dragging the scrollbar.
    m_edit.requestFocus();
    setTopIndex(event.getValue());
  }

  public void focusGained(FocusEvent event) {
    // Only focus changes of the edit count; doFoc handles them.
    if (event.getSource() == m_edit) {
      doFoc(true);
    }
  }

  public void focusLost(FocusEvent event) {
    if (event.getSource() == m_edit) {
      doFoc(false);
    }
  }

  public void mouseClicked(MouseEvent event) {
  }

  public void mouseEntered(MouseEvent event) {
    if (event.getSource() == m_but || event.getSource() == m_scroll) {
      // Bit 25 records the pointer over the button or scrollbar; doFoc uses it to hide the focus
      // loss their clicks cause.
      m_flags |= 1 << 25;
    }
  }

  public void mouseExited(MouseEvent event) {
    if (event.getSource() == m_but || event.getSource() == m_scroll) {
      m_flags &= 0xffffffff^(1 << 25);
    }
  }

  public void mousePressed(MouseEvent event) {
    if (event.getSource() == m_but) {
      // A button press toggles the panel through butAct and hands focus back to the edit.
      m_flags |= 1 << 25;
      butAct();
      m_edit.requestFocus();
    }
    else {
      m_flags &= 0xffffffff^(1 << 25);
      // Clicking into the edit of a dropdown style closes the list.
      if (event.getSource() == m_edit && getStyle() < EDIT) {
        setShowList(false);
      }
    }
  }

  public void mouseReleased(MouseEvent event) {
    // The button, scrollbar and edit all share this listener, so any release returns focus to the
    // edit.
    m_edit.requestFocus();
  }

  public void keyReleased(KeyEvent event) {
  }


  public void keyTyped(KeyEvent event) {
    // Read-only styles jump to the next item starting with the typed character, case ignored,
    // wrapping to the start. Example: apple, banana, avocado with highlight 0: typing a finds 2;
    // typing a again finds nothing after 2 and wraps to 0.
    if ((getStyle() & DROP_LIST) != 0) {
      int sel = find(String.valueOf(event.getKeyChar()), 1 + m_iSel, true);
      if (sel < 0) sel = find(String.valueOf(event.getKeyChar()), 0, true);
      if (sel < 0 || m_iSel == sel) return;
      m_iSel = sel;
      setSelectedIndex(sel);
      fireEvent(EDIT_CHANGED);
    }
  }

  public void keyPressed(KeyEvent event) {
    int key = event.getKeyCode();
    if (event.getModifiers() != 0) {
      // With any modifier held, only Down or Up do anything: they open a closed list when
      // open-by-arrow is on. Unmodified keys go to doKey.
      if ((m_flags & (3 << 28)) != 0 || !getOpenByArrow()) return;
      if (key == KeyEvent.VK_DOWN || key == KeyEvent.VK_UP) setShowList(true);
      return;
    }
    doKey(key);
  }

  public void textValueChanged(TextEvent event) {
    fireEvent(EDIT_CHANGED);
  }

  public PVEdit getEditObject() {
    return m_edit;
  }

  public int getStyle() {
    return  (m_flags >> 14) & 3;
  }

  public void setStyle(int style) {
    // Clears the old style bits before storing the new one, then reapplies editability, list
    // visibility and layout.
    m_flags &= 0xffffffff^(3 << 14);
    m_flags |= (style &= 3) << 14;
    m_edit.setEditable((style & DROP_LIST) == 0);
    m_edit.setSelectionPaint((style & DROP_LIST) << 1);
    setShowList(style > DROP_LIST);
    refresh(true);
  }

  public int getEditType() {
    return -1;
  }

  public void setEditType(int type) {
  }

  public void setFont(Font font) {
    // The combo's font is the edit's font; getFont returns null until an edit exists.
    if (m_edit != null) m_edit.setFont(font);
  }

  public Font getFont() {
    return m_edit == null ? null : m_edit.getFont();
  }

  public PVImageButton getButtonObject() {
    return m_but;
  }

  public void setListBackground(Color c) {
    // Bits 0, 1 and 2 mark a custom list background, foreground and font; while clear, the getters
    // fall back to the edit's values.
    if (c == null) m_flags &= 0xfffffffe;
    else {
      m_flags |= 1;
      m_combo.setBackground(c);
    }
    drawImage(null);
  }

  public Color getListBackground() {
    if ((m_flags & 1) == 0) return m_edit.getBackColor();
    else return m_combo.getBackground();
  }

  public void setListForeground(Color c) {
    if (c == null) m_flags &= 0xfffffffd;
    else {
      m_flags |= 2;
      m_combo.setForeground(c);
    }
    drawImage(null);
  }

  public Color getListForeground() {
    if ((m_flags & 2) == 0) return m_edit.getForeground();
    else return m_combo.getForeground();
  }

  public void setListSelectionBackground(Color c) {
    // A null selection colour falls back to the edit's selection colour in the getter.
    m_cSelB = c;
    drawImage(null);
  }

  public Color getListSelectionBackground() {
    if (m_cSelB == null) return m_edit.getSelectionBackground();
    else return m_cSelB;
  }

  public void setListSelectionForeground(Color c) {
    m_cSelF = c;
    drawImage(null);
  }

  public Color getListSelectionForeground() {
    if (m_cSelF == null) return m_edit.getSelectionForeground();
    else return m_cSelF;
  }

  public void setListFont(Font font) {
    if (font == null) m_flags &= 0xfffffffb;
    else {
      m_flags |= 4;
      m_combo.setFont(font);
    }
    // The font sets the cell height, so an open list is laid out again.
    if ((m_flags & (3 << 28)) != 0) setShowList(true);
  }

  public Font getListFont() {
    if ((m_flags & 4) == 0) return m_edit.getFont();
    else return m_combo.getFont();
  }

  public int getListBorder() {
    return m_iBodr;
  }

  public void setListBorder(int border) {
    m_iBodr = border;
    Rectangle r = new Rectangle(0, 0, 100, 100);
    // The x that PVBorder.draw leaves in the 100 by 100 rectangle is kept as the inset width p in
    // bits 16-20, which setShowList, drawImage and doMouse read.
    PVBorder.draw(null, r, m_iBodr, null);
    m_flags &= 0xffe0ffff;
    m_flags |= r.x << 16;
    if ((m_flags & (3 << 28)) != 0) setShowList(true);
  }

  public boolean getScrollLinedToButton() {
    // Bits 4 to 9 hold options inverted: a clear bit means true, so a zeroed m_flags has all of
    // them on.
    return (m_flags & 1 << 7) == 0;
  }

  public void setScrollLinedToButton(boolean v) {
    if (v) m_flags &= 0xffffffff^(1 << 7);
    else m_flags |= 1 << 7;
    // Reapplying the current visibility recomputes the panel layout.
    setShowList(getShowList());
  }

  public boolean getSelectByArrow() {
    return (m_flags & 1 << 8) == 0;
  }

  public void setSelectByArrow(boolean v) {
    if (v) m_flags &= 0xffffffff^(1 << 8);
    else m_flags |= 1 << 8;
  }

  public boolean getOpenByArrow() {
    return (m_flags & 1 << 9) == 0;
  }

  public void setOpenByArrow(boolean v) {
    if (v) m_flags &= 0xffffffff^(1 << 9);
    else m_flags |= 1 << 9;
  }

  public void setCase(int c) {
    // (c & 3) % 3 maps 3 to 0, so bits 10-11 hold 0 (unchanged), 1 (upper) or 2 (lower). A
    // non-zero case rewrites every item and runs fixList, as conversion can create duplicates or
    // upset sort order.
    m_flags = m_flags & 0xfffff3ff | (c & 3) % 3 << 10;
    if (c == 0) return;
    for (int i = getCount(); i-- > 0;) {
      m_list.setElementAt(caseStr((String)m_list.elementAt(i)), i);
    }
    fixList();
  }

  public int getCase() {
    return (m_flags >> 10) & 3;
  }

  public int getSorted() {
    return (m_flags >> 12) & 3;
  }

  public void setSorted(int c) {
    // Same mapping for bits 12-13; order 1 passes up as true. The highlight is tracked through the
    // swaps and becomes the selection too.
    m_flags = m_flags & 0xffffcfff | (c & 3) % 3 << 12;
    if (c != 0) {
      m_iSel = m_iOld = sort(m_iSel, c == 1);
      drawImage(null);
    }
  }

  public void sort(int order) {
    // A one-time sort, applied only while no lasting sort order is set.
    if (getSorted() == 0 && order != 0) {
      m_iSel = m_iOld = sort(m_iSel, order == 1);
      drawImage(null);
    }
  }


  /* Quite straight-forward methods for the combo
   *
   */
  public String getHighlightedString() {
    // The highlight can differ from both the committed selection and the edit text.
    return getStringAt(m_iSel);
  }


  public void setHighlightedString(String str) {
    // Searches from the highlight onward, then from the start; moves only the highlight and view,
    // not the edit text.
    int idx = findStringExact(str, m_iSel);
    if (idx < 0 && m_iSel > 0) idx = findStringExact(str, -1);
    if (idx >= 0) {
      m_iSel = idx;
      setTopIndex(idx);
    }
  }

  public int getHighlightedIndex() {
    return m_iSel;
  }


  public void setHighlightedIndex(int index) {
    // Values below -1 become -1, meaning none; indexes past the end are ignored.
    if (index < -1) index = -1;
    if (index < getCount()) {
      m_iSel = index;
      setTopIndex(index);
    }
  }

  public int getSelectedIndex() {
    return m_iOld;
  }

  public void setSelectedIndex(int index) {
    if (index < -1) index = -1;
    if (index < getCount()) {
      // Sets highlight and selection together, copies the item into the edit and scrolls to it.
      m_iSel = m_iOld = index;
      setTxt();
      setTopIndex(index);
    }
  }


  public void select(String v, int poz) {
    int n = findStringExact(v, 0);
    // Falls back to index poz, which passes the same range check, when no exact match exists.
    setSelectedIndex(n < 0 ? poz : n);
  }

  public int getColumnCount() {
    return m_iCols;
  }

  public void setColumnCount(int col) {
    // Columns are clamped to 1-10; rows are clamped to 1-70 and set both the current and maximum
    // row count.
    if (col < 1) col = 1;
    if (col > 10) col = 10;
    m_iCols = col;
    if ((m_flags & (3 << 28)) != 0) setShowList(true);
  }

  public int getRowCount() {
    return m_iRows;
  }

  public int getMaxRowCount() {
    return m_iMaxRows;
  }

  public void setMaxRowCount(int row) {
    if (row < 1) row = 1;
    if (row > 70) row = 70;
    m_iRows = row;
    m_iMaxRows = m_iRows;
    if ((m_flags & (3 << 28)) != 0) setShowList(true);
  }


  public boolean addString(String str) {
    // The case option applies before the duplicate check. A sorted insert at or before the
    // highlight shifts it by one so it stays on the same item, and the selection follows. Only
    // refused duplicates return false.
    str = caseStr(str);
    if (getUniqueStrings() && findStringExact(str, 0) >= 0) return false;
    if (getSorted() != 0) {
      if (m_iSel >= insert(m_list, str, getSorted() == 1)) m_iOld = ++m_iSel;
    }
    else m_list.addElement(str);
    if ((m_flags & (3 << 28)) != 0) setShowList(true);
    return true;
  }

  public boolean insertStringAt(String str, int index) {
    // Negative indexes are rejected, larger ones append; sorted mode ignores the index.
    if (index < 0) return false;
    if (index > getCount()) index = getCount();
    str = caseStr(str);
    if (getUniqueStrings() && findStringExact(str, 0) >= 0) return false;
    if (getSorted() != 0) {
      if (m_iSel >= insert(m_list, str, getSorted() == 1)) m_iOld = ++m_iSel;
    }
    else {
      m_list.insertElementAt(str, index);
      if (m_iSel >= index) m_iOld = ++m_iSel;
    }
    if ((m_flags & (3 << 28)) != 0) setShowList(true);
    return true;
  }


  public void setText(String str) {
    m_edit.setText(caseStr(str));
  }

  public String getText() {
    return m_edit.getText();
  }

  public boolean isModified() {
    // Bit 26 is set by text changes and list presses and cleared by commits, Enter and focus
    // changes.
    return (m_flags & (1 << 26)) != 0;
  }

  public void setAutoRowCount(boolean value) {
    if (value) m_flags &= 0xffffffff^(1 << 6);
    else m_flags |= 1 << 6;
    setShowList(getShowList());
  }

  public boolean getAutoRowCount() {
    return (m_flags & (1 << 6)) == 0;
  }

  public void setAutoAdd(boolean value) {
    if (value) m_flags &= 0xffffffff^(1 << 4);
    else m_flags |= 1 << 4;
  }

  public boolean getAutoAdd() {
    return (m_flags & (1 << 4)) == 0;
  }

  public void setUniqueStrings(boolean value) {
    if (getUniqueStrings() != value) {
      // Bit 5 is cleared first; enabling runs fixList to drop duplicates, disabling sets the bit
      // again.
      m_flags &= 0xffffffff^(1 << 5);
      if (value) fixList();
      else m_flags |= 1 << 5;
    }
  }

  public boolean getUniqueStrings() {
    return (m_flags & (1 << 5)) == 0;
  }

  public String getStringAt(int index) {
    return (index < 0 || index >= getCount() ? null : (String)m_list.elementAt(index));
  }

  public boolean setStringAt(String str, int index) {
    // Replacement is refused while sorting is on.
    if (index >= 0 && index < getCount() && getSorted() == 0) {
      str = caseStr(str);
      if (getUniqueStrings() && findStringExact(str, 0) >= 0) return false;
      m_list.setElementAt(str, index);
      if (m_iSel == index) {
        m_iOld = m_iSel;
        setTxt();
      }
      drawImage(null);
      return true;
    }
    return false;
  }

  public int findStringExact(String str, int from) {
    if (from >= getCount()) return -1;
    // Exact equals match at or after from; a negative from counts as 0.
    if (from < 0) from = 0;
    return m_list.indexOf(str, from);
  }

  public int findString(String str, int from) {
    return find(str, from, false);
  }

  public int find(String str, int from, boolean ignorecase) {
    // from is decremented and then pre-incremented in the loop, so the scan starts at from itself,
    // negatives clamped to 0. With ignorecase an item matches when it starts with str in any case;
    // without it, when it contains str anywhere. An empty str finds nothing.
    if (from-- >= getCount()) return -1;
    if (from < 0) from = -1;
    int len;
    if ((len = str.length()) < 1) return -1;
    while (++from < getCount()) {
      if (ignorecase) {
        if (((String)m_list.elementAt(from)).regionMatches(true, 0, str, 0, len)) return from;
      }
      else {
        if (((String)m_list.elementAt(from)).indexOf(str) >= 0) return from;
      }
    }
    return -1;
  }

  public int getCount() {
    return m_list.size();
  }

  public void removeAllItems() {
    // Clears items, highlight, selection and the edit text.
    m_list.removeAllElements();
    m_iSel = -1;
    m_iOld = -1;
    setTxt();
    if ((m_flags & (3 << 28)) != 0) setShowList(true);
  }

  public boolean removeStringAt(int index) {
    // Removing the highlighted item clears the highlight and text; a later highlight shifts down.
    // The selection then equals the highlight in every case.
    if (index < 0 || index >= getCount()) return false;
    m_list.removeElementAt(index);
    if (m_iSel == index) {
      m_iSel = -1;
      setTxt();
    }
    if (m_iSel > index) --m_iSel;
    m_iOld = m_iSel;
    if ((m_flags & (3 << 28)) != 0) setShowList(true);
    return true;
  }


  public int getTopIndex() {
    // Clamps the top to 0 through count minus visible cells. Example: 25 items, 10 rows, 1 column
    // give 15, so 20 becomes 15; 8 items give -2, so the top is 0.
    int last = getCount() - m_iRows * m_iCols;
    if (m_iFirst > last) m_iFirst = last;
    if (m_iFirst < 0) m_iFirst = 0;
    return m_iFirst;
  }

  public void setTopIndex(int index) {
    // Compares the old raw value with the clamped new one; only a real change repaints and, once
    // laid out, fires LIST_SCROLLED.
    int i = m_iFirst;
    m_iFirst = index;
    if (i != getTopIndex()) {
      if (m_iWidth != -1) fireEvent(LIST_SCROLLED);
      drawImage(null);
    }
  }

  public int getScrollbarWidth() {
    return m_iButW;
  }

  public void setScrollbarWidth(int w) {
    // Accepts widths 0 to 120 that differ from the current one.
    if (m_iButW != w && w >= 0 && w <= 120) {
      m_iButW = w;
      refresh(true);
    }
  }

  public boolean getShowList() {
    // Bit 29 means the list is requested, bit 28 that the panel is attached to the parent.
    return (m_flags & (3 << 28)) != 0;
  }

  public void setShowList(boolean value) {
    // EDIT_CHANGED << 28 is bit 29, so a request is recorded even before layout; refresh applies
    // it later.
    if (value) m_flags |= EDIT_CHANGED << 28;
    else {
      if ((m_flags & (3 << 28)) == 0) return;
      m_flags &= 0xffffffff^((3 << 28) | (1 << 25));
    }
    // Without a layout or parent the request just stays in bit 29.
    if (m_iWidth < 2) return;
    Container cont = getParent();
    if (cont == null) return;
    m_but.setPressed(value);
    if (value) {
      int rows = m_iMaxRows, count = getCount(), p;
      // Auto rows are ceil(count / cols), capped by the maximum and at least 1. Example: 7 items
      // in 2 columns give 4 rows; without auto rows the maximum is always used.
      if (getAutoRowCount()) {
        rows = (count + m_iCols - 1) / m_iCols;
        if (rows > m_iMaxRows) rows = m_iMaxRows;
        if (rows < 1) rows = 1;
      }
      m_iRows = rows;
      p = (m_flags >> 16) & 0x1f;
      FontMetrics fm = m_combo.getFontMetrics(getListFont());
      // Cell height is ascent plus descent minus 1; the panel adds the border on both sides plus
      // 2.
      m_iCellH = fm.getDescent() + fm.getAscent() - 1;
      int h = m_iRows * m_iCellH + 2 * p + 2;
      // A scrollbar is needed when items exceed visible cells. Example: 25 items, 10 rows, 1
      // column give last 15; maximum 25 with visible 10 lets the value run 0 to 15, as getTopIndex
      // allows. Block increment rows-1 matches the page keys.
      int last = count - m_iRows * m_iCols;
      boolean b = last > 0;
      int w = getSize().width;
      // With the button visible, a scrollbar needed and the lined option on, the panel is widened
      // by the inset p.
      if (m_but.isVisible() && b && getScrollLinedToButton()) w += p;
      m_iListW = w - 2 * p - (b ? m_iButW : 0);

      if (b) {
        m_scroll.setValues(m_iFirst, m_iRows, 0, last + m_iRows);
        m_scroll.setBounds(p + m_iListW, p, m_iButW, h - 2 * p);
        m_scroll.setBlockIncrement(m_iRows - 1);
      }
      // Opening or relaying the panel commits the highlight as the selection.
      m_iOld = m_iSel;
      Rectangle r = getBounds();
      // Places the panel directly below the combo, in the parent's coordinates.
      m_combo.setBounds(r.x, r.y + m_iHeight, w, h);

      // First opening sets both bits, starts at the top when nothing is selected, attaches and
      // validates, then fires LIST_OPENED; later calls only repaint when scrollbar visibility
      // flips.
      if ((m_flags & (1 << 28)) == 0) {
        m_flags |= 3 << 28;
        if (m_iOld < 0) m_iFirst = 0;
        cont.add(m_combo);
        cont.validate();
        fireEvent(LIST_OPENED);
      }
      else if (m_scroll.isVisible() != b) {
        drawImage(null);
      }
      m_scroll.setVisible(b);
    }
    else {
      // Hiding detaches the panel from its parent and repaints the area it covered; LIST_CLOSED
      // fires even if it was not attached.
      Container c1 = m_combo.getParent();
      if (c1 != null) {
        c1.remove(m_combo);
        Rectangle r = m_combo.getBounds();
        c1.repaint(r.x, r.y, r.width, r.height);
      }
      fireEvent(LIST_CLOSED);
    }
  }


  public synchronized void addActionListener(ActionListener listener) {
    m_Ls = AWTEventMulticaster.add(m_Ls, listener);
  }

  public synchronized void removeActionListener(ActionListener listener) {
    m_Ls = AWTEventMulticaster.remove(m_Ls, listener);
  }

  public void refresh(boolean force) {
    int w = getSize().width, h = getSize().height;
    // Works only when forced or when the size changed; sizes below 3 high or 8 wide are recorded
    // but not laid out.
    if (force || (m_iWidth != w || m_iHeight != h)) {
      m_iWidth  = w;
      m_iHeight = h;
    }
    else {
      return;
    }
    if (h < 3 || w < 8) return;

    m_but.setVisible(getStyle() < EDIT);
    if (getStyle() < EDIT) {
      // The button sits at the right edge, full height, and the edit takes the rest.
      m_but.setBounds(m_iWidth - m_iButW, 0, m_iButW, m_iHeight);
      w -= m_iButW;
    }
    m_edit.setBounds(0, 0, w, m_iHeight);
    // If the edit ends up another size than requested, the combo resizes to fit it and refresh
    // runs again unforced; otherwise the list state is reapplied so an open panel follows the new
    // bounds.
    if (m_edit.getSize().width != w || m_edit.getSize().height != m_iHeight) {
      setSize(m_edit.getSize().width + (getStyle() < EDIT ? m_iButW : 0), m_edit.getSize().height);
      refresh(false);
    }
    else {
      setShowList((m_flags & (3 << 28)) != 0);
    }
  }

  void fixList() {
    // Keeps the first copy of each item and removes later equal ones, moving a highlight on a
    // removed copy to the kept one and shifting later indexes down, then re-sorts if sorting is
    // on. Example: a, b, a, c with highlight 3 becomes a, b, c with highlight 2.
    boolean b = false;
    if (getUniqueStrings()) {
      String str;
      int s2;
      for (int n1 = -1; n1 + 1 < getCount(); ) {
        str = (String)m_list.elementAt(++n1);
        // After a removal the next item slides into n2, so the scan resumes from n2.
        for (int n2 = n1 + 1; (n2 = m_list.indexOf(str, n2)) >= 0; ) {
          b = true;
          m_list.removeElementAt(n2);
          if (n2 == m_iSel) {
            s2 = m_iSel = n1;
            m_iOld = s2;
            setTxt();
          }
          else {
            if (n2 < m_iSel) --m_iSel;
            if (n2 < m_iOld) --m_iOld;
          }
        }
      }
    }
    if (getSorted() != 0) {
      m_iOld = m_iSel = sort(m_iSel, getSorted() == 1);
      b = true;
    }
    if (b && (m_flags & (3 << 28)) != 0) setShowList(true);
  }

  String caseStr(String str) {
    // Case 1 upper-cases and 2 lower-cases with the default locale.
    switch (getCase()) {
      case 1:     return str.toUpperCase();
      case 2:     return str.toLowerCase();
      default:    return str;
    }
  }

  int sort(int sel, boolean up) {
    // Selection sort by String.compareTo: each pass picks the extreme remaining item, as chosen by
    // up, and swaps it into place n; ties never replace the current pick. sel follows its item
    // through swaps, so the returned index names the same string.
    int n = -1, sm, cmp, size = getCount();
    while (++n + 1 < size) {
      String mini = (String)m_list.elementAt(sm = n), str, s0 = mini;
      for (int i = n; ++i < size; ) {
        if ((cmp = mini.compareTo((str = (String)m_list.elementAt(i)))) != 0) {
          if (up != cmp < 0) continue;
          mini = str;
          sm = i;
        }
      }
      if (sm > n) {
        if (sel == sm) sel = n;
        else if (sel == n) sel = sm;
        m_list.setElementAt(mini, n);
        m_list.setElementAt(s0, sm);
      }
    }
    return sel;
  }


  int insert(Vector v, String str, boolean up) {
    int i = v.size();
    while (i > 0 && up ^ (str.compareTo((String)v.elementAt(i - 1)) > 0)) --i;
    v.insertElementAt(str, i);
    return i;
  }

  void setTxt() {
    // Shows the highlighted item, or an empty text when there is none.
    m_edit.setText(m_iSel < 0 ? "" : (String)m_list.elementAt(m_iSel));
    m_edit.select(0, 1000);
  }

  void doScroll(AdjustmentEvent event) {
    // Requests focus only when the edit's checkFocus returns 0.
    if (m_edit.checkFocus() == 0) m_edit.requestFocus();
    setTopIndex(event.getValue());
  }

  void doFoc(boolean got) {
    // Bits 26 and 30 are cleared on every focus change.
    m_flags &= 0xffffffff^((1 << 26) | (1 << 30));
    if (!got) {
      // Losing focus while the pointer is in the panel (bit 27) takes focus back and stops, so the
      // panel stays open.
      if ((m_flags & (1 << 27)) != 0) {
        m_edit.requestFocus();
        return;
      }
      if (getStyle() < EDIT) setShowList(false);
    }
    else {
      // Bit 30 lets drawImage paint the highlight and doMouse report it; unless the pointer is in
      // the panel, the highlight returns to the selection.
      m_flags |= 1 << 30;
      if ((m_flags & (1 << 27)) == 0) {
        m_iSel = m_iOld;
      }
    }
    // Focus events are reported only when focus did not move through the button, scrollbar or
    // panel (bits 25 and 27). super.processFocusEvent bypasses the empty override.
    if ((m_flags & ((1 << 25) | (1 << 27))) == 0) {
      fireEvent(got ? GOT_FOCUS : LOST_FOCUS);
      super.processFocusEvent(new FocusEvent(this, got ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST));
    }
    m_flags &= 0xffffffff^((1 << 25) | (1 << 27));
    drawImage(null);
  }

  protected void processFocusEvent(FocusEvent event) {
  }

  void doKey(int key) {
    m_flags &= 0xffffffff^((1 << 24) | (1 << 27));
    // EDIT_UPDATED << 30 sets bit 30, after bits 24 and 27 are cleared.
    m_flags |= EDIT_UPDATED << 30;
    switch (key) {
      case KeyEvent.VK_ENTER:
        fireEvent(KEY_ENTER);
        // Modified text is case-converted, and an empty text ends here. The highlight becomes its
        // exact match. Without auto-add only list visibility changes; with it, the text is
        // inserted or appended unless unique mode finds it already, firing LIST_CHANGED and
        // HIGH_CHANGED.
        if (isModified()) {
          String str = caseStr(m_edit.getText());
          if (str.length() < 1) return;
          if (getCase() > 0) m_edit.setText(str);
          m_flags &= 0xffffffff^(1 << 26);
          m_iSel = findStringExact(str, 0);
          if (!getAutoAdd()) {
            setShowList(getStyle() > DROP_LIST);
            return;
          }
          if (!getUniqueStrings() || (getUniqueStrings() && m_iSel < 0)) {
            if (getSorted() != 0) {
              m_iSel = insert(m_list, str, getSorted() == 1);
            }
            else {
              m_list.addElement(str);
              m_iSel = getCount() - 1;
            }
            fireEvent(LIST_CHANGED);
            fireEvent(HIGH_CHANGED);
          }
        }
        else {
          // Unmodified Enter commits the highlight; bit 24 marks the following text change as
          // navigation.
          if (m_iSel < 0) return;
          m_flags |= 1 << 24;
        }
        changeSel();
        setTopIndex(m_iSel);
        // Dropdown styles close; EDIT and LIST keep the list shown.
        setShowList(getStyle() > DROP_LIST);
        return;

      case KeyEvent.VK_ESCAPE:
        fireEvent(KEY_ESCAPE);
        m_iSel = m_iOld;
        changeSel();
        setTopIndex(m_iSel);
        setShowList(getStyle() > DROP_LIST);
        return;

      case KeyEvent.VK_PAGE_UP:
        // Page keys move by rows-1 and need at least 2 rows. Example: 25 items, 10 rows: from 12
        // up lands on 3; from 20 down gives 29, clamped to 24.
        if (m_iSel <= 0 || m_iRows < 2) return;
        m_iSel -= m_iRows - 1;
        if (m_iSel < 0) m_iSel = 0;
        break;

      case KeyEvent.VK_PAGE_DOWN:
        if (m_iSel + 1 >= getCount() || m_iRows < 2) return;
        m_iSel += m_iRows - 1;
        if (m_iSel >= getCount()) m_iSel = getCount() - 1;
        break;

      case KeyEvent.VK_UP:
        // Up from none goes to item 0 when items exist; Down from none also reaches 0.
        if (m_iSel == 0) return;
        if (m_iSel > 0) --m_iSel;
        else if (getCount() > 0) m_iSel = 0;
        m_flags |= 1 << 24;
        break;

      case KeyEvent.VK_DOWN:
        if (m_iSel + 1 >= getCount()) return;
        ++m_iSel;
        m_flags |= 1 << 24;
        break;

      default: return;
    }
    fireEvent(HIGH_CHANGED);
    // Keeps the highlight visible. Example: top 0, 10 rows, 1 column, highlight 10 gives 11 > 10,
    // so the top becomes 1.
    if (m_iFirst > m_iSel) setTopIndex(m_iSel);
    else if (1 + m_iSel > m_iFirst + m_iRows * m_iCols) setTopIndex(1 + m_iSel - m_iRows * m_iCols);
    else drawImage(null);
    // With select-by-arrow on, every move also commits.
    if (getSelectByArrow()) changeSel();
  }


  void changeSel() {
    // Clears modified, and commits, sets the text and fires EDIT_UPDATED only when the highlight
    // differs from the selection.
    m_flags &= 0xffffffff^(1 << 26);
    if (m_iOld != m_iSel) {
      m_iOld = m_iSel;
      setTxt();
      fireEvent(EDIT_UPDATED);
    }
  }


  void butAct() {
    // Sets bit 30; an open list reverts the highlight to the selection and restores its text
    // before toggling.
    m_flags |= 1 << 30;
    if ((m_flags & (3 << 28)) != 0) {
      m_iSel = m_iOld;
      if (m_iSel >= 0) {
        setTxt();
      }
    }
    setShowList((m_flags & (3 << 28)) == 0);
  }


  void drawImage(Graphics gr) {
    // Nothing is drawn before layout or while the list is hidden; a null gr means drawing on the
    // panel's own graphics, disposed at the end.
    if (m_iWidth < 0 || (m_flags & (3 << 28)) == 0) {
      return;
    }
    boolean b = (gr != null) ? false : true;
    if (b) if ((gr = m_combo.getGraphics()) == null) return;
    Rectangle rc = new Rectangle(m_combo.getSize());
    // Syncs the scrollbar to the clamped top.
    m_scroll.setValue(getTopIndex());

    int p = (m_flags >> 16) & 0x1f, h;
    int j, k, n, len, c = -2;
    if ((h = rc.height - 2 * p) < 2) return;
    // The offscreen image is reused while it matches list width by inner height, else recreated
    // through this component; a null image skips painting.
    if (m_im != null && (m_im.getWidth(null) != m_iListW || m_im.getHeight(null) != h)) {
      m_im = null;
    }
    if (m_im == null) {
      m_im = createImage(m_iListW, h);
      if (m_im == null) return;
    }
    Graphics g = m_im.getGraphics();
    if (g == null) return;
    g.setPaintMode();
    g.setColor(getListBackground());
    g.fillRect(0, 0, m_iListW, h);
    m_iCellW = m_iListW / m_iCols;

    // The band is painted only with bit 30 and the highlight in view. Items run column-major:
    // offset d gives column d / rows, row d % rows. Example: rows 4, top 2, highlight 9 give d 7,
    // column 1, row 3. c = -2 matches no item.
    if ((m_flags & (1 << 30)) != 0 && m_iSel >= 0) {
      if (m_iSel >= m_iFirst && m_iSel - m_iFirst < m_iRows * m_iCols) {
        g.setColor(getListSelectionBackground());
        g.fillRect(1 + (m_iSel - m_iFirst) / m_iRows * m_iCellW, 1 + (m_iSel - m_iFirst) % m_iRows * m_iCellH, m_iCellW - 2, m_iCellH);
        c = m_iSel;
      }
    }

    h = m_iCellH;
    // The baseline is 5/6 of the cell height plus 1 below the row top; x starts at 2 and steps one
    // cell width per column.
    h = h * 5 / 6 + 1;
    k = 2;
    g.setFont(getListFont());
    FontMetrics fm = getFontMetrics(getListFont());
    String str;
    j = 0;
    int i = 0;
    g.setColor(getListForeground());
    while (j < m_iRows && i < m_iCols) {
      if ((n = m_iFirst + j + i * m_iRows) >= getCount()) {
        break;
      }
      str = new String((String)m_list.elementAt(n));
      len = str.length();
      while (fm.stringWidth(str) >= m_iCellW - 3 && len > 1) str = str.substring(0, --len);
      if (n == c) {
        g.setColor(getListSelectionForeground());
      }
      g.drawString(str, k, j * m_iCellH + h);
      if (n == c) {
        g.setColor(getListForeground());
      }
      if (++j == m_iRows) {
        j = 0;
        k += m_iCellW;
        ++i;
      }
    }
    // The panel's children are drawn into the same image, placed at the inset, then the border is
    // drawn with a darker list background.
    m_combo.paintComponents(g);
    g.dispose();
    gr.drawImage(m_im, p, p, null);

    PVBorder.draw(gr, rc, getListBorder(), getListBackground().darker());
    if (b) gr.dispose();
  }


  void doMouse(MouseEvent event) {
    // Stops before layout or while a cell size is zero, since the hit test divides by them.
    if (m_iWidth < 3 || m_iCellH == 0 || m_iCellW == 0) return;
    int   h = m_combo.getSize().height, n, dx, dy, p;
    p = (m_flags >> 16) & 0x1f;
    int x = event.getX(), y = event.getY();

    switch (event.getID()) {
      case MouseEvent.MOUSE_PRESSED:
        // LIST_CLICKED fires for every press; modifiers equal to exactly the right button end
        // there. Other presses focus the edit, mark it modified, and multi-clicks add
        // LIST_DBLCLICKED.
        fireEvent(LIST_CLICKED);
        if (event.getModifiers() == InputEvent.BUTTON3_MASK) return;
        if (m_edit.checkFocus() == 0) {
          m_edit.requestFocus();
        }
        m_flags |= 1 << 26;
        if (event.getClickCount() > 1) {
          fireEvent(LIST_DBLCLICKED);
        }
        break;

      case MouseEvent.MOUSE_RELEASED:
        if (event.getModifiers() == InputEvent.BUTTON3_MASK) return;
        // Release commits the highlight, scrolls to it and closes dropdown styles.
        changeSel();
        setTopIndex(m_iSel);
        setShowList(getStyle() > DROP_LIST);
        return;

      case MouseEvent.MOUSE_DRAGGED:
        // Drag without the right button, move and enter mark the pointer in the panel (bit 27);
        // exit clears it.
        if (event.getModifiers() == InputEvent.BUTTON3_MASK) return;
        // fall through
      case MouseEvent.MOUSE_MOVED:
        m_flags |= 1 << 27;
        break;

      case MouseEvent.MOUSE_ENTERED:
        m_flags |= 1 << 27;
        break;

      case MouseEvent.MOUSE_EXITED:
        m_flags &= 0xf7ffffff;
        break;

      default:
        return;
    }
    if (m_edit.checkFocus() == 0 && (m_flags & (1 << 27)) == 0) {
      return;
    }
    // A pointer more than a pixel above or below the panel scrolls one item per event.
    if (y < - 1 && m_iFirst > 0) setTopIndex(m_iFirst - 1);
    else if (y > h + 1 && m_iFirst < getCount() - m_iRows * m_iCols) setTopIndex(m_iFirst + 1);
    else {
      // Margins of 4 left, 5 right, 3 top and 4 bottom are ignored. The item is top + dy / cellH +
      // (dx / cellW) * rows. Example: top 5, cell 80 by 15, 10 rows, dx 100, dy 40 give 5 + 2 + 10
      // = 17.
      dx = x - p;
      dy = y - p;
      if (dx < 4 || dx > m_iListW - 5 || dy < 3 || dy > h - 2 * p - 4) return;
      if ((n = m_iFirst + dy / m_iCellH + dx / m_iCellW * m_iRows) < getCount() && m_iSel != n) {
        m_iSel = n;
        // The highlight moves regardless, but HIGH_CHANGED and the repaint need bit 30.
        if ((m_flags & (1 << 30)) != 0) {
          fireEvent(HIGH_CHANGED);
          drawImage(null);
        }
      }
    }
  }

  public void requestFocus() {
    m_edit.requestFocus();
  }


  public synchronized void addKeyListener(KeyListener listener) {
    // Key listeners added to the combo go to the edit and receive its key events.
    m_edit.addKeyListener(listener);
  }

  public synchronized void removeKeyListener(KeyListener listener) {
    m_edit.removeKeyListener(listener);
  }
}
