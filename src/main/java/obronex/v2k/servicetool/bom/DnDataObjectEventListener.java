/*
 * Callback through which data objects deliver update events to registered observers.
 */
package obronex.v2k.servicetool.bom;

import java.util.EventListener;

public interface DnDataObjectEventListener extends EventListener {
    public void dataObjectEvent(DnDataObjectEvent ev);
}
