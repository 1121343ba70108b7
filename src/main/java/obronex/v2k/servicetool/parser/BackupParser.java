package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.backup.BackupRestoreConst;
import obronex.v2k.servicetool.bom.database.Component;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * As the title says, this class handles the parsing of the backup xml
 */
public class BackupParser extends org.xml.sax.helpers.XMLFilterImpl implements TagConst {

	/** the maximum parsing depth  used to size the vector of element names */
	private final int maxDepth = 50;


	/** Variables that keep track of the element and text context */
	// tracks the current XML element nesting depth
	private int curDepth;
	// holds the element hierarchy
	private Vector elementNames = null;
	private boolean stopParser = false;

	/**
	 * Sets a flag only. The parse stops at the next start tag, when executeStopParser throws.
	 */
	public void stopParser() {
		stopParser = true;
	}

	private void executeStopParser() throws SAXException {
		if (stopParser) {
			throw new SAXException("The GUI parser is interrupted");
		}
	}

	private String m_checksum = "";
	private String m_stversion = "";
	private String m_controllerversion = "";
	private String m_deviceName = "";
	private String m_deviceId = "";
	private String m_siteName = "";

	/*Vector to hold all identifiers to be backedup */
	private Vector MultipleIdentifiers = new Vector();

	/*Vector to hold values for All backedup identifiers */
	private Vector MultipleVariableValues = new Vector();

	private Vector NonUpdatdValues = new Vector();
	private Map defaultValue = new HashMap();

	/** Constructor which specifies the parent XML reader */
	public BackupParser(XMLReader xmlReader) {
		// There are maxDepth slots, pre-filled with "". Nesting deeper than 49 below the root
		// makes get or set fail. The depth stays -1 until startDocument puts "root" at depth 0.
		super(xmlReader);
		elementNames = new Vector();
		for (int i = 0; i < maxDepth; i++) {
			elementNames.add("");
		}
		curDepth = -1;
	}

	/**
	 * Callback inherited from XMLFilterImpl which
	 * is called when a parsing error occurs
	 */
	@Override
	public void error(SAXParseException e) {
		ErrorHandler.report(ErrorHandler.ERROR, "Error in parsing XML file at line number " + e.getLineNumber(), e);
	}

	/**
	 * Callback inherited from XMLFilterImpl which
	 * is called when a fatal parsing error occurs
	 */
	@Override
	public void fatalError(SAXParseException e) throws SAXParseException {
		e.printStackTrace();
		// Rethrowing ends the parse. Plain errors and warnings are only reported, and parsing
		// continues.
		throw e;
	}

	/**
	 * Callback inherited from XMLFilterImpl which
	 * is called when a non-fatal parsing warning occurs
	 */
	@Override
	public void warning(SAXParseException e) {
		ErrorHandler.report(ErrorHandler.WARNING, "Error in parsing XML file at line number " + e.getLineNumber(), e);
	}

	/**
	 * Callback inherited from XMLFilterImpl which
	 * is called when effective data characters is encountered
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String data = new String(ch, start, length);
		// Echoes text only when the persistent setting CreateLanguageStrings parses as true, which
		// is case-insensitive. Whitespace-only text is never printed.
		if (length > 0 && data.trim().length() > 0 && Boolean.valueOf(PersistentData.getStringValue(("CreateLanguageStrings"), "false")).booleanValue() && data.length() > 0) {
			System.out.println("\"" + data + "\"//mlz");
		}

	}


	/**
	 * Callback inherited from XMLFilterImpl which
	 * is called at the start of parsing
	 */
	@Override
	public void startDocument() throws SAXException {
		curDepth = 0;
		setElementName(curDepth, ROOT);
	}

	/*Get the controller pview version from xml backup file*/
	public String getControllerVersion() {
		return m_controllerversion;
	}

	/*Get the checksum value from xml backup file*/
	public String getBackupChecksum() {
		return m_checksum;
	}

	/*Get the value of Variable saved in xml backup file*/
	public String getvalue(int cid, int vid) {
		Iterator itr = MultipleIdentifiers.iterator();
		int counter = 0;
		while (itr.hasNext()) {
			counter++;
			DnCidVidType parameter = (DnCidVidType) itr.next();
			if (cid == parameter.componentId && vid == parameter.variableId) {
				// Values are stored at the same index as their identifiers, so counter - 1 is the
				// index of the match. Returns null when no match is found.
				return (String) MultipleVariableValues.elementAt(counter - 1);
			}
		}
		return null;
	}

