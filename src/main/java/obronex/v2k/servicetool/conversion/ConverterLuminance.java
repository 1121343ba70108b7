package obronex.v2k.servicetool.conversion;

public class ConverterLuminance implements Converter {
	// Singleton class. Provides only a single instance of the class.
	private static ConverterLuminance m_instance = null;
	
	// Converter constants
	private static final double USconst = 3.4262589583;
	
	protected ConverterLuminance() {
	}
	
	public static ConverterLuminance instance() {
		if (m_instance == null) {
			m_instance = new ConverterLuminance();
		}
		return m_instance;
	}
		
	/*
	 * Encodes the value in the International System of Units SI to US Customary.
	 * Encoding from SI to DSI should be the same.
	 */
	public double encode (double value) {
		try {
			// Units 0 and 2 keep cd/m². Only unit 1 is scaled by the constant.
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI) {
				return value;
			}
			else if (UnitConverter.unit==ConverterDefinitions.US) {
				// For example, 34.262589583 cd/m² divided by the constant gives 10 in the unit 1
				// measure.
				return value / USconst;
			}
			else {
			    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
		    System.out.println(i);
		}
		// Reached only on an invalid unit. Callers cannot tell this 0.0 from a
		// measured zero.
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
				// This is the inverse of encode. For example, 2 times 3.4262589583 gives about
				// 6.8525.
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
			    // Char 178 is '²', which avoids a non-ASCII literal in the source.
			    return "cd/m"+(char)178;		// 178 == superscript 2
			}
			else if (UnitConverter.unit==ConverterDefinitions.US) {
			    // This is the symbol reported for unit 1, matching the scaled value from encode.
			    return "fc";		// footcandle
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
		// With unit 1, 9 encodes to about 2.627.
		double value = UnitConverter.encode( ConverterDefinitions.LUM, 1);
			System.out.print("result encode SI to DSI = " + value);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value2 = UnitConverter.encode( ConverterDefinitions.LUM, 1);
			System.out.print("result encode SI to US = " + value2);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.US;
		double value3 = UnitConverter.decode( ConverterDefinitions.LUM, 1);
			System.out.print("result decode DSI to SI = " + value3);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value4 = UnitConverter.decode( ConverterDefinitions.LUM, 1);
			System.out.print("result decode US to SI = " + value4);
			System.out.print("\n");
	}	
}
