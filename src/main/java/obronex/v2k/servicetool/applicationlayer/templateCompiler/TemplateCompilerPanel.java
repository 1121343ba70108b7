/*
 * Drives the template editor from two list selections and four buttons. Opening parses a file into
 * a new Template, which becomes the shared instance and the one this panel edits, and fills the
 * controller list. Choosing a controller fills the view list, and choosing a view hands it, with
 * the template's text table, to the EditPanel. Each change of template, controller or view goes
 * through showView, so the EditPanel is reset along with the lists. Saving rewrites the chosen
 * file and keeps it as the target of later plain saves.
 */
package obronex.v2k.servicetool.applicationlayer.templateCompiler;

import obronex.servicetool.businessLayer.ak2.templateCompiler.Controller;
import obronex.servicetool.businessLayer.ak2.templateCompiler.Template;
import obronex.servicetool.businessLayer.ak2.templateCompiler.TemplateIOException;
import obronex.servicetool.businessLayer.ak2.templateCompiler.TemplateParser;
import obronex.servicetool.businessLayer.ak2.templateCompiler.TemplateWriter;
import obronex.servicetool.businessLayer.ak2.templateCompiler.ViewDescription;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The template compiler: opens a template file of a multi-controller display (TemplateParser),
 * lists its controllers and their views, edits the texts of a view in the EditPanel and writes the
 * template back (TemplateWriter). Before writing, empty parameters are dropped and the text table
 * is rebuilt from the texts in use.
 */
public class TemplateCompilerPanel extends JPanel implements ActionListener, ListSelectionListener {

	/**
	 * The constants are both the keys translated into button labels and the action commands, so
	 * actionPerformed compares untranslated text and works in every language.
	 */
	private static final String OPEN = "Open";
	private static final String SAVE = "Save";
	private static final String SAVE_AS = "Save as";
	private static final String REMOVE_CONTROLLER = "Remove controller";

	/**
	 * Null until a file was opened; enableButtons disables Save and Save as while it is null.
	 */
	private Template template = null;
	/**
	 * File of the last successful open or write; Save writes there without asking, while Save as
	 * always asks.
	 */
	private File templateFile = null;
	/**
	 * One chooser serves open and save, so each dialog starts in the folder used last.
	 */
	private final JFileChooser fileChooser = new JFileChooser();

	private final JList controllerList = new JList();
	private final JList viewList = new JList();
	private final EditPanel editPanel = new EditPanel();
	private final ObronexButton saveButton;
	private final ObronexButton saveAsButton;
	private final ObronexButton removeControllerButton;

