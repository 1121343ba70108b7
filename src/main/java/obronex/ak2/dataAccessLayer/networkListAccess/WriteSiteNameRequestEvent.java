/*
 * Result of writing a site name: holds the name once the device's reply confirms the write,
 * otherwise only the state set by the requester.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

public class   WriteSiteNameRequestEvent extends CommunicationResponseEvent<WriteSiteNameRequester> {

	/**
	 * Stays null unless the reply echoes the same component and variable ids that were written.
	 */
	private String siteName;
	
	WriteSiteNameRequestEvent(WriteSiteNameRequester writeSiteNameRequester) {
		super(writeSiteNameRequester);
	}

	public void setSiteName(String Sitename)
	{
		this.siteName = Sitename;
	}
	
	public String getSiteName()
	{
		return siteName;
	}
	
}
