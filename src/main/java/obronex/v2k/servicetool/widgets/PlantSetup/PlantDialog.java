/*
 * Builds and runs a modal AWT dialog that edits one plant (site) record as a two-column PVTable,
 * with labels in the left column and values in the right, whose rows are addressed by the IDX_
 * constants. setPlant fills the table from PlantData, and the chosen channel ("Modem", "TCP/IP" or
 * "DNS Name") collapses the rows that do not apply to it. Text rows are edited through a
 * PlantEditDialog opened from the table's action events, while com port, baud, channel and
 * security rows edit in place through the table's shared Choice component. OK, Enter, Cancel,
 * Escape and window closing set the result flag read by getOK and then hide the dialog.
 * savePlantData writes the table values back to PlantData under a given index.
 */
package obronex.v2k.servicetool.widgets.PlantSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.ScrollbarListener;
import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.PVTable;

import gnu.io.CommPortIdentifier;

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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collections;
import java.util.Enumeration;

import veltaza.Translator;

import pv.awt.PVCell;
import pv.awt.PVColumn;
import pv.awt.PVTableActionEvent;

/**
 * Listens to its own buttons and table for both action and key events, so Enter and Escape on any
 * of them confirm or cancel the dialog.
 */
public class PlantDialog extends Dialog implements ActionListener, KeyListener
{
	private Frame				m_frame				= null;	// The owner frame.
	private DnButton			m_okButton			= null;
	private DnButton			m_cancelButton		= null;
	private Translator			m_translator		= new Translator();
	private PVTable				m_table				= null;
	
	/**
	 * Holds the real link password, while the table cell only shows it masked with asterisks;
	 * getPlantDataVal and setPlantData route the password row through this field.
	 */
	private String 				password;
	
	private Color m_backgroundColor = new Color(127, 225, 242);
	private Color m_panelColor = new Color(127, 225, 242);
	private Color m_panelColorSelected = new Color(212, 234, 238);
	private Color m_buttonColor = new Color(144, 190, 199);
	
	/**
	 * Result of the last close, read by getOK: true only after handleOKButtom; Cancel, Escape and
	 * the window close box all leave it false.
	 */
	private boolean mOK    = false;
	private boolean medit  = false;
	/**
	 * Plant index last passed to setPlantName, setPlant or removePlant; savePlantData takes its
	 * own index argument instead.
	 */
	private int	mplantindex  = 0;
	/**
	 * Row and column of the most recent table event handled in actionPerformed; the item listener
	 * uses them to react only to changes in the channel value cell (row IDX_CHANNEL, column 1).
	 */
	private int	mselectedTableRow  = 0;
	private int	mselectedTableCol  = 0;
	
	/**
	 * Row positions in the table, 0 to 16; the loop in build and every branch of filterRows rely
	 * on exactly these 17 rows.
	 */
	static public final int IDX_NAME = 0;
	static public final int IDX_PLACE = 1;
	static public final int IDX_TYPE = 2;
	static public final int IDX_LOCAL_NAME = 3;
	static public final int IDX_LINK_PASSWORD = 4;
	static public final int IDX_CHANNEL = 5;
	static public final int IDX_SECURITY = 6;
	static public final int IDX_PHONE_NUMBER = 7;
	static public final int IDX_COM_PORT = 8;
	static public final int IDX_BAUD = 9;
	static public final int IDX_AT1_COMMANDS = 10;
	static public final int IDX_AT2_COMMANDS = 11;
	static public final int IDX_MODEM_TYPE = 12;
	static public final int IDX_IP_ADDRESS = 13;
	static public final int IDX_TCP_PORT = 14;
	static public final int IDX_DNS_NAME = 15;
	static public final int IDX_DNS_PORT = 16;
	
	/**
	 * Choice index saved on Enter so that Escape can restore it in the choice key listener.
	 */
	private int lastSelectedIndex;
	/**
	 * Set on every key press in the shared Choice and cleared by the next item event, so an item
	 * change caused by the keyboard does not refilter the rows right away.
	 */
	private boolean keyPressed;

	/*
	 * @param owner	The parent frame.
	 * @param title		The title of the dialog.
	 * @param modal	Whether a modal dialog.
	 * @param edit		Whether the dialog edits an existing entry.
	 */
	public PlantDialog(Frame owner, String title, boolean modal, boolean edit)
	{
		// Builds the whole table before translate runs, so the components it adds exist when the
		// translator is asked to translate.
		super(owner, title, modal);

		medit = edit;
		//add a window adapter for events not covered by the PVTable class
		WindowListener l = new PlantDialogAdapter(this);
		this.addWindowListener(l);

		m_frame = owner;
    	m_translator.setHost(this);

		// Define the background.
		setBackground(m_backgroundColor);
		setForeground(owner.getForeground());
		setFont(owner.getFont());
		
		// build must run before setPlant, because setPlant writes into cells that build creates.
		build();
		
    	m_translator.translate();
	}

