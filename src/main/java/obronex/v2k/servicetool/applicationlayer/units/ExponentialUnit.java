/*
 * Holds a fixed pairing of a UnitExponent with the symbol shown for it, such as MILLI with "mA",
 * as used in UnitConversion's prefixed unit lists.
 */
package obronex.v2k.servicetool.applicationlayer.units;

class ExponentialUnit {

    private final UnitExponent unitExponent;
    private final String unitSymbol;

    public ExponentialUnit(UnitExponent unitExponent, String unitSymbol) {
        this.unitExponent = unitExponent;
        this.unitSymbol = unitSymbol;
    }

    public UnitExponent getUnitExponent() {
        return unitExponent;
    }

    public String getUnitSymbol() {
        return unitSymbol;
    }
}
