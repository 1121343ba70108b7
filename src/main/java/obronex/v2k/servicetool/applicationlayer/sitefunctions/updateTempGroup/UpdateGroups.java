/*
 * Reads a group XML file, collects its name parameters, finds a new name for each by component id,
 * then regroups and renames the groups and writes the file back. initUpdateProcess drives the
 * flow: parse, listNameParameters, then either match the identifier given by setIdentifierValue or
 * build CID/VID pairs in prepareParamModel and read them in readValuesFrmContrller. Both paths
 * fill newGroupNames, keyed by component id, which updateGroupName then reads before writeXmlFile
 * records the network id.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup;

import com.sun.java.util.collections.Vector;

import obronex.util.DataTypeDecorator;
import obronex.v2k.servicetool.bom.backup.BackupCommunicationException;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Rewrites the group names in a group XML file from the values of its name parameters. The names
 * come either from a single known new value (useKnownValue true) or from reading the controller
 * (useKnownValue false).
 */
public class UpdateGroups {

	/**
	 * Filled by listNameParameters and read by both lookup paths; reset does not clear it.
	 */
	private ArrayList<Element> paramList ;
	/**
	 * CidVidStorageClass entries built by prepareParamModel; the controller read pairs entry i
	 * here with the DnRacValue at index i of m_cidVidVectorValue.
	 */
	private Vector m_cidVidVector;
	private Vector m_cidVidVectorValue;
	private String path;
	private  String fileName;
	/**
	 * Namespace bound to the ak2 prefix on the root; every attribute lookup uses it, so it must be
	 * set before the parsing helpers run.
	 */
	private Namespace ns;
	private DnDid did;
	private String controllerVersion;
	private int hmi;
	private Map <String,String> newGroupNames=new HashMap<String,String>();
	private boolean useKnownValue;
	private DnCidVidType identifier;
	private String paramNewValue;
	
	public UpdateGroups( final DnDid did,final String path,final String fileName,final String controllerVersion ,final int hmi , final boolean useKnownValue)
	{
		this.path = path;
		this.fileName = fileName;
		this.did = did;
		this.controllerVersion = controllerVersion;
		this.hmi=hmi;
		this.paramList = new ArrayList<Element>();
		this.m_cidVidVector = new Vector();
		this.m_cidVidVectorValue = new Vector();
		this.useKnownValue = useKnownValue;
	
		
	}
	
	
	/**
	 * Returns true only when new names were found and the file was rewritten. In useKnownValue mode
	 * setIdentifierValue must be called first, or identifier is null.
	 */
	public boolean initUpdateProcess() throws JDOMException, BackupCommunicationException, IOException, InitDBHandlerException {
		boolean result = false;
		boolean success = false;
		final SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// The file is read as ISO-8859-1, the same encoding writeXmlFile writes back with.
		final FileInputStream  fis = new FileInputStream(path + File.separator + fileName);
		BufferedInputStream bis = new BufferedInputStream(fis, 512);
		final Document document =  builder.build(new InputStreamReader(bis,"ISO-8859-1"));

	
		//  get root element
		final Element root = document.getRootElement();
		
		 ns = root.getNamespace("ak2");

		// collect the name parameters of all groups
		listNameParameters(root);
		
		// Known-value mode succeeds only when the identifier matches one of the collected name
		// parameters; otherwise the method returns false and the file is left untouched.
		if (useKnownValue){
			boolean isAvailable =  isParameterInTmpGroup3();
			if(isAvailable) {
				// The key is the component id as text, matching the address part used by
				// updateGroupName.
				final Integer cid = identifier.componentId; 
				final String s = cid.toString();
				newGroupNames.put(s , paramNewValue);
				success = true;
				}
		}
		else{
		
			// build the CID/VID list of those parameters to read from the controller
			if(paramList.size() > 0) {
				prepareParamModel(paramList);
			}

		success = readValuesFrmContrller(m_cidVidVector, m_cidVidVectorValue);
		}
		// The document is changed in memory only after a lookup succeeded, then written over the
		// source file.
		if(success) {
			updateGroupName(root);
			writeXmlFile(document);
			result = true;
		}

		fis.close();
		bis.close();	

		return result;
	}
	
