/*
 * Keeps a most-recently-activated list of window ids and asks the window handler to remove the
 * least recent window when a new one needs room. A stack size of 0 disables every method, which
 * then return at once; sizes 1 and 2 are raised to MIN_STACK_SIZE.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.LinkedList;

/**
 * Handles window stack to limit memory usage.
 */
public class GUIMemoryManager {
    /** Window handler */
    private GUIWindowHandler m_wndHandler;

    /** Stack size. */
    private int m_stackSize = 0;   

    /** Stack. */
    private LinkedList m_memoryStack;    
    
    private boolean m_useMemManager = true;

	private static boolean bFirstTime = true;

    private static final int MIN_STACK_SIZE = 3;
    
    /**
     * Instanciate memory manager.
     * @param wndhandler current handler for window
     * @param stacksize size of the stack, 0 disables the memory manager
     */
    public GUIMemoryManager (GUIWindowHandler wndhandler, int stacksize)
    {    
        m_wndHandler = wndhandler;
        m_stackSize = stacksize;
        
	// A size of 0 disables the manager, so m_memoryStack stays null. Every method checks the
	// flag before it uses the stack.
	if (m_stackSize == 0)
	{
		m_useMemManager = false;
	}
	else
	{
		if( m_stackSize < MIN_STACK_SIZE) {
		
	     	m_stackSize = MIN_STACK_SIZE;
		}
        
        	m_memoryStack = new LinkedList();        
	}    
    }
    
    /**
     * Appends at the end only if absent; when this overfills the list, capacity grows to the new
     * size instead of evicting.
     */
    public void addWindow( String windowid) {    	
    	
    	if (!m_useMemManager)
       		return;

        if ( !m_memoryStack.contains( windowid)) {
            m_memoryStack.add( windowid);
        }
        if ( m_memoryStack.size() > m_stackSize) {

        	m_stackSize = m_memoryStack.size();
        	if( bFirstTime == true)
        	{
        		bFirstTime = false;
        	}
        }
    }
    
    /**
     * A known id moves to the front; a new id evicts the last one first when full, e.g. capacity 3
     * with [A,B,C] and new D gives [D,A,B] and removes C.
     */
    public void activateWindow( String windowid)
    {
    	
    	if (!m_useMemManager)
       		return;
    	
        if ( m_memoryStack.contains( windowid) ) {
            m_memoryStack.remove( windowid);
        }
        else {            
            if ( m_memoryStack.size() >= m_stackSize ) {

                String oldid = (String)m_memoryStack.removeLast();
	       m_wndHandler.removeWindow(oldid);
            }
        }        
        m_memoryStack.addFirst( windowid);
    }
    
    public void clearStack()
    {
    	
    	if (!m_useMemManager)
       		return;
    	
        while ( m_memoryStack.size() > 0)
        {            
            String oldid = (String)m_memoryStack.removeLast();
            System.out.println(" Remove window - " + oldid);
	    m_wndHandler.removeWindow(oldid);
        }
    }    

    /**
     * Empties the list and removes every window except one whose id equals name; a null name
     * removes all.
     */
    public void clearStack(String name)
    {
    	
    	if (!m_useMemManager)
       		return;
    	
	String oldid;
        while ( m_memoryStack.size() > 0)
        {            
            oldid = (String)m_memoryStack.removeLast();
	    if(name == null || oldid.compareTo(name) != 0) {
		    m_wndHandler.removeWindow(oldid);
	    }
        }
    }        
    
    /**
     * Drops the id from the list only; the window handler is not told.
     */
    public void removeWindow( String windowid)
    {
    	if (!m_useMemManager)
       		return;

	    if (m_memoryStack.contains(windowid)) {
		    m_memoryStack.remove(windowid);
	    }
    }    
    
    public boolean hasWindow( String windowid)
    {
    	if (!m_useMemManager)
       		return false;

        return m_memoryStack.contains(windowid);
    }    

}
