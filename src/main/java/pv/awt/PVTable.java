package pv.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import pv.util.PVBorder;
import pv.util.PVImage;

/**
* Lightweight grid bound to a PVDataModel: column headers, row labels, grid lines, scrolling,
* row selection, sorting and cell editors. A new table shows an empty 4 x 10 grid that goes away
* with the first change of the model (or reset()).
* <p>Mouse and keys fire PVTableActionEvents (see there for the ids); a press on a cell fires
* 5 and 6 around the row selection and then 9, a release on the same cell 10. startCellEdit fires
* 7 for the editor (the cell's component, else the list Choice for cells of type 1, else the
* column's component or a TextField); endCellEdit fires 8 before the value is written, then 14 or 15. Cell types: 1 list,
* 4 check box, 8 image only, bit 0x10 link (underlined).
*/
public class PVTable extends Container implements AdjustmentListener, ItemListener, KeyListener, FocusListener
{
    /**
     * Event ids and hit codes are small numbers added to BASE.
     */
    static final int BASE = 0xFF000000;
    /** hitTest codes: a data cell, a column header, a row label, the corner. */
    public static final int HIT_CELL = BASE + 9, HIT_HEADER = BASE + 11, HIT_ROW = BASE + 12, HIT_CORNER = BASE + 13;

    public PVDataModel m_model;
    /** Row and column of the current cell, -1 for none. */
    public int m_focusRow = -1, m_focusCol = -1;
    /** First row shown. */
    public int m_i1stRow;
    public int m_rowCount, m_colCount;
    /** x of the last press, relative to the left edge of the pressed cell. */
    public int m_iSizing;
    /** Bit 31: the model still holds the initial empty grid, which a change of the model resets. */
    public int m_4;
    protected Color m_scrollColor;

    Color m_cBack, m_cTable, m_cGrid = Color.lightGray, m_cCur, m_cCurF, m_cSelB = new Color(0x000080), m_cSelF = Color.white;
    Font m_fHead;
    boolean m_hGrid = true, m_vGrid = true, m_colResize = true, m_rowResize = true, m_range, m_editable = true;
    boolean m_incOnEsc, m_toggleFocus = true, m_delKey, m_sortDir = true, m_sortOnClick = true, m_redraw = true;
    int m_rowH, m_labelW = 30, m_headH = 20, m_autoW, m_rowSel = 1, m_colSel, m_curBodr = 21, m_iBodr = 21, m_t3D = 1;
    int m_cellInc, m_sortCol = -1, m_iHScroll;
    Rectangle m_sel;
    transient ActionListener m_aLs;
    transient Scrollbar m_sbV, m_sbH;
    transient Component m_editComp;
    int m_editRow = -1, m_editCol = -1;
    transient Choice m_choice;
    transient TextField m_text;
    // the data area of the last layout
    transient Rectangle m_data = new Rectangle();
    // press position; column or row being resized (row as -2 - row)
    int m_pressRow = -1, m_pressCol = -1, m_drag = -1;

