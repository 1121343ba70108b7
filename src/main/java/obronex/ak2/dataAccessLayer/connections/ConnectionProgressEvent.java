/*
 * An event sent to a ConnectionBase's progress listeners, naming the step the connection has
 * reached and a text whose meaning depends on that step's type.
 */
package obronex.ak2.dataAccessLayer.connections;

import obronex.util.event.Event;

public class ConnectionProgressEvent extends Event<ConnectionBase>
{
	private ConnectionProgressEventType progressEventType;
	private String message;

	public ConnectionProgressEvent(ConnectionBase sender, ConnectionProgressEventType progressEventType, String message)
	{
		super(sender);
		this.progressEventType = progressEventType;
		this.message = message;
	}

	public ConnectionProgressEventType getProgressEventType()
	{
		return progressEventType;
	}

	public String getMessage()
	{
		return message;
	}
}
