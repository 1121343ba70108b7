/*
 * Models one cell of a logic grid and keeps it in step with the data access layer. update and
 * commit each build a DALCell from the grid id, cell id and current properties, then pass it to
 * the base's BooleanLogicAccess. The inner updater receives the reply, fetches or creates the
 * matching properties object, installs it through setBlockType and marks the cell current. Errors
 * in that reply, and every event from referenced properties, are re-sent to the cell's own
 * listeners as CatchingEvent<BLCell>. Whether the cell counts as current depends on both its own
 * flag and its properties' isUpToDate.
 */
package obronex.servicetool.businessLayer.ak2.booleanLogicModel;

import obronex.ak2.dataAccessLayer.booleanLogicAccess.BooleanLogicAccess;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCell;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCellProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALConstantProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALInputProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALOutputProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALVariableProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLConstantProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLDelayProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLEmptyProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLInputProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLInputVariableProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLObjectReference;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLOutputProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLOutputVariableProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;
import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;
import obronex.util.event.EventListenerCollection;

import java.io.IOException;

public class BLCell extends EventListenerCollection<CatchingEvent<BLCell, IOException>> implements
	EventListener<CatchingEvent<BLObjectReference, IOException>>,
	Commitable {

    /**
     * Receives the data access layer's reply for a single update or commit; each request gets a
     * fresh instance, and it holds no state of its own.
     */
    private class BLCellUpdater implements EventListener<CatchingEvent<DALCell, IOException>> {

	// Returns a new DALCell - INCL. the event listener !
	private synchronized DALCell getDALInstance() {
	    DALCellProperties dalCellProperties = null;

	    // Input and output cells that were never loaded still have null properties, and then the
	    // DALCell is built with null properties.
	    if (BLCell.this.properties != null) {
		dalCellProperties = BLCell.this.properties.getDALInstance();
	    }
	    DALCell dalCell = new DALCell(BLCell.this.grid.getGridId(), BLCell.this.cellId, dalCellProperties);
	    dalCell.addEventListener(this);

	    return dalCell;
	}

	private void commit() throws IOException {
	    DALCell dalCell = getDALInstance();
	    dalCell.addEventListener(this);
	    BooleanLogicAccess booleanLogicAccess = BLCell.this.grid.getBase().getBooleanLogicAccess();
	    booleanLogicAccess.commit(dalCell);
	}

	private void update() throws IOException {
	    DALCell dalCell = getDALInstance();
	    dalCell.addEventListener(this);
	    BooleanLogicAccess booleanLogicAccess = BLCell.this.grid.getBase().getBooleanLogicAccess();
	    booleanLogicAccess.update(dalCell);
	}

	@Override
	public synchronized void handleEvent(CatchingEvent<DALCell, IOException> event) {
	    // A failed reply is only forwarded; blockType, properties and upToDate stay as they were.
	    if (event.hasException()) {
		BLCell.this.notifyEventListeners(new CatchingEvent<BLCell, IOException>(BLCell.this, event.getException()));
	    } // if
	    else {
		DALCell dalCell = event.getSender();
		DALCellProperties dalCellProperties = dalCell.getCellProperties();
		// The block type is derived from the DAL cell type's numeric value, so both enumerations
		// must agree on their numbers.
		BLBlockType newBlockType = BLBlockType.fromInt(dalCellProperties.getCellType().value());

		BLCellProperties newProperties;

		// Measurement, set point, constant and variable cells get shared objects from the base's
		// update methods; delay cells and all other types get a fresh instance filled by
		// readUpdate.
		switch (dalCellProperties.getCellType()) {
		case INPUT_MEASUREMENT_VALUE:
		    newProperties = BLCell.this.grid.getBase().updateInput((DALInputProperties) dalCellProperties);
		    break;
		case OUTPUT_SET_POINT:
		    newProperties = BLCell.this.grid.getBase().updateOutput((DALOutputProperties) dalCellProperties);
		    break;
		case INPUT_CONSTANT_CELL:
		    newProperties = BLCell.this.grid.getBase().updateConstantProperties((DALConstantProperties) dalCellProperties);
		    break;
		case INPUT_VARIABLE:
		    newProperties = BLCell.this.grid.getBase().updateInputVariableProperties((DALVariableProperties) dalCellProperties);
		    break;
		case OUTPUT_VARIABLE:
		    newProperties = BLCell.this.grid.getBase().updateOutputVariableProperties((DALVariableProperties) dalCellProperties);
		    break;
		case FUNCTION_DELAY:
		    BLDelayProperties delayProperties = new BLDelayProperties(BLCell.this);
		    delayProperties.readUpdate(dalCellProperties);
		    newProperties = delayProperties;
		    break;
		default:
		    BLEmptyProperties emptyProperties = new BLEmptyProperties(newBlockType);
		    emptyProperties.readUpdate(dalCellProperties);
		    newProperties = emptyProperties;
		}
		// setBlockType checks that type and properties fit together and clears upToDate, so
		// upToDate must be set true only after it returns.
		BLCell.this.setBlockType(newBlockType, newProperties);
		BLCell.this.upToDate = true;
		BLCell.this.notifyEventListeners(new CatchingEvent<BLCell, IOException>(BLCell.this));
	    }
	}
    }

    /**
     * The cell's own freshness flag; isUpToDate also requires properties that are non-null and
     * current.
     */
    private boolean upToDate;
    private final BLGrid grid;
    /**
     * The 1-based position in row-major order; getColumn and getRow are computed from it.
     */
    private final int cellId;
    private BLBlockType blockType;
    private BLCellProperties properties;

    // Not threaded.
    BLCell(BLGrid grid, int cellId, BLBlockType blockType) {
	this.grid = grid;
	this.cellId = cellId;
	this.blockType = blockType;

	// Only the delay type and the plain types get properties here. The five input and output types
	// keep null properties until an update reply supplies their shared objects.
	switch (blockType) {
	// Falls through, so a delay cell also starts with upToDate false even though it already has
	// properties.
	case FUNCTION_DELAY:
	    this.properties = new BLDelayProperties(this);
	case INPUT_CONSTANT_CELL:
	case INPUT_MEASUREMENT_VALUE:
	case INPUT_VARIABLE:
	case OUTPUT_SET_POINT:
	case OUTPUT_VARIABLE:
	    this.upToDate = false; // not really updated, cause
	    // uninitialized
	    break;
	// Types that need no extra data are complete at construction, so they start as up to date.
	default:
	    this.properties = new BLEmptyProperties(blockType);
	    this.upToDate = true; // newly updated, cause no additional
	    // information required
	}
    }

    @Override
    public boolean isUpToDate() {
	return (this.properties != null) && this.properties.isUpToDate() && this.upToDate;
    }

    /*
     * The call of this method ensures, that all relevant sub objects (which are
     * represented by the DAL-cell-properties etc.) are loaded from the model
     * aswell.
     */
    @Override
    public synchronized void update() throws IOException {
	// Cleared before the request; only a successful reply handled by the updater sets it true
	// again.
	this.upToDate = false;
	BLCellUpdater upd = new BLCellUpdater();
	upd.update();
    }

    @Override
    public synchronized void commit() throws IOException {
	// The same sequence as update, but the DALCell goes to BooleanLogicAccess.commit, and the
	// reply still refreshes the properties.
	this.upToDate = false;
	BLCellUpdater upd = new BLCellUpdater();
	upd.commit();
    }

    public BLGrid getGrid() {
	return this.grid;
    }

    public BLBlockType getBlockType() {
	return this.blockType;
    }

    public int getCellId() {
	return this.cellId;
    }

    public BLCellProperties getProperties() {
	return this.properties;
    }

    /**
     * Example: with 10 columns, cellId 23 gives column 22 % 10 = 2 and row 22 / 10 = 2, which
     * matches BLGrid.getCell(column, row).
     */
    public int getColumn() {
	return (this.cellId - 1) % this.grid.getColumns();
    }

    public int getRow() {
	return (this.cellId - 1) / this.grid.getColumns();
    }

    @Override
    public synchronized void handleEvent(CatchingEvent<BLObjectReference, IOException> event) {
	this.notifyEventListeners(new CatchingEvent<BLCell, IOException>(this, event.getException()));
    }

    /**
     * Throws IllegalArgumentException before any state changes when the properties class does not
     * fit the block type. Connector and plain function types need BLEmptyProperties of that same
     * type, and any block type not listed is always rejected.
     */
    public synchronized void setBlockType(BLBlockType blockType, BLCellProperties properties) {
	boolean legalAssignment = false;
	switch (blockType) {
	case FUNCTION_DELAY:
	    legalAssignment = (properties != null) && (properties instanceof BLDelayProperties);
	    break;
	case INPUT_CONSTANT_CELL:
	    legalAssignment = (properties != null) && (properties instanceof BLConstantProperties);
	    break;
	case INPUT_MEASUREMENT_VALUE:
	    legalAssignment = (properties != null) && (properties instanceof BLInputProperties);
	    break;
	case INPUT_VARIABLE:
	    legalAssignment = (properties != null) && (properties instanceof BLInputVariableProperties);
	    break;
	case OUTPUT_SET_POINT:
	    legalAssignment = (properties != null) && (properties instanceof BLOutputProperties);
	    break;
	case OUTPUT_VARIABLE:
	    legalAssignment = (properties != null) && (properties instanceof BLOutputVariableProperties);
	    break;
	case CONNECT_LEFT_DOWN:
	case CONNECT_LEFT_RIGHT:
	case CONNECT_SPLIT:
	case CONNECT_T:
	case CONNECT_UP_DOWN:
	case CONNECT_UP_RIGHT:
	case EMPTY:
	case FUNCTION_ADDITION:
	case FUNCTION_AND:
	case FUNCTION_AVERAGE:
	case FUNCTION_DIVISION:
	case FUNCTION_GREATER_THAN:
	case FUNCTION_GREATER_THAN_OR_EQUAL:
	case FUNCTION_MAXIMUM:
	case FUNCTION_MINIMUM:
	case FUNCTION_MULTIPLICATION:
	case FUNCTION_NOT:
	case FUNCTION_OR:
	case FUNCTION_SUBTRACTION:
	    legalAssignment = (properties != null) && (properties instanceof BLEmptyProperties)
		    && (properties.getObjectType() == blockType);
	    break;
	default:
	}
	if (!legalAssignment) {
	    String propertiesName;
	    if (properties == null) {
		propertiesName = "<NULL>";
	    } else {
		propertiesName = properties.getClass().getName();
	    }
	    throw new IllegalArgumentException("Cell of blocktype \""
		    + blockType + "\" cannot be assigned a property of class \"" + propertiesName
		    + "\"!");
	}

	// remove from old properties, if possible!
	BLCellProperties oldProperties = this.properties;
	// Unsubscribes from the previous shared object. If the cell was an output variable, the object
	// is also removed from the base's record of used output variables, which
	// BLGrid.getAllowedObjectTypes consults.
	if ((oldProperties != null) && (oldProperties instanceof BLObjectReference)) {
	    BLObjectReference oldObjectRef = (BLObjectReference) oldProperties;
	    oldObjectRef.removeEventListener(this);

	    if ((this.blockType == BLBlockType.OUTPUT_VARIABLE) && (oldObjectRef instanceof BLOutputVariableProperties)) {
		this.grid.getBase().removeUsedOutputVariable((BLOutputVariableProperties) oldObjectRef);
	    }
	}

	// Subscribes to the new shared object so that its events reach this cell's listeners through
	// handleEvent.
	if ((properties instanceof BLObjectReference)) {
	    BLObjectReference newObjectRef = (BLObjectReference) properties;
	    newObjectRef.addEventListener(this);
	    if ((blockType == BLBlockType.OUTPUT_VARIABLE) && (newObjectRef instanceof BLOutputVariableProperties)) {
		this.grid.getBase().addUsedOutputVariable((BLOutputVariableProperties) newObjectRef);
	    }
	}

	this.blockType = blockType;
	this.properties = properties;
	// Every assignment leaves the cell stale until a later update or commit reply arrives.
	this.upToDate = false;
    }
}