    public PVTable()
    {
        setLayout(null);
        m_model = new PVDataModel(true);
        m_model.m_table = this;
        // Marks the model as holding the initial grid.
        m_4 |= 0x80000000;
        // m_sbV is still null here, so update only takes the counts and does not lay out or
        // repaint.
        update(256, -1, -1);
        m_sbV = new Scrollbar(Scrollbar.VERTICAL);
        m_sbH = new Scrollbar(Scrollbar.HORIZONTAL);
        m_sbV.addAdjustmentListener(this);
        m_sbH.addAdjustmentListener(this);
        m_sbV.setVisible(false);
        m_sbH.setVisible(false);
        add(m_sbV);
        add(m_sbH);
        setBackground(Color.white);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    /* ---- model and cells ---- */

    public PVDataModel getDataModel()
    {
        return m_model;
    }

    public void setDataModel(PVDataModel model)
    {
        // The editor belongs to a cell of the old model, so it is closed without writing.
        endCellEdit(false);
        m_model = model;
        // The model calls update on this table after its changes.
        model.m_table = this;
        // A model handed in by the caller is never treated as the initial grid.
        m_4 &= ~0x80000000;
        m_focusRow = m_focusCol = -1;
        m_i1stRow = 0;
        update(256, -1, -1);
    }

    /** Empties the model: no rows and no columns. */
    public void reset()
    {
        endCellEdit(false);
        m_4 &= ~0x80000000;
        m_model.removeAllRows();
        m_model.removeAllColumns();
        m_focusRow = m_focusCol = m_sortCol = -1;
        m_i1stRow = 0;
        update(256, -1, -1);
    }

    /** Removes all rows and keeps the columns. */
    public void resetData()
    {
        endCellEdit(false);
        m_model.removeAllRows();
        m_focusRow = m_focusCol = -1;
        m_i1stRow = 0;
    }

    /** Called by the model after a change: 256/257 rows inserted/deleted, 262 a cell or row changed. */
    public void update(int dataEvent, int row, int col)
    {
        // The old row count tells whether rows were added or removed.
        int rows = m_rowCount;
        m_rowCount = m_model.getRowCount();
        m_colCount = m_model.getColumnCount();
        // Rows or columns were removed under the current cell, so the table is left without one.
        if (m_focusRow >= m_rowCount || m_focusCol >= m_colCount)
            m_focusRow = m_focusCol = -1;
        // Keeps the first row shown in range; an empty table gives 0.
        if (m_i1stRow >= m_rowCount)
            m_i1stRow = Math.max(0, m_rowCount - 1);
        // A single cell change with the row count unchanged repaints just that cell; anything else
        // lays out again.
        if (dataEvent == 262 && row >= 0 && col >= 0 && rows == m_rowCount)
            paintCell(row, col);
        else if (m_sbV != null)
        {
            lay();
            repaint();
        }
    }

    public PVRow getRow(int row)
    {
        return m_model.getRow(row);
    }

    public PVColumn getColumn(int col)
    {
        return m_model.getColumn(col);
    }

    /** The settings of a cell; made when missing (rows missing up to row are added). */
    public PVCell getCell(int row, int col)
    {
        // This grows the model: on a 3-row model, asking for row 5 adds rows 3, 4 and 5.
        while (m_model.getRowCount() <= row)
            m_model.addRow();
        PVRow r = m_model.getRow(row);
        PVCell cell = r.getCell(col);
        // A cell the row does not keep is made new here.
        return cell != null ? cell : new PVCell(r, col);
    }

    /** The current cell, or null. */
    public PVCell getCurrentCell()
    {
        return (m_focusRow < 0 || m_focusCol < 0) ? null : getCell(m_focusRow, m_focusCol);
    }

    /** Makes a cell current; -1, -1 leaves no current cell. */
    public void setCurrentCell(int row, int col)
    {
        // Moving away from the edited cell writes its edit first.
        if (m_editComp != null && (row != m_editRow || col != m_editCol))
            endCellEdit(true);
        int r = m_focusRow, c = m_focusCol;
        m_focusRow = row;
        m_focusCol = col;
        // Both the old and the new cell are repainted; -1 gives no rectangle, so nothing is drawn.
        paintCell(r, c);
        paintCell(row, col);
    }

    public Object getValueAt(int row, int col)
    {
        return m_model.getValueAt(row, col);
    }

    public void setValueAt(Object value, int row, int col)
    {
        m_model.setValueAt(value, row, col);
    }

    public String getCellText(int row, int col)
    {
        return m_model.getTextAt(row, col);
    }

    public void setCellText(int row, int col, String text)
    {
        m_model.setTextAt(text, row, col);
    }

    /** The type of the cell, or of its column when the cell has none; 0 for text. */
    public int getCellType(int row, int col)
    {
        PVRow r = getRow(row);
        PVCell cell = r == null ? null : r.getCell(col);
        PVColumn c = getColumn(col);
        // A cell type of -1 falls back to the column type.
        if (cell != null && cell.m_type >= 0)
            return cell.m_type;
        return (c != null && c.m_type >= 0) ? c.m_type : 0;
    }

    boolean editable(int row, int col)
    {
        PVRow r = getRow(row);
        PVCell cell = r == null ? null : r.getCell(col);
        PVColumn c = getColumn(col);
        // The column must be editable; a cell's own setting can only turn editing off.
        return c != null && c.m_editable && (cell == null || cell.m_editable);
    }

    /* ---- selection ---- */

    /** The first selected row, or -1. */
    public int getSelectedRow()
    {
        for (int i = 0; i < m_rowCount; i++)
            if (getRow(i).m_selected)
                return i;
        return -1;
    }

    /** Selects only this row. */
    public void setSelectedRow(int row)
    {
        clearSelection();
        selectRow(row);
    }

    public void selectRow(int row)
    {
        if (row >= 0 && row < m_rowCount)
        {
            getRow(row).m_selected = true;
            repaint();
        }
    }

    public void unselectRow(int row)
    {
        if (row >= 0 && row < m_rowCount)
        {
            getRow(row).m_selected = false;
            repaint();
        }
    }

    public void clearSelection()
    {
        for (int i = 0; i < m_rowCount; i++)
            getRow(i).m_selected = false;
        for (int i = 0; i < m_colCount; i++)
            getColumn(i).m_selected = false;
        // Also drops the Shift-click cell range.
        m_sel = null;
        repaint();
    }

    /* ---- scrolling and geometry ---- */

    /** The first row shown, or -1 without rows. */
    public int getFirstVisibleRowIndex()
    {
        return m_rowCount == 0 ? -1 : m_i1stRow;
    }

    public void setFirstVisibleRowIndex(int row)
    {
        // With no rows, min gives -1 and max makes it 0.
        m_i1stRow = Math.max(0, Math.min(row, m_rowCount - 1));
        lay();
        repaint();
    }

    int rowHeight(int row)
    {
        PVRow r = getRow(row);
        int h = r == null ? -1 : r.m_height;
        // A negative height means the table default; 0 stays 0, which hides the row.
        return h < 0 ? getRowsHeight() : h;
    }

    int colWidth(int col)
    {
        int w = getColumn(col).m_width;
        // Stretches the last visible column over the free width of the last layout. Widths 100,
        // 100 and 50 in a 300 px area give the last column 100. A sum above the width keeps w.
        if (m_autoW > 0 && w > 0 && col == lastCol())
        {
            int sum = 0;
            for (int i = 0; i < m_colCount; i++)
                sum += getColumn(i).m_width;
            w = Math.max(w, w + m_data.width - sum);
        }
        return w;
    }

    int lastCol()
    {
        int c = m_colCount - 1;
        // Skips trailing hidden (zero-width) columns but stops at column 0.
        while (c > 0 && getColumn(c).m_width <= 0)
            c--;
        return c;
    }

    // works out the data area and the scrollbars
    void lay()
    {
        if (m_sbV == null)
            return;
        // removeAll() of a user also takes the scrollbars away
        if (m_sbV.getParent() != this)
        {
            add(m_sbV);
            add(m_sbH);
        }
        Rectangle r = new Rectangle(getSize());
        // The rectangle left in r after PVBorder.draw is taken as the inner area.
        PVBorder.draw(null, r, m_iBodr, null);
        int cols = 0, rows = 0;
        for (int i = 0; i < m_colCount; i++)
            cols += getColumn(i).m_width;
        for (int i = 0; i < m_rowCount; i++)
            rows += rowHeight(i);
        int w = r.width - m_labelW, h = r.height - m_headH;
        // The two bars depend on each other: a vertical bar takes 16 px of width and may bring on
        // the horizontal bar, whose 16 px of height may in turn bring on the vertical bar. With an
        // auto width there is never a horizontal bar.
        boolean v = rows > h, hz = m_autoW == 0 && cols > w - (v ? 16 : 0);
        v = rows > h - (hz ? 16 : 0);
        m_data = new Rectangle(r.x + m_labelW, r.y + m_headH, w - (v ? 16 : 0), h - (hz ? 16 : 0));
        int fit = 0;
        // Counts how many rows, from the last one up, fit whole in the data area.
        for (int i = m_rowCount, y = 0; --i >= 0 && (y += rowHeight(i)) <= m_data.height;)
            fit++;
        // as with the scroll bar, the view is not scrolled past the page that ends with the last row
        if (fit > 0)
            m_i1stRow = Math.max(0, Math.min(m_i1stRow, m_rowCount - fit));
        m_sbV.setVisible(v);
        m_sbH.setVisible(hz);
        if (m_scrollColor != null)
        {
            m_sbV.setBackground(m_scrollColor);
            m_sbH.setBackground(m_scrollColor);
        }
        if (v)
        {
            m_sbV.setBounds(r.x + r.width - 16, r.y, 16, r.height - (hz ? 16 : 0));
            // The visible amount is the row count of the last page, at least 1; Page Up and Page
            // Down step by it.
            m_sbV.setValues(m_i1stRow, Math.max(1, fit), 0, m_rowCount);
        }
        if (hz)
        {
            m_sbH.setBounds(r.x, r.y + r.height - 16, r.width - (v ? 16 : 0), 16);
            // The horizontal bar works in pixels, the vertical bar in rows.
            m_sbH.setValues(m_iHScroll, m_data.width, 0, cols);
        }
        else
            m_iHScroll = 0;
    }

    /** The rectangle of a cell in the current view (rows above the first row shown are off). */
    Rectangle cellRect(int row, int col)
    {
        // Rows below the data area still get a rectangle, lying outside m_data.
        if (row < m_i1stRow || row >= m_rowCount || col < 0 || col >= m_colCount)
            return null;
        int y = m_data.y, x = m_data.x - m_iHScroll;
        for (int i = m_i1stRow; i < row; i++)
            y += rowHeight(i);
        for (int i = 0; i < col; i++)
            x += colWidth(i);
        return new Rectangle(x, y, colWidth(col), rowHeight(row));
    }

    public boolean isCellVisible(int row, int col)
    {
        Rectangle r = cellRect(row, col);
        // Hidden rows and columns (size 0) and cells outside the data area count as not visible.
        return r != null && r.width > 0 && r.height > 0 && r.intersects(m_data);
    }

    void ensureVisible(int row)
    {
        if (row < m_i1stRow)
            setFirstVisibleRowIndex(row);
        else
            while (row > m_i1stRow)
            {
                Rectangle r = cellRect(row, 0);
                if (r.y + r.height <= m_data.y + m_data.height)
                    break;
                int first = m_i1stRow;
                setFirstVisibleRowIndex(first + 1);
                if (m_i1stRow == first)
                    break;
            }
    }

    /**
    * What lies at x, y: HIT_CELL (cell.x = row, cell.y = column), HIT_HEADER (cell.y = column),
    * HIT_ROW (cell.x = row), HIT_CORNER, or 0.
    */
    public int hitTest(int x, int y, Point cell)
    {
        // Lays out first, so m_data matches the current size.
        lay();
        int row = -1, col = -1;
        // yy advances only while y is at or below it, so once y lies above yy no later row can
        // match.
        for (int i = m_i1stRow, yy = m_data.y; i < m_rowCount && yy < m_data.y + m_data.height; i++)
            if (y >= yy && y < (yy += rowHeight(i)))
                row = i;
        // x >= m_data.x ignores columns scrolled under the row labels.
        for (int i = 0, xx = m_data.x - m_iHScroll; i < m_colCount; i++)
            if (x >= xx && x < (xx += colWidth(i)) && x >= m_data.x)
                col = i;
        cell.x = row;
        cell.y = col;
        boolean inX = x >= m_data.x && x < m_data.x + m_data.width, inY = y >= m_data.y && y < m_data.y + m_data.height;
        if (inX && inY)
            return (row >= 0 && col >= 0) ? HIT_CELL : 0;
        if (inX && y < m_data.y && y >= m_data.y - m_headH)
            return col >= 0 ? HIT_HEADER : 0;
        if (inY && x < m_data.x && x >= m_data.x - m_labelW)
            return row >= 0 ? HIT_ROW : 0;
        return (x < m_data.x && y < m_data.y && x >= m_data.x - m_labelW && y >= m_data.y - m_headH) ? HIT_CORNER : 0;
    }

    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        if (e.getSource() == m_sbV)
            m_i1stRow = e.getValue();
        else
            m_iHScroll = e.getValue();
        // The editor's bounds would no longer match its cell, so the edit is written and closed.
        endCellEdit(true);
        repaint();
    }

