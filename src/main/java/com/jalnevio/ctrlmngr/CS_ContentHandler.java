/*
 * Turns SAX events into values using a stack of CS_StackData entries. startElement pushes an open
 * entry for each known tag, and characters collects text under text tags into a cdata entry.
 * endElement pops everything above the matching open entry as its children, runs that tag's
 * CS_TagHandler, and pushes the entry back closed so it becomes a child of its parent. After the
 * document ends, the closed root on top of the stack carries the value returned by getResult.
 * Unknown elements are skipped with their whole subtree using the m_depth and m_skip counters.
 */
package com.jalnevio.ctrlmngr;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

class CS_ContentHandler implements ContentHandler {
	
	public static final String CDATA_TAG = "cdata";
	/**
	 * Used only for the line numbers recorded in stack entries.
	 */
	private Locator m_parser;
	private Stack m_stack = new Stack();
	private Map m_tag_handler_table;
	/**
	 * Starting at 1 keeps every depth positive, so m_skip == 0 can mean not skipping.
	 */
	private int m_depth; // element depth
	private int m_skip; // skip elements until skip == depth
	private Set m_known_tags;
	private Set m_text_tags;
	
	
	public static final CS_TagHandler TEXT_HANDLER 
	= new CS_TagHandler() {
		public void handle(CS_StackData sd, Vector childData) {
			// Zero or one cdata child is allowed: no text gives "", and one text run gives its
			// buffer contents.
			if (childData.size() > 1)
				CS_ContentHandler.reportParseError(sd, "Node can only contain text");
			if (childData.size() == 1) {
				CS_StackData cdata = (CS_StackData) childData.elementAt(0);
				if (!cdata.m_tag.equals(CDATA_TAG))
					CS_ContentHandler.reportParseError(sd, "Node can only contain text");
				sd.m_data = ((StringBuffer) cdata.m_data).toString();
				// Drops the reference to the buffer once its text is copied.
				cdata.m_data = null;
			}
			else
				sd.m_data = "";
	}};
	
	
	/**
	 * Always throws; the line number is added only when it is known, meaning non-negative.
	 */
	static void reportParseError(CS_StackData sd, String msg) {
		String s = "Error in XML file";
		if (sd != null)
			s += " tag <" + sd.m_tag + ">";
		if (sd != null && sd.m_line_no >= 0)
			s += " in line " + sd.m_line_no;
		s +=  ": " + msg + "\n";
		throw new CS_Exception(s);
	}
	
	
	/**
	 * m_attributes is null for an element without attributes, because start() only creates the map
	 * when there is at least one.
	 */
	static String haveAttr(CS_StackData sd, String attr) {
		if (sd.m_attributes == null)
			return null;
		else
			return (String) sd.m_attributes.get(attr);
	}
	
	
	static String mustBeAttr(CS_StackData sd, String attr) {
		String result = haveAttr(sd, attr);
		if (result == null)
			reportParseError(sd, "No attribute " + attr);
		return result;
	}
	
	
	static int mustBeIntAttr(CS_StackData sd, String attr) {
		String value = mustBeAttr(sd, attr);
		try {
			return Integer.parseInt(value);
		}
		catch (NumberFormatException ex) {
			reportParseError(sd, attr + " must be a natural number, " + "but has value " + value);
			// Never reached, because reportParseError always throws, but Java requires a value on
			// this path.
			return -1;
		}
	}


	CS_ContentHandler(Map tag_handler_table, Set known_tags, Set text_tags) {
		m_tag_handler_table = tag_handler_table;
		m_known_tags = known_tags;
		m_text_tags = text_tags;
		m_depth = 1;
		m_skip = 0;
	}
	
	
	public void endDocument() {}
	
	
	public void endPrefixMapping(String prefix) {	
	}

	
	public void ignorableWhitespace(char[] ch, int start, int length) {
	}

	
	public void processingInstruction(String target, String data) {
	}

	
	public void skippedEntity(String name) {
	}

	
	public void startDocument() {
	}
		
	
	public void startPrefixMapping(String prefix, String uri) {
	}
	
	
	public void setDocumentLocator(Locator locator) {
		m_parser = locator;
	}

	
	// child tag states: 0 = mandatory, 1 = optional, 2 = one or more, 3 = zero or more
	public static boolean validateChildTags(CS_StackData sd, Vector childData, CS_ChildTag[] validChildTags, boolean exception_on_failure) {
		CS_StackData actChildTag;
		int i, child_idx;
		
		// Walks the children and the spec together, each spec entry consuming its matching run of
		// children. With spec [var must, val many], children var, val, val are all consumed and
		// the result is true; children val, var fail at var because the order differs.
		child_idx = 0;

		// scroll to next child
		actChildTag = next(childData, child_idx++);
	  
		for (i = 0 ; i < validChildTags.length ; i++) {
			// check the children against the expected tag
			switch (validChildTags[i].m_state) {
			case CS_ChildTag.TAG_OPTIONAL: 
				if (actChildTag != null) {
					if (actChildTag.m_tag.equals(validChildTags[i].m_tag)) {
						// scroll to next child
						actChildTag = next(childData, child_idx++);
					}
	 	 		}
	 	 		break;
 	 		case CS_ChildTag.TAG_MUST_BE:
	 	 		if ((actChildTag != null) && actChildTag.m_tag.equals(validChildTags[i].m_tag)){
	 	 			// scroll to next child
	 	 			actChildTag = next(childData, child_idx++);
	 	 		}
	 	 		else {
	 	 			if (exception_on_failure) {
	 	 				reportParseError(sd, "Missing expected child " + validChildTags[i].m_tag);
	 	 			}
	 	 			else {
	 	 				return false;
	 	 			}
	 	 		}
 	 		break;
 	 		case CS_ChildTag.TAG_ONE_OR_MORE:
			if (actChildTag != null && actChildTag.m_tag.equals(validChildTags[i].m_tag)) {
 	 				while (actChildTag != null && actChildTag.m_tag.equals(validChildTags[i].m_tag))
 	 					actChildTag = next(childData, child_idx++); 
 	 			} 
 	 			else {
					if (exception_on_failure) {
	 	 				reportParseError(sd, "Missing expected child " + validChildTags[i].m_tag);
	 	 			}
	 	 			else {
	 	 				return false;
	 	 			}
 	 			}
			break;
 	 		case CS_ChildTag.TAG_MANY:
				while (actChildTag != null && actChildTag.m_tag.equals(validChildTags[i].m_tag)) {
					actChildTag = next(childData, child_idx++); 
 	 			} 
	 	 		break;
	 	 	default:
	 	 		throw new CS_Exception("Found invalid ChildTagState : " + validChildTags[i].m_state);
			}
		}
		// Any child left unconsumed means an unexpected or out-of-order element.
		if (exception_on_failure && actChildTag != null) {
			reportParseError(sd, "Found invalid children");
		}
		if (actChildTag == null) {
			return true;
		}
		else {
			return false;
		}
	}


