/*
 * Holds one logic grid of columns by rows cells, together with its active flag, and syncs both
 * with the data access layer. update and commit send a DALGrid carrying the grid id and active
 * flag through the base's BooleanLogicAccess; the reply sets active and upToDate and notifies
 * listeners. initializeCells fetches the cell types in chunks and creates a BLCell for each empty
 * slot, marking the cells initialized once every chunk has answered. Cells sit in a row-major
 * array indexed by cellId - 1, and getAllowedObjectTypes checks candidate block types against the
 * cell's neighbours in that layout.
 */
package obronex.servicetool.businessLayer.ak2.booleanLogicModel;

import obronex.ak2.dataAccessLayer.booleanLogicAccess.BooleanLogicAccess;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.CellType;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCellInfo;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALGrid;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockLayout;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;
import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;
import obronex.util.event.EventListenerCollection;

import java.io.IOException;
import java.util.Vector;

public class BLGrid extends EventListenerCollection<CatchingEvent<BLGrid, IOException>> implements Commitable {

    /**
     * Handles the reply to a single update or commit of the grid's own attributes.
     */
    private class BLGridUpdater implements EventListener<CatchingEvent<DALGrid, IOException>> {

	/*
	 * Returns a new DALGrid - INCL. the event listener !
	 */
	private synchronized DALGrid getDALInstance() {
	    DALGrid dalGrid = new DALGrid(BLGrid.this.gridId, BLGrid.this.active);
	    dalGrid.addEventListener(this);

	    return dalGrid;
	}

	private void commit() throws IOException {
	    BooleanLogicAccess booleanLogicAccess = BLGrid.this.base.getBooleanLogicAccess();
	    booleanLogicAccess.commit(getDALInstance());
	}

	private void update() throws IOException {
	    BooleanLogicAccess booleanLogicAccess = BLGrid.this.base.getBooleanLogicAccess();
	    booleanLogicAccess.update(getDALInstance());
	}

	@Override
	public synchronized void handleEvent(CatchingEvent<DALGrid, IOException> event) {
	    // A failure is forwarded to listeners and leaves active and upToDate unchanged.
	    if (event.hasException()) {
		BLGrid.this.notifyEventListeners(new CatchingEvent<BLGrid, IOException>(BLGrid.this, event.getException()));
		return;
	    }
	    DALGrid dalGrid = event.getSender();
	    BLGrid.this.active = dalGrid.isActive();
	    BLGrid.this.upToDate = true;
	    BLGrid.this.notifyEventListeners(new CatchingEvent<BLGrid, IOException>(BLGrid.this));
	}
    }

    private class CellInitializer implements EventListener<CatchingEvent<DALCellInfo, IOException>> {

	/**
	 * The largest number of cells requested in one DALCellInfo.
	 */
	private static final int MAX_NUMBER_OF_CELLS = 502;
	/**
	 * Number of chunk requests whose reply is still outstanding; when it reaches zero, every chunk
	 * has been processed.
	 */
	private int awaitedResponses;

	// Requests the cell types in chunks of at most MAX_NUMBER_OF_CELLS cells
	private synchronized void update() throws IOException {
	    BooleanLogicAccess booleanLogicAccess = BLGrid.this.base.getBooleanLogicAccess();

	    final int cellCount = BLGrid.this.columns * BLGrid.this.rows;
	    // Example: a 20 by 30 grid has 600 cells, so two requests go out: cells 1 to 502 (count
	    // 502) and cells 503 to 600 (count min(502, 98) = 98).
	    for (int i = 1; i <= cellCount; i += MAX_NUMBER_OF_CELLS) {
		DALCellInfo cellInfo = new DALCellInfo(BLGrid.this.gridId, i, Math.min(MAX_NUMBER_OF_CELLS, (cellCount + 1) - i));
		cellInfo.addEventListener(this);
		// Incremented before the request is sent, so a reply that arrives during the call still
		// finds its request counted.
		this.awaitedResponses++;
		booleanLogicAccess.update(cellInfo);
	    }
	}

