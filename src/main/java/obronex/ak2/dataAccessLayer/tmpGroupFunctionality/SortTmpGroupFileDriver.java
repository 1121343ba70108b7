package obronex.ak2.dataAccessLayer.tmpGroupFunctionality;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reorders the children of a tmpGroup XML file by their ak2 name attribute and rewrites the file
 * in place.
 */
public class SortTmpGroupFileDriver
{
	private String path;
	private String fileName;
	
	public SortTmpGroupFileDriver(String path, String fileName)
	{
		this.path = path;
		this.fileName = fileName;
	}
	
	/**
	 * Sorts the groups of the tmpGroup file by name and writes the file again.
	 * If the tmpGroup File is sorted already, the File will just be written again.
	 * @return true - if the file was written; false - if path or file name is missing or exceptions were thrown.
	 */
	@SuppressWarnings("unchecked")
	public boolean sortAndWrite()
	{
		try
		{
			// With a null path or file name nothing is read and the method returns false.
			if(this.path != null && this.fileName != null)
			{
				SAXBuilder builder = new SAXBuilder();
				// do not resolve external entities
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				FileInputStream fis;
				BufferedInputStream bis;
				String groupName;
				// the list with all groups from the tmpGroupDefinition file
				List<Element> groupList;
				// the arrayList with the names of all groups for sorting
				ArrayList<String> groupNameList;
				// the structuredList where the sorted groups content will be stored
				Vector<Element> sortedGroups;
				Iterator<Element> groupListIterator;

				fis = new FileInputStream(this.path + File.separator + this.fileName);				
				bis = new BufferedInputStream(fis, 512);
				// build the document
				Document document = builder.build(new InputStreamReader(bis, "ISO-8859-1"));
				Element root = document.getRootElement();
				// If root declares no "ak2" prefix, ns is null and the name attribute is looked up
				// without a namespace.
				Namespace ns = root.getNamespace("ak2");
				
				groupList = root.getChildren();
				groupListIterator = groupList.iterator();
				groupNameList = new ArrayList<String>();
				// the list we are going to sort
				while(groupListIterator.hasNext())
				{
					Element groupElement = groupListIterator.next();
					groupName = groupElement.getAttributeValue("name", ns);
					if(groupName != null)
					{
						groupNameList.add(groupName);
					}
				}
				
				// sort arraylist with names of groups
				Collections.sort(groupNameList, new SortTmpGroupFile());
				
				sortedGroups = new Vector<Element>();
				// get the structured group XML stuff
				for (String group : groupNameList)
				{
					groupListIterator = groupList.iterator();
					while(groupListIterator.hasNext())
					{
						Element groupElement = groupListIterator.next();
						if(group.equals(groupElement.getAttributeValue("name", ns)))
						{
							sortedGroups.add(groupElement);
							// Removing the matched element detaches it from root, so a duplicate
							// name added twice to groupNameList finds nothing on its second pass;
							// each element is moved at most once.
							groupListIterator.remove();
						}
					}
				}
				// append the sorted groups to the root element
				for (Element element : sortedGroups)
				{
					// Detached groups are appended after whatever root still holds, so children
					// without a name attribute stay first in their original order and the named
					// groups follow, sorted.
					root.addContent(element);
				}
				writeXmlFile(document);
				
				return true;
			}
		}
		catch (JDOMException jde)
		{
			jde.printStackTrace();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		return false;
	}
	
	private void writeXmlFile(Document doc) throws IOException
	{
		XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat().setEncoding("ISO-8859-1"));
		// The writer uses ISO-8859-1, the same charset used for reading and declared in the header.
		try (OutputStreamWriter writer = new OutputStreamWriter(
				new FileOutputStream(this.path + File.separator + this.fileName), "ISO-8859-1"))
		{
			xmlOutputter.output(doc, writer);
		}
	}
}
