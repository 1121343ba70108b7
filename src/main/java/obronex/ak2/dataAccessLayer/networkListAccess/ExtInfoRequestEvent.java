/*
 * Carries the ExtInfoDataValues that ExtInfoRequester reads from a reply; dto stays null when the
 * request failed, timed out or got no answer.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

public class ExtInfoRequestEvent extends CommunicationResponseEvent<ExtInfoRequester> {

	private ExtInfoDataValues dto;

	
	ExtInfoRequestEvent(ExtInfoRequester extInfoRequester) {
		super(extInfoRequester);
	}
	
	public void setDTO(ExtInfoDataValues dto) {
		this.dto=dto;
	}

	
	public ExtInfoDataValues getDTO() {
		return dto;
	}
	
}
