package obronex.servicetool.offlineConfiguration.servers.database;

import java.util.Vector;

/**
 * The ak2Device element of a limits file: the controller the limits are for and its components.
 */
class LimitsDevice {

  public String productId;
  private String swVersion;
  /**
   * LimitsLoader adds the components through getComponents, in file order.
   */
  private Vector<LimitsComponent> components = new Vector<LimitsComponent>();

  LimitsDevice(String productId, String swVersion) {
    this.productId = productId;
    this.swVersion = swVersion;
  }

  String getSwVersion() {
    return swVersion;
  }

  Vector<LimitsComponent> getComponents() {
    return components;
  }
}
