/*
 * Shows a selectable device list for a controller-selection dialog, with an Ok/Cancel button row
 * below it, and passes the button presses back to that dialog. The constructor stores the mode,
 * filter and dialog, then init builds the list from the mode and filter and creates the buttons.
 * addDevice and clear fill and empty the list. getSelectedDid and getSelectedDids read the current
 * selection back out of it. disposeObject releases the list, the button listeners and the
 * translator, and it only works after init has created the list.
 */
package obronex.v2k.servicetool.widgets.ControllerSelect;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import veltaza.Translator;

import pv.awt.PVImageButton;

/**
 *This is class for SM network sheet.
 *The SM network sheet hold the SM network list of selected SM unit
 */
public class SelectionNetworkSheet extends Panel implements SelectionNetworkDefinitions, ActionListener
{

	/**
	 * SelectionNetworkList of SM network sheet
	 */
	private SelectionNetworkList m_SelectionNetworkList;
	private Color m_buttonColor = new Color(125, 198, 217); 	
	/**
	 * Dialog that receives OnOk or exitDlg from actionPerformed; it must be non-null before any
	 * button is pressed.
	 */
	ControllerSelectionDialog m_dialog = null;
    
	private PVImageButton m_okButton = null;
	private PVImageButton m_cancelButton = null;    
    private PVImageButton m_refreshButton = null;

	private Translator m_translator = new Translator();
	/**
	 * Handed to the list when init creates it; getMode returns it unchanged.
	 */
	private int m_mode = 0;
	private String m_filter = "";

	public  SelectionNetworkSheet(int mode, String filter,  ControllerSelectionDialog listener)
	{
		m_dialog = listener;
		m_mode = mode;
		m_filter = filter;
		
		setBackground(DEFAULT_NW_BACKGROUND_COLOR);
		// init must run after the fields above are set, because the list is built from m_mode and
		// m_filter.
		init();

	}

	public void disposeObject()
	{
		// The list is used without a null check, so this is only valid after init has run.
		m_SelectionNetworkList.disposeObject();

		if (m_okButton != null)
		{
			m_okButton.removeActionListener(this);
		}

		if (m_cancelButton != null)
		{
			m_cancelButton.removeActionListener(this);
		}        

		if (m_refreshButton != null)
		{
			m_refreshButton.removeActionListener(this);
		}

		m_translator.dispose();

		// Detaches the list and the button panel from this panel once their listeners are gone.
		removeAll();
	}

	public void resize ()
	{
		m_SelectionNetworkList.resize();
	}

	public int getMode ()
	{
		return m_mode;
	}
	
    

	public void init()
	{
		setLayout(new BorderLayout());
		
		// Create default font
		Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD,  PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);

		m_SelectionNetworkList = new SelectionNetworkList(m_mode, m_filter);
		add(m_SelectionNetworkList, "Center");

		// Create ok / cancel button panel
		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);

		buttonconstraints.insets = new Insets(2,2,2,2);

		m_okButton = new PVImageButton();
		m_okButton.setFont(boldFont);
		m_okButton.setText3D(0, 0); 
		m_okButton.setText(LanguageManager.instance().simpleTranslateJAVA("Ok"));
		// The action command keeps the untranslated "Ok", so the comparison in actionPerformed
		// matches in every language.
		m_okButton.setActionCommand("Ok");
		m_okButton.setBackground(m_buttonColor);
		m_okButton.addActionListener(this);
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_okButton);

		m_cancelButton = new PVImageButton();
		m_cancelButton.setFont(boldFont);
		m_cancelButton.setText3D(0, 0); 
		m_cancelButton.setText("Cancel");
		m_cancelButton.setActionCommand("Cancel");
		m_cancelButton.setBackground(m_buttonColor);
		m_cancelButton.addActionListener(this);
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_cancelButton);

		add(buttonPanel,"South");

		// The translator walks the host's components, so it runs last, after everything has been
		// added. An Error here is reported as catastrophic instead of being thrown further.
		try{
			m_translator.setHost(this);
			m_translator.setTranslateTextComponents(true);
			m_translator.translate();
		}	
		catch ( Error e) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC,"SMNetworksheet " +e.getMessage(),e);
		}

	}




	public void addDevice(String deviceType, int DeviceID, String devicename, int alarmStatus, int onLineStatus)
	{
		m_SelectionNetworkList.addListItem(deviceType, DeviceID, devicename, alarmStatus, onLineStatus);
	}

	/**
	 * Clear the network sheet. Called before refreshing new data
	 */
	public void clear()
	{
		m_SelectionNetworkList.removeAllItems();
	}

	public int getSelectedDid()
	{
		return m_SelectionNetworkList.getDid();
	}
	
	public Vector getSelectedDids()
	{
		return m_SelectionNetworkList.getDids(); 
	}

	public void actionPerformed(ActionEvent event) 
	{		
		String actioncmd = event.getActionCommand();

		// Any other command, including null or "Cancel", closes the dialog through exitDlg.
		if (actioncmd != null  &&  actioncmd.equals ("Ok")){
			m_dialog.OnOk();
		}else{
			m_dialog.exitDlg();
		}
	}	
	
	
}
