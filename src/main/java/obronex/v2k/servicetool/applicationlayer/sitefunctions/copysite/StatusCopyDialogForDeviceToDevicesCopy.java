/*
 * Shows a modal status table for copying one source controller's configuration to several target
 * controllers, and runs that copy one target at a time. The constructor fills one "Pending" row
 * per target and builds the table and a Cancel/Close button. startRestoreForDeviceToDeviceCopy
 * walks the targets, updating each row's status on the event thread via invokeAndWait. For each
 * target it calls backupSelectedController, which reads the source once and caches the result. If
 * the first target's product version differs from the source version, the cached data is written
 * to a temporary online backup file and converted for that version before it is restored. The
 * worker loop and the button listener share indexForRestoreStarted, actionCancelled and closeable.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.copysite;

import obronex.servicetool.businessLayer.ReadHMIFromNetwork;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ControllerData;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ParseControllerException;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.bom.backup.BackupCommunicationException;
import obronex.v2k.servicetool.bom.backup.BackupException;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.parser.BackupParser;
import obronex.v2k.servicetool.restoreTool.DefaultBackupFile;
import obronex.v2k.servicetool.restoreTool.UnReslovedParameterDialog;
import obronex.v2k.servicetool.restoreTool.UnresolvedParameter;
import obronex.v2k.servicetool.restoreTool.UpdateDefaultBackupFile;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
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
import javax.xml.parsers.ParserConfigurationException;

import veltaza.Translator;

import org.jdom.JDOMException;
import org.xml.sax.SAXException;

public class StatusCopyDialogForDeviceToDevicesCopy extends Dialog {
	private String controllerVersion;
	private Frame frame = null;
	/**
	 * Index of the target being copied, or -1 when no copy is running; CancelListener uses it to
	 * choose between cancelling the copy and closing the dialog.
	 */
	private int indexForRestoreStarted = -1;
	/**
	 * Set by the Cancel button and checked only after the current target finishes, so the target
	 * being copied is never interrupted.
	 */
	private boolean actionCancelled = false;
	private Translator translator = new Translator();
	
	private JTable table;
	private CustomButton cancelOrCloseBtn;
	private CompatibleControllerData[] compatibleControllers;
	private CopyComponents copyComponents;
	private Cursor normalCursor;
	private ControllerData controller;
	/**
	 * Configuration variables read from the source device; null until a read succeeds, and reset
	 * to null when the first read fails.
	 */
	private DnDataObjectCollection dataObjects = null;
	/**
	 * Result of converting the source backup for the first target's version; reused for every
	 * later target while the versions differ.
	 */
	private BackupParser convertedBackupParser = null;

	private static final long serialVersionUID = -5974297393130142132L;
	
	private static final String title = "Status";
	private static final String cancelString = "Cancel";
	private static final String closeString = "Close";
	private boolean isMainSwitchPresent = false;
	
	private CopySiteDialog copySiteDialog;
	/**
	 * Becomes true only when the Main Switch is present and the user answers yes in the final
	 * information dialog.
	 */
	private boolean userResponse = false;
	/**
	 * Static, so every instance shares it; writeBackupFile sets it to the temporary backup path,
	 * and UpdateBackupFile and deleteTmpOnlineBackupFile read it.
	 */
	static String fromDeviceOnlineBackup;

	
	private DnDid deviceDid;
	
	public void setDeviceDid(DnDid deviceDid) {
		this.deviceDid = deviceDid;
	}

	/**
	 * Path where the converted backup is written and then parsed; callers set it through
	 * SetDefaultBackupFilePath before a copy that needs conversion.
	 */
	String defaultBackupFilePath= new String();

	public StatusCopyDialogForDeviceToDevicesCopy(Frame owner, CompatibleControllerData[] _compatibleControllers, ControllerData controller, CopyComponents _copyComponents, boolean isMainSwitchPresent) {
		
		// Passing true makes the dialog modal.
		super(owner, LanguageManager.instance().simpleTranslateJAVA(title), true);
		
		compatibleControllers = _compatibleControllers;
		this.controller = controller;
		copyComponents = _copyComponents;
		this.isMainSwitchPresent = isMainSwitchPresent;
		WindowListener wl = new StatusCopyDialogAdapterForDeviceToDeviceCopy(this);
		addWindowListener(wl);
		frame = owner;
		translator.setHost(this);
		translator.setTranslateTextComponents(true);
		setBackground(CustomColors.backgroundColor);
		setFont(owner.getFont());
		// The rows must exist before buildDialog, because the viewport height is computed from the
		// row count.
		initListofControllers();
		buildDialog();
	}

	private MyTableModel tableModel = new MyTableModel();
	
	/**
	 * While false, exitDlg ignores window-close requests, so the dialog can't be disposed while a
	 * copy is running.
	 */
	private boolean closeable = true;
	/**
	 * Adds one row per compatible target in array order, so row i always matches
	 * compatibleControllers[i]; the worker loop relies on this when it updates rows by index.
	 */
	private void initListofControllers() {
		for (CompatibleControllerData controller : compatibleControllers) {
			int did = controller.did;
			String address = controller.address;
			String deviceName = controller.name;
			ControllerData cd = new ControllerData(address, "", deviceName, "", did, LanguageManager.instance().simpleTranslateJAVA("Pending"));
			tableModel.addControllerDataElement(cd);
		}
	}

	private void buildDialog() {
		Font labelFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
		
		table = new JTable(tableModel);
		// Set the selection mode of the table to single selection
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		
		//Set the column widths
		for (int i=0; i < tableModel.getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			// Each column is as wide as its bold header text but at least 75 pixels; a 40-pixel
			// header gets 75.
			int headerWidth = getFontMetrics(labelFont).stringWidth((String) column.getHeaderValue());
			int columnWidth = Math.max(headerWidth, 75); // Min width: 75
			column.setPreferredWidth(columnWidth);
			column.setWidth(columnWidth);
		}

		// Set the width of the status column
		TableColumn statusColumn = table.getColumnModel().getColumn(2);
		statusColumn.setPreferredWidth(225);
		statusColumn.setWidth(225);
		
		// Define the preferred size the viewport area of the table
		int tableHeight = table.getRowHeight() * tableModel.getRowCount();
		int tableWidth = table.getColumnModel().getTotalColumnWidth();
		table.setPreferredScrollableViewportSize(new Dimension(tableWidth, tableHeight));
		table.setBackground(CustomColors.tableCellColor);
		table.setSelectionBackground(CustomColors.selectedCellColor);
		table.getTableHeader().setBackground(CustomColors.tableHeaderColor);
		//Create the scroll pane and add the table to it.
		JScrollPane listScrollPane = new JScrollPane(table);
		listScrollPane.getViewport().setBackground(CustomColors.tableCellColor);
		
		cancelOrCloseBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(cancelString));
		CancelListener cancelListener = new CancelListener();
		cancelOrCloseBtn.addActionListener(cancelListener);
		MouseOnCancelListener  mouseListener = new MouseOnCancelListener();
		cancelOrCloseBtn.addMouseListener(mouseListener);
	
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(cancelOrCloseBtn);
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPane.setBackground(frame.getBackground());
		
		//Add the scroll pane and the button panel to the dialog.
		add(Box.createRigidArea(new Dimension(0, 10)));
		add(listScrollPane, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.PAGE_END);

		translator.translate();
	}

	/**
	 * Centers the dialog over the owner frame before showing it
	 */
	@Override
	public void setVisible(boolean showDlg) {
		// pack must run first so getBounds returns the dialog's final size.
		pack();
		try {
			Rectangle bounds = frame.getBounds();
			Rectangle dlgbounds = getBounds();
			// Centres the dialog on the owner: an owner at x=100 with width 800 and a 400-wide
			// dialog gives x = 100 + (800-400)/2 = 300.
			setLocation(bounds.x + (bounds.width - dlgbounds.width) / 2, bounds.y + (bounds.height - dlgbounds.height) / 2);
		} catch(Exception e) {
			e.printStackTrace();
		}
		super.setVisible(showDlg);
	}

	/**
	 * Dispose when user exit dialog
	 */
	public void exitDlg() {
		if (closeable) {
			dispose();
		}
	}

	/**
	 * Dispose dialog method
	 */
	@Override
	public void dispose() {
		translator.dispose();
		super.dispose();
	}
	
	/**
	 * Holds one ControllerData per target; columns 0 to 2 map to address, name and status, and
	 * only the status changes after construction.
	 */
	private class MyTableModel extends AbstractTableModel {

		private String[] columnNames = {LanguageManager.instance().simpleTranslateJAVA("Address"), LanguageManager.instance().simpleTranslateJAVA("Name"), LanguageManager.instance().simpleTranslateJAVA("Status")};
		private Vector<ControllerData> data = new Vector<ControllerData>();
		
		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}
		public String getColumnName(int col) {
			return columnNames[col];
		}

		/**
		 * Get Class method
		 */
		public Class getColumnClass(int c) {
			switch (c) {
				case 0: return String.class;
				case 1: return String.class;
				case 2: return String.class;
				default: return Object.class;
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			ControllerData cd = data.get(rowIndex);
			switch (columnIndex) {
				case 0: return cd.getAddress();
				case 1: return cd.getName();
				case 2: return cd.getStatus();
				default: return null;
			}
		}
	
		// Adds a controller row to the table
		public void addControllerDataElement(ControllerData element) {
			data.addElement(element);
		}

		public ControllerData getControllerData(int rowIndex) {
			return data.get(rowIndex);
		}
		
		public void updateControllerDataStatus(int rowIndex, String status) {
			ControllerData cd = data.get(rowIndex);
			cd.setStatus(status);
			data.setElementAt(cd, rowIndex);
			// Fires both a cell event and a full data-changed event so the whole table repaints
			// after the status change.
			fireTableCellUpdated(rowIndex, 2);
			fireTableDataChanged();
		}
		
		/**
		 * Refresh table method
		 */
		public void refresh()
		{
			fireTableDataChanged();
		}
	}
	
	/**
	 * While the pointer is over an enabled Cancel button, the dialog uses the cursor saved before
	 * the wait cursor was set, and the previous cursor is restored when the pointer leaves.
	 */
	private class MouseOnCancelListener implements MouseListener {
		private Cursor dialogCursor;

		@Override
		public void mouseClicked(MouseEvent e) {}
		@Override
		public void mousePressed(MouseEvent e) {}
		@Override
		public void mouseReleased(MouseEvent e) {}
		@Override
		public void mouseEntered(MouseEvent e) {
			if (cancelOrCloseBtn.isEnabled()) {
				dialogCursor = getCursor();
				StatusCopyDialogForDeviceToDevicesCopy.this.setCursor(normalCursor);
			}
		}
		@Override
		public void mouseExited(MouseEvent e) {
			StatusCopyDialogForDeviceToDevicesCopy.this.setCursor(dialogCursor);
		}
	}
	
	private class CancelListener implements ActionListener {
		/**
		 * Button press Event method 
		 */
		public void actionPerformed(ActionEvent e) {
			// A non-negative index means a copy is running: the targets after the current one are
			// marked Cancelled and the worker loop stops after the current target, otherwise the
			// dialog simply closes.
			if (indexForRestoreStarted >= 0) {
				actionCancelled = true;
				for (int i=indexForRestoreStarted+1; i<tableModel.getRowCount(); i++) {
					tableModel.updateControllerDataStatus(i, LanguageManager.instance().simpleTranslateJAVA("Cancelled"));
					table.setRowSelectionInterval(indexForRestoreStarted, indexForRestoreStarted);
					cancelOrCloseBtn.setEnabled(false);
				}
			} else {
				exitDlg();
			}
		}
	}
	
