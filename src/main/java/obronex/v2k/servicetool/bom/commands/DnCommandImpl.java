package obronex.v2k.servicetool.bom.commands;

/**
 * Base class of the commands that can be put into the CommandQueue in the DnBomCommandManager.
 * It keeps the priority that decides which queue the command goes to.
 */
public abstract class DnCommandImpl implements DnCommand {

    /**
     * One of DnCommand.HIGH_PRIORITY, MID_PRIORITY or LOW_PRIORITY; the manager queues any other
     * value as mid priority.
     */
    private int priority;

    /**
     * The priority is stored as given and is not checked here.
     */
    public DnCommandImpl(int priority) {
        this.priority = priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * DnCommandReadValues passes its own priority on to the single reads it runs.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * The execute() methode defines what has to be done when the Command is
     * executed by the DnBomCommandManager.
     * @return boolean The return value of the remote call.
     */
    public abstract boolean execute();

    /**
     * Returns the type of the command; DnBomCommandManager.clear(int) removes queued commands
     * of one type.
     */
    public abstract int getCommandType();
}
