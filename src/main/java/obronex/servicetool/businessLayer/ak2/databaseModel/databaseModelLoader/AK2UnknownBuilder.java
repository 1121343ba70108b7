/*
 * Builds a generic AK2UnknownComponent holding one typed variable for every variable name that the
 * VariableMap lists under the component class. For each name, createAK2Variable fetches its
 * AK2VariableData, looks up a display name in the inherited namedVariableReferences table, and
 * picks a variable class from the stored data type string.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader;

import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2UnknownComponent;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Byte;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Float;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Integer;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Short;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedByte;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedInteger;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.enumAK2Variables.BooleanAK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.stringAK2Variables.StringAK2String16;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.stringAK2Variables.StringAK2String20;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.stringAK2Variables.StringAK2String32;
import obronex.servicetool.businessLayer.helpers.VariableReference;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

class AK2UnknownBuilder extends AK2ComponentBuilder {

    public AK2UnknownBuilder(VariableMap variableMap, Hashtable<VariableReference, String> namedVariableReferences) {
        super(variableMap, namedVariableReferences);
    }

    @Override
    AK2Component createComponent(UnsignedShort componentId, String componentClassName) {
        Vector<AK2Variable> variables = new Vector<AK2Variable>();
        // getComponentVariables returns null for a class the map never saw, so keySet here throws
        // NullPointerException; the class must have been loaded first. Iteration follows HashMap
        // order, so the order of variables in the vector is unspecified and need not match the
        // XML.
        Set<String> variableClassNames = variableMap.getComponentVariables(componentClassName).keySet();
        for (String variableClassName : variableClassNames) {
            variables.add(createAK2Variable(componentId, componentClassName, variableClassName));
        }
        AK2ComponentId compId = new AK2ComponentId(componentId);

        return new AK2UnknownComponent(compId, variables);
    }

    private AK2Variable createAK2Variable(UnsignedShort componentId, String componentClassName, String variableClassName) {
        AK2VariableData variableData = variableMap.getVariableData(componentClassName, variableClassName);
        AK2VariableId variableId = new AK2VariableId(variableData.getVid());
        // The name lookup keys on a VariableReference built from the component id and the
        // variable's vid; when no entry matches, Hashtable.get returns null and the variable is
        // created with a null name.
        String variableName = namedVariableReferences.get(new VariableReference(0, componentId, variableData.getVid()));
        // fromString turns the type attribute text stored by the loader into the enum that the
        // switch dispatches on.
        AK2DataType variableType = AK2DataType.fromString(variableData.getVariableType());
        boolean backup = variableData.isBackup();
        // Each case maps one data type to one variable class, keeping signed and unsigned widths
        // and the three string lengths apart, so UINT16 yields DelimitedAK2UnsignedShort while
        // INT16 yields DelimitedAK2Short.
        switch (variableType) {
            case BOOL:
                return new BooleanAK2Variable(variableId, variableName, backup);
            case INT16:
                return new DelimitedAK2Short(variableId, variableName, backup);
            case INT32:
                return new DelimitedAK2Integer(variableId, variableName, backup);
            case INT8:
                return new DelimitedAK2Byte(variableId, variableName, backup);
            case REAL32:
                return new DelimitedAK2Float(variableId, variableName, backup);
            case UCSTR16:
                return new StringAK2String16(variableId, variableName, backup);
            case UCSTR20:
                return new StringAK2String20(variableId, variableName, backup);
            case UCSTR32:
                return new StringAK2String32(variableId, variableName, backup);
            case UINT16:
                return new DelimitedAK2UnsignedShort(variableId, variableName, backup);
            case UINT32:
                return new DelimitedAK2UnsignedInteger(variableId, variableName, backup);
            case UINT8:
                return new DelimitedAK2UnsignedByte(variableId, variableName, backup);
            // A type with no case here produces null, which createComponent adds to the vector as
            // is.
            default:
                return null;
        }
    }
}
