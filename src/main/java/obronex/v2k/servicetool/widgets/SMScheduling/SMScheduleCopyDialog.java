/*
 * Shows a dialog of seven day checkboxes, Monday to Sunday, under a "Copy to:" header, with OK and
 * Cancel buttons, and records whether the user confirmed. The constructor builds the layout and
 * then runs the translator over it. Callers preset boxes with setDay, show the dialog, and once it
 * is hidden read getOK and getDay. OK by button or Enter sets m_OK and creates a WaitIndicator,
 * while Cancel, Escape and the window close box clear it; every path ends in exitDlg, which only
 * hides the dialog. Showing it packs it and centres it over the owner frame.
 */
package obronex.v2k.servicetool.widgets.SMScheduling;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;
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

import javax.swing.JLabel;

import veltaza.Translator;

public class SMScheduleCopyDialog extends Dialog 
							 	 implements ActionListener, FocusListener, KeyListener{
	/* ----- m_frame: It is the main frame ----- */
	private Frame m_frame = null;
	private JLabel m_headerLabel = null;
	private JLabel[] m_dayLabel = new JLabel[8];
	/**
	 * Indexed 0 for Monday through 6 for Sunday, the same order as convertDay(int); Holiday (index
	 * 7) has no box, so setDay and getDay accept only 0..6.
	 */
	private DnCheckBox[] m_CheckBox = new DnCheckBox[7];
	/**
	 * Reassigned for every row built, so after build it refers to the last row panel, the one
	 * holding Thursday.
	 */
	private Panel m_dayPanel = null;
	private DnButton m_okButton = null;
	private DnButton m_cancelButton = null;

	private 	Translator m_translator = new Translator();
	
	private Vector m_result = null;

	private Color m_backgroundColor = new Color(127, 225, 242);
	
	private Color m_panelColor = new Color(127, 225, 242);
	private Color m_panelColorSelected = new Color (212, 234, 238);
	private Color m_buttonColor = new Color(144, 190, 199);
	private boolean m_bfromTimeFieldInFocus;
	private boolean m_btoTimeFieldInFocus;
	private boolean m_btdefrostFieldInFocus;
	/* ----- 'm_OK' helps to determine the action after a click to the button is finished and propagated ----- */
	private boolean m_OK = false;
	/* ----- day strings ----- */
	static public final String MONDAY_STR = "Monday";
	static public final String TUESDAY_STR = "Tuesday";
	static public final String WEDNESDAY_STR = "Wednesday";
	static public final String THURSDAY_STR = "Thursday";
	static public final String FRIDAY_STR = "Friday";
	static public final String SATURDAY_STR = "Saturday";
	static public final String SUNDAY_STR = "Sunday";
	static public final String HOLIDAY_STR = "Holiday";

	public SMScheduleCopyDialog(Frame frame, String title, boolean modal){
		super(frame, title, modal);	
		m_bfromTimeFieldInFocus = false;
		m_btoTimeFieldInFocus = false;
		// Closing the window hides the dialog and clears m_OK, like Cancel.
		WindowListener adapter = new SMScheduleCopyDialogAdapter(this);
		addWindowListener(adapter);
		m_frame = frame;
		
		
		m_translator.setHost(this);		
		setBackground(m_backgroundColor);
		// frame is dereferenced here, so it must be non-null even though setVisible checks m_frame
		// for null.
		setForeground (frame.getForeground());
		setFont (frame.getFont());
		
		build();
		// Runs after build so the translator sees every component the layout created.
		m_translator.translate();

	}
	
	public void build(){
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		
		Font defaultFont = new Font (LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
		Font boldFont = new Font (LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);			
	
		setLayout (layout);
		
		// add header to the left/top
		Panel headerPanel = new Panel();
		GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();

    	headerPanel.setLayout(headerlayout);
    	// "Copy to:" label
		m_headerLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Copy to:"));
		m_headerLabel.setFont(boldFont);
    	headerconstraints.anchor = GridBagConstraints.WEST;
        headerconstraints.insets = new Insets (0 , 0, 0, 0);
        headerconstraints.fill = GridBagConstraints.BOTH;
        headerconstraints.gridx = 0;
        headerconstraints.gridy = 0;
        headerlayout.setConstraints (m_headerLabel, headerconstraints);
        headerPanel.add (m_headerLabel);
	
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.WEST;
		layout.setConstraints(headerPanel, constraints);
		add(headerPanel);
    
		// add contents to the left
		Panel timePanel = new Panel();
		GridBagConstraints timeelementconstraints = new GridBagConstraints();
		GridBagLayout timeLayoutelement = new GridBagLayout();
    	timePanel.setLayout(timeLayoutelement);
//-------------------normal days            
        for (int i=0; i<4; i++) {
            m_dayPanel = new Panel();	
       		GridBagConstraints dayconstraints = new GridBagConstraints();
			GridBagLayout daylayout = new GridBagLayout();
    		m_dayPanel.setLayout(daylayout);
    		m_dayPanel.setBackground(m_panelColor);
    		try {
//            checkboxes for the left column (Monday..Thursday)
				m_CheckBox[i] = new DnCheckBox (LanguageManager.instance().simpleTranslate(convertDay(i)), 20);
			} catch(Exception e) {
				ErrorHandler.report(ErrorHandler.ERROR, "Cannot set the day for the checkbox", e);	
			}
				dayconstraints.gridx = 0;
				dayconstraints.gridy = 0;
				dayconstraints.anchor = GridBagConstraints.WEST;
				dayconstraints.gridheight = 1;
		        // The 100-pixel right inset keeps room beside the left box, because the
		        // right-column box is given the same cell (0,0) and is told apart only by its EAST
		        // anchor.
		        dayconstraints.insets = new Insets (0 , 0, 0, 100);
				daylayout.setConstraints (m_CheckBox[i], dayconstraints);
				m_dayPanel.add (m_CheckBox[i]);
				
			if (i<3) {
				try {
//					checkboxes for the right column (Friday..Sunday)
						m_CheckBox[i+4] = new DnCheckBox (LanguageManager.instance().simpleTranslate(convertDay(i+4)), 20);
				} catch(Exception e) {
					ErrorHandler.report(ErrorHandler.ERROR, "Cannot set the day for the chreckbox", e);	
				}
				dayconstraints.gridx = 0;
				dayconstraints.gridy = 0;
				dayconstraints.gridheight = 1;
				dayconstraints.anchor = GridBagConstraints.EAST;
		        dayconstraints.insets = new Insets (0 , 0, 0, 0);
				daylayout.setConstraints (m_CheckBox[i+4], dayconstraints);
				m_dayPanel.add (m_CheckBox[i+4]);
			}				
            

                        timeelementconstraints.gridx = 0;
            // Rows start at 2 and are stacked in loop order; GridBagLayout gives empty rows no
            // height, so the offset only fixes the order.
            timeelementconstraints.gridy = i+2;
			timeelementconstraints.anchor = GridBagConstraints.WEST;
			timeLayoutelement.setConstraints(m_dayPanel, timeelementconstraints);
			timePanel.add(m_dayPanel);
        }

//--------- end contents for left/top.                    
		//	add content left
		constraints.gridx = 0;
        constraints.gridy = 1;
        // The time panel spans dialog rows 1 to 4 below the header at row 0. The WEST anchor set
        // for the header still applies here because the same constraints object is reused, and
        // gridx 0 carries over to the button panel as well.
        constraints.gridheight = 4;
        constraints.insets = new Insets (20 , 5, 20 , 0);
        layout.setConstraints (timePanel, constraints);
		add(timePanel);        

		//----- button panel --------
		//	add buttons to the right
		Panel okPanel = new Panel();
		GridBagConstraints okconstraints = new GridBagConstraints();
		
		GridBagLayout oklayoutelement = new GridBagLayout();
    	okPanel.setLayout(oklayoutelement);
    	
    	// Runs only after the loop has filled all seven slots, 0 to 6.
    	for (DnCheckBox cx : m_CheckBox) {
    		cx.setFont (defaultFont);
    	}
    	// OK and Cancel button widths are derived from the caption text
    	Font defaultFonts = new Font (LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);
    	// The width is measured on the English literal "Ok" in an 11-point font, not on the
    	// translated caption that the button shows.
    	int width = (CustomStringUtilities.stringWidthInPixels (defaultFonts, "Ok"));
    	
		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), width, 20);
    	m_okButton.setActionCommand("OK");
    	m_okButton.addActionListener(this);
    	m_okButton.addKeyListener(this);
    	m_okButton.setBackground(m_buttonColor);    	
		okconstraints.gridx = 1;
		okconstraints.gridy = 0;
        // This 8-pixel right inset stays in the reused constraints, so the Cancel button gets it
        // too.
        okconstraints.insets = new Insets (0 , 0, 0, 8);
        okconstraints.anchor  = GridBagConstraints.CENTER;
		oklayoutelement.setConstraints(m_okButton, okconstraints);
		okPanel.add(m_okButton);
		
    	width = (CustomStringUtilities.stringWidthInPixels (defaultFonts, "Cancel"));

    	m_cancelButton = new DnButton (LanguageManager.instance().simpleTranslateJAVA("Cancel"), width, 20);
    	m_cancelButton.setActionCommand("CANCEL");
    	m_cancelButton.addActionListener(this);
    	m_cancelButton.addKeyListener(this);
    	m_cancelButton.setBackground(m_buttonColor);    	
		okconstraints.gridx = 2;
		okconstraints.gridy = 0;
		oklayoutelement.setConstraints(m_cancelButton, okconstraints);
		okPanel.add(m_cancelButton);

		// Row 6 places the buttons below the time panel's rows 1 to 4.
		constraints.gridy = 6;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.SOUTH;
        constraints.insets = new Insets (4 , 5, 5 , 0);
        layout.setConstraints (okPanel, constraints);
		add(okPanel);
	}
	
	public void setVisible(boolean visible){	
		if (visible) {
			// pack comes first so that getBounds below returns the final size used for centring.
			pack();
			try{
				// center the dialog over the owner frame
				if (null != m_frame) {
					Rectangle rc1 = m_frame.getBounds();
					Rectangle rc2 = this.getBounds();
					// For a frame at (100, 50) sized 800x600 and a dialog of 300x200, the dialog
					// goes to (100 + 250, 50 + 200) = (350, 250).
					this.setLocation (rc1.x + (rc1.width - rc2.width)/2, rc1.y + (rc1.height - rc2.height)/2);
				}
			} catch (Exception e) {
			} // positioning errors are ignored
		}
		// Called for both true and false, so a failed centring still shows the dialog, and exitDlg
		// hides it through this same path.
		super.setVisible(visible);
	}
	
	public void setText(String text){
		// Translates the given text before display, replacing the "Copy to:" caption set in build.
		m_headerLabel.setText(LanguageManager.instance().simpleTranslate(text));
	}
	
    public void setDay (int iday, boolean onValue){  
		// iday uses the checkbox index order, 0 for Monday to 6 for Sunday.
		m_CheckBox[iday].setSelected (onValue);
	}

    public boolean getDay (int iday){ 
		return (m_CheckBox[iday].getSelected());
	}

	public boolean getOK() {
		return m_OK;
	}
	
	public void keyTyped(KeyEvent e) {
		
	}
	/**keyPressed. Executes on click 'ok' or 'cancel'(escape) */
	public void keyPressed(KeyEvent e) {
		// Enter counts as Cancel only when the Cancel button has focus; otherwise it confirms
		// exactly as the OK button does, and Escape always cancels. This listener is added only to
		// the two buttons.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (m_cancelButton.hasFocus()) {
				m_OK = false;
				exitDlg();
			}
			else {
				m_OK = true;
				WaitIndicator.Create();
				exitDlg();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			m_OK = false;
			exitDlg();
		}
	}
	public void keyReleased(KeyEvent e) {
		
	}
	public void actionPerformed(ActionEvent e) {
		String actioncmd = e.getActionCommand();
	
		// Matches the action commands set on the buttons in build; the null check lets events
		// without a command fall through both tests.
		if ((actioncmd != null) && (actioncmd.equals("OK"))){
			m_OK = true;
			WaitIndicator.Create();
			exitDlg();
		}
		if ((actioncmd != null) && (actioncmd.equals("CANCEL"))){
			m_OK = false;
			exitDlg();
		}
	}
	
	public void focusGained(FocusEvent e) {
	}
	public void focusLost(FocusEvent e){
	} 

