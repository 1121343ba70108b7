/*
 * Holds the limits of the boolean logic module, read from one fixed 12-byte packet made of four
 * unsigned bytes followed by four unsigned big-endian shorts. readData fills the fields in that
 * order and then notifies the registered listeners once. The event is either a plain one or one
 * carrying the IOException that stopped the read. After a failed read, the fields read before the
 * failure hold new values and the rest keep their old ones, so listeners must check the event
 * before trusting the getters.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes;

import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListenerCollection;
import obronex.util.stream.DataReadable;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A data abstraction for the boolean logic module information.
 * <p>
 * Event type: {@link CatchingEvent}\<{@link DALBooleanLogic},{@link IOException}\>
 */
public final class DALBooleanLogic extends EventListenerCollection<CatchingEvent<DALBooleanLogic, IOException>>
        implements DataReadable {

    /**
     * The version of the supported boolean logic module
     */
    private int version;

    /**
     * Read from a single unsigned byte, so it lies between 0 and 255; the same holds for gridRows
     * and gridColumns.
     */
    private int gridCount;

    private int gridRows;

    private int gridColumns;

    /**
     * This and the three limits below are unsigned shorts, so each lies between 0 and 65535.
     */
    private int allowedInputs;

    private int allowedOutputs;

    private int allowedConstants;

    private int allowedVariables;

    public int getVersion() {
        return version;
    }

    public int getGridCount() {
        return gridCount;
    }

    public int getGridRows() {
        return gridRows;
    }

    public int getGridColumns() {
        return gridColumns;
    }

    public int getAllowedInputs() {
        return allowedInputs;
    }

    public int getAllowedOutputs() {
        return allowedOutputs;
    }

    public int getAllowedConstants() {
        return allowedConstants;
    }

    public int getAllowedVariables() {
        return allowedVariables;
    }

    /**
     * Synchronized against other readData calls on the same object. The IOException is never
     * thrown to the caller, only passed inside the event.
     */
    @Override
    public synchronized void readData(DataInputStream din) {
        CatchingEvent<DALBooleanLogic, IOException> event;

        try {
            DataInputStream in = din;
            version = in.readUnsignedByte();
            gridCount = in.readUnsignedByte();
            gridRows = in.readUnsignedByte();
            gridColumns = in.readUnsignedByte();
            allowedInputs = in.readUnsignedShort();
            allowedOutputs = in.readUnsignedShort();
            allowedConstants = in.readUnsignedShort();
            allowedVariables = in.readUnsignedShort();

            event = new CatchingEvent<DALBooleanLogic, IOException>(this);
        } catch (IOException e) {
            event = new CatchingEvent<DALBooleanLogic, IOException>(this, e);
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
        // Compares all eight fields, so two instances read from identical packets are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DALBooleanLogic that = (DALBooleanLogic) o;

        if (allowedConstants != that.allowedConstants) return false;
        if (allowedInputs != that.allowedInputs) return false;
        if (allowedOutputs != that.allowedOutputs) return false;
        if (allowedVariables != that.allowedVariables) return false;
        if (gridColumns != that.gridColumns) return false;
        if (gridCount != that.gridCount) return false;
        if (gridRows != that.gridRows) return false;
        if (version != that.version) return false;

        return true;
    }

}
