/*
 * Collects groups of input-field descriptions from a markup stream through a SAX filter.
 * startElement opens a new PviewGroupField for each div, sets flags for header, span and input
 * tags, and records an input's attributes. The next characters callback reads and clears those
 * flags, storing header or parameter text or, for an input, filling the current group's newest
 * input field. Addresses already filled are skipped, so each address yields one field. After
 * parsing, get_PviewGroupFieldsList returns the groups in document order.
 */
package obronex.v2k.servicetool.restoreTool;

import obronex.v2k.servicetool.util.LanguageManager;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class pviewParser extends XMLFilterImpl {

	/**
	 * These flags are set by startElement and cleared at the end of every characters call, so only
	 * the first text chunk after an opening tag is seen.
	 */
	boolean isH2 = false;

	boolean isSpan = false;

	boolean isInput = false;

	PviewGroupField[] pviewDescription;
	Vector<PviewGroupField> _PviewGroupFieldsList = new Vector<PviewGroupField>();

	/**
	 * Holds addresses already written into a field; both startElement and characters check it so
	 * each address gets one field.
	 */
	Vector storedAddresses = new Vector();

	/**
	 * Counts the div elements seen; divIndex - 1 is the index of the current group in
	 * _PviewGroupFieldsList.
	 */
	int divIndex = 0;

	String classId = "";

	String address = "";

	/**
	 * Counts the input fields in the current div; it is reset per div, and numberOfInputFields - 1
	 * indexes the field being filled.
	 */
	int numberOfInputFields = 0;

	String header = "";

	String parameter = "";

	String type = "";

	String write = "";

	String read = "";

	String unit = "";

	PviewGroupField _GroupField;

	String userChoice = "";

	String dialog = "";

	String value = "";

	public void characters(char[] ch, int start, int length) {

		try {
			StringBuilder sb = new StringBuilder();
			for (int i = start; i < start + length; i++) {
				sb.append(ch[i]);
			}

			// Text of one character or less after trimming, such as a lone space or "A", is
			// ignored, but the flag is still cleared below.
			if (isSpan && sb.toString().trim().length() > 1) {
				parameter = sb.toString();
			}

			if (isH2 && sb.toString().trim().length() > 1) {
				header = sb.toString();
			}

			// The input's attributes were captured in startElement and are written on whatever
			// characters callback follows, even whitespace. An input before any div makes get(-1)
			// throw, and the catch drops it.
			if (isInput) {
				// Each address is only stored once
				if (!storedAddresses.contains(address)) {

					storedAddresses.add(address);

					PviewGroupField _tmpGroupField = _PviewGroupFieldsList
							.get(divIndex - 1);
					_tmpGroupField.setHeader_1(header);
					_tmpGroupField.inputFields.get(numberOfInputFields - 1)
							.setVar_name(parameter);
					_tmpGroupField.inputFields.get(numberOfInputFields - 1)
							.setAk2Address(address);
					_tmpGroupField.inputFields.get(numberOfInputFields - 1)
							.setAk2Read(read);
					_tmpGroupField.inputFields.get(numberOfInputFields - 1)
							.setAk2type(type);
					_tmpGroupField.inputFields.get(numberOfInputFields - 1)
							.setAk2Write(write);
					_tmpGroupField.inputFields.get(numberOfInputFields - 1)
							.setAk2Unit(unit);
					_tmpGroupField.inputFields.get(numberOfInputFields - 1)
							.setUserChoice(userChoice);
					_tmpGroupField.inputFields.get(numberOfInputFields - 1)
							.setDialog(dialog);
					// Only the value attribute is translated; the other attributes are stored as
					// read.
					_tmpGroupField.inputFields.get(numberOfInputFields - 1)
							.setValue(LanguageManager.instance().simpleTranslateJAVA(value));
				}
			}

			isSpan = false;
			isH2 = false;
			isInput = false;
		} catch (Exception e) {
		}
	}

	public pviewParser(XMLReader xmlReader) {
		super(xmlReader);
	}

	public void startDocument() throws SAXException {

	}

	public void startElement(String nsURI, String lcName, String qlName,
			Attributes atts) throws SAXException {

		try {
			// A div resets the field count so inputs are numbered from one again within each
			// group.
			if (qlName.equals("div")) {
				classId = atts.getValue("id");
				_GroupField = new PviewGroupField();
				_GroupField.setClassId(classId);
				numberOfInputFields = 0;
				_PviewGroupFieldsList.add(_GroupField);

				divIndex++;
			}

			if (qlName.equals("h2")) {
				isH2 = true;
			}

			if (qlName.equals("ak2:groupname")) {
				isH2 = true;
			}

			// Attributes missing on the tag are stored as null, except value, which becomes an
			// empty string.
			if (qlName.equals("input")) {
				address = atts.getValue("ak2:address");
				type = atts.getValue("type");
				userChoice = atts.getValue("ak2:pmwr");
				unit = atts.getValue("ak2:unit");
				read = atts.getValue("ak2:read");
				write = atts.getValue("ak2:write");
				dialog = atts.getValue("ak2:dialog");
				value = atts.getValue("value") == null ? "" : atts.getValue("value");

				// A new slot is made only for an unseen address, which matches the check in
				// characters; for example, two inputs with address X give one field.
				if (!storedAddresses.contains(address)) {
					numberOfInputFields++;
					_GroupField.createInputFields(numberOfInputFields);
				}
				isInput = true;
			}

			if (qlName.equals("span")) {
				isSpan = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void endElement(String nsURI, String lcName, String qlName)
			throws SAXException {

	}

	public Object[] get_PviewGroupFieldsList() {

		return _PviewGroupFieldsList.toArray();

	}

}
