/*
 * Carries the reference data of a variable cell plus a usage number taken from packets. readData
 * reads through the superclass and hands either success or the IOException to listeners as a
 * CatchingEvent instead of throwing. readObjectRelatedData adds one unsigned short for usage after
 * the superclass fields. No write method is overridden, so any writing is the superclass's.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes;

import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;
import obronex.util.event.EventListenerCollection;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Properties of an input or output variable cell (cell types INPUT_VARIABLE and OUTPUT_VARIABLE):
 * only a name is written; the usage is read from packets.
 */
public final class DALVariableProperties extends DALObjectReference {

    private EventListenerCollection<CatchingEvent<DALVariableProperties, IOException>> listenerCollection
            = new EventListenerCollection<CatchingEvent<DALVariableProperties, IOException>>();

    private int usage;

    public DALVariableProperties(CellType cellType, int objectId, int subType, String name) {
        super(cellType, objectId, subType, name);
    }

    DALVariableProperties(CellType cellType, DataInputStream in) throws IOException {
        super(cellType, in);
    }

    public int getUsage() {
        return usage;
    }

    /**
     * Errors arrive only through the event, so listeners need to be registered before this call to
     * learn whether it worked.
     */
    @Override
    public void readData(DataInputStream in) {
        CatchingEvent<DALVariableProperties, IOException> event;

        try {
            super.readInitialData(in);

            event = new CatchingEvent<DALVariableProperties, IOException>(this);
        } catch (IOException e) {
            event = new CatchingEvent<DALVariableProperties, IOException>(this, e);
        }

        listenerCollection.notifyEventListeners(event);
    }

    @Override
    synchronized void readObjectRelatedData(DataInputStream in) throws IOException {
        super.readObjectRelatedData(in);

        // An unsigned 16-bit value from 0 to 65535; instances built with the public constructor
        // keep 0.
        usage = in.readUnsignedShort();
    }

    public synchronized void addEventListener(
            EventListener<CatchingEvent<DALVariableProperties, IOException>> l) {
        listenerCollection.addEventListener(l);
    }

    public synchronized void removeEventListener(
            EventListener<CatchingEvent<DALVariableProperties, IOException>> l) {
        listenerCollection.removeEventListener(l);
    }

}
