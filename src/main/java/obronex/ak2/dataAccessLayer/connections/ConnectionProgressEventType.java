package obronex.ak2.dataAccessLayer.connections;

/**
 * Connecting and Closing carry the address of the link, Progressing a text for the splash screen,
 * Settings a line for the communication trace.
 */
public enum ConnectionProgressEventType
{
	/**
	 * Connecting is told once a link is up; Closing is told just before it is taken down.
	 */
	Connecting, Closing, Progressing, Settings
}