    /* ---- events ---- */

    public synchronized void addActionListener(ActionListener l)
    {
        m_aLs = AWTEventMulticaster.add(m_aLs, l);
    }

    public synchronized void removeActionListener(ActionListener l)
    {
        m_aLs = AWTEventMulticaster.remove(m_aLs, l);
    }

    /**
     * The event is returned so the caller can read the cancel flag and the editor.
     */
    PVTableActionEvent fire(int id, int row, int col, Component comp)
    {
        PVTableActionEvent e = new PVTableActionEvent(this, id, row, col, comp);
        if (m_aLs != null)
            m_aLs.actionPerformed(e);
        return e;
    }

    /* ---- editing ---- */

    public Component getEditingComponent()
    {
        return m_editComp;
    }

    /** The built-in editor of list cells (type 1). */
    public Choice getChoiceComponent()
    {
        if (m_choice == null)
            m_choice = new Choice();
        return m_choice;
    }

    /**
    * Opens the editor of an editable cell: the cell's or the column's component, the list Choice
    * for type 1, a TextField for text; event 7 lets listeners change or refuse it.
    */
    public void startCellEdit(int row, int col)
    {
        if (m_editComp != null)
        {
            if (row == m_editRow && col == m_editCol)
                return;
            endCellEdit(true);
        }
        if (!m_editable || row < 0 || row >= m_rowCount || !editable(row, col))
            return;
        if (m_focusRow != row || m_focusCol != col)
            setCurrentCell(row, col);
        ensureVisible(row);
        PVRow r = getRow(row);
        PVCell cell = r.getCell(col);
        PVColumn column = getColumn(col);
        int type = getCellType(row, col);
        String text = getCellText(row, col);
        // A cell's own component always wins. List cells (type 1) ignore the column component so
        // the Choice is used. 15 masks off the link bit 0x10.
        Component comp = cell != null && cell.m_comp != null ? cell.m_comp : (type & 15) == 1 ? null : column.m_comp;
        if (comp == null && (type & 15) == 1)
        {
            Vector list = cell != null && cell.m_list != null ? cell.m_list : column.m_list;
            comp = getChoiceComponent();
            m_choice.removeAll();
            for (int i = 0; list != null && i < list.size(); i++)
                m_choice.add(String.valueOf(list.elementAt(i)));
            m_choice.select(text);
        }
        else if (comp == null && (type & 15) != 4 && (type & 15) != 8)
        {
            if (m_text == null)
                m_text = new TextField();
            comp = m_text;
            comp.setFont(getFont());
        }
        // Listeners may swap the editor or cancel; without an editor nothing opens.
        PVTableActionEvent e = fire(BASE + 7, row, col, comp);
        if (e.getCancel() || (comp = e.getEditingComponent()) == null)
            return;
        if (comp instanceof TextComponent)
            ((TextComponent) comp).setText(text);
        else if (comp instanceof PVEdit)
            ((PVEdit) comp).setText(text);
        // m_editComp is set before the focus moves, so focusLost can tell the editor's events
        // apart.
        m_editComp = comp;
        m_editRow = row;
        m_editCol = col;
        if (comp.getParent() != this)
            add(comp, 0);
        // ensureVisible above has brought the row into view, so cellRect gives a rectangle here.
        comp.setBounds(cellRect(row, col));
        comp.setVisible(true);
        // The table handles the editor's Enter, Escape and Tab keys and its loss of focus.
        comp.addKeyListener(this);
        comp.addFocusListener(this);
        if (comp instanceof ItemSelectable)
            ((ItemSelectable) comp).addItemListener(this);
        comp.requestFocus();
    }

