/*
 * Callback contract: each registered implementer receives every event object through one method.
 */
package obronex.v2k.servicetool.bom.event;

import java.util.EventListener;

public interface DnEventEventListener extends EventListener {

    public void eventEvent(DnEventEvent event);   
}
