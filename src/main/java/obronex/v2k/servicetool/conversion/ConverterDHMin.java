package obronex.v2k.servicetool.conversion;

/**
 * Minute counts pass through unchanged. Unit 0 is rejected by encode and decode but accepted by
 * getUnit.
 */
public class ConverterDHMin implements Converter
{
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
            // Unit 0 is treated as out of range, so it gives 0.0 rather than the value.
            if (!(UnitConverter.unit == 2 | UnitConverter.unit == 1)) throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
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
            // Same unit rule as encode.
            if (!(UnitConverter.unit == 2 | UnitConverter.unit == 1)) throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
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
            // Any of units 0, 1 and 2 gives "min.".
            if (!(UnitConverter.unit == 0 | UnitConverter.unit == 2 | UnitConverter.unit == 1)) throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
            return "min.";

        }
        catch (ConverterException e)
        {
            System.out.println(e);
            return "";
        }
    }

    /**
     * Manual check that runs type 3 through UnitConverter, the same type used by the day and hour
     * mains.
     */
    public static void main(String args[])
    {
        double result;

        UnitConverter.unit = 1;
        result = UnitConverter.encode(3, 1);
        System.out.print("result encode SI to DSI = " + result);
        System.out.print("\n");
        UnitConverter.unit = 2;
        result = UnitConverter.encode(3, 1);
        System.out.print("result encode SI to US = " + result);
        System.out.print("\n");
        UnitConverter.unit = 1;
        result = UnitConverter.decode(3, 1);
        System.out.print("result decode DSI to SI = " + result);
        System.out.print("\n");
        UnitConverter.unit = 2;
        result = UnitConverter.decode(3, 1);
        System.out.print("result decode US to SI = " + result);
        System.out.print("\n");

    }
}
