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
 * The <code>DnDataObjectInteger32</code> class represents a 32 bit
 * signed integer
 */
public class DnDataObjectInteger32 extends AbstractDnDataObjectInteger {

	/**
	 * The minimum int value 
	 */
	public static final int MIN_VALUE = Integer.MIN_VALUE;
	
	/**
	 * The maximum int value 
	 */
	public static final int MAX_VALUE = Integer.MAX_VALUE;
	
	/**
	 * The integer value of this object
	 */
	private int iValue;
	
	/**
	 * Construct a new <code>DnDataObjectInteger32</code>
	 * @param dataObjectType - the type of the data object
	 */
	protected DnDataObjectInteger32(int dataObjectType)
	{
		// The value starts at zero until a setter, streamIn or readObject fills it.
		super(dataObjectType);
	}
	
	/**
	 * Construct a new <code>DnDataObjectInteger32</code>
	 * @param dataObjectType - the type of the data object
	 * @param value - the value of the object
	 */
	protected DnDataObjectInteger32(int dataObjectType, int value)
	{
		super(dataObjectType);
		
		this.iValue = value;
	}
	
	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getValue(int)
	 */
	public String getValue(int unit)
	{		
		// The converted double is rounded to the nearest whole number before the cast, so a
		// converted 12.5 shows as "13"; a result beyond the int range is clamped by the cast.
		int tempValue = (int)Math.round(UnitConverter.encode(unit, this.iValue));
		// Same rounding as getValue, so a value reads the same in a table and in a single field.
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
	 * Gets the value of the <code>DnDataObjectInteger32</code> as a <code>String</code>
	 * @param unit - the unit in which the value is to be converted
	 * @return the value of the <code>DnDataObjectInteger32</code> in <code>String</code> form
	 */
	public String getStringEncodedTableValue(int unit)
	{		
		return UnitConverter.Stringencode(unit, this.iValue);
	}

	/**
	 * Sets the value of the <code>DnDataObjectInteger32</code> to the data contained
	 * in the passed in string
	 * @param value - a string representation of an <code>int</code> to by applied to
	 * the <code>DnDataObjectInteger32</code>
	 */
	public void setRawValue(String value)
	{
		// Throws NumberFormatException on null, empty or non-numeric text, and on anything outside
		// the int range; the min and max attributes are not checked here.
		iValue = Integer.parseInt( value );
	}

	/**
	 * Gets the value of the <code>DnDataObjectInteger32</code> as an <code>int</code> primitive
	 * @return the value of the <code>DnDataObjectInteger32</code> as an <code>int</code> primitive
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
	 * Sets the value of the <code>DnDataObjectInteger32</code> to the data contained
	 * in the passed in int as an <code>int</code> primitive
	 * @param iValue - a primitive representation of an <code>int</code> to by applied to
	 * the <code>DnDataObjectInteger32</code>
	 */
	public void setIValue( int iValue )
	{
		// No range check, unlike setNumber.
		this.iValue = iValue;
	}

	@Override
	public void streamOut(DataOutputStream dout) throws IOException
	{
		// The value is byte-swapped before writing, so the bytes on the stream are in the reverse
		// order of DataOutputStream's own big-endian layout; streamIn undoes the same swap.
		dout.writeInt(ByteOrder.swapInteger(iValue));
	}
	
	@Override
	public void streamIn(DataInputStream din) throws IOException
	{
		// Must mirror streamOut: four bytes read and swapped back.
		iValue = ByteOrder.swapInteger(din.readInt());
	}

	
	/**
	 * The writeObject method is responsible for writing the state of the object for its
	 * particular class so that the corresponding readObject method can restore it
	 * @param out - the stream to write the object to	 
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Only the value is written; readObject restores storageType itself, so the two methods
		// must stay in step.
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
		// storageType is not in the serialized data, so it is set again to this class's fixed code
		// after reading.
		storageType = STORAGE_TYPE_INT32;
	}



	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectNumber#getNumber()
	 */
	@Override
	public Number getNumber()
	{
		return this.iValue;
	}



	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectNumber#setNumber(java.lang.Number)
	 */
	@Override
	public void setNumber(Number numberValue) throws ValueAboveMaxException, ValueBelowMinException
	{
		// The value is read as a long before the range check, so an out-of-range long is
		// compared as it is and rejected.
		long longValue = numberValue.longValue();
		
		int minValue = getMinValue();
		if ( longValue < minValue )
		{
			// The lower bound is checked first, so a value that breaks both bounds reports the min
			// error.
			throw new ValueBelowMinException( MessageFormat.format("The value \"{0}\" must be larger than or equal to the min attribute \"{1}\".", longValue, minValue));
		}
		
		int maxValue = getMaxValue();
		if ( maxValue < longValue )
		{
			throw new ValueAboveMaxException( MessageFormat.format("The value \"{0}\" must be less than or equal to the max attribute \"{1}\".", longValue, maxValue));
		}
		
		// The value is only stored after both bounds pass; on an exception it stays unchanged.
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
		// Only a min attribute that implements DnDataObjectNumber counts; any other attribute type
		// falls back to the full int range.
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
