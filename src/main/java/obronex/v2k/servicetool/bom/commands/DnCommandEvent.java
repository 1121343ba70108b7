package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.event.DnEventManager;

/**
 * Base class of the event commands that can be put into the CommandQueue in the DnCommandManager.
 */
public abstract class DnCommandEvent extends DnCommandImpl  {

    /**
     * The event manager that receives fetched records and whose listeners are notified with the
     * outcome.
     */
    protected DnEventManager managerObject;

    public DnCommandEvent(int priority, DnEventManager managerObject) {
        super(priority);
        this.managerObject = managerObject;
    }

    /**
     * The execute() methode defines what has to be done when the Command is
     * executed by the DnCommandManager. In most cases the CommandManager will
     * call the DnComManager and trigger a remote Communication. The returned
     * return value can be tested to check if the remote operation has been
     * successful or not.
     * @return boolean The return calue of the remote call.
     */
    public abstract boolean execute();

    /**
     * The getCommandType() methode returns the type of the command. This is used by the
     * DnCommandManager to decide if a new Command has the same type as another
     * in in the Queue and therefor can replace the old command in the Queue.
     * @return int an integer representing the Command type.
     */
    public abstract int getCommandType();

}