	/** Get the storage type of a variable from xml backup file */
	public int getStorageType(int cid, int vid) {
		for (int i = 0; i < MultipleIdentifiers.size(); i++) {
			DnCidVidType parameter = (DnCidVidType) MultipleIdentifiers.elementAt(i);
			if (cid == parameter.componentId && vid == parameter.variableId) {
				return parameter.storageType;
			}
		}
		// A storage type of 0 means the variable is not in the backup.
		return 0;
	}

	/** Get the did saved in xml backup file */
	public int getDid() {
		// A device id attribute that is empty or not numeric falls back to the id stored with the
		// backed-up variables.
		if (!m_deviceId.equals("")) {
			try {
				return Integer.parseInt(m_deviceId);
			// if we fail to parse the device ID, we revert to the old way of getting it
			} catch (NumberFormatException e) {

			}
		}
		// legacy way: take the did stored with the backed up variables
		return ((DnCidVidType) MultipleIdentifiers.get(1)).deviceId;
	}

	/** Get the device name saved in xml backup file */
	public String getDeviceName() {
		return m_deviceName;
	}
	/** Get the site name saved in xml backup file */
	public String getSiteName() {
		return m_siteName;
	}
	/**
	 * Callback inherited from XMLFilterImpl which
	 * is called when a parsing element start tag is encountered
	 */
	@Override
	public void startElement(String nsURI, String lcName, String qlName, Attributes atts)
	throws SAXException {
		boolean validTag = false; // assume invalid tag, until it's proven otherwise
		String parentTag = null;
		executeStopParser();
		// only if not root tag
		curDepth++;
		// get the parent tag
		parentTag = getElementName(curDepth-1);

		// A parent slot holding "" means the parent tag was never accepted, because names are
		// stored only for valid tags.
		if (parentTag.equals("")) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in backupfile file", "Wrong XML hierarchy, no valid parent tag for tag=" + qlName);
		}
		//<deftype> tag handler - extract the checksum
		if (qlName.equals(TypeConst.DEFTYPE)) {
			// Header attributes are read only from a deftype directly under the root. The optional
			// attributes are set only if present, so otherwise they keep "".
			if (getElementName(curDepth-1).equals(ROOT)) {
				m_checksum = atts.getValue("ak2:checksum");
				m_stversion = atts.getValue("ak2:servicetool");
				m_controllerversion = atts.getValue("ak2:controller");
				 for (int i = 0; i < atts.getLength(); i++) {
					if (atts.getQName(i).equals("ak2:devicename")) {
						m_deviceName = atts.getValue("ak2:devicename");
					}
					if (atts.getQName(i).equals("ak2:deviceid")) {
						m_deviceId = atts.getValue("ak2:deviceid");
					}
					if (atts.getQName(i).equals("ak2:sitename")) {
						m_siteName = atts.getValue("ak2:sitename");
					}
				}
				validTag = true;
			}
		}
		//<VAR> tag handler - extract the parameter reference
		else if (qlName.equals("VAR")) {
			if (getElementName(curDepth-1).equals(TypeConst.DEFTYPE)) {
				try {
					DnCidVidType identifier = null;
					String m_address = "";
					String m_type = "";
					String m_value = "";
					String m_defvalue = "";
					String _update ="";
					m_address = atts.getValue("ak2:address");
					m_type = atts.getValue("ak2:storagetype");
					m_value = atts.getValue("value");
					m_defvalue =  atts.getValue("ak2:defaultpresentation");
					_update =  atts.getValue("Update");
					ParseVariableRef mvRef = new ParseVariableRef();
					mvRef.parse(m_address);
					identifier = mvRef.createDnCidVidType();
					// A storage type encoded in the address wins. Only a zero type is taken from
					// the storagetype attribute, and a non-numeric attribute throws
					// NumberFormatException out of this method.
					if (identifier.storageType == 0) {
						identifier.storageType = Integer.parseInt(m_type);
					}
					// remember variables that must not be updated, with their values
					if (_update != null && _update.equals("false")) {
						NonUpdatdValues.add(identifier.componentId + "." + identifier.variableId);
						defaultValue.put(identifier.componentId + "." + identifier.variableId ,m_value);
					}


					if (m_address != "" && m_type != "" && (m_value != "" || m_defvalue != "") && identifier != null) {
						MultipleIdentifiers.add(identifier);
						// The default presentation is stored in preference to the value attribute
						// whenever it is present.
						if (m_defvalue == null) {
							MultipleVariableValues.add(m_value);
						} else {
							MultipleVariableValues.add(m_defvalue);
						}

						validTag = true;
					} else {
						System.out.println("WRITEERROR1");
					}

				} catch (CidVidParserException ex) {
					System.out.println("WRITEERROR");
				}
			}
		}

