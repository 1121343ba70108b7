/*
 * Drives a ProbeSheet that lists the active device's variable groups and lets a user with enough
 * write level add chosen parameters as log probes with graphs. handleParameters must run first: it
 * reads the write level, the controllerDID target, an optional filter and the names of show and
 * read variables from the delegator. controllerDID either is "Log", which binds to the system
 * manager log manager for the selected row, or is a BOM address. refresh clears the sheet,
 * re-targets the log manager, parses the group XML when no dependant object exists, then refills
 * the sheet. probeSheetSelectProbe opens a multi-select dialog, then syncs log group data before
 * and after adding each chosen probe and its graph data set.
 */
package obronex.v2k.servicetool.gui;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.Chart.GraphDataSet;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeDialog;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeSheet;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeSheetListener;
import obronex.v2k.servicetool.widgets.SelectList.RememberSelectedRow;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import org.xml.sax.InputSource;

/**
 * Controls log probe selection sheet.
 */
public class GUILogProbeSelectionSheetWrapper extends GUIGraphicsObjectWrapper implements ProbeSheetListener, DnDataObjectEventListener {

    /**
     * Passed to the ProbeSheet constructor.
     */
    private int m_SheetType;
    /**
     * Object whose first value holds the device id; in the "Log" case it is whatever
     * setLogDeviceId returns for the selected row.
     */
    private DnDataObject m_dependantObject = null;
    /**
     * Device id parsed from m_dependantObject's first value, or 0 when there is no dependant
     * object.
     */
    private int m_DID = 0;
    
    /**
     * Raw controllerDID value; the empty default means refresh skips the system manager branch.
     */
    private String m_dependant = "";
    /**
     * Only applied when the group parser also reports filtering enabled.
     */
    private String m_parameterfilter = null;
    /**
     * Show and read variable names checked through m_pmMgr before probes are added; null skips the
     * check.
     */
    private String m_showvariable = null;
    private String m_readvariable = null;
    
	/**
	 * 0 unless the ak2:write attribute sets it; probe selection is refused when it exceeds the
	 * current user's write level.
	 */
	private int writeLevel=0; // mandatory write login level
	
	
	/**
	 * Parses the groups XML only when the parser has not yet parsed this device and the file is in
	 * the device cache; otherwise it reports an info message, and every exception is reported as
	 * catastrophic instead of thrown.
	 */
	public void parse(DnDeviceIdentification groupDeviceIdentification) {
		String filepathname="";
		if (!Application.instance().getGUIGroupParser().isParsed(groupDeviceIdentification)) {
			try {

				// ..parse all parameters for the device from cached XML file
				// see PersistentData for the file name (default groups3.xml)
				if (DnFileManager.isFileInCache(groupDeviceIdentification, PersistentData.getStringValue("XMLGroupFile", "groups3.xml"))) {
					// Built from the same configured file name that was just checked in the cache.
					filepathname = DnFileManager.getDeviceDirectoryPath(groupDeviceIdentification)+File.separator+PersistentData.getStringValue("XMLGroupFile", "groups3.xml");
					Application.instance().getGUIGroupParser().clear();
		        	// The whole file is read into a string and handed to the parser through a
		        	// StringReader.
		        	String temp = GUIPreParser.instance().NEWreadFile(filepathname);                    
		        	StringReader reader = new StringReader(temp);
		        	reader.reset();
		        	InputSource is = new InputSource(reader);
					Application.instance().getGUIGroupParser().parse(is, groupDeviceIdentification);
					reader.close(); reader = null; is = null;
					// Returning here skips the "not uploaded" message below, which is reached only
					// when the file is not cached.
					return; 
				}
				ErrorHandler.report(ErrorHandler.INFO, "Parameters can not be shown before view files has been uploaded from the controller!", "");
			} catch (FileNotFoundException ex) {
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse component XML file: " + ex.getMessage(), ex);
			} catch (IOException ex) {
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse component XML file: " + ex.getMessage(), ex);
			} catch (Exception ex) {
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse component XML file: " + ex.getMessage(), ex);
			}
		}
	}
    
