/*
 * Reads a configuration XML file into a CS_Configuration by pairing a SAX reader with a
 * CS_ContentHandler that is driven by static tables. sm_handler_table maps each element name to a
 * CS_TagHandler. sm_known_tags lists the elements the handler keeps; any other element is skipped
 * with its whole subtree. sm_text_tags lists the elements whose character data is collected. When
 * an element closes, its handler receives the values its children already built and stores its own
 * value in sd.m_data, so values are built bottom-up: names and bound strings feed
 * CS_ConfVarSelection objects, key/value texts feed CS_ConfAuxValue objects, and both lists feed
 * the root CS_Configuration.
 */
package com.jalnevio.ctrlmngr;

import java.io.StringBufferInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

class CS_ConfParser {
	private static final String TAG_CONFIGURATION = "configuration";
	private static final String TAG_VAR_SELECTIONS = "var_selections"; 
	private static final String TAG_VAR = "var";			        
	private static final String TAG_VAR_SELECTION = "var_selection"; 
	private static final String TAG_VAL = "val";
	private static final String TAG_MIN_BOUND = "min_bound";
	private static final String TAG_MAX_BOUND = "max_bound";
	private static final String TAG_FLOAT_VALUE = "float_val";
	private static final String TAG_INT_VALUE = "int_val";
	private static final String TAG_PM_STRUCTURE = "pm_structure"; 
	private static final String TAG_PM_RECORD = "pm_record";
	private static final String TAG_PM_VAR = "pm_var";
	private static final String TAG_PM_VAL = "pm_val";
	private static final String TAG_PRES = "pres";	
	private static final String TAG_AUX_VALUES = "aux_values"; 
	private static final String TAG_ENTRY = "entry";
	private static final String TAG_KEY = "key";
	private static final String TAG_VALUE = "value";

	/**
	 * Element names the content handler keeps. The static block fills it with the same thirteen
	 * names it registers in sm_handler_table, because a kept element without a handler makes the
	 * content handler throw.
	 */
	private static final Set sm_known_tags = new HashSet();
	/**
	 * Elements whose character data is gathered. It must include CS_ContentHandler.CDATA_TAG so
	 * that text split across several SAX callbacks keeps appending to the same buffer.
	 */
	private static final Set sm_text_tags = new HashSet();
	/**
	 * Element name to CS_TagHandler; several names share one handler, e.g. var and val both use
	 * sm_name_hnlr.
	 */
	private static final Map sm_handler_table = new HashMap(); 
	
	/**
	 * The reader and handler are set up once in the private constructor; m_src is set by the
	 * public one.
	 */
	private XMLReader m_parser;
	private CS_ContentHandler m_handler;
	private InputSource m_src;
	
	// child tag states: 0 = mandatory, 1 = optional, 2 = one or more, 3 = zero or more
	
