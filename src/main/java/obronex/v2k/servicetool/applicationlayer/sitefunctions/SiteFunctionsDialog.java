/*
 * Builds a modal AWT dialog with two stacked panels of label-and-button rows: communication
 * actions (disconnect, log on again, trace, group name update) and site actions (backup, copy,
 * print, overview), followed by a Close button. The constructor reads the persisted ModemEnabled
 * flag, installs a window adapter that routes closing through exitDlg, and then calls build(),
 * which assembles the panels, may hide the site panel, and runs the Translator over the dialog.
 * Each row button uses its untranslated English constant as its action command, and
 * actionPerformed matches on the same constants to open the matching dialog. Backup, copy, print,
 * trace and update are parented on the frame returned by getParentFrame, and exitDlg always hides
 * before disposing, with dispose also releasing the translator.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions;

import obronex.ak2.dataAccessLayer.LanguageManagerSolution.GetSelectedLanguage;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.CustomizedOverview.CustomizedOverviewDialog;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.backupsite.BackupSiteDialog;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.copysite.CopySiteDialog;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.printsite.PrintSiteDialog;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup.UpdateGroupDialog;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.CommunicationTraceDialog;
import obronex.v2k.servicetool.util.CustomDialogs.InfoDialogWithOnlyOK;
import obronex.v2k.servicetool.util.CustomDialogs.ServiceToolHMIInfoDialog;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.LogOnDialog;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import veltaza.Translator;

public class SiteFunctionsDialog extends Dialog implements ActionListener
{
	/**
	 * Owner frame kept from the constructor so setVisible can centre the dialog over it; any
	 * exception while reading its bounds is caught and only logged.
	 */
	private Frame frame;
	/**
	 * Read once in the constructor before build(), because createCommunicationPanel reads it to
	 * decide whether the Disconnect button starts disabled.
	 */
	private boolean isModemEnabled;
	/**
	 * Hosted on this dialog and set to translate text components; build() runs it after all
	 * components are added, and dispose() releases it.
	 */
	private Translator translator = new Translator();
	
    /**
     * Each action constant serves twice: simpleTranslateJAVA turns it into the button label, and
     * it is set unchanged as the action command that actionPerformed compares against, so dispatch
     * does not depend on the selected language and renaming one changes both uses.
     */
    private static final String backupDialogString = "Backup"; //$NON-NLS-1$ 
    private static final String backupSiteString = "Backup all devices on site:"; //$NON-NLS-1$ 
    
    private static final String copyDialogString = "Copy"; //$NON-NLS-1$ 
    private static final String copySiteString = "Copy from file to devices:"; //$NON-NLS-1$

    private static final String printDialogString = "Print"; //$NON-NLS-1$ 
    private static final String printSiteString = "Print settings from last backup:"; //$NON-NLS-1$ 

    /**
     * The overview constant is both the button label key and the command that opens the shared
     * customized overview dialog.
     */
    private static final String dataOverviewDlg = "Site overview"; //$NON-NLS-1$ 
    private static final String dataOverviewSite = "View parameters:"; //$NON-NLS-1$ 

    /**
     * The label text and the action command for disconnecting are separate constants; only
     * disconctAction is matched in actionPerformed.
     */
    private static final String disconnectString = "Close connection:"; //$NON-NLS-1$
    private static final String disconctAction = "Disconnect"; //$NON-NLS-1$ 
    
    private static final String logonString = "Log on as another user:"; //$NON-NLS-1$
    private static final String logonDialogString = "Log on"; //$NON-NLS-1$

    private static final String traceString = "Communication trace:"; //$NON-NLS-1$ 
    private static final String traceDialogString = "Trace"; //$NON-NLS-1$ 
    private static final String closeString = "Close"; //$NON-NLS-1$
    /**
     * updateString is only the row label; updateActionString is the label key of the button and
     * its action command.
     */
    private static final String updateString = "Update group name"; //$NON-NLS-1$

    private static final String updateActionString = "Update"; //$NON-NLS-1$ 
    private static final String info = "Info";
    /**
     * Message shown in the info dialog when the current network number is not 11.
     */
    private static final String updateText = "\"tmpgroup3.xml\" file creation/update is in progress"; //$NON-NLS-1$ 


    /**
     * The font name is resolved through LanguageManager once, when the class loads, so a later
     * language change does not affect it.
     */
    private static final Font labelFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

    public SiteFunctionsDialog(Frame owner)
    {
        // The public constructor always builds a modal dialog with this title key.
        this(owner, "Communication and Site Functions", true);
    }

    private SiteFunctionsDialog(Frame owner, String title, boolean modal)
    {
        // The title is translated before it reaches the Dialog constructor, so the frame caption
        // is already localized.
        super(owner, LanguageManager.instance().simpleTranslateJAVA(title), modal);

        // Boolean.valueOf returns true only for "true" in any case; a missing key defaults to
        // "true", while a stored "yes" or "1" gives false and disables Disconnect.
        this.isModemEnabled = Boolean.valueOf(PersistentData.getStringValue("ModemEnabled", "true")).booleanValue(); //$NON-NLS-1$ //$NON-NLS-2$
        // Closing from the window frame goes through exitDlg, so the translator is released just
        // as it is with the Close button.
        WindowListener windowListener = new BackupRestoreDialogAdapter(this);
        addWindowListener(windowListener);
        frame = owner;
        // The host is set before build() so that translator.translate() at the end of build can
        // reach the components added there.
        translator.setHost(this);
		translator.setTranslateTextComponents(true);
		setBackground(CustomColors.backgroundColor);
		setFont(labelFont);
        build();
    }

    private void build()
    {
        try
        {
			// The Y-axis layout stacks children in add order: communication panel on top, then
			// site functions, then the Close button row.
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			// These UIManager keys are global Swing defaults and affect every tabbed pane created
			// afterwards anywhere in the application, not only in this dialog.
			UIManager.put("TabbedPane.focus",CustomColors.tableCellColor); //$NON-NLS-1$
			UIManager.put("TabbedPane.selected",CustomColors.tableCellColor); //$NON-NLS-1$
			JComponent siteFunctionsPane = createSiteFunctionsPanel();
			JComponent communicationPane = createCommunicationPanel();			
			JPanel buttonPane = createButtonPanel();

			add(communicationPane);
			add(siteFunctionsPane);
			add(buttonPane);
			// The site panel is hidden when the current DID is not 11265 and the device is not
			// SM85x, or when STVersion is anything other than "RC" ("RC" is used when unset).
			// Example: DID 11265 with STVersion "RC" keeps it shown; STVersion "X" hides it
			// whatever the DID.
			int did = DnDid.getDidAsInt(DnDid.getCurrentDid());
			if((did != 11265 && !PersistentData.isSM85x())
					|| PersistentData.getSTStringValue(
					"STVersion","RC").compareTo("RC")!=0)
			{
				siteFunctionsPane.setVisible(false);
                // Once only the communication panel remains visible, the title is replaced to
                // match.
                this.setTitle("Communication Functions"); //$NON-NLS-1$
			}
			// Translation runs last so that it covers every component added above, including the
			// hidden site panel.
			translator.translate();
        }
        catch (Error e) {
        	ErrorHandler.report(ErrorHandler.INFO,"Translation failed",e);  //$NON-NLS-1$
        } catch (IllegalArgumentException ex) {
        	ErrorHandler.report(ErrorHandler.INFO,"Class not found",ex);  //$NON-NLS-1$
        }
    }
    
    /**
     * Creates button panel
     * @return button panel
     */
	private JPanel createButtonPanel() {
		JPanel buttonPane;
		CustomButton closeBtn;
		CloseListener closeListener;
		buttonPane = new JPanel();
		buttonPane.setBackground(CustomColors.backgroundColor);

		// Line-axis layout with leading horizontal glue pushes the single Close button to the
		// right edge.
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		// The Close button is fixed at 80x30, narrower than the 120x30 CustomButtonLong used in
		// the rows.
		closeBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(closeString), 80, 30);
		closeListener = new CloseListener();
        // The Close button uses its own listener rather than this dialog's actionPerformed, so it
        // needs no action command.
        closeBtn.addActionListener(closeListener);
		
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(closeBtn);
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		return buttonPane;
	}

	/**
	 * Each row is a line-axis panel holding a label, a 5-pixel rigid gap, glue, and a
	 * right-aligned button; rows are separated by 10-pixel vertical struts.
	 */
	private JComponent createSiteFunctionsPanel(){
		
		JPanel siteFunctionsPanel = new JPanel();
		JPanel backupPanel, copyPanel, printPanel, overviewPanel;
		JLabel backupLabel, copyLabel, printLabel, overviewLabel;
		CustomButtonLong backupSiteButton, copySiteButton, printSiteButton, overviewSiteButton;
		
		siteFunctionsPanel.setBackground(CustomColors.tableCellColor);
		siteFunctionsPanel.setLayout(new javax.swing.BoxLayout(siteFunctionsPanel, BoxLayout.Y_AXIS));
		
        //Create backup panel
		backupPanel = new JPanel();
		backupPanel.setLayout(new BoxLayout(backupPanel, BoxLayout.LINE_AXIS));
		backupPanel.setBackground(CustomColors.tableCellColor);

		backupLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA(backupSiteString));
		backupSiteButton = new CustomButtonLong(LanguageManager.instance().simpleTranslateJAVA(backupDialogString));
		// Every row button is wired to this dialog's actionPerformed, and the untranslated
		// constant is its command.
		backupSiteButton.setActionCommand(backupDialogString);
		backupSiteButton.addActionListener(this);
		backupPanel.add(backupLabel);
		backupPanel.add(Box.createRigidArea(new Dimension(5,0)));
		backupPanel.add(Box.createHorizontalGlue());
		backupPanel.add(backupSiteButton);

		//Create copy panel
		copyPanel = new JPanel();
		copyPanel.setLayout(new BoxLayout(copyPanel, BoxLayout.LINE_AXIS));
		copyPanel.setBackground(CustomColors.tableCellColor);

		copyLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA(copySiteString));
		copySiteButton = new CustomButtonLong(LanguageManager.instance().simpleTranslateJAVA(copyDialogString));
		copySiteButton.setActionCommand(copyDialogString);
		copySiteButton.addActionListener(this);
		copyPanel.add(copyLabel);
		copyPanel.add(Box.createRigidArea(new Dimension(5,0)));
		copyPanel.add(Box.createHorizontalGlue());
		copyPanel.add(copySiteButton);
				
		//Create print panel
		printPanel = new JPanel();
		printPanel.setLayout(new BoxLayout(printPanel, BoxLayout.LINE_AXIS));
		printPanel.setBackground(CustomColors.tableCellColor);

		printLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA(printSiteString));
		printSiteButton = new CustomButtonLong(LanguageManager.instance().simpleTranslateJAVA(printDialogString));
		printSiteButton.setActionCommand(printDialogString);
		printSiteButton.addActionListener(this);
		printPanel.add(printLabel);
		printPanel.add(Box.createRigidArea(new Dimension(5,0)));
		printPanel.add(Box.createHorizontalGlue());
		printPanel.add(printSiteButton);
			
		//Create View parameters panel
		overviewPanel = new JPanel();
		overviewPanel.setLayout(new BoxLayout(overviewPanel, BoxLayout.LINE_AXIS));
		overviewPanel.setBackground(CustomColors.tableCellColor);

		overviewLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA(dataOverviewSite));
		// The overview row is filled only when the device is not SM85x or STVersion is not "RC";
		// otherwise overviewPanel stays empty but is still added. Combined with build(): SM85x
		// with "RC" shows the site panel without an overview button, while a non-SM85x device
		// shows the button only when the DID is 11265 and STVersion is "RC".
		if(!PersistentData.isSM85x()
				|| PersistentData.getSTStringValue("STVersion","RC").compareTo("RC")!=0)
			{
				overviewSiteButton = new CustomButtonLong(LanguageManager.instance().simpleTranslateJAVA(dataOverviewDlg));
				overviewSiteButton.setActionCommand(dataOverviewDlg);
				overviewSiteButton.addActionListener(this);
				overviewPanel.add(overviewLabel);
				overviewPanel.add(Box.createRigidArea(new Dimension(5,0)));
				overviewPanel.add(Box.createHorizontalGlue());
				overviewPanel.add(overviewSiteButton);
			}
		
		//Add panels to site function panel
		siteFunctionsPanel.add(backupPanel);
		siteFunctionsPanel.add(Box.createRigidArea(new Dimension(0,10)));
		siteFunctionsPanel.add(copyPanel);
		siteFunctionsPanel.add(Box.createRigidArea(new Dimension(0,10)));
		siteFunctionsPanel.add(printPanel);
		siteFunctionsPanel.add(Box.createRigidArea(new Dimension(0,10)));
		siteFunctionsPanel.add(overviewPanel);
		
		//Add border
		siteFunctionsPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		return siteFunctionsPanel;
	}

	/**
	 * Builds the four communication rows with the same label, gap, glue and button layout as the
	 * site rows.
	 */
	private JComponent createCommunicationPanel(){
		
		JPanel communicationPanel = new JPanel();
		JPanel disconnectPanel, logonPanel, tracePanel, UpdatePanel;
		JLabel disconnectLabel, logonLabel, traceLabel, updateLabel;
		CustomButtonLong disconnectButton, logonButton, traceButton, updateButton;
		
		communicationPanel.setBackground(CustomColors.tableCellColor);
		communicationPanel.setLayout(new javax.swing.BoxLayout(communicationPanel, BoxLayout.Y_AXIS));
		
        //Create disconnect panel
		disconnectPanel = new JPanel();
		disconnectPanel.setLayout(new BoxLayout(disconnectPanel, BoxLayout.LINE_AXIS));
		disconnectPanel.setBackground(CustomColors.tableCellColor);

		disconnectLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA(disconnectString));
		disconnectButton = new CustomButtonLong(LanguageManager.instance().simpleTranslateJAVA(disconctAction));
		disconnectButton.setActionCommand(disconctAction);
		disconnectButton.addActionListener(this);
		disconnectPanel.add(disconnectLabel);
		disconnectPanel.add(Box.createRigidArea(new Dimension(5,0)));
		disconnectPanel.add(Box.createHorizontalGlue());
		disconnectPanel.add(disconnectButton);
		// A disabled button fires no action events, so the disconnect branch of actionPerformed
		// cannot be reached while the modem flag is false.
		if (!this.isModemEnabled)disconnectButton.setEnabled(false);

		//Create logon panel
		logonPanel = new JPanel();
		logonPanel.setLayout(new BoxLayout(logonPanel, BoxLayout.LINE_AXIS));
		logonPanel.setBackground(CustomColors.tableCellColor);

		logonLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA(logonString));
		logonButton = new CustomButtonLong(LanguageManager.instance().simpleTranslateJAVA(logonDialogString));
		logonButton.setActionCommand(logonDialogString);
		logonButton.addActionListener(this);
		logonPanel.add(logonLabel);
		logonPanel.add(Box.createRigidArea(new Dimension(5,0)));
		logonPanel.add(Box.createHorizontalGlue());
		logonPanel.add(logonButton);
		
		//Create trace panel
		tracePanel = new JPanel();
		tracePanel.setLayout(new BoxLayout(tracePanel, BoxLayout.LINE_AXIS));
		tracePanel.setBackground(CustomColors.tableCellColor);

		traceLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA(traceString));
		traceButton = new CustomButtonLong(LanguageManager.instance().simpleTranslateJAVA(traceDialogString));
		traceButton.setActionCommand(traceDialogString);
		traceButton.addActionListener(this);
		tracePanel.add(traceLabel);
		tracePanel.add(Box.createRigidArea(new Dimension(5,0)));
		tracePanel.add(Box.createHorizontalGlue());
		tracePanel.add(traceButton);
		
		//Create Updating tmpGroup3 file panel
		UpdatePanel = new JPanel();
		UpdatePanel.setLayout(new BoxLayout(UpdatePanel, BoxLayout.LINE_AXIS));
		UpdatePanel.setBackground(CustomColors.tableCellColor);

		updateLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA(updateString));
		updateButton = new CustomButtonLong(LanguageManager.instance().simpleTranslateJAVA(updateActionString));
		updateButton.setActionCommand(updateActionString);
		updateButton.addActionListener(this);
		UpdatePanel.add(updateLabel);
		UpdatePanel.add(Box.createRigidArea(new Dimension(5,0)));
		UpdatePanel.add(Box.createHorizontalGlue());
		UpdatePanel.add(updateButton);
			
		//Add panels to communication panel
		communicationPanel.add(disconnectPanel);
		communicationPanel.add(Box.createRigidArea(new Dimension(0,10)));
		communicationPanel.add(logonPanel);
		communicationPanel.add(Box.createRigidArea(new Dimension(0,10)));
		communicationPanel.add(tracePanel);
		communicationPanel.add(Box.createRigidArea(new Dimension(0,10)));
		communicationPanel.add(UpdatePanel);
		
		//Add border
		communicationPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		return communicationPanel;
	}
	
	/**
	 * pack() runs before the bounds are read, so getBounds reflects the packed size used for
	 * centring. Example: frame at (100,100) sized 800x600 with a 300x200 dialog gives location
	 * (350,300).
	 */
	public void setVisible(boolean showDlg)
    {
        if (showDlg) {
            pack();

            try {
                Rectangle bounds = frame.getBounds();
                Rectangle abounds = getBounds();

                setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
            } catch (Exception exception) {
                // On failure, such as a null owner frame, the message is logged at debug level 1
                // and the dialog still shows at its default location.
                Debug.print(1, exception.getMessage());
            }
        }
        // Because the dialog is modal, super.setVisible(true) blocks the caller until the dialog
        // is hidden.
        super.setVisible(showDlg);

    }
    
    /**
     * getParentFrame
     */
    private static Frame getParentFrame()
    {
        Window                 parentWindow;
        GUIContainer             guiContainer = GUIWindowHandler.instance().getCurrentWindow();
        
        if (guiContainer instanceof GUIFrame)
        {
            parentWindow = ((GUIFrame)guiContainer).getFrame();

            if (parentWindow instanceof Frame)
            {
                return (Frame)parentWindow;
            }
        }
        return null;
    }
    
    /**
     * Null commands are ignored. Disconnect, log on and overview run without a parent frame;
     * backup, copy, print, trace and update run only when getParentFrame returns non-null, and
     * otherwise the click does nothing.
     */
    public void actionPerformed(ActionEvent event)
    {
        String  actioncmd = event.getActionCommand();

        if(actioncmd != null)
        {
            if(actioncmd.equals(disconctAction) )
            {
                // The offline flag is cleared before the application is asked to disconnect and
                // restart.
                GetSelectedLanguage.getInstance().setConnectedOffline(false);
                Application.instance().notifyDisconnectAndRestart();
            }
            else if (actioncmd.equals(logonDialogString))
            {
            	startLogonDialog();
	            
            }
            else if (actioncmd.equals(dataOverviewDlg))
            {
            	// Any HMI network with a non-empty HMI thread-info list counts as still
            	// retrieving, and the loop stops at the first one found; an empty list means not
            	// retrieving.
            	Vector<AK2Network> networkList = SiteManager.getInstance().getSite().getAllNetworksforHMI();
            	boolean isRetrieving = false;
         for(int i=0;i<networkList.size();i++)
         {
        	if(networkList.get(i).getHmiThreadInfo().size()>0)
        	{
        		isRetrieving = true;
        		break;
        	}
         }
         if(isRetrieving)
			{
				ServiceToolHMIInfoDialog dialog = new ServiceToolHMIInfoDialog("Info",
		                "Updating network information. Please wait");
				// While retrieving, the overview opens only if isUserResponse() returns true;
				// either way the method returns here.
				boolean isok = dialog.isUserResponse();
		if(isok)
	        	{
	        		// Application.customizedOverviewDialog is a shared static field: the overview
	        		// is created once, re-shown if hidden, and reused on later clicks.
	        		if(Application.customizedOverviewDialog == null)
	        		{
	        			Application.customizedOverviewDialog = new CustomizedOverviewDialog(); 
	        			Application.customizedOverviewDialog.setVisible(true);
	        		}
	        		else if (!Application.customizedOverviewDialog.isVisible())
	        		{
	        			Application.customizedOverviewDialog.setVisible(true);
	        		}
	        		 // This dialog is hidden and disposed before the overview is brought to the
	        		 // front.
	        		 exitDlg();
	        		Application.customizedOverviewDialog.toFront();
	        	}
				return;
			}
         if(Application.customizedOverviewDialog == null)
     		{
     			Application.customizedOverviewDialog = new CustomizedOverviewDialog(); 
     			Application.customizedOverviewDialog.setVisible(true);
     		}
     		else if (!Application.customizedOverviewDialog.isVisible())
     		{
     			Application.customizedOverviewDialog.setVisible(true);
     		}
     		 exitDlg();
     		Application.customizedOverviewDialog.toFront();
     	
         return;
            }
            else
            {
            	Frame parentFrame = getParentFrame();
            	
                if (parentFrame != null)
                {
                    if (actioncmd.equals(backupDialogString))
                    {
                    	// Backup checks all site networks, not only the HMI list used for the
                    	// overview, applying the same busy check and confirmation.
                    	Vector<AK2Network> networkList = SiteManager.getInstance().getSite().getAllNetworks();
                    	boolean isRetrieving = false;
                 for(int i=0;i<networkList.size();i++)
                 {
                	if(networkList.get(i).getHmiThreadInfo().size()>0)
                	{
                		isRetrieving = true;
                		break;
                	}
                 }
                 if(isRetrieving)
					{
						ServiceToolHMIInfoDialog dialog = new ServiceToolHMIInfoDialog("Info",
				                "Updating network information. Please wait");
						boolean isok = dialog.isUserResponse();
				if(isok)
			        	{
		                // The backup dialog is parented on the main frame, not on this dialog.
		                BackupSiteDialog backupSiteDlg = new BackupSiteDialog(parentFrame);
		                backupSiteDlg.setVisible(true);
			        	}
						return;
					}
               
                        BackupSiteDialog backupSiteDlg = new BackupSiteDialog(parentFrame);
                        backupSiteDlg.setVisible(true);
                     return;
                   
                    }
                    else if (actioncmd.equals(copyDialogString))
                    {
                    	// Copy applies the same all-networks busy check as backup before opening
                    	// its dialog.
                    	Vector<AK2Network> networkList = SiteManager.getInstance().getSite().getAllNetworks();
                    	boolean isRetrieving = false;
                 for(int i=0;i<networkList.size();i++)
                 {
                	if(networkList.get(i).getHmiThreadInfo().size()>0)
                	{
                		isRetrieving = true;
                		break;
                	}
                 }
                 if(isRetrieving)
					{
						ServiceToolHMIInfoDialog dialog = new ServiceToolHMIInfoDialog("Info",
				                "Updating network information. Please wait");
						boolean isok = dialog.isUserResponse();
				if(isok)
			        	{ 
		                CopySiteDialog copySiteDlg = new CopySiteDialog(parentFrame);
		                copySiteDlg.setVisible(true);
			        	}
						return;
					}
                        CopySiteDialog copySiteDlg = new CopySiteDialog(parentFrame);
                        copySiteDlg.setVisible(true);
                     return;
                    }
                    else if (actioncmd.equals(printDialogString))
                    {
                        // Print and trace open at once, without checking for network retrieval.
                        PrintSiteDialog printSiteDlg = new PrintSiteDialog(parentFrame);
                        printSiteDlg.setVisible(true);

                    }
                    else if (actioncmd.equals(traceDialogString))
                    {
                        CommunicationTraceDialog communicatnTraceDlg = new CommunicationTraceDialog(parentFrame);
                        communicatnTraceDlg.setVisible(true);
                    }
                    else if (actioncmd.equals(updateActionString))
                    {
                        // Devices on network 11 get the update dialog, all others only an info dialog
                        if (DnDid.getNetworkNr(DnDid.getCurrentDid()) == 11) {
                            // The dialog is constructed only for its effects; no reference is
                            // kept.
                            new UpdateGroupDialog(parentFrame);
                        } 
                        else {
                            
                            // The active device is passed to the info dialog; an IOException from
                            // building it is logged at INFO level with a translated message.
                            AK2Device dev = ApplicationDeviceAccess.getActiveDevice();
                            try {
                                new InfoDialogWithOnlyOK(info, updateText, 
                                        true, dev
                                        );
                            } catch (IOException e) {
                                ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Error while updating tmpGroup3"), e); //$NON-NLS-1$
                            }
                        }
                    }
                } 
            }
        }
    }

    /**
     * Serves only the Close button and routes to exitDlg.
     */
    private class CloseListener implements ActionListener
    {
    	
        public void actionPerformed(ActionEvent event)
        {
        	exitDlg();
        }
    }
    
    /**
     * Called by the Close button, the window adapter and the overview action; it hides the dialog
     * before disposing it.
     */
    public void exitDlg(){
    	setVisible(false);
    	dispose();
    }

    /**
     * The translator is released before the AWT resources, so both the Close button and window
     * closing clean it up.
     */
    public void dispose()
    {
		translator.dispose();
		super.dispose();
	}
	
	

    /**
     * Hides this dialog, shows the main window, runs a log-on dialog over its frame, rebuilds the
     * windows if the user's language changed, then reopens this dialog or restarts.
     */
    private void startLogonDialog()
    {
        // start the logon dialog
        String                language = LanguageManager.instance().getLanguage();
        // Stays false if the current window is not a GUIFrame, which leads to the
        // disconnect-and-restart branch below.
        boolean                logonValid = false;
        GUIContainer             guiContainer;

        // Hiding first releases the modal block on this dialog so the main window and log-on
        // dialog can take over.
        this.setVisible(false);
        GUIWindowHandler.instance().showWindow("main"); //$NON-NLS-1$

        guiContainer = GUIWindowHandler.instance().getCurrentWindow();
        if (guiContainer instanceof GUIFrame)
        {
            LogOnDialog    logonDialog;

            logonDialog = new LogOnDialog((Frame)((GUIFrame)guiContainer).getFrame()); 
            logonDialog.show();
            logonDialog.closeLogOnDialog();
            // Validity is read only after closeLogOnDialog has been called.
            logonValid = logonDialog.isLogonValid();
        }

        // The language before and after log-on is compared; on a change, the splash screen covers
        // removal of all windows, the new language is set, and the main window is shown again.
        String    user_language = LanguageManager.instance().getLanguage();
        if (!user_language.equals(language))
        {
              Application.instance().m_splashScreen.setVisible(true);
              Application.instance().m_splashScreen.toFront();
              GUIWindowHandler.instance().removeAllWindow();
              LanguageManager.instance().setLanguage(user_language);
              Application.instance().m_splashScreen.setVisible(false);
              GUIWindowHandler.instance().showWindow("main");
            }
        
        // The state status is set to 6 whether or not the log-on succeeded.
        Application.instance().setStateStatus(6);
        

        // A valid log-on reopens this dialog; otherwise the application disconnects and restarts.
        if (logonValid)
        {
            this.setVisible(true);
        }
        else
        {
        Application.instance().notifyDisconnectAndRestart();
        }
        
    }
    
    /**
     * Keeps a reference to the dialog so that closing from the window frame runs the same exitDlg
     * path as the Close button.
     */
    private class BackupRestoreDialogAdapter extends WindowAdapter
    {
        private SiteFunctionsDialog        dlg = null;

        public BackupRestoreDialogAdapter(SiteFunctionsDialog siteFunctionDlg)
        {
            this.dlg = siteFunctionDlg;
        }

        public void windowClosing(WindowEvent event)
        {
        	dlg.exitDlg();
        }
    }
    
    /**
     * Row buttons share this fixed size of 120x30 so that the labels line up against buttons of
     * equal width.
     */
    private class CustomButtonLong extends CustomButton
    {
    	
    	public CustomButtonLong(String text)
    	{
    		super(text, 120, 30);

    	}
    	
    }
}
