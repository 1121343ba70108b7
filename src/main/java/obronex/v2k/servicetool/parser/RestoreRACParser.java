package obronex.v2k.servicetool.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Reads from the presentation file the restore_rac attribute of the ak2:servicetool element, which
 * tells how a restore writes the values: "1" with the restore write, anything else or nothing
 * with the backup write.
 */
public class RestoreRACParser extends XMLFilterImpl implements TagConst, AttributeConst {

	/** Value of the attribute, null when the file has none. **/
	private String m_restoreRAC = null;

	public RestoreRACParser(XMLReader xmlReader) {
		super(xmlReader);
	}

	public void startDocument() throws SAXException {
		// Cleared for each document, so a file without the attribute gives null instead of the
		// previous file's value.
		m_restoreRAC = null;
	}

	public void startElement(String nsURI, String lcName, String qlName, Attributes atts)
			throws SAXException {
		// An ak2:servicetool element without the attribute keeps a value already read.
		if (qlName.equals(SERVICETOOL) && (atts.getValue(RESTORE_RAC) != null)) {
			m_restoreRAC = atts.getValue(RESTORE_RAC);
		}
	}

	/**
	 * @return The restore_rac value of the last parsed file, or null.
	 */
	public String getRestoreRAC() {
		return m_restoreRAC;
	}
}
