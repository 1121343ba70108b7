/*
 * Reads and writes one cell of a grid. readData consumes a grid id byte and a cell id short, which
 * it discards in favour of the constructor values. It then reads a type byte that selects which
 * DALCellProperties subclass is built from the rest of the stream, and that subclass constructor
 * reads the object id, sub type, value and any type-specific data. Listeners get one event per
 * read, carrying the IOException if the stream failed. writeData emits a shorter form made of the
 * ids, type code, object id and sub type.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes;

import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListenerCollection;
import obronex.util.stream.Datalizable;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * A data abstraction for a single cell of a grid.
 * <p>
 * Event type: {@link CatchingEvent}\<{@link DALCell}, {@link IOException}\>
 */
public final class DALCell extends EventListenerCollection<CatchingEvent<DALCell, IOException>> implements Datalizable {

    private final int gridId;

    private final int cellId;

    private DALCellProperties cellProperties;

    public DALCell(int gridId, int cellId, DALCellProperties cellProperties) {
        this.gridId = gridId;
        this.cellId = cellId;
        this.cellProperties = cellProperties;
    }

    public int getGridId() {
        return gridId;
    }

    public int getCellId() {
        return cellId;
    }

    public DALCellProperties getCellProperties() {
        return cellProperties;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * obronex.util.stream.DataReadable#readData(java.io.DataInputStream)
     */
    @Override
    public synchronized void readData(DataInputStream din) {
        CatchingEvent<DALCell, IOException> event;

        try {
            final DataInputStream in = din;

            // The ids in the packet are skipped rather than checked, so a packet addressed to
            // another cell still updates this one.
            in.readUnsignedByte(); // gridId
            in.readUnsignedShort(); // cellId

            final int objectType = in.readUnsignedByte();
            CellType cellType = null;
            try {
                cellType = CellType.fromInt(objectType);
            } catch (IllegalArgumentException i) {
                // An unknown code is only logged and leaves cellType null. The read goes on, and
                // the default branch still consumes the common properties fields.
                final Logger logger = Logger.getLogger(this.getClass().getName());
                logger.warning(i.getMessage());
            }
            // This is used for creating different objects based on the type
            switch (cellType != null ? cellType : CellType.EMPTY) {
                // Function, connector, EMPTY and unknown codes all fall to the default branch. For
                // example, 0x0B builds DALEmptyProperties with FUNCTION_ADDITION, while an unknown
                // code builds one with a null cell type.
                case INPUT_MEASUREMENT_VALUE:
                    cellProperties = new DALInputProperties(cellType, in);
                    break;
                case OUTPUT_SET_POINT:
                    cellProperties = new DALOutputProperties(cellType, in);
                    break;
                case INPUT_VARIABLE:
                case OUTPUT_VARIABLE:
                    cellProperties = new DALVariableProperties(cellType, in);
                    break;
                case INPUT_CONSTANT_CELL:
                    cellProperties = new DALConstantProperties(cellType, in);
                    break;
                default:
                    cellProperties = new DALEmptyProperties(cellType, in);
                    break;
            }

            event = new CatchingEvent<DALCell, IOException>(this);
        } catch (IOException e) {
            event = new CatchingEvent<DALCell, IOException>(this, e);
        }

        notifyEventListeners(event);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * obronex.util.stream.DataWritable#writeData(java.io.DataOutputStream)
     */
    @Override
    public synchronized void writeData(DataOutputStream dout) throws IOException {
        // With no properties nothing is written. Otherwise 7 bytes go out: grid id (1), cell id
        // (2), type code (1), object id (2) and sub type (1). The properties' value is not
        // written.
        if (cellProperties != null) {
            ExtendedDataOutputStream out = new ExtendedDataOutputStream(dout);

            out.writeUnsignedByte((short) gridId);

            out.writeUnsignedShort(cellId);

            out.writeUnsignedByte((short) cellProperties.getCellType().value());
            out.writeUnsignedShort(cellProperties.getObjectId());
            out.writeUnsignedByte((short) cellProperties.getSubType());
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see obronex.util.stream.DataReadable#getSize()
     */
    @Override
    public int getSize() {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Equal when both ids match and the properties are equal by their own equals, or both are
        // null.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DALCell that = (DALCell) o;

        if (cellId != that.cellId) return false;
        if (gridId != that.gridId) return false;
        return cellProperties != null ? cellProperties.equals(that.cellProperties) : that.cellProperties == null;

    }

}
