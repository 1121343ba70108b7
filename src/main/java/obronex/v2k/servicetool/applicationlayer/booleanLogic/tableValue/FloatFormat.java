/*
 * Formats Float values with the locale's number format, or with a pattern stored under
 * "DecimalFormat" when one is set. It parses text back into a float only when the value falls
 * inside the inclusive bounds given at construction.
 */
package obronex.v2k.servicetool.applicationlayer.booleanLogic.tableValue;

import obronex.v2k.servicetool.util.PersistentData;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class FloatFormat extends Format{

	private float minValue, maxValue;
	private DecimalFormat numberFormat;

	public FloatFormat(float minValue, float maxValue) {
		super();
		this.minValue = minValue;
		this.maxValue = maxValue;
		numberFormat = (DecimalFormat) NumberFormat.getNumberInstance();
		String pattern = PersistentData.getStringValue("DecimalFormat", "");
		// A blank stored pattern keeps the locale's default format.
		if (!pattern.equals("")){
			numberFormat.applyPattern(pattern);
		}
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		// Any input that is not a Float, including Double or null, appends nothing and returns the
		// buffer unchanged.
		if (obj instanceof Float) {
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
            float f = number.floatValue();
            // The bounds are inclusive: with 0 to 100, the text "100" yields 100.0f, while "100.5"
            // or unparsable text yields null.
            if (minValue <= f && f <= maxValue)
                return f;
		}
		return null;
	}

	
}
