/*
 * Supplies a new UnitBooleanFormat for any unit format, ignores the unit-symbol flag and reports
 * no unit symbol (null).
 */
package obronex.v2k.servicetool.applicationlayer.units;

import java.text.Format;

class UnitBooleanFormatFactory extends AbstractUnitFormatFactory {
    
    @Override
    public Format createFormat(UnitFormat unitFormat, boolean includeUnitSymbol) {
        
        return new UnitBooleanFormat();
    }

    @Override
    public String getUnitSymbol(UnitFormat unitFormat) {
        
        return null;
    }
}
