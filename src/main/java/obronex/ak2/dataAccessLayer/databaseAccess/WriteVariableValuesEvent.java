package obronex.ak2.dataAccessLayer.databaseAccess;

import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

import java.util.Vector;

/*******************************************************************
 Event delivered to the listener when a multi-write request has
 completed. It carries the variables that were written.
 *******************************************************************/
public class WriteVariableValuesEvent extends CommunicationResponseEvent<AK2Database> {
  private Vector<DalAK2VariableBase> variables;

  /**
   * The vector is shared with the request object, not copied.
   */
  WriteVariableValuesEvent(AK2Database ak2Database, Vector<DalAK2VariableBase> variables) {
    super(ak2Database);
    this.variables = variables;
  }

  public Vector<DalAK2VariableBase> getVariables() {
    return variables;
  }
}
