/*
 * Represents one device in the customized parameter list, keyed by its address string and holding
 * its groups in order. It is built either from a parsed device element, whose children each become
 * a group, or from a single parameter, which starts one group. Parameters are added and removed by
 * group name. buildXML writes a device element with a namespaced address attribute, followed by
 * each group's output.
 */
package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

class XMLDeviceElement
{
	private Vector<XMLGroupElement> groups = new Vector<XMLGroupElement>();
	String address;
	
	public XMLDeviceElement(XMLParameterElement param, Namespace ns)
	{
		groups.add(new XMLGroupElement(param, ns));
		address = param.getDeviceAddress();
	}

	public XMLDeviceElement(Element device, Namespace ns)
	{
		// The address comes from the namespaced address attribute and is passed down to every
		// group and parameter. Each child element becomes a group, whatever its tag name.
		address = device.getAttributeValue("address", ns);
		List myList = device.getChildren();
		for( int i=0; i< myList.size(); i++ )
		{
			Element elm = (Element)myList.get(i);
			XMLGroupElement grp = new XMLGroupElement(elm, ns, address);
			groups.add(grp);
		}
	}
	
	public Vector<XMLParameterElement> getParameters()
	{
		Vector<XMLParameterElement> result = new Vector<XMLParameterElement>();
		
		for (int i=0; i<groups.size(); i++)
		{
			result.addAll(groups.elementAt(i).getParameters());
		}
		return result;
	}
	
	public boolean matchAddress(String addr)
	{
		// Comparison is exact string equality. A null addr throws, while a null stored address
		// simply never matches.
		return addr.equals(address);
	}

	public void addParameter(XMLParameterElement param, Namespace ns)
	{
		Iterator iterator = groups.iterator();
		boolean exist = false;
		while(iterator.hasNext())
		{
			XMLGroupElement grp = (XMLGroupElement)iterator.next();
			// Every group with a matching name receives the parameter, not only the first one.
			if(grp.matchName(param.getGroupName()))
			{
				exist = true;
				grp.addParameter(param);
			}
		}
		
		// A parameter whose group name matches no existing group starts a new group at the end of
		// the list.
		if(!exist)
			groups.add(new XMLGroupElement(param, ns));
	}
	
	public void removeParameter(XMLParameterElement param)
	{
		Iterator iterator = groups.iterator();
		while(iterator.hasNext())
		{
			XMLGroupElement grp = (XMLGroupElement)iterator.next();
			// Only groups whose name matches are searched, so a parameter carrying a different
			// group name is not removed.
			if(grp.matchName(param.getGroupName()))
			{
				grp.removeParameter(param);
			}
		}
	}
	
    public void buildXML(Element elmRoot, Namespace ns)
	{
    	Element elmDevice = new Element("device");
    	Attribute attr = new Attribute("address", address);
    	attr.setNamespace(ns);
		elmDevice.setAttribute(attr);
    	elmRoot.addContent(elmDevice);
		Iterator iterator = groups.iterator();
		while(iterator.hasNext())
		{
			XMLGroupElement grp = (XMLGroupElement)iterator.next();
			grp.buildXML(elmDevice, ns);
		}
	}
}
