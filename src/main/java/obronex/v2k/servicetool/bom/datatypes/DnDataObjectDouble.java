package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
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
import java.text.MessageFormat;
import java.text.ParseException;

/**
 * 64-bit float implementation
 */
public class DnDataObjectDouble extends AbstractDnDataObjectFloat {

	/**
	 * Same magnitude as Double.MAX_VALUE; used as the bound when no min attribute is set.
	 */
	public static final double MIN_VALUE = -1.7976931348623157E0308D;
	public static final double MAX_VALUE = 1.7976931348623157E0308D;

	private double dValue;

	/**
	 * Constructor
	 * @param dataObjectType
	 */
	protected DnDataObjectDouble(int dataObjectType) {
		super(dataObjectType);
	}

	/**
	 * Constructor
	 * @param dataObjectType
	 * @param value
	 */
	protected DnDataObjectDouble(int dataObjectType, double value) {
		super(dataObjectType);
		dValue = value;
	}

	/**
	 * @param unit
	 */
	@Override
	public String getValue(int unit) {
		double tempValue = UnitConverter.encode(unit, dValue);
		return ValueFormatter.instance().format(tempValue);
	}

	/**
	 * Method getRawValue
	 */
	@Override
	public String getRawValue() {
		return ValueFormatter.instance().format(dValue);
	}

	/**
	 * @param unit
	 */
	@Override
	public String getTableValue(int unit) {
		double tempValue = UnitConverter.encode(unit, dValue);
		return ValueFormatter.instance().format(tempValue);
	}
	
	/**
	 * @param unit
	 */
	@Override
	public String getStringEncodedTableValue(int unit) {
		return UnitConverter.Stringencode(unit, dValue);
	}

	/**
	 * @param value the raw value of the variable as a string, without unit
	 *              information and without the special Parameter Name character.
	 */
	@Override
	public void setRawValue(String value) {
		try {
			// A ParseException leaves dValue unchanged, so callers cannot tell a failed parse from
			// a successful one.
			dValue = ValueFormatter.instance().parse(value);
		} catch (ParseException e) {
			// unparsable input leaves the value unchanged
		}
	}

	/**
	 * 
	 * @return dValue
	 */
	public double getDValue() {
		return dValue;
	}

	/**
	 * Gets the value as a double.
	 * 
	 * @param unit
	 * @return double value of the object represented as a double. 
	 */
	@Override
	public double getDoubleValue(int unit) {
		return UnitConverter.encode(unit, dValue);
	}

	/**
	 * 
	 * @param dValue
	 */
	public void setDValue(double dValue) {
		this.dValue = dValue;
	}

	@Override
	public void streamOut(DataOutputStream dout) throws IOException {
		// The value is byte-swapped before writing, because DataOutputStream writes big-endian and
		// this stream uses the other order.
		dout.writeDouble(ByteOrder.swapDouble(dValue));
	}

	/**
	 * Parse byte stream.
	 * 
	 * @param din stream
	 */
	@Override
	public void streamIn(DataInputStream din) throws IOException {
		// Reverses the swap done in streamOut; the two must stay symmetric.
		dValue = ByteOrder.swapDouble(din.readDouble());
	}

	/**
	 * Write value to stream.
	 * 
	 * @param out
	 *            stream
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeDouble(dValue);
	}

	/**
	 * Read value from stream.
	 * 
	 * @param in
	 *            stream
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		dValue = in.readDouble();
		// Only the value is serialized, so the storage type is restored to 16, the double code in
		// the factory.
		storageType = STORAGE_TYPE_REAL64;
	}

	/**
	 * Get the value as a number.
	 * 
	 * @return value
	 */
	@Override
	public Number getNumber() {
		return dValue;
	}

	/**
	 * Set the value from a number.
	 * 
	 * @param numberValue new value
	 * @throws ValueAboveMaxException on overflow
	 * @throws ValueBelowMinException on underflow
	 */
	@Override
	public void setNumber(Number numberValue) throws ValueAboveMaxException, ValueBelowMinException {

		double doubleValue = numberValue.doubleValue();
		double minValue = getMinValue();
		// NaN fails both comparisons and is stored unchecked.
		if (doubleValue < minValue) {
			throw new ValueBelowMinException(MessageFormat.format(
					"The value \"{0}\" must be larger than or equal to the min attribute \"{1}\".",
					new Object[] { Double.valueOf(doubleValue), Double.valueOf(minValue) }));
		}

		double maxValue = getMaxValue();
		if (maxValue < doubleValue) {
			throw new ValueAboveMaxException(MessageFormat.format(
					"The value \"{0}\" must be less than or equal to the max attribute \"{1}\".",
					new Object[] { Double.valueOf(doubleValue), Double.valueOf(maxValue) }));
		}

		dValue = doubleValue;
	}

	/**
	 * Get the value as an object.
	 * 
	 * @return value
	 */
	@Override
	public Double getObjectValue() {
		return dValue;
	}

	/**
	 * Get the min value.
	 * 
	 * @return min value
	 */
	@Override
	public Double getMinValue() {
		DnDataObjectType minAttribute = getMinAttribute();
		// A bound attribute that is not numeric is ignored, and the full double range is used
		// instead.
		if ((minAttribute != null) && minAttribute instanceof DnDataObjectNumber) {
			Number minNumber = ((DnDataObjectNumber) minAttribute).getNumber();
			return minNumber.doubleValue();
		} else {
			return DnDataObjectDouble.MIN_VALUE;
		}
	}

	/**
	 * Get the max value.
	 * 
	 * @return max value
	 */
	@Override
	public Double getMaxValue() {
		DnDataObjectType maxAttribute = getMaxAttribute();
		if ((maxAttribute != null) && maxAttribute instanceof DnDataObjectNumber) {
			Number maxNumber = ((DnDataObjectNumber) maxAttribute).getNumber();
			return maxNumber.doubleValue();
		} else {
			return DnDataObjectDouble.MAX_VALUE;
		}
	}

}
