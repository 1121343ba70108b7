package obronex.ak2.dataAccessLayer.authorizationServerAccess;

import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

/**
 * Represents an Event returned as a response to a request for DeviceID received from the AK2 controller
 */
public class DeviceIDRequestEvent extends CommunicationResponseEvent<DeviceIDRequester> {

	/**
	 *  Data transfer Object i.e. DeviceID values
	 */
	private DeviceIDValues dto;

	/*
	 * Constructor
	 */
	DeviceIDRequestEvent(DeviceIDRequester deviceIDRequester) {
		// The requester passed here is the event source, tying the response back to the request
		// that produced it.
		super(deviceIDRequester);
	}
	
	/**
	 * Sets the returned DTO i.e. DeviceID values
	 */
	public void setDTO(DeviceIDValues dto){
		// Stays null on NACK, timeout or read failure, since only the success path sets it.
		this.dto = dto;
	}

	/**
	 * Gets the returned DTO i.e. DeviceID values
	 */
	public DeviceIDValues getDTO(){
		return this.dto;
	}
}
