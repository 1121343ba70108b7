/*
 * Keeps a signed byte; the long constructor and setValue accept -128 to 127, so 128 throws
 * AK2DataTypeException instead of wrapping to -128.
 */
package obronex.servicetool.businessLayer.ak2.dataTypes;

public class AK2Int8 implements AK2Integer {

    private byte value;

    public AK2Int8(byte value) {
        this.value = value;
    }

    /**
     * Int literals pick this overload, not the byte one, so new AK2Int8(100) is checked and must
     * handle the exception.
     */
    public AK2Int8(long value) throws AK2DataTypeException {
        this.setValue(value);
    }

    public long getMinValue() {
        return Byte.MIN_VALUE;
    }

    public long getMaxValue() {
        return Byte.MAX_VALUE;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) throws AK2DataTypeException {
        if (Byte.MIN_VALUE <= value && value <= Byte.MAX_VALUE) {
            this.value = (byte) value;
        }
        else {
            throw new AK2DataTypeException("The value " + value + " is out of range for " + this.getClass().getName() + ".");
        }
    }
}
