/*
 * Dialog that collects a count and two times of day, a first and a last, for a schedule, then
 * hides and leaves a result flag for the caller. The constructor builds every component and then
 * runs the translator, so callers must not rebuild. A caller seeds the values with setDefrostPer,
 * setStart and setEnd, shows the dialog, and after it hides reads getOK, getDefrostPer, getStart
 * and getEnd. The dialog is its own key, focus and action listener. focusGained records which
 * field was last focused, and the spinner's actions are routed to that field. Enter and the OK
 * button set the result true, while Escape and Cancel set it false.
 */
package obronex.v2k.servicetool.widgets.SMScheduling;

import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.SimpleTimeZone;

import javax.swing.JLabel;

import veltaza.Translator;

import pv.awt.PVEdit;
import pv.awt.PVSpin;

public class SMScheduleAutoDialog extends Dialog
	implements ActionListener, FocusListener, KeyListener
{
	/**
	 * Owner frame, kept so that setVisible can centre the dialog over it.
	 */
	private     Frame     m_frame          = null;
	private 	JLabel     m_headerLabel	   = null;
	private 	JLabel     m_defrostPerLabel = null;
	private 	PVEdit     m_defrostField    = new PVEdit();
	private 	JLabel     m_guideLabel     = null;
	private 	JLabel     m_fromLabel      = null;
	private  	JLabel 	   m_toLabel        = null;
	private  	DnTime     m_fromTimeField  = null;
	private  	DnTime     m_toTimeField    = null;
	/**
	 * Shared up/down spinner; its actions reach actionPerformed, and there the modifier value 64
	 * steps up and 128 steps down.
	 */
	private 	PVSpin	   m_Spin			= null;
	private 	Panel 	   m_fromPanel      = null;
	private 	Panel 	   m_toPanel        = null;
	private     DnButton   m_okButton       = null;
	private     DnButton   m_cancelButton   = null;
	private 	Translator m_translator = new Translator();
	private 	Color      m_backgroundColor = new Color( 127, 225, 242 );
	private 	Color      m_panelColor		 = new Color( 127, 225, 242 );
	/**
	 * Background for the panel of the field that last gained focus; the other panels use
	 * m_panelColor.
	 */
	private 	Color      m_panelColorSelected = new Color( 212, 234, 238 );
	private 	Color      m_buttonColor        = new Color( 144, 190, 199 );	
	/**
	 * Set only by focusGained, which makes exactly one of these three true; focusLost never clears
	 * them, so they name the last field focused even while a button has focus.
	 */
	private boolean      m_bfromTimeFieldInFocus;
	private boolean      m_btoTimeFieldInFocus;
	private boolean      m_btdefrostFieldInFocus;
	/**
	 * Dialog result, read through getOK after the dialog hides.
	 */
	private boolean		 m_OK        = false;
	private	Panel	 	m_defrostPanel   = null;
	/**
	 * Last value given to setDefrostPer; keyReleased writes it back when the typed character fails
	 * validation.
	 */
	private byte            m_defr           = 1;
	/**
	 * Upper limit of the count: the spinner never steps past it, and key validation measures
	 * characters against 47 + m_periods.
	 */
	private int           m_periods        = 0;
	
	/**
	 * The mode argument is the AWT modal flag. The owner is dereferenced below, so it must not be
	 * null.
	 */
	public SMScheduleAutoDialog( Frame owner, String title, boolean mode, int iPer )
	{
		super( owner, title, mode );
		
		m_periods = iPer;
		

		m_bfromTimeFieldInFocus = false;
		m_btoTimeFieldInFocus = false;
		
		// Closing the window only hides the dialog, through exitDlg.
		WindowListener l = new SMScheduleAutoDialogAdapter( this );
		addWindowListener(l);
		
		this.m_frame = owner;
		
		// The translator gets the dialog as host before build, and translate runs after build, so
		// it runs once every component exists.
		m_translator.setHost( this );
		
		this.setBackground( m_backgroundColor );
		this.setForeground( owner.getForeground() );
		this.setFont( owner.getFont() );
		
		build();
		
		m_translator.translate();
		
	}

	/**
	 * Lays out three sub-panels on the dialog's grid: the header with the spinner in rows 0-1, the
	 * time panel in rows 4-5 and the buttons in row 6. Each panel reuses one constraints object;
	 * GridBagLayout.setConstraints stores a copy, so later changes don't affect components already
	 * placed. Fields that are not reset carry over: the gridx of 0 set for the header also places
	 * the button and time panels.
	 */
	public void build()
	{
		// Layout for this composite
		GridBagLayout layout = new GridBagLayout();
		// Constraints for the layout
		GridBagConstraints constraints = new GridBagConstraints();
		
		Font boldFont       = new Font( LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

		setLayout( layout );
		
		Panel      headerPanel 	= new Panel();
		GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();
		
		headerPanel.setLayout( headerlayout );
		
		m_headerLabel = new JLabel( LanguageManager.instance().simpleTranslateJAVA( "Autoset Periods" ));
        m_headerLabel.setFont ( boldFont );
		headerconstraints.anchor		= GridBagConstraints.WEST;
		headerconstraints.insets		= new Insets(0,0,0,0);
		headerconstraints.fill			= GridBagConstraints.BOTH;
		headerconstraints.gridx			= 0;
		headerconstraints.gridy			= 0;
		headerlayout.setConstraints( m_headerLabel, headerconstraints );
		headerPanel.add( m_headerLabel );
		
		// The spinner sits in column 3, rows 2-3 of the header and sends its actions to
		// actionPerformed.
		m_Spin = new PVSpin( 9 );
		m_Spin.setButtonColor( m_buttonColor );
		headerconstraints.insets = new Insets(0, 0, 0, 0);
		headerconstraints.gridx   = 3;
		headerconstraints.gridy   = 2;
		headerconstraints.fill    = GridBagConstraints.VERTICAL;
		headerconstraints.gridheight = 2;
		headerlayout.setConstraints(m_Spin, headerconstraints);
		headerPanel.add(m_Spin);		
		m_Spin.addActionListener( this );
		
		constraints.gridx   			= 0;
		constraints.gridy   			= 0;
		constraints.gridheight			= 2;
		constraints.anchor  			= GridBagConstraints.NORTH;
		layout.setConstraints( headerPanel, constraints );
		add( headerPanel );
		
		Panel      timePanel 	= new Panel();
		GridBagConstraints timeconstraints = new GridBagConstraints();
		GridBagLayout timelayout = new GridBagLayout();
		
		timePanel.setLayout( timelayout );
		
		// The count panel goes into row 2 of the time panel and is highlighted by focusGained like
		// the two time panels.
		m_defrostPanel     = new Panel();
		GridBagConstraints defrostconstraints = new GridBagConstraints();
		GridBagLayout      defrostlayout = new GridBagLayout();

		m_defrostPanel.setLayout( defrostlayout );
		m_defrostPanel.setBackground( m_panelColor );
		
		m_defrostPerLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Number of defrost periods:"));
		defrostconstraints.gridx 		 = 0;
		defrostconstraints.gridy 		 = 0;
		defrostconstraints.insets        = new Insets(0, 0, 0, 0);
		defrostconstraints.anchor 		 = GridBagConstraints.WEST;
		defrostlayout.setConstraints( m_defrostPerLabel, defrostconstraints );
		m_defrostPanel.add(m_defrostPerLabel);
		
        // The count is kept to one character; keyPressed and keyReleased only inspect the first
        // character.
        m_defrostField.setMaxLength(  1 );
		m_defrostField.setIncludeCharacters( "12345678" );
		m_defrostField.setAutoResize( true );
		m_defrostField.setSize( 15, 24 );
		// Focus events drive the highlight and the spinner target; key events drive validation,
		// Escape and Enter.
		m_defrostField.addFocusListener(this);
		m_defrostField.addKeyListener(this);

		defrostconstraints.gridx         = 2;
		defrostconstraints.gridy         = 0;
		defrostconstraints.gridwidth     = 1;
		defrostconstraints.anchor        = GridBagConstraints.EAST;
		defrostconstraints.insets        = new Insets( 0, 0, 0, 0 );
		defrostlayout.setConstraints( m_defrostField, defrostconstraints );
		m_defrostPanel.add( m_defrostField );
		
		defrostconstraints.gridx   			= 0;
		defrostconstraints.gridy   			= 2;
		defrostconstraints.anchor			= GridBagConstraints.WEST;
		timelayout.setConstraints( m_defrostPanel, defrostconstraints );
		timePanel.add( m_defrostPanel );
		
		// Grey hint in row 3 showing the user's time format, above the two time rows.
		m_guideLabel = new JLabel( LanguageManager.instance().simpleTranslate( TimeFormatter.instance().getUserSpecificTimeFormatLabel() ));
		m_guideLabel.setForeground( new Color( 172, 172, 172 ) );
		
		timeconstraints.anchor   = GridBagConstraints.EAST;
		timeconstraints.insets   = new Insets( 0, 0, 0, 5 );
		timeconstraints.gridx    = 0;
		timeconstraints.gridy    = 3;
		timelayout.setConstraints( m_guideLabel, timeconstraints );
		timePanel.add( m_guideLabel );
		
		// construct two panels - one for the "From" info - the other for the "To" info
		
		m_fromPanel      = new Panel();
		GridBagConstraints fromconstraints = new GridBagConstraints();  
		GridBagLayout      fromlayout = new GridBagLayout();

		m_fromPanel.setLayout( fromlayout );
		m_fromPanel.setBackground( m_panelColor );
		
		m_fromLabel = new JLabel( "First defrost period: " );
		fromconstraints.gridx 			= 0;
		fromconstraints.gridy 			= 0;
		fromconstraints.insets        	= new Insets(0, 0, 0, 40);
		fromconstraints.anchor 			= GridBagConstraints.WEST;
		fromlayout.setConstraints( m_fromLabel, fromconstraints );
		m_fromPanel.add(m_fromLabel);
		
		// From-time editor without seconds; 12- or 24-hour display follows the user's
		// TimeFormatter setting.
		m_fromTimeField = new DnTime( 60, 20 );
		m_fromTimeField.setAMPM("ampm");
		m_fromTimeField.setShowSeconds(false);
        m_fromTimeField.setTwelveHours( TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat() );
		m_fromTimeField.setLeadingZero( true );
		m_fromTimeField.addFocusListener(this);
		m_fromTimeField.addKeyListener(this);
		m_fromTimeField.requestFocus();
		m_fromTimeField.setSelectionPaint( 1 );
		fromconstraints.gridx 			= 5;
		fromconstraints.gridy 			= 0;
		fromconstraints.anchor 			= GridBagConstraints.EAST;
		fromconstraints.gridwidth       = 1;
		fromconstraints.insets = new Insets(0, 0, 0, 0);
		fromlayout.setConstraints( m_fromTimeField, fromconstraints );
		m_fromPanel.add(m_fromTimeField);
		
		// From panel in row 5 of the time panel; the to panel below takes row 6 and keeps this
		// WEST anchor.
		timeconstraints.gridx = 0;
		timeconstraints.gridy = 5;
		timeconstraints.anchor = GridBagConstraints.WEST;
		timelayout.setConstraints( m_fromPanel, timeconstraints );
		timePanel.add( m_fromPanel );
		
		// To Panel
		
		m_toPanel      = new Panel();
		GridBagConstraints toconstraints = new GridBagConstraints();
		GridBagLayout      tolayout = new GridBagLayout();

		m_toPanel.setLayout( tolayout );
		m_toPanel.setBackground( m_panelColor );
		
		m_toLabel = new JLabel( "Last defrost period: " );
		toconstraints.gridx 			= 0;
		toconstraints.gridy 			= 1;
		toconstraints.insets        	= new Insets(0, 0, 0, 40);
		toconstraints.anchor 			= GridBagConstraints.WEST;
		tolayout.setConstraints( m_toLabel, toconstraints );
		m_toPanel.add( m_toLabel );
		
		m_toTimeField = new DnTime( 60, 20 );
		m_toTimeField.setAMPM("ampm");
		m_toTimeField.setShowSeconds(false);
		m_toTimeField.setTwelveHours( TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat() );
		m_toTimeField.setLeadingZero(true);
		m_toTimeField.addFocusListener(this);
		m_toTimeField.addKeyListener(this);
		m_toTimeField.setSelectionPaint( 1 );
		toconstraints.gridx 			= 5;
		toconstraints.gridy 			= 1;
		toconstraints.anchor 			= GridBagConstraints.EAST;
		toconstraints.gridwidth         = 1;
		toconstraints.insets = new Insets(0, 0, 0, 0);
		tolayout.setConstraints( m_toTimeField, toconstraints );
		m_toPanel.add( m_toTimeField );
		
		timeconstraints.gridx = 0;
		timeconstraints.gridy = 6;
		timelayout.setConstraints( m_toPanel, timeconstraints );
		timePanel.add( m_toPanel );
		
		Panel      buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();

		buttonPanel.setLayout( buttonlayout );
		
		Font defaultFonts = new Font( LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11 );

		// Button width is measured for the literal "OK" in the 11-point font, with a fixed height
		// of 20.
		int width = CustomStringUtilities.stringWidthInPixels( defaultFonts, "OK" );
		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), width, 20);
		// actionPerformed matches this fixed command, not the translated label, so translation
		// can't break the match.
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.addKeyListener(this);
		m_okButton.setBackground( m_buttonColor );
		buttonconstraints.gridx     	= 1;
		buttonconstraints.gridy     	= 0;
		buttonconstraints.insets        = new Insets(0, 0, 0, 8);
		buttonconstraints.anchor    	= GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_okButton);
		
		width = CustomStringUtilities.stringWidthInPixels( defaultFonts, "Cancel" );
		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), width, 20);
		// Matched as "CANCEL" in actionPerformed.
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.addKeyListener(this);
		m_cancelButton.setBackground( m_buttonColor );
		buttonconstraints.gridx = 2;
		buttonconstraints.gridy = 0;
		buttonlayout.setConstraints( m_cancelButton, buttonconstraints );
		buttonPanel.add(m_cancelButton);

		// Buttons in row 6 with gridx still 0; adding them before the time panel has no effect on
		// grid position.
		constraints.gridy = 6;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.SOUTH;
		constraints.insets = new Insets(4, 5, 5, 10);
		layout.setConstraints(buttonPanel, constraints);
		add(buttonPanel);

		// Time panel in rows 4-5, between the header and the buttons.
		constraints.gridy         = 4;
		constraints.gridheight    = 2;
		constraints.anchor        = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 5);
		layout.setConstraints(timePanel, constraints);
		add(timePanel);
	}
	
	
	
	/**
	 * On show, pack runs first so that getBounds returns the final size, and then the dialog is
	 * centred over the owner. For example, owner x=100, width 800 and dialog width 300 give x =
	 * 100 + (800-300)/2 = 350. An exception while centring is swallowed, so the dialog still
	 * appears at its default spot. Hiding goes straight to super.
	 */
	public void setVisible( boolean showDlg )
	{
		if( showDlg )
		{
			pack();
	
			try
			{
				if( null != m_frame )
				{
					Rectangle bounds = m_frame.getBounds();
					Rectangle abounds = getBounds();
					setLocation
					( 
						bounds.x + (bounds.width - abounds.width)/2, 
						bounds.y + (bounds.height - abounds.height)/2
					);
				}
			}
			catch (Exception e) {
			}
		}
			
		super.setVisible( showDlg );
	}

	/**
	 * Replaces the header text with the translated form of text.
	 */
	public void setText( String text )
    {
        m_headerLabel.setText( LanguageManager.instance().simpleTranslate(text));
    }
	/**
	 * Updates both the fallback m_defr and the visible field, so an invalid key in keyReleased
	 * restores the value set here.
	 */
	public void setDefrostPer( byte dper )
    {
		m_defr = dper;
		m_defrostField.setText( String.valueOf( dper ) );
    }
	/**
	 * Parses the field with Byte.parseByte; empty or non-numeric text throws NumberFormatException
	 * to the caller.
	 */
	public byte getDefrostPer()
    {
		return Byte.parseByte( m_defrostField.getText() );
    }
	/**
	 * -1 means no value and gives the default built by createDateTime(1970, 1, 1, 8, 0). Any other
	 * value is read as milliseconds into a calendar with a GMT zone.
	 */
	public void setStart( long start )
    {
		if( start == -1 )
		{
			Calendar cal = Calendar.getInstance( new SimpleTimeZone( 0, "GMT" ) );        	
	    	cal.setTimeInMillis( TimeFormatter.instance().createDateTime( 1970, 1, 1, 8, 0 ) );
	    	m_fromTimeField.setCalendar( cal );
		}
		else
		{
			Calendar cal = Calendar.getInstance( new SimpleTimeZone( 0, "GMT" ) );
	    	cal.setTimeInMillis( start );
	    	m_fromTimeField.setCalendar( cal );
		}
    }
	/**
	 * Only the hours and minutes of the field survive; they are rebuilt on 1970-01-01. So whatever
	 * date part setStart received is dropped on the way back.
	 */
	public long getStart()
    {
		Calendar fromTimeFieldCalendar = m_fromTimeField.getCalendar();
		return TimeFormatter.instance().createDateTime( 1970, 1, 1, TimeFormatter.instance().getHoursFromDateTime( fromTimeFieldCalendar ), TimeFormatter.instance().getMinutesFromDateTime( fromTimeFieldCalendar ) );
    }	
	/**
	 * Same as setStart, with createDateTime(1970, 1, 1, 16, 0) as the default for -1.
	 */
	public void setEnd( long end )
    {
		if( end == -1 )
		{
			Calendar cal = Calendar.getInstance( new SimpleTimeZone( 0, "GMT" ) );
			cal.setTimeInMillis( TimeFormatter.instance().createDateTime( 1970, 1, 1, 16, 0 ) );
	    	m_toTimeField.setCalendar( cal );
		}
		else
		{
			Calendar cal = Calendar.getInstance( new SimpleTimeZone( 0, "GMT" ) );
	    	cal.setTimeInMillis( end );
	    	m_toTimeField.setCalendar( cal );
		}
    }
	/**
	 * Like getStart: only hours and minutes of the to field, rebuilt on 1970-01-01.
	 */
	public long getEnd()
    {
    	Calendar cal = m_toTimeField.getCalendar();

    	return TimeFormatter.instance().createDateTime
    	( 
    				1970, 
    				1, 
    				1, 
    				TimeFormatter.instance().getHoursFromDateTime( cal ), 
    				TimeFormatter.instance().getMinutesFromDateTime( cal )
    	);
    }
		/**
		 * True only after the OK button or an accepted Enter; Escape and Cancel set it false, and
		 * a window close leaves it unchanged.
		 */
		public boolean getOK()
    {
    	return m_OK;
    }

	/**
	 * Unused; validation happens in keyPressed and keyReleased.
	 */
	public void keyTyped( KeyEvent e )
	{
	}
	
	/**
	 * Runs on every key press in any listened component, and re-validates the defrost field before
	 * Enter is handled.
	 */
	public void keyPressed( KeyEvent key )
	{
		// Escape cancels from any component that has this listener, whatever the field contents.
		if (key.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			m_OK = false;
			exitDlg();
			return;
		}
		// Other keys are left to keyReleased, which validates the count as it is typed.
		if (key.getKeyCode() != KeyEvent.VK_ENTER)
			return;
		
		String s = m_defrostField.getText();
		
		// An empty field makes c[0] throw, which the catch reports; in either error path the key
		// is not handled, so Enter does nothing.
		byte[] c = s.getBytes(); 
		byte by = 1; // real value!
		
		try 
		{
			// check number in boundaries
			if((c[0] <48) || (c[0] > 47 + m_periods))
			{
				ErrorHandler.report( ErrorHandler.INFO, "Error in Defrost time format", "" );
				return;
			}
			// fill fields
			c[0] -=48; 
			setDefrostPer(c[0]);
			by = c[0]; // real value

		} catch (Exception ex) { ErrorHandler.report( ErrorHandler.INFO, "Error in Defrost time format", "" ); return; }

		Integer iPer = new Integer( by ); // convert real value!
	    m_defrostField.setText(iPer.toString());// set text

		// Enter while Cancel has focus acts as Cancel; from any other listened component it acts
		// as OK and shows the wait indicator first, as the OK button does.
		if( m_cancelButton.hasFocus() )
		{
			m_OK = false;
			exitDlg();
		}
		else
		{
			WaitIndicator.Create();
			m_OK = true;
			exitDlg();
		}
	}
	
	/**
	 * Runs after the typed character is in the field and acts only on a non-empty count field, so
	 * clearing the field is allowed here and is only caught on Enter. A valid digit is stored as
	 * its value, e.g. '2' becomes 2; an invalid one is reported and replaced by m_defr.
	 */
	public void keyReleased( KeyEvent e )
	{
		String s = m_defrostField.getText();
		if( e.getSource() == m_defrostField && s.length() > 0 )
		{
			// check number in boundaries once the typed character is in the field
			if( (s.charAt(0) < 48) || (s.charAt(0) > 47 + m_periods) )
			{
				ErrorHandler.report( ErrorHandler.INFO, "Error in Defrost time format", "" );
				setDefrostPer( m_defr );
			}
			else
			{
				setDefrostPer( (byte)(s.charAt(0) - 48) );
			}
		}
	}
	

	/**
	 * Handles three sources. The OK and Cancel buttons are told apart by their action commands.
	 * The spinner is recognised by modifiers 64 or 128. The command checks and the modifier check
	 * are separate ifs, so an event is tested against all of them.
	 */
	public void actionPerformed(ActionEvent event)
	{
		String actioncmd = event.getActionCommand();
		
        if ((actioncmd != null) && (actioncmd.equals("OK")))
        {
        	m_OK = true;
        	WaitIndicator.Create();
        	exitDlg();
        }
        if ((actioncmd != null) && (actioncmd.equals("CANCEL")))
        {
        	m_OK = false;
        	exitDlg();
        }
        
        int modifiers = event.getModifiers();
        // Spinner
		if (modifiers == 64 || modifiers == 128)
		{
			// The spinner acts on the field whose focus flag is set. Time fields get the same
			// modifier through fireAction. The count steps within 1..m_periods; for example, with
			// m_periods 4 a value of 4 stays 4 on 64, and 1 stays 1 on 128.
			if( m_bfromTimeFieldInFocus )
			{
				if( modifiers == 64)
					m_fromTimeField.fireAction(64);
				else 
					m_fromTimeField.fireAction(128);
			}
			else if( m_btoTimeFieldInFocus )
			{
				if( modifiers == 64)
					m_toTimeField.fireAction(64);
				else 
					m_toTimeField.fireAction(128);
			}
			else if( m_btdefrostFieldInFocus )
			{
				// getDefrostPer needs numeric text in the field here; empty text throws out of
				// this handler.
				byte bper = getDefrostPer();
				if( modifiers == 64 )
				{
				   if(bper< m_periods)bper++;
				}
				else
				{
					 if(bper>1)bper--;
				}
			   setDefrostPer(bper);
			}
			else
			{
				// Before any field has gained focus, the spinner only moves focus to the count
				// field; its focusGained sets the flag, so the next click adjusts the count.
				m_defrostField.requestFocus();
			}
		}
	}	

	
	/**
	 * Sets exactly one focus flag and highlights that field's panel and label, resetting the other
	 * two to m_panelColor. The repaint calls make the new backgrounds show. Focus on any other
	 * component changes nothing, so the spinner keeps its target. An IllegalMonitorStateException
	 * is reported as catastrophic; any other exception is ignored.
	 */
	public void focusGained( FocusEvent e )
	{
		try
		{
			if( e.getSource().equals(m_fromTimeField) )
			{
				m_btdefrostFieldInFocus = false;
				m_bfromTimeFieldInFocus = true;
				m_btoTimeFieldInFocus = false;
				
				m_fromPanel.setBackground( m_panelColorSelected );
				m_fromLabel.setBackground( m_panelColorSelected );
				m_fromPanel.repaint();
				m_fromLabel.repaint();
	
				m_toPanel.setBackground( m_panelColor );
				m_toLabel.setBackground( m_panelColor );
				m_toPanel.repaint();
				m_toLabel.repaint();
				m_defrostPanel.setBackground( m_panelColor );
				m_defrostPerLabel.setBackground( m_panelColor );
				m_defrostPanel.repaint();
				m_defrostPerLabel.repaint();
			}
			else if( e.getSource().equals(m_toTimeField) )
			{
				m_btdefrostFieldInFocus = false;
				m_bfromTimeFieldInFocus = false;
				m_btoTimeFieldInFocus = true;
				
				m_toPanel.setBackground( m_panelColorSelected );
				m_toLabel.setBackground( m_panelColorSelected );
				m_toPanel.repaint();
				m_toLabel.repaint();
				
				m_fromPanel.setBackground( m_panelColor );
				m_fromLabel.setBackground( m_panelColor );
				m_fromPanel.repaint();
				m_fromLabel.repaint();
				m_defrostPanel.setBackground( m_panelColor );
				m_defrostPerLabel.setBackground( m_panelColor );
				m_defrostPanel.repaint();
				m_defrostPerLabel.repaint();
			}
			else if( e.getSource().equals(m_defrostField) )
			{
				m_btdefrostFieldInFocus = true;
				m_bfromTimeFieldInFocus = false;
				m_btoTimeFieldInFocus = false;
				
				m_defrostPanel.setBackground( m_panelColorSelected );
				m_defrostPerLabel.setBackground( m_panelColorSelected );
				m_defrostPanel.repaint();
				m_defrostPerLabel.repaint();
				m_toPanel.setBackground( m_panelColor );
				m_toLabel.setBackground( m_panelColor );
				m_toPanel.repaint();
				m_toLabel.repaint();
				
				m_fromPanel.setBackground( m_panelColor );
				m_fromLabel.setBackground( m_panelColor );
				m_fromPanel.repaint();
				m_fromLabel.repaint();
			}
		}
		catch( java.lang.IllegalMonitorStateException ie )
		{
			ErrorHandler.report( ErrorHandler.CATASTROPHIC, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie );
		}
		catch( java.lang.Exception e2 )
		{
		}
	}

	/**
	 * Has no effect: the focus flags and highlights stay until another field gains focus.
	 */
	public void focusLost( FocusEvent e )
	{
		if( e.getSource().equals(m_fromTimeField) || e.getSource().equals(m_toTimeField) )
		{
		}
	}

	/**
	 * Only hides, without disposing, so the getters still work afterwards. For a modal dialog,
	 * hiding returns control to the caller of setVisible(true).
	 */
	public void exitDlg()
	{
		setVisible(false);
	}

    /**
     * The translator is disposed before the dialog's own resources are released.
     */
    public void dispose()
    {
    	m_translator.dispose();
    	
        super.dispose();
    }

	/*
	 * Hides the dialog when the user closes its window.
	 */
	class SMScheduleAutoDialogAdapter extends WindowAdapter
	{
		private SMScheduleAutoDialog m_dlg = null; 
		
		public SMScheduleAutoDialogAdapter( SMScheduleAutoDialog d )
		{
			m_dlg = d;
		}

        /**
         * Does not touch m_OK, unlike Escape and Cancel, so getOK keeps whatever value it held
         * before.
         */
        public void windowClosing( WindowEvent e )
        {
        	m_dlg.exitDlg();
        }
	}
}
