/*
 * Groups the variables of one component, keyed by variable id, and keeps a back-reference to the
 * owning device. Device.addChild sets that reference, and the backup writer walks the variables
 * through getChildren.
 */
package obronex.servicetool.offlineConfiguration.servers.database;

import obronex.servicetool.offlineConfiguration.servers.database.variables.VariableBase;

import java.util.Enumeration;
import java.util.Hashtable;

public class Component {

  private int id;
  /**
   * Null until the component is added to a Device.
   */
  private Device parent;
  private Hashtable<Integer, VariableBase> children; // Key = variableId

  public Component(int id) {
      this.id = id;
      children = new Hashtable<Integer, VariableBase>();
  }

  public int getId() {
      return id;
  }

  public Device getParent() {
      return parent;
  }

  public void setParent(Device parent) {
      this.parent = parent;
  }

  public void addChild(VariableBase variable) throws ModelLoadException {
      // containsKey checks the variable id, so a second variable with an existing id is
      // rejected.
      if (!children.containsKey(new Integer(variable.getVariableId()))) {
          children.put(new Integer(variable.getVariableId()), variable);
      }
      else {
          throw new ModelLoadException("A variable with the same id allready exists in the component");
      }
  }

  public VariableBase getChild(int id) {
      // Returns null when no variable has that id.
      return children.get(new Integer(id));
  }

  public Enumeration<VariableBase> getChildren() {
      // The enumeration follows Hashtable order, not ascending ids.
      return children.elements();
  }
}
