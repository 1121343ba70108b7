package obronex.servicetool.businessLayer.ak2.variableGroups;

import obronex.servicetool.businessLayer.helpers.ParseVariableRef;
import obronex.servicetool.businessLayer.helpers.VariableReference;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * <p>This class loads a groups.xml.</p>
 * <p>Container for a groups.xml file content.</p>
 * 
 */
public class GroupedVariablesLoader {
	/**
	 * This class is the parser for an groups.xml file.
	 */
	private class GroupedVariablesParserInner extends XMLFilterImpl {
		/**
		 * Stack containing all open tags.
		 */
		private Stack<String> tagStack;
		
		/**
		 * Name of the current group.
		 */
		private String groupName;
		
		/**
		 * Set per groupname tag; while true, its parameter tags are skipped but still pushed so
		 * their end tags match.
		 */
		private boolean groupsDisable;
			
		/**
		 * Constructor. Creates a new parser.
		 * @param xmlReader Reader to read XML data.
		 */
		public GroupedVariablesParserInner(XMLReader xmlReader) {
			super(xmlReader);
		}

		/**
		 * Is called, if the start of the XML file is reached.
		 * @throws SAXException Thrown, if any parser error occurs.
		 */
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();

			//Reset variables
			namedVariableReferences = new Hashtable<VariableReference, String>();
			// These maps are recreated on each parse, but varGroupNameMap and groupParameterVector
			// are not reset here.
			groupedVariableReferences = new Hashtable<String, Vector<VariableReference>>();
			groupNamesXMLOrder = new Vector<String>();
			groupedVariableUnits = new HashMap<String, String>();

			//Initialize stack with the root element
			tagStack = new Stack<String>();
			// A synthetic root sits at the bottom of the stack so the top-level groups tag has a
			// parent to match against.
			tagStack.push(TagConstants.ROOT.toString());
		}

		/**
		 * Is called, if the end of the XML file is reached.
		 * @throws SAXException Thrown, if any parser error occurs.
		 */
		@Override
		public void endDocument () throws SAXException {
			//Check state of stack
			if (tagStack.isEmpty() == true) {
				// The root must still be on the stack; an empty stack means more end tags than
				// start tags.
				throw new SAXException("End element for \"" + TagConstants.ROOT.toString() + "\" found!");
			}

			//Remove element
			String parentTag = tagStack.pop();

			//Is it the root element?
			if (TagConstants.ROOT.toString().equals(parentTag) == false) {
				throw new SAXException("End element for \"" + parentTag + "\" not expected!");
			}

			//Save memory
			tagStack = null;

			super.endDocument();
		}

		/**
		 * Is called, if a new tag occurs.
		 * @param nsURI The namespace URI: if namespace processing is not being performed.
		 * @param lcName The local name: if namespace processing is not being performed.
		 * @param qlName The qualified name: if qualified names are available. The namespace attribute added with the xmlns:ak keyword is not checked!
		 * @param atts Contains optional attributes of the tag.
		 * @throws SAXException Thrown, if any parser error occurs.
		 */
		@Override
		public void startElement (String nsURI, String lcName, String qlName, Attributes atts) throws SAXException {		
			//Current tag is valid?
			boolean validTag = false;

			//Get parent tag
			String parentTag = tagStack.peek();
			// An empty parent name is rejected as a broken hierarchy.
			if (parentTag.equals("")) {
				throw new SAXException("Error in XML file. Wrong XML hierarchy, no valid parent tag for \"" + qlName + "\".");
			}

			//Which tag occurs?
			if (qlName.equals("groups") == true && parentTag.equals(TagConstants.ROOT.toString()) == true) {
				validTag = true;
			}
			else if (qlName.equals("groupname") == true && parentTag.equals("groups") == true) {
				//Detect if group is not a standard group
				String groupsDisableValue = atts.getValue("ak2:groupsdisable");
				// The values "all" and "st" disable the whole group; any other value or no
				// attribute keeps it.
				groupsDisable = (groupsDisableValue != null && (groupsDisableValue.equals("all") || groupsDisableValue.equals("st")));
				groupName = atts.getValue("ak2:name");
				
				validTag = true;
			}
			else if (qlName.equals("parameter") == true && parentTag.equals("groupname")) {
				if (groupsDisable == false) {
					String varName = atts.getValue("ak2:parametertext");
					String addressString = atts.getValue("ak2:address");
                                        String unitString = atts.getValue("ak2:unit");
					// Parameters without a text or an address are ignored but the tag is still
					// accepted.
					if (varName != null && addressString != null) {

						VariableReference varRef = ParseVariableRef.parse(addressString);
						// A reference appearing in several groups keeps only the name from its
						// last occurrence.
						namedVariableReferences.put(varRef, varName);
						
						Vector<VariableReference> group = groupedVariableReferences.get(groupName);
                                                Vector<String> groupN = new Vector();
                                                // One address may belong to several groups; each
                                                // occurrence appends this group's name, duplicates
                                                // included.
                                                if(varGroupNameMap.containsKey(addressString)){
                                                groupN = varGroupNameMap.get(addressString);  
                                                groupN.addElement(groupName);
                                                }
                                                else {
                                                  groupN.addElement(groupName);
                                                }
                                                varGroupNameMap.put(addressString, groupN);
						// A group is recorded in XML order only when its first usable parameter
						// appears, so groups with none are absent everywhere.
						if (group == null) {
							group = new Vector<VariableReference>();
							groupedVariableReferences.put(groupName, group);
							groupNamesXMLOrder.add(groupName);
						}
                                                // Empty unit strings are not stored, so a later
                                                // empty unit never overwrites an earlier one for the
                                                // same address.
                                                if(unitString != null && unitString.length() > 0){
                                                groupedVariableUnits.put(addressString, unitString);
                                                }
                                                group.add(varRef);
                                                if(groupParameterVector.containsKey(groupName)){
                                                com.sun.java.util.collections.Vector addrNameVector = groupParameterVector.get(groupName);  
                                                // Each entry is a two-element array: parameter text
                                                // first, address second.
                                                String [] paramAddrName = new String[]{varName, addressString}; 
                                                addrNameVector.addElement(paramAddrName);
                                                groupParameterVector.put(groupName, addrNameVector);
                                                }
                                                else {
                                                com.sun.java.util.collections.Vector addrNameVector = new com.sun.java.util.collections.Vector();  
                                                String [] paramAddrName = new String[]{varName, addressString}; 
                                                addrNameVector.addElement(paramAddrName);
                                                groupParameterVector.put(groupName, addrNameVector);
                                                }
					}
				}
				
				validTag = true;
			}
// Pushes the tag only when valid; an unrecognised tag is not pushed, so its end tag pops the
// parent and throws a mismatch.
Leave_if:
			do {
				//Is tag valid?
				if (validTag == true) {
					//Save current tag
					tagStack.push(qlName);
					break Leave_if;
				}
			} while (false);
		}
		
