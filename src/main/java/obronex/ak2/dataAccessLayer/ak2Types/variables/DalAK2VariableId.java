/*
 * Wraps an UnsignedShort variable number so it can be read from and written to a data stream as
 * two bytes, and used as a map or set key through equals and hashCode. The no-arg constructor
 * leaves the number null until readData runs, which is how DalAK2VariableBase.createVariable
 * builds it.
 */
package obronex.ak2.dataAccessLayer.ak2Types.variables;

import obronex.lang.UnsignedShort;
import obronex.util.stream.Datalizable;
import obronex.util.stream.ExtendedDataInputStream;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DalAK2VariableId implements Datalizable
{
	private UnsignedShort variableId;

	public DalAK2VariableId()
	{
		// For DataInputStream only.
	}

	public DalAK2VariableId(UnsignedShort variableId)
	{
		this.variableId = variableId;
	}

	public UnsignedShort getValue()
	{
		return variableId;
	}
	
	@Override
	public void writeData(DataOutputStream out) throws IOException
	{
		// A new ExtendedDataOutputStream wraps the caller's stream on each call, so the
		// unsigned-short encoding is left to that helper.
		ExtendedDataOutputStream eout = new ExtendedDataOutputStream(out);
		eout.writeUnsignedShort(variableId);
	}

	@Override
	public void readData(DataInputStream in) throws IOException
	{
		ExtendedDataInputStream ein = new ExtendedDataInputStream(in);
		variableId = new UnsignedShort(ein.readUnsignedShort());
	}

	@Override
	public int getSize()
	{
		return 2;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality depends only on the wrapped number, so two ids built separately for the same
		// number match.
		if (obj instanceof DalAK2VariableId)
		{
			DalAK2VariableId that = (DalAK2VariableId)obj;
			return this.variableId.equals(that.variableId);
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		// Returns 0 for an id whose number has not been set yet.
		return (variableId!=null) ? variableId.hashCode() : 0;
	}

}
