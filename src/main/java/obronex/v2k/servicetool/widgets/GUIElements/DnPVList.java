/*
 * Wraps a PVTable in an AWT panel as a read-only, single-row-select list whose rows carry an
 * integer data value. Each row has two zero-width leading columns, an id column and the Integer
 * data value, so caller column i is table column i+2. Rows are found by data value with a linear
 * scan. Sorting, filtering and deleting re-select a row afterwards so the list keeps a current
 * row. Failures in list operations are reported through ErrorHandler and swallowed, while the two
 * getters throw DnPVListException.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.ScrollbarListener;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import pv.awt.PVTable;

public class DnPVList extends Panel {

    private PVTable m_list;
    @Override
	public synchronized void addKeyListener(KeyListener l) {
		super.addKeyListener(l);
		m_list.addKeyListener(l);
	}

	private boolean mFreezeFirstRow = false;
    /**
     * The default sort target is the first caller column. Both fields are updated by every sort
     * call, even for hidden columns.
     */
    private int mLastSortColumn = 2;
    private boolean mLastSortDir = true;

    public DnPVList(String[] cols, int fontSize, boolean freezeFirstRow) {
        mFreezeFirstRow = freezeFirstRow;
        init(cols, fontSize);
    }
    private void init(String[] cols, int fontSize) {
        m_list = new PVTable();
        m_list.setEditable(false);
        m_list.setHorzGridLines(true);
        m_list.setVertGridLines(false);
        m_list.setRowResizing(false);
        m_list.setSortOnColumnClick(false);
        m_list.setRowLabelWidth(0);
        m_list.setCellRangeSelection(false);
        m_list.setColumnResizing(true);
        m_list.setText3D(0);
        m_list.setColumnHeaderHeight(20);
        m_list.setRowsHeight(20);
        m_list.setRowSelection(1);
        m_list.setColumnSelection(0);
        m_list.addMouseListener(new MouseAdapter(){
            // A header click flips the table's stored direction but sorts with the old one, so the
            // direction alternates between clicks: if true is stored, this click sorts with true
            // and leaves false for the next.
            public void mousePressed(MouseEvent evt){
                Point cell = new Point(0,0);
                int action = m_list.hitTest(evt.getX(), evt.getY(), cell);
                switch(action){
                    // click on a column header
                    case PVTable.HIT_HEADER:
                        boolean direction = m_list.getSortDirection();
                        if(direction){
                            m_list.setSortDirection(false);
                        }
                        else{
                            m_list.setSortDirection(true);
                        }
                        sort(cell.y, direction);
                        break;
                }
            }
        });
        m_list.setBorderStyle(21);
        m_list.setCurrentCellBorder(0);
        m_list.setBackground(new Color(227, 250, 255));
        m_list.setBackColor(new Color(227, 250,255));
        m_list.setGridLineColor(new Color(127,225,242));
        m_list.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Dialog"), Font.PLAIN, fontSize));
        m_list.setColumnHeaderFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Dialog"), Font.BOLD, fontSize));
        
//		Hide dummy id column
        m_list.m_model.addColumn("ps");
        // Columns 0 (id) and 1 (Data) get zero width, so only the caller's columns show.
        m_list.m_model.getColumn(0).setWidth(0);

        m_list.m_model.addColumn("Data");
        m_list.m_model.getColumn(1).setWidth(0);
        m_list.m_model.addColumns(cols);
        m_list.setColumnAutoWidth(2);
        m_list.addMouseWheelListener(new ScrollbarListener());
        add(m_list);
    }

    /**
     * Appends a row, stores data as an Integer in column 1 and copies texts into columns 2 onward,
     * stopping at whichever runs out first: three texts with two caller columns fill only two. The
     * new row is selected and scrolled to before any sort. All row heights are then reset to 20,
     * which also shows rows hidden by update's filter.
     */
    public void addListItem(Vector textList, int data, boolean sort) {
        try {
            //			Add a row.
            m_list.m_model.addRow();

            //			Get row number of new row.
            int newRowNumber = m_list.m_rowCount - 1;

            //			Id field is used to get the internal index for sorting with sort. This will clash with first row frozen
            if(newRowNumber == 0 && mFreezeFirstRow){
                // Only the first row of a frozen list gets an id value.
                m_list.setValueAt("1", 0, 0);
            }

            //			Set a value in the model and the setup the currenttable
            m_list.m_model.setValueAt(new Integer(data), newRowNumber, 1);

            if (textList != null && textList.size() > 0) {
				for (int i = 0; ((i+2)< m_list.m_colCount && i < textList.size()); i++) {
					m_list.m_model.setValueAt(textList.get(i), newRowNumber, (i+2));
				}
            }

            selectListItemByIndex(newRowNumber);
            if(sort){
                sort();
            }
            for(int i = 0; i< m_list.m_model.getRowCount(); i++){
                m_list.m_model.getRow(i).setHeight(20);
            }

        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "List exception occured", "Error adding list item");
        }
    }

    /**
     * Row 0 of a frozen list is never removed. After a delete the row above is selected; removing
     * row 0 leaves the selection as the table sets it.
     */
    public void removeListItemByIndex(int index) {
        try {
            if(index == 0 && mFreezeFirstRow){
                return;
            }
            m_list.m_model.deleteRow(index);
            if (index > 0) {
                selectListItemByIndex(index - 1);
            }
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "List exception occured",  "Error removing list item");
        }
    }

    public void selectListItemByIndex(int index) {
        try {
            // Negative indices clamp to 0. Over-large ones are not clamped here, and any table
            // exception is reported.
            if (index < 0) {
                index = 0;
            }
//		Unselect all rows first
            for(int i=0; i< m_list.m_rowCount; i++){
                m_list.unselectRow(i);
            }
            // The current cell, selection and first visible row are set together, so the selected
            // row also becomes the top visible row.
            m_list.setCurrentCell(index, 0);
            m_list.selectRow(index);
            m_list.setFirstVisibleRowIndex(index);
        } catch (Exception exception) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "List exception occured", "Error selecting list item");
        }
    }

    /**
     * Reads column 1 of the selected row; a table error and a null value both become
     * DnPVListException.
     */
    public int getSelectedListItemDataValue() throws DnPVListException {
        Integer dataValue =null;
        try {

            dataValue = (Integer) m_list.m_model.getValueAt(m_list.getSelectedRow(), 1);
        } catch (Exception exc) {
            throw new DnPVListException("No data value found");
        }
        if (dataValue != null) {
            return dataValue.intValue();
        } else {
        	throw new DnPVListException("No data value found");
        }
    }

    
    public Vector getSelectedListItemTexts() throws DnPVListException {

		Vector textList = new Vector();
		try {
			// Reads the raw row vector, skips the two hidden columns and returns the rest in
			// order. A null row gives an empty list.
			java.util.Vector selectedRowColumns = (java.util.Vector) m_list.m_model.m_data.get(m_list.getSelectedRow());
		    if (selectedRowColumns != null) {
		        for (int i = 2; i < selectedRowColumns.size(); i++) {
		        	textList.add(i-2, selectedRowColumns.get(i));
		        }
		    }
		} catch (Exception e) {
			throw new DnPVListException("No texts found");
		}
        return textList;
    }

    

    public void setListSize(int width, int height) {
        m_list.setSize(width, height);
        m_list.repaint();
    }
    
    /**
     * Takes a caller column index; for example, index 0 resizes table column 2.
     */
    public void setColumnSize(int index, int width) {
        index += 2; // make up for invisible columns
        m_list.getColumn(index).setWidth(width);
    }

    /**
     * Stores the column and direction first, then sorts only caller columns (index above 1). A
     * request for a hidden column is remembered but does nothing. After the main sort it calls
     * sort on id column 0 and re-selects the selected row.
     */
    public void sort(int col, boolean dir){
        mLastSortColumn = col;
        mLastSortDir = dir;
        if(col > 1){
            m_list.sort(col, dir, true);
            m_list.sort(0, false, false);
            selectListItemByIndex(m_list.getSelectedRow());
        }
    }
    /**
     * Repeats the last stored sort; addListItem calls it when asked to sort.
     */
    public void sort(){
        sort(mLastSortColumn, mLastSortDir);
        selectListItemByIndex(m_list.getSelectedRow());
    }
    
    /**
     * Returns the first row, in model order, whose column 1 equals data. It returns -1 if none
     * matches, the row data is null or a cast fails. Only the failure case is reported, at ERROR
     * level.
     */
    private int getListItemIndex(int data) {
        try {
        	java.util.Vector listRows = m_list.m_model.m_data;
        	java.util.Vector rowColumns =null;

            if (listRows != null) {
                for (int i = 0; i < listRows.size(); i++) {
                	rowColumns = (java.util.Vector)listRows.elementAt(i);
                    if ((rowColumns != null) && (((Integer) rowColumns.elementAt(1)).intValue() == data)) {
                            return i;
                    }
                }
                return -1;
            } else {
                return -1;
            }
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR,"List exception occured", "Error getting list item");
        }
        return -1;
    }

    public void removeListItemByData(int data) {
        int index = getListItemIndex(data);
        if(index != -1){
            removeListItemByIndex(index);
        }
        
    }

    public void selectListItemByData(int data) {
       int index = getListItemIndex(data);
       if(index != -1){
           selectListItemByIndex(index);
       }
       
    }
    /**
     * False suspends table redraw; true restores it and lays the table out again.
     */
    public void setUpdate(boolean redraw){
        m_list.setRedraw(redraw);
        if(redraw){
            m_list.doLayout();
        }
    }
    
	/**
	 * After this the list must not be used, as every method reaches through m_list.
	 */
	public void disposeObject() {
		m_list = null;
	}
	/**
	 * Filters by case-insensitive substring on column 2: matching rows get height 20, others
	 * height 0 and are counted. It returns -1 with nothing selected when every row is hidden,
	 * including an empty model, and 0 otherwise. Example: three rows where only row 1 matches
	 * hides rows 0 and 2, counts 2, selects row 1 and returns 0. A null or empty search shows all
	 * rows.
	 */
	public int update(String searchString){
        int firstRow = -1;
        int count = 0;
        if(m_list.m_model.getRowCount() > 0){
            if(searchString != null && searchString.length() > 0){
                for(int i = 0; i < m_list.m_model.getRowCount(); i++){
                    if(m_list.m_model.getValueAt(i, 2).toString().toLowerCase().indexOf(searchString.toLowerCase()) >= 0){
                        if(firstRow < 0){
                            firstRow = i;
                        }
                        m_list.m_model.getRow(i).setHeight(20);
                    }
                    else{
                        m_list.m_model.getRow(i).setHeight(0);
                        count++;
                    }
                }
            }
            else{
                for(int i = 0; i < m_list.m_model.getRowCount(); i++){
                    m_list.m_model.getRow(i).setHeight(20);
                }
            }
        }
        // With no match, row 0 is selected even if hidden; the all-hidden check below then clears
        // the selection.
        if(firstRow != -1){
            selectListItemByIndex(firstRow);
        }
        else{
            selectListItemByIndex(0);
        }
            setUpdate(true);
            if(m_list.m_model.getRowCount() == count){
                for(int i=0; i< m_list.m_rowCount; i++){
                    m_list.unselectRow(i);
                }
                return -1;
            }
            else{
                return 0;
            }
    }
}
