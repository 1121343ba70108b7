/*
 * Turns a VT XML document into a CS_VT object using SAX. Each element is handed by name to a tag
 * handler in a static table. The handler receives the element's stack data and its children, whose
 * m_data already holds their own handlers' results, and stores its own result in m_data. Results
 * therefore build upward until the vt handler assembles the final CS_VT. The variables handler
 * publishes its result in the static sm_variables, which the presentation handler reads. So
 * <variables> must come before <presentation>, and parse resets that field under a class-wide
 * lock.
 */
package com.jalnevio.ctrlmngr;

import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/* Package-local */ 
class CS_VTSaxParser {

    /**
     * The vt handler rejects a file whose major version is greater than this; the minor part of
     * the version is never compared.
     */
    public static final int VT_MAJOR_VERSION = 1;
    public static final int VT_MINOR_VERSION = 0;

    //=============================================================
    //===============  Defining the tags we know of ===============
    //=============================================================

    // Tags
    private static final String TAG_VT = "vt";
    private static final String TAG_VARIABLES = "variables";
    private static final String TAG_PM_STRUCTURE = "pm_structure";
    private static final String TAG_VAR = "var";
    private static final String TAG_PRESENTATION = "presentation";
    private static final String TAG_LAYER = "layer";
    private static final String TAG_ENTRY = "entry";
    private static final String TAG_KEY = "key";
    private static final String TAG_VALUE = "value";
    private static final String TAG_ENCODING = "encoding";
    private static final String TAG_VAR_ENCODE = "var_encode";
    private static final String TAG_DYN_VAR = "dyn_var";
    private static final String TAG_CONF_DYNAMIC = "conf_dynamic";
    private static final String TAG_CONF_STATIC = "conf_static";
    private static final String TAG_DATA = "data";
    private static final String TAG_CALCULATION = "calculation";
    private static final String TAG_PM_RECORD = "pm_record";
    private static final String TAG_PM_VAR = "pm_var";

    /**
     * Every tag name the content handler should accept, filled in the static block and shared by
     * every parser instance.
     */
    private static final Set sm_known_tags = new HashSet();
    /**
     * Tags whose text content becomes the element's result.
     */
    private static final Set sm_text_tags = new HashSet();
    /**
     * Maps tag name to its CS_TagHandler; tags with no entry here get no handler from this table.
     */
    private static final Map sm_handler_table = new HashMap();


    //=============================================================
    //==================  Constructor and parse   =================
    //=============================================================

    private InputSource m_src;
    /**
     * Each instance owns its own reader and content handler; only the static tables and
     * sm_variables are shared between instances.
     */
    private XMLReader m_parser;
    private CS_ContentHandler m_handler;

    /* Private helper constructor - sets up parser object. */
    private CS_VTSaxParser()
    {
	// Any failure while configuring the factory or reader is wrapped in a CS_Exception, so callers
	// see a single exception type.
	try
	{
	    m_handler = new CS_ContentHandler( sm_handler_table, sm_known_tags,
					       sm_text_tags );
	    SAXParserFactory factory = 
		SAXParserFactory.newInstance();
	    // No DTD validation: structure is checked by the tag handlers through validateChildTags
	    // and reportParseError instead.
	    factory.setValidating( false );
	    // Don't resolve external entities.
	    factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
	    // External general and parameter entities are both switched off at the factory level, in
	    // addition to the resolver below.
	    factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
	    m_parser = factory.newSAXParser().getXMLReader();

	    // Any system id ending in ".dtd" gets an empty stream, so a DOCTYPE naming a DTD parses
	    // even when that file cannot be found. Any other id returns null, leaving the parser's
	    // default resolution.
	    m_parser.setEntityResolver( new EntityResolver()
		{
		    public InputSource resolveEntity( String publicId, String sysId )
		    {

			//
			// Trick the parser to ignore the referenced DTD.
			//

			if( sysId.endsWith( ".dtd" ) )
			    return new InputSource(
			    	   new StringBufferInputStream( "" ) );
			else
			    return null;
		    }
		} );
	    // The content handler receives every SAX event and drives the tag handlers.
	    m_parser.setContentHandler( m_handler );
	}
	catch( Exception ex )
	{
	    throw new CS_Exception( "Error Init SAX parser :\n " + ex );
	}
    }

