package obronex.v2k.servicetool.applicationlayer.templateCompiler;

import obronex.servicetool.businessLayer.ak2.templateCompiler.AccessLevelEnum;
import obronex.servicetool.businessLayer.ak2.templateCompiler.IconParm;
import obronex.servicetool.businessLayer.ak2.templateCompiler.LimitParm;
import obronex.servicetool.businessLayer.ak2.templateCompiler.ParmDescr;
import obronex.servicetool.businessLayer.ak2.templateCompiler.TextDB;
import obronex.servicetool.businessLayer.ak2.templateCompiler.ViewDescription;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Edits one view of a template: its name, the boxes of its status section (main parameters shown
 * with the text the display box gets, then the status and icon parameters) and its setting
 * parameters. The parameter selected in either list is edited in the EditParmPanel; a text picked
 * from the template's text list is copied into it (TextListListener).
 */
class EditPanel extends JPanel implements ListSelectionListener {

	private ViewDescription currentView = null;
	private ViewNameListener viewNameListener = null;
	private final JTextField viewNameField = new JTextField(20);
	private final JList mainList = new JList();
	private final JList settingList = new JList();
	private final JList textDBList = new JList();
	private final EditParmPanel editParmPanel = new EditParmPanel(this);

	EditPanel() {
		super(new BorderLayout());
		LanguageManager lm = LanguageManager.instance();
		setBackground(CustomColors.backgroundColor);

		JPanel namePanel = new JPanel();
		namePanel.setOpaque(false);
		namePanel.add(new JLabel(lm.simpleTranslateJAVA("View name")));
		namePanel.add(viewNameField);
		viewNameField.setEnabled(false);
		add(namePanel, BorderLayout.NORTH);

		ParmRenderer renderer = new ParmRenderer();
		mainList.setCellRenderer(renderer);
		settingList.setCellRenderer(renderer);
		mainList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		settingList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mainList.addListSelectionListener(this);
		settingList.addListSelectionListener(this);
		textDBList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		textDBList.addListSelectionListener(new TextListListener(this));

		JPanel listsPanel = new JPanel(new GridLayout(1, 3, 4, 4));
		listsPanel.setOpaque(false);
		listsPanel.add(createListPane(lm.simpleTranslateJAVA("Status"), mainList));
		listsPanel.add(createListPane(lm.simpleTranslateJAVA("Settings"), settingList));
		listsPanel.add(createListPane(lm.simpleTranslateJAVA("Texts"), textDBList));
		add(listsPanel, BorderLayout.CENTER);
		add(editParmPanel, BorderLayout.SOUTH);
	}

	private JScrollPane createListPane(String title, JList list) {
		JScrollPane pane = new JScrollPane(list);
		pane.setBorder(BorderFactory.createTitledBorder(title));
		pane.setPreferredSize(new Dimension(150, 250));
		return pane;
	}

	/**
	 * Shows the given view (null for none) and the texts of the template.
	 */
	void setView(ViewDescription view, TextDB textData) {
		// The old listener is removed before setText, so the text set here is not written into the
		// previous view or reported as an edit. A new listener is added only afterwards.
		if (viewNameListener != null) {
			viewNameField.getDocument().removeDocumentListener(viewNameListener);
			viewNameListener = null;
		}
		currentView = view;
		// Clearing the editor keeps it from going on editing a parameter of the previous view.
		editParmPanel.setP(null);
		// A null text list shows an empty list.
		textDBList.setListData(textData != null ? new Vector<String>(textData) : new Vector<String>());
		viewNameField.setText(view != null ? view.getViewName() : "");
		viewNameField.setEnabled(view != null);
		if (view != null) {
			viewNameListener = new ViewNameListener(view);
			viewNameField.getDocument().addDocumentListener(viewNameListener);
		}
		updateMainPanel(view);
		updateSettingParamPanel(view);
	}

	ViewDescription getCurrentView() {
		return currentView;
	}

	EditParmPanel getEditParamPanel() {
		return editParmPanel;
	}

	JList getTextDBList() {
		return textDBList;
	}

	/**
	 * Shows the status section of the view again: its main parameters, then its status (limit)
	 * and icon parameters. Parameters already listed are repainted in place, so the selection stays.
	 */
	void updateMainPanel(ViewDescription view) {
		// Updates for a view other than the shown one are ignored. null matches when no view is
		// shown.
		if (view != currentView) {
			return;
		}
		Vector<ParmDescr> parms = new Vector<ParmDescr>();
		if (view != null) {
			parms.addAll(view.getMainParms());
			parms.addAll(view.getLimitParms());
			parms.addAll(view.getIconParms());
		}
		updateList(mainList, parms);
	}

	/**
	 * Shows the setting parameters of the view again. Main parameters carry the access level of
	 * their section (200, see ViewDescription.addMainParm), so TextListener reports their text
	 * changes here too; the status list is repainted as well.
	 */
	void updateSettingParamPanel(ViewDescription view) {
		// The same rule as in updateMainPanel applies: only the shown view is updated.
		if (view != currentView) {
			return;
		}
		updateList(settingList, view != null ? view.getSettingParmList() : new Vector<ParmDescr>());
		mainList.repaint();
	}

	private void updateList(JList list, Vector<ParmDescr> parms) {
		// Elements are compared by identity. Only the same objects in the same order count as
		// unchanged.
		boolean same = list.getModel().getSize() == parms.size();
		for (int i = 0; same && i < parms.size(); i++) {
			same = list.getModel().getElementAt(i) == parms.get(i);
		}
		if (same) {
			// Repainting keeps the selection. setListData would clear it.
			list.repaint();
		} else {
			// The list gets its own copy, so later changes to the caller's Vector do not reach the
			// list model.
			list.setListData(new Vector<ParmDescr>(parms));
		}
	}

	/**
	 * A parameter picked in one list is edited; the other list loses its selection.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events while the selection is still being dragged are ignored.
		if (e.getValueIsAdjusting()) {
			return;
		}
		JList source = (JList) e.getSource();
		ParmDescr selected = (ParmDescr) source.getSelectedValue();
		// No selection, e.g. after clearSelection below, returns early. The editor keeps its
		// parameter, and clearing does not loop back.
		if (selected == null) {
			return;
		}
		(source == mainList ? settingList : mainList).clearSelection();
		editParmPanel.setP(selected);
	}

	/**
	 * Shows a parameter as its box text; status and icon parameters, which have no text, by their
	 * kind and CID/VID, setting parameters with their access level.
	 */
	private static class ParmRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			ParmDescr p = (ParmDescr) value;
			String text;
			if (p instanceof LimitParm) {
				text = LanguageManager.instance().simpleTranslateJAVA("Status") + " " + p.getCid() + "/" + p.getVid();
			} else if (p instanceof IconParm) {
				text = LanguageManager.instance().simpleTranslateJAVA("Icon") + " " + p.getCid() + "/" + p.getVid();
			} else if (p.getAccessLevel() >= 0 && p.getAccessLevel() <= 3) {
				text = p.getTextBoxData() + " (" + LanguageManager.instance().simpleTranslateJAVA(AccessLevelEnum.fromInt(p.getAccessLevel()).getS()) + ")";
			} else {
				text = p.getTextBoxData();
			}
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}
	}
}
