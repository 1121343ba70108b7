package obronex.servicetool.businessLayer.ak2.templateCompiler;

import java.util.Collections;
import java.util.Vector;

/**
 * <strong>Short Description:</strong><BR>
 * This class contains information about a template file.<br>
 * 
 * <strong>Extended Description:</strong><BR>
 * This class contains the datastructure that defines a template and it's
 * content. <br>
 * 
 */
public class Template {

	/**
	 * The {@link TextDB}.<br>
	 */
	private TextDB textData;

	/**
	 * The instance of the class {@link Template}.<br>
	 */
	private static Template instance;

	/**
	 * The fileFormatVersion variable.<br>
	 */
	private int fileFormatVersion;

	/**
	 * The identification variable.<br>
	 */
	private int identification;

	/**
	 * The controllers Vector of the {@link Controller} class.<br>
	 */
	private Vector<Controller> controllers;

	/**
	 * The Constructor is declared to initialize this controllers.<br>
	 * Also declared to set the fileFormatVersion, identification.<br>
	 */
	public Template() {
		// The no-argument constructor starts with an empty controller list, an empty text store
		// and both header values set to 1.
		controllers = new Vector<Controller>();
		textData = new TextDB();
		fileFormatVersion = 1;
		identification = 1;
	}

	/**
	 * The parametered constructor of the class.The variables are initialized <br>
	 * 
	 * @param fileFormatVersion
	 *            :the fileFormatVersion variable.Supplied by the client.<br>
	 * @param identification
	 *            :the identification variable.Supplied by the client.<br>
	 * @param controllers
	 *            :the controllers Vector of the {@link Controller} class.<br>
	 * @param textData
	 *            :the TextDB .Supplied by the client.<br>
	 */
	public Template(int fileFormatVersion, int identification,
			Vector<Controller> controllers, TextDB textData) {
		// The vector and text store are kept by reference, so later changes by the caller show up
		// in this template.
		this.fileFormatVersion = fileFormatVersion;
		this.identification = identification;
		this.controllers = controllers;
		this.textData = textData;
	}

	/**
	 * This method is used to retrieve fileFormatVersion.<br>
	 * 
	 * @return the fileFormatVersion variable.<br>
	 */
	public int getFileFormatVersion() {
		return fileFormatVersion;
	}

	/**
	 * This method is used to set the fileFormatVersion.<br>
	 * 
	 * @param fileFormatVersion
	 *            :the value to be set.Supplied by the client.<br>
	 */
	public void setFileFormatVersion(int fileFormatVersion) {
		this.fileFormatVersion = fileFormatVersion;
	}

	/**
	 * This method is used to retrieve the identification.<br>
	 * 
	 * @return the identification variable.<br>
	 */
	public int getIdentification() {
		return identification;
	}

	/**
	 * This method is used to set the identification.<br>
	 * 
	 * @param identification
	 *            :the value to be set.Supplied by the client.<br>
	 */
	public void setIdentification(int identification) {
		this.identification = identification;
	}

	/**
	 * This method is used to retrieve the controllers.<br>
	 * 
	 * @return the vector containing the elements of the type Controller
	 *         class variable.<br>
	 */
	public Vector<Controller> getControllers() {
		return controllers;
	}

	/**
	 * This method is used to set the Controllers vector variable.<br>
	 * 
	 * @param controllers
	 *            :the vector to be set.Supplied by the client.<br>
	 */
	public void setControllers(Vector<Controller> controllers) {
		this.controllers = controllers;
	}

	/**
	 * This method is used to remove the given controller element.<br>
	 * 
	 * @param c
	 *            :the Controller object to be removed.Supplied by the client.<br>
	 */
	public void removeController(Controller c) {
		// Only the first matching element is removed; a missing controller leaves the list
		// unchanged.
		this.controllers.removeElement(c);
	}

	/**
	 * This method is used to add a Controller element to the vector controllers.<br>
	 * 
	 * @param c
	 *            :the Controller object to be added.Supplied by the client.<br>
	 */
	public void addController(Controller c) {
		this.controllers.add(c);
	}

	/**
	 * This method is used to retrieve the element which corresponds to the
	 * given index.<br>
	 * 
	 * @param index
	 *            :the index value that denotes the element to be fetched.<br>
	 * @return the element that corresponds to the supplied index.<br>
	 */
	public String getTextDataString(int index) {
		// The index refers to the current order of the text store, so it no longer matches after
		// sortTextData reorders it.
		return textData.elementAt(index);
	}

