/*
 * Answers offline log-data read requests that arrive on dispatcher port 10 with one fixed reply.
 * The constructor registers with the dispatcher, which calls handleEvent. handleEvent keeps
 * offline requests with sub-code 0xAA, and choseCommand dispatches on the first body byte. readLog
 * then builds the reply with message id 0xAB and sends it through the shared communication
 * manager. The reply never depends on the request beyond its command byte.
 */
package obronex.servicetool.offlineConfiguration.servers.logDataServer;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.servicetool.offlineConfiguration.AK2MessageDispatcher;
import obronex.servicetool.offlineConfiguration.AK2MessageEvent;
import obronex.servicetool.offlineConfiguration.OfflineCommunicationManager;
import obronex.servicetool.offlineConfiguration.servers.AK2OfflineMessageRequest;
import obronex.servicetool.offlineConfiguration.servers.AK2OfflineMessageResponse;
import obronex.util.event.EventListener;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Logger;

/*
 * Offline mode - AK2 SubCode = 0x0A   Offline server: Log Data server
 */
public class LogDataServer implements EventListener<AK2MessageEvent>
{
    /** AK2 Sub-code (port) for LOG Data objects. */
    private final int LOG_DATA_SERVER_PORT = 10;

    /** Define last log data block. */
    private final int LAST_BLOCK = 1;

    /** Define log data read command. */
    private final int READ_LOG_COMMAND = 1;

    /** Define log data read response command. */
    private final int READ_LOG_RESPONSE_COMMAND = 2;

    /**
     * Only request sub-code that handleEvent processes; other sub-codes are logged and dropped.
     */
    private final int GENERAL_PURPOSE_MSG_ID = 0xAA;

    /**
     * Message id given to every read-log reply.
     */
    private final int GENERAL_PURPOSE_MSG_RESPONSE_ID = 0xAB;

    /** Logger. */
    private Logger logger;

    /** Reference to offline communication manager. */
    private OfflineCommunicationManager offlineCommunicationManager;

    /**
     * Constructor.
     * @param offlineCommunicationManager Reference to offline communication manager.
     */
    public LogDataServer(OfflineCommunicationManager offlineCommunicationManager,
                         AK2MessageDispatcher ak2MessageDispatcher)
    {
        this.offlineCommunicationManager = offlineCommunicationManager;
        // From here on, the dispatcher delivers port 10 events to handleEvent.
        ak2MessageDispatcher.register(LOG_DATA_SERVER_PORT, this);
        logger=Logger.getLogger(getClass().getName());
    }

    public void handleEvent(AK2MessageEvent event)
    {
        AK2MessageRequest ak2MessageRequest = event.getRequest();
        // Requests that are not offline requests are ignored silently.
        if(ak2MessageRequest instanceof AK2OfflineMessageRequest)
        {
            AK2OfflineMessageRequest ak2OfflineMessageRequest = (AK2OfflineMessageRequest)ak2MessageRequest;
            try
            {
                switch(ak2OfflineMessageRequest.getMsgSubCode())
                {
                    case GENERAL_PURPOSE_MSG_ID:
                        choseCommand(ak2OfflineMessageRequest);
                        break;
                    default:
                        logger.warning(MessageFormat.format("Unknown request :: MsgSubCode = {0}",ak2MessageRequest.getMsgSubCode()));
                        break;
                }
            } catch (InterruptedException e) {
                // Checked exceptions are rethrown unchecked because handleEvent declares none.
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void choseCommand(AK2OfflineMessageRequest ak2OfflineMessageRequest) throws IOException, InterruptedException {
        byte[] data = ak2OfflineMessageRequest.getBodyDataAsBytes();
        // The command is the first body byte, sign-extended to int; a first byte of 0x01 gives 1
        // and selects readLog. An empty body makes data[0] throw ArrayIndexOutOfBoundsException.
        int command = (int)data[0];
        switch (command)
        {
            case READ_LOG_COMMAND:
                readLog(ak2OfflineMessageRequest);
                break;
            // Other commands are logged and receive no reply.
            default:
                logger.warning(MessageFormat.format("Unknown command :: command = {0}",command));
                break;
        }
    }

    /**
     * Every read gets the same body: response command 2, then a short 0, then LAST_BLOCK twice as
     * single bytes.
     */
    private void readLog(AK2OfflineMessageRequest ak2MessageRequest) throws IOException, InterruptedException {
        AK2OfflineMessageResponse readLogResponse = new AK2OfflineMessageResponse(GENERAL_PURPOSE_MSG_RESPONSE_ID, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Data);
        final ByteArrayOutputStream bos            = new ByteArrayOutputStream();
        final ExtendedDataOutputStream out                             = new ExtendedDataOutputStream(bos);
        out.writeByte(READ_LOG_RESPONSE_COMMAND);
        out.writeShort(0);
        // Both LAST_BLOCK bytes follow the short in this order; the receiver reads fields by
        // position, so reordering changes the meaning of the reply.
        out.writeByte(LAST_BLOCK);
        out.writeByte(LAST_BLOCK);
        // The body bytes are handed over as a stream, which is the form setBodyData takes.
        readLogResponse.setBodyData(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
        offlineCommunicationManager.sendAK2Response(readLogResponse);
    }
}