    /**
     * The string is used as the InputSource system id, so it must be a URI or path the parser can
     * open. Nothing is read until parse is called.
     */
    public CS_VTSaxParser( String vt_path )
    {
	this();
	try
	{
	    m_src = new InputSource( vt_path );
	}
	catch( Exception ex )
	{
	    throw new CS_Exception( "Error Reading VT file : " + vt_path
		+ " : \n" + ex );
	}
    }

    /**
     * Wraps an already open stream; the stream is consumed by parse.
     */
    public CS_VTSaxParser( InputStream is )
    {
	this();
	try
	{
	    m_src = new InputSource( is );
	    m_src.setSystemId( "" );
	}
	catch( Exception ex )
	{
	    throw new CS_Exception(
		"Error Reading VT file :\n" + ex );
	}
    }


    /**
     * The class-level lock serializes parses across all instances, because sm_variables is static.
     * Clearing it first stops a <variables> result left from an earlier file from satisfying the
     * presentation check of this one. Any parse or handler failure is rethrown as a CS_Exception.
     */
    public CS_VT parse()
    {
	synchronized( CS_VTSaxParser.class )
	{
	    sm_variables = null;
	    try
	    {
		m_parser.parse( m_src );
	    }
	    catch( Exception ex )
	    {
		throw new CS_Exception( "Non-existing or malformed VT file :\n" + ex );
	    }
	}
	// Expects the handler's result to be the CS_VT that the vt handler stored for the root
	// element.
	return (CS_VT) m_handler.getResult();
    }

    //=====================================================================
    //========================  SAX Tag Handlers  =========================
    //=====================================================================

    //=====================================================================
    static public final CS_TagHandler
    //=====================================================================
	sm_vt_hnlr = new CS_TagHandler()
    {
	// Only <variables> is required. The other children are allowed, but only pm_structure,
	// presentation and conf_static are used below.
	private CS_ChildTag[] valid1 = { 
	    new CS_ChildTag( TAG_VARIABLES, 		CS_ChildTag.TAG_MUST_BE ),	// single variables, 
			new CS_ChildTag( TAG_PM_STRUCTURE, 	CS_ChildTag.TAG_OPTIONAL ),
			new CS_ChildTag( TAG_PRESENTATION, 	CS_ChildTag.TAG_OPTIONAL ),
			new CS_ChildTag( TAG_CALCULATION, 	CS_ChildTag.TAG_OPTIONAL ), 
			new CS_ChildTag( TAG_CONF_DYNAMIC, 	CS_ChildTag.TAG_OPTIONAL ),
			new CS_ChildTag( TAG_CONF_STATIC, 	CS_ChildTag.TAG_OPTIONAL ) };
					    
	public void handle( CS_StackData data, Vector children )
	{
	    CS_VTVariables variables = null;
	    // Starts as an empty array rather than null, so a VT without <pm_structure> still gives
	    // CS_VT a usable node array.
	    CS_PMStructNode[] pm_structure = new CS_PMStructNode[0];
	    CS_Presentation presentation = null;
	    CS_VTNddConf sta_conf = null;

	    // Check children
	    CS_ContentHandler.validateChildTags( data,
			children, valid1, true );

	    // Get attributes
	    String version = CS_ContentHandler.mustBeAttr(
							data, "version" );

	    // Process attribute - major version check
	    int i = version.indexOf( '.' );
	    // The version must contain a dot. For example, "1.0" gives i = 1 and a major part of "1".
	    if( i < 0 )
		CS_ContentHandler.reportParseError( 
		    data, "Cannot parse VT version number '" + version + 
		    "' -- expected it to be on the form " +
		    "xx.yy where xx and yy are integers" );
	    // Only the text before the first dot is parsed. "2.3" gives major 2, which exceeds 1 and
	    // is reported; "0.9" and "1.7" pass.
	    int major_version = Integer.parseInt(
		version.substring( 0, i ) );
	    if( VT_MAJOR_VERSION < major_version )
		CS_ContentHandler.reportParseError( 
		    data, "Cannot parse VT file version " + major_version +
		    ".xx (must be version " + VT_MAJOR_VERSION + 
		    ".xx or earlier)" );

	    // Parse children

	    int len = children.size();
	    // Picks each known child's result by tag name. <calculation> and <conf_dynamic> children
	    // fall through untouched, and a later child with the same tag would overwrite an earlier
	    // one.
	    for( int ii = 0; ii < len; ii++ )
	    {
		CS_StackData csd = (CS_StackData) children.elementAt( ii );
		if( csd.m_tag.equals( TAG_VARIABLES ) )
		    variables = (CS_VTVariables) csd.m_data;

		else if( csd.m_tag.equals( TAG_PM_STRUCTURE ) ) 
		    pm_structure = (CS_PMStructNode[]) csd.m_data;

		else if( csd.m_tag.equals( TAG_PRESENTATION ) )
		    presentation = (CS_Presentation) csd.m_data;

		else if( csd.m_tag.equals( TAG_CONF_STATIC ) )
		    sta_conf = (CS_VTNddConf) csd.m_data;

	    } 

	    //
	    // Done, collected all info, now create and return a "real" 
	    // variant table object.
	    //

	    data.m_data = new CS_VT( variables, pm_structure,
											presentation, sta_conf );
		} 
    };

