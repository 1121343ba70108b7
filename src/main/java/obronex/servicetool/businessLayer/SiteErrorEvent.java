/*
 * Carries details of a site loading error to listeners: the site as event source, an error type
 * and state fixed at construction, and an optional file, network number, exception and device id
 * filled in by setters.
 */
package obronex.servicetool.businessLayer;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.servicetool.businessLayer.helpers.ErrorEventState;
import obronex.servicetool.businessLayer.helpers.ErrorEventType;
import obronex.util.event.Event;

import java.io.File;

/**
 * Object implementation of SiteErrorEvents which are fired 
 * by the site object in the case of an exception occurring in
 * the file loading and creating of the site.
 */
public class SiteErrorEvent extends Event<Site>
{
	private ErrorEventType errorEventType;
	private ErrorEventState errorEventState;
	private File errorFile;
	/**
	 * Zero both when unset and when set to 0, so readers cannot tell the two apart.
	 */
	private int errorNetworkNumber;
	private Exception exception;
	private DalAK2DeviceId DalDid;


	/**
	 * Only type and state are set here; the other fields stay null, and the network number 0,
	 * until their setters are called.
	 */
	public SiteErrorEvent(Site site, ErrorEventType errorEventType,
			ErrorEventState errorEventState)
	{
		super(site);
		this.errorEventType = errorEventType;
		this.errorEventState = errorEventState;
	}

	public ErrorEventType getErrorEventType()
	{
		return errorEventType;
	}


	public ErrorEventState getErrorEventState()
	{
		return errorEventState;
	}


	public File getErrorFile()
	{
		return errorFile;
	}

	public void setErrorFile(File errorFile)
	{
		this.errorFile = errorFile;
	}

	
	public int getErrorNetworkNumber()
	{
		return errorNetworkNumber;
	}

	public void setErrorNetworkNumber(int errorNetworkNumber)
	{
		this.errorNetworkNumber = errorNetworkNumber;
	}
	
	
	public Exception getException()
	{
		return exception;
	}


	public void setException(Exception exception)
	{
		this.exception = exception;
	}


	public DalAK2DeviceId getDalDid()
	{
		return DalDid;
	}

	public void setDalDid(DalAK2DeviceId dalDid)
	{
		DalDid = dalDid;
	}

}
