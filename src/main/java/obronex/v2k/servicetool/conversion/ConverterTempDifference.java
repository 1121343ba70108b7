/*
 * Scales temperature differences between the stored value and the unit system chosen in the shared
 * static field UnitConverter.unit, through one lazily created instance. encode, decode and getUnit
 * each read that field when called rather than keeping a copy, so the unit must be set before a
 * call, and a change applies to the next call without a new object. Only the US case changes the
 * number, by the factor 1.8 with no offset, while SI and DSI pass it through and both are labelled
 * K. Any other unit prints a ConverterException to standard output and yields 0 or an empty label.
 */
package obronex.v2k.servicetool.conversion;

public class ConverterTempDifference implements Converter {

    private static ConverterTempDifference m_instance = null;

    //US constants
    private static final double USconst = 1.8;

    /**
     * Protected, so only code in this package or a subclass can build an object; everything else
     * goes through instance().
     */
    protected ConverterTempDifference() {
    }

    // lazily created shared instance
    public static ConverterTempDifference instance() {

        // The field starts as null, so the first call creates the object and every later call
        // returns that same reference, since nothing else assigns the private field.
        if (m_instance == null) {
            m_instance = new ConverterTempDifference();
        }

        return m_instance;
    }

    /**
     * Converts a temperature difference, which needs scaling only and no offset. Example: 10 K
     * gives 18 for unit 1. Units 0 and 2 leave the value unchanged.
     */
    public double encode(double value) {

        try {
            switch (UnitConverter.unit) {
                /*For the output in US units*/
                case ConverterDefinitions.US: {
                    return value * USconst;

                }
                case ConverterDefinitions.SI:
                case ConverterDefinitions.DSI: {
                    return value;

                }
                /*throw exception when user gives input out of range*/
                default: {
                    // The exception is caught just below and only printed, so encode then returns
                    // 0, a result a caller cannot tell apart from a real zero difference.
                    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);

                }
            }
        } catch (ConverterException e) {
            System.out.println(e);
        }
        return 0;
    }

    public double decode(double value) {

        try {
            switch (UnitConverter.unit) {
                /*For the input in US units*/
                case ConverterDefinitions.US: {
                    // Undoes the US scaling in encode: 18 / 1.8 gives 10, so encode followed by
                    // decode returns the starting value up to floating-point rounding.
                    return value / USconst;

                }
                case ConverterDefinitions.SI:
                case ConverterDefinitions.DSI: {
                    return value;

                }
                /*throw exception when user gives input out of range*/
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
                // SI and DSI share the K label, matching encode and decode, which leave the number
                // unchanged for both.
                case ConverterDefinitions.SI:
                case ConverterDefinitions.DSI: {
                    return "K"; //unit is K
                }

                case ConverterDefinitions.US: {
                    return "" + '\u00B0' + "F";

                }

                /*throw exception when the user gives input out of range*/
                default: {
                    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);

                }
            }
        } catch (ConverterException e) {
            System.out.println(e);
        }
        // Reached only after the default case, so an empty label means the unit was not
        // recognized.
        return "";

    }

    public static void main(String[] args) {
        // Each step overwrites the shared static UnitConverter.unit before calling UnitConverter,
        // so the field is left at DSI when main returns.
        UnitConverter.unit = ConverterDefinitions.US;
        double inputValue = 10;
        double result = UnitConverter.encode(ConverterDefinitions.TEMPDIFF, inputValue);
        System.out.print("result encode SI to DSI = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        inputValue = 10;
        result = UnitConverter.encode(ConverterDefinitions.TEMPDIFF, inputValue);
        System.out.print("result encode SI to US = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;
        inputValue = 10;
        result = UnitConverter.decode(ConverterDefinitions.TEMPDIFF, inputValue);
        System.out.print("result decode DSI to SI = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        inputValue = 10;
        result = UnitConverter.decode(ConverterDefinitions.TEMPDIFF, inputValue);
        System.out.print("result decode US to SI = " + result);
        System.out.print("\n");

    }
}
