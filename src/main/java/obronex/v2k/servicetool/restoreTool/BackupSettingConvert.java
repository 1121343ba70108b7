/*
 * Builds the list of backup variable addresses for a controller from two XML files in that
 * controller's cache directory. parseDeviceCompXML must run first. It turns the component file,
 * via ComponentParserBackupSetting, into a map from component name to backup parameters, and the
 * device file, via DeviceXMLFileParser, into cid maps. getCidValue then looks up each cid's mapped
 * name in the component map, turns every cid and vid pair into an AK2 variable reference for a
 * given device id, and records each reference's data type in dataObject, which dataCollection
 * returns. readFile loads a plain or zipped file into one string for the parsers.
 */
package obronex.v2k.servicetool.restoreTool;

import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.SelectParameter.DeviceXMLFileParser;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.ComponentDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.VIDParameterDE;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BackupSettingConvert implements DnStorageTypeConst {

	/**
	 * Set by parseDeviceCompXML; getCidValue iterates it, so that method must run first.
	 */
	private Map<String, String> cid_ClassNameMap = null;
	private Map<String, String> cid_compNameMap = null;

	/**
	 * Maps each address to its data type value. It is never cleared, so repeated getCidValue calls
	 * add entries or overwrite earlier ones.
	 */
	private Map<String, Integer> dataObject = new HashMap<String, Integer>();

	/**
	 * Maps a component name to its backup parameters; only components with a non-empty name are
	 * stored.
	 */
	private Map<String, List<VIDParameterDE>> parseCopmpoentXMLMap = new HashMap<String, List<VIDParameterDE>>();

	
	/**
	 * Builds a new reader on each call with external general and parameter entities switched off,
	 * so each parse gets its own reader.
	 */
	public XMLReader getXmlReader() throws ParserConfigurationException , SAXException{


		SAXParserFactory gpf = SAXParserFactory.newInstance();
		// no external entities are resolved
		gpf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		gpf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser gsp = gpf.newSAXParser();
		return gsp.getXMLReader();
	}

	public void parseDeviceCompXML(String controllerVerstion) throws ParserConfigurationException, SAXException, IOException{
		List<ComponentDE> parseCopmpoentXMLList = null;
		// The component file is parsed before the device file, and a failure in either propagates
		// to the caller.
		parseCopmpoentXMLList = parseCompXMLFile(controllerVerstion);

		cid_ClassNameMap = parseDeviceXMLFile(controllerVerstion);

		// The component map is filled only when both parses returned a result; a repeated
		// component name replaces the earlier list.
		if (parseCopmpoentXMLList != null && cid_ClassNameMap != null) {		
			if (parseCopmpoentXMLList != null && parseCopmpoentXMLList.size() > 0) {
				String componentName;
				for (ComponentDE componentDE : parseCopmpoentXMLList) {
					componentName = componentDE.getCompoentname();
					if (componentName != null && componentName.length() > 0) {
						parseCopmpoentXMLMap.put(componentName, componentDE.getVidParameterList());
					}
				}
			}
		}
	}
	private Map parseDeviceXMLFile(String controllerModelAndVersion) throws ParserConfigurationException, SAXException, IOException {
		Map parseDeviceXMLmap = null;
		
		String cachePath = null;
		// Files are looked up in a subdirectory of the cache path named after the model and
		// version; the file names come from persistent settings, defaulting to device.zip and
		// comp.zip.
		cachePath = PersistentData.getCachePath() + File.separator + controllerModelAndVersion;
		XMLReader xmlreader = getXmlReader();
		
		// parse device xml file
		String devicePath = cachePath + File.separator + PersistentData.getStringValue("XMLDeviceFile", "device.zip");
		String devicefile =readFile(devicePath);

		StringReader deviceReader = new StringReader(devicefile);
		deviceReader.reset();
		InputSource deviceSource = new InputSource(deviceReader);

		DeviceXMLFileParser deviceParser = new DeviceXMLFileParser(xmlreader);
		deviceParser.parse(deviceSource);
		// Both maps are read from the same parser, so cid_compNameMap is set as a side effect of
		// this method.
		parseDeviceXMLmap =deviceParser.getM_cid_calssNameMap();
		cid_compNameMap= deviceParser.getM_cidcompNameMap();
		
		
		return parseDeviceXMLmap;
	}
	private List<ComponentDE> parseCompXMLFile(String controllerModelAndVersion) throws ParserConfigurationException, SAXException, IOException {
		List<ComponentDE> parsecopmpoentXMLList = null;

		String cachePath = null;
		cachePath = PersistentData.getCachePath() + File.separator + controllerModelAndVersion;
		XMLReader xmlreader = getXmlReader();

		// parse component xml file
		String componentPath = cachePath + File.separator + PersistentData.getStringValue("XMLComponentsFile", "comp.zip");
		String componentfile =readFile(componentPath);

		StringReader componentReader = new StringReader(componentfile);
		componentReader.reset();
		InputSource componentSource = new InputSource(componentReader);

		ComponentParserBackupSetting componentParser = new ComponentParserBackupSetting(xmlreader);
		componentParser.parse(componentSource);
		parsecopmpoentXMLList =componentParser.getComponentList();

		return parsecopmpoentXMLList;
	}

	/**
	 * For each cid whose mapped name has backup parameters, builds one address per parameter. For
	 * example, cid "5" mapped to a component whose parameters have vids "12" and "13" gives two
	 * addresses, one for cid 5 and vid 12 and one for cid 5 and vid 13.
	 */
	public Enumeration getCidValue(int dida ){
		Vector  addressList = new Vector();
		for (Iterator iterator = cid_ClassNameMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry cidEntry = (Map.Entry) iterator.next();

			if(parseCopmpoentXMLMap.containsKey(cidEntry.getValue())){
				List<VIDParameterDE> vid_ParameterDEList =parseCopmpoentXMLMap.get(cidEntry.getValue());
				for (VIDParameterDE object : vid_ParameterDEList) {

					// The cid keys and vid values must be decimal integer strings; otherwise
					// Integer.valueOf throws NumberFormatException and the whole call fails.
					int  cid = Integer.valueOf(cidEntry.getKey().toString());
					int vid = Integer.valueOf(object.getVidParamValue());
					DnDid dnDid = new DnDid(dida);
					String address = ParseVariableRef.createAk2VariableRef(dnDid, cid,vid,1);
					addressList.add(address);
					// Each parameter type string must be one of the constants handled by
					// storageType, because the result is dereferenced here.
					AK2DataType ak2DataType = storageType(object.getVidParamtype());
					dataObject.put(address,ak2DataType.getValue());

				}

			}

		}
		// The addresses are returned in the order they were built.
		return addressList.elements();
	}

	public Map dataCollection(){
		return dataObject;

	}

	/**
	 * Returns the same constant for the eleven listed kinds and null for any other. The switch
	 * dereferences the result of fromString, so that result must not be null.
	 */
	public AK2DataType storageType(String type){
		AK2DataType variableType = AK2DataType.fromString(type);
		switch(variableType)
		{
		case BOOL:
			return AK2DataType.BOOL;
		case INT16:
			return AK2DataType.INT16;
		case INT32:
			return AK2DataType.INT32;
		case INT8:
			return AK2DataType.INT8;
		case REAL32:
			return AK2DataType.REAL32;
		case UCSTR16:
			return AK2DataType.UCSTR16;
		case UCSTR20:
			return AK2DataType.UCSTR20;
		case UCSTR32:
			return AK2DataType.UCSTR32;
		case UINT16:
			return AK2DataType.UINT16;
		case UINT32:
			return AK2DataType.UINT32;
		case UINT8:
			return AK2DataType.UINT8;
		default:
			return null;
		
		}


	}
	/**
	 * A name ending in "zip" is read as a ZIP archive and only its first entry is decoded; any
	 * other file is read whole. Both use the platform default charset.
	 */
	public String readFile(String filename) throws IOException {
		String output = null;

		FileInputStream fis = new FileInputStream(filename);
		InputStreamReader isr;
		if (filename.endsWith("zip")) {
			// If the archive has no entries, the reads return end of stream at once and the result
			// is an empty string.
			ZipInputStream zis = new ZipInputStream(fis);
			// only one entry to read.
			zis.getNextEntry();

			isr = new InputStreamReader(zis);
		} else {
			isr = new InputStreamReader(fis);
		}

		BufferedReader bfr = new BufferedReader(isr);
		output = read(bfr);

		return output;
	}

	/**
	 * Copies the reader into a string in 64K-character chunks. Read errors are reported, not
	 * thrown, and whatever was read so far is returned. The reader is always closed here.
	 */
	private String read(Reader isr) {
		StringBuffer buffer = new StringBuffer();
		String output = "";

		final int BUFSIZE = 65536;
		char buf[] = new char[BUFSIZE];

		try {
			int len;
			while ((len = isr.read(buf)) != -1) {
				buffer.append(buf, 0, len);
			}

		} catch (EOFException eof) {
			// EOFException must be caught before IOException because it is a subclass of it.
			ErrorHandler
			.report(
					ErrorHandler.ERROR,
					"EXCEPTION in PreParser",
					eof);
		} catch (IOException ioe) {
			ErrorHandler
					.report(
							ErrorHandler.ERROR,
							"EXCEPTION in PreParser",
							ioe);
		} finally {
			try {
				isr.close();
				// If close throws, this line is skipped and the empty initial value is returned,
				// even when data was read.
				output = buffer.toString();
				buffer = null;
			} catch (IOException ex) {
				ErrorHandler
				.report(
						ErrorHandler.ERROR,
						"EXCEPTION  in PreParser",
						ex);
			}

		}

		return output;
	}

	/**
	 * Null until parseDeviceCompXML has run.
	 */
	public Map<String, String> getCid_compNameMap() {
		return cid_compNameMap;
	}

	public Map<String, String> getCid_ClassNameMap() {
		return cid_ClassNameMap;
	}

	public Map<String, List<VIDParameterDE>> getParseCopmpoentXMLMap() {
		return parseCopmpoentXMLMap;
	}

	
}
