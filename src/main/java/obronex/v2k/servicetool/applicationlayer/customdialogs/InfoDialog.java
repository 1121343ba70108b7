/*
 * Shows a read-only, word-wrapped message with one OK button, translated through LanguageManager
 * when the layout is built. The static open() path picks an owner frame from GUIWindowHandler's
 * current window, replaces any earlier shared instance, then positions, packs and shows the new
 * one. Pressing OK, or Enter while OK has focus, disposes the dialog, and dispose() releases the
 * Translator before the window.
 */
package obronex.v2k.servicetool.applicationlayer.customdialogs;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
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

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import veltaza.Translator;

public class InfoDialog extends Dialogs implements ActionListener, KeyListener
{

	private Translator translator = new Translator();
	
	/**
	 * Shared instance that instance() replaces on every call; the previous one is disposed first,
	 * so its Translator and window are released before a new dialog is built.
	 */
	private static InfoDialog dialog = null;
	
	/**
	 * Owner picked by the last instance() call, which open() uses to place the dialog. Being
	 * static, it is shared by every caller.
	 */
	protected static Frame frame = null;
    
    public InfoDialog(Container owner, String title, String dialogtext) 
    {
        super(owner, title, true);
        WindowListener l = new DialogAdapter(this);
        addWindowListener(l);
        buildDialog(dialogtext);
    }
	
	@Deprecated
	public static InfoDialog instance(String title, String dialogtext)
	{
		//Get current dialog and use it as owner
		GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();
		// Stays null when the current window is a GUIFrame whose getFrame() is not a Frame, or is
		// neither a GUIFrame nor a GUIDialog; the dialog is then built with a null owner.
		Frame f = null;
		
		if (gc != null)
		{
			if (gc instanceof GUIFrame)
			{
				GUIFrame gf = (GUIFrame)gc;
        
        if ((gf.getFrame() instanceof Frame) == true)
        {          
          f = (Frame)gf.getFrame();
        }
        
			}
			else if (gc instanceof GUIDialog)
			{
				GUIDialog gd = (GUIDialog)gc;
				f = gd.getOwner();
			}
		}
		else
		{
			// With no current window at all, a new Frame that is never shown acts as owner.
			f = new Frame();
		}
		
		InfoDialog.frame = f;
		
		if (dialog == null)
		{
			dialog = new InfoDialog(f, title, dialogtext);
		}
		else
		{
			dialog.dispose();
			dialog = new InfoDialog(f, title, dialogtext);
		}
    return dialog;
	}
	
	@Deprecated
	public static boolean open(String title, String dialogtext)
	{
		InfoDialog dlg = instance(title, dialogtext);
		dlg.setLocationRelativeTo(frame);
		dlg.pack(); //Start with the expected sizes
		dlg.showDialog();
		return true;
    }        
        
    protected void buildDialog(String dialogtext)
    {
    	// Hooks the Translator to this dialog and its text components so translate() can act on
    	// the built widgets; the message itself is translated once below through LanguageManager.
    	translator.setHost(this);
        translator.setTranslateTextComponents(true);
        
        setLayout(new BorderLayout());
        JTextArea textArea = new JTextArea(LanguageManager.instance().simpleTranslate(dialogtext));
        textArea.setEditable(false);
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        
        textArea.setBackground(CustomColors.backgroundColor);

		add(new JScrollPane(textArea), BorderLayout.CENTER);

		Panel buttonPanel = new Panel();
		add(buttonPanel, BorderLayout.SOUTH);

		CustomButton okBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("OK"));
		// The key listener sits on the button, not the dialog, so Enter is caught only while OK
		// holds focus.
		okBtn.addKeyListener(this);
		okBtn.setActionCommand("OK");
		okBtn.addActionListener(this);
		buttonPanel.add(okBtn);

		// Initial size and position; open() calls pack() afterwards, which replaces this size with
		// the preferred one.
		this.setSize(240, 120);
		this.setLocationRelativeTo(getParent());
    }
                
    public void translate()
    {
        translator.translate();
    }
    
    public void actionPerformed(ActionEvent event)
    {
		// The command is not checked, because OK is the only button wired to this listener.
		exitDlg();
    }
    
    public void exitDlg()
    {
        dispose();
    }
	
	public void dispose()
	{
		translator.dispose();
		super.dispose();
	}
    
    public void keyReleased(KeyEvent key) {}
    
    public void keyPressed(KeyEvent key)
    {
		if (key.getKeyCode() == KeyEvent.VK_ENTER)
		{
			exitDlg();
	    }
	}
    
    public void keyTyped(KeyEvent key) {}
}