	private boolean isParameterInTmpGroup3() {
		boolean isAvailable =  false;
			for(Element param:paramList)
			{
			final String addr = param.getAttributeValue("address", ns);
			if(addr == null) {
				continue;
			}
			final String[] tmpaddr = addr.split("\\.");
			final String address = tmpaddr[2] + "." + tmpaddr[3];
			final String tmpaddress = identifier.componentId + "." + identifier.variableId;
			if(address.equals(tmpaddress)) {
				isAvailable =  true;
				break;
			}
			}
		return isAvailable;
	}


	private boolean readValuesFrmContrller(Vector mCidVidVector, Vector mCidVidVectorValue) throws BackupCommunicationException, InitDBHandlerException {
		
		boolean success = false;
		final DatabaseHandler databaseHandler = new DatabaseHandler();
		String ctrlVersion ;
		// With hmi 2 and version V the database folder becomes V, a separator and "Hmi ver 2";
		// with hmi 0 or less it is V alone.
		if(this.hmi > 0) {
			ctrlVersion = this.controllerVersion + File.separator + "Hmi ver "+ this.hmi;
		}
		else {
			ctrlVersion = this.controllerVersion;
		}
		databaseHandler.initDBHandler(ctrlVersion);
	success = DnComManager.instance().getRac().racNameParamReadValue(did, mCidVidVector, mCidVidVectorValue, databaseHandler);
	if(success) {
		// Entries are paired by index, so the value vector must hold one result per CID/VID entry
		// in the same order.
		for(int i = 0; i < mCidVidVector.size();i++) {
			final CidVidStorageClass obj1 = (CidVidStorageClass) mCidVidVector.get(i);
			final String cid = Integer.toString(obj1.getM_componentId());
			final DnRacValue obj2 = (DnRacValue) mCidVidVectorValue.get(i);
			final String newName = obj2.getValue().getRawValue();
			newGroupNames.put(cid, newName);
		}
	} else {
		// A failed read throws instead of returning, so this method returns only true.
		throw new BackupCommunicationException(LanguageManager.instance().simpleTranslate("There is some problem while updating tmpgroups3.xml"));
	}
		
		return success;
	}


	private void prepareParamModel(ArrayList<Element> paramList) {
		String[] address = null;
		for(Element param:paramList)
		{
		final String addr = param.getAttributeValue("address", ns);
		if(addr != null) {
			 address = addr.split("\\.");
			// Parts 2 and 3 become component and variable id; the datatype attribute is converted
			// by DataTypeDecorator and the value starts empty.
			m_cidVidVector.add( new CidVidStorageClass(Integer.parseInt(address[2]),Integer.parseInt(address[3]),"",DataTypeDecorator.getDataTypeValue(param.getAttributeValue("datatype", ns))));
		}
		}
	}


