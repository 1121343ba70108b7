/*
 * A modal dialog that shows translated text in a read-only, wrapping text area with one OK button;
 * clicking the button or pressing Enter on it disposes the dialog and its translator. The static
 * instance and open methods build an InfoDialog instead, owned by the current window's frame. They
 * keep one shared dialog in a static field and dispose the previous one before replacing it. open
 * then centres that dialog on the chosen frame and shows it.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.customdialogs.Dialogs;
import obronex.v2k.servicetool.applicationlayer.customdialogs.InfoDialog;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIDialog;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;

import veltaza.Translator;

public class InfoDialogWIthOK extends Dialogs implements ActionListener, KeyListener{
	
	/**
	 * Hosted on this dialog in buildDialog and disposed in dispose, so it lives exactly as long as
	 * the window.
	 */
	private Translator translator = new Translator();
	
	/**
	 * Shared by every call to instance: each call disposes the previous dialog before storing the
	 * new one, so at most one from this path stays open.
	 */
	private static InfoDialog dialog=null;
	
	/**
	 * Owner picked by the last call to instance; open centres the dialog on it.
	 */
	protected static Frame frame = null;
	
	public InfoDialogWIthOK(final Container owner,final String title,final String dialogtext) {
		super(owner, title, true);
		
	    final WindowListener l = new Dialogs.DialogAdapter(this);
	    addWindowListener(l);
		buildDialog(dialogtext);
	}
	
	@Deprecated
	public static InfoDialog instance (final String title,final String dialogtext) {
		
		final GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();
        Frame f = null;
        
        // With no current window a new blank Frame becomes the owner; if a frame window's getFrame
        // is not a Frame, f stays null.
        if (gc != null) {
            if (gc instanceof GUIFrame) {
                final GUIFrame gf = (GUIFrame) gc;
                if (gf.getFrame() instanceof Frame) {
                    f = (Frame) gf.getFrame();
                }
            } else if (gc instanceof GUIDialog) {
                final GUIDialog gd = (GUIDialog) gc;
                f = gd.getOwner();
            }
        }
        else {
        	f = new Frame();
        }
       
        frame = f;
        if(dialog == null) {
        	dialog = new InfoDialog(f, title, dialogtext);
		}
		else{
			dialog.dispose();
			dialog = new InfoDialog (f,title,dialogtext);
		}
        return dialog;
	}
	
	@Deprecated
	public static boolean open(final String title,final String dialogtext){
	
		final InfoDialog dlg = instance(title,dialogtext);
		dlg.setLocationRelativeTo(frame);
		dlg.showDialog();
		return true;
	}

	protected void buildDialog(final String dialogtext){
		
		this.translator.setHost(this);
		this.translator.setTranslateTextComponents(true);

		this.setLayout(new BorderLayout());
		
		// The text is translated once, when the dialog is built.
		final javax.swing.JTextArea textArea = new javax.swing.JTextArea(LanguageManager.instance().simpleTranslate(dialogtext));
		textArea.setEditable(false);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setBackground(CustomColors.backgroundColor);
		this.add(new javax.swing.JScrollPane(textArea), BorderLayout.CENTER);
		
		final Panel buttonPanel = new Panel();
		
		this.add(buttonPanel, BorderLayout.SOUTH);
		
		final CustomButton okBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("OK"));
		// Enter is caught through a key listener on the button, so it closes the dialog only while
		// the button has focus.
		okBtn.addKeyListener(InfoDialogWIthOK.this);
		okBtn.setActionCommand("OK");
		okBtn.addActionListener(InfoDialogWIthOK.this);
		buttonPanel.add(okBtn);
		
		// Size is set before centring so setLocationRelativeTo places the final window.
		this.setSize(300, 160);
		
		this.setLocationRelativeTo(this.getParent());
	}
	@Override
	public void translate () {
		this.translator.translate();
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		exitDlg();
	}
	
	@Override
	public void exitDlg () {
		dispose ();
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.Window#dispose()
	 */
	@Override
	public void dispose() {
		
		translator.dispose();
		super.dispose();
	}

	@Override
	public void keyReleased(final KeyEvent key) {
		
	}
	
	@Override
	public void keyPressed(final KeyEvent key) {
		final int keyCode = key.getKeyCode();
		if (keyCode == KeyEvent.VK_ENTER) {
			exitDlg();
		}
		
	}

	@Override
	public void keyTyped(final KeyEvent key) {
	}

}