	/**
	 * This method is used to add the supplied text if it is not already a part
	 * to the textData variable.<br>
	 * 
	 * @param s
	 *            :the text to be added to the textData variable if not a part
	 *            already.<br>
	 * @return the index associated with the given text .<br>
	 */
	public int addTextData(String s) {
		// A text never set is stored as "", as TemplateWriter writes it, so the sort meets no null.
		if (s == null) {
			s = "";
		}
		// Duplicates are never stored: a string already present returns its existing index, so
		// equal texts share one slot.
		if (!textData.contains(s)) {
			textData.add(s);
		}
		return textData.indexOf(s);
	}

	/**
	 * This method is used to sort the textData in the ascending alphabetical
	 * order.<br>
	 */
	public void sortTextData() {
		// Sorting moves entries, so any indexes handed out before this call may point at different
		// strings afterwards.
		Collections.sort(textData);
	}

	/**
	 * This removes the empty parameters of all controllers.</br>
	 */
	public void removeEmptyParameters() {
		Controller controller;
		for (int i = 0; i < controllers.size(); i++) {
			controller = controllers.elementAt(i);
			controller.removeEmptyParameters();
		}
	}

	/**
	 * This method checks the validity of all controllers.<br>
	 * 
	 * @return the status as a boolean to reflect the vaidity.<br>
	 */
	public boolean isValid() {
		Controller controller;
		// Stops at the first invalid controller; an empty list counts as valid.
		for (int i = 0; i < controllers.size(); i++) {
			controller = controllers.elementAt(i);

			if (!controller.isValid()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This method is used to check if the given controller exists in the
	 * controllers variable.<br>
	 * 
	 * @param c
	 *            :the controller object to be searched for.Supplied by the
	 *            client.<br>
	 * @return the status as boolean reflective of the search.<br>
	 */
	public boolean controllerExists(Controller c) {
		for (int i = 0; i < controllers.size(); i++) {
			Controller controller = controllers.elementAt(i);
			// Controllers are matched by their string form, not by identity, so two distinct
			// objects with the same text count as the same controller.
			if (controller.toString().equals(c.toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method is used to set the instance to the given Template object.<br>
	 * 
	 * @param t
	 *            :the Template object to instantiated , supplied by the
	 *            client.<br>
	 */
	public static void setInstance(Template t) {
		instance = t;
	}

	/**
	 * This method is used to get the instance of the class.<br>
	 * 
	 * @return the instance of the class.<br>
	 */
	public static Template getInstance() {
		// Created lazily on first use; setInstance can replace it at any time, and there is no
		// synchronization.
		if (instance == null) {
			instance = new Template();
		}
		return instance;
	}

	/**
	 * This method is used to retrieve the textData variable.<br>
	 * 
	 * @return the textData variable.<br>
	 */
	public TextDB getTextData() {
		return textData;
	}

	/**
	 * This method is used to set the textData variable.<br>
	 * 
	 * @param textData
	 *            :the textData variable to be set with the given value.Supplied
	 *            by the client.<br>
	 */
	public void setTextData(TextDB textData) {
		this.textData = textData;
	}

	/**
	 * This method is used to the update the text data information.<br>
	 * 
	 * @return the textDB containing the updated textData.<br>
	 */
	public TextDB updateTextData() {
		// The text store is rebuilt from scratch, so strings no longer used by any view or
		// parameter drop out.
		this.textData = new TextDB();
		addTextDataOfViews();
		// Indexes are assigned again after this sort, so stored indexes refer to the sorted
		// positions.
		sortTextData();
		addTextDataOfViews();
		return textData;
	}

	/**
	 * Adds the texts of every view and parameter and stores their indexes.
	 */
	private void addTextDataOfViews() {
		for (Controller controller : controllers) {
			Vector<ViewDescription> viewDescriptions = controller
					.getViewDescriptions();
			for (ViewDescription viewDescription : viewDescriptions) {
				viewDescription.setViewNameId(addTextData(viewDescription
						.getViewName()));
				Vector<ParmDescr> mainParms = viewDescription.getMainParms();
				for (ParmDescr mainParm : mainParms) {
					mainParm.setTextDataIndex(addTextData(mainParm
							.getTextData()));
				}
				Vector<ParmDescr> settingParms = viewDescription
						.getSettingParmList();
				for (ParmDescr settingParm : settingParms) {
					settingParm.setTextDataIndex(addTextData(settingParm
							.getTextData()));
				}
			}
		}
	}
}
