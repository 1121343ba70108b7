/*
 * Minute converter that leaves values unchanged under the DSI or US unit held in the static
 * UnitConverter.unit. Other units, including SI, make encode and decode print the caught exception
 * and return 0.0. getUnit allows SI as well and returns "min.", so under SI a label still appears
 * while the numbers come back as 0.0. instance() creates the one object lazily, and main sets the
 * unit before each sample TIME conversion.
 */
package obronex.v2k.servicetool.conversion;

public class ConverterDHMin implements Converter
{
    /**
     * Empty until the first instance() call, after which it always holds the same object.
     */
    private static ConverterDHMin m_instance = null;

    protected ConverterDHMin()
    {

        // Exists only to defeat instantiation.
    }

    public static ConverterDHMin instance()
    {
        if (m_instance == null)
        {
            m_instance = new ConverterDHMin();
        }
        return m_instance;
    }

    @Override
    public double encode(double value)
    {
        try
        {   // SI doesn't exists
            // A unit outside DSI and US throws here and is caught in this method, so the caller
            // sees 0.0, not an exception.
            if (!(UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US)) throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
            // Identity: 45 minutes stays 45.0.
            return value;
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
            // Same check and identity as encode, so a round trip returns the input.
            return value;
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
            // Unlike the conversions, this check lets SI through.
            if (!(UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US)) throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
            return "min.";

        }
        catch (ConverterException e)
        {
            System.out.println(e);
            // The empty label is the only sign of an unknown unit.
            return "";
        }
    }

    /**
     * Each call follows an assignment to UnitConverter.unit, which the conversion reads in place
     * of an argument.
     */
    public static void main(String args[])
    {
        double result;

        UnitConverter.unit = ConverterDefinitions.US;
        result = UnitConverter.encode(ConverterDefinitions.TIME, 1);
        System.out.print("result encode SI to DSI = " + result);
        System.out.print("\n");
        UnitConverter.unit = ConverterDefinitions.DSI;
        result = UnitConverter.encode(ConverterDefinitions.TIME, 1);
        System.out.print("result encode SI to US = " + result);
        System.out.print("\n");
        UnitConverter.unit = ConverterDefinitions.US;
        result = UnitConverter.decode(ConverterDefinitions.TIME, 1);
        System.out.print("result decode DSI to SI = " + result);
        System.out.print("\n");
        UnitConverter.unit = ConverterDefinitions.DSI;
        result = UnitConverter.decode(ConverterDefinitions.TIME, 1);
        System.out.print("result decode US to SI = " + result);
        System.out.print("\n");

    }
}
