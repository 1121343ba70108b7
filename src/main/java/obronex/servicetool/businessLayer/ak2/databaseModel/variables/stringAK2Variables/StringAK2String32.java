/*
 * Holds a UCSTR32 device variable as a loaded value and a pending new value, both starting as
 * empty String32 objects. setValue changes only the pending value, and getDalAK2Variable places
 * that pending value, not the loaded one, into a DalAK2VariableUCSTR32 with the component and
 * variable ids. A DAL load is cast and passed to the private overload, which updates the current
 * value, sets valueInitialized, and sends notifications in order: change first, then load.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables.stringAK2Variables;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableUCSTR32;
import obronex.lang.String32;
import obronex.lang.StringBase;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;

public class StringAK2String32 extends StringAK2Variable
{

	private String32 value = new String32("");
	private String32 newValue = new String32("");
	
	public StringAK2String32(AK2VariableId variableId, String variableName, boolean backup)
	{
		super(variableId, variableName, AK2DataType.UCSTR32, backup);
	}
	
	public StringBase getValue()
	{
		return value;
	}
    
    public String32 getString32Value()
    {
    	return value;
    }

	/**
	 * Read by StringAK2Variable.inSynqWithDevice.
	 */
	String32 getNewValue()
	{
		return newValue;
	}
	
	String32 getNewString32Value()
	{
		return newValue;
	}

	public synchronized void setValue(String32 value)
	{
		this.newValue = value;
	}

	@Override
	public void setLoadedValue(DalAK2VariableBase DalVariable)
	{
		// The cast requires a DalAK2VariableUCSTR32, or it throws ClassCastException.
		this.setLoadedValue(((DalAK2VariableUCSTR32) DalVariable).getValue());
	}

	@Override
	public DalAK2VariableBase getDalAK2Variable()
	{
		return new DalAK2VariableUCSTR32(new DalAK2ComponentId(
				this.getComponent().getComponentId().getValue()),
				new DalAK2VariableId(this.getVariableId().getValue()), newValue);
	}
	
	private synchronized void setLoadedValue(String32 value)
	{
		StringBase oldValue = this.value;
		this.value = value;
		valueInitialized = true;
		// Example: loading the same text twice calls valueChanged only the first time, and
		// valueLoaded both times.
		if (!oldValue.equals(value))
		{
			valueChanged();
		}
		valueLoaded();
	}


}
