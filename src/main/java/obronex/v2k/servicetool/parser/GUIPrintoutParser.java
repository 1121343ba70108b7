package obronex.v2k.servicetool.parser;

import obronex.servicetool.businessLayer.ak2.units.Unit;
import obronex.v2k.servicetool.applicationlayer.units.UnitDecimals;
import obronex.v2k.servicetool.applicationlayer.units.UnitExponent;
import obronex.v2k.servicetool.applicationlayer.units.UnitFormat;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PrintController;
import obronex.v2k.servicetool.util.PrintDataExtendedInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * SAX filter that reads the presentation file into the print tables of a print controller: one
 * table per view (div), indexed in file order, with the view id and the h1/h2 headings outside
 * tables as header. The rows and columns of the view's tables (tr, td) are the table's rows and
 * columns, counted on through the view: a span, h1 or h2 in a cell gives the cell text, an input
 * with an ak2:address the cell address with its type, unit, product model, dependant and write
 * level. An input with only an ak2:probeinfo names a log group variable and makes the view the
 * log group template. Hyperlinks, buttons and navigator buttons give the links between views.
 * The parameters of a schedule, holiday, group selection or probe selection object are handed on
 * with the table type of the object, and an AssignTable object in a cell gives the cell its
 * assigned addresses.
 */
