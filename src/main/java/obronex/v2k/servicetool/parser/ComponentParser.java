package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.database.DatabaseFactory;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.text.MessageFormat;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * A SAX filter that rebuilds component definitions into the database through DatabaseFactory.
 * Accepted nesting: root > DEVICECOMPONENTS > COMPONENTS > COMPONENT > VAR > FLAG. DESCRIPTION is
 * allowed under DEVICECOMPONENTS or COMPONENT, and p under DESCRIPTION.
 */
public class ComponentParser extends XMLFilterImpl
{
  /**
   * Maximum depth for XML tags, sets a limit
   */
  private final int m_maxDepth = 10;

  /**
   * Current depth for XML tag hierachy
   */
  private int m_curDepth;

  /**
   * List of tags from top to bottom
   */
  private Vector m_elementNames = null;
  
  /**
   * Reference a factory to create database content
   */
  private DatabaseFactory m_dbFactory = null;
  
  /**
   * Initialization will add the factory
   */
  public ComponentParser(XMLReader xmlReader, DatabaseFactory dbFactory)
  {
    super(xmlReader);

    m_dbFactory = dbFactory;
    // Ten slots, so nesting deeper than nine levels below the root lies outside the list.
    m_elementNames = new Vector();

    for (int i=0; i<m_maxDepth; i++)
      m_elementNames.add("");

    m_curDepth = -1;
  }

  /**
   * Parser handles a parsing error.
   */
  public void error(SAXParseException e)
  {
    ErrorHandler.report(ErrorHandler.ERROR, "Error in parsing XML file at line number " + e.getLineNumber(), e);
  }

  /**
   * Parser handles a parsing fatal error.
   */
  public void fatalError(SAXParseException e)
  {
    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number " + e.getLineNumber(), e);
  }

  /**
   * Parser handles a parsing warning.
   */
  public void warning(SAXParseException e)
  {
    Logger logger = Logger.getLogger(getClass().getName());
    // Unlike errors, warnings are only logged and not reported to the user.
    logger.warning(MessageFormat.format("Error in parsing XML file at line number {0}. {1}", e.getLineNumber(), e.getMessage()));
  }

  /**
   * Used at XML initializing. It sets the depth to 0 (zero) and
   * sets the root string for the tree.
   */
  public void startDocument() throws SAXException
  {
    m_curDepth = 0;
    setElementName(m_curDepth, TagConst.ROOT);
  }

  /**
   * The parser recognizes a new tag.
   */
  public void startElement(String nsURI, String lcName, String qlName, Attributes atts) throws SAXException
  {
    boolean validTag = false;
    String parentTag = null;
    String componentClassName = null;  // Component class name

    // Raised before the lookup, so the slot at m_curDepth-1 names the enclosing tag.
    m_curDepth++;

    // get elementname for the parent
    parentTag = getElementName(m_curDepth-1);

    // error if no parent tag
    if (parentTag.equals(""))
      ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in XML file", "Wrong XML hierarchy, no valid parent tag for tag=" + lcName);

    // Check tags
    if (qlName.equals("VAR"))
    {
      // Parse variable
      if (getElementName(m_curDepth-1).equals("COMPONENT"))
      {
        validTag = true;
        // Variables are created only inside an accepted COMPONENT. A VAR elsewhere is ignored
        // along with its FLAG children.
        m_dbFactory.createVariable(atts);
      }
    }
    else if (qlName.equals("FLAG"))
    {
      // Parse flag
      if (getElementName(m_curDepth-1).equals("VAR"))
      {
        validTag = true;
        m_dbFactory.createFlag(atts);
      }
    }
    else if (qlName.equals("COMPONENT"))
    {
      if (getElementName(m_curDepth-1).equals("COMPONENTS"))
      {
        // The tag counts as valid even without a name, so its VAR children are still accepted,
        // though no component class is created for it.
        validTag = true;
        // Create Component class
        componentClassName = atts.getValue("name");
        if (componentClassName != null)
        {
          m_dbFactory.createComponentClass(atts);          
        }
      }
    }
    else if (qlName.equals("COMPONENTS"))
    {
      if (getElementName(m_curDepth-1).equals("DEVICECOMPONENTS"))
      {
        validTag = true;
      }
    }
    else if (qlName.equals("p"))
    {
      // Parse paragraph within description
      if (getElementName(m_curDepth-1).equals("DESCRIPTION"))
      {
        validTag = true;
      }
    }
    else if (qlName.equals("DESCRIPTION"))
    {
      // Check parent tag
      if (getElementName(m_curDepth-1).equals("DEVICECOMPONENTS"))
      {
        validTag = true;
      }
      else if (getElementName(m_curDepth-1).equals("COMPONENT"))
      {
        validTag = true;
      }
    }
    else if (qlName.equals("DEVICECOMPONENTS"))
    {
      if (getElementName(m_curDepth-1).equals(TagConst.ROOT))
      {
        validTag = true;
      }
    }

    // If the Tag have been recognized then add that Tag to the Vector
    if (validTag)
      setElementName(m_curDepth, qlName);
  }

  /**
   * The parser recognizes the end of a tag.
   */
  public void endElement(String nsURI, String lcName, String qlName) throws SAXException
  {
    // Decremented for every end tag, matched or not, keeping the depth in step with startElement.
    m_curDepth--;
  }

  /**
   * Method to get name of the XML-tag at a certain depth in XML file
   */
  private String getElementName(int depth)
  {
    return (String)m_elementNames.get(depth);
  }

  /**
   * Set name for the XML-tag at a certain depth in XML file
   */
  private void setElementName(int depth, String name)
  {
    m_elementNames.set(depth, name);
  }
}
