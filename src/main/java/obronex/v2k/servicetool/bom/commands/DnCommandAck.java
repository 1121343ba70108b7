package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;

/**
 * This is a ack command, it is very much like AckReset.
 */
public class DnCommandAck
        extends DnCommandAckReset {
    /**
     * Create a Ack command
     * @param priority The command priority
     * @param managerObject The Manager responsible for the issued alarms
     * @param recordIds The record ids to be ack.
     */
    public DnCommandAck(int priority, DnAlarmManager managerObject,
                        Vector recordIds) {
        // The record ids are copied by the superclass.
        super(priority, managerObject, recordIds);
    }

    /**
     * @see DnCommandImpl#getCommandType()
     */
    public int getCommandType() {
        // 9 is the value DnCommandAckReset.execute maps to AL_ACK. Any other type sends a reset.
        // clear(9) drops pending acks.
        return 9;
    }

}
