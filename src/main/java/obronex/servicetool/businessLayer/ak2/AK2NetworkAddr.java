package obronex.servicetool.businessLayer.ak2;

import obronex.servicetool.businessLayer.ak2.databaseModel.InvalidValueException;

import java.text.MessageFormat;

/**
 * The network address is used to identify an AK2 network. The address
 * will be a value between 0 and 11.
 */
public class AK2NetworkAddr {
	static final int MAX_VALUE = 11;
	static final int MIN_VALUE = 0;

	private int networkAddr;

	public AK2NetworkAddr (int networkAddr) {
		setValue(networkAddr);
	}

	public int getValue() {
		return networkAddr;
	}

	/**
	 * Equality compares only the numeric address. hashCode is derived from the same value, so equal
	 * addresses hash alike.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AK2NetworkAddr) {
			AK2NetworkAddr networkAddr = (AK2NetworkAddr)obj;
			return networkAddr.getValue() == getValue();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getValue();
	}
	
	/**
	 * Rejects values outside 0..11 with InvalidValueException before storing; for example 12 or -1
	 * throw and leave the current address unchanged.
	 */
	void setValue(int networkAddr) {
		if (networkAddr > MAX_VALUE) {
			throw new InvalidValueException(MessageFormat.format("The network address exceed the max value: Value = {0}", networkAddr));
		} else if (networkAddr < MIN_VALUE) {
			throw new InvalidValueException(MessageFormat.format("The network address exceed the min value: Value = {0}", networkAddr));
		}
		
		setNetworkAddr(networkAddr);
	}
	
	/**
	 * Stores the value without the range check, so callers going through this setter can hold an
	 * address outside 0..11.
	 */
	public void setNetworkAddr(int networkAddr) {
		this.networkAddr = networkAddr;
	}

	public int getNetworkAddr() {
		return networkAddr;
	}

}
