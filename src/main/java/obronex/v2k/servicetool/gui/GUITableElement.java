package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pv.awt.PVCell;
import pv.awt.PVColumn;
import pv.awt.PVTable;
import pv.awt.PVTableActionEvent;

/**
 * Abstract base class for table elements.
 *
 */
public abstract class GUITableElement extends GUIComponent implements ActionListener {

	/** True if construction of object was succesfull, false otherwise. */
	private boolean m_objectConstructed = false;

	/** Table row of this table element */
	protected int m_row = -1;

	/** Table column of this table element */
	protected int m_col = -1;

	/** The table containing this table element */
	protected GUITable m_table = null;

	/**
	 * Kept so the anonymous Runnable in dataObjectEvent can pass this element to the table without
	 * qualifying the outer this.
	 */
	private GUITableElement thisGuiTableElementInstance = null;

	// Constructor
	public GUITableElement() {
		thisGuiTableElementInstance = this;
	}

	/**
	 * Dispose object.
	 */
	public void disposeObject() {
		m_table = null;
		super.disposeObject();
	}

	/**
	 * Override of base class.
	 *
	 * @param e
	 *            Data object event.
	 */
	public void dataObjectEvent(DnDataObjectEvent e) {
		super.dataObjectEvent(e);

		// Only event type 1 is handled, and only once the element is placed in a table and depends
		// on another object.
		if ((e.getEventType() == 1)
				&& (m_table != null) && (m_dependantObject != null)) {

			// The element shows or hides its row only for events from the object it depends on,
			// not for its own events.
			if (e.getSource().equals(m_dependantObject)) {

				// Handle show/hide depending on another
				// parameter (depends).
				// "Show" if parameter has a value other
				// than 0. Else "Hide".
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						// Any raw value other than the exact string "0" shows the row, so "00" or
						// "" also count as visible.
						boolean setVisible = !m_dependantObject.getRawValue()
								.equals("0");
						boolean rowChanged = m_table.showRow(m_row, setVisible);

						// Update this table element
						if (setVisible) {
							update();
						}

						// When the scroll bar is already current, it is refreshed only if showRow
						// reports a change. Otherwise this element reports itself, and the last
						// dependant to report triggers one scroll bar refresh.
						if (m_table.getScrollBarUpdated() && rowChanged) {
							m_table.updateScrollBar();
						} else if (!m_table.getScrollBarUpdated() ){
							m_table.setDependantUpdated(thisGuiTableElementInstance);
							if (m_table.getAllDependantsUpdated()) {
								m_table.updateScrollBar();
							}
						}
					}
				});
			}
		}
	}

	/** Implementation of the ActionListener interface. */
	public void actionPerformed(ActionEvent ae) {
		if (ae instanceof PVTableActionEvent) {
						// In select-list tables, the clicked row gets the select color and becomes
						// the selected row. Other tables keep the cell's own background.
						if (m_table.m_selectlist) {
							m_table.getTable()
									.setCurrentCellColor(
											parseColor(PersistentData
													.getStringValue(
															"TextfieldColorSelect",
															"93-158-212")));
							// Only elements with a non-empty sref and a dependant object are
							// registered with the shared selection handler.
							if (!"".equals(m_sref) && m_dependantObject != null) {
								GUITable.m_handler.AddSelectedComponent(this,
										m_row);
								GUITable.m_handler.AddSelectedItemname(m_table
										.getTable().getCellText(m_row,
												1));
							}
							m_table.getTable().setSelectedRow(m_row);
							// If the table did not accept the row as selected, the selection is
							// cleared so that no other row stays highlighted.
							if(m_row != m_table.getTable().getSelectedRow()) {
							m_table.getTable().clearSelection();}
						} else {
							m_table.getTable().setCurrentCellColor(
									getCell().getBackground());
						}

			// Handle the table specific event
			PVTableActionEvent e = (PVTableActionEvent) ae;
			switch (e.getID()) {
			// Table is trying to get the editing
			// component.
			case -16777209:
				// If cannot write, return an empty component
				// to the table.
				if (!isWriteAllowed()) {
					// Cancelling makes the table fall back to a non-editable cell for users
					// without write access.
					e.setCancel(true);
				}
				break;
			case -16777208:
				// Not used in PV table
				e.setCancel(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handle attributes in XML definition.
	 *
	 * @return True if OK, False otherwise.
	 */
	public boolean handleAttributes() {
		boolean result;

		// First call super
		result = super.handleAttributes();

		return result;
	}

	/**
	 * Set the table information (index, column and GUITable).
	 *
	 * @param table
	 *            GUITable containing this table element.
	 * @param row
	 *            Table row of this table element.
	 * @param col
	 *            Table column of this table element.
	 */
	public void setTableData(GUITable table, int row, int col) {
		PVTable t = null;

		m_table = table;
		m_row = row;
		m_col = col;

		// The element is stored in the table model only with a table and non-negative coordinates.
		if ((m_table != null) && (m_row >= 0) && (m_col >= 0)) {
			t = m_table.getTable();
			t.setValueAt(this, row, col);
		}

		// The element is marked as constructed even when it was not placed, so later getCell calls
		// depend on a valid table and coordinates.
		m_objectConstructed = true; // Table element is constructed.
	}

	/**
	 * Paint the cell.
	 *
	 */
	public void paintCell() {
		// Painting before setTableData would use a null table and the -1 row and column, so it is
		// skipped.
		if (m_objectConstructed) {
			m_table.getTable().paintCell(
					m_row,
					m_col);
		}
	}

	/**
	 * Get the cell.
	 *
	 * @return The PVCell or null if the GUITable element has not been
	 *         constructed.
	 */
	public PVCell getCell() {
		if (m_objectConstructed) {
			return m_table.getTable().getCell(m_row, m_col);
		}
		else {
			return null;
		}
	}

	/**
	 * Get the column.
	 *
	 * @return The PVColumn or null if the GUITable element has not been
	 *         constructed.
	 */
	public PVColumn getColumn() {
		if (m_objectConstructed) {
			return m_table.getTable().getColumn(m_col);
		}
		else {
			return null;
		}
	}

	/**
	 * Is object constructed.
	 *
	 * @return true if the object is constructed, otherwise false.
	 */
	public boolean isObjectConstructed() {
		return m_objectConstructed;
	}

	/**
	 * Update new configurations into the GUITable element.
	 *
	 */
	public abstract void configure();
}
