package obronex.v2k.servicetool.applicationlayer.customdialogs;

import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexDialog;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TextStringFormatter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Format;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

/**
 * An input dialog box for editing a single value.  Presents a single text entry field
 * along with an "OK" button and a "Cancel" button.  If the user enters a value in the text
 * entry field that can not be parsed, then an error dialog is displayed and the edit dialog
 * is hidden afterwards without taking the value.  If the user presses "Cancel" then the
 * edit dialog closes and any changes made in the text entry field are discarded.
 */
public class EditDialog extends ObronexDialog implements ActionListener{
	private static final String OK_ACTION_CMD = "OK";
	private static final String CANCEL_ACTION_CMD = "CANCEL";
	private JFormattedTextField textField;
	private Object value;

	/**
	 * Construct a EditDialog.
	 * @param parentComponent the parent component for this dialog
	 * @param title the title of this dialog
	 * @param modal the state of modality of this dialog
	 * @param value the initial value for this dialog
	 * @param format the formatter for this dialog
	 * @exception HeadlessException
	 */
	public EditDialog(Component parentComponent, String title, boolean modal, Object value, Format format) throws HeadlessException {
		// The title is translated here, so callers pass the untranslated text.
		super(parentComponent, LanguageManager.instance().simpleTranslateJAVA(title), modal);
		LanguageManager lm = LanguageManager.instance();
		
		//create text field for edit values
		textField = new JFormattedTextField(format);
		setValue(value);
		JPanel textPanel = new JPanel();
		textPanel.add(textField);

		ObronexButton okButton = new ObronexButton(lm.simpleTranslateJAVA("Ok"));
		okButton.setActionCommand(OK_ACTION_CMD);
		okButton.addActionListener(this);

		ObronexButton cancelButton = new ObronexButton(lm.simpleTranslateJAVA("Cancel"));
		cancelButton.setActionCommand(CANCEL_ACTION_CMD);
		cancelButton.addActionListener(this);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);
		add(textPanel, BorderLayout.CENTER);
		// Enter in the text field triggers OK, which runs the commit and parse path.
		getRootPane().setDefaultButton(okButton);		
	}
	
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (OK_ACTION_CMD.equals(actionCommand)) {
			try {
				// commitEdit throws ParseException if the text does not fit the format. In that
				// case value keeps what it held before.
				textField.commitEdit();
				value = textField.getValue();
			} catch (ParseException pe) {
				LanguageManager lm = LanguageManager.instance();
				(new MessageDialog(this, lm.simpleTranslateJAVA("Error in input"), true, 
						TextStringFormatter.format(lm.simpleTranslateJAVA(
								"Error parsing \"{0}\"."), textField.getText()))).setVisible(true);
			}
			// The dialog hides in both the success and the error case. The error message is modal,
			// so it is closed first.
			setVisible(false);
		
		} else if (CANCEL_ACTION_CMD.equals(actionCommand)) {
			// Cancel leaves value untouched, so getValue returns whatever an earlier OK stored.
			setVisible(false);
		}
	}
	
	/** 
	 * Shows the given value in the text field of the dialog.
	 * @param value the value to show
	 */
	public void setValue(Object value) {
		// The value field is not changed here.
		textField.setValue(value);
	}
	
	/** 
	 * Get the value entered into text field of dialog.
	 */
	public Object getValue() {
		// This is null until an OK with a parseable entry. It is not reset between showings.
		return value;
	}
}
