package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;

/**
 * This is a reset command, it is very much like Ack.
 */
public class DnCommandReset
        extends DnCommandAckReset {
    /**
     * Create a Reset command
     * @param priority The command priority
     * @param managerObject The Manager responsible for the issued alarms
     * @param recordIds The record ids to be reset.
     */
    public DnCommandReset(int priority, DnAlarmManager managerObject,
                          Vector recordIds) {
        // The manager and the record ids are handled entirely by DnCommandAckReset.
        super(priority, managerObject, recordIds);
    }

    /**
     * Any type other than 9 makes DnCommandAckReset send a reset.
     * @see DnCommandImpl#getCommandType()
     */
    public int getCommandType() {
        // This must not be 9, or DnCommandAckReset would not send a reset.
        // DnBomCommandManager.clear(10) drops queued resets.
        return 10;
    }

}
