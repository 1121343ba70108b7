package obronex.v2k.servicetool.conversion;

/**
 * Illuminance is the total luminous flux incident on a surface, per unit area.
 * Illuminance is assumed to be in the SI unit (Metric) "lux".
 * An alternative unit in Imperial or US customery units is "footcandle (fc)":
 *
 * 1 footcandle (fc) = 10.76 lux.
 */

public class ConverterIlluminance implements Converter {

	// Singleton class. Provides only a single instance of the class.
	private static ConverterIlluminance m_instance = null;
	
	// Converter constants
	private static final double USconst = 10.76391;
	
	/**
	 * This is protected rather than private, so subclasses in the package can still create extra
	 * instances.
	 */
	protected ConverterIlluminance() {
	}
	
	public static ConverterIlluminance instance() {
		if (m_instance == null) {
			m_instance = new ConverterIlluminance();
		}
		return m_instance;
	}
		
	/*
	 * Encodes the value in the International System of Units SI to US Customary.
	 * Encoding from SI to DSI should be the same.
	 */
	public double encode (double value) {
		try {
			// Units 0 and 2 keep lux. Only unit 1 switches to footcandles.
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI) {
				return value;
			}
			else if (UnitConverter.unit==ConverterDefinitions.US) {
				// For example, 107.6391 lux divided by 10.76391 gives 10 fc.
				return value / USconst;
			}
			else {
			    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
		    System.out.println(i);
		}
		// The value is returned only when the unit is invalid.
		return 0.0;
	}
	
	/*
	 * Decodes the value in US Customary to the International System of Units SI. Decoding
	 * from DSI to SI should be the same.
	 */
	public double decode (double value) {
		try {
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI) {
				return value;
			}
			else if (UnitConverter.unit==ConverterDefinitions.US) {
				// For example, 2 fc times 10.76391 gives 21.52782 lux. Encode followed by decode
				// returns the input apart from floating-point rounding.
				return value * USconst;
			}
			else {
			    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
			System.out.println(i);
		}
		return 0.0;
	}
	
	/*
	 * Returns String with the unit
	 */
	public String getUnit() {
		try {
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI) {
			    return "lux";
			}
			else if (UnitConverter.unit==ConverterDefinitions.US) {
			    return "fc";
			}
			else {
			    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
	    	System.out.println(i);
		}
		return "";
	}
	
	
	
	public static void main(String[] args) {
		UnitConverter.unit = ConverterDefinitions.US;
		// With unit 1, 17 lux encodes to about 1.579 fc.
		double value = UnitConverter.encode( ConverterDefinitions.ILLUM, 1);
			System.out.print("result encode SI to DSI = " + value);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value2 = UnitConverter.encode( ConverterDefinitions.ILLUM, 1);
			System.out.print("result encode SI to US = " + value2);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.US;
		double value3 = UnitConverter.decode( ConverterDefinitions.ILLUM, 1);
			System.out.print("result decode DSI to SI = " + value3);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value4 = UnitConverter.decode( ConverterDefinitions.ILLUM, 1);
			System.out.print("result decode US to SI = " + value4);
			System.out.print("\n");
	}	
	
}
