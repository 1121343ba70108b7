/*
 * AWT dialog that lets a user pick a start moment, an end moment and a yearly flag, and exchanges
 * both moments with callers as seconds since the epoch. Each constructor resets the fields, picks
 * the layout mode, calls build() to create every component, and then runs the translator over the
 * finished dialog. Callers seed the values with setStart, setEnd and setYearly, and show the
 * dialog. After it hides they read getOK, getStart, getEnd and getYearly. actionPerformed handles
 * OK and Cancel and routes spin button events to the focused field, and closing the window counts
 * as Cancel.
 */
package obronex.v2k.servicetool.widgets.Holiday;

import obronex.v2k.servicetool.gui.CustomStringUtilities;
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
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

import javax.swing.JLabel;

import veltaza.Translator;

import pv.awt.PVSpin;

public class HolidayDialog extends Dialog implements ActionListener {
	/**
	 * Owner used by setVisible to centre the dialog; each constructor sets it to the owner right
	 * after the field reset.
	 */
	private Frame m_frame;
	private DnDate m_fromDateField;
	private DnDate m_toDateField;
	private DnTime m_fromTimeField;
	private DnTime m_toTimeField;
	private Translator m_translator;
	private DnCheckBox m_CheckBox;
	/**
	 * The panel colour equals the dialog background, so the sub-panels blend in; the button colour
	 * is used for both spinners and both buttons.
	 */
	private Color m_backgroundColor;
	private Color m_panelColor;
	private Color m_buttonColor;
	/**
	 * Result flag: false from construction, set true only by the OK button, and set back to false
	 * by Cancel or by closing the window.
	 */
	private boolean m_OK;
	/**
	 * Set by the constructor used (false for the three-argument form, true for the form that takes
	 * label texts) and read by build() to choose between the combined and the split layout.
	 */
	private boolean isHoliday2Mode;

/**
 * Combined layout with fixed From and To labels and no open or close labels; owner must be
 * non-null because its foreground and font are copied.
 */
public HolidayDialog(Frame owner, String title, boolean modal) {
	super(owner, LanguageManager.instance().simpleTranslateJAVA(title), modal);	

	m_frame = null;
	m_fromDateField = null;
	m_toDateField = null;
	m_fromTimeField = null;
	m_toTimeField = null;
	m_translator = new Translator();
	m_CheckBox = null;
	m_backgroundColor = new Color(127, 225, 242);
	m_panelColor = new Color(127, 225, 242);
	m_buttonColor = new Color(144, 190, 199);
	m_OK = false;
	isHoliday2Mode = false;	

	// Makes closing the window through its frame behave like Cancel.
	WindowListener listener = new HolidayDialogAdapter(this);
	
	addWindowListener(listener);

	m_frame = owner;

	// The translator gets this dialog as host before build(), and translate() runs only after
	// build() has added every component.
	m_translator.setHost(this);

	setBackground(m_backgroundColor);
	setForeground(owner.getForeground());
	setFont(owner.getFont());
	build("From","To ","","");

	m_translator.translate();
}

/**
 * Split layout: the from and to rows carry only dates, while separate open and close rows below
 * carry the times. The four label texts go through simpleTranslate rather than
 * simpleTranslateJAVA.
 */
public HolidayDialog(Frame owner, String title, String from, String to, String open, String close, boolean modal) {
	super(owner, LanguageManager.instance().simpleTranslateJAVA(title), modal);

	m_frame = null;
	m_fromDateField = null;
	m_toDateField = null;
	m_fromTimeField = null;
	m_toTimeField = null;
	m_translator = new Translator();
	m_CheckBox = null;
	m_backgroundColor = new Color(127, 225, 242);
	m_panelColor = new Color(127, 225, 242);
	m_buttonColor = new Color(144, 190, 199);
	m_OK = false;
	isHoliday2Mode = true;

	WindowListener listener = new HolidayDialogAdapter(this);
	
	addWindowListener(listener);
	
	m_frame = owner;

	m_translator.setHost(this);

	setBackground(m_backgroundColor);
	setForeground(owner.getForeground());
	setFont(owner.getFont());
	build(from,to,open,close);
	m_translator.translate();
}

/**
 * Lays the dialog out on a GridBag grid in four bands: header guide at row 0, date panel over rows
 * 1 and 2, yearly checkbox at row 3, buttons at row 4. Constraint objects are reused;
 * GridBagLayout.setConstraints stores a copy, so a later change affects only components registered
 * after it, and fields left unchanged (anchor, insets, fill) carry forward.
 */
public void build(final String from, final String to, final String open, final String close) {
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();
	this.setLayout(layout);
	
	Panel headerPanel = new Panel();
	GridBagConstraints headerconstraints = new GridBagConstraints();
	GridBagLayout headerlayout = new GridBagLayout();
	headerPanel.setLayout(headerlayout);
	
	JLabel guideLabel;
	// In split mode the header shows only the date format, because the times get their own guide
	// label further down; otherwise it shows the combined date and time format.
	if (isHoliday2Mode) {
		guideLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA(TimeFormatter.instance().getUserSpecificDateFormatLabel()));
	} else {
		guideLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA(TimeFormatter.instance().getUserSpecificDateTimeFormatLabel()));
	}

	headerconstraints.gridx = 1;
	headerconstraints.anchor = GridBagConstraints.EAST;
	headerconstraints.insets = new Insets( 0, 20, 0, 0 );
	headerconstraints.gridy = 1;
	headerlayout.setConstraints(guideLabel, headerconstraints);
	headerPanel.add(guideLabel);

	constraints.gridy = 0;
	constraints.gridheight = 1;
	layout.setConstraints( headerPanel, constraints);
	this.add( headerPanel);

	Panel openPanel = new Panel();
	GridBagConstraints openconstraints = new GridBagConstraints();
	GridBagLayout openlayout = new GridBagLayout();
	openPanel.setLayout(openlayout);
	openPanel.setBackground(m_panelColor);

	Panel closePanel = new Panel();
	GridBagConstraints closeconstraints = new GridBagConstraints();
	GridBagLayout closelayout = new GridBagLayout();
	closePanel.setLayout(closelayout);
	closePanel.setBackground(m_panelColor);
	
	Panel datePanel = new Panel();
	GridBagConstraints dateconstraints = new GridBagConstraints();
	GridBagLayout datelayout = new GridBagLayout();
	datePanel.setLayout(datelayout);

		Panel fromPanel = new Panel();
		GridBagConstraints fromconstraints = new GridBagConstraints();
		GridBagLayout fromlayout = new GridBagLayout();
		fromPanel.setLayout(fromlayout);
		fromPanel.setBackground(m_panelColor);

			JLabel fromLabel;
			if (isHoliday2Mode) {
				fromLabel = new JLabel(LanguageManager.instance().simpleTranslate(from));				
			} else {
				fromLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA(from));				
			}
			fromconstraints.gridx = 0;
			fromconstraints.gridy = 0;
			fromconstraints.insets = new Insets(0, 0, 0, 0 );
			fromconstraints.anchor = GridBagConstraints.WEST;
			fromlayout.setConstraints(fromLabel, fromconstraints);
			fromPanel.add(fromLabel);
		
			m_fromDateField = new DnDate();
			m_fromDateField.setFormat(TimeFormatter.instance().getUserSpecificPVDateFormat());
			m_fromDateField.setDate(new Date());
			m_fromDateField.setSelectionPaint(1);
			fromconstraints.gridx = 1;
			fromconstraints.gridy = 0;
			// The date spans columns 1 to 3; in combined mode the start time then goes in column 4
			// with gridwidth reset to 1.
			fromconstraints.gridwidth = 3;
			fromconstraints.insets = new Insets( 0, 0, 0, 10 );
			fromlayout.setConstraints(m_fromDateField, fromconstraints);
			fromPanel.add(m_fromDateField);
		
			m_fromTimeField = new DnTime(60, 20);
			m_fromTimeField.setAMPM("ampm");
			m_fromTimeField.setShowSeconds(false);
			m_fromTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
			m_fromTimeField.setLeadingZero(true);
			m_fromTimeField.setSelectionPaint(1);
			// Both time fields are given one GMT calendar at the current instant; setStart and
			// setEnd later replace them with the real values.
			Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
			m_fromTimeField.setCalendar(cal);
			// In split mode the start time moves to the open row; otherwise it sits to the right
			// of the start date in the same row.
			if (isHoliday2Mode) {
				JLabel openLabel = new JLabel(LanguageManager.instance().simpleTranslate(open));
				openconstraints.gridx = 0;
				openconstraints.gridy = 0;
				openconstraints.insets = new Insets(0, 0, 0, 0);
				openconstraints.anchor = GridBagConstraints.WEST;
				openlayout.setConstraints(openLabel, openconstraints);
				openPanel.add(openLabel);

				openconstraints.gridx = 1;
				openconstraints.gridy = 0;
				openconstraints.insets = new Insets(0, 0, 0, 10);
				openlayout.setConstraints(m_fromTimeField, openconstraints);
				openPanel.add(m_fromTimeField);				
			} else {
				fromconstraints.gridx = 4;
				fromconstraints.gridy = 0;	
				fromconstraints.gridwidth = 1;
				fromconstraints.insets = new Insets( 0, 0, 0, 10 );
				fromlayout.setConstraints(m_fromTimeField, fromconstraints);
				fromPanel.add(m_fromTimeField);
			}

	dateconstraints.gridx = 1;
	dateconstraints.gridy = 1;
	dateconstraints.anchor = GridBagConstraints.EAST;
	datelayout.setConstraints(fromPanel, dateconstraints);
	datePanel.add(fromPanel);

		Panel toPanel = new Panel();
		GridBagConstraints toconstraints = new GridBagConstraints();
		GridBagLayout tolayout = new GridBagLayout();
		toPanel.setLayout(tolayout);
		toPanel.setBackground(m_panelColor);
		
			JLabel toLabel;
			if (isHoliday2Mode) {				
				toLabel = new JLabel(LanguageManager.instance().simpleTranslate(to));
			} else {
				toLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA(to));
			}
			toconstraints.gridx = 0;
			toconstraints.gridy = 0;
			toconstraints.insets = new Insets(0, 0, 0, 0 );
			toconstraints.anchor = GridBagConstraints.WEST;
			tolayout.setConstraints(toLabel, toconstraints);
			toPanel.add(toLabel);	
		
			m_toDateField = new DnDate();
			m_toDateField.setFormat(TimeFormatter.instance().getUserSpecificPVDateFormat());
			m_toDateField.setDate(new Date());
			m_toDateField.setSelectionPaint(1);
			toconstraints.gridx = 1;
			toconstraints.gridy = 0;
			toconstraints.insets = new Insets( 0, 0, 0, 10 );
			tolayout.setConstraints(m_toDateField, toconstraints);
			toPanel.add(m_toDateField);			
		
			m_toTimeField = new DnTime(60, 20 );
			m_toTimeField.setAMPM("ampm");
			m_toTimeField.setShowSeconds(false);
			m_toTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
			m_toTimeField.setLeadingZero(true);
			m_toTimeField.setSelectionPaint(1);
			m_toTimeField.setCalendar(cal);
			// Same choice as for the start time: the close row in split mode, otherwise column 2
			// beside the end date.
			if (isHoliday2Mode) {
				JLabel closeLabel = new JLabel(LanguageManager.instance().simpleTranslate(close));
				closeconstraints.gridx = 0;
				closeconstraints.gridy = 0;
				closeconstraints.insets = new Insets(0, 0, 0, 0);
				closeconstraints.anchor = GridBagConstraints.WEST;
				closelayout.setConstraints(closeLabel, closeconstraints);
				closePanel.add(closeLabel);

				closeconstraints.gridx = 1;
				closeconstraints.gridy = 0;
				closeconstraints.insets = new Insets( 0, 0, 0, 10 );
				closelayout.setConstraints(m_toTimeField, closeconstraints);
				closePanel.add(m_toTimeField);			
			} else {
				toconstraints.gridx = 2;
				toconstraints.gridy = 0;				
				toconstraints.insets = new Insets( 0, 0, 0, 10 );
				tolayout.setConstraints(m_toTimeField, toconstraints);
				toPanel.add(m_toTimeField);			
			}			

	dateconstraints.gridx = 1;
	dateconstraints.gridy = 2;
	dateconstraints.anchor = GridBagConstraints.EAST;
	datelayout.setConstraints(toPanel, dateconstraints);
	datePanel.add(toPanel);	
	
	// Rows 3 to 5 of the date panel exist only in split mode: the time format guide, then the open
	// row, then the close row.
	if (isHoliday2Mode) {
		dateconstraints.gridx = 1;
		dateconstraints.gridy = 3;
		dateconstraints.anchor = GridBagConstraints.EAST;
		JLabel guide2Label = new JLabel(LanguageManager.instance().simpleTranslateJAVA(TimeFormatter.instance().getUserSpecificTimeFormatLabel()));
		datelayout.setConstraints(guide2Label, dateconstraints);
		datePanel.add(guide2Label);

		dateconstraints.gridx = 1;
		dateconstraints.gridy = 4;
		dateconstraints.anchor = GridBagConstraints.EAST;
		datelayout.setConstraints(openPanel, dateconstraints);
		datePanel.add(openPanel);	

		dateconstraints.gridx = 1;
		dateconstraints.gridy = 5;
		dateconstraints.anchor = GridBagConstraints.EAST;
		datelayout.setConstraints(closePanel, dateconstraints);
		datePanel.add(closePanel);			
	}

	// One spinner in column 2 spans rows 1 and 2 and stretches vertically beside both date rows.
	// Its events reach actionPerformed, which applies them to whichever field has focus.
	PVSpin dateSpin = new PVSpin(9);
	dateSpin.setButtonColor(m_buttonColor);
	dateconstraints.insets = new Insets(0, 0, 0, 10);
	dateconstraints.gridx = 2;
	dateconstraints.gridy = 1;
	dateconstraints.fill = GridBagConstraints.VERTICAL;
	dateconstraints.gridheight = 2;
	datelayout.setConstraints(dateSpin, dateconstraints);
	datePanel.add(dateSpin);
	dateSpin.addActionListener(this);
	
	if (isHoliday2Mode) {
		// A second spinner spans rows 4 and 5 beside the open and close times and reports to the
		// same handler.
		PVSpin timeSpin = new PVSpin(9);
		timeSpin.setButtonColor(m_buttonColor);
		dateconstraints.insets = new Insets(0, 0, 0, 10);
		dateconstraints.gridx = 2;
		dateconstraints.gridy = 4;
		dateconstraints.fill = GridBagConstraints.VERTICAL;
		dateconstraints.gridheight = 2;
		datelayout.setConstraints(timeSpin, dateconstraints);
		datePanel.add(timeSpin);
		timeSpin.addActionListener(this);
	}

	constraints.gridy = 1;
	constraints.gridheight = 2;
	layout.setConstraints( datePanel, constraints);
	this.add( datePanel);

	// The checkbox copies the font of the end label so it matches the row labels.
	m_CheckBox = new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA("Yearly event ON"), 0);
	m_CheckBox.setFont(toLabel.getFont());
	constraints.gridy = 3;
	constraints.gridheight = 1;
	constraints.insets = new Insets(14, 20, 5, 0);
	layout.setConstraints( m_CheckBox, constraints);
	this.add( m_CheckBox);

	Panel buttonPanel = new Panel();
	GridBagConstraints buttonconstraints = new GridBagConstraints();
	GridBagLayout buttonlayout = new GridBagLayout();
	buttonPanel.setLayout(buttonlayout);
	
	Font defaultFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);
	
	// Button widths are measured from the untranslated text in an 11-point font, and both buttons
	// are 20 pixels high.
	int width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "OK");
	
	DnButton okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), width, 20);
	okButton.setActionCommand( "OK");
	okButton.addActionListener(this);
	okButton.setBackground(m_buttonColor);

	buttonconstraints.gridx = 1;
	buttonconstraints.gridy = 1;
	buttonconstraints.insets = new Insets(0, 0, 0, 8);
	buttonconstraints.anchor = GridBagConstraints.CENTER;
	buttonlayout.setConstraints( okButton, buttonconstraints);
	buttonPanel.add( okButton);

	width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "Cancel");
	
	DnButton cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), width, 20);
	cancelButton.setActionCommand( "CANCEL");
	cancelButton.addActionListener(this);
	cancelButton.setBackground(m_buttonColor);

	buttonconstraints.gridx = 2;
	buttonconstraints.gridy = 1;
	buttonlayout.setConstraints( cancelButton, buttonconstraints);
	buttonPanel.add( cancelButton);

	// The button panel takes the last band, row 4, under the checkbox.
	constraints.gridy = 4;
	constraints.gridheight = 1;
	constraints.insets = new Insets( 5, 5, 10, 5);
	layout.setConstraints( buttonPanel, constraints);
	this.add( buttonPanel);
}

