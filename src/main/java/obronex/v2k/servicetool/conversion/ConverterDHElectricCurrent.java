/*
 * Current converter that scales by 1000: encode divides and decode multiplies, so 2500 encodes to
 * 2.5 and 2.5 decodes back to 2500.0. Both accept only DSI or US in the shared UnitConverter.unit;
 * any other unit, SI included, is printed and yields 0.0. getUnit also accepts SI and always
 * labels the value "mA", the side that decode returns. instance() hands out one lazily created
 * object, and main runs sample CURRENT conversions after setting the unit for each.
 */
package obronex.v2k.servicetool.conversion;

public class ConverterDHElectricCurrent implements Converter
{
    /**
     * Null until the first instance() call, then the single object reused by every caller.
     */
    private static ConverterDHElectricCurrent m_instance = null;

    protected ConverterDHElectricCurrent()
    {

        // Exists only to defeat instantiation.
    }

    public static ConverterDHElectricCurrent instance()
    {
        if (m_instance == null)
        {
            m_instance = new ConverterDHElectricCurrent();
        }
        return m_instance;
    }

    @Override
    public double encode(double value)
    {
        try
        {   // SI doesn't exists
            // A failed unit check is caught inside this method, so the caller gets 0.0 and no
            // exception.
            if (!(UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US)) throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
            // Example: 2 becomes 0.002, and 1 becomes 0.001.
            return value / 1000.0;
        }
        catch (ConverterException e)
        {
            System.out.println(e);
            return 0.0;
        }
    }

    @Override
    public double decode(double value)
    {
        try
        {   // SI doesn't exists
            if (!(UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US)) throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
            // Inverse of encode: 0.002 becomes 2.0, and 2 becomes 2000.0.
            return value * 1000.0;
        }
        catch (ConverterException e)
        {
            System.out.println(e);
            return 0.0;
        }
    }

    @Override
    public String getUnit()
    {
        try
        {
            // SI passes this check even though encode and decode reject it.
            if (!(UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US)) throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
            return "mA";

        }
        catch (ConverterException e)
        {
            System.out.println(e);
            // An empty string stands for an unknown unit.
            return "";
        }
    }

    /**
     * The unit is set before each call because the conversion reads UnitConverter.unit, not an
     * argument; DSI and US both pass the check.
     */
    public static void main(String args[])
    {
        double result;

        UnitConverter.unit = ConverterDefinitions.US;
        result = UnitConverter.encode(ConverterDefinitions.CURRENT, 1);
        System.out.print("result encode SI to DSI = " + result);
        System.out.print("\n");
        UnitConverter.unit = ConverterDefinitions.DSI;
        result = UnitConverter.encode(ConverterDefinitions.CURRENT, 2);
        System.out.print("result encode SI to US = " + result);
        System.out.print("\n");
        UnitConverter.unit = ConverterDefinitions.US;
        result = UnitConverter.decode(ConverterDefinitions.CURRENT, 2);
        System.out.print("result decode DSI to SI = " + result);
        System.out.print("\n");
        UnitConverter.unit = ConverterDefinitions.DSI;
        result = UnitConverter.decode(ConverterDefinitions.CURRENT, 1);
        System.out.print("result decode US to SI = " + result);
        System.out.print("\n");

    }
}
