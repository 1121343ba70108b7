/*
 * Ordered Vector-backed list of variables, looked up by position or by id, with a filter for those
 * not in sync with the device.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables;

import java.util.Vector;

public class AK2VariableCollection {

    private Vector<AK2Variable> ak2Variables;

    public AK2VariableCollection(){
        ak2Variables = new Vector<AK2Variable>();
    }

    public boolean add(AK2Variable ak2Variable) {
        return ak2Variables.add(ak2Variable);
    }

    public AK2Variable getVariable(int index){
        return ak2Variables.get(index);
    }

    /**
     * Searches linearly with AK2VariableId.equals and returns the first match, so later entries
     * with a duplicate id are never found; returns null when nothing matches.
     */
    public AK2Variable getVariable(AK2VariableId variableId){
        for(AK2Variable variable : ak2Variables){
            if(variable.getVariableId().equals(variableId)){
                return variable;
            }
        }
        return null;
    }

    public Vector<AK2Variable> getAllVariables(){
        // Returns a shallow clone: adding to or removing from the result leaves this collection
        // unchanged, but the variable objects themselves are shared.
        return (Vector<AK2Variable>) ak2Variables.clone();
    }

    // Collects the variables that are not in sync with the device into a new collection
    public AK2VariableCollection getChangedVariables(){
        AK2VariableCollection changedAK2Variables = new AK2VariableCollection();

        for(AK2Variable ak2Variable : ak2Variables) {
            if(!ak2Variable.inSynqWithDevice()){
                changedAK2Variables.add(ak2Variable);
            }
        }

        return changedAK2Variables;
    }
}
