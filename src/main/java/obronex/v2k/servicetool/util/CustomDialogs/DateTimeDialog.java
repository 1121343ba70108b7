/*
 * Implements an AWT dialog that lets the user pick a start date and time, shows it centered on its
 * parent, and reports whether the user confirmed it. build creates one date field and one time
 * field with a spin control beside them. actionPerformed sends the spin's up and down events to
 * whichever field focusGained last recorded. Callers load a value with setStart (seconds, or -1
 * for today at 08:00), show the dialog, and then read getOK and getTime, which converts the two
 * fields back to seconds. OK, Cancel and closing the window all hide the dialog through exitDlg,
 * and only OK leaves m_OK true.
 */
package obronex.v2k.servicetool.util.CustomDialogs;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;
import obronex.v2k.servicetool.widgets.GUIElements.DnDate;
import obronex.v2k.servicetool.widgets.GUIElements.DnTime;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.SimpleTimeZone;

import javax.swing.JLabel;

import veltaza.Translator;

import pv.awt.PVSpin;

public class DateTimeDialog extends Dialog implements java.awt.event.ActionListener, FocusListener
{
	private java.awt.Frame m_frame = null;

	private Label m_headerLabel = null;

	private JLabel m_guideLabel = null;

	private Label m_fromLabel = null;

	private Label m_toLabel = null;

	private DnDate m_fromDateField = null;

	private DnDate m_toDateField = null;

	private DnTime m_fromTimeField = null;

	private DnTime m_toTimeField = null;

	private PVSpin m_Spin = null;

	private Panel m_fromPanel = null;

	private Panel m_toPanel = null;

	private DnButton m_okButton = null;

	private DnButton m_cancelButton = null;

	private Translator m_translator = new Translator();

	private Vector m_result = null;

	private DnCheckBox m_CheckBox = null;

	/**
	 * Background of the dialog. m_panelColor is the background of an unfocused field panel, and
	 * m_panelColorSelected marks the panel that holds the focused field.
	 */
	private Color m_backgroundColor = new Color(127, 225, 242);

	private Color m_panelColor = new Color(127, 225, 242);

	private Color m_panelColorSelected = new Color(212, 234, 238);

	private Color m_buttonColor = new Color(144, 190, 199);

	/**
	 * Focus flags: focusGained sets exactly one of the four true and the rest false, and
	 * actionPerformed checks them to choose the spin target. focusLost leaves them untouched, so
	 * the last focused field stays the target.
	 */
	private boolean m_bfromDateFieldInFocus = false;

	private boolean m_bfromTimeFieldInFocus = false;

	private boolean m_btoDateFieldInFocus = false;

	private boolean m_btoTimeFieldInFocus = false;

	/**
	 * Set by setStart when the given time falls in 1970 GMT, in which case the value is passed
	 * through addLocalYearS.
	 */
	private boolean m_bModified = false;
	/**
	 * Confirmation result: only the OK command sets it true, Cancel and window closing set it
	 * false, and it starts false.
	 */
	private boolean m_OK = false;

	/**
	 * DateTimeDialog constructor.
	 *
	 * @param parent  java.awt.Frame
	 * @param title  java.lang.String
	 * @param modal  boolean
	 */
	public DateTimeDialog(Frame parent, String title, boolean modal)
	{
		// The title is translated before it reaches the Dialog constructor.
		super(parent, LanguageManager.instance().simpleTranslate(title), modal);

		WindowListener windowAdapter = new DateTimeDialogAdapter(this);
		addWindowListener(windowAdapter);

		m_frame = parent;
		m_translator.setHost(this);
		setBackground(m_backgroundColor);
		// parent is dereferenced here, so it must be non-null even though setVisible checks
		// m_frame for null.
		setForeground(parent.getForeground());
		setFont(parent.getFont());

		// translate() runs after build, so all components exist when the translator is invoked.
		build();
		m_translator.translate();
	}

	/**
	 * build the dialog.
	 */

