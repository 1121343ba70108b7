/*
 * Unit systems keyed by numeric code. fromValue is used with the current user's stored setting and
 * maps unknown codes to DSI.
 */
package obronex.v2k.servicetool.applicationlayer.units;

enum UnitSystem {
	
	SI(0),
	US(1),
	DSI(2);

	private final int value;
	
	private UnitSystem(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	public static UnitSystem fromValue(int value) {
		for (UnitSystem unitSystem : UnitSystem.values()) {
			if (value == unitSystem.value) {
				return unitSystem;
			}
		}
		
		return UnitSystem.DSI;
	}
}
