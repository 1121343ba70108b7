/*
 * Holds the variable an output cell writes to, and moves it to and from the binary packet stream.
 * readData reads a packet through the superclass and never throws: it wraps either success or the
 * IOException in a CatchingEvent and hands it to the registered listeners. readObjectRelatedData
 * reads the output fields after the superclass fields. writeData and getSize follow the same
 * layout, but without usage.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes;

import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;
import obronex.util.event.EventListenerCollection;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Output cell properties: the variable (address mode, component id, variable id) the cell writes
 * to. The packet follows DALInputProperties without its device id and refresh rate.
 */
public final class DALOutputProperties extends DALObjectReference {

    /**
     * Each readData call sends exactly one event to these listeners, and that event carries the
     * IOException when the read failed.
     */
    private EventListenerCollection<CatchingEvent<DALOutputProperties, IOException>> listenerCollection
            = new EventListenerCollection<CatchingEvent<DALOutputProperties, IOException>>();

    /**
     * Read as an unsigned byte, so it ranges from 0 to 255; writeData narrows it to a short and
     * writes it back as one byte.
     */
    private int addressMode;

    /**
     * componentId and variableId are unsigned 16-bit values on the wire, from 0 to 65535.
     */
    private int componentId;

    private int variableId;

    /**
     * usage is read from packets but not written, nor compared in equals.
     */
    private int usage;

    /**
     * Builds an instance in memory; usage stays 0 here, because only readObjectRelatedData sets
     * it.
     */
    public DALOutputProperties(CellType cellType, int objectId, int subType, String name, int addressMode,
                               int componentId, int variableId) {
        super(cellType, objectId, subType, name);

        this.addressMode = addressMode;
        this.componentId = componentId;
        this.variableId = variableId;
    }

    DALOutputProperties(CellType cellType, DataInputStream in) throws IOException {
        super(cellType, in);
    }

    public int getAddressMode() {
        return addressMode;
    }

    public int getComponentId() {
        return componentId;
    }

    public int getVariableId() {
        return variableId;
    }

    public int getUsage() {
        return usage;
    }

    /**
     * A failed read does not throw here, so a listener must check the event before trusting the
     * fields. A listener added after the call does not see that call's outcome.
     */
    @Override
    public void readData(DataInputStream in) {
        CatchingEvent<DALOutputProperties, IOException> event;

        try {
            super.readInitialData(in);

            event = new CatchingEvent<DALOutputProperties, IOException>(this);
        } catch (IOException e) {
            event = new CatchingEvent<DALOutputProperties, IOException>(this, e);
        }

        listenerCollection.notifyEventListeners(event);
    }

    @Override
    synchronized void readObjectRelatedData(DataInputStream in) throws IOException {
        super.readObjectRelatedData(in);

        // The order must match writeData: one byte, then two unsigned shorts. Usage is a further
        // short that is read last and never written.
        addressMode = in.readUnsignedByte();
        componentId = in.readUnsignedShort();
        variableId = in.readUnsignedShort();
        usage = in.readUnsignedShort();
    }

    @Override
    public synchronized void writeData(DataOutputStream dout) throws IOException {
        super.writeData(dout);

        // Wraps the same stream after super.writeData, so these fields follow the superclass part
        // directly.
        ExtendedDataOutputStream out = new ExtendedDataOutputStream(dout);
        out.writeUnsignedByte((short) addressMode);
        out.writeUnsignedShort(componentId);
        out.writeUnsignedShort(variableId);
    }

    @Override
    public int getSize() {
        // address mode 1, component id 2, variable id 2
        return super.getSize() + 1 + 2 + 2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        DALOutputProperties that = (DALOutputProperties) o;

        return addressMode == that.addressMode && componentId == that.componentId && variableId == that.variableId;
    }

    /**
     * Synchronized on this instance, like the read and write methods, so registering a listener
     * waits for a read or write in progress.
     */
    public synchronized void addEventListener(
            EventListener<CatchingEvent<DALOutputProperties, IOException>> l) {
        listenerCollection.addEventListener(l);
    }

    public synchronized void removeEventListener(
            EventListener<CatchingEvent<DALOutputProperties, IOException>> l) {
        listenerCollection.removeEventListener(l);
    }

}
