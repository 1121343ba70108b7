/*
 * Per-message bookkeeping that the message queue returns to CommunicationManager. It holds the
 * request, the listener waiting for its response, the send count and last send time, and whether
 * the message should be sent. The listener constructor sets a 30-second resend timeout and marks
 * the message as expecting a response. The request-only constructor marks it as needing no
 * response.
 */
package obronex.ak2.dataAccessLayer;

import obronex.util.event.EventListener;

import java.util.GregorianCalendar;

class MessageState
{
    /**
     * Null until setLastSendTime is first called.
     */
    private GregorianCalendar lastSendTime;
    /**
     * Starts at 0 and only grows through incrementSendCount; nothing here resets it.
     */
    private int sendCount = 0;
    private AK2MessageRequest ak2MessageRequest;
    private EventListener<AK2MessageResponseEvent> listener;
    private boolean noResponse;

    /**
     * Resend timeout of the message in seconds.
     */
    private int resendTimeoutInSeconds;

    /**
     * Whether the message should be sent.
     */
    private boolean messageShouldBeSent;

    public MessageState(AK2MessageRequest ak2MessageRequest,
                        EventListener<AK2MessageResponseEvent> token)
    {
        this.ak2MessageRequest = ak2MessageRequest;
        this.listener = token;
        this.noResponse = false;
        this.messageShouldBeSent = true;
        resendTimeoutInSeconds = 30;
    }

    public MessageState(AK2MessageRequest ak2MessageRequest, EventListener<AK2MessageResponseEvent> listener,
                        boolean messageShouldBeSent)
    {
        // Delegates first so the listener, the response flag and the 30-second timeout are set
        // before the send flag is overridden.
        this(ak2MessageRequest, listener);
        this.messageShouldBeSent = messageShouldBeSent;
    }

    public MessageState(AK2MessageRequest ak2MessageRequest)
    {
        this.ak2MessageRequest = ak2MessageRequest;
        this.listener = null;
        this.messageShouldBeSent = true;
        // resendTimeoutInSeconds is left at its default of 0 in this constructor.
        noResponse = true;
    }

    public boolean isNoResponse()
    {
        return noResponse;
    }

    public int getSendCount()
    {
        return sendCount;
    }

    public void incrementSendCount()
    {
        sendCount++;
    }

    public int getResendTimeoutInSeconds()
    {
        return resendTimeoutInSeconds;
    }

    public GregorianCalendar getLastSendTime()
    {
        return lastSendTime;
    }

    public void setLastSendTime(GregorianCalendar lastSendTime)
    {
        this.lastSendTime = lastSendTime;
    }

    public EventListener<AK2MessageResponseEvent> getListener()
    {
        return listener;
    }

    public AK2MessageRequest getMessage()
    {
        return ak2MessageRequest;
    }

    public boolean shouldMessageBeSent()
    {
        return messageShouldBeSent;
    }

    public void setMessageShouldBeSent(boolean messageShouldBeSent)
    {
        this.messageShouldBeSent = messageShouldBeSent;
    }
}
