/*
 * Answers offline file read and write requests that arrive on dispatcher port 69 by always sending
 * back an error reply. The constructor registers the instance with the dispatcher, which then
 * calls handleEvent. handleEvent keeps only offline requests with sub-code 0x66, and choseCommand
 * reads a two-byte opcode from the body to pick readFileRequest or writeFileRequest. Both handlers
 * build the same error body and send it through the shared communication manager. No file is ever
 * read or written.
 */
package obronex.servicetool.offlineConfiguration.servers.fileServer;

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

public class FileServer implements EventListener<AK2MessageEvent>
{
    /**
     * Dispatcher port under which the constructor registers this listener.
     */
    private final int FILE_SERVER_PORT = 69;

    /**
     * Only request sub-code that handleEvent processes; any other sub-code is logged and dropped.
     */
    private final int GENERAL_PURPOSE_MSG_ID = 0x66;

    /** Opcode for the read file request command. */
    private final int FILE_READ_REQUEST = 1;

    /** Opcode for the write file request command. */
    private final int FILE_WRITE_REQUEST = 2;

    /** Opcode for the file error command. */
    private final int FILE_ERROR_OPCODE = 5;

    /** Message id of the response to a file request. */
    private final int FILE_REQUEST_RESPONSE = 104;

    /**
     * Error code written as the second short of every error reply.
     */
    private final int FILE_ERROR_CODE = 0;

    /**
     * ASCII text that closes every error reply; the trailing \0 is written as well, so the text
     * goes out as 30 bytes ending in a NUL terminator.
     */
    private final String errorText="Not supported in Offline mode\0";

    /** Reference to offline communication manager. */
    private OfflineCommunicationManager offlineCommunicationManager;

    private Logger logger;

    /**
     * Constructor.
     * @param offlineCommunicationManager Reference to offline communication manager.
     */
    public FileServer(OfflineCommunicationManager offlineCommunicationManager,
                      AK2MessageDispatcher ak2MessageDispatcher)
    {
        this.offlineCommunicationManager = offlineCommunicationManager;
        // From this call on, the dispatcher delivers port 69 events to handleEvent.
        ak2MessageDispatcher.register(FILE_SERVER_PORT, this);
        logger=Logger.getLogger(getClass().getName());
    }

    public void handleEvent(AK2MessageEvent event)
    {
        AK2MessageRequest ak2MessageRequest = event.getRequest();
        // Requests of any other type get no reply and no log entry.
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
                // Checked exceptions from building or sending the reply are rethrown unchecked
                // because handleEvent declares none, so they reach whoever fired the event.
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void choseCommand(AK2OfflineMessageRequest ak2OfflineMessageRequest) throws IOException, InterruptedException {
        byte[] data = ak2OfflineMessageRequest.getBodyDataAsBytes();
        // The first two body bytes form the opcode, high byte first: bytes 0x00 0x02 give (0<<8)|2
        // = 2, which selects a write request. The body must hold at least two bytes, or data[1]
        // throws ArrayIndexOutOfBoundsException.
        int opCode = ((data[0]<<8) | data[1]);
        switch (opCode)
        {
            case FILE_READ_REQUEST:
                readFileRequest(ak2OfflineMessageRequest);
                break;
            case FILE_WRITE_REQUEST:
                writeFileRequest(ak2OfflineMessageRequest);
                break;
            // Unknown opcodes are logged and receive no reply.
            default:
                logger.warning(MessageFormat.format("Unknown OpCode :: OpCode = {0}",opCode));
                break;
        }
    }

    /**
     * Read requests are refused. The reply uses message id 104 and is built from the request, and
     * its body holds error opcode 5, error code 0 and the error text.
     */
    private void readFileRequest(AK2OfflineMessageRequest ak2MessageRequest) throws IOException, InterruptedException {
        AK2OfflineMessageResponse nackResponse = new AK2OfflineMessageResponse(FILE_REQUEST_RESPONSE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Data);
        final ByteArrayOutputStream bos            = new ByteArrayOutputStream();
        final ExtendedDataOutputStream out                             = new ExtendedDataOutputStream(bos);
        // The receiver reads the fields by position, so the order must stay opcode, then code,
        // then text.
        out.writeShort(FILE_ERROR_OPCODE);
        out.writeShort(FILE_ERROR_CODE);
        out.write(errorText.getBytes("ASCII"));
        // The finished bytes are wrapped in a stream because the response takes its body as a
        // DataInputStream.
        nackResponse.setBodyData(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
        offlineCommunicationManager.sendAK2Response(nackResponse);
    }

    /**
     * Write requests get exactly the same refusal as read requests, and nothing in the request
     * body past the opcode is examined.
     */
    private void writeFileRequest(AK2OfflineMessageRequest ak2MessageRequest) throws IOException, InterruptedException {
        AK2OfflineMessageResponse nackResponse = new AK2OfflineMessageResponse(FILE_REQUEST_RESPONSE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Data);
        final ByteArrayOutputStream bos            = new ByteArrayOutputStream();
        final ExtendedDataOutputStream out                             = new ExtendedDataOutputStream(bos);
        out.writeShort(FILE_ERROR_OPCODE);
        out.writeShort(FILE_ERROR_CODE);
        out.write(errorText.getBytes("ASCII"));
        nackResponse.setBodyData(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
        offlineCommunicationManager.sendAK2Response(nackResponse);
    }
}
