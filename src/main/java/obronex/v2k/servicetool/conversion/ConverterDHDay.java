/*
 * Day-count converter that passes values through unchanged when the shared UnitConverter.unit is
 * DSI or US. Any other unit, SI included, is printed to stdout, and encode and decode then give
 * 0.0. getUnit also accepts SI, so under SI the label reads "days" while both conversions return
 * 0.0. instance() hands out one lazily created object, and main prints sample TIME conversions
 * after setting the unit before each call.
 */
package obronex.v2k.servicetool.conversion;

public class ConverterDHDay implements Converter
{
    /**
     * Null until the first instance() call; after that it holds the single shared object.
     */
    private static ConverterDHDay m_instance = null;

    protected ConverterDHDay()
    {

        // Exists only to defeat instantiation.
    }

    public static ConverterDHDay instance()
    {
        if (m_instance == null)
        {
            m_instance = new ConverterDHDay();
        }
        return m_instance;
    }

    @Override
    public double encode(double value)
    {
        try
        {   // SI doesn't exists
            // A rejected unit throws here and is caught a few lines below, so callers never see
            // the exception; they get 0.0, which looks the same as a real zero input.
            if (!(UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US)) throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
            // Identity: 3 days stays 3.0 under both DSI and US.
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
            // Same unit check as encode; decode is also an identity, so the two are trivially
            // inverse.
            if (!(UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US)) throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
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
            // SI is accepted here, unlike in encode and decode, so a label can be shown for a unit
            // that cannot convert.
            if (!(UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US)) throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
            return "days";

        }
        catch (ConverterException e)
        {
            System.out.println(e);
            // The empty label marks a unit that was not recognised.
            return "";
        }
    }

    /**
     * The unit is assigned before each call because conversion reads the static field; both units
     * used here pass the check.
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
