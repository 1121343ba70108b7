/*
 * A modal AWT dialog with Backup and Restore buttons for the current device's boolean settings.
 * Each press starts a worker thread (DnDialogThread) that shows a file chooser, passes the chosen
 * location to BoolBackupManager and reports the outcome. While a job runs, both buttons are
 * disabled and mCloseble is cleared, so the window-closing adapter's call to exitDlg does nothing.
 * Before choosing a file, Restore checks whether the controller is locked; if the user agrees, it
 * writes "0" to the main switch and lock addresses. actionPerformed sets the start flags on the
 * event thread, and the worker reads and clears them.
 */
package obronex.v2k.servicetool.widgets.backup_restore;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.PrintUserCancelledException;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.bom.boolbackup.BoolBackupManager;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ExplorerDialog;
import obronex.v2k.servicetool.util.FileExplorerDialog;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PrintFailureException;
import obronex.v2k.servicetool.util.PrintUtilities;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.xml.parsers.ParserConfigurationException;

import veltaza.Translator;

import org.xml.sax.SAXException;

import pv.awt.PVImageButton;

public class BooleanBackupRestoretDialog extends Dialog implements ActionListener {
	private Frame mFrame = null;
	private JLabel mHeaderLabel = null;
	private JLabel mHeaderLabel1 = null;
	private JLabel mHeaderLabel2 = null;
	private JLabel mHeaderLabel3 = null;
	private PVImageButton buttonRestore = null;
	private PVImageButton buttonBackup = null, buttonPrint = null;
	private ImagePanel imagePanel;
	/**
	 * Percentage drawn by ImagePanel; values outside 0..100 are stored as given and clamped only
	 * when painted.
	 */
	private int mProgressBarVal = 55;
	/**
	 * Area repainted by setProgress; build derives it from mHeight and mWidth, so with 295 and 240
	 * it becomes x 5, y 250, width 213, height 15.
	 */
	private Rectangle mProgressRect = new Rectangle();
	/**
	 * Used only for progress-bar geometry; the dialog itself is sized by pack in setVisible.
	 */
	private int mHeight = 295;
	private int mWidth = 240;
	private Translator mTranslator = new Translator();

	private Color mButtonColor = new Color(144, 190, 199); // Color for buttons
	private Color mBackgroundColor = new Color(218, 245, 254);// Color for background for the initial/splash screen

	/**
	 * Held only while printSettings queries it, then reset to null.
	 */
	private ExplorerDialog mExplorerDialog = null;

	/**
	 * Set in actionPerformed before the worker starts; HandleRequest reads each one and clears it
	 * when that job ends.
	 */
	private boolean mStartBackup = false, mStartRestore = false;
	/**
	 * False while a worker job runs; exitDlg ignores close requests until it is true again.
	 */
	private boolean mCloseble = true;
	/**
	 * Written as both the raw and the converted value to the main switch and lock addresses during
	 * restore.
	 */
	private static final String UNLOCK = "0";
	/**
	 * Constructor with one parameter
	 * 
	 * @param frame
	 */
	public BooleanBackupRestoretDialog(Frame frame) {
		// Delegates with an empty title and modal set to true.
		this(frame, "", true, true);
	}

	public BooleanBackupRestoretDialog(Frame frame, boolean init) {
		this(frame, "", true, init);
	}

	/**
	 * Constructor, include font and foreground and background colors
	 * 
	 * @param frame
	 * @param title
	 * @param modal
	 */
	public BooleanBackupRestoretDialog(Frame frame, String title, boolean modal, boolean init) {
		// The title is translated before it reaches Dialog.
		super(frame, LanguageManager.instance().simpleTranslate(title), modal);
		// Routes the window close button to exitDlg, so closing respects mCloseble.
		WindowListener listener = new BooleanBackupRestoreDialogAdapter(this);
		addWindowListener(listener);
		mFrame = frame;
		// The translator works on this dialog's text components; the translate call at the end of
		// build covers everything added there.
		mTranslator.setHost(this);
		mTranslator.setTranslateTextComponents(true);
		// Colours and font are copied from the parent, so frame must not be null.
		this.setBackground(frame.getBackground());
		this.setForeground(frame.getForeground());
		this.setFont(frame.getFont());
		build();
	}

