/*
 * Builds and sends the time requests for one device over the CommunicationManager, with the
 * caller's listener receiving the response. A read request carries a single flag byte. A set
 * request takes its values from the listener itself, which must be a NetworkWriteTimeDataValues.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.util.event.EventListener;

import java.io.DataOutputStream;
import java.io.IOException;

public class NetworkTimeRequester
{
  private CommunicationManager communicationManager;
  private DalAK2DeviceId deviceId;


  public NetworkTimeRequester(CommunicationManager communicationManager, DalAK2DeviceId deviceId)
  {
    this.communicationManager = communicationManager;
    this.deviceId = deviceId;
  }

  public void requestNetworkTime(EventListener<AK2MessageResponseEvent> listener) throws IOException
  {
    AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(NLSubCode.NV_READ_TIME_REQ.getValue(), deviceId,
        NetworkListRequestProperties.SRC_PORT, NetworkListRequestProperties.DST_PORT);

    DataOutputStream out =  ak2MessageRequest.getBodyOutputStream();
    // The body is just this one true byte, so the reply describes the current device's time.
    out.writeBoolean(true); // identify current device
    communicationManager.sendRequest(ak2MessageRequest, listener);
  }

	public void setNetworkTimeRequest(EventListener<AK2MessageResponseEvent> listener) throws IOException
	{
	      AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(NLSubCode.NV_SET_TIME_REQ.getValue(), deviceId, 
	    		  NetworkListRequestProperties.SRC_PORT, NetworkListRequestProperties.DST_PORT);

	      DataOutputStream out =  ak2MessageRequest.getBodyOutputStream();
	      // The listener doubles as the source of the time to set; if it is not a
	      // NetworkWriteTimeDataValues, nothing is sent and no error is raised.
	      if(listener instanceof NetworkWriteTimeDataValues)
	      {
		      NetworkWriteTimeDataValues  networkTime = (NetworkWriteTimeDataValues) listener;	      
		      createsetNetworkTimeRequestBody(networkTime, out);

		      communicationManager.sendRequest(ak2MessageRequest, listener);
	      }

	}

	/**
	 * Body layout: 4-byte seconds, local-or-UTC flag, clock-parameters flag, then, only when that
	 * flag is true, the zone and region bytes followed by eight 16-bit date and hour fields.
	 */
	private void createsetNetworkTimeRequestBody(NetworkWriteTimeDataValues networkTime, DataOutputStream out) throws IOException
	{
		// Casting to int keeps the low 32 bits, so an unsigned value survives the trip. For
		// example, 3000000000 becomes -1294967296, and it is written as the same four bytes
		// 0xB2D05E00.
		out.writeInt((int) networkTime.getSecondsSince1970());	//time in seconds
		out.writeBoolean(networkTime.isLocalTime()); // localOrUTC
		boolean clockParametersIncluded = networkTime.isClockParametersIncluded();
		out.writeBoolean(clockParametersIncluded); // clock parameter included
		if (clockParametersIncluded)
		{
		  out.writeByte(networkTime.getTimeZone()); // time zone
		  out.writeByte(networkTime.getRegion()); // region
		  out.writeShort(networkTime.getStartYear());	// start year
		  out.writeShort(networkTime.getStartMonth()); // start month
		  out.writeShort(networkTime.getStartDay()); // start day
		  out.writeShort(networkTime.getStartHour()); // start hour 
		  out.writeShort(networkTime.getEndYear()); // end year
		  out.writeShort(networkTime.getEndMonth()); // end month
		  out.writeShort(networkTime.getEndDay()); // end day
		  out.writeShort(networkTime.getEndHour()); // end hour
		}
	}
}
