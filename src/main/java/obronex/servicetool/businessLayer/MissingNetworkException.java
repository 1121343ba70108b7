/*
 * Unchecked exception with no message, so callers need not declare it.
 */
package obronex.servicetool.businessLayer;

public class MissingNetworkException extends RuntimeException
{

	public MissingNetworkException()
	{
		super();
	}
}
