/*
 * Shows a modal table of the site's controllers and backs them up one at a time on a worker
 * thread. The constructor fills the table model from the site, with either only the current
 * device's network or every network plus the IP network, and then builds the layout. Start
 * launches a thread that deletes old backup files, builds a list of backup jobs in the same order
 * as the table rows, and runs each job through CmdConfigVariables. The worker passes every status,
 * selection and cursor change to the Swing event thread with invokeAndWait. It shares
 * indexForBackupStarted, actionCancelled and closeable with the Cancel button, which use them to
 * know which row is running, when to stop and whether the dialog may close.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.backupsite;

import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.ak2.AK2NetworkAddr;
import obronex.servicetool.businessLayer.ak2.AK2SMDevice;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.customdialogs.InfoDialog;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ControllerData;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ControllerDataFileName;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.copysite.AK2DeviceBackupInformation;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.backup.BackupCommunicationException;
import obronex.v2k.servicetool.bom.backup.BackupException;
import obronex.v2k.servicetool.bom.backup.CmdConfigVariables;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.bom.device.DnDevice;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import veltaza.Translator;

public class BackupSiteDialog extends Dialog
{
	/**
	 * Parent window; its font and background are reused, and setVisible centres the dialog on its
	 * bounds.
	 */
	private Frame frame = null;
	/**
	 * Row index of the device being backed up, or -1 when no run is in progress; CancelListener
	 * uses -1 to mean that the button acts as Close.
	 */
	private int indexForBackupStarted = -1;
	/**
	 * Set by CancelListener on the event thread and read by the worker after each device finishes,
	 * so the device in progress always completes before the loop stops.
	 */
	private boolean  actionCancelled = false;
	
	private Translator translator = new Translator();
	/**
	 * False from the moment the button turns into Cancel until showBackupEnd, so exitDlg ignores
	 * window-close and Close requests during a run.
	 */
	private boolean closeable = true;
		
	private MyTableModel tableModel;
	private JTable table;
	private CustomButton startBackupSiteBtn;
	private CustomButton cancelOrCloseBtn;
	
	/**
	 * Cursor saved just before the hourglass is shown, so that the end of each device,
	 * showBackupEnd and MouseOnCancelListener can put it back.
	 */
	private Cursor normalCursor;
	
	/**
	 * These English texts are translation keys passed to simpleTranslateJAVA; startString is also
	 * the Start button's action command, and startString and closeString are measured untranslated
	 * to size both buttons.
	 */
	private final static String title = "Backup all devices on site";
	private final static String startString = "Start";
	private final static String cancelString = "Cancel";
	private final static String closeString = "Close";

	/**
	 * Used only to measure the column header widths in buildDialog.
	 */
	Font labelFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.BOLD, 12);

	public BackupSiteDialog(Frame frame) 
	{
		// Always modal, so the caller's setVisible(true) blocks until the dialog is disposed.
		this(frame, LanguageManager.instance().simpleTranslateJAVA(title), true);			//modal
	}
	
	public BackupSiteDialog(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		
		// Routes the window's close box through exitDlg, so that the closeable rule also applies
		// to it.
		WindowListener listenr = new BackupSiteDialogAdapter(this);
		this.addWindowListener(listenr);
		this.frame = frame;

		translator.setHost(this);
        translator.setTranslateTextComponents(true);

		this.setBackground(CustomColors.backgroundColor);
		
		// Needs a non-null frame, because its font is read here and its background and bounds are
		// read later.
		setFont(frame.getFont());

    	// init the table
		int did;
		// Needs a current device to be selected; the id only decides which of the two table
		// layouts is built.
		did = DnBomManager.instance().getCurrentDevice().getDnDid().getDid();
		
		// With this device id, or on SM85x, the table lists every network plus the IP network;
		// otherwise it lists only the current device's network. The worker picks the matching
		// backup list, so row order and backup order must stay identical.
		if (listsAllNetworks(did))
			initListofAllNetworkANDLONControllers();
		else
			initListofControllers();
		
		buildDialog();
	
	}
	
	/**
	 * Tells whether the table and the backup cover every network plus the IP network (this
	 * device id, or SM85x) rather than only the current device's network.
	 */
	private static boolean listsAllNetworks(int did)
	{
		return did==11265 || PersistentData.isSM85x();
	}
	
	/**
	 * Builds one row for the current network's system manager and one for each of its devices, in
	 * the same order that backupLocalNetwork creates its jobs.
	 */
	private void initListofControllers()
	{
		String ProductIDandVersion;
		String address;
		String deviceName;
		int did;
		StringBuilder strb;
		
		did = DnBomManager.instance().getCurrentDevice().getDnDid().getDid();
		// The low 6 bits of the current device id pick the network; for example, id 0x0105 gives
		// network address 5.
		int deviceAddress =  (did & 0x3F);
		Site site = SiteManager.getInstance().getSite();
		AK2NetworkAddr networkaddress = new AK2NetworkAddr(deviceAddress);
		AK2Network network = site.getNetwork(networkaddress);
		AK2SMDevice systemManager = network.getSystemManager();
		Vector<AK2Device> devices = network.getDevices();
		
		address = systemManager.getColonSeparatedDeviceAddress();
		deviceName = systemManager.getName();
		strb = new StringBuilder(systemManager.getProductId());
		strb.append(" / ");
		strb.append(systemManager.getSwVersionGroup());
		ProductIDandVersion = strb.toString();
		tableModel = new MyTableModel();
		// This row stores the current device's id, not a value taken from the system manager
		// object; Status starts empty until Start sets it to Pending.
		tableModel.addControllerDataElement(new ControllerData(address , ProductIDandVersion, deviceName, "",  did, ""));
		for (AK2Device device : devices)
		{
			address = device.getColonSeparatedDeviceAddress();
			deviceName = device.getName();
			strb = new StringBuilder(device.getProductId());
			strb.append(" / ");
			strb.append(device.getSwVersionGroup());
			ProductIDandVersion = strb.toString();
			// Each further row stores the device's simple id.
			did = device.getSimpleDeviceId();
			tableModel.addControllerDataElement(new ControllerData(address, ProductIDandVersion, deviceName, "", did, ""));
		}
	}
	
	/**
	 * Collects the rows first and then copies them into a new model, with each network's system
	 * manager before its devices and the IP network's devices last.
	 */
	private void initListofAllNetworkANDLONControllers()
	{
		String ProductIDandVersion;
		String address;
		String deviceName;
		int did;
		StringBuilder strb;

		
		Site site = SiteManager.getInstance().getSite();
		Vector<AK2Network> sites = site.getAllNetworks();
		
		Vector<ControllerData> controllerDataVec = new Vector<ControllerData>();
		
		for (AK2Network network : sites)
		{
		// The system manager of each network gets the first row of that network's block.
		AK2Device systemManager = network.getSystemManager();
		Vector<AK2Device> devices = network.getDevices();
		
		address = systemManager.getColonSeparatedDeviceAddress();
		deviceName = systemManager.getName();
		strb = new StringBuilder(systemManager.getProductId());
		strb.append(" / ");
		strb.append(systemManager.getSwVersionGroup());
		ProductIDandVersion = strb.toString();
		did = systemManager.getSimpleDeviceId();
		controllerDataVec.add(new ControllerData(address , ProductIDandVersion, deviceName, "",  did, ""));
		for (AK2Device device : devices)
		{
			address = device.getColonSeparatedDeviceAddress();
			deviceName = device.getName();
			strb = new StringBuilder(device.getProductId());
			strb.append(" / ");
			strb.append(device.getSwVersionGroup());
			ProductIDandVersion = strb.toString();
			did = device.getSimpleDeviceId();
			controllerDataVec.add(new ControllerData(address, ProductIDandVersion, deviceName, "", did, ""));
		}
		}
		
		Vector<AK2Device> devices = site.getIpNetwork().getDevices();
			for (AK2Device device : devices)
			{
				// IP-network system managers are skipped, matching
				// backupLocalAndNetworkControllers, which also leaves them out of the job list.
				if (device.isSystemManager() == false)
				{
					address = device.getColonSeparatedDeviceAddress();
					deviceName = device.getName();
					strb = new StringBuilder(device.getProductId());
					strb.append(" / ");
					strb.append(device.getSwVersionGroup());
					ProductIDandVersion = strb.toString();
					did = device.getSimpleDeviceId();
					controllerDataVec.add(new ControllerData(address, ProductIDandVersion, deviceName, "", did, ""));
				}
			}
			
			tableModel = new MyTableModel();
			for (ControllerData contrd: controllerDataVec)
			{
			tableModel.addControllerDataElement(contrd);
			}
	}

	/**
	 * Lays the table out in the centre and the Start and Close buttons at the bottom, then runs
	 * the translator over the finished component tree.
	 */
	protected void buildDialog() 
	{
		int i;
		TableColumn column;
		JScrollPane listScrollPane;
		JPanel buttonPane;
		StartListener startListener;		
		CancelListener cancelListener;
		MouseOnCancelListener mouseListener;
		// Fallback width, kept if measuring the button texts throws.
		int buttonWidth = 70;

		// Table
        table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        table.setSelectionBackground(CustomColors.selectedCellColor);
        table.setBackground(CustomColors.tableCellColor);
        table.getTableHeader().setBackground(CustomColors.tableHeaderColor);
        
        for (i = 0; i < tableModel.getColumnCount(); i++)
        {
           column = table.getColumnModel().getColumn(i);

           int headerWidth = this.getFontMetrics(labelFont).stringWidth((String) column.getHeaderValue());
           // Each column is at least 75 pixels wide, or as wide as its bold header text when that
           // is wider.
           int columnWidth = Math.max(headerWidth, 75);
           column.setPreferredWidth(columnWidth);
           column.setWidth(columnWidth);
        }
        
   	 	// Column 3 is Status; it gets a fixed 225 pixels so that longer failure texts fit.
   	 	TableColumn statusColumn = table.getColumnModel().getColumn(3);
        statusColumn.setPreferredWidth(225);
        statusColumn.setWidth(225);
        
        // Now set the size of the table, that it should use for the dialog
        int tableHeight = table.getRowHeight() * Math.min(tableModel.getRowCount(), 12);
        int tableWidth = table.getColumnModel().getTotalColumnWidth();
        
		table.setPreferredScrollableViewportSize(new Dimension(tableWidth, tableHeight));
		 
	    listScrollPane = new JScrollPane(table);
		listScrollPane.getViewport().setBackground(CustomColors.tableCellColor);
		listScrollPane.setBackground(CustomColors.tableHeaderColor);

		// Button Pane
		try
		{
			Font defaultFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);
			buttonWidth = CustomStringUtilities.stringWidthInPixels(defaultFonts, new Object[]{startString, closeString});
		}
		catch(Exception e)
		{
			// keep the default button width
		}

		startBackupSiteBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(startString), buttonWidth);
		startListener = new StartListener();
		startBackupSiteBtn.setActionCommand(startString);
		startBackupSiteBtn.addActionListener(startListener);
		
		// The same button reads Close outside a run and Cancel during one; CancelListener tells
		// the two roles apart by indexForBackupStarted.
		cancelOrCloseBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(closeString), buttonWidth);
		cancelListener = new CancelListener();
		cancelOrCloseBtn.addActionListener(cancelListener);
		
		mouseListener = new MouseOnCancelListener();
		cancelOrCloseBtn.addMouseListener(mouseListener);
				
		buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(startBackupSiteBtn);
		buttonPane.add(Box.createHorizontalStrut(5));
		buttonPane.add(cancelOrCloseBtn);
				
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		buttonPane.setBackground(frame.getBackground());
		
		add(listScrollPane, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.PAGE_END);
			        
		// Runs last, so every component added above is already in place when the texts are
		// translated.
		translator.translate();
	}
	
	@Override
	public void setVisible(boolean showDlg)
	{
		// Packs before reading the bounds, so the centring uses the dialog's real size.
		pack();
		
    	try
    	{
    		Rectangle bounds = frame.getBounds();
    		Rectangle dlgbounds = this.getBounds();
    		
    		// Center dialog in main window	    		
    		this.setLocation(	bounds.x + (bounds.width - dlgbounds.width) / 2,
    							bounds.y + (bounds.height - dlgbounds.height) / 2);
    	}
    	catch(Exception e)
    	{
			// A failure while centring only leaves the dialog where pack put it; it is still
			// shown.
			e.printStackTrace();
    	}
	    
		super.setVisible(showDlg);
	}
	
	public void exitDlg()
	{
		// Does nothing during a run, because closeable is false from the start of the backup loop
		// until showBackupEnd.
		if (closeable == true)
		{
			dispose();
		}
	}
	
	@Override
	public void dispose()
	{
		// Releases the translator before the native window goes away.
		translator.dispose();
		super.dispose();
	}

	/**
	 * Holds one ControllerData per row, in the order of the backup jobs; the row index is how the
	 * worker and CancelListener find a device's row.
	 */
	private class MyTableModel extends AbstractTableModel 
	{
		private String[] columnNames = {
				LanguageManager.instance().simpleTranslateJAVA("Address"),
				LanguageManager.instance().simpleTranslateJAVA("Order No. / Version"),
				LanguageManager.instance().simpleTranslateJAVA("Name"),
				LanguageManager.instance().simpleTranslateJAVA("Status")};

		private Vector<ControllerData> data = new Vector<ControllerData>();

		public int getRowCount() 
		{ 
			return data.size();
		}
	 
		public int getColumnCount() 
		{ 
			return columnNames.length;
		}
		
		@Override
		public String getColumnName(int col) 
		{
			return columnNames[col];
		}
		
	    /**
	     * All four columns are text; any other index reports Object.
	     */
	    public Class getColumnClass(int cvalue)
	    {
    		switch(cvalue)
    		{
    			case 0:	return String.class;
    			case 1:	return String.class;
    			case 2: return String.class; 
    			case 3: return String.class;
    			default:
    				return Object.class;
    		}
	    }
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) 
		{
			// Throws ArrayIndexOutOfBoundsException for a row outside the list, as Vector.get
			// does.
			ControllerData controllerdata = data.get(rowIndex);
			
	    	switch(columnIndex)
	    	{
	    		case 0:
	    			return controllerdata.getAddress();
	    		case 1:
	    			return controllerdata.getProductIDandVersion();
	    		case 2:
	    			return controllerdata.getName();
	    		case 3:
	    			return controllerdata.getStatus();
	    		default:
	    			return null;
	    	}
		}
		
		public void addControllerDataElement(ControllerData element)
		{
			data.addElement(element);
		}
		
	
		public ControllerData getControllerData(int rowIndex)
		{
			return data.get(rowIndex);
		}
		
		/**
		 * Must run on the event thread; callers use invokeAndWait from the worker, or the Cancel
		 * button's own handler.
		 */
		public void updateControllerDataStatus(int rowIndex, String status)
		{
			ControllerData controllerdata = data.get(rowIndex);
			controllerdata.setStatus(status);
			// Fires a single-cell event for column 2 and then a full data change, so every cell in
			// the table is redrawn with the new status.
			fireTableCellUpdated(rowIndex, 2);
			fireTableDataChanged();
		}

		public void refresh()
		{
			fireTableDataChanged();
		}
	}
	
	private class StartListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			// Disables both buttons at once on the event thread, so a second click cannot start
			// another worker while this one prepares.
			startBackupSiteBtn.setEnabled(false);
			cancelOrCloseBtn.setEnabled(false);
			
			
			Thread worker = new Thread()
			{
				public void run()
				{
					  try
					  {
						  // Clears any cancel from an earlier run before the new run starts.
						  actionCancelled = false;
						  
						  Site site = SiteManager.getInstance().getSite();
						  // Loads the site name before any backup starts.
						  site.loadSiteName();
						  File sitesDir;
						  String path;
						  File[] backupfiles;
						  
						 
						
						  //clean existing backups
						  path= DnFileManager.getBackupDirectoryPath();
						  sitesDir = new File(path);
						  // Only files accepted by ControllerDataFileName.BackupFilter in the
						  // backup directory are deleted; when the path is not a directory nothing
						  // is removed.
						  if(sitesDir.isDirectory())
						  {
							  FilenameFilter backupfileFilter = new ControllerDataFileName.BackupFilter();
							  backupfiles = sitesDir.listFiles(backupfileFilter);
							  for(File backupfile : backupfiles)
							  {
								 backupfile.delete();
							  }
						  }
						
						  // invokeAndWait blocks the worker until the event thread has applied the
						  // change, so the button turns into Cancel before any device is touched.
						  SwingUtilities.invokeAndWait(new Runnable() 
						  {
							  public void run() 
				        	  {
								  startBackupSiteBtn.setEnabled(false);
								  cancelOrCloseBtn.setEnabled(true);
								  cancelOrCloseBtn.setLabel(LanguageManager.instance().simpleTranslateJAVA(cancelString));
								  // From here until showBackupEnd the window cannot be closed; a
								  // Cancel click before the first device starts finds index -1 and
								  // reaches exitDlg, which then does nothing.
								  closeable = false;
				    		  	}
			        	  });
												  
						  SwingUtilities.invokeAndWait(new Runnable() 
						  {
							  public void run() 
				        	  {
									// Every row shows Pending before the first device starts, so
									// rows that are never reached keep that text unless Cancel
									// overwrites it.
									for(int i = 0; i < tableModel.getRowCount(); i++)
									{
										tableModel.updateControllerDataStatus(i, LanguageManager.instance().simpleTranslateJAVA("Pending"));
									}
				    		  	}
		        	  	  });
						
						  DnDevice device = DnBomManager.instance().getCurrentDevice();
									
									      
							Vector<AK2DeviceBackupInformation> backupVector;
							// Without a current device only the SM85x check decides.
							if (device != null ? listsAllNetworks(device.getDnDid().getDid()) : PersistentData.isSM85x())
							{
								backupVector = backupLocalAndNetworkControllers();
							}
							else
							{
								 backupVector = backupLocalNetwork();
							}
							
						  
						  //Backups all networknodes of the site
						  int ivalue = 0;
						  for(AK2DeviceBackupInformation ak2DeviceBackupInformation : backupVector)
						  {
							  // Written before the event-thread update, so the runnable and
							  // CancelListener both read the row that is starting.
							  indexForBackupStarted = ivalue;
							  
							  //Reset timer for auto disconnect
							  Application.instance().setEnabledAutoDisconnectTimer(true);
							  
							  SwingUtilities.invokeAndWait(new Runnable() 
							  {
								  public void run() 
					        	  {
									  tableModel.updateControllerDataStatus(indexForBackupStarted, LanguageManager.instance().simpleTranslateJAVA("In Progress"));
									  table.setRowSelectionInterval(indexForBackupStarted, indexForBackupStarted);
									  // On the last row the Cancel button is disabled, because
									  // there would be no later device to skip.
									  if (indexForBackupStarted == (tableModel.getRowCount()-1))
									  {
										  cancelOrCloseBtn.setEnabled(false);
									  }
									  
									  // Saves the cursor that is current at that moment so that it
									  // can be put back after this device finishes.
									  normalCursor = getCursor();
									  Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
									  setCursor(hourglassCursor);
					    		}
				        	  });

							  CmdConfigVariables configVariables = new CmdConfigVariables();
							  BackupResult backupResult;
							  // Each exception type becomes its own status text, so one failing
							  // device is shown in its row and the loop goes on to the next
							  // device.
							  try
							  {
								 configVariables.backupController(ak2DeviceBackupInformation);
								 backupResult = BackupResult.OK;
							  }
							  catch(InitDBHandlerException ex)
							  {
								  backupResult = BackupResult.CACHE_FILE_FAILURE;
							  }
							  catch(BackupCommunicationException ex)
							  {
								  backupResult = BackupResult.COMMUNICATION_FAILURE;
							  }
							  catch(BackupException ex)
							  {
								  backupResult = BackupResult.FAILURE;
							  }
							  catch(IOException ex)
							  {
								  backupResult = BackupResult.FAILURE;
							  }
							
							  // Copied into a final local variable so that the anonymous runnable
							  // can read it.
							  final BackupResult finalBackupResult = backupResult;
							  
							  SwingUtilities.invokeAndWait(new Runnable() 
							  {
								  public void run() 
					        	  {
									   setCursor(normalCursor);
									   tableModel.updateControllerDataStatus(indexForBackupStarted, finalBackupResult.getDescription());
					    		}
				        	  });
							  								  
							  // Checked only after the current device has finished, so a cancel
							  // never breaks off a backup that is running.
							  if (actionCancelled == true)
							  {
								  break;
							  }
							  
							  ivalue++;
						  }
						  
						  backupVector.removeAllElements();
						  backupVector=null;
						  // Resetting the index to -1 turns the Cancel button back into Close for
						  // CancelListener.
						  indexForBackupStarted	= -1;
						  
						  SwingUtilities.invokeAndWait(new Runnable() 
						  {
							  public void run() 
				        	  {
								  // Shows which way the run ended; either way showBackupEnd
								  // restores the buttons and closeable.
								  if (actionCancelled == false)
								  {
									  showBackupEnd(LanguageManager.instance().simpleTranslateJAVA("Backup completed"));
								  }
								  else
								  {
									  showBackupEnd(LanguageManager.instance().simpleTranslateJAVA("Backup cancelled by user"));
								  }
				    		  }
			        	  });
					  }catch(Throwable e)
					  {
						  e.printStackTrace();
						  indexForBackupStarted = -1;
						  // invokeLater is enough here, since the worker has nothing left to do
						  // after the message.
						  SwingUtilities.invokeLater(new Runnable() 
						  {
							  public void run() 
							  {
								  showBackupEnd(BackupResult.FAILURE.getDescription());
							  }
						  });
					  }
				}
			};
			worker.start();
			// Runs right after the worker starts and may run before the worker's first row
			// selection; the worker selects each row as its device starts.
			table.clearSelection();
			
		}

		/**
		 * Ends a backup run on screen: the buttons come back and the message shows.
		 */
		private void showBackupEnd(String message)
		{
			// Runs on the event thread, for both normal and failed ends; setting closeable last
			// lets the dialog close again.
			setCursor(normalCursor);
			startBackupSiteBtn.setEnabled(true);
			cancelOrCloseBtn.setLabel(LanguageManager.instance().simpleTranslateJAVA(closeString));
			cancelOrCloseBtn.setEnabled(true);
			InfoDialog.open(LanguageManager.instance().simpleTranslateJAVA("Information"), message);
			closeable = true;
		}
	}
	
	
	/**
	 * While an enabled Cancel or Close button is under the mouse it shows the saved normal cursor
	 * instead of the hourglass, and restores the dialog's cursor when the mouse leaves.
	 */
	private class MouseOnCancelListener implements MouseListener
	{
		private Cursor dialogCursor;
		
		public void mouseClicked(MouseEvent mouseEvent) 
		{
		}
		
		public void mousePressed(MouseEvent mouseEvent) 
		{
		}

		public void mouseReleased(MouseEvent mouseEvent) 
		{
		}

		public void mouseEntered(MouseEvent mouseEvent) 
		{
			if(cancelOrCloseBtn.isEnabled() == true)
			{
				// Remembers the cursor, typically the hourglass during a backup, so that
				// mouseExited can put it back.
				dialogCursor = getCursor();
				setCursor(normalCursor);
			}
		}

		public void mouseExited(MouseEvent mouseEvent) 
		{
			setCursor(dialogCursor);
		}

		
	}
	
	private class CancelListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			// A non-negative index means a device is being backed up, so the click cancels the run
			// instead of closing the dialog.
			if (indexForBackupStarted >= 0)
			{
				actionCancelled = true;
				
				// Only rows after the running one are marked Cancelled, because the running device
				// still finishes and then shows its own result.
				for(int i = indexForBackupStarted+1; i < tableModel.getRowCount(); i++)
				{
					tableModel.updateControllerDataStatus(i, LanguageManager.instance().simpleTranslateJAVA("Cancelled"));
					table.setRowSelectionInterval(indexForBackupStarted, indexForBackupStarted);
					cancelOrCloseBtn.setEnabled(false);
				}
			}
			else
			{
				// Outside a run, the button acts as Close.
				exitDlg();
			}
			
		}
	}
	
	private class BackupSiteDialogAdapter extends WindowAdapter
	{
		private BackupSiteDialog dlg = null;
		public BackupSiteDialogAdapter(BackupSiteDialog copySiteDialog)
		{
			dlg = copySiteDialog;
		}
		
		@Override
		public void windowClosing(WindowEvent e) 
		{
			dlg.exitDlg();
		}
	}
	
	/**
	 * Deletes everything inside folder, going into subfolders first so that each one is empty when
	 * it is deleted; folder itself is kept.
	 */
	private void deleteFolderContent(File folder)
	{
	    String[] files = folder.list();

		for (String file : files)
		{
			StringBuilder stringbuilder = new StringBuilder(folder.toString());
		    stringbuilder.append(File.separator);
		    stringbuilder.append(file);
			File path = new File(stringbuilder.toString());
			
			// Any entry that is not a plain file is treated as a folder and its listing is read.
			if (path.isFile())
			{
			    path.delete();
			}
			else
			{
				String[] subFolderContent = path.list();
				if (subFolderContent.length == 0)
				{
					path.delete();
				}
				else
				{
					deleteFolderContent(path);
					path.delete();
				}
			}
		}
	}
    
    /**
     * Clears the site backup directory and then returns one job per table row: each network's
     * system manager and devices, then the IP network's devices other than system managers. All
     * jobs share the same target directory.
     */
    private Vector<AK2DeviceBackupInformation> backupLocalAndNetworkControllers() throws Exception
    {
		  StringBuffer strb;
      	
          Vector<AK2DeviceBackupInformation> backupVector = new Vector<AK2DeviceBackupInformation>();
          
          Site site = SiteManager.getInstance().getSite();
          Vector<AK2Network> sites = site.getAllNetworks();
          
          AK2NetworkAddr networkAddress;
          
          
	          if(PersistentData.isSM85x())
	  		{
	  			// On SM85x the low 10 bits of the current id pick the network; for example, 0x0C05
	  			// gives 5. Otherwise network 1 is used.
	  			int did = (DnDid.getDidAsInt(DnDid.getCurrentDid() ) & 0x3FF);
	  			networkAddress = new AK2NetworkAddr(did);
	  		}
	  		else
	  		{
	  			networkAddress = new AK2NetworkAddr(1);
	  		}
	  		AK2Network siteManager = site.getNetwork(networkAddress);
          // The site backup directory is taken from the network chosen above.
          File siteBackupPath = obronex.servicetool.businessLayer.helpers.PersistentData.getSiteBackupDirectoryPath(siteManager);
          if(siteBackupPath.exists() == true)
			{
				deleteFolderContent(siteBackupPath);
			}
          
        // The trailing separator makes the shared target the backup directory itself, not a
        // subfolder.
        strb = new StringBuffer(siteBackupPath.toString());
        strb.append(File.separator);
        File file = new File(strb.toString());
	          
	          
          for (AK2Network network : sites)
          {       	  
	        	AK2Device systemManager = network.getSystemManager();	        	
	        	
				AK2DeviceBackupInformation backupInformation = new AK2DeviceBackupInformation(systemManager, file);
				backupVector.add(backupInformation);
	
				Vector<AK2Device> akDevices = network.getDevices();
				Enumeration<AK2Device> deviceEnum = akDevices.elements();
				
	
				
				while(deviceEnum.hasMoreElements() == true)
				{
					AK2Device ak2Device = deviceEnum.nextElement();
					backupInformation = new AK2DeviceBackupInformation(ak2Device, file);
					backupVector.add(backupInformation);
					
				}	        	
          }

	        Vector<AK2Device> devices = site.getIpNetwork().getDevices();
			for (AK2Device device : devices)
			{
				if (device.isSystemManager() == false)
				{
					AK2DeviceBackupInformation backupInformation = new AK2DeviceBackupInformation(device, file);
					backupVector.add(backupInformation);
				}
			}
         
          return backupVector;
      }
      
      /**
       * Returns the current network's system manager first and then its devices, matching
       * initListofControllers, with one subfolder as the target for all of them.
       */
      public Vector<AK2DeviceBackupInformation> backupLocalNetwork() throws Exception
	  {
      	
          Vector<AK2DeviceBackupInformation> backupVector = new Vector<AK2DeviceBackupInformation>();
          
          
          int did;
          did = DnBomManager.instance().getCurrentDevice().getDnDid().getDid();
	      
          // The same low-6-bit mask as initListofControllers, so the jobs come from the same
          // network as the table rows.
          int deviceAddress =  (did & 0x3F);
          Site site = SiteManager.getInstance().getSite();
          AK2NetworkAddr networkaddress = new AK2NetworkAddr(deviceAddress);
          AK2Network network = site.getNetwork(networkaddress);
          
        	AK2SMDevice systemManager = network.getSystemManager();
        	Vector<AK2Device> devices = network.getDevices();
		
		  //clean existing backups
		AK2NetworkAddr networkAddress = new AK2NetworkAddr(1);
		AK2Network siteManager = site.getNetwork(networkAddress); 
        // The site backup directory always comes from network 1, whichever network is being backed
        // up.
        File siteBackupPath = obronex.servicetool.businessLayer.helpers.PersistentData.getSiteBackupDirectoryPath(siteManager);
        
        StringBuffer strb = new StringBuffer(siteBackupPath.toString());
        strb.append(File.separator);
        // Only this network's subfolder, named by the system manager's simple id, is cleared, so
        // backups of other networks under the site directory are kept.
        strb.append(systemManager.getSimpleDeviceId());
        
        File file = new File(strb.toString());
		if(file.exists() == true)
		{
			deleteFolderContent(file);
		}
	        
			AK2DeviceBackupInformation backupInformation = new AK2DeviceBackupInformation(systemManager, file);
		    backupVector.add(backupInformation);
		    
		
			for (AK2Device device : devices)
			{
				backupInformation = new AK2DeviceBackupInformation(device, file);
				backupVector.add(backupInformation);
			}
        
        return backupVector;
    }

	/**
	 * Each value carries the translated text that the worker writes into the Status column; the
	 * texts are translated once, when the enum is first used.
	 */
	public enum BackupResult
	{
		OK(LanguageManager.instance().simpleTranslateJAVA("OK")),
		CACHE_FILE_FAILURE(LanguageManager.instance().simpleTranslateJAVA("Failed (description files missing)")),
		NETWORK_UNITIATED_FAILURE(LanguageManager.instance().simpleTranslateJAVA("Failed (network not initiated)")),
		COMMUNICATION_FAILURE(LanguageManager.instance().simpleTranslateJAVA("Failed (communication error)")),
		FAILURE(LanguageManager.instance().simpleTranslateJAVA("Failed"));
		
		private String description; 
		
		private BackupResult(String description)
		{
			this.description = description;
		}
		
		public String getDescription()
		{
			return description;
		}
	}
	
}
