package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;

/**
 * The <code>DnDataObjectInteger8</code> class represents an 8 bit
 * signed integer
 */
public class DnDataObjectInteger8 extends AbstractDnDataObjectInteger  {

	/**
	 * The minimum byte value 
	 */
	public static final byte MIN_VALUE = Byte.MIN_VALUE;
	
	/**
	 * The maximum byte value 
	 */
	public static final byte MAX_VALUE = Byte.MAX_VALUE;
	
	/**
	 * Held as an int, though only one byte goes to the stream, so setters can keep values outside
	 * -128..127 until streamOut cuts them.
	 */
	private int iValue;
	
	/**
	 * Construct a new <code>DnDataObjectInteger8</code>
	 * @param dataObjectType - the type of the data object
	 */
	protected DnDataObjectInteger8(int dataObjectType)
	{
		super(dataObjectType);
	}
	
	/**
	 * Construct a new <code>DnDataObjectInteger8</code>
	 * @param dataObjectType - the type of the data object
	 * @param value - the value of the object
	 */
	protected DnDataObjectInteger8(int dataObjectType, int value)
	{
		super(dataObjectType);
		
		this.iValue = value;
	}
	
	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getValue(int)
	 */
	public String getValue(int unit)
	{
		// The converted double is rounded to the nearest whole number before the cast.
		int tempValue = (int)Math.round(UnitConverter.encode(unit, this.iValue));
		return Integer.toString(tempValue);
	}
	
	@Override
	public String getRawValue()
	{
		return Integer.toString( this.iValue);
	}
	
	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getTableValue(int)
	 */
	public String getTableValue(int unit)
	{
		int tempValue = (int)Math.round(UnitConverter.encode(unit, this.iValue));
		return Integer.toString(tempValue);
	}
	
	
	/**
	 * Gets the value of the <code>DnDataObjectInteger8</code> as a <code>String</code>
	 * @param unit - the unit in which the value is to be converted
	 * @return the value of the <code>DnDataObjectInteger8</code> in <code>String</code> form
	 */
	public String getStringEncodedTableValue(int unit)
	{		
		return UnitConverter.Stringencode(unit, this.iValue);
	}

	/**
	 * Sets the value of the <code>DnDataObjectInteger8</code> to the data contained
	 * in the passed in string
	 * @param value - a string representation of an <code>int</code> to by applied to
	 * the <code>DnDataObjectInteger8</code>
	 */
	public void setRawValue(String value)
	{
		// Any int range text is accepted here; streamOut later keeps only the low byte, so "300"
		// goes out as 44.
		iValue = Integer.parseInt( value );
	}

	/**
	 * Gets the value of the <code>DnDataObjectInteger8</code> as an <code>int</code> primitive
	 * @return the value of the <code>DnDataObjectInteger8</code> as an <code>int</code> primitive
	 */
	public int getIValue()
	{
		return iValue;
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getDoubleValue(int)
	 */
	public double getDoubleValue(int unit)
	{
		return UnitConverter.encode(unit, this.iValue);
	}

	/**
	 * Sets the value of the <code>DnDataObjectInteger8</code> to the data contained
	 * in the passed in value as an <code>int</code> primitive
	 * @param iValue - a primitive representation of an <code>int</code> to by applied to
	 * the <code>DnDataObjectInteger8</code>
	 */
	public void setIValue( int iValue )
	{
		this.iValue = iValue;
	}

	@Override
	public void streamOut(DataOutputStream dout) throws IOException
	{
		// Only the low eight bits are written: 200 goes out as the byte -56.
		dout.writeByte((byte)iValue);
	}
	
	@Override
	public void streamIn(DataInputStream din) throws IOException
	{
		// readByte sign-extends, so a stream byte 0xFF becomes -1.
		iValue = din.readByte();
	}
	

	/**
	 * The writeObject method is responsible for writing the state of the object for its
	 * particular class so that the corresponding readObject method can restore it
	 * @param out - the stream to write the object to
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// The full int is serialized, not one byte, so values outside the byte range survive
		// serialization.
		out.writeInt(iValue);
	}
	


	/**
	 * The readObject method is responsible for reading from the stream and restoring the classes fields
	 * @param in - the input stream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		iValue = in.readInt();	
		// storageType is not serialized, so it is reset to this class's fixed code on reading.
		storageType = STORAGE_TYPE_INT8;
	}



	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectNumber#getNumber()
	 */
	@Override
	public Number getNumber() {
		return this.iValue;
	}



	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectNumber#setNumber(java.lang.Number)
	 */
	@Override
	public void setNumber(Number numberValue) throws ValueAboveMaxException, ValueBelowMinException
	{
		// The value is widened to a long before the check, so 200 is compared against the bounds
		// as 200.
		long longValue = numberValue.longValue();
		
		byte minValue = getMinValue();
		if ( longValue < minValue )
		{
			throw new ValueBelowMinException( MessageFormat.format("The value \"{0}\" must be larger than or equal to the min attribute \"{1}\".", longValue, minValue));
		}
		
		byte maxValue = getMaxValue();
		if ( maxValue < longValue )
		{
			throw new ValueAboveMaxException( MessageFormat.format("The value \"{0}\" must be less than or equal to the max attribute \"{1}\".", longValue, maxValue));
		}
		
		// Stored only after both bounds pass.
		this.iValue = (int) longValue;
	}



	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getObjectValue()
	 */
	@Override
	public Integer getObjectValue()
	{
		return this.iValue;
	}



	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectNumber#getMinValue()
	 */
	@Override
	public Byte getMinValue()
	{
		DnDataObjectType minAttribute = getMinAttribute();
		if ( minAttribute != null && minAttribute instanceof DnDataObjectNumber )
		{
			Number minNumber = ((DnDataObjectNumber) minAttribute).getNumber();
			// Attribute bounds are also cut to a byte, so a max attribute of 200 acts as -56.
			return minNumber.byteValue();
		}
		
		return MIN_VALUE;
	}



	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectNumber#getMaxValue()
	 */
	@Override
	public Byte getMaxValue() {
		DnDataObjectType maxAttribute = getMaxAttribute();
		if ( maxAttribute != null && maxAttribute instanceof DnDataObjectNumber )
		{
			Number maxNumber = ((DnDataObjectNumber) maxAttribute).getNumber();
			return maxNumber.byteValue();
		}
		
		return MAX_VALUE;
	}
	
}
