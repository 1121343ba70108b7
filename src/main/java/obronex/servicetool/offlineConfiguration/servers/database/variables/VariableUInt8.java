/*
 * Holds an unsigned 8-bit integer variable in a short, range-checked and serialized as one byte.
 * Constructor, readData and setValue from text all funnel through the private setValue(short),
 * which throws InvalidValueException for values above MAX_VALUE or below MIN_VALUE and keeps the
 * old value in that case. The bounds start at 0 and 255 and can be changed from text.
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

public class VariableUInt8 extends VariableBase {

    /**
     * The value.
     */
    private short value;
    /**
     * A short, since 255 does not fit in a signed byte.
     */
    private short MAX_VALUE = 255;
    /**
     * Byte.parseByte in setMIN_VALUE limits this bound to -128..127.
     */
    private byte MIN_VALUE = 0;


    public VariableUInt8(Device device, Component component, int variableID, short value, boolean backuped) throws InvalidValueException {
        super(device, component, variableID, backuped);
        setValue(value);
    }

    public short getValue() {
        return value;
    }

    @Override
    public AK2DataType getStorageType() {
        return AK2DataType.UINT8;
    }

    /**
     * The byte cast keeps the low eight bits, so 200 is written as C8; readUnsignedByte in
     * readData reads it back as 200 rather than -56.
     */
    @Override
    public void writeData(DataOutputStream out) throws IOException {
        out.writeByte((byte) value);
    }

    @Override
    public void readData(DataInputStream in) throws IOException {
        setValue((short) in.readUnsignedByte());
    }

    @Override
    public int getSize() {
        return 1;
    }

    /**
     * Checks the maximum first, then the minimum, and assigns only if both pass.
     */
    private void setValue(short value) {
        if (value > MAX_VALUE)
            throw new InvalidValueException(MessageFormat.format(
                    "The value is higher then the max allowed value :: Value = {0} :: Max value = {1}", value, MAX_VALUE));
        if (value < MIN_VALUE)
            throw new InvalidValueException(MessageFormat.format(
                    "The value is lower then the min allowed value :: Value = {0} :: Min value = {1}", value, MIN_VALUE));
        this.value = value;
    }

    /**
     * Short.parseShort accepts "300", which setValue then rejects as over the maximum; "40000" is
     * outside the short range and throws NumberFormatException instead.
     */
    @Override
    public void setValue(String value) throws NumberFormatException {
        // The parsed value is range checked before it is stored, so a value out of range is not
        // stored after the exception.
        setValue(Short.parseShort(value));
    }

    @Override
    public void writeDataType(DataOutputStream out) throws IOException {
        StorageType.UINT8.writeData(out);
    }

    @Override
    public void setMAX_VALUE(String max) throws NumberFormatException {
        MAX_VALUE = Short.parseShort(max);
    }

    @Override
    public void setMIN_VALUE(String min) throws NumberFormatException {
        MIN_VALUE = Byte.parseByte(min);
    }

    /**
     * The cast writes the default 255 as the single byte FF.
     */
    @Override
    public void writeMaxValue(DataOutputStream out) throws IOException {
        out.writeByte((byte) MAX_VALUE);
    }

    @Override
    public void writeMinValue(DataOutputStream out) throws IOException {
        out.writeByte(MIN_VALUE);
    }

    @Override
    public String toString() {
        return Short.toString(value);
    }
}
