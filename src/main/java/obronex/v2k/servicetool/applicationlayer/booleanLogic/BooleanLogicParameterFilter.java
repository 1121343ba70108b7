package obronex.v2k.servicetool.applicationlayer.booleanLogic;

import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.enumAK2Variables.BooleanAK2Variable;
import obronex.servicetool.businessLayer.ak2.variableGroups.GroupedVariable;
import obronex.v2k.servicetool.applicationlayer.groupDialogs.ParameterFilter;

/**
 * Lets through the variables whose value is a number: numeric (delimited) and boolean variables,
 * the kinds a boolean logic input can take over as its value (a boolean as 1 or 0) and a log can
 * record. String and other enumeration variables are left out.
 */
public class BooleanLogicParameterFilter implements ParameterFilter {

	/**
	 * Decided by the variable's class only; subclasses of the two kinds pass as well.
	 */
	public boolean isIncluded(GroupedVariable variable) {
		AK2Variable ak2Variable = variable.getVariable();
		return (ak2Variable instanceof DelimitedAK2Variable) || (ak2Variable instanceof BooleanAK2Variable);
	}
}