	public void build()
	{
		GridBagLayout gblayoutD = new GridBagLayout();
		GridBagConstraints gbconstraintsD = new GridBagConstraints();

		Font vfPlainfont = new Font(
								   LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);

		Font vfBoldfont = new Font(
								  LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

		// The dialog grid stacks three panels: the guide label at row 0, the date and time fields
		// with the spin at row 1 spanning two rows, and the buttons at row 4.
		this.setLayout(gblayoutD);

		// put the header in panel1

		Panel housepanel = new Panel();

		GridBagConstraints c = new GridBagConstraints();

		GridBagLayout gbLayout = new GridBagLayout();

		housepanel.setLayout(gbLayout);

		// One label carries both translated headings, separated by four spaces, rather than one
		// label per field.
		m_guideLabel =
			new JLabel(
				LanguageManager.instance().simpleTranslateJAVA("Date") + "    "
					+ LanguageManager.instance().simpleTranslateJAVA("Time"));

		c.gridx = 0;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 0, 0);
		c.gridy = 1;
		gbLayout.setConstraints(m_guideLabel, c);
		housepanel.add(m_guideLabel);

		gbconstraintsD.gridy = 0;
		gbconstraintsD.gridheight = 1;
		gblayoutD.setConstraints(housepanel, gbconstraintsD);
		add(housepanel);

		// put the middle of the dialog in Panel2
		Panel housepanel1 = new Panel();
		GridBagConstraints c1 = new GridBagConstraints();
		GridBagLayout gb1 = new GridBagLayout();
		housepanel1.setLayout(gb1);

		m_fromPanel = new Panel();
		GridBagConstraints c2 = new GridBagConstraints();
		GridBagLayout gb2 = new GridBagLayout();
		m_fromPanel.setLayout(gb2);
		m_fromPanel.setBackground(m_panelColor);

		//from
		c2.gridx = 0;
		c2.gridy = 0;
		c2.insets = new Insets(0, 0, 0, 0);
		c2.anchor = GridBagConstraints.WEST;

		// The date field starts at today, and setStart later overwrites it.
		m_fromDateField = new DnDate();
		m_fromDateField.setFormat(
			TimeFormatter.instance().getUserSpecificPVDateFormat());
		m_fromDateField.setDate(new java.util.Date());
		m_fromDateField.addFocusListener(this);
		m_fromDateField.setSelectionPaint(1);

		c2.gridx = 1;
		c2.gridy = 0;
		c2.gridwidth = 3;
		c2.insets = new Insets(0, 0, 0, 0);
		gb2.setConstraints(m_fromDateField, c2);
		m_fromPanel.add(m_fromDateField);

		// The time field is 60 by 20 pixels and shows hours and minutes with leading zeros; its
		// 12-hour mode follows the user's time format setting.
		m_fromTimeField = new DnTime(60, 20);
		m_fromTimeField.setAMPM("ampm");
		m_fromTimeField.setShowSeconds(false);
		m_fromTimeField.setTwelveHours(
			TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
		m_fromTimeField.setLeadingZero(true);
		m_fromTimeField.addFocusListener(this);
		m_fromTimeField.setSelectionPaint(1);

		c2.gridx = 4;
		c2.gridy = 0;
		c2.gridwidth = 1;
		c2.insets = new Insets(0, 0, 0, 10);
		gb2.setConstraints(m_fromTimeField, c2);
		m_fromPanel.add(m_fromTimeField);

		// put the from panel in housepanel1
		c1.gridx = 1;
		c1.gridy = 1;
		c1.anchor = GridBagConstraints.EAST;
		gb1.setConstraints(m_fromPanel, c1);
		housepanel1.add(m_fromPanel);

		// The spin is stretched vertically over two grid rows beside the fields, and its clicks
		// arrive in actionPerformed because this dialog is its listener.
		m_Spin = new PVSpin(9);
		m_Spin.setButtonColor(m_buttonColor);

		c1.insets = new Insets(0, 0, 0, 10);
		c1.gridx = 2;
		c1.gridy = 1;
		c1.fill = GridBagConstraints.VERTICAL;
		c1.gridheight = 2;
		gb1.setConstraints(m_Spin, c1);
		housepanel1.add(m_Spin);

		m_Spin.addActionListener(this);

		gbconstraintsD.gridy = 1;
		gbconstraintsD.gridheight = 2;
		gblayoutD.setConstraints(housepanel1, gbconstraintsD);
		add(housepanel1);

		Panel housepanel2 = new Panel();
		GridBagConstraints c4 = new GridBagConstraints();
		GridBagLayout gb4 = new GridBagLayout();
		housepanel2.setLayout(gb4);

		Font defaultFonts =
			new Font(
						LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
						Font.PLAIN, 11);
		
		int height = 20;

		// add the OK button
		int okWidth = CustomStringUtilities.stringWidthInPixels(defaultFonts, "OK");
		
		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), okWidth, height);
		