    /**
     * LogProbe ParameterSelection to wrap
     * @param delegator delegating object
     * @param sheettype type of sheet
     * @param smsheet system manager sheet
     */
    public GUILogProbeSelectionSheetWrapper(GUIGraphicsObject delegator, int sheettype, boolean smsheet) {
        super(delegator);
        m_SheetType = sheettype;
        // This wrapper is passed as the sheet's listener, so sheet events arrive in the probeSheet
        // methods below.
        m_object = new ProbeSheet(m_SheetType, this, true);       
    }
        
	public void disposeObject()
	{
		((ProbeSheet)m_object).disposeObject();
	}    
    
	/**
	 * Re-reads the device id only for type 1 events from the dependant object; a parse failure is
	 * swallowed and leaves m_DID unchanged.
	 */
	public void dataObjectEvent( DnDataObjectEvent e) {


		// on update of the dependant object, read the device id again
		try {
			if( e.getEventType() ==  1) {

				if( e.getSource().equals( m_dependantObject)) {

					if( m_dependantObject == null) {
						m_DID = 0;
					}
					else {
						m_DID = Integer.parseInt( m_dependantObject.getValue( 0));
					}
				}
			}
		}
		catch( Exception ex) {
		}
	}
    
    
    /**
     * Handle type parameters.
     * @return true if parameters was handled correctly
     */
    public boolean handleParameters() {
        
        String value = "";
	// A non-numeric ak2:write value throws NumberFormatException out of this method, since nothing
	// here catches it.
	value = m_delegator.getAttributeValue("ak2:write");
	if( value != null) {
		writeLevel = Integer.parseInt(value);
	}        
        
        value = m_delegator.getParameterValue( "controllerDID");
	if( value != null) {

		m_dependant = value;

		try {

			if( value.compareTo( "Log") == 0) {


				// -1 means no row is selected; otherwise the log device id is row plus group
				// offset, e.g. row 2 with offset 10 gives 12.
				if (RememberSelectedRow.instance().selectedrow != -1) // selected
				{
					m_dependantObject = GraphManagerSM.instance().getSMLogManager().setLogDeviceId(RememberSelectedRow.instance().selectedrow+RememberSelectedRow.instance().groupOffset);
				} else {
					// a SM shall always has a selected number
					// if no number assume local number 0
					m_dependantObject = GraphManagerSM.instance().getSMLogManager().setLogDeviceId(0);
				}

			}

			else {
				// Any value other than "Log" is treated as a BOM address and registered for
				// refresh.
				m_dependantObject = DnBomManager.instance().createAndAddToRefresh( value);
                
			}

			if( m_dependantObject == null) {
				m_DID = 0;
			}
			else {					
				// A non-numeric value makes parseInt throw, which is reported below as a data
				// access problem.
				String j = m_dependantObject.getValue( 0);
				m_DID = Integer.parseInt( j);
			}
		}
		catch( Exception e) {
                     ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
		}
	}        
        
        value = m_delegator.getParameterValue( "ParameterFilter");
        if( value != null) {
             m_parameterfilter = value;
        }
        value = m_delegator.getParameterValue("ak2:pmshowwa");
        if( value != null) {
             m_showvariable = value;
        }
        value = m_delegator.getParameterValue("ak2:pmrdwa");
        if( value != null) {
             m_readvariable = value;
        }        
        // Returns true even when the controllerDID setup failed.
        return true;
    }

    /**
     * Get object to paint.
     * @return graphical object
     */
    public Object getObject() {
        return m_object;
    }
    
