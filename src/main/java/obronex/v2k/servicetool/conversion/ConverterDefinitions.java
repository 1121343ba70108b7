/*
 * Holds the integer codes and label strings that the converters share. Unit-station codes are
 * compared against UnitConverter.unit, and type codes pick a converter through UnitConverter. Unit
 * labels are what the converters' getUnit methods return, and message prefixes are used to build
 * ConverterException texts. mapUnit turns a type name into its type code and yields 0 for null or
 * unrecognised names.
 */
package obronex.v2k.servicetool.conversion;

/**
 * All members are static, so callers use them through the class name, as in
 * ConverterDefinitions.US.
 */
public class ConverterDefinitions {

	/**
	 * unit station enumeration
	 */
	public static final int SI = 0;
	/**
	 * Together with SI (0) and DSI (2), US (1) is one of the three stations the converters accept.
	 * ConverterDHSpeed converts only for US, dividing by 0.447 in encode and multiplying in
	 * decode, so 1 mph encodes to about 2.237.
	 */
	public static final int US = 1;
	/**
	 * Any station outside 0 to 2 makes a converter print an exception built from EXCEPTIONUNIT and
	 * return 0, an empty string or "Unit Error".
	 */
	public static final int DSI = 2;
	
	/**
	 * invalides type is defined
	 */
	public static final int UNKNOWN = 0;
	
	/**
	 * type enumeration
	 */
	public static final int LENGTH = 1;
	/**
	 * Type codes go as the first argument of UnitConverter.encode, decode and getUnit, as with
	 * FREQ in ConverterDHRPM.main. Station codes go in UnitConverter.unit instead, so UNKNOWN and
	 * SI can both be 0 without clashing.
	 */
	public static final int MASS = 2;
	public static final int TIME = 3;
	public static final int LUMINTENSITY = 4;
	public static final int CURRENT = 5;
	public static final int THERMODYNTEMP = 6;
	public static final int AREA = 7;
	public static final int VOLUME = 8;
	public static final int LUM = 9;			// luminance
	public static final int FREQ = 10;
	public static final int PRESSURE = 11;
	public static final int WORK = 12;
	public static final int POWER = 13;
	public static final int POTENDIFF = 14;		// potential difference
	public static final int RESISTANCE = 15;
	public static final int FLUX = 16;
	public static final int ILLUM = 17;			// Illuminance
	public static final int REFRIGERCAPACITY = 18;  // refrigeration capacity
	public static final int POWERCONSUM = 19;		// power consumption
	public static final int TEMPDIFF = 20;
	public static final int TEMP = 21;
	public static final int MIN = 22;
	public static final int PERCENTAGE = 23;
	public static final int SEC = 24;
	public static final int HOUR = 25;
	public static final int SWITCH = 26;
	
	/**
	 * Codes 27 to 38 extend the consecutive list. mapUnit knows most of them by their constant
	 * names, but ADDRESS, ONLYADDRESS and IPADDRESS are known only by other strings.
	 */
	public static final int DH_SPEED = 27;
	public static final int DH_ROT = 28;
	public static final int DH_SEC_TIME = 29;
	public static final int DH_MIN_TIME = 30;
	public static final int DH_HOUR_TIME = 31;
	public static final int DH_DAY_TIME = 32;
	public static final int DH_M_AMPERE = 33;
	public static final int ADDRESS = 34;
	public static final int ONLYADDRESS = 35;
	public static final int IPADDRESS = 36;
	public static final int SECSINCE70 = 37;
	public static final int VOLUMEFLOW = 38;
	