    /**
     * Result of the most recent <variables> element, shared with the presentation handler; reset
     * to null at the start of every parse.
     */
    static private CS_VTVariables sm_variables = null;
    static public final CS_TagHandler
	sm_variables_hnlr = new CS_TagHandler()
    {
	// A <variables> element needs at least one <var> child.
	private CS_ChildTag[] valid1 = { 
	    new CS_ChildTag( TAG_VAR, CS_ChildTag.TAG_ONE_OR_MORE ) };

	public void handle( CS_StackData csd, Vector children )
	{
	    // Check children
	    CS_ContentHandler.validateChildTags( csd, children, valid1, true );

	    // Get attributes
	    int count = CS_ContentHandler.mustBeIntAttr( 
							csd, "count" );
	    // Zero or negative counts are reported before any array is sized from the count.
	    if( count < 1 ) 
	    {
		CS_ContentHandler.reportParseError( 
		    csd, "Variable count must be a positive integer" );
	    }
	    // The count attribute must match the number of <var> children exactly. For example,
	    // count="3" with two <var> tags is reported.
	    if( children.size() != count )
	    {
		CS_ContentHandler.reportParseError( 
		    csd, count + " variables specified "
		    + "in 'count' attribute of" 
		    + "<variables> tag, but " 
		    + children.size() + " <var> tags followed" );
	    }

	    // Create variable container
	    CS_VTVariables result = new CS_VTVariables( count );

	    // Dig out data from <var> tags and write to  variable container
	    int len = children.size();
	    // Each <var> is stored at its own index, not in document order, and the index must lie in
	    // [0, count-1]. Two vars with the same index leave another slot at the array defaults. For
	    // example, count 2 with indices 0 and 0 leaves slot 1 with type 0 (VAR_TYPE_INT) and
	    // domain 0.
	    for( int i = 0; i < len; i++ )
	    {
		CS_StackData var_csd = (CS_StackData) children.elementAt( i );
		CS_Var var = (CS_Var) var_csd.m_data;
		if( var.m_index < 0 )
		{
		    CS_ContentHandler.reportParseError( var_csd, 
			"Index is out of range: negative index is illegal" );
		}
		if( var.m_index >= result.m_count )
		{
		    CS_ContentHandler.reportParseError( 
										var_csd, "index out of range: index = "
													+	var.m_index + ", maximum value is "
													+ (result.m_count-1) );
		}
		result.m_types[var.m_index] = var.m_type;
		result.m_domains[var.m_index] = var.m_domain_size;
	    }
	    csd.m_data = result;
	    // Published for the presentation handler, which needs the domains and types to build a
	    // CS_Presentation.
	    sm_variables = result;
	}
    };

    static public final CS_TagHandler
	sm_var_hnlr = new CS_TagHandler()
    {
	// Reads one <var> tag into a CS_Var. The variables handler later checks the index and copies
	// the values into its arrays.
	public void handle( CS_StackData csd, Vector children )
	{
	    // get attributes
	    int index = CS_ContentHandler.mustBeIntAttr( 
							csd, "index" );
	    int domain_size = CS_ContentHandler.mustBeIntAttr( 
									csd, "domain_size" );
	    String type_str = CS_ContentHandler.mustBeAttr( 
															csd, "type" );
	    String ext_type_str = CS_ContentHandler.haveAttr(
														csd, "ext_type" );
	    
	    short type;
	    // ext_type only refines "enum": "ubound_int" and "ubound_float" select the unbounded
	    // types. A missing or other ext_type gives a plain enum, and ext_type is ignored for every
	    // other type.
	    if( type_str.equals( "enum" ) )
	    {
		if( ( ext_type_str != null ) && ext_type_str.equals( "ubound_int" ) )
			type = CS_VTVariables.VAR_TYPE_UBOUND_INT;
		else if( ( ext_type_str != null ) && ext_type_str.equals( "ubound_float" ) )
			type = CS_VTVariables.VAR_TYPE_UBOUND_FLOAT;
		else
			type = CS_VTVariables.VAR_TYPE_ENUM;
	    }
	    else if( type_str.equals( "int" ) )
		type = CS_VTVariables.VAR_TYPE_INT;
	    else if( type_str.equals( "bool" ) )
		type = CS_VTVariables.VAR_TYPE_BOOL;
	    else if( type_str.equals( "optional" ) )
		type = CS_VTVariables.VAR_TYPE_OPTIONAL;
	    else 
	    {
		CS_ContentHandler.reportParseError( csd,
				    "Unknown type: " + type_str );
		type = CS_VTVariables.VAR_TYPE_BOOL; // dummy, avoid compiler complaints
	    }

	    // Write parsed result 
	    csd.m_data = new CS_Var( index, type, domain_size );
	} 
    };
    
