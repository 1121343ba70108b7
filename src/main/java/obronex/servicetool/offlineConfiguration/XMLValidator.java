package obronex.servicetool.offlineConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Class for validating XML files.
 * The XMLValidator is used in the situations where an XML file is read or written, as files should always conform to the Schema specified in the XML file.
 * 
 */
public class XMLValidator{

	/**
	 * Storage class for the valdidator
	 */
	private Validator validator;
		
	/**
	 * Constructor for the XML validator - loads schemas and builds a XML validator to validate against
	 * @param xsdFiles The XML Schema files used to valdate the xml file
	 * @throws SAXException 
	 */
	 public XMLValidator(File[] xsdFiles) throws SAXException
	{
		//** contruct a Schema validator
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        
        //** We need to load all Schema parts - each of the schema-parts required are included from the 
        // main Schema and should therefore be included in the schemaFiles collection
        Source[] schemaFiles = new StreamSource[xsdFiles.length];
        
        //** stream the XSD files
        for (int i = 0; i < xsdFiles.length; i++) 
        {
        	// Every schema part must be listed here, because a part left out is not supplied to
        	// the factory.
        	schemaFiles[i] = new StreamSource(xsdFiles[i]);
        }        
        
        Schema schema = factory.newSchema(schemaFiles); 
        this.validator  = schema.newValidator();
	}

	/**
	 * Constructor for the XML validator - loads schemas and builds a XML validator to validate against<br><br>
	 * 
	 * This constructor should be used in the OSGI framework. The XSD files is loaded using the 
	 * local ClassLoader - and they should therefore be submitted to the class as InputStreams.<br>
	 * The InputStream source is used to validate the file.
	 * To be able to make the imports in xsd files to be resolved while running in OSGI the location
	 * URLs of the files should be submitted to the contructor.
	 * The locationURls must correspond to the xsd paths specified in the xsd files.
	 * 
	 * @param schemas the InputStreams with the schemas to used for validation of the xml files
	 * @param schemaLocation the URLs to where the schemas schoul be located.
	 * @throws SAXException 
	 */
	 public XMLValidator(InputStream[] schemas, URL[] schemaLocation) throws SAXException
	{
		//** contruct a Schema validator factory
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        
        //** We need to load all Schema parts - each of the schema-parts required are included from the
        // main Schema and should therefore be included in the RunTimeSchemaTypes collection
        Source[] runTimeSchemaTypes = new StreamSource[schemas.length];
        
        //** stream the XSD files
        for (int i = 0; i < schemas.length; i++) 
        {
        	// A stream source carries no location of its own, so without the system ID set below,
        	// relative imports inside the schema could not be resolved.
        	runTimeSchemaTypes[i] = new StreamSource(schemas[i]);
        	
        	//** Set the ID of the source
        	runTimeSchemaTypes[i].setSystemId(schemaLocation[i].toString());        	
        }
        Schema schema = factory.newSchema(runTimeSchemaTypes); 
        this.validator  = schema.newValidator();
	}
	
	/**
	 * validate a XML file.
	 * @param xmlFile the File to validate
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public void validate(File xmlFile) throws IOException, SAXException, ParserConfigurationException
	{
	
        // Do not resolve external entities or DTDs while parsing
        DocumentBuilderFactory parserFactory = DocumentBuilderFactory.newInstance();
        parserFactory.setNamespaceAware(true);
        // These features are set before the builder is created, so the parser does not fetch
        // external entities or DTDs while reading the file.
        parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder parser = parserFactory.newDocumentBuilder();
        
        // Parse the document
        Document document = parser.parse(xmlFile);
        
        // Validation runs against the parsed DOM, so the file is checked against the schemas given
        // at construction and not against any schema the file names itself.
        this.validator.validate(new DOMSource(document));
	}	
}
