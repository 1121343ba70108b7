/*
 * Event raised by AK2Variable.valueChanged; it carries the variable, and only this package can
 * create it.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables;

import obronex.util.event.Event;

public class AK2VariableChangedEvent extends Event<AK2Variable> {
    AK2VariableChangedEvent(AK2Variable variable){
        super(variable);
    }
}
