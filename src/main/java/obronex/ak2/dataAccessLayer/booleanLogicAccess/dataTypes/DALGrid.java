package obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes;

import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListenerCollection;
import obronex.util.stream.DataReadable;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A data abstraction for the state of a grid.
 * <p>
 * Event type: {@link CatchingEvent}\<{@link DALGrid},{@link IOException}\>
 */
public final class DALGrid extends EventListenerCollection<CatchingEvent<DALGrid, IOException>>
        implements DataReadable {

    /**
     * The id of the grid or sheet
     */
    private final int gridId;

    /**
     * A boolean flag: true = active, false = not active
     */
    private boolean active;

    public DALGrid(int gridId, boolean active) {
        this.gridId = gridId;
        this.active = active;
    }

    public int getGridId() {
        return gridId;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public synchronized void readData(DataInputStream din) {
        CatchingEvent<DALGrid, IOException> event;

        try {
            DataInputStream in = din;
            in.readUnsignedByte(); // gridId
            // Any non-zero byte counts as active.
            active = (in.readUnsignedByte() != 0); // active

            event = new CatchingEvent<DALGrid, IOException>(this);
        } catch (IOException e) {
            event = new CatchingEvent<DALGrid, IOException>(this, e);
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

        DALGrid that = (DALGrid) o;

        if (active != that.active) return false;
        if (gridId != that.gridId) return false;

        return true;
    }

}
