/*
 * Holds a boolean AK2 variable that travels as a single byte: writeBoolean writes 1 for true and 0
 * for false, readBoolean reads it back, and getSize reports that one byte.
 */
package obronex.ak2.dataAccessLayer.ak2Types.variables;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DalAK2VariableBool extends DalAK2VariableBase
{
	/**
	 * Stays false after the package-private constructor until readData fills it.
	 */
	private boolean value;

	DalAK2VariableBool()
	{
		// Make it accessible only from within the library.
	}

	public DalAK2VariableBool(DalAK2ComponentId componentId,
							  DalAK2VariableId variableId,
							  boolean value)
	{
		super(componentId, variableId);
		this.value = value;
	}
	
	/**
	 * Returns the primitive autoboxed as Boolean, so callers always get a non-null object.
	 */
	public Boolean getValue()
	{
		return value;
	}

	@Override
	public StorageType getStorageType()
	{
		return StorageType.BOOL;
	}

	@Override
	public void writeData(DataOutputStream out)  throws IOException
	{
		out.writeBoolean(value);
	}

	@Override
	public void readData(DataInputStream in) throws IOException
	{
		value = in.readBoolean();
	}

	@Override
	public int getSize() {
		return 1;
	}
}
