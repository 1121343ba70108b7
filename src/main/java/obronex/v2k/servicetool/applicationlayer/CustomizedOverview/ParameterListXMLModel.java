/*
 * Holds the customized parameter list as a tree of device, group and parameter elements, read from
 * or written to a JDOM document. loadDocument turns each root child into a device element,
 * getParameters flattens the tree, and addParameter and removeParameter route a parameter to the
 * devices whose address matches. buildXML appends every device under the given document's root.
 * All elements share the ak2 namespace in ns, which is used both to look up attributes and to
 * write them.
 */
package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * <code>ParameterListXMLModel</code> class <br>
 * Maintains the data model that corresponds to the XML file. 
 */
public class ParameterListXMLModel
{
    private Vector<XMLDeviceElement> devices;
    Namespace ns = Namespace.getNamespace("ak2", "http://www.obronex.dk/v2k/dtd/devicescreens.dtd");

    public ParameterListXMLModel()
    {
		devices = new Vector<XMLDeviceElement>();
	}
    
    public boolean loadDocument(Document doc)
    {
		// A null document returns false and leaves the previous device list untouched.
		if(null == doc)
			return false;

		Element elmRoot  = doc.getRootElement();
		
		List myList = elmRoot.getChildren();
		// The old list is replaced rather than merged, so loading twice keeps only the second
		// document's devices.
		devices = new Vector<XMLDeviceElement>(myList.size());
		
		for( int i=0; i< myList.size(); i++ )
		{
			Element elm = (Element)myList.get(i);
			XMLDeviceElement dev = new XMLDeviceElement(elm, ns);
			devices.add(dev);
		}
    	return true;
	}

	public Vector<XMLParameterElement> getParameters()
	{
		Vector<XMLParameterElement> result = new Vector<XMLParameterElement>();
		
		for (int i=0; i<devices.size(); i++)
		{
			result.addAll(devices.elementAt(i).getParameters());
		}
		return result;
	}

	public void addParameter(XMLParameterElement param)
	{
		Iterator iterator = devices.iterator();
		boolean exist = false;
		while(iterator.hasNext())
		{
			XMLDeviceElement dev = (XMLDeviceElement)iterator.next();
			// Every device with a matching address receives the parameter, not just the first one.
			if(dev.matchAddress(param.getDeviceAddress()))
			{
				// Add to the matching device
				exist = true;
				dev.addParameter(param, ns);
			}
		}
		
		// A new device element is appended only when no existing device matched.
		if(!exist)
			devices.add(new XMLDeviceElement(param, ns));
	}
	
	public void removeParameter(XMLParameterElement param)
	{
		Iterator iterator = devices.iterator();
		while(iterator.hasNext())
		{
			XMLDeviceElement dev = (XMLDeviceElement)iterator.next();
			if(dev.matchAddress(param.getDeviceAddress()))
				dev.removeParameter(param);
		}
	}
	
    /**
     * Devices are added after whatever the root already contains; nothing is removed first.
     */
    public Document buildXML(Document doc)
	{
		Element root = doc.getRootElement();
		Iterator iterator = devices.iterator();
		while(iterator.hasNext())
		{
			XMLDeviceElement dev = (XMLDeviceElement)iterator.next();
			dev.buildXML(root, ns);
		}
		
		return doc;
	}

}