    static public final CS_TagHandler
	sm_presentation_hnlr = new CS_TagHandler()
    {
	private CS_ChildTag[] valid1 = { 
	    new CS_ChildTag( TAG_LAYER, CS_ChildTag.TAG_ONE_OR_MORE ) };

	public void handle( CS_StackData csd, Vector children )
	{
	    // Check children
	    CS_ContentHandler.validateChildTags( 
							csd, children, valid1, true );

	    // Relies on document order: sm_variables is only set when the </variables> end tag has
	    // been handled, so a <presentation> placed earlier is reported.
	    if( CS_VTSaxParser.sm_variables == null )
		CS_ContentHandler.reportParseError( 
		    csd, "<variables> must come before <presentation>" );

	    // Create Presentation object
	    CS_Presentation presentation = 
		new CS_Presentation( CS_VTSaxParser.sm_variables.m_count,
				     CS_VTSaxParser.sm_variables.m_domains,
				     CS_VTSaxParser.sm_variables.m_types );

	    // Process children

	    int i_lay, a_lay;
	    int len = children.size();
	    // Walks each layer's entries. The two system layers take integer keys and go to addSysvar
	    // or addSysval; any other layer's name becomes the key space for addKeyValue.
	    // Integer.parseInt throws on a non-numeric key in a system layer.
	    for( i_lay = 0; i_lay < len; i_lay++ )
	    {
		CS_StackData csd1 = (CS_StackData) children.elementAt( i_lay );
		CS_Layer layer = (CS_Layer) csd1.m_data;
		int len1 = layer.m_entries.size();
		for( a_lay = 0; a_lay < len1; a_lay++ )
		{
		    CS_Entry entry = (CS_Entry) layer.m_entries.elementAt( a_lay );
		    if( layer.m_name.equals( CS_Presentation.PRES_SYSTEM_VARIABLES ) )
			presentation.addSysvar( Integer.parseInt( entry.m_key ), entry.m_value );
		    else if (layer.m_name.equals( CS_Presentation.PRES_SYSTEM_VALUES ) )
			presentation.addSysval( Integer.parseInt( entry.m_key ), entry.m_value );
		    else
			presentation.addKeyValue( layer.m_name, entry.m_key, entry.m_value );
		}
	    }
	    csd.m_data = presentation;
	}
    };
    
    static public final CS_TagHandler
	sm_layer_hnlr = new CS_TagHandler()
    {
	// Entries are the only allowed children of a <layer>.
	private CS_ChildTag[] valid1 = { 
	    new CS_ChildTag( TAG_ENTRY, CS_ChildTag.TAG_MANY ) };

	public void handle( CS_StackData csd, Vector children )
	{
	    // Create entries vector
	    Vector entries = new Vector();

	    // Check children
	    CS_ContentHandler.validateChildTags( 
							csd, children, valid1, true );

	    // Get attribute
	    String name = CS_ContentHandler.mustBeAttr( csd, "name" );

	    // Add entry objects
	    int len = children.size();
	    // Copies each child's CS_Entry in document order; the presentation handler later casts
	    // these elements to CS_Entry.
	    for( int i = 0; i < len; i++ )
	    {
		entries.addElement( ((CS_StackData)children.elementAt(i)).m_data );
	    }

	    // Create and return Layer object
	    csd.m_data = new CS_Layer( name, entries );
	}
    };

