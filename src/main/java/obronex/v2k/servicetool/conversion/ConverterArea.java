/*
 * Area converter kept as one lazily created instance. encode, decode and getUnit all read the
 * static UnitConverter.unit instead of taking a unit argument, so each result depends on whatever
 * unit was set there last. A unit that is not recognised is caught inside each method and turned
 * into a printed message plus a neutral return value. main sets the unit, then calls
 * UnitConverter.encode and decode with the AREA kind and prints the results.
 */
package obronex.v2k.servicetool.conversion;

/**
 * Area converter. Unit 1 divides by 0.09290304, the number of square metres in one square foot, so
 * 10 m² becomes about 107.64. Units 0 and 2 leave values unchanged.
 */
public class ConverterArea implements Converter
{
    /**
     * encode divides by this and decode multiplies, so decode(encode(x)) gives back x apart from
     * rounding.
     */
    private static final double USconst = 0.09290304;

    /**
     * Null until the first instance() call, then the one object that every later call returns.
     */
    private static ConverterArea m_instance = null;

    protected ConverterArea()
    {
        // Exists only to defeat instantiation.
    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static ConverterArea instance()
    {
        if (m_instance == null)
        {
            m_instance = new ConverterArea();
        }
        return m_instance;
    }

    @Override
    public double encode(double value)
    {
        try
        {
            // Units 0 and 2 return the value unchanged.
            if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI) return value;
            // Any unit other than 0, 1 or 2 is reported to stdout and gives 0.0 rather than an
            // exception, which cannot be told apart from a real zero.
            if (UnitConverter.unit != ConverterDefinitions.US) throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
        }
        catch (ConverterException e)
        {
            System.out.println(e);
            return 0.0;
        }
        // Reached only for US: 1 m² becomes about 10.764.
        return value / USconst; // DSI
    }

    @Override
    public double decode(double value)
    {
        try
        {
            if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI) return value;
            // Only US gets past this check to the multiply; for any other unit the exception is
            // caught at once and 0.0 is returned.
            if (UnitConverter.unit != ConverterDefinitions.US) throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
        }
        catch (ConverterException e)
        {
            System.out.println(e);
            return 0.0;
        }
        // Example: 107.64 × 0.09290304 gives about 10.0001, so the javadoc's 10 m² comes back.
        return value * USconst; // DSI
    }

    @Override
    public String getUnit()
    {
        try
        {
            // SI and DSI both give square metres and US gives square feet, written "f²".
            if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI) return "m\u00B2";
            else if (UnitConverter.unit == ConverterDefinitions.US)return "f\u00B2";
            else            throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);

        }
        catch (ConverterException e)
        {
            System.out.println(e);
            // An empty label tells the caller that the unit was not recognised.
            return "";
        }
    }

    /**
     * Each call is preceded by an assignment to UnitConverter.unit because the conversion reads
     * that static field rather than an argument.
     */
    public static void main(String args[])
    {
        double result;

        UnitConverter.unit = ConverterDefinitions.US;
        result = UnitConverter.encode(ConverterDefinitions.AREA, 1.0E1);
        System.out.print("result encode SI to DSI = " + result);
        System.out.print("\n");
        UnitConverter.unit = ConverterDefinitions.DSI;
        result = UnitConverter.encode(ConverterDefinitions.AREA, 1.0E1);
        System.out.print("result encode SI to US = " + result);
        System.out.print("\n");
        UnitConverter.unit = ConverterDefinitions.US;
        result = UnitConverter.decode(ConverterDefinitions.AREA, 1.0E1);
        System.out.print("result decode DSI to SI = " + result);
        System.out.print("\n");
        UnitConverter.unit = ConverterDefinitions.DSI;
        result = UnitConverter.decode(ConverterDefinitions.AREA, 1.0E1);
        System.out.print("result decode US to SI = " + result);
        System.out.print("\n");

    }
}
