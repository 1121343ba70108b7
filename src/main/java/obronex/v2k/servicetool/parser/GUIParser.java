package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.gui.GUIFactory;
import obronex.v2k.servicetool.gui.GUIObjectConst;
import obronex.v2k.servicetool.util.ErrorHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * SAX filter that builds the GUI objects of the presentation file (the header, the div windows and
 * the footer that GUIPreParser hands over) by driving the GUI factory. The depth passed to the
 * factory is the element depth, so a row sits one level below its table and a cell two.
 * <ul>
 * <li>ak2:servicetool: application properties; its text is the controller name</li>
 * <li>div: a window (GUIFrame), dialog: a GUIDialog, table: a GUITable</li>
 * <li>tr, td, th: table row, cell and header cell</li>
 * <li>span, h1, h2: a label; a, ak2:btn, input, img, select, object: hyperlink, button, text
 * field, image, dropdown box and graphics object. Inside a td or th the table element variant is
 * built, and a label inside a th is a column header</li>
 * <li>option: a dropdown box option, param: a parameter of the enclosing object</li>
 * <li>p, form: a panel (outside tables)</li>
 * <li>ak2:split, splitelement: a split pane of the enclosing table and its parts</li>
 * </ul>
 * Other elements build nothing. The text of an element is handed to the object built for it when
 * the element ends.
 */
public class GUIParser extends XMLFilterImpl implements TagConst, GUIObjectConst {
	/**
	 * One slot per depth, the same number as the factory has; deeper nesting makes get or set fail
	 * on the Vector index.
	 */
	private final int m_maxDepth = 50;

	/** Current depth in tree. **/
	private int m_curDepth;

	/** Name of the element open at each depth. **/
	private Vector m_elementNames = null;

	/** Text collected for the element open at each depth, or null. **/
	private Vector m_contents = null;

	/** True at the depths whose element built a GUI object. **/
	private boolean[] m_objectElements = null;

	/** GUI factory building the objects. **/
	private GUIFactory m_guiFactory = null;

	/**
	 * Constructor.
	 *
	 * @param xmlReader
	 *            Underlying parser.
	 * @param guiFactory
	 *            GUI factory building the objects.
	 */
	public GUIParser(XMLReader xmlReader, GUIFactory guiFactory) {
		super(xmlReader);

		m_guiFactory = guiFactory;
		m_elementNames = new Vector();
		m_contents = new Vector();
		// Every depth gets a slot up front, because Vector.set throws on an index at or past the
		// current size. Names start as "" so getCell can call equals on any slot.
		for (int i = 0; i < m_maxDepth; i++) {
			m_elementNames.add("");
			m_contents.add(null);
		}
		// All false until an element at that depth builds an object.
		m_objectElements = new boolean[m_maxDepth];
		// Depth -1 means no document has started yet; startDocument sets it to 0 for the root.
		m_curDepth = -1;
	}

	/**
	 * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException).
	 */
	public void error(SAXParseException e) {
		ErrorHandler.report(ErrorHandler.ERROR, "Error in parsing XML file at line number "
				+ e.getLineNumber(), e);
	}

