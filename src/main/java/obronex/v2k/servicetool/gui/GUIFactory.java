package obronex.v2k.servicetool.gui;

import org.xml.sax.Attributes;

/**
 * The GUI factory interfaces. The classes that implement this
 * interface are builders of the GUI object tree. The construction 
 * is made by the GUIBuilder which calls the methods of this class.
 */
public interface GUIFactory
{
	/**
	 * Attribute name whose value selects a style added through addStyle.
	 */
	public static final String CLASSID = "class";

	/**
	 * Call this method to clear all objects
	 */
	public void clearObjects();

	/**
	 * Add GUI objects to the factory.
	 * 
	 * @param depth -- Parsing depth.
	 * @param atts -- Attributes of the object.
	 * @param className -- Class name.
	 */
	public void addComponent(int depth, Attributes atts, String className);

	/**
	 * Add GUI objects to the factory.
	 * 
	 * @param depth -- Parsing depth.
	 * @param atts -- Attributes of the object.
	 * @param classNameID -- Class ID as Integer.
	 */
	public void addComponent(int depth, Attributes atts, int classNameID);

	/**
	 * Add row to the table.
	 * 
	 * @param depth -- Parsing depth.
	 * @param atts -- Attributes of the object.
	 */
	public void addTableRow(int depth, Attributes atts);

	/**
	 * Add element to the table.
	 * 
	 * @param depth -- Parsing depth.
	 * @param atts -- Attributes of the object.
	 */
	public void addTableElement(int depth, Attributes atts);

	/**
	 * Add table header element.
	 * 
	 * @param depth -- Parsing depth.
	 * @param atts -- Attributes of the object.
	 */
	public void addTableHeaderElement(int depth, Attributes atts);

	/**
	 * Add parameters to the object at the given depth.
	 * 
	 * @param depth -- Parsing depth.
	 * @param atts -- Attributes of the object.
	 */
	public void addParameter(int depth, Attributes atts);

	/**
	 * Add global properties.
	 * 
	 * @param atts -- Attributes of the object.
	 */
	public void addApplication(Attributes atts);

	/**
	 * Add split pane.
	 * 
	 * @param depth -- Parsing depth.
	 * @param atts -- Attributes of the object.
	 */
	public void addSplitPane(int depth, Attributes atts);

	/**
	 * Add split element.
	 * 
	 * @param depth -- Parsing depth.
	 * @param atts -- Attributes of the object.
	 */
	public void addSplitElement(int depth, Attributes atts);

	/**
	 * End of table is reached.
	 */
	public void endTable();

	/**
	 * End element of general object.
	 * 
	 * @param depth -- Parsing depth.
	 */
	public void endObjectElement(int depth);

	/**
	 * Add content element to the object at the given depth;
	 * example: <option> is a dropdown box</option>
	 * in the example "dropdown box" is the content of the option element 
	 * 
	 * @param depth -- Object depth.
	 * @param content -- String value.
	 * @param classname -- Class name.
	 */
	public void dataContent(int depth, String content, String classname);

	/**
	 * Add style defined in the configuration.
	 * 
	 * @param classid -- Style ID.
	 * @param atts -- Attributes.
	 */
	public void addStyle(String classid, Attributes atts);
	
	/**
	 * Called in order to start a new window.
	 */
	public void startWindow();
	
	/**
	 * Called in order to finish the creation of a new window.
	 */
	public void endWindow();
}