	public TemplateCompilerPanel() {
		super(new BorderLayout());
		setBackground(CustomColors.backgroundColor);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.setOpaque(false);
		buttonPanel.add(createButton(OPEN));
		saveButton = createButton(SAVE);
		buttonPanel.add(saveButton);
		saveAsButton = createButton(SAVE_AS);
		buttonPanel.add(saveAsButton);
		removeControllerButton = createButton(REMOVE_CONTROLLER);
		buttonPanel.add(removeControllerButton);
		add(buttonPanel, BorderLayout.NORTH);

		controllerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		controllerList.addListSelectionListener(this);
		viewList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		viewList.addListSelectionListener(this);
		// The view list holds ViewDescription objects; the renderer passes their view name to the
		// default renderer, so the list shows names rather than toString output.
		viewList.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, ((ViewDescription) value).getViewName(), index, isSelected, cellHasFocus);
			}
		});

		// Two equal rows, controllers above views.
		JPanel listPanel = new JPanel(new GridLayout(2, 1, 4, 4));
		listPanel.setOpaque(false);
		listPanel.add(createListPane(LanguageManager.instance().simpleTranslateJAVA("Controllers"), controllerList));
		listPanel.add(createListPane(LanguageManager.instance().simpleTranslateJAVA("Views"), viewList));
		add(listPanel, BorderLayout.WEST);
		add(editPanel, BorderLayout.CENTER);
		// No template is loaded yet, so Save, Save as and Remove start disabled.
		enableButtons();
	}

	private ObronexButton createButton(String command) {
		ObronexButton button = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA(command));
		button.setActionCommand(command);
		button.addActionListener(this);
		return button;
	}

	private JScrollPane createListPane(String title, JList list) {
		JScrollPane pane = new JScrollPane(list);
		pane.setBorder(BorderFactory.createTitledBorder(title));
		pane.setPreferredSize(new Dimension(150, 200));
		return pane;
	}

	private void enableButtons() {
		saveButton.setEnabled(template != null);
		saveAsButton.setEnabled(template != null);
		// Remove needs a selected controller; controllers are only listed from a loaded template,
		// so template is set whenever this button can fire.
		removeControllerButton.setEnabled(controllerList.getSelectedValue() != null);
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (OPEN.equals(command)) {
			if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				open(fileChooser.getSelectedFile());
			}
		} else if (SAVE.equals(command) && templateFile != null) {
			save(templateFile);
		} else if (SAVE.equals(command) || SAVE_AS.equals(command)) {
			if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				save(fileChooser.getSelectedFile());
			}
		} else if (REMOVE_CONTROLLER.equals(command)) {
			// Refilling the lists afterwards clears both selections and the EditPanel, so nothing
			// of the removed controller stays shown.
			template.removeController((Controller) controllerList.getSelectedValue());
			showControllers();
		}
	}

	private void open(File file) {
		try {
			// The file is parsed completely before any field changes, so a read error leaves the
			// current template, file and lists as they were.
			Template newTemplate = new TemplateParser(file).parseTemplate();
			Template.setInstance(newTemplate);
			template = newTemplate;
			templateFile = file;
			showControllers();
		} catch (TemplateIOException e) {
			ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance().simpleTranslateJAVA("Could not read the template file"), e.toString());
		}
	}

	private void save(File file) {
		// Empty parameters go first, so validity is judged on what would actually be written.
		template.removeEmptyParameters();
		if (!template.isValid()) {
			ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Template not valid"),
					LanguageManager.instance().simpleTranslateJAVA("Every view needs at least one status parameter"));
			// An invalid template is not written, and templateFile keeps its old value.
			return;
		}
		// Runs only for a valid template, right before it is written.
		template.updateTextData();
		try {
			new TemplateWriter(file, template).writeTemplate();
			// The file becomes the target of later plain saves only after it was written without
			// error; a failed Save as keeps the old target.
			templateFile = file;
			ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Template saved"), file.getPath());
		} catch (TemplateIOException e) {
			ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance().simpleTranslateJAVA("Could not write the template file"), e.toString());
		}
		// The text list changed, and emptied parameters are gone.
		showView((ViewDescription) viewList.getSelectedValue());
	}

	private void showControllers() {
		// Replacing the list data drops the controller selection, so the view list is emptied and
		// the EditPanel cleared to match.
		controllerList.setListData(new Vector<Controller>(template.getControllers()));
		viewList.setListData(new Vector<ViewDescription>());
		showView(null);
		enableButtons();
	}

	private void showView(ViewDescription view) {
		// With no template there is no text table, so null is passed.
		editPanel.setView(view, template != null ? template.getTextData() : null);
	}

	public void valueChanged(ListSelectionEvent e) {
		// Skips the events sent while a selection is still being dragged, so each choice is
		// handled once, when it settles.
		if (e.getValueIsAdjusting()) {
			return;
		}
		if (e.getSource() == controllerList) {
			Controller controller = (Controller) controllerList.getSelectedValue();
			// A new controller, or none, also empties the view list, so the EditPanel stays
			// cleared until a view is chosen.
			viewList.setListData(controller != null ? new Vector<ViewDescription>(controller.getViewDescriptions()) : new Vector<ViewDescription>());
			showView(null);
			enableButtons();
		} else {
			// Events of the view list; null, when its selection is cleared, empties the EditPanel.
			showView((ViewDescription) viewList.getSelectedValue());
		}
	}
}
