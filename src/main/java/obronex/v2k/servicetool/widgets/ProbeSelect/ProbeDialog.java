/*
 * Shows an AWT dialog that lists translated names in a table, taken from a vector of String
 * arrays. The user picks one row in single-select mode or ticks several rows in multi-select mode.
 * The constructor stores the parameters, and build then creates the table through gettable and
 * adds OK and Cancel buttons only in multi-select mode. Button clicks and table clicks both arrive
 * at actionPerformed: OK gathers the ticked rows through getSelect, a single-select row click
 * records that row's text, and every path closes through exitDlg. After the dialog closes, isOk,
 * getSelections and getNames report the result.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.PVTable;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import veltaza.Translator;

import pv.awt.PVColumn;
import pv.awt.PVTableActionEvent;

public class ProbeDialog extends Dialog implements ActionListener
{

/**
 * These two values are the ones compared against the selecttype constructor argument; any other
 * value behaves like single select in the checks below.
 */
public	static int		SINGLESELECT = 0;
public	static int		MULTISELECT = 1;

	private Frame m_frame = null;
	private Translator	m_translator = new Translator();
	private Color m_backgroundColor = new Color(206,242,252);
	private boolean m_ok = false;
	private Vector m_parameters = null;
	private boolean[] m_checkboxarray = null;
	private PVTable table = null;
	private Vector m_selections = new Vector();//used for the multiselect part - checked checkboxes
	private Vector m_names = new Vector();
	private Color m_panelColor = new Color(127,225,242);
	private Color m_panelColorSelected = new Color(212,234,238);
	private Color m_buttonColor = new Color(144,190,199);
	private DnButton 	 m_okButton = null;
	private DnButton 	 m_cancelButton = null;
	private int m_selecttype = 0;
	
	
	/**
	 * Every element of parameters must be a String[] whose first entry is the row text; gettable
	 * casts it without checking.
	 */
	public ProbeDialog(Frame owner,String title, Vector parameters,boolean modal, int selecttype)
	{
        super(owner, LanguageManager.instance().simpleTranslate( title ), modal );
		m_checkboxarray = new boolean[parameters.size()];
		m_selecttype = selecttype;
		m_parameters = parameters;
		WindowListener l = new ProbeDialogAdapter(this);
		this.addWindowListener( l );
		m_frame = owner;
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);
		setBackground( m_backgroundColor );
		setForeground( owner.getForeground() );
		setFont( owner.getFont() );
		// build must run after m_parameters and m_selecttype are set, because gettable reads both
		// to shape the table.
		build(true);
	}

/**
 * gettable stores the new table in this.table as a side effect, and its return value is not used.
 */
private void build(boolean notClickedYet)
	{
		GridBagConstraints constraints = new GridBagConstraints();
		GridBagLayout layout = new GridBagLayout();

		setLayout(layout);
		
	
		//Find out parameters for the table
		gettable();
		
		// Button widths come from the pixel width of the untranslated label in Verdana 11, not
		// from the translated text.
		Font newfont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);
		int nStringWidth  = CustomStringUtilities.stringWidthInPixels(newfont,  "OK");
		
		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), nStringWidth, 20);
		m_okButton.setActionCommand("OK");

		m_okButton.addActionListener(this);											
		m_okButton.setBackground(m_buttonColor);

		
		nStringWidth  = CustomStringUtilities.stringWidthInPixels(newfont, "Cancel");
		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), nStringWidth, 20);
		m_cancelButton.setActionCommand("CANCEL");
		
		m_cancelButton.addActionListener(this);										
		m_cancelButton.setBackground(m_buttonColor);


		//Use gridbag to layout dialog
		constraints.gridx = 1; constraints.gridy = 1; constraints.gridwidth = 2; constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The table takes grid cell (1,1) and spans two columns, so the two buttons in row 2 sit
		// side by side beneath it.
		layout.setConstraints( table, constraints );
		add( table );
		
		//Add buttons
		if (m_selecttype==MULTISELECT)
		{
		    // Only multi-select mode gets buttons; single-select mode closes on a row click
		    // instead.
		    constraints.gridx = 1; constraints.gridy = 2; constraints.gridwidth = 1; constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			layout.setConstraints( m_okButton, constraints );
			add( m_okButton );

			constraints.gridx = 2; constraints.gridy = 2; constraints.gridwidth = 1; constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			layout.setConstraints( m_cancelButton, constraints );
			add( m_cancelButton );
		}

        // Translation runs last, so it reaches the components added above.
        m_translator.translate();
	}