/*
 * 	Do the device to device copy operation
 */
	void startRestoreForDeviceToDeviceCopy() {
		// Each UI change here goes through SwingUtilities.invokeAndWait, which throws an Error
		// when called on the event dispatch thread, so this method must run on another thread.
		try {
			actionCancelled = false;
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					cancelOrCloseBtn.setLabel(LanguageManager.instance().simpleTranslateJAVA(cancelString));
					// Blocks closing the window until the loop ends and closeable is set back to
					// true.
					closeable = false;
				}
			});
			for (int i = 0; i < compatibleControllers.length; i++) {
				final CompatibleControllerData compatibleController = compatibleControllers[i];
				
				indexForRestoreStarted = i;
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						// The Cancel button is disabled when the last target starts, because no
						// later target is left to mark as cancelled.
						if (indexForRestoreStarted == (compatibleControllers.length - 1)) {
							cancelOrCloseBtn.setEnabled(false);
						}
						table.setRowSelectionInterval(indexForRestoreStarted, indexForRestoreStarted);
					}
				});
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							tableModel.updateControllerDataStatus(indexForRestoreStarted, LanguageManager.instance().simpleTranslateJAVA("Failed"));
							table.setRowSelectionInterval(indexForRestoreStarted, indexForRestoreStarted);
						}
					});
				} catch (Exception e) {

				}
				// Turns on the auto-disconnect timer before each target's copy.
				Application.instance().setEnabledAutoDisconnectTimer(true); // Reset Connection Lost Timer
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							tableModel.updateControllerDataStatus(indexForRestoreStarted, LanguageManager.instance().simpleTranslateJAVA("In Progress"));
							table.setRowSelectionInterval(indexForRestoreStarted, indexForRestoreStarted);
						}
					});
					// The cursor saved here is the one the Cancel button shows on hover and the
					// one restored after each target.
					normalCursor = getCursor();
					final Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
					setCursor(hourglassCursor);
					boolean restoreOK = backupSelectedController(controller, compatibleController);
					//to delete Default backup file used by update
					DefaultBackupFile.deleteDefaultBackupfile();
					setCursor(normalCursor);							
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							if (restoreOK) {
								// The row shows OK only if the restore succeeded and the product
								// model initialized afterwards.
								if (DnProductModelManager.instance().InitializeProductModel()) {
									tableModel.updateControllerDataStatus(indexForRestoreStarted, LanguageManager.instance().simpleTranslateJAVA("OK"));
								}
							} else {
								tableModel.updateControllerDataStatus(indexForRestoreStarted, LanguageManager.instance().simpleTranslateJAVA("Failed (communication error)"));
							}
						}
					});
				} catch (Exception e) {	
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							tableModel.updateControllerDataStatus(indexForRestoreStarted, LanguageManager.instance().simpleTranslateJAVA("Failed (description files missing)"));
						}
					});
				}

				if (actionCancelled) {
					break;
				}
			}
			// Marks the dialog idle again, so the button now closes the dialog instead of
			// cancelling.
			indexForRestoreStarted = -1;
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					cancelOrCloseBtn.setLabel(LanguageManager.instance().simpleTranslateJAVA(closeString));
					cancelOrCloseBtn.setEnabled(true);
					closeable = true;
					if (actionCancelled) {
						// With a Main Switch present, the final dialog asks whether to turn it on,
						// and a yes is stored with setUserResponse for the caller.
						if (isMainSwitchPresent) {
							setCursor(normalCursor);
							CopyInfoDialog copyInfoDialog =  new CopyInfoDialog(frame,
									LanguageManager.instance().simpleTranslateJAVA("Information"),
									LanguageManager.instance().simpleTranslateJAVA("Copy cancelled by user.") + " " +
									LanguageManager.instance().simpleTranslateJAVA("Do you want the \"Main Switch\" to be turned \"ON\" ?"));
							
							if (copyInfoDialog.isUserResponse())
								setUserResponse(true);
						} else {
							setCursor(normalCursor);							
							new CopyInfoDialog(frame,
									LanguageManager.instance().simpleTranslateJAVA("Information"),
									LanguageManager.instance().simpleTranslateJAVA("Copy cancelled by user."));
						}
					} else {
						if (isMainSwitchPresent) {
							setCursor(normalCursor);
							CopyInfoDialog copyInfoDialog =  new CopyInfoDialog(frame,
									LanguageManager.instance().simpleTranslateJAVA("Information"),
									LanguageManager.instance().simpleTranslateJAVA("Copy completed.") + " " +
									LanguageManager.instance().simpleTranslateJAVA("Do you want the \"Main Switch\" to be turned \"ON\" ?"));
							if (copyInfoDialog.isUserResponse())
								setUserResponse(true);
						}
						else{
							setCursor(normalCursor);
							new CopyInfoDialog(frame, LanguageManager.instance().simpleTranslateJAVA("Information"), LanguageManager.instance().simpleTranslateJAVA("Copy completed. No \"Main Switch \"found"));
						}
					}
				}
			});
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
		}
		table.clearSelection();
	}
	
	/**
	 * Gets its result in two modes: the first successful call reads the source and restores it to
	 * the given target, and later calls restore the cached data. The restore uses either the
	 * converted backup or the raw variables, depending on isNotCompatible. Returns false on any
	 * exception rather than throwing.
	 */
	public boolean backupSelectedController(ControllerData cd, CompatibleControllerData compatibleController) {
		boolean readSuccessfully = false;
		// The source device's variables are read only once, until a read succeeds. Later targets
		// reuse the cached dataObjects together with the controllerVersion string set during that
		// first read. Clearing either one alone would make later targets restore with mismatched
		// data.
		if(dataObjects == null)
		{
			String siteName = SiteManager.getInstance().getSite().getSiteName();
			String[] deviceAddressOfSelectedController = cd.getAddress().split(":");
			// The address "a:b" becomes a*1024 + b, so "2:5" gives 2053; the first part is also
			// passed on separately.
			int deviceAddress = Integer.parseInt(deviceAddressOfSelectedController[0]) * 1024 + Integer.parseInt(deviceAddressOfSelectedController[1]);
			ReadHMIFromNetwork hmiObject = new ReadHMIFromNetwork();
			int hmiVersion = hmiObject.getHmiFromNetwork(deviceAddress,Integer.parseInt(deviceAddressOfSelectedController[0]),siteName);
			// The product ID and version string is split at "/" into product ID and version, and
			// both parts are trimmed to build the cache directory.
			String[] tempStore = cd.getProductIDandVersion().split("/");
			String filePath = new String();
			// When the network reports an HMI version above zero, the description files come from
			// an "Hmi ver N" subfolder of the product/version folder.
			if(hmiVersion > 0 )
				filePath = PersistentData.getCachePath()+File.separator+tempStore[0].trim()+File.separator+tempStore[1].trim()+File.separator+"Hmi ver "+hmiVersion;
			else
				filePath = PersistentData.getCachePath()+File.separator+tempStore[0].trim()+File.separator+tempStore[1].trim();
			try {
				File file = new File(filePath);
				if(file.exists())
				{
					StringBuilder sb = new StringBuilder();
					sb.append(tempStore[0].trim());
					sb.append(File.separator);
					sb.append(tempStore[1].trim());
					if(hmiVersion > 0)
					{
						sb.append(File.separator);
						sb.append("Hmi ver ");
						sb.append(hmiVersion);
					}
					// controllerVersion is the path relative to the cache, e.g. "P/2.1/Hmi ver 3",
					// and serves as the version key for the database and the restore.
					controllerVersion = sb.toString();
					DatabaseHandler databaseHandler = new DatabaseHandler();
					databaseHandler.initDBHandler(controllerVersion);
					
					// Only the configuration variables listed in the source device's database are
					// read.
					Enumeration configVariables = databaseHandler.getDeviceDatabase().getConfigurationVariableRefs(cd.getDid());
					
					dataObjects = new DnDataObjectCollection();
					DnBomManager bom = DnBomManager.instance();
					while (configVariables.hasMoreElements()) {
						try {
							dataObjects.add(bom.create((String) configVariables.nextElement()));
						} catch (CidVidParserException ep) {
							// A bad variable identifier ends the whole read with a
							// BackupException, which the catch below turns into a false result.
							throw new BackupException("Parser error");
						}
					}
					readSuccessfully = dataObjects.readSync(databaseHandler);
					if (!readSuccessfully) {
						throw new BackupCommunicationException("Could not get configuration variables from device.");
					}
					
					// Compares the source version with the first target's version only; when they
					// differ, it also stores that target's did in deviceDid for the
					// unresolved-parameter dialog.
					if(isNotCompatible(controllerVersion))	        		                	
					{	
						String currentVersion =  PersistentData.getStringValue("VersionNo","ST 4.0.1");
						// Writes the source values to a temporary online backup file, converts it
						// with UpdateBackupFile and restores the converted data.
						writeBackupFile(buildfileData(controllerVersion,cd.getProductIDandVersion(),cd.getName(),currentVersion,siteName,cd.getDid(),dataObjects));
						convertedBackupParser = UpdateBackupFile();
						if(convertedBackupParser != null)
						{
						readSuccessfully = restoreConvertedData(convertedBackupParser.getDid());
						}
						else
							readSuccessfully = false;
						// The temporary backup file is removed whether or not the conversion
						// succeeded.
						deleteTmpOnlineBackupFile();
						return readSuccessfully;
						
					}
					else
					{	CopyRestoreForDeviceToDeviceCopy tempObj = new CopyRestoreForDeviceToDeviceCopy();
						
						tempObj.addElementsToVectors(dataObjects);
						readSuccessfully =tempObj.restore(controllerVersion, copyComponents.copyBasic, copyComponents.copyIO,compatibleController.getDid());
						return readSuccessfully;
					}
				}
				else
				{
					ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance().simpleTranslateJAVA("The descripton  files are not Found"), "");
					return false;
				}
			}
			catch (Exception fne) {
				fne.printStackTrace();
				// Clearing the cache makes the next target try the source read again.
				dataObjects = null;
				return false;
			}
		}
		else
		{
			try{
			// Later targets of another version get the data converted for the first target.
			if(isNotCompatible(controllerVersion))
			{
				// A failed conversion for the first target makes every later target fail too,
				// because conversion is attempted only once.
				if(convertedBackupParser == null)
					return false;
				return restoreConvertedData(compatibleController.getDid());
			}
			CopyRestoreForDeviceToDeviceCopy tempObj = new CopyRestoreForDeviceToDeviceCopy();
			tempObj.addElementsToVectors(dataObjects);
			readSuccessfully =tempObj.restore(controllerVersion, copyComponents.copyBasic, copyComponents.copyIO,compatibleController.getDid());
			return readSuccessfully;
			}catch (Exception fne) {
				fne.printStackTrace();
				return false;
			}
		}
	}
	
	/**
	 * Restores the data converted for the first target (convertedBackupParser, not null) to the
	 * given device.
	 */
	private boolean restoreConvertedData(int did) throws InitDBHandlerException {
		CopyRestoreForDeviceToDeviceCopy tempObj = new CopyRestoreForDeviceToDeviceCopy();
		tempObj.GetVector(convertedBackupParser);
		return tempObj.restore(convertedBackupParser.getControllerVersion(),copyComponents.copyBasic, copyComponents.copyIO,did);
	}
	
	
	/**
	 * Closes the dialog when the window is being closed
	 */
	class StatusCopyDialogAdapterForDeviceToDeviceCopy extends WindowAdapter {
		private StatusCopyDialogForDeviceToDevicesCopy dlg = null;

		public StatusCopyDialogAdapterForDeviceToDeviceCopy(StatusCopyDialogForDeviceToDevicesCopy d) {
			dlg = d;
		}

		@Override
		public void windowClosing(WindowEvent e) {
			dlg.exitDlg();
		}
	}

	public CopySiteDialog getCopySiteDialog() {
		return copySiteDialog;
	}

	public void setCopySiteDialog(CopySiteDialog copySiteDialog) {
		this.copySiteDialog = copySiteDialog;
	}

	public boolean isUserResponse() {
		return userResponse;
	}

	public void setUserResponse(boolean userResponse) {
		this.userResponse = userResponse;
	}

	/**
	 * Compares the trimmed product version of compatibleControllers[0] with the given version, so
	 * all targets are checked against the first target's version. A mismatch also stores that
	 * target's did in deviceDid.
	 */
	private boolean isNotCompatible(String FromDeviceVersion) {
		boolean notCompatible = false;
		CompatibleControllerData _CompatibleControllerData = compatibleControllers[0];
		String toDeviceVersion = _CompatibleControllerData.getProductIDAndVersion();
		if (!toDeviceVersion.trim().equals(FromDeviceVersion)) {
			DnDid deviceDid = new DnDid(_CompatibleControllerData.getDid());
			setDeviceDid(deviceDid);
			notCompatible = true;
		}
		return notCompatible;
	}
	
	/**
	 * Returns the AWT frame of the current GUI window, or null when the current window is not a
	 * GUIFrame or its window is not a Frame.
	 */
	private static Frame getParentFrame()
	{
		Window parentWindow = null;
		GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();
		if( gc instanceof GUIFrame){
			parentWindow = ((GUIFrame)gc).getFrame();
			if( parentWindow instanceof Frame) return (Frame) parentWindow;
		}
		return null;
	}

	/**
	 * Converts the temporary online backup from controllerVersion to the first target's version
	 * and writes the result to defaultBackupFilePath. Parameters that can't be mapped are offered
	 * in UnReslovedParameterDialog before the new file is parsed. Returns null after reporting any
	 * listed parse or I/O error, and the caller treats null as a failed copy.
	 */
	public BackupParser UpdateBackupFile(){
		BackupParser _BackupParser =null;
		
		try{
			CompatibleControllerData _CompatibleControllerData =  compatibleControllers[0];
			String toDeviceVersion = _CompatibleControllerData.getProductIDAndVersion();
			int deviceId = _CompatibleControllerData.getDid();
			UpdateDefaultBackupFile updateDefaultBackupFile = new UpdateDefaultBackupFile(toDeviceVersion,controllerVersion,fromDeviceOnlineBackup,deviceId);
			// Cache folder of the target version; the unresolved-parameter table is built from the
			// files there.
			String cachePath = PersistentData.getCachePath() +File.separator+toDeviceVersion;
      updateDefaultBackupFile.setNewBackupFilePath(defaultBackupFilePath);
			updateDefaultBackupFile.parseXmlFile();
			BackupParser newBackupParser = updateDefaultBackupFile.isNonUpdatedValues();

			UnresolvedParameter parameter = new UnresolvedParameter() ;

			parameter.setBlackListAddress(updateDefaultBackupFile.getBlackListAddress());
			UnresolvedParameter.Tablemodel tablemodel =parameter.ParsePviewFile(newBackupParser,cachePath);	
			// The dialog opens only when the table has rows and the updater also reports
			// unresolved values.
			if(tablemodel.getTableHight() > 0)
			{
				if(updateDefaultBackupFile.isNotResloved())
				{
					new UnReslovedParameterDialog(getParentFrame(),defaultBackupFilePath,cachePath,updateDefaultBackupFile.getNewbackupStorageType(),deviceDid,tablemodel);
				}
			}
			else
				ErrorHandler.report(ErrorHandler.INFO, "All Parameter is resolved", "");
			_BackupParser = updateDefaultBackupFile.parseNewOnlineBackupFile(defaultBackupFilePath);	

		}catch (JDOMException e) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number ", e);

		} catch (IOException e) {
			ErrorHandler.report(ErrorHandler.ERROR, "Device.xml or Comp.xml is Not Present", e.getMessage());

		} catch (ParseControllerException e) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number ", e);
		} catch (ParserConfigurationException e) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number ", e);
		} catch (SAXException e) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number ", e);
		}
		return _BackupParser;
	}

	/**
	 * Builds the body of a backup file. The first entry holds the attributes that close the
	 * deftype start tag written by writeoutFiledata. Next comes one VAR element per data object,
	 * and the last entry closes the element. Site and device names are written as character
	 * references.
	 */
	public Vector<String> buildfileData(String fromDeviceVersion , String productVersion, String deviceName, String currentVersion, String siteName, int deviceId, DnDataObjectCollection dataObjects) {
		Vector<String> filedata = new Vector<String>();
		String xmlSiteName = "";
		String xmlDeviceName = "";
		String xmlDeviceId = ""; 
		if(siteName!=null)
			xmlSiteName = createXMLOutputString(siteName);	
		if(deviceName!=null)
			xmlDeviceName = createXMLOutputString(deviceName);
		
		xmlDeviceId = Integer.toString(deviceId);
	
		filedata.add("ak2:servicetool=\"" + currentVersion + "\" ak2:controller=\"" + fromDeviceVersion + "\" ak2:productversion=\"" + productVersion + "\" ak2:devicename=\"" + xmlDeviceName + "\" ak2:deviceid=\"" + xmlDeviceId + "\" ak2:sitename=\"" + xmlSiteName + "\">");
		for(int i = 0; i < dataObjects.getCollection().size(); i ++){
			try{
					DnCidVidType dnCidVidType = new DnCidVidType();
					DnDataObject dataobject =(DnDataObject) dataObjects.getCollection().elementAt(i);
					// The identifier is split at dots and parts 1 to 3 become device, component
					// and variable IDs; "x.3.10.7" gives 3, 10 and 7.
					String[] tempValesStore = dataobject.getIdentifier().split("\\.");
					dnCidVidType.deviceId = Integer.parseInt(tempValesStore[1]);
					dnCidVidType.componentId = Integer.parseInt(tempValesStore[2]);
					dnCidVidType.variableId = Integer.parseInt(tempValesStore[3]);
					dnCidVidType.storageType = dataobject.getDataObject().getStorageType();
          String _value;
          
          // Only 32-character string values are encoded as character references; other raw values
          // are written as they are.
          if(dataobject.getStorageType() == DnStorageTypeConst.STORAGE_TYPE_STRING32){
          	_value =  createXMLOutputString(dataobject.getRawValue().toString());
          }else{
            _value = dataobject.getRawValue().toString();
          }
          
					filedata.add("<VAR ak2:storagetype=\"" + dnCidVidType.storageType + "\" ak2:address=\"" + dataobject.getIdentifier() + "\" value=\"" + _value + "\" />\r\n");
			}catch(Exception e){
			}
		}
		filedata.add("</deftype>");
		return filedata;
	}
	
	public void writeBackupFile(Vector<String> filedata) throws IOException  
	{
		// The file is written under the source version's cache folder as OnlineBackup.bck, and an
		// existing file there is overwritten.
		File backupfile = new File(PersistentData.getCachePath()+File.separator+controllerVersion+"/OnlineBackup.bck");
		backupfile.createNewFile();
		FileOutputStream fileStream = new FileOutputStream(backupfile);
		DataOutputStream dataStream = new DataOutputStream(new BufferedOutputStream(fileStream));
		writeoutFiledata(dataStream, filedata);
		dataStream.flush();
		dataStream.close();
		// Publishing the path here is what lets UpdateBackupFile find the source backup and lets
		// deleteTmpOnlineBackupFile remove it.
		fromDeviceOnlineBackup = backupfile.getPath();
	}
	private void writeoutFiledata(DataOutputStream out, Vector<String> filedata) throws IOException  
	{
		out.writeBytes("<?xml version=\"1.0\"?>");
		// The checksum is the sum of every byte of the body entries in the platform's default
		// encoding, with bytes read as signed Java values. The XML declaration and the opening
		// deftype text are not counted.
		long lchecksum = 0;

		for (int j = 0; j < filedata.size(); j++) 
		{
			byte[] tempbyteprintout = filedata.elementAt(j).getBytes();
			for (byte _tempbyteprintout : tempbyteprintout) {
				lchecksum = lchecksum + _tempbyteprintout;
			}
		} 
		
		String checkSum = Long.toString(lchecksum) ;
		// Left-pads the sum with zeros to 11 digits, so 12345 becomes "00000012345".
		while(checkSum.length() < 11){
			checkSum = "0" + checkSum;
		}

		out.writeBytes("<deftype xmlns:ak2=\"http://www.vendor.example/v2k/dtd/devicesceens.dtd\" ak2:checksum=\"" + checkSum + "\" ");
		for (int i = 0; i < filedata.size(); i++) 
		{
			out.writeBytes(filedata.get(i));
		}
	}
	
	/**
	 * Prepends zeros until the string reaches the given length, e.g. padZero(4, "41") gives
	 * "0041"; longer strings are returned unchanged.
	 */
	public String padZero(int length,String myStr){
		
		while(myStr.length() < length){
			myStr = "0" + myStr;
		}
		return myStr;
	}
	
	private String createXMLOutputString(String stringToConvert) {
  	
    // Any string containing U+2A2A is replaced as a whole by ten asterisks before encoding.
    if(stringToConvert.indexOf("\u2A2A") != -1){
      stringToConvert = "**********";
    }
			
		char[] UTF16BEstr = stringToConvert.toCharArray();
		stringToConvert = "";
		for(int j=0;j<UTF16BEstr.length;j++){
      // Every UTF-16 char becomes a hex character reference of at least four digits, so "A"
      // becomes "&#x0041;". Surrogate pairs are written as two separate references.
      stringToConvert = stringToConvert + "&#x" + padZero(4,Integer.toHexString(UTF16BEstr[j])) + ";";
    }

		return stringToConvert;
	}
	
	/**
	 * Deletes the file named by the shared static path, so it removes whichever temporary backup
	 * was written last by any instance.
	 */
	private void deleteTmpOnlineBackupFile() {
		if (fromDeviceOnlineBackup != null) {
			File OnlineBackup =  new File(fromDeviceOnlineBackup);
			OnlineBackup.delete();
		}
	} 
	
	public void  SetDefaultBackupFilePath(String path) {
		defaultBackupFilePath = path;
	}
}
