/*
 * Lazily created singleton that turns a variable reference string into a DnCidVidType through one
 * shared ParseVariableRef.
 */
package obronex.v2k.servicetool.bom.lookup;

import obronex.v2k.servicetool.com.DnCidVidType;

public class DnBomLookupManager
{
    private static DnBomLookupManager m_instance = null;
	
    private DnBomLookupManager()
    {
    }
    
    
    public static DnBomLookupManager instance()
    {
        if (m_instance == null)
        {
            m_instance = new DnBomLookupManager();
        }
        return m_instance;
    }
    
    /**
     * One parser shared by all lookups: parse fills its fields and createDnCidVidType reads them,
     * so the two calls must come one after the other.
     */
    ParseVariableRef mvRef = new ParseVariableRef();
                        
    public ParseVariableRef getParserVariableRefObject()
    {
    	return mvRef;
    	}
    
    public DnCidVidType lookup(String variableRef)
    	throws CidVidParserException
    {
    	// Returns null when the reference lacks the ak2. prefix, while malformed references throw
    	// instead.
    	if(mvRef.parse(variableRef))
    		return mvRef.createDnCidVidType();
        	else
        		return null;
    }

    
    
 
}