/**
 * pack() runs first so that getBounds() returns the final size used for centring. Example: an
 * owner at x=100 with width 800 and a dialog 300 wide gives x = 100 + (800 - 300) / 2 = 350, and
 * likewise on y. Any exception while positioning is caught, leaving the location unchanged, and
 * the dialog is still shown.
 */
public void setVisible(boolean showDlg) {
	if ( showDlg) {
		pack();
		try {
			if ( null != m_frame) {
				Rectangle bounds = m_frame.getBounds();
				Rectangle abounds = getBounds();
				setLocation(
					bounds.x + ( bounds.width - abounds.width) / 2,
					bounds.y + ( bounds.height - abounds.height) / 2 
				);
			}
		} catch ( Exception e) {
		}
	}
	super.setVisible(showDlg);
}
	/**
	 * Takes seconds since the epoch, or -1 for defaults: today's date and a time that
	 * TimeFormatter builds from 1970-01-01 08:00.
	 */
	public void setStart( final long start ) {
		if ( start == -1 ) {
			m_fromDateField.setDate( new Date() );
			Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
			cal.setTimeInMillis( TimeFormatter.instance().createDateTime(1970,1,1,8,0) );			
			m_fromTimeField.setCalendar( cal );
		}else{
			// The value is checked in GMT. Example: start = 3600 is 1970-01-01 01:00 GMT, so its
			// year is 1970 and it first goes through TimeFormatter.addYearS. A value in any other
			// year is used as is, and both fields get calendars for modifiedStart * 1000
			// milliseconds.
			Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
			cal.setTimeInMillis(start * 1000);
			long modifiedStart;
			modifiedStart = (cal.get(Calendar.YEAR) == 1970) ? TimeFormatter.instance().addYearS(start) : start;
			
			m_fromDateField.setCalendar( TimeFormatter.instance().getCalendar(modifiedStart * 1000) );
			m_fromTimeField.setCalendar( TimeFormatter.instance().getCalendar(modifiedStart * 1000) );			
		}
	}
	/**
	 * Takes year, month and day from the date field and hour and minute from the time field,
	 * reading both in GMT, and converts them with TimeFormatter.createLocalDateTime.
	 * Calendar.MONTH is zero-based (January = 0) and is passed unchanged. The millisecond result
	 * is divided by 1000 and any fraction is dropped, so the value is in seconds like setStart's
	 * argument.
	 */
	public long getStart() {
		Calendar fromDateFieldCalendar = m_fromDateField.getCalendar();	
		fromDateFieldCalendar.setTimeZone(new SimpleTimeZone(0, "GMT"));
		Calendar fromTimeFieldCalendar = m_fromTimeField.getCalendar();
		fromTimeFieldCalendar.setTimeZone(new SimpleTimeZone(0, "GMT"));
		
		int year = fromDateFieldCalendar.get(Calendar.YEAR);
		int month = fromDateFieldCalendar.get(Calendar.MONTH);
		int day = fromDateFieldCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = fromTimeFieldCalendar.get(Calendar.HOUR_OF_DAY);
		int minutes = fromTimeFieldCalendar.get(Calendar.MINUTE);
		
		long start = TimeFormatter.instance().createLocalDateTime(year, month, day, hour, minutes);//return millis

		return start/1000;
	}
	
	/**
	 * Mirrors setStart for the end fields; -1 gives today's date with a time built from 1970-01-01
	 * 16:00.
	 */
	public void setEnd( final long end ) {
		if ( end == -1 ) {
			m_toDateField.setDate( new Date() );
			Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
			cal.setTimeInMillis( TimeFormatter.instance().createDateTime(1970,1,1,16,0) );			
			m_toTimeField.setCalendar( cal );
		}else{
			Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
			cal.setTimeInMillis(end * 1000);
			long modifiedEnd;
			modifiedEnd = (cal.get(Calendar.YEAR) == 1970) ? TimeFormatter.instance().addYearS(end) : end;			
			
			m_toDateField.setCalendar( TimeFormatter.instance().getCalendar(modifiedEnd * 1000) );
			m_toTimeField.setCalendar( TimeFormatter.instance().getCalendar(modifiedEnd * 1000) );
		}		
	}
	/**
	 * Builds the result in the same way as getStart, but reads the calendars in whatever time zone
	 * they already carry instead of switching them to GMT.
	 */
	public long getEnd() {
		Calendar toDateFieldCalendar = m_toDateField.getCalendar();	
		int year = toDateFieldCalendar.get(Calendar.YEAR);
		int month = toDateFieldCalendar.get(Calendar.MONTH);
		int day = toDateFieldCalendar.get(Calendar.DAY_OF_MONTH);

		Calendar toTimeFieldCalendar = m_toTimeField.getCalendar();	
		int hours = toTimeFieldCalendar.get(Calendar.HOUR_OF_DAY);
		int minutes = toTimeFieldCalendar.get(Calendar.MINUTE);

		long end = TimeFormatter.instance().createLocalDateTime(year, month, day, hours, minutes);//return millis
		
		return (end/1000);
	}
	/**
	 * Both setYearly and getYearly rely on build() having created the checkbox, which every
	 * constructor does.
	 */
	public void setYearly( final boolean yearly ) {
		m_CheckBox.setSelected( yearly );
	}
	public boolean getYearly() {
		return m_CheckBox.getSelected();
	}
	/**
	 * Read after the dialog hides: true only if OK was the last thing that closed it.
	 */
	public boolean getOK() {
		return m_OK;
	}

