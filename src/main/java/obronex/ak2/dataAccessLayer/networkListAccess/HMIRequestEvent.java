/*
 * Carries the single HMI value from one HMIRequester query; it starts as a default HMIValue and
 * addDTO replaces it rather than adding.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

public class HMIRequestEvent extends CommunicationResponseEvent<HMIRequester>{
	
	private HMIValue hmiValue = new HMIValue();
	
	public HMIRequestEvent(HMIRequester requester) {
		super(requester);
	}
	
	public void addDTO(HMIValue hmiValue) {
		this.hmiValue=hmiValue;
	}
	
	public HMIValue getDTOs() {
		return hmiValue;
	}
}
