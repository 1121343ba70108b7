/*
 * Holds a table-type code plus two public editing settings for a PrintData table. tableType starts
 * at DEFAULT and is only compared for equality, as PrintData.getElementText does with
 * GROUPSELECTION.
 */
package obronex.v2k.servicetool.util;

public class PrintDataExtendedInfo {

    public static final int DEFAULT = -1;
	public static final int SCHEDULE = 1;
	public static final int SMSCHEDULE = 2;
	public static final int ONESHOTSCHEDULE = 3;
	public static final int HOLIDAYSCHEDULE = 4;
	public static final int NONEDITABLE = 5;
	public static final int LOGGROUP  = 6;
	public static final int LOGSTATUSTEMPLATE = 7;
  	public static final int LOGSELECTEDPARAMETERS = 8;
  	public static final int GROUPSELECTION = 9;
  	public static final int ASSIGNTABLEELEMENT  = 101;

	public boolean dependantEditable = false;
	public String editableAdress = "";
	private int tableType = DEFAULT;

	public void setTableType(int type){
		this.tableType = type;
	}

	public boolean compareTableTypes(int Type){
		return (tableType==Type);
	}
}