	/**
	 * unit descriptions
	 */
	public static final String AMPERE = "A";
	public static final String BAR = "Bar";
	public static final String BRITISHTHEMALUNIT = "Btu";
	public static final String BRITISHTHEMALUNITPERHOUR = "Btu/h";
	public static final String CALORIE = "cal";
	public static final String CANDELA = "cd";			// luminous intensity
	/**
	 * CANDELE has the same text as CANDELA, so a returned label alone cannot tell the two apart.
	 * MINUTES and DH_OPERATING_TIME_minutes also share "min.".
	 */
	public static final String CANDELE = "cd";           
	public static final String CANDELASQUAREINCH = "cd/in\u00B2";
	public static final String CANDELASQUAREMETER = "cd/m\u00B2";
	public static final String CUBICFEET = "f\u00B3";
	public static final String CUBICMETER = "m\u00B3";	
	public static final String DEGREECELSIUS = "\u00B0C";
	public static final String DEGREEFAHRENHEIT = "\u00B0F";
	public static final String DEGREERANKIN = "\u00B0R";
	public static final String FOOT = "ft";
	public static final String FOOTLAMBERT = "ft-L";
	public static final String FOOTCANDLE = "fc";
	public static final String HERTZ = "Hz";
	public static final String HOESEPOWER = "hp";
	public static final String JOULE = "J";
	public static final String KELVIN = "K";
	public static final String KILOGRAM = "kg";
	public static final String KILOWATT = "kW";
	public static final String KILOWATTHOUR = "kWh";
	public static final String LUMEN = "lm";
	public static final String LUX = "lux";
	public static final String METER = "m";
	public static final String OHM = "Ohm";
	public static final String PASCAL = "Pa";
	public static final String PERCENT = "%";
	public static final String POUNDS = "lb";
	public static final String POUNDSSQUAREINCH = "psi";
	public static final String SECONDS = "s";
	public static final String HOURS = "h";  		// hours
	public static final String SQUAREFEET = "f\u00B2";
	public static final String SQUAREMETER = "m\u00B2";
	public static final String VOLT = "V";
	public static final String WATT = "W";
	public static final String TON = "ton";
	public static final String MINUTES = "min.";
	
	/**
	 * ConverterDHSpeed returns DH_SSPEED for SI and DSI and DH_MPHSPEED for US. ConverterDHRPM and
	 * ConverterDHSec return DH_RPM and DH_OPERATING_TIME_seconds for all three stations.
	 */
	public static final String DH_SSPEED = "m/s";
	public static final String DH_MPHSPEED = "mph";
	public static final String DH_RPM = "rpm";
	public static final String DH_OPERATING_TIME_seconds = "sec.";
	public static final String DH_OPERATING_TIME_minutes = "min.";
	public static final String DH_OPERATING_TIME_hours = "hours";
	public static final String DH_OPERATING_TIME_days = "days";
	public static final String DH_MILLI_AMPERE = "mA";
	
	/* Exception definition */
	public static final String EXCEPTIONENCODE = "Choose a type within the range 1-21. The choosen type was: ";
	public static final String EXCEPTIONDECODE = "Choose a type within the range 1-21. The choosen type was: ";
	public static final String EXCEPTIONGETUNIT = "Choose a type within the range 1-21. The choosen type was: ";
	/**
	 * The offending UnitConverter.unit is appended to this prefix, so a unit of 5 ends the message
	 * with "Unit entered was: 5".
	 */
	public static final String EXCEPTIONUNIT = "Unit out of range. Unit must be 0 - 2. Unit entered was: ";
	
