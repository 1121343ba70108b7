/*
 * Sends an acknowledge or a reset for a set of alarm records to the device and tells the alarm
 * manager's listeners whether it worked. Subclasses choose which through their command type: 9
 * means acknowledge, any other value means reset. execute returns the device's answer, or false
 * when an exception or error is thrown.
 */
package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.DnAlarmEvent;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * This in an abstract baseclass for Ack  and AckReset 
 */
public abstract class DnCommandAckReset
        extends DnCommandAlarm {
    Vector m_recordIds;

    public DnCommandAckReset(int priority, DnAlarmManager managerObject,
                             Vector recordIds) {
        super(priority, managerObject);
        // Stores a clone rather than the caller's vector itself, so later changes to that vector
        // don't change which records this command sends.
        m_recordIds = (Vector) recordIds.clone();
    }

    /**
     * @see DnCommandImpl#execute()
     */
    public boolean execute() {
        boolean b = false;
        try {
            DnRac rac = DnComManager.instance().getRac();

            // Command type 9 is an ack, anything else a reset
            int cmdType;
            if (getCommandType() == 9) {
                cmdType = AlarmCommandsConst.AL_ACK;
            }
            else {
                cmdType = AlarmCommandsConst.AL_S_RESET;
            }

            // Uses the current device id and the chosen alarm command; the result decides both the
            // return value and which event the listeners get.
            b = rac.racAckResetAlarmRecords(DnDid.getCurrentDid(), cmdType,
                                            m_recordIds, managerObject);
            if (b) {
                if (cmdType == AlarmCommandsConst.AL_ACK) {
                    // ACK is succeded
                    managerObject.notifyEventListeners(m_recordIds, DnAlarmEvent.ACK_ALARM_SUCCESS);
                }
                else {
                    // Reset is succeded
                    managerObject.notifyEventListeners(m_recordIds, DnAlarmEvent.RESET_ALARM_SUCCESS);
                }
            }
            else {
                if (cmdType == AlarmCommandsConst.AL_ACK) {
                    // ACK is failed
                    managerObject.notifyEventListeners(m_recordIds, DnAlarmEvent.ACK_ALARM_ERROR);
                }
                else {
                    // Reset is failed
                    managerObject.notifyEventListeners(m_recordIds, DnAlarmEvent.RESET_ALARM_ERROR);
                }
            }
        } catch (Exception e) {
            // On an exception no listener is notified and b stays false; any other Throwable is
            // swallowed with no report, giving the same false result.
            ErrorHandler.report(ErrorHandler.ERROR, "Exception DnCommandAckReset",e);
        } catch (Throwable e) {
        }
        return b;
    }

    /**
     * Gets the commandType for the message, may be resetAlarm or ackAlarm
     * @see DnCommandImpl#getCommandType()
     */
    public abstract int getCommandType();
}
