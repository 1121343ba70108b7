/*
 * Checked exception for backup failures, carrying a message or a cause.
 */
package obronex.v2k.servicetool.bom.backup;

public class BackupException extends Exception
{

    public BackupException(String msg)
    {
        super(msg);
    }

    public BackupException(Throwable cause)
    {
        super(cause);
    }
}
