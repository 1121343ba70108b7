/*
 * Holds a signed 32-bit AK2 variable written with writeInt and read with readInt as four bytes,
 * high byte first; for example 1 travels as 00 00 00 01 and -1 as FF FF FF FF.
 */
package obronex.ak2.dataAccessLayer.ak2Types.variables;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DalAK2VariableInt32 extends DalAK2VariableBase
{
	/**
	 * Remains 0 after the package-private constructor until readData sets it.
	 */
	private int value;

	DalAK2VariableInt32()
	{
		// Make it accessible only from within the library.
	}

	public DalAK2VariableInt32(DalAK2ComponentId componentId,
							   DalAK2VariableId variableId,
							   int value)
	{
		super(componentId, variableId);
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	@Override
	public StorageType getStorageType()
	{
		return StorageType.INT32;
	}

	@Override
	public void writeData(DataOutputStream out)  throws IOException
	{
		out.writeInt(value);
	}

	@Override
	public void readData(DataInputStream in) throws IOException
	{
		value = in.readInt();
	}

	@Override
	public int getSize()
	{
		return 4;
	}
}
