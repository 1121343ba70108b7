/*
 * Filters SAX events from a device description and checks each tag against its expected parent.
 * Each COMP element that has a name attribute has its attributes passed to the database factory to
 * create a component. startDocument stores the root marker at depth 0, startElement raises the
 * depth and records accepted tags, and endElement lowers it again. A COMP whose className is
 * cModemControl also sets the static modem control address in PersistentData from its cid
 * attribute. No results are kept in this class itself.
 */
package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.database.DatabaseFactory;
import obronex.v2k.servicetool.util.LanguageManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class DeviceParser extends XMLFilterImpl 
{
	/**
	 * Number of depth slots; depth 0 holds the root marker, so nesting deeper than nine elements
	 * makes get or set on m_elementNames go out of range.
	 */
	private final int m_maxDepth = 10;
	private int m_curDepth;
	private Vector m_elementNames = null;
	/**
	 * Supplied by the caller; receives the attributes of each named COMP accepted under DEVICE.
	 */
	private obronex.v2k.servicetool.bom.database.DatabaseFactory m_dbFactory = null;

	/**
	 * Constructor.
	 * 
	 * @param xmlReader
	 *            XML reader.
	 * @param dbFactory
	 *            Database factory.
	 */
	public DeviceParser(XMLReader xmlReader, DatabaseFactory dbFactory) {
		super(xmlReader);
		m_dbFactory = dbFactory;
		m_elementNames = new Vector();
		for (int i = 0; i < m_maxDepth; i++)
			m_elementNames.add("");
		// Stays -1 until startDocument places the root marker at depth 0.
		m_curDepth = -1;
	}

	/**
	 * Catch file parsing errors and report them.
	 * 
	 * @param e
	 *            The exception to be handled.
	 */
	public void error(SAXParseException e) {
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
	public void fatalError(SAXParseException e) {
		obronex.v2k.servicetool.util.ErrorHandler.report(
				obronex.v2k.servicetool.util.ErrorHandler.CATASTROPHIC,
				"Error in parsing XML file at line number "
						+ e.getLineNumber(), e);
	}

	public void warning(SAXParseException e) {
		java.util.logging.Logger logger = java.util.logging.Logger
				.getLogger(this.getClass().getName());
		logger.warning(java.text.MessageFormat.format(
				"Error in parsing XML file at line number {0}. {1}", new Object[] {
						Integer.valueOf(e.getLineNumber()), e.getMessage() }));
	}

	public void startDocument() throws SAXException {
		m_curDepth = 0;
		setElementName(m_curDepth, TagConst.ROOT);
	}

	public void startElement(String nsURI, String lcName, String qlName,
			Attributes atts) throws SAXException {
		// Holds the cid value while the modem control address is built.
		String tmp = null;
		boolean validTag = false;
		String parentTag = null;
		String componentClassName = null;

		m_curDepth++;
		parentTag = getElementName(m_curDepth - 1);
		// An empty parent slot means the enclosing tag was not accepted; this is reported and the
		// tag is still checked below.
		if (parentTag.equals(""))
			obronex.v2k.servicetool.util.ErrorHandler.report(
					obronex.v2k.servicetool.util.ErrorHandler.CATASTROPHIC,
					"Error in XML file",
					"Wrong XML hierarchy, no valid parent tag for tag=" + lcName);
		// COMP is accepted only directly under DEVICE; without a name attribute it is still
		// accepted as a tag but nothing is created in the database.
		if (qlName.equals("COMP")) {
			if (getElementName(m_curDepth - 1).equals("DEVICE")) {
				validTag = true;
				componentClassName = atts.getValue("name");
				if (componentClassName != null)
					m_dbFactory.createComponent(atts);
				// Remember the modem control's value address; a missing cid is reported
				if ("cModemControl".equals(atts.getValue("className"))) {				
					try{
					// A missing cid leaves tmp null, so trim throws NullPointerException, caught
					// below as a RuntimeException; the static address then keeps whatever value it
					// had before.
					tmp=atts.getValue("cid");		
					tmp=tmp.trim();
					// Example: cid " 7 " trims to "7" and gives "ak2.0.7.2.value.RD-WD".
					obronex.v2k.servicetool.util.PersistentData.C_MODEM_CONTROL_CID="ak2.0."+tmp.toString()+"."+"2"+"."+"value"+"."+"RD-WD";
					}catch(RuntimeException re){
						obronex.v2k.servicetool.util.ErrorHandler.report(
								obronex.v2k.servicetool.util.ErrorHandler.INFO,
								LanguageManager.instance().simpleTranslateJAVA("CID as a null in Device.xml"),re);
					}
				}
			}
		} else if (qlName.equals("DETAILS1")) {
			// DETAILS1, DETAILS2, HW, SW, CODE and p are accepted only as direct children of
			// DESCRIPTION; their attributes are not read.
			if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
				validTag = true;
		} else if (qlName.equals("DETAILS2")) {
			if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
				validTag = true;
		} else if (qlName.equals("HW")) {
			if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
				validTag = true;
		} else if (qlName.equals("SW")) {
			if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
				validTag = true;
		} else if (qlName.equals("CODE")) {
			if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
				validTag = true;
		} else if (qlName.equals("p")) {
			if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
				validTag = true;
		} else if (qlName.equals("DESCRIPTION")) {
			// DESCRIPTION is accepted only directly under DEVICE.
			if (getElementName(m_curDepth - 1).equals("DEVICE"))
				validTag = true;
		} else if (qlName.equals("COMPONENT")) {
			// COMPONENT is accepted only under IMPORT, and IMPORT only under DEVICE; neither
			// creates anything.
			if (getElementName(m_curDepth - 1).equals("IMPORT"))
				validTag = true;
		} else if (qlName.equals("IMPORT")) {
			if (getElementName(m_curDepth - 1).equals("DEVICE"))
				validTag = true;
		} else if (qlName.equals("DEVICE")) {
			// DEVICE must be the top-level element, sitting on the root marker.
			if (getElementName(m_curDepth - 1).equals(TagConst.ROOT))
				validTag = true;
		}
		// Only accepted names are stored, so children of a rejected tag see that slot's earlier
		// content, the empty string if nothing was stored there.
		if (validTag)
			setElementName(m_curDepth, qlName);
	}

	public void endElement(String nsURI, String lcName, String qlName)
			throws SAXException {
		// Lowered on every end tag without checking the name, matching the unconditional increment
		// in startElement.
		m_curDepth--;
	}

	private String getElementName(int depth) {
		return (String) m_elementNames.get(depth);
	}

	private void setElementName(int depth, String name) {
		m_elementNames.set(depth, name);
	}

}
