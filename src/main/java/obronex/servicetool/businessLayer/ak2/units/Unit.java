/*
 * Enumerates the measurement units a device variable can carry, each with a numeric id and a
 * display text. fromInt turns an id back into a constant, and toString yields the display text
 * rather than the constant name, so name() is needed for the identifier.
 */
package obronex.servicetool.businessLayer.ak2.units;

import java.util.logging.Logger;

public enum Unit {
	
	UNKNOWN(0, "None"),
	LENGTH(1, "Length"),
	MASS(2, "Mass"),
	TIME(3, "Time in seconds"),
	LUMINOSITY(4, "Luminosity"),
	CURRENT(5, "Current in amperes"),
	THERMODYNAMIC_TEMPERATURE(6, "Thermodynamic temperature"),
	AREA(7, "Area"),
	VOLUME(8, "Volume"),
	LUMINANCE(9, "Luminance"),
	FREQUENCY(10, "Frequency"),
	PRESSURE(11, "Pressure"),
	WORK(12, "Work"),
	POWER(13, "Power"),
	ELECTRIC_POTENTIAL_DIFFERENCE(14, "Electric potential difference"),
	ELECTRIC_RESISTANCE(15, "Electric resistance"),
	LUMINOUS_FLUX(16, "Luminous flux"),
	ILLUMINANCE(17, "Illuminance"),
	REFRIGERATION_CAPACITY(18, "Refrigeration capacity"),
	POWER_CONSUMPTION(19, "Power consumption"),
	TEMPERATURE_DIFFERENCE(20, "Temperature difference"),
	TEMPERATURE(21, "Temperature"),
	
	MINUTES(22, "Minutes"),
	
	PERCENTAGE(23, "Percentage"),
	SECONDS(24, "Seconds"),
	HOURS(25, "Hours"),
	SWITCH(26, "Switch"),
	WINDSPEED(27, "Windspeed"),
	ROTATION(28, "Rotation"),
	OPERATING_TIME_SECOND(29, "Operating time second"),
	OPERATING_TIME_MINUTE(30, "Operating time minute"),
	OPERATING_TIME_HOUR(31, "Operating time hour"),
	OPERATING_TIME_DAY(32, "Operating time day"),
	CURRENT_IN_MILLIAMPERES(33, "Current in milliamperes"),
	DEVICE_ID_AND_NAME(34, "Device id and name of controller"),
	DEVICE_ID(35, "Device id"),
	IP_ADDRESS(36, "IP address"),
	SECONDS_SINCE_1970(37, "Seconds since 1970"),
	VOLUMEFLOW(38, "Volume"),
	
	
	/**
	 * BOOLEAN's id lies well outside the run from 0 to 38 used by the other constants; since
	 * fromInt matches ids exactly, only 30001 yields it.
	 */
	BOOLEAN(30001, "True/false")
	;

	private final int value;
	
	private final String description;
	
	private Unit(int value, String description) {
		this.value = value;
		this.description = description;
	}
	
	/**
	 * Scans every constant in declaration order and compares ids, so for example 22 returns
	 * MINUTES, while 99 matches nothing and falls through to the warning below.
	 */
	public static Unit fromInt(int value) {
		for (Unit unit : Unit.values()) {
			if (value == unit.value()) {
				return unit;
			}
		}
		
		Logger logger = Logger.getLogger(Unit.class.getName());
		logger.warning("Unit with id '" + value + "' is not defined!");
		
		// Callers never get null from here; an id of 0 also reaches UNKNOWN, but through the loop
		// and without a warning.
		return UNKNOWN;
	}
	
	public int value() {
		return value;
	}
	
	@Override
	public String toString() {
		return description;
	}
}
