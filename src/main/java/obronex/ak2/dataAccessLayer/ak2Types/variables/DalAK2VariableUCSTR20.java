/*
 * Holds a string AK2 variable typed as String20, written through
 * ExtendedDataOutputStream.writeUTF16BE of its text and read back through
 * ExtendedDataInputStream.readString20, so the exact byte layout is set by those helpers. getSize
 * returns a fixed 42 whatever text the value holds.
 */
package obronex.ak2.dataAccessLayer.ak2Types.variables;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.lang.String20;
import obronex.util.stream.ExtendedDataInputStream;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DalAK2VariableUCSTR20 extends DalAK2VariableBase
{
	/**
	 * Null after the package-private constructor until readData sets it; writeData dereferences
	 * it, so it has to be set before writing.
	 */
	private String20 value;

	DalAK2VariableUCSTR20()
	{
		// Make it accessible only from within the library.
	}

	public DalAK2VariableUCSTR20(DalAK2ComponentId componentId,
								 DalAK2VariableId variableId,
								 String20 value)
	{
		super(componentId, variableId);
		this.value = value;
	}

	public String20 getValue()
	{
		return value;
	}

	@Override
	public StorageType getStorageType()
	{
		return StorageType.UCSTR20;
	}

	@Override
	public void writeData(DataOutputStream out)  throws IOException
	{
		ExtendedDataOutputStream edos = new ExtendedDataOutputStream(out);
		edos.writeUTF16BE(value.getValue());
	}

	@Override
	public void readData(DataInputStream in) throws IOException
	{
		// Each call wraps the caller's stream anew, so this object keeps no read state between
		// calls.
		ExtendedDataInputStream edis = new ExtendedDataInputStream(in);
		value = edis.readString20();
	}

	@Override
	public int getSize()
	{
		return 42;
	}

}
