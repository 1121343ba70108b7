/*
 * Shows a modal-capable AWT dialog for setting the connected device's clock. It shows the device's
 * date and time, its GMT offset and its daylight-saving region, and on OK packs them into a
 * DnTimeClk. build() first asks the current device to synchronize its watch and then reads the
 * controller time stamp and daylight-saving settings into the fields. The manual start/end panels
 * appear only when the daylight-saving choice is "MAN", and updateSummerFields() re-sizes and
 * re-centres the dialog when that choice changes. Callers show the dialog and, once it is hidden,
 * read getOK() and getTime(); an OK press is the only path that fills the result.
 */
package obronex.v2k.servicetool.util.CustomDialogs;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DeviceWatchDaylightSavingSettings;
import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.ObronexTimeFormatter;
import obronex.v2k.servicetool.util.DnTimeClk;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;
import obronex.v2k.servicetool.widgets.GUIElements.DnChoice;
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
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

import javax.swing.JLabel;

import veltaza.Translator;

import pv.awt.PVSpin;

/**
 * Dialog that is also the action listener for its buttons and spin control and the focus listener
 * for every date and time field. Focus flags decide which field the spin steps.
 */
public class SetTimeDialog extends java.awt.Dialog implements ActionListener, FocusListener {

	/**
	 * Owner frame. The dialog is centred on its bounds whenever it is shown or resized; a null
	 * owner only skips the centring.
	 */
	private Frame m_frame = null;
        private javax.swing.JLabel m_TimeZoneLabel = null;
            private javax.swing.JLabel m_SummerLabel = null;
                private javax.swing.JLabel m_EndSummerLabel = null;
                private javax.swing.JLabel m_StartSummerLabel = null;
                private javax.swing.JLabel m_guideLabel = null;

        /**
         * Daylight-saving region choice. Its index order (None, EU, US, MAN) is both the value
         * selected from the device settings and the region number passed to DnTimeClk, so the
         * order must not change.
         */
        private DnChoice m_DnSummerChoice = null;
        private Panel m_EndPanel = null;              
        private Panel EndSumPanel = null;
            private Panel m_StartPanel = null;              
        private Panel StartSumPanel = null;
        /**
         * GMT offset choice. Its index maps to hours through TimeZoneEnum, so the 25 items must
         * stay in the same order as that array.
         */
        private DnChoice m_DnChoice = null;
        private DnDate  m_StartSumDateField = null;
        private DnDate  m_EndSumDateField  = null;
        private java.awt.Label m_fromLabel = null;
        private java.awt.Label m_toLabel = null;
	private DnDate m_fromDateField = null;
	private DnDate m_toDateField = null;
        private DnTime m_StartSumTimeField = null;
        private DnTime m_EndSumTimeField = null;
	private DnTime m_fromTimeField = null;
	private DnTime m_toTimeField = null;
        private PVSpin m_Spin = null;
        private Panel m_fromPanel = null;
	private Panel m_toPanel = null;
	private DnButton m_okButton = null;
	private DnButton m_cancelButton = null;
	private DnButton m_PCButton = null;
	private Translator m_translator = new Translator();
	private Vector m_result = null;
        private DnCheckBox m_CheckBox = null;
        
        /**
         * The background and unselected panel colours are the same value; m_panelColorSelected is
         * the lighter highlight painted by focusGained.
         */
        private java.awt.Color m_backgroundColor = new java.awt.Color(127,225,242);
        private java.awt.Color m_panelColor = new java.awt.Color(127,225,242);
        private java.awt.Color m_panelColorSelected = new java.awt.Color(212,234,238);
        private java.awt.Color m_buttonColor = new java.awt.Color(144,190,199);

	/**
	 * Focus flags, one per date or time field. focusGained sets exactly one of the eight to true,
	 * and actionPerformed uses them to route spin steps to the focused field.
	 */
	private boolean m_bfromDateFieldInFocus;
	private boolean m_bfromTimeFieldInFocus;
        
        private boolean m_StartSumDateFieldInFocus;
	private boolean m_StartSumTimeFieldInFocus;
        
        private boolean m_EndSumDateFieldInFocus;
	private boolean m_EndSumTimeFieldInFocus;
        
	private boolean m_btoDateFieldInFocus;
	private boolean m_btoTimeFieldInFocus;
	/**
	 * Set by setStart when the given time falls in 1970 and is adjusted.
	 */
	private boolean m_bModified = false;
        /**
         * True only after OK built m_DnTimeClk. Cancel and closing the window both reset it to
         * false.
         */
        private boolean m_OK = false;
        /**
         * Result of the last OK press. Cancel sets it back to null, and it stays null if OK was
         * never pressed.
         */
        private DnTimeClk m_DnTimeClk;
        
        // GMT offset in hours for each entry of the time zone choice
        private int[] TimeZoneEnum={-12,-11,-10,-9,-8,-7,-6,-5,-4,-3,-2,-1,0,1,2,3,4,5,6,7,8,9,10,11,12};

	//
	// CONSTRUCTOR
	//

	public SetTimeDialog( Frame frame, String title, boolean modal )
	{
		// The title is passed through the language manager, so callers hand in a translation key
		// rather than display text.
		super( frame, LanguageManager.instance().simpleTranslate(title) , modal );

		m_bfromDateFieldInFocus = false;
		m_bfromTimeFieldInFocus = false;
		m_btoDateFieldInFocus = false;
		m_btoTimeFieldInFocus = false;
		// Routes the window close box through SetTimeDialogAdapter, so closing behaves like Cancel
		// for getOK().
		WindowListener wl = new SetTimeDialogAdapter(this);
        addWindowListener(wl);
		m_frame = frame;

		// The translator is given this dialog as host before build(). translate() runs only after
		// build() has created all the components.
		m_translator.setHost(this);

		setBackground(m_backgroundColor);
		setForeground(frame.getForeground());
		// Colours come from this class, but foreground and font are copied from the owner frame,
		// which must therefore be non-null.
		setFont(frame.getFont());

		build();
        m_translator.translate();

	}

