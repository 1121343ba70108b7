package obronex.lang;

/**
 * Base class for String wrappers. Strings longer than
 * getMaxLength() characters are cut to that length.
 */
public abstract class StringBase {
    private final String value;

    protected StringBase(String value) {
        // This calls the subclass's getMaxLength before the subclass is constructed, so it must
        // return a constant and must not rely on subclass fields. A null value throws
        // NullPointerException here, so getValue is never null.
        if (value.length() > getMaxLength()) {
            // A 40-character string in a String32 keeps characters 0 to 31.
            this.value = value.substring(0, getMaxLength());
        } else {
            this.value = value;
        }
    }

    /**
     * Returns the maximum number of characters a string of this class
     * can handle.
     * @return Maximum number of characters.
     */
    public abstract int getMaxLength();

    public String getValue() {
        return value;
    }

    /**
     * Returns a String representation of the string encapsulated by
     * this class.
     * @return The encapsulated string.
     */
    @Override
    public String toString() {
        return value;
    }
}
