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
 * <p>Title: BLEmptyProperties</p>
 * <p>Description: <code>BLCellProperties</code> sub class, that has no extra
 * information (properties), than the fact, that the cell is of a certain type.</p>
 */
public class BLEmptyProperties extends BLCellProperties
{
  private BLBlockType blockType;

  /**
   * Specialized constructor.
   *
   * @param blockType The blockType this empty properties belongs to.
   */
  public BLEmptyProperties(BLBlockType blockType)
  {
    // Block types that carry their own data are rejected here, so those must be built with their
    // own subclass.
    switch (blockType)
    {
      case INPUT_MEASUREMENT_VALUE:
      case INPUT_CONSTANT_CELL:
      case INPUT_VARIABLE:
      case OUTPUT_SET_POINT:
      case OUTPUT_VARIABLE:
      case FUNCTION_DELAY:
        // Throwing here means no instance can exist with one of these types.
        throw new IllegalArgumentException("Empty properties cannot be of blocktype \"" + blockType + "\"! A specialised subtype of BLCellProperties must be used instead.");
      default:
        // Every other block type is accepted as is.
        this.blockType = blockType;
    }
  }

  /** @see BLCellProperties#isUpToDate() */
  @Override
  public boolean isUpToDate() {
    // There is nothing to sync, so this is always true, and update and commit do nothing.
    return true;
  }

  /** @see BLCellProperties#update() */
  @Override
  public void update() throws IOException {
  }

  /** @see BLCellProperties#commit() */
  @Override
  public void commit() throws IOException {
  }

  /** @see BLCellProperties#getObjectType() */
  @Override
  public BLBlockType getObjectType() {
    return blockType;
  }

  /** @see BLCellProperties#getCells() */
  @Override
  public Iterator<BLCell> getCells() {
    // An empty properties object is never linked to any cells.
    return (new Vector<BLCell>(0)).iterator();
  }

  /** @see BLCellProperties#getDALInstance() */
  @Override
  protected DALCellProperties getDALInstance()
  {
    // The cell type is derived from the numeric value of the block type; the object id and value
    // are sent as 0.
    return new DALEmptyProperties(CellType.fromInt(blockType.value()), 0, 0);
  }

  /** Reads the value from the specified cell-properties. */
  public void readUpdate(DALCellProperties dalCellProperties) {
    // Only the value is taken over. Nothing else is stored, so nothing else is read.
    value = dalCellProperties.getValue();
  }
}