//	------------------------ cancel form --------------------------------
	public void exitDlg(){
		// Only hides the dialog, so its components and checkbox states survive for reading and
		// reuse; releasing them is left to dispose.
		setVisible (false);
	}
    public void dispose() {
        // Releases the translator before the window itself is disposed.
        m_translator.dispose();
        super.dispose();
    }		
    /**
     * 
     * @param day
     * @return index for the string 
     * @throws Exception in case day string is unknown
     */
    protected int convertDay(String day) throws Exception{
		// The comparison is case-sensitive on the English constants, so "Friday" gives 4 but a
		// translated or lower-case name reaches the throw; a null day fails at the first equals.
		if (day.equals(MONDAY_STR))    return 0;
		if (day.equals(TUESDAY_STR))   return 1;
		if (day.equals(WEDNESDAY_STR)) return 2;
		if (day.equals(THURSDAY_STR))  return 3;
		if (day.equals(FRIDAY_STR))    return 4;
		if (day.equals(SATURDAY_STR))  return 5;
		if (day.equals(SUNDAY_STR))    return 6;
		if (day.equals(HOLIDAY_STR))   return 7;
        throw new Exception("Day name '" + day +"' is not known in Schedule component");
	}

    protected String convertDay(int day) throws Exception{
        String daystr = "";
        
        // Inverse of the string version over 0..7, so 5 gives "Saturday"; any other index throws.
        if (day == 0) daystr = MONDAY_STR;
        else 
        if (day == 1) daystr = TUESDAY_STR;
        else
        if (day == 2) daystr = WEDNESDAY_STR;
        else   
        if (day == 3) daystr = THURSDAY_STR;
        else   
        if (day == 4) daystr = FRIDAY_STR;
        else   
        if (day == 5) daystr = SATURDAY_STR;
        else   
        if (day == 6) daystr = SUNDAY_STR;
        else   
        if (day == 7) daystr = HOLIDAY_STR;
        else
        	throw new Exception("Day with index '" + day +"' is not known in Schedule component");
        return daystr;
    }
	/**
	 * Routes the window close box through exitDlg() so it behaves like Cancel, clearing
	 * m_OK.
	 */
	class SMScheduleCopyDialogAdapter extends WindowAdapter {
		private SMScheduleCopyDialog m_dlg = null;

		public SMScheduleCopyDialogAdapter(SMScheduleCopyDialog dlg) {
			m_dlg = dlg;
		}	
		public void windowClosing(WindowEvent ev){
			m_dlg.m_OK = false;
			m_dlg.exitDlg();
		}
	}
}
