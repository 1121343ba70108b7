package obronex.v2k.servicetool.widgets.SectionSelect;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.NoSuchElementException;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.bom.network.SMSectionRecord;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Dialog;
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

import veltaza.Translator;

public class SectionSelectionDialog extends Dialog implements ActionListener, SelectionSectionSheetListener{

	private Frame  m_frame			  = null;
	private Translator m_translator = new Translator();
	
	public SMSectionManager m_SectionManager  = null;
	private boolean        m_dosformat;
	private int 			networktype		= 1;   //0 to 10 use network list 1
												   //11 uses network list 2
	
	private int				m_mode			   = 0;	//Selection mode passed to the section sheet
	private String		m_filter		   = "";
	private SelectionSectionSheet				m_object		   = null;
	private boolean		m_UseRealSectionName = false;
	
	// This field holds information about what controller has been selected
	// by user.
	private int m_did      = -1;
	
	// This field holds a section identifier for the selected section 
	private int m_section  = -1;

	// This field holds already selected items
	private Collection m_collection =  null;
	
		
	public SectionSelectionDialog(final Frame  owner, final String title, final String filter, final int nm, final boolean UseRealSectionName, final Collection collection)	{
		this(owner, title, nm, filter, true, true, UseRealSectionName, collection);
	}
	/**
	 * The owner must not be null, because its colours and font are read during construction.
	 * Building also blocks while the network list is paged in.
	 */
	public SectionSelectionDialog(final Frame  owner, final String title, final int nm, final String filter, final boolean b, final boolean max, final boolean UseRealSectionName, final Collection collection)	{
		super(owner, LanguageManager.instance().simpleTranslate(title), b);
		
		WaitIndicator.Create();
		
		m_UseRealSectionName = UseRealSectionName;

		final WindowListener 		l = new ControllerSelectionDialogAdapter(this);
		
		addWindowListener(l);
			
		m_collection       = collection;		
						
		//Selection mode passed to the section sheet
		m_mode  = nm;
		m_filter= filter;
		
		m_frame = owner;
		
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);
		
		setBackground(owner.getBackground());
		setForeground(owner.getForeground());
		setFont      (owner.getFont());
		
