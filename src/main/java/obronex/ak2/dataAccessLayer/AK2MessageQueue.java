package obronex.ak2.dataAccessLayer;

import obronex.util.event.EventListener;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Two-stage queue: queuedMessages wait to be sent, pendingMessages have been moved over and wait
 * for a reply or a resend.
 */
class AK2MessageQueue
{
	private final Logger logger = Logger.getLogger(AK2MessageQueue.class.getName());

	private Vector<MessageState> pendingMessages;
	private Vector<MessageState> queuedMessages;

	/*
	 * Max number of simultaneously message sent that are waiting for response
	 */
	private final int pendingQueueSize;

	private final int maxResendCount = 3;

	AK2MessageQueue(int pendingQueueSize)
	{
		this.pendingQueueSize = pendingQueueSize;
		pendingMessages = new Vector<MessageState>(pendingQueueSize);
		queuedMessages = new Vector<MessageState>();
	}

	/**
	 * Queue a message that expects a response delivered to the given token.
	 * 
	 * @param message
	 * @param token
	 */
	public synchronized void queueRequestMessage(AK2MessageRequest message,
			EventListener<AK2MessageResponseEvent> token)
	{
		MessageState messageState = new MessageState(message, token);
		queuedMessages.add(messageState);

		// Wakes getMessageToSend so it need not wait for its one-second poll.
		notify();
	}

	/**
	 * Add a message directly to the pending queue, marked as not to be sent.
	 * 
	 * @param message
	 * @param token
	 */
	public synchronized void queueRequestMessageWithoutSending(AK2MessageRequest message,
			EventListener<AK2MessageResponseEvent> token)
	{
		// Skips the send queue and the pendingQueueSize limit, and is not notified.
		MessageState messageState = new MessageState(message, token, false);
		pendingMessages.add(messageState);
	}

	/**
	 * Queue a message without a response listener.
	 * 
	 * @param message
	 */
	public synchronized void queueRequestMessage(AK2MessageRequest message)
	{
		MessageState messageState = new MessageState(message);
		queuedMessages.add(messageState);

		notify();
	}

	/**
	 * Find the listener of the pending message with the given messageId.
	 * 
	 * @param messageId
	 * @param resetTimer whether to restart the resend timer of the message
	 * @return the listener, or null if no pending message has the given Id
	 */
	public synchronized EventListener<AK2MessageResponseEvent> getRequestListener(
			int messageId, boolean resetTimer)
	{
		// Returns the first pending match; duplicate ids in the pending list are not told apart.
		for (MessageState messageState : pendingMessages)
		{
			AK2MessageRequest ak2MessageRequest = messageState.getMessage();

			if (ak2MessageRequest.getMsgId() == messageId)
			{
				if (resetTimer)
				{
					messageState.setLastSendTime(new GregorianCalendar());
				}
				return messageState.getListener();
			}
		}

		return null;
	}

	/**
	 * Remove a message in the pending queue with the same messageId.
	 * 
	 * @param messageId
	 * @return Whether a message with the given Id is found and removed
	 */
	public synchronized boolean removeRequestMessage(int messageId)
	{
		boolean removed = false;
		MessageState removeMessage = null;
		
		// Keeps the last match, so only one entry is removed even when ids repeat.
		for (MessageState messageState : pendingMessages)
		{
			AK2MessageRequest ak2MessageRequest = messageState.getMessage();

			if (ak2MessageRequest.getMsgId() == messageId)
			{
				removeMessage = messageState;
			}
		}

		// Removed after the loop to avoid a concurrent modification exception
		if (removeMessage != null)
		{
			removed = pendingMessages.remove(removeMessage);
			notify();
		}

		return removed;
	}

	/**
	 * Blocks until a pending message is due to be sent; moves at most one queued message to
	 * pending per pass.
	 */
	public synchronized MessageState getMessageToSend() throws InterruptedException,
			AK2MessageTimeoutException
	{
		MessageState prevMessageState = null;
		int count = 0;

		while (true)
		{
			if (pendingMessages.size() < pendingQueueSize && !queuedMessages.isEmpty())
			{
				// Check not already sending the message

				MessageState queuedMessage = queuedMessages.get(0);
				boolean messageIdExist = false;

				for (MessageState pendingMessage : pendingMessages)
				{
					// A queued message whose id is already pending is held at the head of the
					// queue, blocking those behind it, unless it is marked noResponse.
					if (queuedMessage.getMessage().getMsgId() == pendingMessage.getMessage()
							.getMsgId()
							&& !queuedMessage.isNoResponse())
					{
						messageIdExist = true;
						logger.info("Waiting for message to complet. Message id = "
								+ queuedMessage.getMessage().getMsgId());
						break;
					}
				}

				if (!messageIdExist)
				{
					pendingMessages.add(queuedMessages.remove(0));
				}
			}

			for (MessageState messageState : pendingMessages)
			{
				GregorianCalendar timeoutTime = new GregorianCalendar();
				timeoutTime.add(Calendar.SECOND, -messageState.getResendTimeoutInSeconds());

				// True while a message that has been sent is still within its resend timeout.
				if (messageState.getSendCount() != 0
						&& timeoutTime.compareTo(messageState.getLastSendTime()) <= 0)
				{
					if (prevMessageState != messageState)
					{
						CurrentWindowHandler.isWindowBlocked = false;
						if (CurrentWindowHandler.getCurrentFrame() != null)
						{
							CurrentWindowHandler.getCurrentFrame().setEnabled(true);
						}
					}
					else
					{
						// count is never reset, so it grows across all passes of this call.
						if (++count > maxResendCount)
						{
							CurrentWindowHandler.isWindowBlocked = true;
							if (CurrentWindowHandler.getCurrentFrame() != null)
							{
								CurrentWindowHandler.getCurrentFrame().setEnabled(true);
							}
						}
					}
				}
				else
				{
					// Reached when the message was never sent or its timeout has expired; after
					// maxResendCount sends (3) it is dropped and reported.
					if (messageState.getSendCount() >= maxResendCount)
					{
						// If we fail to send a message throw a timeout
						// exception.
						pendingMessages.remove(messageState);
						// Throwing here leaves the for-each loop at once, so removing inside the
						// loop raises no concurrent modification exception.
						throw new AK2MessageTimeoutException(messageState.getMessage(),
								messageState.getListener());
					}
					else
					{
						if (messageState.getListener() == null)
						{
							// Messages without a listener expect no reply and leave the pending
							// list after the first send.
							pendingMessages.remove(messageState);
						}
						else
						{
							messageState.incrementSendCount();
							messageState.setLastSendTime(new GregorianCalendar());
						}

						if (messageState.shouldMessageBeSent())
						{
							// Returning straight after the removal above also keeps the iterator
							// from being used after modification.
							return messageState;
						}
					}
				}

				prevMessageState = messageState;
			}

			this.wait(1000); // Run the loop every second to check for resends
		}
	}

	public int getMaxResendCount()
	{
		return maxResendCount;
	}

	public int getPendingQueueSize()
	{
		return this.pendingQueueSize;
	}

}