	/**
	 * Build the GUI of the main screen
	 */
	public void build() {
		try {
			// Computed first so the progress area is known before any painting.
			mProgressRect.setBounds(5, mHeight - 45, mWidth - 27, 15);
			// Now the main screen
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
			Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

			c.anchor = GridBagConstraints.NORTH;
			gridbag.setConstraints(mFrame, c);

			this.setLayout(gridbag);
			// header text

			mHeaderLabel = new JLabel("Device Backup:");
			// Labels and buttons share one GridBagConstraints; setConstraints takes a copy at each
			// call, so later changes to c do not alter earlier components.
			mHeaderLabel.setFont(boldFont);
			c.gridx = 0;
			c.gridy = 0;
			gridbag.setConstraints(mHeaderLabel, c);
			// Added at indices 0, 1 and 2 with gridy 0, 1 and 2, stacking label, Backup and
			// Restore vertically.
			this.add(mHeaderLabel, 0);

			// add backup button
			buttonBackup = new PVImageButton(LanguageManager.instance().simpleTranslateJAVA("Backup"));
			buttonBackup.setText(LanguageManager.instance().simpleTranslate("Backup"));
			buttonBackup.setVisible(true);
			buttonBackup.setSize(90, 40);
			// The visible text is translated, but the action command stays the untranslated word
			// that actionPerformed compares against.
			buttonBackup.setActionCommand("Backup");
			buttonBackup.addActionListener(this);
			buttonBackup.setBackground(mButtonColor);
			buttonBackup.setText3D(0, 0);
			// These insets remain in c, so the Restore button also gets the 10-pixel bottom gap.
			c.insets = new Insets(0, 0, 10, 0);
			c.gridx = 0;
			c.gridy = 1;
			gridbag.setConstraints(buttonBackup, c);
			this.add(buttonBackup, 1);

			// add restore button
			buttonRestore = new PVImageButton(LanguageManager.instance().simpleTranslateJAVA("Restore"));
			buttonRestore.setText(LanguageManager.instance().simpleTranslate("Restore"));
			buttonRestore.setVisible(true);
			buttonRestore.setSize(90, 40);
			buttonRestore.setActionCommand("Restore");
			buttonRestore.addActionListener(this);
			buttonRestore.setBackground(mButtonColor);
			buttonRestore.setText3D(0, 0);
			c.gridx = 0;
			c.gridy = 2;
			gridbag.setConstraints(buttonRestore, c);
			this.add(buttonRestore, 2);
			// disable button when application is offline
			if (Application.instance().OfflineEnabled) {
				buttonBackup.setEnabled(false);
				buttonRestore.setEnabled(false);
			}
			// Runs after all components are added so that their texts are translated too.
			mTranslator.translate();

		} catch (Error e) {
			// An Error thrown anywhere in building is reported at INFO level rather than
			// propagated.
			ErrorHandler.report(ErrorHandler.INFO, "Translation failed", e);
		} catch (IllegalArgumentException e) {
			ErrorHandler.report(ErrorHandler.INFO, "Buttonclass not found", e);
		}
	}

	// Inner class to paint image for INIT Screen
	class ImagePanel extends Panel {
		/**
		 * Splash image with a progress bar painted over it.
		 */
		Image image;
		FontMetrics metrics;
		boolean imageReady = false;
		/**
		 * Class constructor
		 */
		public ImagePanel() {
			image = ImageManager.instance().getSplashScreen(this);
			this.setBackground(mBackgroundColor);
		}

		public void paint(Graphics g) {
			// Delegates to update, which draws the image and bar directly without clearing first.
			update(g);
		}

		public void update(Graphics g) {
			g.drawImage(image, 0, 0, this);
			ProgressBarPanel(g, mProgressBarVal);
		}

