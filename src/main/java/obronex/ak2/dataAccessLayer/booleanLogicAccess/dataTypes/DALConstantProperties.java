/*
 * Properties of a constant cell. On top of the name from DALObjectReference, it reads a usage
 * count and the constant's float value. readData takes the full packet, passes it to
 * readInitialData, and tells listeners registered through addEventListener whether the read
 * succeeded. Only the constant value is written back and compared, so usage is effectively
 * read-only.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes;

import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;
import obronex.util.event.EventListenerCollection;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DALConstantProperties extends DALObjectReference {

    /**
     * Listeners are held in a field because the class already extends DALObjectReference. The
     * field is assigned only after the stream constructor has finished reading.
     */
    private EventListenerCollection<CatchingEvent<DALConstantProperties, IOException>> listenerCollection
            = new EventListenerCollection<CatchingEvent<DALConstantProperties, IOException>>();

    private int usage;

    private float constantValue;

    public DALConstantProperties(CellType cellType, int objectRefId, int subType, String name, float constantValue) {
        super(cellType, objectRefId, subType, name);

        this.constantValue = constantValue;
    }

    protected DALConstantProperties(int objectRefId, CellType cellType) {
        super(objectRefId, cellType);
    }

    /**
     * Expects the type byte to be already consumed, as DALCell does before choosing this class.
     */
    DALConstantProperties(CellType cellType, DataInputStream in) throws IOException {
        super(cellType, in);
    }

    public int getUsage() {
        return usage;
    }

    public float getConstantValue() {
        return constantValue;
    }

    /* (non-Javadoc)
     * @see obronex.util.stream.DataReadable#readData(java.io.DataInputStream)
     */
    @Override
    public void readData(DataInputStream in) {
        // Any IOException is caught and delivered to listeners inside the event rather than
        // thrown.
        CatchingEvent<DALConstantProperties, IOException> event;

        try {
            super.readInitialData(in);

            event = new CatchingEvent<DALConstantProperties, IOException>(this);
        } catch (IOException e) {
            event = new CatchingEvent<DALConstantProperties, IOException>(this, e);
        }

        listenerCollection.notifyEventListeners(event);
    }

    /* (non-Javadoc)
     * @see obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALObjectReference#readObjectRelatedData(java.io.DataInputStream)
     */
    @Override
    public synchronized void readObjectRelatedData(DataInputStream in) throws IOException {
        // The name is read first, then usage (2 bytes) and the constant value (4 bytes), matching
        // the packet order.
        super.readObjectRelatedData(in);

        usage = in.readUnsignedShort();
        constantValue = in.readFloat();
    }

    /* (non-Javadoc)
     * @see obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALObjectReference#writeData(java.io.DataOutputStream)
     */
    @Override
    public synchronized void writeData(DataOutputStream dout) throws IOException {
        // Writes the base fields and name, then the 4-byte constant value; usage is not written.
        super.writeData(dout);
        ExtendedDataOutputStream out = new ExtendedDataOutputStream(dout);
        out.writeFloat(getConstantValue());
    }

    /* (non-Javadoc)
     * @see obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALObjectReference#getSize()
     */
    @Override
    public int getSize() {
        // For example, the name "Temp" gives 4 base bytes, plus 2 × (4 + 1) = 10 for the name,
        // plus 4, for a total of 18.
        return super.getSize() + 4;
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

        DALConstantProperties that = (DALConstantProperties) o;

        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Float.compare(that.constantValue, constantValue) != 0)
            return false;

        return true;
    }

    public synchronized void addEventListener(
            EventListener<CatchingEvent<DALConstantProperties, IOException>> l) {
        listenerCollection.addEventListener(l);
    }

    public synchronized void removeEventListener(
            EventListener<CatchingEvent<DALConstantProperties, IOException>> l) {
        listenerCollection.removeEventListener(l);
    }

}
