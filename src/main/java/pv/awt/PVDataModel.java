package pv.awt;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import pv.util.PVConvert;

/** A PVDataModel object holds the rows, columns and cell data of a table and notifies
* the related PVTable and registered ActionListeners of changes. */
public class PVDataModel implements Serializable {
    /**
     * m_rows and m_data are parallel: index i of m_rows is the PVRow whose cell Vector sits at
     * index i of m_data. Every insert, delete and swap must touch both.
     */
    public PVTable m_table;
    public Vector m_rows;
    public Vector m_columns;
    public Vector m_data;
    /**
     * Both update and fireAction are silent while this is false. Bulk operations clear it
     * temporarily.
     */
    public transient boolean m_firing = false;
    /** Character that separates cells on layout of data objects. 7 by default (bell) */
    public char m_cellSeparator = 7;
    /** Character that separates rows on layout of data objects. 6 by default (ACK) */
    public char m_rowSeparator = 6;
/** Date format used to convert dates to and from text. */
    public String m_dateFormat;
    /**
     * Transient, so listeners are not serialized and must be registered again after
     * deserialization.
     */
    transient ActionListener m_aLs;

    public PVDataModel() {
      this(false);
    }

    /**
     * With populate set, builds a 4 by 10 empty grid with events off, then turns events on.
     */
    PVDataModel(boolean populate) {
      init0();
      if (populate) {
        m_firing = false;
        for (int i = 0; i < 4; i++) {
            addColumn(null);
        }
        addRows(10);
        m_firing = true;
      }
    }

    /**
     * A failure in defaultReadObject is ignored. init0 then replaces any null vectors so the model
     * is still usable, and it restores m_firing, which is transient.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        try {
            in.defaultReadObject();
        } catch (Exception e) {
        }
        init0();
    }

    /**
     * Creates only the missing vectors, so data already present is kept. It also re-enables event
     * firing.
     */
    void init0() {
        if (m_data == null) {
            m_data = new Vector();
        }

        if (m_rows == null) {
            m_rows = new Vector();
        }

        if (m_columns == null) {
            m_columns = new Vector();
        }
        m_firing = true;
    }

    /** Notifies the related table of a change and fires a corresponding event.
   * @param dataEvent The kind of change.
   * @param row The number of the row that causes the event, or a value less than 0 if more the one
   * row or all rows are affected.
   * @param column The number of the column that causes the event, or a value less than 0
   * if more the one column or all columns are affected.
    */
   public void update(int dataEvent, int row, int column) {
      // The table is notified only while firing is on, but fireAction checks the same flag, so
      // both are suppressed together.
      if (m_firing && m_table != null) m_table.update(dataEvent, row, column);
      fireAction(dataEvent, row, column);
   }

    /** Fires an ActionEvent (<code>dataEvent</code>) to all listeners of this model, if any.
   * Sends the row- and column-objects rather than row- and column-numbers.
   * @param dataEvent The kind of change.
   * @param row The number of the row that causes the event, or -1 for access at all data.
   * @param column The number of the column that causes the event, or -1 for access at all columns.
    */
    public void fireAction(int dataEvent, int row, int column) {
        if (m_firing && m_aLs != null) {
            // The row and column numbers are turned into objects here, so an index that is out of
            // range arrives as null.
            m_aLs.actionPerformed(new PVDataModelEvent(this, dataEvent,
                    getRow(row), getColumn(column)));
        }
    }

    void check() {
     // The high bit of m_4 requests a reset. The reset runs with events off so the table is not
     // notified while it resets.
     if (m_table!=null && (m_table.m_4&0x80000000)!=0) {
      // reset the table without firing events
      m_firing=false;
      m_table.reset();
      m_firing=true;
     }
    }

    /** Set a Vector object.
   * This Vector object should contain Vector objects as elements,
   * representing the row data.
   * The row data Vector contains the cell objects within. */
    public void setData(Vector data) {
        check();
        // The passed Vector is kept, not copied, so later changes to it show up in the model. A
        // new PVRow is made for each data row to keep both vectors the same length.
        m_data = ((data == null) ? new Vector() : data);

        int size = m_data.size();

        m_rows = new Vector(size);
        for (int i = 0; i < size; i++) {
            m_rows.addElement(new PVRow());
        }
        update(256, -1, -1);
    }