/**
 * OK and Cancel set m_OK and then hide the dialog; a null command matches neither. The modifier
 * check below runs for every event, whatever its command.
 */
public void actionPerformed(ActionEvent event) {
	String actioncmd = event.getActionCommand();

	if(actioncmd != null && actioncmd.equals("OK")) {
		m_OK = true;
		exitDlg();
	}

	if(actioncmd != null && actioncmd.equals("CANCEL")) {
		m_OK = false;
		exitDlg();
	}
	
	int modifiers = event.getModifiers();

	// spin button events are forwarded to the focused date or time field
	if (modifiers == 64 || modifiers == 128) {
		// Fields are checked in a fixed order (from time, to time, from date, to date). Only the
		// first one with focus gets fireAction with the same modifier value, and if none has focus
		// the spin has no effect.
		if (m_fromTimeField.hasFocus()) {
			if(modifiers == 64) m_fromTimeField.fireAction(64); else m_fromTimeField.fireAction(128);
		}else if (m_toTimeField.hasFocus()) {
			if(modifiers == 64) m_toTimeField.fireAction(64); else m_toTimeField.fireAction(128);
		}else if (m_fromDateField.hasFocus()) {
			if(modifiers == 64) m_fromDateField.fireAction(64); else m_fromDateField.fireAction(128);
		}else if (m_toDateField.hasFocus()) {
			if(modifiers == 64) m_toDateField.fireAction(64); else m_toDateField.fireAction(128);
		}
	}
}

/**
 * Only hides the dialog and does not dispose it, so a modal show returns to the caller and the
 * getters can still read the fields.
 */
public void exitDlg() {
	setVisible( false);
}

/**
 * Releases the translator before the dialog's own AWT resources.
 */
public void dispose() {
	m_translator.dispose();
	super.dispose();
}
/**
 * Inner class, so the m_OK written in windowClosing belongs to the enclosing dialog, the same one
 * the constructors pass in as m_dlg.
 */
class HolidayDialogAdapter extends WindowAdapter {
	private HolidayDialog m_dlg = null;

	public HolidayDialogAdapter( final HolidayDialog dialog) {
		super();
		m_dlg = dialog;
	}

	/**
	 * Clears the result before hiding, so a window close reads as Cancel through getOK.
	 */
	public void windowClosing( final WindowEvent event) {
		m_OK = false;
		m_dlg.exitDlg();
	}
}
}
