package obronex.v2k.servicetool.conversion;

public class ConverterElectricCurrent implements Converter {
	// Singleton class. Provides only a single instance of the class.
	private static ConverterElectricCurrent m_instance = null;
	
	protected ConverterElectricCurrent() {
	}
	
	public static ConverterElectricCurrent instance() {
		// The instance is created on first call without synchronization, so two threads calling at
		// once can each build one.
		if (m_instance == null) {
			m_instance = new ConverterElectricCurrent();
		}
		return m_instance;
	}
		
	/*
	 * Encodes the value in the International System of Units SI to US Customary.
	 * Encoding from SI to DSI should be the same.
	 */
	public double encode (double value) {
		try {
			// Units 0, 1 and 2 pass current through unchanged, as getUnit accepts them.
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI | UnitConverter.unit==ConverterDefinitions.US) {
			    return value;
			}
			else {
			    // The exception is thrown only to be caught just below, so callers never see it
			    // and get 0.0 instead.
			    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
		    System.out.println(i);
		}
		// Reached only after an out-of-range unit. A result of 0.0 cannot be told
		// apart from a real zero current.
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
			// Every valid unit shows the same symbol because the value is never scaled.
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI | UnitConverter.unit==ConverterDefinitions.US) {
			    return "A";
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
		// Each call sets UnitConverter.unit first, because the converters read that static field
		// rather than any argument.
		double value = UnitConverter.encode( ConverterDefinitions.CURRENT, 1); // 5A
			System.out.print("result encode SI to DSI = " + value);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value2 = UnitConverter.encode( ConverterDefinitions.CURRENT, 2); // 5A
			System.out.print("result encode SI to US = " + value2);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.US;
		double value3 = UnitConverter.decode( ConverterDefinitions.CURRENT, 2); // 5
			System.out.print("result decode DSI to SI = " + value3);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value4 = UnitConverter.decode( ConverterDefinitions.CURRENT, 1); // 5
			System.out.print("result decode US to SI = " + value4);
			System.out.print("\n");
	}	
}
