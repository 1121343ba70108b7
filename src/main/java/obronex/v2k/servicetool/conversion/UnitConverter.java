/*
 * Converts numeric parameter values to and from a selected unit system by a type code, and
 * supplies a unit label or a text form for that type. Each public method switches on a
 * ConverterDefinitions code and hands the value to the singleton of one per-quantity converter.
 * Adding a quantity therefore means adding a case to getConversionType, encode, decode and
 * getUnit, and, for text types, to Stringencode. The static unit field is the only shared state:
 * encode and decode read it on every call, so setUnit must run before values are converted, and a
 * change affects every later caller at once. Unknown type codes are reported through ErrorHandler
 * and yield 0 or an empty string rather than an exception.
 */
package obronex.v2k.servicetool.conversion;

import obronex.v2k.servicetool.util.ErrorHandler;

/**
 *         This class is able to select the correct converter object
 *         according to the object type Parameter.
 *         <p>
 *         After a converter has been selected, this class simply forwards the
 *         incoming parameters to the chosen converter.
 *         <p>
 */
public class UnitConverter {

    /**
     * Process-wide unit system code, read by encode and decode through getUnit(). When it equals
     * ConverterDefinitions.SI, most types skip their converter. Being public and static, it can
     * also be assigned directly, which bypasses setUnit.
     */
    public static int unit;

    /**
     * Sets the unit system. With 0 most values pass through unconverted.
     */
    public static void setUnit(int unit) {
        // Stores the value as given with no range check. A code that matches
        // ConverterDefinitions.SI turns on the pass-through in encode and decode; any other int
        // sends every type through its converter.
        UnitConverter.unit = unit;
    }

    /**
     * Returns the current unit system.
     */
    public static int getUnit() {
        // The no-argument overload returns the unit system. getUnit(int), with a type argument,
        // returns a unit label instead, so the two are easy to confuse when editing call sites.
        return unit;
    }

    /**
     * Return code of getConversionType for types handled as numbers by encode and decode. It is a
     * mutable static field rather than a constant, so it cannot serve as a case label, and
     * comparisons against it have to use plain equality tests.
     */
    public static int DCONVERSION = 1;
    /**
     * Return code of getConversionType for the four types that Stringencode formats as text:
     * ADDRESS, ONLYADDRESS, IPADDRESS and SECSINCE70.
     */
    public static int STRINGCONVERSION = 2;