private PVTable gettable()
{	

		String textstring = "";
		// A fresh table replaces any earlier one each time this runs.
		this.table=	new PVTable();
 		this.table.reset();
		this.table.setSize(220, 110);
		
		this.table.setColumnHeaderHeight(0);
		
		this.table.setColumnAutoWidth(1);
		this.table.setRowLabelWidth(0);

		this.table.setBorderStyle( 0 );
		this.table.setCellRangeSelection(false);

	   this.table.setCurrentCellBorder(0);// no bold border
	   this.table.setCurrentCellForeground(Color.black);
	   this.table.setCurrentCellColor(m_panelColorSelected);
	   this.table.setToggleOnlyFocusCell(false);
			this.table.addActionListener(this);
			this.table.setEditable(false);
			this.table.requestFocus();

			this.table.setVertGridLines(true);
			this.table.setRowsHeight(20);
			this.table.setHorzGridLines(true);
			this.table.setGridLineColor(m_panelColor);
			this.table.setBackColor(m_panelColorSelected);
			this.table.setCellIncrement(1);//tab key move
			this.table.setIncrementOnEscape(true);//tab key move
			this.table.shiftCell(true, false);//tab key move
	
				//Checkbox column only for multiselect
				if (m_selecttype == MULTISELECT)
				{
					{
						// In multi-select mode column 0 holds the checkboxes and the names move to
						// column 1; getSelect depends on this layout.
						PVColumn col = this.table.m_model.addColumn("");
					 	col.setAlignment(PVColumn.COLUMN_LEFT);
						col.setWidth( 30 );
						col.setBackground(m_panelColorSelected);
						col.setEditable(false);
					}
				}
				{
					// This is the name column: column 1 in multi-select mode and column 0 in
					// single-select mode.
					PVColumn col = this.table.m_model.addColumn("");
					col.setWidth( 180 );
					col.setAlignment( PVColumn.COLUMN_CENTER );
					
					col.setBackground(m_panelColorSelected);
					col.setEditable(true);
				}
				
				if (!m_parameters.isEmpty())
				{
					for (int i = 0; i <= m_parameters.size()-1; i++)
					{
						// A null first entry is skipped, which leaves that row blank.
						textstring = ((String[])m_parameters.elementAt(i))[0];
						if(textstring != null)
						{
							if (m_selecttype == MULTISELECT)
							{
								this.table.m_model.setValueAt(LanguageManager.instance().simpleTranslate(textstring), i, 1);
								// The cell is set to type 4 and seeded with Boolean false, and
								// getSelect later reads that Boolean back.
								this.table.getCell(i, 0).setType(4);	
								this.table.setValueAt(new Boolean(false),i,0);
							}
							else
							{
							this.table.m_model.setValueAt(LanguageManager.instance().simpleTranslate(textstring), i, 0);
							}
						}
					}
				}
				else
				{
					// This branch runs when the vector is empty; the message is written to row 0,
					// column 1 without translation.
					this.table.m_model.setValueAt("There is no parameters to log", 0, 1);
				}
		return this.table;
	}

	
	/**
	 * The dialog is packed and centred only when it is shown, and the table is resized on both
	 * show and hide.
	 */
	public void setVisible(boolean argVisible) 
	{
		if (true == argVisible)
		{
			pack();
			try
			{
				if (null != m_frame)
				{
					// center on parent
					Rectangle rect = m_frame.getBounds();
					Rectangle rect1 = getBounds();
					// Centring example: a parent at x=100 with width 800 and a dialog 300 wide
					// gives x = 100 + (800 - 300)/2 = 350.
					setLocation(rect.x + (rect.width - rect1.width)/2, rect.y + (rect.height - rect1.height)/2);
				}
			}
			catch(Exception e)
			{
			}
		}
		// This fixed 210 by 100 size overrides the 220 by 110 size set in gettable.
		int nWidth = 210;
		int nHeight = 100;
		this.table.setSize(nWidth, nHeight);
		super.setVisible(argVisible);
	}

