/*
 * A queued command that renames the device whose id it was built with; execute returns the result
 * of the remote call, or false when it throws, after reporting the exception.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Gives the device with the given id a new name.
 */
public class DnCommandSetDeviceName extends DnCommandImpl {

    private DnDid m_did;
    private String m_deviceName;

    public DnCommandSetDeviceName(int priority, DnDid did, String deviceName) {
        super(priority);
        m_did = did;
        m_deviceName = deviceName;
    }

    public boolean execute() {
        boolean b = false;
        try {
            DnRac rac = DnComManager.instance().getRac();
            b = rac.racSetDeviceName(m_did, m_deviceName);
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Exception DnCommandSetDeviceName", e);
        }
        return b;
    }

    /**
     * Type 17 keeps rename commands separate when queued commands are cleared by type.
     */
    public int getCommandType() {
        return 17;
    }
}
