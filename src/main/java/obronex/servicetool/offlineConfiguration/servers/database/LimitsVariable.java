package obronex.servicetool.offlineConfiguration.servers.database;

/**
 * A variable element of a limits file. Min and max are kept as the text of the file; the offline
 * variable parses them in its own storage type.
 */
class LimitsVariable {

  private int variableId;
  private String min;
  private String max;

  /**
   * LimitsLoader passes the trimmed text of the min and max children.
   */
  LimitsVariable(int variableId, String min, String max) {
    this.variableId = variableId;
    this.min = min;
    this.max = max;
  }

  int getVariableId() {
    return variableId;
  }

  String getMin() {
    return min;
  }

  String getMax() {
    return max;
  }
}
