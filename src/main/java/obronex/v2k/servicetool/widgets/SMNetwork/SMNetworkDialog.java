/*
 * AWT dialog that shows one AK2 network device's details and lets the user rename it and change
 * its group membership. The constructor builds the widgets first, then setData fills them from the
 * device and, for some devices, from bus reads that go into a shared DnDeviceInfoExt. On OK,
 * actionPerformed validates the name and queues rename and group commands through
 * DnBomCommandManager, then updates the sheet wrapper's list. Cancel and the window close box only
 * hide the dialog. The group checkboxes map to bits 0x01 to 0x10 of a control-group mask, which
 * UpdateGrpCheckbox reads and GrpCheckboxIsChanged writes.
 */
package obronex.v2k.servicetool.widgets.SMNetwork;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandSetDeviceExtInfo;
import obronex.v2k.servicetool.bom.commands.DnCommandSetDeviceName;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.gui.GUISMNetworkSheetWrapper;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;
import obronex.v2k.servicetool.widgets.GUIElements.DnLabel;

import java.awt.BorderLayout;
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

import veltaza.Translator;

import pv.awt.PVEdit;

/**
 * Listens to its own OK and Cancel buttons. Their action commands, not their translated captions,
 * decide what actionPerformed does.
 */
public class SMNetworkDialog extends Dialog implements ActionListener	{

	private Frame								m_frame						= null ;
	private Translator							m_translator				= new Translator() ;
	private Color								m_backgroundColor			= new Color(206,242,252);
	
	private Color								m_colorWriteNotAllowed		= Color.lightGray;
	private Color								m_colorWriteAllowed			= Color.white;
	
	// Device detail section
	private DnLabel pm_NameLable  				= null;	
	private DnLabel pm_SNLabel 					= null;	
	private DnLabel pm_SNnumber 				= null;	
	private DnLabel pm_SWver					= null;	
	private DnLabel pm_SWverLabel				= null;	
	private DnLabel pm_OrderNrLabel				= null;	
	private DnLabel pm_OrderNr					= null;	
	private DnLabel	pm_AddrLabel				= null;
	private DnLabel	pm_AddrNo					= null;
	/**
	 * The only editable field. Its trimmed text is what OK validates, compares with the device's
	 * name and sends as the new name.
	 */
	private PVEdit	pm_Name						= new PVEdit();
	private DnLabel pm_LonAddr					= null;	
	private DnLabel pm_LonAddrLabel				= null;	
	private DnLabel pm_MemOfGrpLabel			= null;	

	private DnCheckBox pm_ChRefr			 	= null;	
	private DnCheckBox pm_ChHvac				= null;	
	private DnCheckBox pm_ChLight				= null;	
	private DnCheckBox pm_ChUser1				= null;	
	private DnCheckBox pm_ChUser2				= null;	
	
	/// Buttons panel
	private DnButton							m_okButton					= null ;
	private DnButton							m_cancelButton				= null ;
	private Color								m_buttonColor				= new Color(144,190,199);
	
	/**
	 * Read by build to pick the address caption: 11 gives an IP address caption, any other value a
	 * Lon address caption.
	 */
	private int									m_networktype ;
	private int									m_ctrlgrp 							= 0;
	/**
	 * Holds the group mask written back on OK, as setData reads it from the device's extended info.
	 */
	private DnDeviceInfoExt						m_DnDeviceInfoExt 					= new DnDeviceInfoExt();
	private GUISMNetworkSheetWrapper			m_GUISMNetworkSheetWrapper;
	/**
	 * The device being edited. Its DID addresses every queued command, and its name is updated
	 * locally after a rename is queued.
	 */
	private AK2Device										selectedDevice;
	
