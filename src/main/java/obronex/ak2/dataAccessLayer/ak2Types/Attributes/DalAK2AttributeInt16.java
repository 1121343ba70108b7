package obronex.ak2.dataAccessLayer.ak2Types.Attributes;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The variable attribute INT16.
 * 
 */
public class DalAK2AttributeInt16
                                                                 extends
                                                                 DalAK2Attribute
{
	// Member variables
	private short value;

	/**
	 * Creates an empty instance of DalINT16Attribute.
	 */
	DalAK2AttributeInt16 ()
	{
		// nothing
	}

	/**
	 * Creates a new instance of DalAttributeINT16.
	 * @param componentId the component the variable belongs to
	 * @param variableId the variable the attribute belongs to
	 * @param attributeId the id of the attribute
	 * @param value the value of the attribute
	 */
	public DalAK2AttributeInt16 (
	                             DalAK2ComponentId componentId,
	                             DalAK2VariableId variableId,
	                             DalAK2AttributeId attributeId,
	                             short value)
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
	public short getValue ()
	{
		return value;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public StorageType getStorageType ()
	{
		return StorageType.INT16;
	}

	/**
	 * Writes the object to the output stream out using Big Endian order for multibyte quantities.
	 * @param out the output stream used to write data.
	 * @throws IOException IOException
	 */
	@Override
	public void writeData (DataOutputStream out) throws IOException
	{
		// Writes exactly 2 bytes, which matches getSize(). Changing the width here means changing
		// getSize() and readData too.
		out.writeShort(value);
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
		// Reads a signed value. Wire value 0xFFFF gives -1.
		value = in.readShort();
	}

	/**
	 * The size of this attribute in bytes.
	 * 
	 * @return The size of this attribute in bytes.
	 */
	@Override
	public int getSize ()
	{
		// Overrides the base table with the same 2 bytes for INT16.
		return Short.SIZE / Byte.SIZE;
	}
}