        /**
         * Shows or hides the manual daylight-saving panels to match the region choice, then
         * resizes and re-centres. It is called from the region choice's item listener on each
         * selection.
         */
        private void updateSummerFields()
        {
		// Compares against the translated "MAN" text rather than the index, so the test matches
		// the item label added in build().
		if(m_DnSummerChoice.getSelectedItem().compareTo(LanguageManager.instance().simpleTranslateJAVA("MAN"))==0)
                {
                StartSumPanel.setVisible(true);
                EndSumPanel.setVisible(true);
                // The manual layout needs the taller 280-pixel height for the two extra panels.
                // Other regions shrink back to 200.
                resize(200, 280);
                }
                else
                {
                StartSumPanel.setVisible(false);
                EndSumPanel.setVisible(false);
                resize(200, 200);
                }
                // Center relative to the m_frame
                try
                    {
                    // Any exception while reading bounds is swallowed, so a failure leaves the
                    // dialog at its current position instead of aborting the resize.
                    if (null!=m_frame)
                        {
                        Rectangle frameBounds = m_frame.getBounds();
                        Rectangle dialogBounds = getBounds();
                        // Centres on the owner. For example, a frame at x=100, width 800, and a
                        // dialog width of 200 gives x = 100 + (800 - 200) / 2 = 400; y works the
                        // same way.
                        setLocation(frameBounds.x+(frameBounds.width-dialogBounds.width)/2, frameBounds.y+(frameBounds.height-dialogBounds.height)/2);
                        }
                    } catch (Exception exp) 
                        {
                        // not interested
                        }
		// validate() is needed after toggling visibility so the GridBag layout recomputes with the
		// hidden panels removed.
		validate();
		repaint();
            
        }
        
       
	/**
	 * Creates every component in a vertical GridBag stack: header at row 0, date/time at 1, zone
	 * at 2, region at 3, manual start at 4, manual end at 5 and buttons at 6. It loads the initial
	 * values from the current device.
	 */
	public void build()
	{
		GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        // These two fonts are created but not applied to any component below.
        java.awt.Font VerdanaNormal = new java.awt.Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), java.awt.Font.PLAIN, 12);
        java.awt.Font VerdanaBold = new java.awt.Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), java.awt.Font.BOLD, 12);

// MAIN PANEL start

		setLayout(layout);
		// This size is provisional: setVisible(true) calls pack(), which replaces it with the
		// preferred size.
		setSize(300,300);
//
//------------------------------------------------------------------------
//
        Panel headerPanel = new Panel();
        GridBagConstraints headerconstraints = new GridBagConstraints();
        GridBagLayout headerlayout = new GridBagLayout();
        headerPanel.setLayout(headerlayout);
// header panel contents
	    m_guideLabel = new javax.swing.JLabel(LanguageManager.instance().simpleTranslateJAVA("Date") + "              " + LanguageManager.instance().simpleTranslateJAVA("Time"));
        headerconstraints.gridx = 0;
        headerconstraints.anchor = GridBagConstraints.WEST;
        headerconstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        headerconstraints.gridy = 0;

        headerlayout.setConstraints(m_guideLabel, headerconstraints);
        headerPanel.add(m_guideLabel);
        
        // This spin control is the only on-screen stepper. Its action events reach
        // actionPerformed, where their modifiers pick the step direction for whichever field is
        // focused.
        m_Spin = new PVSpin(9);
        m_Spin.setButtonColor(m_buttonColor);
        headerconstraints.gridx = 2;
        headerconstraints.anchor = GridBagConstraints.WEST;
        headerconstraints.insets = new java.awt.Insets(0, 30, 0, 0);
        headerconstraints.gridy = 0;
        headerlayout.setConstraints(m_Spin, headerconstraints);
        headerPanel.add(m_Spin);
        m_Spin.addActionListener(this);
        
		// The shared constraints object is reused for every row. Only gridy, insets, anchor and
		// gridheight are changed, so earlier values such as anchor carry over to later rows unless
		// reset.
		constraints.gridy = 0;
		constraints.insets = new java.awt.Insets(5, 0, 5, 0);
		layout.setConstraints(headerPanel, constraints);
		add(headerPanel);
//
//------------------------------------------------------------------------
//

        Panel datePanel = new Panel();
        GridBagConstraints dateconstraints = new GridBagConstraints();
        GridBagLayout datelayout = new GridBagLayout();
        datePanel.setLayout(datelayout);
// DATE PANEL
// from date panel
        m_fromPanel = new Panel();
        GridBagConstraints fromconstraints = new GridBagConstraints();
        GridBagLayout fromlayout = new GridBagLayout();
		m_fromPanel.setLayout(fromlayout);
		m_fromPanel.setBackground(m_panelColor);
// from panel contents
		fromconstraints.gridx = 0;
        fromconstraints.gridy = 0;
        fromconstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        fromconstraints.anchor = GridBagConstraints.WEST;

