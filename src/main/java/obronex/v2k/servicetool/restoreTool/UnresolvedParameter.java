/*
 * Builds a Swing table model from the pview description in a device folder. ParsePviewFile first
 * re-parses types.zip for enumeration data, then SAX-parses pview.zip into groups of input fields
 * and drops fields using a black list and the non-updated and default values of a BackupParser.
 * Groups keeping a header and at least one field become rows of the inner Tablemodel.
 */
package obronex.v2k.servicetool.restoreTool;

import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.parser.BackupParser;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.table.AbstractTableModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Collects the unresolved parameters of a pview file into a table model.
 */
public class UnresolvedParameter {
	// Create table model
	private Tablemodel myTableModel = new Tablemodel();
	/**
	 * Must be set before ParsePviewFile, which calls contains on it for every field with an
	 * address.
	 */
	private Vector blackListAddress;

	/**
	 * Creates an instance of {@link UnresolvedParameter}
	 * 
	 * @throws SAXException
	 * @throws IOException
	 */
	public UnresolvedParameter() throws SAXException, IOException {
	}

	/**
	 * Method returns instance of XMLReader
	 * 
	 * @return the XML reader, or null if it could not be created
	 */
	public XMLReader getXmlReader() {
		// Each call builds a new JAXP SAX parser; configuration or SAX errors are printed and
		// leave the result null.
		SAXParserFactory factory;
		XMLReader xmlreader = null;
		factory = SAXParserFactory.newInstance(); // implementation dependent,
		// JAXP factory class
		try {
			// Create the parser
			SAXParser parser = factory.newSAXParser();
			xmlreader = parser.getXMLReader();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return xmlreader;
	}

	/**
	 * Method inputs pview file and parses it, finally adds parsed values to
	 * table model
	 * 
	 * @param Path
	 *            - path to pview file
	 * @return table model
	 * @throws SAXException
	 * @throws IOException
	 */
	public Tablemodel ParsePviewFile(BackupParser backupParser, String Path) throws SAXException, IOException {
		String pviewPath;
		String pviewFile;
		StringReader pviewReader;
		// Runs first: it clears the EnumerationValue singleton, discarding entries from any
		// earlier folder, before the enumeration lookups below.
		parseTypesXmlFile(Path);
		XMLReader xmlreader = getXmlReader();
		pviewPath = Path + File.separator + "pview.zip";
		pviewFile = GUIPreParser.instance().readFile(pviewPath);
		pviewReader = new StringReader(pviewFile);
		pviewReader.reset();
		// Parse Pview file and create pview datas structer
		InputSource pviewSource = new InputSource(pviewReader);
		pviewParser pviewFileParser = new pviewParser(xmlreader);
		pviewFileParser.parse(pviewSource);

		// Created once per call, not per group, so the removal step below also passes fields
		// gathered from earlier groups.
		java.util.Vector<PviewInputFields> pviewFields = new java.util.Vector<PviewInputFields>();
		for (PviewGroupField groupField1 : pviewFileParser._PviewGroupFieldsList) {
			for (PviewInputFields inputField1 : groupField1.inputFields) {
				// If it is unchanged, then backup it
				if (inputField1.getAk2Address() != null) {
					String[] var;
					// For example, a.b.c.d gives the key c.d; fewer than four parts throws
					// ArrayIndexOutOfBoundsException.
					var = inputField1.getAk2Address().split("\\.");
					if (getBlackListAddress().contains(var[2] + "." + var[3])) {
						pviewFields.add(inputField1);
					} else if (!backupParser.getNonUpdatdValues().contains(
							var[2] + "." + var[3])) {
						pviewFields.add(inputField1);
					}
					// update Default value
					else {
						// Only fields the backup lists as non-updated reach here; a stored default
						// becomes the field value, translated to enumeration text when ak2type
						// names an enumeration.
						if (backupParser.getDefaultValue().containsKey(
								var[2] + "." + var[3])) {
							String type = inputField1.getAk2type();
							if (type != null) {
								String tmp = null;
								Vector entries = (Vector) EnumerationValue
										.instance().getEnumTextList(type);
								// A default of 3 matching an entry keyed 3 yields that entry's
								// text; no match leaves tmp null and the raw 3 is used. A
								// non-numeric default throws NumberFormatException.
								for (Iterator it = entries.iterator(); it
										.hasNext();) {
									EnumValue entry = (EnumValue) it.next();
									int tmpkey = entry.getKey();
									int des = Integer
											.parseInt((String) backupParser
													.getDefaultValue().get(
															var[2] + "."
																	+ var[3]));
									if (tmpkey == des) {
										tmp = entry.getValue();
										break;
									}
								}
								if (tmp != null)
									inputField1.setValue(tmp);
								else
									inputField1
											.setValue((String) backupParser
													.getDefaultValue().get(
															var[2] + "."
																	+ var[3]));
							} else {
								inputField1.setValue((String) backupParser
										.getDefaultValue().get(
												var[2] + "." + var[3]));
							}
						}
						// A write level above 50 drops the field even after it got its default.
						if (inputField1.getAk2Write() != null) {
							int ak2write = Integer.parseInt(inputField1
									.getAk2Write());
							if (ak2write > 50) {
								pviewFields.add(inputField1);
							}
						}
					}

				} else {
					pviewFields.add(inputField1);
				}
			}
			// Remove the collected input fields from the group.
			for (Object removedField : pviewFields) {
				groupField1.removeInputFields(removedField);
			}
			// A group becomes a row only with a non-empty first header and at least one field
			// left.
			if (!groupField1.getHeader_1().equals("")
					&& !groupField1.inputFields.isEmpty())
				myTableModel.addPivewInputfieldElement(groupField1);
		}
		return myTableModel;
	}

	/**
	 * Parses types xml file
	 */
	private boolean parseTypesXmlFile(String descriptionPath) {
		String typesPath;
		String typesFile;
		StringReader typesReader;
		try {
			EnumerationValue.instance().clear();
			XMLReader xmlreader = getXmlReader();
			// Parse types XML zip file in order to resolv Enumerations
			typesPath = descriptionPath + File.separator + "types.zip";
			typesFile = GUIPreParser.instance().readFile(typesPath);
			typesReader = new StringReader(typesFile);
			typesReader.reset();
			InputSource typeSource = new InputSource(typesReader);
			TypeValue typeParser = new TypeValue(xmlreader);
			typeParser.parse(typeSource);
		} catch (FileNotFoundException ex) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC,
					"Cannot parse types XML file: " + ex.getMessage(), ex);
		} catch (IOException ex) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC,
					"Cannot parse types XML file: " + ex.getMessage(), ex);
		} catch (Exception ex) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC,
					"Cannot parse types XML file: " + ex.getMessage(), ex);
		}
		return true;
	}

	public Vector getBlackListAddress() {
		return blackListAddress;
	}

	public void setBlackListAddress(Vector blackListAddress) {
		this.blackListAddress = blackListAddress;
	}

	/*
	 * make a table model class which extends abstract table model
	 */
	public class Tablemodel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private String[] columnNames = {
				LanguageManager.instance().simpleTranslateJAVA("GroupName"),
				LanguageManager.instance().simpleTranslateJAVA("Parameter"),
				LanguageManager.instance().simpleTranslateJAVA("Action") };
		private java.util.Vector<PviewGroupField> data = new java.util.Vector<PviewGroupField>();
		/**
		 * Sums parameter counts over added groups, e.g. 3 and 2 give 5.
		 */
		int hight;

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return data.size();
		}

		public int getTableHight() {
			return hight;
		}

		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			final PviewGroupField tmpPviewGroupField = data.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return tmpPviewGroupField.getHeader_1();
			case 1:
				return tmpPviewGroupField.getParametervector();
			case 2:
				return tmpPviewGroupField.getParametervector();
			default:
				return 2;
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			switch (column) {
			case 2:
				return true;
			default:
				return false;
			}
		}

		public void addPivewInputfieldElement(PviewGroupField element){
			hight = hight + element.getParametervector().length;
			data.addElement(element);
		}
	}

}
