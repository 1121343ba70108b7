/*
 * Converts between an IPv4 address packed into a long and dotted text. The lowest byte is written
 * last.
 */
package obronex.v2k.servicetool.applicationlayer.units;

import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParsePosition;

class UnitIPAddressFormat extends Format {

	public StringBuffer format(Long value, StringBuffer toAppendTo, FieldPosition pos) {
		long[] address = new long[4];
		for (int i = 0; i < address.length; i++) {
			address[i] = (value >> (int) (i * 8l)) & 0xFF;
		}
		String deviceId = MessageFormat.format("{3,number,0}.{2,number,0}.{1,number,0}.{0,number,0}", address[0],
				address[1], address[2], address[3]);
		toAppendTo.append(deviceId);
		return toAppendTo;
	}

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		if (obj instanceof Number) {
			Number number = (Number) obj;
			return format(number.longValue(), toAppendTo, pos);
		} else {
			return null;
		}
	}

	public Long parseObject(String source, ParsePosition pos) {
		// The argument indices match format, so results[0] is the last dotted field and becomes
		// the lowest byte. Each field is masked to 8 bits, so 300 turns into 44.
		MessageFormat deviceIdFormat = new MessageFormat("{3,number,0}.{2,number,0}.{1,number,0}.{0,number,0}");
		Object[] results = deviceIdFormat.parse(source, pos);
		if (results == null) {
			return null;
		}

		long address = 0;
		for (int i = 0; i < results.length; i++) {
			address = address | ((((Number) results[i]).longValue() & 0xFF) << (int) (i * 8l));
		}

		return address;
	}
}