    static public final CS_TagHandler
	sm_entry_hnlr = new CS_TagHandler()
    {
	// An entry must have exactly the key and value children, both text tags.
	private CS_ChildTag[] valid1 = { 
	    new CS_ChildTag( TAG_KEY, CS_ChildTag.TAG_MUST_BE ),
	    new CS_ChildTag( TAG_VALUE, CS_ChildTag.TAG_MUST_BE ) };

	// Takes the key from the first child and the value from the second, so it depends on <key>
	// preceding <value>. Both are the strings produced by the text handler.
	public void handle( CS_StackData csd, Vector children )
	{
	    // Declare strings
	    String key = null;
	    String value = null;

	    // Check children
	    CS_ContentHandler.validateChildTags( csd, children, valid1, true );

	    // Fetch key value
	    key = (String) ((CS_StackData) children.elementAt(0)).m_data;

	    // Fetch data value
	    value = (String) ((CS_StackData) children.elementAt(1)).m_data;

	    // Create and return entry object
	    csd.m_data = new CS_Entry( key, value );
									
	}
    };
    
    static public final CS_TagHandler
	sm_encoding_hnlr = new CS_TagHandler()
    {
	public void handle( CS_StackData csd, Vector children )
	{
	    //
	    // An encoding currently has nothing interesting
	    // in it. It is neglected in this version.
	    //
	}
    };
    
    static public final CS_TagHandler
	sm_var_encode_hnlr = new CS_TagHandler()
    {
	public void handle( CS_StackData csd, Vector children )
	{
	    //
	    // See encoding_hnlr
	    //
	}
    };
    
    static public final CS_TagHandler
	sm_dyn_var_hnlr = new CS_TagHandler()
    {
	public void handle( CS_StackData csd, Vector children )
	{
	    //
	    // See encoding_hnlr
	    //
	}
    };
    
    /**
     * Like the other no-op handlers, this stores nothing in csd.m_data, so the element yields no
     * result.
     */
    static public final CS_TagHandler
	sm_conf_dynamic_hnlr = new CS_TagHandler()
    {
	public void handle( CS_StackData csd, Vector children )
	{
	    //
	    // See encoding_hnlr
	    //
	}
    };

    static public final CS_TagHandler
	sm_conf_static_hnlr = new CS_TagHandler()
    {
	private CS_ChildTag[] valid1 = {
	    new CS_ChildTag( TAG_DATA, CS_ChildTag.TAG_MUST_BE ) };

	// Wraps the text of the single required <data> child in a CS_VTNddConf, which the vt handler
	// passes to CS_VT.
	public void handle( CS_StackData csd, Vector children )
	{
	    // Declare data string
	    String data = null;

	    // Check children
	    CS_ContentHandler.validateChildTags( csd, children, valid1, true );

	    // Get data
	    data = (String) ((CS_StackData) children.elementAt(0)).m_data;

	    // Done - lump configuration together with data string
	    csd.m_data = new CS_VTNddConf( data );
	}
    };    

		static public final CS_TagHandler
			sm_pm_structure_hnlr = new CS_TagHandler()
		{
			// Builds one node per child in document order without validateChildTags. Any child
			// other than pm_record or pm_var is reported against the <pm_structure> element
			// itself.
			public void handle( CS_StackData csd, Vector children )
			{
				int length = children.size();
	    	CS_PMStructNode[] pm_nodes = new CS_PMStructNode[length];

				CS_StackData tmp_csd;
				for ( int i = 0; i < pm_nodes.length; i ++ ) {
					tmp_csd = (CS_StackData)children.elementAt(i);							
					if ( !tmp_csd.m_tag.equals( TAG_PM_RECORD ) && !tmp_csd.m_tag.equals( TAG_PM_VAR ) )
						CS_ContentHandler.reportParseError( csd, "Tag 'pm_structure' can only have " +
																										 "'pm_record'" +	"and 'pm_var' sub tags" );
					else
						pm_nodes[i] = (CS_PMStructNode) tmp_csd.m_data;
				}

	    	csd.m_data = pm_nodes;
			}
    };

		static public final CS_TagHandler
			sm_pm_record_hnlr = new CS_TagHandler()
		{
			public void handle( CS_StackData csd, Vector children )
			{
				// A record node carries no variable, so it is built with false and index -1.
				int _order = CS_ContentHandler.mustBeIntAttr( csd, "order" );
				int _parent = CS_ContentHandler.mustBeIntAttr( csd, "parent" );
				String _name = CS_ContentHandler.mustBeAttr( csd, "name" );

	    	csd.m_data = new CS_PMStructNode( false, _order, _parent, _name, -1 );
			}
    };

