/*
 * Lets a caller make an object fire an event of a given type to its listeners.
 */
package obronex.v2k.servicetool.bom;

public interface DnDataObjectNotify {
    void notifyEventListeners(int eventType);
}