	/**
	 * 
	 * This is constructor
	 * 
	 * @param owner
	 * @param title
	 * @param modal
	 * @param selectedDevice
	 * @param networktype
	 * @param GUISMNetworkSheetWrapper
	 */
	public SMNetworkDialog (Frame owner, String title, boolean modal, AK2Device  selectedDevice, int networktype, GUISMNetworkSheetWrapper		GUISMNetworkSheetWrapper){
		
		//Call Base Class constructor
		super(owner, title, modal);
		
		// These assignments come before build, which reads m_networktype, and before setData and
		// actionPerformed, which use selectedDevice.
		this.selectedDevice = selectedDevice;
		m_networktype = networktype;
		m_GUISMNetworkSheetWrapper = GUISMNetworkSheetWrapper;
		
		// Adapter for window events
		WindowListener adapter = new SMNetworkDialogAdapter(this) ;
		// Routes the window close box to exitDlg, so closing the window behaves like Cancel.
		addWindowListener(adapter) ;
		
		// Parent frame
		m_frame	= owner ;
		//////////////////////////////////////////////////
    	// Prepare the translator utility
		//////////////////////////////////////////////////
		m_translator.setHost	(this) ;				// Called on current
		// The translator's host is set here, before build, which ends by calling translate() over
		// the finished dialog.
		m_translator.setTranslateTextComponents(true) ;	// Include text comp.
		
    	// Screen colors
		setBackground	(m_backgroundColor) ;
		// owner is dereferenced here and again for the font, so the constructor needs a non-null
		// owner.
		setForeground	(owner.getForeground()) ;
		
		// Default font
		setFont(owner.getFont()) ;					// Inherit from parent
		
		// Build Gui
		build(true);
		
		// Initialize GUI with data
		setData(selectedDevice);
	}

	
	/**
	 * Function that build the Smart Media Dialog.
	 * @param rebuild - takes rebuild flag.
	 */
	private void build(boolean rebuild)	{
		
		// LanguageManager is asked for a family name compatible with the current language,
		// starting from Verdana.
		Font 						defFont			= new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
		Font 						boldFont		= new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
		
		
		int							buttonWidth;
		// gridy counts the rows of activePanel. It is later reset to 0 and reused for the group
		// panel's own grid.
		int							gridy =0;		
		BorderLayout 				mainLayout		= new BorderLayout();
	    GridBagLayout 				activelayout	= null ;
	    GridBagConstraints 			activeconstraints	= null ;
	    
	    setLayout(mainLayout);	
	    
	    
	    ////// Define all the components of the Dialog //////
	    
	    Panel activePanel = new Panel();
	  	// One constraints object is reused for every component. GridBagLayout keeps a copy at each
	  	// setConstraints call, so any field not reassigned, such as fill or anchor, carries over
	  	// from the previous component.
	  	activeconstraints	= new GridBagConstraints();
	  	activelayout = new GridBagLayout();
	  	activePanel.setLayout(activelayout);
	  	
	  
	  	pm_NameLable					=	new	DnLabel( LanguageManager.instance().simpleTranslateJAVA("Name"),50,24) ;				
	  	pm_NameLable.setFont(defFont);
	  	
	  	// fill is set to BOTH here and never reset, so it applies to every row of activePanel.
	  	activeconstraints.fill = GridBagConstraints.BOTH;
	  	activeconstraints.insets		= new Insets(5,5,0,0) ;
		activeconstraints.anchor		= GridBagConstraints.WEST ;
		activeconstraints.gridy			= gridy;
		activeconstraints.gridx			= 0;
		activeconstraints.gridwidth 	= 1;
		activelayout.setConstraints(pm_NameLable, activeconstraints);
		activePanel.add(pm_NameLable);
		
		pm_Name.setBackground( m_colorWriteAllowed);
		pm_Name.setSize(30, 15);
		// Placeholder text; setData replaces it with the device's name.
		pm_Name.setText("TestCtrl");
		// The name caption ends up in the bold font, replacing the defFont set above.
		pm_NameLable.setFont(boldFont);
		
		
		
		activeconstraints.fill = GridBagConstraints.BOTH;
		activeconstraints.insets		= new Insets(0,0,0,5) ;
		activeconstraints.anchor		= GridBagConstraints.WEST ;
		activeconstraints.gridy			= gridy;
		// Values sit in column 2 and captions in column 0; no component in activePanel occupies
		// column 1.
		activeconstraints.gridx			= 2;
		activeconstraints.gridwidth 	= 1;
		activelayout.setConstraints(pm_Name, activeconstraints);
		activePanel.add(pm_Name);
	  	
		
		
		//// 2 //////
		gridy++;
		pm_AddrLabel =  new DnLabel("",100,15);
		pm_AddrLabel =  new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Address"),100,15);
		pm_AddrLabel.setFont(defFont);
		
	  	activeconstraints.insets		= new Insets(0,5,0,0) ;
	  	activeconstraints.anchor		= GridBagConstraints.WEST ;
		activeconstraints.gridy			= gridy;
		activeconstraints.gridx			= 0;
		activeconstraints.gridwidth 	= 1;
		activelayout.setConstraints(pm_AddrLabel, activeconstraints);
		activePanel.add(pm_AddrLabel);
	  	
		pm_AddrNo =  new DnLabel("",100,15);
		pm_AddrNo.setFont(defFont);
		
		activeconstraints.insets		= new Insets(0,0,0,5) ;
		activeconstraints.gridy			= gridy;
		activeconstraints.gridx			= 2;
		activeconstraints.gridwidth 	= 1;
		activelayout.setConstraints(pm_AddrNo, activeconstraints);
		activePanel.add(pm_AddrNo);
	  	
		
		
		/// 3 //////
		gridy++;
		pm_OrderNrLabel	=  new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Order No. "), 100, 15);
		pm_OrderNrLabel.setFont(defFont);
		
	  	activeconstraints.insets		= new Insets(0,5,0,0) ;
	  	activeconstraints.anchor		= GridBagConstraints.WEST ;
		activeconstraints.gridy			= gridy;
		activeconstraints.gridx			= 0;
		activeconstraints.gridwidth 	= 1;
		activelayout.setConstraints(pm_OrderNrLabel, activeconstraints);
		activePanel.add(pm_OrderNrLabel);
		
		pm_OrderNr =  new DnLabel("", 110, 15);
		pm_OrderNr.setFont(defFont);
		
		activeconstraints.insets		= new Insets(0,0,0,5) ;
		activeconstraints.gridy			= gridy;
		activeconstraints.gridx			= 2;
		activeconstraints.gridwidth 	= 2;
		activelayout.setConstraints(pm_OrderNr, activeconstraints);
		activePanel.add(pm_OrderNr);

		
		
		////// 4 //////
		gridy++;
		pm_SWverLabel	=  new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Sw Version"), 100, 15);
		pm_SWverLabel.setFont(defFont);
		
	  	activeconstraints.insets		= new Insets(0,5,0,0) ;
	  	activeconstraints.anchor		= GridBagConstraints.WEST ;
		activeconstraints.gridy			= gridy;
		activeconstraints.gridx			= 0;
		activeconstraints.gridwidth 	= 1;
		activelayout.setConstraints(pm_SWverLabel, activeconstraints);
		activePanel.add(pm_SWverLabel);
		
		pm_SWver =  new DnLabel("", 100, 15);
		pm_SWver.setFont(defFont);
		
		activeconstraints.insets		= new Insets(0,0,0,5) ;
		activeconstraints.gridy			= gridy;
		activeconstraints.gridx			= 2;
		activeconstraints.gridwidth 	= 1;
		activelayout.setConstraints(pm_SWver, activeconstraints);
		activePanel.add(pm_SWver);
		
		
		
		// 5
		gridy++;
		pm_SNLabel	=  new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Serial No."), 100, 15);
		pm_SNLabel.setFont(defFont);
		
	  	activeconstraints.insets		= new Insets(0,5,0,0) ;
	  	activeconstraints.anchor		= GridBagConstraints.WEST ;
		activeconstraints.gridy			= gridy;
		activeconstraints.gridx			= 0;
		activeconstraints.gridwidth 	= 1;
		activelayout.setConstraints(pm_SNLabel, activeconstraints);
		activePanel.add(pm_SNLabel);
		
		pm_SNnumber =  new DnLabel("", 100, 15);
		pm_SNnumber.setFont(defFont);
		
		activeconstraints.insets		= new Insets(0,0,0,5) ;
		activeconstraints.gridy			= gridy;
		activeconstraints.gridx			= 2;
		activeconstraints.gridwidth 	= 1;
		activelayout.setConstraints(pm_SNnumber, activeconstraints);
		activePanel.add(pm_SNnumber);
		
		
		
		// 6
		gridy++;
		
		// Network type 11 labels the address row as an IP address; every other type labels it as a
		// Lon address.
		if(m_networktype==11)			
			pm_LonAddrLabel	=  new DnLabel(LanguageManager.instance().simpleTranslateJAVA("IP address "), 100, 15);
	  	else
			pm_LonAddrLabel	=  new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Lon address "), 100, 15);
			
	  	pm_LonAddrLabel.setFont(defFont);
	  	
	  	activeconstraints.insets		= new Insets(0,5,5,0) ;
	  	activeconstraints.anchor		= GridBagConstraints.WEST ;
		activeconstraints.gridy			= gridy;
		activeconstraints.gridx			= 0;
		activeconstraints.gridwidth 	= 1;
		activelayout.setConstraints(pm_LonAddrLabel, activeconstraints);
		
		pm_LonAddr =  new DnLabel("", 100, 15);
		pm_LonAddr.setFont(defFont);
		
		
		activeconstraints.insets		= new Insets(0,0,5,5) ;
		activeconstraints.gridy			= gridy;
		activeconstraints.gridx			= 2;
		activeconstraints.gridwidth 	= 2;
		activelayout.setConstraints(pm_LonAddr, activeconstraints);
		
		
		// 7  Group
		gridy++;
		pm_MemOfGrpLabel	= new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Member of group :"), 100, 15);
			
		pm_MemOfGrpLabel.setFont(defFont);
		
	  	activeconstraints.insets		= new Insets(0,5,0,0) ;
	  	activeconstraints.anchor		= GridBagConstraints.WEST ;
		activeconstraints.gridy			= gridy;
		activeconstraints.gridx			= 0;
		activeconstraints.gridwidth 	= 1;
		activelayout.setConstraints(pm_MemOfGrpLabel, activeconstraints);
		activePanel.add(pm_MemOfGrpLabel);
		
		gridy++;
		
		Panel GrpPanel = new Panel();
		GridBagConstraints 			Grpconstraints	= new GridBagConstraints();
		GridBagLayout			 	Grplayout		= new GridBagLayout();
		GrpPanel.setLayout( Grplayout );
		
			
		// The group panel has its own grid, so row numbering restarts at 0. REFR, HVAC and LIGHT
		// go on row 0, and GRP 4 and GRP 5 on row 1.
		gridy =0;
		
		// Each checkbox is 22 pixels high and as wide as its untranslated caption measured in
		// defFont. The trailing spaces in the caption add to that width.
		pm_ChRefr= new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA("REFR  "),new Dimension(CustomStringUtilities.stringWidthInPixels(defFont, "REFR  "), 22));;
		pm_ChRefr.setFont(defFont);				
		Grpconstraints.gridy			= gridy;
		Grpconstraints.gridx			= 0;
		Grpconstraints.anchor 			= GridBagConstraints.WEST ;
		Grpconstraints.gridwidth		= 1 ;
		Grpconstraints.insets			= new Insets(0,5,0,10) ;
		Grplayout.setConstraints(pm_ChRefr, Grpconstraints)  ;					
		GrpPanel.add(pm_ChRefr) ; 
		
