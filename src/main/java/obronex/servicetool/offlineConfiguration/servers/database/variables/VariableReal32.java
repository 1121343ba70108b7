/*
 * Holds one 32-bit floating point variable and moves it to and from a binary stream. The value
 * comes from the constructor, from setValue as text or from readData, and writeData writes it back
 * in the same four-byte format, so readData and writeData are inverses. The bounds kept beside the
 * value are set from text and written out on their own by writeMaxValue and writeMinValue.
 */
package obronex.servicetool.offlineConfiguration.servers.database.variables;

import obronex.ak2.dataAccessLayer.ak2Types.InvalidValueException;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.offlineConfiguration.servers.database.Component;
import obronex.servicetool.offlineConfiguration.servers.database.Device;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class VariableReal32 extends VariableBase {

    /**
     * The value.
     */
    private float value;
    /**
     * Starts at positive infinity, so writeMaxValue writes infinity until setMAX_VALUE replaces
     * it; minValue likewise starts at negative infinity.
     */
    private float maxValue = Float.POSITIVE_INFINITY;
    private float minValue = Float.NEGATIVE_INFINITY;

    /**
     * Instantiates a new variable real32.
     *
     * @param device     the device
     * @param component  the component
     * @param variableID the variable id
     * @param value      the value
     */
    public VariableReal32(Device device, Component component, int variableID, float value, boolean backuped) throws InvalidValueException {
        super(device, component, variableID, backuped);
        // Stores the given value; setValue or readData may replace it later.
        this.value = value;
    }

    @Override
    public AK2DataType getStorageType() {
        return AK2DataType.REAL32;
    }

    /**
     * writeFloat writes the IEEE 754 bits as four big-endian bytes, which matches getSize and what
     * readFloat in readData expects.
     */
    @Override
    public void writeData(DataOutputStream out) throws IOException {
        out.writeFloat(value);
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public float getValue() {
        return value;
    }

    @Override
    public void readData(DataInputStream in) throws IOException {
        value = in.readFloat();
    }

    @Override
    public int getSize() {
        return 4;
    }

    /**
     * Float.parseFloat trims surrounding whitespace and also accepts text such as "NaN",
     * "Infinity" or "1e3"; malformed text throws NumberFormatException and the old value stays.
     */
    @Override
    public void setValue(String value) throws NumberFormatException {
        this.value = Float.parseFloat(value);
    }

    @Override
    public void writeDataType(DataOutputStream out) throws IOException {
        StorageType.REAL32.writeData(out);
    }

    @Override
    public void setMAX_VALUE(String max) throws NumberFormatException {
        maxValue = Float.parseFloat(max);
    }

    @Override
    public void setMIN_VALUE(String min) throws NumberFormatException {
        minValue = Float.parseFloat(min);
    }

    @Override
    public void writeMaxValue(DataOutputStream out) throws IOException {
        out.writeFloat(maxValue);
    }

    @Override
    public void writeMinValue(DataOutputStream out) throws IOException {
        out.writeFloat(minValue);
    }

    /**
     * Float.toString gives the shortest decimal that reads back to the same float, so 1.5f becomes
     * "1.5".
     */
    @Override
    public String toString() {
        return Float.toString(value);
    }
}
