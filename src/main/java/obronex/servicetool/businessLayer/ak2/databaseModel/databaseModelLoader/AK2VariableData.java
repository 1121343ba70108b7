/*
 * Holds one variable's entry from the loaded XML: the type attribute text, the vid, and whether a
 * backup flag of "yes" was seen. VariableMap creates these, and the builders read them through the
 * getters.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader;

import obronex.lang.UnsignedShort;

public class AK2VariableData{
    String variableType;
    UnsignedShort vid;
    boolean backup;

    AK2VariableData(String variableType, UnsignedShort vid, boolean backup) {
        this.variableType = variableType;
        this.vid = vid;
        this.backup = backup;
    }

    public String getVariableType() {
        return variableType;
    }

    public UnsignedShort getVid() {
        return vid;
    }

    public boolean isBackup() {
        return backup;
    }
}
