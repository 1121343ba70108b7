/*
 * Lets the user edit a point in time that a DnDataObject holds as whole seconds. The constructor
 * calls build(), which parses the raw value and seeds a date field and a time field from it.
 * build() also lays out the header, both fields with one spin control beside them, and the
 * OK/Cancel buttons. Focus events record which field is active so that spin actions reach that
 * field. OK combines the date and time into a seconds value and hides the dialog, and callers then
 * read getOK() or getTime(); Cancel, Escape and window closing also hide it.
 */
package obronex.v2k.servicetool.util.CustomDialogs;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnDate;
import obronex.v2k.servicetool.widgets.GUIElements.DnTime;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;

import javax.swing.JLabel;

import veltaza.Translator;

import pv.awt.PVSpin;

public class TimeDialog extends java.awt.Dialog implements ActionListener, FocusListener
{

	private Frame m_frame = null;

	private JLabel m_headerLabel = null;				//.. Header label
	private JLabel m_guideLabel = null;				//.. Guide Text
	private JLabel m_fromLabel = null;				//.. Date label
	private JLabel m_toLabel = null;				//.. Time label
	private DnDate m_fromTimeField = null ;				//.. Tabed field
	private DnTime m_toTimeField = null ;				//.. Tabed field

	private PVSpin m_Spin = null;
	private Panel m_fromPanel = null;
	private Panel m_toPanel = null;
	private DnButton m_okButton = null;				//.. Ok button
	private DnButton m_cancelButton = null;				//.. Cancel button

	/**
	 * Given this dialog as host in the constructor and disposed in dispose(); it is not used
	 * anywhere else in this class.
	 */
	private Translator m_translator = new Translator();

	private Vector m_result = null;

	private Color m_backgroundColor = new Color(127, 225, 242);
	private Color m_panelColor = new Color(127, 225, 242);
	/**
	 * Background for the panel of whichever field last gained focus; the other panel goes back to
	 * m_panelColor.
	 */
	private Color m_panelColorSelected = new Color(212, 234, 238);
	private Color m_buttonColor = new Color(144, 190, 199);

	/**
	 * Set by focusGained so that at most one of the two flags is true; both start false, so spin
	 * actions are dropped until a field has had focus.
	 */
	private boolean m_bfromTimeFieldInFocus;
	private boolean m_btoTimeFieldInFocus;

	/**
	 * Set true by OnOk and false by OnCancel; closing the window goes through exitDlg and leaves
	 * it unchanged.
	 */
	private boolean m_OK = false;

	private DnDataObject m_dataobject;
	/**
	 * Seconds value built by OnOk; getTime returns it only while m_OK is true.
	 */
	private long m_value = 0;
	private java.util.Calendar m_calendar = java.util.Calendar.getInstance();

	/**
	 * Custom dialog to edit time settings
	 * @param f
	 * @param title
	 * @param dataobject
	 * @param modal
	 */
	public TimeDialog(Frame f,  //.. Frame which dialog belongs to
	                  String title,						//.. Title
	                  DnDataObject dataobject,
	                  boolean modal)					//.. Dialog modality
	{
		super(f, title, modal);
		m_bfromTimeFieldInFocus = false;
		m_btoTimeFieldInFocus = false;
		WindowListener wl = new TimeDialogAdapter(this) ;
		addWindowListener(wl) ;

		m_frame = f;
		m_dataobject = dataobject;

		m_translator.setHost(this);

		setBackground(m_backgroundColor);
		// The frame's foreground and font are read here, so the constructor needs a non-null
		// frame.
		setForeground(f.getForeground());
		setFont(f.getFont());

		build();

		m_translator.translate();
	}

