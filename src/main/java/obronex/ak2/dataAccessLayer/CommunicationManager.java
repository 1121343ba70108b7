/*
 * Runs a send thread and a receive thread over one ProtocolBase connection, with an
 * AK2MessageQueue shared between callers and both threads. Callers queue requests through
 * sendRequest, which stamps each with a message id cycling from 1 to 127. The send thread
 * repeatedly takes the next message from the queue and writes it as a frame. The receive thread
 * reads frames, parses them into responses and hands each one to the listener stored under its
 * message id. start must run before anything is sent, because it sets the running flag and creates
 * the threads that shutDown interrupts and waitForShutDown joins.
 */
package obronex.ak2.dataAccessLayer;

import obronex.ak2.dataAccessLayer.protocols.ProtocolBase;
import obronex.util.event.EventListener;
import obronex.util.event.EventListenerCollection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommunicationManager extends EventListenerCollection<CommunicationEvent>
{
    /**
     * Lowest message id handed out, and the value the counter resets to after passing MAX_MSG_ID.
     */
    private final int INIT_MSG_ID = 1;
    /**
     * Highest message id handed out, so ids always stay in the range 1 to 127.
     */
    private final int MAX_MSG_ID = 127;
    private int nextMsgId = INIT_MSG_ID;
    private final Logger logger = Logger.getLogger(CommunicationManager.class.getName());
    /**
     * Volatile because callers and both worker threads write it, and both loops read it on every
     * iteration.
     */
    private volatile Boolean runningFlag;
    private Thread receiveThread;
    private Thread sendThread;

    private AK2MessageQueue messageQueue = new AK2MessageQueue(5);
    private ProtocolBase protocol;

    public CommunicationManager(ProtocolBase protocol)
    {
        this.protocol =protocol;
    }

    /**
     * Puts a request message in the queue for transmission. This method also assigns a message id to the message
     *
     * @param ak2MessageRequest
     * @param listener
     */
    public void sendRequest(AK2MessageRequest ak2MessageRequest,
                            EventListener<AK2MessageResponseEvent> listener) throws IOException
    {
        // A stopped manager rejects the request before it is given an id, so the id counter does
        // not advance.
        if(!runningFlag)
        {
            throw new IOException("No connection");
        }
        // The id is set before queueing because dispatchMessage finds the listener again by the
        // response's message id.
        ak2MessageRequest.setMsgId(getNextMessageId());
        messageQueue.queueRequestMessage(ak2MessageRequest, listener);
    }

    /**
     * Gives the request an id and registers its listener through the queue's without-sending
     * variant; unlike sendRequest, this does not check the running flag.
     */
    public void addMessageToMessageQueueWithoutSending(AK2MessageRequest ak2MessageRequest,
                                                       EventListener<AK2MessageResponseEvent> listener)
    {
        ak2MessageRequest.setMsgId(getNextMessageId());
        messageQueue.queueRequestMessageWithoutSending(ak2MessageRequest, listener);
    }

    public void sendMessage(AK2MessageRequest ak2MessageRequest) throws IOException
    {
        // Passes a null listener, so no listener is given a response event for this request.
        sendRequest(ak2MessageRequest,null);
    }

    /**
     * Queues a reply message for transmission.
     *
     * @param ak2MessageReply
     */
    public void sendReply(AK2MessageReply ak2MessageReply) throws IOException
    {
        if(!runningFlag)
        {
            throw new IOException("No connection");
        }
        messageQueue.queueRequestMessage(ak2MessageReply);
    }

    /**
     * Only the send thread calls this, through sendMessage; a subclass can override it to change
     * how a request leaves the process.
     */
    protected void sendAK2Message(AK2MessageRequest ak2MessageRequest) throws IOException
    {
        protocol.sendFrame(ak2MessageRequest);
    }

    /**
     * Handles one send-loop iteration: fetch one queued message, log it and write it. A timeout
     * reported by the queue is handled instead of a send.
     */
    private synchronized void sendMessage() throws InterruptedException
    {
        try
        {
            MessageState messageState = messageQueue.getMessageToSend();

            AK2MessageRequest ak2MessageRequest = messageState.getMessage();
            try
            {
                logAK2Message(Level.INFO, "Sending an ak2 message", ak2MessageRequest);
                sendAK2Message(ak2MessageRequest);
            }
            catch (IOException ex)
            {
                logAK2Message(Level.WARNING, ex.getMessage(), ak2MessageRequest);

                //Remove the message from the queue as there is an error in the communication
                messageQueue.removeRequestMessage(ak2MessageRequest.getMsgId());
                // The send loop catches only InterruptedException, so this RuntimeException ends
                // the send thread after the message has been removed.
                throw new RuntimeException(ex);
            }
        }
        catch (AK2MessageTimeoutException e)
        {
            // The timed-out request's listener receives a TimedOutMessage response event.
            // Registered communication listeners are told the state is Retrying. The request is
            // then removed from the queue.
            EventListener<AK2MessageResponseEvent> listener = e.getListener();
            notifyAK2MessageRequestListener(listener, new AK2MessageResponseEvent(this, AK2MessageResponse.TimedOutMessage));
            notifyEventListeners(new CommunicationEvent(this, CommunicationState.Retrying));

            AK2MessageRequest ak2MessageRequest = e.getAk2Message();
            logAK2Message(Level.WARNING, "An ak2 message has timed out", ak2MessageRequest);
            messageQueue.removeRequestMessage(ak2MessageRequest.getMsgId());
        }
    }

    /**
     * Each frame from the protocol holds exactly one response, which is parsed from the start of
     * the frame's bytes.
     */
    protected AK2MessageResponse getAK2ResponseMessage() throws IOException, InterruptedException
    {
        AK2MessageResponse ak2MessageResponse = new AK2MessageResponse();

        byte[] frame = protocol.readFrame();
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(frame));
        ak2MessageResponse.readData(dataInputStream);
        return ak2MessageResponse;
    }

    private void dispatchMessage() throws IOException, InterruptedException
    {
        AK2MessageResponse ak2MessageResponse = getAK2ResponseMessage();
        // Responses to destination port 0x0F are only logged as alarms and are never matched to a
        // listener or removed from the queue.
        if (ak2MessageResponse.getDstPort() == 0x0F)
        {
            logAK2Message("An ak2 alarm message has been received", ak2MessageResponse);
        }
        else
        {
            logAK2Message("An ak2 message has been received", ak2MessageResponse);
            EventListener<AK2MessageResponseEvent> listener =
                    messageQueue.getRequestListener(ak2MessageResponse.getMsgId(), true);

            if (listener != null)
            {
                notifyAK2MessageRequestListener(listener, new AK2MessageResponseEvent(this, ak2MessageResponse));
                // A multi-part response keeps its queue entry while hasMoreMessages is true, so
                // each part reaches the same listener; the entry is removed after the last part.
                if (!ak2MessageResponse.hasMoreMessages())
                {
                    logger.info(MessageFormat.format("Last message: Message id = {0}", ak2MessageResponse.getMsgId()));
                    messageQueue.removeRequestMessage(ak2MessageResponse.getMsgId());
                }
            }
            else
            {
                logger.info(MessageFormat.format("No listener for the message: Message Id = {0}", ak2MessageResponse.getMsgId()));
                // Responses with no listener still clear any queue entry stored under their id.
                messageQueue.removeRequestMessage(ak2MessageResponse.getMsgId());
            }
        }
    }

    /**
     * Catches any exception from the handler, so a failing listener does not end the receive or
     * send thread; the response's addressing fields are logged instead.
     */
    private void notifyAK2MessageRequestListener(EventListener<AK2MessageResponseEvent> listener,
                                                 AK2MessageResponseEvent event)
    {
        try
        {
            listener.handleEvent(event);
        }
        catch (Exception e)
        {
            logger.warning(MessageFormat.format("The handler failed reading the message body\n " +
                    "From device = {0}:{1} From port = {2}\n To device = {3}:{4} To port = {5}" +
                    "Sub code = {6}\n Message ID = {7}",
                    event.getResponse().getSrcDeviceId().getNetworkAddress(),
                    event.getResponse().getSrcDeviceId().getDeviceAddress(),
                    event.getResponse().getSrcPort(),
                    event.getResponse().getDstDeviceId().getNetworkAddress(),
                    event.getResponse().getDstDeviceId().getDeviceAddress(),
                    event.getResponse().getDstPort(),
                    event.getResponse().getMsgSubCode(),
                    event.getResponse().getMsgId()));
        }
    }

    /**
     * Requires an earlier start, since it interrupts the thread references created there. The
     * Stopped event fires without waiting for the threads; call waitForShutDown to wait for them.
     */
    public void shutDown()
    {
        logger.info("Shutting down");
        runningFlag = false;
        receiveThread.interrupt();
        sendThread.interrupt();
        notifyEventListeners(new CommunicationEvent(this, CommunicationState.Stopped));
    }

    public void waitForShutDown()
    {
        try
        {
            receiveThread.join();
            sendThread.join();
        } catch (InterruptedException e)
        {
            // Restores the interrupt status so the caller can still see that the wait was cut
            // short.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sets the flag and reports Running before creating the threads, so both loops see true on
     * their first check.
     */
    public void start(ThreadGroup threadGroup)
    {
        runningFlag = true;
        notifyEventListeners(new CommunicationEvent(this, CommunicationState.Running));

        receiveThread = new Thread(threadGroup, new Runnable() {
            @Override
            public void run()
            {
                while (runningFlag)
                {
                    try
                    {
                        dispatchMessage();
                    }
                    catch (IOException ex)
                    {
                        // An I/O failure ends only the receive thread. The running flag stays
                        // true, so the send thread keeps going.
                        throw new RuntimeException(ex);
                    }
                    catch (InterruptedException ex)
                    {
                        // Clearing the flag also stops the send loop at its next check.
                        runningFlag = false;
                        Thread.currentThread().interrupt();
                        throw new RuntimeException(ex);
                    }
                }
            }
        }, "CommunicationManager receive / dispatch message");

        receiveThread.start();

        sendThread = new Thread(threadGroup, new Runnable() {
            @Override
            public void run()
            {
                while (runningFlag)
                {
                    try
                    {
                        sendMessage();
                    }
                    catch (InterruptedException ex)
                    {
                        logger.warning("Exceptione occured in communication.java in sendMessage()");
                        // Clearing the flag also stops the receive loop at its next check.
                        runningFlag = false;
                        Thread.currentThread().interrupt();
                        throw new RuntimeException(ex);
                    }
                }
            }
        }, "CommunicationManager send message");

        sendThread.start();
    }

    /**
     * Generates the next message ID.
     *
     * @return The message ID.
     */
    private int getNextMessageId()
    {
        // Wraps around: after 127 is returned the counter holds 128, so the next call resets it
        // and returns 1.
        if (nextMsgId > MAX_MSG_ID)
        {
            nextMsgId = INIT_MSG_ID;
        }

        return nextMsgId++;
    }

    private void logAK2Message(String message, AK2MessageResponse ak2MessageResponse)
    {
        logger.info(MessageFormat.format(message +"\n From device = {0}:{1} From port = {2}\n" +
                        " To device = {3}:{4} To port = {5}" +
                        "Sub code = {6}\n Message ID = {7}",
                ak2MessageResponse.getSrcDeviceId().getNetworkAddress(),
                ak2MessageResponse.getSrcDeviceId().getDeviceAddress(),
                ak2MessageResponse.getSrcPort(),
                ak2MessageResponse.getDstDeviceId().getNetworkAddress(),
                ak2MessageResponse.getDstDeviceId().getDeviceAddress(),
                ak2MessageResponse.getDstPort(), ak2MessageResponse.getMsgSubCode(),
                ak2MessageResponse.getMsgId()));
    }

    private void logAK2Message(Level logLevel, String message, AK2MessageRequest ak2MessageRequest)
    {
        // The request's serialized bytes are logged twice. body holds signed decimal values with
        // commas, for example 65 becomes "65,". bodyAscii holds each byte cast to a char, so 65
        // becomes "A".
        StringBuffer body = new StringBuffer();
        StringBuffer bodyAscii = new StringBuffer();
        try
        {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            ak2MessageRequest.writeData(new DataOutputStream(outStream));

            for (byte b : outStream.toByteArray())
            {
                body.append(b);
                body.append(",");
                bodyAscii.append((char) b);
            }
        }
        catch (IOException ex)
        {
            // ignore to prevent exception thrown
        }

        logger.log(logLevel,
                MessageFormat.format(message + "\n To Device = {0}:{1} To port = {2}\n" +
                                "From Device = {3}:{4} From port = {5}\n" +
                                " Sub code = {6}\n Message ID = {7}\n Msg Body = {8}\n {9}",
                        ak2MessageRequest.getDstDeviceId().getNetworkAddress(),
                        ak2MessageRequest.getDstDeviceId().getDeviceAddress(),
                        ak2MessageRequest.getDstPort(),
                        ak2MessageRequest.getSrcDeviceId().getNetworkAddress(),
                        ak2MessageRequest.getSrcDeviceId().getDeviceAddress(),
                        ak2MessageRequest.getSrcPort(), ak2MessageRequest.getMsgSubCode(),
                        ak2MessageRequest.getMsgId(), body, bodyAscii));
    }

    public boolean isConnected()
    {
        // Reports the protocol's own connection state, which is separate from the running flag.
        return protocol.isConnected();
    }
}
