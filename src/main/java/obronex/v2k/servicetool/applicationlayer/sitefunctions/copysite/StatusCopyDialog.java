/*
 * Shows a modal status table with one row per target controller and copies a site backup to each
 * controller in turn. The constructors fill the table with "Pending" rows and lay out the table
 * and a single Cancel/Close button. A caller then runs startRestore from a worker thread, which
 * makes every table and button change through SwingUtilities.invokeAndWait. The worker and the
 * button's CancelListener share indexForRestoreStarted, actionCancelled and closeable: a cancel
 * marks the rows after the current one and ends the loop once the current controller finishes, and
 * the button or close box disposes the dialog only while closeable is true. At the end a
 * CopyInfoDialog reports the result, and any main-switch answer is kept for isUserResponse.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.copysite;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ControllerData;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.InspectControllerException;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.bom.database.Component;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.bom.database.Variable;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.parser.BackupParser;
import obronex.v2k.servicetool.restoreTool.DefaultBackupFile;
import obronex.v2k.servicetool.util.LanguageManager;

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
import java.lang.reflect.InvocationTargetException;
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

public class StatusCopyDialog extends Dialog{
	private Frame frame = null;
	/**
	 * Row of the controller being restored, or -1 when no run is active. CancelListener uses its
	 * sign to tell Cancel from Close, and the invokeAndWait runnables read it to find the row to
	 * update.
	 */
	private int indexForRestoreStarted = -1;
	/**
	 * Set by CancelListener on the event thread and checked by startRestore after each controller,
	 * so a cancel takes effect only after the current restore returns.
	 */
	private boolean actionCancelled = false;
	private Translator translator = new Translator();
	/**
	 * False while startRestore runs, so exitDlg ignores close requests from the window and the
	 * button until the loop ends.
	 */
	private boolean closeable = true;
	private CopySiteDialog copySiteDialog;
	private MyTableModel tableModel = new MyTableModel();
	private JTable table;
	private CustomButton cancelOrCloseBtn;
	/**
	 * Restore targets in table row order: row i of tableModel describes controllers[i], because
	 * initListofControllers adds the rows in this order.
	 */
	private CompatibleControllerData[] controllers;
	private BackupParser backupParser;
	private CopyComponents copyComponents;
	/**
	 * Cursor saved just before the hourglass is shown. It is null until the first restore starts
	 * and is used to reset the cursor after the run and while the pointer is on the enabled
	 * button.
	 */
	private Cursor normalCursor;
	private static final String title = "Status";
	private static final String cancelString = "Cancel";
	private static final String closeString = "Close";
	private boolean isMainSwitchPresent = false;
	/**
	 * Answer from the final CopyInfoDialog about the main switch. It stays false when no main
	 * switch is present, because only those branches assign it.
	 */
	private boolean isUserResopnse;

	/**
	 * Delegates to the three-argument constructor with modal set to true. The fields must be set
	 * before initListofControllers and buildDialog run, because both read controllers and the
	 * table is sized from its rows.
	 */
	public StatusCopyDialog(Frame owner, CompatibleControllerData[] controllers, BackupParser backupParser,
			CopyComponents copyComponents, boolean isMainSwitchPresent) {
		this(owner, LanguageManager.instance().simpleTranslateJAVA(title), true);
		this.controllers = controllers;
		this.backupParser = backupParser;
		this.copyComponents = copyComponents;
		this.isMainSwitchPresent = isMainSwitchPresent;
		initListofControllers();
		buildDialog();
	}

	/**
	 * Registers the close-box adapter, binds the translator to this dialog and copies the owner's
	 * font. The owner must not be null: its font is read here, and its bounds and background are
	 * read later.
	 */
	public StatusCopyDialog(Frame owner, String title, boolean modal) {
		super(owner, LanguageManager.instance().simpleTranslateJAVA(title), modal);
		WindowListener l = new StatusCopyDialogAdapter(this);
		addWindowListener(l);
		this.frame = owner;
		this.translator.setHost(this);
		this.translator.setTranslateTextComponents(true);
		this.setBackground(CustomColors.backgroundColor);
		this.setFont(owner.getFont());
	}

	/**
	 * Adds one row per controller holding its address, name and DID, empty second and fourth
	 * fields, and the translated "Pending" status.
	 */
	private void initListofControllers() {
		for (CompatibleControllerData controller : this.controllers) {
			int did = controller.did;
			String address = controller.address;
			String deviceName = controller.name;
			ControllerData cd = new ControllerData(address, "", deviceName, "", did, LanguageManager.instance().simpleTranslateJAVA("Pending"));
			this.tableModel.addControllerDataElement(cd);
		}
	}

	private void buildDialog() {
		Font labelFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
		this.table = new JTable(this.tableModel);
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.setColumnSelectionAllowed(false);
		this.table.setRowSelectionAllowed(true);
		
		int columnWidth;
		 // Each column is as wide as its header text in the bold 12-point label font, but at least
		 // 75 pixels. A 60-pixel header gets 75, and a 90-pixel header keeps 90.
		 for (int i = 0; i < this.tableModel.getColumnCount(); i++) {	
			TableColumn column = this.table.getColumnModel().getColumn(i);
			int headerWidth = this.getFontMetrics(labelFont).stringWidth((String)column.getHeaderValue());
			columnWidth = Math.max(headerWidth, 75);
			column.setPreferredWidth(columnWidth);
			column.setWidth(columnWidth);
		 }
		
		// The status column is then set to 225 pixels, overriding the loop, so that long statuses
		// such as the communication-error failure have room.
		TableColumn statusColumn = table.getColumnModel().getColumn(2);
		statusColumn.setPreferredWidth(225);
		statusColumn.setWidth(225);
		
		// The viewport is sized to show every row: with a 16-pixel row height and 3 controllers it
		// is 48 pixels high. Its width is the sum of the column widths set above.
		int tableHeight = this.table.getRowHeight() * this.tableModel.getRowCount();
		int tableWidth = this.table.getColumnModel().getTotalColumnWidth();
		this.table.setPreferredScrollableViewportSize(new Dimension(tableWidth, tableHeight));
		this.table.setBackground(CustomColors.tableCellColor);
		this.table.setSelectionBackground(CustomColors.selectedCellColor);
		this.table.getTableHeader().setBackground(CustomColors.tableHeaderColor);
		JScrollPane listScrollPane = new JScrollPane(this.table);
		listScrollPane.getViewport().setBackground(CustomColors.tableCellColor);
		// The single button starts as Cancel. startRestore relabels it Close at the end, and
		// CancelListener picks its action from indexForRestoreStarted rather than from the label.
		this.cancelOrCloseBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(cancelString));
		ActionListener cancelListener = new CancelListener();
		this.cancelOrCloseBtn.addActionListener(cancelListener);
		MouseListener mouseListener = new StatusCopyDialog.MouseOnCancelListener();
		this.cancelOrCloseBtn.addMouseListener(mouseListener);
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(this.cancelOrCloseBtn);
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPane.setBackground(this.frame.getBackground());
		add(Box.createRigidArea(new Dimension(0, 10)));
		// "Center" and "Last" are BorderLayout constraint strings: the table fills the middle and
		// the button row sits after the last line.
		add(listScrollPane, "Center");
		add(buttonPane, "Last");
		// Runs the translator once every component has been added.
		this.translator.translate();
	}

	/**
	 * Restores the backup onto each controller in order and reports progress in the table,
	 * blocking until every controller is done or a cancel is seen. It must run off the event
	 * dispatch thread, because SwingUtilities.invokeAndWait cannot be called from it. Each Swing
	 * change is handed to that thread and waited for, so the table shows one step before the next
	 * begins.
	 */
	void startRestore() {
		try {
			this.actionCancelled = false;
			// Locks the dialog against closing before the first restore and resets the label to
			// Cancel, since an earlier run may have left it as Close.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					StatusCopyDialog.this.cancelOrCloseBtn.setLabel(LanguageManager.instance().simpleTranslateJAVA(StatusCopyDialog.cancelString));
					StatusCopyDialog.this.closeable = false;
				}
			});
			for (int i = 0; i < this.controllers.length; i++) {
				CompatibleControllerData compatibleController = this.controllers[i];
				// Set before each runnable so that both the runnables and CancelListener see the
				// row being worked on.
				this.indexForRestoreStarted = i;
				Boolean controllerLocked = Boolean.valueOf(false);
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						// Disables the button on the last controller, since no later rows are left
						// to cancel. With 3 controllers this happens when the index reaches 2.
						if (StatusCopyDialog.this.indexForRestoreStarted == StatusCopyDialog.this.controllers.length - 1)
							StatusCopyDialog.this.cancelOrCloseBtn.setEnabled(false);
						StatusCopyDialog.this.table.setRowSelectionInterval(StatusCopyDialog.this.indexForRestoreStarted, StatusCopyDialog.this.indexForRestoreStarted);
					}
				});
				// The row shows Failed first, and later steps overwrite it. Exceptions from this
				// update are dropped so that the restore still runs.
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							StatusCopyDialog.this.tableModel.updateControllerDataStatus(StatusCopyDialog.this.indexForRestoreStarted,
									LanguageManager.instance().simpleTranslateJAVA("Failed"));
							StatusCopyDialog.this.table.setRowSelectionInterval(StatusCopyDialog.this.indexForRestoreStarted,
									StatusCopyDialog.this.indexForRestoreStarted);
						}
					});
				} catch (Exception exception) {}
				if (controllerLocked == null || !controllerLocked.booleanValue()) {
					Application.instance().setEnabledAutoDisconnectTimer(true);
					int deviceID = compatibleController.getDid();
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								StatusCopyDialog.this.tableModel.updateControllerDataStatus(StatusCopyDialog.this.indexForRestoreStarted,
										LanguageManager.instance().simpleTranslateJAVA("In Progress"));
								StatusCopyDialog.this.table.setRowSelectionInterval(StatusCopyDialog.this.indexForRestoreStarted,
										StatusCopyDialog.this.indexForRestoreStarted);
							}
						});
						// The hourglass covers the blocking restore call, and the cursor saved
						// here is put back when the call returns.
						this.normalCursor = getCursor();
						Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
						setCursor(hourglassCursor);
						// Restores using the backup's checksum and controller version, the user's
						// copy choices and the target's DID. An InitDBHandlerException from this
						// call is caught below and shown as missing description files.
						boolean restoreOK = this.backupParser.restore(this.backupParser.getBackupChecksum(),this.backupParser.getControllerVersion(),copyComponents.isCopyBasic(),copyComponents.isCopyIO(),false, deviceID);
						// Runs after every restore that returns, whether the result is true or
						// false.
						DefaultBackupFile.deleteDefaultBackupfile();
						setCursor(this.normalCursor);
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								// A false result from the restore is shown as a communication
								// error. On success the row changes to OK when the product model
								// initializes.
								if (restoreOK) {
									if (DnProductModelManager.instance().InitializeProductModel())
										StatusCopyDialog.this.tableModel.updateControllerDataStatus(StatusCopyDialog.this.indexForRestoreStarted,
												LanguageManager.instance().simpleTranslateJAVA("OK"));
								} else {
									StatusCopyDialog.this.tableModel.updateControllerDataStatus(StatusCopyDialog.this.indexForRestoreStarted,
											LanguageManager.instance().simpleTranslateJAVA("Failed (communication error)"));
								}
							}
						});
					} catch (InitDBHandlerException ex) {
						// The failure is shown the same way as other results, and the loop then
						// moves on to the next controller.
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								StatusCopyDialog.this.tableModel.updateControllerDataStatus(StatusCopyDialog.this.indexForRestoreStarted,
										LanguageManager.instance()
												.simpleTranslateJAVA("Failed (description files missing)"));
							}
						});
					}
				}
				// Checked only after a controller finishes, so a cancel pressed during a restore
				// lets that restore complete before the loop stops.
				if (this.actionCancelled)
					break;
			}
			// Reset to -1 so that later button presses go to exitDlg instead of cancelling.
			this.indexForRestoreStarted = -1;
			// Relabels the button Close, enables it, allows closing and opens a CopyInfoDialog
			// whose text depends on whether the run was cancelled and whether a main switch is
			// present. Only the two main-switch texts ask a question, and that answer is stored
			// for isUserResponse.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					StatusCopyDialog.this.cancelOrCloseBtn.setLabel(LanguageManager.instance().simpleTranslateJAVA(StatusCopyDialog.closeString));
					StatusCopyDialog.this.cancelOrCloseBtn.setEnabled(true);
					StatusCopyDialog.this.closeable = true;
					if (StatusCopyDialog.this.actionCancelled) {
						if (StatusCopyDialog.this.isMainSwitchPresent) {
							setCursor(normalCursor);
							CopyInfoDialog copyInfoDialog = new CopyInfoDialog(StatusCopyDialog.this.frame,LanguageManager.instance().simpleTranslateJAVA("Information"),LanguageManager.instance().simpleTranslateJAVA("Copy cancelled by user.")+ " " + LanguageManager.instance().simpleTranslateJAVA("Do you want the \"Main Switch\" to be turned \"ON\" ?"));
							StatusCopyDialog.this.isUserResopnse = copyInfoDialog.isUserResponse();
						}else {
							setCursor(normalCursor);
							new CopyInfoDialog(StatusCopyDialog.this.frame,LanguageManager.instance().simpleTranslateJAVA("Information"),LanguageManager.instance().simpleTranslateJAVA("Copy cancelled by user."));
						}
					} else if (StatusCopyDialog.this.isMainSwitchPresent) {
							setCursor(normalCursor);
							CopyInfoDialog copyInfoDialog = new CopyInfoDialog(StatusCopyDialog.this.frame,LanguageManager.instance().simpleTranslateJAVA("Information"),LanguageManager.instance().simpleTranslateJAVA("Copy completed.") + " " + LanguageManager.instance().simpleTranslateJAVA("Do you want the \"Main Switch\" to be turned \"ON\" ?"));
							StatusCopyDialog.this.isUserResopnse = copyInfoDialog.isUserResponse();
						}else{
							setCursor(normalCursor);
							new CopyInfoDialog(StatusCopyDialog.this.frame,LanguageManager.instance().simpleTranslateJAVA("Information"),LanguageManager.instance().simpleTranslateJAVA("Copy completed. No \"Main Switch \"found"));
						}
					}
				});
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
		}
		// Clears the row highlight left by the loop. This runs on the calling thread after the
		// last invokeAndWait has returned.
		this.table.clearSelection();
	}

	/**
	 * While the button is enabled, shows the normal cursor whenever the pointer is over it, so the
	 * hourglass doesn't suggest that Cancel is unavailable. The cursor in use on entry is restored
	 * on exit.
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
		public void mouseEntered(MouseEvent arg0) {
			if (StatusCopyDialog.this.cancelOrCloseBtn.isEnabled()) {
				this.dialogCursor = StatusCopyDialog.this.getCursor();
				StatusCopyDialog.this.setCursor(StatusCopyDialog.this.normalCursor);
			}
		}

		@Override
		public void mouseExited(MouseEvent arg0) {
			StatusCopyDialog.this.setCursor(this.dialogCursor);
		}

		private MouseOnCancelListener() {}
	}

	/**
	 * Reports whether a controller's configuration is locked. For the device currently connected,
	 * the product model answers directly. For any other DID, the device is identified over the
	 * network, its description database is loaded by product ID and software version, and its main
	 * switch's lock variable is read from the device. Each missing piece ends in
	 * InspectControllerException.
	 */
	private boolean controllerLocked(CompatibleControllerData controller) throws InspectControllerException {
		if (DnDid.getDidAsInt(DnDid.getCurrentDid()) == controller.getDid())
			return DnProductModelManager.instance().isControllerLocked();
		DnDeviceIdentification deviceIdentification = DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(controller.getDid());
		if (deviceIdentification == null)
			throw new InspectControllerException("No identification of remote device");
		// The database key is the product ID and the software version joined by the file
		// separator.
		String controllerVersion = deviceIdentification.getProductId() + File.separator
				+ deviceIdentification.getSWVersion();
		DatabaseHandler dbHandler = new DatabaseHandler();
		try {
			dbHandler.initDBHandler(controllerVersion);
		} catch (InitDBHandlerException ex) {
			throw new InspectControllerException(ex);
		}
		Component mainSwitchcomp;
		// Uses the first component of class C_MainSw, or else the first of class C_SM_MainSw.
		if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_MainSw").size() > 0) {
			mainSwitchcomp = (Component) dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_MainSw").get(0);
		} else if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_SM_MainSw").size() > 0) {
			mainSwitchcomp = (Component) dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_SM_MainSw").get(0);
		} else {
			throw new InspectControllerException("No mainswitch found in components file");
		}
		Variable configurationLocked = mainSwitchcomp.getVariable("bConfig_lock_SP");
		if (configurationLocked != null) {
			String refConfigurationLocked = ParseVariableRef.createAk2VariableRef(new DnDid(controller.getDid()),
					mainSwitchcomp.getCid(), configurationLocked.getVid(), 1);
			DnBomManager bom = DnBomManager.instance();
			DnDataObject confLocked;
			try {
				confLocked = bom.createAndAddToRefresh(refConfigurationLocked);
			} catch (CidVidParserException e) {
				throw new InspectControllerException(e);
			}
			// Refreshes the data object at once, before its raw value is read.
			bom.refresh_attr_now(confLocked);
			String lockedAsString = confLocked.getRawValue();
			// Any raw value other than "0" counts as locked, so "1" gives true and "0" gives
			// false.
			return !lockedAsString.equals("0")?true:false;
		}
		throw new InspectControllerException("No configuration lock found in mainswitch component");
	}

	/**
	 * Packs first so that getBounds returns the final size, then centres the dialog over the
	 * owner. A frame at x 100 that is 800 wide, with a dialog 400 wide, gives x = 100 + (800 -
	 * 400) / 2 = 300. Any exception while positioning is printed, and the dialog is shown anyway.
	 */
	public void setVisible(boolean showDlg) {
		pack();
		try {
			Rectangle bounds = this.frame.getBounds();
			Rectangle dlgbounds = getBounds();
			setLocation(bounds.x + (bounds.width - dlgbounds.width) / 2, bounds.y + (bounds.height - dlgbounds.height) / 2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.setVisible(showDlg);
	}

	/**
	 * Called by both the Close button and the close box, and does nothing while a restore runs.
	 */
	public void exitDlg() {
		if (this.closeable)
			dispose();
	}

	/**
	 * Releases the translator before the window itself.
	 */
	public void dispose() {
		this.translator.dispose();
		super.dispose();
	}
	
	/**
	 * Backs the Address, Name and Status columns, with their names translated once when the model
	 * is created. Rows are ControllerData objects kept in controller order.
	 */
	private class MyTableModel extends AbstractTableModel {
		private String[] columnNames = {
				LanguageManager.instance().simpleTranslateJAVA("Address"), 
				LanguageManager.instance().simpleTranslateJAVA("Name"),
				LanguageManager.instance().simpleTranslateJAVA("Status") };
		private Vector<ControllerData> data = new Vector<ControllerData>();

		public int getRowCount() {
			return this.data.size();
		}

		public int getColumnCount() {
			return this.columnNames.length;
		}

		public String getColumnName(int col) {
			return this.columnNames[col];
		}

		@SuppressWarnings("unchecked")
		public Class getColumnClass(int c) {
			switch (c) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			}
			return Object.class;
		}

		/**
		 * Column 0 gives the address, 1 the name and 2 the status, and any other index gives null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			ControllerData cd = this.data.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return cd.getAddress();
			case 1:
				return cd.getName();
			case 2:
				return cd.getStatus();
			}
			return null;
		}

		public void addControllerDataElement(ControllerData element) {
			this.data.addElement(element);
		}

		public ControllerData getControllerData(int rowIndex) {
			return this.data.get(rowIndex);
		}

		/**
		 * Sets the status on the stored object, stores it again at the same index, and fires both
		 * a column-2 cell update and a full data change. Callers reach it on the event thread,
		 * through startRestore's runnables and CancelListener.
		 */
		public void updateControllerDataStatus(int rowIndex, String status) {
			ControllerData cd = this.data.get(rowIndex);
			cd.setStatus(status);
			this.data.setElementAt(cd, rowIndex);
			fireTableCellUpdated(rowIndex, 2);
			fireTableDataChanged();
		}

		public void refresh() {
			fireTableDataChanged();
		}

		private MyTableModel() {}
	}

	/**
	 * During a run, a press cancels: it sets the flag, marks every row after the current one
	 * Cancelled and disables the button. With 4 controllers and row 1 running, rows 2 and 3 become
	 * Cancelled while row 1 finishes. When no run is active, a press closes the dialog.
	 */
	private class CancelListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (StatusCopyDialog.this.indexForRestoreStarted >= 0) {
				StatusCopyDialog.this.actionCancelled = true;
				for (int i = StatusCopyDialog.this.indexForRestoreStarted + 1; i < StatusCopyDialog.this.tableModel.getRowCount(); i++) {
					StatusCopyDialog.this.tableModel.updateControllerDataStatus(i,LanguageManager.instance().simpleTranslateJAVA("Cancelled"));
					StatusCopyDialog.this.table.setRowSelectionInterval(StatusCopyDialog.this.indexForRestoreStarted,StatusCopyDialog.this.indexForRestoreStarted);
					StatusCopyDialog.this.cancelOrCloseBtn.setEnabled(false);
				}
			} else {
				StatusCopyDialog.this.exitDlg();
			}
		}
	}
	
	/**
	 * Sends the close box through exitDlg, so closing is ignored while a restore runs.
	 */
	class StatusCopyDialogAdapter extends WindowAdapter {
		private StatusCopyDialog dlg = null;

		public StatusCopyDialogAdapter(StatusCopyDialog d) {
			this.dlg = d;
		}

		public void windowClosing(WindowEvent e) {
			this.dlg.exitDlg();
		}
	}

	public CopySiteDialog getCopySiteDialog() {
		return copySiteDialog;
	}

	public void setCopySiteDialog(CopySiteDialog copySiteDialog) {
		this.copySiteDialog = copySiteDialog;
	}

	/**
	 * Stays false unless a finished run found a main switch and the user's answer was true.
	 */
	public boolean isUserResponse() {
		return isUserResopnse;
	}

}
