/*
 * Lists the block kinds and gives each one three things: an int code that fromInt maps back to the
 * constant, a byte mask that getLayout builds from BLBlockLayout bits, and a display label from
 * toString. Both switches cover every constant, so their default branches throw an Error only if a
 * constant is added without a matching case.
 */
package obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration;

public enum  BLBlockType {
    EMPTY (0),
    INPUT_MEASUREMENT_VALUE (1),
    INPUT_CONSTANT_CELL (2),
    INPUT_VARIABLE (3),

    OUTPUT_SET_POINT (4),
    OUTPUT_VARIABLE (5),

    FUNCTION_ADDITION (11),//0xB
    FUNCTION_SUBTRACTION (12), //0xC
    FUNCTION_MULTIPLICATION (13), //0xD

    FUNCTION_DIVISION (14), //0xE
    FUNCTION_GREATER_THAN (15),
    FUNCTION_GREATER_THAN_OR_EQUAL (16),
    FUNCTION_AND (17),

    FUNCTION_OR (18),
    FUNCTION_NOT (19),
    FUNCTION_DELAY (20),
    FUNCTION_MINIMUM (21),

    FUNCTION_MAXIMUM (22),
    FUNCTION_AVERAGE (23),//0x17

    /**
     * The connector codes count down from 255, so CONNECT_UP_RIGHT ends at 250.
     */
    CONNECT_LEFT_RIGHT (255),
    CONNECT_UP_DOWN (254),
    CONNECT_LEFT_DOWN (253),

    CONNECT_SPLIT (252),
    CONNECT_T (251),
    CONNECT_UP_RIGHT (250);

    /**
     * Codes are unique across constants (0 to 5, 11 to 23, 250 to 255), which lets fromInt return
     * the first match as the only one.
     */
    private final int value;

    BLBlockType(int value) {this.value = value;}

    public int value() {return value;}

    /**
     * Builds the mask by OR-ing BLBlockLayout values; for the eleven functions in the largest
     * group A1 0x01 | A3 0x04 | B2 0x20 gives 0x25, and CONNECT_SPLIT gives 0x02 | 0x08 | 0x10 |
     * 0x40 = 0x5A.
     */
    public byte getLayout() {
        switch (this) {
            case CONNECT_LEFT_RIGHT:
                return (byte) (BLBlockLayout.A2.value() | BLBlockLayout.B2.value());

            // Same mask as CONNECT_LEFT_RIGHT: A2 | B2 = 0x22.
            case FUNCTION_NOT:
            case FUNCTION_DELAY:
                return (byte) (BLBlockLayout.A2.value() | BLBlockLayout.B2.value());

            case EMPTY:
                return BLBlockLayout.NONE.value();
            case INPUT_MEASUREMENT_VALUE:
            case INPUT_CONSTANT_CELL:
            case INPUT_VARIABLE:
                return BLBlockLayout.B2.value();

            case OUTPUT_SET_POINT:
            case OUTPUT_VARIABLE:
                return BLBlockLayout.A2.value();
            case FUNCTION_ADDITION:
            case FUNCTION_SUBTRACTION:
            case FUNCTION_MULTIPLICATION:
            case FUNCTION_DIVISION:
            case FUNCTION_GREATER_THAN:
            case FUNCTION_GREATER_THAN_OR_EQUAL:
            case FUNCTION_AND:
            case FUNCTION_OR:
            case FUNCTION_MINIMUM:
            case FUNCTION_MAXIMUM:
            case FUNCTION_AVERAGE:
                return (byte) (BLBlockLayout.A1.value() | BLBlockLayout.A3.value() | BLBlockLayout.B2.value());

            case CONNECT_UP_DOWN:
                // D1 is negative, so the int OR sign-extends: 0x08 | 0xFFFFFF80 = 0xFFFFFF88, and
                // the byte cast keeps the low eight bits, 0x88 or -120; any mask containing D1 is
                // a negative byte.
                return (byte) (BLBlockLayout.C1.value() | BLBlockLayout.D1.value());
            case CONNECT_LEFT_DOWN:
                return (byte) (BLBlockLayout.A2.value() | BLBlockLayout.D1.value());
            case CONNECT_T:
                return (byte) (BLBlockLayout.A2.value() | BLBlockLayout.D1.value() | BLBlockLayout.B2.value());
            case CONNECT_SPLIT:
                return (byte) (BLBlockLayout.A2.value() | BLBlockLayout.C1.value() | BLBlockLayout.B1.value() | BLBlockLayout.B3.value());
            case CONNECT_UP_RIGHT:
                return (byte) (BLBlockLayout.C1.value() | BLBlockLayout.B2.value());
            default:
                // Error is unchecked, so callers need no throws clause; reaching it means a
                // constant lacks a case here.
                throw new Error("Layout for " + this.getClass().getName() + '.' + this.name() + " not implemented!");
        }
    }

    @Override
    public String toString() {
        switch (this) {
            case CONNECT_LEFT_RIGHT:
                return "Connect left to right";

            case FUNCTION_NOT:
                return "Not function";
            case FUNCTION_DELAY:
                return "Delay";

            case EMPTY:
                return "Empty";
            case INPUT_MEASUREMENT_VALUE:
                return "Input point";
            case INPUT_CONSTANT_CELL:
                return "Input from constant";
            case INPUT_VARIABLE:
                return "Input from variable";

            case OUTPUT_SET_POINT:
                return "Output point";
            case OUTPUT_VARIABLE:
                return "Output to variable";
            case FUNCTION_ADDITION:
                return "Addition function";
            case FUNCTION_SUBTRACTION:
                return "Subtraction function";
            case FUNCTION_MULTIPLICATION:
                return "Multiplication function";
            case FUNCTION_DIVISION:
                return "Division function";
            case FUNCTION_GREATER_THAN:
                return "Greater than function";
            case FUNCTION_GREATER_THAN_OR_EQUAL:
                return "Greater than or equal to function";
            case FUNCTION_AND:
                return "And function";
            case FUNCTION_OR:
                return "Or function";
            case FUNCTION_MINIMUM:
                return "Minimum function";
            case FUNCTION_MAXIMUM:
                return "Maximum function";
            case FUNCTION_AVERAGE:
                return "Average function";

            case CONNECT_UP_DOWN:
                return "Connect up to down";
            case CONNECT_LEFT_DOWN:
                return "Connect left to down";
            case CONNECT_T:
                return "Split left to right and down connections";
            case CONNECT_SPLIT:
                return "Connect up to upper right and left to lower right";
            case CONNECT_UP_RIGHT:
                return "Connect up to right";
            default:
                throw new Error("toString for " + this.getClass().getName() + '.' + this.name() + " not implemented!");
        }
    }

    /**
     * Scans values(), a fresh array each call, in declaration order; fromInt(13) returns
     * FUNCTION_MULTIPLICATION, while a gap such as 7 or 24 throws IllegalArgumentException.
     */
    public static BLBlockType fromInt(final int value) {
        BLBlockType[] blockTypes = BLBlockType.values();
        for (BLBlockType t: blockTypes) {
            if (t.value() == value) {
                return t;
            }
        }
        throw new IllegalArgumentException("Illegal value '" + value + "' for block type!");
    }
}
