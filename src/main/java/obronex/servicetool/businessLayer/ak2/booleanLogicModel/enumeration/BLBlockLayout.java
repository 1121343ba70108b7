/*
 * Names single-bit byte masks and their unions; D1 is written as -0x80 because 0x80 does not fit a
 * signed byte, and NORTH, SOUTH, EAST and WEST combine those bits.
 */
package obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration;

public enum BLBlockLayout {
    NONE ((byte) 0x00),
    A1 ((byte) 0x01),
    A2 ((byte) 0x02),
    A3 ((byte) 0x04),
    C1 ((byte) 0x08),
    B1 ((byte) 0x10),
    B2 ((byte) 0x20),
    B3 ((byte) 0x40),
    D1 ((byte) -0x80),

    NORTH (C1.value()),
    SOUTH (D1.value()),
    EAST  ((byte) (B1.value() | B2.value() | B3.value())),
    WEST  ((byte) (A1.value() | A2.value() | A3.value()));

    private final byte value;
    BLBlockLayout(byte value) {this.value = value;}
    public byte value() {return value;}
}
