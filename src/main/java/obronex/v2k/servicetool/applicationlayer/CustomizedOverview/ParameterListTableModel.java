package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import javax.swing.table.AbstractTableModel;

public class ParameterListTableModel extends AbstractTableModel {
	
	/** Reference to parameter list manager */
	private CustomizedParListManager pm;
	
	/*Table Column Names*/
	private static final String TREND = "Trend";
	private static final String ADDR = "Addr";
	private static final String NAME = "Name";
	private static final String PARAMETER_NAME = "Parameter Name";
	private static final String VALUE = "Value"; 

	private final String [] columName={LanguageManager.instance().simpleTranslateJAVA(TREND),LanguageManager.instance().simpleTranslateJAVA(ADDR),LanguageManager.instance().simpleTranslateJAVA(NAME),LanguageManager.instance().simpleTranslateJAVA(PARAMETER_NAME),LanguageManager.instance().simpleTranslateJAVA(VALUE)};

	/** Column indices */
	public final static int TREND_NAME_COL = 0;
	public final static int ADDRESS_NAME_COL = 1;
	public final static int DEVICE_NAME_COL = 2;
	public final static int PARAM_NAME_COL = 3;
    public final static int VALUE_COL = 4;



    /**
     * Constructor
     */
	public ParameterListTableModel() {
		// The manager is shared and is given this model, and loadData runs on every construction.
		pm = CustomizedParListManager.getInstance(this);
		pm.loadData();
	}

	/**
	 * Returns the number of rows in the model. 
	 */
	public int getRowCount() {
		return pm.getRowCount();
	}

	/**
	 * Returns the number of columns in the model.
	 */
	public int getColumnCount() {
		return pm.getColumnCount();
	}
	
	/**
	 * Returns the value for the cell at columnIndex and rowIndex.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		try
		{
			// Only numeric strings with more than two decimals are shortened; anything else falls
			// through to the unchanged value.
			String value=  (String)pm.getValueAt(rowIndex, columnIndex);
			String val = value.toString();
			// Used only as a check: non-numeric text throws and is returned as is by the catch.
			Float.parseFloat(val);
			if(val.contains("."))
			{
				int index = val.indexOf(".");
				val=val.substring(index+1,val.length());
				if(val.length()>2)
				{
					// Truncates rather than rounds, for example "12.3456" becomes "12.34".
					value = value.substring(0,index)+"."+val.substring(0,2);
					System.out.println(val);
					return value;
				}
			}
		}
		catch(Exception e)
		{
			return pm.getValueAt(rowIndex, columnIndex);
		}
		return pm.getValueAt(rowIndex, columnIndex);
	}

	/**
	 * Returns the name of the column at columnIndex.
	 */
	public String getColumnName(int column) {
		return columName[column];
	}

	/**
	 * Returns the most specific superclass for all the cell values in the column.
	 */
	public Class getColumnClass(int col) {
		// Takes the class from row 0, so an empty table throws here.
		return getValueAt(0,col).getClass();
	}
	
	/**
	 * Returns true if the cell at rowIndex and columnIndex is editable
	 */
	public boolean isCellEditable(int row, int col) {
		// Trend selection is locked while easy trend logging runs, and the user is told why.
		if(col==TREND_NAME_COL && Application.instance().getLogWindowState() == Application.LogWindowState.LOG_EASYTREND) {
			ErrorHandler.report(ErrorHandler.INFO, "Cannot edit parameter list while easy trend is active", "Close easy trend and try again");
			return false;
		}
		return col==TREND_NAME_COL;
	}

	/**
	 * Sets the value in the cell at columnIndex and rowIndex to aValue.
	 */
	public void setValueAt(Object value, int row, int col) {
		pm.setValueAt(value, row, col);
	}
}