		// actionPerformed identifies the buttons by action command, not by label, so translated
		// captions don't affect dispatch.
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(m_buttonColor);
		c4.gridx = 1;
		c4.gridy = 1;
		c4.insets = new Insets(0, 0, 0, 8);
		c4.anchor = GridBagConstraints.CENTER;
		gb4.setConstraints(m_okButton, c4);
		housepanel2.add(m_okButton);

		// add the cancel button
		int cancelWidth = CustomStringUtilities.stringWidthInPixels(defaultFonts, "Cancel");
		
		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), cancelWidth, height);
		
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setBackground(m_buttonColor);
		c4.gridx = 2;
		c4.gridy = 1;
		gb4.setConstraints(m_cancelButton, c4);
		housepanel2.add(m_cancelButton);
		gbconstraintsD.gridy = 4;
		gbconstraintsD.gridheight = 1;
		gbconstraintsD.insets = new Insets(14,5,15,70);
		gblayoutD.setConstraints(housepanel2, gbconstraintsD);
		add(housepanel2);
	}

	public void setVisible(boolean show)
	{
		if (show) {
			// pack runs first so that getBounds below returns the final dialog size used for
			// centering.
			pack();
			
			//centerDialog
			
			try
			{
				// Any failure while centering is ignored, and the dialog still appears wherever
				// pack left it.
				if(null != m_frame)
				{
					java.awt.Rectangle parentBounds = m_frame.getBounds();
					
					java.awt.Rectangle dlgBounds = getBounds();
					
					java.awt.Point dlgLoc = new java.awt.Point();
					// Example: a parent at x 100 with width 800 and a dialog of width 300 gives x
					// = 100 + (800 - 300) / 2 = 350. A dialog wider than its parent is placed left
					// of the parent's edge.
					dlgLoc.x = parentBounds.x + ((parentBounds.width - dlgBounds.width) / 2);
					dlgLoc.y = parentBounds.y + ((parentBounds.height- dlgBounds.height) / 2);
					
					setLocation(dlgLoc);				
				}
			}
			catch(Exception ex)
			{
				
			}
		}
		// Both showing and hiding reach the AWT here; for a modal dialog, showing blocks until the
		// dialog is hidden.
		super.setVisible(show);
	}

	public void setStart(long start)
	{
		// -1 is the only sentinel: the date becomes today and the time 08:00, built as 1970-01-01
		// 08:00 in a GMT calendar; getTime later reads only hours and minutes from the time field.
		if (start == -1)
		{
			m_fromDateField.setDate(new java.util.Date());
			Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
			//Default 0800 -1970
			cal.setTimeInMillis(TimeFormatter.instance().createDateTime(1970, 1, 1, 8, 0));
			m_fromTimeField.setCalendar(cal);
		} 
		else
		{
			Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
			// start is in seconds and is scaled to milliseconds. Other negative values take this
			// branch too; for example, -2 is 23:59:58 on 31 Dec 1969 GMT, which is not 1970.
			cal.setTimeInMillis(start * 1000);
			// Any value within 1970 GMT, such as 28800 (08:00 on 1 Jan 1970), sets m_bModified and
			// is passed through addLocalYearS before the fields are filled.
			if (cal.get(Calendar.YEAR) == 1970)
			{
				m_bModified = true;
				start = TimeFormatter.instance().addLocalYearS(start);
			} 
			// Both fields receive the same instant, so the date field shows its day and the time
			// field its clock time.
			m_fromDateField.setCalendar(TimeFormatter.instance().getCalendar(start * 1000));
			m_fromTimeField.setCalendar(TimeFormatter.instance().getCalendar(start * 1000));
		}
	}
	
	public long getTime()
	{
		Calendar fromDateFieldCalendar = m_fromDateField.getCalendar();
		Calendar fromTimeFieldCalendar = m_fromTimeField.getCalendar();
		// Year and month come from the date field, the day through getDateFromDateTime, and hours
		// and minutes from the time field; the Calendar.MONTH value is passed as it is.
		long start = TimeFormatter.instance().createLocalDateTime(
				fromDateFieldCalendar.get(Calendar.YEAR),
				fromDateFieldCalendar.get(Calendar.MONTH),
				TimeFormatter.instance().getDateFromDateTime(fromDateFieldCalendar),
				TimeFormatter.instance().getHoursFromDateTime(fromTimeFieldCalendar),
				TimeFormatter.instance().getMinutesFromDateTime(fromTimeFieldCalendar));
		// The result of createLocalDateTime is divided by 1000 to return seconds, the unit
		// setStart accepts; integer division drops any milliseconds.
		return (start / 1000);
	}
	
	public boolean getYearly()
	{
		// This dialog builds no checkbox, and the null check makes this return false while
		// m_CheckBox is null.
		return m_CheckBox != null && m_CheckBox.getSelected();
	}
	
	/**
	 * The dialog can be canceled, in this case the method returns false
	 */
	public boolean getOK()
	{
		return m_OK;
	}

	public Vector getValues(String day, String currentStart, String currentEnd)
	{
		// For a modal dialog, setVisible returns only after the dialog is hidden, so m_result is
		// read after the user finishes.
		m_result = null;
		setVisible(true);
		return m_result;
	}

	public void actionPerformed(ActionEvent e)
	{
		String actioncmd = e.getActionCommand();
		// The two command checks are separate ifs; a command matches at most one, and processing
		// then continues to the spin check below.
		if (actioncmd != null && actioncmd.equals("OK"))
		{
			m_OK = true;
			exitDlg();
		}
		if (actioncmd != null && actioncmd.equals("CANCEL"))
		{
			m_OK = false;
			exitDlg();
		}

		// Spin events are told apart by their modifiers: 64 and 128 are the only values handled,
		// and each is passed unchanged to the chosen field's fireAction.
		int modifiers = e.getModifiers();

		// spin up/down is forwarded to the field that has the focus
		if ((modifiers == 64)
			|| (modifiers == 128))
		{
			// Target order is from time, to time, from date, to date. Because focusGained keeps at
			// most one flag true, at most one branch applies, and none applies if no field has
			// gained focus yet.
			if (m_bfromTimeFieldInFocus)
			{
				if (modifiers == 64)
					m_fromTimeField.fireAction(64);
				else
					m_fromTimeField.fireAction(128);
			} else if (m_btoTimeFieldInFocus)
			{
				if (modifiers == 64)
					m_toTimeField.fireAction(64);
				else
					m_toTimeField.fireAction(128);
			} else if (m_bfromDateFieldInFocus)
			{
				if (modifiers == 64)
					m_fromDateField.fireAction(64);
				else
					m_fromDateField.fireAction(128);
			} else if (m_btoDateFieldInFocus)
			{
				if (modifiers == 64)
					m_toDateField.fireAction(64);
				else
					m_toDateField.fireAction(128);
			}
		}
	} // end actionPerformed

	/**
	* Remembers which field has the focus and highlights its panel
	*/

	public void focusGained(FocusEvent e)
	{
		try
		{
			// Each branch sets the four flags first, then highlights the panel and label on the
			// matching side and resets the other side to m_panelColor.
			if (e.getSource().equals(m_fromDateField))
			{
				m_bfromDateFieldInFocus = true;
				m_bfromTimeFieldInFocus = false;
				m_btoDateFieldInFocus = false;
				m_btoTimeFieldInFocus = false;
				m_fromPanel.setBackground(m_panelColorSelected);
				m_fromLabel.setBackground(m_panelColorSelected);
				m_fromPanel.repaint();
				m_fromLabel.repaint();
				m_toPanel.setBackground(m_panelColor);
				m_toLabel.setBackground(m_panelColor);
				m_toPanel.repaint();
				m_toLabel.repaint();
			} else if (e.getSource().equals(m_fromTimeField))
			{
				m_bfromDateFieldInFocus = false;
				m_bfromTimeFieldInFocus = true;
				m_btoDateFieldInFocus = false;
				m_btoTimeFieldInFocus = false;
				m_fromPanel.setBackground(m_panelColorSelected);
				m_fromLabel.setBackground(m_panelColorSelected);
				m_fromPanel.repaint();
				m_fromLabel.repaint();
				m_toPanel.setBackground(m_panelColor);
				m_toLabel.setBackground(m_panelColor);
				m_toPanel.repaint();
				m_toLabel.repaint();
			} else if (e.getSource().equals(m_toDateField))
			{
				m_bfromDateFieldInFocus = false;
				m_bfromTimeFieldInFocus = false;
				m_btoDateFieldInFocus = true;
				m_btoTimeFieldInFocus = false;
				m_toPanel.setBackground(m_panelColorSelected);
				m_toLabel.setBackground(m_panelColorSelected);
				m_toPanel.repaint();
				m_toLabel.repaint();
				m_fromPanel.setBackground(m_panelColor);
				m_fromLabel.setBackground(m_panelColor);
				m_fromPanel.repaint();
				m_fromLabel.repaint();
			} else if (e.getSource().equals(m_toTimeField))
			{
				m_bfromDateFieldInFocus = false;
				m_bfromTimeFieldInFocus = false;
				m_btoDateFieldInFocus = false;
				m_btoTimeFieldInFocus = true;
				m_toPanel.setBackground(m_panelColorSelected);
				m_toLabel.setBackground(m_panelColorSelected);
				m_toPanel.repaint();
				m_toLabel.repaint();
				m_fromPanel.setBackground(m_panelColor);
				m_fromLabel.setBackground(m_panelColor);
				m_fromPanel.repaint();
				m_fromLabel.repaint();
			}
		}
		catch (IllegalMonitorStateException exc)
		{
			// A monitor error is reported as catastrophic; any other exception is ignored, and the
			// flags already set stay in place.
			ErrorHandler.report(ErrorHandler.CATASTROPHIC,
				"EXCEPTION_MESSAGE_ILLEGAL_MONITOR",
				exc);
		}
		catch (Exception exc)
		{
		}
	}

	public void focusLost(FocusEvent e)
	{
	}

	public void exitDlg()
	{
		// exitDlg only hides the dialog without disposing it, so the dialog can be shown again and
		// its fields and m_OK read afterwards.
		setVisible(false);
	}

	public void dispose()
	{
		// The translator is released before the AWT resources.
		m_translator.dispose();
		super.dispose();
	}
	
	/** 
		* DateTimeDialogAdapter.  Handles window events
		* for the parent dialog.
 	*/
	
	class DateTimeDialogAdapter extends WindowAdapter
	{
		private DateTimeDialog m_dlg = null;
	
		public DateTimeDialogAdapter(DateTimeDialog dialog)
		{
			m_dlg = dialog;
		}
		
		/** 
		 * Exit on close.
		 */
		
		public void windowClosing(java.awt.event.WindowEvent e)
		{
			// Closing the window counts as cancel: the outer m_OK is cleared before hiding, the
			// same as the Cancel button.
			m_OK = false;
			m_dlg.exitDlg();
		}
	}
}
