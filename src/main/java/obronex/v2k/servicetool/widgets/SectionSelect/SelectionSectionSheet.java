/*
 * Puts a SelectionSectionList above an Ok/Cancel button bar and passes button presses to the
 * owning SectionSelectionDialog. On Ok in any mode other than 0, the list's ticked rows are
 * written first. The selected row's did then goes to the dialog's setController, followed by OnOk.
 * Any other command closes through exitDlg. addDevice and clear forward to the list.
 */
package obronex.v2k.servicetool.widgets.SectionSelect;

import com.sun.java.util.collections.Collection;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import veltaza.Translator;

import pv.awt.PVImageButton;

public class SelectionSectionSheet extends Panel implements SelectionSectionDefinitions, ActionListener {

	private static final int ALARM_DEBUG_NO = 20;

	private SelectionSectionList m_SelectionNetworkList;
	private Color m_buttonColor = new Color(125, 198, 217);
	private ScrollPane scrollPanel;
	private SelectionSectionSheetListener m_eventListener = null;
	SectionSelectionDialog m_dialog = null;
	private PVImageButton m_okButton = null;
	private PVImageButton m_cancelButton = null;
	private PVImageButton m_refreshButton = null;
	private Translator m_translator = new Translator();
	private int m_Networksheettype;
	private int m_mode = 1;
	private String m_filter = "";

	private Collection m_collection = null;

	/**
	 * The dialog serves both as the listener given to the list and as the target of the button
	 * callbacks. Both fields must be set before init, which builds the list from them.
	 */
	public SelectionSectionSheet(int Networksheettype, int mode, String filter, SectionSelectionDialog eventListener, Collection collection) {
		m_Networksheettype = Networksheettype;
		m_eventListener = eventListener;
		m_dialog = eventListener;
		m_mode = mode;
		m_filter = filter;
		m_collection = collection;
		setBackground(DEFAULT_NW_BACKGROUND_COLOR);

		init();
	}

	/**
	 * Frees the list first, then unhooks the buttons, the listener and the translator before
	 * removing child components.
	 */
	public void disposeObject() {
		m_SelectionNetworkList.disposeObject();

		if (m_okButton != null) {
			m_okButton.removeActionListener(this);
		}

		if (m_cancelButton != null) {
			m_cancelButton.removeActionListener(this);
		}

		if (m_refreshButton != null) {
			m_refreshButton.removeActionListener(this);
		}

		m_eventListener = null;
		m_translator.dispose();
		removeAll();
	}

	public SelectionSectionList getM_SelectionNetworkList() {
		return m_SelectionNetworkList;
	}

	public void resize() {
		m_SelectionNetworkList.resize();
	}

	public void init() {
		setLayout(new BorderLayout());
		Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, (PersistentData.isFontScalable) ? 10 : PersistentData.txtDefaultFontSize);

		scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

		m_SelectionNetworkList = new SelectionSectionList(m_eventListener, m_mode, m_filter, m_collection);

		add(m_SelectionNetworkList, BorderLayout.CENTER);

		Panel buttonPanel = new Panel();
		GridBagConstraints constraints = new GridBagConstraints();
		GridBagLayout layout = new GridBagLayout();
		buttonPanel.setLayout(layout);
		constraints.insets = new Insets(2, 2, 2, 2);

			m_okButton = new PVImageButton();
			m_okButton.setFont(boldFont);
			m_okButton.setText3D(0, 0);
			m_okButton.setText(LanguageManager.instance().simpleTranslateJAVA("Ok"));
			m_okButton.setActionCommand("Ok");
			m_okButton.setBackground(m_buttonColor);
			m_okButton.addActionListener(this);
			layout.setConstraints(m_okButton, constraints);
			buttonPanel.add(m_okButton);
			m_cancelButton = new PVImageButton();
			m_cancelButton.setFont(boldFont);
			m_cancelButton.setText3D(0, 0);
			m_cancelButton.setText(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
			m_cancelButton.setActionCommand("Cancel");
			m_cancelButton.setBackground(m_buttonColor);
			m_cancelButton.addActionListener(this);
			layout.setConstraints(m_cancelButton, constraints);
			buttonPanel.add(m_cancelButton);

		add(buttonPanel, BorderLayout.SOUTH);
		// A translation Error is reported as catastrophic, but the panel stays usable.
		try {
			m_translator.setHost(this);
			m_translator.setTranslateTextComponents(true);
			m_translator.translate();
		} catch (Error e) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "SMNetworksheet " + e.getMessage(), e);
		}
	}

	public void addDevice(String deviceType, int DeviceID, String Sectionname, int section) {
		m_SelectionNetworkList.addListItem(deviceType, DeviceID, Sectionname, section);
	}

	public void clear() {
		m_SelectionNetworkList.removeAllItems();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		
		String actioncmd = event.getActionCommand();
		// Even when setChoice returns early because too many rows are ticked, setController and
		// OnOk still run. getController also notifies the list's listener.
		if ((actioncmd != null) && actioncmd.equals("Ok")) {
			if(m_mode != 0){
				m_SelectionNetworkList.setChoice();
			}
			m_dialog.setController(m_SelectionNetworkList.getController());
			m_dialog.OnOk();
		} else {
			m_dialog.exitDlg();
		}
}

	private void OnOk() {		
	}

	/********************** Listener Methods ***********************/

	public void addEventListener(SelectionSectionSheetListener l) throws java.util.TooManyListenersException {
		// Only one listener is allowed. The constructor already sets it from the dialog, so a
		// later call with that dialog in place throws. The list keeps the listener it was built
		// with.
		if (m_eventListener != null)
			throw new java.util.TooManyListenersException();
		m_eventListener = l;
	}

	/**
	 * Clears the listener whatever argument is passed.
	 */
	public void removeEventListener(SelectionSectionSheetListener l) {
		m_eventListener = null;
	}

}
