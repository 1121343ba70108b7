package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.ByteOrder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;

/**
 * The <code>DnDataObjectUnsignedInteger16</code> class represents a 16 bit
 * unsigned integer
 */
public class DnDataObjectUnsignedInteger16 extends AbstractDnDataObjectInteger {

	/**
	 * The minimum int value 
	 */
	public static final int MIN_VALUE = 0;
		
	/**
	 * The maximum int value 
	 */
	public static final int MAX_VALUE = 65535;
	
	/**
	 * The integer value of this object
	 */
	private int iValue;
	
	/**
	 * Construct a new <code>DnDataObjectUnsignedInteger16</code>
	 * @param dataObjectType - the type of the data object
	 */
	protected DnDataObjectUnsignedInteger16(int dataObjectType)
	{
		// The value starts at zero until a setter, streamIn or readObject fills it.
		super(dataObjectType);
	}
	
	/**
	 * Construct a new <code>DnDataObjectUnsignedInteger16</code>
	 * @param dataObjectType - the type of the data object
	 * @param value - the value of the object
	 */
	protected DnDataObjectUnsignedInteger16(int dataObjectType, int value)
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
		return Integer.toString(iValue);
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
	 * Gets the value of the <code>DnDataObjectUnsignedInteger16</code> as a <code>String</code>
	 * @param unit - the unit in which the value is to be converted
	 * @return the value of the <code>DnDataObjectUnsignedInteger16</code> in <code>String</code> form
	 */
	public String getStringEncodedTableValue(int unit)
	{		
		return UnitConverter.Stringencode(unit, this.iValue);
	}

	/**
	 * Sets the value of the <code>DnDataObjectUnsignedInteger16</code> to the data contained
	 * in the passed in string
	 * @param value - a string representation of an <code>int</code> to by applied to
	 * the <code>DnDataObjectUnsignedInteger16</code>
	 */
	public void setRawValue(String value)
	{
		// Any int is accepted, including negatives and values above 65535; the range only applies
		// in setNumber.
		iValue = Integer.parseInt( value );
	}

	/**
	 * Gets the value of the <code>DnDataObjectUnsignedInteger16</code> as an <code>int</code> primitive
	 * @return the value of the <code>DnDataObjectUnsignedInteger16</code> as an <code>int</code> primitive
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
	 * Sets the value of the <code>DnDataObjectUnsignedInteger16</code> to the data contained
	 * in the passed in value as an <code>int</code> primitive
	 * @param iValue - a primitive representation of an <code>int</code> to by applied to
	 * the <code>DnDataObjectUnsignedInteger16</code>
	 */
	public void setIValue( int iValue )
	{
		this.iValue = iValue;
	}

	@Override
	public void streamOut(DataOutputStream dout) throws IOException
	{
		// Only the low 16 bits reach the stream, after the swap; streamIn reverses it.
		dout.writeShort(ByteOrder.swapUnsignedShort(iValue));		
	}
	
	@Override
	public void streamIn(DataInputStream din) throws IOException
	{
		// readUnsignedShort gives 0..65535, so a value read from the stream is never negative.
		iValue = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	}

	/**
	 * The writeObject method is responsible for writing the state of the object for its
	 * particular class so that the corresponding readObject method can restore it
	 * @param out - the stream to write the object to
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// The full int is serialized, so out-of-range values survive serialization.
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
		storageType = STORAGE_TYPE_UINT16;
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
		// longValue cuts fractional numbers before the check, so 70000.7 is checked as 70000 and
		// rejected by the default max of 65535; a number beyond the int range is not wrapped.
		long longValue = numberValue.longValue();
		
		int minValue = getMinValue();
		if ( longValue < minValue )
		{
			// The lower bound is checked first; nothing is stored unless both pass.
			throw new ValueBelowMinException( MessageFormat.format("The value \"{0}\" must be larger than or equal to the min attribute \"{1}\".", longValue, minValue));
		}
		
		int maxValue = getMaxValue();
		if ( maxValue < longValue )
		{
			throw new ValueAboveMaxException( MessageFormat.format("The value \"{0}\" must be less than or equal to the max attribute \"{1}\".", longValue, maxValue));
		}
		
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
	public Integer getMinValue()
	{
		// With no numeric min attribute the bound is 0, which keeps negatives out of setNumber.
		DnDataObjectType minAttribute = getMinAttribute();
		if ( minAttribute != null && minAttribute instanceof DnDataObjectNumber )
		{
			Number minNumber = ((DnDataObjectNumber) minAttribute).getNumber();
			return minNumber.intValue();
		}
		
		return MIN_VALUE;
	}



	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectNumber#getMaxValue()
	 */
	@Override
	public Integer getMaxValue() {
		DnDataObjectType maxAttribute = getMaxAttribute();
		if ( maxAttribute != null && maxAttribute instanceof DnDataObjectNumber )
		{
			Number maxNumber = ((DnDataObjectNumber) maxAttribute).getNumber();
			return maxNumber.intValue();
		}
		
		return MAX_VALUE;
	}
	
}
