package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;

/**
 * Base class for commands on alarms, such as Ack and Reset
 */
public abstract class DnCommandAlarm
        extends DnCommandImpl {
    /**
     * The manager from where the command comes
     */
    protected DnAlarmManager managerObject;

    /**
     * Create a command
     * @param priority The commandpriority
     * @param managerObject The manager from where the command comes
     */
    public DnCommandAlarm(int priority, DnAlarmManager managerObject) {
        // Priority handling is left to DnCommandImpl.
        super(priority);
        // Subclasses send their result events to this manager.
        this.managerObject = managerObject;
    }

    /**
     * @see DnCommandImpl#execute()
     */
    public abstract boolean execute();

    /**
     * @see DnCommandImpl#getCommandType()
     */
    public abstract int getCommandType();

}
