/*
 * Dialog that shows the details of one event record: an optional device line, the event number,
 * the user, a formatted time stamp and two read-only text areas. The constructor stores the number
 * and the SM flag and registers a closing adapter that only hides the dialog. It then wires the
 * translator, and build lays out the widgets before setData fills them from the record. build must
 * come first, because setData writes into the labels and text areas that build creates. setVisible
 * packs the dialog and centres it over the owner frame when shown, and dispose releases the
 * translator.
 */
package obronex.v2k.servicetool.widgets.Events;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.event.DnEventRecord;
import obronex.v2k.servicetool.util.ObronexTimeFormatter;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import veltaza.Translator;

public class EventDialog extends Dialog
{

	private Frame 		m_frame = null;
	/**
	 * Shown as-is in the event number label; the constructor replaces the default -1.
	 */
	private int			m_neventNumber = -1;
	/**
	 * Decides whether build adds the DID row and whether setData fills it.
	 */
	private boolean 	m_smversion = false;
	private Translator  m_translator = new Translator();
	private Color  		m_backgroundColor = new Color (206, 242, 252);

	private DnLabel   m_eventnumberLabel = null;	
	private DnLabel   m_eventnumber= null;

	private DnLabel   m_TimeLabel = null;
	private DnLabel   m_Time= null;

	private DnLabel   m_EventDescriptionLabel = null;
	private DnLabel   m_EventParametersLabel = null;	

	private DnLabel   m_UserLabel = null;	
	private DnLabel   m_User = null;

	private DnLabel   m_Did = null;
	
	private DnLabel m_ClassIdLabel = null;
	private DnLabel m_ClassId = null;

	private DnLabel m_EventIdLabel = null;
	private DnLabel m_EventId = null;

	private TextArea m_EventDescription = null;
	private TextArea m_EventParameters = null;	

	private Panel m_EventParametersPanel = null;
	private Panel m_EventDescriptionPanel = null;

	private Panel m_textAreaPanel = null;
	
	private Color m_buttonColor = new Color(144, 190, 199);   


