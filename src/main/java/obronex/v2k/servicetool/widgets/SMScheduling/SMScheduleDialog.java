/*
 * Modal AWT dialog for editing the time periods of one day in an SMSchedule, either as From/To
 * pairs or, when the schedule is one-shot, as single Defrost start times. The constructor turns
 * the day name into an index 0 to 7, takes the row count from the schedule (one row for Holiday),
 * and builds header, scrollable rows and buttons. Callers fill rows through setStart and setEnd,
 * show the dialog, and read getOK, getCOPY and getAUTOSET after the modal call returns. OK and
 * Copy first check period order through vShowInfoDlgAll, which shares m_Validate and m_ShowInfoDlg
 * with vShowInfoDlg, then compact empty rows and write minutes-of-day back to the schedule in
 * vMergePeriods.
 */
package obronex.v2k.servicetool.widgets.SMScheduling;

import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnTime;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.SimpleTimeZone;

import javax.swing.JLabel;

import veltaza.Translator;

import pv.awt.PVSpin;

public class SMScheduleDialog extends Dialog 
                            implements ActionListener, FocusListener, MouseListener, KeyListener {

	private Frame m_frame = null;
	private JLabel m_headerLabel = null;
	private JLabel m_fromLabel = null;
	private JLabel m_toLabel = null;
	private JLabel m_guideLabel = null;
	

	/**
	 * Sized for the largest row count, but build fills only the first m_CalcPeriods entries; later
	 * entries stay null, and in one-shot mode every m_toTimeField entry stays null.
	 */
	private JLabel[] m_PeriodLabel = new JLabel[8];
	private DnTime[] m_fromTimeField = new DnTime[8];
	private DnTime[] m_toTimeField = new DnTime[8];
	
	private PVSpin m_Spin = null;
	private DnButton m_copyButton = null;
	private DnButton m_okButton = null;
	private DnButton m_cancelButton = null;
	private DnButton m_autosetButton = null;
	
	private Translator m_translator = new Translator();

    private Color m_backgroundColor = new Color(127, 225, 242);
	
    private Color m_panelColor = new Color(127, 225, 242);
    
    private Color m_panelEdColor = new Color(255, 255, 255);
    
    private Color m_panelColorSelected = new Color(212, 234, 238);
    
    private Color m_buttonColor = new Color(144, 190, 199);

    /**
     * Per-row flags saying which field of a row last gained focus; focusGained sets at most one of
     * them, and actionPerformed uses them to pick the field that receives a forwarded modifier
     * value.
     */
    private boolean[] m_bfromTimeFieldInFocus = new boolean[8];
    
    private boolean[] m_btoTimeFieldInFocus = new boolean[8];

    /**
     * Index of the period under validation. vShowInfoDlg raises it by one before formatting an
     * error, so the message shows a 1-based number.
     */
    private int m_Validate = 0;

    /**
     * Result flags read by the caller after the modal setVisible returns; Cancel, Escape and the
     * Cancel key path clear all three.
     */
    private boolean m_OK = false;

    private boolean m_COPY = false;
    
    private boolean m_AUTOSET = false;

    /**
     * Marks rows whose fields gained focus in From/To mode; focusGained clears the flag of a row
     * once focus moves to a different row.
     */
    private boolean[] m_EditPeriod = new boolean[8];

	private ScrollPane scrollPanel;

	/**
	 * Starts true and is cleared in build once a From/To row is made; setEnd and getEnd do nothing
	 * while it is true, so with zero rows built they behave as in one-shot mode.
	 */
	private boolean bOneShot = true; 

	private SMSchedule schedule = null;
	
	/**
	 * Number of rows actually built: 1 for the Holiday index 7, otherwise m_Periods; it stays 0
	 * when the day name is unknown, so no rows are built.
	 */
	private int m_CalcPeriods = 0;
	
	private int m_Periods = 0;
	
	/**
	 * Day index 0 to 7 from convertDay, used as the day argument when vMergePeriods writes to the
	 * schedule.
	 */
	private int m_currentday;

    /**
     * Arms vShowInfoDlg; vShowInfoDlg clears it on every call, so each check needs the flag set
     * again.
     */
    private boolean m_ShowInfoDlg = false;

    /**
     * Static, so it is shared by every dialog instance and outlives this one; showCopyDlg writes
     * indexes 0 to 6 and getDay reads it.
     */
    static boolean[] CopyDialogDay = new boolean[8];

    /**
     * Scratch value reused for the pixel width of each button label.
     */
    private int width;

    public static final String MONDAY_STR = "Monday";
    public static final String TUESDAY_STR = "Tuesday";
    public static final String WEDNESDAY_STR = "Wednesday";
    public static final String THURSDAY_STR = "Thursday";
    public static final String FRIDAY_STR = "Friday";
    public static final String SATURDAY_STR = "Saturday";
    public static final String SUNDAY_STR = "Sunday";
    public static final String HOLIDAY_STR = "Holiday";

	/**
	 * schedule must not be null, because its period count is read at once; owner must not be null
	 * either, because its colours and font are copied.
	 */
	public SMScheduleDialog(Frame owner,String title,boolean modal, String sday, SMSchedule smsch) {
	
		super(owner, title, modal);
		
		// The schedule, the day index and m_CalcPeriods are all set before build, because build
		// reads the one-shot mode and loops over m_CalcPeriods.
		schedule = smsch;

        m_Periods = schedule.getPeriods();

        for (int i = 0; i < 8; i++) {
            m_bfromTimeFieldInFocus[i] = false;
            m_btoTimeFieldInFocus[i] = false;
            m_EditPeriod[i] = false;
        }
		
		try {
			// An unknown or misspelt day name is reported as catastrophic and leaves m_currentday
			// at 0 and m_CalcPeriods at 0, so the dialog opens with buttons but no rows.
			m_currentday = convertDay( sday );

			if(m_currentday == 7) {
				m_CalcPeriods = 1;
			}
			else {
				m_CalcPeriods = m_Periods;
			}
		} 
		catch (Exception ex) {
			ErrorHandler.report( ErrorHandler.CATASTROPHIC, "Error in day format", ex );
		}

		WindowListener listener = new ScheduleDialogAdapter(this);
		
		addWindowListener(listener);
		 
		m_frame = owner;
		
		// The translator gets its host before build and translates after it, once every label and
		// button exists.
		m_translator.setHost(this);

		setBackground(m_backgroundColor);
		setForeground(owner.getForeground());
		setFont(owner.getFont());
		
		build();
		
		m_translator.translate();
		
		// Clears any wait indicator still on screen once the dialog is ready.
		WaitIndicator.Destroy();
		
  }
	/**
	 * Builds the header, the period time fields and the buttons of the dialog
	 */
	public void build(){

        // Outer grid has three rows: header at gridy 0, scrolling rows at 1, buttons at 2. The
        // panels are added in reverse order, but their gridy values set the on-screen order.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        final Font defaultFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);
        Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
        
        setLayout(layout);

        Panel headerPanel = new Panel();
        GridBagConstraints headerconstraints = new GridBagConstraints();
        GridBagLayout headerlayout = new GridBagLayout();
        headerPanel.setLayout(headerlayout);

        m_headerLabel = new JLabel("");
        m_headerLabel.setFont(boldFont);

        headerconstraints.gridx = 0;
        headerconstraints.gridy = 0;
        headerconstraints.anchor = GridBagConstraints.WEST;
        headerconstraints.weightx = 1;
        headerconstraints.gridwidth = 3;
        headerlayout.setConstraints(m_headerLabel, headerconstraints);
        headerPanel.add(m_headerLabel);

        // The grey hint on the right shows the user's time-format label, translated, next to the
        // spin control.
        String s = LanguageManager.instance().simpleTranslate(TimeFormatter.instance().getUserSpecificTimeFormatLabel());
		this.m_guideLabel = new JLabel ( s, JLabel.RIGHT);
		this.m_guideLabel.setForeground(new Color(172, 172, 172));
        headerconstraints.weightx = 1;
        headerconstraints.gridwidth = 2;
        headerconstraints.gridx = 0;
        headerconstraints.gridy = 1;
        headerconstraints.anchor = GridBagConstraints.EAST;
        headerlayout.setConstraints(this.m_guideLabel, headerconstraints);
        headerPanel.add(this.m_guideLabel);


		m_Spin = new PVSpin(9);
		m_Spin.setButtonColor(m_buttonColor);
		m_Spin.setBackground(new Color(0xff,0xff,0xff,0xff));
        m_Spin.addActionListener(this);

        headerconstraints.weightx = 0;
        headerconstraints.gridwidth = 1;
        headerconstraints.gridx = 2;
        headerconstraints.gridy = 1;
        headerconstraints.insets = new Insets(0,5,0,5);
        headerconstraints.anchor = GridBagConstraints.EAST;
        headerlayout.setConstraints(m_Spin, headerconstraints);
        headerPanel.add(m_Spin);


        Panel timePanel = new Panel();
        GridBagConstraints fromconstraints = new GridBagConstraints();
        GridBagLayout fromlayout = new GridBagLayout();
        timePanel.setLayout(fromlayout);	

		// Fixed viewport of 205 by 118 pixels; with many rows a vertical bar appears, and each
		// arrow step scrolls 23 pixels, set below.
		scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollPanel.setSize(205, 118);
        
        // Column headers exist only in From/To mode, so in one-shot mode m_fromLabel and m_toLabel
        // stay null.
        if(schedule.getOneshot()==false) {
	        m_fromLabel = new JLabel (LanguageManager.instance().simpleTranslateJAVA("From"));
	
	        fromconstraints.anchor = GridBagConstraints.WEST;
	        fromconstraints.gridx = 1;
	        fromconstraints.gridy = 0;
	        fromlayout.setConstraints(m_fromLabel, fromconstraints);
	        timePanel.add(m_fromLabel);
	
	
	        m_toLabel = new JLabel (LanguageManager.instance().simpleTranslateJAVA("To"));
	
	        fromconstraints.gridx = 2;
	        fromlayout.setConstraints(m_toLabel, fromconstraints);
	        timePanel.add(m_toLabel);
        }        	

    	// Rows start at gridy 1 under the header row 0, and each pass moves one row down.
    	fromconstraints.gridy = 1;
		for (int period = 0; period < m_CalcPeriods; period++) {
	
	        if(schedule.getOneshot()==true) {
	        	// Labels are 1-based: period 0 reads "Defrost 1:" or "Period 1:".
	        	m_PeriodLabel[period] = new JLabel (TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Defrost {0}:"),(period+1)));
	        }
	        else {
	        	m_PeriodLabel[period] = new JLabel (TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Period {0}:"),(period+1)));
	        }
	        fromconstraints.gridx = 0;
	        fromlayout.setConstraints(m_PeriodLabel[period], fromconstraints);
	        timePanel.add(m_PeriodLabel[period]);
	
	
	
	        // Each time field sends focus, mouse and key events to this dialog, so focusGained and
	        // keyPressed handle every row.
	        m_fromTimeField[period] = new DnTime( 60, 20 );
	
	        // Twelve-hour display follows the user's time-format setting; seconds are hidden, so
	        // only hours and minutes are edited.
	        m_fromTimeField[period].setAMPM("ampm");
            m_fromTimeField[period].setShowSeconds(false);
            m_fromTimeField[period].setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
            m_fromTimeField[period].setLeadingZero(true);
            m_fromTimeField[period].addFocusListener(this);
            m_fromTimeField[period].addMouseListener(this);
            m_fromTimeField[period].addKeyListener(this);
            m_fromTimeField[period].setSelectionPaint(1);
	
	        fromconstraints.gridx = 1;
	        fromlayout.setConstraints(m_fromTimeField[period], fromconstraints);
	        timePanel.add(m_fromTimeField[period]);

	        if(schedule.getOneshot()==false) {
	            // Only this branch clears bOneShot, which turns on setEnd and getEnd.
	            bOneShot = false;
	        	m_toTimeField[period] = new DnTime( 60, 20 );
		
		        m_toTimeField[period].setAMPM("ampm");
	            m_toTimeField[period].setShowSeconds(false);     
                m_toTimeField[period].setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
            	m_toTimeField[period].setLeadingZero(true);                
	            m_toTimeField[period].addFocusListener(this);
	            m_toTimeField[period].addMouseListener(this);
	            m_toTimeField[period].addKeyListener(this);
                m_toTimeField[period].setSelectionPaint(1);
                
	            fromconstraints.gridx = 2;
	            fromlayout.setConstraints(m_toTimeField[period], fromconstraints);
	            timePanel.add(m_toTimeField[period]);
	            
	        }        	
	
	        fromconstraints.gridy = fromconstraints.gridy + 1;
		} // endfor
		
        
        scrollPanel.getVAdjustable().setUnitIncrement(23);
		scrollPanel.add(timePanel);


        Panel buttonPanel = new Panel();
        GridBagConstraints buttonconstraints = new GridBagConstraints();
        GridBagLayout buttonlayout = new GridBagLayout();
        buttonPanel.setLayout(buttonlayout);



		// OK button
		width = CustomStringUtilities.stringWidthInPixels( defaultFonts, "OK" );
		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), width, 20);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.addKeyListener(this);
		m_okButton.setBackground(m_buttonColor);
		m_okButton.requestFocus();
            	
        	buttonconstraints.gridx = 2;
        	buttonconstraints.gridy = 0;
		buttonconstraints.insets = new Insets(0,0,0,8);

		buttonlayout.setConstraints(m_okButton, buttonconstraints);
    		buttonPanel.add(m_okButton);

	    	
        // Cancel button
		width = CustomStringUtilities.stringWidthInPixels( defaultFonts, "Cancel" );
		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), width, 20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.addKeyListener(this);
		m_cancelButton.setBackground(m_buttonColor);
		
        	buttonconstraints.gridx = 3;
        	buttonconstraints.gridy = 0;
		buttonconstraints.insets = new Insets(0,0,0,8);

		buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
  		buttonPanel.add(m_cancelButton);



        // The Autoset button is built only in one-shot mode, so m_autosetButton is null otherwise;
        // keyPressed checks the mode before asking it for focus.
        if(schedule.getOneshot()) {
        	
	        // AUTOSET button
        	
                width = CustomStringUtilities.stringWidthInPixels( defaultFonts, "Autoset" );
			m_autosetButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Autoset"), width, 20);
			m_autosetButton.setFont( defaultFonts );
		    	m_autosetButton.setActionCommand("AUTOSET");
		    	m_autosetButton.addActionListener(this);
			m_autosetButton.setBackground(m_buttonColor);
			m_autosetButton.addKeyListener(this);
			

                	// Button columns run Autoset 0, Copy 1, OK 2, Cancel 3; in From/To mode column
                	// 0 is simply empty.
                	buttonconstraints.gridx = 0;
                	buttonconstraints.gridy = 0;
			buttonconstraints.insets = new Insets(0,0,0,8);
			buttonconstraints.anchor = GridBagConstraints.CENTER;

			
			buttonlayout.setConstraints(m_autosetButton, buttonconstraints);
		    	buttonPanel.add(m_autosetButton);
		    
        }
        	
	// COPY button
        width = CustomStringUtilities.stringWidthInPixels( defaultFonts, "Copy" );
	m_copyButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Copy"), width, 20);
	m_copyButton.setActionCommand("COPY");
	m_copyButton.addActionListener(this);
	m_copyButton.addKeyListener(this);
	m_copyButton.setBackground(m_buttonColor);
	
       	// Copy is built in both modes, after Autoset, but takes column 1.
       	buttonconstraints.gridx = 1;
       	buttonconstraints.gridy = 0;
        buttonconstraints.insets = new Insets(0,0,0,8);
        buttonconstraints.anchor = GridBagConstraints.CENTER;
        buttonlayout.setConstraints(m_copyButton, buttonconstraints);
    	buttonPanel.add(m_copyButton);

    
    // Main window layout

	constraints.gridx = 0;
	constraints.gridy = 2;
	constraints.insets = new Insets(5, 5, 5, 0);
	layout.setConstraints(buttonPanel, constraints);
	add(buttonPanel);	

        
        constraints.gridy = 1;
        layout.setConstraints(scrollPanel, constraints);
        add(scrollPanel);        
    
        constraints.gridy = 0;
        // Only the header panel stretches to fill its cell; fill is set after the button and
        // scroll panels have taken their constraints.
        constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(headerPanel, constraints);
        add(headerPanel);
       

        setResizable(false); 
	}

  /**
   * Makes the dialog visible and temporary prevents return from the setVisible (modal)
   * @param showDlg if setVisible(true) it centers the dialog on the current view
   * @see java.awt.Window#setVisible(boolean)
   */
	public void setVisible(boolean showDlg) {
		// pack runs first so getBounds returns the packed size used for centring. For example, a
		// frame at (100,100) sized 800 by 600 and a dialog of 300 by 200 give a location of
		// (350,300).
		if (showDlg) {
      		pack();
      		try {
      			if (null != m_frame) {
	      			Rectangle bounds = m_frame.getBounds();
	      			Rectangle abounds = getBounds();
      			
	      			setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
      			}
      		}
      		catch (Exception e) {
      		}
		}
		// For a modal dialog this call blocks until exitDlg hides the window, so the caller's next
		// line can read the result flags.
		super.setVisible(showDlg);
	}
