/*
 * Holds a string cut to at most 32 characters by StringBase; equality and hashing use only the
 * kept text, so two inputs that differ only after the 32nd character compare equal.
 */
package obronex.lang;

/**
 * Wrapper class for String. This class restricts the length of strings to 32
 * characters.
 */
public final class String32 extends StringBase {
    public static final int MAX_LENGTH = 32;

    public String32(String value) {
        super(value);
    }

    @Override
    public int getMaxLength() {
        return MAX_LENGTH;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another String32 can be equal; a String20 with the same text is not.
        if (obj instanceof String32) {
            return getValue().equals(((String32) obj).getValue());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (getValue() != null)
            ? getValue().hashCode()
            : 0;
    }
}
