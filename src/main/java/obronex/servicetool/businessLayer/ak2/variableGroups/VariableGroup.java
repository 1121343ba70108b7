/*
 * Holds a named, ordered list of GroupedVariable wrappers. The constructor builds one wrapper per
 * given variable, in the given order, each pointing back to this group.
 */
package obronex.servicetool.businessLayer.ak2.variableGroups;

import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;

import java.util.Iterator;
import java.util.Vector;

public class VariableGroup implements Iterable<GroupedVariable> {
	
	private String groupName;
	
	private Vector<GroupedVariable> groupedVariables;
	
	VariableGroup(String groupName, Vector<AK2Variable> variables) {
		this.groupName = groupName;
		
		this.groupedVariables = new Vector<GroupedVariable>(variables.size());
		for (AK2Variable variable : variables) {
			this.groupedVariables.add(new GroupedVariable(variable, this));
		}
	}
	
	public String getGroupName() {
		return this.groupName;
	}
	
	/**
	 * Returns a copy, so adding or removing elements does not change the group, unlike iterator(),
	 * which walks the internal list itself.
	 */
	public Vector<GroupedVariable> getVariables() {
		return new Vector<GroupedVariable>(this.groupedVariables);
	}

	@Override
	public Iterator<GroupedVariable> iterator() {
		return this.groupedVariables.iterator();
	}
}
