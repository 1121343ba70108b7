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

/**
 * This class contains the dialog for entering a DID as network number and
 * device number
 * 
 */

public class DidDialog extends Dialog implements ActionListener,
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

	/***************************************************************************
	 * Creates an instance of the DidDialog
	 * 
	 * @param owner
	 *            the Frame to be called from within
	 * @param title
	 *            to be displayed
	 * @param dataobject
	 *            the value of the edittext
	 * @param modal
	 *            whether its a modal dialog or not
	 **************************************************************************/

	public DidDialog(Frame owner, String title, DnDataObject dataobject,
			boolean modal) {
		// owner must not be null, because its foreground colour is read below.
		super(owner, title, modal);
		setResizable(false);

		// Use and instance of the inner class
		WindowListener adapter = new DidDialogAdapter(this);
		addWindowListener(adapter);

		m_dataobject = dataobject;
		m_frame = owner;

		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);

		// Set background and foreground colour.
		setBackground(m_Background);
		setForeground(owner.getForeground());

		build();
	}

	/***************************************************************************
	 * Creates an instance of the DidDialog
	 * 
	 * @param owner
	 *            the Frame to be called from within
	 * @param title
	 *            to be displayed
	 * @param value
	 *            the value of the edittext
	 * @param modal
	 *            whether its a modal dialog or not
	 * @param unit
	 *            not used
	 **************************************************************************/

	public DidDialog(Frame owner, String title, int value, boolean modal,
			int unit) {
		// The unit argument is not stored; the DID comes only from value.
		super(owner, title, modal);
		setResizable(false);

		// Use and instance of the inner class
		WindowListener adapter = new DidDialogAdapter(this);
		addWindowListener(adapter);

		m_value = value;
		m_frame = owner;

		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);

		// Set background and foreground colour.
		setBackground(m_Background);
		setForeground(owner.getForeground());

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
					// exitDlg also runs after an invalid entry, so Enter always closes the dialog
					// and any error report comes with m_result unchanged.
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
				// Any key pressed on the Cancel button closes the dialog, not only Enter or
				// Escape.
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
		m_txt.setMask("##:####");
		// A raw value that is not a whole number is ignored, so the field starts empty instead of
		// the dialog failing to open.
		try {
			int value1 = 0;
			if (m_dataobject != null) {
				value1 = (Integer.parseInt(m_dataobject.getRawValue()));
			} else {
				value1 = m_value;
			}
			// DID = network number * 1024 + device number
			String val = "";
			// Splits the DID into the two masked fields: network number is the quotient by 1024,
			// device number the remainder, so 5123 gives "05" and "0003" and the text "050003".
			val = padZero(2, Integer.toString(value1 / 1024));
			// The device part always gets four digits because the remainder is at most 1023; a
			// network number above 99 gives three digits and shifts the text past the "##" slot.
			val += padZero(4, Integer.toString(value1 % 1024));
			m_txt.setEditablePartOfText(val);

		} catch (java.lang.NumberFormatException nfe) {

		}

		m_txt.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter in the field commits like the OK button; Escape closes without
					// touching m_result.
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
			// pack must run before getBounds so the centring uses the packed size of the dialog.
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
	 * Not used
	 **************************************************************************/
	public void adjustmentValueChanged(AdjustmentEvent e) {

	}

	/***************************************************************************
	 * Handles the button push actionPerformed method in ActionListener interface
	 * 
	 * @param actionEvent
	 *            : Event object for action
	 **************************************************************************/
	public void actionPerformed(ActionEvent actionEvent) {
		String my_str = "";
		if (actionEvent.getActionCommand().equals("OK")) {
			String temp = null;
			int nodeno1 = 0;
			int nodeno2 = 0;
			try {
				temp = m_txt.getEditablePartOfText();
				// The first two characters of the editable text are the network number; a blank or
				// partly blank pair is reported as an invalid DID.
				nodeno1 = Integer.parseInt(temp.substring(0, 2));
				// Unfilled mask positions read as spaces, so the device number ends at the first
				// space after position 2; "05" followed by "12" and two spaces gives "12". A space
				// at position 2 itself is not checked and makes the parse fail, so the DID is
				// reported as invalid.
				if (temp.charAt(3) == ' ') {
					my_str = temp.substring(2, 3);
				} else if (temp.charAt(4) == ' ') {
					my_str = temp.substring(2, 4);
				} else if (temp.charAt(5) == ' ') {
					my_str = temp.substring(2, 5);
				} else
					my_str = temp.substring(2, 6);
				nodeno2 = Integer.parseInt(my_str);
			} catch (java.lang.NumberFormatException nfe) {
				ErrorHandler.report(ErrorHandler.INFO, "The DID is invalid",
						"");
				return;
			}
			// Only the device range is checked here, so a network or device number of 0 is
			// accepted on a click, unlike in OnOK.
			if (nodeno2 > 1023) {
				ErrorHandler.report(ErrorHandler.INFO, "The DID is invalid",
						"");
			} else {
				try {

					int itemp = 0;

					// Inverse of the split in build: network 5 and device 3 give 5 * 1024 + 3 =
					// 5123.
					itemp += nodeno1 * 1024;
					itemp += nodeno2;
					m_result = Integer.toString(itemp);
					exitDlg();
				} catch (NumberFormatException ex) {
					exitDlg();

				}

			}
		} else if (actionEvent.getActionCommand().equals("CANCEL")) {
			exitDlg();

		}
	}

	private void OnOK() {
		String my_str = "";
		// An empty field leaves the result null, which callers of getString can read as no new
		// value.
		if (m_txt.getText().equals("")) {
			m_result = null;
		} else {
			String temp = m_txt.getEditablePartOfText();

			// Blanks in the network part or at position 2 fail to parse and leave the number at 0,
			// which the check below rejects.
			int nodeno1 = 0;
			try {
				nodeno1 = Integer.parseInt(temp.substring(0, 2));
			} catch (java.lang.NumberFormatException nfe) {
			}
			if (temp.charAt(3) == ' ') {
				my_str = temp.substring(2, 3);
			} else if (temp.charAt(4) == ' ') {
				my_str = temp.substring(2, 4);
			} else if (temp.charAt(5) == ' ') {
				my_str = temp.substring(2, 5);
			} else
				my_str = temp.substring(2, 6);

			int nodeno2 = 0;
			try {
				nodeno2 = Integer.parseInt(my_str);
			} catch (java.lang.NumberFormatException nfe) {
			}
			// Enter rejects a zero network or device number as well as a device number above 1023,
			// while the OK click rejects only the latter.
			if (nodeno1 == 0 || nodeno2 == 0 || nodeno2 > 1023) {
				ErrorHandler.report(ErrorHandler.INFO, "The DID is invalid",
						"");
			} else {
				try {

					int itemp = 0;

					itemp += nodeno1 * 1024;
					itemp += nodeno2;
					m_result = Integer.toString(itemp);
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
		// Only hides the dialog, so the caller can still read getString afterwards and must call
		// dispose itself.
		this.setVisible(false);
	}

	/***************************************************************************
	 * Releases instances which need to be closed
	 **************************************************************************/
	public void dispose() {
		// Releases the translator first, before the window resources go.
		m_translator.dispose();

		super.dispose();
	}

	/**
	 * Routes the window close button to exitDlg, so closing works like Cancel and leaves m_result
	 * as it was.
	 */
	class DidDialogAdapter extends WindowAdapter {
		/**
		 * Reference to the dialog passed in the constructor.
		 */
		private DidDialog m_dlg = null;

		/**
		 * Constructor for the inner class. It takes a parameter that is the
		 * dialog, which is saved as a member variable.
		 * 
		 * @param dlg
		 *            , reference to the dialog.
		 */
		public DidDialogAdapter(DidDialog dlg) {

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
