/*
 * Holds a string cut to at most 20 characters by StringBase; equality and hashing use only the
 * kept text, so two inputs that differ only after the 20th character compare equal.
 */
package obronex.lang;

/**
 * Wrapper class for String. This class restricts the length of strings to 20
 * characters.
 */
public final class String20 extends StringBase {
    public static final int MAX_LENGTH = 20;

    public String20(String value) {
        super(value);
    }

    @Override
    public int getMaxLength() {
        return MAX_LENGTH;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another String20 can be equal; a String16 with the same text is not.
        if (obj instanceof String20) {
            return getValue().equals(((String20) obj).getValue());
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
