package obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes;

import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListenerCollection;
import obronex.util.stream.DataReadable;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A data abstraction for the cell types of a range of cells in a grid.
 * <p>
 * Event type: {@link CatchingEvent}\<{@link DALCellInfo},{@link IOException}\>
 */
public final class DALCellInfo extends EventListenerCollection<CatchingEvent<DALCellInfo, IOException>>
        implements DataReadable {
    /**
     * This is the maximum number of cells that can be requested at a time.
     */
    public static final int MAX_NUMBER_OF_CELLS = 502;

    private final int gridId;

    private final int initialCellId;

    private CellType[] cellTypes;

    /**
     * cellCount sets the array size and the number of type bytes readData expects; more than
     * MAX_NUMBER_OF_CELLS is rejected.
     */
    public DALCellInfo(int gridId, int initialCellId, int cellCount) {
        if (DALCellInfo.MAX_NUMBER_OF_CELLS < cellCount) {
            throw new IllegalArgumentException("Cannot request more than 502 cells!");
        }

        this.gridId = gridId;
        this.initialCellId = initialCellId;
        cellTypes = new CellType[cellCount];
    }

    public int getCellCount() {
        return cellTypes.length;
    }

    public int getGridId() {
        return gridId;
    }

    public int getInitialCellId() {
        return initialCellId;
    }

    /**
     * Returns the internal array, so changes by callers are seen here.
     */
    public CellType[] getCellTypes() {
        return cellTypes;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * obronex.util.stream.DataReadable#readData(java.io.DataInputStream)
     */
    @Override
    public synchronized void readData(DataInputStream din) {
        CatchingEvent<DALCellInfo, IOException> event;

        try {
            final DataInputStream in = din;

            // The header values are skipped; the count used is the one given to the constructor,
            // not the one in the packet.
            in.readUnsignedByte(); // gridId
            in.readUnsignedShort(); // initialCellId
            in.readUnsignedShort(); // nCells

            IOException unknownType = null;
            for (int i = 0; i < cellTypes.length; ++i) {
                final int cellType = in.readUnsignedByte();

                // An unknown code is recorded and the remaining type bytes are still read,
                // then it is reported to listeners as an IOException.
                try {
                    cellTypes[i] = CellType.fromInt(cellType);
                } catch (IllegalArgumentException e) {
                    if (unknownType == null) {
                        unknownType = new IOException("Unknown cell type: " + cellType, e);
                    }
                }
            }
            if (unknownType != null) {
                throw unknownType;
            }

            event = new CatchingEvent<DALCellInfo, IOException>(this);

        } catch (IOException e) {
            event = new CatchingEvent<DALCellInfo, IOException>(this, e);
        }

        notifyEventListeners(event);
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

        DALCellInfo that = (DALCellInfo) o;

        if (gridId != that.gridId) return false;
        if (initialCellId != that.initialCellId) return false;
        return Arrays.equals(cellTypes, that.cellTypes);

    }

}