		build();
		
		
	}
		
	// This method sets controller's id value for the concrete dialog instance.
	public void setController(int did){
		m_did = did;
	}
	// This method sets section's id value for the concrete dialog instance.
	public void setSection(int section){
		m_section = section;
	}
	// This method gets controller's id value for the concrete dialog instance.
	public int getController(){
		return m_did;
	}
	// This method gets section's id value for the concrete dialog instance.
	public int getSection(){
		return m_section;
	}
		
	private final void build(){
		
		m_SectionManager = SMSectionManager.instance();
		m_SectionManager.setDeviceName(m_filter);
		
		int startNumber	=0;
		// Fetches the list in pages of up to 9 entries, starting at key 0x00010001; each later
		// request resumes just past the last record received.
		m_SectionManager.requestLocalNetworkList(true, 1, 0x00010001, 9);
		
		// Repeats until the section manager reports status 1 (last package received). A missing
		// reply leaves the list empty, which ends the loop through the exception below instead of
		// spinning.
		while (m_SectionManager.getlastpackStatus() != 1){
			try {
				final SMSectionRecord record = ((SMSectionRecord)getNetworkList().lastElement());
				// The resume key packs DeviceID into the high 16 bits and newinterfaceID into the
				// low bits, plus one to skip the last record. DeviceID 2 and newinterfaceID 5 give
				// (2 << 16) + 5 + 1 = 131078.
				startNumber = (record.DeviceID << 16) + record.newinterfaceID + 1;
				m_SectionManager.requestLocalNetworkList(false, 1, startNumber, 9);
				
			}
			catch (final NoSuchElementException e) {
				ErrorHandler.report(ErrorHandler.INFO, "No data received.", e);
				break;
				
				// exception means we have all entries or have lost the controller
			}
		}
		
	
		
		final GridBagLayout  	layout	 		 		 = new GridBagLayout();
		final Panel				buttonPanel		 		 = new Panel();
		final Panel				DataPanel		 		 = new Panel();
		final GridBagLayout     buttonlayout		 		= new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);
		
				
		setLayout(layout);
		final  GridBagConstraints buttonconstraints = new GridBagConstraints();
		
		buttonconstraints.insets   		= new Insets(2, 2, 2, 2);
		
		// The sheet is built only after paging ends, so the first UpdateSMNetworkList call sees
		// the whole list that was received.
		m_object					= new SelectionSectionSheet      (1, 
																	m_mode, 
																	"",
																	this, 
																	m_collection);
		this.add(m_object);
	    
		UpdateSMNetworkList();
		
		m_translator.translate();
	}
	
	public void setVisible(final boolean b) {
		
		if(true == b) {
			// Packs before centring, so getBounds gives the final dialog size. A 400x300 owner at
			// (0,0) with a 200x100 dialog places it at (100,100).
			pack();
			try	{
				
				if(null != m_frame)	{
						
					final Rectangle bounds  = m_frame.getBounds();
					final Rectangle abounds = getBounds();	
					setLocation(
							bounds.x + (bounds.width  - abounds.width )/2,
							bounds.y + (bounds.height - abounds.height)/2);
					
				}
				
			}
			catch(final Exception e) {
				
			}
		}
		
		// Runs on both show and hide, after pack, so the sheet lays out against the packed size.
		m_object.resize ();
		super.setVisible(b);	
	}
	
	
	public void actionPerformed(final ActionEvent e){
		
	}
	
	/**
	 * This method closes the dialog
	 */
	
	public void exitDlg() {
		setVisible(false);
		dispose();
	}
	
	/**
	 * Releases the translator bound through setHost before the native dialog resources.
	 */
	public void dispose() {
		m_translator.dispose();
		super.dispose();
	}

	public void OnOk(){
		this.exitDlg();
	}

	class ControllerSelectionDialogAdapter extends WindowAdapter {
	  
		private SectionSelectionDialog m_dlg = null;

		public ControllerSelectionDialogAdapter(final SectionSelectionDialog d) {
		  	super ();
		  	m_dlg = d;
		}
	  
		/**
		 * Closing the window goes through exitDlg, so it hides the dialog and disposes of it the
		 * same way the OK path does.
		 */
		public void windowClosing(final WindowEvent e) {
			m_dlg.exitDlg ();
		}
	}

	public void SelectionSectionSheetUpdate() {

	}

	public void SelectionSectionScan() {

	}
	
	public void SelectionSectionSheetItemSelect(final int did) {

	}

	/**
	 * This method returns list of controllers held by the section manager
	 * @return - Vector with list
	 */
	
	public Vector getNetworkList() {
		Vector nv = null;
		
		// networktype 0 to 10 reads list 1 and 11 reads list 2. Any other value returns null, and
		// UpdateSMNetworkList would then fail on size().
		if(networktype>=0&&networktype<=10) nv = m_SectionManager.getNWList(1);
		else if (networktype==11) nv = m_SectionManager.getNWList(2);
		
		return nv;
	}

	/**
	 * This method sets the sections list to the selection widget
	 * @return - true if the last package of the list has been received, otherwise false
	 */
	
	public boolean UpdateSMNetworkList()  {
		
		WaitIndicator.Create();
		  
		// Clearing first keeps repeated updates from adding the same devices twice.
		m_object.clear();
		
		final Vector  NetworkList = getNetworkList();
		
		final int		NWSize		= NetworkList.size();
		
		// The flag picks which interface number is shown per device: interfaceID when set,
		// newinterfaceID otherwise.
		if(true == m_UseRealSectionName) {

			for(int i = 0; i < NWSize; ++i) {
				
				final SMSectionRecord device = (SMSectionRecord)NetworkList.get(i);
				
				m_object.addDevice("", device.DeviceID, device.getSection(), device.interfaceID);	 
			}
		}
		else {
			
			for(int i = 0; i < NWSize; ++i) {
				
				final SMSectionRecord device = (SMSectionRecord)NetworkList.get(i);
				
				m_object.addDevice("", device.DeviceID, device.getSection(), device.newinterfaceID);	 
			}
		}
		
		//Marking already selected items
		m_object.getM_SelectionNetworkList().addCheckedListItems();
		
		WaitIndicator.Destroy();
		m_object.repaint();
		
		// Returns true only when the last package had arrived. The widget is filled either way.
		if (m_SectionManager.getlastpackStatus() == 1) {
			return true;
		}
		m_object.repaint();
		return false;
		  
	}

}