    /** Set a two dimensional object array.
    * The first index accesses the rows of the data, the second index the columns. */
    public void setData(Object[][] data) {
        int l = (data == null) ? 0 : data.length;
        Vector v = new Vector(l);
        for (int i = 0; i < l; i++) v.addElement(toVector(data[i]));
        setData(v);
    }

    /** Get the first row of this Model. */
    public PVRow getFirstRow() {
        return getRow(0);
    }

    /** Get the last row of this Model. */
    public PVRow getLastRow() {
        return getRow(m_rows.size() - 1);
    }

    /** Get the row previous row 'row' in this Model. */
    public PVRow getPrevRow(PVRow row) {
        // A null row gives the first row. A row not in the model gives index -1 - 1, which is -2,
        // and so returns null.
        return getRow((row == null) ? 0 : (getRow(row) - 1));
    }

    /** Get the row following row 'row' in this Model. */
    public PVRow getNextRow(PVRow row) {
        return getRow((row == null) ? 0 : (getRow(row) + 1));
    }

    /** Get the row at row index 'index'. */
    public PVRow getRow(int index) {
        return ((index < m_rows.size()) && (index >= 0)) ? (PVRow) m_rows.elementAt(index)
                                                         : null;
    }

    /** gets the row index of row 'row'. */
    public int getRow(PVRow row) {
        return m_rows.indexOf(row);
    }

    public int getRowCount() {
        return (m_rows.size());
    }

    public int getColumn(PVColumn col) {
        return m_columns.indexOf(col);
    }

    /** Get the column at column index 'index'. */
    public PVColumn getColumn(int index) {
        return ((index < m_columns.size()) && (index >= 0))
        ? (PVColumn) m_columns.elementAt(index) : null;
    }

    public int getColumnCount() {
        return m_columns.size();
    }

    /**
     * Add an array of columns to this Model.
     * @param columns Array of column names.
     */
    public int addColumns(String[] columns) {
        int i = -1;

        // Pre-increment loop: it ends with i equal to columns.length, which is the count returned.
        for (; ++i < columns.length;) {
            insertColumn(columns[i], -1, null);
        }

        return i;
    }

    /** Add a column with name 'name'. */
    public PVColumn addColumn(String name) {
        return insertColumn(name, -1, null);
    }

    /**
     * Inserts a new column at column position 'index'.
     * @return Returns the created column.
     * @param name Name of the added column.
     * @param index Index at which the column should be inserted.
     * @param vals Values of the cells of the new column.
     * @see addColumns
     * @see addColumn
     */
    public PVColumn insertColumn(String name, int index, Object[] vals) {
        check();

        // 1. create and add column.
        PVColumn column = new PVColumn(name);

        if (index < 0) {
            // A negative index means append. The large value is clamped to the column count below.
            index = (1 << 30) - 1;
        }

        int len = getColumnCount();

        if (index >= len) {
            index = len;
            m_columns.addElement(column);
        } else {
            m_columns.insertElementAt(column, index);
        }

        // 2. determine if there are data to be filled
        if (vals != null) {
            int k = m_data.size();

            // Walks the rows from the last to the first. Rows beyond vals.length get null, and a
            // null value for a missing row leaves that row absent.
            for (; k-- > 0;) {
                Object val = (k < vals.length) ? vals[k] : null;
                Vector row;

                if ((row = (Vector) m_data.elementAt(k)) == null) {
                    // no row available
                    if (val == null) {
                        continue;
                    }

                    m_data.setElementAt(row = new Vector(index + 1), k);
                }

                // insert cell
                if (index < row.size()) {
                    // Inserting shifts the later cells right so they stay under their columns.
                    // Short rows are padded only when there is a value to store.
                    row.insertElementAt(val, index);
                } else if (val != null) {
                    setValueAt(val, k, index);
                }
            }
        }
        update(258, -1, index);
        return column;
    }

