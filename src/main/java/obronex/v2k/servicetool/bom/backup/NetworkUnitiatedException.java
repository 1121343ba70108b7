/*
 * Checked exception in the backup package that carries only a message.
 */
package obronex.v2k.servicetool.bom.backup;

public class NetworkUnitiatedException extends Exception
{
    public NetworkUnitiatedException(String msg)
    {
        super(msg);
    }
}
