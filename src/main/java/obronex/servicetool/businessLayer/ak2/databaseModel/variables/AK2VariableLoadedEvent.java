/*
 * Event raised by AK2Variable.valueLoaded on every load, whether or not the value changed.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables;

import obronex.util.event.Event;

public class AK2VariableLoadedEvent extends Event<AK2Variable> {

    AK2VariableLoadedEvent(AK2Variable variable){
        super(variable);
    }
}
