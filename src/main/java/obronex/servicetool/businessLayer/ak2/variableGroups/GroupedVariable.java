/*
 * Pairs one AK2 variable with the VariableGroup holding it; VariableGroup's constructor creates
 * each instance and passes itself as the owning group.
 */
package obronex.servicetool.businessLayer.ak2.variableGroups;

import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;

public class GroupedVariable {
	
	private AK2Variable variable;
	
	private VariableGroup group;
	
	GroupedVariable(AK2Variable variable, VariableGroup group) {
		this.variable = variable;
		this.group = group;
	}
	
	public AK2Variable getVariable() {
		return variable;
	}
	
	public VariableGroup getGroup() {
		return group;
	}
}
