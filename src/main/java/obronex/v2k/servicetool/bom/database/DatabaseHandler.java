/*
 * Loads the database for one controller version from its cache folder. It reads the component file
 * and parses it into component classes and variables, then reads the device file and parses it
 * into components, using one shared factory and XML reader for both. The component file must be
 * parsed first, because device entries look up their classes by name. Every checked failure is
 * wrapped in InitDBHandlerException.
 */
package obronex.v2k.servicetool.bom.database;

import obronex.v2k.servicetool.parser.ComponentParser;
import obronex.v2k.servicetool.parser.DeviceParser;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DatabaseHandler extends DatabaseBaseClass {
	/**
	 * Initialises the database from the cached component and device files
	 * of the given controller version.
	 * 
	 * @param controllerVersion
	 * @throws InitDBHandlerException
	 */
    public void initDBHandler(String controllerVersion) throws InitDBHandlerException {
        DatabaseFactory databaseFactory = new DatabaseFactory(this);

        String cachePath = PersistentData.getCachePath() + File.separator + controllerVersion;
        try {
            XMLReader xmlreader = getXmlReader();
            
            // The file name comes from the persistent settings, with comp.zip passed as the
            // default value.
            String componentPath = cachePath + File.separator + PersistentData.getStringValue("XMLComponentsFile",
            																			"comp.zip");
            
            // The whole file content is read into one string, which the StringReader then feeds to
            // the SAX parser.
            String componentfile = GUIPreParser.instance().readFile(componentPath);
            StringReader componentReader =new StringReader(componentfile);
            // reset on a fresh StringReader returns it to position zero, so this call leaves the
            // reading position unchanged.
            componentReader.reset();
            InputSource componentSource = new InputSource(componentReader);
            ComponentParser componentParser = new ComponentParser(xmlreader, databaseFactory);
			componentParser.parse(componentSource);
            
            String devicePath = cachePath + File.separator + PersistentData.getStringValue("XMLDeviceFile",
        							"device.zip");
            StringReader deviceReader = new StringReader(GUIPreParser.instance().readFile(devicePath));
            deviceReader.reset();
            InputSource deviceSource = new InputSource(deviceReader);
            DeviceParser deviceParser = new DeviceParser(xmlreader, databaseFactory);
            deviceParser.parse(deviceSource);

		} catch (ParserConfigurationException e) {
			throw new InitDBHandlerException(e);
		} catch (SAXException e) {
			throw new InitDBHandlerException(e);
		} catch (FileNotFoundException e) {
			throw new InitDBHandlerException(e);
		} catch (IOException e) {
			throw new InitDBHandlerException(e);
		}
    }
    
    /**
     * Method to create a XMLReader instance
     * 
     * @return a XMLReader instance
     */
    private XMLReader getXmlReader() throws ParserConfigurationException, SAXException {
      SAXParserFactory gpf = SAXParserFactory.newInstance();
      // do not resolve external entities
      gpf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      gpf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // A new SAX parser is built on each call, so each initDBHandler run gets its own reader.
      SAXParser gsp = gpf.newSAXParser();
      
      return gsp.getXMLReader();
    }

}
