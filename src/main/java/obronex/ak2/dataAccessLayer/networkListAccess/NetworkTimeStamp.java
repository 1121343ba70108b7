/*
 * Time stamp made of unsigned seconds, a time zone and a daylight byte, tagged with a network
 * number. streamIn and writeData use the same 6-byte layout: a 4-byte unsigned integer and then
 * two single bytes. The network number is not part of that layout; it comes only from a
 * constructor or a setter.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.lang.UnsignedInteger;
import obronex.util.stream.ExtendedDataInputStream;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.IOException;

public class NetworkTimeStamp {

	private UnsignedInteger timeInSeconds;
	private int timeZone;
	private int dayLight;
	private int network;
	
	public NetworkTimeStamp(UnsignedInteger timeinSeconds, int timeZone,
			int dayLight, int network)
	{
		super();
		this.timeInSeconds = timeinSeconds;
		this.timeZone = timeZone;
		this.dayLight = dayLight;
		this.network = network;
	}
	
	/**
	 * Leaves timeInSeconds null until streamIn or setTimeInSeconds fills it.
	 */
	public NetworkTimeStamp( int network)
	{
		this.network = network;
	}

	public void streamIn (ExtendedDataInputStream in) throws IOException
	{
		this.timeInSeconds = in.readUnsignedInt();
		this.timeZone = in.readUnsignedByte();
		this.dayLight = in.readUnsignedByte();
	}

	public UnsignedInteger getTimeInSeconds()
	{
		return timeInSeconds;
	}

	public void setTimeInSeconds(UnsignedInteger timeinSeconds)
	{
		this.timeInSeconds = timeinSeconds;
	}

	public int getTimeZone()
	{
		return timeZone;
	}

	public void setTimeZone(int timeZone)
	{
		this.timeZone = timeZone;
	}

	public int getDayLight()
	{
		return dayLight;
	}

	public void setDayLight(int dayLight)
	{
		this.dayLight = dayLight;
	}
	
	/**
	 * Compares only the seconds, so stamps that differ in zone, daylight or network still match.
	 * The argument and its seconds value must not be null.
	 */
	public boolean equals(NetworkTimeStamp ts)
	{
		return ((ts.getTimeInSeconds().equals(this.timeInSeconds)));

	}

	public int getNetwork()
	{
		return network;
	}

	public void setNetwork(int network)
	{
		this.network = network;
	}
	
	public void writeData(ExtendedDataOutputStream out) throws IOException
	{
		  out.writeUnsignedInt(timeInSeconds); //time in seconds
		  out.writeByte(timeZone);
		  out.writeByte(dayLight);
		  
	}

}