	@Override
	public synchronized void handleEvent(CatchingEvent<DALCellInfo, IOException> event) {
	    // An error reply is reported but does not decrement the counter, so cellsInitialized stays
	    // false.
	    if (event.hasException()) {
		BLGrid.this.notifyEventListeners(new CatchingEvent<BLGrid, IOException>(BLGrid.this, event.getException()));
	    } else {
		DALCellInfo cellInfo = event.getSender();
		int initialCellId = cellInfo.getInitialCellId();
		CellType[] cellTypes = cellInfo.getCellTypes();
		for (int i = 0; i < cellInfo.getCellCount(); i++) {
		    int cellId = initialCellId + i;
		    int index = cellId - 1;
		    // Filled slots are kept, so a repeated initializeCells does not replace existing cells
		    // or their listeners.
		    if (BLGrid.this.cells[index] == null) {
			BLGrid.this.cells[index] = new BLCell(BLGrid.this, cellId, BLBlockType.fromInt(cellTypes[i].value()));
		    }
		}
		this.awaitedResponses--;
		if (this.awaitedResponses == 0) {
		    BLGrid.this.cellsInitialized = true;
		    BLGrid.this.notifyEventListeners(new CatchingEvent<BLGrid, IOException>(BLGrid.this));
		}
	    }
	}
    }

    private final BLBase base;

    private boolean upToDate;
    private boolean cellsInitialized;

    private final int gridId;
    private final int columns;
    private final int rows;
    private boolean active;
    /**
     * Row-major, indexed by cellId - 1; slots stay null until initializeCells fills them.
     */
    private BLCell[] cells;

    // not threaded
    BLGrid(BLBase base, int gridId, int columns, int rows) {
	this.base = base;
	this.gridId = gridId;
	this.columns = columns;
	this.rows = rows;
	int cellCount = columns * rows;
	this.cells = new BLCell[cellCount];
	this.active = false;
	this.upToDate = false;
    }

    @Override
    public synchronized void update() throws IOException {
	this.upToDate = false;
	BLGridUpdater upd = new BLGridUpdater();
	upd.update();
    }

    @Override
    public synchronized void commit() throws IOException {
	this.upToDate = false;
	BLGridUpdater upd = new BLGridUpdater();
	upd.commit();
    }

    /*
     * Should be called before any cell is accessed. However, it may already be
     * used while being execute in a thread. isCellsInitialized returns the
     * truth value of that statement.
     */
    public synchronized void initializeCells() throws IOException {
	CellInitializer intializer = new CellInitializer();
	intializer.update();
    }

    @Override
    public synchronized boolean isUpToDate() {
	return this.upToDate;
    }

    public synchronized void setActive(boolean active) {
	// Only a real change marks the grid stale; setting the same value keeps upToDate.
	if (this.active != active) {
	    this.active = active;
	    this.upToDate = false;
	}
    }

    public BLBase getBase() {
	return this.base;
    }

    public int getColumns() {
	return this.columns;
    }

    public int getRows() {
	return this.rows;
    }

    public BLCell getCell(int cellId) {
	// cellId is 1-based; a value of 0 or above columns * rows throws
	// ArrayIndexOutOfBoundsException.
	return this.cells[cellId - 1];
    }

    public BLCell getCell(int column, int row) {
	// Example: column 2, row 1 in a 10-column grid is index 12, which is cellId 13.
	return this.cells[(row * this.columns) + column];
    }

    public synchronized boolean isCellsInitialized() {
	return this.cellsInitialized;
    }

    public Iterable<BLCell> getCells() {
	// Returns a copy, so changing it does not touch the grid's array; unfilled slots appear as
	// null.
	Vector<BLCell> cellVector = new Vector<BLCell>(this.cells.length);
	for (BLCell cell : this.cells) {
	    cellVector.add(cell);
	}
	return cellVector;
    }

    public synchronized boolean isActive() {
	return this.active;
    }

