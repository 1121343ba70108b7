/*
 * Wraps a float together with a Format built from its unit, with no exponent and default decimals,
 * and uses that format for display.
 */
package obronex.v2k.servicetool.applicationlayer.booleanLogic.tableValue;

import obronex.servicetool.businessLayer.ak2.units.Unit;
import obronex.v2k.servicetool.applicationlayer.units.UnitDecimals;
import obronex.v2k.servicetool.applicationlayer.units.UnitExponent;
import obronex.v2k.servicetool.applicationlayer.units.UnitFormat;

import java.text.Format;

public class UnitValue implements NumberTableValue {

	private float value;
	private final Format format;

	public UnitValue(float value, Unit unit) {
		this.value = value;
		UnitFormat unitFormat = new UnitFormat(unit, UnitExponent.NONE, UnitDecimals.DEFAULT, true);
		// The value and the format are set only here; the class has no setter for either.
		format = unitFormat.createFormat();
	}

	@Override
	public Float getValue() {
		return value;
	}

	@Override
	public Format getFormat() {
		return format;
	}

	@Override
	public String toString() {
		// Falls back to plain Float text when createFormat returned null.
		if (format != null) {
			return format.format(value);
		}
		else{
			return Float.toString(value);
		}
	}
}
