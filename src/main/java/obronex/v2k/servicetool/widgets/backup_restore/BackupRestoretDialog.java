package obronex.v2k.servicetool.widgets.backup_restore;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.bom.backup.BackupCommunicationException;
import obronex.v2k.servicetool.bom.backup.BackupException;
import obronex.v2k.servicetool.bom.backup.BackupManager;
import obronex.v2k.servicetool.bom.backup.NetworkUnitiatedException;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.FileExplorerDialog;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;

import veltaza.Translator;

import pv.awt.PVImageButton;

/**
 * Modal dialog with Backup and Restore buttons for all settings of the current device. A backup
 * writes the device's settings to a .bck file through BackupManager; a restore writes the settings
 * of a chosen .bck file back to the device. Each press runs on a separate "Dialog thread", so the
 * AWT event thread stays free while the file dialogs and the wait indicator are shown. This is the
 * settings counterpart of BooleanBackupRestoretDialog.
 */
public class BackupRestoretDialog extends Dialog implements ActionListener {
	private static final String DEFAULT_FILE = "backup.bck";
	/**
	 * Written to the main switch and to the lock setting to unlock the controller.
	 */
	private static final String UNLOCK = "0";

	private Frame mFrame = null;
	private JLabel mHeaderLabel = null;
	private PVImageButton buttonBackup = null;
	private PVImageButton buttonRestore = null;
	private Translator mTranslator = new Translator();

	private Color mButtonColor = new Color(144, 190, 199); // Color for buttons

	/** False while a backup or restore runs; the window cannot be closed then. */
	private boolean mCloseble = true;