		static public final CS_TagHandler
			sm_pm_var_hnlr = new CS_TagHandler()
		{
			public void handle( CS_StackData csd, Vector children )
			{
				// A variable node additionally requires an index attribute and is flagged true.
				int _order = CS_ContentHandler.mustBeIntAttr( csd, "order" );
				int _parent = CS_ContentHandler.mustBeIntAttr( csd, "parent" );
				String _name = CS_ContentHandler.mustBeAttr( csd, "name" );
				int _index = CS_ContentHandler.mustBeIntAttr( csd, "index" );

	    	csd.m_data = new CS_PMStructNode( true, _order, _parent, _name, _index );
			}
    };

    //=====================================================================
    //====  Now registring tag handlers and known/ignored tags and  =======
    //==============    tags with text content	 ============================
    //=====================================================================

    static
    {
        //-------- Handler table --------

	// Note: system vs user values is recognised via the attribute to <layer>.
	//       so default handler will do for system values.
        sm_handler_table.put( TAG_VT, sm_vt_hnlr );
		sm_handler_table.put( TAG_VARIABLES, sm_variables_hnlr );
		sm_handler_table.put( TAG_VAR, sm_var_hnlr );
		sm_handler_table.put( TAG_PRESENTATION, sm_presentation_hnlr );
			sm_handler_table.put( TAG_LAYER, sm_layer_hnlr );
			sm_handler_table.put( TAG_ENTRY, sm_entry_hnlr );
				// key, value and data share the content handler's generic text handler, which
				// matches their membership in sm_text_tags.
				sm_handler_table.put( TAG_KEY, CS_ContentHandler.TEXT_HANDLER );
				sm_handler_table.put( TAG_VALUE, CS_ContentHandler.TEXT_HANDLER );
				sm_handler_table.put( TAG_ENCODING, sm_encoding_hnlr );
					sm_handler_table.put( TAG_VAR_ENCODE, sm_var_encode_hnlr );
				sm_handler_table.put( TAG_DYN_VAR, sm_dyn_var_hnlr );
		sm_handler_table.put( TAG_CONF_DYNAMIC, sm_conf_dynamic_hnlr );
		sm_handler_table.put( TAG_CONF_STATIC, sm_conf_static_hnlr );

		sm_handler_table.put( TAG_PM_STRUCTURE, sm_pm_structure_hnlr );
			sm_handler_table.put( TAG_PM_RECORD, sm_pm_record_hnlr );
			sm_handler_table.put( TAG_PM_VAR, sm_pm_var_hnlr );

				sm_handler_table.put( TAG_DATA, CS_ContentHandler.TEXT_HANDLER );
			
	//-------- Known tags tag --------

        sm_known_tags.add( TAG_VT );
        // A tag absent from this set is not known to the content handler, even if it has a handler
        // in the table.
        sm_known_tags.add( TAG_VARIABLES );
        sm_known_tags.add( TAG_VAR );
        sm_known_tags.add( TAG_PRESENTATION );
        sm_known_tags.add( TAG_LAYER );
        sm_known_tags.add( TAG_ENTRY );
        sm_known_tags.add( TAG_KEY );
        sm_known_tags.add( TAG_VALUE );
        sm_known_tags.add( TAG_ENCODING );
        sm_known_tags.add( TAG_VAR_ENCODE );
        sm_known_tags.add( TAG_DYN_VAR );
        sm_known_tags.add( TAG_CONF_DYNAMIC );
        sm_known_tags.add( TAG_CONF_STATIC );
        sm_known_tags.add( TAG_DATA );
     sm_known_tags.add( TAG_PM_STRUCTURE );
    sm_known_tags.add( TAG_PM_RECORD );
    sm_known_tags.add( TAG_PM_VAR );

			
        //-------- tags with text content  --------

        sm_text_tags.add( TAG_KEY );
        // CDATA sections are also treated as text content, so character data inside them reaches
        // the text handler.
        sm_text_tags.add( TAG_VALUE );
        sm_text_tags.add( TAG_DATA );
        sm_text_tags.add( CS_ContentHandler.CDATA_TAG );
    } 

    //========================================================================
    //========================= Private Classes  =============================
    //========================================================================

    /* This class maps directly to the <layer> tag in a VT. */
    private static class CS_Layer
    {
        /**
         * Layer name from the name attribute, and its CS_Entry objects in document order.
         */
        String m_name;
        Vector m_entries;
        public CS_Layer( String name, Vector entries )
        {
            m_name = name;
            m_entries = entries;
        }
    }

}
