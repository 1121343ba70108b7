/*
 * Base of every cell's properties: a cell type, object id, sub type and float value, plus whatever
 * a subclass adds in readObjectRelatedData. There are two read paths. The stream constructor is
 * used after the caller has already consumed the type byte. readInitialData skips the type and
 * object id bytes and keeps the values already held. writeData emits only the type, object id and
 * sub type, which are the 4 bytes getSize reports.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes;

import obronex.util.stream.Datalizable;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base for the properties of a cell, read from or written to a data packet.
 */
public abstract class DALCellProperties implements Datalizable {

    private final CellType cellType;

    private final int objectId;

    private int subType;

    private float value;

    public DALCellProperties(CellType cellType, int objectId, int subType) {
        this.cellType = cellType;
        this.objectId = objectId;
        this.subType = subType;
    }

    /**
     * Leaves subType and value at 0 until a later readInitialData fills them.
     */
    protected DALCellProperties(int objectId, CellType cellType) {
        this.objectId = objectId;
        this.cellType = cellType;
    }

    /**
     * Calls readObjectRelatedData before any subclass constructor body or field initialiser has
     * run. Overrides must therefore only assign fields that have no initialiser, or the
     * initialiser will overwrite what was read.
     */
    DALCellProperties(CellType cellType, DataInputStream din) throws IOException {
        DataInputStream in = din;
        this.cellType = cellType;

        objectId = in.readUnsignedShort();
        subType = in.readUnsignedByte();
        value = in.readFloat();

        readObjectRelatedData(din);
    }

    public CellType getCellType() {
        return cellType;
    }

    public int getObjectId() {
        return objectId;
    }

    public int getSubType() {
        return subType;
    }

    public float getValue() {
        return value;
    }

    @Override
    public abstract void readData(DataInputStream din);

    abstract void readObjectRelatedData(DataInputStream din) throws IOException;

    /**
     * Expects the full packet form. The type byte (1) and object id (2) are read and dropped
     * because both fields are final, then the sub type, value and object data are read.
     */
    synchronized void readInitialData(DataInputStream din) throws IOException {
        DataInputStream in = din;

        in.readUnsignedByte();
        in.readUnsignedShort();

        subType = in.readUnsignedByte();
        value = in.readFloat();

        readObjectRelatedData(din);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * obronex.util.stream.DataWritable#writeData(java.io.DataOutputStream)
     */
    @Override
    public synchronized void writeData(DataOutputStream dout) throws IOException {
        ExtendedDataOutputStream out = new ExtendedDataOutputStream(dout);

        out.writeUnsignedByte((short) getCellType().value());

        out.writeUnsignedShort(getObjectId());

        out.writeUnsignedByte((short) getSubType());
    }

    /*
     * (non-Javadoc)
     *
     * @see obronex.util.stream.DataReadable#getSize()
     */
    @Override
    public int getSize() {
        return 4;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DALCellProperties that = (DALCellProperties) o;

        if (objectId != that.objectId) return false;
        if (subType != that.subType) return false;
        // INPUT_VARIABLE and OUTPUT_VARIABLE count as the same type, so an INPUT_VARIABLE cell
        // equals an otherwise identical OUTPUT_VARIABLE cell. The float value is never compared.
        if (cellType != null) {
            switch (cellType) {
                case INPUT_VARIABLE:
                case OUTPUT_VARIABLE:
                    return that.cellType == CellType.INPUT_VARIABLE || that.cellType == CellType.OUTPUT_VARIABLE;

                default:
                    return cellType == that.cellType;
            }
        } else {
            return that.cellType == null;
        }
    }

}
