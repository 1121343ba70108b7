/*
 * Routes command strings from the user interface to handlers through one shared instance created
 * on first use. action sends fixed command names to dialogs, language change, factory reset and
 * exit, and a name starting with DeviceSelection opens controller selection with an optional
 * filter. Anything else is shown as a window through GUIWindowHandler, and ids listed in
 * PersistentData.windows_Id are removed first so they are rebuilt. Each dialog method keeps its
 * dialog in a field only while setVisible runs. The exit methods differ in how much they shut down
 * before System.exit.
 */
package obronex.v2k.servicetool.util;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.SiteFunctionsDialog;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.GUIComponent;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIFrameComponentListener;
import obronex.v2k.servicetool.gui.GUITable;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.CustomDialogs.ServiceToolHMIInfoDialog;
import obronex.v2k.servicetool.widgets.Chart.GraphManager;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;
import obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog;
import obronex.v2k.servicetool.widgets.ServiceToolSetup.ServiceToolSetupDialog;
import obronex.v2k.servicetool.widgets.WaitIndicator;
import obronex.v2k.servicetool.widgets.backup_restore.BackupRestoretDialog;
import obronex.v2k.servicetool.widgets.backup_restore.BooleanBackupRestoretDialog;

import java.awt.Frame;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * This class is responsible for all actions.
 */
public class ActionManager {
    /**
     * This is set on the first instance() call and kept for the life of the process.
     */
    private static ActionManager m_instance = null;
    /**
     * Each dialog field is non-null only between creating its dialog and the return of
     * setVisible(true); the handlers treat non-null as already open.
     */
    private ServiceToolSetupDialog m_ServiceToolSetupDialog = null;
    private ControllerSelectionDialog m_ControllerSelectionSetupDialog = null;
    private BackupRestoretDialog m_BackupRestoretDialog = null;
    private BooleanBackupRestoretDialog m_BoolBackupRestoretDialog = null;
    private SiteFunctionsDialog m_SiteFunctionsDialog = null;
    /**
     * This flag stops showAboutBox from opening a second About box while the first is still up.
     */
    private boolean m_bAboutBox = false;
    /**
     * This is false while action runs and true again once the handler returns, for callers polling
     * isActionManagerReady.
     */
    private boolean m_Ready = true;
	/**
	 * Every action call copies this into GUITable.guiTableFlag at its start.
	 */
	public static boolean backButtonFlag=false;
    Logger logger = Logger.getLogger(ActionManager.class.getName());

    protected ActionManager() {

    }

    /**
     * @return The singleton instance
     */
    public static ActionManager instance() {
        if (m_instance == null) {
            m_instance = new ActionManager();
        }
        return m_instance;
    }

    public boolean isActionManagerReady() {
        return m_Ready;
    }