	/**
	 * Only looks two levels deep: direct children of current are treated as groups and their
	 * children as candidates; ns must already be set.
	 */
	public ArrayList<Element> listNameParameters(Element current) {
		
		List groupList = current.getChildren();
		Iterator groupIterator = groupList.iterator();
		while (groupIterator.hasNext()) {
			Element group = (Element) groupIterator.next();
			List parameterList = group.getChildren();
			Iterator paramIterator = parameterList.iterator();
			while (paramIterator.hasNext()) {
				Element parameter = (Element) paramIterator.next();
				String attributeValue = parameter.getAttributeValue("parametertext", ns);
				// A parameter counts as a name parameter when its parametertext contains "Name" or
				// equals "name": "Zone Name" matches, "zone name" does not. Unlike
				// updateGroupName, the element's own name is not checked here.
				if(attributeValue != null && (attributeValue.contains("Name") || attributeValue.equals("name") )) {
					paramList.add(parameter);
				}				
			}
		}
		return paramList;
	}
	
	
	/**
	 * Clears only the two CID/VID vectors; paramList and newGroupNames keep their entries.
	 */
	public void reset() {
		m_cidVidVector.clear();
		m_cidVidVectorValue.clear();
	}
	private void writeXmlFile(final Document doc)throws IOException {
		final XMLOutputter  xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
		Format newFormat = xmlOutputter.getFormat();
        String encoding = "ISO-8859-1";
        newFormat.setEncoding(encoding);
        xmlOutputter.setFormat(newFormat);
        xmlOutputter.output(doc, new OutputStreamWriter(new FileOutputStream(this.path + File.separator +this.fileName), encoding));
		// fileName must contain an underscore: 12_34_x.xml gives network id 12.34, which is added
		// to IsTmpGroupUpdate at most once.
		String[] netWorkAddress = fileName.split("_");
		String networkId = netWorkAddress[0] + "." + netWorkAddress[1];
		if(!PersistentData.IsTmpGroupUpdate.contains(networkId )) {
			PersistentData.IsTmpGroupUpdate.add(networkId);
		}
	}
	

	public static void main(String[] args){


	}

