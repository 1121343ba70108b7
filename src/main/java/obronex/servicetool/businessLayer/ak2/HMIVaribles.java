/*
 * Holds one device's result for the HMI display: its device id, its CID value and its HMI value.
 * The fields are package-private, and AlarmThread reads the device id field directly.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.networkListAccess.CIDValue;
import obronex.ak2.dataAccessLayer.networkListAccess.HMIValue;

public class HMIVaribles
{
	CIDValue cid;
	HMIValue hmi;
	DalAK2DeviceId	did;
	public void setCIDValue(CIDValue newCID)
	{
		cid = newCID;
	}
	public CIDValue getCIDValue()
	{
		return cid;
	}
	public void setHMIValue(HMIValue newHMI)
	{
		hmi = newHMI;
	}
	public HMIValue getHMIValue()
	{
		return hmi;
	}
	public void setDIDValue(DalAK2DeviceId newDID)
	{
		did = newDID;
	}
	public DalAK2DeviceId getDIDValue()
	{
		return did;
	}
	
}
