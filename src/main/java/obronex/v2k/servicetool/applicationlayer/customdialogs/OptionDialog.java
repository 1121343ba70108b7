/*
 * Asks a translated Yes/No/Cancel question and records which button closed it. initialize() builds
 * the text area and buttons, each constructor then sets the translated message, and
 * actionPerformed stores the matching command constant and hides the dialog. Callers show the
 * dialog and afterwards compare getActionCommand() with ACTION_YES, ACTION_NO or ACTION_CANCEL.
 */
package obronex.v2k.servicetool.applicationlayer.customdialogs;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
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

public class OptionDialog extends ObronexDialog implements ActionListener
{
	/**
	 * Public so callers can compare them with getActionCommand(); they also serve as the buttons'
	 * action commands.
	 */
	public final static String ACTION_YES = "Yes pressed";
	public final static String ACTION_NO = "No pressed";
	public final static String ACTION_CANCEL = "Cancel pressed";
	
	/**
	 * Has no initializer, so the area made by initialize() is not reset when field initializers
	 * run after the superclass constructor.
	 */
	private JTextArea textArea;
	public String getActionCommand() {
		return actionCommand;
	}

	/**
	 * Null until one of the three buttons fires, so a null result means no button was pressed.
	 */
	private String actionCommand = null;
	

	public OptionDialog(String message) throws HeadlessException 
	{
		super();
		
		textArea.setText(LanguageManager.instance().simpleTranslate(message));
	}

	public OptionDialog(Component parentComponent, String message) throws HeadlessException 
	{
		super(parentComponent);
		
		textArea.setText(LanguageManager.instance().simpleTranslate(message));
	}

	public OptionDialog(Component parentComponent, boolean modal, String message) throws HeadlessException 
	{
		super(parentComponent, modal);
		
		textArea.setText(LanguageManager.instance().simpleTranslate(message));
	}

	public OptionDialog(Component parentComponent, String title, String message) throws HeadlessException 
	{
		// The title is translated here, before it reaches the superclass.
		super(parentComponent, LanguageManager.instance().simpleTranslate(title));
		
		textArea.setText(LanguageManager.instance().simpleTranslate(message));
	}

	public OptionDialog(Component parentComponent, String title, boolean modal, String message) throws HeadlessException 
	{
		super(parentComponent, LanguageManager.instance().simpleTranslate(title), modal);
		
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

		textArea.setBackground(CustomColors.backgroundColor);
		
		ObronexButton yesButton = new ObronexButton(lm.simpleTranslateJAVA("Yes"));
		yesButton.setActionCommand(ACTION_YES);
		yesButton.addActionListener(this);
		
		ObronexButton noButton = new ObronexButton(lm.simpleTranslateJAVA("No"));
		noButton.setActionCommand(ACTION_NO);
		noButton.addActionListener(this);
		
		ObronexButton cancelButton = new ObronexButton(lm.simpleTranslateJAVA("Cancel"));
		cancelButton.setActionCommand(ACTION_CANCEL);
		cancelButton.addActionListener(this);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		// Transparent so the content pane's background shows behind the buttons.
		buttonPanel.setOpaque(false);
		buttonPanel.add(yesButton);
		buttonPanel.add(noButton);
		buttonPanel.add(cancelButton);
		
		contentPane.add(new JScrollPane(textArea), BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		
		// Enter fires Yes, the root pane's default button.
		this.getRootPane().setDefaultButton(yesButton);
		
		this.setSize(240, 120);
		this.setLocationRelativeTo(getParent());
	}

	public void actionPerformed(ActionEvent e) 
	{
		// The three checks are independent, but the constants differ, so at most one matches; an
		// unknown command keeps the previous value yet still hides the dialog.
		if (ACTION_YES.equals(e.getActionCommand()) == true)
		{
			actionCommand = ACTION_YES;
		}
		if (ACTION_NO.equals(e.getActionCommand()) == true)
		{
			actionCommand = ACTION_NO;
		}
		if (ACTION_CANCEL.equals(e.getActionCommand()) == true)
		{
			actionCommand = ACTION_CANCEL;
		}
		
		this.setVisible(false);
	}
}
