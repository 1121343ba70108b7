/*
 * Reads a types XML document through SAX callbacks and registers each simple type it finds. Basic
 * types go to DnTypesFactory; enumeration values go either to DnTypesFactory or, when a
 * DnEnumerationsPrintout was passed to the constructor, into that printout. startDocument,
 * startElement and endElement share a depth counter and a table of accepted tag names per depth,
 * so an element is acted on only when its parent is the expected tag (ROOT, then DEFTYPE, then
 * SIMPLETYPE, then ENUMERATION). With the CreateLanguageStrings setting on, the one-argument
 * constructor opens a text file in the device directory and each enumeration text is appended to
 * it. closeExportFile must be called after parsing to write the end marker and close the stream.
 */
package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.DnEnumerationsPrintout;
import obronex.v2k.servicetool.bom.DnTypesFactory;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class TypesParser extends XMLFilterImpl implements TypeConst {

	/**
	 * Size of the tag-name table: depth indexes 0 to 9 can be recorded, with the root at 0.
	 */
	private final int		m_maxDepth	= 10;
	/**
	 * Starts at -1. startElement raises it before checking the parent and endElement lowers it, so
	 * it equals the depth of the element currently open.
	 */
	private int			m_curDepth;

	/**
	 * Holds the accepted tag at each depth, or an empty string. Entries are overwritten but never
	 * cleared, so a slot can still hold a name from an earlier sibling.
	 */
	private Vector			m_elementNames	= null;

	/**
	 * Name of the SIMPLETYPE being read when its base is ENUM, otherwise null; while it is null,
	 * ENUMERATION elements are accepted but ignored.
	 */
	private String			m_enumName		= null;

	/**
	 * fileOut and dataOut stay null unless the one-argument constructor opened the export file,
	 * and every write checks dataOut first.
	 */
	private FileOutputStream fileOut = null;
	private DataOutputStream dataOut = null;
	
	/**
	 * When non-null, enumeration values are put into this printout instead of DnTypesFactory.
	 */
	private DnEnumerationsPrintout enumerations = null;

	/**
	 * Constructor
	 */
	public TypesParser(XMLReader xmlReader) {
		super(xmlReader);

		// Pre-fills every slot with an empty string, so set() by index works and a parent that was
		// never recorded reads as empty.
		m_elementNames = new Vector();
		for (int i = 0; i < m_maxDepth; i++) {
			m_elementNames.add("");
		}
		m_curDepth = -1;
		
		// Boolean.valueOf treats any text other than "true" (ignoring case) as false, so the
		// export file is created only for that value.
		if (Boolean.valueOf(PersistentData.getStringValue("CreateLanguageStrings", "false"))
				.booleanValue()) {
			try {
				// The file goes into the current device's directory, so DnBomManager must already
				// have a current device when this constructor runs.
				fileOut = createExportFile(DnFileManager
						.getDeviceDirectoryPath(DnBomManager.instance()
								.getCurrentDevice().getDeviceIdentification()),
						"language_types.txt");
				dataOut = new DataOutputStream(fileOut);
				
				dataOut.writeBytes("Created By Jane Example\r\n");
			} catch (FileNotFoundException fex) {
				ErrorHandler.report(ErrorHandler.WARNING,
						"Could not find or open file", fex);
			} catch (IOException ioex) {
				ErrorHandler.report(ErrorHandler.WARNING,
						"Could not find or open file", ioex);
			}
		}
	}

	/**
	 * Constructor
	 */
	public TypesParser(XMLReader xmlReader, DnEnumerationsPrintout enumerations) {
		super(xmlReader);

		// This constructor never opens the export file, so no texts are written even when
		// CreateLanguageStrings is on.
		this.enumerations = enumerations;

		m_elementNames = new Vector();
		for (int i = 0; i < m_maxDepth; i++) {
			m_elementNames.add("");
		}
		m_curDepth = -1;
	}

	// Important see javadocs for XMLFilterImpl
	public void error(SAXParseException e) {
		// The report is not rethrown, so an error does not stop this filter.
		ErrorHandler.report(ErrorHandler.ERROR,
				"Error in parsing XML file at line number "
						+ e.getLineNumber(), e);
	}

	// Important see javadocs for XMLFilterImpl
	public void fatalError(SAXParseException e) {
		ErrorHandler.report(ErrorHandler.CATASTROPHIC,
				"Error in parsing XML file at line number "
						+ e.getLineNumber(), e);
	}

	// Important see javadocs for XMLFilterImpl
	public void warning(SAXParseException e) {
		ErrorHandler.report(ErrorHandler.WARNING,
				"Error in parsing XML file at line number "
						+ e.getLineNumber(), e);
	}

	/**
	 * creates the new file
	 */
	private FileOutputStream createExportFile(String path, String filename)
			throws IOException, FileNotFoundException {
		// Creates any missing directories, then deletes an existing file of the same name before
		// opening a new stream on it.
		File filePath = new File(path);
		filePath.mkdirs();

		File file = new File(path + File.separator + filename);

		if (file.exists()) {
			file.delete();
		}
		return new FileOutputStream(file);
	}

	/**
	 * Method to close the language strings export file
	 */
	public boolean closeExportFile() {
		boolean success = false;

		// The end marker is written only when the file was opened and the setting is still on at
		// closing time.
		if (dataOut != null && Boolean.valueOf(
				PersistentData.getStringValue("CreateLanguageStrings", "false"))
				.booleanValue()) {
			try {
				dataOut.writeBytes(" ********* END ********* \r\n");
				// DataOutputStream writes straight through to fileOut, so closing fileOut directly
				// loses no written bytes.
				fileOut.close();
			} catch (FileNotFoundException fex) {
				ErrorHandler.report(ErrorHandler.WARNING,
						"Could not find or open file", fex);
			} catch (IOException ioex) {
				ErrorHandler.report(ErrorHandler.WARNING,
						"Could not find or open file", ioex);
			}
		}

		return success;
	}

	// Important see javadocs for XMLFilterImpl
	public void startDocument() throws SAXException {
		// Placing ROOT at depth 0 is what lets a top-level DEFTYPE find its expected parent.
		m_curDepth = 0;
		setElementName(m_curDepth, ROOT);
	}

	// Important see javadocs for XMLFilterImpl
	public void startElement(String nsURI, String lcName, String qlName,
			Attributes atts) throws SAXException {

		boolean validTag = false;

		// The counter rises for every element, accepted or not, and endElement lowers it for every
		// element, so the two stay balanced.
		m_curDepth++;

		String parentTag = getElementName(m_curDepth - 1);
		// An empty parent slot means no accepted tag was recorded at the parent depth; this is
		// reported through ErrorHandler.
		if (parentTag.equals("")) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC,
					"Error in XML file",
					"Wrong XML hierarchy, no valid parent tag for tag="
							+ qlName);
		}

		// A SIMPLETYPE directly under DEFTYPE either opens an enumeration or registers a basic
		// type. For example, base ENUM with name X sets m_enumName to X for the ENUMERATION
		// children that follow, while any other base clears it and adds X with its id.
		if (qlName.equals(SIMPLETYPE)) {
			if (getElementName(m_curDepth - 1).equals(DEFTYPE)) {
				validTag = true;
				String typeName = atts.getValue(NAME);
				String typeId = atts.getValue(ID);
				String typeBase = atts.getValue(BASE);

				if (typeBase != null && typeBase.equals(ENUM)) {
					m_enumName = typeName;
				} else { // a basic type
					m_enumName = null;
					DnTypesFactory.addBasicType(typeName, typeId);
				}
			}

		} else if (qlName.equals(ENUMERATION)) {
			if (getElementName(m_curDepth - 1).equals(SIMPLETYPE)) {
				validTag = true;
				if (m_enumName != null) {
					if (enumerations == null) {
						DnTypesFactory.addEnumeration(m_enumName, atts
								.getValue(VALUE), atts
								.getValue(TEXT));
					} else {
						try {
							// The printout needs an integer, so a missing or non-numeric VALUE
							// makes parseInt throw NumberFormatException, and only that one value
							// is skipped with a warning.
							enumerations.putEnumValue(m_enumName, Integer
									.parseInt(atts
											.getValue(VALUE)),
									atts.getValue(TEXT));
						} catch (NumberFormatException ex) {
							ErrorHandler
									.report(ErrorHandler.WARNING,
											"Cannot add enumerated value type",
											ex);
						} catch (DnEnumerationException ex) {
							ErrorHandler
									.report(ErrorHandler.WARNING,
											"Cannot add enumerated value type",
											ex);
						}

					}
					try {
						// The text is written in quotes, one per line, whichever target received
						// the value and even if adding it failed.
						if (dataOut != null && Boolean
								.valueOf(
										PersistentData
												.getStringValue(
														"CreateLanguageStrings",
														"false"))
								.booleanValue()) {
							dataOut.writeBytes("\""
									+ atts.getValue(TEXT)
									+ "\"//mlz\r\n");
						}
					} catch (FileNotFoundException fex) {
						ErrorHandler.report(ErrorHandler.WARNING,
								"Could not find or open file", fex);
					} catch (IOException ioex) {
						ErrorHandler.report(ErrorHandler.WARNING,
								"Could not find or open file", ioex);
					}
				}
			}
		} else if (qlName.equals(DEFTYPE)) {
			// DEFTYPE is accepted only directly below ROOT.
			if (getElementName(m_curDepth - 1).equals(ROOT)) {
				validTag = true;
			}
		}

		// A rejected tag leaves its slot unchanged, so its children are checked against an older
		// name or an empty string.
		if (validTag) {
			setElementName(m_curDepth, qlName);
		}
	}

	// Important see javadocs for XMLFilterImpl
	public void endElement(String nsURI, String lcName, String qlName)
			throws SAXException {
		// Lowered for every element, matching the increment in startElement.
		m_curDepth--;
	}

	// Get the tag-name of the specified depth
	private String getElementName(int depth) {
		return (String) m_elementNames.get(depth);
	}

	// Set a tag-name
	private void setElementName(int depth, String name) {
		m_elementNames.set(depth, name);
	}
}