		// set element name, so that we know where we are
		if (validTag) {
			setElementName(curDepth, qlName);
		}
	}
	//following is used to update the value after restore or copy in controller
	public boolean restore(String checksum, String controllerversion,boolean basic,boolean I_O,boolean restoreLocally,int did)
	throws InitDBHandlerException {
		// Used memory is reported in units of 1000 bytes.
		System.out.println("Java memory in use : "+(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/1000+" kB");
		int i=0;
		int iterator;
	
		String rac_restore = null;
		// Filtering works on shallow copies, so the parsed identifier and value lists stay intact
		// for later calls.
		Vector MultipleIdentifiersWrite = (Vector) MultipleIdentifiers.clone();
		Vector MultipleVariableValuesWrite =(Vector) MultipleVariableValues.clone();
		DatabaseHandler dbHandler = null;
		DnDid CtrlDid ;      
		if (restoreLocally) {
			if (Application.instance().getdid() != null)
				CtrlDid = new DnDid(Application.instance().getdid().getDid());
			else 
				CtrlDid = new DnDid(0);
			rac_restore = Application.instance().getProperty("restore_rac");
		} else {
			dbHandler = new DatabaseHandler();
			DnDeviceIdentification deviceIdentification;
			// if we are restoring to the currently selected device, we have
			// a handy device identification object ready to go. But if it's
			// another controller we are targeting, we'll have to go get it
			// and for that we need its did
			if (DnDid.getDidAsInt(DnDid.getCurrentDid()) == did){
				deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
			} else {
				deviceIdentification = DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(did);
			}
			if (deviceIdentification != null) {
				String controllerVersion = deviceIdentification.getProductId() + File.separator + deviceIdentification.getSWVersion();
				dbHandler.initDBHandler(controllerVersion);
			}
			CtrlDid = new DnDid(did);


			XMLReader xmlReader = null;
			try {
				xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
				// do not resolve external entities of the pview file
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				RestoreRACParser restoreRACParser = new RestoreRACParser(xmlReader);
				String pviewFileName = PersistentData.getStringValue("XMLFile", "pview.zip");
				String cachePath = PersistentData.getCachePath();
				String pviewFilePath = cachePath + File.separator + controllerversion + File.separator + pviewFileName;
				// The controller version comes from the caller and is joined into the path, so the
				// result is confined to the cache folder before the file is opened.
				if (!isInsideFolder(new File(cachePath + File.separator), new File(pviewFilePath))) {
					throw new IOException("pview file is outside the cache folder: " + pviewFilePath);
				}
				FileInputStream fis = new FileInputStream(pviewFilePath);
				ZipInputStream zis = new ZipInputStream(fis);
				// Only the first entry of the zip archive is parsed as the pview XML.
				zis.getNextEntry();
				InputStreamReader reader = new InputStreamReader(zis);
				InputSource is = new InputSource(reader);
				restoreRACParser.parse(is);

				rac_restore = restoreRACParser.getRestoreRAC();
			} catch (Exception e) {
				// Any failure while reading the pview file aborts the restore before anything is
				// written.
				return false;
			}
		}

		// Removing non basic variable if user checked only basic restore option
		while (MultipleIdentifiersWrite.size() > i) {
			boolean found = false;

			DnCidVidType dataObject = (DnCidVidType) MultipleIdentifiersWrite.get(i);

			int cid = dataObject.componentId;
			String componentClassName;
			String variableName;
			if (!restoreLocally) {
				Component component = dbHandler.getDeviceDatabase().getComponent(cid);
				componentClassName = component.getComponentClassName();
				variableName = component.getVariable(dataObject.variableId).getName();
			} else {
				Component component = DatabaseManager.instance().getDeviceDatabase().getComponent(cid);
				componentClassName = component.getComponentClassName();
				variableName = component.getVariable(dataObject.variableId).getName();
			}
			int j;
			// A variable counts as I/O only if its component class is listed in IO_COMPONENTS and
			// its variable name is listed in IO_VARIABLES. The outer loop stops at the first
			// matching component class.
			for (j = 0; j < BackupRestoreConst.IO_COMPONENTS.length; j++) {
				if (componentClassName.compareTo(BackupRestoreConst.IO_COMPONENTS[j]) == 0) {
					for (int k = 0; k < BackupRestoreConst.IO_VARIABLES.length; k++) {

						if (variableName.compareTo(BackupRestoreConst.IO_VARIABLES[k]) == 0) {

							found = true;
							break;
						}
					}
					break;
				} 
			
			}

			
			// Drops a variable when basic restore is off and it is not an I/O variable, or when
			// I/O restore is off and it is one. The index only advances when an entry is kept,
			// because a removal shifts the next entry into slot i. Both vectors are removed at the
			// same index so values stay aligned with identifiers.
			if ((!basic && !found)|| (!I_O && found)) {
				MultipleIdentifiersWrite.remove(i);
				MultipleVariableValuesWrite.remove(i);
			} else {
				i++;
				continue;
			}
		}

		//*****************************BlackList***********************************
		// Removing parameters listed in CopyBlacklist.txt
		if (!restoreLocally) {
			Enumeration e;
			Vector components = new Vector();
			Vector parameters = new Vector();
			Vector readText = new Vector();
			if (PersistentData.loadBlackList) {
				try {
					String path = System.getProperty("user.dir");
					path += File.separator + PersistentData.getStringValue("LanguagePath", "Data");
					Properties properties = new Properties();
					properties.load(new FileInputStream(path + File.separator + "CopyBlacklist.txt"));
					for (e = properties.keys(); e.hasMoreElements();) {
						readText.add(e.nextElement());
					}
					if (readText.size() > 0) {
						for (iterator = 0; iterator < readText.size(); iterator++) {
							// Each blacklist key is "component,param[,param...]". For example,
							// "A,B,C" yields the pairs A/B and A/C. A key without a comma adds
							// nothing. Only the keys are used, so any value after '=' or ':' is
							// ignored by Properties.
							String component[] = readText.get(iterator).toString().split(",");
							if (component.length == 2) {
								components.add(component[0]);
								parameters.add(component[1]);
							} else {
								for (int idx = 1; idx < component.length; idx++) {
									components.add(component[0]);
									parameters.add(component[idx]);
								}
							}
						}
					}

				} catch (IOException ex) {
					ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance().simpleTranslateJAVA("Error with CopyBlacklist.txt"), ex.getMessage());
				}
			}

			for (iterator = 0; MultipleIdentifiersWrite.size() > iterator; iterator++) {
				DnCidVidType dataObject = (DnCidVidType) MultipleIdentifiersWrite.get(iterator);
				Component component = dbHandler.getDeviceDatabase().getComponent(dataObject.componentId);
				String componentClassName = component.getComponentClassName();
				String variableName = component.getVariable(dataObject.variableId).getName();
				if (components.size() > 0 && parameters.size() > 0) {
					// each variable is removed at most once
					boolean removed = false;
					for (int m = 0; m < components.size() && !removed; m++) {
						if (componentClassName.trim().equals(components.get(m).toString().trim()) && parameters.get(m).toString().equals("*")) {
							MultipleIdentifiersWrite.remove(iterator);
							MultipleVariableValuesWrite.remove(iterator);
							// Stepping back after a removal makes the loop examine the entry that
							// shifted into this index. The removed flag keeps one variable from
							// being removed twice.
							iterator--;
							removed = true;
						} else if (componentClassName.trim().equals(components.get(m).toString().trim())
								&& variableName.trim().equals(parameters.get(m).toString().trim())) {
							MultipleIdentifiersWrite.remove(iterator);
							MultipleVariableValuesWrite.remove(iterator);
							iterator--;
							removed = true;
						}
					}
				}
			}
		}
		//**************************BlackList Completed****************************
		iterator=0;
		boolean status;
		// Makes up to three write attempts, waiting 500 ms after every failed one, including the
		// last. Returns the status of the final attempt.
		do{
			status = writeParameters(CtrlDid, MultipleIdentifiersWrite, MultipleVariableValuesWrite, rac_restore);
			if (status == false) { // if the operation fails, try again
				try {
					Thread.sleep(500); 
					} catch(Exception ex) { 
						ex.printStackTrace(); 
				} 
			}
			if (iterator >= 3) {
				break; 	
			}
			iterator++;
	 }while ((status == false) && (iterator < 3));
	System.out.println("Java memory in use : "+(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/1000+" kB");
	 return status;
  }

	/**
	 * Checks that a file lies under a folder by comparing canonical paths, which resolve ".."
	 * segments and links first. The base path gets a trailing separator so that a sibling such as
	 * "cache2" is not taken as inside "cache".
	 */
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	private boolean writeParameters(DnDid CtrlDid, Vector MultipleIdentifiersWrite, Vector MultipleVariableValuesWrite, String rac_restore) {
		boolean status = false;
		DnRac rac = DnComManager.instance().getRac();
		if (rac_restore != null) {
			// A restore RAC of "1" selects the restore write. Any other value, or none at all,
			// uses the backup write.
			if (rac_restore.equals("1")) {
				status = rac.racMultipleRestoreWriteValue(CtrlDid, MultipleIdentifiersWrite, MultipleVariableValuesWrite);
			} else {
				status = rac.racMultipleBackupWriteValue(CtrlDid, MultipleIdentifiersWrite, MultipleVariableValuesWrite, true);
			}
		} else {
			status = rac.racMultipleBackupWriteValue(CtrlDid, MultipleIdentifiersWrite, MultipleVariableValuesWrite, true);
		}
		return status;
	}

	/** Helper method used to print out all attributes associated with tag
	 * this is useful for debugging a XML file's structure */
	private void printAttributesAsDebug(Attributes atts) {
		for (int i = 0;i < atts.getLength();i++) {
			Debug.out(5, atts.getLocalName(i) + "=" + atts.getValue(i));
		}
	}

	/** Callback inherited from XMLFilterImpl which
	 * is called when a parsing element end tag is encountered */
	@Override
	public void endElement(String nsURI, String lcName, String qlName)
	throws SAXException {
		// The slot is not cleared, so a later sibling at this depth sees the stored name unless it
		// overwrites it.
		curDepth--;
	}
	/**
	 * Returns XML element name at the supplied nesting level
	 * @param depth - the supplied nesting level
	 * @return XML element name at the supplied nesting level
	 */
	private String getElementName(int depth) {
		return (String) elementNames.get(depth);
	}

	/**
	 * Sets the XML element name at the supplied nesting level
	 * @param depth - the supplied nesting level
	 * @param name - the XML element name
	 */
	private void setElementName(int depth, String name) {
		elementNames.set(depth, name);
	}
	/**
	 * Name    : getDnCidVidTypeList
	 * Purpose : Returns the CIDs VIDs
	 * 
	 * @param   none
	 * @return  Vector
	 */

	public Vector getDnCidVidTypeList() {
		// Returns the live vector, which stays index-aligned with getVariableValue.
		return MultipleIdentifiers;
	}

	/**
	 * Name    : getVariableValue
	 * Purpose : returns the vector of variable values from xml
	 * 
	 * @param   none
	 * @return  Vector
	 */

	public Vector getVariableValue() {
		return MultipleVariableValues;
	}

	/**
	 * Name    : getNonUpdatdValues
	 * Purpose : returns the vector Non Updated Values
	 * 
	 * @param   none
	 * @return  Vector
	 */
	public Vector getNonUpdatdValues() {
		return NonUpdatdValues;
	}

	/**
	 * Name    : getDefaultValue
	 * Purpose : returns the map of values of the non updated variables
	 * 
	 * @param   none
	 * @return  Map
	 */
	public Map getDefaultValue() {
		return defaultValue;
	}

}
