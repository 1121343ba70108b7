package obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Properties of a cell that carries no object related data.
 */
public final class DALEmptyProperties extends DALCellProperties {

    public DALEmptyProperties(CellType cellType, int objectRefId, int subType) {
        super(cellType, objectRefId, subType);
    }

    protected DALEmptyProperties(int objectRefId, CellType cellType) {
        super(objectRefId, cellType);
    }

    DALEmptyProperties(CellType cellType, DataInputStream in) throws IOException {
        super(cellType, in);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * obronex.util.stream.DataReadable#readData(java.io.DataInputStream)
     */
    @Override
    public void readData(DataInputStream in) {
        // no data to read
    }

    /**
     * Empty cells have no data beyond the common header.
     */
    @Override
    synchronized void readObjectRelatedData(DataInputStream din) {
        // no data to read
    }

}