    /**
     * Tells whether a type is converted as a double or as a string.
     * 
     * @param objType the object type
     * @return DCONVERSION, STRINGCONVERSION or -1 for an unknown type
     */
    public static int getConversionType(int objType) {
        // Every ConverterDefinitions label here must be a compile-time constant with a distinct
        // value, or the switch will not compile. UNKNOWN has no case, so it falls to the default
        // and gets -1, even though encode and decode accept it and return the value unchanged.
        switch (objType) {
            case ConverterDefinitions.LENGTH:
                return DCONVERSION;
            case ConverterDefinitions.MASS:
                return DCONVERSION;
            case ConverterDefinitions.TIME:
                return DCONVERSION;
            case ConverterDefinitions.LUMINTENSITY:
                return DCONVERSION;
            case ConverterDefinitions.CURRENT:
                return DCONVERSION;
            case ConverterDefinitions.THERMODYNTEMP:
                return DCONVERSION;
            case ConverterDefinitions.AREA:
                return DCONVERSION;
            case ConverterDefinitions.VOLUME:
                return DCONVERSION;
            case ConverterDefinitions.LUM:
                return DCONVERSION;
            case ConverterDefinitions.FREQ:
                return DCONVERSION;
            case ConverterDefinitions.PRESSURE:
                return DCONVERSION;
            case ConverterDefinitions.WORK:
                return DCONVERSION;
            case ConverterDefinitions.POWER:
                return DCONVERSION;
            case ConverterDefinitions.POTENDIFF:
                return DCONVERSION;
            case ConverterDefinitions.RESISTANCE:
                return DCONVERSION;
            case ConverterDefinitions.FLUX:
                return DCONVERSION;
            case ConverterDefinitions.ILLUM:
                return DCONVERSION;
            case ConverterDefinitions.REFRIGERCAPACITY:
                return DCONVERSION;
            case ConverterDefinitions.POWERCONSUM:
                return DCONVERSION;
            case ConverterDefinitions.TEMPDIFF:
                return DCONVERSION;
            case ConverterDefinitions.TEMP:
                return DCONVERSION;
            case ConverterDefinitions.MIN:
                return DCONVERSION;
            case ConverterDefinitions.PERCENTAGE:
                return DCONVERSION;
            case ConverterDefinitions.SEC:
                return DCONVERSION;
            case ConverterDefinitions.HOUR:
                return DCONVERSION;
            case ConverterDefinitions.SWITCH:
                return DCONVERSION;
            case ConverterDefinitions.DH_SPEED:
                return DCONVERSION;
            case ConverterDefinitions.DH_ROT:
                return DCONVERSION;
            case ConverterDefinitions.DH_SEC_TIME:
                return DCONVERSION;
            case ConverterDefinitions.DH_MIN_TIME:
                return DCONVERSION;
            case ConverterDefinitions.DH_HOUR_TIME:
                return DCONVERSION;
            case ConverterDefinitions.DH_DAY_TIME:
                return DCONVERSION;
            case ConverterDefinitions.DH_M_AMPERE:
                return DCONVERSION;
            // These four text types are the same four that Stringencode handles. A type added here
            // as STRINGCONVERSION also needs a case there, or it will format as an empty string.
            case ConverterDefinitions.ADDRESS:
                return STRINGCONVERSION;
            case ConverterDefinitions.ONLYADDRESS:
                return STRINGCONVERSION;
            case ConverterDefinitions.IPADDRESS:
                return STRINGCONVERSION;
            case ConverterDefinitions.SECSINCE70:
                return STRINGCONVERSION;
            // VOLUMEFLOW is grouped with the numeric types. In encode, decode and getUnit it
            // reuses the volume converter.
            case ConverterDefinitions.VOLUMEFLOW:
                return DCONVERSION;
            // Any code without a case, including UNKNOWN, yields -1, which matches neither
            // DCONVERSION nor STRINGCONVERSION.
            default:
                return -1;
        }

    }

