package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;

/**
 * Shared base for integer types; subclasses narrow the rounded long in their own setNumber.
 */
public abstract class AbstractDnDataObjectInteger extends DnDataObjectImpl implements DnDataObjectNumber {

	AbstractDnDataObjectInteger(int dataObjectType) {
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
		// Only whole numbers parse here, so "12.5" throws NumberFormatException even when the
		// target unit would scale it to an integer.
		long parsedValue = Long.parseLong(value);
		// Decoding can give a fraction, so it is rounded to the nearest long; for example, a
		// decoded 41.6 is stored as 42.
		long formattedValue = Math.round(UnitConverter.decode(unit, parsedValue));
		setNumber(formattedValue);
	}
}
