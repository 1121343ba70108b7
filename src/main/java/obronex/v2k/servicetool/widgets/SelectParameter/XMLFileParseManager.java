/*
 * Reads and parses the group, component and device XML files cached for a controller model and
 * version, returning parsed domain lists or the cid-keyed map. Each public method builds the cache
 * folder path, reads the whole file into a string through GUIPreParser, and runs its own SAX
 * handler over a fresh XMLReader from getXmlReader. The group file can be replaced by a per-device
 * file in the site's tmpgroup3files folder. Failures are reported through ErrorHandler and give
 * null instead of an exception, so callers must accept null. One lazily created instance is
 * shared.
 */
package obronex.v2k.servicetool.widgets.SelectParameter;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.ComponentDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.GroupeDE;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLFileParseManager extends StAbstractManager  {
	private static XMLFileParseManager instance;
	
	/**
	 * gives only 1 instance of the class
	 */
	public static XMLFileParseManager getInstance()
	{
		// The instance is created on the first call and reused afterwards; with the constructor
		// private, this is the only way to get one.
		if(instance==null)
		{
			instance=new XMLFileParseManager();
		}
		return instance;
	}
	
	private XMLFileParseManager()
	{
		
	}
	
	/*Parsing Component XML*/
	public List<ComponentDE> parseCompXMLFile(String controllerModelAndVersion, int Hmi ) {
		List<ComponentDE> parsecopmpoentXMLList=null;
		String cachePath = null;
		
		// An Hmi above zero selects a subfolder: version "X" with Hmi 3 gives <cache>/X/Hmi ver 3,
		// while Hmi 0 or below gives <cache>/X.
		if(Hmi > 0)
		{
			cachePath = PersistentData.getCachePath() +  File.separator + controllerModelAndVersion +File.separator+ "Hmi ver "+ Hmi;
		}
		else
		{
			cachePath = PersistentData.getCachePath() + File.separator + controllerModelAndVersion;
		}
		
		try{

			XMLReader xmlreader=getXmlReader();			
			// The file name comes from the XMLComponentsFile setting and defaults to comp.zip.
			String componentPath = cachePath + File.separator + PersistentData.getStringValue("XMLComponentsFile", "comp.zip");
			String componentfile = GUIPreParser.instance().readFile(componentPath);

			// The parser reads from the in-memory string, so the file has been read in full before
			// parsing starts.
			StringReader componentReader=new StringReader(componentfile);
			componentReader.reset();
			InputSource componentSource = new InputSource(componentReader);
			ComponentXMLFileParser componentParser=new ComponentXMLFileParser(xmlreader);
			componentParser.parse(componentSource);
			parsecopmpoentXMLList=componentParser.getComponentList();

		}catch(ParserConfigurationException e){
			// Parser setup and XML content errors are reported as catastrophic, and missing or
			// unreadable files as ordinary errors that ask the user to open the controller first.
			// In each case the list is still null when returned.
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number ",e);
		}catch(SAXException e){
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number ",e);
		}catch(FileNotFoundException e){
			// FileNotFoundException must be caught ahead of IOException because it is a subclass
			// of it.
			ErrorHandler.report(ErrorHandler.ERROR, "Unable to determine parameters. Please navigate to controller first", e);
			// Of the three parse methods, only this one also prints the stack trace to standard
			// error.
			e.printStackTrace();
		}catch(IOException e){
			ErrorHandler.report(ErrorHandler.ERROR, "Unable to determine parameters. Please navigate to controller first", e);
		}
		return parsecopmpoentXMLList;
	}

	/*Parsing Device XML*/
	public Map parseDeviceXMLFile(String controllerModelAndVersion, int Hmi) {
		Map parseDeviceXMLmap=null;
		String cachePath = null;
		
		if(Hmi > 0)
		{
			cachePath = PersistentData.getCachePath() +  File.separator + controllerModelAndVersion +File.separator+ "Hmi ver "+ Hmi;
		}
		else
		{
			cachePath = PersistentData.getCachePath() + File.separator + controllerModelAndVersion;
		}
	
		try{
			XMLReader xmlreader=getXmlReader();
			// Same folder rules as the component file; the name comes from the XMLDeviceFile
			// setting and defaults to device.zip.
			String devicePath = cachePath+ File.separator + PersistentData.getStringValue("XMLDeviceFile", "device.zip");
			String devicefile = GUIPreParser.instance().readFile(devicePath);

			StringReader deviceReader=new StringReader(devicefile);
			deviceReader.reset();
			InputSource deviceSource = new InputSource(deviceReader);

			DeviceXMLFileParser deviceParser=new DeviceXMLFileParser(xmlreader);

			deviceParser.parse(deviceSource);
			// Returned as a raw Map, which SelectParameterManager reads with cid strings as keys
			// and class names as values.
			parseDeviceXMLmap=deviceParser.getM_cid_calssNameMap();

		}catch(ParserConfigurationException e){
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number ",e);

		}catch(SAXException e){
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number ",e);
		}catch(FileNotFoundException e){
			ErrorHandler.report(ErrorHandler.ERROR, "Unable to determine parameters. Please navigate to controller first", e);
		}catch(IOException e){
			ErrorHandler.report(ErrorHandler.ERROR, "Unable to determine parameters. Please navigate to controller first", e);
		}
		return parseDeviceXMLmap;
	}

	/*Parsing Group XML*/
	public List<GroupeDE> parseGroupXMLFile(String controllerModelAndVersion, int Hmi, String addr ) {
		List<GroupeDE> myGroupList=null;
		String cachePath = null;
		
		try{

			XMLReader xmlreader=getXmlReader();

			// Here the folder path is built inside the try block, but it follows the same Hmi rule
			// as the other two methods.
			if(Hmi > 0)
			{
				cachePath = PersistentData.getCachePath() +  File.separator + controllerModelAndVersion +File.separator+ "Hmi ver "+ Hmi;
			}
			else
			{
				cachePath = PersistentData.getCachePath() + File.separator + controllerModelAndVersion;
			}
		
			// The groups3.xml default from the XMLGroupFile setting is used only when no temp
			// group file matches the device address.
			String m_guigroupxmlFilePath =  cachePath + File.separator + PersistentData.getStringValue("XMLGroupFile", "groups3.xml");
			String tmpFilePath = isTmpFileExist(addr);
			String groupFile;
			if (tmpFilePath != null)
			{
				groupFile = GUIPreParser.instance().readFile(tmpFilePath);
			}
			else
			{
				groupFile = GUIPreParser.instance().readFile(m_guigroupxmlFilePath);
			}
			StringReader groupReader=new StringReader(groupFile);
			groupReader.reset();
			InputSource groupSource = new InputSource(groupReader);
			GroupXMLFileParser groupParser=new GroupXMLFileParser(xmlreader);
			groupParser.parse(groupSource);
			// The group list is returned as the handler built it, and is null if any step above
			// failed.
			myGroupList=groupParser.getM_groupeDEList();

		}catch(ParserConfigurationException e){
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number ", e);
		}catch(SAXException e){
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number ", e);
		}catch(FileNotFoundException e){
			ErrorHandler.report(ErrorHandler.ERROR, "Unable to determine parameters. Please navigate to controller first", e);
		}catch(IOException e){
			ErrorHandler.report(ErrorHandler.ERROR, "Unable to determine parameters. Please navigate to controller first",e);
		}
		return myGroupList;

	}

	/**
	 * A new factory and parser are built on each call, so every parse gets its own reader.
	 * Configuration errors and unsupported-feature errors propagate to the callers, which report
	 * them as catastrophic.
	 */
	private XMLReader getXmlReader() throws ParserConfigurationException,SAXException{
		//create a SAX parser factory
		SAXParserFactory gpf=SAXParserFactory.newInstance();
		// do not resolve external entities
		gpf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		gpf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		//create a SAX parser
		SAXParser gsp = gpf.newSAXParser();

		return gsp.getXMLReader();
	}
	
	// Looks in the site's tmpgroup3files folder for a group file whose name starts with the device address parts
	private String isTmpFileExist(String devAddr)
	{
		// The folder is <data path>/Sites/<site name>/tmpgroup3files under the current site.
		String tmpFilePath = PersistentData.getDataPath() + File.separator + "Sites" + File.separator +
				SiteManager.getInstance().getSite().getSiteName() + File.separator + "tmpgroup3files";
		
		if (devAddr != null){
			// The colon-separated address is compared part by part with the underscore-separated
			// file name: address "1:5" matches a file named "1_5_x.xml" on its first two parts.
			String[] addr = devAddr.split(":");
			if (tmpFilePath != null)
			{
				File tmpGroup3File = new File(tmpFilePath);
				if (tmpGroup3File.isDirectory())
				{
					File [] files = tmpGroup3File.listFiles();
					// The first match in listFiles order is returned, and File does not define
					// that order.
					for (int i = 0; i < files.length; i++)
					{
						String [] tmpFile = files[i].getName().split("\\_");
						if (addr[0].equals(tmpFile[0]) && addr[1].equals(tmpFile[1]))
						{
							return tmpFilePath + File.separator + files[i].getName();
						}
					}
				}
				else 
					return null;
			}
			
		}
		
		// A null address, a missing folder or no matching file gives null, and parseGroupXMLFile
		// then falls back to the cached group file.
		return null;
	}
}
