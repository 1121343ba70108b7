package obronex.v2k.servicetool.com;

/**
 *  Address of one controller parameter: device, component, variable and attribute id, with the
 *  data type and storage type of its value. The rac methods read the fields directly and fill
 *  them from the device replies.
 */

public class DnCidVidType
{
	public int deviceId = 0;
	public int componentId = 0;
	public int variableId = 0;
	public int attributeId = 0;
	public int dataType = 0;
	public int storageType = 0;
	/** Set from the device database for parameters that belong to the configuration. */
	public boolean configVariable = false;

	public DnCidVidType()
	{
	}

	/**
	 * deviceId and storageType stay 0 here until the caller sets them.
	 */
	public DnCidVidType(int cid, int vid, int attr, int type)
	{
		componentId = cid;
		variableId = vid;
		attributeId = attr;
		dataType = type;
	}

	/** The device id as used by new DnDid(int). */
	public int getDid()
	{
		return deviceId;
	}

	/**
	 * Two objects are the same if component id, variable id, attribute id and data type are the
	 * same; the device is not compared.
	 */
	public boolean equals(Object obj)
	{
		// Because deviceId is ignored, a set or map keyed by these objects holds one entry per
		// parameter, whatever the device.
		if (obj instanceof DnCidVidType)
		{
			DnCidVidType temp = (DnCidVidType) obj;
			return (componentId == temp.componentId) &&
				(variableId == temp.variableId) &&
				(attributeId == temp.attributeId) &&
				(dataType == temp.dataType);
		}
		return false;
	}

	public int hashCode()
	{
		// Uses the same four fields as equals, so equal objects hash alike. deviceId must stay out
		// of both or be added to both.
		return (((componentId * 31) + variableId) * 31 + attributeId) * 31 + dataType;
	}

	public String toString()
	{
		return "deviceId: " + deviceId +
			" componentId: " + componentId +
			" variableId: " + variableId +
			" attributeId: " + attributeId +
			" dataType: " + dataType +
			" storageType: " + storageType;
	}
}
