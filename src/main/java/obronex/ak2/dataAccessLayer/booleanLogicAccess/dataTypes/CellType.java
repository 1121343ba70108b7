/*
 * Maps each kind of grid cell (inputs, outputs, function blocks and connectors) to the one-byte
 * code that carries it in a data packet, and maps a code back through fromInt. Codes not listed
 * here, such as 0x06 to 0x0A, have no constant and are rejected.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes;

public enum CellType {
    EMPTY(0x00),
    INPUT_MEASUREMENT_VALUE(0x01),
    INPUT_CONSTANT_CELL(0x02),
    INPUT_VARIABLE(0x03),
    OUTPUT_SET_POINT(0x04),
    OUTPUT_VARIABLE(0x05),
    FUNCTION_ADDITION(0x0B),
    FUNCTION_SUBTRACTION(0x0C),
    FUNCTION_MULTIPLICATION(0x0D),
    FUNCTION_DIVISION(0x0E),
    FUNCTION_GREATER_THAN(0x0F),
    FUNCTION_GREATER_THAN_OR_EQUAL(0x10),
    FUNCTION_AND(0x11),
    FUNCTION_OR(0x12),
    FUNCTION_NOT(0x13),
    FUNCTION_DELAY(0x14),
    FUNCTION_MINIMUM(0x15),
    FUNCTION_MAXIMUM(0x16),
    FUNCTION_AVERAGE(0x17),
    CONNECT_LEFT_RIGHT(0xFF),
    CONNECT_UP_DOWN(0xFE),
    CONNECT_LEFT_DOWN(0xFD),
    CONNECT_SPLIT(0xFC),
    CONNECT_T(0xFB),
    CONNECT_UP_RIGHT(0xFA);

    private final int value;

    CellType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Scans the 25 constants in declaration order. For example, 0x0D gives
     * FUNCTION_MULTIPLICATION, while an unlisted code throws IllegalArgumentException.
     */
    public static CellType fromInt(int value) {
        for (CellType cellType : values()) {
            if (cellType.value() == value) {
                return cellType;
            }
        }
        throw new IllegalArgumentException("Cell type '" + value + "' not recognised!");
    }

}
