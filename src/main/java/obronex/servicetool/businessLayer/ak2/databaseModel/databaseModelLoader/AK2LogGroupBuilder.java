/*
 * Builds an AK2LogGroupComponent for one component id by requesting each field by variable name
 * through factory methods inherited from AK2ComponentBuilder. Those methods share the VariableMap
 * and named references passed to the constructor. Ten probes are built first from a table of
 * Cid_n/Vid_n name pairs, then the scalar fields, and all of them go into the component
 * constructor.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader;

import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.AK2LogGroupComponent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.AK2LogProbe;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedByte;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedInteger;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.stringAK2Variables.StringAK2String32;
import obronex.servicetool.businessLayer.helpers.VariableReference;

import java.util.Hashtable;

class AK2LogGroupBuilder extends AK2ComponentBuilder {

    /**
     * Component class name this builder handles, spelled the same as ParserConstants.cLogGroup.
     */
    public static final String HANDLED_TYPE = "cLogGroup";

    public AK2LogGroupBuilder(VariableMap variableMap, Hashtable<VariableReference, String> namedVariableReferences) {
        super(variableMap, namedVariableReferences);
    }

    @Override
    AK2Component createComponent(UnsignedShort componentId, String componentClassName) {
        // Each row pairs the variable name for a probe's component id with the one for its
        // variable id, and row i builds probeList[i], so ("Cid_1", "Vid_1") becomes probeList[0];
        // the array below is sized from this table, so adding a row adds a probe.
        String[][] probes = {
                {"Cid_1", "Vid_1"},
                {"Cid_2", "Vid_2"},
                {"Cid_3", "Vid_3"},
                {"Cid_4", "Vid_4"},
                {"Cid_5", "Vid_5"},
                {"Cid_6", "Vid_6"},
                {"Cid_7", "Vid_7"},
                {"Cid_8", "Vid_8"},
                {"Cid_9", "Vid_9"},
                {"Cid_10", "Vid_10"}};
        AK2LogProbe[] probeList = new AK2LogProbe[probes.length];
        for (int i = 0; i < probes.length; i++) {
            // Column 0 always feeds the first constructor argument and column 1 the second, so
            // swapping the columns would swap the two id roles in every probe.
            probeList[i] = new AK2LogProbe(
                    createAK2UnsignedShort(componentId, componentClassName, probes[i][0]),
                    createAK2UnsignedShort(componentId, componentClassName, probes[i][1]));
        }
        AK2ComponentId compId = new AK2ComponentId(componentId);
        StringAK2String32 name = createAK2String32(componentId, componentClassName, "Name");
        // "LogStarted" is read as an unsigned byte and passed as logState; several arguments share
        // a type, so a wrong order at the return would still compile and silently mix up fields.
        DelimitedAK2UnsignedByte logState = createAK2UnsignedByte(componentId, componentClassName, "LogStarted");
        DelimitedAK2UnsignedByte logType = createAK2UnsignedByte(componentId, componentClassName, "LogType");
        DelimitedAK2UnsignedInteger sampleRate = createAK2UnsignedInteger(componentId, componentClassName, "SampleRate");
        DelimitedAK2UnsignedInteger switchRate = createAK2UnsignedInteger(componentId, componentClassName, "SwitchRate");
        DelimitedAK2UnsignedShort logPeriode = createAK2UnsignedShort(componentId, componentClassName, "LogPeriod");
        DelimitedAK2UnsignedShort deviceId = createAK2UnsignedShort(componentId, componentClassName, "DeviceId");

        return new AK2LogGroupComponent(compId, name, logState, logType, sampleRate, switchRate, logPeriode, deviceId, probeList);
    }
}
