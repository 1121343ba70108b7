/*
 * Holds a string variable of at most 32 UTF-16 characters by default, serialized as two-byte
 * characters closed by a zero character. Construction, setValue and readData all go through
 * setValue, which maps null to an empty string and throws InvalidValueException for strings longer
 * than maxLength, so value is never null. setMAX_VALUE and setMIN_VALUE reset the limits from
 * text; getSize and later sets use the new maximum and both limits are written as ints.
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

public class VariableUCSTR32 extends VariableBase {

    /**
     * The value.
     */
    private String value;
    /**
     * Measured in characters; getSize converts it to a byte count.
     */
    private int maxLength = 32;
    private int minLength = 0;

    /**
     * Instantiates a new variable UCSTR32.
     *
     * @param device     the device
     * @param component  the component
     * @param variableID the variable id
     * @param value      the value
     */
    public VariableUCSTR32(Device device, Component component, int variableID, String value, boolean backuped) throws InvalidValueException {
        super(device, component, variableID, backuped);
        setValue(value);
    }

    @Override
    public AK2DataType getStorageType() {
        return AK2DataType.UCSTR32;
    }

    /**
     * Each char is two big-endian bytes from writeChar, then a zero char as terminator: "A" writes
     * 00 41 00 00, four bytes.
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
     * Null becomes "", and a string over maxLength throws before the field changes; the exception
     * is unchecked, as no throws clause is declared here.
     */
    @Override
    public void setValue(String value) {
        if (value == null)
            this.value = "";
        else {
            if (value.length() > maxLength)
                throw new InvalidValueException(
                        MessageFormat.format("The string is to long :: Length = {0} :: Max length = {1}",
                                value.length(), maxLength));
            this.value = value;
        }
    }

    /**
     * Reads chars until the zero char; if the stream runs out first, readChar throws EOFException
     * and setValue is never reached.
     */
    @Override
    public void readData(DataInputStream in) throws IOException {
        StringBuffer buf = new StringBuffer();
        while (true) {
            char value = in.readChar();
            if (value == 0) break;
            buf.append(value);
        }
        // setValue applies maxLength to stream data as well, so 33 characters before the
        // terminator throw InvalidValueException.
        this.setValue(buf.toString());
    }

    /**
     * Space for maxLength characters plus the terminator at two bytes each: (32 + 1) * 2 = 66.
     */
    @Override
    public int getSize() {
        return (maxLength + 1) * 2;
    }

    @Override
    public void writeDataType(DataOutputStream out) throws IOException {
        StorageType.UCSTR32.writeData(out);
    }

    @Override
    public void setMAX_VALUE(String max) throws NumberFormatException {
        maxLength = Integer.parseInt(max);
    }

    @Override
    public void setMIN_VALUE(String min) throws NumberFormatException {
        minLength = Integer.parseInt(min);
    }

    /**
     * Written as a four-byte int, unlike the two-byte characters of the value.
     */
    @Override
    public void writeMaxValue(DataOutputStream out) throws IOException {
        out.writeInt(maxLength);
    }

    @Override
    public void writeMinValue(DataOutputStream out) throws IOException {
        out.writeInt(minLength);
    }

    @Override
    public String toString() {
        // Each character as a four-digit hex character reference (&#xNNNN;)
        char[] chr = value.toCharArray();
        StringBuilder sb = new StringBuilder();
        String hexStr;
        for (int i = 0; i < chr.length; i++) {
            sb.append("&#x");
            // Pads toHexString output to four digits, so 'A' becomes "&#x0041;".
            hexStr = Integer.toHexString(chr[i]);
            for (int j = hexStr.length(); j < 4; j++) sb.append("0");
            sb.append(hexStr);
            sb.append(";");
        }
        return sb.toString();
    }
}
