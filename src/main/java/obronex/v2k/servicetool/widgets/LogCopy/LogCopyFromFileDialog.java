/*
 * Lets the user pick log group templates read from a template file, matched to the site's IP and
 * LON devices, and then either write them into the log groups shown in the overview or delete them
 * from the file. buildModel pairs each device with every template that has the same product id and
 * a compatible software version, and adds one table row per pairing, plus a plain row for each
 * device with no match. All four buttons share one listener. Copy checks the ticked rows against
 * the number of editable log groups and asks for confirmation; clearLogGroups then stops and
 * empties the existing groups, and only after that does startCopy write one ticked row into each
 * group in order. Both stages chain their writes through
 * VariableCommunicationHelper.writeSucceeded overrides, and logCopyDataVector, filled by
 * initAndCheckData, is the shared list that the copy and delete paths read.
 */
package obronex.v2k.servicetool.widgets.LogCopy;

import obronex.lang.String32;
import obronex.lang.UnsignedByte;
import obronex.lang.UnsignedInteger;
import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.AK2LogGroupComponent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.AK2LogProbe;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.LogTemplateComponent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.LogTemplateReader;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.LogTemplateWriter;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.customcontrols.VariableCommunicationHelper;
import obronex.v2k.servicetool.applicationlayer.customdialogs.Dialogs;
import obronex.v2k.servicetool.applicationlayer.customdialogs.InfoDialog;
import obronex.v2k.servicetool.applicationlayer.customdialogs.QuestionDialog;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.AK2LogGroupOverview;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import veltaza.Translator;

/**
 * Work runs on the fields below rather than on values passed between methods: the table model, the
 * template list read from file, and the rows chosen at the last Copy or Delete press.
 */
public class LogCopyFromFileDialog extends Dialogs
{
	/**
	 * Supplies the parent for dialogs, the background and font, and the table model whose first,
	 * last-editable and log group list set the copy limits.
	 */
	private AK2LogGroupOverview logGroupOverview;
	private Translator translator;
	/**
	 * Only ever assigned true, in the constructor, so exitDlg always disposes.
	 */
	private boolean closeable;
	private MyTableModel tableModel;
	/**
	 * Rows whose copy box is ticked, rebuilt by initAndCheckData on every Copy or Delete press and
	 * null until the first press.
	 */
	private Vector<LogCopyData> logCopyDataVector;
	/**
	 * Templates as read from file, or an empty list if reading failed; clearTemplatesFromFile
	 * removes entries from this list and writes the whole list back.
	 */
	private Vector<LogTemplateComponent> templateVector;
	
	/**
	 * The untranslated texts double as action commands, so the listener compares against these
	 * constants whatever language the buttons display.
	 */
	private static final String title = "Copy from file";
	private static final String startString = "Copy";
	private static final String cancelString = "Cancel";
	/**
	 * The select button switches between this command and deselectAllString each time it is
	 * pressed.
	 */
	public static final String selectAllString = "Select All";
	public static final String deselectAllString = "Deselect All";
    public static final String deleteString = "Delete";
    
    /**
     * Used only to measure header text when buildDialog sets column widths.
     */
    Font labelFont;
    
    /***********************************************************************************************/
    public LogCopyFromFileDialog(AK2LogGroupOverview logGroupOverview)
    {
    	// Translates the default title before delegating to the full constructor.
    	this(logGroupOverview, LanguageManager.instance().simpleTranslateJAVA(title));
    }

    /***********************************************************************************************/
    public LogCopyFromFileDialog(AK2LogGroupOverview logGroupOverview, String title)
    {
    	super(logGroupOverview, title, true);
    	this.translator = new Translator();
    	this.closeable = true;
    	this.labelFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName( "Verdana" ), Font.BOLD, 12 );
    	
    	this.logGroupOverview = logGroupOverview;
        this.translator.setHost( this );
        this.translator.setTranslateTextComponents(true);
        
        setBackground(CustomColors.backgroundColor);
        setFont(logGroupOverview.getFont());
        
