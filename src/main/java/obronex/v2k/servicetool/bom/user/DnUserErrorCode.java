/*
 * Holds an integer error code set by the caller; getErrorMessage returns the same text whatever
 * the code is.
 */
package obronex.v2k.servicetool.bom.user;

public class DnUserErrorCode
{
	//
	// Public methods ------------------------------------------------------------------------------
	// errorCode
	public void setErrorCode(int errorCode)
	{
		m_ErrorCode = errorCode;
	}

	public int getErrorCode()
	{
		return m_ErrorCode;
	}

	public String getErrorMessage()
	{
		// fake routine
		return "error";
	}

	//
	// Private properties --------------------------------------------------------------------------
	private int m_ErrorCode;
}
