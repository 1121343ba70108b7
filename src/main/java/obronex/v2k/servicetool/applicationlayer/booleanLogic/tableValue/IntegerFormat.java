/*
 * Formats Integer values and parses text back into an int only when it lies inside the inclusive
 * bounds given at construction; every other result is null.
 */
package obronex.v2k.servicetool.applicationlayer.booleanLogic.tableValue;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class IntegerFormat extends Format {

	private int minValue, maxValue;
	private NumberFormat numberFormat;

	public IntegerFormat(int minValue, int maxValue) {
		super();
		this.minValue = minValue;
		this.maxValue = maxValue;
		// The integer instance parses only the integer part, so "12.7" reads as 12.
		numberFormat = NumberFormat.getIntegerInstance();
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		if (obj instanceof Integer) {
			return numberFormat.format(obj, toAppendTo, pos);
		}
		else{
			return toAppendTo;
		}
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		Object result = numberFormat.parseObject(source, pos);
		if (result instanceof Number){
			Number number = (Number) result;
            int i = number.intValue();
            // With bounds 1 to 10, "10" gives 10 and "11" gives null.
            if (minValue <= i && i <= maxValue)
                return i;
		}
		return null;
	}

}
