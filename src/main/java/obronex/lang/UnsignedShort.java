/*
 * Stores a value from 0 to 65535 in an int; the constructor wraps input to 16 bits, while parsing
 * rejects out-of-range text and updates this object in place.
 */
package obronex.lang;

/**
 * Wrapper class for unsigned shorts.
 *
 */
public final class UnsignedShort extends Number {
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = ~0 & 0xffff;

    /** The 16 bit value that represents this unsigned short. */
    private int value;

    /**
     * Masks to the low 16 bits: 70000 becomes 4464 and -1 becomes 65535.
     */
    public UnsignedShort(int value) {
        this.value = value & MAX_VALUE;
    }

    /**
     * Leaves the value at 0.
     */
    public UnsignedShort() {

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
        if (obj instanceof UnsignedShort) {
            return value == ((UnsignedShort)obj).intValue();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return value;
    }

    /**
     * Changes this instance and returns it, so every holder of the same object sees the new value;
     * a NumberFormatException leaves the old value untouched.
     */
    public UnsignedShort parseUnsignedShort(String s) {
        int value = Integer.parseInt(s);
        if ((value < MIN_VALUE) || (value > MAX_VALUE)) {
            throw new NumberFormatException("For input string: \"" + s + "\"");
        }

        this.value = value & MAX_VALUE;
        return this;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