    /**
     * Refresh sheet.
     */
    public void refresh( boolean state) {

	((ProbeSheet)m_object).clear();
	//system manager
	if( m_dependant.compareTo("Log")== 0)
	{
            GraphManagerSM graphManager = GraphManagerSM.instance();
            int logProbeNumber = 0;
            
		// Same row-plus-offset number as in handleParameters, so the log manager and the sheet
		// point at the same device.
		if(RememberSelectedRow.instance().selectedrow != -1) {
                    logProbeNumber = RememberSelectedRow.instance().selectedrow+RememberSelectedRow.instance().groupOffset;                
		} else {
                    logProbeNumber = 0;  
                }
                
                // refresh all graphs
                graphManager.getSMLogManager().setLogDeviceId( logProbeNumber);
                graphManager.getSMLogManager().getLogProbeListNames( logProbeNumber);
	    if( m_dependantObject != null) {
	        String j = m_dependantObject.getValue( 0);
	        m_DID = Integer.parseInt( j);
	    }   
	}

	// Group XML is parsed for the current device only when there is no dependant object.
	if( m_dependantObject == null) {
            DnDeviceIdentification deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();                    
            parse(deviceIdentification);
	} else {
            DnDeviceIdentification deviceIdentification = DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(m_DID);
	}

		AK2Device device = ApplicationDeviceAccess.getActiveDevice();
		// The active device is updated before its groups are read; null group names are skipped
		// when filling the sheet.
		device.updateDevice( false, device.getDeviceAddr()); 
		Vector<String> groups = device.getVariableGroupsXMLOrder();

		if ( groups != null )  {
			for( int i = 0; i < groups.size(); i++ ) {
				if( groups.elementAt( i ) != null ) {
					((ProbeSheet)m_object).addItem( groups.elementAt( i ), true, true );
				}
			}
		}
        
    }
 
    /**
     * Update sheet with default parameters.
     */
    public void probeSheetUpdate( ProbeSheetEvent e)
    {
        // Any update request rebuilds the whole sheet.
        refresh( true);
    }
    
    /**
     * Show previous index.
     */
    public void probeSheetPrev( ProbeSheetEvent e)
    {
    	// SHOULD NOT BE VISIBLE
    }
    
    /**
     * Show next index.
     */
    public void probeSheetNext( ProbeSheetEvent e)
    {
    	// SHOULD NOT BE VISIBLE	
    }
    
    /**
     * Inhibit item.
     */
    public void probeSheetInhibit( ProbeSheetEvent e)
    {
    	// SHOULD NOT BE VISIBLE		
    }
    
    /**
     * Reset item.
     */
    public void probeSheetReset( ProbeSheetEvent e)
    {
    	// SHOULD NOT BE VISIBLE		
    }
    
    /**
     * Acknowledge probe.
     */
    public void probeSheetAcknowledgeProbe( ProbeSheetEvent e)
    {
     	// SHOULD NOT BE VISIBLE       
    }
    
