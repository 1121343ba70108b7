/*
 * Decimal prefixes for scaling displayed values, each holding its power of ten.
 */
package obronex.v2k.servicetool.applicationlayer.units;

public enum UnitExponent {
	
	MICRO(-6), MILLI(-3), NONE(0), KILO(3), MEGA(6);
	
	private int exponent;

	private UnitExponent(int exponent) {
		this.exponent = exponent;
	}
	
	public int getExponent() {
		return exponent;
	}
	
	public double getMultiplier() {
		return Math.pow(10d, exponent);
	}

	/**
	 * Matching is by exact exponent. An unknown value such as 2 falls back to NONE instead of
	 * failing.
	 */
	public static UnitExponent fromInt(int exponent) {
		for (UnitExponent unitExponent : UnitExponent.values()) {
			if (unitExponent.exponent == exponent) {
				return unitExponent;
			}
		}
		
		return NONE;
	}
}
