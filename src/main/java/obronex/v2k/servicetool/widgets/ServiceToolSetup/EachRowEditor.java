package obronex.v2k.servicetool.widgets.ServiceToolSetup;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor of a column whose rows are edited by different editors. Each row can be given its
 * own editor; rows without one are edited in a text field. Every call is passed on to the editor of
 * the row being edited.
 */
public class EachRowEditor implements TableCellEditor {

	/**
	 * Keyed by row index, so an entry stays with that index and not with the row's data.
	 */
	private Hashtable<Integer, TableCellEditor> editors = new Hashtable<Integer, TableCellEditor>();

	private TableCellEditor defaultEditor = new DefaultCellEditor(new JTextField());

	/** The editor of the row being edited (or about to be). */
	private TableCellEditor editor = defaultEditor;

	private JTable table;

	public EachRowEditor(JTable table) {
		this.table = table;
	}

	public void setEditorAt(int row, TableCellEditor editor) {
		// A later call for the same row replaces the earlier editor.
		editors.put(Integer.valueOf(row), editor);
	}

	private void selectEditor(int row) {
		TableCellEditor rowEditor = editors.get(Integer.valueOf(row));
		editor = (rowEditor != null) ? rowEditor : defaultEditor;
	}

	/**
	 * A mouse event picks the editor of the row under the pointer, any other event the editor of
	 * the selected row.
	 */
	private void selectEditor(EventObject e) {
		int row;
		if (e instanceof MouseEvent) {
			// rowAtPoint gives -1 outside every row, and getSelectedRow gives -1 with no
			// selection; -1 finds no entry and falls back to the text field.
			row = table.rowAtPoint(((MouseEvent) e).getPoint());
		} else {
			row = table.getSelectedRow();
		}
		selectEditor(row);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		selectEditor(row);
		return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	public Object getCellEditorValue() {
		return editor.getCellEditorValue();
	}

	public boolean stopCellEditing() {
		return editor.stopCellEditing();
	}

	public void cancelCellEditing() {
		editor.cancelCellEditing();
	}

	public boolean isCellEditable(EventObject e) {
		selectEditor(e);
		return editor.isCellEditable(e);
	}

	public boolean shouldSelectCell(EventObject e) {
		selectEditor(e);
		return editor.shouldSelectCell(e);
	}

	/**
	 * Listeners are added to whichever editor is current at the time of the call.
	 */
	public void addCellEditorListener(CellEditorListener l) {
		editor.addCellEditorListener(l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		editor.removeCellEditorListener(l);
	}
}
