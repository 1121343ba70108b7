package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.variableGroups.GroupedVariablesLoader;
import obronex.servicetool.businessLayer.helpers.ParseVariableRef;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Holds the parameter groups of a controller, read from its group file (groups3.xml: groups,
 * groupname ak2:name, parameter ak2:parametertext ak2:address ak2:unit) with the same loader that
 * builds the device's variable groups, so the group indexes match the device's group order.
 * <p>
 * When a controller comes without a group file, the file named by CreateGroupFile is written from
 * the presentation file: parsing it with no device makes one group per view, named by the view's
 * h2 or ak2:groupname heading (the view id until one comes, a new group at each heading), holding
 * each input with an ak2:address and its ak2:unit under the text of the span before it in the same
 * row.
 */
public class GUIGroupParser extends XMLFilterImpl implements TagConst, AttributeConst {

	/** Heading tag of a group in the presentation file. **/
	private static final String GROUPNAME = "ak2:groupname";

	/** Namespace of the ak2 attributes in the group file. **/
	private static final String NAMESPACE = "http://www.obronex.dk/v2k/dtd/devicescreens.dtd";

	/** Content of the last group file read, null when none is held. **/
	private GroupedVariablesLoader m_loader = null;

	/** Controller type of the last group file read for a device. **/
	private String m_productId = null;
	/**
	 * Set together with m_productId after a device load, and cleared with it.
	 */
	private String m_swVersion = null;

	/** Encoding declared in the group file written; the text is written byte for byte. **/
	private String m_encoding = "ISO-8859-1";

	/** Group file written by a parse without device. **/
	private File m_groupFile = null;

	/** Group file content built while the presentation file is parsed. **/
	private StringBuffer m_groups = null;
	private StringBuffer m_parameters = null;
	private String m_groupName = null;
	private String m_parameterText = null;
	private StringBuffer m_text = null;

	public GUIGroupParser(XMLReader xmlReader) {
		super(xmlReader);
	}

	/**
	 * Forgets the group file read last.
	 */
	public void clear() {
		m_loader = null;
		m_productId = null;
		m_swVersion = null;
	}

	/**
	 * Sets the encoding to declare in the group file written, the encoding of the presentation
	 * file.
	 */
	public void setEncoding(String encoding) {
		m_encoding = encoding;
	}

	/**
	 * Sets the group file that the next parse without device writes.
	 *
	 * @param path
	 *            Folder of the file, created if missing.
	 * @param fileName
	 *            Name of the file.
	 */
	public void CreateGroupFile(String path, String fileName) {
		// The result of mkdirs is not checked. A folder that cannot be made shows up as a
		// SAXException when endDocument opens the file.
		new File(path).mkdirs();
		m_groupFile = new File(path, fileName);
	}

	/**
	 * With a device, reads its group file; without one, reads the presentation file and writes the
	 * group file named by CreateGroupFile.
	 */
	public void parse(InputSource is, DnDeviceIdentification device) throws IOException,
			SAXException {
		if (device == null) {
			// super.parse runs the SAX parser with this filter as handler, so the callbacks below
			// build the group file. parse(is) of this class would read a group file instead.
			super.parse(is);
		} else {
			// The product id and version are set after the load, because parse(is) clears them
			// first.
			parse(is);
			m_productId = device.getProductId();
			m_swVersion = device.getSWVersion();
		}
	}

	/**
	 * Reads a group file.
	 */
	public void parse(InputSource is) throws IOException, SAXException {
		// Cleared first, so if the loader throws, nothing from the earlier file is still held.
		clear();
		try {
			m_loader = new GroupedVariablesLoader(is);
		} catch (ParserConfigurationException ex) {
			throw new SAXException(ex);
		}
	}

	/**
	 * @return True when the group file held is the one of the device's controller type.
	 */
	public boolean isParsed(DnDeviceIdentification device) {
		// A file read by parse(is) alone has no product id, so it never counts as parsed for a
		// device.
		return (m_loader != null) && (device != null) && (m_productId != null)
				&& m_productId.equals(device.getProductId())
				&& m_swVersion.equals(device.getSWVersion());
	}

	/**
	 * @return The parameter text of the address, or null.
	 */
	public String getName(String ak2Address) {
		if (m_loader == null) {
			return null;
		}
		// The address is parsed into the loader's key form here, while getUnit looks up the
		// address string as given.
		return m_loader.getNamedVariableReferences().get(ParseVariableRef.parse(ak2Address));
	}

	/**
	 * @return The ak2:unit given for the address, or null.
	 */
	public String getUnit(String address) {
		if (m_loader == null) {
			return null;
		}
		return m_loader.getGroupedVariableUnits().get(address);
	}

	/**
	 * @return True when a group file with units is held, so parameters can be filtered by unit.
	 */
	public boolean isFilterEnabled() {
		return (m_loader != null) && !m_loader.getGroupedVariableUnits().isEmpty();
	}