    // the text an editor holds
    static String text(Component c)
    {
        if (c instanceof Choice)
            return ((Choice) c).getSelectedItem();
        try
        {
            // Any component with a public no-argument getText is read. Any exception, a non-String
            // result included, falls through to the selected objects.
            return (String) c.getClass().getMethod("getText", new Class[0]).invoke(c, new Object[0]);
        }
        catch (Exception e)
        {
        }
        Object[] o = c instanceof ItemSelectable ? ((ItemSelectable) c).getSelectedObjects() : null;
        // Null means no text, and endCellEdit then writes nothing.
        return (o == null || o.length == 0) ? null : String.valueOf(o[0]);
    }

    /**
    * Closes the editor. With apply event 8 is fired and, unless it is cancelled, the editor's text
    * is written to the model; then 14 (applied) or 15 follows.
    */
    public void endCellEdit(boolean apply)
    {
        Component comp = m_editComp;
        int row = m_editRow, col = m_editCol;
        if (comp == null)
            return;
        // Cleared first, so calls made while closing (focus loss on remove, item events,
        // listeners) return at once.
        m_editComp = null;
        comp.removeKeyListener(this);
        comp.removeFocusListener(this);
        if (comp instanceof ItemSelectable)
            ((ItemSelectable) comp).removeItemListener(this);
        // Event 8 is fired only when applying; cancelling it leaves the model unchanged.
        if (apply && !fire(BASE + 8, row, col, comp).getCancel())
        {
            String s = text(comp);
            // Unchanged text is not written, so the model reports no change.
            if (s != null && !s.equals(getCellText(row, col)))
                m_model.setTextAt(s, row, col);
        }
        comp.setVisible(false);
        remove(comp);
        // 14 follows every close with apply, even when event 8 refused the write.
        fire(apply ? BASE + 14 : BASE + 15, row, col, comp);
        paintCell(row, col);
        // Takes the focus back, so the arrow keys move the current cell again.
        requestFocus();
    }

    public void itemStateChanged(ItemEvent e)
    {
        // Picking an item in the list closes the edit at once and writes it.
        if (e.getStateChange() == ItemEvent.SELECTED && e.getSource() == m_choice)
            endCellEdit(true);
    }

