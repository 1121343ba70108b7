package obronex.v2k.servicetool.widgets.SelectParameter;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.parser.TagConst;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.ComponentNameidDE;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * DeviceParser: specialized XML output filter for device XML(device files) files.
 */
public class DeviceXMLFileParser extends XMLFilterImpl
{
	 
    /**
     * The element-name stack has fixed room: nesting deeper than 9 below the root makes get/set go
     * out of range.
     */
    private final int m_maxDepth = 10;  
    private int m_curDepth;             
    private Vector m_elementNames = null;
    /**
     * Created empty here and never filled by this parser; it is only reachable through the getter
     * and setter.
     */
    private Map<String,List<ComponentNameidDE> > m_cidMap = null;
    private Map<String,String> m_cid_calssNameMap = null;
    // key is cid, value is component name
    private Map m_cid_compNameMap = null;
    
    
    /**
     * 
     * Create a filter with the specified parent
     * @param   xmlReader   the parent reader
     */
    public DeviceXMLFileParser(XMLReader xmlReader)
    {
        super(xmlReader);
        m_elementNames = new Vector();
        m_cidMap = new HashMap();
        m_cid_calssNameMap = new HashMap();
        m_cid_compNameMap = new HashMap();
        for (int i=0; i<m_maxDepth; i++)
        {
            m_elementNames.add("");
        }
        m_curDepth = -1;
    }

    
     /**
     * error handler method of ErrorHandler API
     * @param   error   exception carrying the error message
     * JavaDoc for this method is based on ErrorHandler.error() as in J2SE API
     */
    public void error( SAXParseException error )
    {
        ErrorHandler.report( ErrorHandler.ERROR,

        "Error in parsing XML file at line number " + error.getLineNumber(), error );
    }// end ErrorHandler.error
    
    /**
     * fatal error handler method of ErrorHandler API
     * @param   error   exception carrying the error message
     * JavaDoc for this method is based on ErrorHandler.fatalError() as in J2SE API
     */
    public void fatalError( SAXParseException error )
    {
        ErrorHandler.report( ErrorHandler.CATASTROPHIC,

        "Error in parsing XML file at line number " + error.getLineNumber(), error );
    }// end ErrorHandler.fatalError
    
    /**
     * warning handler method of ErrorHandler API
     * @param   e   exception carrying the warning message
     * JavaDoc for this method is based on ErrorHandler.warning() as in J2SE API
     */
    public void warning( SAXParseException e )
    {
        Logger logger = Logger.getLogger(this.getClass().getName());

        // Log message at WARNING level.
        logger.warning(MessageFormat.format("Error in parsing XML file at line number {0}. {1}", e.getLineNumber(), e.getMessage()));

    }// end ErrorHandler.warning
    
    /**
     * validates the beginning of the XML document (re-defintion of parent's
     * method)
     * @throws org.xml.sax.SAXException
     */
    public void startDocument()
    throws SAXException
    {
        m_curDepth = 0;
        setElementName(m_curDepth, TagConst.ROOT);
    }
    
