/*
 * Lists controller backup files in a modal dialog and prints the ones the user selects. The
 * constructor fills the list model from the backup directory, but only when the active device is a
 * system manager at address 1 or PersistentData.isSM85x() holds, and then builds the list, the
 * select-all box and the Print and Close buttons. Print starts a worker thread that passes each
 * selected entry to one shared PrintUtilities, records each outcome in a PrintStatus, calls
 * fullPrint once and then posts a summary to the event thread. The closeable flag, shared by the
 * worker and exitDlg, makes close requests do nothing while printing runs.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.printsite;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ControllerData;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ControllerDataFileName;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.CreateControllerDataException;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.PrintUserCancelledException;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PrintFailureException;
import obronex.v2k.servicetool.util.PrintUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.ParserConfigurationException;

import veltaza.Translator;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class PrintSiteDialog extends Dialog {


	/**
	 * Owner window, used to center the dialog, to color the button pane and as the parent handed
	 * to PrintUtilities.
	 */
	private Frame frame = null;
	private Translator translator = new Translator();
	/**
	 * Set to false by the print worker for the length of a print run, so exitDlg ignores close
	 * requests until it is set back to true.
	 */
	private boolean closeable = true;
	/**
	 * Created at field initialisation so that initListofControllers can fill it in the constructor
	 * before buildDialog wraps it in the JList.
	 */
	private MyListModel controllerlistModel = new MyListModel();
	private JCheckBox selectAllCheckBox;
	private JList controllerList;
	private CustomButton startPrintSiteBtn;
	private CustomButton closeBtn;
	/**
	 * Cursor captured by the worker before it switches to the wait cursor, and restored when
	 * printing ends or is cancelled.
	 */
	private Cursor normalCursor;

	private static final String TITLE = "Print settings from last backup";
	private static final String PRINT_SETTING = "Print";
	private static final String CLOSE_STRING = "Close";
	private static final String SELECT_DEV_LBL = "Select devices to print:";
	private static final String SELECT_ALL_LBL = "Select all";
	/**
	 * Suffix tested by the nested BackupFilter class.
	 */
	private static final String BACKUP_FILE_EXT = ".bck";

	public PrintSiteDialog(Frame owner) {
		// The title is translated before it reaches the main constructor, and the dialog is always
		// modal here.
		this(owner, LanguageManager.instance().simpleTranslateJAVA(TITLE),true);
	}

	/**
	 * Create the dialog.
	 */
	public PrintSiteDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		// Routes the window's close button through exitDlg so it obeys the same closeable rule as
		// the Close button.
		WindowListener listener = new BackupSiteDialogAdapter(this);
		this.addWindowListener(listener);

		this.frame = owner;
		translator.setHost(this);
		translator.setTranslateTextComponents(true);
		setBackground(CustomColors.backgroundColor);
		setFont(owner.getFont());
		// Order matters: frame must be set before buildDialog reads its background, and the model
		// is filled first so the list appears with its entries.
		initListofControllers();
		buildDialog();
	}


	/**
	 * Add backup files to the list
	 * @param folder the folder containing the backup files
	 */
	private void addBackupFilesToPrintDialog(File folder) {
		// A path that is not a directory leaves the list empty.
		if (folder.isDirectory()) {
			FilenameFilter backupfileFilter = new ControllerDataFileName.BackupFilter();
			File[] controllerFiles = folder.listFiles(backupfileFilter);
			for (File controllerFile : controllerFiles) {
				try {
					// Each file whose name yields ControllerData is appended in the order
					// listFiles returns; a name that cannot be parsed throws and that file is
					// skipped.
					ControllerData data = ControllerDataFileName.createControllerData(controllerFile.getName(),controllerFile.getPath());
					controllerlistModel.addElement(data);
				} catch (CreateControllerDataException e) {
					// Skip file with invalid name
				}
			}
		}
	}

	/**
	 * Initialise the list of controllers to print.
	 */
	private void initListofControllers() {
		String sitesPath = DnFileManager.getBackupDirectoryPath();
		// check if we are connected to the Site Manager
		AK2Device activeDevice = ApplicationDeviceAccess.getActiveDevice();
		// In any other case the list stays empty, and since Print is enabled only by a selection,
		// nothing can be printed.
		if ((activeDevice.isSystemManager() && (activeDevice.getDeviceAddr().getValue() == 1)) 
				|| PersistentData.isSM85x()) {
			File directory = new File(sitesPath);
			addBackupFilesToPrintDialog(directory);
		}
	}

	protected void buildDialog() {

		Font labelFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
		JLabel selectDeviceLbl = new JLabel(LanguageManager.instance().simpleTranslateJAVA(SELECT_DEV_LBL));
		selectDeviceLbl.setFont(labelFont);

		// Create list of controllers
		controllerList = new JList(controllerlistModel);
		controllerList.setBackground(CustomColors.tableCellColor);
		controllerList.setSelectionBackground(CustomColors.selectedCellColor);

		// Lets the user pick any subset of devices; the selection listener turns the Print button
		// on or off.
		controllerList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		SelectControllerListener selectControllerListener = new SelectControllerListener();
		controllerList.addListSelectionListener(selectControllerListener);
		JScrollPane listScrollPane = new JScrollPane(controllerList);

		// Add check box for selecting all devices
		selectAllCheckBox = new JCheckBox(LanguageManager.instance().simpleTranslateJAVA(SELECT_ALL_LBL));
		selectAllCheckBox.setBackground(CustomColors.backgroundColor);
		selectAllCheckBox.setFont(labelFont);
		SelectAllListener selectAllListener = new SelectAllListener();
		selectAllCheckBox.addItemListener(selectAllListener);

		//Lay out the content pane.
		JPanel selectPanel = new JPanel();
		selectPanel.setBackground(CustomColors.backgroundColor);
		selectPanel.setLayout(new BoxLayout(selectPanel, BoxLayout.Y_AXIS));
		selectPanel.add(Box.createRigidArea(new Dimension(0,10)));
		selectPanel.add(selectDeviceLbl);
		selectPanel.add(Box.createRigidArea(new Dimension(0,5)));
		selectPanel.add(listScrollPane);
		selectPanel.add(selectAllCheckBox);
		selectPanel.add(Box.createRigidArea(new Dimension(0,5)));
		// BoxLayout on the Y axis lines children up by their alignmentX, so every child, rigid
		// areas included, is set to left alignment.
		for (Component c : selectPanel.getComponents()) {
			((JComponent) c).setAlignmentX(Component.LEFT_ALIGNMENT);
		}

		int width;
		try {
			Font defaultFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
					Font.PLAIN, 11);
			// The width is measured from both untranslated labels so the two buttons share one
			// width; if measuring throws, 70 is used.
			width = CustomStringUtilities
					.stringWidthInPixels(defaultFonts, new Object[] {PRINT_SETTING, CLOSE_STRING});
		} catch (Exception e) {
			width = 70;
		}
		startPrintSiteBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(PRINT_SETTING),width);
		PrintListener printListener = new PrintListener();
		// Stays disabled until SelectControllerListener sees at least one selected row.
		startPrintSiteBtn.setEnabled(false);
		startPrintSiteBtn.addActionListener(printListener);

		closeBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(CLOSE_STRING),width);
		CloseListener closeListener = new CloseListener();
		closeBtn.addActionListener(closeListener);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.LINE_AXIS));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(startPrintSiteBtn);
		buttonPane.add(Box.createHorizontalStrut(5));
		buttonPane.add(closeBtn);
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		buttonPane.setBackground(frame.getBackground());
		add(selectPanel,BorderLayout.PAGE_START);
		add(buttonPane,BorderLayout.PAGE_END);
		// Runs after every component has been added so the translator reaches all of their texts.
		translator.translate();

	}	

	public void setVisible(boolean showDlg) {
		// pack comes first so getBounds returns the final size. Example: a frame at x=100 and 800
		// wide with a dialog 300 wide gives x = 100 + (800 - 300) / 2 = 350.
		pack();
		// Set the location to be centered
		try {
			Rectangle bounds = frame.getBounds();
			Rectangle dlgbounds = getBounds();
			setLocation(bounds.x + (bounds.width - dlgbounds.width) / 2,
					bounds.y + (bounds.height - dlgbounds.height) / 2);
		} catch (Exception exception) {
			// On failure the error is only logged, and the dialog opens at its default position.
			Debug.print(0, exception.getMessage());
		}
		super.setVisible(showDlg);
	}

	/**
	 * Does nothing while a print run has closeable set to false.
	 */
	public void exitDlg() {
		if (closeable) {
			dispose();
		}
	}

	public void dispose() {
		// Releases the translator bound to this dialog before the window itself is disposed.
		translator.dispose();
		super.dispose();
	}

	/**
	 * Holds ControllerData objects but shows each row as "address  product/version  name"; the
	 * print worker uses getControllerDataAt to get the object behind a row.
	 */
	private class MyListModel extends AbstractListModel {
		Vector<ControllerData> data = new Vector<ControllerData>();

		@Override
		public int getSize() {
			return data.size();
		}

		@Override
		public Object getElementAt(int index) {
			ControllerData cData = data.get(index);
			return ((cData.getAddress() + "  " + cData.getProductIDandVersion()
					+ "  " + cData.getName()));
		}

		public ControllerData getControllerDataAt(int index) {
			return data.get(index);
		}

		public void removeAllElements() {
			data.removeAllElements();
			fireIntervalRemoved(this, 0, 0);
		}

		public void addElement(ControllerData cData) {
			data.addElement(cData);
			// Reports only the new last index, so after the third add the interval is 2 to 2.
			fireIntervalAdded(this, data.size() - 1, data.size() - 1);
		}
	}

	private class PrintListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			// Printing runs on its own thread so the event thread stays responsive; every Swing
			// change is posted back through invokeLater.
			Thread worker  =  new  Thread("Site Print Thread") {
				public void run()  {

					// The selected indices are read once, at the start of the run; later selection
					// changes do not affect this run.
					int[] controllersSelected = controllerList.getSelectedIndices();
					closeable = false;
					boolean allPrintsOK = true;
					// Read before the posted runnable sets the wait cursor, so it holds the cursor
					// to restore.
					normalCursor = PrintSiteDialog.this.getCursor(); // remember current cursor

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
							PrintSiteDialog.this.setCursor(hourglassCursor);
							closeBtn.setEnabled(false);
						}
					});

					Vector<PrintStatus> results = new Vector<PrintStatus>();
					// A single PrintUtilities collects all selected devices: init is called once
					// per device and fullPrint once at the end.
					PrintUtilities printoutdata = new PrintUtilities(frame);
					for (int controllerSelected : controllersSelected) {
						PrintStatus result = new PrintStatus();
						ControllerData cData = controllerlistModel.getControllerDataAt(controllerSelected);
						try {
							String path = cData.getPath();							

							// A return value of 1 still counts as success but attaches a note
							// about incomplete log data.
							int printstatus = printoutdata.init(path);
							//1 means some log information missing
							if(printstatus == 1){
								result.setErrorMsg(LanguageManager.instance().simpleTranslateJAVA("Log information for device is not complete"));
							}

							result.setSuccess(true);
						}
						catch (PrintFailureException ex) {
							result.setSuccess(false);
							result.setErrorMsg(LanguageManager.instance().simpleTranslateJAVA("Device could not be printed"));
						}
						catch (SAXParseException ex){
							result.setSuccess(false);
							result.setErrorMsg("Parse error: l. " + ex.getLineNumber() + ": " + ex.getMessage());
						}
						catch (SAXException ex){
							result.setSuccess(false);
							result.setErrorMsg(ex.getMessage());
						}
						catch(IOException ex)
						{	
							result.setSuccess(false);
							result.setErrorMsg(ex.getMessage());
						}
						catch (ParserConfigurationException ex){
							result.setSuccess(false);
							result.setErrorMsg(ex.getMessage());
						}
						catch(DnEnumerationException ex) {
							result.setSuccess(false);
							result.setErrorMsg(ex.getMessage());
						}					
						catch (CidVidParserException ex){
							result.setSuccess(false);
							result.setErrorMsg(ex.getMessage());
						} catch (Exception ex) { 
							// Catch all other exceptions
							result.setSuccess(false);
							result.setErrorMsg(ex.getMessage());
						}
						// Once any device fails, the overall result stays failed.
						allPrintsOK = allPrintsOK && result.isSuccess();
						result.setCd(cData);
						results.add(result);
					}

					try {
						// If the user cancels here, a PrintUserCancelledException skips the
						// summary and a cancellation message is shown instead.
						printoutdata.fullPrint();
						printoutdata = null;

						final String printStatusString;
						if (allPrintsOK) {
							printStatusString = LanguageManager.instance().simpleTranslateJAVA("Print of devices completed.");
						} else {
							printStatusString = LanguageManager.instance().simpleTranslateJAVA("Print of devices failed.");
						}

						// prepare string with the result
						String detailedPrintStatus = "";
						for (PrintStatus result : results) {
							// Example: a failed entry with address 3, name B and message M adds
							// the line "3, B, Failed  (M) ", using the translated status word.
							String controllerName = result.getCd().getAddress() + ", " + result.getCd().getName() + ",";
							String status = result.isSuccess() ? LanguageManager.instance().simpleTranslateJAVA(" OK ") : LanguageManager.instance().simpleTranslateJAVA(" Failed ");
							detailedPrintStatus += controllerName + status;
							// A null or empty message adds nothing, while the incomplete-log note
							// shows even on a successful line.
							if ((result.getErrorMsg() != null) && (!result.getErrorMsg().equals(""))) {
								detailedPrintStatus += " (" + result.getErrorMsg() + ") ";
							}
							detailedPrintStatus += "\n";
						}
						// Copied into final locals so the anonymous Runnable below can use them.
						final String finalPrintStatusString = printStatusString;
						final String finalDetailedPrintStatus = detailedPrintStatus;

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								PrintSiteDialog.this.setCursor(normalCursor); // restore cursor
								ErrorDialog.showMsg("Info", finalPrintStatusString, finalDetailedPrintStatus, true);
							}
						});
					} catch (final PrintUserCancelledException finalEx) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								PrintSiteDialog.this.setCursor(normalCursor); // restore cursor
								ErrorDialog.showMsg("Info", "Cancelled by user", finalEx.toString(), true);
							}
						});
					};

					// Runs after either branch. Clearing the selection also disables Print through
					// the selection listener, and Close is enabled again.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							controllerList.clearSelection();
							closeBtn.setEnabled(true);
							closeBtn.setBackground(CustomColors.comboColor);
						}
					});
					// Set on the worker thread right after the last runnable is posted, so close
					// requests work again from this point on.
					closeable = true;
				}
			};
			worker.start();
		}
	}

	private class CloseListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			exitDlg();
		}
	}


	private class SelectControllerListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e){
			// Print is enabled only while at least one row is selected.
			if (controllerList.getSelectedIndices().length != 0) {
				startPrintSiteBtn.setEnabled(true);
				startPrintSiteBtn.setBackground(CustomColors.comboColor);
			} else {
				startPrintSiteBtn.setEnabled(false);
			}
		}
	}

	private class SelectAllListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// Selects every row from 0 to size - 1 and disables the list so the user cannot
				// change that full selection while the box stays checked.
				controllerList.getSelectionModel()
				.setSelectionInterval(0, controllerList.getModel().getSize() - 1);
				controllerList.setEnabled(false);
			} else {
				// Unchecking the box drops the whole selection, which also disables Print, and
				// lets the user select rows by hand again.
				controllerList.clearSelection();
				controllerList.setEnabled(true);
			}

		}
	}

	/**
	 * Outcome for one device: it starts as success with an empty message, and the worker then sets
	 * the result, the message and the device.
	 */
	private class PrintStatus {
		private ControllerData cData = null;
		private String errorMsg = "";
		private boolean success = true;

		public PrintStatus(ControllerData cData, String errorMsg,boolean success) {
			super();
			this.cData = cData;
			this.errorMsg = errorMsg;
			this.success = success;
		}

		public PrintStatus() {
			super();
		}

		public ControllerData getCd() {
			return cData;
		}
		public void setCd(ControllerData cData) {
			this.cData = cData;
		}
		public String getErrorMsg() {
			return errorMsg;
		}
		public void setErrorMsg(String errorMsg) {
			this.errorMsg = errorMsg;
		}
		public boolean isSuccess() {
			return success;
		}
		public void setSuccess(boolean success) {
			this.success = success;
		}	
	}


	/**
	 * Holds the dialog it was created with and sends window closing to exitDlg.
	 */
	class BackupSiteDialogAdapter extends WindowAdapter {

		private  PrintSiteDialog dlg = null;

		public BackupSiteDialogAdapter(PrintSiteDialog dialog){
			this.dlg = dialog;
		}
		public void windowClosing(WindowEvent e) {
			dlg.exitDlg();
		}
	}

	/**
	 * Accepts names ending in BACKUP_FILE_EXT, wherever the directory is.
	 */
	class BackupFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.endsWith(BACKUP_FILE_EXT);
		}
	}

	/**
	 * @param normalCursor the normalCursor to set
	 */
	public void setNormalCursor(Cursor normalCursor) {
		// Replaces the cursor that the print worker restores when a run finishes.
		this.normalCursor = normalCursor;
	}
}
