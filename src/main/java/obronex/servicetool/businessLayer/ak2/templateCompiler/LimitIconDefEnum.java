/*
 * Maps limit icon codes 0 to 5 to constants with three-letter tags.
 */
package obronex.servicetool.businessLayer.ak2.templateCompiler;

public enum LimitIconDefEnum {
    NO_ICON(0, "NoI"),
    MAX_LIMIT(1, "MaL"),
    MIN_LIMIT(2, "MiL"),
    DELAY(3, "Del"),
    MAX_MAX_LIMIT(4, "MML"),
    SETPOINT(5, "Set");

    private final int value;
    private final String label;

    LimitIconDefEnum(final int value, final String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Linear search, so fromInt(3) is DELAY. Codes outside 0 to 5, negative ones included, return
     * NO_ICON.
     */
    public static LimitIconDefEnum fromInt(final int value) {
        for (final LimitIconDefEnum li : values()) {
            if (li.value == value) {
                return li;
            }
        }
        return LimitIconDefEnum.NO_ICON;

    }

    public int value() {
        return this.value;
    }

    public String getS() {
        return this.label;
    }

}