    /** Remove column <code>index</code> from the Model.
    * @param data True if the cells of the column should be removed, too, or false, if only
    * the column itself should be removed. */
    public boolean removeColumn(int index, boolean data) {
        int len = getColumnCount() - 1;

        if ((index < 0) || (index > (len))) {
            return false;
        }

        ((PVColumn) m_columns.elementAt(index)).m_selected = false;
        m_columns.removeElementAt(index);

        // When data is false, the cells stay, so cell indexes shift against the columns.
        if (data) {
            int k = m_data.size();

            for (; k-- > 0;) {
                Vector row;

                if (((row = (Vector) m_data.elementAt(k)) != null)
                        && (row.size() > index)) {
                    row.removeElementAt(index);
                }
            }
        }
        update(259, -1, index);
        return true;
    }

    public void removeAllColumns() {
        // Only the column descriptors are cleared. Row data stays as it was.
        m_columns.removeAllElements();
        update(259, -1, -1);
    }

    /**
     * Add some empty rows to this Model.
     */
    public void addRows(int c) {
        for (; c-- > 0;) {
            insertRow((Vector) null, -1);
        }
    }

    /**
     * Add an empty row to this Model.
     * @return Returns the added row.
     */
    public PVRow addRow() {
        return insertRow((Vector) null, -1);
    }

    /** Add a new row at the last position with data according the delivered string. */
    public PVRow addRow(String vector) {
        return insertRow(-1, vector);
    }

    /** Add a new row at the last position with data contents according the delivered array. */
    public PVRow addRow(Object[] vector) {
        return insertRow(vector, -1);
    }

    /** Insert a new row at position 'index' of this Model.
    * @param vector Values of the cells that should be in the new inserted row.
    * @param index Index of the row where this row should be inserted.
    * @see addRow
    * @see insertRows
    */
    public PVRow insertRow(Object[] vector, int index) {
        return insertRow(toVector(vector), index);
    }

    public PVRow insertRow(int index, String row) {
        return insertRow(toVector(row), index);
    }

    /** Inserts a new empty row at the row position 'index'.
    * @see insertRows
    * @return Returns the new row.
    * @param index Index of the row where this row should be inserted.
    */
    public PVRow insertRow(int index) {
        return insertRow((Vector) null, index);
    }

    /** Inserts a row at the row position 'row' (or -1 to append). Returns the new row. */
    public PVRow insertRow(Vector v, int row) {
        check();
        PVRow r = new PVRow();
        int len = m_rows.size();

        if (row == -1) {
            row = len;
        } // add row
        // fire an event before inserting
        fireAction(261, row, -1);

        // Any index at or past the end appends. The event is then reported at the real position.
        if (row >= len) {
            m_data.addElement(v);
            m_rows.addElement(r);
            row = len;
        } else {
            m_data.insertElementAt(v, row);
            m_rows.insertElementAt(r, row);
        }
        update(256, row, -1);
        return r;
    }

    /**
     * Insert new rows at row index 'row'.
     * @return Returns the number of new rows inserted.
     * @param v Two dimensional Object array holding the row data.
     */
    public int insertRows(Object[][] v, int row) {
        int l = (v == null) ? 0 : v.length;
        for (int i = -1; ++i < l;) {
            // The target index advances with each row so the inserted rows keep their order.
            insertRow(v[i], (row == -1) ? row : row++);
        }
        return l;
    }

    /** Inserts new rows at the row position 'row'.
    * Expects a Vector of row vectors or a string whose rows are separated by
    * m_rowSeparator and whose cells are separated by m_cellSeparator.
    * Returns the number of new rows. */
    public int insertRows(Object v, int row) {
        Vector v2 = null;

        if (v instanceof Vector) {
            v2 = (Vector) v;
        }
        // Any object that is neither a Vector nor a String inserts nothing and returns 0.
        if (v instanceof String) {
            v2 = toVectors((String) v);
        }

        int l = (v2 == null) ? 0 : v2.size();

        for (int i = -1; ++i < l;) {
            insertRow((Vector) v2.elementAt(i), (row == -1) ? row : row++);
        }

        return l;
    }

    /** Deletes a row of this Model.
    * @return Returns true if the row was deleted, false otherwise.
    * @param row The row which should be deleted.
    */
    public boolean deleteRow(PVRow row) {
        int index = getRow(row);
        return deleteRow(index);
    }