    /**
     * Performs the requested action
     * 
     * @param action
     *            A string identifying the action to perform
     */
    public void action(String action) {
        m_Ready = false;
        GUITable.guiTableFlag = backButtonFlag ;
        // Exact command names are checked first. Because the DeviceSelection prefix test comes
        // before the windows_Id test, an id starting with that prefix never takes the window path.
        if (action.equals("ChangeLanguageCmd")) { // Change language
            changeLanguage();
        } else if (action.equals("AppExitCmd")) {// Exit
            // The menu exit never redraws the site GUI, so exitApp always receives false from
            // here.
            boolean isReDrawSiteGUI = false;
            exitApp(isReDrawSiteGUI);
        } else if (action.equals("ShowAboutBoxCmd")) { // About
            showAboutBox();
        }
        // Site Functions dialog
        else if (action.equals("LogonDialogCmd")) { // Logon
            siteFunctionsDialog();
        } else if (action.equals("BackupRestoreDialogCmd")) { // Backup-Restore
            backupRestoreDialog();
        } else if (action.equals("BoolBackupRestoreDialogCmd")) { // Backup-Restore
            boolbackupRestoreDialog();
        }
        // Service Tool Setup dialog
        else if (action.equals("ServiceToolSetupDialogCmd")) {
            serviceToolSetupDialog();
        }
        else if (action.equals("SetupDialog")) {
            SetupDialog(0);
        }
        else if (action.equals("SetupDialogSys")) {
            SetupDialog(1);
        }

        else if (action.equals("ResetToFactoryCmd")) {
            ResetToFactory();
        }

        else if (action.startsWith("DeviceSelection")) {
            // Text after the first # is the filter: "DeviceSelection#abc" gives "abc", and plain
            // "DeviceSelection" gives an empty filter.
            int begin = action.indexOf("#");
            if (begin == -1) {
                ControllerSelectionDialog("");
            }
            else {
                ControllerSelectionDialog(action.substring(begin + 1));
            }
        }
        // Handle the different Displayable in a special way
        else if (PersistentData.windows_Id.contains(action)) {
           // If any HMI network still has entries in its thread info, the user is asked before the
           // window opens; declining leaves the window unshown.
           Vector<AK2Network> networkList = SiteManager.getInstance().getSite().getAllNetworksforHMI();
           boolean isRetrieving = false;
           for(int i=0; i < networkList.size(); i++){
        	   if(networkList.get(i).getHmiThreadInfo().size() > 0){
        		   isRetrieving = true;
        		   break;
        	   }
           }
	    	if(isRetrieving){	    		
	    		ServiceToolHMIInfoDialog dialog = new ServiceToolHMIInfoDialog("Info", "Updating network information. Please wait");
	    		boolean isok = dialog.isUserResponse();
	    		if(isok) {
	    			persormAction(action);
	    		}
	    	} else {
	    		persormAction(action);
	    	}
        } 
        else {
            // Unknown commands fall through to persormAction, which passes them to
            // GUIWindowHandler as window ids.
            persormAction(action);
        }
        m_Ready = true;
    }

	/**
	 * Both window paths of action call this. Ids in windows_Id are removed first so showWindow
	 * builds them fresh.
	 */
	private void persormAction(String action) {
		// Remove the existing window so that it is created again
        if (PersistentData.windows_Id.contains(action)) {
            GUIWindowHandler guiWindowHandler = GUIWindowHandler
                    .instance();
            if (guiWindowHandler != null) {
                guiWindowHandler.removeWindow(action);
            }
        }

        /**
         * Updating the active device values before showing the log front page
         */
        if ("Log_frontpage".equals(action)) {
            // Log_frontpage reloads the active device under a wait indicator before the page is
            // built, so the rebuilt window shows current values.
            WaitIndicator.Create();
            AK2Device currentDevice = ApplicationDeviceAccess
                    .getActiveDevice();
            currentDevice.updateDevice(false, currentDevice.getDeviceAddr());
            WaitIndicator.Destroy();
        }
        // Show the displayable
        showWindow(action);
	}

    /**
     * Changes the language of the application
     */
    public void changeLanguage() {
        LanguageManager.instance().changeLanguage();
    }

    /**
     * Activates the requested displayable
     * 
     * @param stringID
     *            A string identifying the displayable to show
     */
    public void showWindow(String stringID) {
        // GUIFrameComponentListener.action is set to the id before the window is shown.
        GUIFrameComponentListener.action = stringID;
        GUIWindowHandler.instance().showWindow(stringID);
    }

    /**
     * Shows the About Dialog box with necessary information about the Service
     * Tool
     */
    public void showAboutBox() {
        // AboutBox's constructor blocks until its modal dialog closes, so the flag stays true for
        // as long as the box is up.
        if (!m_bAboutBox) {
            m_bAboutBox = true;
            new AboutBox();
            m_bAboutBox = false;
        }
    }

