package pv.awt;

import java.awt.event.ActionEvent;

/**
* Event a PVDataModel sends to its listeners on every change. The source is the model; the id is
* the kind of change (256 rows inserted, 257 rows deleted, 258 column inserted, 259 column
* removed, 260 before a row is deleted, 261 before a row is inserted, 262 cell or row changed,
* 263 before a cell or row changes).
*/
public class PVDataModelEvent extends ActionEvent {
    PVRow m_row;
    PVColumn m_col;

    public PVDataModelEvent(PVDataModel model, int id, PVRow row, PVColumn col) {
        // The action command is always null; listeners tell the kind of change only by getID(),
        // and the row and column narrow it down.
        super(model, id, null);
        m_row = row;
        m_col = col;
    }

    /** The changed row, or null if all or more than one row are affected. */
    public PVRow getRow() {
        return m_row;
    }

    /** The changed column, or null if all or more than one column are affected. */
    public PVColumn getColumn() {
        return m_col;
    }
}
