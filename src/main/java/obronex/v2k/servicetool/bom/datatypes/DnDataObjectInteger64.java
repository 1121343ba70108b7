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
 * The <code>DnDataObjectInteger64</code> class represents a 64 bit
 * signed integer
 */
public class DnDataObjectInteger64 extends AbstractDnDataObjectInteger {

	/**
	 * The minimum long value 
	 */
	public static final long MIN_VALUE = Long.MIN_VALUE;
	
	/**
	 * The maximum long value 
	 */
	public static final long MAX_VALUE = Long.MAX_VALUE;
	
	/**
	 * The long value of this object
	 */
	private long lValue;
	
	/**
	 * Construct a new <code>DnDataObjectInteger64</code>
	 * @param dataObjectType - the type of the data object
	 */
	protected DnDataObjectInteger64(int dataObjectType)
	{
		// The value starts at zero until a setter, streamIn or readObject fills it.
		super(dataObjectType);
	}
	
	/**
	 * Construct a new <code>DnDataObjectInteger64</code>
	 * @param dataObjectType - the type of the data object
	 * @param value - the value of the object
	 */
	protected DnDataObjectInteger64(int dataObjectType, long value)
	{
		super(dataObjectType);
		
		this.lValue = value;
	}
	
	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getValue(int)
	 */
	public String getValue(int unit)
	{
		long tempValue = lValue;
		if (unit != 0)
		{
			// Unit 0 skips conversion and keeps the exact long; other units go through a double,
			// so values beyond 2^53 can lose their lowest digits before rounding.
			tempValue = Math.round(UnitConverter.encode(unit, tempValue));
		}		

		return Long.toString(tempValue);
	}
	
	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getRawValue()
	 */
	@Override
	public String getRawValue()
	{
		return Long.toString( this.lValue );
	}
	
	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getTableValue(int)
	 */
	public String getTableValue(int unit)
	{
		long tempValue = lValue;
		if (unit != 0)
		{
			// Same unit 0 shortcut as getValue.
			tempValue = Math.round(UnitConverter.encode(unit, tempValue));
		}		

		return Long.toString(tempValue);
	}
	
	/**
	 * Gets the value of the <code>DnDataObjectInteger64</code> as a <code>String</code>
	 * @param unit - the unit in which the value is to be converted
	 * @return the value of the <code>DnDataObjectInteger64</code> in <code>String</code> form
	 */
	public String getStringEncodedTableValue(int unit)
	{		
		return UnitConverter.Stringencode(unit, this.lValue);
	}

	/**
	 * Sets the value of the <code>DnDataObjectInteger64</code> to the data contained
	 * in the passed in string
	 * @param value - a string representation of an <code>long</code> to by applied to
	 * the <code>DnDataObjectInteger64</code>
	 */
	public void setRawValue(String value)
	{
		// Throws NumberFormatException on null, empty, non-numeric or out-of-range text; min and
		// max attributes are not checked.
		this.lValue = Long.parseLong( value );
	}

	/**
	 * Gets the value of the <code>DnDataObjectInteger64</code> as an <code>long</code> primitive
	 * @return the value of the <code>DnDataObjectInteger64</code> as an <code>long</code> primitive
	 */
	public long getLValue()
	{
		return lValue;
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getDoubleValue(int)
	 */
	public double getDoubleValue(int unit)
	{
		// Unlike getValue, unit 0 is still passed to the converter here.
		return UnitConverter.encode(unit, this.lValue);
	}

	/**
	 * Sets the value of the <code>DnDataObjectInteger64</code> to the data contained
	 * in the passed in value as an <code>long</code> primitive
	 * @param lValue - a primitive representation of an <code>long</code> to by applied to
	 * the <code>DnDataObjectInteger64</code>
	 */
	public void setLValue( long lValue )
	{
		this.lValue = lValue;
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#streamOut(java.io.DataOutputStream)
	 */
	public void streamOut(DataOutputStream dout) throws IOException
	{
		// Eight bytes are written after the swap, so the stream holds the reverse of
		// DataOutputStream's big-endian order; streamIn must swap back.
		dout.writeLong(ByteOrder.swapLong(lValue));
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#streamIn(java.io.DataInputStream)
	 */
	public void streamIn(DataInputStream din) throws IOException
	{
		lValue = ByteOrder.swapLong(din.readLong());
	}

	/**
	 * The writeObject method is responsible for writing the state of the object for its
	 * particular class so that the corresponding readObject method can restore it
	 * @param out - the stream to write the object to	 
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Only the value is written; readObject restores storageType itself.
		out.writeLong(lValue);
	}
	

	/**
	 * The readObject method is responsible for reading from the stream and restoring the classes fields
	 * @param in - the input stream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	 
		lValue = in.readLong();
		// storageType is not serialized, so it is reset to this class's fixed code on reading.
		storageType = STORAGE_TYPE_INT64;
	}



	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectNumber#getNumber()
	 */
	@Override
	public Number getNumber() {
		return this.lValue;
	}



	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectNumber#setNumber(java.lang.Number)
	 */
	@Override
	public void setNumber(Number numberValue) throws ValueAboveMaxException, ValueBelowMinException
	{
		// longValue cuts a wider or fractional Number, so 3.9 is checked and stored as 3.
		long longValue = numberValue.longValue();
		
		long minValue = getMinValue();
		if ( longValue < minValue )
		{
			// The lower bound is checked first; nothing is stored unless both checks pass.
			throw new ValueBelowMinException( MessageFormat.format("The value \"{0}\" must be larger than or equal to the min attribute \"{1}\".", longValue, minValue));
		}
		
		long maxValue = getMaxValue();
		if ( maxValue < longValue )
		{
			throw new ValueAboveMaxException( MessageFormat.format("The value \"{0}\" must be less than or equal to the max attribute \"{1}\".", longValue, maxValue));
		}
		
		this.lValue = longValue;
	}



	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getObjectValue()
	 */
	@Override
	public Long getObjectValue()
	{
		return this.lValue;
	}



	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectNumber#getMinValue()
	 */
	@Override
	public Long getMinValue()
	{
		// A min attribute that is not a DnDataObjectNumber is ignored and the full long range
		// applies.
		DnDataObjectType minAttribute = getMinAttribute();
		if ( minAttribute != null && minAttribute instanceof DnDataObjectNumber )
		{
			Number minNumber = ((DnDataObjectNumber) minAttribute).getNumber();
			return minNumber.longValue();
		}
		
		return MIN_VALUE;
	}



	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectNumber#getMaxValue()
	 */
	@Override
	public Long getMaxValue() {
		DnDataObjectType maxAttribute = getMaxAttribute();
		if ( maxAttribute != null && maxAttribute instanceof DnDataObjectNumber )
		{
			Number maxNumber = ((DnDataObjectNumber) maxAttribute).getNumber();
			return maxNumber.longValue();
		}
		
		return MAX_VALUE;
	}
}
