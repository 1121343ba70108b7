/*
 * Filters SAX events from a component description, checks that each tag sits under its expected
 * parent, and collects components that carry VAR parameters. startDocument stores the root marker
 * at depth 0. startElement raises the depth, reads the name recorded one level up as the parent,
 * and records its own name only when that pairing is accepted, so its children see it as their
 * parent. A COMPONENT start creates the current component and a fresh parameter list, and its VAR
 * children fill that list. The COMPONENT end attaches the list and keeps the component only when
 * the list is non-empty; callers read the result through getComponentList after parsing.
 */
package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.widgets.SelectParameter.domain.ComponentDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.VIDParameterDE;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class ComponentParserTmpgroup3 extends XMLFilterImpl {
	/**
	 * Number of depth slots; depth 0 holds the root marker, so elements can nest at most nine
	 * levels below it before get or set on m_elementNames goes out of range.
	 */
	private final int m_maxDepth = 10;
	/**
	 * Current nesting depth: -1 before startDocument, 0 at the root marker, and one more for each
	 * open element.
	 */
	private int m_curDepth;
	/**
	 * Accepted tag name per depth, pre-filled with empty strings so set can replace by index; an
	 * empty slot means no accepted tag was stored there.
	 */
	private Vector m_elementNames = null;
	/**
	 * Component being built between a COMPONENT start and its end; startElement creates it and
	 * endElement decides whether to keep it.
	 */
	private ComponentDE ComponentDE = null;
	/**
	 * Parameters of the current component, replaced by a new list at each accepted COMPONENT
	 * start.
	 */
	private List<VIDParameterDE> vidPalameterlist = null;
	private List<ComponentDE> componentList = null;

	/**
	 * Constructor.
	 * 
	 * @param xmlReader
	 *            XML reader.
	 */
	public ComponentParserTmpgroup3(XMLReader xmlReader) 
	{
		super(xmlReader);
		componentList = new ArrayList<ComponentDE>();
		m_elementNames = new Vector();
		for (int i = 0; i < m_maxDepth; i++)
			m_elementNames.add("");
		m_curDepth = -1;
	}

	/**
	 * Catch file parsing errors and report them.
	 * 
	 * @param e
	 *            The exception to be handled.
	 */
	public void error(SAXParseException e)
	{
		obronex.v2k.servicetool.util.ErrorHandler.report(
				obronex.v2k.servicetool.util.ErrorHandler.ERROR,
				"Error in parsing XML file at line number "
						+ e.getLineNumber(), e);
	}

	/**
	 * Catch file parsing fatal errors and report them.
	 * 
	 * @param e
	 *            The exception to be handled.
	 */
	public void fatalError(SAXParseException e) 
	{
		obronex.v2k.servicetool.util.ErrorHandler.report(
				obronex.v2k.servicetool.util.ErrorHandler.CATASTROPHIC,
				"Error in parsing XML file at line number "
						+ e.getLineNumber(), e);
	}

	public void warning(SAXParseException e) 
	{
		java.util.logging.Logger logger = java.util.logging.Logger
				.getLogger(this.getClass().getName());
		logger.warning(java.text.MessageFormat.format(
				"Error in parsing XML file at line number {0}. {1}", new Object[] {
						Integer.valueOf(e.getLineNumber()), e.getMessage() }));
	}

	public void startDocument() throws SAXException 
	{
		m_curDepth = 0;
		setElementName(m_curDepth, TagConst.ROOT);
	}

	public void startElement(String nsURI, String lcName, String qlName,
			Attributes atts) throws SAXException 
	{
		boolean validTag = false;
		String parentTag = null;
		String componentClassName = null;

		m_curDepth++;
		parentTag = getElementName(m_curDepth - 1);
		// An empty parent slot means the enclosing element was not accepted; this is reported and
		// the tag is still checked below.
		if (parentTag.equals(""))
			obronex.v2k.servicetool.util.ErrorHandler.report(
					obronex.v2k.servicetool.util.ErrorHandler.CATASTROPHIC,
					"Error in XML file",
					"Wrong XML hierarchy, no valid parent tag for tag=" + lcName);
		if (qlName.equals("VAR"))
		{
			// VAR counts only directly under COMPONENT; its name, type and vid attributes become a
			// parameter in the list created by that COMPONENT's start.
			if (getElementName(m_curDepth - 1).equals("COMPONENT"))
			{
				VIDParameterDE vidParameterDE = new VIDParameterDE( atts.getValue("name"),  atts.getValue("type"),atts.getValue("vid"));
				vidPalameterlist.add(vidParameterDE);
				validTag = true;
			}
		}
		else if (qlName.equals("FLAG"))
		{
			if (getElementName(m_curDepth - 1).equals("VAR"))
			{
				validTag = true;
			}
		}
		else if (qlName.equals("COMPONENT"))
		{
			if (getElementName(m_curDepth - 1).equals("COMPONENTS"))
			{
				validTag = true;
				ComponentDE = new ComponentDE();
				vidPalameterlist = new ArrayList<VIDParameterDE>();
				componentClassName = atts.getValue("name");
				// Without a name attribute the component keeps no name but is still built.
				if (componentClassName != null) {
					ComponentDE.setCompoentname(componentClassName);
				}
			}
		}
		else if (qlName.equals("COMPONENTS")) {
			if (getElementName(m_curDepth - 1).equals("DEVICECOMPONENTS")) {
				validTag = true;
			}
		}
		else if (qlName.equals("p")) {
			if (getElementName(m_curDepth - 1).equals("DESCRIPTION")) {
				validTag = true;
			}
		}
		else if (qlName.equals("DESCRIPTION"))
		{
			if (getElementName(m_curDepth - 1).equals("DEVICECOMPONENTS"))
			{
				validTag = true;
			}
			else if (getElementName(m_curDepth - 1).equals("COMPONENT"))
			{
				validTag = true;
			}
		}
		else if (qlName.equals("DEVICECOMPONENTS")) {
			if (getElementName(m_curDepth - 1).equals(TagConst.ROOT))
			{
				validTag = true;
			}
		}
		// Only accepted tags are written to their slot, so children of a rejected tag find that
		// slot's earlier content as parent, the empty string if nothing was stored there.
		if (validTag)
			setElementName(m_curDepth, qlName);
	}

	public void endElement(String nsURI, String lcName, String qlName)
			throws SAXException 
	{
		// The depth still points at the closing COMPONENT here, so depth - 1 is its parent. The
		// list is attached first; a component with no VAR child has size 0 and is not added to
		// componentList.
		if (qlName.equals("COMPONENT")) {
			if (getElementName(m_curDepth - 1).equals("COMPONENTS")) {
				ComponentDE.addVidParameterList(vidPalameterlist);
				if (vidPalameterlist.size() > 0) {
					componentList.add(ComponentDE);
				}
			} 
		}
		
		// Lowered on every end tag, accepted or not, to mirror the unconditional increment in
		// startElement.
		m_curDepth--;
	}

	private String getElementName(int depth)
	{
		return (String) m_elementNames.get(depth);
	}

	private void setElementName(int depth, String name) 
	{
		m_elementNames.set(depth, name);
	}

	public List<ComponentDE> getComponentList() {
		return componentList;
	}

	/**
	 * Replaces the list that later COMPONENT ends append to.
	 */
	public void setComponentList(List<ComponentDE> componentList) {
		this.componentList = componentList;
	}

}
