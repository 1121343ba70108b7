package obronex.v2k.servicetool.util.CustomDialogs;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import veltaza.Translator;

import pv.awt.PVMask;

public class IPDialog extends Dialog implements ActionListener,
		AdjustmentListener {

	// Contains a reference to the parent frame
	protected Frame m_frame = null;

	protected PVMask m_txt = null;

	protected Label m_unitLabel = null;

	protected Label m_varLabel = null;

	protected Label m_minLabel = null;

	protected Label m_maxLabel = null;

	protected Label m_curLabel = null;

	protected Panel m_valuePanel = null;

	// Contains the OK button
	protected DnButton m_okButton = null;

	// Contains the Cancel button
	protected DnButton m_cancelButton = null;

	// Translator
	protected Translator m_translator = new Translator();

	// Result to be set
	protected String m_result = null;

	private int m_value = 0;

	private DnDataObject m_dataobject = null;

	private int m_storagetype, m_factor;

	private double m_step, m_step2, m_dmax = -1, m_dmin = -1;

	private Color m_Background = new Color(127, 225, 242);

	private final static int MAX_SCROLL_RANGE = Short.MAX_VALUE;

	private int m_unit = 0;

	/***************************************************************************
	 * Creates an instance of the IPDialog
	 * 
	 * @param owner
	 *            the Frame to be called from within
	 * @param title
	 *            to be displayed
	 * @param dataobject
	 *            the value of the edittext
	 * @param modal
	 *            whether its a modal dialog or not
	 * @param unit
	 *            the unit used to read the value of the data object
	 **************************************************************************/

	public IPDialog(Frame owner, String title, DnDataObject dataobject,
			boolean modal, int unit) {
		// owner must not be null, because its foreground colour is read below.
		super(owner, title, modal);
		setResizable(false);

		// Use and instance of the inner class
		WindowListener adapter = new IPDialogAdapter(this);
		addWindowListener(adapter);

		m_dataobject = dataobject;
		m_frame = owner;

		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);

		// Set background and foreground colour.
		setBackground(m_Background);
		setForeground(owner.getForeground());

		m_unit = unit;

		build();
	}

	/***************************************************************************
	 * Builds the dialog
	 **************************************************************************/
	public void build() {
		GridBagConstraints g = new GridBagConstraints();
		GridBagLayout l = new GridBagLayout();

		setLayout(l);

		Font fnt = new Font(LanguageManager.instance()
				.getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);

		/*
		 * Ok button
		 */
		int iButtonWidth = CustomStringUtilities
				.stringWidthInPixels(fnt, "OK");
		m_okButton = new DnButton(LanguageManager.instance()
				.simpleTranslateJAVA("Ok"), iButtonWidth, 20);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(new Color(144, 190, 199));
		g.gridx = 0;
		g.gridy = 3;
		g.gridwidth = 1;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(0, 5, 0, 0);
		l.setConstraints(m_okButton, g);
		m_okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// exitDlg runs even after an invalid address, so Enter always closes the
					// dialog with m_result unchanged.
					OnOK();
					exitDlg();
				}
			}
		});

		/*
		 * Cancel button
		 */
		iButtonWidth = CustomStringUtilities.stringWidthInPixels(fnt, "Cancel");
		m_cancelButton = new DnButton(LanguageManager.instance()
				.simpleTranslateJAVA("Cancel"), iButtonWidth, 20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setBackground(new Color(144, 190, 199));
		g.gridx = 1;
		g.gridy = 3;
		g.gridwidth = 1;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(5, 5, 5, 5);
		l.setConstraints(m_cancelButton, g);
		m_cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Any key on the Cancel button closes the dialog.
				exitDlg();
			}
		});

		GridBagLayout pgl = new GridBagLayout();
		GridBagConstraints pgc = new GridBagConstraints();
		m_valuePanel = new Panel();
		m_valuePanel.setBackground(m_Background);
		m_valuePanel.setLayout(pgl);

		/*
		 * TextField
		 */
		m_txt = new PVMask();
		m_txt.setColumns(15);
		pgc.gridx = 1;
		pgc.gridy = 2;
		pgc.gridheight = 1;
		pgc.gridwidth = 2;
		pgc.insets = new Insets(10, 10, 10, 10);
		pgl.setConstraints(m_txt, pgc);
		m_txt.setMask("###.###.###.###");
		try {
			// Without a data object the field starts empty, as no plain-value constructor exists
			// here.
			if (m_dataobject != null) {

				// the address is stored as one number, first octet highest
				long value1 = 0;
				// The value is read in the unit given to the constructor; text that is not a long
				// leaves the field empty.
				value1 = Long.parseLong(m_dataobject.getValue(m_unit));
				String val = "";
				// Splits the stored number into four octets, highest first: 3232235777 gives
				// "192", "168", "001" and "001", so the text is "192168001001".
				val = padZero(3, Long.toString((value1 / 16777216) % 256));
				val += padZero(3, Long.toString((value1 / 65536) % 256));
				val += padZero(3, Long.toString((value1 / 256) % 256));
				val += padZero(3, Long.toString(value1 % 256));
				m_txt.setEditablePartOfText(val);
			}
		} catch (java.lang.NumberFormatException nfe) {

		}

		m_txt.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter commits like OK; Escape closes and keeps the previous result.
					OnOK();
					exitDlg();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					exitDlg();
				}
			}
		});

		m_txt.setSize(150, 20);

		m_valuePanel.add(m_txt);

		g.gridx = 0;
		g.gridy = 0;
		g.gridheight = 2;
		g.gridwidth = 3;
		g.fill = GridBagConstraints.BOTH;
		g.insets = new Insets(0, 0, 0, 0);
		l.setConstraints(m_valuePanel, g);

		add(m_valuePanel);
		add(m_okButton);
		add(m_cancelButton);

	}

	public String padZero(int intended_length, String mystr) {
		while (mystr.length() < intended_length) {
			mystr = "0" + mystr;
		}
		return mystr;
	}

	/***************************************************************************
	 * Handles the dialog to be visible or not
	 * 
	 * @param b
	 *            whether visible or not
	 **************************************************************************/
	public void setVisible(boolean b) {
		if (true == b) {
			// pack first, so the centring below uses the real size of the dialog.
			pack();

			try {
				if (null != m_frame) {
					Rectangle rct = m_frame.getBounds();
					Rectangle rct1 = getBounds();
					// set the dialog to be relative of parent postion
					setLocation(
							rct.x + (rct.width - rct1.width) / 2,
							rct.y + (rct.height - rct1.height) / 2);
				}
			} catch (Exception ex) {
				// the location cannot be set; keep the default one
			}
		}
		super.setVisible(b);
	}

	/***************************************************************************
	 * Translates the components of the dialog
	 **************************************************************************/
	public void translate() {
		m_translator.translate();
	}

	/***************************************************************************
	 * Gets the result of the string
	 * 
	 * @return result
	 **************************************************************************/
	public String getString() {
		return m_result;
	}

	/***************************************************************************
	 * Handles the button push actionPerformed method in ActionListener interface
	 * 
	 * @param actionEvent
	 *            : Event object for action
	 **************************************************************************/

	public void actionPerformed(ActionEvent actionEvent) {
		if (actionEvent.getActionCommand().equals("OK")) {
			String temp = null;
			temp = m_txt.getEditablePartOfText();
			// Unfilled mask positions read as spaces; turning them into zeros lets every
			// three-character group parse, so a blank octet counts as 0.
			temp = temp.replace(' ', '0');
			// The editable text is taken as twelve digits, three per octet, with the dots of the
			// mask left out.
			long ip0 = Long.parseLong(temp.substring(0, 3));
			long ip1 = Long.parseLong(temp.substring(3, 6));
			long ip2 = Long.parseLong(temp.substring(6, 9));
			long ip3 = Long.parseLong(temp.substring(9, 12));
			// Each octet must be 0 to 255; one out of range rejects the whole address and leaves
			// the result as it was.
			if (ip0 > 255 || ip1 > 255 || ip2 > 255 || ip3 > 255) {
				ErrorHandler.report(ErrorHandler.INFO, LanguageManager
						.instance().simpleTranslateJAVA("The IP add is invalid"), "");
			} else {
				try {

					// Inverse of the split in build, in long to avoid int overflow: 192, 168, 1, 1
					// give 1 + 256 + 168 * 65536 + 192 * 16777216 = 3232235777.
					long itemp = ip3;

					itemp += 256 * ip2;
					itemp += 65536 * ip1;
					itemp += 16777216 * ip0;
					m_result = Long.toString(itemp);
					exitDlg();
				} catch (NumberFormatException ex) {
					exitDlg();

				}

			}
		} else if (actionEvent.getActionCommand().equals("CANCEL")) {
			exitDlg();

		}
	}

	/***************************************************************************
	 * Not used
	 **************************************************************************/
	public void adjustmentValueChanged(AdjustmentEvent e) {

	}

	private void OnOK() {
		// An empty field leaves the result null instead of producing 0.
		if (m_txt.getText().equals("")) {
			m_result = null;
		} else {
			String temp = m_txt.getEditablePartOfText();
			temp = temp.replace(' ', '0');
			// These parses are not guarded, so a character other than a digit or space escapes as
			// a NumberFormatException.
			long ip0 = Long.parseLong(temp.substring(0, 3));
			long ip1 = Long.parseLong(temp.substring(3, 6));
			long ip2 = Long.parseLong(temp.substring(6, 9));
			long ip3 = Long.parseLong(temp.substring(9, 12));
			if (ip0 > 255 || ip1 > 255 || ip2 > 255 || ip3 > 255) {
				ErrorHandler.report(ErrorHandler.INFO, LanguageManager
						.instance().simpleTranslateJAVA("The IP add is invalid"), "");
			} else {
				try {

					long itemp = ip3;

					itemp += 256 * ip2;
					itemp += 65536 * ip1;
					itemp += 16777216 * ip0;
					m_result = Long.toString(itemp);
					exitDlg();
				} catch (NumberFormatException ex) {
					exitDlg();

				}

			}
		}
	}

	/***************************************************************************
	 * Hides the dialog
	 **************************************************************************/
	public void exitDlg() {
		// Only hides the dialog, so getString stays readable; the caller must dispose it.
		this.setVisible(false);
	}

	/***************************************************************************
	 * Releases instances which need to be closed
	 **************************************************************************/
	public void dispose() {
		m_translator.dispose();

		super.dispose();
	}

	/**
	 * Makes the window close button behave like Cancel and leaves m_result untouched.
	 */
	class IPDialogAdapter extends WindowAdapter {
		/**
		 * Reference to the dialog passed in the constructor.
		 */
		private IPDialog m_dlg = null;

		/**
		 * Constructor for the inner class. It takes a parameter that is the
		 * dialog, which is saved as a member variable.
		 * 
		 * @param dlg
		 *            , reference to the dialog.
		 */
		public IPDialogAdapter(IPDialog dlg) {

			// Save the dialog reference into the member variable
			m_dlg = dlg;
		}

		/**
		 * Closes the dialog.
		 * 
		 * @param we
		 *            , An event that occurs when a window is being closed.
		 */
		public void windowClosing(WindowEvent we) {
			// Execute the exitDlg() of the dialog.
			m_dlg.exitDlg();
		}

	}

}
