/*
 * A lazily created singleton database, plus a main method that exercises it. main parses
 * Components.xml and Device.xml from the data folder under the working directory into the
 * singleton. It then prints the variables of class cLogProbe, all components, the cLogProbe
 * components, the ids of three variables of component logprobe1, and the configuration variable
 * references for the current device. Any failure is reported to ErrorHandler as catastrophic.
 */
package obronex.v2k.servicetool.bom.database;

import com.sun.java.util.collections.Iterator;

import obronex.v2k.servicetool.parser.ComponentParser;
import obronex.v2k.servicetool.parser.DeviceParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DatabaseManager extends DatabaseBaseClass {
	
	private static DatabaseManager m_instance = null;
	
	/**
	 * Synchronized so that two threads calling it for the first time at once cannot create two
	 * instances; later calls return the same object.
	 */
	public static synchronized DatabaseManager instance() {
		if (m_instance == null) {
			m_instance = new DatabaseManager();
		}
		return m_instance;
	}
	
	public static void main(String[] args) {
		try {
	        SAXParserFactory pf = SAXParserFactory.newInstance();
	        // do not resolve external entities
	        pf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        pf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        SAXParser sp = pf.newSAXParser();
	        XMLReader reader = sp.getXMLReader();
	        // Test Component
	        ComponentParser m_componentParser = new ComponentParser(reader, new DatabaseFactory(instance()));
	        // The data folder name comes from the DataPath setting, with Data passed as the
	        // default, and is resolved under user.dir.
	        String path = System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("DataPath", "Data");
	        InputSource is = new InputSource(new FileReader(path+File.separator+"Components.xml"));
	        m_componentParser.parse(is);
	        
	        //Print out component variables
	        ComponentClass cc = instance().getComponentClass().getComponentClass("cLogProbe");
	        System.out.println("component name: " + cc.getName());
	        Iterator itr = cc.getVariables();
	        while (itr.hasNext()) {
	        	Variable v = (Variable)itr.next();
	        	System.out.println("  Variable name: " + v.getName() + ",flag " + v.getFlag()+",type "+v.getType()+", vid"+v.getVid());
	        }
	        
	        // Test Device
	        DeviceParser m_deviceParser = new DeviceParser(reader, new DatabaseFactory(instance()));
	        is = new InputSource(new FileReader(path+File.separator+"Device.xml"));
	        m_deviceParser.parse(is);
	        
	        Device d = instance().getDeviceDatabase();
	        System.out.println("Get all components");
	        itr = d.getComponents();
	        while (itr.hasNext()) {
	        	Component c = (Component)itr.next();
	        	System.out.println("Conponent name: " + c.getName() + " ,Conponent class name: " + c.getComponentClassName());
	        }
	        System.out.println("Get components of cLogProbe");
	        Enumeration e = d.getComponetsOfComponentClass("cLogProbe").elements();
	        while(e.hasMoreElements()) {
	        	Component c = (Component)e.nextElement();
	        	System.out.println("Conponent name: " + c.getName() + " ,Conponent class name: " + c.getComponentClassName());
	        }
	        
	        //Test cid vid
	        Component co = instance().getDeviceDatabase().getComponent("logprobe1");
	        System.out.println("cid " + co.getCid());
	        // An unknown variable name returns null here, and the following getVid would then
	        // throw, ending the test at the catch.
	        Variable v = co.getVariable("DeviceId");
	        System.out.println("DeviceId vid " + v.getVid());
	        v = co.getVariable("ComponentId");
	        System.out.println("ComponentId vid " + v.getVid());
	        v = co.getVariable("VariableId");
	        System.out.println("VariableId vid " + v.getVid());

	        //Enumeration of config variables
	        System.out.println("Configuration variables ref");
	        // Passing 0 makes Device use the current device id for each reference.
	        Enumeration evref = instance().getDeviceDatabase().getConfigurationVariableRefs(0);
	        while(evref.hasMoreElements()) {
	        	System.out.println(evref.nextElement());
	        }
	        
	    } catch (FileNotFoundException ex) {
	        ErrorHandler.report(ErrorHandler.CATASTROPHIC,"Cannot parse style XML file: " + ex.getMessage(), ex);
        } catch (IOException ex) {
        	ErrorHandler.report(ErrorHandler.CATASTROPHIC,"Cannot parse style XML file: " + ex.getMessage(), ex);
        } catch (Exception ex) {
        	ErrorHandler.report(ErrorHandler.CATASTROPHIC,"Cannot parse style XML file: " + ex.getMessage(), ex);
        } 
	}
}
