package obronex.ak2.dataAccessLayer.databaseAccess;

import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

import java.util.Collection;

/*******************************************************************
 Event delivered to the listener when a multi-read request has
 completed. It carries the variables that were requested.
 *******************************************************************/
public class ReadVariableValuesEvent extends CommunicationResponseEvent<AK2Database>{

    private Collection<DalAK2VariableBase> variables;
    /**
     * The collection is the live map view of the request, not a copy.
     */
    ReadVariableValuesEvent(AK2Database ak2Database, Collection<DalAK2VariableBase> variables) {
        super(ak2Database);
        this.variables = variables;
    }

    public Collection<DalAK2VariableBase> getVariables() {
        return variables;
    }


}
