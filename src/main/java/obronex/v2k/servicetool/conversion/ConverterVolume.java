/*
 * Converts volumes between cubic metres and cubic feet, with USconst holding one cubic foot in
 * cubic metres. One lazily created instance reads the shared static UnitConverter.unit on every
 * call, so encode, decode and getUnit choose matching branches only while that field stays
 * unchanged between calls. For the US unit, encode divides by the factor and decode multiplies by
 * it, making them inverses up to rounding. SI and DSI pass values through with an m³ label, and
 * unknown units print a ConverterException and return 0 or an empty label.
 */
package obronex.v2k.servicetool.conversion;

public class ConverterVolume implements Converter {

    private static ConverterVolume m_instance = null;

    //US constants
    //1 ft³ = 0.02831685 m³
    private static final double USconst = 0.02831685;

    /**
     * Protected, so outside code reaches the object only through instance().
     */
    protected ConverterVolume() {
    }

    // lazily created shared instance
    public static ConverterVolume instance() {

        // The first call fills the null field, and every later call returns that same object.
        if (m_instance == null) {
            m_instance = new ConverterVolume();
        }

        return m_instance;
    }

    /**
     * Dividing by the constant turns m³ into ft³. Example: 10 m³ gives about 353.15 ft³. Units 0
     * and 2 leave the value unchanged.
     */
    public double encode(double value) {

        try {
            switch (UnitConverter.unit) {
                /*For the output in US units*/
                case ConverterDefinitions.US: {
                    return value / USconst;

                }
                case ConverterDefinitions.SI:
                case ConverterDefinitions.DSI: {
                    return value;

                }
                /*throw exception when user gives input out of range*/
                default: {
                    // Caught just below and only printed, so encode returns 0, which a caller
                    // cannot tell apart from a real zero volume.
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
                    // Example: 10 ft³ times 0.02831685 gives 0.2831685 m³, undoing the division in
                    // encode.
                    return value * USconst;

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
                    return "m" + '\u00B3';
                }
                case ConverterDefinitions.US: {
                    // The US label is the letter f followed by the superscript-three character,
                    // giving f³.
                    return "f" + '\u00B3';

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

    public static void main(String[] args) {

        // Every step overwrites the shared static UnitConverter.unit, so after main it is left at
        // DSI.
        UnitConverter.unit = ConverterDefinitions.US;
        double inputValue = 10;
        double result = UnitConverter.encode(ConverterDefinitions.VOLUME, inputValue);
        System.out.print("result encode SI to DSI = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        inputValue = 10;
        result = UnitConverter.encode(ConverterDefinitions.VOLUME, inputValue);
        System.out.print("result encode SI to US = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.US;
        inputValue = 10;
        result = UnitConverter.decode(ConverterDefinitions.VOLUME, inputValue);
        System.out.print("result decode DSI to SI = " + result);
        System.out.print("\n");

        UnitConverter.unit = ConverterDefinitions.DSI;
        inputValue = 10;
        result = UnitConverter.decode(ConverterDefinitions.VOLUME, inputValue);
        System.out.print("result decode US to SI = " + result);
        System.out.print("\n");

    }
}
