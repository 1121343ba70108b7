package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.ak2Types.InvalidValueException;

import java.text.MessageFormat;

/**
 * Enumerates the commands used in the network list communication.
 */
enum NLCommand
{
  /**
   * Request message for network devices table.
   * <br>Expected response: {@link #NV_RESP_GET_LIST}
   */
  NV_GET_LIST(0x01),
  /**
   * Request message for setting the device name.
   */
  NV_SET_DEVICE_NAME(0x02),
  /** Same as {@link #NV_GET_LIST}, but for response. */
  NV_RESP_GET_LIST(0x03),
  /**
   * Request message for the local list.
   */
  NV_GET_LOCAL_LIST(0x04),
  /**
   * Request message for a sorted network devices list
   * <br>Expected response: {@link #NV_RESP_SORTED_LIST}
   */
  NV_GET_SORTED_LIST(0x05),
  /**
   * Response for {@link #NV_GET_SORTED_LIST}.
   */
  NV_RESP_SORTED_LIST(0x06),
  /**
   * Request message for network device information.
   * <br>Expected response: {@link #NV_RESP_NWTABLE_INFO}
   */
  NV_GET_NWTABLE_INFO(0x07),
  /**
   * Response for {@link #NV_GET_NWTABLE_INFO}.
   */
  NV_RESP_NWTABLE_INFO(0x08),
  /**
   * Request for serial number, graphics, device name.
   * <br>Expected Response: {@link #NV_RESP_GET_INTERFACE }
   */
  NV_GET_INTERFACE(0x09),  
  /**
   * Response for {@link #NV_GET_INTERFACE}.
   */
  NV_RESP_GET_INTERFACE(0x0A),
  /**
   * Request for All Network Alarms for a Network.
   * <br>Expected response: {@link #NV_RESP_SORTED_NW_AL_LIST}.
   */
  NV_GET_SORTED_NW_AL_LIST(0x0B),
  /**
   * Response for {@link #NV_GET_SORTED_NW_AL_LIST}.
   */
  NV_RESP_SORTED_NW_AL_LIST(0x0C);
 

  /**
   * Holds the command byte written into the application header; see writeApplicationHeader.
   */
  private int nlSubCodeValue = 0;

  /**
   * Sets the command values in the {@link NLCommand} enumeration.
   * 
   * @param messageSubCodeValue
   *          The command as a byte value
   */
  private NLCommand(int messageSubCodeValue)
  {
    this.nlSubCodeValue = messageSubCodeValue;
  }

  /**
   * Returns the byte value of the used message command
   * 
   * @return The byte value of the used command for the message
   */
  public int getValue()
  {
    return this.nlSubCodeValue;
  }

  /**
   * Creates a {@link NLCommand} object based on the integer value
   * 
   * @param subCode
   *          The command value to look up.
   * @throws InvalidValueException
   *          If no command has the given value
   * @return The {@link NLCommand} value (never null)
   */
  public static NLCommand creatDBSubCode(int subCode) throws InvalidValueException
  {
    for (NLCommand dbSubCode : NLCommand.values())
    {
      if (dbSubCode.nlSubCodeValue == subCode)
      {
        return dbSubCode;
      }
    }
    // An unknown value is reported as an error rather than returned as null.
    throw new InvalidValueException(MessageFormat.format("The message command value is invalid:\n" + "value = {0} ", Integer.toString(subCode)));
  }
}
