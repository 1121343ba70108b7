/*
 * Shows a question dialog whose title and text are first translated through the JAVA dictionary,
 * parented to the application's splash screen, and returns the user's choice.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.customdialogs.QuestionDialog;

import java.awt.Frame;

/**
 * Wraps the "QuestionDialog" applicationlayer class, 
 * whose display depends on information from the Application class.
 */
public class OkCancelDialogWrapper {
    
    private static Frame getMasterFrame() {
		// The owner frame is the splash screen held by the Application instance.
		return Application.instance().m_splashScreen;
    }
    
    public static boolean open(String title, String dialogtext, boolean modal) {
    	LanguageManager lm = LanguageManager.instance();
    	title = lm.simpleTranslateJAVA(title);
    	dialogtext = lm.simpleTranslateJAVA(dialogtext);
		Frame frame = getMasterFrame();
		final QuestionDialog dialog = new QuestionDialog( frame, title, dialogtext, modal );	
		dialog.setVisible(true);
		return dialog.getUserChoice();
    }
}
