package obronex.servicetool.businessLayer;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.servicetool.businessLayer.helpers.NetworkEvent;

/**
 * Object implementation of SiteLoadedEvent which is fired by site 
 * object once it's been loaded.
 */
public class SiteLoadedEvent extends NetworkEvent<Site>
{

	private DalAK2DeviceId deviceID;
	
	public SiteLoadedEvent (Site site)
	{
		super (site);
	}
	
	public SiteLoadedEvent (Site site, DalAK2DeviceId deviceId)
	{
		super (site);
		deviceID = deviceId;
	}
	
	public void setDeviceID(DalAK2DeviceId deviceId)
    {
        this.deviceID = deviceId;
    }

    public DalAK2DeviceId getDeviceID()
    {
        return deviceID;
    }
}
