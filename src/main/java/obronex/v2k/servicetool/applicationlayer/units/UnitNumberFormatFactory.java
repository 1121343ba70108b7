/*
 * Builds UnitNumberFormat instances for one unit from three parts: a base conversion (identity
 * when none is given), a map from exponent to symbol, and default decimals. createFormat takes the
 * decimal pattern from the UnitFormat, or from this factory when it asks for DEFAULT. The
 * conversion is scaled only when the requested exponent has its own symbol. The matching symbol is
 * attached on request, so the number and the symbol always agree.
 */
package obronex.v2k.servicetool.applicationlayer.units;

import obronex.math.BijectiveFunction;
import obronex.math.IdentityFunction;
import obronex.math.ScalarFunction;

import java.util.HashMap;

class UnitNumberFormatFactory extends AbstractUnitFormatFactory {

  private static final UnitDecimals DEFAULT_DECIMALS = UnitDecimals.ONE;
  
  private BijectiveFunction conversion;
  private HashMap<UnitExponent, String> exponentialUnitSymbols;
  private UnitDecimals defaultDecimals;

  UnitNumberFormatFactory() {
    // With no symbols registered, getUnitSymbol returns null and exponent scaling never applies.
    this(null, new ExponentialUnit[0], DEFAULT_DECIMALS);
  }
  
  UnitNumberFormatFactory(String unitSymbol) {
    this(null, unitSymbol);
  }
  
  UnitNumberFormatFactory(String unitSymbol, UnitDecimals defaultDecimals) {
    this(null, unitSymbol, defaultDecimals);
  }

  UnitNumberFormatFactory(ExponentialUnit[] exponentialUnits) {
    this(null, exponentialUnits, DEFAULT_DECIMALS);
  }

  UnitNumberFormatFactory(BijectiveFunction conversion, String unitSymbol) {
    this(conversion, unitSymbol, DEFAULT_DECIMALS);
  }
  
  UnitNumberFormatFactory(BijectiveFunction conversion, String unitSymbol, UnitDecimals defaultDecimals) {
    // The single symbol is registered under NONE. Every exponent then falls back to it, and none
    // triggers scaling.
    this(conversion, new ExponentialUnit[] {new ExponentialUnit(UnitExponent.NONE, unitSymbol)}, defaultDecimals);
  }
  
  UnitNumberFormatFactory(BijectiveFunction conversion, ExponentialUnit[] exponentialUnits, UnitDecimals defaultDecimals) {
    if (conversion == null) {
      this.conversion = new IdentityFunction();
    } else {
      this.conversion = conversion;
    }

    exponentialUnitSymbols = new HashMap<UnitExponent, String>();
    if (exponentialUnits != null) {
      for (ExponentialUnit exponentialUnit : exponentialUnits) {
        // If the same exponent appears twice, the later entry replaces the earlier one.
        exponentialUnitSymbols.put(exponentialUnit.getUnitExponent(), exponentialUnit.getUnitSymbol());
      }
    }

    this.defaultDecimals = defaultDecimals;
  }

  public UnitNumberFormat createFormat(UnitFormat unitFormat, boolean includeUnitSymbol) {
    String decimalFormatPattern = getFormatPattern(unitFormat);
    BijectiveFunction exponentialConversion = getExponentialConversion(unitFormat);
    String unitSymbol = null;
    if (includeUnitSymbol) {
    	unitSymbol = getUnitSymbol(unitFormat);
    }
    
    return new UnitNumberFormat(decimalFormatPattern, exponentialConversion, unitSymbol);
  }

	private String getFormatPattern(UnitFormat unitFormat) {
		// Only DEFAULT uses the factory's default. Any other setting supplies its own pattern.
		if(unitFormat.getUnitDecimals() == UnitDecimals.DEFAULT) {
			return defaultDecimals.getFormat();
		} else {
			return unitFormat.getUnitDecimals().getFormat();
		}
	}

  private BijectiveFunction getExponentialConversion(UnitFormat unitFormat) {
    BijectiveFunction exponentialConversion = null;

    UnitExponent unitExponent = unitFormat.getUnitExponent();
    // The factor is 1 / multiplier, so MILLI gives 1000, wrapped around the base conversion. An
    // exponent without its own symbol keeps the unscaled conversion to match the fallback symbol.
    if (unitExponent != UnitExponent.NONE && exponentialUnitSymbols.containsKey(unitExponent)) {
      exponentialConversion = new ScalarFunction(1d / unitExponent.getMultiplier(), conversion);
    } else {
      exponentialConversion = conversion;
    }

    return exponentialConversion;
  }

  public String getUnitSymbol(UnitFormat unitFormat) {
    UnitExponent unitExponent = unitFormat.getUnitExponent();

    // Order of lookup: the requested exponent's symbol, then the NONE symbol, then null.
    if (exponentialUnitSymbols.containsKey(unitExponent)) {
      return exponentialUnitSymbols.get(unitExponent);
    } else if (exponentialUnitSymbols.containsKey(UnitExponent.NONE)) {
      return exponentialUnitSymbols.get(UnitExponent.NONE);
    } else {
      return null;
    }
  }

}
