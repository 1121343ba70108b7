package obronex.v2k.servicetool.applicationlayer.customcontrols;

import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * JTable with shared colors that reports every edit attempt to one optional listener.
 */
public class TableBase extends JTable
{
	//This is used to delegate cell selection event from super
	private tableActionListener listener;

	/**
	 * Constructs a default <code>JTable</code> that is initialized with a default data model, a default column model, and a default selection model.
	 *  
	 * @see #createDefaultDataModel
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public TableBase()
	{
		initiate();
	}

	
	/**
	 * Constructs a <code>JTable</code> that is initialized with <code>dm</code> as the data model, a default column model, and a default selection model.
	 *
	 * @param dm the data model for the table
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public TableBase(TableModel dm)
	{
		super(dm);
		initiate();
	}

	
	/**
	 * Constructs a <code>JTable</code> with <code>numRows</code> and <code>numColumns</code> of empty cells using <code>DefaultTableModel</code>. The columns will have
	 * names of the form "A", "B", "C", etc. 
	 *
	 * @param numRows the number of rows the table holds
	 * @param numColumns the number of columns the table holds
	 * 
	 * @see javax.swing.table.DefaultTableModel
	 */
	public TableBase(int numRows, int numColumns)
	{
		super(numRows, numColumns);
		initiate();
	}

	/**
	 * Constructs a <code>JTable</code> to display the values in the two dimensional array
	 * <code>rowData</code>, with column names <code>columnNames</code>.
	 * Each inner array of <code>rowData</code> should contain the values for that row.
	 *
	 * @param rowData the data for the new table
	 * @param columnNames names of each column
	 */
	public TableBase(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
		initiate();
	}

	/**
	 * Defines common initialization of a table instance
	 */
	private void initiate()
	{
		setBackground(CustomColors.loggroupTableColor);
		super.setSelectionBackground(CustomColors.selectedCellColor);
	}

	/**
	 * Only one listener is kept. Setting a new one replaces the old one, and null disables
	 * notification.
	 */
	public void setListener(tableActionListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public boolean editCellAt(int row, int column, EventObject e)
	{
		//Clear the current selection
		super.clearSelection();
		boolean value = super.editCellAt(row, column, e);
		if (listener != null)
			listener.tableActionPerformed(row, column);
		return value;
	}
	
	public interface tableActionListener
	{
		public void tableActionPerformed(int row, int column);
	}
}