//Handle all the actions and feedback from dialogs
	public void actionPerformed(ActionEvent ae)
	{
		// Any event with a non-null command takes this branch and closes the dialog, so table
		// events reach the else branch only when their command is null.
		if (ae != null && ae.getActionCommand() != null )		// Actions from dialog buttons
		{
			// On OK, m_ok is set first and the ticked rows are collected before exitDlg closes the
			// dialog.
			if ( ae.getActionCommand().equals( "OK" ) == true )
			{
				m_ok = true;
				getSelect();
			}
			else if (ae.getActionCommand().equals( "CANCEL" ) == true )
			{
				m_ok = false;
			}
			exitDlg(); 
			return;
		}
		else
		{
			// In multi-select mode, table clicks are ignored here; only ticks read later by
			// getSelect count.
			if (ae != null && (ae.getSource() instanceof PVTable ) && (m_selecttype == SINGLESELECT) ) 
			{
				PVTableActionEvent eActionEvent = (PVTableActionEvent)ae;
				// select the cell
				if ( eActionEvent.row != -1 )  
				{
					// This stores the text of the clicked row's column 0. m_ok stays false, so a
					// single-select pick is reported only through getNames().
					m_names.add(table.m_model.getTextAt(eActionEvent.row, 0));
					exitDlg(); 
				}
			}
		}
	}
	
	public boolean isOk()
	{
		return m_ok;
	}
	
	
	
	/**
	 * The method scans every row and reads column 0. For each row holding Boolean true, it adds
	 * the row index to m_selections and the column 1 text to m_names. For example, ticking rows 0
	 * and 2 gives selections [0, 2].
	 */
	private void getSelect()
	{
		Object value = null;
		
		for ( int i = 0; i < this.table.m_model.getRowCount(); i++ )	// rows cycle
		{
			value = this.table.getValueAt( i, 0 );	// checkbox column
			if (value instanceof Boolean)
			{
				Boolean bvalue = (Boolean)value;
				if (null != bvalue && bvalue.booleanValue() == true)
				{
					m_selections.add(new Integer(i));
					m_names.add(table.m_model.getTextAt(i,1));
				}
			}
		}
	}
	
	/**
	 * This returns the dialog's own vector rather than a copy.
	 */
	public Vector getSelections()
	{
		return m_selections;
	}

	public Vector getNames()
	{
		return m_names;
	}
	

    /**
     * The dialog is hidden before it is disposed, which also runs the translator cleanup in
     * dispose.
     */
    public void exitDlg()
	{
		setVisible(false);
		dispose();
	}
    
    class ProbeDialogAdapter extends WindowAdapter
    {
    	private ProbeDialog m_dlg = null;
    	
    	public ProbeDialogAdapter(ProbeDialog dlg)
    	{
    		m_dlg = dlg;
    	}
    	
    	/**
    	 * Closing the window goes through exitDlg without touching m_ok, so the result reads as
    	 * not OK unless OK was pressed first.
    	 */
    	public void windowClosing(WindowEvent event)
    	{
    		m_dlg.exitDlg();
    	}
    }	
    
	
    public void dispose()
	{
    	// The translator is released before the AWT resources of the dialog.
    	m_translator.dispose();
    	super.dispose();
	}
}