//
// synchronize watch
//
		try
		{
			// Asks the device to synchronize its watch before its time stamp is read. On
			// InterruptedException or IOException the trace is printed and the dialog is still
			// built from whatever time stamp the device then reports.
			DnBomManager.instance().getCurrentDevice().synchronizeWatch();
		} catch( InterruptedException e) {
			e.printStackTrace();
		} catch( IOException e) {
			e.printStackTrace();
		}
        // The device's controller time stamp is wrapped so that both the displayed time and the
        // time zone (used below to preselect the zone choice) come from the same reading.
        DnTimeStamp deviceClk = new DnTimeStamp(DnBomManager.instance().getCurrentDevice().getControllerTimeStamp());
        ObronexTimeFormatter Formater=deviceClk.getObronexTimeFormatter();
            
        // Daylight-saving settings supply the preselected region and the manual start and end
        // values.
        DeviceWatchDaylightSavingSettings daylightSaving=DnBomManager.instance().getCurrentDevice().getDeviceWatchSettings();

        // The calendar is fixed at zero offset so the time in millis from the formatter shows
        // unshifted by the PC's own zone.
        Calendar dcal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));

	    m_fromDateField = new DnDate();
        m_fromDateField.setFormat(TimeFormatter.instance().getUserSpecificPVDateFormat()); // Apply user's specific format
        // The value shown already includes the device's daylight-saving adjustment, as computed by
        // the formatter.
        dcal.setTimeInMillis(Formater.getDaylightSavingFormatedTimeInMillis());
        // The same calendar instance is given to both the date and the time field.
        m_fromDateField.setCalendar(dcal);
        m_fromDateField.addFocusListener(this);
        // Each date and time field registers this dialog as its focus listener, which is how the
        // focus flags stay current.
        m_fromDateField.setSelectionPaint(1);

        fromconstraints.gridx = 1;
        fromconstraints.gridy = 0;
        fromconstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        fromlayout.setConstraints(m_fromDateField, fromconstraints);
		m_fromPanel.add(m_fromDateField);

// from time
	    m_fromTimeField = new DnTime(60, 20);
        m_fromTimeField.setAMPM("ampm");
        m_fromTimeField.setShowSeconds(false);
        m_fromTimeField.setCalendar(dcal);
        // 12- or 24-hour display follows the user's format setting. The "ampm" marker and leading
        // zero apply to every time field in this dialog.
        m_fromTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
        m_fromTimeField.setLeadingZero(true);
        m_fromTimeField.addFocusListener(this);
        m_fromTimeField.setSelectionPaint(1);

        fromconstraints.gridx = 4;
        fromconstraints.gridy = 0;
        fromconstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        fromlayout.setConstraints(m_fromTimeField, fromconstraints);
        m_fromPanel.add(m_fromTimeField);



// add to DATE panel
        dateconstraints.gridx = 1;
        dateconstraints.gridy = 1;
        dateconstraints.anchor = GridBagConstraints.WEST;
        datelayout.setConstraints(m_fromPanel, dateconstraints);
	    datePanel.add(m_fromPanel);
// MAIN PANEL add DATE panel
        constraints.gridy = 1;
        constraints.insets = new java.awt.Insets(0, 10, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        layout.setConstraints(datePanel, constraints);
		add(datePanel);
//
//------------------------------------------------------------------------
//
        
        Panel ZonePanel = new Panel();
        GridBagConstraints Zoneconstraints = new GridBagConstraints();
        GridBagLayout Zonelayout = new GridBagLayout();
        ZonePanel.setLayout(Zonelayout);
          
        
        // Label text is two translated pieces concatenated. The leading space inside the " GMT"
        // key separates them.
        m_TimeZoneLabel = new javax.swing.JLabel(LanguageManager.instance().simpleTranslateJAVA("TimeZone")+ LanguageManager.instance().simpleTranslateJAVA(" GMT"));
        Zoneconstraints.gridx = 1;
        Zoneconstraints.gridy = 0;
        Zoneconstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        Zoneconstraints.anchor = GridBagConstraints.WEST;
        Zonelayout.setConstraints(m_TimeZoneLabel, Zoneconstraints);
	    ZonePanel.add(m_TimeZoneLabel);
               
        // Item labels are fixed strings and are not translated.
        m_DnChoice = new DnChoice(72,20);
        m_DnChoice.add("-12:00");
        m_DnChoice.add("-11:00");
        m_DnChoice.add("-10:00");
        m_DnChoice.add("-9:00");
        m_DnChoice.add("-8:00");
        m_DnChoice.add("-7:00");
        m_DnChoice.add("-6:00");
        m_DnChoice.add("-5:00");
        m_DnChoice.add("-4:00");
        m_DnChoice.add("-3:00");
        m_DnChoice.add("-2:00");
        m_DnChoice.add("-1:00");
        m_DnChoice.add("0:00");
        m_DnChoice.add("1:00");
        m_DnChoice.add("2:00");
        m_DnChoice.add("3:00");
        m_DnChoice.add("4:00");
        m_DnChoice.add("5:00");
        m_DnChoice.add("6:00");
        m_DnChoice.add("7:00");
        m_DnChoice.add("8:00");
        m_DnChoice.add("9:00");
        m_DnChoice.add("10:00");
        m_DnChoice.add("11:00");
        m_DnChoice.add("12:00");
        
        // Defaults to index 12 ("0:00") when the device offset is outside -12 to 12, since no
        // switch case matches.
        int selindex=12;
        
        // Maps the device offset in whole hours to its item index, which is offset + 12: for
        // example, -5 gives index 7, the "-5:00" entry. TimeZoneEnum[7] maps it back to -5 on OK.
        switch(deviceClk.getTimeZone())
        {
            case -12: selindex=0;break;    
            case -11: selindex=1;break;    
            case -10: selindex=2;break;    
            case -9:  selindex=3;break;    
            case -8:  selindex=4;break;    
            case -7:  selindex=5;break;    
            case -6:  selindex=6;break;    
            case -5:  selindex=7;break;    
            case -4:  selindex=8;break;    
            case -3:  selindex=9;break;    
            case -2:  selindex=10;break;    
            case -1:  selindex=11;break;    
            case  0:  selindex=12;break;    
            case  1:  selindex=13;break;    
            case  2:  selindex=14;break;    
            case  3:  selindex=15;break;    
            case  4:  selindex=16;break;    
            case  5:  selindex=17;break;    
            case  6:  selindex=18;break;    
            case  7:  selindex=19;break;    
            case  8:  selindex=20;break;    
            case  9:  selindex=21;break;    
            case  10: selindex=22;break;    
            case  11: selindex=23;break;    
            case  12: selindex=24;break;    
        }
        m_DnChoice.select(selindex);  
           
	    // A zone change has no immediate effect; the selected index is read only when OK is
	    // pressed.
	    m_DnChoice.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent e)
            {
            }
        });
           
        Zoneconstraints.gridx = 2;
        Zoneconstraints.gridy = 0;
        Zoneconstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        Zoneconstraints.anchor = GridBagConstraints.EAST;
        Zonelayout.setConstraints(m_DnChoice, Zoneconstraints);
	    ZonePanel.add(m_DnChoice);
            constraints.gridy = 2;
            constraints.insets = new java.awt.Insets(0, 10, 0, 0);
            layout.setConstraints(ZonePanel, constraints);
	    add(ZonePanel);            
