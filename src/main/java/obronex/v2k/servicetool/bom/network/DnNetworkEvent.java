/*
 * Network list notification carrying an integer type, NETWORK_LIST or ERROR, along with its source
 * object.
 */
package obronex.v2k.servicetool.bom.network;

import java.util.EventObject;

public class DnNetworkEvent extends EventObject
{
	public static final int NETWORK_LIST = 1;
	public static final int ERROR = 2;
	
	private int eventType;

	DnNetworkEvent(Object src,int eventType)
	{
	 	super(src);
		this.eventType = eventType;
	}
	
	public int getEventType() 
	{
		return eventType;
	}

}
