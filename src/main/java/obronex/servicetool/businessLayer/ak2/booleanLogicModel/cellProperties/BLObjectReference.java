package obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties;

import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALObjectReference;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLCell;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLCellProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.Commitable;
import obronex.servicetool.businessLayer.ak2.units.Unit;
import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;
import obronex.util.event.EventListenerCollection;
import obronex.util.event.EventListenerCollector;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>Title: BLObjectReference</p>
 * <p>Description: Abstract class for DALObjectReference's used with input in FunctionCell's.</p>
 */
public abstract class BLObjectReference extends BLCellProperties implements EventListenerCollector<EventListener<CatchingEvent<BLObjectReference, IOException>>>, Commitable
{
  private BLBase 											base;
  /**
  * Indicates whether the properties are up-to-date
  * according to data in the Historian.
  */
  protected boolean        							  upToDate;
  private EventListenerCollection<CatchingEvent<BLObjectReference, IOException>> eventListeners;
  /** The cells that use this object reference */
  private Set<BLCell>                             cells;
  /** The object id this object is associated with. */
  private final int 											  objectId;
  /** The unit this property is associated with */
  private Unit                                  unit;
  protected String name;

  /**
   * Constructor. The properties of this object is not updated from
   * any data.
   *
   * @param base The base to use
   * @param objectId The object id this object is referencing
   */
  protected BLObjectReference(BLBase base, int objectId)
  {
    this.base 			         = base;
    upToDate                   = false;
    // A set, so adding the same cell twice keeps a single entry.
    cells            		   	 = new HashSet<BLCell>(1);
    this.objectId    			   = objectId;
    unit                       = Unit.UNKNOWN;
    this.eventListeners        = new EventListenerCollection<CatchingEvent<BLObjectReference, IOException>>();
    // The name starts as "?" and not null, so setName can compare it without a null check.
    name                       = "?";
  }

  /**
   * Adds the specified cell to the set of cells that uses
   * this object reference.
   *
   * @param cell Cell that uses this object reference.
   */
  public void addCell(BLCell cell) 
  {
    cells.add(cell);
  }

  /**
   * Removes the specified cell from the set of cells that uses
   * this object reference.
   *
   * @param cell Cell that no longer uses this object reference.
   */
  public void removeCell(BLCell cell)
  {
    cells.remove(cell);
  }
  
  /**
   * Returns an iterator of cells that uses data from this object.
   * 
   * @return Iterator over cells that uses data from this cellProperties
   */
  @Override
  public Iterator<BLCell> getCells()
  {
    return cells.iterator();
  }
  
  /**
   * Returns if the properties of the object is up-to date. This means
   * that no changes have been done on, otherwise the properties
   * must be commited to the Historian
   * @return True if no changes have been done on, otherwise false
   */
  @Override
  public boolean isUpToDate()
  {
    return upToDate;
  }

  /**
   * The base for this object.
   * The base holds references to all helper objects and functions,
   * used with this object
   *
   * @return the base for this object
   */
  public BLBase getBase()
  {
    return base;
  }

  /**
   * Returns the object id for this object
   *
   * @return Object id
   */
  public int getObjectId()
  {
    return objectId;
  }

  /**
   * Returns the default unit, this variable is associated with.
   *
   * @return Unit this variable is associated with.
   */
  public Unit getUnit()
  {
    return unit;
  }
  
  /**
   * Returns the name of the object
   *
   * @return Name of the object
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets the name of the object
   *
   * @param name Name of the object
   */
  public void setName(String name)
  {
    // Calls equals on the current name, so that name must not be null. Both the constructor and
    // readUpdate set it; a null from readUpdate would make this throw.
    if (!this.name.equals(name)) {
      this.name = name;
      upToDate  = false;
    }
  }

  /**
   * Unit setter.
   *
   * @param unit Unit to be associated with this object.
   */
  public synchronized void setUnit(Unit unit)
  {
    // Compares references, so only another Unit instance clears upToDate.
    if (this.unit != unit)
    {
      this.unit = unit;
      upToDate = false;
    }
  }

  /**
   * Returns the usage of this object.
   */
  public abstract int getUsage();


  /**
   * Helper method for notifying all event listeners
   */
  void notifyEventListeners(CatchingEvent<BLObjectReference, IOException> event)
  {
    eventListeners.notifyEventListeners(event);
  }


  /**
   * Removes the specified listeners from the list of <TT>EventListener<TT>'s
   * in order not to receive events of type <TT>CatchingEvent</TT>.
   */
  @Override
  public boolean removeEventListener(EventListener<CatchingEvent<BLObjectReference, IOException>> eventListener)
  {
    return eventListeners.removeEventListener(eventListener);
  }


  /**
   * Adds the specified listener to the list of <TT>EventListener<TT>'s in order
   * to receive events of type <TT>CatchingEvent</TT>.
   * The added listener will receive <TT>CatchingEvent</TT>'s from after this
   * point of time.
   */
  @Override
  public boolean addEventListener(EventListener<CatchingEvent<BLObjectReference, IOException>> eventListener)
  {
    return eventListeners.addEventListener(eventListener);
  }


  /**
   * Updates this reference object with data from the
   * specified data access layer object reference.
   *
   * @param dalObjectReference update data for this object reference.
   */
  synchronized void readUpdate(DALObjectReference dalObjectReference) 
  {
    // This does not set upToDate; that is left to the subclass.
    unit     = convertFromBooleanUnit(dalObjectReference.getSubType());
    // A subtype with no mapping gives null, and it is stored as UNKNOWN so the unit is never null.
    if (unit == null) {
      unit = Unit.UNKNOWN;      
    }
    value    = dalObjectReference.getValue();
    name     = dalObjectReference.getName();
  }


  /**
   * Converts the specified unit to the corresponding unit number of the function
   * cell equation box.
   *
   * @param unit The unit to convert.
   * @return The unit number, or 0 if the unit has none.
   */
  static int convertToBooleanUnit(Unit unit)
  {
    int value = unit.value();
    // Unit value 30001 has its own subtype, 1.
    if (value == 30001)
    {
      return 1;
    }
    else if ((1 <= value) && (value <= 33))
    {
      // Unit values 1 to 33 map to subtypes 21 to 53; for example 5 becomes 25.
      return (value + 20);
    }
    else if ((54 <= value) && (value <= 57))
    {
      // Unit values 54 to 57 map to subtypes 101 to 104; for example 54 becomes 101.
      return (value + 47);
    }
    else
    {
      // Every other unit is sent as 0, which reads back as UNKNOWN, so such units do not survive a
      // round trip.
      return 0;
    }
  }


  /**
   * Converts the specified unit number of the function cell equation box to
   * the corresponging unit.
   *
   * @param subType The unit number to convert.
   * @return The corresponding unit, or <code>null</code> if the number is unknown.
   */
  static Unit convertFromBooleanUnit(int subType)
  {
    // This is the inverse of convertToBooleanUnit: each range here undoes the offset used there.
    if (subType == 0)
    {
      return Unit.UNKNOWN;
    }
    else if (subType == 1)
    {
      return Unit.BOOLEAN;
    }
    else if ((21 <= subType) && (subType <= 53))
    {
      // Subtypes 21 to 53 map back to units 1 to 33; for example 25 becomes 5.
      return Unit.fromInt(subType - 20);
    }
    else if ((101 <= subType) && (subType <= 104))
    {
      // Subtypes 101 to 104 map back to units 54 to 57.
      return Unit.fromInt(subType - 47);
    }
    else
    {
      // Any other subtype gives null; readUpdate turns it into UNKNOWN.
      return null;
    }
  }
}