//
//------------------------------------------------------------------------
//
          
        Panel SummerPanel = new Panel();
        GridBagConstraints Summerconstraints = new GridBagConstraints();
        GridBagLayout Summerlayout = new GridBagLayout();
        SummerPanel.setLayout(Summerlayout);
          
        
        m_SummerLabel = new javax.swing.JLabel(LanguageManager.instance().simpleTranslateJAVA("Daylight Saving"));
        Summerconstraints.gridx = 1;
        Summerconstraints.gridy = 0;
        Summerconstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        Summerconstraints.anchor = GridBagConstraints.WEST;
        Summerlayout.setConstraints(m_SummerLabel, Summerconstraints);
	    SummerPanel.add(m_SummerLabel);
               
        // Region labels are translated, which is why updateSummerFields compares against the
        // translated "MAN".
        m_DnSummerChoice = new DnChoice(72,20);
        m_DnSummerChoice.add(LanguageManager.instance().simpleTranslateJAVA("None"));
        m_DnSummerChoice.add(LanguageManager.instance().simpleTranslateJAVA("EU"));
        m_DnSummerChoice.add(LanguageManager.instance().simpleTranslateJAVA("US"));
        m_DnSummerChoice.add(LanguageManager.instance().simpleTranslateJAVA("MAN"));
        
		// Selects by the region's numeric value, so that value must equal the item index in the
		// None, EU, US, MAN order above.
		m_DnSummerChoice.select(daylightSaving.getRegion().value());

	    // Only the SELECTED half of an item change triggers the update, so each change re-lays out
	    // once.
	    m_DnSummerChoice.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent e)
            {
            int mode = e.getStateChange();
            if (mode == java.awt.event.ItemEvent.SELECTED)
                  {
		updateSummerFields();
                  }
            }
        });
   
              // Summer MANUAL fields
              
        Summerconstraints.gridx = 2;
        Summerconstraints.gridy = 0;
        Summerconstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        Summerconstraints.anchor = GridBagConstraints.EAST;
        Summerlayout.setConstraints(m_DnSummerChoice, Summerconstraints);
	    SummerPanel.add(m_DnSummerChoice);

        // Outer row for the manual start values: the label and date sub-panel on its first grid
        // row, and the hour label and time field on its second.
        StartSumPanel = new Panel();
        GridBagConstraints StartSumconstraints = new GridBagConstraints();
        GridBagLayout StartSumlayout = new GridBagLayout();
        StartSumPanel.setLayout(StartSumlayout);
        
        // Calendar.set takes the hour of day and minute 0. Seconds and milliseconds remain those
        // of the moment the calendar was created. The month is used as the zero-based Calendar
        // month; actionPerformed reads it back the same way.
        Calendar StartSumdcal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		StartSumdcal.set( daylightSaving.getStartYear(), daylightSaving.getStartMonth(), daylightSaving.getStartDay(), daylightSaving.getStartHour(), 0 );
        Calendar EndSumdcal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		EndSumdcal.set(daylightSaving.getEndYear(), daylightSaving.getEndMonth(), daylightSaving.getEndDay(), daylightSaving.getEndHour(), 0);


        m_StartPanel = new Panel();
        GridBagConstraints Startconstraints = new GridBagConstraints();
        GridBagLayout Startlayout = new GridBagLayout();
		m_StartPanel.setLayout(Startlayout);
		m_StartPanel.setBackground(m_panelColor);