    /** Delete a row. */
    public boolean deleteRow(int index) {
        if ((index < 0) || (index >= m_rows.size())) {
            return false;
        }

        // eine ereignis feuern, wenn ein listener animeldet wurde,
        // dieser muss doch vor dem löschen feuern.
        fireAction(260, index, -1);

        ((PVRow) m_rows.elementAt(index)).m_selected = false;
        m_rows.removeElementAt(index);
        m_data.removeElementAt(index);
        update(257, index, -1);
        return true;
    }

    public void removeAllRows() {
        m_rows.removeAllElements();
        m_data.removeAllElements();

        update(257, -1, -1);
    }

    /** Fills a row in this data model.
    * @param rowArray An <code>Object</code> array containing the values for the row.
    * @param row Number of the row that should be filled.
    */
    public void setRowData(Object[] rowArray, int row) {
        setRowData(toVector(rowArray), row);
    }

    /** Füllt die übergebene Zeile row mit den in vector stehenden Daten.
    */
    public void setRowData(Vector vector, int row) {
        if ((row >= 0) && (row < m_data.size())) {
            // Event 263 before the change and event 262 after it, for both row and cell updates.
            // An out-of-range row is ignored without any event.
            fireAction(263, row, -1);
            m_data.setElementAt(vector, row);
            update(262, row, -1);
        }
    }

    /**
    * Determines the row data of row signed with 'row'.
    * @return Returns the Vector holding the cell values of the row, or null.
    * @param row Number of the row.
    */
    public Vector getRowData(int row) {
        if ((row >= 0) && (row < m_data.size())) {
            return (Vector) m_data.elementAt(row);
        } else {
            return null;
        }
    }

    /** Delivers the data of the row at position 'row' as a string. */
    public String getRowString(int row) {
        // Passes (char)0 as the row separator because only a single row is written.
        return PVConvert.toString(getRowData(row), m_dateFormat, m_cellSeparator, (char)0);
    }

    /** Setzt den neuen String, der in row - Zeile im Model gespeichert werden soll. */
    public void setRowString(String v, int row) {
        setRowData(toVector(v), row);
    }

    /** Get a row from a cell separated String. */
    public Vector toVector(String s) {
        return toVector(s, (char)0);
    }

    /** Get an array of rows from a row separated String. */
    public Vector toVectors(String s) {
        return toVector(s, m_rowSeparator);
    }

    /** Get rows from a String, converted according to the column data types. */
    public Vector toVector(String s, char rowSep) {
        int i = getColumnCount();
        int ii[] = new int[i];
        // Builds one data type per column so each cell is parsed to its column's type.
        for (; i-->0; ) ii[i] = getColumn(i).m_dataType;
        return PVConvert.toVector(s, ii, m_dateFormat, m_cellSeparator, rowSep);
    }

    /** Get an Vector object from an array. */
    public Vector toVector(Object[] array) {
        Vector v = null;

        if (array != null) {
            v = new Vector(array.length);

            for (int i = 0; i < array.length; i++) {
                v.addElement(array[i]);
            }
        }

        // A null array gives null, which is stored as a row with no cells.
        return v;
    }

    /**
     * Returns the Object representation of the data cell determined by 'row' and 'column'.
     * @return Returns the Object content of the cell.
     * @param row Row number of the cell.
     * @param column Column index of the cell.
     */
    public Object getValueAt(int row, int column) {
        if ((row >= 0) && (row < m_data.size())) {
            Vector rowVec = (Vector) m_data.elementAt(row);

            // A row whose data is null reads as all null cells.
            if ((rowVec == null) || (column < 0) || (column >= rowVec.size())) {
                return null;
            }

            return rowVec.elementAt(column);
        } else {
            return null;
        }
    }

    public boolean setValueAt(Object val, int row, int column) {
            if (column >= 0) {
                fireAction(263, row, column);

                Vector rowVec = getRowData(row);// holding the data of a row.

                if (rowVec == null) {
                    int k = m_data.size();

                    // Writing past the last row grows both m_rows and m_data with empty rows. For
                    // example, with 3 rows and row 5, rows 3 and 4 stay null and row 5 gets a new
                    // Vector.
                    while (row >= k++) {
                        m_rows.addElement(new PVRow());
                        m_data.addElement(null);
                    }

                    rowVec = new Vector(column + 1);
                    m_data.setElementAt(rowVec, row);
                }

                int k = rowVec.size();

                // Pads with nulls up to the column. For example, a size of 2 and a column of 4
                // adds three nulls, so setElementAt(…, 4) succeeds.
                while (column >= k++) {
                    rowVec.addElement(null);
                }

                rowVec.setElementAt(val, column);

                update(262, row, column);
                return true;
            }
            return false;
    }

