package obronex.v2k.servicetool.conversion;

/**
 * Converts temperatures between the stored value in °C and the unit chosen by the shared static
 * UnitConverter.unit, so each result depends on whatever that field holds at the moment of the
 * call.
 */
public class ConverterTemp implements Converter {

    private static ConverterTemp m_instance = null;

    protected ConverterTemp() {
    }

    // lazily created shared instance
    public static ConverterTemp instance() {

        if (m_instance == null) {
            m_instance = new ConverterTemp();
        }

        return m_instance;
    }

    /**
     * Stored °C to the display unit. Example: 0 gives 273.15 for unit 0 and 32 for unit 1, and 100
     * gives 212 for unit 1.
     */
    public double encode(double value) {

        try {
            switch (UnitConverter.unit) {

                case ConverterDefinitions.SI: {
                    // Unit 0 shows Kelvin. This is an absolute shift, unlike the pure scale that
                    // ConverterTempDifference uses.
                    return value + 273.15;
                }
                case ConverterDefinitions.US: {
                    return value * 1.8 + 32;

                }
                case ConverterDefinitions.DSI: {
                    return value;

                }
                default: {

                    // The exception is caught just below. An out-of-range unit therefore only
                    // prints a message and the method returns 0, which cannot be told apart from a
                    // real result of 0.
                    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);

                }
            }
        } catch (ConverterException e) {
            System.out.println(e);
        }
        return 0;
    }

    /**
     * Inverse of encode for each unit. Example: 273.15 K gives 0, and 32 °F gives 0. Keep the two
     * methods in step when changing a formula.
     */
    public double decode(double value) {

        try {
            switch (UnitConverter.unit) {

                case ConverterDefinitions.SI: {
                    return value - 273.15;
                }
                case ConverterDefinitions.US: {
                    return (value - 32) / 1.8;
                }
                case ConverterDefinitions.DSI: {
                    return value;
                }
                default: {
                    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);

                }
            }
        } catch (ConverterException e) {
            System.out.println(e);
        }
        return 0;
    }

    public String getUnit() {
        try {
            switch (UnitConverter.unit) {
                /* For the input in SI metric units*/
                case ConverterDefinitions.SI: {
                    return "K";
                }

                case ConverterDefinitions.US: {
                    return "\u00B0" + "F";
                }
                case ConverterDefinitions.DSI: {
                    return "\u00B0" + "C";

                }
                /*throw exception when the user gives input out of range*/
                default: {
                    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);

                }
            }
        } catch (ConverterException e) {
            System.out.println(e);
        }
        // Returned only after the printed exception, so callers get this text and not an
        // exception.
        return "Unit Error";
    }

    /* Absolute temperature conversion:
     * DSI units = temperature value in °C
     * SI units = temperature value in Kelvin (T°C + 273.15 = TK)
     * US units = temperature value in °F (T°F = T°C * 1.8 + 32)
     * */

    public static void main(String[] args) {
        /*for conversion from obronex Unit (DSI)-> SI/US USE ENCODE METHOD*/
        System.out.print("THIS UNIT IS CONVERTING FROM Obronex Unit (DSI) TO SI or US units!\n");
        // This field is static and shared, and every later call reads it. It must be set before
        // each conversion.
        UnitConverter.unit = ConverterDefinitions.DSI;// obronex Unit (DSI)

        double inputValue = 0;//°C
        double result = UnitConverter.encode(ConverterDefinitions.TEMP, inputValue);
        System.out.print("result DSI to DSI = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.SI;//SI (temperature value)
        inputValue = 0;//°C
        result = UnitConverter.encode(ConverterDefinitions.TEMP, inputValue);
        System.out.print("result DSI to SI = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;//USA (temperature value) 
        // With unit 1 the value is treated as °C, so 273.15 encodes to 523.67.
        inputValue = 273.15;//°C
        result = UnitConverter.encode(ConverterDefinitions.TEMP, inputValue);
        System.out.print("result DSI to US = " + result);
        System.out.print("\n");

        System.out.print("THIS UNIT IS CONVERTING FROM SI or US units to Obronex Unit (DSI)!\n");
        /*for conversion SI/US -> obronex Unit (DSI) USE DECODE METHOD*/

        UnitConverter.unit = ConverterDefinitions.DSI;// obronex Unit (DSI)
        inputValue = 273.15;//°C

        result = UnitConverter.decode(ConverterDefinitions.TEMP, inputValue);
        System.out.print("result DSI to DSI = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.SI;//SI (temperature value)
        inputValue = 273.15;//K
        result = UnitConverter.decode(ConverterDefinitions.TEMP, inputValue);
        System.out.print("result SI to DSI = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;//USA (temperature value) 
        inputValue = 32;//°F
        result = UnitConverter.decode(ConverterDefinitions.TEMP, inputValue);
        System.out.print("result US to DSI = " + result);
        System.out.print("\n");

    }

}
