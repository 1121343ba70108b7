/*
 * Holds a 32-bit floating-point AK2 variable written as the four bytes of its IEEE 754 bit
 * pattern, high byte first, by writeFloat and restored by readFloat; for example 1.0f travels as
 * 3F 80 00 00.
 */
package obronex.ak2.dataAccessLayer.ak2Types.variables;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DalAK2VariableReal32 extends DalAK2VariableBase
{
	/**
	 * Remains 0.0f after the package-private constructor until readData sets it.
	 */
	private float value;

	DalAK2VariableReal32()
	{
		// Make it accessible only from within the library.
	}

	public DalAK2VariableReal32(DalAK2ComponentId componentId,
								DalAK2VariableId variableId,
								float value)
	{
		super(componentId, variableId);
		this.value = value;
	}

	public float getValue()
	{
		return value;
	}
	
	@Override
	public StorageType getStorageType()
	{
		return StorageType.REAL32;
	}

	@Override
	public void writeData(DataOutputStream out)  throws IOException
	{
		out.writeFloat(value);
	}

	@Override
	public void readData(DataInputStream in) throws IOException
	{
		value = in.readFloat();
	}

	@Override
	public int getSize()
	{
		return 4;
	}
}