    /**
     * Returns the String representation of the data cell determined by 'row' and 'column'.
     * @param row Row number of the cell.
     * @param column Column index of the cell.
     * @return Returns the String representation of the cell. Never null.
     */
    public String getTextAt(int row, int column) {
        Object content = getValueAt(row, column);
        if (content != null) {
            PVColumn col = getColumn(column);

            if (col != null) {

                int type;
                if ((type = col.m_dataType) != 0) {
                    // convert to the column data type
                    content = conv(content, type);
                }

                if (col.m_format != null) {
                    try {
                        // A formatter that rejects the value is ignored, and the unformatted value
                        // is shown.
                        content = col.m_format.format(content);
                    } catch (Exception e) {
                    }
                } else if (content instanceof Date) {
                    content = PVConvert.toString((Date) content, m_dateFormat);
                }
            }
        }

        if (content == null) {
            return "";
        }

        return content.toString();
    }

    /**
     * Set a string representation of the data cell determined by 'row' and 'column'
     * Unless the cell holds a String, a real object is created according to the data type
     * of the column. See <code>PVColumn.setDataType</code>. An empty string clears the cell.
     */
    public void setTextAt(String string, int row, int column) {
        Object val = string;

        // Cells that already hold a String stay strings. Otherwise the text is parsed to the
        // column type, and an empty string clears the cell.
        if (!(getValueAt(row, column) instanceof String)) {
            // attempt to filter typed objects
            PVColumn col;

            if ((col = getColumn(column)) == null) {
                val = string;
            } else {
                val = (string == null || string.length() == 0) ? null : conv(string, col.getDataType());
            }
        }
        setValueAt(val, row, column);
    }

    /** Sorts rows by a primary column and then, within equal primary values, by a secondary column. */
    public void sort2(int columnPrimary, boolean ascendingPrimary, int typePrimary, int columnSecondary, boolean ascendingSecondary, int typeSecondary, int r0, int n) {
        int i = r0,
            j = i;

        sort(columnPrimary, ascendingPrimary, typePrimary, r0, n);

        // A negative or very large secondary column means there is no secondary sort.
        if ((columnSecondary < 0) || (columnSecondary >= Short.MAX_VALUE)) {
            return;
        }

        // Groups runs of rows with equal primary keys and sorts each run by the secondary column.
        // n is an inclusive last row.
        for (; i < n; i = j) {
            Object val = conv(getValueAt(i, columnPrimary), typePrimary);

            // search in i for an entry which is not equal to val;
            while ((j < n) &&
                    (comp(val,
                            conv(getValueAt(j + 1, columnPrimary),
                                typePrimary), typePrimary) == 0)) {
                j++;
            }

            if (j > i) {
                // now sort segment from i to j according secondary values and criteria
                sort(columnSecondary, ascendingSecondary, typeSecondary, i, j);
            }
            // Moves past the end of the run that was just handled.
            j++;
        }
    }

    /*
    * Selection sort of the rows from r0 to n (inclusive) by the values of a column.
    * @param column Column, by which should be sorted.
    * @param ascending Indicates whether the sort should be ascending or descending.
    * @param type Data type of the values in the column.
    * @param r0 First row to sort.
    * @param n Last row to sort.
    */
    public void sort(int column, boolean ascending, int type, int r0, int n) {
        // n is inclusive, so a range of one row or fewer is already sorted.
        if (r0 >= n) {
            return;
        }

        int cur = -1,
            active = -1;

        // The focus row follows its row through the swaps. The first visible row is restored
        // unchanged.
        if (m_table != null) {
            cur = m_table.m_focusRow;
            active = m_table.m_i1stRow;
        }

        // All numeric types 2 to 8 compare as doubles.
        if ((type >= 2) && (type <= 8)) {
            type = 2;
        }

        DateFormat df = null;

        // sort keys of the rows
        Object[] objects = new Object[n - r0 + 1];

        // convert strings contained at the column index into desired objects
        switch (type) {
        case 91:
            df = DateFormat.getDateInstance(DateFormat.SHORT);
            break;
        case 92:
            // Time and date-time keys are parsed with their own format but then compared as type
            // 91, which means by getTime.
            type = 91;
            df = DateFormat.getTimeInstance(DateFormat.SHORT);
            break;
        case 93:
            type = 91;
            df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                    DateFormat.SHORT);
            break;
        }

