/*
 * Edits one user's settings in an AWT dialog built around a two-column PVTable: column 0 holds
 * translated labels, and column 1 holds the values for name, id, passcode, profile and six boolean
 * flags in rows 4 to 9. A caller constructs the dialog, loads a DnUser with setUser, shows it with
 * setVisible(true), then checks getOK and calls getUser, which writes the cells back into that
 * same DnUser. actionPerformed serves both buttons and the table, attaching input masks to text
 * cells as editing starts and copying the profile choice back into its cell. Profile names go
 * through UserDefinitions in translated form both ways.
 */
package obronex.v2k.servicetool.widgets.UserSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.ScrollbarListener;
import obronex.v2k.servicetool.bom.exceptions.InvalidSetUserException;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.PVTable;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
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

import javax.swing.JLabel;

import veltaza.Translator;

import pv.awt.PVCell;
import pv.awt.PVColumn;
import pv.awt.PVMask;
import pv.awt.PVTableActionEvent;

public class UserDialog extends Dialog implements ActionListener {

    private Frame m_frame = null;
    private JLabel m_headerLabel = null;
    private DnButton m_okButton = null;
    private DnButton m_cancelButton = null;
    /**
     * Bound to this dialog as host in the constructor and released in dispose.
     */
    private Translator m_translator = new Translator();
    private PVTable m_table = null;
    private Vector m_result = null;

    /**
     * Background of the dialog; m_panelColor is used for the table's grid lines,
     * m_panelColorSelected for the table and column backgrounds, and m_buttonColor for the buttons
     * and the current cell.
     */
    private Color m_backgroundColor = new Color(127, 225, 242);
    private Color m_panelColor = new Color(127, 225, 242);
    private Color m_panelColorSelected = new Color(212, 234, 238);
    private Color m_buttonColor = new Color(144, 190, 199);

    /**
     * Set true only by the OK button; Cancel and closing the window set it false, and getOK
     * reports it after the dialog is hidden.
     */
    private boolean m_OK = false;
    /**
     * When true, build makes the user name and user id cells read-only.
     */
    private boolean m_edit = false;
    /**
     * When true, build makes the profile cell in row 3 read-only.
     */
    private boolean m_edituserpofile = false;

    /**
     * The object given to setUser; getUser mutates and returns this same reference rather than a
     * new user.
     */
    private DnUser m_user = null;

	/** Creates the user settings dialog */
	public UserDialog(java.awt.Frame owner, String title, boolean modal, boolean edit, boolean edituserpofile) {
        
		super(owner, title, modal);
		
		// Both flags must be stored before build() below, which reads them to make cells
		// read-only.
		m_edit = edit;
		m_edituserpofile = edituserpofile;
		
        WindowListener listener = new UserDialogAdapter(this);
        addWindowListener(listener);
        m_frame = owner;
        m_translator.setHost(this);
        
        setBackground(m_backgroundColor);
        // owner must not be null here: its foreground and font are copied, and a null owner throws
        // NullPointerException.
        setForeground(owner.getForeground());
        setFont(owner.getFont());
        
        build();
	    m_translator.translate();
	}
	
	/**
	 * Lays out three stacked panels in the dialog's GridBagLayout: the header at gridy 0, the
	 * settings table at gridy 1 spanning two rows, and the buttons at gridy 4. It reads m_edit and
	 * m_edituserpofile to decide which value cells are read-only.
	 */
	public void build()
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		
        Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

        setLayout(layout);

		/////////////////////////////////////////////////////////////////////////////// Header
        Panel headerPanel  = new Panel();
        
        GridBagConstraints headerconstraints = new GridBagConstraints();
    	GridBagLayout headerlayout = new GridBagLayout();
        headerPanel.setLayout(headerlayout);
        
        m_headerLabel = new JLabel(m_translator.translate("User settings"));
        m_headerLabel.setFont(boldFont);
        
        headerconstraints.gridx = 1;
   		headerconstraints.anchor = GridBagConstraints.WEST;
   		headerconstraints.insets = new Insets(0, 0, 0, 110);
   		headerconstraints.gridy = 0;
        headerlayout.setConstraints(m_headerLabel, headerconstraints);
   		headerPanel.add(m_headerLabel, 0);

