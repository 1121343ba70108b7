/*
 * Keeps an unsigned 8-bit value in a signed byte; setValue accepts 0 to 255 and throws otherwise,
 * and getValue maps the stored byte back to 0 to 255.
 */
package obronex.servicetool.businessLayer.ak2.dataTypes;

public class AK2UInt8 implements AK2Integer {

    public static final long MIN_VALUE = 0;
    public static final long MAX_VALUE = 0xFF;
    public static final long VALUE_RANGE = MAX_VALUE +1;
    private byte value;

    public AK2UInt8(long value) throws AK2DataTypeException {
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
        // For example, 200 is stored as byte -56; -56 + 256 = 200, while 0 to 127 are returned as
        // stored.
        if (value < 0) result += VALUE_RANGE;
        return result;
    }

    public void setValue(long value) throws AK2DataTypeException {
        if (MIN_VALUE <= value && value <= MAX_VALUE) {
            this.value = (byte) value;
        }
        else {
            throw new AK2DataTypeException("The value " + value + " is out of range for " + this.getClass().getName() + ".");
        }
    }
}