    /**
     * Select a probe
     */
    public void probeSheetSelectProbe( ProbeSheetEvent e) {
    
	// Stays null on the filtered path and is fetched further down before its groups are read.
	AK2Device device = null;

	boolean writeEnabled = true;
	// Writing needs an assigned write level of at least writeLevel; e.g. writeLevel 3 and user
	// level 2 returns with no message.
	if( writeLevel > DnBomManager.instance().getCurrentUser().getWriteLevel() ||
	    !DnBomManager.instance().getCurrentUser().isCurrentUserAssignedWriteLevel() ) {
		writeEnabled = false;
	}               
	if( !writeEnabled) {
		return;
	}

		// Only the first record id is used; if it is missing or not a Long, the catch leaves
		// intObject null and nothing happens.
		com.sun.java.util.collections.Vector recordIds = e.getRecordIds();
		
		// check if we have refresh writeaccess
		if( m_showvariable != null) {

			if( !m_delegator.m_pmMgr.isShowAllowed(m_showvariable)) {
				ErrorHandler.report(ErrorHandler.INFO, "The loggroup needs to be stopped before logprobes can be added", "");
				return;
			}
		}

		// check if we have refresh readaccess
		if( m_readvariable != null) {

			if( !m_delegator.m_pmMgr.isReadAllowed(m_readvariable)) {
				ErrorHandler.report(ErrorHandler.INFO, "The loggroup needs to be stopped before logprobes can be added", "");
				return;
			}
		}

		if( recordIds != null ) {
			Long intObject = null;
			try{
				intObject = (Long) recordIds.get( 0 );
			}
			catch(Exception r){
			}
			
			if( intObject != null ) {

				Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
				// The dialog needs a Frame owner; with any other container the selection is
				// ignored.
				if( o instanceof Frame) {

					com.sun.java.util.collections.Vector parameters;

					// This Parameter selection is filtered
					if((m_parameterfilter != null) && Application.instance().getGUIGroupParser().isFilterEnabled()) {
						parameters = Application.instance().getGUIGroupParser().getSortedparameters( e.getAlarmListIndex(), m_parameterfilter);
					}
					else {
						device = ApplicationDeviceAccess.getActiveDevice();
						parameters = device.getSortedparameters(e.getAlarmListIndex());
					}

					if( device == null) {
						device = ApplicationDeviceAccess.getActiveDevice();
					}

					// The title is the group name at the list index, the same index used to fetch
					// the parameters.
					String title = device.getVariableGroupsXMLOrder().elementAt(e.getAlarmListIndex());					
					ProbeDialog dlg = new ProbeDialog((Frame)o, LanguageManager.instance().simpleTranslate(title), parameters, true, ProbeDialog.MULTISELECT);
					dlg.setVisible( true);
					com.sun.java.util.collections.Vector temp = dlg.getSelections();

					com.sun.java.util.collections.Vector names = dlg.getNames();

					// Nothing is added unless the dialog ends with OK.
					if( dlg.isOk() == true ) {

						// all log probes MUST be synchronized before adding any probes
						if( !GraphManagerSM.instance().getSMLogManager().syncLogGroupData()) {
							ErrorHandler.report(ErrorHandler.ERROR, "Error synchronizing log data. Log probes not added", "");
							dlg=null;
							return;						
						}
						System.out.println("The following selections has been made :");
						for (int i = 0; i < temp.size(); i++) {
							System.out.print("Name = "+names.get(i));

							// create a new log probe for the refresh service (log data will be printed in the graphs)
							int probeno = GraphManagerSM.instance().getSMLogManager().addProbe(
							((String[])parameters.elementAt( (Integer)temp.get(i)))[1]);

							// Negative results stop the loop: -1 and -3 report, -2 stops silently;
							// probes added before that stay, and the closing sync is skipped.
							if( probeno == -1) {
								// stop
								ErrorHandler.report(ErrorHandler.INFO, "Maximum number of logprobes has been exceeded", "");
								dlg=null;
								return;	
							}
							else if( probeno == -2) {
								// stop in silence
								dlg=null;
								return;
							}
							else if( probeno == -3) {
								// stop
								ErrorHandler.report(ErrorHandler.ERROR, "Error adding log probe", "");
								dlg=null;
								return;	
							}

							// for smnetwork add a fusion of row index and log probe number to avoid duplicate numbers
							if( RememberSelectedRow.instance().selectedrow != -1) {

								// add 10 times the selected row
								probeno += 10*(RememberSelectedRow.instance().selectedrow+RememberSelectedRow.instance().groupOffset);
							}

							// create a new entry to graph manager
							String name = LanguageManager.instance().simpleTranslate(device.getVariableGroupsXMLOrder().elementAt(e.getAlarmListIndex())) + ", "+ (String)names.get(i);
							GraphManagerSM.instance().addGraphDataSet(new GraphDataSet( name, probeno, true ));			

						}

						// Synced again so the log group data includes the new probes.
						if( !GraphManagerSM.instance().getSMLogManager().syncLogGroupData()) {
							ErrorHandler.report(ErrorHandler.ERROR, "Error synchronizing log data after adding log probes", "");
							dlg=null;
							return;
						}

					}
					dlg = null;
				} // if( o instanceof Frame) 
			}
		}
    }
}