// start panel contents
		Startconstraints.gridx = 0;
        Startconstraints.gridy = 0;
        Startconstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        Startconstraints.anchor = GridBagConstraints.WEST;


	    m_StartSumDateField = new DnDate();
        m_StartSumDateField.setFormat(TimeFormatter.instance().getUserSpecificPVDateFormat()); // Apply user's specific format
        m_StartSumDateField.setCalendar(StartSumdcal);
        m_StartSumDateField.addFocusListener(this);
        m_StartSumDateField.setSelectionPaint(1);

        StartSumconstraints.gridx = 1;
        StartSumconstraints.gridy = 0;
        // gridwidth here goes into StartSumconstraints, which is not the object passed to
        // setConstraints on the next lines.
        StartSumconstraints.gridwidth = 3;
        StartSumconstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        StartSumlayout.setConstraints(m_StartSumDateField, fromconstraints);
		m_StartPanel.add(m_StartSumDateField);
        
        constraints.gridy = 3;
        constraints.insets = new java.awt.Insets(0, 10, 0, 0);
        layout.setConstraints(SummerPanel, constraints);
	    add(SummerPanel);


        // The trailing spaces in these label keys pad the labels so the field columns line up.
        m_StartSummerLabel = new javax.swing.JLabel(LanguageManager.instance().simpleTranslateJAVA("Start Date          "));
        Startconstraints.gridx = 0;
        Startconstraints.gridy = 0;
        StartSumconstraints.anchor = GridBagConstraints.WEST;
        StartSumlayout.setConstraints(m_StartSummerLabel, Startconstraints);
	    StartSumPanel.add(m_StartSummerLabel);

        Startconstraints.gridx = 3;
        Startconstraints.gridy = 0;
        StartSumconstraints.anchor = GridBagConstraints.EAST;
        StartSumlayout.setConstraints(m_StartPanel, Startconstraints);
	    StartSumPanel.add(m_StartPanel);

        
        javax.swing.JLabel StartHourSummerLabel = new javax.swing.JLabel(LanguageManager.instance().simpleTranslateJAVA("Start Hour         "));
        Startconstraints.gridx = 0;
        Startconstraints.gridy = 1;
        StartSumconstraints.anchor = GridBagConstraints.WEST;
        StartSumlayout.setConstraints(StartHourSummerLabel, Startconstraints);
	    StartSumPanel.add(StartHourSummerLabel);

	    m_StartSumTimeField = new DnTime(60, 20);
        m_StartSumTimeField.setAMPM("ampm");
        m_StartSumTimeField.setShowSeconds(false);
        m_StartSumTimeField.setCalendar(StartSumdcal);
        m_StartSumTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
        m_StartSumTimeField.setLeadingZero(true);
        m_StartSumTimeField.addFocusListener(this);
        m_StartSumTimeField.setSelectionPaint(1);

        Startconstraints.gridx = 3;
        Startconstraints.gridy = 1;
        StartSumconstraints.anchor = GridBagConstraints.EAST;
        StartSumlayout.setConstraints(m_StartSumTimeField, Startconstraints);
        StartSumPanel.add(m_StartSumTimeField);

        
        // gridheight is set to 1, which is already the GridBag default; the insets from row 2
        // still apply.
        constraints.gridy = 4;
        constraints.gridheight=1;
        layout.setConstraints(StartSumPanel, constraints);
	    add(StartSumPanel);

        // Built exactly like the start row, but from the end-date calendar and the end-hour time
        // field.
        EndSumPanel = new Panel();
        GridBagConstraints EndSumconstraints = new GridBagConstraints();
        GridBagLayout EndSumlayout = new GridBagLayout();
        EndSumPanel.setLayout(EndSumlayout);

        m_EndPanel = new Panel();
        GridBagConstraints Endconstraints = new GridBagConstraints();
        GridBagLayout Endlayout = new GridBagLayout();
		m_EndPanel.setLayout(Endlayout);
		m_EndPanel.setBackground(m_panelColor);
// end panel contents
		Endconstraints.gridx = 0;
        Endconstraints.gridy = 0;
        Endconstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        Endconstraints.anchor = GridBagConstraints.WEST;


	    m_EndSumDateField = new DnDate();
        m_EndSumDateField.setFormat(TimeFormatter.instance().getUserSpecificPVDateFormat()); // Apply user's specific format
        m_EndSumDateField.setCalendar(EndSumdcal);
        m_EndSumDateField.addFocusListener(this);
        m_EndSumDateField.setSelectionPaint(1);

        EndSumconstraints.gridx = 1;
        EndSumconstraints.gridy = 0;
        EndSumconstraints.gridwidth = 3;
        EndSumconstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        EndSumlayout.setConstraints(m_fromDateField, fromconstraints);
		m_EndPanel.add(m_EndSumDateField);

        m_EndSummerLabel = new javax.swing.JLabel(LanguageManager.instance().simpleTranslateJAVA("End Date           "));
        Endconstraints.gridx = 0;
        Endconstraints.gridy = 0;
        EndSumconstraints.anchor = GridBagConstraints.WEST;
        EndSumlayout.setConstraints(m_EndSummerLabel, Endconstraints);
	    EndSumPanel.add(m_EndSummerLabel);

        Endconstraints.gridx = 3;
        Endconstraints.gridy = 0;
        EndSumconstraints.anchor = GridBagConstraints.EAST;
        EndSumlayout.setConstraints(m_EndPanel, Endconstraints);
	    EndSumPanel.add(m_EndPanel);

        
        javax.swing.JLabel EndHourSummerLabel = new javax.swing.JLabel(LanguageManager.instance().simpleTranslateJAVA("End Hour         "));
        Endconstraints.gridx = 0;
        Endconstraints.gridy = 1;
        EndSumconstraints.anchor = GridBagConstraints.WEST;
        EndSumlayout.setConstraints(EndHourSummerLabel, Endconstraints);
	    EndSumPanel.add(EndHourSummerLabel);

	    m_EndSumTimeField = new DnTime(60, 20);
        m_EndSumTimeField.setAMPM("ampm");
        m_EndSumTimeField.setShowSeconds(false);
        m_EndSumTimeField.setCalendar(EndSumdcal);
        m_EndSumTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
        m_EndSumTimeField.setLeadingZero(true);
        m_EndSumTimeField.addFocusListener(this);
        m_EndSumTimeField.setSelectionPaint(1);

        Endconstraints.gridx = 3;
        Endconstraints.gridy = 1;
        EndSumconstraints.anchor = GridBagConstraints.EAST;
        EndSumlayout.setConstraints(m_EndSumTimeField, Endconstraints);
        EndSumPanel.add(m_EndSumTimeField);

        // End row sits directly under the start row and is hidden or shown together with it.
        constraints.gridy = 5;
        constraints.gridheight=1;
        layout.setConstraints(EndSumPanel, constraints);
	    add(EndSumPanel);            

