package obronex.ak2.dataAccessLayer.ak2Types;

import obronex.lang.UnsignedShort;
import obronex.util.stream.Datalizable;
import obronex.util.stream.ExtendedDataInputStream;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A two-byte component id. getSize() must stay at 2 to match the single unsigned short written by
 * writeData and read by readData.
 */
public class DalAK2ComponentId implements Datalizable
{
	// Member variables
	private UnsignedShort componentId;

	/**
	 * Creates a new DalAK2ComponentId.
	 */
	public DalAK2ComponentId ()
	{
	
	}

	/**
	 * Creates a new DalAK2ComponentId with specific values.
	 * @param componentId The component id to hold.
	 * @throws InvalidValueException
	 */
	public DalAK2ComponentId (UnsignedShort componentId) throws InvalidValueException
	{
		this.componentId = componentId;
	}

	/**
	 * Returns the component id.
	 * @return the component id.
	 */
	public UnsignedShort getValue()
	{
		return componentId;
	}

	/**
	 * Writes the object to the output stream out using Big Endian order for multibyte quantities.
	 * @param out the output stream used to write data.
	 * @throws IOException IOException
	 */
	public void writeData (DataOutputStream out) throws IOException
	{
		// The wrapper is made for each call and writes through to out. It is not kept between
		// calls.
		ExtendedDataOutputStream eout = new ExtendedDataOutputStream(out);
		eout.writeUnsignedShort(componentId);
	}

	/**
	 * Reads the data from the data input stream and assigns them to the corresponding fields. 
	 * The data is transmitted in Big Endian order. 
	 * @param in the input stream used to read data
	 * @throws IOException IOException
	 */
	public void readData (DataInputStream in) throws IOException
	{
		ExtendedDataInputStream ein = new ExtendedDataInputStream(in);
		// This replaces the held UnsignedShort instead of changing it, so an instance handed out
		// earlier by getValue() keeps its old value.
		componentId = new UnsignedShort(ein.readUnsignedShort());
	}

	public int getSize ()
	{
		return 2;
	}

	public boolean equals (Object obj)
	{
		if (obj instanceof DalAK2ComponentId)
		{
			DalAK2ComponentId that = (DalAK2ComponentId) obj;

			// Two ids that both hold null are equal. A null id is never equal to a non-null one.
			return (this.componentId != null) ? this.componentId.equals(that.componentId) : that.componentId == null;
		}

		return false;
	}

	public int hashCode ()
	{
		// Returns 0 for a null id, which agrees with equals treating two null ids as equal.
		return (this.componentId != null) ? this.componentId.hashCode() : 0;
	}
}
