package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.AK2LogGroupComponent;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableChangedEvent;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.SelectList.RememberSelectedRow;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/********************************************************************
 * TableModel for log group components
 */
public class AK2LogGroupModel extends AbstractTableModel implements
    EventListener<AK2VariableChangedEvent> {

    /********************************************************************
     * Column names
     ********************************************************************/
    private Object[]   columnNames     = new Object[] {};

    /**
     * Never assigned in this class, so getDataModel always returns null here.
     */
    private Object[][] data            = null;
    Vector<AK2LogGroupComponent>          logGroupComponents   = new Vector<AK2LogGroupComponent>();
    /**
     * Tracks which groups are already shown so handleEvent can tell an insert from an update or a
     * delete.
     */
    HashMap<AK2ComponentId, AK2LogGroupComponent> enabledLogGroupComponents = new HashMap<AK2ComponentId, AK2LogGroupComponent>();
     private AK2ComponentId lastEditable;
    private AK2ComponentId first;

    /**
     * Releases event handler registrations
     */
    public void dispose() {
        // Must mirror the three registrations in setLogGroupComponents, or this model stays a
        // listener after the view is gone.
        for (AK2LogGroupComponent logGroup : logGroupComponents) {
            logGroup.getState().removeChangedEventHandler(this);
            logGroup.getName().removeChangedEventHandler(this);
            logGroup.getLogType().removeChangedEventHandler(this);
        }
    }

    /********************************************************************
     * Sets log group list
     *
     * @param logGroupeComponents List
     ********************************************************************/
    public void setLogGroupComponents(Vector<AK2LogGroupComponent> logGroupeComponents) {
        /*
         * Release register events for old list
         */
        for (AK2LogGroupComponent logGroup : logGroupComponents) {
            // Unhook the old list first; otherwise events from groups no longer shown would still
            // fire row changes here.
            logGroup.getState().removeChangedEventHandler(this);
            logGroup.getName().removeChangedEventHandler(this);
            logGroup.getLogType().removeChangedEventHandler(this);
        }

        /*
         * Replace old list with new list
         */
        logGroupComponents = logGroupeComponents;

        /*
         * Register events for new list
         */
        for (AK2LogGroupComponent logGroup : logGroupeComponents) {
            // Each group reports changes to state, name and log type; any of them fires
            // handleEvent.
            logGroup.getState().addChangedEventHandler(this);
            logGroup.getName().addChangedEventHandler(this);
            logGroup.getLogType().addChangedEventHandler(this);
        }
    }

    /**
     * @param lastEditable
     */
    public void setLastEditableComponent(AK2ComponentId lastEditable) {
        // Must be set before getChangeableRowsBelowComponentId, isChangeableRow or
        // getAvailableLogs run, since they read its value without a null check.
        this.lastEditable = lastEditable;

    }

public void setFirstComponent(AK2ComponentId first){
	this.first = first;
}

    /**
     * @return
     */
    public AK2ComponentId getLastEditable() {
        return lastEditable;
    }

public AK2ComponentId getFirst(){
	return first;
}


    /**
     * @param columnNames
     */
    public void setColumnNames(Object[] columnNames) {
        this.columnNames = columnNames;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int column) {
        // Any column outside 0 to 4 returns null.
        String colName = null;
        switch (column) {
            case 0:
                // Column 0 holds only the icon, so it has no header text.
                return "";
            case 1: {
            	colName = LanguageManager.instance().simpleTranslateJAVA("ID");
                break;
            }
            case 2: {
            	colName = LanguageManager.instance().simpleTranslateJAVA("Name");
                break;
            }
            case 3: {
            	colName = LanguageManager.instance().simpleTranslateJAVA("Started");
                break;
            }
            case 4: {
            	colName = LanguageManager.instance().simpleTranslateJAVA("Food safety");
                break;
            }
        }
        return colName;
    }

    /********************************************************************
     * Column names
     *
     * @return Column names
     *********************************************************************/
    public Object[] getColumnNames() {
        return columnNames;
    }

    /*********************************************************
     * @return
     *********************************************************/
    public Object[][] getDataModel() {
        return data;
    }

    /*********************************************************
     * @param columnIndex
     * @return
     *********************************************************/
    public Class<?> getColumnClass(int columnIndex) {
        // Uses row 0 as the sample; with no enabled rows getValueAt returns "", so every column is
        // then treated as String.
        return getValueAt(0, columnIndex).getClass();
    }

    public void refresh() {
        // Always fires an insert for the whole list size, even for groups that are not shown.
        this.fireTableRowsInserted(0, logGroupComponents.size());
    }

    /********************************************************************
     * @return Number of rows
     ********************************************************************/
    public int getRowCount() {
        // Counts groups whose state is nonzero, while getLogGroup and getRowIndex count by
        // isEnabled; the row count agrees with them only if state 0 means disabled.
        int count = 0;

        for (AK2Component component : logGroupComponents) {
            int state = ((AK2LogGroupComponent) component).getState().getValue().intValue();
            if (state != 0) {
                count++;
            }
        }

        return count;
    }

    /*********************************************************************
     * Number of disabled (available) rows.
     *
     * @return Number of disabled rows
     *********************************************************************/
    public int getAvailableRows() {
        // Total minus the groups with nonzero state, i.e. groups in state 0; with 5 groups and 3
        // started this gives 2.
        int count = 0;

        for (AK2Component component : logGroupComponents) {
            int state = ((AK2LogGroupComponent) component).getState().getValue().intValue();
            if (state != 0) {
                count++;
            }
        }

        return logGroupComponents.size() - count;
    }
    
    
/**
 * True when any state 0 group has an id at or below lastEditable; an empty list also returns true.
 */
public boolean getChangeableRowsBelowComponentId(){
	int count = 0;

	if(logGroupComponents.isEmpty()){
		return true;
	}
	
    for (AK2Component component : logGroupComponents) {
        // counts disabled rows up to the last editable component
    	int state = ((AK2LogGroupComponent) component).getState().getValue().intValue();
        // Ids are compared as int values, so id 3 with lastEditable 5 counts and id 6 does not.
        if ( state == 0 && component.getComponentId().getValue().intValue() <= lastEditable.getValue().intValue()) {
            count++;
        }
    }

    return count >0;
		
	
}

public boolean isChangeableRow(int row){
	// A row past the last enabled group has no component and is never changeable.
	if(getLogGroup(row)== null) return false;
    // Calls getLogGroup twice, so the list is walked twice per check.
    return (getLogGroup(row).getComponentId().getValue().intValue() <= lastEditable.getValue().intValue());
}



    /*********************************************************************
     * @return Number of columns (5)
     *********************************************************************/
    public int getColumnCount() {
        // Fixed to the five cases in getColumnName and getValueAt; keep all three in step.
        return 5;

    }

    /*********************************************************************
     * Logical log group component for row.
     *
     * @param rowIndex Row index
     * @return Component
     *********************************************************************/
    public AK2LogGroupComponent getLogGroup(int rowIndex) {
        /*
         * Find register event must be done on row index insid all enabled log
         * groups in group component list. First row index will point to first
         * available log group, not first of all existing group components.
         */
        for (AK2LogGroupComponent logGroup : logGroupComponents) {
            // If log group is enabled
            if (logGroup.isEnabled() == true) {
                // rowIndex counts only enabled groups, so with groups A(off), B(on), C(on) row 0
                // is B and row 1 is C.
                if (rowIndex == 0) {
                    return logGroup;
                }
                rowIndex--;
            }
        }
        // Reached when rowIndex is negative or not below the number of enabled groups.
        return null;
    }

    /*********************************************************************
     * Get row index for variabls log group.
     *
     * @param var AK2 variable
     * @return Variable data in table row
     *********************************************************************/
    @SuppressWarnings("boxing")
    private int getRowIndex(AK2Variable var) {
        /*
         * Only order number for enabled rows is counted. That is, row index will
         * be offset for all rows with disabled log groups. E.g. if 2 log groups
         * are enables, row indexs will be 0 and 1.
         */
        int rowIndex = 0;
        for (AK2LogGroupComponent logGroup : logGroupComponents) {
            // Checked before the enabled test, so a disabled group gets the index that the next
            // enabled row would have; handleEvent relies on this to place inserts and deletes.
            if (logGroup.getComponentId().equals(var.getComponent().getComponentId()) == true) {
                return rowIndex;
            }
            if (logGroup.isEnabled() == true) {
                rowIndex++;
            }
        }

        // Log group not found
        return -1;
    }

    /*********************************************************************
     * Gets related log group components.
     *
     * @return Group components
     *********************************************************************/
    public Vector<AK2LogGroupComponent> getLogGroups() {
        return logGroupComponents;
    }

    /****************************************************************************
     * Gets table row index for log group component. Requested log group is
     * given as parameter.
     *
     * @param logGroupComponent
     * @return Table row index
     ****************************************************************************/
    public int getRowIndex(AK2LogGroupComponent logGroupComponent) {
        /*
         * Disabled log groups will not be displayed. Hence they must be jumped
         * when counting row index.
         */
        int rowIndex = -1;
        for (AK2LogGroupComponent logGroup : logGroupComponents) {
            if (logGroup.isEnabled() == true) {
                rowIndex++;
                // Matches by identity, not equals, so only the instance held in the list is found.
                if (logGroup == logGroupComponent) {
                    return rowIndex;
                }
            }
        }
        // Also returned for a group that is present but disabled.
        return -1;
    }

    /*********************************************************************
     * Is cell editable or not.
     *
     * @param rowIndex
     * @param columnIndex
     * @return
     *********************************************************************/
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 3:
                // Only the Started cell is editable; this model has no setValueAt, so edits are
                // handled elsewhere.
                return true;    // allow editing for Started value
            default:
                return false;
        }
    }

    public int getLogGroupIDWithoutOffsetForRowIndex(int rowIndex) {
        int groupID = ApplicationDeviceAccess.getActiveDevice().getLogGroupID(getLogGroup(rowIndex));
        // The offset is subtracted only when positive; zero or a negative value leaves the id
        // unchanged.
        if (RememberSelectedRow.instance().getGroupOffset() > 0) {
            return groupID - RememberSelectedRow.instance().getGroupOffset();
        }
        return groupID;
    }

    /*********************************************************************
     * Gets value for table cell.
     *
     * @param rowIndex
     * @param columnIndex
     * @return
     *********************************************************************/
    public Object getValueAt(int rowIndex, int columnIndex) {
        int logItem;
        AK2LogGroupComponent oLogGroup = getLogGroup(rowIndex);
        if (oLogGroup == null) {
            // Empty text for rows with no enabled group keeps renderers and getColumnClass from
            // seeing null.
            return "";
        }
        switch (columnIndex) {
            case 0:
                return new ImageIcon(FilenameConverter.convert(File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "btnLog.jpg"));
            case 1:
                logItem = getLogGroupIDWithoutOffsetForRowIndex(rowIndex);
                // Shown one-based: group id 0 with no offset appears as 1.
                return logItem + 1;
            case 2:
                return oLogGroup.getName();
           case 3:
                return oLogGroup.isStarted();
           case 4:
                return oLogGroup.isFoodSafety();
                
            default:
                return "";
        }
    }

    /********************************************************************
     ********************************************************************/
    public void handleEvent(AK2VariableChangedEvent args) {
        // Computed before the map changes; for a group just disabled this is still the row it
        // held.
        int row = getRowIndex(args.getSender());
        AK2LogGroupComponent logGroup = (AK2LogGroupComponent)(args.getSender()).getComponent();
        // Keyed by component id, so only the first enable of a group inserts a row and later
        // changes update it.
        if (enabledLogGroupComponents.containsKey(logGroup.getComponentId())) {
            /*
             * If tool already has this log group
             */
            if (logGroup.isEnabled()) {
                /* If log group is still enabled, update its data */
                fireTableRowsUpdated(row, row);
            } else {
                /* If log group is disabled, delete its data from table */
                enabledLogGroupComponents.remove(logGroup.getComponentId());
                // Removing from the map lets a later re-enable fire an insert again.
                fireTableRowsDeleted(row, row);
            }
        } else if (logGroup.isEnabled()) {
            /* log group was earlier disabled, but is now active */
            enabledLogGroupComponents.put(logGroup.getComponentId(), logGroup);
            // Fires for every enabled group not yet in the map, including the first event after a
            // new list is set.
            fireTableRowsInserted(row, row);
        }
    }



   /**
    * Same count as getChangeableRowsBelowComponentId, but returns the number and gives 0 for an
    * empty list.
    */
   public int  getAvailableLogs(){
		int count = 0;

		if(logGroupComponents.isEmpty()){
			return 0;
		}
		
        for (AK2Component component : logGroupComponents) {
            // counts disabled rows up to the last editable component
        	int state = ((AK2LogGroupComponent) component).getState().getValue().intValue();
            if ( state == 0 && component.getComponentId().getValue().intValue() <= lastEditable.getValue().intValue()) {
                count++;
            }
        }

        return count;
   }
    
}
