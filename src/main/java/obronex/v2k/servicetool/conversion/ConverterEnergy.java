package obronex.v2k.servicetool.conversion;

public class ConverterEnergy implements Converter {
	// Singleton class. Provides only a single instance of the class.
	private static ConverterEnergy m_instance = null;

	// Converter constants
	private static final double USconst = 1055.0559;
	
	protected ConverterEnergy() {
	}
	
	public static ConverterEnergy instance() {
		if (m_instance == null) {
			m_instance = new ConverterEnergy();
		}
		return m_instance;
	}
		
	/*
	 * Encodes the value in the International System of Units SI to US Customary.
	 * Encoding from SI to DSI should be the same.
	 */
	public double encode (double value) {
		try {
			// Units 0 and 2 leave the value unchanged. Only unit 1 is scaled.
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI) {
				return value;
			}
			else if (UnitConverter.unit==ConverterDefinitions.US) {
				// For unit 1 joules are divided by the constant. For example, 1055.0559 J gives 1
				// Btu.
				return value / USconst;
			}
			else {
			    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
		    System.out.println(i);
		}
		// Reached for an out-of-range unit, after the message is printed. The
		// caller gets 0.0.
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
				// This is the inverse of encode. For example, 2 Btu times 1055.0559 gives
				// 2110.1118 J.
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
			// Units 0 and 2 both show J.
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI) {
			    return "J";
			}
			else if (UnitConverter.unit==ConverterDefinitions.US) {
			    return "Btu";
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
		// The comments on these calls give the input, not the result. With unit 1, 12 J encodes to
		// about 0.01137 Btu.
		double value = UnitConverter.encode( ConverterDefinitions.WORK, 1); // 12J
			System.out.print("result encode SI to DSI = " + value);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value2 = UnitConverter.encode( ConverterDefinitions.WORK, 1); // 12J
			System.out.print("result encode SI to US = " + value2);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.US;
		double value3 = UnitConverter.decode( ConverterDefinitions.WORK, 1); // 12
			System.out.print("result decode DSI to SI = " + value3);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value4 = UnitConverter.decode( ConverterDefinitions.WORK, 1); // 12
			System.out.print("result decode US to SI = " + value4);
			System.out.print("\n");
	}	
}