	public EventDialog(Frame owner,String title, boolean smversion, boolean modal, DnEventRecord eventRecord, int eventnumber) {
		super(owner,title,modal);

		m_neventNumber = eventnumber;
		m_smversion = smversion;

		/** 
		 * Add own window adapter to handle Dialog close event
		 */
		WindowListener listener = new EventDialogAdapter(this);
		// Closing the window only hides the dialog through exitDlg. dispose has to be called
		// separately to release the translator.
		addWindowListener(listener);

		m_frame = owner; 
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);
		setBackground(m_backgroundColor);
		// The owner's colours and font are copied here, so owner must be non-null.
		setForeground(owner.getForeground());
		setFont(owner.getFont());
		build();
		setData(eventRecord);
	}

	/**
	* Build the dialog layout
	*/
	private void build()
	{
		// Current grid row. It only moves past the DID row when that row is actually added, so
		// without the SM flag the event number row is row 0.
		int gridy = 0;
		// Default font
		Font defaultFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
		Font boldFont =  new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

		Panel activePanel = new Panel(); 
		Panel m_EventParametersPanel = new Panel(new BorderLayout()); 
		Panel m_EventDescriptionPanel = new Panel(new BorderLayout()); 

		GridBagConstraints activeconstraints = new GridBagConstraints();
		GridBagLayout activelayout = new GridBagLayout();
		activePanel.setLayout(activelayout);

		// DID
		m_Did = new DnLabel("",100, 15);
		m_Did.setFont(boldFont);		
		// One constraints object is reused for every widget, so each later block resets the fields
		// it relies on; fill stays BOTH for all of them because no later block changes it.
		activeconstraints.fill = GridBagConstraints.BOTH;
		activeconstraints.insets = new Insets(5,5,5,0);
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 0;
		activeconstraints.gridwidth = 4;
		activeconstraints.ipadx = 80;
		activelayout.setConstraints(m_Did, activeconstraints);
		if (m_smversion)
		{
			activePanel.add(m_Did);
			gridy += 1;
		}

		// Line 1
		m_eventnumberLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Event number"),100,15);
		m_eventnumberLabel.setFont(defaultFont);
		activeconstraints.insets = new Insets(0,5,0,0);
		activeconstraints.anchor  = GridBagConstraints.WEST;
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 0;
		activeconstraints.gridwidth = 1;
		activeconstraints.ipadx = 80;
		activelayout.setConstraints(m_eventnumberLabel, activeconstraints);
		activePanel.add(m_eventnumberLabel);


		// Captions go in column 0 and values in column 2, spanning two columns, on every row.
		m_eventnumber = new DnLabel(String.valueOf(m_neventNumber),100,15);
		m_eventnumber.setFont(defaultFont);
		activeconstraints.insets = new Insets(0,0,0,5);
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 2;
		activeconstraints.gridwidth = 2;
		activeconstraints.ipadx = 80;
		activelayout.setConstraints(m_eventnumber, activeconstraints);
		activePanel.add(m_eventnumber);
		gridy++;
		
		// Line 2
		m_UserLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("User id"),100,15);
		m_UserLabel.setFont(defaultFont);
		activeconstraints.insets = new Insets(0,5,0,0);
		activeconstraints.anchor  = GridBagConstraints.WEST;
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 0;
		activeconstraints.gridwidth = 1;
		activeconstraints.ipadx = 80;
		activelayout.setConstraints(m_UserLabel, activeconstraints);
		activePanel.add(m_UserLabel);

		m_User = new DnLabel("",100,15);
		m_User.setFont(defaultFont);
		activeconstraints.insets = new Insets(0,0,0,5);
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 2;
		activeconstraints.gridwidth = 2;
		activeconstraints.ipadx = 80;
		activelayout.setConstraints(m_User, activeconstraints);
		activePanel.add(m_User);
	
		gridy++;		
		// Line 3
		m_Time = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Time stamp"),100,15);
		m_Time.setFont(defaultFont);
		activeconstraints.insets = new Insets(0,5,5,0);
		activeconstraints.anchor  = GridBagConstraints.WEST;
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 0;
		activeconstraints.gridwidth = 1;
		activeconstraints.ipadx = 80;
		activelayout.setConstraints(m_Time, activeconstraints);
		activePanel.add(m_Time);
		
		
		m_TimeLabel = new DnLabel("",110,15);
		m_TimeLabel.setFont(defaultFont);
		activeconstraints.insets = new Insets(0,0,5,5);
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 2;
		activeconstraints.gridwidth = 2;
		activeconstraints.ipadx = 80;
		activelayout.setConstraints(m_TimeLabel, activeconstraints);
		activePanel.add(m_TimeLabel);	
		gridy++;
		
		// The dialog's default BorderLayout places the header panel North, the first text panel
		// Center and the second South.
		add("North", activePanel);
		
		// Parameter text
		m_EventParametersLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Event description"),100,15);
		m_EventParametersLabel.setFont(defaultFont);
		
		// Two visible rows and 30 columns, with a vertical scrollbar only and no editing.
		m_EventParameters = new TextArea("", 2, 30, TextArea.SCROLLBARS_VERTICAL_ONLY );
		m_EventParameters.setBackground(m_buttonColor);
		m_EventParameters.setEditable(false);
		
		m_EventParametersPanel.add("North", m_EventParametersLabel);
		m_EventParametersPanel.add("South", m_EventParameters); 
		
		add("Center", m_EventParametersPanel);

		//Event description text
		m_EventDescriptionLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Event parameters"),100,15);
		m_EventDescriptionLabel.setFont(defaultFont);

		
		m_EventDescription  = new TextArea("", 2, 30, TextArea.SCROLLBARS_VERTICAL_ONLY );
		m_EventDescription.setBackground(m_buttonColor);
		m_EventDescription.setEditable(false);

		m_EventDescriptionPanel.add("North", m_EventDescriptionLabel);	
		m_EventDescriptionPanel.add("South", m_EventDescription); 
		
		add("South", m_EventDescriptionPanel);	
		
		// Translate buttons and labels
		m_translator.translate();
	}


	/**
	* Set data to the dialog from the event record
	*/
	private void setData(DnEventRecord eventRecord)
	{
		// If the record has no time stamp, lEventTime stays 0 and the time value label stays
		// empty.
		long lEventTime = 0;
		String eventParam ="";
		String eventDescrip ="";
		String m_toValue = "";
		DnTimeStamp timeStamp = null;
		
		timeStamp = eventRecord.getTimeStamp();
		if(timeStamp != null)
		{
			ObronexTimeFormatter timeFormatter = timeStamp.getObronexTimeFormatter();  
			// The stamp is converted to milliseconds with daylight saving applied, then shown in
			// the controller's user-specific date-time format.
			lEventTime = timeFormatter.getDaylightSavingFormatedTimeInMillis(); 
			m_TimeLabel.setText(TimeFormatter.instance().controllerUserspecificDateTimeFormat(lEventTime, TimeFormatter.FORMAT_DATETIME));	
		}
		
		// Both texts are translated first; the comma checks below then run on the translated text.
		eventParam = LanguageManager.instance().simpleTranslate(eventRecord.getEventParameters());
		eventDescrip = LanguageManager.instance().simpleTranslate(eventRecord.getEventDescription());
	
		// Translation is made on event parameter and event description
		int indexcnt = 0;
		
		// Text counts as a changed parameter only if it has at least three commas and the first
		// one is not at position 0. For example, "a,b,c,d" has commas at 1, 3 and 5 and is
		// replaced, while ",a,b,c" fails the first check because its first comma is at 0.
		indexcnt = eventParam.indexOf(",", 0);
		if (indexcnt > 0)						// Search for 3 comma's....
		{
			indexcnt = eventParam.indexOf(",", indexcnt + 1);
			if (indexcnt > 0)
			{
				indexcnt = eventParam.indexOf(",", indexcnt + 1);
				if (indexcnt > 0)
				{
					eventParam = LanguageManager.instance().simpleTranslateJAVA("Parameter has been changed");
				}
			}
		}
			
		indexcnt = eventDescrip.indexOf(",", 0);
		if (indexcnt > 0)						// Search for 3 comma's....
		{
			indexcnt = eventDescrip.indexOf(",", indexcnt + 1);
			if (indexcnt > 0)
			{
				indexcnt = eventDescrip.indexOf(",", indexcnt + 1);
				if (indexcnt > 0)
				{
					// Takes the text after the last comma, so "a,b,c,42" gives "42". That value
					// fills {1}, and the untranslated original description fills {0}.
					m_toValue = eventDescrip.substring(eventDescrip.lastIndexOf(",")+1);
					
					eventDescrip = TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Internal parameter address in controller: {0} changed to: {1}"), eventRecord.getEventDescription(), m_toValue);
				}
			}
	}	
		
		// Both texts go through simpleTranslate once more before they are displayed.
		m_EventParameters.setText(LanguageManager.instance().simpleTranslate(eventParam));
		m_EventDescription.setText(LanguageManager.instance().simpleTranslate(eventDescrip));
		
		
		try
		{

			eventRecord.getDid();
			
			// The device name comes from a live lookup by DID, and falls back to the name stored
			// on the record when the lookup returns null. It is shown as the string DID, a space,
			// then the name.
			if (m_smversion)   // Network system or local controller
			{
				AK2Device device =  ApplicationDeviceAccess.getDeviceByDid(eventRecord.getDid());
				String devicename = "";
				if (device == null)
				{
					devicename = eventRecord.getdevicename();
				}
				else
				{
					devicename = device.getName();
				}

				m_Did.setText(eventRecord.getsDid() + " " + devicename);			
			}

			// This sits inside the try, so an exception earlier in the block leaves the user label
			// blank.
			m_User.setText(eventRecord.getUserName());
		}
		catch (Exception e){}		    
		// Translates again so the texts set above are covered.
		m_translator.translate();
	}


	/**
	* Show dialog centered on the owner frame
	*/
	public void setVisible(boolean showDlg)
	{
		if (true == showDlg)
		{
			// Packing first gives the real size for centring. For example, an owner at x=100 with
			// width 800 and a dialog 300 wide give x = 100 + (800 - 300)/2 = 350.
			pack();
			try
			{
				if (null != m_frame)
				{
					Rectangle bounds  = m_frame.getBounds();
					Rectangle abounds = getBounds();
					setLocation(bounds.x + (bounds.width - abounds.width)/2, bounds.y + (bounds.height - abounds.height)/2);
				}
			}
			catch (Exception e){}	
		}
		// Hiding skips packing and centring.
		super.setVisible(showDlg);
	}

	public void exitDlg()
	{
		setVisible(false);
	}

	/**
	* Release the translator
	*/
	public void dispose()
	{
		// The translator is released before the dialog's own resources.
		m_translator.dispose();
		super.dispose();
	}



	/**
	* Listen to window close event to hide the dialog
	*/
	class EventDialogAdapter extends WindowAdapter 
	{
		// Dialog to close when the window is closing
		private EventDialog m_dlg = null;

		public EventDialogAdapter(EventDialog dialog)
		{
			m_dlg = dialog;
		}

		/**
		 * Routes the window's close button to exitDlg, so the dialog is hidden rather than
		 * disposed.
		 */
		public void windowClosing(WindowEvent e)
		{
			m_dlg.exitDlg();
		} 
	}
}