	/**
	 *  Map the type name to integer value, that can be used in the converter.
	 *  
	 *  @param unitAsString the type name
	 *  
	 *  @return the integer value atached to the string specified in strings. If the string is null or unknown 0 is returned.
	 */
	public static int mapUnit(String unitAsString) {
		// Starting at 0 means a name that matches no branch falls through and returns 0, the same
		// value as UNKNOWN.
		int result = 0;	// means no type

		// Null is handled before any equals call, which would otherwise throw a
		// NullPointerException.
		if (unitAsString == null) {
			return 0;
		}
		else {
			// Each test uses String.equals, which is exact and case-sensitive, so "FREQ" gives 10
			// but "freq" or " FREQ" gives 0. Every later test sits in the else of the one before,
			// so at most one branch sets result.
			if (unitAsString.equals("LENGTH")) {
				result = LENGTH;
			}
			else {
				if (unitAsString.equals("MASS")) {
					result = MASS;
				}
				else {
					if (unitAsString.equals("TIME")) {
						result = TIME;
					}
					else {
						if (unitAsString.equals("LUMINTENSITY")) {
							result = LUMINTENSITY;
						}
						else {
							if (unitAsString.equals("CURRENT")) {
								result = CURRENT;
							}
							else {
								if (unitAsString.equals("THERMODYNTEMP")) {
									result = THERMODYNTEMP;
								}
								else {
									if (unitAsString.equals("AREA")) {
										result =  AREA;
									}
									else {
										if (unitAsString.equals("VOLUME")) {
											result =  VOLUME;
										}
										else {
											if (unitAsString.equals("LUM")) {
												result = LUM;
											}
											else {
												if (unitAsString.equals("FREQ")) {
													result = FREQ;
												}
												else {
													if (unitAsString.equals("PRESSURE")) {
														result = PRESSURE;
													}
													else {
														if (unitAsString.equals("WORK")) {
															result =  WORK;
														}
														else {
															if (unitAsString.equals("POWER")) {
																result =  POWER;
															}
															else {
																if (unitAsString.equals("POTENDIFF")) {
																	result =  POTENDIFF;
																}
																else {
																	if (unitAsString.equals("RESISTANCE")) {
																		result =  RESISTANCE;
																	}
																	else {
																		if (unitAsString.equals("FLUX")) {
																			result =  FLUX;
																		}
																		else {
																			if (unitAsString.equals("ILLUM")) {
																				result =  ILLUM;
																			}
																			else {
																				if (unitAsString.equals("REFRIGERCAPACITY")) {
																					result =  REFRIGERCAPACITY;
																				}
																				else {
																					if (unitAsString.equals("POWERCONSUM")) {
																						result =  POWERCONSUM;
																					}
																					else {
																						if (unitAsString.equals("TEMPDIFF")) {
																							result =  TEMPDIFF;
																						}
																						else {
																							if (unitAsString.equals("TEMP")) {
																								result =  TEMP;
																							}
																							else {
																								if (unitAsString.equals("MIN")) {
																									result =  MIN;
																								}
																								else {
																									if (unitAsString.equals("SEC")) {
																										result =  SEC;
																									}
																									else {
																										if (unitAsString.equals("HOUR")) {
																											result =  HOUR;
																										}
																										else {
																											if (unitAsString.equals("PERCENTAGE")) {
																												result =  PERCENTAGE;
																											}
																											else {
																												if (unitAsString.equals("SWITCH")) {
																													result =  SWITCH;
																												}
																												else{
																													// The accepted names here differ from the constant
																													// names: "DID" maps to ADDRESS (34), "ONLYDID" to
																													// ONLYADDRESS (35), and "IPADD" below to IPADDRESS
																													// (36). The string "ADDRESS" itself falls through to
																													// 0.
																													if(unitAsString.equals("DID")) {
																														result = ADDRESS;
																													}
																													else{
																														if(unitAsString.equals("ONLYDID")) {
																															result = ONLYADDRESS;
																														}else{
																															if (unitAsString.equals("IPADD")) {
																														result = IPADDRESS;
																													}else{
																														// "SECSINCE70" matches its constant name and gives
																														// 37.
																														if (unitAsString.equals("SECSINCE70")) {
																															result = SECSINCE70;
																														}else{
																															if (unitAsString.equals("DH_SPEED")) {
																														result =  DH_SPEED;
																													}
																													else {
																														if (unitAsString.equals("DH_ROT")) {
																															result = DH_ROT;
																														}
																														else{
																															if (unitAsString.equals("DH_SEC_TIME")) {
																																result = DH_SEC_TIME;
																															}else{
																																if (unitAsString.equals("DH_MIN_TIME")) {
																																	result = DH_MIN_TIME;
																																}else{
																																	if (unitAsString.equals("DH_HOUR_TIME")) {
																																		result = DH_HOUR_TIME;
																																	}else{
																																		if (unitAsString.equals("DH_DAY_TIME")) {
																																			result = DH_DAY_TIME;
																																		}else{
																																			if (unitAsString.equals("DH_M_AMPERE")) {
																																				result = DH_M_AMPERE;
																																			}else{
																																				// VOLUMEFLOW is the last test. No branch names
																																				// UNKNOWN, so "UNKNOWN" yields 0 only by falling
																																				// through.
																																				if (unitAsString.equals("VOLUMEFLOW")) {
																																					result = VOLUMEFLOW;
																																				}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}
				}
		// For example, "DH_ROT" fails each earlier comparison, matches here as 28, and skips every
		// test after it.
		return result;
	}
}