    /**
     * Decides which encode method to invoke depending on the parameters This
     * method simply forwards the encode in to the correct converter
     * <p>
     * 
     * @param type the unit to be converted to
     * @param encodeVal the value to be converted decimal precision
     * @return the converted value in decimal precision
     */
    public static double encode(int type, double encodeVal) {
        try {
            // The initial 0 is never returned as a result, because each case either assigns
            // Tempval, returns early or throws.
            double Tempval = 0;
            // The unit system check runs before the switch, so under SI most types return the
            // input untouched without reaching their converter. In that path an invalid type code
            // is not detected either: it simply returns encodeVal without a report.
            if (getUnit() == ConverterDefinitions.SI) {
                // PRESSURE, TEMP and SWITCH are exempt from the SI shortcut and still reach the
                // switch. For example, with SI selected, a SWITCH value of 1500 still becomes 476
                // below.
                if (type != ConverterDefinitions.PRESSURE && type != ConverterDefinitions.TEMP && type != ConverterDefinitions.SWITCH) {
                    return encodeVal;
                }
            }
            switch (type) {
                // UNKNOWN returns the input at once, so it is never reported as an error, unlike
                // codes that have no case at all.
                case ConverterDefinitions.UNKNOWN:
                    return encodeVal;
                case ConverterDefinitions.LENGTH:
                    // Each converter is reached through its static instance() accessor. The value
                    // is converted by that object's encode and held in Tempval until the switch
                    // ends.
                    Tempval = ConverterLength.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.MASS:
                    Tempval = ConverterMass.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.TIME:
                    Tempval = ConverterTime.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.LUMINTENSITY:
                    Tempval = ConverterLuminousInten.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.CURRENT:
                    Tempval = ConverterElectricCurrent.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.THERMODYNTEMP:
                    Tempval = ConverterThermodynamicTemp.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.AREA:
                    Tempval = ConverterArea.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.VOLUME:
                    Tempval = ConverterVolume.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.LUM:
                    Tempval = ConverterLuminance.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.FREQ:
                    Tempval = ConverterFrequency.instance().encode(encodeVal);
                    break;
                // Because of the exemption above, pressure reaches its converter under every unit
                // system, including SI.
                case ConverterDefinitions.PRESSURE:
                    Tempval = ConverterPressure.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.WORK:
                    Tempval = ConverterEnergy.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.POWER:
                    Tempval = ConverterPower.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.POTENDIFF:
                    Tempval = ConverterElPotentialDiff.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.RESISTANCE:
                    Tempval = ConverterElResistance.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.FLUX:
                    Tempval = ConverterLuminousFlux.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.ILLUM:
                    Tempval = ConverterIlluminance.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.REFRIGERCAPACITY:
                    Tempval = ConverterRefrigerationCapacity.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.POWERCONSUM:
                    Tempval = ConverterPowerConsumption.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.TEMPDIFF:
                    Tempval = ConverterTempDifference.instance().encode(encodeVal);
                    break;
                // Like pressure, temperature is converted here even under SI.
                case ConverterDefinitions.TEMP:
                    Tempval = ConverterTemp.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.MIN:
                    Tempval = ConverterMin.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.PERCENTAGE:
                    Tempval = ConverterPercent.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.SEC:
                    Tempval = ConverterSec.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.HOUR:
                    Tempval = ConverterHour.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.SWITCH:
                    // Keeps only the remainder after division by 1024 instead of calling a
                    // converter: 1500 becomes 476 and 1024 becomes 0. Java's % keeps the sign of
                    // the dividend, so -5 stays -5, and a fractional part survives, so 1030.5
                    // becomes 6.5.
                    Tempval = encodeVal % 1024;
                    break;
                case ConverterDefinitions.DH_SPEED:
                    Tempval = ConverterDHSpeed.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.DH_ROT:
                    Tempval = ConverterDHRPM.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.DH_SEC_TIME:
                    Tempval = ConverterDHSec.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.DH_MIN_TIME:
                    Tempval = ConverterDHMin.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.DH_HOUR_TIME:
                    Tempval = ConverterDHHour.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.DH_DAY_TIME:
                    Tempval = ConverterDHDay.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.DH_M_AMPERE:
                    Tempval = ConverterDHElectricCurrent.instance().encode(encodeVal);
                    break;
                case ConverterDefinitions.ADDRESS: // string types pass through unchanged
                    Tempval = encodeVal;
                    break;
                case ConverterDefinitions.ONLYADDRESS:
                    Tempval = encodeVal;
                    break;
                case ConverterDefinitions.IPADDRESS:
                    Tempval = encodeVal;
                    break;
                case ConverterDefinitions.SECSINCE70:
                    Tempval = encodeVal;
                    break;
                // Volume flow has no converter of its own here and gets the same conversion as
                // VOLUME, so a change to ConverterVolume alters both types.
                case ConverterDefinitions.VOLUMEFLOW:
                    Tempval = ConverterVolume.instance().encode(encodeVal);
                    break;
                default:
                    // The handler at the end of this method catches this exception, so it never
                    // reaches the caller. The message appends the offending type code to
                    // EXCEPTIONENCODE.
                    throw new ConverterException(
                            ConverterDefinitions.EXCEPTIONENCODE + type);
            }
            return Tempval;
        } catch (ConverterException e) {
            // Reports at CATASTROPHIC level; what that level triggers is decided inside
            // ErrorHandler.
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Converter Exception", e);
            // The caller receives 0, which cannot be told apart from a genuine converted zero. A
            // caller can check getConversionType first, which returns -1 for codes this switch
            // lacks.
            return 0;
        }
    }

