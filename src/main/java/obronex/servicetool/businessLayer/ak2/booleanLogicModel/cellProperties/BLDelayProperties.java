package obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties;

import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.CellType;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCellProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALEmptyProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLCell;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLCellProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>Title: BLDelayProperties</p>
 * <p>Description: Defines the delay-setting in the function cell.</p>
 */
public class BLDelayProperties extends BLCellProperties {
  public static final int MIN_DELAY = 0;
  /**
   * 65535, the largest value that fits in 16 bits unsigned.
   */
  public static final int MAX_DELAY = (1 << 16) - 1;
  /**
   * This flag is separate from the one in BLObjectReference. It is cleared only by setDelay and
   * set only by readUpdate.
   */
  private boolean         upToDate;
  private int             delay;
  private final BLCell    cell;


/**
 * <code>BLDelayProperties</code> contructor.
 *
 * @param cell The <code>BLCell</code> it belongs to.
 */
public BLDelayProperties(BLCell cell) {
  this.cell = cell;
  delay     = 0;
  upToDate  = false;
}


/**
 * Requests a reload of the delay-settings through the associated cell.
 *
 * @throws IOException If the update of the associated cell fails.
 */
@Override
public void update() throws IOException {
	// The delay has no request of its own; it is loaded and stored as part of its cell.
	cell.update();
}


/**
 * Requests a store of the delay-settings through the associated cell.
 *
 * @throws IOException If the commit of the associated cell fails.
 */
@Override
public void commit() throws IOException {
	cell.commit();
}


/**
 * Are the properties for this instance up to date?
 *
 * @return <code>true</code> if the properties mirror the values hold by the Historian, otherwise <code>false</code>.
 */
@Override
public boolean isUpToDate() {
	return upToDate;
}


/**
 * Returns the delay-value (in seconds).
 *
 * @return delay The delay (in seconds).
 */
public int getDelay() {
	return delay;
}


/**
 * Getter method.
 *
 * @return <code>BLBlockType.FUNCTION_DELAY</code>
 */
@Override
public BLBlockType getObjectType() {
	return BLBlockType.FUNCTION_DELAY;
}


/**
 * Returns the cell associated with this delay-properties.
 *
 * @return An iterator over all cells using this delay-properties.
 */
@Override
public Iterator<BLCell> getCells() {
	// Always exactly one element, the owning cell.
	Vector<BLCell> cells = new Vector<BLCell>();
	cells.add(cell);
	return cells.iterator();
}


/**
 * Sets the delay of this delay-properties.
 *
 * @param delay The delay-value (in seconds) to set.
 */
public void setDelay(int delay) {
	// Valid range is 0 to 65535 inclusive; any other value throws, and the current delay is kept.
	if (delay < MIN_DELAY || MAX_DELAY < delay) throw new IllegalArgumentException("Delay out of range! Delay must be greater than or equals to " + MIN_DELAY + " and less than " + (MAX_DELAY + 1) + ".");
	// Setting the same delay again leaves upToDate untouched.
	if (this.delay != delay) {
		this.delay = delay;
		upToDate   = false;
	}
}


/**
 * Returns a delay DALProperties for the associated cell.
 *
 * @return A DALCellProperties to delay value for the associated cell.
 * @see	   DALCellProperties
 */
@Override
protected DALCellProperties getDALInstance() {
	// The delay travels in the object id slot of the empty properties, and readUpdate reads it
	// back from that same slot.
	return new DALEmptyProperties(CellType.FUNCTION_DELAY, delay, 0);
}


/**
 * Reads an update for this delay-properties from the specified cell-properties.
 * The properties of the specified cell-properties should not be changed after
 * calling this method.
 *
 * @param dalCellProperties The cell-properties to download update for this
 * delay-properties.
 * @see	#getDALInstance()
 */
public void readUpdate(DALCellProperties dalCellProperties) {
	// Reads the delay from the object id, mirroring getDALInstance.
	delay    = dalCellProperties.getObjectId();
	value    = dalCellProperties.getValue();
	upToDate = true;
}
}
