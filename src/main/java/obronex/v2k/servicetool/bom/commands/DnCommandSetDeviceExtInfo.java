/*
 * A queued command that sends one DnDeviceInfoExt to the device named at construction, returning
 * the result of that call, or false after a reported exception.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Writes the extended device info (e.g. the group mask) to the device with the given id.
 */
public class DnCommandSetDeviceExtInfo extends DnCommandImpl {

    private DnDid m_did;
    private DnDeviceInfoExt m_deviceInfoExt;

    public DnCommandSetDeviceExtInfo(int priority, DnDid did, DnDeviceInfoExt deviceInfoExt) {
        super(priority);
        m_did = did;
        m_deviceInfoExt = deviceInfoExt;
    }

    public boolean execute() {
        boolean b = false;
        try {
            DnRac rac = DnComManager.instance().getRac();
            // Unlike the clock and section commands, the target is the stored id, not the current
            // device.
            b = rac.racSetDeviceInfoExt(m_did, m_deviceInfoExt);
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Exception DnCommandSetDeviceExtInfo", e);
        }
        return b;
    }

    /**
     * Its own type 18, so clearing by type drops only these writes.
     */
    public int getCommandType() {
        return 18;
    }
}
