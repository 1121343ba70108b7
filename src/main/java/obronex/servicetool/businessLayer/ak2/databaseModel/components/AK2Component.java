/*
 * Serves as the base for device database components: it holds a component id, an optional owning
 * device and a collection of variables. Subclasses register variables through addVariable, which
 * also tells each variable which component owns it. saveChanges passes this component to the
 * database communicator, which writes the changed variables and reports through the listener.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.components;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.databaseModel.AK2DatabaseCommunicator;
import obronex.servicetool.businessLayer.ak2.databaseModel.DatabaseResponseEvent;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableCollection;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;
import obronex.util.event.EventListener;

import java.util.Vector;

public abstract class AK2Component
{
    /**
     * Stays null until setDevice is called; the constructor does not set it.
     */
    private AK2Device device;
    private final AK2ComponentId componentId;
    private AK2VariableCollection ak2Variables = new AK2VariableCollection();

    public AK2Component(AK2ComponentId componentId)
    {
        this.componentId = componentId;
    }

    public AK2Device getDevice()
    {
        return device;
    }

    /**
     * Calls reset on every registered variable so that it no longer counts as changed.
     */
    protected void reset()
    {
        for (AK2Variable ak2Variable : ak2Variables.getAllVariables())
        {
            ak2Variable.reset();
        }
    }

    public void setDevice(AK2Device ak2Device)
    {
        this.device = ak2Device;
    }

    /**
     * Delegates to the static communicator, which takes this component and writes only its changed
     * variable values. Results arrive asynchronously through the DatabaseResponseEvent listener.
     */
    public void saveChanges(EventListener<DatabaseResponseEvent> listener)
    {
        AK2DatabaseCommunicator.writeChangedVariableValues(this, listener);
    }

    public AK2ComponentId getComponentId()
    {
        return componentId;
    }

    /**
     * Links the variable back to this component before adding it, so the variable already knows
     * its owner once it is in the collection.
     */
    protected void addVariable(AK2Variable variable)
    {
        variable.setComponent(this);
        ak2Variables.add(variable);
    }

    
    public AK2Variable getVariable(AK2VariableId variableId)
    {
        return ak2Variables.getVariable(variableId);
    }

    public Vector<AK2Variable> getAllVariables()
    {
        return ak2Variables.getAllVariables();
    }
    
    /**
     * Asks the collection for a filtered sub-collection of changed variables, then unwraps it into
     * a Vector.
     */
    public Vector<AK2Variable> getChangedVariables()
    {
        return ak2Variables.getChangedVariables().getAllVariables();
    }
}
