package obronex.v2k.servicetool.widgets.SelectParameter;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.parser.TagConst;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.GroupeDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.GroupeParameterDE;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * SAX filter that builds one GroupeDE per groupname element under groups; each holds the
 * parameters listed inside it. Only groups with at least one parameter reach the result list.
 */
public class GroupXMLFileParser extends XMLFilterImpl implements TagConst
{
	/**
	 * The element-name stack has this fixed size, so documents nested deeper than this many levels
	 * make setElementName or getElementName fail with an index error.
	 */
	private final int maxDepth = 50;
	private int curDepth;
	private Vector elementNames = null;
	private boolean stopParser = false;
	private String groupName = "";

	private String encoding = "";

	private GroupeDE m_groupeDE = null;
	private List<GroupeDE> m_groupeDEList = null;
	private List<GroupeParameterDE> m_GroupeParameterDEList = null;

	public void stopParser()
	{
		stopParser = true;
	}

	/**
	 * Throws only once stopParser has been called; none of the handlers shown here call this
	 * method.
	 */
	private void executeStopParser() throws SAXException
	{
		if (stopParser)
			throw new SAXException("The GUI parser is interrupted");
	}

	public GroupXMLFileParser(XMLReader xmlReader)
	{
		super(xmlReader);
		m_groupeDEList = new ArrayList<GroupeDE>();

		elementNames = new Vector();
		for (int i = 0; i < maxDepth; i++)
			elementNames.add("");

		// Invalid depth - the first incrementing will turn the depth into 0
		curDepth = -1;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	/**
	 * Parser ErrorHandler method, reports errors.
	 * 
	 * @param e the parsing exception
	 */
	public void error(SAXParseException e)
	{
		ErrorHandler.report(ErrorHandler.ERROR, "Error in parsing XML file at line number " + e.getLineNumber(), e);
	}

	/**
	 * Parser ErrorHandler method, reports errors.
	 * 
	 * @param e the parsing exception
	 */
	public void fatalError(SAXParseException e)
	{
		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number " + e.getLineNumber(), e);
	}

	/**
	 * Parser ErrorHandler method, reports warnings.
	 * 
	 * @param e the parsing exception
	 */
	public void warning(SAXParseException e)
	{
		Logger logger = Logger.getLogger(this.getClass().getName());
		logger.
				warning(MessageFormat.format("Error in parsing XML file at line number {0}. {1}", e.getLineNumber(), e.
						getMessage()));

	}

	/**
	 * Parser ContentHandler method, reacts on the beginning of a XML document. From {@link ContentHandler} definition:
	 * 
	 * Receive notification of the beginning of a document.
	 * 
	 * @throws SAXException any SAX exception, possibly wrapping another exception.
	 */
	public void startDocument() throws SAXException
	{
		// Depth 0 holds the pseudo name "root", so a top-level groups element is accepted because
		// its parent slot reads "root".
		curDepth = 0;
		setElementName(curDepth, ROOT);
	}

	/**
	 * Parser ContentHandler method, reacts on the start of a new XML element. From {@link ContentHandler} definition:
	 * 
	 * Receive notification of the start of an element.
	 * 
	 * @param nsURI the namespace URI
	 * @param lcName the local name of the element
	 * @param qlName the qualified name of the element
	 * @param atts for element attributes
	 * @throws SAXException any SAX exception, possibly wrapping another exception.
	 */
	public void startElement(String nsURI, String lcName, String qlName, Attributes atts) throws SAXException
	{
		String groupName = "";
		String paramname = "";
		String paramAddress = "";
		String[] stemparray = new String[4];
		stemparray[0] = "";
		stemparray[1] = "";
		stemparray[2] = "";
		stemparray[3] = "";
		boolean validTag = false;
		// Puts current element into current hierarchy level and increment the current level
		String parentTag = null;
		// Depth rises for every element, valid or not, and endElement lowers it for every element,
		// so the two stay balanced.
		curDepth++;
		parentTag = getElementName(curDepth - 1);

		// The slot of an unrecognised parent stays "" (or holds a stale name from an earlier
		// sibling), so this reports the error but parsing goes on.
		if (parentTag.equals(""))
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in XML file",
					"Wrong XML hierarchy, no valid parent tag for tag=" + qlName);

		if (qlName.equals("groups"))
		{
			if (getElementName(curDepth - 1).equals(ROOT))
				validTag = true;
		}
		else if (qlName.equals("groupname"))
		{
			if (getElementName(curDepth - 1).equals("groups"))
			{
				validTag = true;
				// A new group and a fresh parameter list start here; parameter elements that
				// follow are added to this list until the matching end tag.
				m_groupeDE = new GroupeDE();

				m_GroupeParameterDEList = new ArrayList<GroupeParameterDE>();
				groupName = atts.getValue("ak2:name");

				// Without an ak2:name attribute the group keeps the name GroupeDE starts with.
				if (groupName != null)
				{
					m_groupeDE.setM_groupeName(groupName);
				}
			}
		}
		else if (qlName.equals("parameter") && getElementName(curDepth - 1).equals("groupname"))
		{
			paramname = atts.getValue("ak2:parametertext");
			paramAddress = atts.getValue("ak2:address");

			// A parameter missing either attribute is skipped, yet the tag still counts as valid.
			if ((paramname != null) && (paramAddress != null))
			{
				GroupeParameterDE groupeParameterDE = new GroupeParameterDE(paramname, paramAddress);
				m_GroupeParameterDEList.add(groupeParameterDE);
			}
			validTag = true;

		}
		// Only recognised tags write their name into the slot, so children of an unknown tag check
		// against whatever that slot held before.
		if (validTag)
			setElementName(curDepth, qlName);
	}

	/**
	 * Parser ContentHandler method, reacts on the end of the XML element. From {@link ContentHandler} definition:
	 * 
	 * Receive notification of the end of an element.
	 * 
	 * @param nsURI the namespace URI
	 * @param lcName the local name of the element
	 * @param qlName the qualified name of the element
	 * @throws SAXException any SAX exception, possibly wrapping another exception.
	 */
	public void endElement(String nsURI, String lcName, String qlName) throws SAXException
	{
		if (qlName.equals("groupname"))
		{

			// Uses the list from the last groupname start; an end tag with no matching start would
			// hit a null group.
			m_groupeDE.setM_groupParameterList(m_GroupeParameterDEList);

			// Groups with no parameters are dropped, for example a groupname holding only invalid
			// parameter elements.
			if ((m_GroupeParameterDEList != null) && (m_GroupeParameterDEList.size() > 0))
				m_groupeDEList.add(m_groupeDE); 

		}

		// go to the upper level
		curDepth--;
	}

	/**
	 * Get element name at the specified level.
	 * 
	 * @param depth level in XML document hierarchy
	 * @return a QName
	 */
	private String getElementName(int depth)
	{
		return (String) elementNames.get(depth);
	}

	/**
	 * Set element name at the specified level.
	 * 
	 * @param depth level in XML document hierarchy
	 * @param name QName to set
	 */
	private void setElementName(int depth, String name)
	{
		elementNames.set(depth, name);
	}

	private class ParameterInformation
	{
		public ParameterInformation(String parameterText, String groupText)
		{
			this.parameterText = parameterText;
			this.groupText = groupText;
		}

		public String parameterText = "";
		public String groupText = "";
	}

	public List<GroupeDE> getM_groupeDEList()
	{
		return m_groupeDEList;
	}

	public void setM_groupeDEList(List<GroupeDE> m_groupeDEList)
	{
		this.m_groupeDEList = m_groupeDEList;
	}

}
