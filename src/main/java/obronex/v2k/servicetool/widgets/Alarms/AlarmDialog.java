/*
 * Shows the details of one alarm record in a dialog centred on its owner frame. The constructor
 * picks the layout from the record type: history records get cancelled, duration and
 * acknowledged-at rows, other records get value, min and max rows. build creates every label in
 * one GridBagLayout panel, then setData fills them from the record. Priority codes are mapped to
 * translated category names. The close button only hides the dialog, and dispose also releases the
 * translator.
 */
package obronex.v2k.servicetool.widgets.Alarms;

import obronex.v2k.servicetool.bom.alarm.AlarmMsgTypeConst;
import obronex.v2k.servicetool.bom.alarm.DnAlarmHistoryRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmStatusRecord;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmMaxValueException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmMinValueException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmValueException;
import obronex.v2k.servicetool.conversion.ConverterDid;
import obronex.v2k.servicetool.util.ObronexTimeFormatter;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnLabel;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import veltaza.Translator;

public class AlarmDialog extends Dialog
{

	// ====  Data Members ===================================================
	private	Frame	m_frame = null;			// Link to 'parent' Frame
	/**
	 * Alarm number supplied by the caller and shown as text in the number row; it is not read from
	 * the record.
	 */
	private	int mnalarmNumber = -1;
    /**
     * When true, build adds the DID row and setData fills it; otherwise the DID label is created
     * but never added to the panel.
     */
    private	boolean	msmversion = false;
	/**
	 * Bound to this dialog in the constructor; it translates the built panel and the priority
	 * names, and is disposed together with the dialog.
	 */
	private Translator	m_translator = new Translator();

	// ====  GUI Data Members ===============================================
	private	Color 	m_backgroundColor = new Color(206, 242, 252);// Background colour of component

    private DnLabel m_alarmText = null;
    private JLabel m_alarmnumberLabel = null;
    private DnLabel m_alarmnumber = null;
	private DnLabel m_Did = null;
	    
    private DnLabel m_priorityLabel = null;
    private DnLabel m_priority = null;
    
	private DnLabel m_activeLabel = null;
	private DnLabel m_active = null;
	
	/**
	 * The acknowledged-at pair is created only for history records, so for other records it stays
	 * null and setData checks it before use.
	 */
	private DnLabel m_acknowledgedTimeLabel = null;
    private DnLabel m_acknowledgedTime = null;
    private DnLabel m_acknowledgedByLabel = null;
    private DnLabel m_acknowledgedBy = null;
    
    /**
     * Cancelled and duration labels exist only for history records; the value, min and max labels
     * below exist only for other records.
     */
    private DnLabel m_cancelledLabel = null;
    private DnLabel m_cancelled = null;
    private DnLabel m_durationLabel = null;
    private DnLabel m_duration = null;

    private JLabel m_valueLabel = null;
    private DnLabel m_value = null;
    
    private DnLabel m_minvalueLabel = null;
    private DnLabel m_minvalue = null;
    
    private DnLabel m_maxvalueLabel = null;
    private DnLabel m_maxvalue = null;
    	
	// ====  Constructors & Finalizer ===================================================
	/**
	* Constructs a new AlarmDialog within a new Frame container.
	* @param owner The parent Frame owning this object
	* @param title The title for the dialog.
	* @param smversion if true, the DID of the alarm is shown
	* @param modal if true, the dialog will be modal, otherwise it will be a non-modal dialog.
	* @param alarmRecord The record holding the actual values of the selected alarm
	* @param alarmnumber The alarm's number of the selected alarm
	*/
	public AlarmDialog(Frame owner
					, String title
					, boolean smversion
					, boolean modal
					, DnAlarmRecord alarmRecord
					, int alarmnumber
			)
	{
		// owner must not be null: its foreground and font are read below, and it is kept for
		// centring in setVisible.
		super(owner, title, modal);

		mnalarmNumber = alarmnumber;
	    msmversion = smversion;
		WindowListener listener = new AlarmDialogAdapter(this);
		this.addWindowListener(listener);
		m_frame = owner;
		
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);	
		setBackground(m_backgroundColor);
		setForeground(owner.getForeground());
		setFont(owner.getFont());

