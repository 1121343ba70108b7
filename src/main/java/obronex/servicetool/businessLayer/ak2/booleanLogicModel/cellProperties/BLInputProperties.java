package obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties;

import obronex.ak2.dataAccessLayer.booleanLogicAccess.BooleanLogicAccess;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.CellType;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALInputProperties;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2DeviceAddr;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableLoadedEvent;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.enumAK2Variables.BooleanAK2Variable;
import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.Date;
import java.util.logging.Logger;

/**
 * <p>Title: BLInputProperties</p>
 * <p>Description: This class holds input reference information to a variable.
 *                 Used as input for a FunctionCell.</p>
 * @see BLObjectReference
 */
public class BLInputProperties extends BLObjectReference implements EventListener<AK2VariableLoadedEvent>
{
  public static final int    MIN_REFRESH_RATE = 0;

  /**
   * 65535, the largest value that fits in 16 bits unsigned.
   */
  public static final int    MAX_REFRESH_RATE = (1 << 16) - 1;

  /** The input variable. */
  private AK2Variable inputVariable;
  /** The device id the input variable was read with, 0 for the own device. */
  private int         inputDeviceId;
  /** The refresh rate. */
  private int         refreshRate;
  /** The time stamp. */
  private Date  timeStamp;
  /**
   * Filled only by readUpdate.
   */
  protected int usage;

  /**
   * Specialized constructor.
   *
   * @param base The base this input properties are related.
   * @param objectId The id related to this input properties.
   */
  public BLInputProperties(BLBase base, int objectId)
  {
    super(base, objectId);
  }

  /**
   * Simple constructor.
   * Initializes the properties from data read from the specified CellProperties
   * object.
   *
   * @param base The base this object belongs to.
   * @param dalProperties The dal properties holding the initial values.
   */
  public BLInputProperties(BLBase base, DALInputProperties dalProperties)
  {
    super(base, dalProperties.getObjectId());
    readUpdate(dalProperties);
    // Repeats what readUpdate already set.
    upToDate = true;
  }

  /**
   * Reloads the input properties from the Historian.
   *
   * @see DALInputProperties
   * @throws IOException If something went wrong in communicating with
   * the Historian
   */
  @Override
  public synchronized void update() throws IOException
  {
    upToDate = false;
    (new BLInputPropertiesUpdater()).update();
  }

  /**
   * Stores the input properties held in this instance in the Historian.
   *
   * @see DALInputProperties
   */
  @Override
  public synchronized void commit() throws IOException
  {
    upToDate = false;
    (new BLInputPropertiesUpdater()).commit();
  }

  /**
   * Getter method.
   *
   * @return AK2Variable Input variable specified for this input properties.
   */
  public AK2Variable getInputVariable() {
    return inputVariable;
  }

  /** @return  The object type this object is associated with. */
  @Override
  public BLBlockType getObjectType()
  {
    return BLBlockType.INPUT_MEASUREMENT_VALUE;
  }

  /**
   * Getter method.
   *
   * @return  The refresh rate.
   */
  public int getRefreshRate()
  {
    return refreshRate;
  }

  /**
   * @return The usage read with the last update.
   */
  @Override
  public int getUsage()
  {
    return usage;
  }

  /**
   * Getter method.
   *
   * @return A Date representatng the time stamp for the last valid data update.
   */
  public Date getTimeStamp() {
    return timeStamp;
  }

  /**
   * Moves the loaded-event subscription from the old variable to the new one, so at most one
   * variable reports to this object. Null unsubscribes from the current variable and subscribes to
   * nothing.
   */
  private synchronized void setLoadedInputVariable(AK2Variable inputVariable) {
    if (this.inputVariable != null) {
      this.inputVariable.removeLoadedEventHandler(this);
    }
    this.inputVariable = inputVariable;
    if (inputVariable != null) {
      inputVariable.addLoadedEventHandler(this);
    }
  }

  /**
   * Input variable setter.
   *
   * @param inputVariable Variable data to be specified in the input properties.
   */
  public synchronized void setInputVariable(AK2Variable inputVariable) {
    // Compares references, not contents. Passing the same variable object does not clear upToDate.
    if (this.inputVariable != inputVariable) {
      setLoadedInputVariable(inputVariable);
      inputDeviceId = 0;
      upToDate = false;
    }
  }

  /**
   * Sets the refresh rate, which is the rate used for scanning a data source
   * and storing the result in a Historian cell.
   *
   * @param refreshRate The new refresh rate.
   */
  public synchronized void setRefreshRate(int refreshRate) {
    // The range is checked only when the value changes, so a value equal to the current one never
    // throws.
    if (this.refreshRate != refreshRate) {
      // Valid range is 0 to 65535 inclusive. An out-of-range value throws before any field
      // changes.
      if (refreshRate < MIN_REFRESH_RATE || MAX_REFRESH_RATE < refreshRate) {
        throw new IllegalArgumentException("Illegal value (" + refreshRate + ") for refresh rate! Value must be between " + MIN_REFRESH_RATE + " and " + MAX_REFRESH_RATE + "!");
      }
      this.refreshRate = refreshRate;
      upToDate = false;
    }
  }