	/**
	 * Gives the parameters of a group that have the filter as unit.
	 *
	 * @param groupIndex
	 *            Index of the group among the groups with parameters, in file order (the device's
	 *            group order).
	 * @param filter
	 *            Unit, such as THERMODYNTEMP.
	 * @return String[]{parameter text, address} for each parameter, in file order.
	 */
	public Vector getSortedparameters(int groupIndex, String filter) {
		// m_loader must be held; with no group file held this throws NullPointerException.
		Vector parameters = new Vector();
		String groupName = m_loader.getGroupNames().elementAt(groupIndex);
		Vector group = m_loader.getGroupParameterVector().get(groupName);
		for (int i = 0; i < group.size(); i++) {
			String[] parameter = (String[]) group.get(i);
			// filter.equals leaves out parameters without a unit, because their lookup gives null.
			if (filter.equals(m_loader.getGroupedVariableUnits().get(parameter[1]))) {
				parameters.add(parameter);
			}
		}
		return parameters;
	}

	public void startDocument() throws SAXException {
		// The group file content is built afresh for each parse without a device.
		m_groups = new StringBuffer();
		m_parameters = new StringBuffer();
		m_groupName = null;
		m_parameterText = null;
		m_text = new StringBuffer();
	}

	public void startElement(String nsURI, String lcName, String qlName, Attributes atts)
			throws SAXException {
		if (qlName.equals(WINDOW)) {
			// A new view closes the previous view's group before its id becomes the group name.
			// The view id is used until a heading comes.
			endGroup();
			m_groupName = atts.getValue(ID);
			m_parameterText = null;
		} else if (qlName.equals(TR)) {
			// Each row starts without a label, so an input takes only the span of its own row.
			m_parameterText = null;
		} else if (qlName.equals(SPAN) || qlName.equals(H2) || qlName.equals(GROUPNAME)) {
			// m_text collects all character data and is cleared only here. The text taken at the
			// end tag is therefore everything since this start, nested elements included.
			m_text.setLength(0);
		} else if (qlName.equals(INPUT)) {
			String address = atts.getValue(ADDRESS);
			// An input without an address, or without a non-empty span before it in the row, is
			// left out.
			if ((address != null) && (m_parameterText != null) && (m_parameterText.length() > 0)) {
				m_parameters.append("<parameter ak2:parametertext=\"").append(escape(m_parameterText));
				m_parameters.append("\" ak2:address=\"").append(escape(address));
				// ak2:unit is written only when the input has one.
				if (atts.getValue(UNIT) != null) {
					m_parameters.append("\" ak2:unit=\"").append(escape(atts.getValue(UNIT)));
				}
				m_parameters.append("\"/>\r\n");
			}
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		m_text.append(ch, start, length);
	}

	public void endElement(String nsURI, String lcName, String qlName) throws SAXException {
		if (qlName.equals(SPAN)) {
			// The last span before an input labels it; a later span in the same row replaces it.
			m_parameterText = m_text.toString().trim();
		} else if (qlName.equals(H2) || qlName.equals(GROUPNAME)) {
			// A heading closes the group so far under the old name, and the inputs after it form a
			// new group. For example, view v1 with input a, then heading "Fans", then input b,
			// gives groups v1 {a} and Fans {b}.
			endGroup();
			m_groupName = m_text.toString().trim();
		}
	}

	/**
	 * Writes the group file.
	 */
	public void endDocument() throws SAXException {
		// Closes the last view's group, which no later window or heading would close.
		endGroup();
		Writer writer = null;
		try {
			// The presentation file is read as ISO-8859-1, so writing it back the same way keeps
			// the bytes of the declared encoding.
			writer = new OutputStreamWriter(new FileOutputStream(m_groupFile), "ISO-8859-1");
			writer.write("<?xml version=\"1.0\" encoding=\"" + m_encoding + "\"?>\r\n");
			writer.write("<groups xmlns:ak2=\"" + NAMESPACE + "\">\r\n");
			writer.write(m_groups.toString());
			writer.write("</groups>\r\n");
			writer.close();
		} catch (IOException ex) {
			throw new SAXException(ex);
		}
		// Dropped after writing; the next parse without a device makes new buffers in
		// startDocument.
		m_groups = null;
		m_parameters = null;
	}

	/**
	 * Adds the current group to the file content if it has parameters.
	 */
	private void endGroup() {
		// A group without parameters is not written. Its parameters are cleared either way, so
		// inputs before the first window or heading never move into a later group.
		if ((m_groupName != null) && (m_parameters.length() > 0)) {
			m_groups.append("<groupname ak2:name=\"").append(escape(m_groupName)).append("\">\r\n");
			m_groups.append(m_parameters.toString());
			m_groups.append("</groupname>\r\n");
		}
		m_parameters.setLength(0);
	}

	/**
	 * Escapes text for an attribute value; characters beyond ISO-8859-1 become character
	 * references.
	 */
	private static String escape(String text) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') {
				sb.append("&amp;");
			} else if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (c == '"') {
				sb.append("&quot;");
			} else if (c > 0xFF) {
				sb.append("&#x").append(Integer.toHexString(c)).append(";");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
