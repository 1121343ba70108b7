package obronex.ak2.dataAccessLayer.ak2Types.Attributes;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.lang.UnsignedShort;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The variable attribute UINT16.
 * 
 * 
 */
public class DalAK2AttributeUInt16
																					extends
																					DalAK2Attribute
{
	// Member variables
	private UnsignedShort value;

	/**
	 * Creates an empty instance of DalUINT16Attribute.
	 */
	DalAK2AttributeUInt16 ()
	{
		// nothing
	}

	/**
	 * Creates a new instance of DalAttributeUINT16.
	 * @param componentId the component the variable belongs to
	 * @param variableId the variable the attribute belongs to
	 * @param attributeId the id of the attribute
	 * @param value the value of the attribute
	 */
	public DalAK2AttributeUInt16 (
	                              DalAK2ComponentId componentId,
	                              DalAK2VariableId variableId,
	                              DalAK2AttributeId attributeId,
	                              UnsignedShort value)
	{
		// The ids and the value are stored as given. A null value would surface when writeData
		// runs.
		super(componentId, variableId, attributeId);

		this.value = value;
	}

	/**
	 * The value of this attribute.
	 * 
	 * @return the value of this attribute
	 */
	public UnsignedShort getValue ()
	{
		return value;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public StorageType getStorageType ()
	{
		return StorageType.UINT16;
	}

	/**
	 * Writes the object to the output stream out using Big Endian order for multibyte quantities.
	 * @param out the output stream used to write data.
	 * @throws IOException IOException
	 */
	@Override
	public void writeData (DataOutputStream out) throws IOException
	{
		ExtendedDataOutputStream edos = new ExtendedDataOutputStream(out);

		// Writes 2 bytes through the wrapper, which readData reads back with readUnsignedShort.
		edos.writeUnsignedShort(value);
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
		// readUnsignedShort gives 0..65535, so wire 0xFFFF becomes 65535, not -1.
		value = new UnsignedShort(in.readUnsignedShort());
	}

	/**
	 * The size of this attribute in bytes.
	 * 
	 * @return The size of this attribute in bytes.
	 */
	@Override
	public int getSize ()
	{
		// Always 2 bytes, which matches the unsigned short on the wire.
		return Short.SIZE / Byte.SIZE;
	}
}
