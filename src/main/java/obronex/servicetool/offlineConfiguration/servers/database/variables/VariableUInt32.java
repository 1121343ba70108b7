/*
 * Holds an unsigned 32-bit integer variable in a long, so values up to 4294967295 stay positive in
 * Java. readData assembles four bytes big-endian and writeData writes the low 32 bits as an int,
 * so the two round-trip every value from 0 to 4294967295. All sets go through the private
 * setValue(long), which enforces MIN_VALUE and MAX_VALUE.
 */
package obronex.servicetool.offlineConfiguration.servers.database.variables;

import obronex.ak2.dataAccessLayer.ak2Types.InvalidValueException;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.offlineConfiguration.servers.database.Component;
import obronex.servicetool.offlineConfiguration.servers.database.Device;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.text.MessageFormat;

public class VariableUInt32 extends VariableBase {
    /**
     * A long, because the largest unsigned 32-bit value does not fit in an int.
     */
    private long MAX_VALUE = 4294967295L;
    private int MIN_VALUE = 0;

    /**
     * The value.
     */
    private long value;

    public VariableUInt32(Device device, Component component, int variableID, long value, boolean backuped) throws InvalidValueException {
        super(device, component, variableID, backuped);
        setValue(value);
    }

    @Override
    public AK2DataType getStorageType() {
        return AK2DataType.UINT32;
    }

    /**
     * The int cast keeps the bit pattern: 2147483649 becomes the int -2147483647 but is still
     * written as the bytes 80 00 00 01.
     */
    @Override
    public void writeData(DataOutputStream out) throws IOException {
        out.writeInt((int) value);
    }

    public long getValue() {
        return value;
    }

    @Override
    public void readData(DataInputStream in) throws IOException {
        // Assemble the big-endian unsigned 32-bit value into a long
        long ch1 = in.readUnsignedByte();
        long ch2 = in.readUnsignedByte();
        long ch3 = in.readUnsignedByte();
        long ch4 = in.readUnsignedByte();
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        // Each byte is held in a long, so shifting ch1 by 24 cannot make the result negative:
        // bytes 80 00 00 01 give 2147483649, where readInt would give -2147483647.
        setValue((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4);
    }

    @Override
    public int getSize() {
        return 4;
    }

    /**
     * Rejects values above MAX_VALUE or below MIN_VALUE with InvalidValueException before
     * assigning, so the stored value stays unchanged on failure.
     */
    private void setValue(long value) {
        if (value > MAX_VALUE)
            throw new InvalidValueException(MessageFormat.format(
                    "The value is higher then the max allowed value :: Value = {0} :: Max value = {1}", value, MAX_VALUE));
        if (value < MIN_VALUE)
            throw new InvalidValueException(MessageFormat.format(
                    "The value is lower then the min allowed value :: Value = {0} :: Min value = {1}", value, MIN_VALUE));
        this.value = value;
    }


    /**
     * Long.parseLong lets text up to 4294967295 and beyond reach the range check; non-numeric text
     * throws NumberFormatException first.
     */
    @Override
    public void setValue(String value) throws NumberFormatException {
        // The parsed value is stored only after it passes the range check.
        setValue(Long.parseLong(value));
    }

    @Override
    public void writeDataType(DataOutputStream out) throws IOException {
        StorageType.UINT32.writeData(out);
    }

    @Override
    public void setMAX_VALUE(String max) throws NumberFormatException {
        MAX_VALUE = Long.parseLong(max);
    }

    @Override
    public void setMIN_VALUE(String min) throws NumberFormatException {
        MIN_VALUE = Integer.parseInt(min);
    }

    @Override
    public void writeMaxValue(DataOutputStream out) throws IOException {
        // As in writeData, the cast writes the low 32 bits, so the default maximum is written as
        // FF FF FF FF.
        out.writeInt((int) MAX_VALUE);
    }

    @Override
    public void writeMinValue(DataOutputStream out) throws IOException {
        out.writeInt(MIN_VALUE);
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
