package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.ValueFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;

/**
 * The <code>DnDataObjectTS</code> is a data object containing a double value
 */
public class DnDataObjectTS extends DnDataObjectImpl {

	private double dValue;
	
	/**
	 * Construct a new <code>DnDataObjectTS</code>
	 * @param dataObjectType - the type of the data object
	 */
	protected DnDataObjectTS(int dataObjectType)
	{
		super(dataObjectType);
	}
	
	/**
	 * Construct a new <code>DnDataObjectTS</code>
	 * @param dataObjectType - the type of the data object
	 * @param value - the value of the object
	 */
	protected DnDataObjectTS(int dataObjectType, double value)
	{
		super(dataObjectType);
		
		this.dValue = value;
	}
	
	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getValue(int)
	 */
	public String getValue(int unit)
	{
		// The cast is a no-op on a double; the value is converted then formatted by the shared
		// ValueFormatter.
		double tempValue = UnitConverter.encode(unit, this.dValue);
		return ValueFormatter.instance().format(tempValue);
	}

	@Override
	public String getRawValue()
	{
		return ValueFormatter.instance().format(this.dValue);
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getTableValue(int)
	 */
	public String getTableValue(int unit)
	{
		double tempValue = UnitConverter.encode(unit, this.dValue);
		return ValueFormatter.instance().format(tempValue);
	}
	
	/**
	 * Gets the value of the <code>DnDataObjectTS</code> as a <code>String</code>
	 * @param unit - the unit in which the value is to be converted
	 * @return the value of the <code>DnDataObjectTS</code> in <code>String</code> form
	 */
	public String getStringEncodedTableValue(int unit)
	{		
		return UnitConverter.Stringencode(unit, this.dValue);
	}

	@Override
	public void setValue(String value, int unit) throws ValueAboveMaxException, ValueBelowMinException, ParseException
	{
		double tempValue = ValueFormatter.instance().parse(value);
		// The parsed text is taken in the given unit and decoded back to the stored unit before
		// any checks; unformattedValue keeps that decoded value for the attribute checks.
		final double unformattedValue = tempValue = UnitConverter.decode(unit, tempValue);
		
		// Only infinite results pass this test, such as a decode that overflows.
		if (Math.abs(tempValue) > Double.MAX_VALUE)
		{
			if (tempValue > 0)
			{
				throw new ValueAboveMaxException("The value must be below or equal " 
						+ UnitConverter.encode(unit, Double.MAX_VALUE));
			}
			else
			{
				// A negative overflow still throws ValueAboveMaxException, with a message naming
				// the lower limit.
				throw new ValueAboveMaxException("The value must be above or equal " 
						+ UnitConverter.encode(unit, -Double.MAX_VALUE));
			}
		}
		else if (tempValue != 0 && Math.abs(tempValue) < Double.MIN_VALUE)
		{
			if (tempValue > 0)
			{
				throw new ValueBelowMinException("The value must be above or equal " 
						+ UnitConverter.encode(unit, Double.MIN_VALUE));
			}
			else
			{
				throw new ValueBelowMinException("The value must be below or equal " 
						+ UnitConverter.encode(unit, -Double.MIN_VALUE));
			}
		}
		else
		{
			if (getMaxAttribute() != null)
			{
				// The attributes are cast to DnDataObjectDouble; any other attribute type throws
				// ClassCastException.
				DnDataObjectDouble attrMax = (DnDataObjectDouble) getMaxAttribute();
				// Bounds are exclusive in the message but inclusive in the test: a value equal to
				// the max is accepted.
				if (unformattedValue > attrMax.getDValue())
				{
					throw new ValueAboveMaxException("The value must be below the max attribute " 
							+ UnitConverter.encode(unit, attrMax.getDValue()));
				}
			}
			if (getMinAttribute() != null)
			{
				DnDataObjectDouble attrMin = (DnDataObjectDouble) getMinAttribute();
				if (unformattedValue < attrMin.getDValue())
				{
					throw new ValueBelowMinException("The value must be above the min attribute " 
							+ UnitConverter.encode(unit, attrMin.getDValue()));
				}
			}
			// Stored only after every check passes.
			this.dValue = tempValue;
		}
	}
	
	/**
	 * Sets the value of the <code>DnDataObjectTS</code> to the data contained
	 * in the passed in string
	 * @param value - a string representation of an <code>double</code> to by applied to
	 * the <code>DnDataObjectTS</code>
	 */
	public void setRawValue(String value)
	{
		try
		{
			// Text that fails to parse is ignored and the old value kept.
			this.dValue = ValueFormatter.instance().parse(value);
		} 
		catch (ParseException e) 
		{
		}
	}

	/**
	 * Gets the value of the <code>DnDataObjectTS</code> as an <code>double</code> primitive
	 * @return the value of the <code>DnDataObjectTS</code> as an <code>double</code> primitive
	 */
	public double getDValue()
	{
		return dValue;
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl#getDoubleValue(int)
	 */
	public double getDoubleValue(int unit)
	{
		// The stored value is converted to the requested unit.
		return UnitConverter.encode(unit, this.dValue);
	}
	
	/**
	 * Sets the value of the <code>DnDataObjectTS</code> to the data contained
	 * in the passed in value as an <code>double</code> primitive
	 * @param dValue - a primitive representation of an <code>double</code> to by applied to
	 * the <code>DnDataObjectTS</code>
	 */
	public void setDValue( double dValue )
	{
		this.dValue = dValue;
	}

	@Override
	public void streamOut(DataOutputStream dout) throws IOException
	{
		// The double's bytes are swapped before writing; streamIn reverses the same swap.
		dout.writeDouble(ByteOrder.swapDouble(dValue));
	}

	@Override
	public void streamIn(DataInputStream din) throws IOException
	{
		dValue = ByteOrder.swapDouble(din.readDouble());
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeDouble(dValue);
	}	
	
	/**
	 * storageType is not touched here, unlike the integer classes.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		 
		dValue = in.readDouble();		
	}

	@Override
	public Object getObjectValue() {
		return dValue;
	}
}
