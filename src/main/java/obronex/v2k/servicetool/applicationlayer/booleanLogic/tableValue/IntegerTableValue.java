/*
 * Holds a mutable int with fixed inclusive bounds and an optional unit suffix. Its Format parses
 * only within those bounds and renders the number followed by a space and the suffix. toString
 * uses that same format.
 */
package obronex.v2k.servicetool.applicationlayer.booleanLogic.tableValue;

import java.text.FieldPosition;
import java.text.Format;

public class IntegerTableValue implements NumberTableValue {

	private int value;
	private final int minValue, maxValue;
	private final String suffix;

	public IntegerTableValue(int value) {
		this(value, null);
	}

	public IntegerTableValue(int value, String suffix) {
		// Without explicit bounds the whole int range is accepted, so parsing rejects only text
		// that cannot be read as a number.
		this(value, Integer.MIN_VALUE, Integer.MAX_VALUE, suffix);
	}

	public IntegerTableValue(int value, int minValue, int maxValue) {
		this(value, minValue, maxValue, null);
	}

	public IntegerTableValue(int value, int minValue, int maxValue, String suffix) {
		this.value = value;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.suffix = suffix;
	}

	@Override
	public Integer getValue() {
		return value;
	}

	@Override
	public Format getFormat() {
		// A new format is built on every call and captures the bounds and suffix of this instance.
		return new IntegerFormat(minValue, maxValue) {
			@Override
			public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
				super.format(obj, toAppendTo, pos);
				// A null or blank suffix adds nothing; value 5 with suffix "ms" renders as "5 ms".
				if (suffix != null && !suffix.trim().equals("")){
					toAppendTo.append(" ");
					toAppendTo.append(suffix);
				}
				return toAppendTo;
			}
		};
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return getFormat().format(value);
	}
}
