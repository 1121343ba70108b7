/*
 * Holds a string cut to at most 16 characters by StringBase; equality and hashing use only the
 * kept text, so two inputs that differ only after the 16th character compare equal.
 */
package obronex.lang;

/**
 * Wrapper class for String. This class restricts the length of strings to 16
 * characters.
 */
public final class String16 extends StringBase {
    public static final int MAX_LENGTH = 16;

    public String16(String value) {
        super(value);
    }

    @Override
    public int getMaxLength() {
        return MAX_LENGTH;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another String16 can be equal; a String20 with the same text is not.
        if (obj instanceof String16) {
            return getValue().equals(((String16) obj).getValue());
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
