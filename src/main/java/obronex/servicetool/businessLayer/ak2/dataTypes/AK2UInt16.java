/*
 * Keeps an unsigned 16-bit value in a signed short: setValue accepts 0 to 65535 and casts, and
 * getValue undoes the sign.
 */
package obronex.servicetool.businessLayer.ak2.dataTypes;

public class AK2UInt16 implements AK2Integer {

    public static final long MIN_VALUE = 0;
    public static final long MAX_VALUE = 0xFFFF;
    public static final long VALUE_RANGE = MAX_VALUE +1;
    private short value;

    public AK2UInt16(long value) throws AK2DataTypeException {
        this.setValue(value);
    }

    public long getMinValue() {
        return MIN_VALUE;
    }

    public long getMaxValue() {
        return MAX_VALUE;
    }

    public long getValue() {
        long result = value;
        // For example, 40000 is stored as short -25536; adding VALUE_RANGE 65536 restores 40000,
        // while 0 to 32767 pass through unchanged.
        if (value < 0) result += VALUE_RANGE;
        return result;
    }

    public void setValue(long value) throws AK2DataTypeException {
        if (MIN_VALUE <= value && value <= MAX_VALUE) {
            this.value = (short) value;
        }
        else {
            throw new AK2DataTypeException("The value " + value + " is out of range for " + this.getClass().getName() + ".");
        }
    }
}
