package obronex.ak2.dataAccessLayer.ak2Types.Attributes;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The variable attribute REAL32.
 * 
 */
public class DalAK2AttributeReal32
																			extends
																			DalAK2Attribute
{
	// Member variables
	private float value;

	/**
	 * Creates an empty instance of DalREAL32Attribute.
	 */
	DalAK2AttributeReal32 ()
	{
		// nothing
	}

	/**
	 * Creates a new instance of DalAttributeREAL32.
	 * @param componentId the component the variable belongs to
	 * @param variableId the variable the attribute belongs to
	 * @param attributeId the id of the attribute
	 * @param value the value of the attribute
	 */
	public DalAK2AttributeReal32 (
	                              DalAK2ComponentId componentId,
	                              DalAK2VariableId variableId,
	                              DalAK2AttributeId attributeId,
	                              float value)
	{
		// The ids are stored as given, and no null checks are made.
		super(componentId, variableId, attributeId);

		this.value = value;
	}

	/**
	 * The value of this attribute.
	 * 
	 * @return the value of this attribute
	 */
	public float getValue ()
	{
		return value;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public StorageType getStorageType ()
	{
		return StorageType.REAL32;
	}

	/**
	 * Writes the object to the output stream out using Big Endian order for multibyte quantities.
	 * @param out the output stream used to write data.
	 * @throws IOException IOException
	 */
	@Override
	public void writeData (DataOutputStream out) throws IOException
	{
		// writeFloat emits the IEEE 754 bit pattern as 4 big-endian bytes.
		out.writeFloat(value);
	}

	/**
	 * Reads the data from the data input stream and assigns them to the corresponding fields. 
	 * The data is transmitted in Big Endian order. 
	 * @param in the input stream used to read data
	 * @throws IOException IOException
	 */
	@Override
	public void readData (DataInputStream in) throws IOException
	{
		// Reads the 4-byte IEEE 754 pattern back, so NaN and infinities round-trip.
		value = in.readFloat();
	}

	/**
	 * The size of this attribute in bytes.
	 * 
	 * @return The size of this attribute in bytes.
	 */
	@Override
	public int getSize ()
	{
		// A float takes the same 4 bytes as an int.
		return Integer.SIZE / Byte.SIZE;
	}
}
