/*
 * Event whose source is an AK2LogGroupModel and which carries the AK2Variable it concerns; the
 * variable is set in the constructor and read through getVariable.
 */
package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.util.event.Event;

public class LogGroupModelChangedEvent extends Event<AK2LogGroupModel> {

   AK2Variable variable;

   public LogGroupModelChangedEvent(AK2LogGroupModel source, AK2Variable variable) {
      super(source);
      this.variable = variable;
   }

   public AK2Variable getVariable() {
      return this.variable;
   }
}
