/*
 * Holds an unsigned 16-bit AK2 variable as an UnsignedShort. It is written through
 * ExtendedDataOutputStream.writeUnsignedShort and read with DataInputStream.readUnsignedShort,
 * which returns 0 to 65535 from two bytes, high byte first.
 */
package obronex.ak2.dataAccessLayer.ak2Types.variables;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.lang.UnsignedShort;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DalAK2VariableUInt16 extends DalAK2VariableBase
{
	/**
	 * Null after the package-private constructor until readData sets it.
	 */
	private UnsignedShort value;

	DalAK2VariableUInt16()
	{
		// Make it accessible only from within the library.
	}

	public DalAK2VariableUInt16(DalAK2ComponentId componentId,
			  					DalAK2VariableId variableId,
			  					UnsignedShort value)
	{
		super(componentId, variableId);
		this.value = value;
	}

	public UnsignedShort getValue()
	{
		return value;
	}

	@Override
	public StorageType getStorageType()
	{
		return StorageType.UINT16;
	}

	@Override
	public void writeData(DataOutputStream out)  throws IOException
	{		
		ExtendedDataOutputStream edos = new ExtendedDataOutputStream(out);
		edos.writeUnsignedShort(value);
	}

	@Override
	public void readData(DataInputStream in) throws IOException
	{
		// readUnsignedShort yields an int without sign extension, so bytes 0xFF 0xFE give 65534
		// rather than -2 before being wrapped.
		value = new UnsignedShort(in.readUnsignedShort());
	}

	@Override
	public int getSize()
	{
		return 2;
	}
	
}
