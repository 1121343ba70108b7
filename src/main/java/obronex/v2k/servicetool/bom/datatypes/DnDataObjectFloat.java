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

/**
 * 32-bit float implementation
 */
public class DnDataObjectFloat extends AbstractDnDataObjectFloat {

	/**
	 * Same magnitude as Float.MAX_VALUE; used as the bound when no attribute is set.
	 */
	public static final float MIN_VALUE = -3.4028235E38f;
	public static final float MAX_VALUE = 3.4028235E38f;

	private float fValue;

	/**
	 * @param dataObjectType
	 */
	protected DnDataObjectFloat(int dataObjectType) {
		super(dataObjectType);
	}

	/**
	 * @param dataObjectType
	 * @param value
	 */
	protected DnDataObjectFloat(int dataObjectType, float value) {
		super(dataObjectType);
		fValue = value;
	}

	/**
	 * @param unit
	 */
	@Override
	public String getValue(int unit) {
		float tempValue = fValue;
		// Unit 0 skips conversion, which avoids a round trip through double and back to float.
		if (unit != 0) {
			tempValue = (float) UnitConverter.encode(unit, tempValue);
		}
		return ValueFormatter.instance().format(tempValue);
	}

	/**
	 * Method getRawValue
	 */
	@Override
	public String getRawValue() {
		// Unlike getValue, this uses Float.toString and not ValueFormatter, so it can give
		// exponent form such as "1.0E10".
		return Float.toString(fValue);
	}

	/**
	 * @param unit
	 */
	@Override
	public String getTableValue(int unit) {
		float tempValue = fValue;
		if (unit != 0) {
			tempValue = (float) UnitConverter.encode(unit, tempValue);
		}

		return (ValueFormatter.instance().format(tempValue));
	}
	
	/**
	 * @param unit
	 */
	@Override
	public String getStringEncodedTableValue(int unit) {
		return UnitConverter.Stringencode(unit, fValue);
	}

	/**
	 * @param value the raw value of the variable as a string, without unit
	 *              information and without the special Parameter Name character.
	 */
	@Override
	public void setRawValue(String value) {
		try {
			// The input is trimmed, and a bad number leaves fValue unchanged; null input still
			// throws NullPointerException.
			fValue = Float.valueOf(value.trim()).floatValue();
		} catch (NumberFormatException e) {
			// unparsable input leaves the value unchanged
		}
	}

	/**
	 * 
	 * @return fValue
	 */
	public float getFValue() {
		return fValue;
	}

	/**
	 * Gets the value as a double. 
	 * 
	 * @param unit
	 * @return double value of the object represented as a double. 
	 */
	@Override
	public double getDoubleValue(int unit) {
		return UnitConverter.encode(unit, fValue);
	}

	/**
	 * 
	 * @param fValue
	 */
	public void setFValue(float fValue) {
		this.fValue = fValue;
	}

	@Override
	public void streamOut(DataOutputStream dout) throws IOException {
		// The byte swap pairs with streamIn; DataOutputStream alone is big-endian.
		dout.writeFloat(ByteOrder.swapFloat(fValue));
	}

	/**
	 * Parse byte stream.
	 * 
	 * @param din stream
	 */
	@Override
	public void streamIn(DataInputStream din) throws IOException {
		fValue = ByteOrder.swapFloat(din.readFloat());
	}

	/**
	 * Write value to stream.
	 * 
	 * @param out stream
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeFloat(fValue);
	}

	/**
	 * Read value from stream.
	 * 
	 * @param in stream
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		fValue = in.readFloat();
		// Only the float is serialized, so the storage type is restored to 7, the float code.
		storageType = STORAGE_TYPE_REAL32;
	}

	/**
	 * Get the value as a number.
	 * 
	 * @return value
	 */
	@Override
	public Number getNumber() {
		return fValue;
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

		// Narrowing to float can turn a large double into Infinity, which then fails the max
		// check; NaN passes both checks.
		float floatValue = numberValue.floatValue();
		float minValue = getMinValue();
		if (floatValue < minValue) {
			throw new ValueBelowMinException(MessageFormat.format(
					"The value \"{0}\" must be larger than or equal to the min attribute \"{1}\".",
					new Object[] { Float.valueOf(floatValue), Float.valueOf(minValue) }));
		}

		float maxValue = getMaxValue();
		if (maxValue < floatValue) {
			throw new ValueAboveMaxException(MessageFormat.format(
					"The value \"{0}\" must be less than or equal to the max attribute \"{1}\".",
					new Object[] { Float.valueOf(floatValue), Float.valueOf(maxValue) }));
		}

		fValue = floatValue;
	}

	/**
	 * Get the value as a variant.
	 * 
	 * @return value
	 */
	@Override
	public Float getObjectValue() {
		return fValue;
	}

	/**
	 * Get the min value.
	 * 
	 * @return min value
	 */
	@Override
	public Float getMinValue() {
		DnDataObjectType minAttribute = getMinAttribute();
		// A bound that is not numeric falls back to the full float range.
		if ((minAttribute != null) && minAttribute instanceof DnDataObjectNumber) {
			Number minNumber = ((DnDataObjectNumber) minAttribute).getNumber();
			return minNumber.floatValue();
		} else {
			return DnDataObjectFloat.MIN_VALUE;
		}
	}

	/**
	 * Get the max value.
	 * 
	 * @return max value
	 */
	@Override
	public Float getMaxValue() {
		DnDataObjectType maxAttribute = getMaxAttribute();
		if ((maxAttribute != null) && maxAttribute instanceof DnDataObjectNumber) {
			Number maxNumber = ((DnDataObjectNumber) maxAttribute).getNumber();
			return maxNumber.floatValue();
		} else {
			return DnDataObjectFloat.MAX_VALUE;
		}
	}
}
