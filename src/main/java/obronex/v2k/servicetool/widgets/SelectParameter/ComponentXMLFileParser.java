package obronex.v2k.servicetool.widgets.SelectParameter;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.parser.TagConst;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.ComponentDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.VIDParameterDE;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * ComponentParser: specialized XML output filter for component XML(component files) files.
 */
public class ComponentXMLFileParser extends XMLFilterImpl
{
	 private ComponentDE ComponentDE= null;
	 private List<VIDParameterDE> vidPalameterlist = null;
	 // list for storing ComponentDE objects
	 private List<ComponentDE> componentList = null;
	
    /**
     * The element-name stack has fixed room: nesting deeper than 9 below the root makes get/set go
     * out of range.
     */
    private final int m_maxDepth = 10;  
    private int m_curDepth;             
    private Vector m_elementNames = null;
    
    
    /**
     * 
     * Create a filter with the specified parent
     * @param   xmlReader   the parent reader
     */
    public ComponentXMLFileParser(XMLReader xmlReader)
    {
        super(xmlReader);
        componentList = new ArrayList();
        m_elementNames = new Vector();
        for (int i=0; i<m_maxDepth; i++)
        {
            m_elementNames.add("");
        }
        // -1 marks that no document has started; startDocument resets it to 0 for each parse.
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
    	String componentClassName = null;
    	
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
        // <VAR>
        if (qlName.equals("VAR"))
        {
            if (getElementName(m_curDepth-1).equals("COMPONENT")) 
            {
            	// getValue returns null when "type" is missing, which throws here.
            	// vidPalameterlist is only non-null after a COMPONENT has been opened.
            	if(atts.getValue("type").equals("BOOL") || atts.getValue("type").equals("UINT8") ){
            		VIDParameterDE vidParameterDE =  new VIDParameterDE(atts.getValue("name"),atts.getValue("type"),atts.getValue("vid")) ;
            		// Types other than BOOL and UINT8 are skipped, but the VAR still counts as
            		// valid so FLAG children are accepted.
            		vidPalameterlist.add(vidParameterDE);
            	}
                validTag = true;
            }
        } 
        else if (qlName.equals("FLAG"))
        {       	
        	if (getElementName(m_curDepth - 1).equals("VAR"))
        	{
        		validTag = true;
        	}
          
        }
         else if (qlName.equals("COMPONENT"))
        {       	
        	if (getElementName(m_curDepth - 1).equals("COMPONENTS"))
        	{
        		validTag = true;
        		// A new component and VAR list start for each COMPONENT; the VARs that follow are
        		// added to this list until the matching end tag.
        		ComponentDE = new ComponentDE();
        		vidPalameterlist =new ArrayList();
        		componentClassName = atts.getValue("name");
        		if(componentClassName != null)
        		{
        			ComponentDE.setCompoentname(componentClassName);        			
        		}
        	}
          
        }
         else if (qlName.equals("COMPONENTS"))
         {       	
         	if (getElementName(m_curDepth - 1).equals("DEVICECOMPONENTS"))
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
         	if (getElementName(m_curDepth - 1).equals("DEVICECOMPONENTS"))
         	{
         		validTag = true;
         	}
         	else if (getElementName(m_curDepth - 1).equals("COMPONENT"))
         	{
         		validTag = true;      		
         		
         	}
           
         }
        else if (qlName.equals("DEVICECOMPONENTS"))
        {       	
        	if (getElementName(m_curDepth - 1).equals(TagConst.ROOT))
        	{
        		validTag = true;
        	}
          
        }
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
    	if (qlName.equals("COMPONENT"))
         {       	
         	// When this runs the depth still points at the closing element, so depth - 1 is its
         	// parent. The decrement must stay after this check.
         	if (getElementName(m_curDepth - 1).equals("COMPONENTS"))
         	{
         				ComponentDE.addVidParameterList(vidPalameterlist);
         				// The list is attached before the size check, but only components with at
         				// least one BOOL or UINT8 VAR go into the result.
         				if(vidPalameterlist.size()>0){
         					componentList.add(ComponentDE);
         				}         				
         	}          
         }
    	
       	// Decremented for every end tag, accepted or not, to mirror the unconditional increment in
       	// startElement.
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


	/**
	 * @return the componentList
	 */
	public List<ComponentDE> getComponentList() {
		// Returns the live list that the parser fills, not a copy; it grows across repeated parses
		// with the same instance.
		return componentList;
	}


	/**
	 * @param componentList the componentList to set
	 */
	public void setComponentList(List<ComponentDE> componentList) {
		this.componentList = componentList;
	}
    
}// end class ComponentXMLFileParser
