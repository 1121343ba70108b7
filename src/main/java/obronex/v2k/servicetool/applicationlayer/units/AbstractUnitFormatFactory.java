package obronex.v2k.servicetool.applicationlayer.units;

import java.text.Format;

public abstract class AbstractUnitFormatFactory implements UnitFormatFactory {

    /**
     * Write new format implementation here!
     */
    @Override
    public abstract Format createFormat(UnitFormat unitFormat, boolean includeUnitSymbol);
    
    /**
     * The default form always includes the unit symbol.
     */
    @Override
    public Format createFormat(UnitFormat unitFormat) {
        return createFormat(unitFormat, true);
    }

    /**
     * Write logic for handling unit symbol conversion (if needed).
     */
    @Override
    public abstract String getUnitSymbol(UnitFormat unitFormat);
}
