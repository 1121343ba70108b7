/*
 * Converts absolute temperatures to and from the US scale by a factor of 1.8 with no offset,
 * through one lazily created instance. encode, decode and getUnit all pick their branch from the
 * shared static UnitConverter.unit at the moment of the call, so a number and its label only match
 * if that field is not changed between the two calls. SI and DSI pass values through under the K
 * label. Any other unit prints a ConverterException and falls back to 0 or an empty label.
 */
package obronex.v2k.servicetool.conversion;

public class ConverterThermodynamicTemp implements Converter {
// Thermodynamic temperature (id 6): converts K to °R, R = TK * USconst

    private static ConverterThermodynamicTemp m_instance = null;

    //US constants
    private static final double USconst = 1.8;

    /**
     * Protected, leaving object creation to instance(), to subclasses and to classes in the same
     * package.
     */
    protected ConverterThermodynamicTemp() {
    }

    // lazily created shared instance
    public static ConverterThermodynamicTemp instance() {

        // Null until the first call, which creates the object; later calls hand back that same
        // reference.
        if (m_instance == null) {
            m_instance = new ConverterThermodynamicTemp();
        }

        return m_instance;
    }

    /**
     * Unit 0 is handled like unit 2 and returns the value in kelvin, matching the label from
     * getUnit.
     */
    public double encode(double value) {

        try {
            switch (UnitConverter.unit) {
                /*For the output in US units*/
                case ConverterDefinitions.US: {
                    // Example: 300 times 1.8 gives 540 in the US unit; zero stays zero because
                    // there is no offset, unlike ConverterTemp, which adds 273.15 or 32.
                    return value * USconst;

                }
                case ConverterDefinitions.SI:
                case ConverterDefinitions.DSI: {
                    return value;

                }
                /*throw exception when user gives input out of range*/
                default: {
                    // Printed by the catch block below, after which encode returns 0, so a 0
                    // result may also mean the unit was rejected.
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
                    // Reverses encode: 540 / 1.8 gives 300 again, up to floating-point rounding.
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
                case ConverterDefinitions.SI:
                case ConverterDefinitions.DSI: {
                    return "K";
                }
                case ConverterDefinitions.US: {
                    // The empty string first makes the expression a String concatenation, so the
                    // degree sign char is appended as a character and not summed as a number,
                    // giving °R.
                    return "" + '\u00B0' + "R";

                }

                /*throw exception when user gives input out of range*/
                default: {
                    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);

                }
            }
        } catch (ConverterException e) {
            System.out.println(e);
        }
        return "";

    }

    /**
     * Every step reassigns the shared static UnitConverter.unit, so main leaves it set to DSI for
     * any code that runs afterwards in the same JVM.
     */
    public static void main(String[] args) {
        UnitConverter.unit = ConverterDefinitions.US;
        double inputValue = 10;
        double result = UnitConverter.encode(ConverterDefinitions.THERMODYNTEMP, inputValue);
        System.out.print("result encode SI to DSI = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        inputValue = 10;
        result = UnitConverter.encode(ConverterDefinitions.THERMODYNTEMP, inputValue);
        System.out.print("result encode SI to US = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;
        inputValue = 10;
        result = UnitConverter.decode(ConverterDefinitions.THERMODYNTEMP, inputValue);
        System.out.print("result decode DSI to SI = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        inputValue = 10;
        result = UnitConverter.decode(ConverterDefinitions.THERMODYNTEMP, inputValue);
        System.out.print("result decode US to SI = " + result);
        System.out.print("\n");

    }
}
