package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.LanguageManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

public class SiteOverviewXMLManager 
{
	/** The xml file */
	String xmlFilePath = "";
	/** Variable that enables methods to use the xml information */
	ParameterListXMLModel xmlModel;
	
	private static SiteOverviewXMLManager instance;
	
	public static SiteOverviewXMLManager getInstance()
	{
		if(null == instance)
		{
			instance = new SiteOverviewXMLManager();
		}
		return instance;
	}
	
	/**
	 * <code>readXMLFile</code> <br> 
	 * Reads the xml file to local variable that can manipulate the xml declarations for this class. 
	 * If no xml file exists it call a method that makes this xml declaration for ParameterListXMLModel.
	 */
	public void readXMLFile() {
		
		InputStreamReader isr = null;
		try {
			// One file per site, kept under the data path in
			// Sites/<siteName>/CustomizedParameters.xml.
			xmlFilePath = PersistentData.getDataPath() + File.separator + "Sites" +File.separator+SiteManager.getInstance().getSite().getSiteName()+File.separator+"CustomizedParameters.xml";
		} catch (Exception ex) {
			xmlFilePath = "C:" + File.separator + "CustomizedParameters.xml";
		}
		File file = null;
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		FileInputStream fis = null;
		try {
			file = new File(xmlFilePath);
			fis = new FileInputStream(file);
			// The file is read as ISO-8859-1, the same encoding writeXMLFile uses.
			isr = new InputStreamReader(fis,"ISO-8859-1");
		} catch (Exception ex) {
			// A missing file is replaced by an empty one; isr stays null, so the build below fails
			// and falls back too.
			createEmptyXMLFile(xmlFilePath);
		}
		Document doc;
		try {
			doc = builder.build(new InputSource(isr));
		} catch (Exception ex) {
			doc = createEmptyXMLFile(xmlFilePath);
		}
		xmlModel = new ParameterListXMLModel();
		xmlModel.loadDocument(doc);
	}

	/**
	 * <code>getParameterList</code> <br>
	 * Returns a Customized Parameter Vector that corresponds to the xml file information. 
	 * @return Vector<CustomizedParameter>
	 */
	public Vector<CustomizedParameter> getParameterList() {
		Vector <XMLParameterElement> srcParams = xmlModel.getParameters();
		Vector <CustomizedParameter> dstParams = new Vector<CustomizedParameter>(srcParams.size());
		
		for(int i = 0; i < srcParams.size(); i++) {
			XMLParameterElement p = srcParams.elementAt(i);
			CustomizedParameter cp = new CustomizedParameter(p.getTrending(),p.getDeviceAddress(),
					p.getParamAddress(), LanguageManager.instance().simpleTranslate(p.getGroupName()), 
	                LanguageManager.instance().simpleTranslate(p.getDisplayText()));
			// Parameters whose variable no longer resolves on the current site are left out of the
			// list.
			if(cp.getAK2Variable() != null) dstParams.add(cp);
		}
		return dstParams;
	}
	
	/**
	 * <code>addVariable</code> <br>
	 * Add a CustomizedParameter to xml file.
	 * @param cp the CustomizedParameter that will be added. 
	 */
	public void addVariable(CustomizedParameter cp) {
		xmlModel.addParameter(new XMLParameterElement(cp));
	}

	
	/**
	 * <code>removeVariable</code> <br>
	 * Delete a CustomizedParameter from xml file.
	 * @param cp the CustomizedParameter that will be deleted. 
	 */	
	public void removeVariable(CustomizedParameter cp) {
		xmlModel.removeParameter(new XMLParameterElement(cp));
	}
	
	/**
	 * <code>writeXMLFile</code> <br>
	 * Write the xml file after it has been altered and save it. 
	 */	
	public void writeXMLFile() {
		try {
			xmlFilePath = PersistentData.getDataPath()  + File.separator + "Sites" +File.separator+SiteManager.getInstance().getSite().getSiteName()+File.separator+"CustomizedParameters.xml";
		} catch (Exception ex) {
			xmlFilePath = "C:" + File.separator + "CustomizedParameters.xml";
		}
		XMLOutputter writer = new XMLOutputter(Format.getPrettyFormat());
        Format newFormat = writer.getFormat();
        String encoding = "ISO-8859-1";
        newFormat.setEncoding(encoding);
        writer.setFormat(newFormat);
		// The file is first overwritten with an empty root, then rebuilt in full from the model.
		Document doc = createEmptyXMLFile(xmlFilePath);
		doc = xmlModel.buildXML(doc);
		try {
            FileOutputStream fos = new FileOutputStream(xmlFilePath);
            writer.output(doc, new OutputStreamWriter(fos, "ISO-8859-1"));
		} catch (Exception e) {}
	}
	
	/**
	 * <code>clear</code> <br>
	 * Creates a new xml file. 
	 */	
	public void clear() {
		xmlModel = new ParameterListXMLModel();
		// Overwrites the file at the last used path before it is read back.
		createEmptyXMLFile(xmlFilePath);
		readXMLFile();
	}
	
	/**
	 * <code>createEmptyXMLFile(String path)</code> <br>
	 * Creates an empty xml file with a specified namespace.
	 * @param path the path that the file should be created
	 */
	private Document createEmptyXMLFile(String path)
	{
    	try 
    	{
			XMLOutputter writer = new XMLOutputter();
			OutputStream fout = new FileOutputStream(path);
		    OutputStream bout = new BufferedOutputStream(fout);
		    OutputStreamWriter out = new OutputStreamWriter(bout, "ISO-8859-1");
		    Namespace ns = Namespace.getNamespace("ak2", "http://www.obronex.dk/v2k/dtd/devicescreens.dtd");
		    Element elmRoot  = new Element("siteoverview");
		    elmRoot.addNamespaceDeclaration(ns);
		    Document doc = new Document(elmRoot);
		    writer.output(doc, out);
		    return doc;
    	}
    	catch (Exception ex) {
    		return null;
    	}
	}
}
