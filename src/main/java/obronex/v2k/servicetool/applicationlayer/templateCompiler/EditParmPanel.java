package obronex.v2k.servicetool.applicationlayer.templateCompiler;

import obronex.servicetool.businessLayer.ak2.templateCompiler.AccessLevelEnum;
import obronex.servicetool.businessLayer.ak2.templateCompiler.DisplayTypeEnum;
import obronex.servicetool.businessLayer.ak2.templateCompiler.IconParm;
import obronex.servicetool.businessLayer.ak2.templateCompiler.LimitParm;
import obronex.servicetool.businessLayer.ak2.templateCompiler.ParmDescr;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the parameter selected in the EditPanel (its CID/VID, display type and access level) and
 * edits its text; TextListener stores every change of the text in the parameter and refreshes the
 * panel of the view that shows it.
 */
class EditParmPanel extends JPanel {

	/**
	 * Set by TextListener while the text shown in the box of the parameter is cut to fit, so it
	 * is cut only once in a row.
	 */
	static boolean widthFlag = false;

	/**
	 * Set once here; the panel shows parameters of this EditPanel only.
	 */
	private final EditPanel ep;
	private ParmDescr p = null;
	private final JTextField textTextField = new JTextField(24);
	private final TextListener textListener = new TextListener(this);
	private final JLabel addressLabel = new JLabel(" ");
	private final JLabel displayTypeLabel = new JLabel(" ");
	private final JLabel accessLevelLabel = new JLabel(" ");

	EditParmPanel(EditPanel ep) {
		super(new GridBagLayout());
		this.ep = ep;
		LanguageManager lm = LanguageManager.instance();
		setBackground(CustomColors.backgroundColor);
		setBorder(BorderFactory.createTitledBorder(lm.simpleTranslateJAVA("Parameter")));

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		addRow(c, 0, lm.simpleTranslateJAVA("Text"), textTextField);
		addRow(c, 1, lm.simpleTranslateJAVA("CID/VID"), addressLabel);
		addRow(c, 2, lm.simpleTranslateJAVA("Display type"), displayTypeLabel);
		addRow(c, 3, lm.simpleTranslateJAVA("Access level"), accessLevelLabel);
		// The listener is added only after the rows are built. setP takes it off while it fills
		// the field.
		textTextField.getDocument().addDocumentListener(textListener);
		// The field stays disabled until setP shows a parameter that has a text of its own.
		textTextField.setEnabled(false);
	}

	/**
	 * The constraints object is shared by all rows, so gridx and gridy are set on every call.
	 * Anchor and insets carry over from the constructor. The label goes in column 0 and the value
	 * in column 1.
	 */
	private void addRow(GridBagConstraints c, int row, String label, java.awt.Component value) {
		c.gridy = row;
		c.gridx = 0;
		add(new JLabel(label), c);
		c.gridx = 1;
		add(value, c);
	}

	/**
	 * Shows the given parameter, or nothing for null. Status (limit) and icon parameters have no
	 * text of their own, so their text cannot be edited.
	 */
	void setP(ParmDescr p) {
		// The text is put in without the listener, so showing a parameter does not change it.
		textTextField.getDocument().removeDocumentListener(textListener);
		this.p = p;
		if (p == null) {
			textTextField.setText("");
			// A space rather than an empty string, as in the labels' first text.
			addressLabel.setText(" ");
			displayTypeLabel.setText(" ");
			accessLevelLabel.setText(" ");
		} else {
			// A parameter without text data shows an empty field, not "null".
			textTextField.setText(p.getTextData() != null ? p.getTextData() : "");
			addressLabel.setText(p.getCid() + "/" + p.getVid());
			displayTypeLabel.setText(DisplayTypeEnum.fromInt(p.getDisplayType()).name());
			// Only levels 0 to 3 are looked up in AccessLevelEnum; any other value, e.g. -1 or 4,
			// shows "-".
			accessLevelLabel.setText((p.getAccessLevel() < 0 || p.getAccessLevel() > 3) ? "-"
					: LanguageManager.instance().simpleTranslateJAVA(AccessLevelEnum.fromInt(p.getAccessLevel()).getS()));
		}
		// The field is disabled for null and for limit and icon parameters, so typing cannot reach
		// them.
		textTextField.setEnabled(p != null && !(p instanceof LimitParm) && !(p instanceof IconParm));
		// The listener is put back only after setText, so from here on only the user's edits reach
		// the parameter.
		textTextField.getDocument().addDocumentListener(textListener);
	}

	ParmDescr getP() {
		return p;
	}

	EditPanel getEp() {
		return ep;
	}

	JTextField getTextTextField() {
		return textTextField;
	}
}
