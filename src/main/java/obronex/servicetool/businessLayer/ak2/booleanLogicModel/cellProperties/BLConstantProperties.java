package obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties;

import obronex.ak2.dataAccessLayer.booleanLogicAccess.BooleanLogicAccess;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.CellType;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALConstantProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;
import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;

import java.io.IOException;

/**
 * <p>Title: BLConstantProperties</p>
 * <p>Description: This class holds a constant value.
 *                 Can be placed as input in FunctionCell.</p>
 * @see BLObjectReference
 */
public class BLConstantProperties extends BLObjectReference
{
  /** Constant value */
  private float    constantValue;
  private int usage;

  /**
   * Creates a new BLConstantProperties object.
   *
   * @param base The base this object belongs to.
   * @param objectRef The object id this object is referencing.
   */
  public BLConstantProperties(BLBase base, int objectRef)
  {
    super(base, objectRef);
  }

  /**
   * Simple constructor.
   * Initializes the constant value from data read with the specified
   * CellProperties object.
   *
   * @param base The base this object belongs to.
   * @param dalConstantProperties The dal properties holding the initial values.
   */
  public BLConstantProperties(BLBase base, DALConstantProperties dalConstantProperties) {
    super(base, dalConstantProperties.getObjectId());
    readUpdate(dalConstantProperties);
  }

  /**
   * Reloads the constant value from the Historian.
   *
   * @throws IOException Thrown if something went wrong in communicating with
   * the Historian
   * @see DALConstantProperties
   */
  @Override
  public synchronized void update() throws IOException {
    // Cleared before the request is sent, so the object reads as stale until the reply passes
    // through readUpdate, which sets the flag again.
    upToDate = false;
    (new BLConstantPropertiesUpdater()).update();
  }

  /**
   * Stores the constant value held in this instance in the Historian.
   *
   * @throws IOException Thrown if something went wrong in communicating with
   * the server.
   */
  @Override
  public synchronized void commit() throws IOException {
    // Cleared before sending, as in update(); only a successful reply routed through readUpdate
    // marks this object as up to date again.
    upToDate = false;
    (new BLConstantPropertiesUpdater()).commit();
  }

  /**
   * Getter method.
   *
   * @return  A float representing the constant value.
   */
  public float getConstantValue() {
    return constantValue;
  }

  /** @return  The object type, this class is associated with. */
  @Override
  public BLBlockType getObjectType() {
    return BLBlockType.INPUT_CONSTANT_CELL;
  }

  @Override
  public int getUsage()
  {
    return usage;
  }

  public synchronized void setConstantValue(float constantValue)
  {
    // Only a real change clears upToDate, so setting the same value again leaves a synced object
    // in sync.
    if (this.constantValue != constantValue)
    {
      this.constantValue = constantValue;
      upToDate = false;
    }
  }

  /**
   * Takes over every field from the data access object, then sets upToDate and notifies listeners.
   * Those listeners see the new values, because the notification is the last step.
   */
  public synchronized void readUpdate(DALConstantProperties dalConstantProperties)
  {
    super.readUpdate(dalConstantProperties);
    constantValue = dalConstantProperties.getConstantValue();
    name = dalConstantProperties.getName();
    usage = dalConstantProperties.getUsage();
    upToDate = true;
    // A success event is one that carries no exception. Listeners receive it after each load,
    // including the load done in the constructor.
    notifyEventListeners(new CatchingEvent<BLObjectReference, IOException>(this));
  }

  @Override
  protected synchronized DALConstantProperties getDALInstance()
  {
    CellType cellType = CellType.INPUT_CONSTANT_CELL;
    int objectId = getObjectId();
    // The unit is sent as the subtype number of the equation box, for example unit 5 becomes 25.
    // Any unit without a mapping is sent as 0.
    int subType = convertToBooleanUnit(getUnit());
    String name = getName();
    return new DALConstantProperties(cellType, objectId, subType, name, constantValue);
  }

  /**
   * A new updater is made for each request and registers itself on the data access object it
   * creates. Its reply is therefore handled for that one request only.
   */
  private class BLConstantPropertiesUpdater implements EventListener<CatchingEvent<DALConstantProperties, IOException>>
  {
    private synchronized void commit() throws IOException
    {
      // The data access object is built from the current fields, so a commit sends whatever the
      // setters have changed.
      DALConstantProperties dalConstantProperties = getDALInstance();
      // The listener must be registered before the request goes out, or a reply that arrives early
      // would be missed.
      dalConstantProperties.addEventListener(this);
      BooleanLogicAccess booleanLogicAccess = getBase().getBooleanLogicAccess();
      booleanLogicAccess.commit(dalConstantProperties);
    }

    private synchronized void update() throws IOException
    {
      DALConstantProperties dalConstantProperties = getDALInstance();
      dalConstantProperties.addEventListener(this);
      BooleanLogicAccess booleanLogicAccess = getBase().getBooleanLogicAccess();
      booleanLogicAccess.update(dalConstantProperties);
    }

    /**
     * Forwards a failure to the listeners, otherwise reads the received data.
     *
     * @param event The event from the data access layer.
     */
    @Override
    public synchronized void handleEvent(CatchingEvent<DALConstantProperties, IOException> event)
    {
      if (event.hasException())
      {
        // On failure the fields are left as they are and upToDate stays false. Listeners get the
        // exception, with the outer object as sender.
        notifyEventListeners(new CatchingEvent<BLObjectReference, IOException>(BLConstantProperties.this, event.getException()));
      }
      else
      {
        DALConstantProperties dalConstantProperties = event.getSender();
        readUpdate(dalConstantProperties);
      }
    }
  }
}
