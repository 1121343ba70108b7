package obronex.v2k.servicetool.conversion;

public class ConverterHour implements Converter {
	// Singleton class. Provides only a single instance of the class.
	private static ConverterHour m_instance = null;

	protected ConverterHour() {
	}
	
	public static ConverterHour instance() {
		if (m_instance == null) {
			m_instance = new ConverterHour();
		}
		return m_instance;
	}
		
	/*
	 * Encodes the value in the International System of Units SI to US Customary.
	 * Encoding from SI to DSI should be the same.
	 */
	public double encode (double value) {
		try {
			// Hours are the same in every system, so units 0, 1 and 2 return the input unchanged.
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI | UnitConverter.unit==ConverterDefinitions.US) {
			    return value;
			}
			else {
			    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
		    System.out.println(i);
		}
		// A 0.0 result here means the unit was out of range, not that the hour count was zero.
		return 0.0;
	}
	
	/*
	 * Decodes the value in US Customary to the International System of Units SI. Decoding
	 * from DSI to SI should be the same.
	 */
	public double decode (double value) {
		try {
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI | UnitConverter.unit==ConverterDefinitions.US) {
			    return value;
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
			// Units 0 to 2 all accept the symbol h. Any other unit prints the error and returns
			// "".
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI | UnitConverter.unit==ConverterDefinitions.US) {
			    return "h";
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
		// With unit 1 or 2, 3 hours comes back as 3 in both directions.
		double value = UnitConverter.encode( ConverterDefinitions.TIME, 1);
			System.out.print("result encode SI to DSI = " + value);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value2 = UnitConverter.encode( ConverterDefinitions.TIME, 1);
			System.out.print("result encode SI to US = " + value2);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.US;
		double value3 = UnitConverter.decode( ConverterDefinitions.TIME, 1);
			System.out.print("result decode DSI to SI = " + value3);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value4 = UnitConverter.decode( ConverterDefinitions.TIME, 1);
			System.out.print("result decode US to SI = " + value4);
			System.out.print("\n");
	}	
}
