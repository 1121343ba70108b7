package obronex.v2k.servicetool.conversion;

/**
 * Day counts pass through unchanged. encode and decode accept only units 1 and 2, while getUnit
 * also accepts 0.
 */
public class ConverterDHDay implements Converter
{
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
            // Unit 0 is rejected here, so under SI encode returns 0.0 even though getUnit still
            // reports "days".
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
            // Same unit rule as encode: unit 0 gives 0.0.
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
            // Accepts units 0, 1 and 2, which is wider than encode and decode accept.
            if (!(UnitConverter.unit == 0 | UnitConverter.unit == 2 | UnitConverter.unit == 1)) throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
            return "days";

        }
        catch (ConverterException e)
        {
            System.out.println(e);
            return "";
        }
    }

    /**
     * Manual check that runs type 3 through UnitConverter under units 1 and 2.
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
