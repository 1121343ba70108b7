/*
 * Builds a generic component from an id and a caller-supplied variable list, registering each
 * variable in list order through addVariable so that each one links back here.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.components;

import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;

import java.util.Vector;

public class AK2UnknownComponent extends AK2Component
{
    public AK2UnknownComponent(AK2ComponentId componentId, Vector<AK2Variable> variables)
    {
        super(componentId);

        for (AK2Variable variable : variables)
        {
            addVariable(variable);
        }
    }
}
