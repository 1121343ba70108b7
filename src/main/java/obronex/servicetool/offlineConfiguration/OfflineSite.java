package obronex.servicetool.offlineConfiguration;

import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.servicetool.offlineConfiguration.servers.database.DatabaseServer;
import obronex.servicetool.offlineConfiguration.servers.database.Device;
import obronex.servicetool.offlineConfiguration.servers.database.ModelLoadException;
import obronex.servicetool.offlineConfiguration.servers.fileServer.FileServer;
import obronex.servicetool.offlineConfiguration.servers.logDataServer.LogDataServer;
import obronex.servicetool.offlineConfiguration.servers.networkInformation.NetworkInformationServer;
import obronex.servicetool.offlineConfiguration.servers.userAuthorisation.UserAuthorisationServer;
import obronex.util.event.Event;
import obronex.util.event.EventListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The OfflineSite creates the OfflineCommunicationManager and the Servers corresponding to the 
 * site.
 * 
 */
public class OfflineSite implements EventListener<Event<OfflineCommunicationManager>> 
{
	/**
	 * the database - i.e. this site
	 */
    private DatabaseServer dbServer;
    
    
    /**
     * The communciation manager for this site
     */
    private OfflineCommunicationManager commManager;
    
    /**
     * Create the OfflineCommunicationManager and servers for the application
     * @param file The backup file to load
     * @throws Exception 
     */
    public OfflineSite(File file, String userLanguage) throws IOException, ModelLoadException, SAXException, ParserConfigurationException, Exception
    {
        // One queue is shared by the dispatcher and the manager, so responses that servers send
        // through the manager reach the manager's receiving side.
        LinkedBlockingQueue<AK2MessageResponse> ak2ResponseQueue = new LinkedBlockingQueue<AK2MessageResponse>();
        AK2MessageDispatcher ak2MessageDispatcher = new AK2MessageDispatcher(ak2ResponseQueue);
        this.commManager = new OfflineCommunicationManager(ak2MessageDispatcher, ak2ResponseQueue);
        // The listener is set before the servers exist, so shutdown triggers handleEvent, which
        // saves the model through dbServer.
        this.commManager.setShutDownListener(this);
        
    	// If the file is missing, the exception is thrown after the manager has already been
    	// created, but before any server registers with the dispatcher.
    	if (!file.exists())
    		throw new IOException("File not found: " + file.toURL().toString());
    	
        // The database server is created before the servers that receive dbServer as an argument.
        this.dbServer = new DatabaseServer(commManager, ak2MessageDispatcher, file);
        new NetworkInformationServer(commManager, ak2MessageDispatcher, this.dbServer);
        new UserAuthorisationServer(commManager, ak2MessageDispatcher, this.dbServer, userLanguage);
        new FileServer(commManager, ak2MessageDispatcher);
        new LogDataServer(commManager, ak2MessageDispatcher);
    }
    
    /**
     * Get the communication manager for the offline site
     */
    public OfflineCommunicationManager getCommunicationManager()
    {
    	return this.commManager;
    }
    
    /**
     * Loads the min/max values into the model.
     * @throws Exception 
     */
    public void loadMinMaxValues() throws Exception
    {
    	this.dbServer.loadMinMaxValues();
    }
    
    /**
     * retrieve the current device for the model (i.e. this offline site)
     * @return <Device> current device
     */
    public Device getCurrentDevice()
    {
    	// Index 0 is taken to be the site's own device.
    	return this.dbServer.getDevice(0);
    }

    /**
     * Method that saves the model when the communciaiton manager is shutting down.
     */
	@Override
	public void handleEvent(Event<OfflineCommunicationManager> event) 
	{
		try {
			this.dbServer.saveModel();
		} catch (Exception e) {
			// A save failure is wrapped in a RuntimeException, so it reaches the caller of
			// shutDown before super.shutDown runs.
			throw new RuntimeException(e);
		}
	}
}
