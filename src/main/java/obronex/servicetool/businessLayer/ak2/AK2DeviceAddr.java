package obronex.servicetool.businessLayer.ak2;

import obronex.servicetool.businessLayer.ak2.databaseModel.InvalidValueException;

import java.text.MessageFormat;

/**
 * The device address is used to identify a device inside a network. The address
 * will be a value between 0 and 1023.
 */
public class AK2DeviceAddr {
	static final int MAX_VALUE = 1023;
	static final int MIN_VALUE = 0;

	private int deviceAddr;

	public AK2DeviceAddr (int deviceAddr) {
		setValue(deviceAddr);
	}

	public int getValue() {
		return deviceAddr;
	}

	/**
	 * Equality compares only the numeric address. hashCode is derived from the same value, so equal
	 * addresses hash alike.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AK2DeviceAddr) {
			AK2DeviceAddr deviceAddr = (AK2DeviceAddr)obj;
			return deviceAddr.getValue() == getValue();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getValue();
	}
	
	/**
	 * Rejects values outside 0..1023 with InvalidValueException before storing; for example 1024
	 * or -1 throw and leave the current address unchanged.
	 */
	void setValue(int deviceAddr) {
		if (deviceAddr > MAX_VALUE) {
			throw new InvalidValueException(MessageFormat.format("The device address exceed the max value: Value = {0}", deviceAddr));
		} else if (deviceAddr < MIN_VALUE) {
			throw new InvalidValueException(MessageFormat.format("The device address exceed the min value: Value = {0}", deviceAddr));
		}
		
		setDeviceAddr(deviceAddr);
	}
	
	/**
	 * Stores the value without the range check, so callers going through this setter can hold an
	 * address outside 0..1023.
	 */
	public void setDeviceAddr(int deviceAddr) {
		this.deviceAddr = deviceAddr;
	}

	public int getDeviceAddr() {
		return deviceAddr;
	}

}
