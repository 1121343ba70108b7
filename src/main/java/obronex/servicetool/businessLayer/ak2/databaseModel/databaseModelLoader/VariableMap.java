/*
 * Two-level lookup from component class name to variable name to AK2VariableData, filled by
 * AK2VariableLoader and read by the component builders.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader;

import obronex.lang.UnsignedShort;

import java.util.HashMap;

public class VariableMap {
    private HashMap<String, HashMap<String, AK2VariableData>> variables = new HashMap<String, HashMap<String, AK2VariableData>>();

    VariableMap() {
    }

    public void addVariableData(String componentClassName, String variableClassName, String storageTypeName, UnsignedShort variableId, boolean backup){
        if(!variables.containsKey(componentClassName))
            variables.put(componentClassName, new HashMap<String, AK2VariableData>());
        // Adding the same variable name twice for one class replaces the earlier entry.
        variables.get(componentClassName).put(variableClassName, new AK2VariableData(storageTypeName, variableId, backup));
    }

    public AK2VariableData getVariableData(String componentClassName, String variableClassName){
        // An unknown component class makes the first get return null and this call throw
        // NullPointerException; an unknown variable name returns null.
        return variables.get(componentClassName).get(variableClassName);
    }

    public HashMap<String, AK2VariableData> getComponentVariables(String componentClassName){
        return variables.get(componentClassName);
    }

}
