package obronex.v2k.servicetool.bom.commands;

/**
 *  This is a command issued service objekt style
 * Run an exact ITEM command.
 */
public interface DnCommand {

    /**
     * Value for high priority
     */
    static final int HIGH_PRIORITY = 1;
    /**
     * Value for a normal (mid) priority
     */
    static final int MID_PRIORITY = 2;
    /**
     * Value for low priority
     */
    static final int LOW_PRIORITY = 3;

    /**
     * Set Priority of the Command
     * @param priority Valuetype defined in this interface
     */
    public void setPriority(int priority);
    /**
     * Get Priority of the Command
     * @return priority 
     */
    public int getPriority();
    /**
     * @return Get the command type
     */
    public int getCommandType();
    /**
     * Execute the command
     * @return true if the execution succeded
     */
    public boolean execute();

}
