package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;

/**
 * Base class of the commands on one user (insert, update, delete). The subclasses send the
 * request for userObject and notify both the user and the manager it belongs to.
 */
public abstract class DnCommandUser extends DnCommandImpl {

    /**
     * The manager that keeps the user list and whose listeners get the outcome.
     */
    protected DnUserObjectManager commandObject;

    /**
     * The user the command works on.
     */
    protected DnUser userObject;

    /**
     * Neither argument is checked here; the subclasses use both when they run.
     */
    public DnCommandUser(int priority, DnUserObjectManager commandObject, DnUser userObject) {
        super(priority);
        this.commandObject = commandObject;
        this.userObject = userObject;
    }
}