    /**
     * Decides which string encode method to invoke depending on the type and
     * forwards the value to the correct converter
     * <p>
     * 
     * @param type the unit to be converted to
     * @param encodeVal the value to be converted decimal precision
     * @return the converted value as a string, empty for other types
     */
    public static String Stringencode(int type, double encodeVal) {
        // Starts empty, so any type other than the four handled below returns an empty string.
        // Unlike encode, this method neither reads the unit system nor reports unknown codes.
        String Tempval = "";
        switch (type) {
            case ConverterDefinitions.ADDRESS: // DID
                // Concatenating with "" gives the text form of whatever the converter returns, so
                // it can be assigned to the String.
                Tempval = ConverterDid.instance().Stringencode(encodeVal) + "";
                break;
            case ConverterDefinitions.ONLYADDRESS: // DID without name
                // Uses the same ConverterDid singleton as ADDRESS but its StringencodeWithOutName
                // variant, so the two types differ only in which method formats the value.
                Tempval = ConverterDid.instance().StringencodeWithOutName(encodeVal) + "";
                break;
            case ConverterDefinitions.IPADDRESS: // IP address
                Tempval = ConverterIpAdd.instance().Stringencode(encodeVal) + "";
                break;
            case ConverterDefinitions.SECSINCE70: // time since 1970
                Tempval = ConverterTimeSince70.instance().Stringencode(encodeVal) + "";
                break;
            // Numeric types land here and yield an empty string; their values go through encode
            // instead.
            default:
                break;
        }
        return Tempval;
    }

    /**
     * <b>NB no conversion, always returns an empty string</b>
     * 
     * @param type the unit to be converted to
     * @param encodeVal the value to be converted
     * @return an empty string
     */
    public static String Stringencode(int type, String encodeVal) {
        // Both arguments are ignored and no converter is consulted, so string input has no text
        // conversion path. Java picks this overload at compile time whenever the second argument
        // is a String rather than a double.
        return "";
    }

