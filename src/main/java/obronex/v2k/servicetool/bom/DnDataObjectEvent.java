/*
 * Event delivered to data object listeners, carrying a source and a type code. The source is a
 * single data object or a collection; the code is UPDATE or COLLECTION_UPDATE.
 */
package obronex.v2k.servicetool.bom;

import java.util.EventObject;

public class DnDataObjectEvent extends EventObject {
    public final static int UPDATE = 1;  // Published changes made to the
                                                // dataobject.
    public final static int COLLECTION_UPDATE = 2;

    private int eventType;

    /**
     * Package-private, so only classes in this package can fire single-object events.
     */
    DnDataObjectEvent(DnDataObject src, int eventType) {
        super(src);
        this.eventType = eventType;

    }

    public DnDataObjectEvent(DnDataObjectCollection src, int eventType) {
        super(src);
        this.eventType = eventType;
    }

    public int getEventType() {

        return eventType;
    }
}