    /**
     * For each candidate block type, reports whether it may be placed at the given cell; every
     * entry is false if that cell is not EMPTY.
     */
    public synchronized boolean[] getAllowedObjectTypes(int column, int row, BLBlockType[] blockTypes) {
	boolean[] allowed = new boolean[blockTypes.length];
	byte[] layouts = new byte[blockTypes.length];
	for (int i = 0; i < layouts.length; i++) {
	    layouts[i] = blockTypes[i].getLayout();

	}
	BLCell cell = getCell(column, row);
	BLBlockType cellType = cell.getBlockType();
	if (cellType != BLBlockType.EMPTY) {
	    return allowed;
	}
	for (int i = 0; i < blockTypes.length; i++) {
	    switch (blockTypes[i]) {
	    // Output set point, output variable and input variable placements also depend on what the
	    // base still has unused or in use.
	    case OUTPUT_SET_POINT:
		allowed[i] = this.base.hasUnusedOutputProperties();
		break;
	    case OUTPUT_VARIABLE:
		allowed[i] = this.base.hasUnusedOutputVariableProperties();
		break;
	    case INPUT_VARIABLE:
		allowed[i] = this.base.hasUsedOutputVariableProperties();
		break;
	    default:
		allowed[i] = true;
		break;
	    }
	}
	// north
	if (0 < row) {
	    cell = getCell(column, row - 1);
	    cellType = cell.getBlockType();
	    if (cellType != BLBlockType.EMPTY) {
		byte cellLayout = cellType.getLayout();
		byte mask = (byte) (cellLayout >> 4);
		mask &= BLBlockLayout.NORTH.value();
		for (int i = 0; i < allowed.length; i++) {
		    allowed[i] &= (((layouts[i] & BLBlockLayout.NORTH.value()) ^ mask) == 0);
		}
	    }
	} else {
	    // In the top row, the candidate must have no NORTH bit set.
	    for (int i = 0; i < allowed.length; i++) {
		allowed[i] &= (((layouts[i] & BLBlockLayout.NORTH.value())) == 0);
	    }
	}
	// south
	if (row < (getRows() - 1)) {
	    cell = getCell(column, row + 1);
	    cellType = cell.getBlockType();
	    if (cellType != BLBlockType.EMPTY) {
		byte cellLayout = cellType.getLayout();
		// The south and east checks shift left instead of right, so they take the neighbour's bits
		// from the other half of its layout byte.
		byte mask = (byte) (cellLayout << 4);
		mask &= BLBlockLayout.SOUTH.value();
		for (int i = 0; i < allowed.length; i++) {
		    allowed[i] &= (((layouts[i] & BLBlockLayout.SOUTH.value()) ^ mask) == 0);
		}
	    }
	} else {
	    // In the bottom row, the candidate must have no SOUTH bit set.
	    for (int i = 0; i < allowed.length; i++) {
		allowed[i] &= (((layouts[i] & BLBlockLayout.SOUTH.value())) == 0);
	    }
	}
	// west
	if (0 < column) {
	    cell = getCell(column - 1, row);
	    cellType = cell.getBlockType();
	    if (cellType != BLBlockType.EMPTY) {
		byte cellLayout = cellType.getLayout();
		byte mask = (byte) (cellLayout >> 4);
		mask &= BLBlockLayout.WEST.value();
		for (int i = 0; i < allowed.length; i++) {
		    allowed[i] &= (((layouts[i] & BLBlockLayout.WEST.value()) ^ mask) == 0);
		}
	    }
	} else {
	    // In the first column, the candidate must have no WEST bit set.
	    for (int i = 0; i < allowed.length; i++) {
		allowed[i] &= (((layouts[i] & BLBlockLayout.WEST.value())) == 0);
	    }
	}

	// east
	if (column < (getColumns() - 1)) {
	    cell = getCell(column + 1, row);
	    cellType = cell.getBlockType();
	    if (cellType != BLBlockType.EMPTY) {
		byte cellLayout = cellType.getLayout();
		byte mask = (byte) (cellLayout << 4);
		mask &= BLBlockLayout.EAST.value();
		for (int i = 0; i < allowed.length; i++) {
		    allowed[i] &= (((layouts[i] & BLBlockLayout.EAST.value()) ^ mask) == 0);
		}
	    }
	} else {
	    // In the last column, the candidate must have no EAST bit set.
	    for (int i = 0; i < allowed.length; i++) {
		allowed[i] &= (((layouts[i] & BLBlockLayout.EAST.value())) == 0);
	    }
	}

	return allowed;
    }

    public int getGridId() {
	return this.gridId;
    }
}
