/*
 * Formats a packed integer device id as "network:device" text, adding the device's name when a
 * lookup by that id finds one. It also parses the address part back into the packed id. The bits
 * above the low ten hold the network address and the low ten bits hold the device address.
 */
package obronex.v2k.servicetool.applicationlayer.units;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;

import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParsePosition;

class UnitDeviceIdNameFormat extends Format {

	public StringBuffer format(Integer number, StringBuffer toAppendTo, FieldPosition pos) {
		// For example, 5130 >> 10 is 5 and 5130 % 1024 is 10, which prints as "05:010".
		int networkAddress = number >> 10;
		int deviceAddress = number % 1024;
		String deviceId = MessageFormat.format("{0,number,00}:{1,number,000}", networkAddress, deviceAddress);
		toAppendTo.append(deviceId);
		// Add the device name
		AK2Device ak2Device = ApplicationDeviceAccess.getDeviceByDid(number);
		if (ak2Device != null) {
			String deviceName = ak2Device.getName();
			if (deviceName != null) {
				toAppendTo.append(" ");
				toAppendTo.append(deviceName);
			}
		}
		return toAppendTo;
	}

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		if (obj instanceof Number) {
			Number number = (Number) obj;
			return format(number.intValue(), toAppendTo, pos);
		}
		else {
			return null;
		}
	}

	public Object parseObject(String source, ParsePosition pos) {
		// Parsing reads only the two addresses; any name that follows is ignored.
		MessageFormat deviceIdFormat = new MessageFormat("{0,number,00}:{1,number,000}");
		Object[] results = deviceIdFormat.parse(source, pos);
		if (results == null) {
			return null;
		}

		int networkAddress = ((Number) results[0]).intValue();
		int deviceAddress = ((Number) results[1]).intValue();

		// This reverses the split done in format: 5 << 10 | 10 gives 5130. The cast keeps only the
		// low 16 bits and returns the result as a Short.
		int deviceId = (networkAddress << 10) | deviceAddress;
		return (short) deviceId;
	}
}
