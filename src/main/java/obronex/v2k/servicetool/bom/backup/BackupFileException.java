/*
 * Checked exception for backup file failures, holding a message or a cause.
 */
package obronex.v2k.servicetool.bom.backup;

public class BackupFileException extends Exception
{
    public BackupFileException(String msg)
    {
        super(msg);
    }

    public BackupFileException(Throwable e)
    {
        super(e);
    }
}
