/*
 * Carries the CID result of one CIDRequester query; the value starts as a default CIDValue and
 * addDTO replaces it rather than accumulating.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

public class CIDRequestEvent extends CommunicationResponseEvent<CIDRequester> {
	
	private CIDValue cid = new CIDValue();
	
	public CIDRequestEvent(CIDRequester requester) {
		super(requester);
	}
	
	public void addDTO(CIDValue cid) {
		this.cid=cid;
	}
	
	public CIDValue getDTOs() {
		return cid;
	}
}
