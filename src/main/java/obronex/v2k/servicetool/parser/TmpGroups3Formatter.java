/*
 * Rewrites a tmp group XML file so that groups whose parameters belong to known components also
 * carry a hidden name parameter per component, typed like the component's name variable. The
 * constructor first loads two lookups: component name to its VID parameters, parsed from the
 * component file in the cache, and cid to component class name, from the device XML. parseXmlFile
 * then reads the group file, and parseDocument edits it in three passes. writeXmlFile overwrites
 * the same file and records its network id in PersistentData. Addresses are split on dots and
 * field 2 is taken as the cid everywhere.
 */
package obronex.v2k.servicetool.parser;

import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.SelectParameter.XMLFileParseManager;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.ComponentDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.VIDParameterDE;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TmpGroups3Formatter {
    /**
     * Directory of the tmp group file; parseXmlFile reads the file here and writeXmlFile
     * overwrites it in place.
     */
    private String tmpGroup3path = "";

    /**
     * Its first two underscore-separated fields form the network id recorded after writing.
     */
    private String tmpGroup3FileName = "";

    /**
     * Controller model and version, used with hmiVersion to pick the cache directory of the
     * component file and to read the device XML.
     */
    private String controllerVerstion = "";

    private int hmiVersion;

    /**
     * Maps a cid to its component class name; filled by the constructor, and cids missing here are
     * dropped by checkForClassName.
     */
    private Map<String, String> cid_ClassNameMap = null;

    /**
     * Maps a component name to its VID parameters; findNameParameter looks up class names here, so
     * a class matches only when it equals a component name.
     */
    private Map<String, List<VIDParameterDE>> parseCopmpoentXMLMap = new HashMap<String, List<VIDParameterDE>>();

    public TmpGroups3Formatter(String tmpGroup3path, String tmpGroup3FileName,
            String controllerVerstion, int hmiVersion) throws ParserConfigurationException,
            SAXException, FileNotFoundException, IOException {
        this.tmpGroup3path = tmpGroup3path;
        this.tmpGroup3FileName = tmpGroup3FileName;
        this.controllerVerstion = controllerVerstion;
        this.hmiVersion = hmiVersion;
        // Both lookups are loaded before any group file is read, because parseDocument depends on
        // them.
        parseDeviceCompXML();
        
    }

    public void parseXmlFile() throws JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        FileInputStream fis = new FileInputStream(tmpGroup3path + File.separator
                + tmpGroup3FileName);

        BufferedInputStream bis = new BufferedInputStream(fis, 512);
        // Reads the group file as ISO-8859-1, the same charset writeXmlFile declares and writes
        // with.
        Document doc = builder.build(new InputStreamReader(bis, "ISO-8859-1"));
        

        parseDocument(doc);

        fis.close();
        fis = null;

    }

    /**
     * Adds the name parameters to the groups of the document and writes the
     * tmp group file.
     *
     * @param doc
     *            Document of the tmp group file.
     */

    private void parseDocument(Document doc) throws IOException {
        boolean hasName = false;
        // Pass 1 result: for each group without its own name parameter, the first parameter
        // element found per cid that has a name variable.
        Map<Element, Map<String, Element>> nameGroup = new HashMap<Element, Map<String, Element>>();

        // cid to name variable, merged over all groups without their own name parameter; pass 2
        // builds the hidden elements from it.
        Map<String, VIDParameterDE> allVariablesMap = new HashMap<String, VIDParameterDE>();
        // cids for which some group has an explicit name parameter; only the keys matter.
        HashMap<String , String> nameParamList = new HashMap<String, String>();
        // Parameters taken out in pass 2 because another group names their cid, keyed
        // "cid.field3", e.g. 17.5 for address ak2.0.17.5.value.RD-WD; pass 3 moves them into that
        // group.
        HashMap<String, Element> paramListHavingNameSibling = new HashMap<String, Element>();

        // Retrieve the root node and the ak2 namespace.
        Element root = doc.getRootElement();
        // Every attribute read or written below lives in the namespace bound to prefix ak2 on the
        // root.
        Namespace nameSpace = root.getNamespace("ak2");

        // Find all groupNames and iterate through them.
        List groupNameList = root.getChildren("groupname");
        // Pass 1: each group is classified by whether it has its own name parameter.
        Iterator groupNameIterator = groupNameList.iterator();
        while (groupNameIterator.hasNext()) {
            hasName = false;
            Element groupNameElement = (Element) groupNameIterator.next();

            // Remove empty groups from the xml file.
            if(groupNameElement.getChildren().isEmpty()){
            	// The child list is live, so removing through the iterator deletes the empty group
            	// from the document and from the later passes that reuse groupNameList.
            	groupNameIterator.remove();
            	continue;
            }

            /** List of all parameter in the group that is currently checked. **/
            List parameterList = groupNameElement.getChildren();
            Iterator parameterIterator = parameterList.iterator();

            /** Vector containing all addresses of the parameters in the group. **/
            Vector<String> parameterAddress = new Vector<String>();

            /* Map of cid to name parameter for the group*/
            Map<String, VIDParameterDE> variablesMap = new HashMap<String, VIDParameterDE>();


            //get parameter name and address for the group.
            while (parameterIterator.hasNext()) {
                Element parameterElement = (Element) parameterIterator.next();

                // A parameter counts as a name parameter when its text contains "Name" or equals
                // "name"; pass 3 and findNameParameter use the same test.
                String nameAttr = parameterElement.getAttributeValue("parametertext",nameSpace);

                //check for name parameter in the group.
                if (nameAttr != null
                        && (nameAttr.contains("Name") || nameAttr.equals("name"))) {
                    String addressAttr = parameterElement
                            .getAttributeValue("address",nameSpace);
                    hasName = true;
                    // if name parameter is found in any of the group.
                    if (addressAttr != null) {
                        parameterAddress.addElement(addressAttr);
                        // The lookup runs on the addresses collected so far, which include this
                        // one, so the name parameter's own cid is resolved.
                        variablesMap = findNameParameter(parameterAddress);
                        String[] parts = addressAttr.split("\\.");
                        VIDParameterDE varName = variablesMap.get(parts[2]);
                        // The cid is recorded even when no name variable is found, so pass 2 still
                        // moves same-cid parameters out of other groups.
                        nameParamList.put(parts[2], "");
                        
                        // use the data type of the component variable for the name parameter.
                        if (varName != null) {
                            // The existing name parameter takes the data type of the component's
                            // name variable.
                            parameterElement.setAttribute("datatype", varName.getVidParamtype(),nameSpace);
                        }
                    }
                    // Stops at the first name parameter, so later parameters of the group are not
                    // scanned; hasName keeps the group out of the rest of pass 1.
                    break;
                }

                String addressAttr = parameterElement.getAttributeValue("address", nameSpace);
                if (addressAttr != null) {
                    parameterAddress.addElement(addressAttr);
                }
            }

            // if no name parameter is found then check for name for the group in
            // comp.zip file and get all the parameter & address by calling next method.
            if(!hasName){
            // Only groups without a name parameter reach here; if none of their parameters has an
            // address, variablesMap stays empty and the group is skipped.
            if (!parameterAddress.isEmpty()) {
                variablesMap = findNameParameter(parameterAddress);
                allVariablesMap.putAll(variablesMap);

            }
            if (variablesMap != null && !variablesMap.isEmpty()) {
                /** List of all elements in the group **/
                List paramList = groupNameElement.getChildren();
                Iterator paramIterator = paramList.iterator();
                while (paramIterator.hasNext()) {
                    Element parameterElement = (Element) paramIterator.next();
                    String address = parameterElement.getAttributeValue("address",nameSpace);
                    if (address != null) {
                        String[] parts = address.split("\\.");
                        for (String cid : variablesMap.keySet()) {
                            // For each cid with a name variable, only the first matching element
                            // of the group is kept; the containsKey check ignores later ones.
                            if (parts[2].equals(cid)) {
                                Map<String, Element> paramElementMap = new HashMap<String, Element>();
                                if (nameGroup.containsKey(groupNameElement)) {
                                    paramElementMap = nameGroup.get(groupNameElement);
                                    if (!paramElementMap.containsKey(cid)) {
                                        paramElementMap.put(cid, parameterElement);
                                    }
                                } else {
                                    paramElementMap.put(cid, parameterElement);
                                }
                                nameGroup.put(groupNameElement, paramElementMap);
                            }
                        }
                    }
                }
            }
            }
        }

        // Add all the name element in List of all elements in the group if there is
        // name available for other parameters in group.
        Iterator groupNameIter = groupNameList.iterator();
        // Pass 2: only groups recorded in pass 1 are changed, and only when some name variable was
        // found.
        while (groupNameIter.hasNext()) {
            // A LinkedHashMap holds one new element per cid, in the order the cids first appear,
            // which is also the order they are appended.
            Map<String, Element> newElementMap = new LinkedHashMap<String, Element>();
            Element groupNameElement = (Element) groupNameIter.next();
            if (!nameGroup.isEmpty() && !allVariablesMap.isEmpty()
                    && nameGroup.containsKey(groupNameElement)) {
                List elementList = groupNameElement.getChildren();
                Iterator elementListIter = elementList.iterator();

                while (elementListIter.hasNext()) {
                    Element param = (Element) elementListIter.next();
                    String address = param.getAttributeValue("address",nameSpace);
                    if (address != null) {
                        String addr[] = param.getAttributeValue("address",nameSpace).split("\\.");
                        if (allVariablesMap.containsKey(addr[2])) {
                            // remove all parameter having same CID value and also name available for other parameter in group. 
                            if(nameParamList.containsKey(addr[2])){
                                paramListHavingNameSibling.put(addr[2] +"."+addr[3] ,param);
                                elementListIter.remove();
                                continue;
                            }
                            VIDParameterDE var = allVariablesMap.get(addr[2]);
                            // Builds a hidden name parameter; for cid 17 and a variable value of 5
                            // the address becomes ak2.0.17.5.value.RD-WD, marked dontdisplay and
                            // typed like the variable.
                            Element newElement = new Element("parameter");
                            newElement.setAttribute("parametertext",var.getVidParamName(),nameSpace);
                            newElement.setAttribute("address", "ak2.0." + addr[2] + "."+ var.getVidParamValue() + ".value.RD-WD", nameSpace);
                            newElement.setAttribute("dontdisplay", "", nameSpace);

                            // use the data type of the component variable
                            newElement.setAttribute("datatype", var.getVidParamtype(),nameSpace);
                            // A later parameter with the same cid replaces the entry with an
                            // identical element, so each cid is appended once.
                            newElementMap.put(addr[2], newElement);
                        }
                    }
                }
            }
             
            // The new elements are appended after the loop rather than inside it, so the iteration
            // over the live child list is not disturbed.
            if (!newElementMap.isEmpty()) {
                Set keySet = newElementMap.keySet();
                Iterator iter = keySet.iterator();

                while(iter.hasNext()) {
                    groupNameElement.addContent(newElementMap.get(iter.next()));
                }
            }

        }
        
        // check if name parameter is exist in group.
        if(!paramListHavingNameSibling.isEmpty()){

            // Pass 3: a group receives the removed parameters whose cid equals the cid of its own
            // name parameter.
            Iterator groupIter = groupNameList.iterator();

            while (groupIter.hasNext()) {
                ArrayList<String> addressList =  new ArrayList<String>();
                boolean isNameParamExist =  false;
                String addressAttr = null ;
                String nameParamAddr = null;
                Element groupElement = (Element) groupIter.next();

                List parameterList = groupElement.getChildren();
                Iterator parameterIterator = parameterList.iterator();

                while (parameterIterator.hasNext()) {
                    Element parameterElement = (Element) parameterIterator.next();
                    addressAttr = parameterElement.getAttributeValue("address",nameSpace);
                    if (addressAttr != null) {
                        addressList.add(parameterElement
                                .getAttributeValue("address",nameSpace));
                    }

                    String nameAttr = parameterElement.getAttributeValue("parametertext", nameSpace);
                    if (nameAttr != null
                            && (nameAttr.contains("Name") || nameAttr.equals("name"))) {
                        isNameParamExist = true;

                        // If a group has several name parameters, the address of the last one
                        // decides the cid.
                        nameParamAddr = parameterElement.getAttributeValue("address",nameSpace);                        
                    }
                }
                if(isNameParamExist && nameParamAddr != null && !addressList.isEmpty() && !paramListHavingNameSibling.isEmpty()){
                    String[] nameAddr = nameParamAddr.split("\\.");
                    Set keySet = paramListHavingNameSibling.keySet();
                    Iterator keySetIter = keySet.iterator();
                    while (keySetIter.hasNext()) {
                        Object keyObj = keySetIter.next();
                        String[] addr = keyObj.toString().split("\\.");
                        // Field 0 of a stash key is the cid, because keys were built as
                        // "cid.field3".
                        if(nameAddr[2].equals(addr[0])){
                            Element siblingElement = paramListHavingNameSibling.get(keyObj);
                            // Removing the key means each stashed parameter is offered to at most
                            // one group.
                            keySetIter.remove();
                            // A parameter whose address the group already holds is not added;
                            // having been removed from the stash, it then stays detached and is
                            // absent from the written file.
                            if (!addressList.contains(siblingElement.getAttributeValue("address", nameSpace))) {
                                groupElement.addContent(siblingElement);
                            }
                        }
                    }
                }
            }
        }
        
        // Finally write tmp group file by calling this method.
        writeXmlFile(doc);

    }


    // find the name parameters from the comp.zip components for all parameter
    // addresses of the selected group.
    private Map findNameParameter(Vector<String> parameterAddress) {
        // The result maps each cid of the given addresses to the name variable of its component
        // class; cids with no known class or no name variable are absent.
        Map<String, VIDParameterDE> cidParameterMap = new HashMap<String, VIDParameterDE>();
        // Groups the distinct cids by class name, e.g. cids 17 and 23 of class C give C -> [17,
        // 23].
        Map<String, Vector<String>> classNameMap = getCIDVector(parameterAddress);
        if (classNameMap != null) {
            for (String classNameElement : classNameMap.keySet()) {
                List<VIDParameterDE> variableList = parseCopmpoentXMLMap.get(classNameElement);
                if (variableList != null) {
                    for (VIDParameterDE variable : variableList) {
                        String parameterName = variable.getVidParamName();

                        // When a class has several name variables the last one in its list wins,
                        // because each later put overwrites the earlier one.
                        if (parameterName.contains("Name") || parameterName.equals("name")) {
                            Vector<String> sameCNamecid = classNameMap.get(classNameElement);
                            for (String cid : sameCNamecid) {
                                cidParameterMap.put(cid, variable);
                            }
                        }
                    }
                }
            }
        }

        return cidParameterMap;
    }

    // get all the cid for the selected group from all parameter address.
    private Map<String, Vector<String>> getCIDVector(Vector<String> parameterAddress) {
        /** Vector containing all cid in the group. **/
        Vector<String> cidVector = new Vector<String>();
        for (String addr : parameterAddress) {
            // Each address needs at least three dot-separated fields; field 2 is its cid, and each
            // cid is kept once in first-seen order.
            String[] parts = addr.split("\\.");
            if (!cidVector.contains(parts[2])) {
                cidVector.addElement(parts[2]);
            }
        }
        return checkForClassName(cidVector);
    }

    // check for component name for all cid present in the selected group.
    private Map<String, Vector<String>> checkForClassName(Vector<String> cidVector) {

        Map<String, Vector<String>> classNameMap = new HashMap<String, Vector<String>>();
        if (cidVector != null) {
            for (String cidElement : cidVector) {
                // cids missing from the device lookup are skipped, so their parameters never get a
                // name variable.
                if (cid_ClassNameMap != null && !cid_ClassNameMap.isEmpty()
                        && cid_ClassNameMap.containsKey(cidElement)) {

                    String className = cid_ClassNameMap.get(cidElement);
                    if (className != null) {
                        Vector<String> sameCNameVector = new Vector<String>();
                        if (classNameMap.containsKey(className)) {
                            sameCNameVector = classNameMap.get(className);
                            // The vector stored in the map is extended in place; the put below
                            // stores that same vector again.
                            sameCNameVector.addElement(cidElement);

                        } else {
                            sameCNameVector.addElement(cidElement);
                        }
                        classNameMap.put(className, sameCNameVector);
                    }
                }
            }
        }
        return classNameMap;
    }

    private void parseDeviceCompXML() throws ParserConfigurationException, SAXException,
    FileNotFoundException, IOException {
        XMLFileParseManager xmlFilehandler = XMLFileParseManager.getInstance();
        List<ComponentDE> parseCopmpoentXMLList = parseCompXMLFile(controllerVerstion, hmiVersion);
        // Both lookups are read for the same controller and HMI version.
        cid_ClassNameMap = xmlFilehandler.parseDeviceXMLFile(controllerVerstion, hmiVersion);
        if (parseCopmpoentXMLList != null && !parseCopmpoentXMLList.isEmpty()) {

            for (ComponentDE componentDE : parseCopmpoentXMLList) {

                String componentName = componentDE.getCompoentname();

                // Components without a name are left out; a later component with the same name
                // replaces the earlier one's list.
                if (componentName != null && componentName.length() > 0) {

                    parseCopmpoentXMLMap.put(componentName, componentDE.getVidParameterList());

                }

            }

        }

    }

    private void writeXmlFile(Document doc) throws IOException {
        // Pretty-printed output that declares ISO-8859-1, matching the charset used when reading.
        XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
        Format newFormat = xmlOutputter.getFormat();
        String encoding = "ISO-8859-1";
        newFormat.setEncoding(encoding);
        xmlOutputter.setFormat(newFormat);
        // The writer uses the same charset as the declared encoding.
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(tmpGroup3path
                + File.separator + tmpGroup3FileName), encoding);
        try {
            xmlOutputter.output(doc, writer);
        } finally {
            // Closed in finally, so the file is released even when output fails.
            writer.close();
        }
        /*Remember the network id of the updated tmp group file*/
        String[] netWorkAddress = tmpGroup3FileName.split("_");
        // For a file name such as 3_12_groups.xml the id is 3.12; a name without an underscore has
        // no field 1 and fails here.
        String networkId = netWorkAddress[0] + "." + netWorkAddress[1];
        
        // Each network id is recorded once.
        if(!PersistentData.IsTmpGroupUpdate.contains(networkId)){
            PersistentData.IsTmpGroupUpdate.add(networkId);
        }

    }

    /**
     * Parses the component file for the given controller version and HMI version and returns its
     * components.
     */
    public List<ComponentDE> parseCompXMLFile(String controllerModelAndVersion, int Hmi)
            throws ParserConfigurationException, SAXException, FileNotFoundException, IOException {
        List<ComponentDE> parsecopmpoentXMLList = null;
        String cachePath = null;
        // For version X, Hmi 2 gives the directory <cache>/X/Hmi ver 2, while Hmi 0 gives just
        // <cache>/X.
        if (Hmi > 0) {
            cachePath = PersistentData.getCachePath() + File.separator + controllerModelAndVersion
                    + File.separator + "Hmi ver " + Hmi;
        } else {
            cachePath = PersistentData.getCachePath() + File.separator + controllerModelAndVersion;
        }

        // Instantiate a SAX parser
        SAXParserFactory gpf = SAXParserFactory.newInstance();
        SAXParser gsp = gpf.newSAXParser();

        XMLReader xmlreader = gsp.getXMLReader();

        // Build path of the component file
        String componentPath = cachePath + File.separator
                + PersistentData.getStringValue("XMLComponentsFile", "comp.zip");
        // The component file name comes from the persisted "XMLComponentsFile" setting with
        // default comp.zip; GUIPreParser.readFile returns its content as a string, which is parsed
        // from memory.
        StringReader componentReader = new StringReader(GUIPreParser.instance().readFile(
                componentPath));
        // The reader is new and already at its start, so reset leaves its position unchanged.
        componentReader.reset();
        InputSource componentSource = new InputSource(componentReader);
        // Parse component file
        ComponentParserTmpgroup3 componentParser = new ComponentParserTmpgroup3(xmlreader);
        componentParser.parse(componentSource);
        parsecopmpoentXMLList = componentParser.getComponentList();

        // Clean up
        System.gc();
        Runtime.getRuntime().gc();
        return parsecopmpoentXMLList;

    }

}
