/*
 * Holds a signed 16-bit AK2 variable stored as two bytes, high byte first, as
 * DataOutputStream.writeShort does, and read back with readShort; for example -2 travels as 0xFF
 * 0xFE.
 */
package obronex.ak2.dataAccessLayer.ak2Types.variables;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DalAK2VariableInt16 extends DalAK2VariableBase
{
	/**
	 * Remains 0 after the package-private constructor until readData sets it.
	 */
	private short value;

	DalAK2VariableInt16()
	{
		// Make it accessible only from within the library.
	}

	public DalAK2VariableInt16(DalAK2ComponentId componentId,
							   DalAK2VariableId variableId,
							   short value)
	{
		super(componentId, variableId);
		this.value = value;
	}

	public short getValue()
	{
		return value;
	}

	@Override
	public StorageType getStorageType()
	{
		return StorageType.INT16;
	}

	@Override
	public void writeData(DataOutputStream out)  throws IOException
	{
		out.writeShort(value);
	}

	@Override
	public void readData(DataInputStream in) throws IOException
	{
		value = in.readShort();
	}

	@Override
	public int getSize()
	{
		return 2;
	}
}
