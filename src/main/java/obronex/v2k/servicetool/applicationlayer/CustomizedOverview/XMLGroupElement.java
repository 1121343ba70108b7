/*
 * Holds one named group of parameters within a device, read from a group element or started from a
 * single parameter. Adding updates every equal parameter in place instead of duplicating it.
 * Removal drops only the first equal entry, and buildXML writes a groupname element with a
 * namespaced name attribute, followed by each parameter.
 */
package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

class XMLGroupElement
{
	private Vector<XMLParameterElement> params;
	private String name;
	
	public XMLGroupElement(XMLParameterElement param, Namespace ns)
	{
		params = new Vector<XMLParameterElement>(1);
		params.add(param);
		name = param.getGroupName();
	}
	
	public XMLGroupElement(Element group, Namespace ns, String deviceAddr)
	{
		params = new Vector<XMLParameterElement>();
		name = group.getAttributeValue("name", ns);

		List myList = group.getChildren();
		
		for( int i=0; i< myList.size(); i++ )
		{
			Element elm = (Element)myList.get(i);
			// Each parameter receives the device address and group name, because the file keeps
			// those on the enclosing elements.
			XMLParameterElement param = new XMLParameterElement(elm, ns, deviceAddr, name);
			params.add(param);
		}
	}

	public Vector<XMLParameterElement> getParameters()
	{
		// The live list is returned, so a caller that changes it changes this group.
		return params;
	}

	public boolean matchName( String str)
	{
		return name.equals(str);
	}
	
	public void addParameter(XMLParameterElement newParam)
	{
		Iterator iterator = params.iterator();
		boolean exist = false;
		while(iterator.hasNext())
		{
			XMLParameterElement oldParam = (XMLParameterElement)iterator.next();
			if(oldParam.equals(newParam))
			{
				exist = true;
				oldParam.update(newParam);
			}
		}
		
		if(!exist)
			params.add(newParam);
	}

	public void removeParameter(XMLParameterElement param)
	{
		for( int i=0; i< params.size(); i++ )
		{
			if(params.get(i).equals(param))
			{
				params.remove(i);
				// Stopping after the first hit also avoids skipping the element that shifts into
				// index i after the removal.
				break;
			}
		}
	}

	public void buildXML(Element elm, Namespace ns)
	{
		Element elmGroup = new Element("groupname");
    	Attribute attr = new Attribute("name", name);
    	attr.setNamespace(ns);
		elmGroup.setAttribute(attr);
		elm.addContent(elmGroup);
		Iterator iterator = params.iterator();
		while(iterator.hasNext())
		{
			XMLParameterElement param = (XMLParameterElement)iterator.next();
			param.buildXML(elmGroup, ns);
		}
	}
}
