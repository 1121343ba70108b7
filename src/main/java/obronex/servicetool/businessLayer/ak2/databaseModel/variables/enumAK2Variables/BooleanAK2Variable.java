/*
 * Holds a boolean device variable as two values, both starting false: the value last loaded from
 * the device and a pending value that is only written out. setValue changes only the pending
 * value, which getDalAK2Variable wraps with the component and variable ids into a
 * DalAK2VariableBool. A load replaces the current value, marks it initialized, calls valueChanged
 * only when the value differs, and then always calls valueLoaded.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables.enumAK2Variables;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBool;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableException;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;

public class BooleanAK2Variable extends EnumAK2Variable
{
	/** Current value */
	private Boolean value = false;
	/**
	 * Pending value for the device; getValue keeps returning the loaded value until a load
	 * replaces it.
	 */
	private Boolean newValue = false;
	
	public BooleanAK2Variable(AK2VariableId variableId, String variableName, boolean backup)
	{
		super(variableId, variableName, AK2DataType.BOOL, backup);
	}

	/**
	 * Returns Current value
	 * @return Current value
	 */
	public synchronized Boolean getValue()
	{
		return value;
	}

	public synchronized void setValue(boolean value) throws AK2VariableException
	{
		this.newValue = value;
	}

	@Override
	public void setLoadedValue(DalAK2VariableBase DalVariable)
	{
		// The cast requires a DalAK2VariableBool; any other subtype throws ClassCastException.
		this.setLoadedValue(((DalAK2VariableBool) DalVariable).getValue()
				.booleanValue());
	}

	/**
	 * Sets loaded value from DAL
	 * @param value New value
	 */
	private synchronized void setLoadedValue(boolean value)
	{
		Boolean oldValue = this.value;
		this.value = value;
		valueInitialized = true;
		// Example: old false, loaded true gives valueChanged then valueLoaded; loading false again
		// afterwards gives only valueLoaded.
		if (!oldValue.equals(this.value))
		{
			valueChanged();
		}
		valueLoaded();
	}

	@Override
	public DalAK2VariableBase getDalAK2Variable()
	{
		DalAK2ComponentId componentId = new DalAK2ComponentId(this
				.getComponent().getComponentId().getValue());
		DalAK2VariableId variableId = new DalAK2VariableId(this.getVariableId()
				.getValue());
		// Sends the pending newValue, not the loaded value.
		return new DalAK2VariableBool(
				componentId, variableId, newValue);
	}

	public String toString()
	{
		return "" + value;
	}
}
