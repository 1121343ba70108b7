package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;

/*
 * Data Transfer Object DTO for storing the values returned by the Controller after query of the Extended Device information
 */
public class ExtInfoDataValues {

	String deviceName;
	String productCode;
	DalAK2DeviceId deviceID;
	int onLineStatus;
	int groupStatus;

	
	/**
	 * Used when the fields are filled in by the setters.
	 */
	public ExtInfoDataValues() {
	
	}
	
	/*
	 * Constructor
	 */
	public ExtInfoDataValues(DalAK2DeviceId deviceID, String devicename, String productCode, int onLineStatus,
			int groupStatus) {
		// The deviceID is the reply's source, which may differ from the id that was asked for.
		this.deviceID = deviceID;
		this.deviceName = devicename;
		this.productCode = productCode;
		this.onLineStatus = onLineStatus;
		this.groupStatus = groupStatus;

	}

	/*
	 * Returns the Device ID
	 */
	public DalAK2DeviceId getDeviceID() {
		return deviceID;
	}

	/*
	 * Sets the Device ID
	 */
	public void setDeviceID(DalAK2DeviceId deviceID) {
		this.deviceID = deviceID;
	}

	/*
	 * Returns the Device Name
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/*
	 * Sets the Device Name
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/*
	 * Returns the Product Code
	 */
	public String getProductCode() {
		return productCode;
	}

	/*
	 * Sets the Product Code
	 */
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/*
	 * Returns the Online status
	 */
	public int getOnLineStatus() {
		return onLineStatus;
	}

	/*
	 * Sets the Online status
	 */
	public void setOnLineStatus(int onLineStatus) {
		this.onLineStatus = onLineStatus;
	}

	/*
	 * Returns the group status
	 */
	public int getGroupStatus() {
		return groupStatus;
	}

	/*
	 * Sets the group status
	 */
	public void setGroupStatus(int groupStatus) {
		this.groupStatus = groupStatus;
	}
	
}
