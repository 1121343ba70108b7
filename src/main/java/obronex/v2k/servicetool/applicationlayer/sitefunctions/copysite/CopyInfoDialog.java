/*
 * Shows a dialog with read-only, word-wrapped text and OK and Cancel buttons, and records which
 * one the user chose. The constructor passes true to the superclass, builds the dialog and shows
 * it, so the caller reads isUserResponse after construction. OK or Enter sets the response to
 * true, while Cancel or Escape sets it to false. Each of these paths closes the dialog through
 * exitDlg and dispose, which also releases the translator. The response stays at its default of
 * false unless OK or Enter is chosen.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.copysite;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.customdialogs.Dialogs;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import veltaza.Translator;

public class CopyInfoDialog extends Dialogs implements ActionListener, KeyListener
{

	private static final long serialVersionUID = 1L;

	private CustomButton okBtn;
	private CustomButton cancelBtn;

	private Translator translator = new Translator();

	// True if user selects OK, else false
	private boolean userResponse;


	public CopyInfoDialog(Frame owner, String title, String dialogtext)
	{
		super(owner, title, true);
		buildDialog(dialogtext);
		showDialog();
	}


	protected void buildDialog(String dialogtext)
	{
		// Binding the translator to this dialog lets translate() retranslate its text components;
		// dispose releases it again.
		translator.setHost(this);
		translator.setTranslateTextComponents(true);

		setLayout(new BorderLayout());

		// scrollable, read-only text area showing the dialog text
		JTextArea textArea = new JTextArea(dialogtext);
		textArea.setEditable(false);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setBackground(CustomColors.backgroundColor);
		JScrollPane sp = new JScrollPane(textArea);
		add(sp, BorderLayout.CENTER);

		// add buttons
		Panel buttonPanel = new Panel();
		add(buttonPanel, BorderLayout.SOUTH);
		okBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("OK"));
		// The key listeners are attached only to the buttons, so Enter and Escape work only while
		// one of the buttons has keyboard focus.
		okBtn.addKeyListener(this);
		okBtn.setActionCommand("OK");
		okBtn.addActionListener(this);
		cancelBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
		cancelBtn.addKeyListener(this);
		cancelBtn.setActionCommand("CANCEL");
		cancelBtn.addActionListener(this);
		buttonPanel.add(okBtn);
		buttonPanel.add(cancelBtn);

		// The size is fixed at 240 by 140, so long text scrolls inside the pane instead of
		// enlarging the dialog.
		setSize(240, 140);
		setLocationRelativeTo(getParent());
	}


	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (event.getActionCommand().equals("OK"))
		{
			userResponse = true;
			OnOK();
		}
		else if (event.getActionCommand().equals("CANCEL"))
		{
			userResponse = false;
			exitDlg();
		}
	}


	@Override
	public void keyPressed(KeyEvent key)
	{
		// Enter counts as OK whichever button has focus, so pressing Enter while Cancel is focused
		// still accepts.
		if (key.getKeyCode() == KeyEvent.VK_ENTER)
		{
			userResponse = true;
			OnOK();
		}
		else if (key.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			userResponse = false;
			exitDlg();
		}

	}


	@Override
	public void exitDlg()
	{
		dispose();
	}


	@Override
	public void dispose()
	{
		// Releases the translator first and then the window; both the OK and the Cancel paths end
		// here through exitDlg.
		translator.dispose();
		super.dispose();
	}


	@Override
	public void translate()
	{
		translator.translate();
	}


	/**
	 * The caller has already set userResponse, so OK only needs to close the dialog.
	 */
	private void OnOK()
	{
		exitDlg();
	}


	public boolean isUserResponse()
	{
		return userResponse;
	}

}