    public void keyPressed(KeyEvent e)
    {
        switch (e.getKeyCode())
        {
        case KeyEvent.VK_ENTER:
            endCellEdit(true);
            // The edit is closed first, so the move starts from the edited cell.
            step(m_cellInc);
            break;
        case KeyEvent.VK_ESCAPE:
            endCellEdit(false);
            if (m_incOnEsc)
                step(m_cellInc);
            break;
        case KeyEvent.VK_TAB:
            endCellEdit(true);
            shiftCell(!e.isShiftDown(), false);
            break;
        default:
            return;
        }
        e.consume();
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void focusGained(FocusEvent e)
    {
    }

    /** A text editor that loses the focus keeps its text. */
    public void focusLost(FocusEvent e)
    {
        // Temporary losses, such as a switch of window, keep the editor open; other editors, such
        // as the Choice, are not closed by focus loss.
        if (e.getSource() == m_editComp && (m_editComp instanceof TextComponent || m_editComp instanceof PVEdit) && !e.isTemporary())
            endCellEdit(true);
    }

    // moves after an edit: 1 to the right, 2 down
    void step(int inc)
    {
        if (inc == 1 || inc == 2)
            shiftCell(true, inc == 2);
    }

    /** Moves the current cell to the next (forward) or previous cell, in the row or (vertical) in the column. */
    public void shiftCell(boolean forward, boolean vertical)
    {
        int row = m_focusRow, col = m_focusCol, d = forward ? 1 : -1;
        if (row < 0 || col < 0)
            row = col = 0;
        else if (vertical)
            row += d;
        else if ((col += d) < 0 || col >= m_colCount)
        {
            col = forward ? 0 : m_colCount - 1;
            row += d;
        }
        // A move past the first or last row does nothing.
        if (row >= 0 && row < m_rowCount && m_colCount > 0)
        {
            setCurrentCell(row, col);
            ensureVisible(row);
        }
    }

    /**
    * A click on an editable cell toggles the check boxes (type 4) of its row: only the clicked
    * cell, or all of them when not only the focus cell toggles; event 8 can refuse each.
    */
    void toggle(int row, int col)
    {
        if (editable(row, col))
            for (int k = m_toggleFocus ? col : 0; k <= (m_toggleFocus ? col : m_colCount - 1); k++)
                if (getCellType(row, k) == 4 && !fire(BASE + 8, row, k, null).getCancel())
                    m_model.setValueAt(new Boolean(!m_model.isTrue(getValueAt(row, k))), row, k);
    }

    protected void processMouseEvent(MouseEvent e)
    {
        super.processMouseEvent(e);
        Point p = new Point();
        int id = e.getID(), hit;
        if (id == MouseEvent.MOUSE_RELEASED)
        {
            hit = hitTest(e.getX(), e.getY(), p);
            // 10 fires only when no resize drag was going on and the release is on the pressed
            // cell.
            if (m_drag < 0 && hit == HIT_CELL && p.x == m_pressRow && p.y == m_pressCol)
                fire(BASE + 10, p.x, p.y, null);
            m_drag = -1;
            m_pressRow = -1;
        }
        if (id != MouseEvent.MOUSE_PRESSED)
            return;
        requestFocus();
        // A press on a resize edge starts dragging instead of selecting.
        if (m_drag >= 0)
            return;
        hit = hitTest(e.getX(), e.getY(), p);
        if (hit == HIT_HEADER)
        {
            if (m_sortOnClick)
            {
                // The same column again reverses the order; another column keeps the current
                // direction.
                if (p.y == m_sortCol)
                    m_sortDir = !m_sortDir;
                // Header clicks sort text without regard to case.
                sort(p.y, m_sortDir, false);
            }
            else if (m_colSel > 0)
            {
                clearSelection();
                getColumn(p.y).m_selected = true;
            }
            return;
        }
        if (hit != HIT_CELL && hit != HIT_ROW)
            return;
        // A press on a row label reports column 0 but makes no cell current (see below).
        int row = p.x, col = hit == HIT_CELL ? p.y : 0;
        if (m_editComp != null)
            endCellEdit(true);
        if (!fire(BASE + 5, row, col, null).getCancel())
        {
            // The range is anchored at the current cell, with x as the column and y as the row, as
            // paintCell tests it.
            if (m_range && e.isShiftDown() && m_focusRow >= 0)
                m_sel = new Rectangle(Math.min(col, m_focusCol), Math.min(row, m_focusRow), Math.abs(col - m_focusCol) + 1, Math.abs(row - m_focusRow) + 1);
            else if (m_rowSel > 1 && e.isControlDown())
                getRow(row).m_selected = !getRow(row).m_selected;
            else if (m_rowSel > 0)
                setSelectedRow(row);
            fire(BASE + 6, row, col, null);
        }
        if (hit != HIT_CELL)
            return;
        setCurrentCell(row, col);
        m_iSizing = e.getX() - cellRect(row, col).x;
        m_pressRow = row;
        m_pressCol = col;
        // Only single clicks toggle, so a double click does not toggle back; event 9 can refuse
        // the toggle.
        if (e.getClickCount() == 1 && !fire(BASE + 9, row, col, null).getCancel())
            toggle(row, col);
        repaint();
    }

    protected void processMouseMotionEvent(MouseEvent e)
    {
        super.processMouseMotionEvent(e);
        int x = e.getX(), y = e.getY();
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && m_drag >= 0)
        {
            // m_drag below 1000 is a column; 1000 + row is a row, so columns must stay under 1000.
            if (m_drag < 1000)
                getColumn(m_drag).m_width = Math.max(0, x - cellLeft(m_drag));
            else
            {
                Rectangle r = cellRect(m_drag - 1000, 0);
                getRow(m_drag - 1000).m_height = Math.max(1, y - r.y);
            }
            lay();
            repaint();
        }
        else if (e.getID() == MouseEvent.MOUSE_MOVED)
        {
            // Recomputed on every move; within 2 px of several edges the last column found wins.
            m_drag = -1;
            Point p = new Point();
            int hit = hitTest(x, y, p);
            if (hit == HIT_HEADER && m_colResize)
                for (int i = 0; i < m_colCount; i++)
                    if (Math.abs(x - cellLeft(i) - colWidth(i)) < 3)
                        m_drag = i;
            if (hit == HIT_ROW && m_rowResize)
            {
                Rectangle r = cellRect(p.x, 0);
                if (r != null && Math.abs(y - r.y - r.height) < 3)
                    m_drag = 1000 + p.x;
            }
            setCursor(Cursor.getPredefinedCursor(m_drag < 0 ? Cursor.DEFAULT_CURSOR : m_drag < 1000 ? Cursor.E_RESIZE_CURSOR : Cursor.S_RESIZE_CURSOR));
        }
    }

