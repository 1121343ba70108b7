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
     * This static field is shared by every caller and read on each encode and decode call.
     * Changing it switches the conversion behaviour for all subsequent calls. It is public, so it
     * can also be written directly without going through setUnit.
     */
    public static int unit;

    /**
     * Sets the unit system. With 0 most values pass through unconverted.
     */
    public static void setUnit(int unit) {
        // The new value applies from the next encode or decode call onward. Values converted
        // earlier are not recalculated.
        UnitConverter.unit = unit;
    }

    /**
     * Returns the current unit system.
     */
    public static int getUnit() {
        return unit;
    }

    /**
     * These codes are what getConversionType returns. Both fields are static and not final, so
     * callers compare against the current field values and not against the literals 1 and 2.
     */
    public static int DCONVERSION = 1;
    public static int STRINGCONVERSION = 2;

    /**
     * Tells whether a type is converted as a double or as a string.
     * 
     * @param objType the object type
     * @return DCONVERSION, STRINGCONVERSION or -1 for an unknown type
     */
    public static int getConversionType(int objType) {
        // Types 1 to 33 and 38 are handled as doubles, and 34 to 37 as strings. This must match
        // the cases in encode, decode and Stringencode. Type 0 is not listed here and returns -1,
        // even though encode, decode and getUnit accept it.
        switch (objType) {
            case 1:
                return DCONVERSION;
            case 2:
                return DCONVERSION;
            case 3:
                return DCONVERSION;
            case 4:
                return DCONVERSION;
            case 5:
                return DCONVERSION;
            case 6:
                return DCONVERSION;
            case 7:
                return DCONVERSION;
            case 8:
                return DCONVERSION;
            case 9:
                return DCONVERSION;
            case 10:
                return DCONVERSION;
            case 11:
                return DCONVERSION;
            case 12:
                return DCONVERSION;
            case 13:
                return DCONVERSION;
            case 14:
                return DCONVERSION;
            case 15:
                return DCONVERSION;
            case 16:
                return DCONVERSION;
            case 17:
                return DCONVERSION;
            case 18:
                return DCONVERSION;
            case 19:
                return DCONVERSION;
            case 20:
                return DCONVERSION;
            case 21:
                return DCONVERSION;
            case 22:
                return DCONVERSION;
            case 23:
                return DCONVERSION;
            case 24:
                return DCONVERSION;
            case 25:
                return DCONVERSION;
            case 26:
                return DCONVERSION;
            case 27:
                return DCONVERSION;
            case 28:
                return DCONVERSION;
            case 29:
                return DCONVERSION;
            case 30:
                return DCONVERSION;
            case 31:
                return DCONVERSION;
            case 32:
                return DCONVERSION;
            case 33:
                return DCONVERSION;
            // Types 34 to 37 are the only ones Stringencode(int, double) formats. Any type mapped
            // to STRINGCONVERSION needs a matching case there.
            case 34:
                return STRINGCONVERSION;
            case 35:
                return STRINGCONVERSION;
            case 36:
                return STRINGCONVERSION;
            case 37:
                return STRINGCONVERSION;
            // Type 38 reuses the volume converter in encode, decode and getUnit, so it behaves
            // exactly like type 8 apart from its code.
            case 38:
                return DCONVERSION;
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
            double Tempval = 0;
            // The unit system is read once per call. A concurrent setUnit can therefore change the
            // result between two calls on the same value.
            if (getUnit() == 0) {
                // Under unit system 0 only types 11, 21 and 26 still go through the switch; every
                // other type returns the input unchanged. Adding a type here makes it convert even
                // when the unit system is 0.
                if (type != 11 && type != 21 && type != 26) {
                    return encodeVal;
                }
            }
            switch (type) {
                // Type 0 is returned as is, before any converter is consulted.
                case 0:
                    return encodeVal;
                case 1:
                    Tempval = ConverterLength.instance().encode(encodeVal);
                    break;
                case 2:
                    Tempval = ConverterMass.instance().encode(encodeVal);
                    break;
                case 3:
                    Tempval = ConverterTime.instance().encode(encodeVal);
                    break;
                case 4:
                    Tempval = ConverterLuminousInten.instance().encode(encodeVal);
                    break;
                case 5:
                    Tempval = ConverterElectricCurrent.instance().encode(encodeVal);
                    break;
                case 6:
                    Tempval = ConverterThermodynamicTemp.instance().encode(encodeVal);
                    break;
                case 7:
                    Tempval = ConverterArea.instance().encode(encodeVal);
                    break;
                case 8:
                    Tempval = ConverterVolume.instance().encode(encodeVal);
                    break;
                case 9:
                    Tempval = ConverterLuminance.instance().encode(encodeVal);
                    break;
                case 10:
                    Tempval = ConverterFrequency.instance().encode(encodeVal);
                    break;
                case 11:
                    Tempval = ConverterPressure.instance().encode(encodeVal);
                    break;
                case 12:
                    Tempval = ConverterEnergy.instance().encode(encodeVal);
                    break;
                case 13:
                    Tempval = ConverterPower.instance().encode(encodeVal);
                    break;
                case 14:
                    Tempval = ConverterElPotentialDiff.instance().encode(encodeVal);
                    break;
                case 15:
                    Tempval = ConverterElResistance.instance().encode(encodeVal);
                    break;
                case 16:
                    Tempval = ConverterLuminousFlux.instance().encode(encodeVal);
                    break;
                case 17:
                    Tempval = ConverterIlluminance.instance().encode(encodeVal);
                    break;
                case 18:
                    Tempval = ConverterRefrigerationCapacity.instance().encode(encodeVal);
                    break;
                case 19:
                    Tempval = ConverterPowerConsumption.instance().encode(encodeVal);
                    break;
                case 20:
                    Tempval = ConverterTempDifference.instance().encode(encodeVal);
                    break;
                case 21:
                    Tempval = ConverterTemp.instance().encode(encodeVal);
                    break;
                case 22:
                    Tempval = ConverterMin.instance().encode(encodeVal);
                    break;
                case 23:
                    Tempval = ConverterPercent.instance().encode(encodeVal);
                    break;
                case 24:
                    Tempval = ConverterSec.instance().encode(encodeVal);
                    break;
                case 25:
                    Tempval = ConverterHour.instance().encode(encodeVal);
                    break;
                case 26:
                    // Type 26 has no converter object. It keeps the remainder after dividing by
                    // 1024, so 1500 encodes to 476 and 2048 to 0. Because this is a double
                    // remainder, a negative input stays negative (-5 gives -5) and fractions are
                    // kept (1030.5 gives 6.5).
                    Tempval = encodeVal % 1024;
                    break;
                case 27:
                    Tempval = ConverterDHSpeed.instance().encode(encodeVal);
                    break;
                case 28:
                    Tempval = ConverterDHRPM.instance().encode(encodeVal);
                    break;
                case 29:
                    Tempval = ConverterDHSec.instance().encode(encodeVal);
                    break;
                case 30:
                    Tempval = ConverterDHMin.instance().encode(encodeVal);
                    break;
                case 31:
                    Tempval = ConverterDHHour.instance().encode(encodeVal);
                    break;
                case 32:
                    Tempval = ConverterDHDay.instance().encode(encodeVal);
                    break;
                case 33:
                    Tempval = ConverterDHElectricCurrent.instance().encode(encodeVal);
                    break;
                // These types carry their value as a number here. Their text form is produced only
                // by Stringencode, so encode and decode leave them numerically untouched.
                case 34: // string types pass through unchanged
                    Tempval = encodeVal;
                    break;
                case 35:
                    Tempval = encodeVal;
                    break;
                case 36:
                    Tempval = encodeVal;
                    break;
                case 37:
                    Tempval = encodeVal;
                    break;
                // Same converter as case 8.
                case 38:
                    Tempval = ConverterVolume.instance().encode(encodeVal);
                    break;
                default:
                    throw new ConverterException(
                            "Choose a type within the range 1-21. The choosen type was: " + type);
            }
            return Tempval;
        } catch (ConverterException e) {
            ErrorHandler.report(3, "Converter Exception", e);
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
        // An empty string is the result for every type outside 34 to 37, including unknown ones.
        // Nothing is reported for those types.
        String Tempval = "";
        switch (type) {
            case 34: // DID
                // The empty-string concatenation turns the converter's result into a String
                // whatever type Stringencode returns.
                Tempval = ConverterDid.instance().Stringencode(encodeVal) + "";
                break;
            // This differs from case 34 only in calling the converter's variant without the name.
            case 35: // DID without name
                Tempval = ConverterDid.instance().StringencodeWithOutName(encodeVal) + "";
                break;
            case 36: // IP address
                Tempval = ConverterIpAdd.instance().Stringencode(encodeVal) + "";
                break;
            case 37: // time since 1970
                Tempval = ConverterTimeSince70.instance().Stringencode(encodeVal) + "";
                break;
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
        // The arguments are ignored. Every call returns an empty string, whatever type or text is
        // passed.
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
        try {
            double Tempval = 0;
            if (getUnit() == 0) {
                // The exemption list differs from encode: only types 11 and 21 are converted under
                // unit system 0, so type 26 passes through unchanged here.
                if (type != 11 && type != 21) {
                    return encodeVal;
                }
            }

            // The case list mirrors encode, so a converter added in one method has to be added in
            // the other to keep round trips consistent.
            switch (type) {
                case 0:
                    return encodeVal;
                case 1:
                    Tempval = ConverterLength.instance().decode(encodeVal);
                    break;
                case 2:
                    Tempval = ConverterMass.instance().decode(encodeVal);
                    break;
                case 3:
                    Tempval = ConverterTime.instance().decode(encodeVal);
                    break;
                case 4:
                    Tempval = ConverterLuminousInten.instance().decode(encodeVal);
                    break;
                case 5:
                    Tempval = ConverterElectricCurrent.instance().decode(encodeVal);
                    break;
                case 6:
                    Tempval = ConverterThermodynamicTemp.instance().decode(encodeVal);
                    break;
                case 7:
                    Tempval = ConverterArea.instance().decode(encodeVal);
                    break;
                case 8:
                    Tempval = ConverterVolume.instance().decode(encodeVal);
                    break;
                case 9:
                    Tempval = ConverterLuminance.instance().decode(encodeVal);
                    break;
                case 10:
                    Tempval = ConverterFrequency.instance().decode(encodeVal);
                    break;
                case 11:
                    Tempval = ConverterPressure.instance().decode(encodeVal);
                    break;
                case 12:
                    Tempval = ConverterEnergy.instance().decode(encodeVal);
                    break;
                case 13:
                    Tempval = ConverterPower.instance().decode(encodeVal);
                    break;
                case 14:
                    Tempval = ConverterElPotentialDiff.instance().decode(encodeVal);
                    break;
                case 15:
                    Tempval = ConverterElResistance.instance().decode(encodeVal);
                    break;
                case 16:
                    Tempval = ConverterLuminousFlux.instance().decode(encodeVal);
                    break;
                case 17:
                    Tempval = ConverterIlluminance.instance().decode(encodeVal);
                    break;
                case 18:
                    Tempval = ConverterRefrigerationCapacity.instance().decode(encodeVal);
                    break;
                case 19:
                    Tempval = ConverterPowerConsumption.instance().decode(encodeVal);
                    break;
                case 20:
                    Tempval = ConverterTempDifference.instance().decode(encodeVal);
                    break;
                case 21:
                    Tempval = ConverterTemp.instance().decode(encodeVal);
                    break;
                case 22:
                    Tempval = ConverterMin.instance().decode(encodeVal);
                    break;
                case 23:
                    Tempval = ConverterPercent.instance().decode(encodeVal);
                    break;
                case 24:
                    Tempval = ConverterSec.instance().decode(encodeVal);
                    break;
                case 25:
                    Tempval = ConverterHour.instance().decode(encodeVal);
                    break;
                // There is no case 26 in decode, so with a non-zero unit system a type 26 value
                // reaches the default branch, is reported and decodes to 0.
                case 27:
                    Tempval = ConverterDHSpeed.instance().decode(encodeVal);
                    break;
                case 28:
                    Tempval = ConverterDHRPM.instance().decode(encodeVal);
                    break;
                case 29:
                    Tempval = ConverterDHSec.instance().decode(encodeVal);
                    break;
                case 30:
                    Tempval = ConverterDHMin.instance().decode(encodeVal);
                    break;
                case 31:
                    Tempval = ConverterDHHour.instance().decode(encodeVal);
                    break;
                case 32:
                    Tempval = ConverterDHDay.instance().decode(encodeVal);
                    break;
                case 33:
                    Tempval = ConverterDHElectricCurrent.instance().decode(encodeVal);
                    break;
                // These values are passed back unchanged, just as in encode.
                case 34: // string types pass through unchanged
                    Tempval = encodeVal;
                    break;
                case 35:
                    Tempval = encodeVal;
                    break;
                case 36:
                    Tempval = encodeVal;
                    break;
                case 37:
                    Tempval = encodeVal;
                    break;
                // Same converter as case 8, in line with encode and getUnit.
                case 38:
                    Tempval = ConverterVolume.instance().decode(encodeVal);
                    break;
                default:
                    throw new ConverterException(
                            "Choose a type within the range 1-21. The choosen type was: " + type);
            }
            return Tempval;
        } catch (ConverterException e) {
            ErrorHandler.report(3, "Converter Exception", e);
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

        // Every supported type must have a case here as well, or the unit label lookup reports an
        // error and returns an empty string.
        try {
            String Tempval = "";
            switch (type) {
                // Type 0 has no unit and returns the empty string directly.
                case 0:
                    return Tempval;
                case 1:
                    Tempval = ConverterLength.instance().getUnit();
                    break;
                case 2:
                    Tempval = ConverterMass.instance().getUnit();
                    break;
                case 3:
                    Tempval = ConverterTime.instance().getUnit();
                    break;
                case 4:
                    Tempval = ConverterLuminousInten.instance().getUnit();
                    break;
                case 5:
                    Tempval = ConverterElectricCurrent.instance().getUnit();
                    break;
                case 6:
                    Tempval = ConverterThermodynamicTemp.instance().getUnit();
                    break;
                case 7:
                    Tempval = ConverterArea.instance().getUnit();
                    break;
                case 8:
                    Tempval = ConverterVolume.instance().getUnit();
                    break;
                case 9:
                    Tempval = ConverterLuminance.instance().getUnit();
                    break;
                case 10:
                    Tempval = ConverterFrequency.instance().getUnit();
                    break;
                case 11:
                    Tempval = ConverterPressure.instance().getUnit();
                    break;
                case 12:
                    Tempval = ConverterEnergy.instance().getUnit();
                    break;
                case 13:
                    Tempval = ConverterPower.instance().getUnit();
                    break;
                case 14:
                    Tempval = ConverterElPotentialDiff.instance().getUnit();
                    break;
                case 15:
                    Tempval = ConverterElResistance.instance().getUnit();
                    break;
                case 16:
                    Tempval = ConverterLuminousFlux.instance().getUnit();
                    break;
                case 17:
                    Tempval = ConverterIlluminance.instance().getUnit();
                    break;
                case 18:
                    Tempval = ConverterRefrigerationCapacity.instance().getUnit();
                    break;
                case 19:
                    Tempval = ConverterPowerConsumption.instance().getUnit();
                    break;
                case 20:
                    Tempval = ConverterTempDifference.instance().getUnit();
                    break;
                case 21:
                    Tempval = ConverterTemp.instance().getUnit();
                    break;
                case 22:
                    Tempval = ConverterMin.instance().getUnit();
                    break;
                case 23:
                    Tempval = ConverterPercent.instance().getUnit();
                    break;
                case 24:
                    Tempval = ConverterSec.instance().getUnit();
                    break;
                case 25:
                    Tempval = ConverterHour.instance().getUnit();
                    break;
                // Type 26 has no converter and no unit label, in line with its modulo handling in
                // encode.
                case 26:
                    Tempval = "";
                    break;
                case 27:
                    Tempval = ConverterDHSpeed.instance().getUnit();
                    break;
                case 28:
                    Tempval = ConverterDHRPM.instance().getUnit();
                    break;
                case 29:
                    Tempval = ConverterDHSec.instance().getUnit();
                    break;
                case 30:
                    Tempval = ConverterDHMin.instance().getUnit();
                    break;
                case 31:
                    Tempval = ConverterDHHour.instance().getUnit();
                    break;
                case 32:
                    Tempval = ConverterDHDay.instance().getUnit();
                    break;
                case 33:
                    Tempval = ConverterDHElectricCurrent.instance().getUnit();
                    break;
                // The string types 34 to 37 are shown without a unit label.
                case 34: // string types have no unit
                    Tempval = "";
                    break;
                case 35:
                    Tempval = "";
                    break;
                case 36:
                    Tempval = "";
                    break;
                case 37:
                    Tempval = "";
                    break;
                // The label is the volume converter's, the same as for type 8.
                case 38:
                    Tempval = ConverterVolume.instance().getUnit();
                    break;
                default:
                    throw new ConverterException(
                            "Choose a type within the range 1-21. The choosen type was: " + type);
            }
            return Tempval;
        } catch (ConverterException e) {
            ErrorHandler.report(3, "Converter Exception", e);
            return "";
        }
    }

}
