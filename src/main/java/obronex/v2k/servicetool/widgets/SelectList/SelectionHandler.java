package obronex.v2k.servicetool.widgets.SelectList;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.gui.GUIComponent;
import obronex.v2k.servicetool.gui.GUITable;

import java.util.TooManyListenersException;

/**
 * SelectionHandler collects available components and the selected component.
 */

public class SelectionHandler
  implements
    DnDataObjectEventListener
{

  /**
   * Container for SelectedComponent (GUIComponent and row)
   */

  public class SelectedComponent
  {

    /**
     * GUIComponent from TableModel
     *
     * @see GUIComponent
     * @see GUITable
     */
    public GUIComponent m_guiComponent  = null;

    /**
     * Current selected row in GUITable
     *
     * @see GUITable
     */
    public int          m_row           = -1;

    /**
     * Constructor
     *
     * @param c
     *        from GUIComponent
     * @param r
     *        row position from GUITable
     */

    public SelectedComponent(GUIComponent c, int r) {
      m_guiComponent = c;
      m_row = r;
    }
  }

  /** Current selected component */

  public SelectedComponent        m_component              = new SelectedComponent(null, 0);

  /** Current selected row in GUITable */
  private int                     m_selectedrow            = 0;
  /**
   * Starts at -1, so the first CompareSelectedRow call never reports a match for row 0.
   */
  private int                     m_old_selectedrow        = -1;
  private int                     point_selectedrow        = 0;

  /** A vector containing all data objects */

  public Vector                   m_AvailableComponent     = new Vector();
  /**
   * ON holds items whose data object is not valid; OFF holds items whose value is "0";
   * m_AvailableComponent holds every item.
   */
  public Vector                   m_AvailableComponentON   = new Vector();
  public Vector                   m_AvailableComponentOFF  = new Vector();

  /** Current selected sref */
  private String                  m_sref                   = "";
  /** Current selected item name */
  private String                  m_Itemname               = "";
  /** Table reference */
  private static GUITable         m_table;
  private boolean                 refresh                  = true;
  private int                     m_countit                = 0;
 

  /**
   * Sets the refresh mode of the dependant objects of all available components
   * @param state  false: refresh mode 0.
   *               true: refresh mode 3.
   */
  public void refresh(boolean state) {

    if (!state) {
      if (m_AvailableComponent != null) {
        for (int i = 0; i < m_AvailableComponent.size(); i++) {
          DnBomManager.instance().setRefresh(((SelectedComponent) m_AvailableComponent.get(i)).m_guiComponent.getDependantObject(), 0);
        }
      }
    } else if (m_AvailableComponent != null) {
      for (int i = 0; i < m_AvailableComponent.size(); i++) {
        DnBomManager.instance().setRefresh(((SelectedComponent) m_AvailableComponent.get(i)).m_guiComponent.getDependantObject(), 3);
      }
    }
  }

  /**
   * Removes listener from all elements in m_AvailableComponent and clear arrays
   */

  public void clear() {
    // Listeners are removed before the lists are emptied; otherwise the data objects would keep
    // calling this handler.
    if (m_AvailableComponent != null) {
      for (int i = 0; i < m_AvailableComponent.size(); i++) {
        DnDataObject dependantObj= ((SelectedComponent) m_AvailableComponent.get(i)).m_guiComponent.getDependantObject(); 
        if (dependantObj != null) {
          dependantObj.removeEventListener(this);
        }
      }      
      m_AvailableComponent.clear();
    }
    if (m_AvailableComponentON != null) {
      for (int i = 0; i < m_AvailableComponentON.size(); i++) {
        DnDataObject dependantObj= ((SelectedComponent) m_AvailableComponentON.get(i)).m_guiComponent.getDependantObject(); 
        if (dependantObj != null) {
          dependantObj.removeEventListener(this);
        }
      }            
      m_AvailableComponentON.clear();
    }
    if (m_AvailableComponentOFF != null) {
      for (int i = 0; i < m_AvailableComponentOFF.size(); i++) {
        DnDataObject dependantObj= ((SelectedComponent) m_AvailableComponentOFF.get(i)).m_guiComponent.getDependantObject(); 
        if (dependantObj != null) {
          dependantObj.removeEventListener(this);
        }
      }                  
      m_AvailableComponentOFF.clear();
    }
    m_sref = "";
    m_Itemname = "";
  }

  /**
   * Sets the table reference
   *
   * @param table
   *        from GUITable
   * @see GUITable
   */

  public void AddTable(GUITable table) {
    m_table = table;
  }

  /**
   * Returns the table reference
   *
   * @return table from GUITable
   * @see GUITable
   */

  public static GUITable GetTable() {
    return m_table;
  }

  /**
   * Adds component to m_AvailableComponentOFF
   *
   * @param AvailableObject
   *        from GUIComponent
   * @param selectrow
   *        rowposition from GUITable
   * @see GUIComponent
   */

  public void AddComponentOFF(GUIComponent AvailableObject, int selectrow) {
    m_AvailableComponentOFF.add(new SelectedComponent(AvailableObject, selectrow));
  }

  /**
   * Adds component to m_AvailableComponent and registers as listener to its data object
   *
   * @param AvailableObject
   *        from GUIComponent
   * @param row
   *        rowposition from GUITable
   * @see GUIComponent
   */

  public void AddComponent(GUIComponent AvailableObject, int row) {
    // A row is added only when it is past the current count, e.g. with 3 items stored, rows 0 to 2
    // are ignored and row 3 is added. contains() compares a GUIComponent with SelectedComponent
    // entries.
    if (AvailableObject == null || m_AvailableComponent == null || m_AvailableComponent.contains(AvailableObject) ||
      m_AvailableComponent.size() > row) {
      if (refresh) {
      }
      return;
    }

    SelectedComponent entry = new SelectedComponent(AvailableObject, row);
    try {

      // Removing before adding keeps a single registration when the same object is offered again.
      AvailableObject.getDependantObject().removeEventListener(this);
      AvailableObject.getDependantObject().addEventListener(this);
      // A valid object whose value is not "0" goes into neither ON nor OFF, only into the full
      // list.
      if (AvailableObject.getDependantObject().isValid()) {
        if (AvailableObject.getDependantObject().getValue(0).compareTo("0") == 0) {
          m_AvailableComponentOFF.add(entry);
        }
      } else {
        m_AvailableComponentON.add(entry);
      }
    } catch (java.util.TooManyListenersException e) {
    }

    m_AvailableComponent.add(entry);
  }

  /**
   * Returns m_AvailableComponent
   *
   * @return m_AvailableComponent
   */

  public Vector GetAvailableObjects() {
    return m_AvailableComponent;
  }

  /**
   * Removes the element with the lowest row from m_AvailableComponentOFF and returns its component
   *
   * @return the component, or null if none is available
   */

  public GUIComponent GetAvailableComponent() {
    // Index of the entry with the lowest row; on a tie the earlier entry wins, because the test is
    // strictly greater.
    int row = 0;
    try {
      if (m_AvailableComponentOFF.size() > 0) {

        SelectedComponent t = (SelectionHandler.SelectedComponent) m_AvailableComponentOFF.get(0);

        for (int i = 1; i < m_AvailableComponentOFF.size(); i++) {
          SelectionHandler.SelectedComponent t2 = (SelectionHandler.SelectedComponent) m_AvailableComponentOFF.get(i);
          if (t.m_row > t2.m_row) {
            t = t2;
            row = i;
          }
        }

        m_AvailableComponentOFF.remove(row);
        m_selectedrow = t.m_row;
        // Records the chosen row in the shared holder as well, so later row comparisons see it.
        RememberSelectedRow.instance().setSelectedrow(m_selectedrow);


        return t.m_guiComponent;
      } else {
        return null;
      }

    } catch (Exception ex) {
      return null;

    }

  }

  /**
   * Returns true if m_AvailableComponentOFF contains one ore more elements
   * 
   * @return boolean
   */

  public boolean ContainsDependant() {
    return (m_AvailableComponentOFF.size() > 0);
  }

  /**
   * Adds m_component (currently active DataLabel)
   *
   * @param AvailableObject
   *        : From GUIComponent
   * @param row
   *        : From GUITable
   */

  public void AddSelectedComponent(GUIComponent AvailableObject, int row) {
    m_component = new SelectedComponent(AvailableObject, row);
  }

  /**
   * Removes the listener from m_component and sets its component to null
   */

  public void RemoveSelectedComponent() {
    if (m_component.m_guiComponent != null) {
      m_component.m_guiComponent.getDependantObject().removeEventListener(this);
      m_component.m_guiComponent = null;
    }
  }

  /**
   * Returns m_component (currently active DataLabel)
   *
   * @return m_component
   */

  public GUIComponent GetSelectedComponent() {
    // Besides returning the component, this records its row as the selected row.
    m_selectedrow = m_component.m_row;
    RememberSelectedRow.instance().setSelectedrow(m_selectedrow);
    return m_component.m_guiComponent;
  }

  /**
   * Returns current selected row (m_selectedrow)
   *
   * @return m_selectedrow
   */

  public int GetSelectedRow() {
    return m_selectedrow;
  }

  /**
   * Same contract as RememberSelectedRow.compareRow, but compares the row only.
   */
  public boolean CompareSelectedRow(boolean state) {
    boolean compare;
    if (m_selectedrow == m_old_selectedrow) {
      compare = true;
    } else {
      compare = false;
    }
    if (!state) {
      m_old_selectedrow = m_selectedrow;
    }
    return compare;

  }

  public void SetSelectedRow(int selectedrow) {
    m_selectedrow = selectedrow;
    RememberSelectedRow.instance().setSelectedrow(selectedrow);

  }


  /**
   * Add m_sref (the current selected sref)
   */

  public void AddSelectedSref(String sref) {
    m_sref = sref;

  }

  /**
   * Removes m_sref (set to "")
   */

  public void RemoveSelectedSref() {
    m_sref = "";
  }

  /**
   * Returns m_sref (the current selected sref)
   *
   * @return m_sref
   */

  public String GetSelectedSref() {

    return m_sref;
  }

  /**
   * Returns true if m_sref contains ref
   * 
   * @return boolean
   */

  public boolean ContainsSelectedSref() {

    // Reference comparison: only the "" literal that was assigned counts as empty.
    return (!(m_sref == ""));
  }

  /**
   * Add m_Itemname (the current selected Itemname)
   */

  public void AddSelectedItemname(String Itemname) {
    m_Itemname = Itemname;
  }

  /**
   * Removes m_Itemname (set to "")
   */

  public void RemoveSelectedItemname() {
    m_Itemname = "";
  }

  /**
   * Returns m_Itemname (the current selected Itemname)
   *
   * @return m_Itemname
   */

  public String GetSelectedItemname() {
    return m_Itemname;
  }

  /**
   * Returns true if m_Itemname contains ref
   * 
   * @return boolean
   */

  public boolean ContainsSelectedItemname() {
    return (!(m_Itemname == ""));
  }


  /**
   * From DataObjectEventListener. Moves the component of the changed data object to
   * m_AvailableComponentOFF when its value is "0", otherwise to m_AvailableComponentON
   *
   * @param event
   *        : From dataObjectEvent
   */

  @Override
  public void dataObjectEvent(DnDataObjectEvent event) {
    // Counts events until it reaches the number of items, then resets to 0 below.
    m_countit++;

    // The object is moved between ON and OFF only when it is not already in the target list, so
    // each list holds it at most once.
    for (int i = 0; i < m_AvailableComponent.size(); i++) {
      if (event.getSource() == ((SelectedComponent) m_AvailableComponent.get(i)).m_guiComponent.getDependantObject()) {
        if (((SelectedComponent) m_AvailableComponent.get(i)).m_guiComponent.getDependantObject().getValue(0).compareTo("0") == 0) {
          boolean bFound = false;
          SelectedComponent updateComp = (SelectedComponent) m_AvailableComponent.get(i);
          for (int j = 0; j < m_AvailableComponentOFF.size(); j++) {
            // equals here is object identity, so it matches only the same SelectedComponent
            // instance taken from m_AvailableComponent.
            if (updateComp.equals(m_AvailableComponentOFF.get(j))) {
              bFound = true;
            }
          }
          if (!bFound) {
            m_AvailableComponentOFF.add(m_AvailableComponent.get(i));

            for (int j = 0; j < m_AvailableComponentON.size(); j++) {
              if (updateComp.equals(m_AvailableComponentON.get(j))) {
                m_AvailableComponentON.remove(updateComp);
              }

            }
          }

        } else {
          boolean bFound = false;
          SelectedComponent updateComp = (SelectedComponent) m_AvailableComponent.get(i);
          for (int j = 0; j < m_AvailableComponentON.size(); j++) {
            if (updateComp.equals(m_AvailableComponentON.get(j))) {
              bFound = true;
            }
          }
          if (!bFound) {
            m_AvailableComponentON.add(m_AvailableComponent.get(i));
            for (int j = 0; j < m_AvailableComponentOFF.size(); j++) {
              if (updateComp.equals(m_AvailableComponentOFF.get(j))) {
                m_AvailableComponentOFF.remove(updateComp);
              }
            }
          }
        }
      }
    }

    if (GUITable.gethandler() != null && m_AvailableComponent.size() <= m_countit) {
      m_countit = 0;
    }
  }

  /**
   * Empty finalizer.
   *
   * @throws Throwable
   *         never
   */
  @Override
  protected void finalize()
    throws Throwable
  {
  }
}
