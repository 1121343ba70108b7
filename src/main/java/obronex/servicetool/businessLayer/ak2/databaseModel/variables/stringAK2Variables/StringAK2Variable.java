/*
 * Base for string device variables: it treats a variable as in sync when the loaded value equals
 * the pending value after at least one load, and prints the loaded value.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables.stringAK2Variables;

import obronex.lang.StringBase;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;

public abstract class StringAK2Variable extends AK2Variable 
{
	protected StringAK2Variable(AK2VariableId variableId, String variableName,
			AK2DataType dataType, boolean backup) {
		super(variableId, variableName, dataType, backup);
	}
	public boolean inSynqWithDevice()
	{
		// Before any load both values are empty and equal, but this still returns false because
		// valueInitialized is false.
		return (getValue().equals(getNewValue()) && valueInitialized);
	}
	public abstract StringBase getValue();
	abstract StringBase getNewValue();

	public String toString()
	{
		return getValue().getValue().toString();
	}
}
