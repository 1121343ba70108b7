/*
 * Holds an unsigned 32-bit AK2 variable as an UnsignedInteger. It is written through
 * ExtendedDataOutputStream.writeUnsignedInt and read by assembling four unsigned bytes, high byte
 * first, into a long.
 */
package obronex.ak2.dataAccessLayer.ak2Types.variables;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.lang.UnsignedInteger;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class DalAK2VariableUInt32 extends DalAK2VariableBase
{
	/**
	 * Null after the package-private constructor until readData sets it.
	 */
	private UnsignedInteger value;

	DalAK2VariableUInt32()
	{
		// Make it accessible only from within the library.
	}


	public DalAK2VariableUInt32(DalAK2ComponentId componentId,
								DalAK2VariableId variableId,
								UnsignedInteger value)
	{
		super(componentId, variableId);
		this.value = value;
	}

	public UnsignedInteger getValue()
	{
		return value;
	}

	@Override
	public StorageType getStorageType()
	{
		return StorageType.UINT32;
	}

	@Override
	public void writeData(DataOutputStream out)  throws IOException
	{
		ExtendedDataOutputStream edos = new ExtendedDataOutputStream(out);
		edos.writeUnsignedInt(value);
	}

	@Override
	public void readData(DataInputStream in) throws IOException
	{
		// Each byte is taken as 0 to 255 and widened to long, so shifting the first byte left by
		// 24 cannot turn the sum negative as it would in int arithmetic.
		long ch1 = in.readUnsignedByte();
		long ch2 = in.readUnsignedByte();
		long ch3 = in.readUnsignedByte();
		long ch4 = in.readUnsignedByte();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
		{
			throw new EOFException();
		}

		// For bytes FF 00 00 01 this gives 4278190080 + 1 = 4278190081, which is above
		// Integer.MAX_VALUE and is why the sum is done in long arithmetic.
		value = new UnsignedInteger((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}

	@Override
	public int getSize()
	{
		return 4;
	}
}
