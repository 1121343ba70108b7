/*
 * Bundles a unit with display choices: exponent, decimals, unit system and symbol visibility.
 * Creating the Format and the unit symbol is handed to a factory, chosen from the unit's
 * conversion and the effective unit system. A null unit system means the current user's setting is
 * read each time it is needed, with DSI used when there is no user.
 */
package obronex.v2k.servicetool.applicationlayer.units;

import obronex.servicetool.businessLayer.ak2.units.Unit;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUser;

import java.text.Format;

public class UnitFormat {
	
	private Unit unit;
	private UnitSystem unitSystem;
	private UnitExponent unitExponent;
	private UnitDecimals unitDecimals;
	private boolean showUnitSymbol;
	
	public UnitFormat(Unit unit, UnitExponent unitExponent, UnitDecimals unitDecimals, UnitSystem unitSystem, boolean showUnitSymbol) {
		this.unit = unit;
		this.unitExponent = unitExponent;
		this.unitDecimals = unitDecimals;
		this.unitSystem = unitSystem;
		this.showUnitSymbol = showUnitSymbol;
	}

	public UnitFormat(Unit unit, UnitExponent unitExponent, UnitDecimals unitDecimals, boolean showUnitSymbol) {
		// A null unit system leaves the choice to getUnitSystem when the format is used.
		this(unit, unitExponent, unitDecimals, null, showUnitSymbol);
	}

	public UnitFormat(Unit unit, UnitSystem unitSystem) {
		this(unit, UnitExponent.NONE, UnitDecimals.DEFAULT, unitSystem, true);
	}

	public UnitFormat(Unit unit) {
		this(unit, UnitExponent.NONE, UnitDecimals.DEFAULT, true);
	}
	
	public Unit getUnit() {
		return unit;
	}
	
	public UnitSystem getUnitSystem() {
		// The system is resolved on every call, so formats created after a change of user follow
		// the new user's setting.
		if (unitSystem == null) {
			DnUser user = DnBomManager.instance().getCurrentUser();
			if (user != null) {
				return UnitSystem.fromValue(DnBomManager.instance().getCurrentUser().getUnit());
			}
			else{
				return UnitSystem.DSI;
			}
		}
		else {
			return unitSystem;
		}
	}
	
	public UnitExponent getUnitExponent() {
		return unitExponent;
	}
	
	public UnitDecimals getUnitDecimals(){
		return unitDecimals;
	}

	public Format createFormat(boolean showUnitSymbol) {
		return getUnitFormatFactory().createFormat(this, showUnitSymbol);
	}

	/**
	 * Uses the symbol flag given at construction.
	 */
	public Format createFormat() {
		return createFormat(showUnitSymbol);
	}
	
	public String getUnitSymbol() {
		return getUnitFormatFactory().getUnitSymbol(this);
	}

	private UnitFormatFactory getUnitFormatFactory() {
		// The unit's numeric value selects the conversion, and the effective system then selects
		// the factory. A null unit throws here.
		UnitConversion unitConversion = UnitConversion.fromInt(unit.value());
		return unitConversion.getUnitFormatFactory(getUnitSystem());
	}
	
	public boolean isUnitSymbolShown() {
		return this.showUnitSymbol;
	}
	
}