	/**
	 * After a full parse the top entry is the closed root; an empty stack, e.g. when the root was
	 * skipped, becomes CS_Exception.
	 */
	Object getResult() {
		try {
			return ((CS_StackData) m_stack.peek()).m_data;
		}
		catch (EmptyStackException ex) {
			throw new CS_Exception("Error: Nothing on stack " + ex);
		}
	}

	
	private static CS_StackData next(Vector parse_result, int child_idx) {
		if (child_idx < parse_result.size())
			return (CS_StackData) parse_result.elementAt(child_idx);
		else
			return null;
	}

	
	private boolean tagIsKnown(String tag) {
		return m_known_tags.contains(tag);
	}

	
	private boolean tagIsText(String tag) {
		return m_text_tags.contains(tag);
	}

	
	private void start(String tag, Attributes attributes) {
		CS_StackData sd = new CS_StackData();
		sd.m_tag = tag;
		sd.m_line_no = m_parser.getLineNumber();
		sd.m_is_closed = false;
		if (attributes.getLength() > 0) {
			sd.m_attributes = new HashMap();
			for (int i = 0 ; i < attributes.getLength() ; i++) {
				sd.m_attributes.put(attributes.getQName(i), attributes.getValue(i));
			}
		}
		m_stack.push(sd);
	}

	
	private void end(String tag) {
		CS_StackData sd;
		Vector childData;
		Vector attrs;
		CS_TagHandler hnlr;
		boolean found = false;
		
		childData = new Vector();
		attrs = new Vector();
		// Pops until the nearest open entry with this name. The popped entries are closed children
		// or an open cdata entry, collected last-first.
		do {
			sd = (CS_StackData) m_stack.pop();
			found = !sd.m_is_closed && sd.m_tag.equals(tag);
			if (!found) attrs.addElement(sd);
		}
		while (!found);
		
		// Reversed to restore document order, which validateChildTags depends on.
		for (int i = attrs.size() - 1 ; i >= 0 ; i--) {
			childData.addElement(attrs.elementAt(i));
		}
		hnlr = (CS_TagHandler) m_tag_handler_table.get(tag);
		if (hnlr != null) {
			hnlr.handle(sd, childData);
			// Marking the entry closed before pushing it back stops the end of a same-named
			// ancestor from matching it.
			sd.m_is_closed = true;
			m_stack.push(sd);
		}
		else
			throw new CS_Exception("Could not find handler for tag " + tag);
	}

	
	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		if (m_skip == 0) {
			if (tagIsKnown(qName)) {
				start(qName, atts);
			}
			else {
				// Records the depth of the unknown element; everything until its matching end is
				// ignored.
				m_skip = m_depth;
			}
		}
		m_depth++;
	}

	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		m_depth--;
		if (m_skip == 0) {
			end(qName);
		}
		// Skipping ends after the skipped element's own end tag. For example, an unknown element
		// at depth 2 sets m_skip to 2, and its end brings m_depth back to 2 and clears m_skip.
		if (m_skip == m_depth) {
			m_skip = 0;
		}
	}

	
	public void characters(char ch[], int start, int length) throws SAXException {
		CS_StackData sd;
		if (m_skip == 0) {
			sd = (CS_StackData) m_stack.peek();
			// Text is ignored unless the top entry is an open text tag or an open cdata entry; for
			// example, whitespace between elements is ignored.
			if (!tagIsText(sd.m_tag) || sd.m_is_closed) {
				return;
			}
			// The first text chunk opens a cdata entry. Later chunks of the same run find it on
			// top and append to it, since SAX may split text across calls.
			if (!sd.m_tag.equals(CDATA_TAG)) {
				sd = new CS_StackData();
				sd.m_tag = CDATA_TAG;
				sd.m_line_no = m_parser.getLineNumber();
				sd.m_data = new StringBuffer();
				sd.m_is_closed = false;
				m_stack.push(sd);
			}
			((StringBuffer) sd.m_data).append(ch, start, length);
		}
	}

}