	public static final CS_TagHandler sm_configuration_hnlr 
		= new CS_TagHandler() {
		// Expected children in order: at most one var_selections, then at most one aux_values.
		// validateChildTags rejects them in the reverse order.
		private CS_ChildTag[] validChildTags = 
			new CS_ChildTag[] {
				new CS_ChildTag(TAG_VAR_SELECTIONS, CS_ChildTag.TAG_OPTIONAL),
				new CS_ChildTag(TAG_AUX_VALUES, CS_ChildTag.TAG_OPTIONAL),
			};
		public void handle(CS_StackData sd, Vector childData) {
			String[] aux_values = null;
			CS_ConfVarSelection[] var_selections = null;
			CS_Configuration result;			
			CS_StackData child;
			String sub_vt_filename;
			String sub_vt_type_str;
			int sub_vt_type;
			Vector vec;
			
			CS_ContentHandler.validateChildTags(sd, childData, validChildTags, true);
			// vt_filename is required; a missing attribute throws through reportParseError.
			sub_vt_filename = CS_ContentHandler.mustBeAttr(sd, "vt_filename");
			sub_vt_type_str = CS_ContentHandler.haveAttr(sd, "vt_type");
			// vt_type becomes 1 when the attribute is absent or exactly "Static"; any other value,
			// e.g. "static" or "Dynamic", gives 0.
			sub_vt_type = (sub_vt_type_str == null 
			               || sub_vt_type_str.equals("Static"))
				? 1 : 0;
							
			// Either array stays null when its element is absent.
			for (int i = 0 ; i < childData.size() ; i++) {
				child = (CS_StackData) childData.elementAt(i);
				if (child.m_tag.equals(TAG_VAR_SELECTIONS)) {
					vec = (Vector) child.m_data;
					var_selections = new CS_ConfVarSelection[vec.size()];
					for (int j = 0 ; j < vec.size() ; j++) {
						var_selections[j] = (CS_ConfVarSelection) vec.elementAt(j);
					}
				}
				else if (child.m_tag.equals(TAG_AUX_VALUES)) {
					vec = (Vector) child.m_data;
					// Pairs are flattened as key then value: three entries give a length-6 array
					// k0, v0, k1, v1, k2, v2.
					aux_values = new String[2*vec.size()];
					int cnt = 0;
					for (int j = 0 ; j < vec.size() ; j++) {
						CS_ConfAuxValue av = (CS_ConfAuxValue) vec.elementAt(j);
						aux_values[cnt] = av.m_key;
						aux_values[cnt+1] = av.m_value;
						cnt += 2;
					}
				}
			}
			
			// As the root element's value, this is what CS_ContentHandler.getResult returns after
			// the parse.
			result = new CS_Configuration(sub_vt_filename, sub_vt_type, var_selections, aux_values);
			sd.m_data = result;
	}};

	
	public static final CS_TagHandler sm_var_selections_hnlr
		= new CS_TagHandler() {
		private CS_ChildTag[] validChildTags = 
			new CS_ChildTag[] {
				new CS_ChildTag(TAG_VAR_SELECTION, CS_ChildTag.TAG_MANY),
			};
		public void handle(CS_StackData sd, Vector childData) {
			Vector result = new Vector();
			// TAG_MANY admits zero entries, so an empty var_selections yields an empty Vector and
			// a zero-length array in the configuration.
			CS_ContentHandler.validateChildTags(sd, childData, validChildTags, true);
			for (int i = 0 ; i < childData.size() ; i++) {
				result.addElement(((CS_StackData) childData.elementAt(i)).m_data);
			}
			sd.m_data = result;
	}};
	
	
	public static final CS_TagHandler sm_var_selection_hnlr
		= new CS_TagHandler() {
		// Order is enforced: var first, then any number of val, then min_bound, max_bound,
		// float_val and int_val, each optional. For example, max_bound before min_bound leaves
		// min_bound unmatched, and the element is rejected.
		private CS_ChildTag[] validChildTags = 
			new CS_ChildTag[] {
				new CS_ChildTag(TAG_VAR, CS_ChildTag.TAG_MUST_BE),
				new CS_ChildTag(TAG_VAL, CS_ChildTag.TAG_MANY),
				new CS_ChildTag(TAG_MIN_BOUND, CS_ChildTag.TAG_OPTIONAL),
				new CS_ChildTag(TAG_MAX_BOUND, CS_ChildTag.TAG_OPTIONAL),				
				new CS_ChildTag(TAG_FLOAT_VALUE, CS_ChildTag.TAG_OPTIONAL),
				new CS_ChildTag(TAG_INT_VALUE, CS_ChildTag.TAG_OPTIONAL)
			};
		public void handle(CS_StackData sd, Vector childData) {
			CS_ConfVarSelection result = new CS_ConfVarSelection();
			Vector vec = new Vector();
			CS_ContentHandler.validateChildTags(sd, childData, validChildTags, true);
			for (int i = 0 ; i < childData.size() ; i++) {
				CS_StackData child = (CS_StackData) childData.elementAt(i);
				// Each child value is a string set by sm_name_hnlr or sm_value_hnlr.
				if (child.m_tag.equals(TAG_VAR)) {
					result.m_var_name = (String) child.m_data;
				}				
				else if (child.m_tag.equals(TAG_VAL)) {
					vec.addElement(child.m_data);
				}
				else if (child.m_tag.equals(TAG_MIN_BOUND)) {
					result.m_min_bound = (String) child.m_data;
				}
				else if (child.m_tag.equals(TAG_MAX_BOUND)) {
					result.m_max_bound = (String) child.m_data;
				}
				else if (child.m_tag.equals(TAG_FLOAT_VALUE)) {
					result.m_float_value = (String) child.m_data;
				}
				else if (child.m_tag.equals(TAG_INT_VALUE)) {
					result.m_int_value = (String) child.m_data;
				}
			}
			// Never null: with no val children the array has length 0, which
			// CS_ConfVarSelection.apply turns into a null index array.
			result.m_val_names = new String[vec.size()];
			for (int i = 0 ; i < result.m_val_names.length ; i++) {
				result.m_val_names[i] = (String) vec.elementAt(i);
			}
			sd.m_data = result;
	}};

	
	/**
	 * Serves var and val: the element's value is its required name attribute, and its children are
	 * not checked.
	 */
	public static final CS_TagHandler sm_name_hnlr 
		= new CS_TagHandler() {
		public void handle(CS_StackData sd, Vector childData) {
			sd.m_data = CS_ContentHandler.mustBeAttr(sd, "name");
	}};

	
	/**
	 * Serves the bound and number elements: the value is the required value attribute kept as a
	 * string, parsed later in CS_ConfVarSelection.apply.
	 */
	public static final CS_TagHandler sm_value_hnlr 
		= new CS_TagHandler() {
		public void handle(CS_StackData sd, Vector childData) {
			sd.m_data = CS_ContentHandler.mustBeAttr(sd, "value");
	}};

	
	public static final CS_TagHandler sm_aux_values_hnlr
		= new CS_TagHandler() {
		private CS_ChildTag[] validChildTags = 
			new CS_ChildTag[] {
				new CS_ChildTag(TAG_ENTRY, CS_ChildTag.TAG_MANY),
			};
		public void handle(CS_StackData sd, Vector childData) {
			Vector result = new Vector();
			// Each entry child already holds a CS_ConfAuxValue built by sm_entry_hnlr.
			CS_ContentHandler.validateChildTags(sd, childData, validChildTags, true);
			for (int i = 0 ; i < childData.size() ; i++) {
				result.addElement(((CS_StackData) childData.elementAt(i)).m_data);
			}
			sd.m_data = result;
	}};

	
	public static final CS_TagHandler sm_entry_hnlr 
		= new CS_TagHandler() {
		private CS_ChildTag[] validChildTags = 
			new CS_ChildTag[] {
				new CS_ChildTag(TAG_KEY, CS_ChildTag.TAG_MUST_BE),
				new CS_ChildTag(TAG_VALUE, CS_ChildTag.TAG_MUST_BE),
			};
		public void handle(CS_StackData sd, Vector childData) {
			String key = null;
			String value = null;
			CS_ConfAuxValue result;
			CS_StackData child;
			CS_ContentHandler.validateChildTags(sd, childData, validChildTags, true);
			// After validation the children are exactly key then value, so index 0 is the key text
			// and index 1 the value text.
			child = (CS_StackData) childData.elementAt(0);
			key = (String) child.m_data;
			child = (CS_StackData) childData.elementAt(1);
			value = (String) child.m_data;
			result = new CS_ConfAuxValue(key, value);
			sd.m_data = result;
	}};

	
	static {
		// Handlers and known tags must stay in step: a known tag without a handler makes
		// CS_ContentHandler.end throw.
		sm_handler_table.put(TAG_CONFIGURATION, sm_configuration_hnlr);
		sm_handler_table.put(TAG_VAR_SELECTIONS, sm_var_selections_hnlr);
		sm_handler_table.put(TAG_VAR_SELECTION, sm_var_selection_hnlr);
		sm_handler_table.put(TAG_VAR, sm_name_hnlr);
		sm_handler_table.put(TAG_VAL, sm_name_hnlr);
		sm_handler_table.put(TAG_MIN_BOUND, sm_value_hnlr);
		sm_handler_table.put(TAG_MAX_BOUND, sm_value_hnlr);		
		sm_handler_table.put(TAG_FLOAT_VALUE, sm_value_hnlr);
		sm_handler_table.put(TAG_INT_VALUE, sm_value_hnlr);
		sm_handler_table.put(TAG_AUX_VALUES, sm_aux_values_hnlr);
		sm_handler_table.put(TAG_ENTRY, sm_entry_hnlr);
		// key and value take their text content rather than an attribute; an empty element gives
		// the empty string.
		sm_handler_table.put(TAG_KEY, CS_ContentHandler.TEXT_HANDLER);
		sm_handler_table.put(TAG_VALUE, CS_ContentHandler.TEXT_HANDLER);
		
		sm_known_tags.add(TAG_CONFIGURATION);
		sm_known_tags.add(TAG_VAR_SELECTIONS);
		sm_known_tags.add(TAG_VAR_SELECTION);
		sm_known_tags.add(TAG_VAR);
		sm_known_tags.add(TAG_VAL);
		sm_known_tags.add(TAG_MIN_BOUND);
		sm_known_tags.add(TAG_MAX_BOUND);		
		sm_known_tags.add(TAG_FLOAT_VALUE);
		sm_known_tags.add(TAG_INT_VALUE);
		sm_known_tags.add(TAG_AUX_VALUES);
		sm_known_tags.add(TAG_ENTRY);
		sm_known_tags.add(TAG_KEY);
		sm_known_tags.add(TAG_VALUE);
		sm_text_tags.add(TAG_KEY);
		sm_text_tags.add(TAG_VALUE);
		sm_text_tags.add(CS_ContentHandler.CDATA_TAG);
	}
	
	
	/**
	 * Shared setup for the public constructor; any failure while creating the reader is rethrown
	 * as CS_Exception.
	 */
	private CS_ConfParser() {
		try {
			m_handler = new CS_ContentHandler(sm_handler_table, sm_known_tags, sm_text_tags);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			SAXParser sp = factory.newSAXParser();
			m_parser = sp.getXMLReader();
			// do not resolve external entities
			m_parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			m_parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			m_parser.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					// replace referenced DTDs by an empty document
					if (systemId.endsWith(".dtd"))
						return new InputSource(new StringBufferInputStream(""));
					// Other system identifiers, e.g. a DTD path that does not end in .dtd, fall
					// back to the reader's default resolution.
					return null; // follow systemId				
				}});
			m_parser.setContentHandler(m_handler);
		}
		catch (Exception ex) {
			throw new CS_Exception("Error Init SAX parser :\n " + ex);
		}
	}

	
	/**
	 * The name is used as the SAX system identifier. The file is only opened during parse(), so a
	 * missing file is reported there.
	 */
	public CS_ConfParser(String from_file_name) {
		this();
		try {
			m_src = new InputSource(from_file_name);
		}
		catch (Exception ex) {
			throw new CS_Exception("Error Reading Configuration file : " + from_file_name + " : \n" + ex);
		}
	}

	
	/**
	 * Returns the root element's value. If the root is not a known tag, nothing is pushed and
	 * getResult throws CS_Exception; if the root is known but is not configuration, the cast
	 * fails.
	 */
	public CS_Configuration parse() {
		try {
			m_parser.parse(m_src);
		}
		catch (Exception ex) {
			throw new CS_Exception("Non-existing or malformed Configuration file :\n" + ex);
		}
		return (CS_Configuration) m_handler.getResult();
	}

}
