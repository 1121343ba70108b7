/*
 * Finds, for a given variable, the matching grouped entry in the active device's variable groups,
 * or wraps a grouped entry passed in directly. toString renders it as the translated group name, a
 * colon and the translated variable name. A null variable or no match leaves groupedVariable null,
 * and toString then shows a translated "Unspecified" placeholder in angle brackets.
 */
package obronex.v2k.servicetool.applicationlayer.booleanLogic.tableValue;

import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.variableGroups.GroupedVariable;
import obronex.servicetool.businessLayer.ak2.variableGroups.VariableGroup;
import obronex.servicetool.businessLayer.ak2.variableGroups.VariableGroups;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.util.LanguageManager;

import java.util.Collections;
import java.util.Vector;

public class VariableGroupValue {

	protected GroupedVariable groupedVariable;

	public VariableGroupValue(AK2Variable variable) {
		if (variable != null) {
			// Matching compares the numeric component id and variable id, not object identity, so
			// a separate AK2Variable instance with the same ids is still found.
			int componentId = variable.getComponent().getComponentId().getValue().intValue();
			int variableId = variable.getVariableId().getValue().intValue();

			VariableGroups variableGroups = ApplicationDeviceAccess.getActiveDevice().getVariableGroups();
			Vector<String> groupNames = variableGroups.getGroupNames();
			// Sorting makes the search order fixed: when the variable appears in several groups,
			// the alphabetically first group wins.
			Collections.sort(groupNames);

			for (String groupName : groupNames) {
				VariableGroup variableGroup = variableGroups.getGroup(groupName);
				for (GroupedVariable groupedVar : variableGroup) {
					AK2Variable groupedAK2Variable = groupedVar.getVariable();
					int groupedComponentId = groupedAK2Variable.getComponent().getComponentId().getValue().intValue();
					int groupedVariableId = groupedAK2Variable.getVariableId().getValue().intValue();
					if (variableId == groupedVariableId && componentId == groupedComponentId){
						groupedVariable = groupedVar;
						// Returning at the first match keeps later groups from replacing it.
						return;
					}
				}
			}
		}
	}

	public VariableGroupValue(GroupedVariable groupedVariable) {
		this.groupedVariable = groupedVariable;
	}

	public GroupedVariable getGroupedVariable() {
		return groupedVariable;
	}

	@Override
	public String toString() {
		LanguageManager lm = LanguageManager.instance();
		StringBuilder builder = new StringBuilder();
		String variableName = null;
		if (groupedVariable != null) {
			String groupName = groupedVariable.getGroup().getGroupName();
			// A null or blank group name drops the prefix, which leaves just the variable name.
			if (groupName != null && !groupName.trim().equals("")) {
				builder.append(lm.simpleTranslate(groupName));
				builder.append(": ");
			}
			variableName = groupedVariable.getVariable().getVariableName();
		}
		// A null groupedVariable, or a null or empty variable name, falls through to the
		// placeholder.
		if (variableName == null || variableName.equals("")) {
			builder.append("<");
			builder.append(LanguageManager.instance().simpleTranslateJAVA("Unspecified"));
			builder.append(">");
		}
		else{
			builder.append(lm.simpleTranslate(variableName));
		}
		return builder.toString();
	}
}
