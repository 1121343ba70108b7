package obronex.ak2.dataAccessLayer.ak2Types;

/**
 * InvalidValueException.
 *
 */
public class InvalidValueException extends RuntimeException
{
    /**
     * This constructor Takes "invalidValueException" string as Constructor Argument.
     * And append that string to the Exceptions's String.
     * @param invalidValueException It can be customized error per usage. But it have to
     * be "String" type.
     */
    public InvalidValueException(String invalidValueException)
    {
        // This is unchecked, so callers such as the setters and the readData methods can throw it
        // without declaring it.
        super( invalidValueException );
    }
}
