/*
 * Parses a device's read-time reply into the inherited NetworkTime fields plus a daylight-saving
 * byte and a validity flag. The object is itself the response listener for the request. On a data
 * response it fills itself and passes itself to the wrapped listener inside a
 * NetworkReadTimeEvent.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.util.event.EventListener;
import obronex.util.stream.DataReadable;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Logger;

public class NetworkReadTimeDataValues extends NetworkTime  implements DataReadable, EventListener<AK2MessageResponseEvent>
{
  private EventListener<NetworkReadTimeEvent> listener;
  private byte daylightSaving;
  private boolean valid;


  public NetworkReadTimeDataValues(EventListener<NetworkReadTimeEvent> listener)
  {
    this.listener = listener;
  }

  public byte getDaylightSaving()
  {
    return daylightSaving;
  }

  public void setDaylightSaving(byte daylightSaving)
  {
    this.daylightSaving = daylightSaving;
  }

  public boolean isValid()
  {
    return valid;
  }

  public void setValid(boolean valid)
  {
    this.valid = valid;
  }

  @Override
  public void handleEvent(AK2MessageResponseEvent event)
  {
    AK2MessageResponse response = event.getResponse();

    // On a non-data response or a read failure only a warning is logged, and the wrapped listener
    // is not called.
    if (response.isData())
    {
      try
      {
        readData(response.getBodyData());
        listener.handleEvent(new NetworkReadTimeEvent(this));
      } catch (IOException e)
      {
        Logger.getLogger(this.getClass().getName()).warning("");
      }
    } else
    {
      Logger.getLogger(this.getClass().getName()).warning("");
    }

  }

  @Override
  public void readData(DataInputStream in) throws IOException
  {
    // readInt is signed, so a value at or above 2^31 comes back negative and is masked to its
    // unsigned value. For example, a raw 0xB2D05E00 is read as -1294967296, and the mask restores
    // 3000000000.
    secondsSince1970 = in.readInt();
    // treat the 32-bit value as unsigned
    if (secondsSince1970 < 0)
      secondsSince1970 = 0xffffFFFFL & secondsSince1970;
    daylightSaving = in.readByte(); // dayLight
    valid = in.readBoolean(); // valid
    timeZone = in.readByte();
    region = in.readByte();
    // The year is sent as an offset from 1900 and is stored here as the full year. The month, day
    // and hour are taken as single signed bytes.
    startYear= (short) (1900 + in.readShort());
    startMonth = (short) (in.readByte());
    startDay = in.readByte();
    startHour = in.readByte();
    endYear = (short) (1900 + in.readShort());
    endMonth = (short) (in.readByte());
    endDay = in.readByte();
    endHour = in.readByte();
  }
}
