/*
 * Keeps a signed 16-bit integer; the long constructor and setValue accept only -32768 to 32767 and
 * otherwise throw, leaving the stored value untouched.
 */
package obronex.servicetool.businessLayer.ak2.dataTypes;

public class AK2Int16 implements AK2Integer {

    private short value;

    public AK2Int16(short value) {
        this.value = value;
    }

    /**
     * An int argument such as 40000 selects this constructor, since an int cannot narrow to short
     * implicitly, so it is range-checked.
     */
    public AK2Int16(long value) throws AK2DataTypeException {
        this.setValue(value);
    }

    public long getMinValue() {
        return Short.MIN_VALUE;
    }

    public long getMaxValue() {
        return Short.MAX_VALUE;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) throws AK2DataTypeException {
        if (Short.MIN_VALUE <= value && value <= Short.MAX_VALUE) {
            this.value = (short) value;
        }
        else {
            throw new AK2DataTypeException("The value " + value + " is out of range for " + this.getClass().getName() + ".");
        }
    }
}
