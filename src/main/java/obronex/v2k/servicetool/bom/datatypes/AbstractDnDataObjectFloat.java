package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;

/**
 * Shared base for floating-point types, letting subclasses validate range only in setNumber.
 */
public abstract class AbstractDnDataObjectFloat extends DnDataObjectImpl implements DnDataObjectNumber {

	AbstractDnDataObjectFloat(int dataObjectType) {
		super(dataObjectType);
	}

	/**
	 * @throws ValueAboveMaxException on overflow
	 * @throws ValueBelowMinException on underflow
	 * @param value raw value
	 * @param unit identifier {@link UnitConverter}.
	 */
	@Override
	public final void setValue(String value, int unit) throws ValueAboveMaxException, ValueBelowMinException {
		// Throws NumberFormatException on unparsable text and NullPointerException on null, before
		// any unit conversion or range check runs.
		double parsedValue = Double.parseDouble(value);
		double formattedValue = UnitConverter.decode(unit, parsedValue);
		// The range check happens in setNumber after decoding, so limits apply to the stored
		// value, not to the text as given in the caller's unit.
		setNumber(formattedValue);
	}
}
