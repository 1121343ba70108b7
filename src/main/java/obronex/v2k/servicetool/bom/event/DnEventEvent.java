/*
 * Pairs an event source with an integer type code, normally one of the two list-result constants
 * declared here.
 */
package obronex.v2k.servicetool.bom.event;

import java.util.EventObject;

public class DnEventEvent extends EventObject {
    public final static int ACTIVE_EVENT_LIST_SUCCESS = 1; 
    public final static int ACTIVE_EVENT_LIST_ERROR = 2; 

    private int eventType;

    /**
     * Package-private, so only code in this package can create these events.
     */
    DnEventEvent(Object source, int eventType) {
        super(source);
        this.eventType = eventType;
    }   
    
    public int getEventType(){
        return eventType;
    }	
}
