/*
 * Keeps an unsigned 32-bit value in a signed int, accepting 0 to 4294967295 in setValue and
 * returning it widened to long from getValue.
 */
package obronex.servicetool.businessLayer.ak2.dataTypes;

public class AK2UInt32 implements AK2Integer {

    public static final long MIN_VALUE = 0;
    /**
     * The l suffix makes this a long; without it 0xFFFFFFFF would be the int -1.
     */
    public static final long MAX_VALUE = 0xFFFFFFFFl;
    public static final long VALUE_RANGE = MAX_VALUE +1;
    private int value;

    public AK2UInt32(long value) throws AK2DataTypeException {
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
        // For example, 3000000000 is stored as int -1294967296; adding 4294967296 gives 3000000000
        // again.
        if (value < 0) result += VALUE_RANGE;
        return result;
    }

    public void setValue(long value) throws AK2DataTypeException {
        if (MIN_VALUE <= value && value <= MAX_VALUE) {
            this.value = (int) value;
        }
        else {
            throw new AK2DataTypeException("The value " + value + " is out of range for " + this.getClass().getName() + ".");
        }
    }
}
