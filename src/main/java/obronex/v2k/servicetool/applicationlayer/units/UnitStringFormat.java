package obronex.v2k.servicetool.applicationlayer.units;

import obronex.servicetool.businessLayer.ak2.units.Unit;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * The unit format of string values (string storage types): a string has no unit, so it is shown
 * and read back as it is, with an empty unit symbol, in every unit system.
 */
public class UnitStringFormat extends UnitFormat {

	public UnitStringFormat() {
		// A string has no unit of its own.
		super(Unit.UNKNOWN);
	}

	@Override
	public Format createFormat(boolean showUnitSymbol) {
		// showUnitSymbol makes no difference, because the symbol is always empty.
		return new StringFormat();
	}

	@Override
	public String getUnitSymbol() {
		return "";
	}

	/** Formats any value as its text and parses a text as itself. */
	private static class StringFormat extends Format {

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			// String.valueOf turns null into "null".
			return toAppendTo.append(String.valueOf(obj));
		}

		@Override
		public Object parseObject(String source, ParsePosition pos) {
			// Parsing never fails. It takes the rest of the text from the position, possibly
			// empty, and moves the position to the end.
			String result = source.substring(pos.getIndex());
			pos.setIndex(source.length());
			return result;
		}
	}
}
