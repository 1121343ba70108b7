package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * ErrorHandler class is used to process and handle various errors.
 *
 */

public class ErrorHandler {
    public static final int INFO         =   0;
    public static final int WARNING      =   1;
    public static final int ERROR        =   2;
    public static final int CATASTROPHIC =   3;
    /**
     * Types 0 to 4 are severities. The larger codes select option-style dialogs and are only
     * handled by some of the report methods.
     */
    public static final int CATASTROPHIC_EXIT_WITHOUT_CLOSING_COMPORT =   4; // displays error dialog and terminates application - without closing comport

    public static final int OK_cancel_Option  =   5;
    public static final int Save_cancel_Option  =   6;
    public static final int Show_continue_Option  =   67;
    public static final int Show_unlock_option  =   70;
    public static final int Show_OK_Only = 75;

    public static final String POST_RESTORE_INFO = "Restore Settings completed. In case some parameters do not seem to be restored, please relogin to the same controller." ;
    public static final String PRE_RESTORE_INFO = "To apply Restore Settings successfully, do a direct connection to same controller and login." ;

	
	/**
	 * Reports error to the user. Performs appropriate actions depending on the error type.
	 *
	 * @param errorType - type of error to be reported
	 * @param userMsg - information to be passed to a user
	 * @param e       - exception
	 */
	public static void report(int errorType, String userMsg, Throwable e) {
		report(errorType, userMsg, e, true);
	}

	/**
	 * Reports error to the user. Performs appropriate actions depending on the error type.
	 *
	 * @param errorType - type of error to be reported
	 * @param userMsg - information to be passed to a user
	 * @param e       - exception
	 * @param modal   - if the user's window should be blocked
	 */
	public static void report(int errorType, String userMsg, Throwable e, boolean modal) {
		OutputStream os = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(os);
		e.printStackTrace(ps);
		String techMsg = new String("Exception: " + os.toString());

		report(errorType, userMsg, techMsg, modal);
	}

	/**
	 * Reports error to the user. Performs appropriate actions depending on the error type.
	 *
	 * @param errorType - type of error to be reported
	 * @param userMsg - information to be passed to a user
	 * @param techMsg - technical information
	 * @param modal   - if the user's window should be blocked
	 */
	public static void report(int errorType, String userMsg, String techMsg, boolean modal) {

		// The wait indicator is removed first, before any dialog is shown.
		WaitIndicator.Destroy();

		switch (errorType) {
			case INFO:
				ErrorDialog.showMsg("Info", userMsg, techMsg, modal);
				break;
			case WARNING:
				ErrorDialog.showMsg("Warning", userMsg, techMsg, modal);
				break;
			case ERROR:
				ErrorDialog.showMsg("Error", userMsg, techMsg, modal);
				break;
			// A catastrophic report here does not exit. After the dialog, it asks for the program's
			// restart, as a lost link does: the link is closed, the site list shown, the user logs
			// on and the views are built anew.
			case CATASTROPHIC:
				ErrorDialog.showMsg("Catastrophic", userMsg, techMsg, modal);
				Application.instance().notifyDisconnectAndRestart();
				break;
			// Exits through exitAppCloseUDP after the dialog. With a modal dialog this happens
			// only once the user closes it.
			case CATASTROPHIC_EXIT_WITHOUT_CLOSING_COMPORT:
				ErrorDialog.showMsg("Catastrophic", userMsg, techMsg, modal);
				ActionManager.instance().exitAppCloseUDP();
				break;
			case OK_cancel_Option:
				ErrorDialog.showOptionDialog("Info", userMsg, techMsg, modal);
				break;
			case Save_cancel_Option:
				ErrorDialog.showSaveDialog("Info", userMsg, techMsg, modal);
				break;
			case Show_continue_Option:
				ErrorDialog.showDialog("Info", userMsg, techMsg, modal);
				break;
			case Show_OK_Only:
				ErrorDialog.showOKOnlyDialog("Info", userMsg, modal);
				break;
			// Unknown types, including Show_unlock_option, show nothing and are only logged.
			default:
				Debug.out(4, "Unknown error type: " + errorType);
		}
	}

	/**
	 * Uses the check-box dialog and returns whether "Do not show this message again" was ticked.
	 * Option-dialog types are not handled here, so they return false.
	 */
	public static boolean reportCheck(int errorType, String userMsg, String techMsg, boolean modal) {

		WaitIndicator.Destroy();
		boolean checkbox = false;
		switch (errorType) {
			case INFO:
				checkbox =ErrorDialogCheck.showMsg("Info", userMsg, techMsg, modal);
				break;
			case WARNING:
				checkbox = ErrorDialogCheck.showMsg("Warning", userMsg, techMsg, modal);
				break;
			case ERROR:
				checkbox = ErrorDialogCheck.showMsg("Error", userMsg, techMsg, modal);
				break;
			// Unlike report(), a catastrophic error here exits the application after the dialog.
			case CATASTROPHIC:
				checkbox =ErrorDialogCheck.showMsg("Catastrophic", userMsg, techMsg, modal);
				boolean isReDrawSiteGUI =	false;
				ActionManager.instance().exitApp(isReDrawSiteGUI);
				break;
			case CATASTROPHIC_EXIT_WITHOUT_CLOSING_COMPORT:
				checkbox = ErrorDialogCheck.showMsg("Catastrophic", userMsg, techMsg, modal);
				ActionManager.instance().exitAppCloseUDP();
				break;
			default:
				Debug.out(4, "Unknown error type: " + errorType);
		}
		return checkbox;
	}

	/**
	 * Reports error to the user. Performs appropriate actions depending on the error type.
	 *
	 * @param errorType - type of error to be reported
	 * @param userMsg - information to be passed to a user
	 * @param techMsg - technical information
	 */
	public static void report(int errorType, String userMsg, String techMsg) {
		report(errorType, userMsg, techMsg, true);
	}


	/**
	 * The dialog is always modal, so the response is read only after the user answers. The
	 * returned value is whatever ErrorDialog recorded for that response.
	 */
	public static boolean report_option(int errorType, String userMsg, String techMsg) {
		report(errorType, userMsg, techMsg, true);
		return ErrorDialog.getResponse();
	}

	/**
	 * Only Show_unlock_option shows a dialog. Any other type returns false without showing
	 * anything.
	 */
	public static boolean reportUnlockDialog(int errorType, String userMsg, String techMsg, boolean modal){
		WaitIndicator.Destroy();
		boolean touch = false;
		if(errorType == Show_unlock_option){
			touch = ErrorDialog.showUnlockDialog("Info", userMsg, techMsg, modal);
			return touch;
		}
		else
			return false;
	}

	/**
	 * Test method.
	 */
	public static void main(String[] args) {
		report(ERROR, "User message string", "Technical message string. This is an error message. Should be wrapped.");
		report(INFO, "User message string", "Technical message string");
		report(WARNING, "User message string", "Technical message string");
		report(CATASTROPHIC, "User message string", "Technical message string. Should close the application down");
	}
}
