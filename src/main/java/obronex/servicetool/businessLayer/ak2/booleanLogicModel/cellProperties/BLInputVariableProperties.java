package obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties;

import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.CellType;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCellProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALVariableProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLCell;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;
import obronex.servicetool.businessLayer.ak2.units.Unit;
import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.Iterator;

/**
 * <p>Title: BLInputVariableProperties</p>
 * <p>Description: This is a wrapper class for BLVariableProperties</p>
 * @see BLVariableProperties
 */
public class BLInputVariableProperties extends BLObjectReference implements EventListener<CatchingEvent<BLObjectReference, IOException>>
{
  /**
   * Every state accessor delegates here, so the fields inherited from the base class are not used
   * for reading state.
   */
  private BLVariableProperties enclosedVariable;

  /**
   * Specialized constructor.
   *
   * @param variableProperties The variable properties to wrap.
   */
  BLInputVariableProperties(BLVariableProperties variableProperties)
  {
    // The superclass gets the same base and id as the wrapped variable; they are not read later,
    // since the getters are overridden.
    super(variableProperties.getBase(), variableProperties.getObjectId());
    enclosedVariable = variableProperties;
    // Subscribes so that every load or failure of the wrapped variable is forwarded as coming from
    // this wrapper.
    enclosedVariable.addEventListener(this);
  }

  /** Updates the enclosed variable. */
  @Override
  public void update() throws IOException
  {
    enclosedVariable.update();
  }

  /** Commits the enclosed variable. */
  @Override
  public void commit() throws IOException
  {
    enclosedVariable.commit();
  }

  /** @see BLObjectReference#isUpToDate() */
  @Override
  public boolean isUpToDate()
  {
    // Follows the wrapped variable's flag; the inherited upToDate field is not used.
    return enclosedVariable.isUpToDate();
  }

  /** @see BLObjectReference#getObjectType() */
  @Override
  public BLBlockType getObjectType()
  {
    return BLBlockType.INPUT_VARIABLE;
  }

  /** @see BLObjectReference#getUsage() */
  @Override
  public int getUsage()
  {
    return enclosedVariable.getUsage();
  }

  /** @see BLObjectReference#getDALInstance() */
  @Override
  protected DALCellProperties getDALInstance()
  {
    CellType cellType = CellType.INPUT_VARIABLE;
    // The id, unit and name are all taken from the wrapped variable, so this carries the same data
    // as the variable itself.
    int objectId = enclosedVariable.getObjectId();
    int subType = convertToBooleanUnit(enclosedVariable.getUnit());
    String name = enclosedVariable.getName();
    return new DALVariableProperties(cellType, objectId, subType, name);
  }

  /**
   * @param cell Cell to add to the enclosed variable.
   */
  @Override
  public void addCell(BLCell cell)
  {
    // Cells are kept in the wrapped variable's set, so they are shared with every wrapper around
    // it.
    enclosedVariable.addCell(cell);
  }

  /**
   * @param cell Cell to remove from the enclosed variable.
   */
  @Override
  public void removeCell(BLCell cell)
  {
    enclosedVariable.removeCell(cell);
  }

  /**
   * @return The cells of the enclosed variable.
   */
  @Override
  public Iterator<BLCell> getCells()
  {
    return enclosedVariable.getCells();
  }

  /**
   * @return The base of the enclosed variable.
   */
  @Override
  public BLBase getBase()
  {
    return enclosedVariable.getBase();
  }

  /**
   * @return The object id of the enclosed variable.
   */
  @Override
  public int getObjectId()
  {
    return enclosedVariable.getObjectId();
  }

  /**
   * @return The unit of the enclosed variable.
   */
  @Override
  public Unit getUnit()
  {
    return enclosedVariable.getUnit();
  }

  /**
   * @return The value of the enclosed variable.
   */
  @Override
  public float getValue()
  {
    return enclosedVariable.getValue();
  }

  /**
   * @return The name of the enclosed variable.
   */
  @Override
  public String getName()
  {
    return enclosedVariable.getName();
  }

  /**
   * @param name New name of the enclosed variable.
   */
  @Override
  public void setName(String name)
  {
    enclosedVariable.setName(name);
  }

  /**
   * @param unit New unit of the enclosed variable.
   */
  @Override
  public synchronized void setUnit(Unit unit)
  {
    enclosedVariable.setUnit(unit);
  }

  /**
   * @param dalVariableProperties Update data for the enclosed variable.
   */
  public synchronized void readUpdate(DALVariableProperties dalVariableProperties)
  {
    // The wrapped variable notifies its own listeners, and this wrapper then forwards the event
    // through handleEvent.
    enclosedVariable.readUpdate(dalVariableProperties);
  }


  /**
   * Forwards events of the enclosed variable with this object as sender.
   *
   * @param event The event of the enclosed variable.
   */
  @Override
  public void handleEvent(CatchingEvent<BLObjectReference, IOException> event)
  {
    // Only the sender changes. The exception of the original event is passed on as it is.
    CatchingEvent<BLObjectReference, IOException> newEvent = new CatchingEvent<BLObjectReference, IOException>(this, event.getException());
    notifyEventListeners(newEvent);
  }
}
