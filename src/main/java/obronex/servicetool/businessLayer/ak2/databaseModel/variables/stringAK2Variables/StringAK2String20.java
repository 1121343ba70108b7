/*
 * Holds a UCSTR20 device variable as a loaded value and a pending new value, both starting as
 * empty String20 objects. setValue only stores the pending value; getDalAK2Variable sends that
 * pending value inside a DalAK2VariableUCSTR20 built from the component and variable ids. Loading
 * from the DAL casts and hands the value to the private overload, which stores it, marks it
 * initialized, notifies on change, and always notifies on load. The base class reports sync by
 * comparing both values.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables.stringAK2Variables;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableUCSTR20;
import obronex.lang.String20;
import obronex.lang.StringBase;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;

public class StringAK2String20 extends StringAK2Variable
{

	private String20 value = new String20("");
	private String20 newValue = new String20("");
	
	public StringAK2String20(AK2VariableId variableId, String variableName, boolean backup)
	{
		super(variableId, variableName, AK2DataType.UCSTR20, backup);
	}
	
	public StringBase getValue()
	{
		return value;
	}
    
    public String20 getString20Value()
    {
    	return value;
    }

	/**
	 * Package-private so StringAK2Variable can compare it with the loaded value.
	 */
	String20 getNewValue()
	{
		return newValue;
	}
	
	String20 getNewString20Value()
	{
		return newValue;
	}

	public synchronized void setValue(String20 value)
	{
		this.newValue = value;
	}

	@Override
	public void setLoadedValue(DalAK2VariableBase DalVariable)
	{
		// The cast requires a DalAK2VariableUCSTR20, or it throws ClassCastException.
		this.setLoadedValue(((DalAK2VariableUCSTR20) DalVariable).getValue());
	}

	@Override
	public DalAK2VariableBase getDalAK2Variable()
	{
		return new DalAK2VariableUCSTR20(new DalAK2ComponentId(
				this.getComponent().getComponentId().getValue()),
				new DalAK2VariableId(this.getVariableId().getValue()), newValue);
	}
	
	private synchronized void setLoadedValue(String20 value)
	{
		String20 oldValue = this.value;
		this.value = value;
		valueInitialized = true;
		// valueChanged fires only when the loaded value differs from the old one; valueLoaded
		// fires after every load, even an unchanged one.
		if (!oldValue.equals(value))
		{
			valueChanged();
		}
		valueLoaded();
	}


}
