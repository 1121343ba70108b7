package obronex.servicetool.offlineConfiguration;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.servicetool.offlineConfiguration.servers.AK2OfflineMessageRequest;
import obronex.util.event.Event;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * THe offline version of the communciation manager.<br><br>
 * 
 * This communciation manager can communcate with the offline servers. It replaces the normal
 * comm manager when the service-tool is started in offline mode.<br>
 * The setup of the servers is handled by the OfflineSite class.
 * 
 */
public class OfflineCommunicationManager extends CommunicationManager
{
    
    /**
     * The AK2 message Dispatcher
     */
    private AK2MessageDispatcher ak2MessageDispatcher;
    
    /**
     * reference to the queue that contains the AK2Responses
     */
    private LinkedBlockingQueue<AK2MessageResponse> ak2ResponseQueue;
    
    /**
     * Variable that indicates if the object is connected.
     */
    private boolean connected;
    
    /**
     * EvenListener that will be called upon the shutDown of the communication manager
     */
    private EventListener<Event<OfflineCommunicationManager>> shutDownListener;
    
    /**
     * Creates an OfflineCommunicationManager
     * @param ak2MessageDispatcher AK2MessageDispatcher handleAK2MessageRequest is called on
     * @param ak2ResponseQueue reference to the queue that contains the AK2Responses
     */
    protected OfflineCommunicationManager(AK2MessageDispatcher ak2MessageDispatcher, LinkedBlockingQueue<AK2MessageResponse> ak2ResponseQueue)
    {
            // The base manager is given no connector; requests are sent through the dispatcher,
            // and responses come back on the shared queue.
            super(null); // no connector required for offline connection
            this.ak2MessageDispatcher = ak2MessageDispatcher;
            this.ak2ResponseQueue = ak2ResponseQueue;
    }

    /**
     * Put responses on the ak2ResponseQueue
     * @param ak2MessageResponse the responce that should be queued to the consumer
     */
    public void sendAK2Response(AK2MessageResponse ak2MessageResponse) throws InterruptedException
    {
            // put blocks only if the queue has a bound. The queue created in OfflineSite has none,
            // so in practice this call does not wait.
            ak2ResponseQueue.put(ak2MessageResponse);
    }

    /**
     * Get an AK2MessageResponse from the queue - Blocking
     */
    @Override
    protected AK2MessageResponse getAK2ResponseMessage() throws IOException, InterruptedException 
    {
            // take blocks until a server queues a response. A request sent to an unregistered port
            // queues nothing, so this call can wait indefinitely.
            return ak2ResponseQueue.take();
    }

    /**
     * Dispatch a message to the offline servers
     */
    @Override
    protected void sendAK2Message(AK2MessageRequest ak2MessageRequest) throws IOException
    {
            // Dispatching is synchronous, so the target server's handler runs on the caller's
            // thread before this method returns.
            this.ak2MessageDispatcher.handleAK2Message(new AK2OfflineMessageRequest(ak2MessageRequest));
    }

    /**
     * Start the communciaiton manager. Sets the connected state
     * @param threadGroup The threadgroup the reciverThread of the communication manger
     * should start in.
     */
    @Override
    public void start(ThreadGroup threadGroup)
    {
            // The base start runs first, so the manager reports itself as connected only after the
            // receiver has been started.
            super.start(threadGroup);
            this.connected = true;	
    }
    
    /**
     * Set that the communcation is no longer working - shuts down comm layer
     */
    @Override
    public void shutDown() 
    {
        // no connected, anymore
        this.connected = false;

        // perform any listener code
        if (this.shutDownListener != null)
            this.shutDownListener.handleEvent(new Event<OfflineCommunicationManager>(this));
        
        // Shut the communication layer down
        super.shutDown();
        
    }
    
    /**
     * Method that is called to check if the cm is connected.
     * <br>
     * returns true if the CM is connected
     */
    @Override
    public boolean isConnected()
    {
    	// Before start this returns false, because the field is only set to true in start.
    	return this.connected;
    }

    /**
     * Set the shutdown listener for the CM - i.e. the eventlistener
     * that are will be notified, when the comm manager shuts down.
     * @param shutDownListener The listener to this instance.
     */
    public void setShutDownListener(EventListener<Event<OfflineCommunicationManager>> shutDownListener)
    {
    	// Only one shutdown listener is held; setting a new one replaces the old one.
    	this.shutDownListener = shutDownListener;
    }

}
