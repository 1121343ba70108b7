/*
 * Checked exception for backup communication failures, built from a message or a cause.
 */
package obronex.v2k.servicetool.bom.backup;

public class BackupCommunicationException extends Exception
{
    public BackupCommunicationException(String msg)
    {
        super(msg);
    }

    public BackupCommunicationException(Throwable e)
    {
        super(e);
    }
}