//
//------------------------------------------------------------------------
//
		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();

		buttonPanel.setLayout(buttonlayout);

		// Button widths are measured from the untranslated labels in an 11-point font, while the
		// buttons show translated text, so a longer translation may not fit.
		java.awt.Font defaultFonts = new java.awt.Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), java.awt.Font.PLAIN, 11);
		int width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "OK");
		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), width, 20);
		// The action commands are fixed keys that actionPerformed matches, independent of the
		// displayed translated label.
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
                m_okButton.setBackground(m_buttonColor);
		
        buttonconstraints.gridx = 1;
        buttonconstraints.gridy = 1;
        buttonconstraints.insets = new java.awt.Insets(0, 0, 0, 8);
        buttonconstraints.anchor = GridBagConstraints.CENTER;
        buttonlayout.setConstraints(m_okButton, buttonconstraints);
        buttonPanel.add(m_okButton);
        
        width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "Cancel");
        m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), width, 20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
                m_cancelButton.setBackground(m_buttonColor);
        buttonconstraints.gridx = 2;
        buttonconstraints.gridy = 1;
        buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
        buttonPanel.add(m_cancelButton);
        
        width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "PC");
        m_PCButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("PC"), width, 20);
		// "PC_TIME" copies the PC's current local time and date into the main fields without
		// closing the dialog.
		m_PCButton.setActionCommand("PC_TIME");
		m_PCButton.addActionListener(this);
                m_PCButton.setBackground(m_buttonColor);
        buttonconstraints.gridx = 3;
        buttonconstraints.gridy = 1;
        buttonlayout.setConstraints(m_PCButton, buttonconstraints);
        buttonPanel.add(m_PCButton);
        	
        
        // The buttons anchor to the bottom with a 10-pixel margin all round, which is the only row
        // with bottom spacing.
        constraints.gridy = 6;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.SOUTH;
        constraints.insets = new java.awt.Insets(10, 10, 10, 10);
        layout.setConstraints(buttonPanel, constraints);
	    add(buttonPanel);            