    int cellLeft(int col)
    {
        int x = m_data.x - m_iHScroll;
        for (int i = 0; i < col; i++)
            x += colWidth(i);
        return x;
    }

    protected void processKeyEvent(KeyEvent e)
    {
        super.processKeyEvent(e);
        // Keys that a listener or the editor has consumed are left alone.
        if (e.isConsumed() || e.getID() != KeyEvent.KEY_PRESSED)
            return;
        int row = m_focusRow, col = m_focusCol;
        switch (e.getKeyCode())
        {
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
            shiftCell(e.getKeyCode() == KeyEvent.VK_DOWN, true);
            // In row selection the selection follows the current cell up and down.
            if (m_rowSel > 0 && m_focusRow != row)
                setSelectedRow(m_focusRow);
            break;
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_TAB:
            shiftCell(e.getKeyCode() == KeyEvent.VK_TAB ? !e.isShiftDown() : e.getKeyCode() == KeyEvent.VK_RIGHT, false);
            break;
        case KeyEvent.VK_PAGE_UP:
        case KeyEvent.VK_PAGE_DOWN:
            // Pages by the rows of the last page, at least 1; setFirstVisibleRowIndex clamps the
            // result.
            setFirstVisibleRowIndex(m_i1stRow + (e.getKeyCode() == KeyEvent.VK_PAGE_UP ? -1 : 1) * Math.max(1, m_sbV.getVisibleAmount()));
            break;
        case KeyEvent.VK_F2:
        case KeyEvent.VK_ENTER:
            // Without a current cell the row is -1 and startCellEdit does nothing.
            startCellEdit(row, col);
            break;
        case KeyEvent.VK_SPACE:
            if (row >= 0)
                toggle(row, col);
            break;
        case KeyEvent.VK_DELETE:
            if (m_delKey && row >= 0)
                m_model.deleteRow(row);
            break;
        default:
            return;
        }
        e.consume();
    }

    public boolean isFocusTraversable()
    {
        return true;
    }

    /* ---- sorting ---- */

    /** Sorts the rows by a column; caseSensitive false compares text columns without case. */
    public void sort(int col, boolean ascending, boolean caseSensitive)
    {
        PVColumn c = getColumn(col);
        if (c == null)
            return;
        // The open edit is written first, so the value is sorted with its row.
        endCellEdit(true);
        int type = c.m_dataType;
        // Text columns (0) compared without case are passed to the model as 1000; other data types
        // are passed as they are.
        m_model.sort(col, ascending, type == 0 && !caseSensitive ? 1000 : type, 0, m_rowCount - 1);
        m_sortCol = col;
        afterSort();
    }

    /** Shows the rows after the model was sorted. */
    public void afterSort()
    {
        lay();
        repaint();
    }

    public boolean getSortDirection()
    {
        return m_sortDir;
    }

    public void setSortDirection(boolean ascending)
    {
        m_sortDir = ascending;
    }

    /** A click on a column header sorts by that column, a second click reverses the order. */
    public void setSortOnColumnClick(boolean b)
    {
        m_sortOnClick = b;
    }

    /** Widths from the header texts and cell texts, at least the auto width. */
    public void autoConfigure()
    {
        FontMetrics fm = getFontMetrics(font());
        for (int c = 0; c < m_colCount; c++)
        {
            PVColumn col = getColumn(c);
            int w = fm.stringWidth(col.m_text == null ? "" : col.m_text);
            for (int r = 0; r < m_rowCount; r++)
                w = Math.max(w, fm.stringWidth(getCellText(r, c)));
            // 8 px of padding are added to the widest text; the column is never narrower than the
            // auto width.
            col.m_width = Math.max(m_autoW, w + 8);
        }
        lay();
        repaint();
    }

    /* ---- appearance ---- */

    public void setRedraw(boolean b)
    {
        m_redraw = b;
        if (b)
        {
            // the rows may have changed while drawing was off (heights, count): lay them out again
            lay();
            repaint();
        }
    }

    /** Background of the cells. */
    public void setBackColor(Color c)
    {
        m_cBack = c;
        repaint();
    }

    /** Background outside the cells. */
    public void setTableColor(Color c)
    {
        m_cTable = c;
        repaint();
    }

    public void setBorderStyle(int i)
    {
        m_iBodr = i;
        lay();
        repaint();
    }

    /** Offset of the light 3-D shadow of header and label texts; 0 draws them flat. */
    public void setText3D(int i)
    {
        m_t3D = i;
    }

    public void setGridLineColor(Color c)
    {
        m_cGrid = c;
    }

    public Color getGridLineColor()
    {
        return m_cGrid;
    }

    public void setHorzGridLines(boolean b)
    {
        m_hGrid = b;
    }

    public boolean getHorzGridLines()
    {
        return m_hGrid;
    }

    public void setVertGridLines(boolean b)
    {
        m_vGrid = b;
    }

    public boolean getVertGridLines()
    {
        return m_vGrid;
    }

    /** Height of rows without their own height; 0 follows the font. */
    public void setRowsHeight(int h)
    {
        m_rowH = h;
        lay();
        repaint();
    }

    public int getRowsHeight()
    {
        // Without a set height a row is the font height plus 4.
        return m_rowH > 0 ? m_rowH : getFontMetrics(font()).getHeight() + 4;
    }

    public void setRowLabelWidth(int w)
    {
        m_labelW = w;
        lay();
    }

