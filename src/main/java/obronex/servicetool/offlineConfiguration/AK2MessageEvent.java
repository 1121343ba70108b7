package obronex.servicetool.offlineConfiguration;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.util.event.Event;

/**
 * An AK2Message Event - that will be dispatched on an AK2MessageRequest to an offline server
 */
public class AK2MessageEvent extends Event<AK2MessageDispatcher>
{
    
    /**
     * The AK2MessageRequest carried by this event
     */
    private AK2MessageRequest request;
    
    /**
     * Create the AK2MessageEvent
     * @param sender The handler that are creating the event
     * @param request The AK2MessageRequest to dispatch
     */
    public AK2MessageEvent(AK2MessageDispatcher sender, AK2MessageRequest request)
    {
            // The dispatcher is passed as the sender so a listener can tell which dispatcher
            // delivered the request.
            super(sender);
            // The request is held as given, so a listener sees the same object the dispatcher
            // received.
            this.request = request;
    }

    /**
     * Get the AK2MessageRequest for this event
     * @return The requiest form the comm layer
     */
    public AK2MessageRequest getRequest() {
            return request;
    }	
}