	/*
	 * Build the dialog.
	 */
	public void build() 
	{
		int width;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		this.setLayout(layout);


		/// Panel for the OK and Cancel buttons ///////////////////////
		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);

		// Create Verdana font for string width calculations
		Font defaultFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);

	    // Button widths come from the text width measured in an 11 point Verdana-compatible font,
	    // with a fixed height of 20.
	    width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "OK");
		
		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK") , width , 20);

		// Button for OK
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.addKeyListener(this);
		m_okButton.setBackground(m_buttonColor);

		// OK goes in grid column 1 and Cancel in column 2 of the button panel; the right inset of
		// 8 keeps a gap between them.
		buttonconstraints.gridx = 1;
		buttonconstraints.gridy = 1;

		buttonconstraints.insets = new Insets(0,0,0,8);
		buttonconstraints.anchor = GridBagConstraints.CENTER;
		
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_okButton, 0);

	    width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "Cancel");
		
	    // Button for Cancel
		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), width, 20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.addKeyListener(this);
		m_cancelButton.setBackground(m_buttonColor);

		buttonconstraints.gridx = 2;
		buttonconstraints.gridy = 1;
		buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
		buttonPanel.add(m_cancelButton, 1);

		constraints.gridy = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5,5,5,5);
		layout.setConstraints(buttonPanel, constraints);
		this.add(buttonPanel);

		Panel settingsPanel = new Panel();
		GridBagLayout settingslayout = new GridBagLayout();
		settingsPanel.setLayout(settingslayout);

		// Base table.
		m_table = new PVTable();
		// The table is reset before any column is added, so the two columns added below become
		// columns 0 and 1.
		m_table.reset();
		
		// set size of edit plant dialog
		m_table.setSize(210, 190);
		
		m_table.setColumnHeaderHeight(0);
		m_table.setColumnAutoWidth(0);
		m_table.setRowLabelWidth(0);
		m_table.setBorderStyle(0);
		m_table.setCellRangeSelection(false);
	    m_table.setCurrentCellBorder(0);
	    m_table.setCurrentCellForeground(Color.black);
	    m_table.setCurrentCellColor(m_buttonColor);
	    m_table.setSelectionBackground(null);
		m_table.addActionListener(this);
		m_table.addKeyListener(this);
		// The table exposes one Choice component for its drop-down cells, so these three listeners
		// are shared by all four choice rows.
		m_table.getChoiceComponent().addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent keyEvent) {
				
				keyPressed = true;
				
				if(KeyEvent.VK_ENTER == keyEvent.getKeyCode()) //Enter key
				{
					// Enter records the index the user accepted, so a later Escape returns to that
					// entry and not to the original one.
					lastSelectedIndex = 
						m_table.getChoiceComponent().getSelectedIndex();
				}
				if(KeyEvent.VK_ESCAPE == keyEvent.getKeyCode()) //ESC Key
				{
					m_table.getChoiceComponent().select(lastSelectedIndex);
				}
			}

		});
		// Adding listener for Choice Component
		m_table.getChoiceComponent().addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent event) {

				// Refilters only when the change is in the channel value cell and did not come
				// from a key press; keyboard changes are picked up instead when focus leaves the
				// Choice.
				if(mselectedTableCol == 1 && mselectedTableRow == IDX_CHANNEL && keyPressed == false)
				{
					String item = event.getItem().toString();
					if((item.equals("Modem") || item.equals("TCP/IP") || item.equals("DNS Name")))
					{
						filterRows(item);
					}
				}
				// Cleared on every item event, so only the first change after a key press is
				// skipped.
				keyPressed = false;
			}			

		});
		// Adding listener for Choice Component when choice component focus lost
		m_table.getChoiceComponent().addFocusListener(new FocusAdapter(){

			@Override
			public void focusLost(FocusEvent event) {
				
				// Runs whenever the Choice loses focus, whatever row it was editing; a non-channel
				// value such as "On" or a port name matches none of the three channel names and is
				// ignored.
				String channel = ((Choice)event.getSource()).getSelectedItem();
				if(channel != null && (channel.equals("Modem") || channel.equals("TCP/IP")|| channel.equals("DNS Name")))
				{
					filterRows(channel);
				}
			}
			
		});		
		m_table.setVertGridLines(true);
		m_table.setRowsHeight(20);
		m_table.setHorzGridLines(true);
		m_table.setGridLineColor(m_panelColor);
		m_table.setBackColor(m_panelColorSelected);

		// Column 0 holds the read-only labels and column 1 the values; the widths 85 and 105 add
		// up to the table width of 190 set above.
		PVColumn col = m_table.m_model.addColumn("");
		col.setAlignment(PVColumn.COLUMN_LEFT);
		col.setWidth(85);
		col.setBackground(m_panelColorSelected);
		col.setEditable(false);
		
		col = m_table.m_model.addColumn("");
		col.setWidth(105);
		col.setAlignment(PVColumn.COLUMN_CENTER);
		col.setBackground(m_panelColorSelected);

		PVCell cellcomb=null;
	
		// Collects the untranslated label keys only to measure the widest label when sizing column
		// 0.
		Vector stringList = new Vector();
		
		// Fill the left column with the name of each parameter Boxes.
		if(PersistentData.getSTStringValue("STVersion", "RC").equals("DH"))
		{
			// When the stored STVersion is "DH", the first five rows use the Plant labels; any
			// other value, including the default "RC", uses the Site labels.
			m_table.m_model.setValueAt(m_translator.translate("PlantName"), IDX_NAME, 0);
			m_table.m_model.setValueAt(m_translator.translate("PlantPlace"), IDX_PLACE, 0);
			m_table.m_model.setValueAt(m_translator.translate("PlantType"), IDX_TYPE, 0);
			m_table.m_model.setValueAt(m_translator.translate("LocalName"), IDX_LOCAL_NAME, 0);
			m_table.m_model.setValueAt(m_translator.translate("LinkPassword"), IDX_LINK_PASSWORD, 0);
			
			stringList.add("PlantName");
			stringList.add("PlantPlace");
			stringList.add("PlantType");
			stringList.add("LocalName");
			stringList.add("LinkPassword");
		}
		else
		{
			m_table.m_model.setValueAt(m_translator.translate("Site name"), IDX_NAME, 0);
			m_table.m_model.setValueAt(m_translator.translate("Site location"), IDX_PLACE, 0);
			m_table.m_model.setValueAt(m_translator.translate("Site type"), IDX_TYPE, 0);
			m_table.m_model.setValueAt(m_translator.translate("Destination name"), IDX_LOCAL_NAME, 0);
			m_table.m_model.setValueAt(m_translator.translate("Pass code"), IDX_LINK_PASSWORD, 0);
			stringList.add("Site name");
			stringList.add("Site location");
			stringList.add("Site type");
			stringList.add("Destination name");
			stringList.add("Pass code");
		}

		m_table.m_model.setValueAt(m_translator.translate("Channel"), IDX_CHANNEL, 0);
		m_table.m_model.setValueAt(m_translator.translate("Enhanced Security"), IDX_SECURITY, 0);
		m_table.m_model.setValueAt(m_translator.translate("PhoneNumber"), IDX_PHONE_NUMBER, 0);
		m_table.m_model.setValueAt(m_translator.translate("ComPort"), IDX_COM_PORT, 0);
		m_table.m_model.setValueAt(m_translator.translate("Baud"), IDX_BAUD, 0);
		m_table.m_model.setValueAt(m_translator.translate("At1Command"), IDX_AT1_COMMANDS, 0);
		m_table.m_model.setValueAt(m_translator.translate("At2Command"), IDX_AT2_COMMANDS, 0);
		m_table.m_model.setValueAt(m_translator.translate("ModemType"), IDX_MODEM_TYPE, 0);
		m_table.m_model.setValueAt(m_translator.translate("IP address"), IDX_IP_ADDRESS, 0);
		m_table.m_model.setValueAt(m_translator.translate("TCP port"), IDX_TCP_PORT, 0);
		m_table.m_model.setValueAt(m_translator.translate("DNS Name"), IDX_DNS_NAME, 0);
		m_table.m_model.setValueAt(m_translator.translate("TCP Port"), IDX_DNS_PORT, 0);

		stringList.add("Channel");
		stringList.add("Enhanced Security");
		stringList.add("PhoneNumber");
		stringList.add("ComPort");
		stringList.add("Baud");
		stringList.add("At1Command");
		stringList.add("At2Command");
		stringList.add("ModemType");
		stringList.add("IP address");
		stringList.add("TCP port");

		// Fill the second column with the empty boxes or with the choice lists in case of combo boxes
		cellcomb=m_table.getCell(IDX_NAME, 1);
		cellcomb.setType(0);
		cellcomb.setEditable(true);

	    // create the choice list of com ports
		cellcomb=m_table.getCell(IDX_COM_PORT, 1);
		cellcomb.setType(1);
	    // Lists every port that the RXTX library reports and keeps only serial ports; the names
	    // are sorted as plain strings, so "COM10" comes before "COM2".
	    Enumeration portList = gnu.io.CommPortIdentifier.getPortIdentifiers();
	    java.util.Vector<String> ports = new java.util.Vector<String>();
	    while (portList.hasMoreElements()) {

	    	CommPortIdentifier pid = (gnu.io.CommPortIdentifier) portList.nextElement();
	        if (pid.getPortType() == gnu.io.CommPortIdentifier.PORT_SERIAL)
	        	ports.add(pid.getName());
	    }
	    Collections.sort(ports);
		for(String port: ports)
			cellcomb.addListString(port);
		
	    // create the choice list of Baud rates
		cellcomb=m_table.getCell(IDX_BAUD, 1);
		cellcomb.setType(1);
		cellcomb.addListString("1200");
		cellcomb.addListString("2400");
		cellcomb.addListString("4800");
		cellcomb.addListString("9600");
		cellcomb.addListString("19200");
		cellcomb.addListString("38400");
		cellcomb.addListString("57600");
		cellcomb.addListString("115200");
	
		//Fill the Channel types in combo box
		cellcomb = m_table.getCell(IDX_CHANNEL, 1);
		cellcomb.setType(1);
		cellcomb.addListString("Modem");
		cellcomb.addListString("TCP/IP");
		cellcomb.addListString("DNS Name");

		//Fill the Security types in combo box
		cellcomb=m_table.getCell(IDX_SECURITY, 1);
		cellcomb.setType(1);
		cellcomb.addListString("On");
		cellcomb.addListString("Off");
		
		// Makes all 17 value cells read-only, including the name cell set editable above; only the
		// four choice cells are re-enabled, so text values change only through the edit dialog.
		for(int i=0; i<17; i++)
		{
			cellcomb=m_table.getCell(i,1);
			cellcomb.setEditable(false);
		}

		cellcomb=m_table.getCell(IDX_COM_PORT,1);
		cellcomb.setEditable(true);
		cellcomb=m_table.getCell(IDX_BAUD,1);
		cellcomb.setEditable(true);
		cellcomb=m_table.getCell(IDX_CHANNEL,1);
		cellcomb.setEditable(true);
		cellcomb=m_table.getCell(IDX_SECURITY,1);
		cellcomb.setEditable(true);
		
		// Resize the col 0 to put everything in the view
		width = CustomStringUtilities.stringWidthInPixels(m_table.getFont(), stringList.toArray());
		// Widens the table by the amount column 0 grows; for example, a table 210 wide with column
		// 0 at 85 and a widest label of 120 becomes 210 + (120 - 85) = 245 wide.
		Dimension dimension = new Dimension(m_table.getWidth() + (width - m_table.getColumn(0).getWidth()), m_table.getHeight());
		m_table.setSize(dimension);
		m_table.setMaximumSize(dimension);		
		m_table.getColumn(0).setWidth(width);
		
		settingsPanel.add(m_table, 0);
		constraints.gridy = 0;		
		layout.setConstraints(settingsPanel, constraints);
		this.add(settingsPanel);
		setResizable(false);
		
		// Adds mouse wheel scrolling through ScrollbarListener.
		m_table.addMouseWheelListener(new ScrollbarListener());		
	}
	
	/**
	 * set used in add plant function
	 * 
	 * @param index
	 */	
	public void setPlantName(int index)
	{
		mplantindex = index;
	}

	/**
	 * set used in add plant function
	 * 
	 */	
	public void addPlant()
	{
	}
		
	/**
	 * set used in delete plant function
	 * 
	 * @param index
	 */	
	public void removePlant(int index)
	{
		mplantindex = index-1;
	}
	
	/**
	 * set used in edit plant function
	 * 
	 * @param index
	 */	
	public void setPlant(int index)
	{
		mplantindex = index;
		String channel;
		
		// Each row is loaded from the stored plant at this index; keys that may be missing get
		// defaults here: an empty IP address and DNS name, port "1041", channel "Modem" and
		// security "Off".
		setPlantData(IDX_NAME,PlantData.getStringValue(mplantindex, "PlantName"));
		setPlantData(IDX_PLACE,PlantData.getStringValue(mplantindex, "PlantPlace"));

		setPlantData(IDX_TYPE, PlantData.getStringValue(mplantindex, "PlantType"));
		setPlantData(IDX_MODEM_TYPE, PlantData.getStringValue(mplantindex, "ModemType"));
		setPlantData(IDX_PHONE_NUMBER, PlantData.getStringValue(mplantindex, "PhoneNumber"));
		setPlantData(IDX_LOCAL_NAME, PlantData.getStringValue(mplantindex, "LocalName"));
		setPlantData(IDX_COM_PORT, PlantData.getStringValue(mplantindex, "ComPort"));
		setPlantData(IDX_BAUD, PlantData.getStringValue(mplantindex, "Baud"));

		setPlantData(IDX_AT1_COMMANDS, PlantData.getStringValue(mplantindex, "At1Command"));
		setPlantData(IDX_AT2_COMMANDS, PlantData.getStringValue(mplantindex, "At2Command"));
		setPlantData(IDX_LINK_PASSWORD, PlantData.getPassword(mplantindex));
		setPlantData(IDX_IP_ADDRESS, PlantData.getStringValue(mplantindex, "IpAdress", ""));
		setPlantData(IDX_TCP_PORT, PlantData.getStringValue(mplantindex, "TcpPort", "1041"));

		setPlantData(IDX_DNS_NAME, PlantData.getStringValue(mplantindex, "DNSName", ""));
		setPlantData(IDX_DNS_PORT, PlantData.getStringValue(mplantindex, "DNSPort", "1041"));
		
		// The channel is kept in a local variable so the same value can choose the visible rows
		// once all cells are filled.
		channel = PlantData.getStringValue(mplantindex, "Channel", "Modem");
		setPlantData(IDX_CHANNEL, channel);
		setPlantData(IDX_SECURITY, PlantData.getStringValue(mplantindex, "EnhancedSecurity", "Off"));

		// Hides the rows that do not belong to the loaded channel; an unknown channel value
		// matches no branch, so every row height stays as it was.
		filterRows(channel);
	}
	
	/**
	 * get the value of the specified row
	 * 
	 * @param row
	 */	
	private String getPlantDataVal(int row)
	{
		// The password row returns the unmasked field rather than the asterisks shown in the cell.
		if(row == IDX_LINK_PASSWORD)
		{
			return password;
		}
		
		// A cell value that is not a String, for example an empty cell, is read as the empty
		// string.
		Object cellval = m_table.getValueAt(row, 1);
		if(cellval instanceof String)
		{
			return (String)cellval;
		}
		
		return "";
	}
	
	
	/**
	 * set the value of the specified row
	 * 
	 * @param row
	 * @param val
	 */	
	private void setPlantData(int row, String val)
	{
		if(row == IDX_LINK_PASSWORD)
		{
			password = val;
			// Masks each character with a regex dot, so "abc" shows as "***"; the dot does not
			// match line terminators, so those stay visible.
			m_table.setValueAt(password.replaceAll(".", "*"), row, 1);
		}
		else
		{
			m_table.setValueAt(val, row, 1);
		}
	}

	/**
	 * Make the dialog visible.
	 *
	 * @param yesno True to show the dialog and false to hide it.
	 */
	public void setVisible(boolean yesno)
	{		
		if (yesno) 
		{
			// pack sets the final size before centering, so the bounds read below are the real
			// dialog size.
			this.pack();
			try
			{
				if(null != m_frame)
				{
					Rectangle frameBounds = m_frame.getBounds();
					Rectangle bounds = this.getBounds();

					// Centers the dialog on the owner; for example, a frame at x=100 that is 800
					// wide and a dialog 300 wide gives x = 100 + (800 - 300) / 2 = 350. Any
					// exception while centering is ignored and the dialog opens where it is.
					this.setLocation(frameBounds.x + (frameBounds.width - bounds.width) / 2, frameBounds.y + (frameBounds.height - bounds.height) / 2);
				}
			}
			catch (Exception e){}
		}
				
		super.setVisible(yesno);
	}
	
	/**
	 * Check the OK status of the dialog.
	 * 
	 * @return	True if the OK button was pressed and false otherwise.
	 */
	public boolean getOK()
	{
		return mOK;
	}
	
	/**
	 * Handle button when clicked by the user.
	 */
	private void handleOKButtom() 
	{
		mOK = true;
		// Ends any cell edit in progress before the dialog hides; Cancel does the same.
		m_table.endCellEdit(true);
		// Clears the search text in PlantSettings through its static searchField.
		PlantSettings.searchField.setText("");
		exitDlg();
	}
	
	/**
	 * Handle button when clicked by the user.
	 */
	private void handleCANCELButtom() 
	{
		mOK = false;	
		m_table.endCellEdit(true);
		exitDlg();
	}	

	/**
	 * Save the data entered in the plant dialog boxes.
	 */
	public void savePlantData(int index) 
	{
		// Every row is saved, including rows that the current channel hides, so values for other
		// channels are kept.
		PlantData.setStringValue(index, "PlantName",getPlantDataVal(IDX_NAME),true);
		PlantData.setStringValue(index, "PlantPlace",getPlantDataVal(IDX_PLACE),true);
		PlantData.setStringValue(index, "PlantType",getPlantDataVal(IDX_TYPE),true);
		PlantData.setStringValue(index, "ModemType",getPlantDataVal(IDX_MODEM_TYPE),true);
		PlantData.setStringValue(index, "PhoneNumber",getPlantDataVal(IDX_PHONE_NUMBER),true);
		PlantData.setStringValue(index, "LocalName",getPlantDataVal(IDX_LOCAL_NAME),true);
		PlantData.setStringValue(index, "ComPort",getPlantDataVal(IDX_COM_PORT),true);
		PlantData.setStringValue(index, "Baud",getPlantDataVal(IDX_BAUD),true);
		PlantData.setStringValue(index, "At1Command",getPlantDataVal(IDX_AT1_COMMANDS),true);
		
		// The password is encrypted by PlantData before it is stored, while every other value is
		// stored as the table shows it.
		String encryptedPassword = PlantData.encryptPassword(getPlantDataVal(IDX_LINK_PASSWORD));
		PlantData.setStringValue(index, "LinkPassword", encryptedPassword,true);
		PlantData.setStringValue(index, "At2Command",getPlantDataVal(IDX_AT2_COMMANDS),true);
		PlantData.setStringValue(index, "IpAdress",getPlantDataVal(IDX_IP_ADDRESS),true);
		PlantData.setStringValue(index, "TcpPort",getPlantDataVal(IDX_TCP_PORT),true);
		PlantData.setStringValue(index, "Channel",getPlantDataVal(IDX_CHANNEL),true);
		PlantData.setStringValue(index, "EnhancedSecurity",getPlantDataVal(IDX_SECURITY),true);

		PlantData.setStringValue(index, "DNSName",getPlantDataVal(IDX_DNS_NAME),true);
		PlantData.setStringValue(index, "DNSPort",getPlantDataVal(IDX_DNS_PORT),true);
		
		// Each save also stores ConfigVersion "2" for this plant.
		PlantData.setStringValue(index, "ConfigVersion", "2", true);

	}

	/**
	 * Trap button press.
	 *
	 * @param e The event that occured.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// OK and Cancel are checked one after the other without else; a button's command matches
		// at most one of them, and the table checks below still run for every event.
		String actioncmd = e.getActionCommand();
		
		if(actioncmd != null && actioncmd.equals("OK"))
		{
			handleOKButtom();			
		}
		
		if(actioncmd != null && actioncmd.equals("CANCEL"))
		{
			handleCANCELButtom();			
		}
		
		PVTableActionEvent eTableActionEvent = null;

		// For this event ID, a click in the value column while no editor is open sends the row to
		// getPlantEditDialog.
		if (e.getID() == -16777207)
		{
			eTableActionEvent = (PVTableActionEvent)e;
			pv.awt.PVTable tbl = (pv.awt.PVTable) eTableActionEvent.getSource();
			// On double click,
			if (eTableActionEvent.col == 1 && tbl.getEditingComponent() == null)
			{
				getPlantEditDialog(eTableActionEvent.row);
			}
			
			// The selected cell is recorded after getPlantEditDialog returns, so the item listener
			// sees the cell most recently chosen through this event.
			mselectedTableCol = eTableActionEvent.col;
			mselectedTableRow = eTableActionEvent.row;
		}

		// For this event ID, the item chosen in the Choice editor is written back into the cell;
		// rows 8, 9, 5 and 6 are the com port, baud, channel and security rows.
		if (e.getID() == -16777208)
		{
			eTableActionEvent = (PVTableActionEvent)e;
			String value;
		
			if (eTableActionEvent.getEditingComponent() instanceof Choice)
			{					
				if (eTableActionEvent.col == 1 && eTableActionEvent.row == 8)
				{
					Choice choice = (Choice) eTableActionEvent.getEditingComponent();
					value = choice.getSelectedItem();
					pv.awt.PVTable tbl = (pv.awt.PVTable) eTableActionEvent.getSource();
					tbl.setValueAt(value, IDX_COM_PORT, 1);
				}
				else if (eTableActionEvent.col == 1 && eTableActionEvent.row == 9)
				{
					Choice choice = (Choice) eTableActionEvent.getEditingComponent();
					value = choice.getSelectedItem();				
					pv.awt.PVTable tbl = (pv.awt.PVTable) eTableActionEvent.getSource();
					tbl.setValueAt(value, IDX_BAUD, 1);
				}
				else if (eTableActionEvent.col == 1 && eTableActionEvent.row == 5)
				{					
					Choice choice = (Choice) eTableActionEvent.getEditingComponent();
					value = choice.getSelectedItem();	
					pv.awt.PVTable tbl = (pv.awt.PVTable) eTableActionEvent.getSource();
					tbl.setValueAt(value, IDX_CHANNEL, 1);					
				}
				else if (eTableActionEvent.col == 1 && eTableActionEvent.row == 6 )
				{					
					Choice choice = (Choice) eTableActionEvent.getEditingComponent();
					value = choice.getSelectedItem();	
					pv.awt.PVTable tbl = (pv.awt.PVTable) eTableActionEvent.getSource();
					tbl.setValueAt(value, IDX_SECURITY, 1);					
				}		

			}
		}
	}

	/**
	 * Handle the double click on the plant edit table.
	 * 
	 * @param index The row that was selected.
	 */
	public void getPlantEditDialog(int index)
	{
		// Decide which column is selected
		String stext = null;
		String sparm = null;
		String sdata = null;
		// Uses the label text and the shown value of the chosen row; for the password row the
		// shown value is the masked text.
		stext = m_table.getCellText(index, 0);		
		sdata = m_table.getCellText(index, 1);

		switch(index)
		{
			case IDX_NAME:
				sparm = "PlantName";
				break;
				
			case IDX_PLACE:
				sparm = "PlantPlace";
				break;
			
			case IDX_TYPE:
				sparm = "PlantType";
				break;
								
			case IDX_LOCAL_NAME:
				sparm = "LocalName";
				break;
				
			case IDX_LINK_PASSWORD:
				sparm = "LinkPassword";
				break;
				
			case IDX_CHANNEL:
				sparm = "Channel";
				break;
				
			case IDX_SECURITY:
				sparm = "EnhancedSecurity";
				break;
				
			case IDX_PHONE_NUMBER:
				sparm  = "PhoneNumber";
				break;
				
			case IDX_COM_PORT:
				sparm = "ComPort";
				break;
				
			case IDX_BAUD:
				sparm = "Baud";
				break;
				
			case IDX_AT1_COMMANDS:
				sparm = "At1Command";
				break;
							
			case IDX_AT2_COMMANDS:
				sparm = "At2Command";
				break;
				
			case IDX_MODEM_TYPE:
				sparm = "ModemType";
				break;
				
			case IDX_IP_ADDRESS:
				sparm = "IpAdress";
				break;
			case IDX_TCP_PORT:
				sparm = "TcpPort";
				break;
			case IDX_DNS_NAME:
				sparm = "DNSName";
				break;
			case IDX_DNS_PORT:
				sparm = "DNSPort";
				break;
				
			default:			
				break;
		}
		
		// If the wrong field, then avoid opening a dialog box
		if (sparm == null || stext == null || sdata == null)
		{					
			// Leaves when the row has no stored parameter name or either cell has no text.
			return;
		}
		    
		// The four choice rows start editing in place in the table instead of opening a separate
		// dialog.
		if(index == IDX_CHANNEL|| index == IDX_SECURITY || index == IDX_COM_PORT || index == IDX_BAUD)
		{
			PVTable tbl = m_table;
			tbl.startCellEdit(index, 1);
		}
		else
		{
			// The dialog title follows the same STVersion check as the labels in build.
			String title = "Site parameter";
			if(PersistentData.getSTStringValue("STVersion", "RC").equals("DH"))
			{
				title = "System parameter";
			}
			// Passes the parameter name, current value and label, and getOK is read as soon as
			// setVisible returns; only a confirmed result is written back, through setPlantData so
			// the password stays masked.
			PlantEditDialog dlg = new PlantEditDialog(m_frame, title, sparm, sdata, stext, true);
			dlg.setVisible(true);
			
			// Check the user input
			if (dlg.getOK())
			{
				setPlantData(index, dlg.getData());
			}
		}
	}

	/**
	 * Perform necessary actions upon exiting the dialog.
	 */
	public void exitDlg() 
	{
		// Only hides the dialog; dispose is a separate call, so the caller can still read getOK
		// and call savePlantData afterwards.
		this.setVisible(false);
	}

	/**
	 * Overridden superclass method.  Calls to the translator to free it.
	 */
	public void dispose()
	{
		// The translator is released before the superclass disposes the window.
		m_translator.dispose();
		super.dispose();
	}

	public void keyTyped(KeyEvent event) 
	{
	}

	public void keyPressed(KeyEvent key) 
	{
		// Enter confirms and Escape cancels from the buttons and the table, because this dialog is
		// their key listener; the shared Choice has its own listener for these keys.
		if(key.getKeyCode() == KeyEvent.VK_ENTER)
		{
			handleOKButtom();
		}
		else if(key.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			handleCANCELButtom();
		}
	}

	public void keyReleased(KeyEvent event) 
	{
	}
	
	/**
	 * Handles the window close box, which leaves through the same path as Cancel but without
	 * ending a cell edit.
	 */
	class PlantDialogAdapter extends WindowAdapter
	{
		private PlantDialog m_dlg = null;
			
		public PlantDialogAdapter(PlantDialog dlg)
		{
			m_dlg = dlg;
		}
		
		public void windowClosing(WindowEvent e)
		{
			// Writes the outer dialog's mOK, so getOK reports false after the window is closed
			// this way.
			mOK = false;
			m_dlg.exitDlg();
		}
	}
	
	/**
	 * Shows the rows that belong to one channel and collapses the others to height zero: "TCP/IP"
	 * shows the IP address and TCP port rows, "Modem" shows the phone, port, baud, AT and modem
	 * type rows, and "DNS Name" shows the DNS rows. The first seven rows stay shown in every case.
	 */
	private void filterRows(String type)
	{
		int nZeroes =0;
		// Redraw is turned off while the 17 heights change, so the table is not repainted after
		// each single row.
		m_table.setRedraw(false);
		
		if (type.equals("TCP/IP"))
		{
			m_table.getRow(0).setHeight(-1);//NAME
			m_table.getRow(1).setHeight(-1);//PLACE
			m_table.getRow(2).setHeight(-1);//TYPE
			m_table.getRow(3).setHeight(-1);//LOCALNAME
			m_table.getRow(4).setHeight(-1);//PASSWORD
			m_table.getRow(5).setHeight(-1);//CHANNEL TYPE
			m_table.getRow(6).setHeight(-1);//SECURITY
			m_table.getRow(7).setHeight(0);//IDX_PHONE_NUMBER
			m_table.getRow(8).setHeight(0);//IDX_COM_PORT
			m_table.getRow(9).setHeight(0);//IDX_BAUD
			m_table.getRow(10).setHeight(0);//IDX_AT1_COMMANDS
			m_table.getRow(11).setHeight(0);//IDX_AT2_COMMANDS
			m_table.getRow(12).setHeight(0);//IDX_MODEM_TYPE
			m_table.getRow(13).setHeight(-1);//IP Address
			m_table.getRow(14).setHeight(-1);//TCP Port
			m_table.getRow(15).setHeight(0);//IDX_DNS_NAME
			m_table.getRow(16).setHeight(0);//IDX_DNS_PORT
			nZeroes = 6;//Constant to set the vertical scroll bar
		}
		else if(type.equals("Modem"))
		{
			m_table.getRow(0).setHeight(-1);//NAME
			m_table.getRow(1).setHeight(-1);//PLACE
			m_table.getRow(2).setHeight(-1);//TYPE
			m_table.getRow(3).setHeight(-1);//LOCALNAME
			m_table.getRow(4).setHeight(-1);//PASSWORD
			m_table.getRow(5).setHeight(-1);//CHANNEL TYPE
			m_table.getRow(6).setHeight(-1);//SECURITY
			m_table.getRow(7).setHeight(-1);//IDX_PHONE_NUMBER
			m_table.getRow(8).setHeight(-1);//IDX_COM_PORT
			m_table.getRow(9).setHeight(-1);//IDX_BAUD
			m_table.getRow(10).setHeight(-1);//IDX_AT1_COMMANDS
			m_table.getRow(11).setHeight(-1);//IDX_AT2_COMMANDS
			m_table.getRow(12).setHeight(-1);//IDX_MODEM_TYPE
			m_table.getRow(13).setHeight(0);//IP Address
			m_table.getRow(14).setHeight(0);//TCP Port
			m_table.getRow(15).setHeight(0);//IDX_DNS_NAME
			m_table.getRow(16).setHeight(0);//IDX_DNS_PORT
			nZeroes = 4;//Constant to set the vertical scroll bar
		}
		//The rows below are set to zero height for DNS Name 
		else if(type.equals("DNS Name"))
		{
			m_table.getRow(0).setHeight(-1);//NAME
			m_table.getRow(1).setHeight(-1);//PLACE
			m_table.getRow(2).setHeight(-1);//TYPE
			m_table.getRow(3).setHeight(-1);//LOCALNAME
			m_table.getRow(4).setHeight(-1);//PASSWORD
			m_table.getRow(5).setHeight(-1);//CHANNEL TYPE
			m_table.getRow(6).setHeight(-1);//SECURITY
			m_table.getRow(7).setHeight(0);//IDX_PHONE_NUMBER
			m_table.getRow(8).setHeight(0);//IDX_COM_PORT
			m_table.getRow(9).setHeight(0);//IDX_BAUD
			m_table.getRow(10).setHeight(0);//IDX_AT1_COMMANDS
			m_table.getRow(11).setHeight(0);//IDX_AT2_COMMANDS
			m_table.getRow(12).setHeight(0);//IDX_MODEM_TYPE
			m_table.getRow(13).setHeight(0);//IP Address
			m_table.getRow(14).setHeight(0);//TCP Port
			m_table.getRow(15).setHeight(-1);//IDX_DNS_NAME
			m_table.getRow(16).setHeight(-1);//IDX_DNS_PORT
			nZeroes = 8;//Constant to set the vertical scroll bar
		}
		m_table.setRedraw(true);
		// Scrolls to a row computed from nZeroes and then back to row 0, so the table always
		// starts at its first row after the heights change; layout and validate then apply the new
		// row heights.
		m_table.setFirstVisibleRowIndex(m_table.m_rowCount - nZeroes - 1);
		m_table.setFirstVisibleRowIndex(0);
		m_table.doLayout();
		validate();
	}
}
