/*
 * Holds an unsigned 8-bit AK2 variable as an UnsignedByte. It is written through
 * ExtendedDataOutputStream.writeUnsignedByte and read as one byte through readUnsignedByte.
 */
package obronex.ak2.dataAccessLayer.ak2Types.variables;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.lang.UnsignedByte;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DalAK2VariableUInt8 extends DalAK2VariableBase
{
	/**
	 * Null after the package-private constructor until readData sets it.
	 */
	private UnsignedByte value;

	DalAK2VariableUInt8()
	{
		// Make it accessible only from within the library.
	}

	public DalAK2VariableUInt8(DalAK2ComponentId componentId,
							   DalAK2VariableId variableId,
							   UnsignedByte value)
	{
		super(componentId, variableId);
		this.value = value;
	}

	public UnsignedByte getValue()
	{
		return value;
	}

	@Override
	public StorageType getStorageType()
	{
		return StorageType.UINT8;
	}

	@Override
	public void writeData(DataOutputStream out)  throws IOException
	{
		ExtendedDataOutputStream edos = new ExtendedDataOutputStream(out);
		edos.writeUnsignedByte(value);
	}

	@Override
	public void readData(DataInputStream in) throws IOException
	{
		// readUnsignedByte returns 0 to 255, which always fits the short cast, so byte 0xC8
		// becomes 200 rather than -56.
		value = new UnsignedByte((short) in.readUnsignedByte());
	}

	@Override
	public int getSize()
	{
		return 1;
	}
}