//
//------------------------------------------------------------------------
//        
        	if(m_DnSummerChoice.getSelectedItem().compareTo(LanguageManager.instance().simpleTranslateJAVA("MAN"))==0)
                { 
                // Sets the initial panel visibility to match the preselected region. Unlike
                // updateSummerFields, it does not resize here because setVisible packs the dialog
                // later.
                StartSumPanel.setVisible(true);
                EndSumPanel.setVisible(true);
                }
                else
                {
                StartSumPanel.setVisible(false);
                EndSumPanel.setVisible(false);
                }
	}

	/**
	 * Overrides showing so the dialog packs and centres on its owner each time it becomes visible.
	 * Hiding goes straight to the superclass.
	 */
	public void setVisible(boolean b)
	{

        // pack() runs before centring, so the bounds used for the centre come from the packed
        // size. When modal, super.setVisible(true) blocks until the dialog is hidden.
        if(b == true)
        {
			// Pack the frame after all
			pack();

                       // Center relative to the m_frame
                try
                    {
                    if (null!=m_frame)
                        {
                        Rectangle frameBounds = m_frame.getBounds();
                        Rectangle dialogBounds = getBounds();
                        setLocation(frameBounds.x+(frameBounds.width-dialogBounds.width)/2, frameBounds.y+(frameBounds.height-dialogBounds.height)/2);
                        }
                    } catch (Exception exp) 
                        {
                        // not interested
                        }
                
        	
        }
        super.setVisible(b);
	}


	/**
	 * Loads a start time, given in seconds, into the main date and time fields. -1 means no start
	 * time.
	 */
	public void setStart(long start)
	{
        
		// For -1, the date becomes today and the time a fixed 08:00, built on 1 January 1970 so
		// only the time of day matters.
		if( start == -1 )
		{
            		m_fromDateField.setDate(new java.util.Date());
                        java.util.Calendar cal = java.util.Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
                        cal.setTimeInMillis(TimeFormatter.instance().createDateTime(1970, 1, 1, 8, 0));
                m_fromTimeField.setCalendar(cal);
		} else 
		{
//
// analyze start to find out whether a date was entered (if not, the year is 1970)
//
                        java.util.Calendar cal = java.util.Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
                        // start is in seconds, so it is scaled to milliseconds; for example, 3600
                        // becomes 3,600,000 ms, 01:00 on 1 January 1970 GMT.
                        cal.setTimeInMillis(start*1000);
 
                    int year = cal.get(cal.YEAR);
                    // A value whose year is 1970 carries only a time of day, so it is marked
                    // modified and passed through addLocalYearS before display.
                    if(year == 1970)
                    {
                        // user entered just time or he entered zero date. 
                        // When the date millis = 0 then the year will be 1970.  
                        // This condition will fix this...
                        m_bModified = true;
                        start = TimeFormatter.instance().addLocalYearS(start);
                    }
                    // Both fields take calendars built from the same adjusted value, so date and
                    // time stay in agreement.
                    m_fromDateField.setCalendar(TimeFormatter.instance().getCalendar(start*1000));
                    m_fromTimeField.setCalendar(TimeFormatter.instance().getCalendar(start*1000));            
		}
	}

        /**
         * Returns the clock built by the last OK press, or null if OK was never pressed or Cancel
         * followed.
         */
        public DnTimeClk getTime()
        {
            return m_DnTimeClk;
        }
	/**
	 * Reports the check box selection; it is false whenever no check box has been created.
	 */
	public boolean getYearly()
	{
		return m_CheckBox != null && m_CheckBox.getSelected();
	}
	
	/**
	 * True only when the dialog was closed with OK. Check this before using getTime().
	 */
	public boolean getOK()
	{
		return m_OK;
	}
	
	//
	// ACTION LISTENER
	//

	public void actionPerformed(ActionEvent e)
	{

		// The three command checks below are separate ifs, not else-ifs, and the modifier routing
		// further down runs for every action event, including button presses.
		String actioncmd = e.getActionCommand();
            
                // Manual daylight-saving values stay zero unless the region is manual, so
                // non-manual regions pass zeros to DnTimeClk.
                int summerstartyear = 0;
                int summerstartmonth = 0;
                int  summerstartday = 0;
                int  summerstarthour = 0;
                int summerendyear = 0;
                int summerendmonth = 0;
                int  summerendday = 0;
                int  summerendhour = 0;
		if( actioncmd != null && actioncmd.equals("OK") )
		{
			// build the new clock settings from the fields
                        java.util.Calendar date = m_fromDateField.getCalendar();
                        // The date parts come from the date field and the hour and minute from the
                        // time field, so each field's own calendar holds only its half of the
                        // value.
                        java.util.Calendar time = m_fromTimeField.getCalendar();

                        int year = date.get(date.YEAR);
                        int month = date.get(date.MONTH);
                        int day = date.get(date.DAY_OF_MONTH);
                        
                        // Hours and minutes are taken through the time formatter, which respects
                        // the 12/24-hour handling of the time field.
                        int hours = TimeFormatter.instance().getHoursFromDateTime(time);
                        int minutes = TimeFormatter.instance().getMinutesFromDateTime(time);
                        
                        // The local value built here is divided by 1000 before it is given to
                        // DnTimeClk.
                        long seconds = TimeFormatter.instance().createLocalDateTime(year, month, day, hours, minutes);                        
                       
                        // Both choices are read by index: the region index is the region number
                        // itself, and the zone index is translated through TimeZoneEnum.
                        int SummerRegion=m_DnSummerChoice.getSelectedIndex();
                        int TimeZone=m_DnChoice.getSelectedIndex();
                        
                        // region 3 is the manual daylight saving setting
                        if(SummerRegion==3)
                        {
                                // The manual start and end are read only for index 3 (MAN); month
                                // stays zero-based as Calendar returns it, and the hour is
                                // HOUR_OF_DAY, 0 to 23.
                                java.util.Calendar StartSumDate = m_StartSumDateField.getCalendar();
                                java.util.Calendar StartSumTime = m_StartSumTimeField.getCalendar();

                                summerstartyear = StartSumDate.get(StartSumDate.YEAR);
                                summerstartmonth = StartSumDate.get(StartSumDate.MONTH);
                                summerstartday = StartSumDate.get(StartSumDate.DAY_OF_MONTH);
                        
                                summerstarthour = StartSumTime.get(StartSumTime.HOUR_OF_DAY);
                        
                                java.util.Calendar EndSumTime = m_EndSumTimeField.getCalendar();
                                java.util.Calendar EndSumDate = m_EndSumDateField.getCalendar();

                                summerendyear = EndSumDate.get(EndSumDate.YEAR);
                                summerendmonth = EndSumDate.get(EndSumDate.MONTH);
                                summerendday = EndSumDate.get(EndSumDate.DAY_OF_MONTH);
                        
                                summerendhour = EndSumTime.get(EndSumTime.HOUR_OF_DAY);
                        }

                        // For example, zone index 7 gives TimeZoneEnum[7] = -5 hours, and region 1
                        // with all manual values zero.
                        m_DnTimeClk = new DnTimeClk(seconds/1000, TimeZoneEnum[TimeZone], SummerRegion, summerstartyear, summerstartmonth,  summerstartday, summerstarthour, summerendyear, summerendmonth,  summerendday, summerendhour);

                        // m_OK is set before hiding, so a caller blocked in a modal setVisible
                        // sees true once it resumes.
                        m_OK = true;
			exitDlg();
		}
	//
	// pc time
		if( actioncmd != null && actioncmd.equals("PC_TIME"))
		{
			// Separate Calendar.getInstance calls are made for time and date, so across midnight
			// the two fields may come from slightly different instants.
			m_fromTimeField.setTime(java.util.Calendar.getInstance().getTime());
			m_fromDateField.setDate(java.util.Calendar.getInstance().getTime());
		}
		if( actioncmd != null && actioncmd.equals("CANCEL") )
		{
                        // Cancel clears any earlier result so getTime() returns null.
                        m_DnTimeClk=null;
                        m_OK = false;
			exitDlg();
		}

		
		// The spin control's modifiers 64 and 128 are passed unchanged to fireAction on the field
		// whose focus flag is set. Flags are tested in a fixed order, and the first true one wins.
		int modifiers = e.getModifiers();
		// Any other modifier value, including that of an ordinary button press, leaves the fields
		// untouched.
		if( modifiers == 64 || modifiers == 128 )
		{
			// check which field is in focus
			if( m_bfromTimeFieldInFocus )
			{
				if (modifiers == 64)
					m_fromTimeField.fireAction(64);
				else
					m_fromTimeField.fireAction(128);
			}else
			if( m_btoTimeFieldInFocus )
			{
				if (modifiers == 64)
					m_toTimeField.fireAction(64);
				else
					m_toTimeField.fireAction(128);
			}else
			if( m_bfromDateFieldInFocus )
			{
				if (modifiers == 64)
					m_fromDateField.fireAction(64);
				else
					m_fromDateField.fireAction(128);
			}else
			if( m_btoDateFieldInFocus )
			{
				if (modifiers == 64)
					m_toDateField.fireAction(64);
				else
					m_toDateField.fireAction(128);
			}            
                        else
			if( m_StartSumDateFieldInFocus )
			{
				if (modifiers == 64)
					m_StartSumDateField.fireAction(64);
				else
					m_StartSumDateField.fireAction(128);
			}
			else
			if( m_EndSumDateFieldInFocus )
			{
				if (modifiers == 64)
					m_EndSumDateField.fireAction(64);
				else
					m_EndSumDateField.fireAction(128);
			}            
			else
			if( m_EndSumTimeFieldInFocus )
			{
				if (modifiers == 64)
					m_EndSumTimeField.fireAction(64);
				else
					m_EndSumTimeField.fireAction(128);
			}            
			else
			if( m_StartSumTimeFieldInFocus )
			{
				if (modifiers == 64)
					m_StartSumTimeField.fireAction(64);
				else
					m_StartSumTimeField.fireAction(128);
			}            
            
                } 
	}

	//
	// FOCUS LISTENER
	//

	public void focusGained(FocusEvent e)
	{
		// Each branch first sets exactly one focus flag and then recolours the panels. If a
		// recolouring call throws, the flags are already updated and the exception is swallowed
		// below.
		try
		{

			// Identifies the field by its source object. The main date and time fields highlight
			// m_fromPanel, and every other field highlights m_toPanel.
			if( e.getSource().equals(m_fromDateField) )
			{
				m_StartSumTimeFieldInFocus = false;
				m_EndSumTimeFieldInFocus = false;
				m_EndSumDateFieldInFocus = false;
				m_StartSumDateFieldInFocus = false;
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

			} else
			if( e.getSource().equals(m_fromTimeField) )
			{
				m_StartSumTimeFieldInFocus = false;
				m_EndSumTimeFieldInFocus = false;
				m_EndSumDateFieldInFocus = false;
				m_StartSumDateFieldInFocus = false;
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

			} else
			if( e.getSource().equals(m_toDateField)   )
			{
				m_StartSumTimeFieldInFocus = false;
				m_EndSumTimeFieldInFocus = false;
				m_EndSumDateFieldInFocus = false;
				m_StartSumDateFieldInFocus = false;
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

			} else
			if( e.getSource().equals(m_toTimeField)   )
			{
				m_StartSumTimeFieldInFocus = false;
				m_EndSumTimeFieldInFocus = false;
				m_EndSumDateFieldInFocus = false;
				m_StartSumDateFieldInFocus = false;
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
			else
                        if( e.getSource().equals(m_StartSumDateField) )
			{
				// The manual start and end fields use the same recolouring as the to-fields: the
				// selected colour goes on m_toPanel and the normal colour on m_fromPanel.
				m_StartSumTimeFieldInFocus = false;
				m_EndSumTimeFieldInFocus = false;
				m_EndSumDateFieldInFocus = false;
				m_StartSumDateFieldInFocus = true;
				m_bfromDateFieldInFocus = false;
				m_bfromTimeFieldInFocus = false;
				m_btoDateFieldInFocus = false;
				m_btoTimeFieldInFocus = false;          
				
                                
                                m_toPanel.setBackground(m_panelColorSelected);
				m_toLabel.setBackground(m_panelColorSelected);
				m_toPanel.repaint();
				m_toLabel.repaint();

				m_fromPanel.setBackground(m_panelColor);
				m_fromLabel.setBackground(m_panelColor);
				m_fromPanel.repaint();
				m_fromLabel.repaint();

			} else
			if( e.getSource().equals(m_EndSumDateField)   )
			{
				m_StartSumTimeFieldInFocus = false;
				m_EndSumTimeFieldInFocus = false;
				m_EndSumDateFieldInFocus = true;
				m_StartSumDateFieldInFocus = false;
				m_bfromDateFieldInFocus = false;
				m_bfromTimeFieldInFocus = false;
				m_btoDateFieldInFocus = false;
				m_btoTimeFieldInFocus = false;          

				m_toPanel.setBackground(m_panelColorSelected);
				m_toLabel.setBackground(m_panelColorSelected);
				m_toPanel.repaint();
				m_toLabel.repaint();

				m_fromPanel.setBackground(m_panelColor);
				m_fromLabel.setBackground(m_panelColor);
				m_fromPanel.repaint();
				m_fromLabel.repaint();

			} else
			if( e.getSource().equals(m_EndSumTimeField) )
			{
				m_StartSumTimeFieldInFocus = false;
				m_EndSumTimeFieldInFocus = true;
				m_EndSumDateFieldInFocus = false;
				m_StartSumDateFieldInFocus = false;
				m_bfromDateFieldInFocus = false;
				m_bfromTimeFieldInFocus = false;
				m_btoDateFieldInFocus = false;
				m_btoTimeFieldInFocus = false;
                                
				m_toPanel.setBackground(m_panelColorSelected);
				m_toLabel.setBackground(m_panelColorSelected);
				m_toPanel.repaint();
				m_toLabel.repaint();

				m_fromPanel.setBackground(m_panelColor);
				m_fromLabel.setBackground(m_panelColor);
				m_fromPanel.repaint();
				m_fromLabel.repaint();

			}
			else
			if( e.getSource().equals(m_StartSumTimeField)   )
			{
				m_StartSumTimeFieldInFocus = true;
				m_EndSumTimeFieldInFocus = false;
				m_EndSumDateFieldInFocus = false;
				m_StartSumDateFieldInFocus = false;
				m_bfromDateFieldInFocus = false;
				m_bfromTimeFieldInFocus = false; 
				m_btoDateFieldInFocus = false;
				m_btoTimeFieldInFocus = false;          
				
                                m_toPanel.setBackground(m_panelColorSelected);
				m_toLabel.setBackground(m_panelColorSelected);
				m_toPanel.repaint();
				m_toLabel.repaint();

				m_fromPanel.setBackground(m_panelColor);
				m_fromLabel.setBackground(m_panelColor);
				m_fromPanel.repaint();
				m_fromLabel.repaint();

			}
		} catch( java.lang.IllegalMonitorStateException ie )
		{
			// An IllegalMonitorStateException is reported as catastrophic. Any other exception is
			// ignored, so focus handling never propagates an error to AWT.
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie);
		} catch( java.lang.Exception ee )
		{
		}
	}

	/**
	 * Losing focus clears nothing, so the last field that gained focus keeps receiving spin steps.
	 */
	public void focusLost(FocusEvent e)
	{

	}

	
	/**
	 * Only hides the dialog. The components and result stay in place so getOK() and getTime() can
	 * be read afterwards; dispose() must be called separately.
	 */
	public void exitDlg()
	{
		setVisible(false);
	}


	/**
	 * Releases the translator before the AWT resources, so the translator is freed while the
	 * dialog still exists.
	 */
	public void dispose()
    {
		m_translator.dispose();
		super.dispose();

	}


	/**
	 * Window adapter installed by the constructor. It holds the dialog it was created for and
	 * treats the close box as a cancel.
	 */
	class SetTimeDialogAdapter extends WindowAdapter
    {
		private SetTimeDialog m_dlg = null;
		public SetTimeDialogAdapter( SetTimeDialog dlg )
		{
			m_dlg = dlg;
		}

		public void windowClosing(WindowEvent e)
		{
			// Clears the OK flag through the enclosing instance and then hides via m_dlg; both
			// refer to the dialog passed in by the constructor. m_DnTimeClk is not reset here.
			SetTimeDialog.this.m_OK = false; 
			m_dlg.exitDlg();
		}
	}

}