		pm_ChHvac= new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA("HVAC  "),new Dimension(CustomStringUtilities.stringWidthInPixels(defFont, "HVAC  "), 22));;
		pm_ChHvac.setFont(defFont);				
		Grpconstraints.gridy			= gridy;
		Grpconstraints.gridx			= 1;
		Grpconstraints.gridwidth		= 1 ; 
		Grpconstraints.insets			= new Insets(0,5,0,10) ;
		Grplayout.setConstraints(pm_ChHvac, Grpconstraints)  ;					
		GrpPanel.add(pm_ChHvac) ; 
		
		pm_ChLight= new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA("LIGHT "),new Dimension(CustomStringUtilities.stringWidthInPixels(defFont, "LIGHT "), 22));;
		pm_ChLight.setFont(defFont);				
		Grpconstraints.gridy			= gridy;
		Grpconstraints.gridx			= 3;
		Grpconstraints.gridwidth		= 1 ;  
		Grpconstraints.insets			= new Insets(0,5,0,10) ;
		Grplayout.setConstraints(pm_ChLight, Grpconstraints)  ;					
		GrpPanel.add(pm_ChLight) ;	
		
		gridy++;
		
		pm_ChUser1= new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA("GRP 4 "),new Dimension(CustomStringUtilities.stringWidthInPixels(defFont, "GRP 4 "), 22));;
		pm_ChUser1.setFont(defFont);				
		Grpconstraints.gridy			= gridy;
		Grpconstraints.gridx			= 0;
		Grpconstraints.anchor 			= GridBagConstraints.WEST ;
		Grpconstraints.gridwidth		= 1 ;
		// The second row gets a bottom inset of 5, leaving space below the group panel.
		Grpconstraints.insets			= new Insets(0,5,5,10) ;
		Grplayout.setConstraints(pm_ChUser1, Grpconstraints)  ;					
		GrpPanel.add(pm_ChUser1) ; 

		
		pm_ChUser2= new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA("GRP 5 "),new Dimension(CustomStringUtilities.stringWidthInPixels(defFont, "GRP 5 "), 22));;
		pm_ChUser2.setFont(defFont);				
		Grpconstraints.gridy			= gridy;
		Grpconstraints.gridx			= 1;
		Grpconstraints.gridwidth		= 1 ;
		Grpconstraints.insets			= new Insets(0,5,5,10) ;
		Grplayout.setConstraints(pm_ChUser2, Grpconstraints)  ;					
		GrpPanel.add(pm_ChUser2) ;
		
		
		/// OK Cancel 
		Panel buttonPanel = new Panel();
		GridBagConstraints 			buttonconstraints	= new GridBagConstraints();
		GridBagLayout			 	buttonlayout		= new GridBagLayout();
		buttonPanel.setLayout( buttonlayout );
		Font defFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);
		// Button width is measured from the untranslated caption in an 11-point font; the height
		// is fixed at 20.
		buttonWidth=	CustomStringUtilities.stringWidthInPixels(defFonts, "OK");
		m_okButton = new DnButton( LanguageManager.instance().simpleTranslateJAVA("OK"),buttonWidth, 20) ;
		// The command stays "OK" whatever the translated caption, and actionPerformed matches on
		// this string.
		m_okButton.setActionCommand	("OK") ;
		m_okButton.addActionListener	(this) ;
		m_okButton.setBackground(m_buttonColor)	;
		buttonconstraints.gridx			= 1 ;
		buttonconstraints.gridy			= 1 ;
		buttonconstraints.insets		= new Insets(0,0,5,8) ;
		buttonconstraints.anchor 		= GridBagConstraints.CENTER ;
		buttonlayout.setConstraints	(m_okButton, buttonconstraints) ;					
		buttonPanel.add(m_okButton) ;
		
		buttonWidth=	CustomStringUtilities.stringWidthInPixels(defFonts, "Cancel");
		m_cancelButton = new DnButton( LanguageManager.instance().simpleTranslateJAVA("Cancel"), buttonWidth, 20) ;
		// Matched by actionPerformed as "CANCEL", independent of the caption text.
		m_cancelButton.setActionCommand	("CANCEL") ;
		m_cancelButton.addActionListener	(this) ;
		m_cancelButton.setBackground(m_buttonColor)	;
		buttonconstraints.gridx			= 2 ;
		buttonconstraints.gridy			= 1 ;
		buttonconstraints.insets		= new Insets(0,0,5,8) ;
		buttonlayout.setConstraints	(m_cancelButton, buttonconstraints) ;					
		buttonPanel.add(m_cancelButton) ;
		
		
		
		
		// BorderLayout regions: details on top, checkboxes on the left, buttons at the bottom.
		// Nothing is added to the centre.
		add(activePanel    , BorderLayout.NORTH);			//device details
		add(GrpPanel		 , BorderLayout.WEST  );			//group checkboxes
		add(buttonPanel      , BorderLayout.SOUTH);			//OK and Cancel buttons
		
		// Runs once, after every component above has been added to the dialog.
		m_translator.translate();	
		
		} 
	
	
	/**
	 * Selects the group checkboxes whose bits are set in the given group mask.
	 * @param ctrlgrp
	 */
	private void UpdateGrpCheckbox(int ctrlgrp){
		
		// Bits only ever select boxes; a clear bit leaves its box as it is. For example, a mask of
		// 0x05 selects REFR and LIGHT, and bits above 0x10 are ignored.
		if ( (ctrlgrp & 0x01)!=0)
			pm_ChRefr.setSelected(true);

		if ( (ctrlgrp & 0x02)!=0)
			pm_ChHvac.setSelected(true);

		if ( (ctrlgrp & 0x04)!=0)
			pm_ChLight.setSelected(true);
		
		if ( (ctrlgrp & 0x08)!=0)
			pm_ChUser1.setSelected(true);
		
		if ( (ctrlgrp & 0x10)!=0)
			pm_ChUser2.setSelected(true);
	}
	
	
	/**
	 * Function for fill data in edit box according to data of selected network device.
	 * @param device - the selected device.
	 */
	private void setData(AK2Device device) {
		// The DID is taken from selectedDevice, which the constructor also passes in as device,
		// and is shown as text in the address row.
		int did = ApplicationDeviceAccess.getDidFromDevice(selectedDevice);
		DnDid newDeviceDid = new DnDid(did);
		// Filled either by decoding the product code or by a bus read, depending on the branch
		// taken below.
		DnDeviceIdentification deviceIdentification = new DnDeviceIdentification();
		// The order number starts as the device's product id and may be overwritten from a
		// successful identification read.
		pm_OrderNr.setText(device.getProductId());
		pm_AddrNo.setText(DnDid.ConvertDid2String(did));
		String name = device.getName();
		pm_Name.setText(name);
		pm_LonAddr.setText( "");
		// A 32-character product code is decoded locally, and the group read from the device's
		// extended info. Otherwise identification and group are only read over the bus when the
		// device is online, has DID 11265, or is the current DID.
		if(device.getProductCode().length() == 32) {				 

		// Decodes the 32-character product code into deviceIdentification, which then supplies the
		// serial number. The software version comes straight from the device instead.
		DnDeviceInfoExt.convert2ProductCode (device.getProductCode() , deviceIdentification);
		pm_SWver.setText(device.getSwVersion());
		// Types whose name starts with EKC2/3 show NA instead of a serial number, in both
		// branches.
		if(device.getType().startsWith("EKC2/3")) {
					pm_SNnumber.setText("NA");
		}
		else { 
					pm_SNnumber.setText(deviceIdentification.getProductSerNr());
		
					} 

		/// Group controll status
		DnComManager.instance().getRac().racGetDeviceInfoExt(newDeviceDid, m_DnDeviceInfoExt);
		// racGetDeviceInfoExt is passed m_DnDeviceInfoExt, whose mask then selects the boxes. The
		// same object later gives GrpCheckboxIsChanged the mask to compare against and is what OK
		// sends back.
		UpdateGrpCheckbox(m_DnDeviceInfoExt.getCtrlGrp());
		}
		
		else if((device.getOnlineStatus() == SMNetworkDefinitions.NwDeviceOnLine) || (DnDid.getDidAsInt(newDeviceDid)==11265) 
				|| (DnDid.getDidAsInt(DnDid.getCurrentDid())== DnDid.getDidAsInt(newDeviceDid) ))
		{
			/// Group controll status
			DnComManager.instance().getRac().racGetDeviceInfoExt(newDeviceDid, m_DnDeviceInfoExt);
			UpdateGrpCheckbox(m_DnDeviceInfoExt.getCtrlGrp());
			// Identification fields are shown only when this read returns true. On false the
			// software version stays empty and the order number keeps the product id set above.
			if(DnComManager.instance().getRac().racGetDeviceIdentification(newDeviceDid,deviceIdentification)){
			
			pm_SWver.setText(deviceIdentification.getFullSWVersion());
			pm_OrderNr.setText(deviceIdentification.getProductId());
				if(device.getType().startsWith("EKC2/3")) {

					pm_SNnumber.setText("NA");
				}
				else { 
					pm_SNnumber.setText(deviceIdentification.getProductSerNr());
					
				} 
			}
		}
		
	}
	
	/**
	 * Builds the group mask from the checkboxes and stores it if it differs from the current one.
	 * @return true if the group mask changed
	 */
	private boolean GrpCheckboxIsChanged(){
		// Builds the mask with the same bit per box as UpdateGrpCheckbox. For example, REFR and
		// GRP 4 checked give 0x01 | 0x08 = 0x09.
		int grp = 0;
			
		if (pm_ChRefr.getSelected())
			grp |= 0x01;
		
		if (pm_ChHvac.getSelected())
			grp |= 0x02;	
		
		if (pm_ChLight.getSelected())
			grp |= 0x04;
		
		if (pm_ChUser1.getSelected())
			grp |= 0x08;
		
		if (pm_ChUser2.getSelected())
			grp |= 0x10;
					
		if(m_DnDeviceInfoExt.getCtrlGrp() == grp ){
			return false;
		}
		else{
			// Stores the new mask in the shared info object, so the command queued on OK carries
			// it. Because of this write, a second call with the same boxes returns false.
			m_DnDeviceInfoExt.setCtrlGrp(grp);
			return true;
		}
	}
	
	/**
	 * Returns the translated priority text, which is always empty.
	 * @param priority
	 * @return the translated text
	 */
	public String getPriorityString(int priority){
		
		String priorityString = "";
		
		return m_translator.translate( priorityString ) ;
	}
	//////////////////////////////////////////////////
	// Window handling
	//////////////////////////////////////////////////
	
	/**
	 * @param showDlg
	 */
	public void setVisible( boolean showDlg ) {
		
		// pack comes first so that getBounds reflects the dialog's final size before centring.
		if ( showDlg ) {

			// Initially placed at the center of the parent
			pack() ;

			// Any exception while positioning is swallowed; the dialog is still shown, at its
			// packed location.
			try	{
				
				if ( null != m_frame ) 	{
					Rectangle	bounds 		= m_frame.getBounds() ;
					Rectangle	abounds		= getBounds() ;
					// Centres the dialog on the parent. A parent at x=100 with width 800 and a
					// dialog 300 wide give x = 100 + (800-300)/2 = 350; y is computed the same
					// way.
					setLocation( bounds.x + (bounds.width-abounds.width)/2,
								 bounds.y + (bounds.height-abounds.height)/2 ) ;
				
				}
			} catch (Exception e){
				
			}
		}
		// Hiding goes straight through; only showing repacks and repositions.
		super.setVisible( showDlg ) ;
		
	}		// end-of- setVisible
	
	
	// Called from the local adapter to make the dialog disappear
	public void exitDlg()
	{	setVisible(false) ;
	}
	
	
	
	/**
	 * Releases the translator before the AWT resources. exitDlg only hides the dialog, so
	 * disposing is a separate step.
	 */
	public void dispose()			{
		
		m_translator.dispose() ;
		super.dispose() ;
	}
	
	
	//////////////////////////////////////////////////
	// Event handling
	//////////////////////////////////////////////////
	/**
	 *  
	 * This takes the event cmd to handle the actions 
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		
		// Commands are compared as exact strings; a null command does nothing.
		String	actioncmd	= actionEvent.getActionCommand() ;
		if (actioncmd != null && actioncmd.equals("OK")){
			// Surrounding spaces are removed before the name is validated and compared with the
			// device's current name.
			String	text					= pm_Name.getText().trim() ;
			
			// An invalid name reports an error and returns with the dialog still open, so neither
			// a rename nor a group change is queued.
			if(!PersistentData.isStringValid(text)) {
				ErrorHandler.report(ErrorHandler.ERROR,"Wrong device name", LanguageManager.instance().simpleTranslateJAVA("A device name cannot contain any of the following characters: \n")+ "/  \\  :  *  ?  \"  <  >  |" );
				return;
			}
			// Only a name that differs under case-sensitive compareTo queues a rename. The local
			// device and the sheet's list are updated right after queuing.
			if( selectedDevice.getName().compareTo(text)!= 0) {
				DnBomCommandManager.instance().queue(new DnCommandSetDeviceName(1,new DnDid( ApplicationDeviceAccess.getDidFromDevice(selectedDevice)),
						text));
				// Called once for each queued rename; a group change alone does not call it.
				SMNetworkSheet.increamentCount();
				selectedDevice.setName(text);
				
				m_GUISMNetworkSheetWrapper.PaintNwList();
			}
			// Checked only after a valid name. GrpCheckboxIsChanged stores the new mask in
			// m_DnDeviceInfoExt, which is then queued whole with this device's DID.
			if( GrpCheckboxIsChanged())
				DnBomCommandManager.instance().queue(new DnCommandSetDeviceExtInfo(2,new DnDid( ApplicationDeviceAccess.getDidFromDevice(selectedDevice)), m_DnDeviceInfoExt));	
			
			// The dialog is hidden whether or not anything was queued.
			exitDlg();
		}
		
		// Cancel drops every edit: nothing is queued and the device is left unchanged.
		if (actioncmd != null && actioncmd.equals("CANCEL")){
			
			exitDlg();
		}			  


	}
	
	
	
	
	
	/**
	 * Behavioral class for Smart Media Dialog event handling.
	 */
	class SMNetworkDialogAdapter extends WindowAdapter {
		
		//Smart Media Dialog.
		private SMNetworkDialog m_dlg = null ;
		
		// Constructor
		/**
		 * Constructor for SMNetworkDialogAdapter class.
		 * 
		 * 
		 * @param dialog - takes the SMNetworkDialog object.
		 */
		public SMNetworkDialogAdapter(SMNetworkDialog dialog)	{
			m_dlg = dialog ;
		}
		// Main adapter
		/**
		 * when user click on close button then this function get call.
		 */
		public void windowClosing(WindowEvent event)  {
			
				// Closing the window takes the same path as Cancel, so edits are dropped.
				m_dlg.exitDlg() ;
			
		}
	}
	
	
	
}			// end-of- SMNetworkDialog