    public void setColumnHeaderHeight(int h)
    {
        m_headH = h;
        lay();
    }

    public void setColumnHeaderFont(Font f)
    {
        m_fHead = f;
    }

    /** Above 0 the last column stretches to the table width, and autoConfigure keeps columns at least this wide. */
    public void setColumnAutoWidth(int w)
    {
        m_autoW = w;
        lay();
    }

    public void setColumnResizing(boolean b)
    {
        m_colResize = b;
    }

    public void setRowResizing(boolean b)
    {
        m_rowResize = b;
    }

    /** 0 no row selection by the mouse, 1 one row, 2 and more Ctrl-click adds rows. */
    public void setRowSelection(int i)
    {
        m_rowSel = i;
    }

    /** 0 none, above 0 a header click selects the column (when not sorting on click). */
    public void setColumnSelection(int i)
    {
        m_colSel = i;
    }

    /** Shift-click selects the cells between the current cell and the clicked cell. */
    public void setCellRangeSelection(boolean b)
    {
        m_range = b;
    }

    /** PVBorder style around the current cell; 0 for none. */
    public void setCurrentCellBorder(int i)
    {
        m_curBodr = i;
    }

    public void setCurrentCellColor(Color c)
    {
        m_cCur = c;
        paintCell(m_focusRow, m_focusCol);
    }

    public void setCurrentCellForeground(Color c)
    {
        m_cCurF = c;
        paintCell(m_focusRow, m_focusCol);
    }

    /** Background of selected rows; null shows no selection. */
    public void setSelectionBackground(Color c)
    {
        m_cSelB = c;
    }

    public void setSelectionForeground(Color c)
    {
        m_cSelF = c;
    }

    public void setEditable(boolean b)
    {
        m_editable = b;
    }

    /** Escape moves on like Enter after an edit. */
    public void setIncrementOnEscape(boolean b)
    {
        m_incOnEsc = b;
    }

    /** Where Enter moves after an edit: 0 stays, 1 right, 2 down. */
    public void setCellIncrement(int i)
    {
        m_cellInc = i;
    }

    /** True: a click toggles only the clicked check box; false: all check boxes of the row (see toggle). */
    public void setToggleOnlyFocusCell(boolean b)
    {
        m_toggleFocus = b;
    }

    /** The Delete key deletes the row of the current cell. */
    public void setEnableDeleteKey(boolean b)
    {
        m_delKey = b;
    }

    public boolean getEnableDeleteKey()
    {
        return m_delKey;
    }

    public Dimension getPreferredSize()
    {
        // Once the table has a size, it reports that size. Otherwise the width is labels + columns
        // + 4 and the height is 10 rows under the header. For example, labels 30 and three columns
        // of 80 give 274; header 20 and rows of 20 give 224.
        if (isPreferredSizeSet() || getSize().width > 0)
            return isPreferredSizeSet() ? super.getPreferredSize() : getSize();
        int w = m_labelW + 4;
        for (int i = 0; i < m_colCount; i++)
            w += getColumn(i).m_width;
        return new Dimension(w, m_headH + 10 * getRowsHeight() + 4);
    }

    public void doLayout()
    {
        lay();
        // The editor follows its cell after a layout; a cell scrolled above the view leaves it
        // where it is.
        if (m_editComp != null && cellRect(m_editRow, m_editCol) != null)
            m_editComp.setBounds(cellRect(m_editRow, m_editCol));
        repaint();
    }

    /* ---- painting ---- */

    Font font()
    {
        return getFont();
    }

    /**
     * The table's own font or its container's; a table not yet in a container measures and draws
     * with Dialog 12 (PlantDialog sizes its label column from it before adding the table).
     */
    public Font getFont()
    {
        Font f = super.getFont();
        return f == null ? new Font("Dialog", Font.PLAIN, 12) : f;
    }

    public void update(Graphics g)
    {
        // No clearing first: paint fills the whole area itself.
        paint(g);
    }

    public void paint(Graphics g)
    {
        if (!m_redraw)
            return;
        lay();
        Rectangle r = new Rectangle(getSize());
        g.setColor(m_cTable != null ? m_cTable : getBackground());
        g.fillRect(r.x, r.y, r.width, r.height);
        PVBorder.draw(g, r, m_iBodr, getBackground());
        // Clips header and label drawing to the area left of and above the scrollbars.
        Graphics c = g.create(r.x, r.y, m_data.x + m_data.width - r.x, m_data.y + m_data.height - r.y);
        c.translate(-r.x, -r.y);
        c.setFont(m_fHead != null ? m_fHead : font());
        // Columns scrolled fully to the left and hidden columns get no header.
        for (int i = 0, x = m_data.x - m_iHScroll; i < m_colCount && m_headH > 0; x += colWidth(i++))
            if (x + colWidth(i) > m_data.x && colWidth(i) > 0)
                label(c, new Rectangle(x, m_data.y - m_headH, colWidth(i), m_headH), getColumn(i).m_text, i == m_sortCol, getColumn(i).m_selected);
        c.setFont(font());
        for (int i = m_i1stRow, y = m_data.y; i < m_rowCount && y < m_data.y + m_data.height; y += rowHeight(i++))
        {
            // Rows of height 0 are hidden.
            if (rowHeight(i) == 0)
                continue;
            if (m_labelW > 0)
                label(c, new Rectangle(m_data.x - m_labelW, y, m_labelW, rowHeight(i)), String.valueOf(i + 1), false, getRow(i).m_selected);
            // Each row's cells are clipped to the data area, so they never draw over the labels or
            // the header.
            Graphics d = c.create(m_data.x, m_data.y, m_data.width, m_data.height);
            d.translate(-m_data.x, -m_data.y);
            for (int k = 0, x = m_data.x - m_iHScroll; k < m_colCount; x += colWidth(k++))
                if (colWidth(k) > 0 && x + colWidth(k) > m_data.x && x < m_data.x + m_data.width)
                    paintCell(d, new Rectangle(x, y, colWidth(k), rowHeight(i)), i, k);
            d.dispose();
        }
        c.dispose();
        // Draws the children last: scrollbars and editor lie over the cells.
        super.paint(g);
    }