		/**
		 * Is called, if a end of a tag occurs.
		 * @param nsURI The namespace URI: if namespace processing is not being performed.
		 * @param lcName The local name: if namespace processing is not being performed.
		 * @param qlName The qualified name: if qualified names are available.
		 * @throws SAXException Thrown, if any parser error occurs.
		 */
		@Override
		public void endElement(String nsURI, String lcName, String qlName) throws SAXException {
			//Get parent tag from stack
			String parentTag = tagStack.pop();

			//Is the expected tag the same as the current?
			if (qlName.equals(parentTag) == false) {
				// Tags must close in the order opened; any mismatch aborts the whole load.
				throw new SAXException("End element for \"" + parentTag + "\" expected but end element for \"" + qlName + "\" found!");
			}
		}
	}
	
	/**
	 * Hashmap with a reference to the AK2Variable and the variable name.
	 */
	private Hashtable<VariableReference, String> namedVariableReferences;
	
	/**
	 * HashMap with all groups. The group name (String) is the access key.
	 * The value contains a vector containing all references all grouped AK2 variables.
	 */
	private Hashtable<String, Vector<VariableReference>> groupedVariableReferences;
        // Variable address, Vector of group names
        private Map<String, Vector<String>> varGroupNameMap = new HashMap<String, Vector<String>>();
        // Group name, vector of name and address pairs in that group
        private Map<String,com.sun.java.util.collections.Vector> groupParameterVector = new HashMap<String, com.sun.java.util.collections.Vector>();
	
	/**
	 * Contains all group names in same order than in groups.xml file
	 */
	private Vector<String> groupNamesXMLOrder;
	
	/**
	 * HashMap with the unit of each variable address
	 */
	private HashMap<String, String> groupedVariableUnits;
	
	/**
	 * Constructor. Loads a groups.xml file and saves the content.
	 * @param inputStream Input stream with a groups.xml file.
	 * @throws ParserConfigurationException Thrown, if any parser error occurs.
	 * @throws SAXException Thrown, if any parser error occurs.
	 * @throws IOException Thrown, if any reading error occurs.
	 */
	GroupedVariablesLoader(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
		// Bytes are read as ISO-8859-1, which maps every byte to a character, so no byte sequence
		// fails decoding.
		this(new InputSource(new InputStreamReader(new BufferedInputStream(inputStream), "ISO-8859-1"))); //With ASCII groups.xml files the used encoding is not necessary
	}

	/**
	 * Constructor. Loads a groups.xml file already opened as an input source and saves the content.
	 * @param inputSource Input source with a groups.xml file.
	 * @throws ParserConfigurationException Thrown, if any parser error occurs.
	 * @throws SAXException Thrown, if any parser error occurs.
	 * @throws IOException Thrown, if any reading error occurs.
	 */
	public GroupedVariablesLoader(InputSource inputSource) throws ParserConfigurationException, SAXException, IOException {
		//Create parser, external entities are not resolved
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// External entities are disabled so the groups file cannot pull in outside content.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		XMLReader xmlReader = parser.getXMLReader();
		
		//Create filter and load groups.xml file
		GroupedVariablesParserInner parserInner = new GroupedVariablesParserInner(xmlReader);
		parserInner.parse(inputSource);
	}
	
	

    public Vector<String> getGroupNames() {
    	return groupNamesXMLOrder;
    }

    /**
	 * Returns a HashMap with a reference to the AK2Variables and the variable names.
	 */
	public Hashtable<VariableReference, String> getNamedVariableReferences() {
		return this.namedVariableReferences;
	}
    
    /**
	 * Returns a hashtable containing all groups. The group name (String) is the access key.
	 * The value contains a vector containing all references all grouped AK2 variables.
	 */
    public Hashtable<String, Vector<VariableReference>> getGroupedVariableReferences() {
    	return this.groupedVariableReferences;
    }
    
    /**
     * Returns a Hashmap with the unit of each variable address.
     */
    public HashMap<String, String> getGroupedVariableUnits() {
    	return this.groupedVariableUnits;
    }
    
    /**
     * Returns a map from variable address to the names of its groups.
     */
    public Map<String, Vector<String>> getVarGroupNameMap(){
    return varGroupNameMap  ;
    }
    
        /**
     * Returns a map from group name to a vector of parameter name and address pairs.
     */
     public Map<String, com.sun.java.util.collections.Vector> getGroupParameterVector(){
        return this.groupParameterVector;
    } 

}
