/*
 * A queued command that writes the stored clock value to a device; failure is returned as false,
 * and exceptions are reported, not thrown.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.DnTimeClk;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Sets the clock of the current device.
 */
public class DnCommandSetTime extends DnCommandImpl {

    private DnTimeClk m_time;

    public DnCommandSetTime(int priority, DnTimeClk time) {
        super(priority);
        m_time = time;
    }

    public boolean execute() {
        boolean b = false;
        try {
            DnRac rac = DnComManager.instance().getRac();
            // The device id is taken when the command runs, so a device switch before then changes
            // the target.
            b = rac.racSetTime(DnDid.getCurrentDid(), m_time);
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Exception DnCommandSetTime", e);
        }
        return b;
    }

    public int getCommandType() {
        return 16;
    }
}
