/*
 * Represents a received AK2 message, or a synthetic outcome (timeout, Nack or communication
 * error), for delivery to a request's listener. readData parses the header and keeps the rest of
 * the input stream as the body. Callers then read the body fields in order from getBodyData. The
 * shared constants carry only a response type and default header values.
 */
package obronex.ak2.dataAccessLayer;

import obronex.util.stream.DataReadable;

import java.io.DataInputStream;
import java.io.IOException;

public class AK2MessageResponse extends AK2MessageBase implements DataReadable
{
	public static enum AK2MessageResponseType
	{
		Data, TimedOut, Nack, CommunicationError
	}

	private boolean moreMessages = false;

	protected AK2MessageResponseType responseType;

	protected DataInputStream bodyData;

	public static final AK2MessageResponse TimedOutMessage = new AK2MessageResponse(
			AK2MessageResponse.AK2MessageResponseType.TimedOut);
	public static final AK2MessageResponse NackMessage = new AK2MessageResponse(
			AK2MessageResponse.AK2MessageResponseType.Nack);
	public static final AK2MessageResponse CommunicationErrorMessage = new AK2MessageResponse(
			AK2MessageResponse.AK2MessageResponseType.CommunicationError);

	public AK2MessageResponse()
	{
		responseType = AK2MessageResponseType.Data;
	}

	private AK2MessageResponse(AK2MessageResponseType responseType)
	{
		this.responseType = responseType;
	}

	public boolean hasMoreMessages()
	{
		return moreMessages;
	}

	public AK2MessageResponseType getResponseState()
	{
		return responseType;
	}

	/**
	 * This is a setter despite its name; it pairs with the no-argument hasMoreMessages getter.
	 */
	public void hasMoreMessages(boolean moreMessages)
	{
		this.moreMessages = moreMessages;
	}

	public boolean isData()
	{
		return responseType == AK2MessageResponseType.Data;
	}

	public boolean isTimeout()
	{
		return responseType == AK2MessageResponseType.TimedOut;
	}

	public boolean isNack()
	{
		return responseType == AK2MessageResponseType.Nack;
	}

	public boolean isCommunicatioError()
	{
		return responseType == AK2MessageResponseType.CommunicationError;
	}

	public void readData(DataInputStream in) throws IOException
	{
		super.readData(in);
		// The body is not copied: it is whatever remains unread in the stream passed in.
		bodyData = in;

		// A sub-code of 0 turns an otherwise Data response into a Nack.
		if (this.getMsgSubCode() == AK2MessageBase.NACK_MSG)
		{
			responseType = AK2MessageResponseType.Nack;
		}
	}

	public DataInputStream getBodyData()
	{
		return bodyData;
	}
}
