package obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties;

import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALVariableProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;

/**
 * A class representing the business logic counterpart to a {@link VariableTable} 
 *
 */
public class BLVariableTable {
    private BLInputVariableProperties[] inputVariables;
    private BLOutputVariableProperties[] outputVariables;
    
    public BLVariableTable(BLBase base, int allowedVariables) {
        // Both arrays have the same length, and slot i holds input and output views of one shared
        // BLVariableProperties. With allowedVariables 0 the table is empty, and a negative value
        // throws.
        inputVariables = new BLInputVariableProperties[allowedVariables];
        outputVariables = new BLOutputVariableProperties[allowedVariables];
        
        for (int i = 0; i < allowedVariables; i++) {
            // Object IDs are 1-based: slot 0 has ID 1, and slot n-1 has ID n.
            int objectId = i+1;
            
            // A single shared variable per slot, so the input and output views at the same index
            // always show the same state.
            BLVariableProperties variable = new BLVariableProperties(base, objectId);
            inputVariables[i] = new BLInputVariableProperties(variable);
            outputVariables[i] = new BLOutputVariableProperties(variable);
        }
    }
    
    /**
     * Gets the input variable properties with the specified object ID
     * 
     * @param objectId The ID of the object to find. Must be between 1 and the value of {@link #size()}
     * (including these values).
     * @return The corresponding variable properties. May be {@code null} if and only if 
     * {@code objectId<1} {@code objectId > size()}.
     */
    public BLInputVariableProperties getInputVariableProperties(int objectId) {
        // Turns the 1-based ID into an index. IDs outside 1..size() give null rather than an
        // exception.
        int index = objectId - 1;
        if ((0 <= index) && (index < inputVariables.length)) {
            return inputVariables[index];
        } else {
            return null;
        }
    }
    
    /**
     * Gets the output variable properties with the specified object ID
     * 
     * @param objectId The ID of the object to find. Must be between 1 and the value of {@link #size()}
     * (including these values).
     * @return The corresponding variable properties. May be {@code null} if and only if 
     * {@code objectId<1} {@code objectId > size()}.
     */
    public BLOutputVariableProperties getOutputVariableProperties(int objectId) {
        int index = objectId - 1;
        if ((0 <= index) && (index < outputVariables.length)) {
            return outputVariables[index];
        } else {
            return null;
        }
    }
    
    /**
     * Gets all input variable properties in a new array. The order of which the returned properties is 
     * sorted by their object ID such that the first property has the lowest ID and the last property
     * has the highest ID.
     * @return References to the input variables.
     */
    public BLInputVariableProperties[] getAllInputVariableProperties() {
        BLInputVariableProperties[] result = new BLInputVariableProperties[this.inputVariables.length];
        // Only the references are copied, so reordering the returned array leaves the table
        // unchanged, but the elements are the table's live objects.
        System.arraycopy(this.inputVariables, 0, result, 0, this.inputVariables.length);
        return result;
    }
    
    /**
     * Gets all output variable properties in a new array. The order of which the returned properties is 
     * sorted by their object ID such that the first property has the lowest ID and the last property
     * has the highest ID.
     * @return References to the output variables.
     */
    public BLOutputVariableProperties[] getAllOutputVariableProperties() {
        BLOutputVariableProperties[] result = new BLOutputVariableProperties[this.outputVariables.length];
        System.arraycopy(this.outputVariables, 0, result, 0, this.outputVariables.length);
        return result;
    }
    
    /**
     * Gets the number of variables hold by this table.
     * @return The non-negative number of variables.
     */
    public int size() {
        // Either array length works, because both arrays are always the same size.
        return inputVariables.length;
    }

    /**
     * Takes the values of a database and reads it into this table
     * 
     * @param dalVariableProperties The properties to load.
     */
    public void readUpdate(DALVariableProperties dalVariableProperties) {
        int objectId = dalVariableProperties.getObjectId();
        // Unlike the getters, there is no range check. An object ID outside 1..size() throws
        // ArrayIndexOutOfBoundsException.
        int index = objectId - 1;
        
        // Going through the input view is enough, because it shares its variable with the output
        // view at the same index, and both get notified.
        BLInputVariableProperties variable = inputVariables[index];
        variable.readUpdate(dalVariableProperties);
    }
}
