package obronex.servicetool.businessLayer.ak2.databaseModel.variables.enumAK2Variables;

import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;

/**
 * ENUM base class
 */
public abstract class EnumAK2Variable extends AK2Variable
{
	/**
	 * AK2 Variable constructor
	 * @param variableId Variable id
	 * @param variableName Variable name
	 * @param dataType Data type of the variable
	 * @param backup Backup
	 */
	protected EnumAK2Variable(AK2VariableId variableId, 
		String variableName, AK2DataType dataType, boolean backup)
	{
		// Stays false even when the same value is written again, so enum writes such as triggers
		// are always sent.
		super(variableId, variableName, dataType, backup);
	}
	/**
	 * If new value is sent to the device. Even if the same value is set again, this will be false, 
	 * because this is a trigger for special enums (like firmwareDownload)
	 * @return always false
	 */
	public boolean inSynqWithDevice()
	{
		return false;
	}
}
