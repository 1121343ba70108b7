/*
 * Indexes VariableGroup objects by name and, in a second table, by AK2Variable, so the grouped
 * wrapper of a variable can be found from the variable alone.
 */
package obronex.servicetool.businessLayer.ak2.variableGroups;

import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;

import java.util.Hashtable;
import java.util.Vector;

public class VariableGroups {
	
	private Hashtable<String, VariableGroup> groups;
	
	private Hashtable<AK2Variable, GroupedVariable> groupedVariables;
	
	VariableGroups(Hashtable<String, VariableGroup> groups) {
		this.groups = groups;
		
		this.groupedVariables = new Hashtable<AK2Variable, GroupedVariable>();
		// A variable present in several groups keeps only the wrapper from the group visited last
		// in Hashtable order.
		for (VariableGroup group : groups.values()) {
			for (GroupedVariable groupedVariable : group) {
				groupedVariables.put(groupedVariable.getVariable(), groupedVariable);
			}
		}
	}
	
	/**
	 * The order of the returned names follows the Hashtable, not the groups file.
	 */
	public Vector<String> getGroupNames() {
		return new Vector<String>(groups.keySet());
	}
	
	public VariableGroup getGroup(String groupName) {
		return groups.get(groupName);
	}
	
	/**
	 * Matches on component id and variable id values rather than on object identity, scanning
	 * every key. It returns the first match found, or null when no grouped variable has both ids.
	 */
	public GroupedVariable findGroupedVariable(AK2Variable variable) {
		GroupedVariable existVariable = null;
		for (AK2Variable var : groupedVariables.keySet()) {
			if (var.getComponent().getComponentId().getValue().equals(variable.getComponent().getComponentId().getValue()) && var.getVariableId().getValue().equals(variable.getVariableId().getValue())) {
				existVariable = groupedVariables.get(var);
				break;
			}
		}
		
		return existVariable;
	}
}
