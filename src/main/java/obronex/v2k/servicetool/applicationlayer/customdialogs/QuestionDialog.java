/*
 * Asks an OK/Cancel question and keeps the answer in a boolean that getUserChoice() returns.
 * buildDialog() lays out the translated text and two buttons and registers this object as their
 * action and key listener. A button press, Enter on a focused button or Escape sets the answer and
 * disposes the dialog, releasing the Translator first. Callers read getUserChoice() after the
 * dialog closes; it stays false unless OK was chosen.
 */
package obronex.v2k.servicetool.applicationlayer.customdialogs;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import veltaza.Translator;

public class QuestionDialog extends Dialogs implements ActionListener, KeyListener
{
    /**
     * Public, so callers can reach the buttons directly; keyPressed checks their focus to decide
     * what Enter means.
     */
    public CustomButton cancelButton = null;
    public CustomButton okButton = null;
	/**
	 * Starts false; only an OK press or Enter on the focused OK button sets it true.
	 */
	private boolean okPressed = false;
    
    private Translator translator = new Translator();
	
	protected Frame frame = null;
	    
    public QuestionDialog(Container owner, String title, String dialogtext, boolean modal) 
    {
        super(owner, title, modal);
        buildDialog(dialogtext);
    }
    
    public QuestionDialog(Container owner, String title, String dialogtext) 
    {
        // Passes true for the modal flag.
        this(owner, title, dialogtext, true);
    }

    protected void buildDialog(String question)
    {
    	translator.setHost(this);
        translator.setTranslateTextComponents(true);
        
        setLayout(new BorderLayout());
		LanguageManager lm = LanguageManager.instance();

        JTextArea textArea = new JTextArea(lm.simpleTranslate(question));
		textArea.setEditable(false);
        textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);

		textArea.setBackground(CustomColors.backgroundColor);

		add(new JScrollPane(textArea), BorderLayout.CENTER);

		Panel buttonPanel = new Panel();
		add(buttonPanel, BorderLayout.SOUTH);

		okButton = new CustomButton(lm.simpleTranslateJAVA("Ok"));
		okButton.setBackground(CustomColors.buttonColor);
		// The key listeners sit on the buttons, so Enter and Escape are seen only while one of
		// them has focus.
		okButton.addKeyListener(this);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		buttonPanel.add(okButton);
		String cancel = lm.simpleTranslateJAVA("Cancel");
		cancelButton = new CustomButton(cancel);
		cancelButton.setBackground(CustomColors.buttonColor);
		cancelButton.addKeyListener(this);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);

		this.setSize(240, 120);
		this.setLocationRelativeTo(getParent());
    }                
        
    public void translate()
    {
        translator.translate();
    }
    
    public void actionPerformed(ActionEvent event)
    {
		// Commands other than "OK" and "CANCEL" are ignored and leave the dialog open.
		if (event.getActionCommand().equals("OK")) 
		{
			okPressed = true;
			exitDlg();
		}
		else if (event.getActionCommand().equals("CANCEL"))
		{
			// Set explicitly so the result reflects this press even if OK was recorded earlier.
			okPressed = false;
			exitDlg();
		}
    }

	public boolean getUserChoice()
	{
		return okPressed;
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
    
    /**
     * Enter answers for whichever button has focus; Escape cancels and closes the dialog.
     */
    public void keyPressed(KeyEvent key)
    {
		if (key.getKeyCode() == KeyEvent.VK_ENTER)
		{
			if (okButton.hasFocus())
			{
				okPressed = true;
				exitDlg();
			}
			else if (cancelButton.hasFocus())
			{
				okPressed = false;
				exitDlg();
			}
	    }
		else if (key.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			okPressed = false;
			exitDlg();
		}
        
	}
    
    public void keyTyped(KeyEvent key) {}
}
