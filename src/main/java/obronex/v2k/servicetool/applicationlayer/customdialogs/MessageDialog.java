/*
 * Shows a translated message in a read-only, word-wrapped text area with one OK button that hides
 * the dialog. The layout is built in the initialize() override, and each constructor then fills
 * the text area, which must already exist by the time the superclass constructor returns, since
 * initialize() is the only place that creates it.
 */
package obronex.v2k.servicetool.applicationlayer.customdialogs;

import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexDialog;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MessageDialog extends ObronexDialog implements ActionListener
{
	private final static String ACTION_OK = "OK pressed";
	
	/**
	 * Has no initializer; one would run after the superclass constructor and overwrite the area
	 * that initialize() created with null.
	 */
	private JTextArea textArea;
	

	public MessageDialog(String message) throws HeadlessException 
	{
		super();
		
		textArea.setText(LanguageManager.instance().simpleTranslate(message));
	}

	public MessageDialog(Component parentComponent, String message) throws HeadlessException 
	{
		super(parentComponent);
		
		textArea.setText(LanguageManager.instance().simpleTranslate(message));
	}

	public MessageDialog(Component parentComponent, boolean modal, String message) throws HeadlessException 
	{
		super(parentComponent, modal);
		
		textArea.setText(LanguageManager.instance().simpleTranslate(message));
	}

	public MessageDialog(Component parentComponent, String title, String message) throws HeadlessException 
	{
		// Unlike OptionDialog, the title is passed on untranslated; only the message goes through
		// LanguageManager.
		super(parentComponent, title);
		
		textArea.setText(LanguageManager.instance().simpleTranslate(message));
	}

	public MessageDialog(Component parentComponent, String title, boolean modal, String message) throws HeadlessException 
	{
		super(parentComponent, title, modal);
		
		textArea.setText(LanguageManager.instance().simpleTranslate(message));
	}
	
	protected void initialize()
	{
		super.initialize();
		
		Container contentPane = getContentPane();
		
		LanguageManager lm = LanguageManager.instance();
		
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		
		ObronexButton okButton = new ObronexButton(lm.simpleTranslateJAVA("OK"));
		okButton.setActionCommand(ACTION_OK);
		okButton.addActionListener(this);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(okButton);
		
		contentPane.add(new JScrollPane(textArea), BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		
		// Enter anywhere in the root pane fires OK, since it is the default button.
		this.getRootPane().setDefaultButton(okButton);
	}

	public void actionPerformed(ActionEvent e) 
	{
		if (ACTION_OK.equals(e.getActionCommand()) == true)
		{
			// Hides rather than disposes, so the dialog object and its text stay usable after it
			// closes.
			this.setVisible(false);
		}
	}
}
