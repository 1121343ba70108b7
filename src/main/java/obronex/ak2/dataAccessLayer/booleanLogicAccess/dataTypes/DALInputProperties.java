/*
 * Properties of a measurement-value input cell. After the name, it carries the addressing of the
 * value (device, address mode, component and variable ids), a refresh rate, and two read-only
 * values: usage and an unsigned 32-bit time stamp. The full packet goes from readData to
 * readInitialData and then to readObjectRelatedData, and listeners registered here are told the
 * outcome. writeData and equals cover the five configuration fields but leave out usage and the
 * time stamp.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes;

import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;
import obronex.util.event.EventListenerCollection;
import obronex.util.stream.ExtendedDataInputStream;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DALInputProperties extends DALObjectReference {

    /**
     * Assigned only after the stream constructor has run, so readObjectRelatedData must not use
     * it.
     */
    private EventListenerCollection<CatchingEvent<DALInputProperties, IOException>> listenerCollection
            = new EventListenerCollection<CatchingEvent<DALInputProperties, IOException>>();

    private int deviceId;

    private int addressMode;

    private int componentId;

    private int variableId;

    private int refreshRate;


    private int usage;

    /**
     * Kept as a long because an unsigned 32-bit value can reach 4294967295, which does not fit in
     * an int.
     */
    private long timeStamp;

    public DALInputProperties(CellType cellType, int objectId, int subType, String name, int deviceId, int addressMode,
                              int componentId, int variableId, int refreshRate) {
        super(cellType, objectId, subType, name);

        this.deviceId = deviceId;
        this.addressMode = addressMode;
        this.componentId = componentId;
        this.variableId = variableId;
        this.refreshRate = refreshRate;
    }

    protected DALInputProperties(int objectRefId, CellType cellType) {
        super(objectRefId, cellType);
    }

    /**
     * Used by DALCell after it has read the INPUT_MEASUREMENT_VALUE type byte.
     */
    DALInputProperties(CellType cellType, DataInputStream in) throws IOException {
        super(cellType, in);
    }

    public int getDeviceId() {
        return deviceId;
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

    public int getRefreshRate() {
        return refreshRate;
    }

    public int getUsage() {
        return usage;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Read failures are delivered to listeners inside the event and never thrown.
     */
    @Override
    public void readData(DataInputStream in) {
        CatchingEvent<DALInputProperties, IOException> event;

        try {
            super.readInitialData(in);

            event = new CatchingEvent<DALInputProperties, IOException>(this);
        } catch (IOException e) {
            event = new CatchingEvent<DALInputProperties, IOException>(this, e);
        }

        listenerCollection.notifyEventListeners(event);
    }

    /*
     * This method reads data in the data packet.
     */
    @Override
    synchronized void readObjectRelatedData(DataInputStream din) throws IOException {
        // After the name, 15 bytes follow: device id (2), address mode (1), component id (2),
        // variable id (2), refresh rate (2), usage (2) and time stamp (4).
        ExtendedDataInputStream in = new ExtendedDataInputStream(din);
        super.readObjectRelatedData(in);

        deviceId = in.readUnsignedShort();
        addressMode = in.readUnsignedByte();
        componentId = in.readUnsignedShort();
        variableId = in.readUnsignedShort();
        refreshRate = in.readUnsignedShort();
        usage = in.readUnsignedShort();
        timeStamp = in.readUnsignedInt().longValue();
    }

    /* (non-Javadoc)
     * @see obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALObjectReference#writeData(java.io.DataOutputStream)
     */
    @Override
    public synchronized void writeData(DataOutputStream dout) throws IOException {
        // Only 9 bytes are written after the name; usage and time stamp are read but never sent
        // back.
        super.writeData(dout);

        ExtendedDataOutputStream out = new ExtendedDataOutputStream(dout);
        out.writeUnsignedShort(deviceId);
        out.writeUnsignedByte((short) addressMode);
        out.writeUnsignedShort(componentId);
        out.writeUnsignedShort(variableId);
        out.writeUnsignedShort(refreshRate);
    }

    /* (non-Javadoc)
     * @see obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALObjectReference#getSize()
     */
    @Override
    public int getSize() {
        // Counts the 9 written bytes. For example, the name "Temp" gives 4 + 10 + 9 = 23.
        return super.getSize() + 2 + 1 + 2 + 2 + 2;
    }

    /* (non-Javadoc)
     * @see obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALObjectReference#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        DALInputProperties that = (DALInputProperties) o;

        // usage and timeStamp are not compared, so two cells that differ only in them are equal.
        if (addressMode != that.addressMode)
            return false;
        if (componentId != that.componentId)
            return false;
        if (deviceId != that.deviceId)
            return false;
        if (refreshRate != that.refreshRate)
            return false;
        if (variableId != that.variableId)
            return false;

        return true;
    }

    public synchronized void addEventListener(
            EventListener<CatchingEvent<DALInputProperties, IOException>> l) {
        listenerCollection.addEventListener(l);
    }

    public synchronized void removeEventListener(
            EventListener<CatchingEvent<DALInputProperties, IOException>> l) {
        listenerCollection.removeEventListener(l);
    }

}