	public BackupRestoretDialog(Frame frame) {
		// Modal, so setVisible(true) blocks its caller until the dialog is hidden.
		super(frame, "", true);
		mFrame = frame;
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitDlg();
			}
		});
		mTranslator.setHost(this);
		mTranslator.setTranslateTextComponents(true);
		setBackground(frame.getBackground());
		setForeground(frame.getForeground());
		setFont(frame.getFont());
		build();
	}

	/**
	 * Build the header and the two buttons
	 */
	private void build() {
		try {
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
			Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
			c.anchor = GridBagConstraints.NORTH;
			setLayout(gridbag);

			mHeaderLabel = new JLabel("Device Backup:");
			mHeaderLabel.setFont(boldFont);
			c.gridx = 0;
			c.gridy = 0;
			gridbag.setConstraints(mHeaderLabel, c);
			add(mHeaderLabel);

			buttonBackup = createButton("Backup");
			c.insets = new Insets(0, 0, 10, 0);
			c.gridy = 1;
			gridbag.setConstraints(buttonBackup, c);
			add(buttonBackup);

			buttonRestore = createButton("Restore");
			c.gridy = 2;
			gridbag.setConstraints(buttonRestore, c);
			add(buttonRestore);

			// An offline backup file is not a device to back up or restore.
			if (Application.instance().OfflineEnabled) {
				buttonBackup.setEnabled(false);
				buttonRestore.setEnabled(false);
			}
			mTranslator.translate();
		} catch (Error e) {
			// Any Error while building is reported, and the dialog keeps whatever was built up to
			// that point.
			ErrorHandler.report(ErrorHandler.INFO, "Translation failed", e);
		} catch (IllegalArgumentException e) {
			ErrorHandler.report(ErrorHandler.INFO, "Buttonclass not found", e);
		}
	}

	private PVImageButton createButton(String command) {
		PVImageButton button = new PVImageButton(LanguageManager.instance().simpleTranslateJAVA(command));
		button.setText(LanguageManager.instance().simpleTranslate(command));
		button.setSize(80, 30);
		// The action command is the untranslated word, so actionPerformed matches it whatever text
		// is shown.
		button.setActionCommand(command);
		button.addActionListener(this);
		button.setBackground(mButtonColor);
		button.setText3D(0, 0);
		return button;
	}

	/**
	 * Show the dialog centred on its owner, or hide it
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			// pack first, so that getBounds gives the real size used for centring.
			pack();
			Rectangle parent = mFrame.getBounds();
			Rectangle rect = getBounds();
			// For example, an owner at x 100 and 800 wide with a dialog 200 wide gives x = 100 +
			// 600 / 2 = 400.
			setLocation(parent.x + (parent.width - rect.width) / 2, parent.y + (parent.height - rect.height) / 2);
		}
		super.setVisible(visible);
	}

	public void actionPerformed(ActionEvent e) {
		final String actioncmd = e.getActionCommand();
		if ("Backup".equals(actioncmd) || "Restore".equals(actioncmd)) {
			// Created here on the event thread and destroyed in the finally block of handleRequest
			// on the worker thread.
			WaitIndicator.Create();
			Thread thread = new Thread(new Runnable() {
				public void run() {
					handleRequest("Backup".equals(actioncmd));
				}
			});
			thread.setName("Dialog thread");
			thread.start();
		}
	}

	/**
	 * Exit the dialog unless a backup or restore is running
	 */
	public void exitDlg() {
		if (mCloseble) {
			setVisible(false);
			dispose();
		}
	}

	public void dispose() {
		mTranslator.dispose();
		super.dispose();
	}

	/**
	 * Runs a backup or a restore on the dialog thread; the buttons are disabled and the dialog
	 * cannot be closed until it is over, whether it succeeded, failed or was cancelled.
	 */
	private void handleRequest(boolean backup) {
		// The buttons stay disabled until the run is over, so further presses cannot start another
		// run.
		buttonBackup.setEnabled(false);
		buttonRestore.setEnabled(false);
		mCloseble = false;
		try {
			if (backup) {
				backup();
			} else if (unlockForRestore()) {
				restore();
			}
		} finally {
			buttonBackup.setEnabled(true);
			buttonRestore.setEnabled(true);
			mCloseble = true;
			WaitIndicator.Destroy();
		}
		// This runs after the finally block, so only when the request returns normally. It runs
		// for every restore request, including one cancelled in the file dialog or refused at
		// unlock.
		if (!backup) {
			// The restored values replace what the open windows show.
			String winName = GUIWindowHandler.instance().getCurrentWindowName();
			GUIWindowHandler.instance().removeAllWindow(winName);
		}
	}

	/**
	 * Asks for a .bck file name and points BackupManager at it; false when the user cancelled.
	 */
	private boolean chooseFile(String title, int mode) {
		// The file dialog starts in the current device's directory and proposes DEFAULT_FILE.
		String path = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
		FileExplorerDialog explorerDialog = new FileExplorerDialog(mFrame, LanguageManager.instance().simpleTranslateJAVA(title), mode, path, DEFAULT_FILE, "bck");
		explorerDialog.setVisible(true);
		path = explorerDialog.getDirectory();
		String name = explorerDialog.getFile();
		// A null directory or file name means the user cancelled.
		if (path == null || name == null) {
			return false;
		}
		Application.instance().setEnabledAutoDisconnectTimer(true); // Reset auto disconnect timer
		BackupManager.instance().setBackupPath(path, name);
		return true;
	}

	private void backup() {
		if (!chooseFile("Backup", FileDialog.SAVE)) {
			return;
		}
		try {
			// Only a true result is reported here; a false one shows no message from this method.
			if (BackupManager.instance().backup(true, DnDid.getDidAsInt(DnDid.getCurrentDid()))) {
				ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Backup OK"), LanguageManager.instance().simpleTranslateJAVA("Exported to:") + "\n"
						+ BackupManager.instance().getBackupFileName());
			}
		} catch (BackupCommunicationException e) {
			ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance().simpleTranslateJAVA("Could not perform backup"), e);
		} catch (BackupException e) {
			ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance().simpleTranslateJAVA("Could not perform backup"), e);
		} catch (InitDBHandlerException e) {
			ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance().simpleTranslateJAVA("Could not perform backup"), e);
		} catch (NetworkUnitiatedException e) {
			ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance().simpleTranslateJAVA("Could not perform backup"), e);
		}
	}

	/**
	 * Restores all settings (application settings and I/O) of the chosen file; BackupManager
	 * reports any failure itself.
	 */
	private void restore() {
		if (!chooseFile("Restore", FileDialog.LOAD)) {
			return;
		}
		if (BackupManager.instance().restore(true, true)) {
			ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Restore OK"), LanguageManager.instance().simpleTranslateJAVA("Restore all settings from a file:") + "\n"
					+ BackupManager.instance().getBackupFileName());
			// The product model is rebuilt from the restored values.
			DnProductModelManager.instance().InitializeProductModel();
		}
	}

	/**
	 * A locked controller refuses settings. The user may unlock it, which writes UNLOCK to the
	 * main switch (when its address is known) and to the lock setting; that stops the control.
	 *
	 * @return true when the restore may go on
	 */
	private boolean unlockForRestore() {
		if (!DnProductModelManager.instance().isControllerLocked()) {
			return true;
		}
		try {
			if (!ErrorHandler.reportUnlockDialog(ErrorHandler.Show_unlock_option, LanguageManager.instance().simpleTranslateJAVA(
					"The Controller is locked. Do you want to unlock the controller? Please be aware that Main Switch will be set to off and the control will be stopped."), "", true)) {
				return false;
			}
			String[] addresses = { GUIPreParser.instance().getMainSwitchAddress(), GUIPreParser.instance().getLockAddress() };
			// Nothing is written unless the lock address is known. When the main switch address is
			// also known, it is written first.
			if (addresses[1] != null) {
				for (String address : addresses) {
					if (address != null) {
						DnDataObject dnObject = DnBomManager.instance().createAndAddToRefresh(address);
						dnObject.setRawValue(UNLOCK);
						dnObject.setValue(UNLOCK, 0);
					}
				}
			}
			return true;
		} catch (Exception e) {
			ErrorHandler.report(ErrorHandler.ERROR, "Unable to unlock the Controller.", "Exception occured while unlocking the controller");
			return false;
		}
	}
}
