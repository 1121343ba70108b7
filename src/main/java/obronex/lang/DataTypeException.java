/*
 * Checked exception that only passes its message on to Exception.
 */
package obronex.lang;

public class DataTypeException extends Exception
{
	public DataTypeException(String message)
	{
		super(message);
	}
}
