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
			// Units 1 and 2 pass current through unchanged. Unit 0 is rejected here even though
			// getUnit accepts it.
			if (UnitConverter.unit==2 | UnitConverter.unit==1) {
			    return value;
			}
			else {
			    // The exception is thrown only to be caught just below, so callers never see it
			    // and get 0.0 instead.
			    throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
		    System.out.println(i);
		}
		// Reached only after an out-of-range unit, including 0. A result of 0.0 cannot be told
		// apart from a real zero current.
		return 0.0;
	}
	
	/*
	 * Decodes the value in US Customary to the International System of Units SI. Decoding
	 * from DSI to SI should be the same.
	 */
	public double decode (double value) {
		try {
			if (UnitConverter.unit==2 | UnitConverter.unit==1) {
			    return value;
			}
			else {
			    throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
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
			if (UnitConverter.unit==0 | UnitConverter.unit==2 | UnitConverter.unit==1) {
			    return "A";
			}
			else {
			    throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
			System.out.println(i);
		}
		return "";
	}
	
	public static void main(String[] args) {
		UnitConverter.unit = 1;
		// Each call sets UnitConverter.unit first, because the converters read that static field
		// rather than any argument.
		double value = UnitConverter.encode( 5, 1); // 5A
			System.out.print("result encode SI to DSI = " + value);
			System.out.print("\n");
		UnitConverter.unit = 2;
		double value2 = UnitConverter.encode( 5, 2); // 5A
			System.out.print("result encode SI to US = " + value2);
			System.out.print("\n");
		UnitConverter.unit = 1;
		double value3 = UnitConverter.decode( 5, 2); // 5
			System.out.print("result decode DSI to SI = " + value3);
			System.out.print("\n");
		UnitConverter.unit = 2;
		double value4 = UnitConverter.decode( 5, 1); // 5
			System.out.print("result decode US to SI = " + value4);
			System.out.print("\n");
	}	
}
