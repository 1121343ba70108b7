/*
 * Holds a signed 8-bit AK2 variable that travels as one byte; writeByte keeps the low eight bits,
 * so -1 goes out as 0xFF and readByte turns it back into -1.
 */
package obronex.ak2.dataAccessLayer.ak2Types.variables;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DalAK2VariableInt8 extends DalAK2VariableBase
{
	/**
	 * Remains 0 after the package-private constructor until readData sets it.
	 */
	private byte value;

	DalAK2VariableInt8()
	{
		// Make it accessible only from within the library.
	}

	public DalAK2VariableInt8(DalAK2ComponentId componentId,
							  DalAK2VariableId variableId,
							  byte value)
	{
		super(componentId, variableId);
		this.value = value;
	}

	public byte getValue()
	{
		return value;
	}

	@Override
	public StorageType getStorageType()
	{
		return StorageType.INT8;
	}

	@Override
	public void writeData(DataOutputStream out)  throws IOException
	{
		out.writeByte(value);
	}

	@Override
	public void readData(DataInputStream in) throws IOException
	{
		value = in.readByte();
	}

	@Override
	public int getSize()
	{
		return 1;
	}
}
