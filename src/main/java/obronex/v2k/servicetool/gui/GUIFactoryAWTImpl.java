package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * GUIFactory AWT implementation class. This class implements
 * the GUIFactory interface and builds components based on the AWT library.
 * It stores the hierarchy of the loaded components and creates instances
 * based on the dynamic loading method. This provides a well extendable
 * framework of the GUI layer. It is possible to implement JAVA/SWT
 * and other new modules and only the AWT is implemented as the GUIFactory
 * interface defines and then them class has to be instantiat.
 */
public class GUIFactoryAWTImpl implements GUIFactory, GUIObjectConst
{
/**
 * Fixed number of depth slots; a depth at or above 50 makes m_objects.set fail.
 */
private final int				m_maxDepth		= 50;
private Vector					m_objects		= null;
private HashMap					m_style			= null;
private GUIComponent			m_currentComponent	= null;
private GUIFrame			    m_currentWindow = null;
/**
 * Remembers the last table added to a container so endTable can swap it for a split pane.
 */
private SplitPaneTable	m_splitpane=null;

/**
 * Contains split pane, table, and container
 */
private class SplitPaneTable
{
	public GUISplitPane splitPane;
	public GUITable table;
	public GUIContainer container;
}

/**
 * Default constructor.
 */
public GUIFactoryAWTImpl()
{
	m_objects = new Vector();
	for (int i = 0; i < m_maxDepth; i++)
	{
		m_objects.add(null);
	}
	m_style = new HashMap();
}

/**
 * call this method to clear all objects but not in between 
 * consecutive calls of this class
 */
public void clearObjects()
{
	// Slots are refilled with null because later code uses set() and get() by depth, not add().
	m_objects.clear();
	for (int i = 0; i < m_maxDepth; i++)
	{
		m_objects.add(null);
	}
	m_style.clear();
	m_currentComponent = null;
	m_currentWindow = null;
	m_splitpane = null;
}

/**
 * Add any component inside a table. The component can be loaded by
 * defining the fully qualified classname or by the faster option
 * which the internal class ID number. 
 * 
 * @param depth Position of the parsed component inside the XML structure.
 * @param atts Parsed attributes of the XML subtree
 * @param className Name of the class of the GUI component
 */
public void addComponent(int depth, Attributes atts, String className)
{
	GUIComponent c = null;
	GUIContainer con = null;
	GUITable t = null;
	// A null parent means no object above this depth; the new object becomes the current
	// component, the root for startWindow.
	Object parent = getParent(depth);
	if (parent == null)
	{
		m_currentComponent = (GUIComponent) createGUIObject(className, atts, parent);
		m_objects.set(depth, m_currentComponent);
	}
	else if (parent instanceof GUITable)
	{
		// We are facing with an element on the table
		GUITableElement elem = (GUITableElement) createGUIObject(className, atts, parent);
		t = (GUITable) parent;
		t.addElement(elem);
		// configure runs after addElement so the element already belongs to its table.
		elem.configure();
		m_objects.set(depth, elem);
	}
	else if (parent instanceof GUIContainer)
	{
		// We are facing with a new component
		c = (GUIComponent) createGUIObject(className, atts, parent);
		con = (GUIContainer) parent;
		con.addComponent(c);
		// Each table added to a container replaces the earlier record, so only the last table
		// before a split pane can be swapped.
		if(c instanceof GUITable) 
		{
			m_splitpane = new SplitPaneTable();
			m_splitpane.table = (GUITable)c;
			m_splitpane.container = con;
			System.out.println("Adding table " + c + " to container " + con);
		}
		m_objects.set(depth, c);
	}
	else if ((parent instanceof GUIDropdownBox) || (parent instanceof GUITableElementDropdownBox))
	{
		// Drop down box options
		GUIDropdownBoxOption option = (GUIDropdownBoxOption) createGUIObject(className, atts, parent);
		m_objects.set(depth, option);
	}
	else
	{
		// We should never get here!
		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Unsupported tag in XML file", "Cannot build " + className + ". Error in XML tag hierarchy. Parent object with classname '" + parent.getClass().getName() + "' is wrong.");
	}
}

/**
 * Add any component inside a table. The component can be loaded by
 * classnameID argument.
 * 
 * @param depth Position of the parsed component inside the XML structure.
 * @param atts Parsed attributes of the XML subtree
 * @param classNameId Class ID  of the GUI component
 */
public void addComponent(int depth, Attributes atts, int classNameId)
{
	GUIComponent c = null;
	GUIContainer con = null;
	GUITable t = null;
	Object parent = getParent(depth);
	if (parent == null)
	{
		m_currentComponent = (GUIComponent) createGUIObject(classNameId, atts, parent);
		m_objects.set(depth, m_currentComponent);
	}
	else if (parent instanceof GUITable)
	{
		// We are facing with an element on the table
		GUITableElement elem = (GUITableElement) createGUIObject(classNameId, atts, parent);
		t = (GUITable) parent;
		t.addElement(elem);
		elem.configure();
		m_objects.set(depth, elem);
	}
	else if (parent instanceof GUIContainer)
	{
		// We are facing with a new component
		c = (GUIComponent) createGUIObject(classNameId, atts, parent);
		con = (GUIContainer) parent;
		con.addComponent(c);
		if(c instanceof GUITable) 
		{
			m_splitpane = new SplitPaneTable();
			m_splitpane.table = (GUITable)c;
			m_splitpane.container = con;
			System.out.println("Adding table " + c + " to container " + con);
		}
		m_objects.set(depth, c);
	}
	else if ((parent instanceof GUIDropdownBox) || (parent instanceof GUITableElementDropdownBox))
	{
		// Drop down box options
		GUIDropdownBoxOption option = (GUIDropdownBoxOption) createGUIObject(classNameId, atts, parent);
		m_objects.set(depth, option);
	}
	else
	{
		// We should never get here!
		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Unsupported tag in XML file", "Cannot build " + classNameId + ". Error in XML tag hierarchy. Parent object with classname '" + parent.getClass().getName() + "' is wrong.");
	}
}

/**
 * Add new row for the parse table.
 * 
 * @param depth Position of the parsed component inside the XML structure.
 * @param atts Parsed attributes of the XML subtree.
 */
public void addTableRow(int depth, Attributes atts)
{
	GUITable t = null;
	// Rows sit directly under the table, one depth below it.
	Object parent = m_objects.get(depth - 1);
	if (parent instanceof GUITable)
	{
		t = (GUITable) parent;
		t.addRowCount();
		// A plain Object marks the row depth; getParent skips it so cells resolve to the table.
		m_objects.set(depth, new Object());
	}
	else
	{
		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in XML file", "Error in XML tag hierarchy. Parent class should be 'GUITable' but is '" + parent.getClass().getName() + "'.");
	}
}

/**
 * An element is added to the parsed table at the given depth.
 * 
 * @param depth Position of the parsed component inside the XML structure.
 * @param atts Parsed attributes of the XML subtree.
 */
public void addTableElement(int depth, Attributes atts)
{
	GUITable t = null;
	// Cells sit two depths below the table, with the row placeholder between.
	Object parent = m_objects.get(depth - 2);
	if (parent instanceof GUITable)
	{
		t = (GUITable) parent;
		t.addElementCount();
		m_objects.set(depth, new Object());
	}
	else
	{
		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in XML file", "Error in XML tag hierarchy. Parent class should be 'GUITable' but is '" + parent.getClass().getName() + "'.");
	}
}

/**
 * An table header is added to the parsed table at the given depth.
 * 
 * @param depth Position of the parsed component inside the XML structure.
 * @param atts Parsed attributes of the XML subtree.
 */
public void addTableHeaderElement(int depth, Attributes atts)
{
	GUITable t = null;
	Object parent = m_objects.get(depth - 2);
	if (parent instanceof GUITable)
	{
		t = (GUITable) parent;
		t.addHeaderElementCount();
		m_objects.set(depth, new Object());
	}
	else
	{
		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in XML file", "Error in XML tag hierarchy. Parent class should be 'GUITable' but is '" + parent.getClass().getName() + "'.");
	}
}

/**
 * Add parameters to the object at the given depth.
 * 
 * @param depth Position of the parsed component inside the XML structure.
 * @param atts Parsed attributes of the XML subtree.
 */
public void addParameter(int depth, Attributes atts)
{
	GUIObject object;
	String address;

	Object parent = getParent(depth);
	if ((parent != null) && (parent instanceof GUIObject))
	{
		object = (GUIObject) parent;
		// The name is stored as written, not mapped to another key.
		object.addParameter(atts.getValue("name"), atts.getValue("value")); // Store original parameter name.

		// Also store the AK2 address, if given.
		address = atts.getValue("ak2:address");
		if (address != null)
		{
			object.addParameter("ak2:address", address);
		}
	}
}

/**
 * Add split pane.
 * 
 * @param depth Position of the parsed component inside the XML structure.
 * @param atts Parsed attributes of the XML subtree.
 */
public void addSplitPane(int depth, Attributes atts)
{
	GUISplitPane sp;

	Object parent = getParent(depth);
	if ((parent != null) && (parent instanceof GUIObject))
	{
		// 21 and 22 are the split pane and split element cases of the numeric createGUIObject.
		sp = (GUISplitPane) createGUIObject(21, atts, parent);
		m_objects.set(depth, sp);
		//Split pane objects exists and we want to set window object to split pane
		if(m_splitpane != null) 
		{
			((GUIFrame) GUIWindowHandler.instance().getCurrentWindow()).setSplitPane(true);//we set window object to split pane
		    m_splitpane.splitPane = sp;		    
		}
	}
}

/**
 * Add split element.
 * 
 * @param depth Position of the parsed component inside the XML structure.
 * @param atts Parsed attributes of the XML subtree.
 */
public void addSplitElement(int depth, Attributes atts)
{
	GUISplitElement se;

	Object parent = getParent(depth);
	if ((parent != null) && (parent instanceof GUIObject))
	{
		se = (GUISplitElement) createGUIObject(22, atts, parent);
		m_objects.set(depth, se);
	}
}

public void endTable()
{
		//Check for split pane objects
		if(m_splitpane == null) return;
			
		// All three parts must be present; otherwise the table stays in place.
		if(!(m_splitpane.splitPane == null || m_splitpane.container == null || m_splitpane.table == null))
		{   
			// The table is replaced in the container before the split pane loads that container's
			// data.
			m_splitpane.container.replaceComponent(m_splitpane.table,m_splitpane.splitPane);
			m_splitpane.splitPane.loadData(m_splitpane.container);
		}
}

/**
 * Add Global properties.
 * 
 * @param atts Parsed attributes of the XML subtree.
 */
public void addApplication(Attributes atts)
{
	for (int i = 0; i < atts.getLength(); i++)
	{
		// Each attribute becomes an application property under its qualified name, later ones
		// overwriting earlier ones.
		Application.instance().setProperty(atts.getQName(i), atts.getValue(i));
	}
}

/**
 * End element. 
 * 
 * @param depth - depth where the parsed content has to be saved.
 */
public void endObjectElement(int depth)
{
	Object object = m_objects.get(depth);
	if ((object != null) && (object instanceof GUIObject))
	{
		((GUIObject) object).handleParameters();
	}
}

/**
 * Content element. 
 * 
 * @param depth - depth where the parsed content has to be saved.
 * @param content - value of content element.
 */
public void dataContent(int depth, String content, String className)
{
	try
	{
		// Store the controller name in the application properties
		if (className.equals("ak2:servicetool"))
		{
			Application.instance().setProperty("controllername", content);
		}
		else
		{
			// Content from depths beyond the slot list is ignored.
			if (m_objects.size() <= depth)
			{
				return;
			}
			Object object = m_objects.get(depth);
			if ((object != null) && (object instanceof GUIObject))
			{
				// Handle possible content in GUIObject class.
				((GUIObject) object).setContent(content);
				((GUIObject) object).handleContent();

				// Add option elements to the dropdown box.
				if(object instanceof GUIDropdownBoxOption)
					handleDropdownBoxOption(depth, (GUIDropdownBoxOption) object);
			}
		}
	}
	catch (Exception ex)
	{
		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in XML file", ex);
	}
}

/**
 * Add style defined in the configuration. Styles can be inserted on bot the
 * default object classes and on well defined classes natural.
 * 
 * @param classid - ID name of the style.
 * @param atts - XML attriutes of the given style entry.
 */
public void addStyle(String classid, Attributes atts)
{
	// Attributes are copied because the parser may reuse the Attributes object after this call.
	m_style.put(classid, new AttributesImpl(atts));
}

/**
 * Base method that create GUI objects.
 * <br>
 * This is the extendable part of the class. Every new GUI object class has to be
 * added here and then the XML file can support it. This is the building part by the
 * dynamic class loading.
 * 
 * @param classname - name of the object class
 * @param atts - Atrributes of the XML scheme that has to be read from the XML file on the object tag
 * @param parent - Container of the generated object
 * @return GUIObject class - the built GUIObject.
 */
private GUIObject createGUIObject(String classname, Attributes atts, Object parent)
{
	Class c = null;
	GUIObject o = null;
	String classid = null;
	Attributes styleAtts = null;

	try
	{
		c = Class.forName(classname);
	}
	catch (ClassNotFoundException e)
	{
		// On failure c stays null and the next step throws, which is caught and reported too; o
		// then stays null.
		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot construct GUI", e);
	}
	try
	{
		o = (GUIObject) c.newInstance();
	}
	catch (Throwable e)
	{
		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot construct GUI", e);
	}
	classid = atts.getValue(CLASSID);
	if (classid != null)
	{
		// Style attributes are added before the tag's own, so the tag's values are applied last.
		styleAtts = (Attributes) m_style.get(classid);
		if (styleAtts != null)
		{
			o.addAttributes(styleAtts);
		}
	}
	// With a failed class load, o is null here and this throws NullPointerException.
	o.addAttributes(atts);
	o.buildObject((GUIObject) parent);

	return (o);
}

/**
 * Base method that create GUI objects.
 * <br>
 * This is the extendable part of the class. Every new GUI object class has to be
 * added here and then the XML file can support it. This is the building part by
 * given number identification of the classname.
 * 
 * @param classnameID - number identifying the object class
 * @param atts - Atrributes of the XML scheme that has to be read from the XML file on the object tag
 * @param parent - Container of the generated object
 * @return GUIObject class - the built GUIObject.
 */
private GUIObject createGUIObject(int classnameID, Attributes atts, Object parent)
{
	GUIObject o = null;
	String classid = null;
	Attributes styleAtts = null;

	// An ID outside 1..22 leaves o null, so the later addAttributes call throws.
	switch (classnameID)
	{
		case 1:
			o = new GUITable();
			break;
		case 2:
			o = new GUIHyperlink();
			break;
		case 3:
			o = new GUITableElementHyperlink();
			break;
		case 4:
			o = new GUIDropdownBox();
			break;
		case 5:
			o = new GUITableElementDropdownBox();
			break;
		case 6:
			o = new GUIDropdownBoxOption();
			break;
		case 7:
			o = new GUIGraphicsObject();
			break;
		case 8:
			o = new GUITableElementGraphicsObject();
			break;
		case 9:
			o = new GUIPanel();
			break;
		case 10:
			o = new GUIDialog();
			break;
		case 11:
			o = new GUIButton();
			break;
		case 12:
			o = new GUITableElementButton();
			break;
		case 13:
			o = new GUITextField();
			break;
		case 14:
			o = new GUITableElementTextField();
			break;
		case 15:
			o = new GUILabel();
			break;
		case 16:
			o = new GUITableElementLabel();
			break;
		case 17:
			o = new GUITableElementLabelHeader();
			break;
		case 18:
			o = new GUIImage();
			break;
		case 19:
			o = new GUITableElementImage();
			break;
		case 20:
			o = new GUIFrame();
			break;
		case 21:
			o = new GUISplitPane();
			break;
		case 22:
			o = new GUISplitElement();
			break;
		default:
			break;
	}
	classid = atts.getValue(CLASSID);
	if (classid != null)
	{
		styleAtts = (Attributes) m_style.get(classid);
		
		// Static flag set by each styled object creation; the last such object decides its value.
		if (classid.equals(PersistentData.backButton_ImgText))
			GUIButton.guiBackButtonFlag = true;
		else 
			GUIButton.guiBackButtonFlag = false;
		
		if (styleAtts != null)
		{
			o.addAttributes(styleAtts);
		}
	}
	o.addAttributes(atts);
	o.buildObject((GUIObject) parent);

	return (o);
}

/**
 * Adds a dropdown box option to its parent dropdown box.
 * 
 * @param depth - object depth of the option.
 * @param option - GUIDropdownBoxOption reference.
 */
private void handleDropdownBoxOption(int depth, GUIDropdownBoxOption option)
{
	try
	{
		// An option's box is always at the depth right above it.
		Object parent = m_objects.get(depth - 1);
		if (parent instanceof GUIDropdownBox)
		{
			GUIDropdownBox box = (GUIDropdownBox) parent;
			box.addOption(option);
		}
		else if (parent instanceof GUITableElementDropdownBox)
		{
			GUITableElementDropdownBox box = (GUITableElementDropdownBox) parent;
			box.addOption(option);
		}
	}
	catch (Exception ex)
	{
		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in XML file", ex);
	}
}

/**
 * Returns the nearest stored object above the given depth,
 * skipping empty slots and plain placeholder objects.
 * 
 * @param depth -- Depth of the object.
 * 
 * @return Parent object, or null.
 */
private Object getParent(int depth)
{
	Object parent = null;

	int index = depth - 1;
	// Walks upward past null slots and plain Object placeholders; returns null when nothing is
	// found, or a placeholder if that is the last slot left at index 0.
	while (m_objects.size() > index && 0 <= index && (parent == null || parent.getClass().getName().equals("java.lang.Object")))
	{
		parent = m_objects.get(index--);
	}

	return parent;
}

@Override
public void startWindow()
{
	// Only a root GUIFrame starts a window; otherwise m_currentWindow keeps its old value.
	if (m_currentComponent instanceof GUIFrame)
	{
		m_currentWindow = (GUIFrame)m_currentComponent;
		m_currentWindow.setWindowReady(false);
	}
}

@Override
public void endWindow()
{
	// Needs a prior startWindow with a frame root; after clearObjects without one this throws
	// NullPointerException.
	m_currentWindow.setWindowReady(true);
}

}