/**
 * Sets (changes) the text in the Dialog's label
 * @param text - Text to be displayed in the Dialog's label
 */
	public void setText(String text) {
		// The text is passed through the translator, so callers pass the untranslated key.
		m_headerLabel.setText(LanguageManager.instance().simpleTranslateJAVA(text));
	}
/**
 * Sets the start time of a period in the dialog 
 * @param period - Period to be set with start time
 * @param start - Start value to be set in the period
 */
	public void setStart(int period, long start) {
		// -1 means no stored value and shows the default 08:00. The calendar uses a zero-offset
		// GMT zone so the shown time matches the value without local shift.
		if (start == -1) {
		      Calendar cal = Calendar.getInstance(new SimpleTimeZone( 0, "GMT"));
		      cal.setTimeInMillis(TimeFormatter.instance().createDateTime( 1970, 1, 1, 8, 0 ));
		      // This branch is outside the try, so a period with no built row fails here instead
		      // of being reported.
		      m_fromTimeField[period].setCalendar( cal );
		}
		else {
			
		      try {
			      // Only the time of day is shown, because seconds are hidden; the date part of
			      // start is kept in the calendar but dropped by getStart.
			      Calendar cal = Calendar.getInstance(new SimpleTimeZone( 0, "GMT"));
			      cal.setTimeInMillis( start );
			      m_fromTimeField[period].setCalendar( cal );
				
			} catch (Exception ex) {
				ErrorHandler.report( ErrorHandler.INFO, 
						TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Error in set start:{0} start:{1} date format"), period, start), ex );
			}
       }
	}
/**
 * Get the start time value of a period in the dialog
 *  @param period - Period for which to get the start time
 */
	public long getStart(int period) {
		
		try {
			// The value is rebuilt on 1 January 1970 from hours and minutes only, so seconds and
			// the date part are dropped; vShowInfoDlg compares values built this way.
			Calendar cal = m_fromTimeField[period].getCalendar();
			
			return TimeFormatter.instance().createDateTime( 1970, 1, 1,
					TimeFormatter.instance().getHoursFromDateTime( cal ), 
					TimeFormatter.instance().getMinutesFromDateTime( cal ) );

		} catch (Exception ex) {
			// On failure the field is reset to 08:00 and 0 is returned, so the caller gets 0 while
			// the field shows 08:00.
			ErrorHandler.report( ErrorHandler.INFO, "Error in Start date format", ex );
		      Calendar cal = Calendar.getInstance(new SimpleTimeZone( 0, "GMT"));
		      cal.setTimeInMillis(TimeFormatter.instance().createDateTime( 1970, 1, 1, 8, 0 ));
			  m_fromTimeField[period].setCalendar( cal );
			return 0;
		}
			
	}
/**
 * Sets the end time of a period in the dialog 
 * @param period - Period to be set with end time
 * @param end - End value to be set in the period
 */
	public void setEnd(int period,long end) {
		if(bOneShot==false) {
			// -1 shows the default end 16:00. In one-shot mode the whole method does nothing.
			if (end == -1) {
			      Calendar cal = Calendar.getInstance(new SimpleTimeZone( 0, "GMT"));
			      cal.setTimeInMillis(TimeFormatter.instance().createDateTime( 1970, 1, 1, 16, 0 ));
			      m_toTimeField[period].setCalendar( cal );
			}
			else {
	       try {
		      	Calendar cal = Calendar.getInstance(new SimpleTimeZone( 0, "GMT"));
		      	cal.setTimeInMillis( end );
			      m_toTimeField[period].setCalendar( cal );
			} catch (Exception ex) {
				ErrorHandler.report( ErrorHandler.INFO, 
						TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Error in set end:{0} end:{1} date format"), period, end), ex );
			}
	       }
		}
	}
/**
 * Get the end time value of a period in the dialog
 *  @param period - Period for which to get the end time
 */
	public long getEnd(int period) {
		if(bOneShot==false) {	
			try {
				// Built the same way as getStart, so start and end of any row compare on the same
				// basis.
				Calendar cal = m_toTimeField[period].getCalendar();
				
				return TimeFormatter.instance().createDateTime( 1970, 1, 1,
						TimeFormatter.instance().getHoursFromDateTime( cal ), 
						TimeFormatter.instance().getMinutesFromDateTime( cal ) );

			} catch (Exception ex) {
				ErrorHandler.report( ErrorHandler.INFO, "Error in End date format", ex );
			      Calendar cal = Calendar.getInstance(new SimpleTimeZone( 0, "GMT"));
			      cal.setTimeInMillis(TimeFormatter.instance().createDateTime( 1970, 1, 1, 16, 0 ));
				  m_toTimeField[period].setCalendar( cal );
				return 0;
			}
				
		}
		// One-shot mode has no end fields and always yields 0.
		return 0;
	}
  /**
   * Checks if the OK button was pressed and returns either true or false.
   * @return True if the OK_BUTTON was pressed.
   */
	public boolean getOK() {
		return m_OK;
	}

  /**
   * Checks if the COPY button was pressed and returns either true or false.
   * @return True if the COPY_BUTTON was pressed.
   */
	public boolean getCOPY() {
		return m_COPY;
	}
	
    /**
     * Checks if the AUTOSET button was pressed and returns either true or false.
     * @return True if the AUTOSET_BUTTON was pressed.
     */
    	public boolean getAUTOSET() {
    		return m_AUTOSET;
    	}    
	
	/**
	 * Tells whether the given day was selected as a copy target
	 * @param iday index of the day
	 * @return True if the periods were copied to that day
	 */
	public boolean getDay(int iday) {
		
  		// iday must be 0 to 7; the value comes from the last Copy in any instance, since the array
  		// is static.
  		return CopyDialogDay[iday];
	}

  /**
   * Error handling for the periods in the upper period is greater than the lower period
   */
    private boolean vShowInfoDlg() {
    	boolean bDlgOn = false;
    	

		// Runs only when armed and the current period is not empty. At most one message is shown
		// per call: the first failing test wins.
		if(m_ShowInfoDlg==true && bPeriodDisabled(m_Validate)==false) {
			
			if(schedule.getOneshot()) {

                // One-shot check against the previous row: a non-empty previous row must not start
                // later. Example: m_Validate 2, row 1 at 10:00, row 2 at 09:00 reports Defrost
                // time 3.
                if(m_Validate > 0 && bPeriodDisabled(m_Validate-1)==false &&
                   getStart(m_Validate) < getStart(m_Validate - 1)) {
                    m_Validate++;
                    String norm = TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("The Defrost time {0} is below the previous time !"), m_Validate);
                    String detailed = "Please correct the error";
                    ErrorHandler.report(ErrorHandler.INFO, norm, detailed);
                    bDlgOn = true;
                }             
                else if(m_CalcPeriods > m_Validate + 1 && 
                        getStart(m_Validate) > getStart(m_Validate + 1) &&
                        bPeriodDisabled(m_Validate + 1)==false) {
                    m_Validate++;
                    String norm = TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("The Defrost time {0} is higher than the next time !"), m_Validate);
                    String detailed = "Please correct the error";
                    ErrorHandler.report(ErrorHandler.INFO, norm, detailed);
                    bDlgOn = true;
                }
            }
			else {

				// The start of this period must not be before the end of a non-empty previous
				// period; touching times such as 12:00 and 12:00 pass.
				if(m_Validate > 0 && bPeriodDisabled(m_Validate-1)==false &&
						getStart(m_Validate) < getEnd(m_Validate-1) )
				{
					m_Validate++;
					String norm = TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("START Period {0} is below the previous END period !"), m_Validate);
					String detailed = "Please correct the error";
					ErrorHandler.report( ErrorHandler.INFO, norm, detailed);
					bDlgOn = true;
				}
				else if(m_CalcPeriods > m_Validate+1 && getEnd(m_Validate) > getStart(m_Validate+1) &&
						bPeriodDisabled(m_Validate+1)==false)
				{
					m_Validate++;
					String norm = TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("The END Period {0} is higher than the next START period !"), m_Validate);
					String detailed = "Please correct the error";
					ErrorHandler.report( ErrorHandler.INFO, norm, detailed);
					bDlgOn = true;
				}
				else if(getEnd(m_Validate) < getStart(m_Validate))
				{
					m_Validate++;
					String norm = TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("The END Period {0} is lower than the current START period !"), m_Validate);
					String detailed = "Please correct the error";
					ErrorHandler.report( ErrorHandler.INFO, norm, detailed);
					bDlgOn = true;
				}
				else if(m_Validate > 0 && bPeriodDisabled(m_Validate-1))
				{
					String norm = TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Insert values in the previous Period {0} first !"), m_Validate);
					String detailed = "Please correct the error";
					ErrorHandler.report( ErrorHandler.INFO, norm, detailed);
					bDlgOn = true;
				}	    
			}
		}
		
		// Always disarmed, whether or not a message was shown.
		m_ShowInfoDlg = false;

		return bDlgOn;
    }
	
	
    /**
     * Returns true once any period fails. With zero rows it returns false, so OK and Copy go
     * ahead.
     */
    private boolean vShowInfoDlgAll() {
    	boolean showdlg = false;
    	
    	m_ShowInfoDlg = true;
    	
    	// stops at the first period that reports an error
    	for(m_Validate=0;m_Validate < m_CalcPeriods && showdlg==false ; m_Validate++) {
    		m_ShowInfoDlg = true;
    		showdlg = vShowInfoDlg();
    	}
    	return showdlg;
    }
    /**
     * A period counts as disabled when its times are set to midnight
     * @param iPeriod period to check
     */
    private boolean bPeriodDisabled(int iPeriod) {

    	
    	// An empty period is one whose start is midnight (one-shot) or whose start and end are
    	// both midnight (From/To), within the one-minute tolerance of compareTimes.
    	if(schedule.getOneshot()) {
    		if(compareTimes(getStart(iPeriod),TimeFormatter.instance().createDateTimeFromMinutesInDay( 0 ) )==true)
                return true;
    	}
    	else
    	{
            if(compareTimes(getStart(iPeriod),TimeFormatter.instance().createDateTimeFromMinutesInDay( 0 ) )==true &&
               compareTimes(getEnd(iPeriod),TimeFormatter.instance().createDateTimeFromMinutesInDay( 0 ) )==true)
                return true;
    	}

	    return false;
    }

    private boolean compareTimes(long time1, long time2)
    {

	    // Equal within one minute either way: 30,000 ms apart gives true, 60,000 ms gives false.
	    long difference = time1 - time2;

	    difference = Math.abs( difference );

	    boolean result = false;

	    // times within one minute are treated as equal
	    if ( difference < 60000 )
	    {
	        result = true;
	    }
	    return result;
    }


    /**
    * This method resolves the mouse pressed event
    */
    private void onClickEventHandler(MouseEvent event)
    {
    }

    public void mouseClicked(MouseEvent event) {}

    /**
    * This method resolves the mouse pressed event
    */
    public void mousePressed(MouseEvent event)        
    {
        onClickEventHandler(event);
    }

    public void mouseReleased(MouseEvent event) {}

    public void mouseEntered(MouseEvent event) {}

    public void mouseExited(MouseEvent event) {}

    public void keyTyped(KeyEvent event) {}

	public void keyPressed(KeyEvent key) {

		// On Enter the focused button decides the action, tested in the order Cancel, Copy,
		// Autoset, OK.
		if (key.getKeyCode() == KeyEvent.VK_ENTER) {

			if (m_cancelButton.hasFocus() ) {
        		m_OK = false;
				m_COPY = false;
				m_AUTOSET = false;
        		exitDlg();
			}		    	
			else if (m_copyButton.hasFocus()) {
				m_COPY = true;
				m_AUTOSET = false;
	            if(vShowInfoDlgAll()==false) {
					vMergePeriods();
					showCopyDlg();
	            }
			}
			else if(schedule.getOneshot()==true && m_autosetButton.hasFocus()) {
				
				m_AUTOSET = true;
				m_COPY = false;
				showAutosetDlg();
			}
			else if (m_okButton.hasFocus()) {
	            // m_OK is set only after validation passes, then vMergePeriods writes the rows
	            // before the dialog hides.
	            if(vShowInfoDlgAll()==false) {
	            	m_OK = true;
	            	vMergePeriods();
	            	exitDlg();
	            }
			}
		}
		else if (key.getKeyCode() == KeyEvent.VK_ESCAPE) {
			
    		m_OK = false;
			m_COPY = false;
			m_AUTOSET = false;
    		exitDlg();
		}
		else if (KeyEvent.getKeyText(key.getKeyCode()).equals("C") || 
			KeyEvent.getKeyText(key.getKeyCode()).equals("c")) {
    		
	   		m_COPY = true;
			m_AUTOSET = false;
	        if(vShowInfoDlgAll()==false) {
				vMergePeriods();
				showCopyDlg();
	        }
		}
		else if (KeyEvent.getKeyText(key.getKeyCode()).equals("A") || 
				KeyEvent.getKeyText(key.getKeyCode()).equals("a")) {
			
	   		m_AUTOSET = true;
			m_COPY = false;
			showAutosetDlg();
		}
   }

   public void keyReleased(KeyEvent event) {}
	
	public void actionPerformed(ActionEvent event) {
		
		// Each command has its own if; since they are distinct strings, at most one block runs per
		// event, and a null command skips all of them.
		String actioncmd = event.getActionCommand();



		// OK sets m_OK only after validation passes. The Enter path does the same.
		if (actioncmd != null && actioncmd.equals("OK")) 
        {
            if(vShowInfoDlgAll()==false) {
    			m_OK = true;
            	vMergePeriods();
            	exitDlg();
            }
        }		    	
		
		if (actioncmd != null && actioncmd.equals("CANCEL")) 
        {
    		m_OK = false;
			m_COPY = false;
			m_AUTOSET = false;
    		exitDlg();
        }
		
		if (actioncmd != null && actioncmd.equals("COPY")) 
        {
    		
	   		m_COPY = true;
			m_AUTOSET = false;
	        if(vShowInfoDlgAll()==false) {
				vMergePeriods();
				showCopyDlg();
	        }
		}

		if (actioncmd != null && actioncmd.equals("AUTOSET")) 
        {
    		
			m_AUTOSET = true;
	   		m_COPY = false;
			showAutosetDlg();
		}

		int modifiers = event.getModifiers();

		// An event whose modifiers equal exactly 64 or 128 is passed, with that same value,
		// through fireAction to the time field whose focus flag is set. Any other modifier value,
		// including combinations, is ignored.
		if(modifiers == 64 || modifiers == 128) {
			for (int i=0; i<m_CalcPeriods ;i++ ) {
				
				if(m_bfromTimeFieldInFocus[i]==true) {
					if(modifiers == 64) {
						m_fromTimeField[i].fireAction(64);
					}
					else {
						m_fromTimeField[i].fireAction(128);
					}
				}
				else if(m_btoTimeFieldInFocus[i]==true) {
					if(modifiers == 64) {
						m_toTimeField[i].fireAction(64);
					}
					else {
						m_toTimeField[i].fireAction(128);
					}
				}

			}
		}
	}
	
	/*
	 * is fired when any of charging periods is gaining focus
	 * @see java.awt.event.FocusListener#focusGained(FocusEvent)
	 */
	public void focusGained(FocusEvent event) {

		// 0xFF marks that no From/To field of any row is the event source; it stays so in one-shot
		// mode, where m_EditPeriod is never set.
		int iEditPer = 0xFF;
		
		WaitIndicator.Destroy();

		try {
			// Loops over all 8 slots. Slots past m_CalcPeriods are null, so the first of them
			// throws at a setBackground call and the generic catch below ends the loop, after
			// every built row is handled.
			for (int i=0; i<8 ;i++ ) {
				// In one-shot mode only the label of the focused row is highlighted; each other
				// row's label gets the normal panel colour back.
				if(schedule.getOneshot()==true) {
					
					if(event.getSource().equals(m_fromTimeField[i])) {
						m_bfromTimeFieldInFocus[i] = true;
						m_btoTimeFieldInFocus[i] = false;
						m_PeriodLabel[i].setBackground(m_panelColorSelected);
						m_PeriodLabel[i].repaint();
						
					} else {
					
						m_bfromTimeFieldInFocus[i] = false;
						m_btoTimeFieldInFocus[i] = false;
						m_PeriodLabel[i].setBackground(m_panelColor);
						m_PeriodLabel[i].repaint();
						
					}
				}
				else {

					// In From/To mode the focused field and its row label are highlighted, the
					// other field of the same row turns white, and other rows are reset.
					if(event.getSource().equals(m_fromTimeField[i])) {
						iEditPer = i;
						m_EditPeriod[i] = true;
						m_bfromTimeFieldInFocus[i] = true;
						m_btoTimeFieldInFocus[i] = false;
						m_fromTimeField[i].setBackground(m_panelColorSelected);
						m_fromTimeField[i].repaint();
						m_PeriodLabel[i].setBackground(m_panelColorSelected);
						m_PeriodLabel[i].repaint();
						m_toTimeField[i].setBackground(m_panelEdColor);
						m_toTimeField[i].repaint();
						
					}
					else if(event.getSource().equals(m_toTimeField[i])) {
						iEditPer = i;
						m_EditPeriod[i] = true;
						m_bfromTimeFieldInFocus[i] = false;
						m_btoTimeFieldInFocus[i] = true;
						m_toTimeField[i].setBackground(m_panelColorSelected);
						m_toTimeField[i].repaint();
						m_PeriodLabel[i].setBackground(m_panelColorSelected);
						m_PeriodLabel[i].repaint();
						m_fromTimeField[i].setBackground(m_panelEdColor);
						m_fromTimeField[i].repaint();
						
					} else {
						m_bfromTimeFieldInFocus[i] = false;
						m_btoTimeFieldInFocus[i] = false;
						m_toTimeField[i].setBackground(m_panelEdColor);
						m_toTimeField[i].repaint();
						m_fromTimeField[i].setBackground(m_panelEdColor);
						m_fromTimeField[i].repaint();
						m_PeriodLabel[i].setBackground(m_panelColor);
						m_PeriodLabel[i].repaint();
						
					}
				}
					
			}
		} catch (IllegalMonitorStateException ie) {

			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie);

		} catch (Exception e) {
			
		}

		// When focus lands in a new row, any other row still marked as edited is unmarked and
		// validation is armed. m_Validate takes the index of the newly focused row, not of the row
		// that was left.
		for (int k=0; k<8 ;k++ ) {
			if(m_EditPeriod[k] == true) {

				if (iEditPer != k) {
					m_Validate = iEditPer;
					m_ShowInfoDlg = true;
					m_EditPeriod[k] = false;
				}
				m_Validate = iEditPer;
			}
		}
	}

    private void vMergePeriods() {

    	// Compacts empty rows toward the end. Each outer pass shifts every empty row k down one
    	// place by pulling row k+1 up and clearing k+1, so m_CalcPeriods-1 passes move all empty
    	// rows to the end. With one or zero rows nothing is done.
    	for (int i=1;i<m_CalcPeriods;i++) {

    	    	if(schedule.getOneshot()) {
		 
    	    		// One-shot example with rows 08:00, 00:00, 12:00. Pass i=1: row 0 writes 480;
    	    		// row 1 is empty, takes 12:00, row 2 is cleared, and 0 is written. Pass i=2:
    	    		// row 1 writes 720. The loop stops at k = m_CalcPeriods-2, so this method
    	    		// never writes the last row to the schedule.
    	    		for (int k=i-1;k<m_CalcPeriods-1;k++) {
    	    			
			 			int time = 0;
			 			if(bPeriodDisabled(k)==true)
			 			{
				 			setStart(k, getStart(k + 1));
				 			setStart(k + 1, TimeFormatter.instance().createDateTimeFromMinutesInDay( 0));
				 			time = 0;
			 			} else {
			
						    Calendar cal = m_fromTimeField[k].getCalendar();
						    // Minutes of day from the field: 13:45 becomes 13*60+45 = 825.
						    time = TimeFormatter.instance().getHoursFromDateTime( cal ) * 60 + TimeFormatter.instance().getMinutesFromDateTime( cal );
			 			}
			 			try {
			 				// Schedule errors are swallowed, so a rejected value leaves the
			 				// schedule entry as it was without any message.
			 				schedule.setStart(m_currentday, k, time);
		 				} catch (SMScheduleException e) {
		 					
						}
	    	    	}
		 }				
		         else
		         {
	    	    		for (int k=i-1;k<m_CalcPeriods-1;k++) {
			 			
			 			int timestart = 0;
			 			int timeend = 0;
			 			if(bPeriodDisabled(k)==true)
			 			{
			 				// In From/To mode start and end move up together, and both ends of row
			 				// k+1 are cleared so it counts as empty on the next pass.
			 				setStart(k, getStart(k + 1));
			 				setEnd(k, getEnd(k + 1));
			 				setStart(k + 1, TimeFormatter.instance().createDateTimeFromMinutesInDay( 0));
			 				setEnd(k + 1, TimeFormatter.instance().createDateTimeFromMinutesInDay( 0));
				 			timestart = 0;
				 			timeend = 0;
			 			} else {
					 		Calendar startCalendar = m_fromTimeField[k].getCalendar();
					 		Calendar endCalendar = m_toTimeField[k].getCalendar();
	
						 	timestart = TimeFormatter.instance().getHoursFromDateTime( startCalendar ) * 60 + TimeFormatter.instance().getMinutesFromDateTime( startCalendar );
						 	timeend = TimeFormatter.instance().getHoursFromDateTime( endCalendar ) * 60 + TimeFormatter.instance().getMinutesFromDateTime( endCalendar );
			 			}
			 			try {	
			 				schedule.setStart(m_currentday, k, timestart);
			 				schedule.setEnd(m_currentday, k, timeend);
		 				} catch (SMScheduleException e) { }
		    	    }
		 		}           		 
		    }
    }

	public void focusLost(FocusEvent event) {
	}

    /**
     * Exits the dialogue and hides it from the users view
     */
	public void exitDlg() {
		// Hiding releases the modal setVisible in the caller. A wait indicator is shown only after
		// a confirmed OK, ready for the caller's follow-up work.
		setVisible(false);
		if(m_OK) {
			WaitIndicator.Create();
		}
	}

    /**
     * @see java.awt.Window#dispose()
     */
	public void dispose() {
		// The translator is released before the window's own resources.
		m_translator.dispose();
		super.dispose();
	}

    /**
     * Shows the Autoset dialog and spreads the chosen defrost times over the periods
     */
	private void showAutosetDlg() 
		{	

			// Continues only when the current window's container is a Frame; the sub-dialog is
			// still owned by m_frame.
			Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
			
			if (o instanceof Frame) {
		
				long start = -1;
				long end = -1;
				
				byte per = 1;
		
				int j = 0;
				
				SMScheduleAutoDialog dialog = new SMScheduleAutoDialog( m_frame,
						"SMSchedule Dialog", true, m_Periods);
		
				try {
					// Defaults offered in the sub-dialog are 480 and 960 minutes of day, that is
					// 08:00 to 16:00, with one defrost.
					start = 480;
					end = 960;
					
				} catch (Exception ex) {
					ErrorHandler.report( ErrorHandler.CATASTROPHIC, "Error in date format", ex );
				}
		
				dialog.setStart(TimeFormatter.instance().createDateTimeFromMinutesInDay( (int)start ));
				dialog.setEnd(TimeFormatter.instance().createDateTimeFromMinutesInDay( (int)end ));
				dialog.setDefrostPer(per);
				dialog.setText(LanguageManager.instance().simpleTranslateJAVA("Autoset Periods"));
				// Modal, so this blocks until the Autoset dialog closes.
				dialog.setVisible(true);
				  
				if (dialog.getOK()) {
				
					WaitIndicator.Create();
					
					start = dialog.getStart();
					end = dialog.getEnd();					
					per = dialog.getDefrostPer();

					
					// With one defrost only row 0 takes the start and row 1 is cleared; j marks
					// the last filled row so the loop below clears the rest.
					if( per == 1 ) {
						j = 0;
						try {
			    			setStart(j, start);
			    	        setStart(j + 1, TimeFormatter.instance().createDateTimeFromMinutesInDay( 0));
			    	        j = 1;
						} catch (Exception ex) {
							ErrorHandler.report( ErrorHandler.ERROR, "Cannot set SM AUTO schedule values", ex );
							
						}
					}
				    else {				    					
						// Even spacing by integer division. Example: a span of 100 with 4 defrosts
						// gives a step of 33 and rows at start, +33, +66, +99; the last filled row
						// is then set to end exactly, so the remainder lands on it.
						long daydiff = (end - start) / (per - 1);

				        j = 0;

						for(int k = 0; k < per;k++) {
							try {
								setStart(k, start + (daydiff * k));
								j = k;
							} catch (Exception ex) {
								ErrorHandler.report( ErrorHandler.ERROR, "Cannot set SM AUTO schedule values", ex );
							}
						}
						setStart(j, end);
						
					}
				
					// Clears every row after the last filled one up to m_Periods. Only the fields
					// change here; the schedule itself is written later, when OK or Copy runs
					// vMergePeriods.
					for (int k = j+1; k < m_Periods; k++ ) {
		    			try {
		    				setStart(k, TimeFormatter.instance().createDateTimeFromMinutesInDay( 0));
						} catch (Exception ex) {
							ErrorHandler.report( ErrorHandler.ERROR, "Cannot set SM AUTO schedule values", ex );
						}
		    	    }
	
				    WaitIndicator.Destroy();

				}
		
			} else {
				ErrorHandler.report( ErrorHandler.ERROR, "Internal error",
	            "In GUIGraphicsObject: object has wrong type" );
			}
			
			// Runs on every path, including cancel and a wrong window type, so no wait indicator
			// stays on screen.
			WaitIndicator.Destroy();

	}
    /**
     * Shows the Copy dialog and copies the periods to the selected days
     */
	private void showCopyDlg() {	

		Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
		
		if (o instanceof Frame) {
	
			long pstart = -1;
			long pend = -1;
			
			// The copy sub-dialog is modal; setVisible below blocks until the user closes it.
			SMScheduleCopyDialog dialog = new SMScheduleCopyDialog( m_frame,
					"SMSchedule Dialog", true);

			dialog.setText(LanguageManager.instance().simpleTranslateJAVA("Copy to:"));
			dialog.setVisible(true);
			  
			if (dialog.getOK()) {
				
				WaitIndicator.Create();
			    	
				// Only the seven weekdays 0 to 6 are offered as copy targets; Holiday index 7 is
				// never written here.
				for (int copyDay = 0; copyDay < 7; copyDay++ ) {

					try {
						if(dialog.getDay(copyDay)) {

							// The choice for each day is stored in the static array before the
							// periods are written, so getDay reports it even if a later write
							// fails.
							CopyDialogDay[copyDay] = true;

            				// Every period up to m_Periods is copied as minutes of day for start
            				// and end, read back from this dialog's fields after vMergePeriods has
            				// compacted them.
            				for(int per = 0; per < m_Periods;per++) {
        						pstart = getStart(per);
        						pend = getEnd(per);
        						
								schedule.setStart(copyDay, per, TimeFormatter.instance().getMinutesInDay( pstart));
								schedule.setEnd(copyDay, per, TimeFormatter.instance().getMinutesInDay( pend));
            				}
						}
						else {
							CopyDialogDay[copyDay] = false;
						}
					} catch (Exception ex) {
						ErrorHandler.report( ErrorHandler.CATASTROPHIC, "Error in date format", ex );
					}
				}
				
			    // A confirmed copy also counts as OK and closes this dialog, so the caller sees
			    // both m_OK and m_COPY true.
			    m_OK = true;
			    exitDlg();
			    WaitIndicator.Destroy();

			}
	
		} else {
			ErrorHandler.report( ErrorHandler.ERROR, "Internal error",
            "In GUIGraphicsObject: object has wrong type" );
		}
		
		WaitIndicator.Destroy();

}

	/**
	 * Converts days of the week in String format to int
	 * @param day String representing a day
	 * @return Int representing a day
	 * @throws Exception Throws an exception if the String contains an unknown day
	 */
	protected int convertDay(String day) throws Exception {
		// Exact, case-sensitive match to the eight constants, giving Monday 0 to Sunday 6 and
		// Holiday 7; a null name fails on the first equals.
		if ( day.equals(MONDAY_STR) ) return 0;
		if ( day.equals(TUESDAY_STR) ) return 1;
		if ( day.equals(WEDNESDAY_STR) ) return 2;
		if ( day.equals(THURSDAY_STR) ) return 3;
		if ( day.equals(FRIDAY_STR) ) return 4;
		if ( day.equals(SATURDAY_STR) ) return 5;
		if ( day.equals(SUNDAY_STR) ) return 6;
		if ( day.equals(HOLIDAY_STR) ) return 7;
		
		throw new Exception( "Day name '" + day + "' is not known in Schedule component" );
	}

	/**
	 * Makes a day String representation from an int representation
	 * @param day Int representation of a day
	 * @return String representation of a day 
	 * @throws Exception Throws an exception if an illegal argument is passed
	 */
	protected String convertDay(int day) throws Exception {
		// Inverse of the String overload over the same 0 to 7 range; any other index throws.
		String daystr = "";
		if ( day == 0 ) {
			daystr = MONDAY_STR;
		} else 	if ( day == 1 ) {
			daystr = TUESDAY_STR;
		} else 	if ( day == 2 ) {
			daystr = WEDNESDAY_STR;
		} else 	if ( day == 3 ) {
			daystr = THURSDAY_STR;
		} else 	if ( day == 4 ) {
			daystr = FRIDAY_STR;
		} else 	if ( day == 5 ) {
			daystr = SATURDAY_STR;
		} else 	if ( day == 6 ) {
			daystr = SUNDAY_STR;
		} else 	if ( day == 7 ) {
			daystr = HOLIDAY_STR;
		} else {
			throw new Exception( "Day with index '" + day + "' is not known in Schedule component" );
		}	
		return daystr;		
	}


	/**
	 *  Nested adapter class to handle windows events for the SMScheduleDialog
	 */
	 class ScheduleDialogAdapter extends WindowAdapter {
		/**
		 * Back reference so the close handler can call into the dialog.
		 */
		private SMScheduleDialog m_dlg = null;
	
		/**
	 	 * constructs nested adapter class
	 	 * @param dialog SMScheduleDialog object
	 	 */
		public ScheduleDialogAdapter(SMScheduleDialog dialog) {
			m_dlg = dialog;
		}
	
        /**
         * This method is called when this window is going to be closed 
         * @param event
         */
		public void windowClosing(WindowEvent event) {
			// Closing the window hides it like the other exits but leaves the result flags as they
			// are.
			m_dlg.exitDlg();	
		}
	} 


}
