/*
 * Handles time values that need no scaling in any accepted unit system: encode and decode return
 * their input unchanged, and getUnit reports seconds for SI, US and DSI alike. The switch on the
 * shared static UnitConverter.unit still checks that setting, so any other value prints a
 * ConverterException and yields 0 or an empty label. One lazily created instance is handed out by
 * instance().
 */
package obronex.v2k.servicetool.conversion;

public class ConverterTime implements Converter {

    private static ConverterTime m_instance = null;

    /**
     * Protected, so code outside the package and its subclasses must use instance().
     */
    protected ConverterTime() {
    }

    /**
     * Creates the object on the first call only; later calls get the same reference, because the
     * private field is assigned nowhere else.
     */
    public static ConverterTime instance() {

        if (m_instance == null) {
            m_instance = new ConverterTime();
        }

        return m_instance;
    }

    /**
     * Units 0, 1 and 2 are accepted, as in getUnit.
     */
    public double encode(double value) {

        try {
            switch (UnitConverter.unit) {
                case ConverterDefinitions.SI:
                case ConverterDefinitions.US:
                case ConverterDefinitions.DSI: {
                    return value;
                }
                /*throw exception when user gives input out of range*/
                default: {
                    // The catch block below prints the exception built from EXCEPTIONUNIT and the
                    // rejected unit number, then encode returns 0, so 0 can also mean an unknown
                    // unit.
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
                case ConverterDefinitions.SI:
                case ConverterDefinitions.US:
                case ConverterDefinitions.DSI: {
                    // Same pass-through as encode, so decode(encode(x)) equals x for each of the
                    // three accepted units.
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
                case ConverterDefinitions.US:
                case ConverterDefinitions.DSI: {
                    return "s";
                }
                /*throw exception when user gives input out of range*/
                default: {
                    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);

                }
            }
        } catch (ConverterException e) {
            System.out.println(e);
        }
        // Reached only when the unit is rejected, so an empty label, not "s", marks that case.
        return "";

    }

    public static void main(String[] args) {

        // Each step reassigns the shared static UnitConverter.unit, so the field stays at DSI
        // after main ends.
        UnitConverter.unit = ConverterDefinitions.US;
        double inputValue = 1;

        double result = UnitConverter.encode(ConverterDefinitions.TIME, inputValue);
        System.out.print("result encode SI to DSI = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        inputValue = 1;
        result = UnitConverter.encode(ConverterDefinitions.TIME, inputValue);
        System.out.print("result encode SI to US = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;
        inputValue = 1;
        result = UnitConverter.decode(ConverterDefinitions.TIME, inputValue);
        System.out.print("result decode DSI to SI = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        inputValue = 1;
        result = UnitConverter.decode(ConverterDefinitions.TIME, inputValue);
        System.out.print("result decode US to SI = " + result);
        System.out.print("\n");

    }
}
