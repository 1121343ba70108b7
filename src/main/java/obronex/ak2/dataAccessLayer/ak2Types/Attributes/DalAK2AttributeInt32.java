package obronex.ak2.dataAccessLayer.ak2Types.Attributes;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The variable attribute INT32.
 * 
 */
public class DalAK2AttributeInt32
                                                                 extends
                                                                 DalAK2Attribute
{
	// Member variables
	private int value;

	/**
	 * Creates an empty instance of DalINT32Attribute.
	 */
	DalAK2AttributeInt32 ()
	{
		// nothing
	}

	/**
	 * Creates a new instance of DalAttributeINT32.
	 * @param componentId the component the variable belongs to
	 * @param variableId the variable the attribute belongs to
	 * @param attributeId the id of the attribute
	 * @param value the value of the attribute
	 */
	public DalAK2AttributeInt32 (
	                             DalAK2ComponentId componentId,
	                             DalAK2VariableId variableId,
	                             DalAK2AttributeId attributeId,
	                             int value)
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
	public int getValue ()
	{
		return value;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public StorageType getStorageType ()
	{
		return StorageType.INT32;
	}

	/**
	 * Writes the object to the output stream out using Big Endian order for multibyte quantities.
	 * @param out the output stream used to write data.
	 * @throws IOException IOException
	 */
	@Override
	public void writeData (DataOutputStream out) throws IOException
	{
		// Writes exactly 4 bytes, big-endian, which matches getSize().
		out.writeInt(value);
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
		// Reads a signed 32-bit value, symmetric with writeData.
		value = in.readInt();
	}

	/**
	 * The size of this attribute in bytes.
	 * 
	 * @return The size of this attribute in bytes.
	 */
	@Override
	public int getSize ()
	{
		// 4 bytes, which matches what writeInt emits.
		return Integer.SIZE / Byte.SIZE;
	}
}
