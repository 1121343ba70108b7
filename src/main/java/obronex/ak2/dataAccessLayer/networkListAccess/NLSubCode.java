package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.ak2Types.InvalidValueException;

import java.text.MessageFormat;

/**
 * Enumerates the sub codes used in the network list communication.
 */
enum NLSubCode
{
	/**
	 * Message sent from the Network Module to announce a device.
	 */
	NV_NET_ANNOUNCE(0x01),
	/** Request for information of the selected device */
	NV_DEVICE_INFO_REQ(0x02),
	/** Response for {@link #NV_DEVICE_INFO_REQ} */
	NV_DEVICE_INFO_RESP(0x03),

	/** Request extra information for selected device (multilevel only) */
	NV_EXT_DEVICE_INFO_REQ(0x05),

	/** Response for {@link #NV_EXT_DEVICE_INFO_REQ} (multilevel only) */
	NV_EXT_DEVICE_INFO_RESP(0x06),

	/**
	 * Sends UTC time information to the selected device.
	 */
	NV_CLOCK_SYNC(0x08),
	/** Request for device time and time zone information */
	NV_READ_TIME_REQ(0x09),

	/** Response for {@link #NV_READ_TIME_REQ} */
	NV_READ_TIME_RESP(0x0A),

	/**
	 * Setting time and time zone for the current device.
	 */
	NV_SET_TIME_REQ(0x0B),

	/** Response for {@link #NV_SET_TIME_REQ} */
	NV_SET_TIME_RESP(0x0C),
	/** Sends a request to set extended device information, such as location and date */
	NV_SET_EXT_DEV_INFO_REQ(0x0D),
	/** Sends a restart request to the device */
	NV_RESTART_REQ(0x0F),
	/** Response for {@link #NV_RESTART_REQ} */
	NV_RESTART_RESP(0x10),
	/** Requests hardware information from device information */
	NV_GET_HW_DEVINFO_REQ(0x11),
	/** Response for {@link #NV_GET_HW_DEVINFO_REQ} */
	NV_GET_HW_DEVINFO_RESP(0x12),

	/** Use when sending a Network Module command, i.e. {@link NLCommand#NV_GET_LIST} */
	NV_REQ(0xAA),
	/** Use when responding to a Network Module command, i.e. {@link NLCommand#NV_RESP_GET_LIST} */
	NV_RESP(0xAB),
	
	/** Message identifier for CommunicationMonitor */
	MT_WV(0x06),
	/**
	 * This value is the same as NV_REQ.
	 */
	MT_RQ_PR(0xAA);
	
	
	
	private int nlSubCodeValue = 0;

	/**
	 * Sets the sub code values in the {@link NLSubCode} enumeration.
	 * 
	 * @param messageSubCodeValue
	 *            The sub code as a byte value
	 */
	private NLSubCode(int messageSubCodeValue)
	{
		this.nlSubCodeValue = messageSubCodeValue;
	}

	/**
	 * Returns the byte value of the used message subCode
	 * 
	 * @return The byte value of the used subcode for the message
	 */
	public int getValue()
	{
		return this.nlSubCodeValue;
	}

	/**
	 * Creates a {@link NLSubCode} object based on the integer value
	 * 
	 * @param subCode
	 *            The sub code value to look up.
	 * @throws InvalidValueException
	 *            If no sub code has the given value
	 * @return The {@link NLSubCode} value (never null)
	 */
	public static NLSubCode creatDBSubCode(int subCode) throws InvalidValueException
	{
		for (NLSubCode dbSubCode : NLSubCode.values())
		{
			if (dbSubCode.nlSubCodeValue == subCode)
			{
				return dbSubCode;
			}
		}
		throw new InvalidValueException(MessageFormat.format("The message sub code value is invalid:\n" + "value = {0} ",
				Integer.toString(subCode)));
	}
}
