/*
 * Stores a value from 0 to 4294967295 in a long; the constructor wraps out-of-range input, while
 * parsing text rejects it.
 */
package obronex.lang;

/**
 * Wrapper class for unsigned integers.
 *
 */
public final class UnsignedInteger extends Number {
    public static final long MIN_VALUE = 0;

    /** Unsigned long constant: 0xffffffff */
    public static final long MAX_VALUE = ~0 & 0xffffffffl;

    /** The 32 bit value that represents this unsigned integer. */
    private long value;

    public UnsignedInteger(long value) {
        // Keeps only the low 32 bits, so -1 becomes 4294967295 and 4294967296 becomes 0.
        this.value = value & MAX_VALUE;
    }

    @Override
    public int intValue() {
        // Values above Integer.MAX_VALUE come back negative; 4294967295 gives -1.
        return (int)value;
    }

    @Override
    public long longValue() {
        return value;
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
        if (obj instanceof UnsignedInteger) {
            return value == ((UnsignedInteger)obj).longValue();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (int)(value ^ (value >>> 32));
    }

    public static UnsignedInteger parseUnsignedInteger(String s) {
        long value = Long.parseLong(s);
        // Unlike the constructor, out-of-range text is refused rather than wrapped, so "-1" throws
        // instead of giving 4294967295.
        if ((value < MIN_VALUE) || (value > MAX_VALUE)) {
            throw new NumberFormatException("For input string: \"" + s + "\"");
        }
        return new UnsignedInteger(value);
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