		// build must run before setData because setData writes into the labels build creates; both
		// pick rows by the same DnAlarmHistoryRecord test, so the labels setData touches exist.
		build(alarmRecord instanceof DnAlarmHistoryRecord);
		setData(alarmRecord);
	}

	// ====  Methods ========================================================

	/**
	* Builds up the content of the Dialog
	*/
	private void build(boolean cleared)
	{
		// Row counter: each label and value pair takes one row, and optional rows advance it only
		// when they are added, so later rows move up without leaving gaps.
		int gridy=0;
		Font defaultFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
		Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
		
	    JPanel alarmPanel;
	    alarmPanel = new JPanel();
	    // One constraints object is reused for every label; fields that are not set again, such as
	    // fill BOTH and anchor WEST, carry over, and setConstraints copies the values so later
	    // changes do not affect labels already placed.
	    GridBagConstraints constraints = new GridBagConstraints();
	    GridBagLayout gbl = new GridBagLayout();
	    alarmPanel.setLayout(gbl);

	    m_alarmText = new DnLabel( "", 100, 15);
	    m_alarmText.setFont(boldFont);
	    constraints.fill = GridBagConstraints.BOTH;
		// A top inset of 5 separates the first row from the dialog edge; later rows use 0, while
		// the DID row and the last row add a bottom inset of 5.
		constraints.insets = new Insets(5, 5, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = gridy;
		constraints.gridx = 0;
		// The alarm text spans four columns, so it is not squeezed into the label column.
		constraints.gridwidth = 4;
		constraints.ipadx = 80;
		gbl.setConstraints( m_alarmText, constraints );
		alarmPanel.add(m_alarmText);
		gridy++;

		m_Did = new DnLabel( "", 100, 15);
		m_Did.setFont(boldFont);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5, 5, 5, 0);
		constraints.gridy = gridy;
		constraints.gridx = 0;
		constraints.gridwidth = 4;
		constraints.ipadx = 80;
		gbl.setConstraints( m_Did, constraints );
		// The DID label gets constraints in every case but joins the panel only in the DID
		// version; gridy is not advanced otherwise, so the number row takes its place.
		if ( msmversion)
		{
			alarmPanel.add(m_Did);
			gridy++;
		}

		m_alarmnumberLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Number"));
	    m_alarmnumberLabel.setFont(defaultFont);
	    constraints.insets = new Insets(0, 5, 0, 0);
	    constraints.anchor = GridBagConstraints.WEST;
	    constraints.gridy = gridy;
	    constraints.gridx = 0;
	    constraints.gridwidth = 1;
	    constraints.ipadx = 80;
		gbl.setConstraints( m_alarmnumberLabel, constraints );
		alarmPanel.add(m_alarmnumberLabel);

	    m_alarmnumber = new DnLabel(String.valueOf(mnalarmNumber), 100, 15);
	    m_alarmnumber.setFont(defaultFont);
	    constraints.insets = new Insets(0, 0, 0, 5);
	    constraints.gridy = gridy;
	    // Values sit in column 2 and labels in column 0; column 1 holds no component.
	    constraints.gridx = 2;
	    constraints.gridwidth = 1;
	    constraints.ipadx = 80;
		gbl.setConstraints( m_alarmnumber, constraints );
		alarmPanel.add(m_alarmnumber);
		gridy++;
		
	    m_priorityLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Priority"), 100, 15);
	    m_priorityLabel.setFont(defaultFont);
	    constraints.insets = new Insets(0, 5, 0, 0);
	    constraints.anchor = GridBagConstraints.WEST;
	    constraints.gridy = gridy;
	    constraints.gridx = 0;
	    constraints.gridwidth = 1;
	    constraints.ipadx = 80;
		gbl.setConstraints( m_priorityLabel, constraints );
		alarmPanel.add(m_priorityLabel);

	    m_priority = new DnLabel("", 100, 15);
	    m_priority.setFont(defaultFont);
	    constraints.insets = new Insets(0, 0, 0, 5);
	    constraints.gridy = gridy;
	    constraints.gridx = 2;
	    constraints.gridwidth = 1;
	    constraints.ipadx = 80;
		gbl.setConstraints( m_priority, constraints );
		alarmPanel.add(m_priority);
		gridy++;

		m_activeLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Active"), 100, 15);
		m_activeLabel.setFont(defaultFont);
	    constraints.insets = new Insets(0, 5, 0, 0);
	    constraints.anchor = GridBagConstraints.WEST;
	    constraints.gridy = gridy;
	    constraints.gridx = 0;
	    constraints.gridwidth = 1;
	    constraints.ipadx = 80;
		gbl.setConstraints( m_activeLabel, constraints );
		alarmPanel.add(m_activeLabel);

		m_active = new DnLabel("", 110, 15);
		m_active.setFont(defaultFont);
	    constraints.insets = new Insets(0, 0, 0, 5);
	    constraints.gridy = gridy;
	    constraints.gridx = 2;
	    // Time values span columns 2 and 3 and are slightly wider than the single-column number
	    // and priority values.
	    constraints.gridwidth = 2;
	    constraints.ipadx = 80;
		gbl.setConstraints( m_active, constraints );
		alarmPanel.add(m_active);
		gridy++;

		// History records get the cancelled time, duration and acknowledged-at rows, other records
		// get value, min and max rows instead; the acknowledged-by row follows in both cases.
		if ( cleared)
		{
			m_cancelledLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Cancelled"), 100, 15);
			m_cancelledLabel.setFont(defaultFont);
			constraints.insets = new Insets(0, 5, 0, 0);
			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridy = gridy;
			constraints.gridx = 0;
			constraints.gridwidth = 1;
			constraints.ipadx = 80;
			gbl.setConstraints( m_cancelledLabel, constraints );
			alarmPanel.add(m_cancelledLabel);

			m_cancelled = new DnLabel("", 110, 15);
			m_cancelled.setFont(defaultFont);
			constraints.insets = new Insets(0, 0, 0, 5);
			constraints.gridy = gridy;
			constraints.gridx = 2;
			constraints.gridwidth = 2;
			constraints.ipadx = 80;
			gbl.setConstraints( m_cancelled, constraints );
			alarmPanel.add(m_cancelled);
			gridy++;

			m_durationLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Duration"), 100, 15);
			m_durationLabel.setFont(defaultFont);
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(0, 5, 0, 0);
			constraints.gridy = gridy;
			constraints.gridx = 0;
			constraints.gridwidth = 1;
			constraints.ipadx = 80;
			gbl.setConstraints( m_durationLabel, constraints );
			alarmPanel.add(m_durationLabel);

			m_duration = new DnLabel("", 110, 15);
			m_duration.setFont(defaultFont);
			constraints.insets = new Insets(0, 0, 0, 5);
			constraints.gridy = gridy;
			constraints.gridx = 2;
			constraints.gridwidth = 2;
			constraints.ipadx = 80;
			gbl.setConstraints( m_duration, constraints );
			alarmPanel.add(m_duration);
			gridy++;

			m_acknowledgedTimeLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Acknowledged at"), 100, 15);
			m_acknowledgedTimeLabel.setFont(defaultFont);
			constraints.insets = new Insets(0, 5, 0, 0);
			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridy = gridy;
			constraints.gridx = 0;
			constraints.gridwidth = 1;
			constraints.ipadx = 80;
			gbl.setConstraints( m_acknowledgedTimeLabel, constraints );
			alarmPanel.add(m_acknowledgedTimeLabel);

			m_acknowledgedTime = new DnLabel("", 110, 15);
			m_acknowledgedTime.setFont(defaultFont);
			constraints.insets = new Insets(0, 0, 0, 5);
			constraints.gridy = gridy;
			constraints.gridx = 2;
			constraints.gridwidth = 2;
			constraints.ipadx = 80;
			gbl.setConstraints( m_acknowledgedTime, constraints );
			alarmPanel.add(m_acknowledgedTime);
			gridy++;		
		}
		else
		{
			m_valueLabel = new JLabel("Value");
			m_valueLabel.setFont(defaultFont);
			constraints.insets = new Insets(0, 5, 0, 0);
			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridy = gridy;
			constraints.gridx = 0;
			constraints.gridwidth = 1;
			constraints.ipadx = 80;
			gbl.setConstraints( m_valueLabel, constraints );
			alarmPanel.add(m_valueLabel);

			m_value = new DnLabel("", 100, 15);
			m_value.setFont(defaultFont);
			constraints.insets = new Insets(0, 0, 0, 5);
			constraints.gridy = gridy;
			constraints.gridx = 2;
			constraints.gridwidth = 2;
			constraints.ipadx = 80;
			gbl.setConstraints( m_value, constraints );
			alarmPanel.add(m_value);
			gridy++;

			m_minvalueLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Min. value"), 100, 15);
			m_minvalueLabel.setFont(defaultFont);
			constraints.insets = new Insets(0, 5, 0, 0);
			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridy = gridy;
			constraints.gridx = 0;
			constraints.gridwidth = 1;
			constraints.ipadx = 80;
			gbl.setConstraints( m_minvalueLabel, constraints );
			alarmPanel.add(m_minvalueLabel);

			m_minvalue = new DnLabel("", 100, 15);
			m_minvalue.setFont(defaultFont);
			constraints.insets = new Insets(0, 0, 0, 5);
			constraints.gridy = gridy;
			constraints.gridx = 2;
			constraints.gridwidth = 2;
			constraints.ipadx = 80;
			gbl.setConstraints( m_minvalue, constraints );
			alarmPanel.add(m_minvalue);
			gridy++;

			m_maxvalueLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Max. value"), 100, 15);
			m_maxvalueLabel.setFont(defaultFont);
			constraints.insets = new Insets(0, 5, 0, 0);
			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridy = gridy;
			constraints.gridx = 0;
			constraints.gridwidth = 1;
			constraints.ipadx = 80;
			gbl.setConstraints( m_maxvalueLabel, constraints );
			alarmPanel.add(m_maxvalueLabel);

			m_maxvalue = new DnLabel("", 100, 15);
			m_maxvalue.setFont(defaultFont);
			constraints.insets = new Insets(0, 0, 0, 5);
			constraints.gridy = gridy;
			constraints.gridx = 2;
			constraints.gridwidth = 2;
			constraints.ipadx = 80;
			gbl.setConstraints( m_maxvalue, constraints );
			alarmPanel.add(m_maxvalue);
			gridy++;
		}
		
		// Last row, with a bottom inset of 5 as the lower margin; its value is filled only for
		// acknowledged alarms.
		m_acknowledgedByLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Acknowledged by"), 100, 15);
		m_acknowledgedByLabel.setFont(defaultFont);
		constraints.insets = new Insets(0, 5, 5, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = gridy;
		constraints.gridx = 0;
		constraints.gridwidth = 1;
		constraints.ipadx = 80;
		gbl.setConstraints( m_acknowledgedByLabel, constraints );
		alarmPanel.add(m_acknowledgedByLabel);

		m_acknowledgedBy = new DnLabel("", 100, 15);
		m_acknowledgedBy.setFont(defaultFont);
		constraints.insets = new Insets(0, 0, 5, 5);
		constraints.gridy = gridy;
		constraints.gridx = 2;
		constraints.gridwidth = 2;
		constraints.ipadx = 80;
		gbl.setConstraints( m_acknowledgedBy, constraints );
		alarmPanel.add(m_acknowledgedBy);

	    this.add(alarmPanel);
		// Called once every label is in place and the panel has been added to the dialog.
		m_translator.translate();
	}

	/**
	 * Fills the labels that build created; any field whose data is missing or whose read throws
	 * stays empty. Times are shown in the user-specific date-time format, from the millisecond
	 * value given by each timestamp's formatter.
	 */
	private void setData(DnAlarmRecord alarmRecord)
	{
		ObronexTimeFormatter	timeFormatter = null;
		DnTimeStamp				timeStamp = null;
		long					lAlarmTime = 0; // time of occurance
		long					lOffTime = 0; // time of clearing
		long					lDifferenceTime = 0; // duration in seconds
		long					lTime = 0;

		// active
		timeStamp = null;
		timeStamp = alarmRecord.getTimeStamp(AlarmMsgTypeConst.AL_ALARM);
		if ( null != timeStamp )
		{
			timeFormatter = timeStamp.getObronexTimeFormatter();
			// Kept for the duration calculation further down; it stays 0 when the record has no
			// alarm timestamp.
			lAlarmTime = timeFormatter.getDaylightSavingFormatedTimeInMillis();

			m_active.setText(TimeFormatter.instance().controllerUserspecificDateTimeFormat(lAlarmTime, TimeFormatter.FORMAT_DATETIME));
		}

		m_priority.setText(getPriorityString(alarmRecord.getAlarmPriority()));
		m_alarmText.setText(alarmRecord.getAlarmText());

		// Acknowledged-at and acknowledged-by are filled only for acknowledged alarms; otherwise
		// they stay blank.
		if ( alarmRecord.isAlarmAcknowledged() )
		{
			// acknowledged time
			timeStamp = null;
			timeStamp = alarmRecord.getTimeStamp(AlarmMsgTypeConst.AL_ACKED);
			if ( null != timeStamp )
			{
				timeFormatter = timeStamp.getObronexTimeFormatter();
				lTime = timeFormatter.getDaylightSavingFormatedTimeInMillis();

				// Only history records have this label, so for other records the acknowledged time
				// is read but not shown.
				if ( null != m_acknowledgedTime )
				{
					m_acknowledgedTime.setText(TimeFormatter.instance().controllerUserspecificDateTimeFormat(lTime, TimeFormatter.FORMAT_DATETIME));
				}
			}

			// acknowledged by
			try
			{
				m_acknowledgedBy.setText(alarmRecord.getUserName(AlarmMsgTypeConst.AL_ACKED));
			}
			catch(Exception e)
			{
				// ignored, the field stays empty
			}
		}

		// did
		try
		{
			// m_Did always exists but is set only in the DID version, the same condition under
			// which build added it to the panel.
			if (msmversion)
				m_Did.setText(ConverterDid.instance().Stringencode(alarmRecord.getDid()));
		}
		catch(Exception e)
		{
			// ignored, the field stays empty
		}
		
		if ( alarmRecord instanceof DnAlarmHistoryRecord ) 
		{
			DnAlarmHistoryRecord historyRecord = (DnAlarmHistoryRecord) alarmRecord;

			// cancelled
			timeStamp = null;
			timeStamp = historyRecord.getTimeStamp(AlarmMsgTypeConst.AL_OFF);
			if ( null != timeStamp )
			{
				timeFormatter = timeStamp.getObronexTimeFormatter();
				// With no cancelled timestamp, lOffTime stays 0, so the duration below comes out
				// zero or negative and is left blank.
				lOffTime = timeFormatter.getDaylightSavingFormatedTimeInMillis();
	
				m_cancelled.setText(TimeFormatter.instance().controllerUserspecificDateTimeFormat(lOffTime, TimeFormatter.FORMAT_DATETIME));
			}

			
			
			// duration
			// timestamps are in milliseconds --> difference in millisconds
			// => convert it to seconds
			// convert to hours:minutes:seconds

			lDifferenceTime = ((lOffTime - lAlarmTime) / 1000);
			// Example: alarm at 10:00:00 and cancel at 11:02:05 give 3725 s, so hour is 1, minute
			// is (3725-3600)/60 = 2 and second is 3725-120-3600 = 5, shown as 1:2:5 with no zero
			// padding.
			if ( 0 < lDifferenceTime )
			{
				long hour = lDifferenceTime / (60*60);
				long minute = (lDifferenceTime - (hour*60*60)) / (60);
				long second = lDifferenceTime - (minute*60) - (hour*60*60);

				String text = String.valueOf(hour) + ":" + String.valueOf(minute) + ":" + String.valueOf(second);

				m_duration.setText(text);
			} 
			else
				m_duration.setText("");
		}
		else if ( alarmRecord instanceof DnAlarmStatusRecord )
		{
			DnAlarmStatusRecord statusRecord = (DnAlarmStatusRecord) alarmRecord;

			// value
			try
			{
				// Value, min and max are each read in their own try block, so one invalid value
				// leaves only its own label empty.
				m_value.setText(String.valueOf(statusRecord.getValue()));
			} 
			catch (InvalidAlarmValueException e)
			{
			}

			// min. value
			try
			{
				m_minvalue.setText(String.valueOf(statusRecord.getMinValue()));
			} 
			catch (InvalidAlarmMinValueException e)
			{
			}

			// max. value
			try
			{
				m_maxvalue.setText(String.valueOf(statusRecord.getMaxValue()));
			} 
			catch (InvalidAlarmMaxValueException e)
			{
			}
		}
	}	
	
	/**
	 * The checks run top to bottom and the first match wins: 0 is Critical, anything else up to
	 * 0x40 (negatives included) is High, 0x41-0x80 Medium and 0x81-0xFF Low. 0x7FFF is tested
	 * before the proprietary range, so it yields Log Only, while 0x200 yields Proprietary and
	 * 0x10000 Unknown. The chosen English name is then passed through the translator.
	 */
	public String getPriorityString(int priority) {
        String priorityString=new String("");
    	if (priority==0) priorityString="Critical";
    	else if (priority <=0x40) priorityString="High";
    	else if (priority >= 0x41 && priority <=0x80) priorityString="Medium";
    	else if (priority >=0x81 && priority <=0xFF) priorityString="Low";
    	else if (priority ==0xFFFE || priority ==0x7FFF) priorityString="Log Only"; 
    	else if (priority ==0xFFFF) priorityString="Disabled";
    	else if (priority >=0x100 && priority <=0xFFFD) priorityString="Proprietary";
    	else priorityString="Unknown";
    	priorityString=m_translator.translate(priorityString);
        return priorityString;
    }

	
	
	@Override
	public void setVisible(boolean showDlg)
	{
		if ( showDlg )
		{
			// The dialog is packed first, so the getBounds call below returns its final size for
			// centring.
			this.pack();

			Rectangle	abounds;
			Rectangle	bounds;

			try
			{
				if ( null != m_frame )
				{
					bounds = m_frame.getBounds();
					abounds = AlarmDialog.this.getBounds();

					// Centres the dialog on the owner: a frame at (100, 50) sized 800x600 and a
					// dialog sized 300x200 give (100+250, 50+200) = (350, 250).
					setLocation( bounds.x + (bounds.width - abounds.width) / 2
							   , bounds.y + (bounds.height - abounds.height) / 2
							   );
				}
			} 
			catch (Exception e)
			{
				// keep the default position
			}
		}
		// Runs when showing and when hiding; hiding skips the packing and positioning above.
		super.setVisible(showDlg);
	}

	public void exitDlg()
	{
		// Only hides the dialog; it can be shown again until dispose is called.
		setVisible(false);
	}
	
	@Override
	public void dispose()
	{
		// Releases the translator before the window's own resources.
		m_translator.dispose();
		super.dispose();
	}


	/**
	* Adapter for catching close button pressed event
	*/
	class AlarmDialogAdapter extends WindowAdapter
	{
		/**
		 * The dialog to hide on close, passed in by the constructor.
		 */
		private	AlarmDialog	m_dlg = null;


		public AlarmDialogAdapter(AlarmDialog dlg)
		{
			m_dlg = dlg;
		}

		/**
		 * Reacts to the window's close button by hiding the dialog through exitDlg; it does not
		 * dispose it.
		 */
		@Override
		public void windowClosing(WindowEvent windowEvent)
		{
			m_dlg.exitDlg();
		}
	}
}