  /**
   * Takes over the value of the loaded input variable.
   *
   * @param event The loaded event of the input variable.
   */
  @Override
  public void handleEvent(AK2VariableLoadedEvent event)
  {
    // The variable's loaded value becomes this cell's float value, and listeners are told on
    // success only.
    if (inputVariable instanceof DelimitedAK2Variable)
    {
      value = ((DelimitedAK2Variable)inputVariable).getValue().floatValue();
      notifyEventListeners(new CatchingEvent<BLObjectReference, IOException>(this));
    }
    else if (inputVariable instanceof BooleanAK2Variable)
    {
      // A boolean maps to 1.0 for true and 0.0 for false.
      if (((BooleanAK2Variable)inputVariable).getValue())
      {
        value = 1.0f;
      }
      else
      {
        value = 0.0f;
      }
      notifyEventListeners(new CatchingEvent<BLObjectReference, IOException>(this));
    }
    else
    {
      // For other variable types the value is kept and no listener is notified; only a warning is
      // logged.
      Logger logger = Logger.getLogger(getClass().getName());
      logger.warning("BLInputProperties.handleEvent(AK2VariableLoadedEvent) " + "cannot handle variable of type " + inputVariable.getClass().getName());
    }
  }

  /** Reads the input properties from the specified dal properties. */
  public synchronized void readUpdate(DALInputProperties dalInputProperties)
  {
    super.readUpdate(dalInputProperties);
    int deviceId = dalInputProperties.getDeviceId();
    int componentId = dalInputProperties.getComponentId();
    int variableId = dalInputProperties.getVariableId();
    // A component id or variable id of 0 means no input, and the current variable is unsubscribed.
    if (componentId != 0 && variableId != 0)
    {
      AK2Device device;
      // Device id 0 stands for this base's own device.
      if (deviceId == 0)
      {
        device = getBase().getDevice();
      }
      else
      {
        AK2Network network = getBase().getDevice().getNetwork();
        device = network.getDevice(new AK2DeviceAddr(deviceId));
      }
      // If the device or component is not found, the previously set input variable stays in place.
      if (device != null)
      {
        AK2Component component = device.getComponent(new AK2ComponentId(componentId));
        if (component != null)
        {
          setLoadedInputVariable(component.getVariable(new AK2VariableId(variableId)));
          inputDeviceId = deviceId;
        }
      }
    }
    else
    {
      setLoadedInputVariable(null);
    }
    refreshRate = dalInputProperties.getRefreshRate();
    // The time stamp is read as milliseconds since the epoch, which is how the Date constructor
    // reads it.
    timeStamp   = new Date(dalInputProperties.getTimeStamp());
    usage       = dalInputProperties.getUsage();
    upToDate    = true;
    // Listeners are notified after every field has been set.
    notifyEventListeners(new CatchingEvent<BLObjectReference, IOException>(this));
  }

  /** @see BLCellProperties#getDALInstance() */
  @Override
  protected synchronized DALInputProperties getDALInstance()
  {
    CellType cellType = CellType.INPUT_MEASUREMENT_VALUE;
    int objectId = getObjectId();
    int subType = convertToBooleanUnit(getUnit());
    String name = getName();
    int deviceId;
    int componentId;
    int variableId;
    // Without a variable, component id and variable id are both sent as 0, which readUpdate reads
    // back as no input.
    if (inputVariable != null)
    {
      // The device id the variable was read with, 0 meaning the own device.
      deviceId = inputDeviceId;
      componentId = inputVariable.getComponent().getComponentId().getValue().intValue();
      variableId = inputVariable.getVariableId().getValue().intValue();
    }
    else
    {
      deviceId = 0;
      componentId = 0;
      variableId = 0;
    }
    // Always sent as 1; readUpdate does not read it back.
    int addressMode = 1;
    return new DALInputProperties(cellType, objectId, subType, name, deviceId, addressMode, componentId, variableId, refreshRate);
  }

  private class BLInputPropertiesUpdater
    implements EventListener<CatchingEvent<DALInputProperties, IOException>>
  {
    private synchronized void commit() throws IOException
    {
      // The data access object is built from the current fields, so a commit sends the values
      // changed by the setters.
      DALInputProperties dalInputProperties = getDALInstance();
      // Registered before the request, so the reply cannot be missed.
      dalInputProperties.addEventListener(this);
      BooleanLogicAccess booleanLogicAccess = getBase().getBooleanLogicAccess();
      booleanLogicAccess.commit(dalInputProperties);
    }

    private synchronized void update() throws IOException
    {
      DALInputProperties dalInputProperties = getDALInstance();
      dalInputProperties.addEventListener(this);
      BooleanLogicAccess booleanLogicAccess = getBase().getBooleanLogicAccess();
      booleanLogicAccess.update(dalInputProperties);
    }

    /**
     * Forwards a failure to the listeners, otherwise reads the received data.
     *
     * @param event The event from the data access layer.
     */
    @Override
    public synchronized void handleEvent(CatchingEvent<DALInputProperties, IOException> event)
    {
      if (event.hasException())
      {
        // On failure the fields are kept and upToDate stays false. Listeners get the exception,
        // with the outer object as sender.
        notifyEventListeners(new CatchingEvent<BLObjectReference, IOException>(BLInputProperties.this, event.getException()));
      }
      else
      {
        DALInputProperties dalInputProperties = event.getSender();
        readUpdate(dalInputProperties);
      }
    }
  }
}