	/**
	 * Renames the groups from their name parameters. A group holding several
	 * name parameters is split into one new group per name parameter.
	 */
	public void updateGroupName(Element root) {
		String address = null;
		Element parameter = null;
		// Both maps are shared across all groups and keyed by component id; insertion order
		// decides the order of the new groups.
		LinkedHashMap<String,Element> nameElementMap = new LinkedHashMap<String, Element>();
		LinkedHashMap<String,  ArrayList<Element>> respectiveElementMap = new  LinkedHashMap<String,  ArrayList<Element>> ();
		List groupList = root.getChildren("groupname");
		Iterator groupIterator = groupList.iterator();
		if(groupList.size() > 0) {
			while (groupIterator.hasNext()) {
				final Element group = (Element) groupIterator.next();
				if(group.getChildren().isEmpty()) {
					continue;
				}
				List paramList =  group.getChildren();
				Iterator paramIterator = paramList.iterator();
				// Counting exhausts the iterator, so a fresh one is taken on the next line.
				int noOfNameAttr = noOfNameAttribute(paramIterator);
				paramIterator = paramList.iterator();

				// A group with exactly one name parameter keeps its place and is only renamed, and
				// only when it already has a name attribute and a new name exists for its
				// component id.
				if(noOfNameAttr == 1) {
					while (paramIterator.hasNext()) {
						parameter = (Element) paramIterator.next();
						if(parameter.getName().equals("parameter")){
							String nameAttrValue = parameter.getAttributeValue("parametertext", ns);
							if(nameAttrValue != null && (nameAttrValue.contains("Name") || nameAttrValue.equals("name"))) {
								address = parameter.getAttributeValue("address", ns);
								break;
							}
						}
					}
					if(address != null) {
						final String[] add = address.split("\\.");
						if(group.getAttribute("name", ns) != null) {
							final String newName = newGroupNames.get(add[2]);
							if(newName != null) {
								group.setAttribute("name", newName , ns);
							}								
						}
					}
					continue;
				}
				// Name parameters are moved out of the group, keyed by component id. In useKnownValue mode
				// only the one with a known new name is moved.
				if(noOfNameAttr > 1){
					// First pass: name parameters leave the group and go into nameElementMap; in
					// known-value mode only the one whose component id has a new name is moved.
					while (paramIterator.hasNext()) {
						String tempAddress = null;
						boolean hasName = false;
						parameter = (Element) paramIterator.next();
						String nameAttrValue = parameter.getAttributeValue("parametertext", ns);
						if(nameAttrValue != null && (nameAttrValue.contains("Name") || nameAttrValue.equals("name"))) {
							hasName = true;
							tempAddress = parameter.getAttributeValue("address", ns);
						}
						if(hasName && tempAddress != null) {
							final String[] addr = tempAddress.split("\\.");
							if(addr != null) {
								if(useKnownValue) {
									if(newGroupNames.containsKey(addr[2])) {
										nameElementMap.put(addr[2], parameter);
										paramIterator.remove();	
									}
								}
								else{
									nameElementMap.put(addr[2], parameter);
									paramIterator.remove();
								}

							}
						}
					}
					// associate respective element with its name element
					paramIterator = paramList.iterator();
					// Second pass: any remaining parameter whose component id matches a moved name
					// parameter, from this or an earlier group, is moved too, collected per
					// component id.
					while (paramIterator.hasNext()) {
						parameter = (Element) paramIterator.next();
						String tempAddress = parameter.getAttributeValue("address", ns);
						if(tempAddress != null) {
							final String[] addr = tempAddress.split("\\.");
							if(!nameElementMap.isEmpty() && nameElementMap.containsKey(addr[2])) {
								ArrayList<Element> tmpElemtList = new ArrayList<Element>();
								if(!respectiveElementMap.isEmpty() && respectiveElementMap.containsKey(addr[2])) {
									tmpElemtList = respectiveElementMap.get(addr[2]);
									tmpElemtList.add(parameter);
									respectiveElementMap.put(addr[2], tmpElemtList);
								}
								else{
									tmpElemtList.add(parameter);
									respectiveElementMap.put(addr[2], tmpElemtList);
								}
								paramIterator.remove();
							}
						}
					}
				 }
				}
			}
		// New groups are built for every moved name parameter, together with any companion
		// parameters sharing its component id.
		 Set nameElementSet = nameElementMap.keySet();
		 Iterator<String> nameElementIterator = nameElementSet.iterator();
		 // Example: a group with name parameters for components 120 and 121 plus one other 121
		 // parameter yields two new groups named from newGroupNames, the second holding its name
		 // parameter and that companion.
		 while(nameElementIterator.hasNext()) {
			 	final String key = nameElementIterator.next();
			 	final String xmlGroupName = newGroupNames.get(key);
			 	groupIterator = groupList.iterator();
				final Element newElement = new Element("groupname");
				newElement.setAttribute("name",xmlGroupName,ns);
				newElement.addContent(nameElementMap.get(key));
				ArrayList<Element> tmpArrayList = respectiveElementMap.get(key);
				if(tmpArrayList != null) {
					Iterator tmpArrayListIterator = tmpArrayList.iterator();
					while(tmpArrayListIterator.hasNext()) {
						newElement.addContent((Element)tmpArrayListIterator.next());
					}
				}
				root.addContent(newElement);
		 	}
		// groupList is live, so removing through it drops from root every groupname with no child
		// elements, including groups that were empty before.
		groupIterator = groupList.iterator();
		while(groupIterator.hasNext()) {
			Element element = (Element) groupIterator.next();
			if(element.getChildren().isEmpty()) {
				groupIterator.remove();
			}
		}
	}
	
	/**
	 * Counts only child elements named parameter that pass the name test; it advances the caller's
	 * iterator to the end.
	 */
	public int noOfNameAttribute(Iterator paramIterator) {
		Element parameter;
		int nameAttrCount = 0;
		while (paramIterator.hasNext()) {
			parameter = (Element) paramIterator.next();
			if(parameter.getName().equals("parameter")){
				String nameAttrValue = parameter.getAttributeValue("parametertext", ns);
				if(nameAttrValue != null && (nameAttrValue.contains("Name") || nameAttrValue.equals("name"))) {
					nameAttrCount++;
				}
			}
		}
		return nameAttrCount;
	}
	
	
	/**
	 * Required before initUpdateProcess in known-value mode; the value becomes the new name for
	 * the identifier's component id.
	 */
	public void setIdentifierValue(DnCidVidType identifier,String paramNewValue) {
		this.identifier = identifier;
		this.paramNewValue = paramNewValue;
	}
	
	}