		/**
		 * Draws the outline at mProgressRect, the "0" and "100" labels, and a fill proportional to
		 * the progress. With the defaults, y is 240 and width is 233, so the labels sit at (5,
		 * 247) and (208, 247) and the fill starts at (5, 250).
		 */
		private void ProgressBarPanel(Graphics g, int ProgressValue) {
			int x = 0;
			int y = mHeight - 55;
			int width = mWidth - 7;
			int progress = ProgressValue;

			float recWidth = 0;
			g.drawRect(mProgressRect.x, mProgressRect.y, mProgressRect.width, mProgressRect.height);
			g.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 12));
			g.drawString("0", x + 5, y + 7);
			g.drawString("100", x - 5 + width - 20, y + 7);
			// Clamps only the local copy; for example, 150 becomes 100 and 100 fills the full 223
			// pixels.
			if (ProgressValue < 0) {
				progress = 0;
			}
			if (ProgressValue > 100) {
				progress = 100;
			}

			// Scales 223 usable pixels by the percentage; 55 gives 223 / 100 * 55 = 122.65,
			// truncated to 122.
			recWidth = (width - 10) / 100F * progress;
			g.fillRect(x + 5, y + 10, (int) (recWidth), 15);

		}
	}

	/**
	 * Update the progress bar value and repaint the progress area.
	 * 
	 * @param count
	 *            New progress value.
	 * @param increment
	 *            Not used.
	 */
	public void setProgress(int count, boolean increment) {
		mProgressBarVal = count;

		// Repaints only the bar rectangle, and only when a panel exists.
		if (imagePanel != null) {
			imagePanel.repaint(mProgressRect.x, mProgressRect.y, mProgressRect.width, mProgressRect.height);
		}
	}

	/**
	 * Show or hide the dialog
	 */
	public void setVisible(boolean visible) {

		// When about to show, remember to resize to the minimum size
		if (visible) {
			// pack sizes the dialog to its components' preferred sizes before it is centred.
			pack(); // layout components
			try {
				if (null != mFrame) {
					Rectangle parent = mFrame.getBounds();
					Rectangle rect = getBounds();
					// Centres on the parent; for example, a parent at (100,100) sized 800x600 and
					// a dialog sized 200x150 give (400, 325). Any exception leaves the dialog at
					// its packed position.
					setLocation(parent.x + (parent.width - rect.width) / 2, parent.y + (parent.height - rect.height) / 2);
				}
			} catch (Exception ex) {
			}
		}

		// Applied on both show and hide, after pack has run.
		buttonBackup.setSize(80, 30);
		buttonRestore.setSize(80, 30);
		super.setVisible(visible);

	}

	/**
	 * When button press
	 */
	public void actionPerformed(ActionEvent e) {
		// Commands are compared exactly, so they must match the strings set in build.
		String actioncmd = e.getActionCommand();

		if (actioncmd != null && actioncmd.equals("Backup")) {
			// The Backup path opens an indicator that stays up until the Destroy at the end of the
			// worker's backup block. The flag is set before the thread starts, so run sees it.
			WaitIndicator.Create();
			WaitIndicator.Destroy();
			WaitIndicator.Create();
			DnDialogThread mThread = new DnDialogThread();
			mStartBackup = true;
			mThread.startDialogThread();
		}

		if (actioncmd != null && actioncmd.equals("Restore")) {
			WaitIndicator.Create();
			// Each press builds a new thread object, because a Java Thread can be started only
			// once.
			DnDialogThread mThread = new DnDialogThread();
			mStartRestore = true;
			mThread.startDialogThread();
		}

		if (actioncmd != null && actioncmd.equals("print")) {
			// Send the setting to printer
			printSettings();
		}
	}

	/**
	 * Exit the dialog, delete any locally added helper objects
	 */
	public void exitDlg() {
		// While a worker job runs, close requests are ignored.
		if (mCloseble) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Dispose the dialog and any helper objects
	 */
	public void dispose() {
		// The translator is released before the Dialog's own resources.
		mTranslator.dispose();
		super.dispose();
	}

	/**
	 * print out the settings
	 */
	private void printSettings() {
		// The explorer offers ".bck" files in the current device's directory, with "backup.bck" as
		// the default name.
		mExplorerDialog = new ExplorerDialog(mFrame, "Print out", ".bck", DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification()), "backup.bck", false);
		String path = mExplorerDialog.getpath(true);
		String name = mExplorerDialog.getname(false);
		mExplorerDialog = null;
		// A null path or name is treated as a cancel and returns without a message.
		if (path == null || name == null) {
			return;
		}

		try {
			PrintUtilities printoutdata = new PrintUtilities(mFrame);
			int parseinit = printoutdata.init(path + File.separator + name);
			// A result of 1 only adds a warning; printing still proceeds for any result.
			if (parseinit == 1) {
				ErrorHandler.report(ErrorHandler.WARNING, "Log information might not be fulfilling", "");
			}
			printoutdata.fullPrint();

		} catch (PrintFailureException ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "The selected controller could not be printed", "");
		} catch (PrintUserCancelledException ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "The printout was cancelled by the user", ex);
		} catch (SAXException ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "SAX parser exception", ex);
		} catch (IOException ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "IO exception", ex);
		} catch (ParserConfigurationException ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "Parser configuration exception exception", ex);
		} catch (DnEnumerationException ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "Enumeration exception", ex);
		} catch (CidVidParserException ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "CID VID Parser exception", ex);
		} catch (Exception ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "The selected controller could not be printed", ex);
		}
	}

	/**
	 * BooleanBackupRestoreDialogAdapter is defined for window events
	 */
	class BooleanBackupRestoreDialogAdapter extends WindowAdapter {
		/**
		 * Reference to the dialog to close
		 */
		private BooleanBackupRestoretDialog mDlg = null;

		/**
		 * Constructor
		 * 
		 * @param dlg
		 */
		public BooleanBackupRestoreDialogAdapter(BooleanBackupRestoretDialog dlg) {
			// Keeps the dialog so that windowClosing can call its exitDlg.
			mDlg = dlg;
		}

		/**
		 * 
		 * @param e
		 *            WindowEvent
		 */
		public void windowClosing(WindowEvent e) {
			mDlg.exitDlg();
		}
	}

	/**
	 * Thread object for showing explorer dialog.
	 */
	public class DnDialogThread extends Thread implements Runnable {
		/**
		 * Work runs on this inner Thread, built with this object as its Runnable;
		 * startDialogThread starts the inner thread, whose run calls HandleRequest.
		 */
		private Thread thred = null;

		public DnDialogThread() {
			thred = new Thread(this);
			thred.setName("Dialog thread");
		}

		public void startDialogThread() {
			if (thred != null) {
				thred.start();
			}
		}

		/**
		 * Checks the backup flag and then the restore flag; a single call handles whichever was
		 * set.
		 */
		public void HandleRequest() {
			if (mStartBackup) {

				buttonBackup.setEnabled(false);
				buttonRestore.setEnabled(false);
				// Blocks closing until the flags are reset at the end of the block.
				mCloseble = false;
				String path = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
				// Opens a save chooser in the device directory with "boolbackup.bck" as the
				// default, and reads the result after setVisible returns.
				FileExplorerDialog explorerDialog = new FileExplorerDialog(mFrame, LanguageManager.instance().simpleTranslateJAVA("BoolBackup"), FileDialog.SAVE, path, "boolbackup.bck", "bck");
				explorerDialog.setVisible(true);
				path = explorerDialog.getDirectory();
				String name = explorerDialog.getFile();

				// A cancelled chooser skips straight to the reset below.
				if (path != null && name != null) {
					mExplorerDialog = null;
					Application.instance().setEnabledAutoDisconnectTimer(true); // Reset auto disconnect timer
					BoolBackupManager.instance().setBackupPath(path, name);
					WaitIndicator.Create();
					WaitIndicator.Destroy();
					WaitIndicator.Create();
					// Success is reported with the file name; a false return from backup shows no
					// message here.
					if (path != null && BoolBackupManager.instance().backup()) {
						ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("BoolBackup OK"), LanguageManager.instance().simpleTranslateJAVA("Exported to:") + "\n"
								+ BoolBackupManager.instance().getBackupFileName());
					}
					// Closes the indicator opened just above for the backup call. The Destroy
					// after the block closes the one from actionPerformed, and it also runs on
					// cancel.
					WaitIndicator.Destroy();
				}

				// Reset runs whether the backup succeeded, failed or was cancelled.
				mStartBackup = false;
				buttonBackup.setEnabled(true);
				buttonRestore.setEnabled(true);
				mCloseble = true;
				WaitIndicator.Destroy();
			}
			if (mStartRestore) {

				buttonBackup.setEnabled(false);
				buttonRestore.setEnabled(false);
				mCloseble = false;
				DnDataObject dnObject = null;
				// Only a locked controller needs the unlock prompt; otherwise the file chooser
				// opens directly.
				if (DnProductModelManager.instance().isControllerLocked()) {
					try{
						boolean ret = ErrorHandler.reportUnlockDialog(ErrorHandler.Show_unlock_option, LanguageManager.instance().simpleTranslateJAVA(
						"The Controller is locked. Do you want to unlock the controller? Please be aware that Main Switch will be set to off and the control will be stopped."), "", true);
						// If the user declines, no values are written and no file chooser appears.
						if(ret){
					String mainSwitchAddress = GUIPreParser.instance().getMainSwitchAddress();
					String settingAddress = GUIPreParser.instance().getLockAddress();
					// With both addresses, the main switch is written first and then the lock.
					// With only the lock address, just the lock is written. With neither, nothing
					// is written, but the chooser still opens.
					if(mainSwitchAddress != null && settingAddress != null){
						GUIWindowHandler.instance().getCurrentWindow();
						dnObject = DnBomManager.instance().createAndAddToRefresh(mainSwitchAddress);
						// Raw and converted values are both set to "0".
						dnObject.setRawValue(UNLOCK);
						dnObject.setValue(UNLOCK, 0);
						
						dnObject = DnBomManager.instance().createAndAddToRefresh(settingAddress);
						dnObject.setRawValue(UNLOCK);
						dnObject.setValue(UNLOCK, 0);
					}else if(settingAddress!= null){
						dnObject = DnBomManager.instance().createAndAddToRefresh(settingAddress);
						dnObject.setRawValue(UNLOCK);
						dnObject.setValue(UNLOCK, 0);
					}							
					showFileDialog();
						}
					}catch (Exception e){
						ErrorHandler.report(ErrorHandler.ERROR, "Unable to unlock the Controller.", "Exception occured while unlocking the controller");
					}
				}else{			
				showFileDialog();
				}
				// These resets, and the window removal below, run after every restore request,
				// including a declined unlock or a cancelled chooser.
				mStartRestore = false;
				buttonBackup.setEnabled(true);
				buttonRestore.setEnabled(true);
				mCloseble = true;
				WaitIndicator.Destroy();
				String winName = GUIWindowHandler.instance().getCurrentWindowName();
				GUIWindowHandler.instance().removeAllWindow(winName);
			}
		}

		public void run() {
			HandleRequest();
		}
		/**
		 * Asks for a backup file and, if one is chosen and the restore succeeds, reports it and
		 * re-initializes the product model.
		 */
		public void showFileDialog() {
			String path = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
			// Opens a load chooser in the device directory with "boolbackup.bck" as the default.
			FileExplorerDialog explorerDialog = new FileExplorerDialog(mFrame, LanguageManager.instance().simpleTranslateJAVA("BoolRestore"), FileDialog.LOAD, path, "boolbackup.bck", "bck");
			explorerDialog.setVisible(true);

			path = explorerDialog.getDirectory();
			String name = explorerDialog.getFile();

			mExplorerDialog = null;
			Application.instance().setEnabledAutoDisconnectTimer(true); 
			// The path is passed on even when the chooser was cancelled; only the restore call
			// below is guarded against null.
			BoolBackupManager.instance().setBackupPath(path, name);
			WaitIndicator.Create();
			// Short-circuit evaluation means restore runs only when both name and path are
			// non-null.
			if (name != null && path != null && BoolBackupManager.instance().restore()) {
				ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("BoolRestore OK"), LanguageManager.instance().simpleTranslateJAVA("Restore all settings from a file:") + "\n"
						+ BoolBackupManager.instance().getBackupFileName());
				// The product model is re-initialized only after a successful restore.
				DnProductModelManager.instance().InitializeProductModel();
			}
			WaitIndicator.Destroy();
		}

	}
}