    /**
     * This method is used for decoding double precision values This method
     * simply forwards the double to the correct decode method
     * 
     * @param type the type of unit to be converted into
     * @param encodeVal the unit to be converted in decimal precision
     * @return converted value of type double
     */
    public static double decode(int type, double encodeVal) {
        // Mirrors encode but calls each converter's decode. For every type with a converter, the
        // case list matches encode case for case, so a new type must be added to both.
        try {
            double Tempval = 0;
            // Here only PRESSURE and TEMP are exempt from the SI shortcut. SWITCH is not, but its
            // case below returns the value unchanged, so the outcome under SI is the same either
            // way. As in encode, an unknown code under SI comes back unchanged without a report.
            if (getUnit() == ConverterDefinitions.SI) {
                if (type != ConverterDefinitions.PRESSURE && type != ConverterDefinitions.TEMP) {
                    return encodeVal;
                }
            }

            switch (type) {
                case ConverterDefinitions.UNKNOWN:
                    return encodeVal;
                case ConverterDefinitions.LENGTH:
                    Tempval = ConverterLength.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.MASS:
                    Tempval = ConverterMass.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.TIME:
                    Tempval = ConverterTime.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.LUMINTENSITY:
                    Tempval = ConverterLuminousInten.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.CURRENT:
                    Tempval = ConverterElectricCurrent.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.THERMODYNTEMP:
                    Tempval = ConverterThermodynamicTemp.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.AREA:
                    Tempval = ConverterArea.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.VOLUME:
                    Tempval = ConverterVolume.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.LUM:
                    Tempval = ConverterLuminance.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.FREQ:
                    Tempval = ConverterFrequency.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.PRESSURE:
                    Tempval = ConverterPressure.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.WORK:
                    Tempval = ConverterEnergy.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.POWER:
                    Tempval = ConverterPower.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.POTENDIFF:
                    Tempval = ConverterElPotentialDiff.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.RESISTANCE:
                    Tempval = ConverterElResistance.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.FLUX:
                    Tempval = ConverterLuminousFlux.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.ILLUM:
                    Tempval = ConverterIlluminance.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.REFRIGERCAPACITY:
                    Tempval = ConverterRefrigerationCapacity.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.POWERCONSUM:
                    Tempval = ConverterPowerConsumption.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.TEMPDIFF:
                    Tempval = ConverterTempDifference.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.TEMP:
                    Tempval = ConverterTemp.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.MIN:
                    Tempval = ConverterMin.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.PERCENTAGE:
                    Tempval = ConverterPercent.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.SEC:
                    Tempval = ConverterSec.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.HOUR:
                    Tempval = ConverterHour.instance().decode(encodeVal);
                    break;
                // Type 26 is passed back unchanged, as under unit system 0.
                case ConverterDefinitions.SWITCH:
                    // Decoding does not undo the remainder taken in encode. Whatever was dropped
                    // there, such as 1500 reduced to 476, is not recovered.
                    Tempval = encodeVal;
                    break;
                case ConverterDefinitions.DH_SPEED:
                    Tempval = ConverterDHSpeed.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.DH_ROT:
                    Tempval = ConverterDHRPM.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.DH_SEC_TIME:
                    Tempval = ConverterDHSec.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.DH_MIN_TIME:
                    Tempval = ConverterDHMin.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.DH_HOUR_TIME:
                    Tempval = ConverterDHHour.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.DH_DAY_TIME:
                    Tempval = ConverterDHDay.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.DH_M_AMPERE:
                    Tempval = ConverterDHElectricCurrent.instance().decode(encodeVal);
                    break;
                case ConverterDefinitions.ADDRESS: // string types pass through unchanged
                    Tempval = encodeVal;
                    break;
                case ConverterDefinitions.ONLYADDRESS:
                    Tempval = encodeVal;
                    break;
                case ConverterDefinitions.IPADDRESS:
                    Tempval = encodeVal;
                    break;
                case ConverterDefinitions.SECSINCE70:
                    Tempval = encodeVal;
                    break;
                // Volume flow decodes through the volume converter, the same one encode uses for
                // this type.
                case ConverterDefinitions.VOLUMEFLOW:
                    Tempval = ConverterVolume.instance().decode(encodeVal);
                    break;
                default:
                    // Caught by the handler below. The message joins EXCEPTIONDECODE with the type
                    // code.
                    throw new ConverterException(
                            ConverterDefinitions.EXCEPTIONDECODE + type);
            }
            return Tempval;
        } catch (ConverterException e) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Converter Exception", e);
            // As in encode, 0 stands for failure and cannot be told apart from a decoded zero.
            return 0;
        }
    }



    /**
     * Returns the unit string of the converter for the given type
     * 
     * @param type The type of the unit.
     * @return the unit string for this type
     */
    public static String getUnit(int type) {

        // Unlike encode and decode, this method does not check the unit system itself. Whether a
        // label changes after setUnit depends on each converter's own getUnit.
        try {
            String Tempval = "";
            switch (type) {
                // UNKNOWN returns the empty starting value straight away, without reaching the
                // final return.
                case ConverterDefinitions.UNKNOWN:
                    return Tempval;
                case ConverterDefinitions.LENGTH:
                    Tempval = ConverterLength.instance().getUnit();
                    break;
                case ConverterDefinitions.MASS:
                    Tempval = ConverterMass.instance().getUnit();
                    break;
                case ConverterDefinitions.TIME:
                    Tempval = ConverterTime.instance().getUnit();
                    break;
                case ConverterDefinitions.LUMINTENSITY:
                    Tempval = ConverterLuminousInten.instance().getUnit();
                    break;
                case ConverterDefinitions.CURRENT:
                    Tempval = ConverterElectricCurrent.instance().getUnit();
                    break;
                case ConverterDefinitions.THERMODYNTEMP:
                    Tempval = ConverterThermodynamicTemp.instance().getUnit();
                    break;
                case ConverterDefinitions.AREA:
                    Tempval = ConverterArea.instance().getUnit();
                    break;
                case ConverterDefinitions.VOLUME:
                    Tempval = ConverterVolume.instance().getUnit();
                    break;
                case ConverterDefinitions.LUM:
                    Tempval = ConverterLuminance.instance().getUnit();
                    break;
                case ConverterDefinitions.FREQ:
                    Tempval = ConverterFrequency.instance().getUnit();
                    break;
                case ConverterDefinitions.PRESSURE:
                    Tempval = ConverterPressure.instance().getUnit();
                    break;
                case ConverterDefinitions.WORK:
                    Tempval = ConverterEnergy.instance().getUnit();
                    break;
                case ConverterDefinitions.POWER:
                    Tempval = ConverterPower.instance().getUnit();
                    break;
                case ConverterDefinitions.POTENDIFF:
                    Tempval = ConverterElPotentialDiff.instance().getUnit();
                    break;
                case ConverterDefinitions.RESISTANCE:
                    Tempval = ConverterElResistance.instance().getUnit();
                    break;
                case ConverterDefinitions.FLUX:
                    Tempval = ConverterLuminousFlux.instance().getUnit();
                    break;
                case ConverterDefinitions.ILLUM:
                    Tempval = ConverterIlluminance.instance().getUnit();
                    break;
                case ConverterDefinitions.REFRIGERCAPACITY:
                    Tempval = ConverterRefrigerationCapacity.instance().getUnit();
                    break;
                case ConverterDefinitions.POWERCONSUM:
                    Tempval = ConverterPowerConsumption.instance().getUnit();
                    break;
                case ConverterDefinitions.TEMPDIFF:
                    Tempval = ConverterTempDifference.instance().getUnit();
                    break;
                case ConverterDefinitions.TEMP:
                    Tempval = ConverterTemp.instance().getUnit();
                    break;
                case ConverterDefinitions.MIN:
                    Tempval = ConverterMin.instance().getUnit();
                    break;
                case ConverterDefinitions.PERCENTAGE:
                    Tempval = ConverterPercent.instance().getUnit();
                    break;
                case ConverterDefinitions.SEC:
                    Tempval = ConverterSec.instance().getUnit();
                    break;
                case ConverterDefinitions.HOUR:
                    Tempval = ConverterHour.instance().getUnit();
                    break;
                case ConverterDefinitions.SWITCH:
                    // SWITCH gets an empty label, like the four text types below, because it has
                    // no converter in this class.
                    Tempval = "";
                    break;
                case ConverterDefinitions.DH_SPEED:
                    Tempval = ConverterDHSpeed.instance().getUnit();
                    break;
                case ConverterDefinitions.DH_ROT:
                    Tempval = ConverterDHRPM.instance().getUnit();
                    break;
                case ConverterDefinitions.DH_SEC_TIME:
                    Tempval = ConverterDHSec.instance().getUnit();
                    break;
                case ConverterDefinitions.DH_MIN_TIME:
                    Tempval = ConverterDHMin.instance().getUnit();
                    break;
                case ConverterDefinitions.DH_HOUR_TIME:
                    Tempval = ConverterDHHour.instance().getUnit();
                    break;
                case ConverterDefinitions.DH_DAY_TIME:
                    Tempval = ConverterDHDay.instance().getUnit();
                    break;
                case ConverterDefinitions.DH_M_AMPERE:
                    Tempval = ConverterDHElectricCurrent.instance().getUnit();
                    break;
                case ConverterDefinitions.ADDRESS: // string types have no unit
                    Tempval = "";
                    break;
                case ConverterDefinitions.ONLYADDRESS:
                    Tempval = "";
                    break;
                case ConverterDefinitions.IPADDRESS:
                    Tempval = "";
                    break;
                case ConverterDefinitions.SECSINCE70:
                    Tempval = "";
                    break;
                // Volume flow shows the volume converter's label as well.
                case ConverterDefinitions.VOLUMEFLOW:
                    Tempval = ConverterVolume.instance().getUnit();
                    break;
                default:
                    // Caught below and reported, so an unknown type gives an empty label instead
                    // of an exception reaching the caller.
                    throw new ConverterException(
                            ConverterDefinitions.EXCEPTIONGETUNIT + type);
            }
            return Tempval;
        } catch (ConverterException e) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Converter Exception", e);
            // This is the same empty result the unit-less types return, so the return value alone
            // cannot show whether the type was bad or simply has no label.
            return "";
        }
    }

}
