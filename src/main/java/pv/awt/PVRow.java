package pv.awt;

import java.io.Serializable;
import java.util.Vector;

/**
* Settings of one table row: its cells with own settings, selection, height and a user object.
* The cell values of the row are kept in <code>PVDataModel.m_data</code>, not here.
*/
public class PVRow implements Serializable {
    /** PVCell objects of this row; only cells with settings of their own are kept. */
    public Vector m_cells;
    public boolean m_selected;
    /** -1 means the default height of the table, 0 hides the row. */
    int m_height = -1;
    Object m_obj;

    public PVRow() {
    }

    /** Returns the cell settings of column 'col', or null if that cell has none. */
    public PVCell getCell(int col) {
        // Counts down from the end; a null list means the row has no cells with settings of their
        // own.
        for (int i = (m_cells == null) ? 0 : m_cells.size(); i-- > 0;) {
            PVCell cell = (PVCell) m_cells.elementAt(i);
            if (cell.m_col == col) {
                return cell;
            }
        }
        return null;
    }

    /** Adds the cell, or replaces the cell already kept for the same column. */
    public void setCell(PVCell cell) {
        if (m_cells == null) {
            m_cells = new Vector(2);
        }
        // setCell keeps at most one cell per column, so the first match found is the only one.
        PVCell old = getCell(cell.m_col);
        // The same object is already kept, so there is nothing to replace.
        if (old == cell) {
            return;
        }
        if (old != null) {
            // Replacing in place keeps the order of the other cells.
            m_cells.setElementAt(cell, m_cells.indexOf(old));
        } else {
            m_cells.addElement(cell);
        }
        // Set on add and on replace, so a kept cell always points back to this row.
        cell.m_row = this;
    }

    public void setHeight(int height) {
        m_height = height;
    }

    public int getHeight() {
        return m_height;
    }

    public void setObject(Object obj) {
        m_obj = obj;
    }

    public Object getObject() {
        return m_obj;
    }
}