	/**
	 * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException).
	 */
	public void fatalError(SAXParseException e) {
		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number "
				+ e.getLineNumber(), e);
	}

	/**
	 * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException).
	 */
	public void warning(SAXParseException e) {
		ErrorHandler.report(ErrorHandler.WARNING, "Error in parsing XML file at line number "
				+ e.getLineNumber(), e);
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument().
	 */
	public void startDocument() throws SAXException {
		// Depth 0 holds ROOT; the first element goes to depth 1, and getCell never looks at depth
		// 0.
		m_curDepth = 0;
		setElementName(m_curDepth, ROOT);
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(String, String, String, Attributes).
	 */
	public void startElement(String nsURI, String lcName, String qlName, Attributes atts)
			throws SAXException {
		boolean objectElement = true;
		// The depth is raised first, so this element owns slot m_curDepth, and getCell, starting
		// one above it, sees only its ancestors.
		m_curDepth++;
		setElementName(m_curDepth, qlName);
		// The element starts with no text; characters makes the buffer when the first piece
		// arrives.
		m_contents.set(m_curDepth, null);
		// "td" or "th" when the element lies in a table cell, otherwise null.
		String cell = getCell(m_curDepth);

		if (qlName.equals(SERVICETOOL)) {
			m_guiFactory.addApplication(atts);
			// This builds no object, but its text still reaches the factory through the
			// SERVICETOOL check in endElement.
			objectElement = false;
		} else if (qlName.equals(WINDOW)) {
			m_guiFactory.addComponent(m_curDepth, atts, CLASSID_GUIFrame);
			// Paired with endWindow when the div ends.
			m_guiFactory.startWindow();
		} else if (qlName.equals(DIALOG)) {
			m_guiFactory.addComponent(m_curDepth, atts, CLASSID_GUIDialog);
		} else if (qlName.equals(TABLE)) {
			m_guiFactory.addComponent(m_curDepth, atts, CLASSID_GUITable);
		} else if (qlName.equals(TR)) {
			m_guiFactory.addTableRow(m_curDepth, atts);
			objectElement = false;
		} else if (qlName.equals(TD)) {
			m_guiFactory.addTableElement(m_curDepth, atts);
			objectElement = false;
		} else if (qlName.equals(TH)) {
			m_guiFactory.addTableHeaderElement(m_curDepth, atts);
			objectElement = false;
		} else if (qlName.equals(SPAN) || qlName.equals(H1) || qlName.equals(H2)) {
			// A label in a header cell takes the column header class instead of the table label
			// class.
			if (TH.equals(cell)) {
				m_guiFactory.addComponent(m_curDepth, atts, CLASSID_GUITableElementLabelHeader);
			} else {
				m_guiFactory.addComponent(m_curDepth, atts, choose(cell,
						CLASSID_GUITableElementLabel, CLASSID_GUILabel));
			}
		} else if (qlName.equals(A)) {
			m_guiFactory.addComponent(m_curDepth, atts, choose(cell,
					CLASSID_GUITableElementHyperlink, CLASSID_GUIHyperlink));
		} else if (qlName.equals(BUTTON)) {
			m_guiFactory.addComponent(m_curDepth, atts, choose(cell,
					CLASSID_GUITableElementButton, CLASSID_GUIButton));
		} else if (qlName.equals(INPUT)) {
			m_guiFactory.addComponent(m_curDepth, atts, choose(cell,
					CLASSID_GUITableElementTextField, CLASSID_GUITextField));
		} else if (qlName.equals(IMG)) {
			m_guiFactory.addComponent(m_curDepth, atts, choose(cell,
					CLASSID_GUITableElementImage, CLASSID_GUIImage));
		} else if (qlName.equals(SELECT)) {
			m_guiFactory.addComponent(m_curDepth, atts, choose(cell,
					CLASSID_GUITableElementDropdownBox, CLASSID_GUIDropdownBox));
		} else if (qlName.equals(OPTION)) {
			m_guiFactory.addComponent(m_curDepth, atts, CLASSID_GUIDropdownBoxOption);
		} else if (qlName.equals(OBJECT)) {
			m_guiFactory.addComponent(m_curDepth, atts, choose(cell,
					CLASSID_GUITableElementGraphicsObject, CLASSID_GUIGraphicsObject));
		} else if (qlName.equals(PARAM)) {
			m_guiFactory.addParameter(m_curDepth, atts);
			objectElement = false;
		} else if ((qlName.equals(P) || qlName.equals(FORM)) && cell == null) {
			m_guiFactory.addComponent(m_curDepth, atts, CLASSID_GUIPanel);
		} else if (qlName.equals(SPLIT)) {
			m_guiFactory.addSplitPane(m_curDepth, atts);
		} else if (qlName.equals(SPLITELEMENT)) {
			m_guiFactory.addSplitElement(m_curDepth, atts);
		} else {
			objectElement = false;
		}
		// Decides at the element's end whether endObjectElement is called for this depth.
		m_objectElements[m_curDepth] = objectElement;
	}

	/**
	 * Collects the text of the element open at the current depth; the parser may deliver it in
	 * several pieces.
	 *
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int).
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Depth 0 means no element is open yet; such text is dropped.
		if (m_curDepth > 0) {
			StringBuffer content = (StringBuffer) m_contents.get(m_curDepth);
			if (content == null) {
				content = new StringBuffer();
				m_contents.set(m_curDepth, content);
			}
			content.append(ch, start, length);
		}
	}

	/**
	 * Hands the element text to its object, then closes the object, the table and the window.
	 *
	 * @see org.xml.sax.ContentHandler#endElement(String, String, String).
	 */
	public void endElement(String nsURI, String lcName, String qlName) throws SAXException {
		// Read at the element's own depth, before the depth is lowered at the end of this method.
		StringBuffer content = (StringBuffer) m_contents.get(m_curDepth);
		m_contents.set(m_curDepth, null);
		// Whitespace between tags is not content.
		if ((content != null) && (content.toString().trim().length() > 0)
				&& (m_objectElements[m_curDepth] || qlName.equals(SERVICETOOL))) {
			// The text reaches the object before endObjectElement closes it.
			m_guiFactory.dataContent(m_curDepth, content.toString(), qlName);
		}
		if (m_objectElements[m_curDepth]) {
			m_guiFactory.endObjectElement(m_curDepth);
		}
		// Tables and windows are closed only after their own object element has ended.
		if (qlName.equals(TABLE)) {
			m_guiFactory.endTable();
		} else if (qlName.equals(WINDOW)) {
			m_guiFactory.endWindow();
		}
		m_objectElements[m_curDepth] = false;
		m_curDepth--;
	}

	/**
	 * Finds the table cell an element lies in.
	 *
	 * @param depth
	 *            Depth of the element.
	 * @return TD or TH when the nearest enclosing cell lies inside the nearest enclosing table,
	 *         window or dialog; otherwise null.
	 */
	private String getCell(int depth) {
		// Walks outward from the parent. Depth 0 (ROOT) is never tested.
		for (int i = depth - 1; i > 0; i--) {
			String name = getElementName(i);
			if (name.equals(TD) || name.equals(TH)) {
				return name;
			}
			// A nearer table, window or dialog hides the cells outside it. For td > table > tr >
			// td > span the inner td counts; for td > table > span the span is built with the
			// plain class.
			if (name.equals(TABLE) || name.equals(WINDOW) || name.equals(DIALOG)) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Chooses the table element class inside a cell and the plain class elsewhere.
	 */
	private int choose(String cell, int tableElementClassId, int classId) {
		return (cell != null) ? tableElementClassId : classId;
	}

	/**
	 * Gets name of element at given depth.
	 */
	private String getElementName(int depth) {
		return (String) m_elementNames.get(depth);
	}

	/**
	 * Sets name of element at given depth.
	 */
	private void setElementName(int depth, String name) {
		m_elementNames.set(depth, name);
	}
}
