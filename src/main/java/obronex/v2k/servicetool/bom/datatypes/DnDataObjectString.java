package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.conversion.UnitConverter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The <code>DnDataObjectString</code> is a data object containing a string value
 */
public class DnDataObjectString extends DnDataObjectImpl {

	/**
	 * May be null until set; streamOut then fails on trim.
	 */
	private String sValue;

	
	/**
	 * Construct a new <code>DnDataObjectString</code>
	 * @param dataObjectType - the type of the data object
	 */
	protected DnDataObjectString(int dataObjectType)
	{
		super(dataObjectType);
	}

	/**
	 * Construct a new <code>DnDataObjectString</code>
	 * @param dataObjectType - the type of the data object
	 * @param value - the string value of the object
	 */
	protected DnDataObjectString(int dataObjectType, String value)
	{
		super(dataObjectType);

		this.sValue = value;
	}

	/**
	 * Gets the string value of the data object
	 * @param unit - the unit used to convert the string value to the correct unit
	 * @return a string containing the value of the object
	 */
	public String getValue(int unit)
	{
		// The unit is ignored; text is returned as stored.
		return sValue;
	}
	
	/**
	 * Gets the string value of the data object without any additional information
	 * @return a string containing the value of the object
	 */
	public String getRawValue()
	{
		return sValue;
	}

	/**
	 * Gets the table value of the data object
	 * @param unit - not used for string values
	 * @return a string containing the value of the object
	 */
	public String getTableValue(int unit)
	{
		return sValue;
	}

	/**
	 * Gets the value of the <code>DnDataObjectString</code> as a <code>String</code>
	 * @param unit - the unit in which the value is to be converted
	 * @return the value of the <code>DnDataObjectString</code> in <code>String</code> form
	 */
	public String getStringEncodedTableValue(int unit)
	{
		return UnitConverter.Stringencode(unit, sValue);
	}

	@Override
	public double getDoubleValue(int unit)
	{
		// A text value has no numeric form, so zero is returned for every unit.
		return 0;
	}
	
	@Override
	public void setValue(String value, int unit)
	{
		sValue = value;
	}
	
	@Override
	public void setRawValue(String value)
	{
		sValue = value;
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#streamOut(java.io.DataOutputStream)
	 */
	public void streamOut(DataOutputStream dout) throws IOException
	{
		// Writes one 16-bit code unit per character of the trimmed string, bounded by the
		// trimmed length.
		String trimmed = sValue.trim();
		for( int n = 0; n < trimmed.length(); n++ )
		{ 
			// getByteSize() / 2 - 2 is the last index that fits with room for the terminator; for
			// 20 bytes, indexes 0..8 are written and index 9 gets a zero instead.
			if ( trimmed.length() > n && getByteSize() / 2 - 2 >= n )
			{
				dout.writeShort(trimmed.charAt(n));	
			}
			else
			{
				// Once the size limit is hit a zero is written as the terminator and the method
				// returns, so a cut string ends with a single zero unit.
				dout.writeShort(0);
				return;	
			}
		}
		//Write terminating zero character
		dout.writeShort(0);
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#streamIn(java.io.DataInputStream)
	 */
	public void streamIn(DataInputStream din) throws IOException
	{
		try {
			// A read failure is swallowed and the old value kept.
			sValue = DnRac.readUTF16BEString(0, din);
		} catch (Exception e) {
		}
	}

	// Proxy writeObject called when serializing this object
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// storageType is written first, so readObject must read it first.
		out.writeInt(storageType);
		out.writeObject(sValue);
	}
	
	// Proxy readObject called when deserializing this object
	private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException
	{
		storageType = inputStream.readInt();
		sValue = (String) inputStream.readObject();
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getObjectValue()
	 */
	@Override
	public Object getObjectValue() {
		return this.sValue;
	}
}
