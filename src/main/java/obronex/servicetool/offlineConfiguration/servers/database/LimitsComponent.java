package obronex.servicetool.offlineConfiguration.servers.database;

import java.util.Vector;

/**
 * A component element of a limits file and the limits of its variables.
 */
class LimitsComponent {

  private int componentId;
  /**
   * LimitsLoader fills this vector through getVariables, in file order.
   */
  private Vector<LimitsVariable> variables = new Vector<LimitsVariable>();

  LimitsComponent(int componentId) {
    this.componentId = componentId;
  }

  int getComponentId() {
    return componentId;
  }

  Vector<LimitsVariable> getVariables() {
    return variables;
  }
}
