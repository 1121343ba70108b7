/*
 * Loads a controller's site backup and the cached view, type, component, device and product-model
 * files for its version, then turns the parsed view tables into print tables that hold converted
 * values. The views parser is given this controller, and the public setters address tables by
 * position, creating them on demand through getDataObject. preparePrintableData must then run
 * once: it adds log group tables, marks reachable views through the navigation map, decides which
 * rows and tables are visible, and strips the rest. The steps share the table list, the navigation
 * map and one reusable address parser. The last step releases the translator and nulls several
 * fields, so no conversion can follow it.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.HashMap;

import obronex.servicetool.businessLayer.helpers.ObronexXMLEncodingInformationExtractor;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.PrintUserCancelledException;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.DnEnumerationsPrintout;
import obronex.v2k.servicetool.bom.DnProductModelHandler;
import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.bom.database.Component;
import obronex.v2k.servicetool.bom.database.DatabaseFactory;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.conversion.ConverterDid;
import obronex.v2k.servicetool.parser.BackupParser;
import obronex.v2k.servicetool.parser.ComponentParser;
import obronex.v2k.servicetool.parser.DeviceParser;
import obronex.v2k.servicetool.parser.GUIGroupParser;
import obronex.v2k.servicetool.parser.GUIPrintoutParser;
import obronex.v2k.servicetool.parser.PmInitParser;
import obronex.v2k.servicetool.parser.TypesParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Format;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import veltaza.BinaryDictionary;
import veltaza.Language;
import veltaza.Translator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PrintController implements Cloneable{

	/**
	 * Return codes of preparePrintableData.
	 */
	public static final int PRINTSUCCESS = 0;
	public static final int MISSINGINFORMATION = 1;
	
	// List of PrintData elements
	private Vector<PrintData> printDataVector = new Vector<PrintData>();

	/**
	 * Supplies controller version, device data, and the value and storage type of each cid/vid
	 * address.
	 */
	private BackupParser backupParser;
	/**
	 * Filled by the component and device parsers in the constructor; createlogviews reads the
	 * device database from it.
	 */
	private DatabaseHandler dbHandler;
	/**
	 * Answers the show and read permission checks made in isVisible.
	 */
	private DnProductModelHandler productModel;
	/**
	 * Maps enumeration type names and raw values to display text for convertData.
	 */
	private DnEnumerationsPrintout typeEnumerations;

	/**
	 * Only stored and returned here, through setTotalNoOfPages and getTotalNoOfPages.
	 */
	private int totalNoOfPages;
	/**
	 * Maps a window id to its NavigateInfo; addWindowLink creates the entries and linkIterate
	 * walks them.
	 */
	private HashMap navigation = new HashMap();
	/**
	 * Shared by valueOfAdress and the storage-type checks; each parse overwrites its state, so
	 * read its cid and vid right after parsing.
	 */
	private ParseVariableRef vParser = new ParseVariableRef();
	/**
	 * Reset to 1 by the constructor and by init.
	 */
	private int pagenumber = 1; 
	/**
	 * Gets the dictionary opened in the constructor and translates headers and element text.
	 */
	private Translator simpleTranslator = new Translator();
	
	/**
	 * Loads all information necessary for generating printable output:
	 * the backup, the dictionary, the views, the types, the component and
	 * device databases and the product model.
	 * @param path Path to file containing site information in XML format.
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws PrintUserCancelledException
	 * @throws PrintFailureException
	 */
	public PrintController(String path) throws SAXException, IOException, ParserConfigurationException, PrintUserCancelledException, PrintFailureException {
		pagenumber = 1;
		BinaryDictionary dictionary = new BinaryDictionary();
		// Turns off external general and parameter entities for every file read through this
		// reader.
		SAXParserFactory gpf = SAXParserFactory.newInstance();
		gpf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		gpf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser gsp = gpf.newSAXParser();
		// This one reader is handed to every parser below, and the parses run one after another.
		XMLReader xmlreader = gsp.getXMLReader();
		dbHandler = new DatabaseHandler();
		
		//Read the backup
		backupParser = new BackupParser(xmlreader);
		// The backup is read first because its controller version names the cache folder that
		// every later file comes from.
		backupParser.parse(getInputSource(path, false));
		// The cache folder is the cache root plus the controller version, for example
		// cacheRoot/version.
		String cachePath = PersistentData.getCachePath() + File.separator + backupParser.getControllerVersion();
		// Without a cache folder for this version none of the following files exist, so printing
		// stops here.
		if (!DnFileManager.isFolder(cachePath)) {
			throw new PrintFailureException (
					"Failure printing the selected controller");
		}

		String language = LanguageManager.instance().getLanguage();

		// The dictionary path reuses the path variable; the default file name is language.mld.
		path = cachePath + File.separator
				+ PersistentData.getStringValue("DictionaryFileName",
								"language.mld");

		// is there enough information to continue with the print
		if (path != null && path.length() > 0 && path.endsWith("mld")) {
			
			dictionary.setFileName(path);
			// Language index 1 is the fallback that stays in effect when no dictionary language
			// matches the user's language.
			dictionary.setLanguage(1);
			dictionary.open();
			simpleTranslator.setDictionary(dictionary);
			// Search for the corresponding language.
			Language ldata = null;
			// A dictionary language matches when both its ISO 639 language code and its ISO 3166
			// country equal those of the current language; the first match wins.
			int count = dictionary.getLanguageCount();
			for (int i = 0; i < count; i++) {
				ldata = dictionary.getLanguageData(i);
				if (ldata.language.equals(LanguageCodes
						.getISO639Code(language))
						&& ldata.getLanguageLocale().getCountry().equals(
								LanguageCodes.getISO3166Code(language))) {
					dictionary.setLanguage(i);
					break;
				}
			}
		}

		//Read the views
		GUIPrintoutParser printparser = new GUIPrintoutParser(xmlreader, this);
		// Views come from the first entry of a zip archive, by default pview.zip.
		path = cachePath + File.separator
				+ PersistentData.getStringValue("XMLFile", "pview.zip");
		printparser
				.parse(getInputSource(path, true));
                
		path = cachePath + File.separator
		+ PersistentData.getStringValue("XMLTypesFile", "types.zip");
		// The type enumerations are read into their own holder, which convertData later queries
		// for enum display text.
		this.typeEnumerations = new DnEnumerationsPrintout();
		TypesParser typesparser = new TypesParser(xmlreader, this.typeEnumerations);
		typesparser
			.parse(getInputSource(path, true));
		
		// Load component database
		path = cachePath + File.separator
				+ PersistentData.getStringValue("XMLComponentsFile", "comp.zip");
		// One factory serves both the component and the device parser, so both fill the same
		// database handler.
		DatabaseFactory databaseFactory = new DatabaseFactory(dbHandler);
		ComponentParser componentParser = new ComponentParser(xmlreader, databaseFactory);
		componentParser.parse(getInputSource(path, true));
		
		// Load device database
		path = cachePath + File.separator
				+ PersistentData.getStringValue("XMLDeviceFile", "device.zip");
		DeviceParser deviceParser = new DeviceParser(xmlreader, databaseFactory);
		deviceParser.parse(getInputSource(path, true));

		//Create the productModel
		this.productModel = new DnProductModelHandler(backupParser);
		path = cachePath + File.separator
		+ PersistentData.getStringValue("ProductModelInitFilename",
						"pminit.xml");
		PmInitParser pminitparser = new PmInitParser(xmlreader, productModel);
		pminitparser.parse(getInputSource(path, false));
		
		this.productModel.initialize(cachePath);
	}
	
	/**
	 * Resets the page counter for a new print run.
	 */
	public void init() {
		pagenumber = 1;
	}

	/**
	 * Marks the table as the log status template that createlogviews looks for and clones.
	 */
	public void setLoggroupTemplateType(int index){
		this.getDataObject(index).printDataInformation.setTableType(PrintDataExtendedInfo.LOGSTATUSTEMPLATE);
	}
	
	/**
	 * Prepares print data for output.
	 * @throws DnEnumerationException 
	 * @throws CidVidParserException 
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 * @throws SAXException 
	 */
	public int preparePrintableData() throws SAXException, IOException, ParserConfigurationException, DnEnumerationException, CidVidParserException{
		// createlogviews returns true on every path that completes, so this result is PRINTSUCCESS
		// unless an exception propagates.
		int returnvalue = PRINTSUCCESS;
		// Log group tables must exist before validate runs, because validate treats LOGGROUP
		// tables as always reachable.
		if(!this.createlogviews()){
			returnvalue = MISSINGINFORMATION;
		}
		// Marks the reachable views; validate only processes tables whose id is an active link.
		this.linkIterate();
		this.validate();
		// Must run last: it closes the dictionary and nulls the translator, parser and product
		// model.
		this.cleanOutput();
		return returnvalue;
	}

	/**
	 * Applies a graphical object attribute to the table at index, depending on the form of the table.
	 * @param index
	 * @param name
	 * @param scheduleData
	 * @throws NumberFormatException
	 */
	public void addGraphicalObjectAttributes(int index, String name, String scheduleData, String PMRead, String PMShow, int form) throws NumberFormatException  {
		try{
			String objectcount = null;
			String firststartaddress = null;
			String secondaddress = null;
			String thirdaddress = null;
			int counts = 0;
			String firstAdd = "";
			int cols = 2;
			// New rows are appended after the rows the table already has; for example, with 3 rows
			// present the first day row goes to row 3.
			int beginRow = getDataObject(index).getNoOfRows();
			switch(form){
				// For "daysetup" the data must hold exactly 8 space-separated tokens, of which
				// only the first 7 are read, each "day:time1:time2". Day names go to column 0 and
				// the two addresses to columns 1 and 2. A token without three parts is skipped and
				// does not advance the row.
				case PrintDataExtendedInfo.SCHEDULE:
					if (name.compareTo("daysetup") == 0) {
						getDataObject(index).printDataInformation.setTableType(PrintDataExtendedInfo.SCHEDULE);
						StringTokenizer tok = new StringTokenizer(scheduleData, " ");
						if (tok.countTokens() == 8) {
							int rowno = beginRow;
							int colno = 0;
							String token;
							for (int day = 0; day < 7; day++) {
								token = tok.nextToken();
								StringTokenizer tok_inner = new StringTokenizer(
										token, ":");
								if (tok_inner.countTokens() == 3) {
									for (int coulmn = 0; coulmn < 3; coulmn++) {
										token = tok_inner.nextToken().trim();
										switch (coulmn) {
										case 0:// Name of the day
											this.enableElement(index, rowno, colno, true);
											this.setElementText(index, rowno, colno, LanguageManager.instance().simpleTranslateJAVA(token));
											colno++;
											break;
										case 1:// The first time address
											this.enableElement(index, rowno, colno, true);
											this.setAdress(index, rowno, colno, token);
											colno++;
											break;
										case 2:// The second time address
											this.enableElement(index, rowno, colno, true);
											this.setAdress(index, rowno, colno, token);
											colno++;
											break;
										}
									}// for parameterno
									if (PMShow != null) {
										this.setPMShow(index, rowno, PMShow);
									}
									if (PMRead != null) {
										this.setPMRead(index, rowno, PMRead);
									}
									rowno++;
									colno = 0;
								}// if tok_inner
							}// for count
						}//if tok countTokens
					}
					else if (name.compareTo("dependantEditable") == 0) {
						if(scheduleData.compareTo("true") == 0){
							this.getDataObject(index).printDataInformation.dependantEditable = true;
						}
					}
					else if (name.compareTo("isEditable") == 0) {
						this.getDataObject(index).printDataInformation.editableAdress = scheduleData;
					}
					break;
				// The "daysetup" data is one token "count:firstAddress". The table type becomes
				// SCHEDULE, so convertData formats the values as times of day.
				case PrintDataExtendedInfo.SMSCHEDULE:
					if (name.compareTo("daysetup") == 0) {
						getDataObject(index).printDataInformation.setTableType(PrintDataExtendedInfo.SCHEDULE);
						counts = 0;
						cols = 2;
						StringTokenizer tok = new StringTokenizer(scheduleData, " ");
						if (tok.countTokens() == 1) {
							String token = tok.nextToken();
							StringTokenizer tok_inner = new StringTokenizer(
									token, ":");
							if (tok_inner.countTokens() == 2) {
								for (int j = 0; j < 2; j++) {
									token = tok_inner.nextToken().trim();
									switch (j) {
									case 0:
										counts = Integer.parseInt(token);
										break;
									case 1:
										firstAdd = token;
										break;
									}
								}// for 2
								// A local parser is used here, so the shared vParser field is
								// untouched.
								ParseVariableRef vParser = new ParseVariableRef();
								vParser.parse(firstAdd);
								// Addresses per day; for example, a count of 16 gives 2 columns.
								cols = counts / 8;
								//********************************************************
								this.enableElement(index, 0 + beginRow, 0, true);
								this.setElementText(index,
										0 + beginRow,
										0,
										LanguageManager.instance()
												.simpleTranslateJAVA("Monday"));

								this.enableElement(index, 1 + beginRow, 0, true);
								this.setElementText(index,
										1 + beginRow,
										0,
										LanguageManager.instance()
												.simpleTranslateJAVA("Tuesday"));

								this.enableElement(index, 2 + beginRow, 0, true);
								this.setElementText(index,
										2 + beginRow,
										0,
										LanguageManager
												.instance()
												.simpleTranslateJAVA("Wednesday"));

								this.enableElement(index, 3 + beginRow, 0, true);
								this.setElementText(index,
										3 + beginRow,
										0,
										LanguageManager.instance()
												.simpleTranslateJAVA("Thursday"));

								this.enableElement(index, 4 + beginRow, 0, true);
								this.setElementText(index,
										4 + beginRow,
										0,
										LanguageManager.instance()
												.simpleTranslateJAVA("Friday"));

								this.enableElement(index, 5 + beginRow, 0, true);
								this.setElementText(index,
										5 + beginRow,
										0,
										LanguageManager.instance()
												.simpleTranslateJAVA("Saturday"));

								this.enableElement(index, 6 + beginRow, 0, true);
								this.setElementText(index,
										6 + beginRow,
										0,
										LanguageManager.instance()
												.simpleTranslateJAVA("Sunday"));
								// Address i goes to row i / cols and column i % cols + 1, with vid
								// = firstVid + i. With count 16 and 2 columns, i = 14 would reach
								// row 7, so the loop stops after 14 addresses, two for each of the
								// seven days.
								for (int i = 0; i < counts; i++) {
									if((i / cols) > 6){
										break;
									}
									this.enableElement(index, i / cols + beginRow, i % cols
											+ 1, true);
									this.setAdress(index, i / cols + beginRow, i % cols
											+ 1, "ak2.0." + vParser.getCid() + "."
											+ (vParser.getVidint() + i)
											+ ".value.RD-WD");

								}// for count
							}
						}
					}
					else if (name.compareTo("oneshot") == 0) {
						// Only "yes" switches the table to the one-shot schedule type; other
						// values leave the type unchanged.
						if (scheduleData.compareTo("yes") == 0) {
							this.getDataObject(index).printDataInformation.setTableType(PrintDataExtendedInfo.ONESHOTSCHEDULE);
						}
	
					}
					break;
				case PrintDataExtendedInfo.HOLIDAYSCHEDULE:
				{
					// The holiday type is set whatever the attribute name is.
					this.getDataObject(index).printDataInformation.setTableType(PrintDataExtendedInfo.HOLIDAYSCHEDULE);
					// Insert holiday setups
					counts = 0;
					firstAdd = "";
					cols = 2;
					StringTokenizer tok = new StringTokenizer(scheduleData, " ");
					if (tok.countTokens() == 1) {
						String token = tok.nextToken();
						StringTokenizer tok_inner = new StringTokenizer(token,
								":");
						if (tok_inner.countTokens() == 2) {
							for (int j = 0; j < 2; j++) {
								token = tok_inner.nextToken().trim();
								switch (j) {
								case 0:
									counts = Integer.parseInt(token);
									break;
								case 1:
									firstAdd = token;
									break;
								}
							}// for 2
							ParseVariableRef vParser = new ParseVariableRef();
							vParser.parse(firstAdd);
							// Each holiday takes two addresses. For example, "6:" plus a first
							// address with vid 10 gives rows labelled "Holiday 0" to "Holiday 2",
							// and the address loop below fills vids 10 to 15 into columns 1 and 2.
							for (int i = 0; i < counts / 2; i++) {
	
								this.enableElement(index, i + beginRow, 0, true);
								this.setElementText(index,
										i + beginRow,
										0,
										LanguageManager.instance()
												.simpleTranslateJAVA("Holiday ")
												+ i);
								if (PMShow != null) {
									this.setPMShow(index, i + beginRow, PMShow);
								}
								if (PMRead != null) {
									this.setPMRead(index, i + beginRow, PMRead);
								}
							}// for count/2
							for (int i = 0; i < counts; i++) {
								this.enableElement(index, i / cols + beginRow, i % cols
										+ 1, true);
								this.setAdress(index, i / cols + beginRow, i % cols
										+ 1, "ak2.0." + vParser.getCid() + "."
										+ (vParser.getVidint() + i)
										+ ".value.RD-WD");
	
							}// for count
						}
					}
					break;
				}
				case PrintDataExtendedInfo.GROUPSELECTION:
					if (name.compareTo("groupsetup") == 0) {
						StringTokenizer tok = new StringTokenizer(scheduleData, " ");
						getDataObject(index).printDataInformation.setTableType(PrintDataExtendedInfo.GROUPSELECTION);
						// Expects "count:addr1:addr2:addr3" with up to four parts; a missing
						// address leaves its column empty.
						String token = tok.nextToken();
						StringTokenizer tok_inner = new StringTokenizer(token, ":");
						if (tok_inner.countTokens() <= 4) {
							for (int j = 0; j < 4; j++) {
								if (tok_inner.hasMoreTokens()){
									token = tok_inner.nextToken().trim();
									switch (j) {
									case 0:
										objectcount = token;
										break;
									case 1:
										firststartaddress = token;
										break;
									case 2:
										secondaddress = token;
										break;
									case 3:
										thirdaddress = token;
										break;
									}
								}
							}// for 4
							int variableNo = 0;
							ParseVariableRef vRef1 = new ParseVariableRef();
							if(firststartaddress != null)
								vRef1.parse(firststartaddress);
							ParseVariableRef vRef2 = new ParseVariableRef();
							if(secondaddress != null)
								vRef2.parse(secondaddress);
							ParseVariableRef vRef3 = new ParseVariableRef();
							if(thirdaddress != null)
								vRef3.parse(thirdaddress);
							//****************************************************
							for (variableNo = 1; variableNo < Integer.valueOf(objectcount).intValue(); variableNo++) {
								if(firststartaddress != null){
									this.enableElement(index, variableNo + beginRow, 0, true);
									this.setAdress(index, variableNo + beginRow, 0, vRef1.getNewVariableRef(variableNo));
								}
								if(secondaddress != null){
									this.enableElement(index, variableNo + beginRow, 1, true);
									this.setAdress(index, variableNo + beginRow, 1, vRef2.getNewVariableRef(variableNo));
									// Write level 100 means validate does not count this column
									// toward making the row visible, because only levels below 80
									// count.
									this.setWriteLevel(index, variableNo + beginRow, 1, 100);
								}
								if(thirdaddress != null){
									this.enableElement(index, variableNo + beginRow, 2, true);
									this.setAdress(index, variableNo + beginRow, 2, vRef3.getNewVariableRef(variableNo));
									this.setWriteLevel(index, variableNo + beginRow, 2, 100);
								}
								if (PMShow != null) {
									this.setPMShow(index, variableNo + beginRow, PMShow);
								}
								if (PMRead != null) {
									this.setPMRead(index, variableNo + beginRow, PMRead);
								}
							}// for Objectcount
						}
						else{
							// More than four parts in the token is reported and nothing is filled.
							ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Wrong parameters ", "Parameters: " + name);
						}// if count <= 4
					}// if groupsetup
					break;
				default:
					// Any other form only records its table type.
					this.getDataObject(index).printDataInformation.setTableType(form);
			}
		}
		catch(CidVidParserException e){
			// An unparsable address is reported; rows already filled before the failure stay in
			// the table.
			ErrorHandler.report(ErrorHandler.ERROR, "CID VID Parser exception", e);
		}
	}
	
	/**
	 * Validates all tables, validate means that it finds out which tables and rows are visible
	 * @throws DnEnumerationException 
	 * @throws CidVidParserException 
	 */
	public void validate() throws DnEnumerationException, CidVidParserException {
		boolean valueFound = true;
		PrintData table;
		for (int t = 0; t < this.getDataObjectSize(); t++) {
			table = this.getDataObject(t);
			// Dependant editable tables with a set editable address become type 5, which is never shown
			if (table.printDataInformation.compareTableTypes(PrintDataExtendedInfo.SCHEDULE) && table.printDataInformation.dependantEditable
				&& this.valueOfAdress(table.printDataInformation.editableAdress).compareTo("0") != 0) {
				// Only a non-zero value at the editable address triggers the NONEDITABLE type, so
				// a value of "0" keeps the table as a schedule.
				table.printDataInformation.setTableType(PrintDataExtendedInfo.NONEDITABLE);
			}
			// Tables that are neither reachable views nor log groups are skipped and keep whatever
			// visibility they already had.
			if( this.isLinkActive(table.getId()) || table.printDataInformation.compareTableTypes(PrintDataExtendedInfo.LOGGROUP)){
				if(table.getNoOfRows() > 0){
					for (int r = 0; r < table.getNoOfRows(); r++) {
						if(table.getNoOfEnabledElements(r) > 0){
							int visibleCols = 0;
							for (int c = 0; c < table.getNoOfCols(); c++) {
								// Cells without an address are skipped, so text-only cells neither
								// count toward visibility nor get disabled.
								if (table.getAdress(r, c).compareTo("") != 0){
									if (this.isVisible(table.getPMShow(r, c), table.getPMRead(r, c), table.getDependant(r, c))) {
										// convertData writes the converted value into the cell; it
										// returns false when there is no usable value.
										valueFound = this.convertData(table, r, c);//a value is found for that element
										if(valueFound || table.getElementText(r, c).compareTo("") != 0){
											// A cell counts only if it has a value or text and its
											// write level is below 80; for example,
											// group-selection columns set to 100 do not count.
											if(table.getWriteLevel(r, c) < 80){
												visibleCols++;
											}
										}
									}
									else{
										table.enableElement(r, c, false);
									}
								}
							}
							// A row is enabled only when at least one cell counts and the
							// row-level show and read rights pass; rows have no dependant check.
							if(visibleCols > 0){
								if(this.isVisible(table.getPMShow(r), table.getPMRead(r), null) == true){
									table.enableline(r, true);
								}//pm - show pm-read
							}
						}
					}
					// A NONEDITABLE table stays hidden even when it has visible rows.
					if(table.getNoOfVisibleRows() > 0 && !table.printDataInformation.compareTableTypes(PrintDataExtendedInfo.NONEDITABLE)){
						table.setTableVisible(true);
					}
					else{
						table.setTableVisible(false);
					}
				} else if (table.getHeader().equalsIgnoreCase("Network overview")) {
					table.setTableVisible(true);
				}
			}
		}
	}
	
	/**
	 * Read the value of the address
	 * @param adress
	 * @return
	 * @throws CidVidParserException
	 */
	private String valueOfAdress(String adress) throws CidVidParserException{
		// Parses into the shared vParser and looks the value up in the backup by cid and vid;
		// callers treat a null result as "no value".
		vParser.parse(adress);
		return backupParser.getvalue(vParser.getCidint(), vParser.getVidint());
	}

	/**
	 * Tests whether the address contains a floating-point type variable e.g. 123.456
	 * @param adress
	 * @return
	 * @throws CidVidParserException
	 */
	private boolean isAddressFloatingPoint(String adress) throws CidVidParserException {
		vParser.parse(adress);
		// Only the two real storage types count as floating point.
		int storageType = backupParser.getStorageType(vParser.getCidint(), vParser.getVidint());
		switch (storageType) {
		case DnStorageTypeConst.STORAGE_TYPE_REAL32:
		case DnStorageTypeConst.STORAGE_TYPE_REAL64:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Tests whether the address contains a number of type e.g. 123
	 * @param adress to test
	 * @return yes if the value of the give address is a number
	 * @throws CidVidParserException
	 */
	private boolean isAddressNumber(String adress) throws CidVidParserException {
		vParser.parse(adress);
		// Every storage type except bool and the three string types counts as numeric.
		int storageType = backupParser.getStorageType(vParser.getCidint(), vParser.getVidint());
		switch (storageType) {
		case DnStorageTypeConst.STORAGE_TYPE_BOOL:
		case DnStorageTypeConst.STORAGE_TYPE_STRING16:
		case DnStorageTypeConst.STORAGE_TYPE_STRING32:
		case DnStorageTypeConst.STORAGE_TYPE_STRING20:
			return false;
		default:
			return true;
		}
	}
	
	/**
	 * Checks the field for data and translate it to the presentable type
	 * @param printData
	 * @param row
	 * @param col
	 * @throws DnEnumerationException
	 * @throws CidVidParserException 
	 */
	private boolean convertData(PrintData printData, int row, int col) throws DnEnumerationException, CidVidParserException{
		// On a null value the cell text is left untouched and false is returned.
		String value = valueOfAdress(printData.getAdress(row, col));// the value of the element
		if(value != null){
			//**********Time conversion********************
			if (printData.printDataInformation.compareTableTypes(PrintDataExtendedInfo.SCHEDULE)
					|| printData.printDataInformation.compareTableTypes(PrintDataExtendedInfo.ONESHOTSCHEDULE)){
				value = TimeFormatter.instance().formatMinutesInDay(Integer.parseInt(value));
			}
			else if (printData.printDataInformation.compareTableTypes(PrintDataExtendedInfo.HOLIDAYSCHEDULE)){
				// The stored holiday value is in seconds and is scaled to milliseconds; zero means
				// unset, so the cell is left without text.
				long val = Long.parseLong(value) * 1000L;
				if (val == 0) {
					return false;
				}
				value = TimeFormatter.instance().controllerUserspecificDateTimeFormatYearley(val, 0);
			}
			else if(printData.printDataInformation.compareTableTypes(PrintDataExtendedInfo.GROUPSELECTION)){
				// In group selections an empty or "0" value means there is no entry, so no text is
				// written.
				if(value.compareTo("") == 0 || value.compareTo("0") == 0){
					return false;
				}
			}
			else if(printData.getElementSpecialType(row, col) == PrintDataExtendedInfo.ASSIGNTABLEELEMENT){
				// The raw value is used as an index into the cell's list of assign addresses, and
				// the value stored at that address is shown instead.
				value = this.valueOfAdress(printData.getAssignAdd(row, col, Integer.parseInt(value)));
			}
			//**********Enum types*******************
			else if (printData.getType(row, col) != null){
				value = this.simpleTranslator.translate(this.typeEnumerations.getEnumValue(printData.getType(row, col), value));
			}
			//**********Unit would be shown**********
			else if(printData.getUnit(row, col) != null && (!value.equals(""))){
				try{
					if(isAddressFloatingPoint(printData.getAdress(row, col))){
						// Real values are formatted as Double, other numeric types as Long, and
						// string or bool values keep their raw text.
						value = printData.getUnit(row, col).format(Double.valueOf(Double.parseDouble(value)));
					}	
					else if(isAddressNumber(printData.getAdress(row, col))){
						value = printData.getUnit(row, col).format(Long.valueOf(Long.parseLong(value)));
					}
				}
				catch(Exception e){
					// Any parse or format failure shows the raw value wrapped in question marks,
					// for example "? abc ?".
					value = "? " + value + " ?";	
				}	
			}
			printData.setElementText(row, col, value);
			return true;
		}
		return false;
	}

	/**
	 * Removes all tables/rows/elements which are invisible 
	 *
	 */
	public void cleanOutput(){
		PrintData table;
		for(int t = 0; t < this.getDataObjectSize(); t++){
			table = this.getDataObject(t);
			if(table.isTableVisible() == false){
				// After a removal the index steps back so the element that moved into this slot is
				// not skipped.
				this.removeElement(t);
				t--;
			}
			else{
				for (int r = 0; r < table.getNoOfRows(); r++) {
					if(table.isRowValid(r) == false){
						// The same step-back keeps row iteration correct after a row is removed.
						table.removeRow(r);
						r--;
					}
					else{
						table.cleanRow(r);
					}
				}// for rows
			}
		}//for tables
		// Releases the dictionary and translator and drops the helpers; after this, valueOfAdress
		// and the translating setters can no longer be used on this controller.
		this.simpleTranslator.getDictionary().close();
		this.simpleTranslator.getDictionary().dispose();
		this.simpleTranslator.dispose();
		this.navigation = null;
		this.vParser = null;
		this.simpleTranslator = null;
		this.dbHandler = null;
		this.productModel = null;
		this.typeEnumerations = null;
	}
	
	/**
	 * Iterates all hyper links in all windows, starting at "main", to find out which views are visible.
	 * @throws CidVidParserException 
	 *
	 */
	public void linkIterate() throws CidVidParserException{
		String newPm;
		String newPmRd;
		String dependant;
		boolean pmshow;
		boolean added;
		String newLink;
		((NavigateInfo)this.navigation.get("main")).visible = true;
		// Works as a breadth-first queue that grows while it is iterated. For example, if main
		// links to A and A links back to main and on to B, the queue becomes main, A, B, and main
		// is not added again because it is already visible.
		com.sun.java.util.collections.Vector visibleViews = new com.sun.java.util.collections.Vector();
		visibleViews.add("main");
		for(int j = 0; j < visibleViews.size(); j++){
			for(int i = 0; i < ((NavigateInfo)this.navigation.get(visibleViews.get(j))).links.size(); i++){
				newLink = ((link)((NavigateInfo)this.navigation.get(visibleViews.get(j))).links.get(i)).ID;
				newPm = ((link)((NavigateInfo)this.navigation.get(visibleViews.get(j))).links.get(i)).PMShow;
				newPmRd = ((link)((NavigateInfo)this.navigation.get(visibleViews.get(j))).links.get(i)).PMRd;;
				dependant = ((link)((NavigateInfo)this.navigation.get(visibleViews.get(j))).links.get(i)).Dependant;
				// A link is followed only if its product-model rights and dependant value allow
				// it.
				pmshow = this.isVisible(newPm, newPmRd, dependant);
				if(pmshow){
					added = this.setLinkActive(newLink, true);
					// setLinkActive returns true only on the first activation, which keeps each
					// view from being queued twice and stops loops between windows.
					if(added){
						visibleViews.add(((link)((NavigateInfo)this.navigation.get(visibleViews.get(j))).links.get(i)).ID);
					}
				}//if pm show pm Read
			}
		}
	}
	
	/**
	 * Is the link active
	 * @param href
	 * @return
	 */
	public boolean isLinkActive(String href){
		// Ids without a navigation entry count as inactive.
		NavigateInfo navigationobject = (NavigateInfo)this.navigation.get(href);
		if (navigationobject == null) {
			return false;
		}
		return navigationobject.visible;
	}
	
	/**
	 * Set's the link active
	 * returns true if it wasn't active before
	 */
	public boolean setLinkActive(String href, boolean active){
		// Unknown ids are not added to the map; false is returned and nothing is stored.
		NavigateInfo navigationobject = (NavigateInfo)this.navigation.get(href);
		if (navigationobject == null) {
			return false;
		}
		// Reports whether the link was inactive before this call, whatever value is being set now.
		boolean isNew = !navigationobject.visible;
		navigationobject.visible = active;
		return isNew;
	}
	
	/**
	 * Checks the product model show and read rights and the dependant address.
	 * @param pmShow
	 * @param pmRead
	 * @param dependant
	 * @return
	 * @throws CidVidParserException
	 */
	private boolean isVisible(String pmShow, String pmRead, String dependant) throws CidVidParserException{
		// Each check applies only when its argument is non-null; with all three null the element
		// is visible.
		if(pmShow != null){
			if(this.productModel.isShowAllowed(pmShow) == false){
				return false;
			}
		}
		if (pmRead != null) {
			if (!this.productModel.isReadAllowed(pmRead)) {
				return false;
			}
		}
		if(dependant != null){
			// A dependant address with no value or the value "0" hides the element.
			if(this.valueOfAdress(dependant) == null || this.valueOfAdress(dependant).compareTo("0") == 0){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Creates a log view for each started cLogGroup component.
	 * @throws CidVidParserException
	 * @throws IOException 
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * 
	 */
	public boolean createlogviews() throws CidVidParserException, SAXException, 
	IOException, ParserConfigurationException {
		boolean sucess = true;
		// Every device-database component of class cLogGroup yields at most one log view.
		com.sun.java.util.collections.Vector logComponents = this.dbHandler.getDeviceDatabase().getComponetsOfComponentClass("cLogGroup");
		// An empty placeholder; unless a real template is found below, the type checks on it fail.
		PrintData logViewTemplate = new PrintData();
		PrintData printData;
		Component logComponent;
		String value;
		//if we have one insert it.
		boolean done;
		for(int i = 0; i < this.getDataObjectSize(); i++){
			// If several tables are status templates, the last one wins. In each one, only the
			// first cell addressed "LogStarted" loses its read and show rights, so those rights
			// cannot hide the started flag.
			if(this.getDataObject(i).printDataInformation.compareTableTypes(PrintDataExtendedInfo.LOGSTATUSTEMPLATE)){
				logViewTemplate = this.getDataObject(i);
				// Remove pm Read and pm Show
				done = false;
				for(int row = 0; row < logViewTemplate.getNoOfRows(); row++){
					for(int col = 0; col < logViewTemplate.getNoOfCols(); col++){
						if(logViewTemplate.getAdress(row, col).compareTo("LogStarted") == 0){
							if(done == false){
								done = true;
								logViewTemplate.setPMRead(row, col, null);
								logViewTemplate.setPMShow(row, col, null);
							}
						}
					}
				}
			}
		}
		// no log group template found
		if(logViewTemplate.printDataInformation.compareTableTypes(PrintDataExtendedInfo.LOGSTATUSTEMPLATE) == false){
			// use a template of type 8 instead, if there is one
			for(int i = 0; i < this.getDataObjectSize(); i++){
				// The fallback is the last LOGSELECTEDPARAMETERS table. It is not cloned, so every
				// started log group writes into that single table in turn, and it is not added
				// again because it is already in the list.
				if(this.getDataObject(i).printDataInformation.compareTableTypes(PrintDataExtendedInfo.LOGSELECTEDPARAMETERS)){
					logViewTemplate = this.getDataObject(i);
				}
			}
		}
		for(int i = 0; i < logComponents.size(); i++){
			logComponent = (Component)logComponents.get(i);
			if(logViewTemplate.printDataInformation.compareTableTypes(PrintDataExtendedInfo.LOGSTATUSTEMPLATE)){
				// A status template is cloned for each component, and the clone is appended to the
				// table list at the end of the loop.
				printData = logViewTemplate.deepclone();
			}
			else{
				printData = logViewTemplate;
			}
			// Log groups whose LogStarted value is missing or "0" produce no view.
			value = this.valueOfAdress("ak2.0." + logComponent.getCid() + "." + logComponent.getVariable("LogStarted").getVid() + ".value.RD-WD");
			if(value != null && value.compareTo("0") != 0){
				//if we have on template insert data to it
				printData.printDataInformation.setTableType(PrintDataExtendedInfo.LOGGROUP);
				//set table visible if the return value is correct
				if(logViewTemplate.getNoOfRows() > 0){
					printData.setTableVisible(true);
					// the header
					printData.setHeader(LanguageManager.instance().simpleTranslateJAVA("Loggroup - ") + this.valueOfAdress("ak2.0." + logComponent.getCid() + "." + logComponent.getVariable("Name").getVid() + ".value.RD-WD"));
					// the rows
					for (int row = 0; row < logViewTemplate.getNoOfRows(); row++) {
						for (int col = 0; col < logViewTemplate.getNoOfCols(); col++) {
							// Template cells hold variable names instead of addresses. Each name
							// is replaced by that component's variable address, for example "Name"
							// on component cid 12 with vid 3 becomes "ak2.0.12.3.value.RD-WD", or
							// by an empty address when the component has no such variable.
							if (logComponent.getVariable(logViewTemplate.getAdress(row, col)) != null) {
								printData.setAdress(row, col, 
										"ak2.0."
												+ logComponent.getCid()
												+ "."
												+ logComponent.getVariable(logViewTemplate.getAdress(row, col)).getVid()
												+ ".value.RD-WD");
							}
							else {
								printData.setAdress(row, col, "");
							}
						}// cols
					}// for rows
				}// existing template

				// The logged device id picks the folder whose group file supplies readable names
				// for the logged parameters.
				String did = this.valueOfAdress("ak2.0." + logComponent.getCid() + "." + logComponent.getVariable("DeviceId").getVid() + ".value.RD-WD");
				if(did != null){
					int idid = Integer.parseInt(did);
					String device = this.getProductId(idid);
					
					SAXParserFactory gpf = SAXParserFactory.newInstance();
					gpf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					gpf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SAXParser gsp = gpf.newSAXParser();
					XMLReader xmlreader = gsp.getXMLReader();
					
					// Open the database
					String path = PersistentData.getCachePath()
					+ File.separator + device + File.separator
					+ PersistentData.getStringValue("XMLGroupFile", "groups3.xml");
					GUIGroupParser groupparser = new GUIGroupParser(xmlreader);
					// Without a device folder or group file, no names are parsed and every
					// parameter shows as ">Unknown<".
					if(device != null && DnFileManager.isFile(path)){
						groupparser.parse(getInputSource(path, false));
					}
					else{
						sucess = true;
					}
					//the log parameters
						int rows;
						// Parameter rows are placed after the template rows, and the row header
						// "Log parameters" sits on the first of them.
						rows = logViewTemplate.getNoOfRows();
						String cid;
						String vid;
						printData.setRowHeader(rows, LanguageManager.instance().simpleTranslateJAVA("Log parameters"));
						// There are ten Cid_n/Vid_n slots; a slot is shown only when both values
						// are non-zero, at row rows + p. For example, a filled slot 3 goes to row
						// rows + 2, and empty slots leave their rows unused.
						for (int p = 0; p < 10; p++) {
							cid = this.valueOfAdress("ak2.0." + logComponent.getCid() + "." + logComponent.getVariable("Cid_" + (p + 1)).getVid() + ".value.RD-WD");
							vid = this.valueOfAdress("ak2.0." + logComponent.getCid() + "." + logComponent.getVariable("Vid_" + (p + 1)).getVid() + ".value.RD-WD");
							if(cid.compareTo("0") != 0 && vid.compareTo("0") != 0){
								String name = groupparser.getName("ak2.0." + cid + "." + vid + ".value.RD-WD");
								if (name == null) {
									name = LanguageManager.instance().simpleTranslateJAVA(">Unknown<");
								}
								printData.setElementText((rows + p), 0, name);
								printData.enableElement((rows + p), 0, true);
								printData.enableline((rows + p), true);
							}//cid vid != 0
						}//10 parameters
						if(logViewTemplate.printDataInformation.compareTableTypes(PrintDataExtendedInfo.LOGSTATUSTEMPLATE) == true){
							this.addTable(printData);
						}
				}//if did != null				
			}//if value
		}
		// Returns true on every path that reaches here; failures surface as exceptions instead.
		return true;
	}
	
	private String getProductId(int did) {
		// When the device id is 0 or equals the current device, the backup's controller version is
		// returned, which is the folder name of this controller's cache.
		int currentDid = DnDid.getDidAsInt(DnDid.getCurrentDid());
		if (currentDid != did && did != 0) {
			// Other devices are looked up on the network only when the current device id lies
			// between 0x2C01 and 0x2C0A; otherwise the result is null.
			if (currentDid >= 0x2C01 && currentDid <= 0x2C0A) {
				DnDeviceIdentification devId = DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(did);
				if (devId == null) {
					return null;
				}
				// The folder name is product id and software version joined by "/".
				return devId.getProductId() + "/" + devId.getSWVersion();
			} else {
				return null;
			}
		}
		return getControllerVersion();
	}

	
	/**
     * Opens a file, or the first entry of a zipped file, as an ISO-8859-1 input source.
     * 
     * @param path Path to the file to open.
     * @param zipped Whether the file is a zip archive.
     * @return The input source of the file content.
     * @throws IOException 
     */
	private static InputSource getInputSource(String path, boolean zipped) throws IOException {

		FileInputStream fis = new FileInputStream(path);
		InputStream inputStream;
		if (zipped) {
			ZipInputStream zipInputStream = new ZipInputStream(fis);
			// For archives, only the first entry is read.
			zipInputStream.getNextEntry();
			inputStream = zipInputStream;
		}
		else {
			inputStream = fis;
		}

		// The mark limit of 512 matches the buffer size; the extractor must read no more than
		// that, or reset throws an IOException.
		BufferedInputStream bis = new BufferedInputStream(inputStream, 512);
		//mark the stream's current position
		bis.mark(512);
		//read the encoding information from the stream
		ObronexXMLEncodingInformationExtractor xmlEncodingInformationExtractor = new ObronexXMLEncodingInformationExtractor();
		xmlEncodingInformationExtractor.getEncoding(bis);
		//reset the stream to its marked position
		bis.reset();
		// The text is always decoded as ISO-8859-1, whatever the extractor read.
		return new InputSource(new InputStreamReader(bis, "ISO-8859-1"));
	}
	
	/**
	 * Adds a table to the table list
	 * @param table
	 */
	private void addTable(PrintData table){
		this.printDataVector.add(table);
	}
	
	/**
	 * Gets the controller version of the downloaded device, 
	 * to lookup product information and to use for the caching folder name. 
	 * @return The VersionNumber String.
	 */
	public String getControllerVersion(){
		// Reads from the backup, so it needs the backup parsed in the constructor.
		return this.backupParser.getControllerVersion();
	}
	
	/**
	 * Gets the address of the downloaded device.
	 * @return The encoded device address.
	 */
	public String getDeviceadress(){
		// The backup's device id is converted to its string form without a name.
		return ConverterDid.instance().StringencodeWithOutName(this.backupParser.getDid());
	}
	
	/**
	 * Gets the name of the downloaded device.
	 * @return The device name.
	 */
	public String getDeviceName(){
		return this.backupParser.getDeviceName();
	}
	
	/**
	 * Gets the site name of the downloaded device.
	 * @return The site name.
	 */
	public String getSiteName(){
		return this.backupParser.getSiteName();
	}
	
	public int getTotalNoOfPages() {
		return totalNoOfPages;
	}
	
	public void setTotalNoOfPages(int totalNoOfPages) {
		this.totalNoOfPages = totalNoOfPages;
	}

	public class NavigateInfo{
		/**
		 * Set by setLinkActive during linkIterate; validate reads it through isLinkActive.
		 */
		public boolean visible = false;
		/**
		 * The window's own id, as given to addWindowLink.
		 */
		public String basevindow = null;
		/**
		 * Holds link objects in the order they were added; duplicates are kept.
		 */
		public com.sun.java.util.collections.Vector links = new com.sun.java.util.collections.Vector();
	}
	
	public class link{
		/**
		 * Target window id, checked against the navigation map.
		 */
		public String ID = null;
		/**
		 * Show right, read right and dependant address, all checked by isVisible before the link
		 * is followed.
		 */
		public String PMShow = null;
		public String PMRd = null;
		public String Dependant = null;
		
		public link(String ID, String PMShow, String PMRd, String Dependant){
			this.ID = ID;
			this.PMShow = PMShow;
			this.PMRd = PMRd;
			this.Dependant = Dependant;
		}
	}
	
	public void setHeader(int index, String header){
		// Empty headers are ignored; others are trimmed and translated before they are stored.
		if(header.compareTo("") != 0){
			this.getDataObject(index).setHeader(this.simpleTranslator.translate(header.trim()));
		}
	}
	
	public void setElementText(int index, int row, int col, String text){
		// Empty text is ignored; other text is translated through the controller's dictionary.
		if(text.compareTo("") != 0){
			this.getDataObject(index).setElementText(row, col, this.simpleTranslator.translate(text));
		}
	}
	
	public void setAdress(int index, int row, int col, String adress){
		// Empty addresses are ignored, so an existing address cannot be cleared through this
		// method.
		if(adress.compareTo("") != 0){
			this.getDataObject(index).setAdress(row, col, adress);
		}
	}
	
	public void setElementSpecialType(int index, int row, int col, int type){
		this.getDataObject(index).setElementSpecialType(row, col, type);
	}
	
	public void setViewId(int index, String id){
		this.getDataObject(index).setId(id);
	}
	
	public void enableLine(int index, int row, boolean enable){
		this.getDataObject(index).enableline(row, enable);
	}
	
	public void enableElement(int index, int row, int col, boolean enable){
		this.getDataObject(index).enableElement(row, col, enable);
	}

	public void setUnit(int index, int row, int col, Format unitFormat){
		if(unitFormat != null){
			this.getDataObject(index).setUnit(row, col, unitFormat);
		}
	}
	
	public void setPMRead(int index, int row, int col, String pm){
		// The cell-level rights ignore both null and empty strings.
		if(pm != null && pm.compareTo("") != 0){
			this.getDataObject(index).setPMRead(row, col, pm);
		}
	}
	
	public void setPMShow(int index, int row, int col, String pm){
		if(pm != null && pm.compareTo("") != 0){
			this.getDataObject(index).setPMShow(row, col, pm);
		}
	}
	
	public void setPMRead(int index, int row, String pm){
		// The row-level rights ignore only null; an empty string is stored.
		if(pm != null){
			this.getDataObject(index).setPMRead(row, pm);
		}
	}
	
	public void setPMShow(int index, int row, String pm){
		if(pm != null){
			this.getDataObject(index).setPMShow(row, pm);
		}
	}
	
	public void setDependant(int index, int row, int col, String pm){
		if(pm.compareTo("") != 0){
			this.getDataObject(index).setDependant(row, col, pm);
		}
	}
	
	public void setType(int index, int row, int col, String type){
		if(type.compareTo("") != 0){
			this.getDataObject(index).setType(row, col, type);
		}
	}
	
	public void setWriteLevel(int index, int row, int col, int level){
		this.getDataObject(index).setWriteLevel(row, col, level);
	}
	
	public void addAssignAdd(int index, int row, int col, String adress){
		this.getDataObject(index).addAssignAdd(row, col, adress);
	}
	
	public String getAssignAdd(int index, int row, int col, int no){
		return this.getDataObject(index).getAssignAdd(row, col, no);
	}
	
	/**
	 * Get the PrintData element from the vector.
	 * If index >= size, then the vector is filled with null elements up to and including index.
	 * A missing element at index is replaced by a new empty instance of PrintData.
	 * @param index The position of the element to fetch
	 * @return The corresponding PrintData object.
	 */
	private PrintData getDataObject(int index){
		// Grows the list with nulls up to the index. For example, with size 2 and index 4, slots
		// 2, 3 and 4 are added, slot 4 gets a new PrintData, and slots 2 and 3 stay null until
		// requested.
		while(this.printDataVector.size() <= index) {
			this.printDataVector.add(null);
		}
		if (this.printDataVector.get(index) == null) {
			this.printDataVector.set(index, new PrintData());
		}
		return this.printDataVector.get(index);
	}

	public PrintData[] getAllPrintData() {
		// Returns the current tables as a new array; after cleanOutput only visible tables remain.
		return this.printDataVector.toArray(new PrintData[0]);
	}
	
	public int getDataObjectSize(){
		return this.printDataVector.size();
	}
	
	public void removeAllElements(){
		this.printDataVector.clear();
	}
	
	public void removeElement(int elementNumber){
		// Indexes beyond the list are ignored.
		if(this.printDataVector.size() > elementNumber){
			this.printDataVector.remove(elementNumber);
		}
	}
	
	public void addWindowLink(String ID, String href, String pm, String pmr, String dependant){
		// The first call for an id registers the window, even when href is null.
		if (this.navigation.get(ID) == null) {
			NavigateInfo info = new NavigateInfo();
			info.basevindow = ID;
			this.navigation.put(ID, info);
		}
		if (href != null) {
			// A leading '#' marks a same-document reference; the href is passed through
			// HrefFormatter.RemoveHatch before it is stored.
			if (href.startsWith("#")) {
				href = HrefFormatter.RemoveHatch(href);
			}
			((NavigateInfo) this.navigation.get(ID)).links.add(new link(href,
					pm, pmr, dependant));
		}
	}
	
	public void addNavigatorLinks(String ID, String name, String value) throws NumberFormatException {
		String token;
		int buttonCount = 0;
		int buttonNo = 0;
		int tokenNo = 0;
		String action = null;
		// Only the "buttons" attribute defines links; other names are ignored.
		if(name.compareTo("buttons") == 0){
			StringTokenizer tok = new StringTokenizer(value, " ");
			buttonCount = tok.countTokens();
			for(buttonNo = 0; buttonNo < buttonCount; buttonNo++){
				token = tok.nextToken();
				StringTokenizer tok_inner = new StringTokenizer(token, "#");
				// Each space-separated button must have exactly three '#'-separated parts, and the
				// third is the target. For example, "a#b#view7" adds a link to "view7"; buttons
				// with another number of parts are skipped.
				if(tok_inner.countTokens() == 3){	
					for(tokenNo = 0; tokenNo < 3; tokenNo++){
						token = tok_inner.nextToken().trim();
						if(tokenNo == 2){
							
							action = token;
							 
						}//if 2
					}//for 3
					// Button links carry no rights or dependant, so linkIterate always follows
					// them.
					this.addWindowLink(ID, action, null, null, null);
				}//if count = 3
			}//for
		}//if buttons
	}
}
