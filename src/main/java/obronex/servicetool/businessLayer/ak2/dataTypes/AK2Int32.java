/*
 * Keeps a signed 32-bit integer; setValue and the long constructor check the range in long before
 * casting, so 2147483648L throws instead of wrapping to -2147483648.
 */
package obronex.servicetool.businessLayer.ak2.dataTypes;

public class AK2Int32 implements AK2Integer {

    private int value;

    public AK2Int32(int value) {
        this.value = value;
    }

    /**
     * An int argument selects the int constructor instead, so only long arguments reach this
     * check.
     */
    public AK2Int32(long value) throws AK2DataTypeException {
        this.setValue(value);
    }

    public long getMinValue() {
        return Integer.MIN_VALUE;
    }

    public long getMaxValue() {
        return Integer.MAX_VALUE;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) throws AK2DataTypeException {
        if (Integer.MIN_VALUE <= value && value <= Integer.MAX_VALUE) {
            this.value = (int) value;
        }
        else {
            throw new AK2DataTypeException("The value " + value + " is out of range for " + this.getClass().getName() + ".");
        }
    }
}
