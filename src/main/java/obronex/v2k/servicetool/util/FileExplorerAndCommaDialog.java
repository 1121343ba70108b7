/*
 * Asks for a decimal separator with two radio buttons, comma preselected, plus a Save and a Cancel
 * button. Save opens a FileExplorerDialog in save mode for csv files, copies its chosen file and
 * directory into mFilename and mFilepath, and closes this dialog. Cancel or the window cross close
 * it with mFilepath null. Callers show the dialog through getpath or getname, which return once it
 * closes, and then read getDecimalSeparator.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.applicationlayer.customcontrols.VerticalFlowLayout;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import veltaza.Translator;

public class FileExplorerAndCommaDialog extends Dialog implements ActionListener {
	private Frame mFrame = null;
	private Translator mTranslator = new Translator();
	private Color mButtonColor = new Color(0x90BEC7);
	Image mImages[];
	/**
	 * Written only by the radio button listeners and by build, which starts it at ','.
	 */
	private char decimalSeparator;

	public ObronexButton m_ok = null;
	public ObronexButton m_cancel = null;

	// Default path
	private String mDefaultpath;

	private String mDefaultfile = null;

	private String mDevicefilepath;

	// Result filepath
	private String mFilepath;

	private String mFilename = null;

	private String mFilefilter;

	private String mFileseparator = File.separator;

	private boolean mDosformat;

	private String filedata = "Fileformat must be";

	/**
	 * Always modal.
	 */
	public FileExplorerAndCommaDialog(Frame imparent, String impimpath, String imppathext, String m_defaultpath, String m_defaultfile, boolean impdosformat) {
		this(imparent, impimpath, imppathext, m_defaultpath, m_defaultfile, true, true, impdosformat);
	}

	public FileExplorerAndCommaDialog(Frame imparent, String impimpath, String imppathext, String defaultpath, String defaultfile, boolean ispath, boolean dosformat) {
		this(imparent, impimpath, imppathext, defaultpath, defaultfile, true, ispath, dosformat);
	}

	public FileExplorerAndCommaDialog(Frame imparent, String impimpath, String imppathext, String defaultpath, String defaultfile, boolean modal, boolean ispath, boolean dosformat) {

		super(imparent, LanguageManager.instance().simpleTranslate(impimpath), modal);

		// Listener
		WindowListener l = new ExplorerDialogAdapter(this);
		addWindowListener(l);

		// Drops one trailing separator so the stored default folder ends without one.
		if (defaultpath != null && defaultpath.endsWith(mFileseparator))
			defaultpath = defaultpath.substring(0, (defaultpath.length() - 1));

		mDosformat = dosformat;

		if (defaultpath != null)
			mDefaultpath = defaultpath;
		else
			mDefaultpath = "";

		if (defaultfile != null)
			mDefaultfile = defaultfile;
		else
			mDefaultfile = "";

		if (imppathext != null)
			mFilefilter = imppathext;
		else
			mFilefilter = "";

		mFrame = imparent;
		mTranslator.setHost(this);
		mTranslator.setTranslateTextComponents(true);

		// The parent's colours and font are read here, so imparent must not be null.
		setBackground(imparent.getBackground());
		setForeground(imparent.getForeground());
		setFont(imparent.getFont());
		build();
	}

	/**
	 * Get filepath name
	 * 
	 * @param boolean
	 *            impvisible
	 * @return String filepath
	 */
	public String getpath(boolean impvisible) {
		// Blocks while the modal dialog is open and returns the folder set by Save, or null after
		// Cancel or closing.
		setVisible(impvisible);

		return mFilepath;
	}

	/**
	 * Get filename
	 * 
	 * @param boolean
	 *            impvisible
	 * @return String file
	 */
	public String getname(boolean impvisible) {

		// Null after Cancel or closing, or when the save dialog returned no name.
		setVisible(impvisible);

		return mFilename;
	}

	private void build() {

		LanguageManager lmanager = LanguageManager.instance();
		Font tableHeaderFont = new Font(lmanager.getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);

		setLayout(new VerticalFlowLayout());

		Panel separatorPanel = new Panel(new FlowLayout());
		JRadioButton commaButton = new JRadioButton(lmanager.simpleTranslateJAVA("Comma"));
		commaButton.setOpaque(false);
		

		// Each button overwrites the separator as soon as it is clicked, so the last click wins.
		commaButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				decimalSeparator = ',';
			}
		});
		JRadioButton periodButton = new JRadioButton(lmanager.simpleTranslateJAVA("Period"));
		periodButton.setOpaque(false);
		periodButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				decimalSeparator = '.';
			}
		});
		ButtonGroup separatorGroup = new ButtonGroup();

		separatorGroup.add(commaButton);
		separatorGroup.add(periodButton);
		// setSelected does not fire action listeners, so the field is set by hand on the next line
		// to match the preselected button.
		commaButton.setSelected(true);
		decimalSeparator = ',';

		JLabel label = new JLabel(lmanager.simpleTranslateJAVA("Decimal separator:"));

		separatorPanel.add(label);
		separatorPanel.add(commaButton);
		separatorPanel.add(periodButton);
		add(separatorPanel);

		Panel mButtonPanel = new Panel();

		// Labelled Save but keeps the "Ok" command that actionPerformed tests.
		m_ok = new ObronexButton(lmanager.simpleTranslateJAVA("Save"));
		m_ok.setBackground(this.mButtonColor);
		m_ok.setActionCommand("Ok");
		m_ok.addActionListener(this);

		mButtonPanel.add(m_ok);

		// bouton cancel
		m_cancel = new ObronexButton(lmanager.simpleTranslateJAVA("Cancel"));
		m_cancel.setBackground(this.mButtonColor);
		m_cancel.setActionCommand("Cancel");
		m_cancel.addActionListener(this);
		mButtonPanel.add(m_cancel);

		add(mButtonPanel);
		// translation
		mTranslator.translate();

	}

	/**
	 * Show or hide dialog
	 * 
	 * @param boolean
	 *            impvisible
	 */
	@Override
	public void setVisible(boolean impvisible) {

		if (impvisible) {
			pack();

			try {
				if (null != mFrame) {
					Rectangle bounds = mFrame.getBounds();
					Rectangle abounds = getBounds();

					// Centres over the parent; any exception only skips the centring.
					setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);

				}
			} catch (Exception e) {
			}
		}

		super.setVisible(impvisible);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		String actioncmd = e.getActionCommand();

		// Save does not close the dialog here; OnOk closes it after the file dialog returns.
		if (actioncmd != null && actioncmd.equals("Ok"))

			OnOk();

		if (actioncmd != null && actioncmd.equals("Cancel")) {

			mFilepath = null;
			exitDlg();

		}

	}

	/**
	 * Undisplay dialog
	 */
	private void exitDlg() {
		// Hiding first releases a caller blocked in getpath or getname; dispose then frees the
		// translator.
		setVisible(false);
		dispose();
	}

	/**
	 * Dispose of dialog
	 */
	@Override
	public void dispose() {
		mTranslator.dispose();
		super.dispose();
	}

	private void OnOk() {
		// The file dialog starts in the default folder with "*.csv" preset, and setVisible blocks
		// until the user finishes.
		FileExplorerDialog s = new FileExplorerDialog(mFrame, LanguageManager.instance().simpleTranslateJAVA("Save File"), FileDialog.SAVE, mDefaultpath,
				mDefaultfile, "csv");

		s.setVisible(true);

		// getFile runs after the file dialog has closed, so FileExplorerDialog's extension and
		// overwrite checks apply here and may reopen it before a name comes back.
		mFilename = s.getFile();
		mFilepath = s.getDirectory();

		// When either part is missing, as after cancelling the save dialog or declining to
		// overwrite, the path is replaced by mDevicefilepath, and this dialog still closes.
		if (mFilename == null || mFilepath == null) {
			mFilepath = mDevicefilepath;
		}
		exitDlg();

		mTranslator.translate();

	}

	/** Adapter for window event handling */
	class ExplorerDialogAdapter extends WindowAdapter {

		/** dialog */
		private FileExplorerAndCommaDialog mDlg = null;

		/**
		 * Constructor
		 * 
		 * @param d
		 *            parent dialog
		 */
		public ExplorerDialogAdapter(FileExplorerAndCommaDialog d) {

			mDlg = d;

		}

		/**
		 * Exit if dialog is closed by cross
		 */
		@Override
		public void windowClosing(WindowEvent e) {

			// The adapter is an inner class of this dialog, so this clears the same path as Cancel
			// before closing.
			mFilepath = null;
			mDlg.exitDlg();

		}

	}

	/**
	 * Meant to be read after the dialog closes; it keeps the last radio choice even after Cancel.
	 */
	public char getDecimalSeparator() {
		return decimalSeparator;
	}

}