        for (int i0 = r0; i0 <= n; i0++) {
            Object value = getValueAt(i0, column);
            switch (type) {
            case -7:
                // Booleans sort as null for anything that is not "true", so false rows come before
                // true rows when ascending.
                if (!isTrue(value)) {
                    value = null;
                }
                break;
            case 91:
                if ((value != null) && !(value instanceof Date)) {
                    try {
                        value = (df).parse(value.toString());
                    } catch (Exception e) {
                        value = null;
                    }
                }
                break;
            case 2:
                value = PVConvert.convert(value, 4);
                break;
            default:
                if (value != null) {
                    value = value.toString();
                    // Type 1000 gives a case-insensitive sort on lowercase keys.
                    if (type == 1000) {
                        value = ((String) value).toLowerCase();
                    }
                }
                break;
            }
            objects[i0 - r0] = value;
        }

        // now the sorting starts.
        for (int i0 = r0, i1 = i0; i1 < n; i1++) {
            i0 = i1;

            Object value = objects[i1 - r0]; // relative begin n column index is 0

            for (int i2 = i1; ++i2 <= n;) {
                Object currValue = objects[i2 - r0];
                int comp = 0;
                comp = comp(value, currValue, type);

                // Equal keys are never chosen, so the first of equal keys is kept at each pass.
                if ((comp != 0) && (ascending == (comp > 0))) {
                    value = currValue;
                    i0 = i2; // row index of the favorite object
                }
            }

            if (i0 > i1) { // change necessary.
                if (cur == i0) {
                    cur = i1;
                } else if (cur == i1) {
                    cur = i0;
                }
                // move the displaced key to the swapped position
                objects[i0 - r0] = objects[i1 - r0];

                Object prod1 = m_rows.elementAt(i1);
                Object prod2 = m_rows.elementAt(i0);
                m_rows.setElementAt(prod2, i1);
                m_rows.setElementAt(prod1, i0);

                prod1 = m_data.elementAt(i1);
                prod2 = m_data.elementAt(i0);
                m_data.setElementAt(prod2, i1);
                m_data.setElementAt(prod1, i0);
            }
        }

