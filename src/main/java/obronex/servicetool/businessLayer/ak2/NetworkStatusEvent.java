/*
 * Event about an AK2Network that also carries two flags: whether the network data is up to date
 * and whether the alarms are. The constructor hands the network to the NetworkEvent base and also
 * keeps it in its own field, which getNetwork and setNetwork read and write. The flags can be set
 * one at a time or both together.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.servicetool.businessLayer.helpers.NetworkEvent;

public class NetworkStatusEvent extends NetworkEvent<AK2Network>
{
	private AK2Network network;
	
	private boolean networkUpToDate;
	
	private boolean alarmsUpToDate;
	
	private int networkNumber;

	public NetworkStatusEvent(AK2Network network, boolean networkUpToDate, boolean alarmsUpToDate)
	{
		super(network);
		
		this.network = network;
		this.networkUpToDate = networkUpToDate;
		this.alarmsUpToDate = alarmsUpToDate;
	}

	public AK2Network getNetwork()
	{
		return this.network;
	}
	
	public void setNetwork(AK2Network n)
	{
		this.network = n;
	}
	
	public boolean isNetworkUpToDate()
	{
		return networkUpToDate;
	}

	public void setNetworkUpToDate(boolean networkUpToDate)
	{
		this.networkUpToDate = networkUpToDate;
	}

	public boolean isAlarmsUpToDate()
	{
		return alarmsUpToDate;
	}

	public void setAlarmsUpToDate(boolean alarmsUpToDate)
	{
		this.alarmsUpToDate = alarmsUpToDate;
	}
	
	/**
	 * Replaces both flags in one call, the same as calling the two setters in turn.
	 */
	public void setStatus(boolean networkUpToDate, boolean alarmsUpToDate)
	{
		this.networkUpToDate = networkUpToDate;
		this.alarmsUpToDate = alarmsUpToDate;
	}

	public int getNetworkNumber()
	{
		return this.networkNumber;
	}
}