public class GUIPrintoutParser extends XMLFilterImpl implements TagConst, AttributeConst,
		AttributeValueConst {

	private PrintController m_printController = null;

	/** Index of the current view's table, -1 before the first view. **/
	private int m_index;
	private String m_viewId = null;
	private int m_row;
	private int m_col;

	/** True inside a td or th; a th gives no cell text. **/
	private boolean m_inCell;
	private boolean m_inHeaderCell;

	/** Text of the current span, h1 or h2. **/
	private StringBuffer m_text = null;

	/** Class, table type and product model of the current object. **/
	private String m_objectClass = null;
	private int m_objectForm;
	private String m_objectPMRead = null;
	private String m_objectPMShow = null;

	public GUIPrintoutParser(XMLReader xmlReader, PrintController printController) {
		super(xmlReader);

		m_printController = printController;
	}

	public void startDocument() throws SAXException {
		// -1 so the first div gets table 0.
		m_index = -1;
		m_viewId = null;
		// Row and column start at -1 so the first tr and td give 0.
		m_row = -1;
		m_col = -1;
		m_inCell = false;
		m_inHeaderCell = false;
		m_text = new StringBuffer();
		m_objectClass = null;
		m_objectForm = 0;
	}

	public void startElement(String nsURI, String lcName, String qlName, Attributes atts)
			throws SAXException {
		if (qlName.equals(WINDOW)) {
			// Views are numbered in file order: the third div fills table 2.
			m_index++;
			m_viewId = atts.getValue(ID);
			// Rows restart with each view, not with each table, so a second table's rows follow on
			// from the first's.
			m_row = -1;
			m_col = -1;
			m_printController.setViewId(m_index, m_viewId);
			// Registers the view, so links to it can be followed.
			m_printController.addWindowLink(m_viewId, null, null, null, null);
		} else if (m_index < 0) {
			// Nothing outside the views is printed.
			return;
		} else if (qlName.equals(TR)) {
			m_row++;
			// Columns restart with each row.
			m_col = -1;
		} else if (qlName.equals(TD)) {
			m_col++;
			m_inCell = true;
		} else if (qlName.equals(TH)) {
			m_col++;
			m_inCell = true;
			m_inHeaderCell = true;
		} else if (qlName.equals(SPAN) || qlName.equals(H1) || qlName.equals(H2)) {
			// characters appends all text, so the buffer is cleared here to keep only this
			// element's text, nested text included.
			m_text.setLength(0);
		} else if (qlName.equals(A)) {
			m_printController.addWindowLink(m_viewId, atts.getValue(HREF),
					atts.getValue(PMSHOW), atts.getValue(PMRD), atts.getValue(DEPENDANT));
		} else if (qlName.equals(BUTTON)) {
			m_printController.addWindowLink(m_viewId, atts.getValue(VALUE),
					atts.getValue(PMSHOW), atts.getValue(PMRD), atts.getValue(DEPENDANT));
		} else if (qlName.equals(INPUT) && m_inCell) {
			addInput(atts);
		} else if (qlName.equals(OBJECT)) {
			m_objectClass = atts.getValue(CLASS);
			m_objectForm = getForm(m_objectClass);
			m_objectPMRead = atts.getValue(PMRD);
			m_objectPMShow = atts.getValue(PMSHOW);
			// A table-type object is registered first with an empty name and value; its param
			// elements then add the rest.
			if (m_objectForm != 0) {
				m_printController.addGraphicalObjectAttributes(m_index, "", "", m_objectPMRead,
						m_objectPMShow, m_objectForm);
			}
			// Only an AssignTable inside a cell and with an address marks the cell.
			if (m_inCell && CLASS_ASSIGNTABLE.equals(m_objectClass) && (atts.getValue(ADDRESS) != null)) {
				m_printController.setElementSpecialType(m_index, m_row, m_col,
						PrintDataExtendedInfo.ASSIGNTABLEELEMENT);
				m_printController.setAdress(m_index, m_row, m_col, atts.getValue(ADDRESS));
				m_printController.enableElement(m_index, m_row, m_col, true);
			}
		} else if (qlName.equals(PARAM) && (m_objectClass != null)) {
			addParameter(atts.getValue(NAME), atts.getValue(VALUE));
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		m_text.append(ch, start, length);
	}

	public void endElement(String nsURI, String lcName, String qlName) throws SAXException {
		if (m_index < 0) {
			return;
		}
		if (qlName.equals(SPAN) || qlName.equals(H1) || qlName.equals(H2)) {
			String text = m_text.toString().trim();
			if (m_inCell) {
				// Empty text and header cell text leave the cell unchanged.
				if ((text.length() > 0) && !m_inHeaderCell) {
					m_printController.setElementText(m_index, m_row, m_col, text);
					m_printController.enableElement(m_index, m_row, m_col, true);
				}
			} else if (!qlName.equals(SPAN)) {
				m_printController.setHeader(m_index, text);
			}
		} else if (qlName.equals(TD) || qlName.equals(TH)) {
			m_inCell = false;
			m_inHeaderCell = false;
		} else if (qlName.equals(OBJECT)) {
			// Ends the object, so later params are not attributed to it.
			m_objectClass = null;
			m_objectForm = 0;
		}
	}

	/**
	 * A cell value: the address with how to show it, or the log group variable of the template.
	 */
	private void addInput(Attributes atts) {
		String address = atts.getValue(ADDRESS);
		String value = null;
		// An address takes precedence; probeinfo is looked at only when there is no address.
		if (address != null) {
			m_printController.setAdress(m_index, m_row, m_col, address);
			m_printController.enableElement(m_index, m_row, m_col, true);
			value = atts.getValue(TYPE);
			if (value != null) {
				m_printController.setType(m_index, m_row, m_col, value);
			}
			m_printController.setUnit(m_index, m_row, m_col, createUnitFormat(atts));
			m_printController.setPMRead(m_index, m_row, m_col, atts.getValue(PMRD));
			m_printController.setPMShow(m_index, m_row, m_col, atts.getValue(PMSHOW));
			value = atts.getValue(DEPENDANT);
			if (value != null) {
				m_printController.setDependant(m_index, m_row, m_col, value);
			}
			value = atts.getValue(WRITE);
			if (value != null) {
				try {
					// A non-numeric write level is reported and no level is set.
					m_printController.setWriteLevel(m_index, m_row, m_col, Integer.parseInt(value));
				} catch (NumberFormatException e) {
					ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in data type", e);
				}
			}
		} else {
			value = atts.getValue(PROBEINFO);
			if (value != null) {
				m_printController.setAdress(m_index, m_row, m_col, value);
				m_printController.enableElement(m_index, m_row, m_col, true);
				m_printController.setLoggroupTemplateType(m_index);
			}
		}
	}

	/**
	 * A parameter of the current object.
	 */
	private void addParameter(String name, String value) {
		if ((name == null) || (value == null)) {
			return;
		}
		// Navigator links are checked first, whatever the object's table type.
		if (m_objectClass.equals(CLASS_NAVIGATOR)) {
			m_printController.addNavigatorLinks(m_viewId, name, value);
		} else if (m_objectForm != 0) {
			m_printController.addGraphicalObjectAttributes(m_index, name, value, m_objectPMRead,
					m_objectPMShow, m_objectForm);
		} else if (m_inCell && m_objectClass.equals(CLASS_ASSIGNTABLE) && name.startsWith(ADDRESS)) {
			// ak2:address1, ak2:address2, ... in order: the address shown for the values 0, 1, ...
			m_printController.addAssignAdd(m_index, m_row, m_col, value);
		}
	}

	/**
	 * @return The table type of an object class, 0 for none.
	 */
	private int getForm(String objectClass) {
		if (CLASS_SCHEDULE.equals(objectClass)) {
			return PrintDataExtendedInfo.SCHEDULE;
		} else if (CLASS_SMSCHEDULE.equals(objectClass)) {
			return PrintDataExtendedInfo.SMSCHEDULE;
		} else if (CLASS_HOLIDAY.equals(objectClass) || CLASS_HOLIDAY2.equals(objectClass)) {
			return PrintDataExtendedInfo.HOLIDAYSCHEDULE;
		} else if (CLASS_GROUPSELECTION.equals(objectClass)) {
			return PrintDataExtendedInfo.GROUPSELECTION;
		} else if (CLASS_PROBESELECTION.equals(objectClass)) {
			return PrintDataExtendedInfo.LOGSELECTEDPARAMETERS;
		}
		return 0;
	}

	/**
	 * The value format of an input, built from its unit attributes as the table text field does.
	 */
	private java.text.Format createUnitFormat(Attributes atts) {
		int exponent;
		int decimals;
		try {
			// Integer.parseInt also throws NumberFormatException on null, so a missing exponent
			// gives 0 as well.
			exponent = Integer.parseInt(atts.getValue(EXPONENT));
		} catch (NumberFormatException e) {
			exponent = 0;
		}
		try {
			decimals = Integer.parseInt(atts.getValue(DECIMALS));
		} catch (NumberFormatException e) {
			// Missing or non-numeric decimals give -1.
			decimals = -1;
		}
		// Only the exact value "false" hides the unit; a missing attribute shows it.
		return new UnitFormat(Unit.fromInt(ConverterDefinitions.mapUnit(atts.getValue(UNIT))),
				UnitExponent.fromInt(exponent), UnitDecimals.fromInt(decimals),
				!"false".equals(atts.getValue(SHOWUNIT))).createFormat();
	}
}
