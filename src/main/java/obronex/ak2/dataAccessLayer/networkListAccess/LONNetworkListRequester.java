/*
 * Fetches a device's LON network list, or one device's extended information, through the
 * CommunicationManager and hands the result to one listener as a LONNetworkListRequestEvent. Each
 * request method creates a fresh event and sets extDeviceInfo, then sends with this object as the
 * response listener. handleEvent uses that flag to choose how to parse the reply. A list reply may
 * arrive in several blocks, and their records collect in the one event, which is delivered only
 * after the last block or an error. Both request methods overwrite the shared event and flag, so
 * each response is parsed using the state of the request sent last.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.util.event.EventListener;
import obronex.util.stream.DataWritable;
import obronex.util.stream.ExtendedDataInputStream;

import java.io.DataOutputStream;
import java.io.IOException;

/** Requests list of LON devices
 *  
 */

class LONNetworkListRequester implements DataWritable, EventListener<AK2MessageResponseEvent>
{
  private DalAK2DeviceId deviceId;
  private CommunicationManager communicationManager;
  /**
   * Running byte count of the request body, returned by getSize. The header and the index range
   * add 4 bytes each.
   */
  private int dataSize = 0;

  private EventListener<LONNetworkListRequestEvent> listener;
  /**
   * A new event is created per request, so records from every block of one list reply collect here
   * until it is delivered.
   */
  private LONNetworkListRequestEvent lonNetworkListRequestEvent;
  /**
   * Set by the request methods and read in handleEvent. True makes the reply be parsed as a single
   * extended-info record instead of a block of list records.
   */
  private boolean extDeviceInfo;

  LONNetworkListRequester(DalAK2DeviceId deviceId, EventListener<LONNetworkListRequestEvent> listener,
		  CommunicationManager communicationManager )
  {
    this.deviceId = deviceId;
    this.communicationManager = communicationManager;
    this.listener = listener;
  }

  public void requestLONList() throws IOException
  {
    lonNetworkListRequestEvent = new LONNetworkListRequestEvent(this);
    extDeviceInfo = false;

    AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(NLSubCode.NV_REQ.getValue(), deviceId,
        NetworkListRequestProperties.SRC_PORT, NetworkListRequestProperties.DST_PORT);

    // The header goes before the index range because the body stream is written in sequence and
    // the receiver reads the command first.
    writeApplicationHeader(NLCommand.NV_GET_LIST.getValue(), ak2MessageRequest.getBodyOutputStream());
    writeData(ak2MessageRequest.getBodyOutputStream());

    communicationManager.sendRequest(ak2MessageRequest, this);
  }

  /**
   * Sends a request with an empty body. Its response also arrives in handleEvent and is parsed
   * as one device record in the layout of the extended device information.
   */
  public void requestExtDeviceInfo() throws IOException
	 {
	   lonNetworkListRequestEvent = new LONNetworkListRequestEvent(this);
	   extDeviceInfo = true;

	   AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(NLSubCode.NV_EXT_DEVICE_INFO_REQ.getValue(), deviceId,
	        NetworkListRequestProperties.SRC_PORT, NetworkListRequestProperties.DST_PORT);

	   communicationManager.sendRequest(ak2MessageRequest, this);
	 }
  /**
   * Writes the 4-byte application header: the command byte, a zero short and a byte of 1.
   */
  private void writeApplicationHeader(int command, DataOutputStream out) throws IOException
  {
    out.writeByte(command);
    out.writeShort(0);
    out.writeByte(1);
    dataSize += 4;
  }

  /**
   * {@inheritDoc DataWritable}
   */

  @Override
public void writeData(DataOutputStream out) throws IOException
  {
    out.writeShort(0); // uiMinIdx
    // Asking for indices 0 through 0xFFFF covers the whole unsigned 16-bit index range, so the
    // full list is requested.
    out.writeShort(0xFFFF); // uiMaxIdx
    dataSize += 4;
  }

  /**
   * {@inheritDoc DataWritable}
   */

  @Override
public int getSize()
  {
    return dataSize;
  }

  /**
   * Notifies the listeners of a LON network list request event
   */

  private void notifyListener()
  {
    // The listener runs on a new thread, so the communication callback returns without waiting for
    // the listener's work. Each notification starts its own thread.
    new Thread("LONNetworkListRequestThread")
    {
      @Override
	public void run()
      {
        listener.handleEvent(lonNetworkListRequestEvent);
      }
    }.start();
  }

  /**
   * {@inheritDoc EventListener}
   */

  @Override
public void handleEvent(AK2MessageResponseEvent event)
  {
    // A NACK or a timeout marks the event with an error state and still notifies the listener, so
    // the caller is told of the failure.
    if (event.getResponse().isNack())
    {
      lonNetworkListRequestEvent.setInvalidDataState("Error in network list request", "The request was not acknowledged by the server");
      notifyListener();
    }
    else if (event.getResponse().isTimeout())
    {
      lonNetworkListRequestEvent.setTimedOutState("Error in network list request", "The request timed out");
      notifyListener();
    }
    else if (event.getResponse().isData())
    {
      ExtendedDataInputStream inStream = new ExtendedDataInputStream(event.getResponse().getBodyData());

      try
      {
        if (extDeviceInfo)
        {
          // The group status is read but not kept.
          ExtInfoDataValues extInfo = ExtInfoRequester.readExtInfo(event.getResponse().getSrcDeviceId(), inStream);
          lonNetworkListRequestEvent.addDTO(new NetworkListDataValues(extInfo.getDeviceName(), null, extInfo.getProductCode(), null,
              extInfo.getDeviceID(), extInfo.getOnLineStatus(), 0));
          notifyListener();
          return;
        }
        // A list reply begins with the command byte, a 16-bit index and a last-block byte; the
        // first two are skipped.
        inStream.readUnsignedByte(); // command nv resp
        inStream.readUnsignedShort(); // index
        // Only a value of exactly 1 marks the final block. Any other value means more blocks
        // follow.
        boolean lastblock = inStream.readUnsignedByte() == 1;

        // Records are read until the body is used up, so a block with no records adds nothing. A
        // truncated record throws IOException, which is reported as invalid data.
        while (inStream.available() > 0)
        {
          DalAK2DeviceId deviceId = new DalAK2DeviceId();
          deviceId.readData(inStream);
          String deviceType = inStream.readASCII();
          String devicename = inStream.readUTF16BE();
          String productCode = inStream.readASCII();
          String physicalAddr = inStream.readASCII();
          int onLineStatus =  inStream.readUnsignedByte();
          int alarmStatus = inStream.readUnsignedShort();
          NetworkListDataValues dto = new NetworkListDataValues(devicename,deviceType,productCode,physicalAddr,deviceId,onLineStatus,alarmStatus);

          lonNetworkListRequestEvent.addDTO(dto);
        }

        // If this is not the last block, the response is flagged as having more messages and the
        // listener is not yet notified. The next block is parsed by this same method into the same
        // event.
        if (!lastblock)
          event.getResponse().hasMoreMessages(true);
        else
          notifyListener();
      }
      catch (IOException e)
      {
        // Records read before the failure stay in the event, but its state is set to invalid data.
        lonNetworkListRequestEvent.setInvalidDataState("Error in network list request", "The request failed");
        notifyListener();
      }
    }
  }

}
