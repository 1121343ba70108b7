/*
 * Carries the identity and version values that DeviceIDRequester reads from the controller's reply
 * to a device ID request, and reaches the listener inside a DeviceIDRequestEvent. Every value is a
 * plain int with no range checks. The requester fills each one from an unsigned byte (0..255) or
 * an unsigned short (0..65535), and any setter can later overwrite a field.
 */
package obronex.ak2.dataAccessLayer.authorizationServerAccess;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;

/**
 * holding some data to be returned to the client. 
 * Holds relevant values to be returned by the DeviceID request.
 */
public class DeviceIDValues  {

	/**
	 * Taken from the response's source device id rather than from its body, so it names the
	 * controller that answered.
	 */
	DalAK2DeviceId deviceID;
	/**
	 * Unsigned byte on the wire. When the controller sends 0, the requester substitutes a nonzero
	 * default, as it also does for testVer and future2.
	 */
	int orderNo4char;
	/**
	 * Read as an unsigned short, as are serialNo and systemCRC, so each ranges 0..65535.
	 */
	int orderNoLast4;
	int serialNo;
	int productVer;
	int placeOfMan;
	int weekOfMan;
	int yearOfMan;
	int swVer1;
	int swVer2;
	int hwVer;
	int testVer;
	int future1;
	int future2;
	int future3;
	int systemCRC;
	
	/*
	 *  Ctor
	 */
	public DeviceIDValues(){
		
	}
	
	/**
	 * Stores each argument unchanged in the field of the same name. The parameter order follows
	 * the order in which the requester reads the body, and swapping two int arguments would still
	 * compile.
	 */
	public DeviceIDValues(  
					DalAK2DeviceId deviceID,
					int orderNo4char,
					int orderNoLast4,
					int serialNo,
					int productVer,
					int placeOfMan,
					int weekOfMan,
					int yearOfMan,		
					int swVer1,
					int swVer2,
					int hwVer,
					int testVer,
					int future1,
					int future2,
					int future3,
					int systemCRC
	){
		this.deviceID = deviceID;
		this.orderNo4char = orderNo4char;
		this.orderNoLast4 = orderNoLast4;
		this.serialNo = serialNo;
		this.productVer = productVer;
		this.placeOfMan = placeOfMan;
		this.weekOfMan = weekOfMan;
		this.yearOfMan = yearOfMan;		
		this.swVer1 = swVer1;
		this.swVer2 = swVer2;
		this.hwVer = hwVer;
		this.testVer = testVer;
		this.future1 = future1;
		this.future2 = future2;
		this.future3 = future3;
		this.systemCRC = systemCRC;
	}
	/**
	 * The getters and setters below access the fields with no checks. The no-argument constructor
	 * leaves deviceID null and every int at 0 until they are set.
	 */
	public DalAK2DeviceId getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(DalAK2DeviceId deviceID) {
		this.deviceID = deviceID;
	}

	public int getOrderNo4char() {
		return orderNo4char;
	}

	public void setOrderNo4char(int orderNo4char) {
		this.orderNo4char = orderNo4char;
	}

	public int getOrderNoLast4() {
		return orderNoLast4;
	}

	public void setOrderNoLast4(int orderNoLast4) {
		this.orderNoLast4 = orderNoLast4;
	}

	public int getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	public int getProductVer() {
		return productVer;
	}

	public void setProductVer(int productVer) {
		this.productVer = productVer;
	}

	public int getPlaceOfMan() {
		return placeOfMan;
	}

	public void setPlaceOfMan(int placeOfMan) {
		this.placeOfMan = placeOfMan;
	}

	public int getWeekOfMan() {
		return weekOfMan;
	}

	public void setWeekOfMan(int weekOfMan) {
		this.weekOfMan = weekOfMan;
	}

	public int getYearOfMan() {
		return yearOfMan;
	}

	public void setYearOfMan(int yearOfMan) {
		this.yearOfMan = yearOfMan;
	}

	public int getSwVer1() {
		return swVer1;
	}

	public void setSwVer1(int swVer1) {
		this.swVer1 = swVer1;
	}

	public int getSwVer2() {
		return swVer2;
	}

	public void setSwVer2(int swVer2) {
		this.swVer2 = swVer2;
	}

	public int getHwVer() {
		return hwVer;
	}

	public void setHwVer(int hwVer) {
		this.hwVer = hwVer;
	}

	public int getTestVer() {
		return testVer;
	}

	public void setTestVer(int testVer) {
		this.testVer = testVer;
	}

	public int getFuture1() {
		return future1;
	}

	public void setFuture1(int future1) {
		this.future1 = future1;
	}

	public int getFuture2() {
		return future2;
	}

	public void setFuture2(int future2) {
		this.future2 = future2;
	}

	public int getFuture3() {
		return future3;
	}

	public void setFuture3(int future3) {
		this.future3 = future3;
	}

	public int getSystemCRC() {
		return systemCRC;
	}

	/**
	 * The last value the requester reads, after the three single-byte future fields.
	 */
	public void setSystemCRC(int systemCRC) {
		this.systemCRC = systemCRC;
	}


}