   		constraints.gridy = 0;
        constraints.gridheight = 1;
   		layout.setConstraints(headerPanel, constraints);
        add(headerPanel, 0);
   		
		/////////////////////////////////////////////////////////////////////////////// Table
        Panel settingsPanel  = new Panel();
        
    	GridBagLayout settingslayout = new GridBagLayout();
        settingsPanel.setLayout(settingslayout);

		// Table settings: zero-height column header and zero-width row labels, cell range
		// selection off, 20-pixel rows; the dialog itself receives the table's action events.
		m_table = new PVTable();
		m_table.reset();
		m_table.setSize(230, 150);
        m_table.setColumnHeaderHeight(0);
        m_table.setColumnAutoWidth(0);
        m_table.setRowLabelWidth(0);
        m_table.setBorderStyle(0);

        m_table.setCellRangeSelection(false );
        m_table.setCurrentCellBorder(0);
        m_table.setCurrentCellForeground(Color.black);
        m_table.setCurrentCellColor(m_buttonColor);
        m_table.setSelectionBackground(null);
        m_table.setToggleOnlyFocusCell(false);
        m_table.addActionListener(this);
        m_table.setVertGridLines(true);
        m_table.setRowsHeight(20);
        m_table.setHorzGridLines(true);
        m_table.setGridLineColor(m_panelColor);
        m_table.setBackColor(m_panelColorSelected);
        
        m_table.addMouseWheelListener(new ScrollbarListener());
        
        // Column 0 holds the fixed labels and cannot be edited; its starting width of 80 is
        // changed further down to fit the longest label.
        PVColumn col = m_table.m_model.addColumn("");
        col.setAlignment(PVColumn.COLUMN_LEFT);
        col.setWidth(80);
        col.setBackground(m_panelColorSelected);
        col.setEditable(false);

        // Column 1 holds the values and edits through a PVMask component; actionPerformed sets the
        // mask for the text rows when an edit starts.
        col = m_table.m_model.addColumn("");
        col.setWidth(120);
        col.setAlignment(PVColumn.COLUMN_CENTER);
        col.setBackground(m_panelColorSelected);
        col.setComponent(new PVMask());
        
        // This row order is the layout every getter and setter below relies on: 0 name, 1 id, 2
        // passcode, 3 profile, and 4 to 9 the boolean flags.
        m_table.m_model.setValueAt(m_translator.translate("User name"), 0, 0);
        m_table.m_model.setValueAt(m_translator.translate("User id"), 1, 0);
        m_table.m_model.setValueAt(m_translator.translate("Passcode"), 2, 0);
        m_table.m_model.setValueAt(m_translator.translate("User profile"), 3, 0);
        m_table.m_model.setValueAt(m_translator.translate("HVAC"), 4, 0);
        m_table.m_model.setValueAt(m_translator.translate("Light"), 5, 0);
        m_table.m_model.setValueAt(m_translator.translate("Refrigeration"), 6, 0);
        m_table.m_model.setValueAt(m_translator.translate("GRP 4"), 7, 0);
        m_table.m_model.setValueAt(m_translator.translate("GRP 5"), 8, 0);
        m_table.m_model.setValueAt(m_translator.translate("Protected"), 9, 0);
        
        // The same ten labels are collected again so their widest rendering can be measured in the
        // table's font.
        String[] stringList = new String[10];
        stringList[0] = m_translator.translate("User name");
        stringList[1] = m_translator.translate("User id");
        stringList[2] = m_translator.translate("Passcode");
        stringList[3] = m_translator.translate("User profile");
        stringList[4] = m_translator.translate("HVAC");
        stringList[5] = m_translator.translate("Light");
        stringList[6] = m_translator.translate("Refrigeration");
        stringList[7] = m_translator.translate("GRP 4");
        stringList[8] = m_translator.translate("GRP 5");
        stringList[9] = m_translator.translate("Protected");
        
        int cWidth = CustomStringUtilities.stringWidthInPixels(m_table.getFont(), stringList);