    // a header or row label
    void label(Graphics g, Rectangle r, String s, boolean sorted, boolean selected)
    {
        Color bg = Color.lightGray;
        g.setColor(selected ? bg.darker() : bg);
        g.fillRect(r.x, r.y, r.width, r.height);
        Rectangle t = new Rectangle(r);
        PVBorder.draw(g, t, 11, bg);
        FontMetrics fm = g.getFontMetrics();
        s = s == null ? "" : s;
        int x = t.x + (t.width - fm.stringWidth(s)) / 2, y = t.y + (t.height - fm.getHeight()) / 2 + fm.getAscent();
        if (m_t3D != 0)
        {
            g.setColor(Color.white);
            g.drawString(s, x + m_t3D, y + m_t3D);
        }
        g.setColor(Color.black);
        g.drawString(s, x, y);
        // The sort arrow needs a header wider than 14 px; its direction follows m_sortDir.
        if (sorted && t.width > 14)
            PVImage.triangle(g, bg, null, t.x + t.width - 12, t.y + (t.height - 10) / 2, 10, m_sortDir ? 3 : 5);
    }

    /** Paints the cell at once. */
    public void paintCell(int row, int col)
    {
        Graphics g;
        // Nothing is drawn while drawing is off, the table is not showing, or the cell is out of
        // view.
        if (!m_redraw || !isShowing() || !isCellVisible(row, col) || (g = getGraphics()) == null)
            return;
        // A partly visible cell must not paint over the header or the labels.
        g.clipRect(m_data.x, m_data.y, m_data.width, m_data.height);
        paintCell(g, cellRect(row, col), row, col);
        g.dispose();
    }

    /** Paints background, check box, image and text of a cell and its grid lines. */
    protected void paintCell(Graphics g, Rectangle r, int row, int col)
    {
        PVRow pr = getRow(row);
        PVCell cell = pr.getCell(col);
        PVColumn c = getColumn(col);
        boolean cur = row == m_focusRow && col == m_focusCol;
        // A null selection background turns off every selection highlight: rows, columns and
        // range.
        boolean sel = m_cSelB != null && (pr.m_selected || c.m_selected || (m_sel != null && m_sel.contains(col, row)));
        // Background order: the cell's, the column's, the table's cell color, then the component
        // background.
        Color bg = cell != null && cell.m_back != null ? cell.m_back : c.m_back != null ? c.m_back : m_cBack != null ? m_cBack : getBackground();
        Color fg = cell != null && cell.m_fore != null ? cell.m_fore : c.m_fore != null ? c.m_fore : getForeground();
        if (cur && m_cCur != null)
            bg = m_cCur;
        if (cur && m_cCurF != null)
            fg = m_cCurF;
        // Selection colors override the current cell colors.
        if (sel)
        {
            bg = m_cSelB;
            fg = m_cSelF;
        }
        g.setColor(bg);
        g.fillRect(r.x, r.y, r.width, r.height);
        int type = getCellType(row, col), x = r.x + 2;
        Image im = cell != null && cell.m_img != null ? cell.m_img : c.m_img;
        boolean scale = cell != null && cell.m_img != null ? cell.m_scale : c.m_scale;
        // The type is compared whole, so a check box with the link bit draws as text. The box is
        // 13 px, centered.
        if (type == 4)
            PVImage.checkbox(g, Color.white, r.x + (r.width - 13) / 2, r.y + (r.height - 13) / 2, m_model.isTrue(getValueAt(row, col)), true);
        else
        {
            if (im != null && scale)
                g.drawImage(im, r.x, r.y, r.width, r.height, null);
            else if (im != null)
            {
                // An unscaled image sits at the left, centered vertically, and the text starts
                // after it. While the image width is unknown AWT reports -1, and x does not move.
                g.drawImage(im, r.x + 1, r.y + (r.height - im.getHeight(null)) / 2, null);
                x += im.getWidth(null) + 1;
            }
            if (type != 8)
            {
                Font f = cell != null && cell.m_font != null ? cell.m_font : c.m_font != null ? c.m_font : font();
                g.setFont(f);
                FontMetrics fm = g.getFontMetrics();
                String s = getCellText(row, col);
                int a = cell != null && cell.m_alignment >= 0 ? cell.m_alignment : c.m_alignment;
                int w = fm.stringWidth(s);
                // Centered or right text never starts left of the padding or the image.
                if (a == PVColumn.COLUMN_CENTER)
                    x = Math.max(x, r.x + (r.width - w) / 2);
                if (a == PVColumn.COLUMN_RIGHT)
                    x = Math.max(x, r.x + r.width - w - 3);
                int y = r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent();
                // The text is clipped to its own cell.
                Graphics t = g.create(r.x, r.y, r.width, r.height);
                t.translate(-r.x, -r.y);
                t.setColor(fg);
                t.drawString(s, x, y);
                if ((type & 0x10) != 0)
                    t.drawLine(x, y + 1, x + w, y + 1);
                t.dispose();
            }
        }
        g.setColor(m_cGrid);
        // Grid lines use the right and bottom pixel inside the cell's own rectangle.
        if (m_vGrid)
            g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
        if (m_hGrid)
            g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
        // The current cell border is drawn last, over the grid lines.
        if (cur && m_curBodr != 0)
            PVBorder.draw(g, new Rectangle(r), m_curBodr, bg);
    }
}
