/*
 * Wraps an unsigned 16-bit variable number as a value object whose equality and hash follow the
 * wrapped UnsignedShort.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables;

import obronex.lang.UnsignedShort;

public class AK2VariableId {

    private UnsignedShort variableId;

    @Deprecated
    public AK2VariableId(int variableId){
        this.variableId = new UnsignedShort(variableId);
    }

    public AK2VariableId(UnsignedShort variableId) {
        this.variableId = variableId;
    }

    public UnsignedShort getValue(){
        return variableId;
    }

    /**
     * Delegates to UnsignedShort.equals, consistent with hashCode, so two ids built from the same
     * number match in collection lookups.
     */
    public boolean equals(Object obj){
        if (obj instanceof  AK2VariableId){
            AK2VariableId that = (AK2VariableId) obj;
            return this.variableId.equals(that.variableId);
        }
        else {
            return false;
        }
    }

    public int hashCode(){
        return variableId!=null ? variableId.hashCode() : 0;
    }
}
