/*
 * Holds an unsigned 16-bit integer variable, range-checked against MIN_VALUE and MAX_VALUE and
 * serialized as two bytes. The constructor, readData and setValue from text all go through the
 * private setValue(int), which throws InvalidValueException and keeps the old value when the
 * number is above the maximum or below the minimum. The bounds start at 0 and 65535 and can be
 * replaced from text; new bounds apply only to later sets and do not recheck the stored value.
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
import java.text.MessageFormat;

public class VariableUInt16 extends VariableBase {
    private int MAX_VALUE = 65535;
    private int MIN_VALUE = 0;

    /**
     * The value.
     */
    private int value;

    /**
     * Instantiates a new variable u int16.
     *
     * @param device     the device
     * @param component  the component
     * @param variableID the variable id
     * @param value      the value
     */
    public VariableUInt16(Device device, Component component, int variableID, int value, boolean backuped) throws InvalidValueException {
        super(device, component, variableID, backuped);
        setValue(value);
    }

    @Override
    public AK2DataType getStorageType() {
        return AK2DataType.UINT16;
    }

    /**
     * The cast keeps the low 16 bits, so 65535 is written as FF FF; readUnsignedShort in readData
     * reads that back as 65535, not -1.
     */
    @Override
    public void writeData(DataOutputStream out) throws IOException {
        out.writeShort((short) value);
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * readUnsignedShort yields 0..65535, and setValue still checks it against the current bounds,
     * so a read value outside changed bounds throws InvalidValueException.
     */
    @Override
    public void readData(DataInputStream in) throws IOException {
        setValue(in.readUnsignedShort());
    }

    @Override
    public int getSize() {
        return 2;
    }

    /**
     * Checks the maximum before the minimum and stores nothing on failure; with the defaults both
     * 70000 and -1 are rejected.
     */
    private void setValue(int value) {
        if (value > MAX_VALUE)
            throw new InvalidValueException(MessageFormat.format(
                    "The value is higher then the max allowed value :: Value = {0} :: Max value = {1}", value, MAX_VALUE));
        if (value < MIN_VALUE)
            throw new InvalidValueException(MessageFormat.format(
                    "The value is lower then the min allowed value :: Value = {0} :: Min value = {1}", value, MIN_VALUE));
        this.value = value;
    }

    /**
     * Integer.parseInt throws NumberFormatException on non-numeric text before any range check
     * runs.
     */
    @Override
    public void setValue(String value) throws NumberFormatException {
        // The parsed value is range checked before it is stored, so a value out of range is not
        // stored after the exception.
        setValue(Integer.parseInt(value));
    }

    @Override
    public void writeDataType(DataOutputStream out) throws IOException {
        StorageType.UINT16.writeData(out);
    }

    @Override
    public void setMAX_VALUE(String max) throws NumberFormatException {
        MAX_VALUE = Integer.parseInt(max);
    }

    @Override
    public void setMIN_VALUE(String min) throws NumberFormatException {
        MIN_VALUE = Integer.parseInt(min);
    }

    /**
     * writeShort keeps only the low 16 bits, so the bound takes two bytes like the value itself.
     */
    @Override
    public void writeMaxValue(DataOutputStream out) throws IOException {
        out.writeShort(MAX_VALUE);
    }

    @Override
    public void writeMinValue(DataOutputStream out) throws IOException {
        out.writeShort(MIN_VALUE);
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
