package obronex.servicetool.offlineConfiguration;

import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.servicetool.offlineConfiguration.servers.AK2OfflineMessageRequest;
import obronex.util.event.EventListener;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

/**
 * The AK2MessageDispacher is responsible of dispatching AK2MessageEvents
 */

public class AK2MessageDispatcher {

   
    /**
     * The saved logger for this class.
     */
    private Logger logger;

    
    /**
     * AK2MessageResponses found in this queue.
     */
    
    private LinkedBlockingQueue<AK2MessageResponse> ak2ResponseQueue;
    
    
    /**
     * The dispatch table for the different oserver subports
     */
    protected Hashtable<Integer, EventListener<AK2MessageEvent>> table;

    /**
     * Creates the MessageDispatcher
     * @param ak2ResponseQueue The AK2MessageResponses found in the queue.
     * 
     */
    public AK2MessageDispatcher(LinkedBlockingQueue<AK2MessageResponse> ak2ResponseQueue)
    {
            // The queue is stored but never read here; responses are produced by the servers
            // through the communication manager, which shares the same queue instance.
            this.ak2ResponseQueue = ak2ResponseQueue;
            // Hashtable is synchronized, so register, removeHandler and dispatch may run on
            // different threads without extra locking.
            this.table = new Hashtable<Integer, EventListener<AK2MessageEvent>>();
            this.logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * Method to handle AK2MessageRequests from the communcation manager
     * @param ak2MessageRequest the message that should be handled
     */
    public void handleAK2Message(AK2OfflineMessageRequest ak2MessageRequest)
    {
    	
            // Only one listener is kept per destination port; a request for a port with no
            // listener is logged and dropped, so the sender never receives a response for it.
            if (this.table.containsKey(ak2MessageRequest.getDstPort()))
            {
            	// Get the handler for the requested object
            	EventListener<AK2MessageEvent> listener = table.get(ak2MessageRequest.getDstPort());
            	
                    // Fire the event
            	listener.handleEvent(new AK2MessageEvent(this, ak2MessageRequest));
                
            }
            else
            {
            	// No registered EvenListener. Log a warning
                    logger.warning(MessageFormat.format("AK2MessageRequest for an unknown server :: DstPort = {0} :: MsgSubCode = {1}",
                                                                                            ak2MessageRequest.getDstPort(),
                                                                                            ak2MessageRequest.getMsgSubCode()));
            }
    }
    
    /**
     * Register an EventListener
     * @param dstPort the dstPort associated with the EventListener
     * @param eventListener the EventListener
     */
    public void register(int dstPort, EventListener<AK2MessageEvent> eventListener)
    {
    	// Registering a second listener for the same port replaces the first one. Hashtable
    	// rejects null, so a null listener throws a NullPointerException.
    	table.put(dstPort, eventListener);
    }
    
    /**
     * removes an AK2MessageEventHandler. The Handler will no longer be notified
     * @param dstPort The dstPort associated with the EventListener
     */
    public void removeHandler(int dstPort)
    {
    	// Removing a port that was never registered does nothing.
    	table.remove(dstPort);
    }
}
