/*
 * Implements the offline boolean variable on top of VariableBase. The value is parsed from backup
 * text, written and read as a single byte through the data streams, and turned back into "1" or
 * "0" by toString. Its limits are fixed, so the limit setters ignore their input and the limit
 * writers emit constant bytes.
 */
package obronex.servicetool.offlineConfiguration.servers.database.variables;

import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.offlineConfiguration.servers.database.Component;
import obronex.servicetool.offlineConfiguration.servers.database.Device;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds a boolean value, one byte on the wire as DalAK2VariableBool reads it; its text is "1" or
 * "0" ("true" is read as well).
 */
public class VariableBool extends VariableBase {

    /**
     * The value.
     */
    private boolean value;

    public VariableBool(Device device, Component component, int variableID, String value, boolean backuped) {
        super(device, component, variableID, backuped);
        setValue(value);
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public AK2DataType getStorageType() {
        return AK2DataType.BOOL;
    }

    @Override
    public void writeData(DataOutputStream out) throws IOException {
        // writeBoolean emits one byte, 1 for true and 0 for false, which matches the size of 1
        // that getSize reports.
        out.writeBoolean(value);
    }

    @Override
    public void readData(DataInputStream in) throws IOException {
        // readBoolean treats any non-zero byte as true.
        value = in.readBoolean();
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public void setValue(String value) {
        // Only "1" or a case-insensitive "true" give true; "0", "yes", "2" and null all give
        // false, and none of them throws an exception.
        this.value = "1".equals(value) || Boolean.parseBoolean(value);
    }

    @Override
    public void writeDataType(DataOutputStream out) throws IOException {
        StorageType.BOOL.writeData(out);
    }

    /**
     * A boolean's limits are always false and true.
     */
    @Override
    public void setMAX_VALUE(String max) {
    }

    @Override
    public void setMIN_VALUE(String min) {
    }

    @Override
    public void writeMaxValue(DataOutputStream out) throws IOException {
        out.writeBoolean(true);
    }

    @Override
    public void writeMinValue(DataOutputStream out) throws IOException {
        out.writeBoolean(false);
    }

    @Override
    public String toString() {
        return value ? "1" : "0";
    }
}