        // If the widest label is wider than column 0, the table's preferred width grows by the
        // difference; for example, a label measuring 100 pixels against the 80-pixel column gives
        // 230 + 20 = 250, and the column below becomes 105.
        if (cWidth > m_table.getColumn(0).getWidth())
        {
        	m_table.setPreferredSize(new Dimension(m_table.getWidth() + (cWidth - m_table.getColumn(0).getWidth()), m_table.getHeight()));
        }
        
        // Applied whether or not the table grew, so labels measuring 60 pixels narrow the column
        // to 65.
        m_table.getColumn(0).setWidth(cWidth + 5);

        //////////////////////////////////////////////////////////////////////////////////////
        setResizable(false);
        
        PVCell cell = null;
        // With m_edit set, the name and id cells become read-only; actionPerformed checks those
        // same cells' editable state before giving them a mask.
        if (m_edit)
        {
	        cell = m_table.getCell(0, 1);
	        cell.setEditable(false);
	        
	        cell = m_table.getCell(1, 1);
	        cell.setEditable(false);
        }

        if (m_edituserpofile)
        {
        	cell = m_table.getCell(3, 1);
	        cell.setEditable(false);
        }
        
        // profile row is a combo box
        cell = m_table.getCell(3, 1);
        // The list entries are translated here, while getProfile converts the selected text back
        // through UserDefinitions with LanguageManager's translation, so both must yield the same
        // strings or the profile reads as DnUser.UNKNOWN_PROFILE.
        cell.setType(1);
        cell.addListString(m_translator.translate("Supervisor"));
        cell.addListString(m_translator.translate("Daily user"));
        cell.addListString(m_translator.translate("Default user"));
        cell.addListString(m_translator.translate("Service user"));
        
        // rows 4..9 are check boxes
        int i = 0;
        // The boolean getters read these cells as Boolean and treat anything else as false.
        for (i = 4; i <= 9; i++)
        {
	        cell = m_table.getCell(i, 1);
	        cell.setType(4);
        }
        
        settingsPanel.add(m_table, 0);
		
        constraints.gridy = 1;
        constraints.gridheight = 2;
		layout.setConstraints(settingsPanel, constraints);
        add(settingsPanel, 1);
        
		/////////////////////////////////////////////////////////////////////////////// Buttons
        Panel buttonPanel  = new Panel();
        
        GridBagConstraints buttonconstraints = new GridBagConstraints();
    	GridBagLayout buttonlayout = new GridBagLayout();
        buttonPanel.setLayout(buttonlayout);
        
