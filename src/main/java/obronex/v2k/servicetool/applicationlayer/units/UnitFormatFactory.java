/*
 * Creates Formats and unit symbols for a UnitFormat's settings.
 */
package obronex.v2k.servicetool.applicationlayer.units;

import java.text.Format;

interface UnitFormatFactory {
	
	Format createFormat(UnitFormat unitFormat);

	Format createFormat(UnitFormat unitFormat, boolean showUnitSymbol);
	
	public String getUnitSymbol(UnitFormat unitFormat);
}
