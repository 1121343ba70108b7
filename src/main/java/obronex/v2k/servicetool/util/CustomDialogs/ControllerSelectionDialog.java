/*
 * An AWT dialog that lists the controllers reachable from the active device in a selection network
 * sheet. The constructor stores defaults, turning a null file name or filter into an empty string.
 * It copies the owner's colours and font, adds the sheet, fills it through UpdateSMNetworkList and
 * only then runs the translator. Filling clears the sheet and adds each device of the active
 * device's network, plus its LON network when that device is a system manager. Showing packs and
 * centres the dialog on the owner; closing hides and disposes it.
 */
package obronex.v2k.servicetool.util.CustomDialogs;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2SMDevice;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.ControllerSelect.SelectionNetworkSheet;
import obronex.v2k.servicetool.widgets.ControllerSelect.SelectionNetworkSheetListener;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import veltaza.Translator;

import pv.awt.PVButton;

public class ControllerSelectionDialog extends Dialog implements ActionListener, SelectionNetworkSheetListener{
	private Frame		m_frame			= null;
	private Label		m_filepathLabel = null;
	private Translator  m_translator    = new Translator();
	private PVButton	m_okButton		= null;
	private Panel        m_buttonPanel      = null;
	private Panel        m_TextfieldPanel     = null;
	public Button         m_ok              = null;
	public Button         m_cancel          = null;
	protected TextField  m_txt              = null;

	private String       m_defaultpath      = null;
	private String       m_defaultfile     = null;
	private String       m_devicefilepath   = null;
	private String       m_filepath         = null;
	private String       m_filename         = null;
	private String       m_filefilter      = null;
	private String       m_fileseparator    = File.separator;
	private boolean      m_dosformat;

	private SelectionNetworkSheet m_object = null;
	private int m_did = 0;
	
	public ControllerSelectionDialog ( Frame owner, String title, String filter, String defaultpath, String defaultfilename, boolean modal, boolean max, boolean dosformat)
	{
	// The title goes through the language manager before it reaches Dialog, so callers pass the
	// untranslated text.
	super( owner, LanguageManager.instance().simpleTranslate(title), modal );

	// Closing from the window frame goes through exitDlg, so the dialog is disposed as well as
	// hidden.
	addWindowListener( new WindowAdapter() {
		public void windowClosing( WindowEvent evt )
		{
		exitDlg();
		}
	} );

	// Only one trailing separator is stripped: with "/" as separator, "/data/" becomes "/data",
	// while "/data//" becomes "/data/".
	if ( defaultpath.endsWith( m_fileseparator ) ) // remove trailing "\" or "/"
	{
	defaultpath = defaultpath.substring( 0, defaultpath.length() - 1 );
	}

	m_dosformat = dosformat;
	if ( defaultpath != null )
		m_defaultpath = defaultpath;
		else
		m_defaultpath = "";

		if ( defaultfilename != null )
		m_defaultfile = defaultfilename;
		else
		m_defaultfile = "";

		if ( filter != null )
		m_filefilter = filter;
		else
		m_filefilter = "";

		m_frame		= owner;

		m_translator.setHost(this);
		m_translator.setTranslateTextComponents( true);
		
		setBackground(owner.getBackground());
		setForeground(owner.getForeground());
		setFont(owner.getFont());
	
	
		setLayout( new GridBagLayout() );
		
		add(m_object);
		UpdateSMNetworkList();
		// Translation runs last, after the sheet has been added and filled.
		m_translator.translate();
	}
	
	/**
	 * Both getters change visibility before reading; for a modal dialog setVisible(true) blocks
	 * until it is closed, so the value read is the one left after closing.
	 */
	public String getpath (boolean visible)
	{
		 setVisible(visible);
		return m_filepath;
	}
	
	public String getname (boolean visible)
	{
		setVisible(visible);
		return m_filename;
	}
	public void setDid(int did)
	{
		m_did =did;
	}
	
	public int getDid()
	{
		return m_did;
	}
	
	public void setVisible( boolean visible )
	{
		if ( true == visible)
		{
			// Packing first gives the dialog its preferred size, so the bounds used for centring
			// are final.
			pack();

			try {
				if (null != m_frame)
				{
				  // Make the dialog appear in the center on the main frame
				  Rectangle bounds     = m_frame.getBounds();
				  Rectangle abounds    = this.getBounds();
				  // Owner at x=100 with width 800 and dialog width 300 gives x = 100 + (800 - 300)
				  // / 2 = 350; y is derived the same way.
				  this.setLocation(bounds.x + (bounds.width - abounds.width) / 2,bounds.y + (bounds.height - abounds.height) / 2);
				}
			}catch (Exception e){}
		}
		
	  super.setVisible( visible );

	}
	
	public void actionPerformed( ActionEvent evt )
	{
	}
	
	public void exitDlg ()
	{
		// Hiding happens before dispose, and dispose below releases the translator before the
		// native window.
		setVisible(false);
		dispose();
	}
	
	public void dispose( )
	{
		m_translator.dispose();
		super.dispose();
	}
	
	/**
	 * OK closes the dialog exactly as the window's close box does.
	 */
	public void OnOk()
	{
		exitDlg();
	}

	/**
	 * The sheet listener callbacks are empty, so scans and selections in the sheet change no state
	 * of this dialog.
	 */
	public void SelectionNetworkSheetUpdate()
	{
		
	}

	public void SelectionNetworkScan()
	{
		
	}

	public void SelectionNetworkSheetItemSelect(int data)
	{
		
	}
	
	private void addDeviceToNetworkSheet(AK2Device device) {
        // Each row gets the device's type, the id derived by ApplicationDeviceAccess, its name,
        // alarm status and online status.
        m_object.addDevice(
                device.getType(),
                ApplicationDeviceAccess.getDidFromDevice(device),
                device.getName(),
                device.getAlarmStatus(), 
                device.getOnlineStatus()
                );
    }
	
	private void buildSMNetworkList() {
        // Make sure the list is empty.
        m_object.clear();

        // The sheet is built from whichever device is active at call time.
        AK2Device device = ApplicationDeviceAccess.getActiveDevice();
        if(device.isSystemManager()) {
        	
            for(AK2Device ak2device : device.getNetwork().getDevices()) {
                addDeviceToNetworkSheet(ak2device);
            }
            // A system manager is cast to AK2SMDevice to reach its LON network, whose devices are
            // listed after those of the regular network.
            for(AK2Device ak2device : ((AK2SMDevice) device).getLONNetwork().getDevices()) {
                addDeviceToNetworkSheet(ak2device);
            }
        } else {
            // Device is not a system manager. Add the devices of its network.
            for(AK2Device ak2device : device.getNetwork().getDevices()) {
                addDeviceToNetworkSheet(ak2device);
            }
        }
    }

	 public boolean UpdateSMNetworkList() {
	        // The wait indicator is shown only while the list is being built; the repaint after it
	        // makes the cleared and refilled sheet visible, and the result is always true.
	        WaitIndicator.Create();
	        buildSMNetworkList();
	        WaitIndicator.Destroy();

	        m_object.repaint();

	        return true;
	    }
}