        Font defaultFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11); 

        // Button widths come from the text measured in an 11-point plain font; the height is fixed
        // at 20.
        int width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "OK");
        
        m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), width, 20);
        // actionPerformed identifies the buttons by action command, not by label, so translated
        // labels don't affect handling.
        m_okButton.setActionCommand("OK");
        m_okButton.addActionListener(this);
        m_okButton.setBackground(m_buttonColor);
        
        buttonconstraints.gridx = 1;
        buttonconstraints.gridy = 1;
        buttonconstraints.insets = new Insets(0, 0, 0, 8);
   		buttonconstraints.anchor = GridBagConstraints.CENTER;
        buttonlayout.setConstraints(m_okButton, buttonconstraints);
        buttonPanel.add(m_okButton, 0);

        width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "Cancel");

        m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), width, 20);
        m_cancelButton.setActionCommand("CANCEL");
        m_cancelButton.addActionListener(this);
        m_cancelButton.setBackground(m_buttonColor);
        
        buttonconstraints.gridx = 2;
        buttonconstraints.gridy = 1;
        buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
        buttonPanel.add(m_cancelButton, 1);
		
        constraints.gridy = 4;
        constraints.gridheight = 1;
        constraints.insets = new Insets(14, 5, 15, 70);
		layout.setConstraints(buttonPanel, constraints);
        add(buttonPanel, 2);

	}
	
	/**
	 * Copies every field of user into its table row. user must not be null, and it is kept so
	 * getUser can write back into it.
	 */
	public void setUser(DnUser user)
	{
		m_user = user;
		
		setUserName(m_user.getUserName());
		setUserId(m_user.getUserId());
		setPassword(m_user.getPassword());
		setProfile(m_user.getUserProfile());
		setHVAC(m_user.getHVAC());
		setLight(m_user.getLight());
		setRefrigeration(m_user.getRefrigeration());
		setSpare1(m_user.getSpare_1());
		setSpare2(m_user.getSpare_2());
		setProtected(m_user.getProtected());
	}
	
	/**
	 * Writes each cell back into the user from setUser, in row order, so setUser must have run
	 * first. If a step throws, for example when getUserId parses a non-numeric id, the error is
	 * reported and the user is returned with the earlier fields already changed and the later ones
	 * untouched. The profile code is passed to both setUserProfile and setProfileReadWrite.
	 */
	public DnUser getUser()
	{
		try
		{
			m_user.setUserName(getUserName());
			m_user.setUserId(getUserId());
			m_user.setPassword(getPassword());
			m_user.setUserProfile(getProfile());
			m_user.setProfileReadWrite(getProfile());
			m_user.setHVAC(getHVAC());
			m_user.setLight(getLight());
			m_user.setRefrigeration(getRefrigeration());
			m_user.setSpare_1(getSpare1());
			m_user.setSpare_2(getSpare2());
			m_user.setProtected(getProtected());
		}
		catch (InvalidSetUserException ex)
		{
			ErrorHandler.report(ErrorHandler.ERROR, "Invalid input: " + ex.getMessage(), ex);
		}
		catch (Exception e)
		{
			ErrorHandler.report(ErrorHandler.ERROR, "Error: " + e.getMessage(), e);
		}

		return m_user;
	}
	
	private String getUserName()
	{
		pv.awt.PVTable table = m_table;
		Object value = table.getValueAt(0, 1);
		
		if (value instanceof String)
		{
			return (String)value;
		}
		
		return "";
	}
	
	private void setUserName(String username)
	{
		pv.awt.PVTable table = m_table;
		table.setValueAt(username, 0, 1);
	}

	/**
	 * Parses the trimmed cell text; an empty or non-numeric cell throws NumberFormatException,
	 * which getUser catches, and a non-string cell returns -1.
	 */
	private int getUserId()
	{
		pv.awt.PVTable table = m_table;
		Object value = table.getValueAt(1, 1);
		
		if (value instanceof String)
		{
			String svalue = (String)value;
			return Integer.parseInt(svalue.trim());  
		}
		
		return -1;
	}
	
	private void setUserId(int userid)
	{
		pv.awt.PVTable table = m_table;
		table.setValueAt(String.valueOf(userid), 1, 1);
	}

	/**
	 * Trimmed, unlike getUserName, so surrounding blanks are dropped before the passcode is
	 * stored.
	 */
	private String getPassword()
	{
		pv.awt.PVTable table = m_table;
		Object value = table.getValueAt(2, 1);
		
		if (value instanceof String)
		{
			return ((String)value).trim();
		}
		
		return "";
	}
	
	private void setPassword(String password)
	{
		pv.awt.PVTable table = m_table;
		table.setValueAt(password, 2, 1);
	}

	/**
	 * Reads the same row 3 cell as getProfile, returning its raw text or an empty string.
	 */
	private String getLanguage_long_name()
	{
		pv.awt.PVTable table = m_table;
		Object value = table.getValueAt(3, 1);
		
		if (value instanceof String)
		{
			return (String)value;
		}
		
		return "";
	}
	
	private void setLanguage_long_name(String language_long_name)
	{
		pv.awt.PVTable table = m_table;
		table.setValueAt(language_long_name, 3, 1);
	}

	/**
	 * Maps the trimmed, translated profile name back to a DnUser code; a name matching none gives
	 * DnUser.UNKNOWN_PROFILE, and a non-string cell gives -1.
	 */
	private int getProfile()
	{
		pv.awt.PVTable table = m_table;
		Object value = table.getValueAt(3, 1);
		
		int profile = -1;
		if (value instanceof String)
		{
			String svalue = (String)value;
			profile = UserDefinitions.ConvertProfileToInt(svalue.trim(), false);  
			
			return profile;
		}
		
		return profile;
	}
	
	/**
	 * Stores the translated name, for example the translation of "Supervisor" for
	 * DnUser.SUPERVISOR_USER_PROFILE, which getProfile reverses.
	 */
	private void setProfile(int profile)
	{
		pv.awt.PVTable table = m_table;
		table.setValueAt(UserDefinitions.ConvertProfileToString(profile, false), 3, 1);
	}

	/**
	 * Reads row 5 and converts it with UserDefinitions.ConvertUnitToInt, giving -1 for a
	 * non-string cell or an unmatched name.
	 */
	private int getUnit()
	{
		pv.awt.PVTable table = m_table;
		Object value = table.getValueAt(5, 1);
		
		int unit = -1;
		if (value instanceof String)
		{
			String svalue = (String)value;
			unit = UserDefinitions.ConvertUnitToInt(svalue.trim());  
			
			return unit;
		}
		
		return unit;
	}
	
	private void setUnit(int unit)
	{
		pv.awt.PVTable table = m_table;
		table.setValueAt(UserDefinitions.ConvertUnitToString(unit), 5, 1);
	}

	/**
	 * Boolean cells unbox directly; a null or non-Boolean value reads as false, and the other flag
	 * getters follow the same rule.
	 */
	private boolean getHVAC()
	{
		pv.awt.PVTable table = m_table;
		Object value = table.getValueAt(4, 1);
		
		if (value instanceof Boolean)
		{
			return (Boolean)value;
		}
		
		return false;
	}
	
	/**
	 * The boolean is autoboxed to Boolean, the type the matching getter checks for.
	 */
	private void setHVAC(boolean hvac)
	{
		pv.awt.PVTable table = m_table;
		table.setValueAt(hvac, 4, 1);
	}
	
	private boolean getLight()
	{
		pv.awt.PVTable table = m_table;
		Object value = table.getValueAt(5, 1);
		
		if (value instanceof Boolean)
		{
			return (Boolean)value;
		}
		
		return false;
	}
	
	private void setLight(boolean light)
	{
		pv.awt.PVTable table = m_table;
		table.setValueAt(light, 5, 1);
	}

	private boolean getRefrigeration()
	{
		pv.awt.PVTable table = m_table;
		Object value = table.getValueAt(6, 1);
		
		if (value instanceof Boolean)
		{
			return (Boolean)value;
		}
		
		return false;
	}
	
	private void setRefrigeration(boolean refrig)
	{
		pv.awt.PVTable table = m_table;
		table.setValueAt(refrig, 6, 1);
	}
	
	private boolean getSpare1()
	{
		pv.awt.PVTable table = m_table;
		Object value = table.getValueAt(7, 1);
		
		if (value instanceof Boolean)
		{
			return (Boolean)value;
		}
		
		return false;
	}
	
	private void setSpare1(boolean spare1)
	{
		pv.awt.PVTable table = m_table;
		table.setValueAt(spare1, 7, 1);
	}

	private boolean getSpare2()
	{
		pv.awt.PVTable table = m_table;
		Object value = table.getValueAt(8, 1);
		
		if (value instanceof Boolean)
		{
			return (Boolean)value;
		}
		
		return false;
	}
	
	private void setSpare2(boolean spare2)
	{
		pv.awt.PVTable table = m_table;
		table.setValueAt(spare2, 8, 1);
	}

	private boolean getProtected()
	{
		pv.awt.PVTable table = m_table;
		Object value = table.getValueAt(9, 1);
		
		if (value instanceof Boolean)
		{
			return (Boolean)value;
		}
		
		return false;
	}
	
	private void setProtected(boolean protect)
	{
		pv.awt.PVTable table = m_table;
		table.setValueAt(protect, 9, 1);
	}

	
	/**
	 * Packs and centres the dialog over its owner before showing it; for example, an owner at x
	 * 100 and 800 wide with a 300-wide dialog gives x = 100 + (800 - 300) / 2 = 350. Failures
	 * while positioning are ignored, leaving the packed location.
	 */
	public void setVisible(boolean showDlg)
	{
		if (showDlg)
		{
			this.pack();
            // Center this over the owner frame:
            try
            {
                if (null != m_frame)
                {
                    Rectangle bounds = m_frame.getBounds();
                    Rectangle abounds = this.getBounds();

                    this.setLocation(bounds.x + (bounds.width - abounds.width)/2, bounds.y + (bounds.height - abounds.height)/2);
                }
            }
            catch (Exception ex)
            {
                // IGNORE !
            }
		}
		
	    // Runs on both show and hide, before super.setVisible, which for a modal dialog blocks
	    // until the dialog is hidden again.
	    m_table.setSize(215, 140);
		super.setVisible(showDlg);  
	}

	/**
	 * Meaningful after the dialog is hidden: true only if OK closed it.
	 */
	public boolean getOK()
	{
		return m_OK;
	}

	/**
	 * Processes action events from the buttons and the table
	 *
	 * @param   event  The incoming ActionEvent()
	 *
	 */
	public void actionPerformed(ActionEvent event)
	{
		String actioncmd = event.getActionCommand();
		
		// OK first ends any open cell edit with true, so the typed value reaches the table before
		// a caller reads it through getUser.
		if (actioncmd != null && actioncmd.equals("OK"))
		{
			m_OK = true;
			pv.awt.PVTable table = m_table;
			table.endCellEdit(true);
			exitDlg();
		}

		if (actioncmd != null && actioncmd.equals("CANCEL"))
		{
			// Cancel leaves any open edit as it is and only clears the flag.
			m_OK = false;
			exitDlg();
		}

		PVTableActionEvent e = null;
		// For table events with this ID on column 1 with no editor already open, an editor is
		// started on that cell. The PVMask editor then gets a mask: four '@' for row 0 and three
		// '#' for row 1, each only while that cell is editable, and eight '#' for row 2 in every
		// case. Each mask uses a blank prompt character.
		if (event.getID() == -16777207)
		{
        	e = (PVTableActionEvent)event;
			pv.awt.PVTable tbl = (pv.awt.PVTable) e.getSource();
			if (e.col == 1 && tbl.getEditingComponent() == null)
            {
                tbl.startCellEdit(e.row, e.col);
                
                if (e.col == 1 && e.row == 0 && tbl.getCell(0, 1).getEditable()) 
                {
                    PVMask mask = (PVMask)tbl.getEditingComponent();
                    mask.setMask("@@@@");
                    mask.setPromptChar(" ");
                }
                else if (e.col == 1 && e.row == 1 && tbl.getCell(1, 1).getEditable())
                {
                	PVMask mask = (PVMask)tbl.getEditingComponent();
                    mask.setMask("###");
                    mask.setPromptChar(" ");
                }
                else if (e.col == 1 && e.row == 2)
                {
                	PVMask mask = (PVMask)tbl.getEditingComponent();
                    mask.setMask("########");
                    mask.setPromptChar(" ");
                }
                
            }
        }
		
		// This event ID marks the end of an edit; only a Choice editor on row 3 writes its
		// selection back.
		if (event.getID() == -16777208)
		{
			e = (PVTableActionEvent)event;
	        if (e.getEditingComponent() instanceof Choice && e.col == 1 && e.row == 3)
	            {
	                Choice choice = (Choice) e.getEditingComponent();
	                String value = choice.getSelectedItem();
	                
	    	        pv.awt.PVTable tbl = (pv.awt.PVTable) e.getSource();

	                // Writes the chosen text, which getProfile later converts back to a profile
	                // code.
	                tbl.setValueAt(value, 3, 1);
	            }
				
		}
		
    }
    
    /**
     * closes this dialog
     *
     */
    public void exitDlg()
    {
        // Only hides the dialog; the table keeps its values, so getUser can still read them
        // afterwards.
        setVisible(false);
    }
	
	public void dispose()
    {
        // Releases the translator bound to this dialog before the window itself is disposed.
        this.m_translator.dispose();
        super.dispose();
    }
	
    /**
     * Treats closing the window like Cancel: clears the outer dialog's m_OK and hides it through
     * exitDlg.
     */
    class UserDialogAdapter extends WindowAdapter {

        private UserDialog m_dlg = null;
        
        public UserDialogAdapter(UserDialog dialog) {
            m_dlg = dialog;
        }

        public void windowClosing(WindowEvent event) {
        	m_OK = false;
            m_dlg.exitDlg();
        }
    }
}