    /**
     * validates the beginning of an XML element (re-defintion of parent's
     * method)
     * @param   nsURI       namespace resource identifier
     * @param   lcName      name within namespace
     * @param   qlName      namespace qualified prefix
     * @param   atts        any XML attributes
     * @throws SAXException 
    */
    public void startElement
        (
        String  nsURI,
        String  lcName,
        String  qlName,
        Attributes  atts
        )
    throws SAXException
    {
    	boolean validTag = false;
    	String parentTag = null;
    	String componentNameStr= null;
    	String componentClassNameStr = null;
    	String componentCidStr = null;
    	
    	m_curDepth++;
    	
    	
    	// check special cases
    	// If the immediate parent tag was not set, then there is something wrong in the XML hierarchy
    	parentTag = getElementName(m_curDepth - 1);
    	// Only accepted tags record their names, so any child of an unaccepted tag sees "" as its
    	// parent and is reported here. Parsing still goes on.
    	if(parentTag.equals(""))
    	{
    		ErrorHandler.report( ErrorHandler.CATASTROPHIC,"Error in XML file", "Wrong XML hierarchy, no valid parent tag for tag=" + lcName);
    		
    	}
        // <COMP>
        if (qlName.equals("COMP"))
        {
            if (getElementName(m_curDepth-1).equals("DEVICE")) 
            {
                validTag = true;
                // put the compname and classNameStr in to the maps
                componentNameStr= atts.getValue("name");
                componentClassNameStr= atts.getValue("className");   
                componentCidStr = atts.getValue("cid");   
                // A COMP is recorded only when it has both cid and className; a repeated cid
                // replaces the earlier entry in both maps.
                if(componentCidStr != null && componentClassNameStr != null)
                {
                	m_cid_calssNameMap.put(componentCidStr,componentClassNameStr);
                	m_cid_compNameMap.put(componentCidStr, componentNameStr);
                }
            }
            
        } 
        else if (qlName.equals("DETAILS1"))
        {       	
        	if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
        	{
        		validTag = true;
        	}
          
        }
        else if (qlName.equals("DETAILS2"))
        {       	
        	if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
        	{
        		validTag = true;
        	}
          
        }
        else if (qlName.equals("HW"))
        {       	
        	if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
        	{
        		validTag = true;
        	}
          
        }
        else if (qlName.equals("SW"))
        {       	
        	if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
        	{
        		validTag = true;
        	}
          
        }
        else if (qlName.equals("CODE"))
        {       	
        	if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
        	{
        		validTag = true;
        	}
          
        }
        else if (qlName.equals("p"))
        {       	
        	if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
        	{
        		validTag = true;
        	}
          
        }
        else if (qlName.equals("DESCRIPTION"))
        {    
        	if (getElementName(m_curDepth - 1).equals("DEVICE"))
        	{
        		validTag = true;
        	}
           
        }
        else if (qlName.equals("COMPONENT"))
        {    
        	if (getElementName(m_curDepth - 1).equals("IMPORT"))
        	{
        		validTag = true;        		
        	}
           
        }  
        else if (qlName.equals("IMPORT"))
        {    
        	if (getElementName(m_curDepth - 1).equals("DEVICE"))
        	{
        		validTag = true;        		
        	}
           
        }  
        else if (qlName.equals("DEVICE"))
        {       	
        	if (getElementName(m_curDepth - 1).equals(TagConst.ROOT))
        	{
        		validTag = true;
        	}
          
        }
        // Unaccepted tags leave the slot unchanged, so a stale name from a previous sibling at
        // this depth could be read as the parent.
        if (validTag == true)
        {


            setElementName( m_curDepth, qlName );
        }
    }
    
    /**
     *  validates the end of an XML element (re-defintion of parent's method) 
     * 
     * @param   nsURI       namespace resource identifier 
     * @param   lcName      name within namespace 
     * @param   qlName      namespace qualified prefix 
     * 
     * @throws SAXException
     */
   
    public void endElement
        (
        String nsURI,
        String lcName,
        String qlName
        )
    throws SAXException
    {
       	// Every end tag decrements, matching the unconditional increment in startElement.
       	m_curDepth--;
    }
    
    
    /* Helper methods */
    private String getElementName(int depth)
    {
        return (String) m_elementNames.get(depth);
    }
    
    private void setElementName(int depth, String name)
    {
        m_elementNames.set(depth, name);
    }
    
    public Map<String, List<ComponentNameidDE>> getM_cidMap() {
 		return m_cidMap;
 	}

 	public void setM_cidMap(Map<String,List<ComponentNameidDE>>  m_cidMap) {
 		this.m_cidMap = m_cidMap;
 	}


	/**
	 * @return the m_cid_calssNameMap
	 */
	public Map<String, String> getM_cid_calssNameMap() {
		return m_cid_calssNameMap;
	}
	  // key is cid, value is component name
	public Map<String, String> getM_cidcompNameMap() {
		return m_cid_compNameMap;
	}


	/**
	 * @param nameMap the m_cid_calssNameMap to set
	 */
	public void setM_cid_calssNameMap(Map<String, String> nameMap) {
		m_cid_calssNameMap = nameMap;
	}
}// end class DeviceXMLFileParser
