package obronex.lang;

/**
 * Wrapper class for unsigned bytes.
 *
 */
public final class UnsignedByte extends Number {
    /**
     * Evaluates to 255.
     */
    public static final int MAX_VALUE = ~0 & 0xff;

    /** The 8 bit value that represents this unsigned byte. */
    private int value;

    public UnsignedByte(int value) {
        // Keeps the low 8 bits, so -1 becomes 255 and 256 becomes 0.
        this.value = value & MAX_VALUE;
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public long longValue() {
        return (long)value;
    }

    @Override
    public float floatValue() {
        return (float)value;
    }

    @Override
    public double doubleValue() {
        return (double)value;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another UnsignedByte can be equal; an Integer or Byte holding the same number is
        // not.
        if (obj instanceof UnsignedByte) {
            return value == ((UnsignedByte)obj).intValue();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The value is always in 0..255, so it serves as its own hash and equal bytes hash alike.
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
