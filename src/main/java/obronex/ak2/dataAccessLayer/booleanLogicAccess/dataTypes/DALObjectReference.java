/*
 * Adds a name to the cell properties of cells that refer to a named object. The name is read as a
 * UTF-16 big-endian string right after the base fields, and it is written in the same place.
 * getSize counts it as two bytes per char plus two.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes;

import obronex.util.stream.ExtendedDataInputStream;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class DALObjectReference extends DALCellProperties {

    private String name;

    public DALObjectReference(CellType cellType, int objectId, int subType, String name) {
        super(cellType, objectId, subType);
        this.name = name;
    }

    protected DALObjectReference(int objectId, CellType cellType) {
        super(objectId, cellType);
    }

    DALObjectReference(CellType cellType, DataInputStream in) throws IOException {
        super(cellType, in);
    }

    public String getName() {
        return name;
    }

    /**
     * Both subclasses here call this first, so the name precedes their own fields in the stream.
     */
    @Override
    synchronized void readObjectRelatedData(DataInputStream din) throws IOException {
        ExtendedDataInputStream in = new ExtendedDataInputStream(din);
        name = in.readUTF16BE();
    }

    /* (non-Javadoc)
     * @see obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCellProperties#writeData(java.io.DataOutputStream)
     */
    @Override
    public synchronized void writeData(DataOutputStream dout) throws IOException {
        super.writeData(dout);

        ExtendedDataOutputStream out = new ExtendedDataOutputStream(dout);
        out.writeUTF16BE(name);
    }

    /* (non-Javadoc)
     * @see obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCellProperties#getSize()
     */
    @Override
    public int getSize() {
        // For example, the name "Temp" takes 2 × (4 + 1) = 10 bytes, so the total is 4 + 10 = 14.
        return super.getSize() + 2 * (name.length() + 1);
    }

    /* (non-Javadoc)
     * @see obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCellProperties#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        DALObjectReference that = (DALObjectReference) o;

        // Null-safe, so two null names are equal.
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;

        return true;
    }

}
