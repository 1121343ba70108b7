/*
 * Holds a string variable of at most 16 UTF-16 characters by default and serializes it as two-byte
 * characters ended by a zero character. The constructor and readData both pass through setValue,
 * which turns null into an empty string and rejects strings longer than MAX_LENGTH, so the stored
 * value is never null. setMAX_VALUE and setMIN_VALUE replace the limits from text; getSize and
 * later setValue calls use the new maximum, and both limits are written as ints.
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

public class VariableUCSTR16 extends VariableBase {

    /**
     * The value.
     */
    private String value;
    /**
     * Counted in characters, not bytes; getSize converts it to bytes.
     */
    private int MAX_LENGTH = 16;
    private int MIN_LENGTH = 0;

    /**
     * Instantiates a new variable UCSTR16.
     *
     * @param device     the device
     * @param component  the component
     * @param variableID the variable id
     * @param value      the value
     */
    public VariableUCSTR16(Device device, Component component, int variableID, String value, boolean backuped) throws InvalidValueException {
        super(device, component, variableID, backuped);
        setValue(value);
    }

    @Override
    public AK2DataType getStorageType() {
        return AK2DataType.UCSTR16;
    }

    /**
     * Each char goes out big-endian through writeChar, then the zero char that readData stops at:
     * "AB" writes 00 41 00 42 00 00, six bytes.
     */
    @Override
    public void writeData(DataOutputStream out) throws IOException {
        for (int i = 0; i < value.length(); i++) {
            out.writeChar(value.charAt(i));
        }
        out.writeChar(0);
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Reads two-byte chars until the zero char; if the stream ends first, readChar throws
     * EOFException and the stored value is left as it was.
     */
    @Override
    public void readData(DataInputStream in) throws IOException {
        StringBuffer buf = new StringBuffer();
        while (true) {
            char value = in.readChar();
            if (value == 0) break;
            buf.append(value);
        }
        // Going through setValue applies the length limit to data read from the stream, so 17
        // characters before the terminator throw InvalidValueException.
        this.setValue(buf.toString());
    }

    /**
     * Room for MAX_LENGTH characters plus the terminator at two bytes each: (16 + 1) * 2 = 34.
     */
    @Override
    public int getSize() {
        return (MAX_LENGTH + 1) * 2;
    }

    /**
     * InvalidValueException must be unchecked, since this override declares no throws clause; a
     * rejected string leaves the previous value in place.
     */
    @Override
    public void setValue(String value) {
        if (value == null)
            this.value = "";
        else {
            if (value.length() > MAX_LENGTH)
                throw new InvalidValueException(
                        MessageFormat.format("The string is to long :: Length = {0} :: Max length = {1}",
                                value.length(), MAX_LENGTH));
            this.value = value;
        }
    }

    @Override
    public void writeDataType(DataOutputStream out) throws IOException {
        StorageType.UCSTR16.writeData(out);
    }

    @Override
    public void setMAX_VALUE(String max) throws NumberFormatException {
        MAX_LENGTH = Integer.parseInt(max);
    }

    @Override
    public void setMIN_VALUE(String min) throws NumberFormatException {
        MIN_LENGTH = Integer.parseInt(min);
    }

    /**
     * Limits are written as four-byte ints, unlike the two-byte characters of the value.
     */
    @Override
    public void writeMaxValue(DataOutputStream out) throws IOException {
        out.writeInt(MAX_LENGTH);
    }

    @Override
    public void writeMinValue(DataOutputStream out) throws IOException {
        out.writeInt(MIN_LENGTH);
    }

    @Override
    public String toString() {
        // Each character as a four-digit hex character reference (&#xNNNN;)
        char[] chr = value.toCharArray();
        StringBuilder sb = new StringBuilder();
        String hexStr;
        for (int i = 0; i < chr.length; i++) {
            sb.append("&#x");
            // toHexString drops leading zeros, so the loop below pads to four digits: 'A' gives
            // "&#x0041;".
            hexStr = Integer.toHexString(chr[i]);
            for (int j = hexStr.length(); j < 4; j++) sb.append("0");
            sb.append(hexStr);
            sb.append(";");
        }
        return sb.toString();
    }


}