        if (m_table != null) {
            m_table.m_focusRow = cur;
            m_table.m_i1stRow = active;
        }
    }

    /**
     * Returns the first row, starting with 'row', whose value in column 'column' matches 'o'.
     * @return Returns the row number, or -1 if nothing matches.
     * @param o Value to search in column 'column'.
     * @param row Start row for search as row index.
     * @param column Column index the search is referred to.
     * @param matchCase If text comparison should be case sensitive.
     * @param prefix If text values only need to start with 'o'.
     */
    public int search(Object o, int row, int column, boolean matchCase,
        boolean prefix) {
        if (row < 0) {
            row = 0;
        }

        int typ = 0;
        int len = getRowCount();
        // The start row is decremented so that the pre-increment in the loop below begins at the
        // original start row.
        if (row-- >= len) {
            return -1;
        }

        PVColumn col;

        if (!(o instanceof String) && (col = getColumn(column)) != null) {
            typ = col.getDataType();
        }

        switch (typ) {
        case -7:
        case 91:
            break;
        case 92:
        case 93:
            typ = 91;
            break;
        default:
            // Long (-5) and numbers 2 to 8 compare numerically. Any other type compares as text.
            typ = ((typ >= 2) && (typ <= 8)) || (typ == -5) ? 2 : 0;
            break;
        }

        // Prefix matching applies only to text. Text without case matching is lowercased on both
        // sides as type 1000.
        if (typ != 0) {
            prefix = false;
        } else if (!matchCase) {
            typ = 1000;
        }
        Object val = (typ == 2) ? PVConvert.convert(o, 4) : conv(o, typ);

        while (++row < len) {
            Object val2 = getValueAt(row, column);
            // Catches two nulls and identical objects. A null search value matches only an empty
            // cell.
            if (val == val2) {
                return row;
            }
            if ((val != null) && (val2 != null)) {
                val2 = (typ == 2) ? PVConvert.convert(val2, 4) : conv(val2, typ);
                if (prefix) {
                    if (((String) val2).startsWith((String) val, 0)) {
                        return row;
                    }
                    continue;
                }
                if (comp(val2, val, typ) == 0) {
                    return row;
                }
            }
        }

        return -1;
    }

    /** Bring an Object to the passed data type. */
    public Object conv(Object o, int typ) {
        if (o != null) {
            try {
                DateFormat df = null;
                switch (typ) {
                case 1: // erstes Zeichen
                    if (o instanceof Character) {
                        return o;
                    }

                    String val = o.toString();

                    if (val.length() > 0) {
                        return new Character(val.charAt(0));
                    } else {
                        return null;
                    }
                case -7: // Logischer Wert
                    return new Boolean(isTrue(o));
                case 91: // Datum
                    if (o instanceof Date) {
                        return o;
                    }
                    df = DateFormat.getDateInstance(DateFormat.SHORT);
                    break;
                case 92:
                    if (o instanceof Date) {
                        return o;
                    }
                    df = DateFormat.getTimeInstance(DateFormat.SHORT);
                    break;
                case 93:
                    if (o instanceof Date) {
                        return o;
                    }
                    df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                            DateFormat.SHORT);
                    break;
                default: // numbers and strings

                    if (((typ >= 2) && (typ <= 8)) || (typ == -5)) {
                        if ((o = PVConvert.convert(o, 4)) == null) {
                            return null;
                        }
                        switch (typ) {
                        case -5:
                            return new Long(((Number) o).longValue());
                        case 2:
                        case 3:
                        case 4:
                            return new Integer(((Number) o).intValue());
                        case 5:
                            return new Short(((Number) o).shortValue());
                        case 6:
                            return new Float(((Number) o).floatValue());
                        case 7:
                        case 8:
                            return new Double(((Number) o).doubleValue());
                        default:
                            // This line is reached only for typ 2 to 8 or -5, which all returned
                            // earlier, so it never runs.
                            return df.parse(o.toString());
                        }
                    }

                    String s = o.toString();
                    if (typ == 1000) {
                        return (s).toLowerCase();
                    }
                    return s;
                }
                // Parse failures and failed casts fall through to the catch and give null.
                return df.parse(o.toString());
            }  catch (Exception e) {
            }
        }
        return null;
    }

    /** Compares two values of the passed type; null is less than any value. */
    public int comp(Object o, Object o2, int typ) {
        // Null sorts before every value, so empty cells come first when ascending.
        if (o == null) {
            return (o2 == null) ? 0 : (-1);
        } else if (o2 == null) {
            return 1;
        }
        if (typ == 2) {
            double d = ((Number) o).doubleValue(),
                d2 = ((Number) o2).doubleValue();
            return (d == d2) ? 0 : ((d > d2) ? 1 : (-1));
        } else if (typ == 91) {
            long l = ((Date) o).getTime(),
                l2 = ((Date) o2).getTime();
            return (l == l2) ? 0 : ((l > l2) ? 1 : (-1));
        } else {
            return (o.toString()).compareTo(o2.toString());
        }
    }

    /** Return whether the object 'value' contains a 'true' (upper/lower case). */
    public boolean isTrue(Object val) {
        if (val == null) {
            return false;
        }
        return val.toString()
                      .equalsIgnoreCase("true");
    }

    /**
     * Adds an ActionListener to receive table actions events.
     */
    public synchronized void addActionListener(ActionListener l) {
        // synchronized because the multicaster chain is replaced rather than changed in place.
        m_aLs = AWTEventMulticaster.add(m_aLs, l);
    }

    /**
     * Removes an ActionListener from the listener list.
     */
    public synchronized void removeActionListener(ActionListener l) {
        m_aLs = AWTEventMulticaster.remove(m_aLs, l);
    }

}