    /**
     * Shows the backup/restore dialog
     */
    public void backupRestoreDialog() {

        // The current window must be a GUIFrame to supply the parent Frame; otherwise the error is
        // reported and no dialog opens.
        if (m_BackupRestoretDialog == null) {
            GUIComponent guic = GUIWindowHandler.instance().getCurrentWindow();
            if (guic instanceof GUIFrame) {
                m_BackupRestoretDialog = new BackupRestoretDialog(
                        (Frame) ((GUIFrame) guic).getFrame());
                m_BackupRestoretDialog.setVisible(true);
                // The field is cleared right after setVisible returns, so the next request builds
                // a new dialog.
                m_BackupRestoretDialog = null;
            } else {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC,
                        "Error creating backupRestoreDialog",
                        "parent GUI component not a Frame object");
            }
        } else {
            m_BackupRestoretDialog.toFront();
        }
    }

    /**
     * This follows the same pattern as backupRestoreDialog, using the boolean backup/restore
     * dialog and its own field.
     */
    public void boolbackupRestoreDialog() {

        if (m_BoolBackupRestoretDialog == null) {
            GUIComponent guic = GUIWindowHandler.instance().getCurrentWindow();
            if (guic instanceof GUIFrame) {
                m_BoolBackupRestoretDialog = new BooleanBackupRestoretDialog(
                        (Frame) ((GUIFrame) guic).getFrame());
                m_BoolBackupRestoretDialog.setVisible(true);
                m_BoolBackupRestoretDialog = null;
            } else {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC,
                        "Error creating backupRestoreDialog",
                        "parent GUI component not at Frame opject");
            }
        } else {
            m_BoolBackupRestoretDialog.toFront();
        }
    }

    /**
     * Shows the Service Tool setup dialog
     */
    public void serviceToolSetupDialog() {

        // This shares m_ServiceToolSetupDialog with SetupDialog, so a request from either while
        // one is set brings that dialog to the front.
        if (m_ServiceToolSetupDialog == null) {
            GUIComponent guic = GUIWindowHandler.instance().getCurrentWindow();
            if (guic instanceof GUIFrame) {
                // Mode 0 here is the same mode action passes to SetupDialog for the SetupDialog
                // command.
                m_ServiceToolSetupDialog = new ServiceToolSetupDialog(
                        (Frame) ((GUIFrame) guic).getFrame(),
                        "Service Tool configuration", true, 0);
                m_ServiceToolSetupDialog.setVisible(true);
                m_ServiceToolSetupDialog = null;
            } else {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC,
                        "Error creating serviceToolSetupDialog",
                        "parent GUI component not at Frame opject");
            }
        } else {
            m_ServiceToolSetupDialog.toFront();
        }
    }

    /**
     * mode comes from action: 0 for SetupDialog and 1 for SetupDialogSys. Without a GUIFrame, this
     * method parents the dialog to the application's splash screen instead of reporting an error
     * like the other dialog methods.
     */
    public void SetupDialog(int mode) {

        if (m_ServiceToolSetupDialog == null) {
            GUIComponent guic = GUIWindowHandler.instance().getCurrentWindow();
            if (guic instanceof GUIFrame) {
                m_ServiceToolSetupDialog = new ServiceToolSetupDialog(
                        (Frame) ((GUIFrame) guic).getFrame(),
                        "Service Tool configuration", true, mode);
                m_ServiceToolSetupDialog.setVisible(true);
                m_ServiceToolSetupDialog = null;
            } else {
                m_ServiceToolSetupDialog = new ServiceToolSetupDialog(
                        Application.instance().m_splashScreen,
                        "Service Tool configuration", true, mode);
                m_ServiceToolSetupDialog.setVisible(true);
                m_ServiceToolSetupDialog = null;
            }
        } else {
            m_ServiceToolSetupDialog.toFront();
        }
    }

    public void ResetToFactory() {
        // Confirmation comes first; cancelling returns with nothing changed.
        if (OkCancelDialogWrapper.open("Reset to Factory",
                "Reset CTRL DB to Factory Setting ?", true)) {
            // The report runs only when the factory reset call returns true, but exitAppNoLogoff
            // below runs after any confirmed attempt, successful or not.
            if (DnComManager
                    .instance()
                    .getRac()
                    .racSetDB2Factory(DnDid.getCurrentDid()))
                ErrorHandler.report(ErrorHandler.INFO,
                        "Reset CTRL DB to Factory Setting Command OK",
                        "OK, Now closing Service Tool",
                        true);
            exitAppNoLogoff();
        }
    }

    public void ControllerSelectionDialog(String filter) {

        // While the controller selection dialog is open, it is brought to the front instead.
        if (m_ControllerSelectionSetupDialog == null) {
            GUIComponent guic = GUIWindowHandler.instance().getCurrentWindow();
            if (guic instanceof GUIFrame) {

                m_ControllerSelectionSetupDialog = new ControllerSelectionDialog(
                        (Frame) ((GUIFrame) guic).getFrame(),
                        "ServiceToolSetup", filter, 1, true);
                m_ControllerSelectionSetupDialog.setVisible(true);
                m_ControllerSelectionSetupDialog = null;
            } else {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC,
                        "Error creating serviceToolSetupDialog",
                        "parent GUI component not at Frame opject");
            }
        } else {
            m_ControllerSelectionSetupDialog.toFront();
        }

    }

    /**
     * Shows the Site Functions dialog
     */

    public void siteFunctionsDialog() {

        // Unlike the other dialog methods, a request while the field is set does nothing rather
        // than bringing the dialog forward.
        if (m_SiteFunctionsDialog == null) {
            GUIComponent guic = GUIWindowHandler.instance().getCurrentWindow();
            if (guic instanceof GUIFrame) {
                // The current window is fetched again as a GUIContainer, and its container is cast
                // to Frame to become the parent.
                GUIContainer container = GUIWindowHandler.instance()
                        .getCurrentWindow();
                Frame containerframe = (Frame) container.getContainer();
                m_SiteFunctionsDialog = new SiteFunctionsDialog(containerframe);
                m_SiteFunctionsDialog.setVisible(true);
                m_SiteFunctionsDialog = null;
            } else {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC,
                        "Error creating Site Functions dialog",
                        "parent GUI component not a Frame object");
            }
        }
    }

    /*
     * Logs off, closes the connections and exits the Service Tool.
     */
    public void exitApp(boolean isReDrawSiteGUI) {
    	    // The steps run in order: log the stack, set the status, log off under a wait
    	    // indicator, then release sockets and charts before exiting.
    	    logExitStackTrace();
            Application.instance().setStateStatus(5);
            WaitIndicator.Create();
            DnBomManager.instance().logoff(true);
	    	// The communication manager is shut down here only when running offline, while
	    	// exitAppNoLogoff shuts it down every time.
	    	if (PlantData.isRunningOffline()) {
	    		DnComManager.instance().shutDown();
	    	}
            WaitIndicator.Destroy();
            Application.instance().closeSocketThings();
    		// Chart managers are cleared only if an instance already exists.
    		if (GraphManagerSM.instanceExists()) {
    			GraphManagerSM.instance().clear();
    		}
    		if (GraphManager.instanceExists()) {
    			GraphManager.instance().clear();
    		}
            // When the site GUI is to be redrawn, the site list is shown and the device connection
            // set up again with true before the process exits.
            if (isReDrawSiteGUI) {
				try {
					Application.instance().establishDeviceConnection(true);
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            // Every path reaches this call, including the redraw path, so this method does not
            // return to its caller.
            System.exit(0);
    }

    /**
     * This exits without the status change, logoff or wait indicator of exitApp; ResetToFactory
     * calls it after a confirmed reset.
     */
    public void exitAppNoLogoff() {
    	    logExitStackTrace();
            DnComManager.instance().shutDown();
            Application.instance().closeSocketThings();
    		if (GraphManagerSM.instanceExists()) {
    			GraphManagerSM.instance().clear();
    		}
    		if (GraphManager.instanceExists()) {
    			GraphManager.instance().clear();
    		}
            System.exit(0);
    }

    /**
     * This exit releases only the sockets and chart managers and does not shut down the
     * communication manager.
     */
    public void exitAppCloseUDP() {
    	    logExitStackTrace();
            Application.instance().closeSocketThings();
    		if (GraphManagerSM.instanceExists()) {
    			GraphManagerSM.instance().clear();
    		}
    		if (GraphManager.instanceExists()) {
    			GraphManager.instance().clear();
    		}
            System.exit(0);
    }
    
    /**
     * write exit stack trace to log
     */

    private void logExitStackTrace() {
        // Captures the current thread's call stack, one frame per line, and logs it at warning
        // level so each exit records which code path triggered it.
        StringBuilder string = new StringBuilder();
        for (StackTraceElement stackElement : Thread.currentThread()
                .getStackTrace())
            string.append(stackElement.toString() + "\n");
        logger.warning(string.toString());
    }

}