	public void build()
	{
		GridBagLayout 	gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

		setLayout(gbl);

		String svalue = m_dataobject.getRawValue();

		// A null or non-numeric raw value makes parseLong throw, so the dialog cannot be
		// constructed.
		long value = Long.parseLong(svalue);

		// raw value is in seconds, the calendar expects milliseconds
		value*=1000;

		/** create and add the header panel */
		Panel headerPanel = new Panel();
		GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();
		headerPanel.setLayout(headerlayout);

		m_headerLabel = new JLabel("");
		m_headerLabel.setFont(boldFont);
		headerconstraints.gridx = 1;
		headerconstraints.anchor = GridBagConstraints.WEST;
		headerconstraints.insets = new Insets(0, 0, 0, 70);
		headerconstraints.gridy = 0;
		headerlayout.setConstraints(m_headerLabel, headerconstraints);
		headerPanel.add(m_headerLabel);

		m_guideLabel = new JLabel(LanguageManager.instance().simpleTranslate(TimeFormatter.instance().getUserSpecificTimeFormatLabel()));
		m_guideLabel.setForeground(new Color(172, 172, 172));
		headerconstraints.gridx = 1;
		headerconstraints.anchor = GridBagConstraints.EAST;
		headerconstraints.insets = new Insets(0, 0, 0, 30);
		headerconstraints.gridy = 1;
		headerlayout.setConstraints(m_guideLabel, headerconstraints);
		headerPanel.add(m_guideLabel);

		c.gridy = 0;
		c.gridheight = 1;
		gbl.setConstraints(headerPanel, c);
		add(headerPanel);
		/** create and add the header panel */

		/** panel for from and Time with spin button to the right */
		Panel timePanel = new Panel();
		GridBagConstraints timeconstraints = new GridBagConstraints();
		GridBagLayout timelayout = new GridBagLayout();
		timePanel.setLayout(timelayout);

		/** panel for from section */
		m_fromPanel = new Panel();
		GridBagConstraints fromconstraints = new GridBagConstraints();
		GridBagLayout fromlayout = new GridBagLayout();
		m_fromPanel.setLayout(fromlayout);
		m_fromPanel.setBackground(m_panelColor);

		m_fromLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Date"));
		fromconstraints.gridx = 0;
		fromconstraints.gridy = 0;
		fromconstraints.insets = new Insets(0, 0, 0, 0);
		fromconstraints.anchor = GridBagConstraints.WEST;
		fromlayout.setConstraints(m_fromLabel, fromconstraints);
		m_fromPanel.add(m_fromLabel);

		// here is the pv entry that supports date fields:
		m_fromTimeField = new DnDate(90,20);
		m_fromTimeField.setFormat(TimeFormatter.instance().getUserSpecificPVDateFormat());

		// The date field and the time field each get a calendar built from the same millisecond
		// value, so both start at the stored moment.
		m_fromTimeField.setCalendar(TimeFormatter.instance().getCalendar(value)) ;
		m_fromTimeField.setLeadingZero(true) ;

		m_fromTimeField.addFocusListener(this);
		// Enter and Escape in the date field act like the OK and Cancel buttons.
		m_fromTimeField.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				if(evt.getKeyCode() == KeyEvent.VK_ENTER)
					OnOk();
				else if(evt.getKeyCode() == KeyEvent.VK_ESCAPE)
					OnCancel();
			}
		});

		fromconstraints.gridx = 4;
		fromconstraints.gridy = 0;
		fromconstraints.gridwidth = 1;
		fromconstraints.insets = new Insets(0, 0, 0, 10);
		fromlayout.setConstraints(m_fromTimeField, fromconstraints);
		m_fromPanel.add(m_fromTimeField);

		timeconstraints.gridx = 1;
		timeconstraints.gridy = 1;

		timeconstraints.anchor = GridBagConstraints.EAST;
		timelayout.setConstraints(m_fromPanel, timeconstraints);
		timePanel.add(m_fromPanel);
		/** panel for from section */

		/** panel for to section */
		m_toPanel = new Panel();
		GridBagConstraints toconstraints = new GridBagConstraints();
		GridBagLayout tolayout = new GridBagLayout();
		m_toPanel.setLayout(tolayout);
		m_toPanel.setBackground(m_panelColor);

		m_toLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Time "));
		toconstraints.gridx = 0;
		toconstraints.gridy = 0;
		toconstraints.insets = new Insets(0, 0, 0, 0);
		toconstraints.anchor = GridBagConstraints.WEST;
		tolayout.setConstraints(m_toLabel, toconstraints);
		m_toPanel.add(m_toLabel);

		// here is the pv entry that supports time fields:
		m_toTimeField = new DnTime(90,20);
		m_toTimeField.setAMPM("ampm");
		m_toTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
		// Only hours and minutes can be edited, and OnOk reads only those, so any seconds in the
		// stored value are lost on OK.
		m_toTimeField.setShowSeconds(false);

		m_toTimeField.setCalendar(TimeFormatter.instance().getCalendar(value)) ;
		m_toTimeField.setLeadingZero(true) ;

		m_toTimeField.addFocusListener(this);
		m_toTimeField.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				if(evt.getKeyCode() == KeyEvent.VK_ENTER)
					OnOk();
				else if(evt.getKeyCode() == KeyEvent.VK_ESCAPE)
					OnCancel();
			}
		});

		toconstraints.gridx = 2;
		toconstraints.gridy = 0;
		toconstraints.insets = new Insets(0, 0, 0, 10);
		tolayout.setConstraints(m_toTimeField, toconstraints);
		m_toPanel.add(m_toTimeField);

		timeconstraints.gridx = 1;
		timeconstraints.gridy = 2;
		timeconstraints.anchor = GridBagConstraints.EAST;
		timelayout.setConstraints(m_toPanel, timeconstraints);
		timePanel.add(m_toPanel);
		/** panel for to section */

		m_Spin= new PVSpin(9);
		m_Spin.setButtonColor(m_buttonColor);
		timeconstraints.insets = new Insets(0, 0, 0, 0);
		timeconstraints.gridx = 2;
		timeconstraints.gridy = 1;
		timeconstraints.fill = GridBagConstraints.VERTICAL;
		timeconstraints.gridheight = 2;
		timelayout.setConstraints(m_Spin, timeconstraints);
		timePanel.add(m_Spin);
		m_Spin.addActionListener(this);

		c.gridy = 1;
		c.gridheight = 2;
		// timePanel is added only at the end of build(). This still works because GridBagLayout
		// keeps a copy of the constraints passed to setConstraints, so the later changes to c for
		// the button panel do not affect it.
		gbl.setConstraints(timePanel, c);
		/** panel for from and Time with spin button to the right */

		/** create and add the button panel */
		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);

		Font defaultFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);

		// The width is measured on the untranslated word in the 11-point plain font, while the
		// button shows the translated text.
		int width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "OK");
		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), width, 20);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(m_buttonColor);
		m_okButton.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				if(evt.getKeyCode() == KeyEvent.VK_ENTER)
				{
					OnOk();
				}
				else if(evt.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					OnCancel();
				}
			}
		});
		buttonconstraints.gridx = 1;
		buttonconstraints.gridy = 0;
		buttonconstraints.insets = new Insets(0, 0, 0, 8);
		buttonconstraints.anchor = GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_okButton);

		width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "Cancel");
		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), width, 20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setBackground(m_buttonColor);
		m_cancelButton.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				// Unlike the other key listeners, this one cancels on any key press on the Cancel
				// button, not just Escape.
				OnCancel();
			}
		});
		buttonconstraints.gridx = 2;
		buttonconstraints.gridy = 0;
		buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
		buttonPanel.add(m_cancelButton);

		c.gridy = 4;
		c.gridheight = 1;
		c.insets = new Insets(14, 5, 15, 0);
		gbl.setConstraints(buttonPanel, c);
		add(buttonPanel);
		/** create and add the button panel */

		/** add the timePanel to the main Panel */
		add(timePanel);
		/** add the timePanel to the main Panel */

	}


	/**
	 * Show the dialog
	 * @param showDlg
	 */
	public void setVisible(boolean showDlg)
	{
		if(showDlg)
		{
			//.. Ensure the dialog is sized to fit the input field contents
			pack();
			try
			{
				if(null != m_frame)
				{
					Rectangle boundsOfParent = m_frame.getBounds();
					Rectangle boundsOfDialog = this.getBounds();
					this.setLocation(boundsOfParent.x + (boundsOfParent.width - boundsOfDialog.width) / 2,
					                 boundsOfParent.y + (boundsOfParent.height - boundsOfDialog.height) / 2);
				}
			}
			catch(Exception e)
			{
			}
		}
		// For a modal dialog, showing it blocks here until exitDlg hides it, after which the
		// caller can read getOK() and getTime().
		super.setVisible(showDlg);
	}

	public void setText(String txt)
	{
		// Works only after build() has created the header label, which the constructor ensures.
		m_headerLabel.setText(LanguageManager.instance().simpleTranslate(txt));
	}

	/**
	 * Get the result of the dialog
	 * @return true if OK was pressed
	 */
	public boolean getOK()
	{
		return m_OK;
	}

	/**
	 * Handle the buttons and forward spin actions to the focused field
	 * @param ae
	 */
	public void actionPerformed(ActionEvent ae)
	{
		String actioncmd = ae.getActionCommand();

		// Button commands are tested first. The modifier check below then runs for every action,
		// including button clicks.
		if((actioncmd != null) && actioncmd.equals("OK"))
		{
			OnOk();
		}
		if((actioncmd != null) && actioncmd.equals("CANCEL"))
		{
			OnCancel();
		}

		int m = ae.getModifiers();

		// Only modifier values of exactly 64 or 128 are forwarded, unchanged, to fireAction on
		// whichever field last gained focus. If neither field has had focus, the event is dropped.
		if((m == 64) || (m == 128))
		{
			if(m_bfromTimeFieldInFocus)
			{
				if(m == 64)
					m_fromTimeField.fireAction(64) ;
				else
					m_fromTimeField.fireAction(128);
			}
			else if(m_btoTimeFieldInFocus)
			{
				if(m == 64)
					m_toTimeField.fireAction(64) ;
				else
					m_toTimeField.fireAction(128);
			}
		}
	}

	/**
	 * Get the focus for the source
	 * @param evt
	 */
	public void focusGained(FocusEvent evt)
	{
		try
		{
			//..see which object got the focus
			if(evt.getSource().equals(m_fromTimeField))
			{
				m_bfromTimeFieldInFocus = true;
				m_btoTimeFieldInFocus = false;
				m_fromPanel.setBackground(m_panelColorSelected) ;
				m_fromLabel.setBackground(m_panelColorSelected) ;

				m_fromPanel.repaint();
				m_fromLabel.repaint();

				m_toPanel.setBackground(m_panelColor) ;
				m_toLabel.setBackground(m_panelColor) ;

				m_toPanel.repaint();
				m_toLabel.repaint();
			}
			else if(evt.getSource().equals(m_toTimeField))
			{
				m_bfromTimeFieldInFocus = false;
				m_btoTimeFieldInFocus = true;
				m_toPanel.setBackground(m_panelColorSelected) ;
				m_toLabel.setBackground(m_panelColorSelected) ;

				m_toPanel.repaint();
				m_toLabel.repaint();

				m_fromPanel.setBackground(m_panelColor) ;
				m_fromLabel.setBackground(m_panelColor) ;

				m_fromPanel.repaint();
				m_fromLabel.repaint();
			}
		}
		catch(IllegalMonitorStateException ie)
		{
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie);
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * set OK
	 */
	private void OnOk()
	{
		m_OK = true;

		// Date.getYear() counts years from 1900, hence the +1900. getMonth() is zero-based (0–11)
		// and is passed on unchanged; getDate() is the day of the month.
		int year = m_fromTimeField.getDate().getYear() + 1900;
		int month = m_fromTimeField.getDate().getMonth();
		int days = m_fromTimeField.getDate().getDate();

		int hours = m_toTimeField.getTime().getHours();
		int minutes = m_toTimeField.getTime().getMinutes();

		// createDateTime returns milliseconds; dividing by 1000 brings the value back to the
		// seconds unit of the raw value. The integer division truncates, so 1,700,000,040,999
		// becomes 1,700,000,040.
		m_value = TimeFormatter.instance().createDateTime(year,month,days,hours,minutes);
		m_value /= 1000;

		exitDlg();
	}

	/**
	 * get the time that was selected, -1 if not
	 * @return
	 */
	public long getTime()
	{
		// Returns -1 whenever m_OK is false, i.e. after Cancel, Escape or a close with no earlier
		// OK.
		if(m_OK)
			return m_value;

		return -1;
	}

	/**
	 * Set OK to false
	 */
	private void OnCancel()
	{
		m_OK = false;
		// OK, Cancel and window closing all end here, and it only hides the dialog; releasing it,
		// including the translator, is left to dispose().
		exitDlg();
	}

	/**
	 * Lose the focus
	 * @param evt
	 */
	public void focusLost(FocusEvent evt)
	{
	}

	/**
	 * Exit this dialog
	 */
	public void exitDlg()
	{
		setVisible(false);
	}

	public void dispose()
	{
		// The translator is released before the window's own resources.
		m_translator.dispose();
		super.dispose();
	}

	/**
	 * Makes the title-bar close act like exitDlg, so the window is hidden rather than disposed and
	 * m_OK is not reset.
	 */
	class TimeDialogAdapter extends WindowAdapter
	{
		private TimeDialog m_dlg = null ;

		public TimeDialogAdapter(TimeDialog dlg)
		{
			m_dlg = dlg ;
		}

		/**
		 * Close the dialog when the window is closed
		 * @param evt
		 */
		public void windowClosing(WindowEvent evt)
		{
			m_dlg.exitDlg() ;
		}
	}
}
