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
 * Signed integer implementation
 */
public class DnDataObjectInteger16 extends AbstractDnDataObjectInteger {

	/**
	 * Limits of a signed 16-bit value, applied when no min or max attribute is set.
	 */
	public static final short MIN_VALUE = -32768;
	public static final short MAX_VALUE = 32767;

	private int iValue;

	/**
	 * Create empty object of given type.
	 */
	protected DnDataObjectInteger16(int dataObjectType) {
		super(dataObjectType);
	}

	/**
	 * Create object of given type and set the value.
	 */
	protected DnDataObjectInteger16(int dataObjectType, int value) {
		super(dataObjectType);
		iValue = value;
	}

	/**
	 * Convert to string using specified unit (see {@link UnitConverter}).
	 */
	@Override
	public String getValue(int unit) {
		// Conversion gives a double, which is rounded; for example, 20.5 becomes "21".
		int tempValue = (int) Math.round(UnitConverter.encode(unit, iValue));
		return Integer.toString(tempValue);
	}

	@Override
	public String getRawValue() {
		return Integer.toString(iValue);
	}

	/**
	 * @param unit
	 */
	@Override
	public String getTableValue(int unit) {
		int tempValue = (int) Math.round(UnitConverter.encode(unit, iValue));
		return Integer.toString(tempValue);
	}

	/**
	 * @param unit
	 */
	@Override
	public String getStringEncodedTableValue(int unit) {
		return UnitConverter.Stringencode(unit, iValue);
	}

	/**
	 * @param value the raw value of the variable as a string, without unit
	 *              information and without the special Parameter Name character.
	 */
	@Override
	public void setRawValue(String value) {
		// This throws NumberFormatException on bad input and does no range check, unlike the float
		// and double types, which keep their old value.
		iValue = Integer.parseInt(value);
	}

	/**
	 * 
	 * @return iValue
	 */
	public int getIValue() {
		return iValue;
	}

	/**
	 * Gets the value as a double.
	 * 
	 * @param unit The unit to use for the value.
	 * @return double value of the object represented as a double. 
	 */
	@Override
	public double getDoubleValue(int unit) {
		return UnitConverter.encode(unit, iValue);
	}

	/**
	 * 
	 * @param iValue
	 */
	public void setIValue(int iValue) {
		this.iValue = iValue;
	}

	@Override
	public void streamOut(DataOutputStream dout) throws IOException {
		// The int is swapped as an unsigned short, and writeShort keeps only the low 16 bits.
		dout.writeShort(ByteOrder.swapUnsignedShort(iValue));
	}

	@Override
	public void streamIn(DataInputStream din) throws IOException {
		// swapShort sign-extends, so a stored 0xFFFF reads back as -1.
		iValue = ByteOrder.swapShort(din.readShort());
	}

	/**
	 * Write value to stream.
	 * 
	 * @param out stream
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(iValue);
	}

	/**
	 * Read value from stream.
	 * 
	 * @param in stream
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		iValue = in.readInt();
		// The value is serialized as a full int, and the storage type is restored to 3.
		storageType = STORAGE_TYPE_INT16;
	}

	/**
	 * Get the value as a number.
	 * 
	 * @return value
	 */
	@Override
	public Number getNumber() {
		return iValue;
	}

	/**
	 * Set the value from a number.
	 * 
	 * @param numberValue
	 * @throws ValueAboveMaxException on overflow
	 * @throws ValueBelowMinException on underflow
	 */
	@Override
	public void setNumber(Number numberValue) throws ValueAboveMaxException, ValueBelowMinException {
		// longValue keeps the full magnitude, so 40000 stays 40000 and is rejected
		// by the bounds check as too large.
		long longValue = numberValue.longValue();

		short minValue = getMinValue();
		if (longValue < minValue) {
			throw new ValueBelowMinException(MessageFormat.format(
					"The value \"{0}\" must be larger than or equal to the min attribute \"{1}\".",
					new Object[] { Long.valueOf(longValue), Short.valueOf(minValue) }));
		}

		short maxValue = getMaxValue();
		if (maxValue < longValue) {
			throw new ValueAboveMaxException(MessageFormat.format(
					"The value \"{0}\" must be less than or equal to the max attribute \"{1}\".",
					new Object[] { Long.valueOf(longValue), Short.valueOf(maxValue) }));
		}

		iValue = (int) longValue;
	}

	/**
	 * Get the value as an object.
	 *
	 * @return value
	 */
	@Override
	public Integer getObjectValue() {
		return iValue;
	}

	/**
	 * Get the min value.
	 * 
	 * @return min value
	 */
	@Override
	public Short getMinValue() {
		DnDataObjectType minAttribute = getMinAttribute();
		if ((minAttribute != null) && minAttribute instanceof DnDataObjectNumber) {
			Number minNumber = ((DnDataObjectNumber) minAttribute).getNumber();
			// A numeric bound outside the short range is also truncated to 16 bits.
			return minNumber.shortValue();
		} else {
			return DnDataObjectInteger16.MIN_VALUE;
		}
	}

	/**
	 * Get the max value.
	 * 
	 * @return max value
	 */
	@Override
	public Short getMaxValue() {
		DnDataObjectType maxAttribute = getMaxAttribute();
		if ((maxAttribute != null) && maxAttribute instanceof DnDataObjectNumber) {
			Number maxNumber = ((DnDataObjectNumber) maxAttribute).getNumber();
			return maxNumber.shortValue();
		} else {
			return DnDataObjectInteger16.MAX_VALUE;
		}
	}

}