    	// The model must be filled before buildDialog, which sizes the columns and the visible
    	// height from it.
    	this.buildModel();
    	this.buildDialog();
    }

    /***********************************************************************************************/
    protected void buildModel()
    {
    	this.tableModel = new MyTableModel();
      
        // Sorting first makes the rows follow each network's sorted device order, with all IP
        // devices listed before the LON devices.
        SiteManager.getInstance().getSite().getIpNetwork().sortDeviceList();
        Vector<AK2Device> ipDeviceVector = SiteManager.getInstance().getSite().getIpNetwork().getDevices();
        ApplicationDeviceAccess.getActiveLONNetwork().sortDeviceList();
        Vector<AK2Device> lonDeviceVector = ApplicationDeviceAccess.getActiveLONNetwork().getDevices();
        try
        {
        	// If reading fails, the error is shown and an empty list is used instead, so every
        	// device then gets only a plain, non-editable row.
        	this.templateVector = LogTemplateReader.readTemplateFile();
        }
        catch(Exception e)
        {
        	new InfoDialog(logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Copy Error"), LanguageManager.instance().simpleTranslateJAVA("Error reading template file.")).setVisible(true);
        	this.templateVector = new Vector<LogTemplateComponent>();
        }
        
		for (AK2Device device : ipDeviceVector) 
		{
			// Counts this device's matching templates; it decides whether a row shows the address
			// and name, and it supplies the suffix for the new log name.
			int counter = 0;
			for (LogTemplateComponent component : this.templateVector)
			{
				// A device can match several templates, and each match becomes a separate row.
				if(device.getProductId().equals(component.getOrderNumber()) && isSoftwareVersionEqual(device.getSwVersion(), component.getSwVersion()))
				{
					LogCopyData lcd;
					// Only the first row of a device shows its address and name; the later rows
					// leave them blank, so the device is named once and its other templates follow
					// below it.
					if(counter == 0)//First time
					{
						lcd = new LogCopyData(device.getSimpleDeviceId(), device.getColonSeparatedDeviceAddress(), device.getName(), component);
					}
					else
					{
						// The blanks are for display only: the simple device id still travels with
						// the row, and setComponentValues writes that id.
						lcd = new LogCopyData(device.getSimpleDeviceId(), "", "", component);
					}
					// With counter 0 the name has no suffix; the second match of the same device
					// gets the suffix _1, the third _2.
					lcd.setNewLogName(buildNewLogName(device, counter));
					this.tableModel.addLogCopyDataElement(lcd);
					counter++;
				}
			}
			//Device does not have a Template
			if(counter == 0)
			{
				// A row without a template shows blank Log Type and New Name columns, and both
				// isCellEditable and setValueAt refuse its edits, so neither the table nor Select
				// All can tick it.
				LogCopyData lcd = new LogCopyData(device.getSimpleDeviceId(), device.getColonSeparatedDeviceAddress(), device.getName());
				lcd.setNewLogName(buildNewLogName(device, counter));
				this.tableModel.addLogCopyDataElement(lcd);
			}
		}

		// Same pairing as the IP loop, applied to the active LON network's devices.
		for (AK2Device device : lonDeviceVector) 
		{
			int counter = 0;
			for (LogTemplateComponent component : this.templateVector)
			{
				if(device.getProductId().equals(component.getOrderNumber()) && isSoftwareVersionEqual(device.getSwVersion(), component.getSwVersion()))
				{
					LogCopyData lcd;
					if(counter == 0)//First time
					{
						lcd = new LogCopyData(device.getSimpleDeviceId(), device.getColonSeparatedDeviceAddress(), device.getName(), component);
					}
					else
					{
						lcd = new LogCopyData(device.getSimpleDeviceId(), "", "", component);
					}
					lcd.setNewLogName(buildNewLogName(device, counter));
					this.tableModel.addLogCopyDataElement(lcd);
					counter++;
				}
			}
			//Device does not have a Template
			if(counter == 0)
			{
				LogCopyData lcd = new LogCopyData(device.getSimpleDeviceId(), device.getColonSeparatedDeviceAddress(), device.getName());
				lcd.setNewLogName(buildNewLogName(device, counter));
				this.tableModel.addLogCopyDataElement(lcd);
			}
		}
    }
    
    /***********************************************************************************************/
    protected boolean isSoftwareVersionEqual(String deviceSWVer, String componentSWVer)
    {
    	// Both strings must be non-null. The result starts false, and only the matching branches
    	// below can set it true.
    	boolean result = false;
    	
    	// When neither string has a dot, the strings must match exactly, e.g. "12" matches "12"
    	// but not "12a".
    	if(deviceSWVer.indexOf(".") == -1 && componentSWVer.indexOf(".") == -1)
    	{//Not a rule file version
    		result = deviceSWVer.equals(componentSWVer);
    	}
    	else if(deviceSWVer.indexOf(".") != -1 && componentSWVer.indexOf(".") != -1)
    	{
    		//Rule file "%1.%2_%3"
    		String devBeforeDecimal = deviceSWVer.substring(0, deviceSWVer.indexOf("."));
    		// Each version is split at its first dot, and the parts before the dot must be equal,
    		// e.g. "3" for both "3.41" and "3.47".
    		String devAfterDecimal = deviceSWVer.substring(deviceSWVer.indexOf(".")+1, deviceSWVer.length());
    		String compBeforeDecimal = componentSWVer.substring(0, componentSWVer.indexOf("."));
    		String compAfterDecimal = componentSWVer.substring(componentSWVer.indexOf(".")+1, componentSWVer.length()); 
    		
    		if(devBeforeDecimal.equals(compBeforeDecimal))
    		{
        		// The comparison depends on the length of the device's part after the dot.
        		switch(devAfterDecimal.length())
        		{
        		// For one or two characters, only the first character after the dot is compared,
        		// so device "3.41" matches "3.47" and "3.4".
        		case 1:
        		case 2:
	    			//Only does Main Type Compare "%2"
        			if(devAfterDecimal.charAt(0) == compAfterDecimal.charAt(0))
        				result = true;
        			else
        				result = false;
        			break;
        		// Longer device parts come here, and so does an empty one, which stays false
        		// because of the length test.
        		default:
        			//Only does Main Type Compare "%2_%3"
        			if(devAfterDecimal.length() > 1 && compAfterDecimal.length()>1)
        			{
        				// Drops the second character and keeps the rest, e.g. "4_12" becomes
        				// "412", so "3.4_12" matches "3.4-12" but not "3.4_13".
        				String deviceDecimal = devAfterDecimal.charAt(0) + devAfterDecimal.substring(2, devAfterDecimal.length());
        				String componentDecimal = compAfterDecimal.charAt(0) + compAfterDecimal.substring(2, compAfterDecimal.length());
                    	result = deviceDecimal.equals(componentDecimal);
        			}
        			break;
        		}
    		}
    	}
    	else
    	{//One has a decimal delimited Version and one doesn't so no match
    		// A dotted version never matches one without a dot.
    		result = false;
    	}
    	return result; 
    }
    
    /***********************************************************************************************/
    protected void buildDialog()
    {
		// Only one row at a time can be selected; the rows are chosen for copying through the tick
		// boxes in the last column.
		JTable table = new JTable(this.tableModel); 
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setSelectionBackground( CustomColors.selectedCellColor );
		table.setBackground( CustomColors.tableCellColor );
		table.getTableHeader().setBackground( CustomColors.tableHeaderColor );
        
        //Set Width of table columns
        int[] columnWidths = {75,150,125,125,50};
        
        // Each column gets its preset width, or more when its header text measured in labelFont is
        // wider, e.g. a translated "Device Name" wider than 150 pixels. The last column's header
        // is empty, so it keeps 50.
        for (int i = 0; i < this.tableModel.getColumnCount(); i++)
        {
        	TableColumn column = table.getColumnModel().getColumn(i);
        	
        	int headerWidth = this.getFontMetrics(this.labelFont).stringWidth((String) column.getHeaderValue());
        	int columnWidth = Math.max(headerWidth, columnWidths[i]);
        	
        	column.setPreferredWidth(columnWidth);
        	column.setWidth(columnWidth);
        }
        
        //Set Table height
        int tableHeight = table.getRowHeight() * Math.min(this.tableModel.getRowCount(), 12);
        // The visible height covers at most 12 rows, e.g. 30 rows of height 16 give 192 pixels,
        // and the scroll pane scrolls the rest; an empty model gives height 0.
        int tableWidth = table.getColumnModel().getTotalColumnWidth(); 
        table.setPreferredScrollableViewportSize(new Dimension(tableWidth, tableHeight));
        
        JScrollPane listScrollPane = new JScrollPane(table);
        listScrollPane.getViewport().setBackground(CustomColors.tableCellColor);
        listScrollPane.setBackground(CustomColors.tableHeaderColor);
        
		// One listener serves all four buttons and dispatches on the action command.
		ActionListener actionListener = new CopyFromFileListener(this);

        CustomButton copyButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(startString), 100, 30);
        // The label is translated but the command stays the English constant that the listener
        // matches.
        copyButton.setActionCommand(startString);
        copyButton.addActionListener(actionListener);

        CustomButton selectAllButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(selectAllString), 100, 30);
        selectAllButton.setActionCommand(selectAllString);
        selectAllButton.addActionListener(actionListener);
        
        CustomButton cancelButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(cancelString), 100, 30);
        cancelButton.setActionCommand(cancelString);
        cancelButton.addActionListener(actionListener);
        
        CustomButton deleteButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(deleteString), 100, 30);
        deleteButton.setActionCommand(deleteString);
        deleteButton.addActionListener(actionListener);
        
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(copyButton);
        buttonPane.add(Box.createHorizontalStrut(5));
        buttonPane.add(deleteButton);
        buttonPane.add(Box.createHorizontalStrut(5));
        buttonPane.add(selectAllButton);
        buttonPane.add(Box.createHorizontalStrut(5));
        buttonPane.add(cancelButton);
        buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPane.setBackground(this.logGroupOverview.getBackground());
        
        add(listScrollPane, BorderLayout.CENTER);
        add(buttonPane, BorderLayout.PAGE_END);
        
        this.translator.translate();
    }

    /***********************************************************************************************/
    public void setVisible( boolean showDlg )
    {
        // Packs before positioning so that centring on the parent frame uses the final size. This
        // runs when hiding as well, and a failure to place the dialog is only printed, so it is
        // shown anyway.
        this.pack();
        try
        {
            setLocationRelativeTo( getParentFrame(this.logGroupOverview) );
        }
        catch( Exception exception )
        {
            exception.printStackTrace();
        }
        
        super.setVisible( showDlg );
    }

    /***********************************************************************************************/
    public void exitDlg()
    {
        if( this.closeable == true )
        {
            dispose();
        }
    }

    /***********************************************************************************************/  
    public void dispose()
    {
        // Releases the translator attached in the constructor before the window itself is
        // disposed.
        this.translator.dispose();
        super.dispose();
    }

    /***********************************************************************************************/
    /***********************************************************************************************/
    private class MyTableModel extends AbstractTableModel 
    {
        /**
         * The names are translated once, when the model is built. The last column has a blank
         * header and holds the copy tick box.
         */
        private String[] columnNames = {LanguageManager.instance().simpleTranslateJAVA("Address"), LanguageManager.instance().simpleTranslateJAVA("Device Name"), LanguageManager.instance().simpleTranslateJAVA("Log Type"), LanguageManager.instance().simpleTranslateJAVA("New Name"), ""};
        private Vector<LogCopyData> data;

        public MyTableModel()
        {
        	this.data = new Vector<LogCopyData>();
        }

        /*******************************************************************************************/
        public int getRowCount()
        {
            return this.data.size();
        }
        
        /*******************************************************************************************/
        public int getColumnCount()
        {
            return this.columnNames.length;
        }
        
        /*******************************************************************************************/
        public String getColumnName(int col) 
        {
        	return this.columnNames[col];
        }
        
        /*******************************************************************************************/
        public Class getColumnClass(int column) 
        {
        	// The column class is taken from row 0's value, so the Boolean copy state gets
        	// JTable's tick-box renderer and editor and the string columns render as text.
        	return this.getValueAt(0, column).getClass();
        }

        /*******************************************************************************************/
        public Object getValueAt(int rowIndex, int columnIndex) 
        {
        	// Rows are LogCopyData objects, used in the order buildModel added them.
        	LogCopyData lcd = this.data.get(rowIndex);
            
            switch (columnIndex)
            {
            case 0:
                return lcd.getAdress();
            case 1:
                return lcd.getDeviceName();
			case 2:
                // Rows without a template show blanks here and in the next column, but still show
                // the address and device name.
                return (lcd.getTemplateComponent() == null) ? "" : lcd.getTemplateComponent().getName();
			case 3:
                return (lcd.getTemplateComponent() == null) ? "" : lcd.getNewLogName();
            case 4:
                return lcd.getCopyState();
            }
            return null;
        }

        /**
         * Only the new name and copy columns of rows with a template are editable
         ********************************************************************************************/
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) 
        {
        	return (columnIndex == 3 || columnIndex ==4) && (this.data.get(rowIndex).getTemplateComponent() != null);  
        }

        /*******************************************************************************************/
        public void addLogCopyDataElement(LogCopyData element)
        {
        	this.data.addElement(element);
        }
        
        /*******************************************************************************************/
        public LogCopyData getLogCopyData(int rowIndex)
        {
        	return this.data.get(rowIndex);
        }
        
        /*******************************************************************************************/
        public Vector<LogCopyData> getAllLogCopyData()
        {
        	// A shallow clone: the list itself is copied, but the LogCopyData objects are shared,
        	// so changing a row's state through it changes the table, while adding or removing
        	// entries does not.
        	return (Vector<LogCopyData>) this.data.clone();
        }
        
        /*******************************************************************************************/
        public void refresh()
        {
            // Needed after selectAll and deselectAll, which change rows without going through
            // setValueAt.
            fireTableDataChanged();
        }
        
        /*******************************************************************************************/
        public void setValueAt(Object aValue, int row, int column) 
        {
        	// A rejected name is reported through ErrorHandler and the row keeps its previous
        	// name.
        	LogCopyData lcd = this.data.get(row);
        	
            // Rows without a template ignore every edit, which matches isCellEditable.
            if(lcd.getTemplateComponent() != null)
            {
            	if(column == 3)
            	{
            		String temp = (String) aValue;
            		// Blank and whitespace-only names are rejected first. Other names must pass
            		// PersistentData.isStringValid, whose message lists the characters that are
            		// not allowed.
            		if( (temp == null) || (temp.trim().equals("")))
            		{
            			ErrorHandler.report(ErrorHandler.ERROR,"Invalid Log name", LanguageManager.instance().simpleTranslateJAVA("Name cannot be empty \n") +" ");
            		}
            		else if(!PersistentData.isStringValid((String)aValue))
                    {
                    	ErrorHandler.report(ErrorHandler.ERROR,"Invalid Log name", 	LanguageManager.instance().simpleTranslateJAVA("A log name cannot contain any of the following characters: \n") + 
                    												"/  \\  :  *  ?  \"  <  >  |");
                    }
                    else
                    {
                    	lcd.setNewLogName((String) aValue);
                    }
            	}
            	else if(column == 4)
            	{
            		// The tick-box editor hands over a Boolean.
            		lcd.setCopyState((Boolean) aValue);
            	}
            }
        }
       
    }

    /***********************************************************************************************/
	private class CopyFromFileListener implements ActionListener 
	{
		/**
		 * Kept to hide the dialog and to call clearLogGroups and clearTemplatesFromFile; the other
		 * calls reach the outer dialog directly.
		 */
		private LogCopyFromFileDialog logFromFileDlg;

		public CopyFromFileListener(LogCopyFromFileDialog logFromFileDlg) 
		{
			this.logFromFileDlg = logFromFileDlg;
		}

		/*******************************************************************************************/
		public void actionPerformed(ActionEvent event) 
		{
			// Cancel only hides the dialog and does not dispose it.
			if (event.getActionCommand().equals(cancelString))
			{
				setVisible(false);
			}
			else if (event.getActionCommand().equals(startString))
			{
				// The dialog is hidden first and shown again only when a check fails; after the
				// user confirms or declines the copy, it stays hidden.
				logFromFileDlg.setVisible(false);
				// False means more rows are ticked than there are editable log groups.
				if(!initAndCheckData())
				{
					new InfoDialog(logGroupOverview.getParent().getParent(), LanguageManager.instance().simpleTranslateJAVA(startString), LanguageManager.instance().simpleTranslateJAVA("Too many templates were selected.")).setVisible(true);
					setVisible(true);
					return;
				}
				else if(logCopyDataVector.isEmpty())
				{
					new InfoDialog(logGroupOverview.getParent().getParent(), LanguageManager.instance().simpleTranslateJAVA(startString), LanguageManager.instance().simpleTranslateJAVA("No templates were selected.")).setVisible(true);
					setVisible(true);
					return;
				}
				else
				{
					// Confirming removes the existing log groups first; clearLogGroups then starts
					// the copy itself.
					QuestionDialog questionDialog = new QuestionDialog(logGroupOverview, LanguageManager.instance().simpleTranslateJAVA(title), LanguageManager.instance().simpleTranslateJAVA("All current log groups will be removed - Do you wish to continue?"));
					questionDialog.setVisible(true);
					
					if (questionDialog.getUserChoice()) 
						logFromFileDlg.clearLogGroups();

				}
			}
			else if(event.getActionCommand().equals(selectAllString))
			{
				// The same button switches its label and command, so the next press does the
				// opposite.
				selectAll();
				((CustomButton) event.getSource()).setLabel(LanguageManager.instance().simpleTranslateJAVA( deselectAllString ));
				((CustomButton) event.getSource()).setActionCommand(deselectAllString);
			}
			else if(event.getActionCommand().equals(deselectAllString))
			{
				deselectAll();
				((CustomButton) event.getSource()).setLabel(LanguageManager.instance().simpleTranslateJAVA( selectAllString ));
				((CustomButton) event.getSource()).setActionCommand(selectAllString);
			}
			else if(event.getActionCommand().equals(deleteString))
			{
				// Delete runs the same checks as Copy, including the editable log group limit,
				// even though it only changes the template file.
				logFromFileDlg.setVisible(false);
				if(!initAndCheckData())
				{
					new InfoDialog(logGroupOverview.getParent().getParent(), LanguageManager.instance().simpleTranslateJAVA(deleteString), LanguageManager.instance().simpleTranslateJAVA("Too many templates were selected.")).setVisible(true);
					setVisible(true);
					return;
				}
				else if(logCopyDataVector.isEmpty())
				{
					new InfoDialog(logGroupOverview.getParent().getParent(), LanguageManager.instance().simpleTranslateJAVA(deleteString), LanguageManager.instance().simpleTranslateJAVA("No templates were selected.")).setVisible(true);
					setVisible(true);
					return;
				}
				else
				{
					QuestionDialog questionDialog = new QuestionDialog(logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Delete from file"), LanguageManager.instance().simpleTranslateJAVA("Selected log group templates will be removed from file. Do you want to continue?"));
					questionDialog.setVisible(true);
					
					if (questionDialog.getUserChoice()) 
						logFromFileDlg.clearTemplatesFromFile();
				}
			}
		}
	}

	/***********************************************************************************************/
    protected void selectAll()
    {
    	// Only rows with a template are ticked. The table is then refreshed, because the rows were
    	// changed directly.
    	for(LogCopyData lcd : this.tableModel.getAllLogCopyData())
    	{
    		if(lcd.getTemplateComponent() != null)
    			lcd.setCopyState(true);
    	}
    	this.tableModel.refresh();
    }

	/***********************************************************************************************/
    protected void deselectAll()
    {
    	// Clears the ticks on the same template rows that selectAll sets.
    	for(LogCopyData lcd : this.tableModel.getAllLogCopyData())
    	{
    		if(lcd.getTemplateComponent() != null)
    			lcd.setCopyState(false);
    	}
    	this.tableModel.refresh();
    }

	/***********************************************************************************************/
    private int getNumberOfEditableLogs()
    {
    	// Inclusive range of editable group ids, e.g. first 1 and last editable 10 give 10 groups.
    	return logGroupOverview.getTableModel().getLastEditable().getValue().intValue() - logGroupOverview.getTableModel().getFirst().getValue().intValue() + 1;
    }
    
	/***********************************************************************************************/
    private boolean initAndCheckData()
    {
    	//Collect the rows selected for copying
    	this.logCopyDataVector = new Vector<LogCopyData>();
    	// Rebuilt from scratch on each press in row order, and that order sets which log group
    	// each row is written into. The check passes when the count equals the limit, e.g. 10
    	// ticked rows with 10 editable groups.
    	Vector<LogCopyData> lcdVector = this.tableModel.getAllLogCopyData();
    	for(LogCopyData lcd : lcdVector)
    	{
    		if(lcd.getCopyState())
    		{
    			this.logCopyDataVector.add(lcd);
    		}
    	}
    	
    	//Verify that we are not exceeding the number of available logs
    	return (this.logCopyDataVector.size() <= getNumberOfEditableLogs()) ? true: false;
    }
    
	/***********************************************************************************************/
    private Vector<AK2LogGroupComponent> getLogGroupsToBeDeleted(Vector<AK2LogGroupComponent> logVector)
    {
    	// A group is cleared only when its state is nonzero and its component id is no higher than
    	// the last editable one; groups with state 0 or beyond that id are left as they are.
    	Vector<AK2LogGroupComponent> returnVector = new Vector<AK2LogGroupComponent>();
        
    	for(AK2LogGroupComponent i: logVector)
    	{
    		if(i.getState().getValue().intValue()!=0 && i.getComponentId().getValue().intValue() <= this.logGroupOverview.getTableModel().getLastEditable().getValue().intValue())
    		{
    			returnVector.add(i);
    		}
    	}
    	return returnVector;
    }
    
	/***********************************************************************************************/
    private Vector<AK2LogGroupComponent> getLogGroupsToBeStopped(Vector<AK2LogGroupComponent> logVector)
    {
    	Vector<AK2LogGroupComponent> returnVector = new Vector<AK2LogGroupComponent>();
        
    	// Only state 2 counts as running here.
    	for(AK2LogGroupComponent i: logVector)
    	{
    		if(i.getState().getValue().intValue()==2)
    		{
    			returnVector.add(i);
    		}
    	}
    	return returnVector;
    }
    
	/***********************************************************************************************/
    private void clearLogGroups()
    {
    	// Final so the callback can use it; the callback removes one group per completed write
    	// until the list is empty.
    	final Vector<AK2LogGroupComponent> logGroupVector = getLogGroupsToBeDeleted(logGroupOverview.getTableModel().getLogGroups());
        
        VariableCommunicationHelper varCommHelper = new VariableCommunicationHelper(logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Deleting log groups"))
        {
        	@Override
        	public void writeSucceeded()
        	{
        	    // Each completed write comes back here. The next group is taken from the front of
        	    // the list, disabled, and its probes cleared, and its state and probe ids are
        	    // written. Once the list is empty, the helper is finished and startCopy begins, so
        	    // writing the new groups never starts before the clearing is done.
        	    if(!logGroupVector.isEmpty())
        	    {
            		AK2LogGroupComponent logGroupComponent = logGroupVector.remove(0);
    		        logGroupComponent.enable(false);
        	    	Vector<AK2Variable> variableVector = new Vector<AK2Variable>();
    		        variableVector.add(logGroupComponent.getState());
    		        
    			    for(AK2LogProbe logProbe: logGroupComponent.getLogProbes())
    			    {
    			    	logProbe.clear();
    			    	variableVector.add(logProbe.getComponentId());
    			    	variableVector.add(logProbe.getVariableId());
    			    }
    			    writeMoreVariableValues(variableVector); 
        	    }
        	    else
        	    {
        	    	super.writeSucceeded();
        	    	startCopy();
        	    }
        	}
        };
        
        // When there is nothing to clear, the copy starts at once.
        if(!logGroupVector.isEmpty())
	    {//Check for Running LogGroups
        	// If any group is running, the first write only enables each started group and writes
        	// its state. No group has been taken from the list yet, so the callback then clears
        	// all of them.
        	Vector<AK2LogGroupComponent> startGroupVector = getLogGroupsToBeStopped(logGroupVector);
		    if(!startGroupVector.isEmpty())
            {//We have groups to stop, STOP 'EM
		    	Vector<AK2Variable> variableVector = new Vector<AK2Variable>();

		    	for(AK2LogGroupComponent i: logGroupVector)
        	    {
        	    	if(i.isStarted())
        	    	{
    			    	i.enable(true);
        	    		variableVector.add(i.getState());
        	    	}
        	    }
		    	varCommHelper.writeVariableValues(variableVector);
            }
		    else
            {
        		// With nothing running, the first group is cleared here exactly as in the
        		// callback, and the callback clears the rest.
        		AK2LogGroupComponent logGroupComponent = logGroupVector.remove(0);
    	        
    	        logGroupComponent.enable(false);
    	        Vector<AK2Variable> variableVector = new Vector<AK2Variable>();
    	        variableVector.add(logGroupComponent.getState());
    	        
    		    for(AK2LogProbe logProbe: logGroupComponent.getLogProbes())
    		    {
    		    	logProbe.clear();
    		    	variableVector.add(logProbe.getComponentId());
    		    	variableVector.add(logProbe.getVariableId());
    		    }
    		    
    		    varCommHelper.writeVariableValues(variableVector);
            }
	    }
        else
        	startCopy();
    }
/*****************************************************************************************/
    private void startCopy()
    {
        // Selected row i is written into group i of the overview's list, from the start of that
        // list.
        Vector<AK2LogGroupComponent> logGroupVector = logGroupOverview.getTableModel().getLogGroups();
        
        VariableCommunicationHelper varCommHelper = new VariableCommunicationHelper(logGroupOverview,LanguageManager.instance().simpleTranslateJAVA("Copying log groups"))
        {
        	// Index of the group just written; it starts at 0 because group 0 is written before
        	// the first callback.
        	private int logGroupNumber = 0;
        	
	        @Override
	        public void writeSucceeded()
	        {
	        	// For example, with three rows the first two callbacks raise the index to 1 and 2
	        	// and write those groups; the third reaches 3, ends the helper and shows the
	        	// success message.
	        	logGroupNumber++;
	        	
	            if(logGroupNumber < logCopyDataVector.size())
	            {
	            	AK2LogGroupComponent logGroupComponent = logGroupVector.get(logGroupNumber);
			        setComponentValues(logGroupComponent, logCopyDataVector.get(logGroupNumber));
	            	
	            	Vector<AK2Variable> variableVector = logGroupComponent.getAllVariables();
	
	    		    for(AK2LogProbe logProbe : logGroupComponent.getLogProbes())
	    		    {
	    		    	variableVector.add(logProbe.getComponentId());
	    		    	variableVector.add(logProbe.getVariableId());
	    		    }
	    		    
	    		    writeMoreVariableValues(variableVector);
	            }
	            else 
	            {
	                super.writeSucceeded();
					
	    			new InfoDialog(logGroupOverview.getParent().getParent(), LanguageManager.instance().simpleTranslateJAVA("Copy"), LanguageManager.instance().simpleTranslateJAVA("The log templates were successfully written to the device.")).setVisible(true);
	            }
	        }
        };
        
        // The listener only gets here with a non-empty selection, but the else branch still
        // reports an empty one.
        if(!logCopyDataVector.isEmpty())
        {
        	AK2LogGroupComponent logGroupComponent = logGroupVector.get(0);
	        setComponentValues(logGroupComponent, logCopyDataVector.get(0));
        	

        	// The first write sends the probe ids before the group variables; the callback writes
        	// use the opposite order.
        	Vector<AK2Variable> variableVector = new Vector<AK2Variable>();
		    for(AK2LogProbe logProbe : logGroupComponent.getLogProbes())
		    {
		    	variableVector.add(logProbe.getComponentId());
		    	variableVector.add(logProbe.getVariableId());
		    }
		    for(AK2Variable var: logGroupComponent.getAllVariables())
		    	variableVector.add(var);
		    
		    varCommHelper.writeVariableValues(variableVector);
        }
        else
        {
			new InfoDialog(logGroupOverview.getParent().getParent(), LanguageManager.instance().simpleTranslateJAVA("Copy"), LanguageManager.instance().simpleTranslateJAVA("No log templates were selected.")).setVisible(true);
        }
    }

	/***********************************************************************************************/
    private void setComponentValues(AK2LogGroupComponent logGroupComponent, LogCopyData logCopyData)
    {
    	// The name and the device id come from the row, and type, rates and period come from its
    	// template. Each top-level value is followed by reset(), but the probe ids are not.
    	logGroupComponent.getState().setValue(new UnsignedByte(1));
    	logGroupComponent.getState().reset();
    	logGroupComponent.getName().setValue(new String32(logCopyData.getNewLogName()));
    	logGroupComponent.getName().reset();
    	logGroupComponent.getLogType().setValue(new UnsignedByte(logCopyData.getTemplateComponent().getType()));
    	logGroupComponent.getLogType().reset();
    	logGroupComponent.getSampleRate().setValue(new UnsignedInteger(logCopyData.getTemplateComponent().getSampleRate()));
    	logGroupComponent.getSampleRate().reset();
    	logGroupComponent.getSwitchRate().setValue(new UnsignedInteger(logCopyData.getTemplateComponent().getSwitchRate()));
    	logGroupComponent.getSwitchRate().reset();
    	logGroupComponent.getLogPeriod().setValue(new UnsignedShort(logCopyData.getTemplateComponent().getLogPeriod()));
    	logGroupComponent.getLogPeriod().reset();
    	logGroupComponent.getDeviceId().setValue(new UnsignedShort(logCopyData.getDid()));
    	logGroupComponent.getDeviceId().reset();
    	// Needs at least ten log probes on the group and ten entries in both the template's probe
    	// component id and variable id arrays.
    	for(int i = 0; i < 10; i++)
    	{
    		AK2LogProbe logProbe = logGroupComponent.getLogProbes()[i];
    		logProbe.getComponentId().setValue(new UnsignedShort(logCopyData.getTemplateComponent().getProbeCIDs()[i]));
    		logProbe.getVariableId().setValue(new UnsignedShort(logCopyData.getTemplateComponent().getProbeVIDs()[i]));
    	}
    }
    
	/***********************************************************************************************/
    private String buildNewLogName(AK2Device device, Integer count)
    {
    	// For example, address "1:20:3" and name "Pump" give "1-20-3 Pump", and that device's
    	// second template gives "1-20-3 Pump_1".
    	String str = device.getColonSeparatedDeviceAddress().replace(":", "-").concat(" ").concat(device.getName());

    	//Do we need a multiple log flag
    	if(count > 0)
    		str = str + "_" + count.toString();
    	    	
    	return str;
    }
    
	/***********************************************************************************************/
    public void clearTemplatesFromFile()
    {
    	// For each ticked row, the first template with the same name, order number and software
    	// version is removed. Stopping right after the removal keeps the for-each from going on
    	// over the changed Vector, which would throw ConcurrentModificationException. Duplicate
    	// entries lose only one copy per ticked row.
    	for(LogCopyData logCopyData : logCopyDataVector)
    	{
    		LogTemplateComponent logComponent = logCopyData.getTemplateComponent();
    		for(LogTemplateComponent component: this.templateVector)
    		{
    			if(component.getName().equals(logComponent.getName()) && component.getOrderNumber().equals(logComponent.getOrderNumber()) && component.getSwVersion().equals(logComponent.getSwVersion()))
    			{
    				this.templateVector.remove(component);		
    				break;
    			}
    		}
    	}
    	
    	try
    	{
    		// The whole remaining list is written back. On failure an error dialog is shown, and
    		// the in-memory list still lacks the removed entries.
    		LogTemplateWriter.writeTemplateFile(this.templateVector);
            new InfoDialog(logGroupOverview.getParent().getParent(), LanguageManager.instance().simpleTranslateJAVA("Delete"), LanguageManager.instance().simpleTranslateJAVA("Selected Log template was successfully deleted from the template file.")).setVisible(true);
    	}
    	catch(Exception e)
    	{
    		new InfoDialog(logGroupOverview.getParent().getParent(), LanguageManager.instance().simpleTranslateJAVA("Copy Error"), LanguageManager.instance().simpleTranslateJAVA("An error occured while writing the template file.")).setVisible(true);
    	}
    }
}
